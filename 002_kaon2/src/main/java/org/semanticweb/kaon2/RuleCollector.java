package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * The rules of a rewriting, by the predicate of their first head literal; the rules without head apart.
 */
public class RuleCollector {
	public final Map<Predicate,List<Rule>> rulesByPredicate=new HashMap<Predicate,List<Rule>>();
	public final List<Rule> unheaded=new ArrayList<Rule>();

	public void add(Rule rule) {
		if (rule.getHeadLength()==0)
			unheaded.add(rule);
		else
			rulesByPredicate.computeIfAbsent(rule.getHeadLiteral(0).getPredicate(),p -> new ArrayList<Rule>()).add(rule);
	}

	public void addHeadRule(Rule rule) {
		add(rule);
	}
}
