package org.semanticweb.kaon2;

/**
 * Guard switch consulted by the connection pool; it stays 0.
 */
public class GuardFlags {
	public static int loopGuard;
}
