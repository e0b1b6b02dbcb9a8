package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * A saturation of clauses by the RuleBodyMatcher: the clause index and the term factory the matcher works
 * with, and a plain given-clause loop.
 */
public class Saturation {
	protected final TermFactory termFactory;
	protected final RuleIndex index;
	protected final RuleBodyMatcher matcher=new RuleBodyMatcher();

	public Saturation(TermFactory termFactory) {
		this.termFactory=termFactory;
		index=new RuleIndex(termFactory);
	}

	/** The clause index (a RuleIndex). */
	public Object index() {
		return index;
	}
	public TermFactory termFactory() {
		return termFactory;
	}

	/**
	 * Takes the clauses in turn, first the given ones, then those derived: a tautology or a clause that a kept
	 * clause matches (QueryPattern.match) is dropped; a kept clause is added to the index and the matcher's
	 * inferences with it are queued. Stops after the clause without atoms. Returns the kept clauses.
	 */
	public ClauseSet saturate(List<QueryPattern> clauses) {
		List<QueryPattern> kept=new ArrayList<QueryPattern>();
		LinkedList<QueryPattern> queue=new LinkedList<QueryPattern>(clauses);
		Substitution closure=new Substitution();
		next: while (!queue.isEmpty()) {
			QueryPattern given=queue.removeFirst();
			if (given.hasJoinVariable())
				continue;
			for (QueryPattern clause : kept) {
				MatchResult result=clause.match(termFactory,given,closure);
				if (result==MatchResult.EXACT_MATCH || result==MatchResult.PARTIAL_MATCH)
					continue next;
			}
			kept.add(given);
			if (given.getAtomCount()==0)
				break;
			index.add(given);
			matcher.processAtom(this,given,new ArgumentRange(given),queue);
		}
		return new ClauseSet(kept);
	}
}
