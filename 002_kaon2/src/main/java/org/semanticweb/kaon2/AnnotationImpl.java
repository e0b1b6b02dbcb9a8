/*
 * Represents an annotation axiom whose three parts are the annotation property, the annotated
 * entity and the value. Instances come from create, which interns them so that equal annotations
 * are the same object, and visitors reach it through accept.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.Annotation;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;

public class AnnotationImpl extends AxiomImpl implements Annotation {
	private static final long serialVersionUID=8261657684473197624L;

	protected AnnotationImpl(Object... parts) {
		super(parts);
	}

	public AnnotationProperty getAnnotationProperty() {
		// Parts follow the argument order of create: 0 is the property, 1 the entity and 2 the
		// value.
		return part(0);
	}

	public OWLEntity getEntity() {
		return part(1);
	}

	public Object getAnnotationValue() {
		return part(2);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * The entity is written with its kind (see {@link ParserSupport#readEntity}).
	 */
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		// Writes [annotation property entity value] in the same order that AxiomImpl.parseForm
		// reads for the annotation keyword, so the output can be parsed back.
		ParserSupport.printValue(buffer.append("[annotation "),namespaces,getAnnotationProperty());
		ParserSupport.printEntity(buffer.append(' '),namespaces,getEntity());
		ParserSupport.printValue(buffer.append(' '),namespaces,getAnnotationValue());
		buffer.append(']');
	}

	public static AnnotationImpl create(AnnotationProperty annotationProperty,OWLEntity entity,Object value) {
		// Interning returns the pooled object if an equal annotation already exists.
		return intern(new AnnotationImpl(annotationProperty,entity,value));
	}
}
