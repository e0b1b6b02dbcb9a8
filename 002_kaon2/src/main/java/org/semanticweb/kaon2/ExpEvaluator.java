/*
 * Works on one argument, x[0], read as a double; 0 gives 1.0, and large inputs overflow to
 * infinity.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * e raised to a number.
 */
public class ExpEvaluator extends NumericEvaluator {

	public ExpEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,1,args);
	}

	@Override
	protected double calculate(double[] x) {
		return Math.exp(x[0]);
	}
}
