package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

/**
 * A data range enumerating its values.
 */
public interface DataOneOf extends DataRange {
	Set<Object> getDataValues();
}
