package org.semanticweb.kaon2;

/**
 * Thrown by {@link RuleParser} when a syntactic lookahead has matched as many tokens as it looks at.
 */
class LookaheadSuccess extends Error {
	private static final long serialVersionUID=2205719733958104335L;

	LookaheadSuccess(String message) {
		super(message);
	}
}
