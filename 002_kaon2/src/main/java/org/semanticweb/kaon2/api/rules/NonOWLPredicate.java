package org.semanticweb.kaon2.api.rules;

/**
 * A predicate identified by a URI and an arity that is not part of the OWL vocabulary.
 */
public interface NonOWLPredicate extends Predicate {
	String getURI();
}
