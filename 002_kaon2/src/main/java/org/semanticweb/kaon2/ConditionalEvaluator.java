package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The second value if the first is true, else the third; only the chosen one is evaluated.
 */
public class ConditionalEvaluator extends BuiltinEvaluator {

	public ConditionalEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(3,3,args);
	}

	@Override
	public Object evaluate(Object[] tuple) throws KAON2Exception {
		return arguments[Boolean.TRUE.equals(arguments[0].evaluate(tuple)) ? 1 : 2].evaluate(tuple);
	}
}
