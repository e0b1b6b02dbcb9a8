package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * States the range of an object property.
 */
public interface ObjectPropertyRange extends Axiom {
	ObjectProperty getObjectProperty();
	Description getRange();
}
