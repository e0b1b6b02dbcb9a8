package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * States that two object properties are inverses of each other.
 */
public interface InverseObjectProperties extends Axiom {
	ObjectProperty getFirst();
	ObjectProperty getSecond();
}
