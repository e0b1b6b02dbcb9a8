/*
 * Traverses axioms and descriptions recursively by routing every component through part. Entities,
 * descriptions and data ranges go back through accept, so nested descriptions recurse down to the
 * entity visits. A subclass acts on entities by overriding those entity visits, while the
 * structural visits here only route control. No results are combined: each structural visit
 * returns null.
 */
package org.semanticweb.kaon2;

import java.util.Collection;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

/**
 * Walks the OWL axioms and descriptions it visits down to their entities (classes, properties,
 * datatypes, individuals), each of which it visits in turn; the entity visits do nothing here.
 */
public class EntityVisitorBase extends AxiomVisitor {
	/**
	 * Visits each element of a set-valued part, such as descriptions, properties or individuals,
	 * in the collection's iteration order.
	 */
	protected void all(Collection<?> parts) {
		for (Object part : parts)
			part(part);
	}
	/**
	 * Dispatches one component by its kind. Anything that is none of the three, including null or
	 * a literal value, is skipped without error.
	 */
	protected void part(Object part) {
		if (part instanceof Entity)
			((Entity)part).accept(this);
		else if (part instanceof Description)
			((Description)part).accept(this);
		else if (part instanceof DataRange)
			((DataRange)part).accept(this);
	}
	/**
	 * Handles the arguments left to right and returns null, so one-line visit methods can return
	 * its result directly.
	 */
	protected Object parts(Object... parts) {
		for (Object part : parts)
			part(part);
		return null;
	}

	/**
	 * The sub-description is walked before the super-description.
	 */
	public Object visit(SubClassOf axiom) {
		return parts(axiom.getSubDescription(),axiom.getSuperDescription());
	}
	public Object visit(EquivalentClasses axiom) {
		all(axiom.getDescriptions());
		return null;
	}
	public Object visit(DisjointClasses axiom) {
		all(axiom.getDescriptions());
		return null;
	}
	public Object visit(DataPropertyDomain axiom) {
		return parts(axiom.getDataProperty(),axiom.getDomain());
	}
	public Object visit(DataPropertyRange axiom) {
		return parts(axiom.getDataProperty(),axiom.getRange());
	}
	public Object visit(SubDataPropertyOf axiom) {
		return parts(axiom.getSubDataProperty(),axiom.getSuperDataProperty());
	}
	public Object visit(EquivalentDataProperties axiom) {
		all(axiom.getDataProperties());
		return null;
	}
	public Object visit(InverseObjectProperties axiom) {
		return parts(axiom.getFirst(),axiom.getSecond());
	}
	public Object visit(ObjectPropertyDomain axiom) {
		return parts(axiom.getObjectProperty(),axiom.getDomain());
	}
	public Object visit(ObjectPropertyRange axiom) {
		return parts(axiom.getObjectProperty(),axiom.getRange());
	}
	public Object visit(SubObjectPropertyOf axiom) {
		return parts(axiom.getSubObjectProperty(),axiom.getSuperObjectProperty());
	}
	public Object visit(EquivalentObjectProperties axiom) {
		all(axiom.getObjectProperties());
		return null;
	}
	public Object visit(ClassMember axiom) {
		return parts(axiom.getDescription(),axiom.getIndividual());
	}
	public Object visit(DataPropertyMember axiom) {
		// Only the property and the source individual are walked; the member's value is never
		// passed on.
		return parts(axiom.getDataProperty(),axiom.getSourceIndividual());
	}
	public Object visit(ObjectPropertyMember axiom) {
		return parts(axiom.getObjectProperty(),axiom.getSourceIndividual(),axiom.getTargetIndividual());
	}
	public Object visit(SameIndividual axiom) {
		all(axiom.getIndividuals());
		return null;
	}
	public Object visit(DifferentIndividuals axiom) {
		all(axiom.getIndividuals());
		return null;
	}
	/**
	 * The properties are walked before the range; DataSome below uses the same order.
	 */
	public Object visit(DataAll description) {
		all(description.getDataProperties());
		return parts(description.getDataRange());
	}
	public Object visit(DataSome description) {
		all(description.getDataProperties());
		return parts(description.getDataRange());
	}
	/**
	 * Only the property is walked; nothing else from the restriction reaches part.
	 */
	public Object visit(DataCardinality description) {
		return parts(description.getDataProperty());
	}
	/**
	 * The value is not visited, only the property.
	 */
	public Object visit(DataHasValue description) {
		return parts(description.getDataProperty());
	}
	public Object visit(ObjectAll description) {
		return parts(description.getObjectProperty(),description.getDescription());
	}
	public Object visit(ObjectSome description) {
		return parts(description.getObjectProperty(),description.getDescription());
	}
	public Object visit(ObjectCardinality description) {
		return parts(description.getObjectProperty(),description.getDescription());
	}
	/**
	 * Each listed individual is visited; the enumeration itself is not an entity.
	 */
	public Object visit(ObjectOneOf description) {
		all(description.getIndividuals());
		return null;
	}
	public Object visit(ObjectHasValue description) {
		return parts(description.getObjectProperty(),description.getIndividual());
	}
	/**
	 * Recurses into the negated description, so a negated class still reaches its class entity.
	 */
	public Object visit(ObjectNot description) {
		return parts(description.getDescription());
	}
	public Object visit(ObjectOr description) {
		all(description.getDescriptions());
		return null;
	}
	public Object visit(ObjectAnd description) {
		all(description.getDescriptions());
		return null;
	}
	/**
	 * Data ranges nest the same way: the negated range is visited in turn.
	 */
	public Object visit(DataNot dataRange) {
		return parts(dataRange.getDataRange());
	}
}
