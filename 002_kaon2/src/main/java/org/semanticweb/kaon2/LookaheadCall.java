package org.semanticweb.kaon2;

/**
 * A syntactic lookahead that {@link RuleParser} made: where it started and how far it looked. After a syntax error
 * the parser scans it again to list the token sequences it expected.
 */
class LookaheadCall {
	int generation;
	Token startToken;
	int limit;
	LookaheadCall next;
}
