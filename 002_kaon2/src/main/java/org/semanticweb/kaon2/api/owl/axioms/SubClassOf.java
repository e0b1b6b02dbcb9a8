package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * States that one description is subsumed by another.
 */
public interface SubClassOf extends Axiom {
	Description getSubDescription();
	Description getSuperDescription();
}
