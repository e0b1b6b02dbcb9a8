package org.semanticweb.kaon2;

/**
 * The clauses a saturation has processed, in plain tables by the part of their selected atoms that
 * inferences look up (see ArgumentRange).
 */
public class RuleIndex {
	protected final ClauseTable leftIndex,zeroIndex,oneIndex,conceptIndex,leftMatches,rightMatches,factsByPredicate;
	protected final PredicateIds predicateIds=new PredicateIds();
	protected final RuleBuilder ruleBuilder;

	public RuleIndex(TermFactory termFactory) {
		leftIndex=new ClauseTable(termFactory);
		zeroIndex=new ClauseTable(termFactory);
		oneIndex=new ClauseTable(termFactory);
		conceptIndex=new ClauseTable(termFactory);
		leftMatches=new ClauseTable(termFactory);
		rightMatches=new ClauseTable(termFactory);
		factsByPredicate=new ClauseTable(termFactory);
		ruleBuilder=new RuleBuilder(termFactory);
	}

	/**
	 * Adds a clause: each selected atom under its left term (leftIndex; conceptIndex if positive), under
	 * its left term's non-variable arguments (zeroIndex, oneIndex), and, if that term is binary, in
	 * leftMatches (rightMatches if positive); the clause under the symbol of its first atom (factsByPredicate).
	 */
	public void add(QueryPattern clause) {
		ArgumentRange range=new ArgumentRange(clause);
		for (int index=0;index<range.getCount();index++) {
			int position=range.getPosition(index);
			RelationLiteral atom=clause.getAtom(position);
			Concept term=atom.getLeft();
			leftIndex.add(clause,position,term);
			if (atom.isPositive())
				conceptIndex.add(clause,position,term);
			if (term.getChildCount()>=1 && !term.getChild(0).isVariable())
				zeroIndex.add(clause,position,term.getChild(0));
			if (term.getChildCount()>=2 && !term.getChild(1).isVariable())
				oneIndex.add(clause,position,term.getChild(1));
			if (term.getChildCount()==2)
				(atom.isPositive() ? rightMatches : leftMatches).add(clause,position,term);
		}
		if (clause.getAtomCount()>0)
			factsByPredicate.add(clause,0,clause.getAtom(0).getLeft());
	}

	public ClauseTable leftIndex() {
		return leftIndex;
	}
	public ClauseTable zeroIndex() {
		return zeroIndex;
	}
	public ClauseTable oneIndex() {
		return oneIndex;
	}
	public ClauseTable conceptIndex() {
		return conceptIndex;
	}
	public ClauseTable leftMatches() {
		return leftMatches;
	}
	public ClauseTable rightMatches() {
		return rightMatches;
	}
	public ClauseTable factsByPredicate() {
		return factsByPredicate;
	}
	public PredicateIds predicateIds() {
		return predicateIds;
	}
	public RuleBuilder ruleBuilder() {
		return ruleBuilder;
	}
}
