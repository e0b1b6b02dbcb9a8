package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Map;

/**
 * Variables bound to terms; applied through a TermFactory, so the results are interned.
 * apply replaces each variable once; resolve follows bindings to their ends.
 */
public class Substitution {
	/** The empty substitution; never bound. */
	public static final Substitution IDENTITY=new Substitution();

	protected final Map<VariableTerm,Concept> bindings=new HashMap<VariableTerm,Concept>();

	public void clear() {
		bindings.clear();
	}
	public Concept getBinding(VariableTerm variable) {
		return bindings.get(variable);
	}
	public void bind(VariableTerm variable,Concept term) {
		bindings.put(variable,term);
	}
	public RelationLiteral apply(TermFactory termFactory,RelationLiteral literal) {
		if (bindings.isEmpty())
			return literal;
		return termFactory.literal(literal.isPositive(),apply(termFactory,literal.getLeft()),apply(termFactory,literal.getRight()));
	}
	public Concept apply(TermFactory termFactory,Concept term) {
		return substitute(termFactory,term,false);
	}
	/** The term with the bindings followed to their ends (for the bindings that unify makes). */
	public Concept resolve(TermFactory termFactory,Concept term) {
		return substitute(termFactory,term,true);
	}
	protected Concept substitute(TermFactory termFactory,Concept term,boolean chase) {
		if (term instanceof VariableTerm) {
			Concept bound=bindings.get(term);
			return bound==null ? term : chase ? substitute(termFactory,bound,true) : bound;
		}
		switch (term.getChildCount()) {
			case 0:
				return term;
			case 1:
				return termFactory.unaryTerm(term.getSign(),term.getTermIndex(),substitute(termFactory,term.getChild(0),chase));
			default:
				return termFactory.binaryTerm(term.getSign(),term.getTermIndex(),substitute(termFactory,term.getChild(0),chase),substitute(termFactory,term.getChild(1),chase));
		}
	}
	/** Extends these bindings by a most general unifier of the two terms; false if there is none. */
	public boolean unify(TermFactory termFactory,Concept first,Concept second) {
		first=resolve(termFactory,first);
		second=resolve(termFactory,second);
		if (first==second)
			return true;
		if (second instanceof VariableTerm) {
			Concept swap=first;
			first=second;
			second=swap;
		}
		if (first instanceof VariableTerm) {
			if (occurs((VariableTerm)first,second))
				return false;
			bind((VariableTerm)first,second);
			return true;
		}
		if (first.getTermIndex()!=second.getTermIndex() || first.getChildCount()!=second.getChildCount())
			return false;
		for (int index=0;index<first.getChildCount();index++)
			if (!unify(termFactory,first.getChild(index),second.getChild(index)))
				return false;
		return true;
	}
	protected static boolean occurs(VariableTerm variable,Concept term) {
		if (term==variable)
			return true;
		for (int index=0;index<term.getChildCount();index++)
			if (occurs(variable,term.getChild(index)))
				return true;
		return false;
	}
}
