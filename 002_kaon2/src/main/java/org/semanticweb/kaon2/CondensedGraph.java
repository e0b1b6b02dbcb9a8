package org.semanticweb.kaon2;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The strongly connected components of a directed graph, ordered so that a component comes after every component
 * with an edge into it (an edge leads from what is needed to what needs it).
 */
public class CondensedGraph<T> {
	protected final DirectedGraph<T> graph;
	protected final List<Component<T>> components=new ArrayList<Component<T>>();
	protected final Map<T,Component<T>> componentOf=new HashMap<T,Component<T>>();
	protected final Map<T,Integer> number=new HashMap<T,Integer>();
	protected final Map<T,Integer> lowLink=new HashMap<T,Integer>();
	protected final Deque<T> stack=new ArrayDeque<T>();

	public CondensedGraph(DirectedGraph<T> graph) {
		this.graph=graph;
		for (T node : graph.getNodes())
			if (!number.containsKey(node))
				visit(node);
		Collections.reverse(components);
	}

	// Tarjan: a component is complete once every component reachable from it is
	protected void visit(T node) {
		int n=number.size();
		number.put(node,n);
		lowLink.put(node,n);
		stack.push(node);
		for (T successor : graph.getSuccessors(node))
			if (!number.containsKey(successor)) {
				visit(successor);
				lowLink.put(node,Math.min(lowLink.get(node),lowLink.get(successor)));
			}
			else if (stack.contains(successor))
				lowLink.put(node,Math.min(lowLink.get(node),number.get(successor)));
		if (lowLink.get(node)==n) {
			Component<T> component=new Component<T>();
			T member;
			do {
				member=stack.pop();
				component.nodes.add(member);
				componentOf.put(member,component);
			} while (member!=node);
			components.add(component);
		}
	}

	public void getComponents(List<Component<T>> result) {
		result.addAll(components);
	}

	public Component<T> getComponent(T node) {
		return componentOf.get(node);
	}
}
