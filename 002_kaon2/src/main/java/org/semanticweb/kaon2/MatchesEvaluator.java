package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Whether the whole string form of the first value matches the regular expression given second.
 */
public class MatchesEvaluator extends FunctionEvaluator {

	public MatchesEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,2,args);
	}

	@Override
	protected Object compute(Object[] v) {
		return v[0].toString().matches(v[1].toString());
	}
}
