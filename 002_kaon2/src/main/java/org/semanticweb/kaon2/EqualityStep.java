/*
 * Runs as a plan node that closes the equality store to a fixpoint. It then spreads equal objects
 * into the tables of the other predicates. New equality pairs and new table rows are counted per
 * predicate in the PlanCounter.
 */
package org.semanticweb.kaon2;

import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * Closes equality: equality is made symmetric and transitive, and every tuple of the program's predicates gets its
 * variants with equal objects.
 */
public class EqualityStep implements PlanNode {
	protected final CancelFlag cancelFlag;
	protected final TupleWriter equalityStore;
	protected final PlanCounter counter;
	protected final KnowledgeBase program;
	protected final Set<Predicate> predicates;

	public EqualityStep(CancelFlag cancelFlag,AttributeMap bindings,TupleWriter equalityStore,PlanCounter counter,Settings settings,KnowledgeBase program,Set<Predicate> predicates) {
		this.cancelFlag=cancelFlag;
		this.equalityStore=equalityStore;
		this.counter=counter;
		this.program=program;
		this.predicates=predicates;
	}

	public void execute() throws KAON2Exception {
		List<Object[]> pairs=equalityStore.getDecoder().createView();
		int before;
		// The view is live and grows as add encodes pairs, so a pass also reaches pairs added
		// during it. The loop ends only when a whole pass leaves the size unchanged. Example: from
		// (a,b) and (b,c) it adds (b,a), (a,c) and further pairs.
		do {
			before=pairs.size();
			for (int i=0;i<pairs.size();i++) {
				RuleNode.checkCancelled(cancelFlag);
				Object[] pair=pairs.get(i);
				add(pair[1],pair[0]);
				for (int j=0;j<pairs.size();j++)
					if (pairs.get(j)[0].equals(pair[1]))
						add(pair[0],pairs.get(j)[1]);
			}
		} while (pairs.size()!=before);
		// Variants are added only after equality is closed, so each substitution sees every pair.
		for (Predicate predicate : predicates)
			if (!predicate.equals(EqualityRule.EQUALITY_PREDICATE)) {
				TableRef table=program.lookup(predicate);
				List<Object[]> rows=table.getRows();
				for (int i=0;i<rows.size();i++)
					addVariants(table,rows.get(i),equalityStore,counter);
			}
	}

	/**
	 * The store reports through the one-slot array whether the pair is new, so a pair already
	 * present is not counted again.
	 */
	protected void add(Object first,Object second) {
		boolean[] added=new boolean[1];
		equalityStore.encode(new Object[] { first,second },added);
		if (added[0])
			counter.increment(EqualityRule.EQUALITY_PREDICATE);
	}

	/**
	 * Adds to the table the variants of the tuple that replace an object by an equal one, and theirs.
	 */
	static void addVariants(TableRef table,Object[] tuple,TupleWriter equalityStore,PlanCounter counter) {
		List<Object[]> pairs=equalityStore.getDecoder().createView();
		for (int k=0;k<tuple.length;k++)
			for (int i=0;i<pairs.size();i++)
				if (pairs.get(i)[0].equals(tuple[k])) {
					Object[] variant=tuple.clone();
					variant[k]=pairs.get(i)[1];
					// Recursion goes on only from rows the table did not already hold, which ends
					// the search once no new variant appears.
					if (table.add(variant)) {
						counter.increment(table.getPredicate());
						addVariants(table,variant,equalityStore,counter);
					}
				}
	}

	public void accept(PlanVisitor visitor) {
		visitor.visit(this);
	}
}
