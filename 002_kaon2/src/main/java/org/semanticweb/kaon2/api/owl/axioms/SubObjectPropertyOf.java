package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * States that one object property is a subproperty of another.
 */
public interface SubObjectPropertyOf extends Axiom {
	ObjectProperty getSubObjectProperty();
	ObjectProperty getSuperObjectProperty();
}
