package org.semanticweb.kaon2.api.rules;

/**
 * A constant holding a data value.
 */
public interface Constant extends Term {
	Object getValue();
}
