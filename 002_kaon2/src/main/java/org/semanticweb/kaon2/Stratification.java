/*
 * Stratification checks whether a rule set can be stratified with respect to negation and groups
 * its rules into components. The constructor collects the rules' head predicates and builds a
 * dependency graph from them and the protection predicate. A GraphBuilder over that graph supplies
 * cyclic predicates and each rule's predicates. These feed a rule-predicate graph whose condensed
 * components are scanned once to fill the component list and the stratifiable flag. Instances can
 * be written to and read back from a file with Java object serialization.
 */
package org.semanticweb.kaon2;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;

/*
 * This class is responsible for stratifying a set of rules.
 */
public class Stratification implements Serializable {
	private static final long serialVersionUID=-6866238830258385323L;

	protected final DependencyGraph dependencyGraph;
	protected final List<Rule> rules;
	protected final Set<Predicate> headPredicates;
	protected final Set<Predicate> cyclicPredicates;
	protected final Map<Rule,Set<Predicate>> rulePredicates;
	protected final List<RuleComponent> components;
	protected final boolean stratifiable;
	
	public Stratification(List<Rule> rules,Predicate protection) {		
		this.rules=rules;
		// Must run before createDependencyGraph, which passes the headPredicates field on.
		headPredicates=computeHeadPredicates();
		dependencyGraph=createDependencyGraph(protection);		
		GraphBuilder builder=new GraphBuilder(dependencyGraph,this.rules);
		cyclicPredicates=builder.getCyclicPredicates();
		rulePredicates=builder.getRulePredicates();
		CondensedGraph<Object> ruleGraph=buildRuleGraph();
		// Created before checkStratification because that method appends each rule component to
		// this list.
		components=new ArrayList<RuleComponent>();
		stratifiable=checkStratification(ruleGraph);
	}
	
	protected DependencyGraph createDependencyGraph(Predicate protection) {
		return new DependencyGraph(protection,headPredicates,rules);
	}
	
	public DependencyGraph getDependencyGraph() {
		return dependencyGraph;
	}

	/*
	 * Returns true if the stratification is successful and false otherwise.
	 */
	public boolean isStratifiable() {
		return stratifiable;
	}
	
	public Set<Predicate> getHeadPredicates() {
		return headPredicates;
	}
	
	/*
	 * Returns true if and only if the given predicate is part of a cycle.
	 */
	public boolean isInCycle(Predicate predicate) {
		return cyclicPredicates.contains(predicate);
	}

	/*
	 * Returns the rule components in the order in which they were built.
	 */
	public List<RuleComponent> getComponents() {
		return components;
	}

	public Set<Predicate> getRulePredicates(Rule rule) {
		Set<Predicate> predicates=rulePredicates.get(rule);
		// Rules the builder returned no entry for get an empty set, so callers can iterate without
		// a null check.
		return predicates!=null ? predicates : Collections.emptySet();
	}
	
	/*
	 * Extract the head predicates of all rules.
	 */
	protected Set<Predicate> computeHeadPredicates() {
		Set<Predicate> headPredicates=new HashSet<Predicate>();
		for (Rule rule : rules)
		    for (int i=rule.getHeadLength()-1;i>=0;--i)
				headPredicates.add(rule.getHeadLiteral(i).getPredicate());
		return headPredicates;
	}	
	
	/*
	 * Construct a graph to analyse dependencies among the rules.
	 */
	protected CondensedGraph<Object> buildRuleGraph() {		
		// Edges run from a rule to each of its predicates and from each body predicate to the
		// rule, so a predicate that feeds back into itself through rules forms a cycle.
		DirectedGraph<Object> graph=new DirectedGraph<Object>();
		for (Rule rule : rules) {
			for (Predicate predicate : getRulePredicates(rule))
				graph.addEdge(rule,predicate);
			for (int i=0;i<rule.getBodyLength();++i)
				graph.addEdge(rule.getBodyLiteral(i).getPredicate(),rule);
		}
		return new CondensedGraph<Object>(graph);
	}
	
	/*
	 * Ensure that the rules can be stratified to take negation into account. During
	 * this check, we also build the rule components.
	 */
	protected boolean checkStratification(CondensedGraph<Object> graph) {
		boolean stratification=true;
		List<Component<Object>> components=new LinkedList<Component<Object>>();
		graph.getComponents(components);
		// Each component holding at least one rule becomes one RuleComponent, kept in the order
		// getComponents returned them.
		for (Component<Object> component : components) {
			Set<Rule> componentRules=new LinkedHashSet<Rule>();
			boolean isCyclic=false;
			for (Object node : component)
				if (node instanceof Rule) {
					Rule rule=(Rule)node;
					componentRules.add(rule);
					for (int i=0;i<rule.getBodyLength();++i) {
						Literal literal=rule.getBodyLiteral(i);						
						Component<Object> literalComponent=graph.getComponent(literal.getPredicate());
						// A rule is cyclic when some body predicate shares a component with one of
						// its own predicates. For example, with edges R->p and q->R, if p and q
						// fall into one component, R is cyclic.
						for (Predicate predicate : getRulePredicates(rule))
							if (graph.getComponent(predicate).equals(literalComponent)) {
								isCyclic=true;
								// A negative body literal inside such a cycle makes the whole set
								// unstratifiable, but scanning continues so every component is
								// still recorded.
								if (!literal.isPositive())
									stratification=false;
							}
					}
				}
			// Components made only of predicates are skipped.
			if (!componentRules.isEmpty())
			    this.components.add(new RuleComponent(componentRules,isCyclic));
		}
		return stratification;
	}
	
	public void save(File file) throws IOException {
		FileOutputStream output=new FileOutputStream(file);
		try {
			ObjectOutputStream objectOutput=new ObjectOutputStream(new BufferedOutputStream(output));
			objectOutput.writeObject(this);
			// Flushing pushes buffered bytes to the file before the finally block closes the
			// underlying stream.
			objectOutput.flush();
		}
		finally {
			output.close();
		}
	}
	
	public static Stratification load(File file) throws IOException {
		FileInputStream input=new FileInputStream(file);
		try {
			ObjectInputStream objectInput=new ObjectInputStream(new BufferedInputStream(input));
			Object stored=objectInput.readObject();
			// A file whose object is not a Stratification, or whose class cannot be found, is
			// reported as an IOException with an empty message.
			if (stored instanceof Stratification) return (Stratification)stored;
			else throw new IOException(""); 
		}
		catch (ClassNotFoundException e) {
			throw new IOException("");
		}
		finally {
			input.close();
		}		
	}	
}
