package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

/**
 * The union of descriptions.
 */
public interface ObjectOr extends Description {
	Set<Description> getDescriptions();
}
