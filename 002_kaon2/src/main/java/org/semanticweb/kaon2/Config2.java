package org.semanticweb.kaon2;

/**
 * Guard flag of the translation; it stays false.
 */
public final class Config2 {
	public static boolean loopGuard;
}
