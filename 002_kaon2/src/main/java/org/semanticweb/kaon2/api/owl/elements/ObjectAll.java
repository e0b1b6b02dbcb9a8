package org.semanticweb.kaon2.api.owl.elements;

/**
 * A universal restriction on an object property.
 */
public interface ObjectAll extends Description {
	ObjectProperty getObjectProperty();
	Description getDescription();
}
