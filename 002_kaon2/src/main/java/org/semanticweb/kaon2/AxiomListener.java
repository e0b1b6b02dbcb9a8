package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Told when an AxiomLoader starts and finishes taking an assertion into its store; both do nothing by default.
 */
public interface AxiomListener {
	default void axiomStarted(Axiom axiom) {
	}
	default void axiomFinished(Axiom axiom) {
	}
}
