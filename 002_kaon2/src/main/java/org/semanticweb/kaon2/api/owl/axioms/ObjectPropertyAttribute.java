package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * States an attribute (such as transitivity) of an object property.
 */
public interface ObjectPropertyAttribute extends Axiom {
	int OBJECT_PROPERTY_FUNCTIONAL=0;
	int OBJECT_PROPERTY_INVERSE_FUNCTIONAL=1;
	int OBJECT_PROPERTY_SYMMETRIC=2;
	int OBJECT_PROPERTY_TRANSITIVE=3;

	ObjectProperty getObjectProperty();
	int getAttribute();
}
