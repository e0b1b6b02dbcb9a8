/*
 * Counts the arguments that evaluate to non-null for a tuple; anywhere from zero to
 * Integer.MAX_VALUE arguments are allowed.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The number of bound (non-null) values.
 */
public class CountEvaluator extends BuiltinEvaluator {

	public CountEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(0,Integer.MAX_VALUE,args);
	}

	@Override
	public Object evaluate(Object[] tuple) throws KAON2Exception {
		int count=0;
		// For example, values null, 5, null give 1, and no arguments give 0.
		for (ExpressionEvaluator argument : arguments)
			if (argument.evaluate(tuple)!=null)
				count++;
		return count;
	}
}
