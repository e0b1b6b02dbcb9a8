/*
 * Represents an axiom marking an OWL entity as deprecated, with the entity as its only part. Its
 * text form is a bracketed deprecation form whose entity is printed together with its kind.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.Deprecation;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

public class DeprecationImpl extends AxiomImpl implements Deprecation {
	private static final long serialVersionUID=2784249659845191438L;

	protected DeprecationImpl(Object... parts) {
		super(parts);
	}

	public OWLEntity getEntity() {
		return part(0);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * The entity is written with its kind (see {@link ParserSupport#readEntity}).
	 */
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		// The entity is printed with its kind so the reader can tell which sort of entity the URI
		// names.
		ParserSupport.printEntity(buffer.append("[deprecation "),namespaces,getEntity());
		// The closing bracket ends the form that was opened before the entity.
		buffer.append(']');
	}

	public static DeprecationImpl create(OWLEntity entity) {
		return intern(new DeprecationImpl(entity));
	}
}
