/*
 * A named data property identified by its URI; it is binary, linking an individual to a value, and
 * it is visited through its own overload.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;

public class DataPropertyImpl extends DataRangeBase implements DataProperty {
	private static final long serialVersionUID=8802471063620940217L;

	protected DataPropertyImpl(String uri) {
		super(uri);
	}

	public int getArity() {
		return 2;
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static DataPropertyImpl create(String uri) {
		return intern(new DataPropertyImpl(uri));
	}
}
