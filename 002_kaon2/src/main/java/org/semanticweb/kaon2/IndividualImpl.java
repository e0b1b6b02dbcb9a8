/*
 * An OWL individual identified by its URI; create interns it, so equal individuals share one
 * instance, and as a data value it stands for itself.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class IndividualImpl extends DataRangeBase implements Individual {
	private static final long serialVersionUID=3361546290374117501L;

	protected IndividualImpl(String uri) {
		super(uri);
	}

	public Object getValue() {
		return this;
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static IndividualImpl create(String uri) {
		return intern(new IndividualImpl(uri));
	}
}
