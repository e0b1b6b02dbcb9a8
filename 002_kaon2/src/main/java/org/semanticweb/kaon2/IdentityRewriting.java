package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Literal;

/**
 * Keeps a literal as it is.
 */
public class IdentityRewriting implements Rewriting {
	public static final IdentityRewriting INSTANCE=new IdentityRewriting();

	public Literal rewrite(Literal literal) {
		return literal;
	}
}
