/*
 * Represents an axiom giving a description as the domain of a data property, stored as the parts
 * property then domain; accept dispatches visitors to the matching visit overload, and create
 * interns the instance.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class DataPropertyDomainImpl extends AxiomImpl implements DataPropertyDomain {
	private static final long serialVersionUID=8785356068037452444L;

	protected DataPropertyDomainImpl(Object... parts) {
		super(parts);
	}

	public DataProperty getDataProperty() {
		return part(0);
	}

	public Description getDomain() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static DataPropertyDomainImpl create(DataProperty dataProperty,Description domain) {
		return intern(new DataPropertyDomainImpl(dataProperty,domain));
	}
}
