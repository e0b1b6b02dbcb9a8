/*
 * Yields a new pseudorandom double in [0,1) on each calculation and reads no arguments.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A random number from [0,1).
 */
public class RandomEvaluator extends NumericEvaluator {

	public RandomEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(0,0,args);
	}

	@Override
	protected double calculate(double[] x) {
		// Math.random draws from one generator shared by the whole JVM.
		return Math.random();
	}
}
