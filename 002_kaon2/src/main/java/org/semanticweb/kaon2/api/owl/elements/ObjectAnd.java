package org.semanticweb.kaon2.api.owl.elements;

import java.util.Set;

/**
 * The intersection of descriptions.
 */
public interface ObjectAnd extends Description {
	Set<Description> getDescriptions();
}
