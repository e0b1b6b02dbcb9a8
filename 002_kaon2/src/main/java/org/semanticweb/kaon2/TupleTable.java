/*
 * Keeps one table per predicate, in the order the tables were added. createStep builds a PlanStep
 * and registers it, and lookup returns the table for a predicate, or null if there is none.
 */
package org.semanticweb.kaon2;

import java.util.LinkedHashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * A set of tables, one per predicate.
 */
public class TupleTable {
	protected final Map<Predicate,TableRef> steps=new LinkedHashMap<Predicate,TableRef>();

	public void addStep(TableRef step) {
		// A second table for the same predicate replaces the first in the map, but keeps the first
		// one's position in the order.
		steps.put(step.getPredicate(),step);
	}

	public PlanStep createStep(Predicate predicate,boolean recursive) {
		PlanStep step=new PlanStep(predicate);
		addStep(step);
		return step;
	}

	public TableRef lookup(Predicate predicate) {
		return steps.get(predicate);
	}

	public void clear() {
		// Clearing empties each table's tuples but keeps the tables registered.
		for (TableRef step : steps.values())
			step.clear();
	}
}
