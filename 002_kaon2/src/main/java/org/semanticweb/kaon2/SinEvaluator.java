package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The sine, registered under a second name; the logic is {@link SinEvaluator2}'s.
 */
public class SinEvaluator extends SinEvaluator2 {

	public SinEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(args);
	}
}
