package org.semanticweb.kaon2.api.rules;

import java.io.Serializable;

/**
 * An argument of a literal: a variable, a constant or an individual.
 */
public interface Term extends Serializable {
}
