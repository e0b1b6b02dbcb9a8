package org.semanticweb.kaon2.api;

import java.io.Serializable;

/**
 * An axiom of an ontology: an OWL axiom or a rule.
 */
public interface Axiom extends Serializable {
	Object accept(KAON2Visitor visitor);
	void toString(StringBuffer buffer,Namespaces namespaces);
}
