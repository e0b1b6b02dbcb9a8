package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Whether some value is true; stops at the first that is.
 */
public class OrEvaluator extends AndEvaluator {

	public OrEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(args);
	}

	@Override
	protected boolean all() {
		return false;
	}
}
