package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * A property relating individuals to data values.
 */
public interface DataProperty extends OWLEntity,Predicate {
}
