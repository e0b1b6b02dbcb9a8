package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The whole number nearest to a number (halves round up).
 */
public class RoundEvaluator extends NumericEvaluator {

	public RoundEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,1,args);
	}

	@Override
	protected double calculate(double[] x) {
		return Math.round(x[0]);
	}
}
