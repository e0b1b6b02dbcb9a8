package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * The predicates of a program numbered densely (the protected predicate and the head predicates first), and for each
 * head predicate the predicates its rules' bodies use.
 */
public class DependencyGraph implements Serializable {
	private static final long serialVersionUID=-1532095208342906624L;

	protected final List<Predicate> predicates=new ArrayList<Predicate>();
	protected final Map<Predicate,Integer> ordinals=new HashMap<Predicate,Integer>();
	protected final Map<Predicate,Set<Predicate>> dependencies=new LinkedHashMap<Predicate,Set<Predicate>>();

	public DependencyGraph(Predicate protection,Set<Predicate> headPredicates,List<Rule> rules) {
		if (protection!=null)
			add(protection);
		for (Predicate predicate : headPredicates)
			add(predicate);
		for (Rule rule : rules)
			for (int h=0;h<rule.getHeadLength();h++) {
				Set<Predicate> used=dependencies.computeIfAbsent(rule.getHeadLiteral(h).getPredicate(),k -> new LinkedHashSet<Predicate>());
				for (int b=0;b<rule.getBodyLength();b++) {
					used.add(rule.getBodyLiteral(b).getPredicate());
					add(rule.getBodyLiteral(b).getPredicate());
				}
			}
	}

	protected void add(Predicate predicate) {
		if (!ordinals.containsKey(predicate)) {
			ordinals.put(predicate,predicates.size());
			predicates.add(predicate);
		}
	}

	public int size() {
		return predicates.size();
	}

	public int indexOf(Predicate predicate) {
		Integer ordinal=ordinals.get(predicate);
		return ordinal==null ? -1 : ordinal;
	}

	public Predicate getPredicate(int ordinal) {
		return predicates.get(ordinal);
	}

	/**
	 * @return the head predicates and for each the predicates it is derived from
	 */
	public Map<Predicate,Set<Predicate>> getDependencies() {
		return dependencies;
	}
}
