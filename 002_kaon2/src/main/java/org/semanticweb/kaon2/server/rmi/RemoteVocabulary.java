/*
 * Carries the predicates a client needs to address a served ontology's data context. The fields
 * are public and are copied whole when serialized. Fields are read and written directly, with no
 * checks.
 */
package org.semanticweb.kaon2.server.rmi;

import java.io.Serializable;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * The predicates of a served ontology's data context, sent to a client once.
 */
public class RemoteVocabulary implements Serializable {
	private static final long serialVersionUID=4761230958127364501L;

	public Predicate subClassPredicate;
	public Predicate superClassPredicate;
	public Predicate disjointPredicate;
	public Predicate domainPredicate;
	public Predicate rangePredicate;
	public Predicate instancePredicate;
	public Predicate sameAsPredicate;
	public Predicate concepts;
	public Predicate roles;
	public Predicate dataRoles;
	public Predicate equalities;
	public Predicate facts;
	public boolean active;
}
