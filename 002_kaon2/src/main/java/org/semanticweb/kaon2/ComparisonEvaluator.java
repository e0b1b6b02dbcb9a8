package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Whether the first value is below the second (the comparison the parser reads between = and >=).
 */
public class ComparisonEvaluator extends OrderEvaluator {

	public ComparisonEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(args);
	}

	@Override
	protected boolean holds(int comparison) {
		return comparison<0;
	}
}
