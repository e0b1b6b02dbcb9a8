package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;

/**
 * States an attribute (such as functionality) of a data property.
 */
public interface DataPropertyAttribute extends Axiom {
	DataProperty getDataProperty();
	int getAttribute();
}
