package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Whether the string form of the first value ends with that of the second.
 */
public class EndsWithEvaluator extends FunctionEvaluator {

	public EndsWithEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,2,args);
	}

	@Override
	protected Object compute(Object[] v) {
		return v[0].toString().endsWith(v[1].toString());
	}
}
