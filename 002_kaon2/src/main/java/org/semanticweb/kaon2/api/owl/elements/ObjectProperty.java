package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * A property relating individuals to individuals.
 */
public interface ObjectProperty extends OWLEntity,Predicate {
}
