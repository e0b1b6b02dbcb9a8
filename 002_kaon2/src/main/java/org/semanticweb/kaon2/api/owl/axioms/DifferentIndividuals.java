package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * States that individuals are pairwise different.
 */
public interface DifferentIndividuals extends Axiom {
	Set<Individual> getIndividuals();
}
