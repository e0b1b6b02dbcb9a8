/*
 * An axiom type whose only content is the set of descriptions it makes equivalent.
 */
package org.semanticweb.kaon2.api.owl.axioms;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * States that descriptions are equivalent.
 */
public interface EquivalentClasses extends Axiom {
	Set<Description> getDescriptions();
}
