package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * The table of a predicate that a plan derives.
 */
public class PlanStep extends TableRef {
	protected final boolean recursive;

	public PlanStep(Predicate predicate,boolean recursive) {
		super(predicate);
		this.recursive=recursive;
	}

	protected PlanStep(Predicate predicate,boolean recursive,TupleWriter tuples) {
		super(predicate,tuples);
		this.recursive=recursive;
	}

	public boolean isRecursive() {
		return recursive;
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
