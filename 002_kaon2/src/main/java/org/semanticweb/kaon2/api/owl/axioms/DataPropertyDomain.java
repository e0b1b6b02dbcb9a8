package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * States the domain of a data property.
 */
public interface DataPropertyDomain extends Axiom {
	DataProperty getDataProperty();
	Description getDomain();
}
