/*
 * Checks the fixed order that AxiomComparator and DescriptionComparator impose. Axioms and
 * descriptions of different kinds sort by kind. Those of one kind sort field by field, with
 * set-valued arguments compared as sorted sets and nested descriptions compared recursively. Rules
 * sort literal by literal, and mixed-type values sort by type, then naturally. Most checks go
 * through assertAscending, which tests every ordered pair and so also catches comparators that are
 * not antisymmetric or that disagree with themselves.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;

public class ComparatorTest {
	private static final KAON2Factory F=KAON2Manager.factory();
	private static final OWLClass A=F.owlClass("urn:A"),B=F.owlClass("urn:B"),C=F.owlClass("urn:C");
	private static final ObjectProperty P=F.objectProperty("urn:p"),Q=F.objectProperty("urn:q");
	private static final DataProperty D=F.dataProperty("urn:d"),E=F.dataProperty("urn:e");
	private static final Individual I=F.individual("urn:i"),J=F.individual("urn:j");
	private static final Datatype T=F.datatype("urn:t",1);
	private static final Term X=F.variable("x"),Y=F.variable("y");

	/** Asserts that the objects are in strictly ascending order, comparing every pair both ways and each with itself. */
	@SafeVarargs
	private static <O> void assertAscending(Comparator<? super O> comparator,O... objects) {
		// The sign of i-j is the expected sign, so for three objects the comparison of 0 with 2
		// must be negative, that of 2 with 0 positive, and each object with itself zero.
		for (int i=0;i<objects.length;i++)
			for (int j=0;j<objects.length;j++)
				assertEquals(i+" vs "+j,Integer.signum(i-j),Integer.signum(comparator.compare(objects[i],objects[j])));
	}

	private static Rule rule(Literal head,Literal... body) {
		return F.rule(head,body);
	}

	@Test
	public void sortsAxiomsAndDescriptionsIntoTheirFixedOrder() {
		// The list is written in the expected kind order, from annotations through rules.
		List<Axiom> axioms=Arrays.<Axiom>asList(F.annotation(F.annotationProperty("urn:a"),A,"x"),F.deprecation(A),F.subClassOf(A,B),
			F.equivalentClasses(A,B),F.disjointClasses(A,B),F.dataPropertyAttribute(D,1),F.dataPropertyDomain(D,A),F.dataPropertyRange(D,T),
			F.subDataPropertyOf(D,E),F.equivalentDataProperties(D,E),F.objectPropertyAttribute(P,1),F.inverseObjectProperties(P,Q),
			F.objectPropertyDomain(P,A),F.objectPropertyRange(P,A),F.subObjectPropertyOf(P,Q),F.equivalentObjectProperties(P,Q),
			F.classMember(A,I),F.dataPropertyMember(D,I,"v"),F.objectPropertyMember(P,I,J),F.sameIndividual(I,J),F.differentIndividuals(I,J),
			rule(F.literal(true,A,X)));
		List<Axiom> sorted=new ArrayList<Axiom>(axioms);
		// Reversing first means a sort that left its input unchanged would fail the assertion.
		Collections.reverse(sorted);
		Collections.sort(sorted,AxiomComparator.INSTANCE);
		assertEquals(axioms,sorted);
		// The class comes first and objectAnd last, which later tests rely on, for example A
		// before objectNot(A).
		List<Description> descriptions=Arrays.<Description>asList(A,F.dataAll(T,D),F.dataSome(T,D),F.dataCardinality(0,1,D),F.dataHasValue(D,"v"),
			F.objectAll(P,A),F.objectSome(P,A),F.objectCardinality(0,1,P,A),F.objectOneOf(I),F.objectHasValue(P,I),F.objectNot(A),
			F.objectOr(A,B),F.objectAnd(A,B));
		List<Description> sortedDescriptions=new ArrayList<Description>(descriptions);
		Collections.reverse(sortedDescriptions);
		Collections.sort(sortedDescriptions,DescriptionComparator.INSTANCE);
		assertEquals(descriptions,sortedDescriptions);
	}

	@Test
	public void axiomsOfOneKindCompareFieldByFieldAndSetsAsSortedSets() {
		// The subclass is compared before the superclass.
		assertAscending(AxiomComparator.INSTANCE,F.subClassOf(A,B),F.subClassOf(A,C),F.subClassOf(B,A));
		// source, then property, then target
		assertAscending(AxiomComparator.INSTANCE,F.objectPropertyMember(Q,I,J),F.objectPropertyMember(P,J,I),F.objectPropertyMember(Q,J,I),F.objectPropertyMember(Q,J,J));
		// {A,B} < {A,B,C} < {A,C}, whatever the order given
		assertAscending(AxiomComparator.INSTANCE,F.equivalentClasses(B,A),F.equivalentClasses(C,A,B),F.equivalentClasses(C,A));
		// The property is compared first, then the number, so (E,0) sorts after (D,2).
		assertAscending(AxiomComparator.INSTANCE,F.dataPropertyAttribute(D,1),F.dataPropertyAttribute(D,2),F.dataPropertyAttribute(E,0));
		// data ranges: datatypes by URI and arity, then negations, then one-ofs by their sorted values
		assertAscending(AxiomComparator.INSTANCE,F.dataPropertyRange(D,T),F.dataPropertyRange(D,F.datatype("urn:t",2)),F.dataPropertyRange(D,F.datatype("urn:u",1)),
			F.dataPropertyRange(D,F.dataNot(T)),F.dataPropertyRange(D,F.dataOneOf(new Object[] { 2,1 })),F.dataPropertyRange(D,F.dataOneOf(new Object[] { 1,2,3 })),
			F.dataPropertyRange(D,F.dataOneOf(new Object[] { 1,"2" })));
	}

	@Test
	public void descriptionsOfOneKindCompareFieldByFieldAndRecursively() {
		// The property decides before the filler, and within P the class A sorts before its
		// negation.
		assertAscending(DescriptionComparator.INSTANCE,F.objectSome(P,A),F.objectSome(P,F.objectNot(A)),F.objectSome(Q,A));
		// property, filler, minimum, maximum
		assertAscending(DescriptionComparator.INSTANCE,F.objectCardinality(0,1,P,A),F.objectCardinality(0,2,P,A),F.objectCardinality(1,1,P,A),F.objectCardinality(0,1,P,B));
		// Negations compare their operands recursively: B against A by URI, and a class against a
		// nested negation by kind.
		assertAscending(DescriptionComparator.INSTANCE,F.objectNot(A),F.objectNot(B),F.objectNot(F.objectNot(A)));
		// Operands compare as sorted sets. {A,B} comes before {A,¬A} because B is a class, and
		// {A,¬A} comes before {A,¬B} because ¬A sorts before ¬B.
		assertAscending(DescriptionComparator.INSTANCE,F.objectAnd(B,A),F.objectAnd(F.objectNot(A),A),F.objectAnd(A,F.objectNot(B)));
		// The data property set decides before the range, and {D} sorts before {D,E} before {E}.
		// objectHasValue follows as a later kind, then compares property before individual.
		assertAscending(DescriptionComparator.INSTANCE,F.dataAll(F.dataNot(T),D),F.dataAll(T,D,E),F.dataAll(T,E),F.objectHasValue(P,J),F.objectHasValue(Q,I));
	}

	@Test
	public void rulesCompareLiteralByLiteral() {
		// r and s are unary non-OWL predicates whose URIs differ only in their last letter, giving
		// a known order for the head and body checks below.
		NonOWLPredicate r=F.nonOWLPredicate("urn:r",1),s=F.nonOWLPredicate("urn:s",1);
		Literal rx=F.literal(true,r,X),sx=F.literal(true,s,X);
		assertAscending(AxiomComparator.INSTANCE,
			rule(rx),rule(rx,rx),rule(rx,sx),                  // same head: body literals, then body length
			F.rule(new Literal[] { rx,rx },new Literal[0]),     // longer head
			rule(F.literal(true,r,Y)),                          // variables by name
			rule(F.literal(true,r,F.constant(1))),              // constants after variables, by value
			rule(F.literal(true,r,F.constant(2))),
			rule(F.literal(true,r,I)),                          // individuals are constants too, after data values
			rule(F.literal(true,r,J)),
			rule(F.literal(true,F.nonOWLPredicate("urn:r",2),X,X)), // non-OWL predicates by URI, then arity
			rule(sx),
			rule(F.literal(true,P,X,Y)),                        // entities after non-OWL predicates
			rule(F.literal(true,F.objectSome(P,A),X)),          // then descriptions
			rule(F.literal(true,F.dataNot(T),X)),               // then data ranges
			rule(F.literal(false,r,X)));                        // negative literals last
	}

	@Test
	public void valuesOfMixedTypesCompareByTypeThenNaturally() {
		// The expected order is Booleans, Integers, then Long, BigInteger, Double and String.
		// Within a type the order is natural, so 2 < 10 as integers but "10" < "2" as strings.
		Object[] values={ false,true,2,10,3L,BigInteger.ONE,1.5,"10","2" };
		Axiom[] members=new Axiom[values.length];
		Description[] hasValues=new Description[values.length];
		for (int i=0;i<values.length;i++) {
			members[i]=F.dataPropertyMember(D,I,values[i]);
			hasValues[i]=F.dataHasValue(D,values[i]);
		}
		// The same value order must hold for data property members and for dataHasValue
		// descriptions.
		assertAscending(AxiomComparator.INSTANCE,members);
		assertAscending(DescriptionComparator.INSTANCE,hasValues);
		// Annotations compare by property, then subject, then value, so the Integer 2 sorts before
		// the String "1" under the same property and subject.
		assertAscending(AxiomComparator.INSTANCE,F.annotation(F.annotationProperty("urn:a"),A,2),F.annotation(F.annotationProperty("urn:a"),A,"1"),
			F.annotation(F.annotationProperty("urn:a"),B,1),F.annotation(F.annotationProperty("urn:b"),A,1));
	}
}
