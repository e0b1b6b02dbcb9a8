package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A query node of a pair rule: its row holds the bindings on open() and the answers after.
 */
public interface RuleState extends RuleIterator {
	default boolean afterLast() throws KAON2Exception {
		return isExhausted();
	}
}
