package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Rule;

/**
 * The expansion state of an adorned predicate and the rule its state names.
 */
public class PredicateState {
	public MarkState state;
	public Rule rule;

	public PredicateState(MarkState state,Rule rule) {
		this.state=state;
		this.rule=rule;
	}
}
