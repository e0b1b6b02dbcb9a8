package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.NonOWLPredicate;

/**
 * The built-in predicates under the names the rule code uses; they are the constants of {@link NonOWLPredicateImpl}.
 */
public class BuiltinPredicates {
	public static final NonOWLPredicate EQUALITY=NonOWLPredicateImpl.EQUAL;
	/** The symmetric built-in besides equality. */
	public static final NonOWLPredicate SYMMETRIC=NonOWLPredicateImpl.NOT_EQUAL;
	/** Holds for the named objects; a rule is made DL-safe by such a literal for each variable. */
	public static final NonOWLPredicate DL_SAFE=NonOWLPredicateImpl.NAMED_OBJECTS;
}
