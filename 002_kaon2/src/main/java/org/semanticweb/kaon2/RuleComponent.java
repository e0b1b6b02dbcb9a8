package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.Set;

import org.semanticweb.kaon2.api.rules.Rule;

/**
 * Rules that depend on each other; a recursive component is evaluated to a fixpoint.
 */
public class RuleComponent implements Serializable {
	private static final long serialVersionUID=7403538236522512047L;

	protected final Set<Rule> rules;
	protected final boolean recursive;

	public RuleComponent(Set<Rule> rules,boolean recursive) {
		this.rules=rules;
		this.recursive=recursive;
	}

	public Set<Rule> getRules() {
		return rules;
	}

	public boolean isRecursive() {
		return recursive;
	}
}
