/*
 * Maps each visited object to a fixed small number and keeps no state, so one shared instance
 * serves every caller. The numbers group related kinds: annotations and deprecations first, then
 * class axioms, data-property axioms, object-property axioms, assertions about individuals and
 * finally rules. Descriptions put named classes first, then data-based descriptions, object-based
 * ones and the boolean connectives. Each visit method returns an int autoboxed to Integer.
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
 * Returns the kind of the visited object as an <code>Integer</code>: for axioms 0 to 21, for descriptions 0 to 12
 * and for data ranges 0 to 2, in the order of the methods below; individuals and properties have no kind (<code>null</code>).
 * {@link AxiomComparator}, {@link DescriptionComparator} and {@link DataRangeComparator} order by these kinds first.
 */
public class KindVisitor implements KAON2Visitor {
	/**
	 * The visitor has no fields, so this single instance can be shared by all callers.
	 */
	public static final KAON2Visitor INSTANCE=new KindVisitor();

	/**
	 * Axiom kinds run from 0 to 21 with no gaps; inserting a kind means renumbering those after
	 * it, which changes the order the axiom comparison yields.
	 */
	public Object visit(Annotation annotation) {
		return 0;
	}

	public Object visit(Deprecation deprecation) {
		return 1;
	}

	public Object visit(SubClassOf subClassOf) {
		return 2;
	}

	public Object visit(EquivalentClasses equivalentClasses) {
		return 3;
	}

	public Object visit(DisjointClasses disjointClasses) {
		return 4;
	}

	/**
	 * Kinds 5 to 9 cover the data-property axioms, keeping them together in sorted output.
	 */
	public Object visit(DataPropertyAttribute dataPropertyAttribute) {
		return 5;
	}

	public Object visit(DataPropertyDomain dataPropertyDomain) {
		return 6;
	}

	public Object visit(DataPropertyRange dataPropertyRange) {
		return 7;
	}

	public Object visit(SubDataPropertyOf subDataPropertyOf) {
		return 8;
	}

	public Object visit(EquivalentDataProperties equivalentDataProperties) {
		return 9;
	}

	/**
	 * Kinds 10 to 15 cover the object-property axioms.
	 */
	public Object visit(ObjectPropertyAttribute objectPropertyAttribute) {
		return 10;
	}

	public Object visit(InverseObjectProperties inverseObjectProperties) {
		return 11;
	}

	public Object visit(ObjectPropertyDomain objectPropertyDomain) {
		return 12;
	}

	public Object visit(ObjectPropertyRange objectPropertyRange) {
		return 13;
	}

	public Object visit(SubObjectPropertyOf subObjectPropertyOf) {
		return 14;
	}

	public Object visit(EquivalentObjectProperties equivalentObjectProperties) {
		return 15;
	}

	/**
	 * Kinds 16 to 20 are assertions about individuals, so they sort after every schema axiom.
	 */
	public Object visit(ClassMember classMember) {
		return 16;
	}

	public Object visit(DataPropertyMember dataPropertyMember) {
		return 17;
	}

	public Object visit(ObjectPropertyMember objectPropertyMember) {
		return 18;
	}

	public Object visit(SameIndividual sameIndividual) {
		return 19;
	}

	public Object visit(DifferentIndividuals differentIndividuals) {
		return 20;
	}

	/**
	 * A rule gets the highest axiom kind, 21, and therefore sorts after all OWL axioms.
	 */
	public Object visit(Rule rule) {
		return 21;
	}

	/**
	 * Description kinds restart at 0, so they overlap axiom kinds: two results are comparable only
	 * when both objects belong to the same category, since 0 means both Annotation and OWLClass.
	 */
	public Object visit(OWLClass owlClass) {
		return 0;
	}

	/**
	 * Data-based descriptions take 1 to 4, ahead of the object-based ones at 5 to 9.
	 */
	public Object visit(DataAll dataAll) {
		return 1;
	}

	public Object visit(DataSome dataSome) {
		return 2;
	}

	public Object visit(DataCardinality dataCardinality) {
		return 3;
	}

	public Object visit(DataHasValue dataHasValue) {
		return 4;
	}

	public Object visit(ObjectAll objectAll) {
		return 5;
	}

	public Object visit(ObjectSome objectSome) {
		return 6;
	}

	public Object visit(ObjectCardinality objectCardinality) {
		return 7;
	}

	public Object visit(ObjectOneOf objectOneOf) {
		return 8;
	}

	public Object visit(ObjectHasValue objectHasValue) {
		return 9;
	}

	/**
	 * The connectives come last: negation 10, union 11, intersection 12.
	 */
	public Object visit(ObjectNot objectNot) {
		return 10;
	}

	public Object visit(ObjectOr objectOr) {
		return 11;
	}

	public Object visit(ObjectAnd objectAnd) {
		return 12;
	}

	/**
	 * Data range kinds restart at 0 as well, with the named datatype first.
	 */
	public Object visit(Datatype datatype) {
		return 0;
	}

	public Object visit(DataNot dataNot) {
		return 1;
	}

	public Object visit(DataOneOf dataOneOf) {
		return 2;
	}

	/**
	 * Individuals and properties give null; a caller that unboxes the result to an int must rule
	 * these out first, or it gets a NullPointerException.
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

	/**
	 * Annotation properties are treated like the other properties and have no kind.
	 */
	public Object visit(AnnotationProperty annotationProperty) {
		return null;
	}
}
