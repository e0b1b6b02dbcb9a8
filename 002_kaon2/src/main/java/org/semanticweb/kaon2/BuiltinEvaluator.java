package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A built-in over argument evaluators, of which it takes between a least and a greatest number.
 */
public abstract class BuiltinEvaluator extends ExpressionEvaluator {
	protected final ExpressionEvaluator[] arguments;

	protected BuiltinEvaluator(int min,int max,ExpressionEvaluator... args) throws KAON2Exception {
		if (args.length<min || args.length>max)
			throw new KAON2Exception("Wrong number of arguments for "+getClass().getSimpleName()+": "+args.length);
		arguments=args;
	}
}
