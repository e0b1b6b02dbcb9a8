package org.semanticweb.kaon2;

/**
 * Guard flag of the translation; it stays false.
 */
public final class TranslationGuard {
	public static boolean loopGuard;
}
