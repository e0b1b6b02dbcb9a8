package org.semanticweb.kaon2.api.owl.elements;

/**
 * A value restriction on a data property.
 */
public interface DataHasValue extends Description {
	DataProperty getDataProperty();
	Object getLiteralValue();
}
