package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * The table of a predicate that a plan derives.
 */
public class PlanStep extends TableRef {
	public PlanStep(Predicate predicate) {
		super(predicate);
	}

	protected PlanStep(Predicate predicate,TupleWriter tuples) {
		super(predicate,tuples);
	}

	/**
	 * Allocates another table of this predicate in the given table set.
	 */
	public TableRef createReference(TupleTable table) {
		TableRef reference=new TableRef(predicate);
		table.addStep(reference);
		return reference;
	}
}
