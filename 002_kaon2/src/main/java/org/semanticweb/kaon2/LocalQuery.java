/*
 * Answers a rule query by doing all the work in open. That run evaluates the reasoner's full DLP
 * reduction together with the support rules and one goal rule. open then projects the goal tuples,
 * drops duplicates, sorts them and slices them into a RowListIterator, which next, tupleBuffer and
 * afterLast walk. The distinct, sort, limit and offset settings take effect only at the next open.
 * close and dispose drop the iterator; after that afterLast reports true and getNumberOfTuples
 * throws.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * A query of the local reasoner: the goal rule (over all variables of the query literals) runs with the ontology's
 * rules and the support rules; each answer is projected to the distinguished variables, then made distinct, sorted,
 * and cut by offset and limit.
 */
public class LocalQuery implements Query {
	protected final LocalReasoner reasoner;
	protected final Literal[] queryLiterals;
	protected final Variable[] distinguishedVariables;
	protected final Rule[] supportRules;
	protected final Literal[] constructPattern;
	protected boolean distinct;
	/**
	 * Null leaves the answers in the order derive returned them.
	 */
	protected int[] sortColumns;
	protected Comparator[] comparators;
	/**
	 * A negative value means open keeps every row after the offset.
	 */
	protected int limit=-1;
	protected int offset;
	/**
	 * Null until open, and null again after close or dispose.
	 */
	protected RowListIterator answers;

	public LocalQuery(LocalReasoner reasoner,Literal[] queryLiterals,Variable[] distinguishedVariables,Rule[] supportRules,Literal[] constructPattern) {
		this.reasoner=reasoner;
		this.queryLiterals=queryLiterals;
		this.distinguishedVariables=distinguishedVariables;
		this.supportRules=supportRules;
		this.constructPattern=constructPattern;
	}

	public void dispose() {
		answers=null;
	}

	public Reasoner getReasoner() {
		return reasoner;
	}

	public Literal[] getQueryLiterals() {
		return queryLiterals;
	}

	public Variable[] getDistinguishedVariables() {
		return distinguishedVariables;
	}

	public Literal[] getConstructPattern() {
		return constructPattern;
	}

	public void interrupt() {
		reasoner.interrupt();
	}

	public void setDistinct(boolean distinct) {
		this.distinct=distinct;
	}

	public void sortResults(int[] columns,Comparator[] comparators) {
		sortColumns=columns;
		this.comparators=comparators;
	}

	public void sortResults(int[] columns) {
		Comparator[] comparators=new Comparator[columns.length];
		Arrays.fill(comparators,ValueComparator.INSTANCE);
		sortResults(columns,comparators);
	}

	public void doNotSortResults() {
		sortColumns=null;
	}

	public void setLimit(int limit) {
		this.limit=limit;
	}

	public void setOffset(int offset) {
		this.offset=offset;
	}

	public void executeStoreResults(Ontology ontology) throws KAON2Exception,InterruptedException {
		QueryResultWriter.writeResults(this,ontology);
	}

	@SuppressWarnings("unchecked")
	public void open() throws KAON2Exception,InterruptedException {
		// interrupt and dispose on the reasoner cancel this same flag, and the reduction checks it
		// before each axiom. Resetting it here lets a query run after an earlier interrupt.
		reasoner.cancelFlag.reset();
		List<Rule> rules=reasoner.getReductionToDLP(true,true,true,true);
		rules.addAll(Arrays.asList(supportRules));
		// The distinguished variables go in first, and the LinkedHashSet keeps insertion order.
		// The goal's first columns are therefore those variables, which is what copyOf at the
		// projection relies on. For example, distinguished [?x] with literal p(?x,?y) gives
		// goal(?x,?y), and each row keeps only ?x.
		Set<Variable> variables=new LinkedHashSet<Variable>(Arrays.asList(distinguishedVariables));
		for (Literal literal : queryLiterals)
			for (int k=0;k<literal.getArity();k++)
				if (literal.getArgument(k) instanceof Variable)
					variables.add((Variable)literal.getArgument(k));
		Predicate goal=KAON2Manager.factory().nonOWLPredicate(LocalReasoner.GOAL,variables.size());
		rules.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,goal,variables.toArray(new Term[variables.size()])),queryLiterals));
		List<Object[]> result=new ArrayList<Object[]>();
		// Rows are wrapped with Arrays.asList because arrays compare by identity, while the list
		// compares element by element.
		Set<List<Object>> seen=new HashSet<List<Object>>();
		for (Object[] answer : reasoner.derive(goal,rules)) {
			Object[] row=Arrays.copyOf(answer,distinguishedVariables.length);
			// Duplicates are dropped after projection, so two answers that differ only in
			// non-distinguished variables become one row.
			if (!distinct || seen.add(Arrays.asList(row)))
				result.add(row);
		}
		if (sortColumns!=null)
			result.sort((row1,row2) -> {
				int comparison=0;
				for (int i=0;i<sortColumns.length && comparison==0;i++)
					comparison=comparators[i].compare(row1[sortColumns[i]],row2[sortColumns[i]]);
				return comparison;
			});
		// For example, with 10 rows, offset 8 and limit 5, the slice is rows 8 to min(10,13),
		// giving 2 rows. An offset past the end gives an empty slice.
		int from=Math.min(offset,result.size());
		answers=new RowListIterator(result.subList(from,limit<0 ? result.size() : Math.min(result.size(),from+limit)),distinguishedVariables.length);
		answers.open();
	}

	public void next() {
		answers.next();
	}

	public int getNumberOfTuples() throws KAON2Exception {
		if (answers==null)
			throw new KAON2Exception("The query is not open.");
		// Counts the rows left after offset and limit, not every derived answer.
		return answers.rows.size();
	}

	public void close() {
		answers=null;
	}

	public Object[] tupleBuffer() {
		return answers.getRow();
	}

	public boolean afterLast() {
		return answers==null || answers.isExhausted();
	}
}
