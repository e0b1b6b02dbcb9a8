package org.semanticweb.kaon2.extensionapi.builtins;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A node of a built-in expression: computes a value from the tuple of argument values it is given.
 */
public abstract class ExpressionEvaluator {

	public abstract Object evaluate(Object[] tuple) throws KAON2Exception;
}
