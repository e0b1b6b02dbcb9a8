package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

/**
 * A description enumerating its individuals.
 */
public interface ObjectOneOf extends Description {
	Set<Individual> getIndividuals();
}
