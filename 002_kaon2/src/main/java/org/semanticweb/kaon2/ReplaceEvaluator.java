package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The string form of the first value with each occurrence of the second replaced by the third.
 */
public class ReplaceEvaluator extends FunctionEvaluator {

	public ReplaceEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(3,3,args);
	}

	@Override
	protected Object compute(Object[] v) {
		return v[0].toString().replace(v[1].toString(),v[2].toString());
	}
}
