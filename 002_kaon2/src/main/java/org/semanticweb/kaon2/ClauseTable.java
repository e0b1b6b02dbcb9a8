package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A plain list of clause positions, each under a key term: found by unification (visit), by the symbols of
 * a binary key (find) or by the key's symbol (atIndex).
 */
public class ClauseTable {
	protected final TermFactory termFactory;
	protected final List<QueryPattern> clauses=new ArrayList<QueryPattern>();
	protected final List<Integer> positions=new ArrayList<Integer>();
	protected final List<Concept> keys=new ArrayList<Concept>();

	public ClauseTable(TermFactory termFactory) {
		this.termFactory=termFactory;
	}

	public void add(QueryPattern clause,int position,Concept key) {
		clauses.add(clause);
		positions.add(position);
		keys.add(key);
	}

	/**
	 * Calls the handler for each key that unifies with the term of the handler's clause, the two clauses
	 * renamed apart: the handler gets the substitution for its own clause and the one for the found clause.
	 */
	public void visit(Concept term,IndexHandler handler) {
		int offset=maxVariable(handler.atom)+1;
		for (int entry=0;entry<keys.size();entry++) {
			QueryPattern clause=clauses.get(entry);
			int last=maxVariable(clause);
			Substitution renaming=new Substitution();
			for (int index=0;index<=last;index++)
				renaming.bind(termFactory.getVariable(index),termFactory.getVariable(index+offset));
			Substitution unifier=new Substitution();
			if (unifier.unify(termFactory,term,renaming.apply(termFactory,keys.get(entry)))) {
				Substitution own=new Substitution();
				for (int index=0;index<offset;index++) {
					VariableTerm variable=termFactory.getVariable(index);
					Concept bound=unifier.resolve(termFactory,variable);
					if (bound!=variable)
						own.bind(variable,bound);
				}
				Substitution found=new Substitution();
				for (int index=0;index<=last;index++)
					found.bind(termFactory.getVariable(index),unifier.resolve(termFactory,termFactory.getVariable(index+offset)));
				handler.found(clause,positions.get(entry),own,found);
			}
		}
	}

	/** The positions whose binary key has these symbols. */
	public MatchCursor find(int termIndex,int leftIndex,int rightIndex) {
		List<Integer> found=new ArrayList<Integer>();
		for (int entry=0;entry<keys.size();entry++) {
			Concept key=keys.get(entry);
			if (key.getTermIndex()==termIndex && key.getChild(0).getTermIndex()==leftIndex && key.getChild(1).getTermIndex()==rightIndex)
				found.add(entry);
		}
		return new MatchCursor(this,found);
	}

	/** The clauses whose key has this symbol. */
	public Iterator<QueryPattern> atIndex(int termIndex) {
		List<QueryPattern> found=new ArrayList<QueryPattern>();
		for (int entry=0;entry<keys.size();entry++)
			if (keys.get(entry).getTermIndex()==termIndex)
				found.add(clauses.get(entry));
		return found.iterator();
	}

	/** The greatest variable index in the clause, -1 if it has none. */
	public static int maxVariable(QueryPattern clause) {
		int max=-1;
		for (int index=0;index<clause.getAtomCount();index++) {
			RelationLiteral atom=clause.getAtom(index);
			max=Math.max(max,Math.max(maxVariable(atom.getLeft()),maxVariable(atom.getRight())));
		}
		return max;
	}
	protected static int maxVariable(Concept term) {
		int max=term instanceof VariableTerm ? ((VariableTerm)term).getIndex() : -1;
		for (int index=0;index<term.getChildCount();index++)
			max=Math.max(max,maxVariable(term.getChild(index)));
		return max;
	}
}
