package org.semanticweb.kaon2.api.rules;

import java.io.Serializable;

/**
 * The predicate of a literal.
 */
public interface Predicate extends Serializable {
	int getArity();
}
