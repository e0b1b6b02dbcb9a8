/*
 * Yields the same value for every tuple, ignoring the tuple's contents; the value is fixed when
 * the evaluator is built.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A constant of an expression.
 */
public class ConstantEvaluator extends ExpressionEvaluator {
	protected final Object value;

	public ConstantEvaluator(Object value) {
		this.value=value;
	}

	@Override
	public Object evaluate(Object[] tuple) {
		return value;
	}
}
