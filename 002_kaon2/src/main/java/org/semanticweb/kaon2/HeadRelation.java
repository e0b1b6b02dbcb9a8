package org.semanticweb.kaon2;

import java.util.Set;

import org.semanticweb.kaon2.api.rules.NonOWLPredicate;

/**
 * The Herbrand universe: every object of the model, from the initial facts and from each internal predicate.
 */
public class HeadRelation extends Relation {
	public HeadRelation(FixpointModel model,Set<NonOWLPredicate> predicates) {
		super(model);
	}
}
