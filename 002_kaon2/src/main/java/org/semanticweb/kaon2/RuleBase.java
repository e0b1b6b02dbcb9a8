package org.semanticweb.kaon2;

/**
 * Base of the rules: axioms that are not interned and define their own equality and text form.
 */
public abstract class RuleBase extends AxiomImpl {
	private static final long serialVersionUID=4101296420584405779L;
}
