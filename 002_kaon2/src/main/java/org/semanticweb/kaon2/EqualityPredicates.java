package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * The equality predicate of the rewritten rules: the one the plans close (see {@link EqualityRule}).
 */
public final class EqualityPredicates {
	public static final Predicate EQUALITY=EqualityRule.EQUALITY_PREDICATE;
}
