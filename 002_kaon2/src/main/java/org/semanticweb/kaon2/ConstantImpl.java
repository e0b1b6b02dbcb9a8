/*
 * Wraps a literal value as an interned rule constant whose only part is that value, and prints it
 * through the parser's value printer.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.rules.Constant;

/**
 * A constant; its text form is that of its value.
 */
public class ConstantImpl extends AbortFlag implements Constant {
	private static final long serialVersionUID=-1762016399591474532L;

	protected ConstantImpl(Object value) {
		super(value);
	}

	public Object getValue() {
		// The value is the single part handed to the superclass constructor.
		return m_parts[0];
	}

	public void toString(StringBuffer buffer,Namespaces namespaces) {
		ParserSupport.printValue(buffer,namespaces,getValue());
	}

	public static ConstantImpl create(Object value) {
		return intern(new ConstantImpl(value));
	}
}
