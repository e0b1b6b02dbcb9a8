package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Literal;

/**
 * How the literals of a predicate are rewritten.
 */
public interface Rewriting {
	Literal rewrite(Literal literal);
}
