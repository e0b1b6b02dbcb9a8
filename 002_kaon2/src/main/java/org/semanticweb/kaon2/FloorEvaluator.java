/*
 * Applies Math.floor to the single argument x[0] as a double, so -1.5 gives -2.0; the result stays
 * a double.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The largest whole number not above a number.
 */
public class FloorEvaluator extends NumericEvaluator {

	public FloorEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,1,args);
	}

	@Override
	protected double calculate(double[] x) {
		return Math.floor(x[0]);
	}
}
