package org.semanticweb.kaon2;

/**
 * How a knowledge base holds the tuples of a predicate: in its base facts, or in an auxiliary table registered with it.
 */
public class PredicateDefinition {
	protected final boolean auxiliary;

	public PredicateDefinition(boolean auxiliary) {
		this.auxiliary=auxiliary;
	}

	public boolean isAuxiliary() {
		return auxiliary;
	}
}
