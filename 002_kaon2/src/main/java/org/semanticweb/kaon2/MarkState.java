package org.semanticweb.kaon2;

/**
 * Which rules of an adorned predicate are expanded: all, all but the rule it was found in, or only that rule.
 */
public enum MarkState {
	ALL_RULES,
	ALL_BUT_RULE,
	ONLY_RULE
}
