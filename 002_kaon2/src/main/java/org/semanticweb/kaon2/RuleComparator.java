package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.rules.Rule;

/**
 * Orders rules by their number of literals, so that a rule comes before the rules it can subsume; then by their text.
 */
public class RuleComparator implements Comparator<Rule> {
	public static final RuleComparator INSTANCE=new RuleComparator();

	public int compare(Rule rule1,Rule rule2) {
		int result=rule1.getHeadLength()+rule1.getBodyLength()-rule2.getHeadLength()-rule2.getBodyLength();
		return result!=0 ? result : rule1.toString().compareTo(rule2.toString());
	}
}
