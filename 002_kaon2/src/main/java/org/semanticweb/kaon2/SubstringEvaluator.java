package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The part of the string form of the first value from the position given second (from 0) up to the
 * position given third or the end.
 */
public class SubstringEvaluator extends FunctionEvaluator {

	public SubstringEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,3,args);
	}

	@Override
	protected Object compute(Object[] v) {
		String s=v[0].toString();
		int start=((Number)v[1]).intValue();
		return v.length==2 ? s.substring(start) : s.substring(start,((Number)v[2]).intValue());
	}
}
