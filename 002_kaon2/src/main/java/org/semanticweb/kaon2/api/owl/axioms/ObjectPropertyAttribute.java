package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * States an attribute (such as transitivity) of an object property.
 */
public interface ObjectPropertyAttribute extends Axiom {
	ObjectProperty getObjectProperty();
	int getAttribute();
}
