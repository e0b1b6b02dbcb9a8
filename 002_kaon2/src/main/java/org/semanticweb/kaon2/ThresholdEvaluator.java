package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The step function: 1 if the first number reaches the threshold given second, else 0.
 */
public class ThresholdEvaluator extends NumericEvaluator {

	public ThresholdEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,2,args);
	}

	@Override
	protected double calculate(double[] x) {
		return x[0]<x[1] ? 0 : 1;
	}
}
