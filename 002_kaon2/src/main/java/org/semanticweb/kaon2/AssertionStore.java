package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * The assertions of an AxiomLoader as clauses of TermFactory terms: a true atom as a FactClause, a false
 * one as a GoalClause. Individuals and data values are constants of block 1, predicates symbols of block 0.
 */
public class AssertionStore {
	protected final TermFactory termFactory;
	protected final List<QueryPattern> clauses=new ArrayList<QueryPattern>();

	public AssertionStore(TermFactory termFactory) {
		this.termFactory=termFactory;
	}

	public List<QueryPattern> getClauses() {
		return clauses;
	}
	public void addIndividualEquality(boolean equal,Individual individual1,Individual individual2) {
		add(termFactory.literal(equal,constant(individual1),constant(individual2)));
	}
	public void addObjectPropertyMember(ObjectProperty property,Individual source,Individual target) {
		add(termFactory.unaryLiteral(true,termFactory.getTermWith2(EntityKind.PREDICATE,0,property,constant(source),constant(target))));
	}
	public void addDataPropertyMember(DataProperty property,Individual source,Object value) {
		add(termFactory.unaryLiteral(true,termFactory.getTermWith2(EntityKind.PREDICATE,0,property,constant(source),constant(value))));
	}
	public Concept constant(Object object) {
		return termFactory.getTerm(EntityKind.INDIVIDUAL,1,object);
	}
	public void add(RelationLiteral atom) {
		RelationLiteral[] atoms={atom};
		clauses.add(atom.isPositive() ? new FactClause(QueryPattern.emptyArray,atoms,false) : new GoalClause(QueryPattern.emptyArray,atoms,false));
	}
}
