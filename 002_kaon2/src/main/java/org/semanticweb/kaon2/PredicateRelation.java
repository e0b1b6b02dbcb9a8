package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.NonOWLPredicate;

/**
 * The relation of an internal predicate: the internal predicates range over the model's objects.
 */
public class PredicateRelation extends Relation {
	public PredicateRelation(FixpointModel model,NonOWLPredicate predicate) {
		super(model);
	}
}
