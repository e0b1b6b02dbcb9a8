/*
 * Joins the string forms of one or more argument values with no separator, so 1 and "a" give "1a".
 */
package org.semanticweb.kaon2;

import java.util.Arrays;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The string forms of the values joined.
 */
public class ConcatEvaluator extends FunctionEvaluator {

	public ConcatEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		// Requires at least one argument, with Integer.MAX_VALUE as the upper bound.
		super(1,Integer.MAX_VALUE,args);
	}

	@Override
	protected Object compute(Object[] v) {
		return String.join("",Arrays.stream(v).map(Object::toString).toArray(String[]::new));
	}
}
