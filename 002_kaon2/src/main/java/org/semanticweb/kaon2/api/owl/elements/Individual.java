package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.rules.Constant;

/**
 * A named individual; as a rule argument it is a constant whose value is the individual itself.
 */
public interface Individual extends OWLEntity,Constant {
}
