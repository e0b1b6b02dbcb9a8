/*
 * An assertion that an object property links a source individual to a target individual. The parts
 * are the property, then the source, then the target. create's subject becomes the source and its
 * object the target. Each new axiom goes through intern, and accept dispatches to the visitor.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ObjectPropertyMemberImpl extends AxiomImpl implements ObjectPropertyMember {
	private static final long serialVersionUID=-943842519274427104L;

	protected ObjectPropertyMemberImpl(Object... parts) {
		super(parts);
	}

	public ObjectProperty getObjectProperty() {
		return part(0);
	}

	public Individual getSourceIndividual() {
		return part(1);
	}

	public Individual getTargetIndividual() {
		return part(2);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static ObjectPropertyMemberImpl create(ObjectProperty objectProperty,Individual subject,Individual object) {
		return intern(new ObjectPropertyMemberImpl(objectProperty,subject,object));
	}
}
