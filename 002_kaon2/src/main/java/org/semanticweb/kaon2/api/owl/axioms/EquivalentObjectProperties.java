/*
 * An axiom type holding just the set of object properties it states to be equivalent.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * States that object properties are equivalent.
 */
public interface EquivalentObjectProperties extends Axiom {
	Set<ObjectProperty> getObjectProperties();
}
