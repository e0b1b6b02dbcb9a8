package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

/**
 * Marks an entity as deprecated.
 */
public interface Deprecation extends Axiom {
	OWLEntity getEntity();
}
