package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;

/**
 * States that one data property is a subproperty of another.
 */
public interface SubDataPropertyOf extends Axiom {
	DataProperty getSubDataProperty();
	DataProperty getSuperDataProperty();
}
