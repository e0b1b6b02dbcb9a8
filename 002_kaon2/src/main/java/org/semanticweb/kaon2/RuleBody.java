package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Rule;

/**
 * A rule ordered for the binding pattern of one head literal: that literal (null if none), the body literals in
 * evaluation order and the other head literals, each adorned.
 */
public class RuleBody {
	public final Rule rule;
	public final AdornedLiteral head;
	public final AdornedLiteral[] idbLiterals;
	public final AdornedLiteral[] otherLiterals;

	public RuleBody(Rule rule,AdornedLiteral head,AdornedLiteral[] idbLiterals,AdornedLiteral[] otherLiterals) {
		this.rule=rule;
		this.head=head;
		this.idbLiterals=idbLiterals;
		this.otherLiterals=otherLiterals;
	}
}
