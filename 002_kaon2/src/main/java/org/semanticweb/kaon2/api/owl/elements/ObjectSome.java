package org.semanticweb.kaon2.api.owl.elements;

/**
 * An existential restriction on an object property.
 */
public interface ObjectSome extends Description {
	ObjectProperty getObjectProperty();
	Description getDescription();
}
