package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * A property annotating entities.
 */
public interface AnnotationProperty extends OWLEntity,Predicate {
}
