package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Whether all values are true; stops at the first that is not.
 */
public class AndEvaluator extends BuiltinEvaluator {

	public AndEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,Integer.MAX_VALUE,args);
	}

	@Override
	public Object evaluate(Object[] tuple) throws KAON2Exception {
		boolean all=all();
		for (ExpressionEvaluator argument : arguments)
			if (Boolean.TRUE.equals(argument.evaluate(tuple))!=all)
				return !all;
		return all;
	}

	/** The result when no value decides it: true for a conjunction (a false value decides), false for a disjunction. */
	protected boolean all() {
		return true;
	}
}
