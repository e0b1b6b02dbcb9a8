package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The number of characters of the string form of a value.
 */
public class LengthEvaluator extends FunctionEvaluator {

	public LengthEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,1,args);
	}

	@Override
	protected Object compute(Object[] v) {
		return v[0].toString().length();
	}
}
