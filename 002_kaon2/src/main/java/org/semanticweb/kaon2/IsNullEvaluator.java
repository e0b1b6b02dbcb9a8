/*
 * A one-argument built-in whose result is a Boolean telling whether its argument evaluates to
 * null.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Whether a value is unbound (null).
 */
public class IsNullEvaluator extends BuiltinEvaluator {

	public IsNullEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,1,args);
	}

	@Override
	public Object evaluate(Object[] tuple) throws KAON2Exception {
		// Unlike a strict function, an unbound argument yields true rather than a null result.
		return arguments[0].evaluate(tuple)==null;
	}
}
