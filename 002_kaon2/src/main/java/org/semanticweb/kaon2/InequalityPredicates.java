package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * The inequality predicate of the rewritten rules: the built-in inequality.
 */
public final class InequalityPredicates {
	public static final Predicate INEQUALITY=NonOWLPredicateImpl.NOT_EQUAL;
}
