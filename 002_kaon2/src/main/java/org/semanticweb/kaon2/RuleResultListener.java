package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.rules.Rule;

/**
 * Shown what a run of an ontology's rules starts from, what it compiles and what it derives.
 */
public interface RuleResultListener {
	/**
	 * @param rules the facts the run starts from, as rules without body
	 */
	void showFacts(RuleResult result,List<Rule> rules);
	/**
	 * @param rules the facts the run derived, as rules without body
	 */
	void showDerived(RuleResult result,List<Rule> rules);
	/**
	 * @param rules the rules the run compiled
	 */
	void showCompiled(RuleResult result,List<Rule> rules);
}
