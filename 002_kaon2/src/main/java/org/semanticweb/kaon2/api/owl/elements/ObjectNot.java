package org.semanticweb.kaon2.api.owl.elements;

/**
 * The complement of a description.
 */
public interface ObjectNot extends Description {
	Description getDescription();
}
