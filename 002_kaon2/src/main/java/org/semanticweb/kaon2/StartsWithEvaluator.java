package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Whether the string form of the first value starts with that of the second.
 */
public class StartsWithEvaluator extends FunctionEvaluator {

	public StartsWithEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,2,args);
	}

	@Override
	protected Object compute(Object[] v) {
		return v[0].toString().startsWith(v[1].toString());
	}
}
