/*
 * Represents an annotation property named by a URI; create interns it so each URI yields one
 * shared object, and its arity is 2, relating an entity to a value.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;

public class AnnotationPropertyImpl extends DataRangeBase implements AnnotationProperty {
	private static final long serialVersionUID=-1216694180283380936L;

	protected AnnotationPropertyImpl(String uri) {
		super(uri);
	}

	public int getArity() {
		return 2;
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static AnnotationPropertyImpl create(String uri) {
		return intern(new AnnotationPropertyImpl(uri));
	}
}
