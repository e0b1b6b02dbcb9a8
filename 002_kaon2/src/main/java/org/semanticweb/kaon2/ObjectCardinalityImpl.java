/*
 * An object cardinality restriction: a minimum and a maximum count of links by an object property
 * to things in a description. The protected constructor is reached here through create and
 * rebuild, and both hand the new object to intern. The getters read the parts in the order create
 * passes them. The complement in negation normal form comes from the inherited
 * cardinalityComplement.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ObjectCardinalityImpl extends DescriptionImpl implements ObjectCardinality {
	private static final long serialVersionUID=4901769371750354077L;

	protected ObjectCardinalityImpl(Object... parts) {
		super(parts);
	}

	public int getMinimumCardinality() {
		return part(0);
	}

	public int getMaximumCardinality() {
		return part(1);
	}

	public ObjectProperty getObjectProperty() {
		return part(2);
	}

	public Description getDescription() {
		return part(3);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public Description getComplementNNF() {
		return cardinalityComplement();
	}

	protected Description rebuild(Object[] parts) {
		return intern(new ObjectCardinalityImpl(parts));
	}

	public static ObjectCardinalityImpl create(int min,int max,ObjectProperty objectProperty,Description description) {
		return intern(new ObjectCardinalityImpl(min,max,objectProperty,description));
	}
}
