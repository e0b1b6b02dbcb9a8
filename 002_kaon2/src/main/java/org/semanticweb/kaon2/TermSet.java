/*
 * Gathers every variable found at any depth in the left and right terms of the literals added to
 * it. containsVariables then tests whether other literals use any of them. clear empties the set
 * so that one instance can be reused.
 */
package org.semanticweb.kaon2;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The variables of the literals added to it.
 */
public class TermSet {
	protected final Set<Concept> variables=new HashSet<Concept>();

	public void clear() {
		variables.clear();
	}
	public void add(RelationLiteral literal) {
		collect(literal.getLeft());
		collect(literal.getRight());
	}
	protected void collect(Concept term) {
		// Each term is checked first, and then each of its children is checked in turn, so
		// variables nested inside compound terms are collected as well.
		if (term.isVariable())
			variables.add(term);
		for (int index=0;index<term.getChildCount();index++)
			collect(term.getChild(index));
	}
	/** Whether one of the literals holds one of the collected variables. */
	public boolean containsVariables(List<RelationLiteral> literals) {
		// Returns at the first literal whose left or right term holds a collected variable. An
		// empty list, or nothing collected, gives false.
		for (RelationLiteral literal : literals)
			if (contains(literal.getLeft()) || contains(literal.getRight()))
				return true;
		return false;
	}
	protected boolean contains(Concept term) {
		if (variables.contains(term))
			return true;
		for (int index=0;index<term.getChildCount();index++)
			if (contains(term.getChild(index)))
				return true;
		return false;
	}
}
