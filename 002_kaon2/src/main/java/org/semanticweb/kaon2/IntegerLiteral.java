package org.semanticweb.kaon2;

import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A reference to an argument of an expression: the value at its index in the tuple.
 */
public class IntegerLiteral extends ExpressionEvaluator {
	protected final int index;

	public IntegerLiteral(Integer index) {
		this.index=index;
	}

	@Override
	public Object evaluate(Object[] tuple) {
		return tuple[index];
	}
}
