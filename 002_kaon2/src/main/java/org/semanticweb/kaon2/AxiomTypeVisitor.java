package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;

/**
 * Another name of {@link KindVisitor}, which also gives the kinds of axioms.
 */
public final class AxiomTypeVisitor {
	public static final KAON2Visitor INSTANCE=KindVisitor.INSTANCE;

	private AxiomTypeVisitor() {
	}
}
