package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A value as a Double: a number's value, or the number its string form reads as.
 */
public class ToDoubleEvaluator extends FunctionEvaluator {

	public ToDoubleEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,1,args);
	}

	@Override
	protected Object compute(Object[] v) {
		return v[0] instanceof Number ? ((Number)v[0]).doubleValue() : Double.parseDouble(v[0].toString());
	}
}
