/*
 * Computes the first numeric argument raised to the second through the numeric evaluator's
 * calculate hook.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The first number raised to the second.
 */
public class PowerEvaluator extends NumericEvaluator {

	public PowerEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,2,args);
	}

	@Override
	protected double calculate(double[] x) {
		// By the rules of Math.pow, pow(2,10) is 1024 and any base raised to 0 is 1.
		return Math.pow(x[0],x[1]);
	}
}
