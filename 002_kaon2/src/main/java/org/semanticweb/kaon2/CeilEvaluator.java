/*
 * Rounds its one numeric argument up, so 2.1 gives 3.0 and -2.1 gives -2.0.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The smallest whole number not below a number.
 */
public class CeilEvaluator extends NumericEvaluator {

	public CeilEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		// Takes exactly one argument.
		super(1,1,args);
	}

	@Override
	protected double calculate(double[] x) {
		return Math.ceil(x[0]);
	}
}
