package org.semanticweb.kaon2.api.rules;

/**
 * A variable of a rule.
 */
public interface Variable extends Term {
	String getVariableName();
}
