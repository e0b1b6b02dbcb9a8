/*
 * A variable whose only part is its name. create interns a newly built one, and the text form is a
 * question mark followed by the name.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * A variable; its text form is <code>?name</code>.
 */
public class VariableImpl extends AbortFlag implements Variable {
	private static final long serialVersionUID=5260337616946245637L;

	protected VariableImpl(String name) {
		super(name);
	}

	public String getVariableName() {
		// The name is part 0, as given to the constructor.
		return (String)m_parts[0];
	}

	public void toString(StringBuffer buffer,Namespaces namespaces) {
		// For example, the name x is written as ?x.
		buffer.append('?').append(getVariableName());
	}

	public static VariableImpl create(String name) {
		return intern(new VariableImpl(name));
	}
}
