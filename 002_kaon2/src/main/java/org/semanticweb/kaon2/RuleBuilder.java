/*
 * Builds one of four clause types from parent clauses and a list of atoms. The four builders
 * differ only in the class they create. Each one normalises its atoms in the same way and passes
 * the negation of hasVariables as the clause flag.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes the clauses that the matcher derives: variables renumbered in the order they occur, atoms sorted
 * in descending order and equal atoms merged; the premises become the children, the flag tells a
 * clause without variables.
 */
public class RuleBuilder {
	protected final TermFactory termFactory;

	public RuleBuilder(TermFactory termFactory) {
		this.termFactory=termFactory;
	}

	public QueryPattern plain(List<QueryPattern> parents,List<RelationLiteral> atoms,boolean hasVariables) {
		return new SingleAtomClause(children(parents),atoms(atoms),!hasVariables);
	}
	public QueryPattern negated(List<QueryPattern> parents,List<RelationLiteral> atoms,boolean hasVariables) {
		return new EmptyClause(children(parents),atoms(atoms),!hasVariables);
	}
	public QueryPattern joinLeft(List<QueryPattern> parents,List<RelationLiteral> atoms,boolean hasVariables) {
		return new HeadClause(children(parents),atoms(atoms),!hasVariables);
	}
	public QueryPattern joinRight(List<QueryPattern> parents,List<RelationLiteral> atoms,boolean hasVariables) {
		return new BodyClause(children(parents),atoms(atoms),!hasVariables);
	}

	protected QueryPattern[] children(List<QueryPattern> parents) {
		return parents.toArray(new QueryPattern[parents.size()]);
	}
	protected RelationLiteral[] atoms(List<RelationLiteral> atoms) {
		// The renaming starts empty on every call, so each clause numbers its variables from zero.
		// For example, p(x,y), q(y,z) becomes var0, var1, var1, var2.
		Substitution renaming=new Substitution();
		List<RelationLiteral> result=new ArrayList<RelationLiteral>();
		for (RelationLiteral atom : atoms) {
			number(renaming,atom.getLeft());
			number(renaming,atom.getRight());
		}
		// Renaming happens in a second pass, after every variable has its number, so all atoms
		// share one consistent renaming.
		for (RelationLiteral atom : atoms)
			result.add(renaming.apply(termFactory,atom));
		// Sorting comes after renaming, so the order is taken over the renumbered atoms.
		LiteralComparator.sort(result);
		termFactory.simplify(result);
		return result.toArray(new RelationLiteral[result.size()]);
	}
	protected void number(Substitution renaming,Concept term) {
		// Only a variable's first occurrence takes a number, the current count of bindings; later
		// occurrences keep it.
		if (term instanceof VariableTerm && renaming.getBinding((VariableTerm)term)==null)
			renaming.bind((VariableTerm)term,termFactory.getVariable(renaming.bindings.size()));
		// Recursion into children numbers nested variables depth-first, parent before children,
		// left before right.
		for (int index=0;index<term.getChildCount();index++)
			number(renaming,term.getChild(index));
	}
}
