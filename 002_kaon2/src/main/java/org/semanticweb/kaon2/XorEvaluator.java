/*
 * A two-argument builtin that returns true when exactly one of its two values equals Boolean.TRUE.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Whether exactly one of two values is true.
 */
public class XorEvaluator extends FunctionEvaluator {

	public XorEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,2,args);
	}

	@Override
	protected Object compute(Object[] v) {
		// Anything other than Boolean.TRUE counts as false, including null and the string "true";
		// for example, TRUE with "true" gives true.
		return Boolean.TRUE.equals(v[0])!=Boolean.TRUE.equals(v[1]);
	}
}
