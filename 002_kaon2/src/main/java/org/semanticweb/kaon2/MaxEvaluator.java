package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The greatest of the values, in the order of {@link OrderEvaluator#compare}; the value keeps its type.
 */
public class MaxEvaluator extends MinEvaluator {

	public MaxEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(args);
	}

	@Override
	protected boolean prefers(int comparison) {
		return comparison>0;
	}
}
