/*
 * An object property entity named by a URI that DataRangeBase holds. It is built through create,
 * which interns it, and it reports arity 2 because a property links two things.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ObjectPropertyImpl extends DataRangeBase implements ObjectProperty {
	private static final long serialVersionUID=-6083442771513412230L;

	protected ObjectPropertyImpl(String uri) {
		super(uri);
	}

	public int getArity() {
		return 2;
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static ObjectPropertyImpl create(String uri) {
		return intern(new ObjectPropertyImpl(uri));
	}
}
