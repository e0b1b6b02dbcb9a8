package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.Entity;

/**
 * An entity of the OWL vocabulary.
 */
public interface OWLEntity extends Entity {
}
