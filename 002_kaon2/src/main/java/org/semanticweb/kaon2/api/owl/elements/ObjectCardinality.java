package org.semanticweb.kaon2.api.owl.elements;

/**
 * A qualified cardinality restriction on an object property; the maximum is <code>Integer.MAX_VALUE</code> if unbounded.
 */
public interface ObjectCardinality extends Description {
	ObjectProperty getObjectProperty();
	Description getDescription();
	int getMinimumCardinality();
	int getMaximumCardinality();
}
