package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * The table of the equality predicate, kept in the knowledge base's equality store.
 */
public class EqualityRule extends PlanStep {
	public static final Predicate EQUALITY_PREDICATE=BuiltinPredicates.EQUALITY;

	public EqualityRule(TupleTable table,boolean recursive,TupleWriter equalityStore) {
		super(EQUALITY_PREDICATE,equalityStore);
	}
}
