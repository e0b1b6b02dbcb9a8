package org.semanticweb.kaon2.api.rules;

import java.io.Serializable;

import org.semanticweb.kaon2.api.Namespaces;

/**
 * A positive or negative atom: a predicate applied to terms.
 * Two literals are equal if their polarity, predicate and arguments are equal.
 */
public interface Literal extends Serializable {
	boolean isPositive();
	Predicate getPredicate();
	int getArity();
	Term getArgument(int index);
	Term[] getArguments();
	/**
	 * @return the argument at the index if it is a variable, else <code>null</code>.
	 */
	Variable getArgumentVariable(int index);
	/**
	 * @return the argument at the index if it is a constant, else <code>null</code>.
	 */
	Constant getArgumentConstant(int index);
	void toString(StringBuffer buffer,Namespaces namespaces);
}
