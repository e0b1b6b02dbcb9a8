/*
 * Computes the cosine of one numeric argument, read as radians; the two 1s passed to the
 * superclass bound the argument count to exactly one.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The cosine of a number (in radians).
 */
public class CosEvaluator extends NumericEvaluator {

	public CosEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,1,args);
	}

	@Override
	protected double calculate(double[] x) {
		return Math.cos(x[0]);
	}
}
