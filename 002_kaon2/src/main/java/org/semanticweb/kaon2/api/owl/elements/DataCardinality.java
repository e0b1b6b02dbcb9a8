package org.semanticweb.kaon2.api.owl.elements;

/**
 * A cardinality restriction on a data property; the maximum is <code>Integer.MAX_VALUE</code> if unbounded.
 */
public interface DataCardinality extends Description {
	DataProperty getDataProperty();
	int getMinimumCardinality();
	int getMaximumCardinality();
}
