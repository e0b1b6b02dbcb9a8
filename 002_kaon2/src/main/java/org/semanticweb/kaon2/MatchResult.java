package org.semanticweb.kaon2;

/**
 * The outcome of matching a clause against another one (QueryPattern.match).
 */
public enum MatchResult {
	CANNOT_MATCH,NO_MATCH,PARTIAL_MATCH,EXACT_MATCH
}
