package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * Counts the tuples a plan derives; a fixpoint is reached when a round adds none.
 */
public class PlanCounter {
	protected int total;

	public PlanCounter(DependencyGraph index) {
	}

	public void increment(Predicate predicate) {
		total++;
	}

	public int getTotal() {
		return total;
	}
}
