package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The first position (from 0) of the string form of the second value in that of the first, or -1.
 */
public class IndexOfEvaluator extends FunctionEvaluator {

	public IndexOfEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,2,args);
	}

	@Override
	protected Object compute(Object[] v) {
		return v[0].toString().indexOf(v[1].toString());
	}
}
