package org.semanticweb.kaon2.gui;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * The canvas of a rule plan's dependency graph: its accessor, given to the plan as listener, draws the graph and
 * each predicate's progress; the predicates are named with the namespaces.
 */
public class DependencyCanvas extends GraphCanvas {
	protected final Namespaces namespaces;

	public DependencyCanvas(Namespaces namespaces) {
		this.namespaces=namespaces;
	}

	protected Namespaces getNamespaces() {
		return namespaces;
	}
}
