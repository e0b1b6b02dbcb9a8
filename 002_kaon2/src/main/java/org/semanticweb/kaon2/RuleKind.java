package org.semanticweb.kaon2;

/**
 * The kind of a parsed query: SELECT (RULE), ASK (FACT) or CONSTRUCT (QUERY).
 */
public enum RuleKind {
	RULE,FACT,QUERY
}
