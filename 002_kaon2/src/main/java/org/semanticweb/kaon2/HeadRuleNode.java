package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Rule;

/**
 * A list of the rules defining a predicate: each with the position of the predicate's literal in its head.
 */
public class HeadRuleNode {
	public final Rule rule;
	public final int index;
	public final HeadRuleNode next;

	public HeadRuleNode(Rule rule,int index,HeadRuleNode next) {
		this.rule=rule;
		this.index=index;
		this.next=next;
	}
}
