package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * Counts the tuples a plan derives, per predicate; a fixpoint is reached when a round adds none.
 */
public class PlanCounter {
	protected final DependencyGraph index;
	protected final int[] derived;
	protected int total;

	public PlanCounter(DependencyGraph index) {
		this.index=index;
		derived=new int[index.size()];
	}

	public void increment(Predicate predicate) {
		int ordinal=index.indexOf(predicate);
		if (ordinal>=0)
			derived[ordinal]++;
		total++;
	}

	public int getTotal() {
		return total;
	}
}
