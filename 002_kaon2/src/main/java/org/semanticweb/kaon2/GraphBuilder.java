/*
 * Finds recursion among predicates by condensing the dependency graph into strongly connected
 * components, then records each rule's head predicates; all work happens in the constructor, and
 * the getters return the resulting collections themselves.
 */
package org.semanticweb.kaon2;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * Finds the predicates that depend on themselves, and the predicates each rule defines.
 */
public class GraphBuilder {
	protected final Set<Predicate> cyclicPredicates=new HashSet<Predicate>();
	protected final Map<Rule,Set<Predicate>> rulePredicates=new LinkedHashMap<Rule,Set<Predicate>>();

	public GraphBuilder(DependencyGraph dependencyGraph,List<Rule> rules) {
		DirectedGraph<Predicate> graph=new DirectedGraph<Predicate>();
		Map<Predicate,Set<Predicate>> dependencies=dependencyGraph.getDependencies();
		// Edges run from the used predicate to the one using it; reversing the direction would not
		// change which predicates are cyclic.
		for (Map.Entry<Predicate,Set<Predicate>> entry : dependencies.entrySet())
			for (Predicate used : entry.getValue())
				graph.addEdge(used,entry.getKey());
		CondensedGraph<Predicate> condensed=new CondensedGraph<Predicate>(graph);
		for (Predicate predicate : graph.getNodes()) {
			Component<Predicate> component=condensed.getComponent(predicate);
			// A one-predicate component is cyclic only through a self-loop, such as p depending on
			// p; p and q depending on each other form one two-node component.
			if (component.nodes.size()>1 || graph.getSuccessors(predicate).contains(predicate))
				cyclicPredicates.add(predicate);
		}
		for (Rule rule : rules) {
			Set<Predicate> predicates=new LinkedHashSet<Predicate>();
			for (int h=0;h<rule.getHeadLength();h++)
				predicates.add(rule.getHeadLiteral(h).getPredicate());
			rulePredicates.put(rule,predicates);
		}
	}

	public Set<Predicate> getCyclicPredicates() {
		return cyclicPredicates;
	}

	public Map<Rule,Set<Predicate>> getRulePredicates() {
		return rulePredicates;
	}
}
