package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;

/**
 * States that data properties are equivalent.
 */
public interface EquivalentDataProperties extends Axiom {
	Set<DataProperty> getDataProperties();
}
