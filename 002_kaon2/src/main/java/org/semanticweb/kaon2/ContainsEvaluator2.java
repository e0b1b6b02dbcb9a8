package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Substring containment, registered under a second name; the logic is {@link ContainsEvaluator}'s.
 */
public class ContainsEvaluator2 extends ContainsEvaluator {

	public ContainsEvaluator2(ExpressionEvaluator... args) throws KAON2Exception {
		super(args);
	}
}
