package org.semanticweb.kaon2.api.owl.axioms;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

/**
 * Annotates an entity with a value of an annotation property.
 */
public interface Annotation extends Axiom {
	AnnotationProperty getAnnotationProperty();
	OWLEntity getEntity();
	Object getAnnotationValue();
}
