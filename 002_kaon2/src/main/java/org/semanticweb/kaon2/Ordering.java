package org.semanticweb.kaon2;

/**
 * The outcome of comparing two terms.
 */
public enum Ordering {
	LESS,EQUAL,GREATER
}
