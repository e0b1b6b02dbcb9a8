/*
 * Stores a directed graph as a map from each node to its successor set, all in insertion order.
 */
package org.semanticweb.kaon2;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * A directed graph given by its edges.
 */
public class DirectedGraph<T> {
	protected final Map<T,Set<T>> successors=new LinkedHashMap<T,Set<T>>();

	public void addEdge(T from,T to) {
		successors.computeIfAbsent(from,k -> new LinkedHashSet<T>()).add(to);
		// Registers the target as a node too, so getSuccessors gives it an empty set rather than
		// null.
		successors.computeIfAbsent(to,k -> new LinkedHashSet<T>());
	}

	public Set<T> getNodes() {
		return successors.keySet();
	}

	public Set<T> getSuccessors(T node) {
		return successors.get(node);
	}
}
