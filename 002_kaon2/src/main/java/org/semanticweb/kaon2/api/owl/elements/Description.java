package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * An OWL class description; as a predicate it has arity 1.
 */
public interface Description extends Predicate {
	Object accept(KAON2Visitor visitor);
	boolean isInNNF();
	Description getNNF();
	Description getComplementNNF();
	Description getSimplified();
	void toString(StringBuffer buffer,Namespaces namespaces);
}
