/*
 * Built-in giving the square root of one numeric argument.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The square root of a number.
 */
public class SqrtEvaluator extends NumericEvaluator {

	public SqrtEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,1,args);
	}

	@Override
	protected double calculate(double[] x) {
		// Math.sqrt yields NaN for negative input.
		return Math.sqrt(x[0]);
	}
}
