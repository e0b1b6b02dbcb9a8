package org.semanticweb.kaon2.api.owl.elements;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * A range of data values; as a predicate its arity is the number of values in a tuple.
 */
public interface DataRange extends Predicate {
	Object accept(KAON2Visitor visitor);
	boolean isInNNF();
	DataRange getNNF();
	DataRange getComplementNNF();
	DataRange getSimplified();
	void toString(StringBuffer buffer,Namespaces namespaces);
}
