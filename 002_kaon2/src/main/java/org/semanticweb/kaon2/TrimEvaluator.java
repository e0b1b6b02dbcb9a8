package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The string form of a value without leading and trailing whitespace.
 */
public class TrimEvaluator extends FunctionEvaluator {

	public TrimEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,1,args);
	}

	@Override
	protected Object compute(Object[] v) {
		return v[0].toString().trim();
	}
}
