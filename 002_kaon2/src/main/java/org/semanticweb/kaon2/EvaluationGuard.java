package org.semanticweb.kaon2;

/**
 * Guard switch consulted by the evaluators; it stays false.
 */
public class EvaluationGuard {
	public static boolean loopGuard;
}
