package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

/**
 * States the range of a data property.
 */
public interface DataPropertyRange extends Axiom {
	DataProperty getDataProperty();
	DataRange getRange();
}
