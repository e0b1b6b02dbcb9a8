package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * States that an individual is a member of a description.
 */
public interface ClassMember extends Axiom {
	Description getDescription();
	Individual getIndividual();
}
