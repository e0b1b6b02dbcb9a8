package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * States that a data property relates an individual to a value.
 */
public interface DataPropertyMember extends Axiom {
	DataProperty getDataProperty();
	Individual getSourceIndividual();
	Object getTargetValue();
}
