/*
 * Gives every KAON2Visitor overload a body that returns null, so a subclass can override only the
 * element kinds it cares about and inherit null for the rest. An element's accept method calls the
 * overload for its own type and returns that overload's value, as ClassMemberImpl.accept does with
 * visit(ClassMember). A caller that uses the value of accept on an element whose visit is not
 * overridden therefore gets null. No default visit descends into an element's parts, so an
 * override must call accept on the parts it wants reached.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.Annotation;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.Deprecation;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * A visitor that does nothing: each visit returns null. Subclasses override the visits they need.
 */
public class AxiomVisitor implements KAON2Visitor {
	/** Guard switch consulted by the implementation; it stays 0. */
	public static int toggle;

	/**
	 * Annotation and deprecation axioms come first. Like every default below, the body does no
	 * work and leaves the element's parts unvisited.
	 */
	public Object visit(Annotation annotation) {
		return null;
	}
	public Object visit(Deprecation deprecation) {
		return null;
	}
	/**
	 * Class axioms. Overriding visit(SubClassOf) alone does not reach the two descriptions inside
	 * the axiom, because no default calls accept on them; the override has to descend itself.
	 */
	public Object visit(SubClassOf subClassOf) {
		return null;
	}
	public Object visit(EquivalentClasses equivalentClasses) {
		return null;
	}
	public Object visit(DisjointClasses disjointClasses) {
		return null;
	}
	/**
	 * Data property axioms: attribute, domain, range, sub-property and equivalence.
	 */
	public Object visit(DataPropertyAttribute dataPropertyAttribute) {
		return null;
	}
	public Object visit(DataPropertyDomain dataPropertyDomain) {
		return null;
	}
	public Object visit(DataPropertyRange dataPropertyRange) {
		return null;
	}
	public Object visit(SubDataPropertyOf subDataPropertyOf) {
		return null;
	}
	public Object visit(EquivalentDataProperties equivalentDataProperties) {
		return null;
	}
	/**
	 * Object property axioms, which add inverse properties to the kinds the data property group
	 * has.
	 */
	public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
		return null;
	}
	public Object visit(InverseObjectProperties inverseObjectProperties) {
		return null;
	}
	public Object visit(ObjectPropertyDomain objectPropertyDomain) {
		return null;
	}
	public Object visit(ObjectPropertyRange objectPropertyRange) {
		return null;
	}
	public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
		return null;
	}
	public Object visit(EquivalentObjectProperties equivalentObjectProperties) {
		return null;
	}
	/**
	 * Assertions about individuals: class membership, data and object property values, sameness
	 * and difference.
	 */
	public Object visit(ClassMember classMember) {
		return null;
	}
	public Object visit(DataPropertyMember dataPropertyMember) {
		return null;
	}
	public Object visit(ObjectPropertyMember objectPropertyMember) {
		return null;
	}
	public Object visit(SameIndividual sameIndividual) {
		return null;
	}
	public Object visit(DifferentIndividuals differentIndividuals) {
		return null;
	}
	/**
	 * A rule is visited as one element, and its atoms get no visits from this default.
	 */
	public Object visit(Rule rule) {
		return null;
	}
	/**
	 * Class descriptions run from here to visit(ObjectAnd): named classes, data and object
	 * restrictions, enumerations and the boolean connectives.
	 */
	public Object visit(OWLClass owlClass) {
		return null;
	}
	public Object visit(DataAll dataAll) {
		return null;
	}
	public Object visit(DataSome dataSome) {
		return null;
	}
	public Object visit(DataCardinality dataCardinality) {
		return null;
	}
	public Object visit(DataHasValue dataHasValue) {
		return null;
	}
	public Object visit(ObjectAll objectAll) {
		return null;
	}
	public Object visit(ObjectSome objectSome) {
		return null;
	}
	public Object visit(ObjectCardinality objectCardinality) {
		return null;
	}
	public Object visit(ObjectOneOf objectOneOf) {
		return null;
	}
	public Object visit(ObjectHasValue objectHasValue) {
		return null;
	}
	public Object visit(ObjectNot objectNot) {
		return null;
	}
	public Object visit(ObjectOr objectOr) {
		return null;
	}
	public Object visit(ObjectAnd objectAnd) {
		return null;
	}
	/**
	 * Data ranges: a datatype, its complement and an enumeration of values.
	 */
	public Object visit(Datatype datatype) {
		return null;
	}
	public Object visit(DataNot dataNot) {
		return null;
	}
	public Object visit(DataOneOf dataOneOf) {
		return null;
	}
	/**
	 * Entities: individuals and the three kinds of property. A subclass that collects entities
	 * overrides these and still has to walk through axioms and descriptions on its own to reach
	 * them.
	 */
	public Object visit(Individual individual) {
		return null;
	}
	public Object visit(ObjectProperty objectProperty) {
		return null;
	}
	public Object visit(DataProperty dataProperty) {
		return null;
	}
	public Object visit(AnnotationProperty annotationProperty) {
		return null;
	}
}
