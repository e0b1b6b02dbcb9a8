package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * States that an object property relates two individuals.
 */
public interface ObjectPropertyMember extends Axiom {
	ObjectProperty getObjectProperty();
	Individual getSourceIndividual();
	Individual getTargetIndividual();
}
