/*
 * Declares one visit overload for each API interface, grouped as axioms, descriptions, data
 * ranges, entities and connections. An object's accept calls the overload that matches the static
 * type of this, as SubClassOfImpl does with visitor.visit(this), and returns its result unchanged.
 * So the class that holds accept decides which overload runs. Every overload except the connection
 * one is abstract, so each visitor must implement all of them. The Object result lets a visitor
 * build a value or return null.
 */
package org.semanticweb.kaon2.api;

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
 * A visitor of the API objects; <code>accept(visitor)</code> calls the <code>visit</code> method
 * for the object's own interface and returns its result.
 */
public interface KAON2Visitor {
	// axioms
	Object visit(Annotation annotation);
	Object visit(Deprecation deprecation);
	/**
	 * SubClassOfImpl.accept arrives here; a visitor can read the axiom's two descriptions through
	 * getSubDescription and getSuperDescription.
	 */
	Object visit(SubClassOf subClassOf);
	Object visit(EquivalentClasses equivalentClasses);
	Object visit(DisjointClasses disjointClasses);
	Object visit(DataPropertyAttribute dataPropertyAttribute);
	Object visit(DataPropertyDomain dataPropertyDomain);
	Object visit(DataPropertyRange dataPropertyRange);
	/**
	 * SubDataPropertyOfImpl.accept arrives here, with both properties reachable through the
	 * getters.
	 */
	Object visit(SubDataPropertyOf subDataPropertyOf);
	Object visit(EquivalentDataProperties equivalentDataProperties);
	Object visit(ObjectPropertyAttribute objectPropertyAttribute);
	Object visit(InverseObjectProperties inverseObjectProperties);
	Object visit(ObjectPropertyDomain objectPropertyDomain);
	Object visit(ObjectPropertyRange objectPropertyRange);
	/**
	 * SubObjectPropertyOfImpl.accept arrives here, with both object properties reachable through
	 * the getters.
	 */
	Object visit(SubObjectPropertyOf subObjectPropertyOf);
	Object visit(EquivalentObjectProperties equivalentObjectProperties);
	Object visit(ClassMember classMember);
	Object visit(DataPropertyMember dataPropertyMember);
	Object visit(ObjectPropertyMember objectPropertyMember);
	Object visit(SameIndividual sameIndividual);
	Object visit(DifferentIndividuals differentIndividuals);
	/**
	 * Rules are visited alongside the OWL axioms, because Axiom declares accept for both kinds.
	 */
	Object visit(Rule rule);
	// descriptions
	Object visit(OWLClass owlClass);
	/**
	 * Each description kind has its own overload with no shared fallback, so a visitor that
	 * translates descriptions must handle each one of them.
	 */
	Object visit(DataAll dataAll);
	Object visit(DataSome dataSome);
	Object visit(DataCardinality dataCardinality);
	Object visit(DataHasValue dataHasValue);
	Object visit(ObjectAll objectAll);
	Object visit(ObjectSome objectSome);
	Object visit(ObjectCardinality objectCardinality);
	Object visit(ObjectOneOf objectOneOf);
	Object visit(ObjectHasValue objectHasValue);
	Object visit(ObjectNot objectNot);
	Object visit(ObjectOr objectOr);
	Object visit(ObjectAnd objectAnd);
	// data ranges
	Object visit(Datatype datatype);
	/**
	 * Data ranges have overloads that are separate from those for class descriptions.
	 */
	Object visit(DataNot dataNot);
	Object visit(DataOneOf dataOneOf);
	// entities
	Object visit(Individual individual);
	/**
	 * Entity declares accept, so each entity kind reaches one of these overloads, annotation
	 * properties included.
	 */
	Object visit(ObjectProperty objectProperty);
	Object visit(DataProperty dataProperty);
	Object visit(AnnotationProperty annotationProperty);
	// connections
	default Object visit(KAON2Connection connection) {
		// This is the only overload with a default body, so visitors need not implement it, and a
		// connection visited without an override yields null.
		return null;
	}
}
