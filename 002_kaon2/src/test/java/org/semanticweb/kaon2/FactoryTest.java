/*
 * Checks the default KAON2 factory and the text form of what it creates. Equal requests are
 * expected to return the same instance, except for rules, and every object prints a non-empty
 * text. Descriptions, data ranges and axioms are printed with a registered prefix, then parsed
 * back to equal objects, one at a time and as a stream. Malformed text must throw KAON2Exception.
 * The last test fixes the negation normal forms, complements and simplified forms of nested
 * descriptions, each expected as the identical interned object.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.PipedReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;

public class FactoryTest {
	private static final KAON2Factory F=KAON2Manager.factory();
	private static final OWLClass A=F.owlClass("urn:A"),B=F.owlClass("urn:B");
	private static final ObjectProperty P=F.objectProperty("urn:p");
	private static final DataProperty D=F.dataProperty("urn:d");
	private static final Individual I=F.individual("urn:i");
	private static final Datatype T=F.datatype("urn:t",1);
	private static final Term X=F.variable("x");

	/** One object of each kind, made anew on each call. */
	private static List<Object> everything() {
		// The member value contains quotes, so the round trip in readsTheTextFormBack also covers
		// escaping.
		return new ArrayList<Object>(Arrays.asList(F.owlClass("urn:A"),F.objectProperty("urn:p"),F.dataProperty("urn:d"),F.individual("urn:i"),
			F.annotationProperty("urn:a"),F.datatype("urn:t",2),F.nonOWLPredicate("urn:q",2),F.equal(),F.notEqual(),F.hu(),F.namedObjects(),
			F.variable("x"),F.constant("c"),F.objectNot(A),F.objectAnd(A,B),F.objectOr(Arrays.<Description>asList(A,B)),F.objectOneOf(I),F.objectHasValue(P,I),
			F.objectAll(P,A),F.objectSome(P,B),F.objectCardinality(1,2,P,A),F.dataNot(T),F.dataOneOf(new Object[] { 1,"two" }),F.dataHasValue(D,2.5),
			F.dataAll(T,D),F.dataSome(T,Arrays.asList(D)),F.dataCardinality(0,3,D),F.subClassOf(A,B),F.equivalentClasses(A,B),F.disjointClasses(A,B),
			F.dataPropertyAttribute(D,1),F.dataPropertyDomain(D,A),F.dataPropertyRange(D,T),F.subDataPropertyOf(D,D),F.equivalentDataProperties(D),
			F.objectPropertyAttribute(P,2),F.objectPropertyDomain(P,A),F.objectPropertyRange(P,B),F.subObjectPropertyOf(P,P),F.equivalentObjectProperties(P),
			F.inverseObjectProperties(P,P),F.sameIndividual(I),F.differentIndividuals(I),F.classMember(A,I),F.dataPropertyMember(D,I,"v \"w\""),
			F.objectPropertyMember(P,I,I),F.annotation(F.annotationProperty("urn:a"),A,"label"),F.deprecation(T),F.literal(false,P,X,I),
			F.rule(F.literal(true,A,X),Arrays.asList(F.literal(true,B,X)))));
	}

	@Test
	public void createsInternedObjectsOfEveryKindThatPrintTheirTextForm() {
		// Two separate calls let the test compare equality and identity for each position.
		List<Object> first=everything(),second=everything();
		for (int index=0;index<first.size();index++) {
			Object object=first.get(index);
			assertEquals(object,second.get(index));
			if (!(object instanceof Rule))
				assertSame(object,second.get(index));
			assertFalse(object.toString().isEmpty());
		}
		assertSame(F.thing(),F.thing());
		assertNotSame(F.objectAll(P,A),F.objectSome(P,A));
		assertEquals("[objectAnd urn:A [objectNot urn:B]]",F.objectAnd(A,F.objectNot(B)).toString());
		assertEquals("[dataAll [urn:d] urn:t]",F.dataAll(T,D).toString());
		assertEquals("[not objectProperty urn:p ?x urn:i]",F.literal(false,P,X,I).toString());
	}

	@Test
	public void readsTheTextFormBack() throws KAON2Exception {
		Namespaces namespaces=new Namespaces();
		// With "u" bound to urn:, printed forms use u: names, which the parsers must expand back.
		namespaces.registerPrefix("u","urn:");
		StringBuffer all=new StringBuffer();
		List<Axiom> axioms=new ArrayList<Axiom>();
		for (Object object : everything()) {
			StringBuffer text=new StringBuffer();
			if (object instanceof Description) {
				((Description)object).toString(text,namespaces);
				assertEquals(object,F.description(text.toString(),namespaces));
				// Descriptions are parsed both from a String and from a Reader.
				assertEquals(object,F.description(new StringReader(text.toString()),namespaces));
			}
			else if (object instanceof DataRange && !(object instanceof DataNotImpl)) {
				((DataRange)object).toString(text,namespaces);
				// The arity must be supplied, because the text alone is parsed against it.
				assertEquals(object,F.dataRange(text.toString(),((DataRange)object).getArity(),namespaces));
			}
			else if (object instanceof Axiom && !(object instanceof Rule)) {
				((Axiom)object).toString(text,namespaces);
				assertEquals(object,F.axiom(text.toString(),namespaces));
				all.append(text).append('\n');
				axioms.add((Axiom)object);
			}
		}
		// This guards against every axiom having printed with full URIs, which would leave the
		// prefix untested.
		assertTrue(all.toString(),all.indexOf("u:")>=0);
		// The concatenated texts, one per line, must stream back in the same order with nothing
		// left over.
		AxiomIterator iterator=DefaultKAON2Factory.INSTANCE.axioms(new StringReader(all.toString()),namespaces);
		for (Axiom axiom : axioms)
			assertEquals(axiom,iterator.next());
		assertFalse(iterator.hasNext());
		// rules: the literals in their text form, in [rule [head ...] [body ...]]
		Literal head=F.literal(true,A,X),body1=F.literal(false,F.equal(),X,F.constant(-5)),body2=F.literal(true,F.datatype("urn:t",2),X,F.constant("s"));
		Literal body3=F.literal(true,F.nonOWLPredicate("urn:q",1),I),body4=F.literal(true,F.objectSome(P,A),X),body5=F.literal(true,F.dataOneOf(new Object[] { 1 }),X);
		String text="[rule ["+head+"] ["+body1+" "+body2+" "+body3+" "+body4+" "+body5+"]]";
		// Namespaces.INSTANCE is enough here, since the literals print with full URIs.
		assertEquals(F.rule(head,new Literal[] { body1,body2,body3,body4,body5 }),F.axiom(text,Namespaces.INSTANCE));
		// The text starts after the rule's opening bracket, and an empty head list gives a rule
		// with no head literals.
		assertEquals(F.rule(new Literal[0],new Literal[] { head }),BasicRule.parse(ParserSupport.createTokenizer(new StringReader("rule [] [[owlClass u:A ?x]]")),namespaces));
	}

	private interface Parsing {
		Object parse(String text) throws KAON2Exception;
	}

	/**
	 * Each text must throw KAON2Exception, and the first one that parses fails the test by name.
	 */
	private static void assertRejected(Parsing parsing,String... texts) {
		for (String text : texts)
			try {
				parsing.parse(text);
				fail(text);
			}
			catch (KAON2Exception expected) {
			}
	}

	@Test
	public void malformedTextIsRejected() {
		Namespaces namespaces=Namespaces.INSTANCE;
		assertRejected(text -> F.description(text,namespaces),"[objectAnd urn:A","urn:A urn:B","]","[objectAll urn:p]","[unknown urn:A]","[dataNot urn:t]",
			"[objectCardinality x 1 urn:p urn:A]","[dataHasValue urn:d value]","[dataAll urn:d urn:t]");
		assertRejected(text -> F.dataRange(text,1,namespaces),"[objectNot urn:A]","[dataOneOf urn:i]");
		assertRejected(text -> F.axiom(text,namespaces),"[subClassOf urn:A]","[rule [[urn:q ?x]]]","[rule [[individual urn:i ?x]] []]","[rule [[not] []]",
			"[deprecation urn:A]","[classMember urn:A \"i\"]");
		// No writer is ever connected to the pipe, so reading fails and must surface as
		// KAON2Exception. The empty text is not used.
		assertRejected(text -> F.description(new PipedReader(),namespaces),"");
		assertEquals("",new SemanticException().getMessage());
	}

	@Test
	public void computesNegationNormalFormsAndSimplifiedForms() {
		Description notAnd=F.objectNot(F.objectAnd(A,F.objectNot(B)));
		assertFalse(notAnd.isInNNF());
		// ¬(A ⊓ ¬B) pushes the negation inward to ¬A ⊔ B.
		assertSame(F.objectOr(F.objectNot(A),B),notAnd.getNNF());
		assertTrue(notAnd.getNNF().isInNNF());
		assertSame(F.objectAnd(A,F.objectNot(B)),notAnd.getComplementNNF());
		assertSame(F.objectSome(P,F.objectNot(A)),F.objectNot(F.objectAll(P,F.objectNot(F.objectNot(A)))).getNNF());
		assertSame(F.dataAll(F.dataNot(T),D),F.dataSome(T,D).getComplementNNF());
		// The complement of 1 to 2 fillers is 0 or at least 3, with Integer.MAX_VALUE as the open
		// upper bound.
		assertSame(F.objectOr(F.objectCardinality(0,0,P,F.objectNot(A)),F.objectCardinality(3,Integer.MAX_VALUE,P,F.objectNot(A))),
			F.objectCardinality(1,2,P,F.objectNot(A)).getComplementNNF());
		// Here no part below the minimum exists, so only the upper part remains.
		assertSame(F.dataCardinality(4,Integer.MAX_VALUE,D),F.dataCardinality(0,3,D).getComplementNNF());
		assertSame(F.objectNot(F.objectOneOf(I)),F.objectOneOf(I).getComplementNNF());
		assertSame(A,F.objectNot(F.objectNot(A)).getSimplified());
		// The nested and is flattened into one, and a triple negation drops to a single one.
		assertSame(F.objectAnd(A,B,F.objectNot(A)),F.objectAnd(F.objectAnd(A,B),F.objectNot(F.objectNot(F.objectNot(A)))).getSimplified());
		// A one-operand or reduces to that operand.
		assertSame(B,F.objectOr(Arrays.<Description>asList(B)).getSimplified());
		assertSame(T,F.dataNot(F.dataNot(T)).getSimplified());
		assertSame(T,F.dataNot(F.dataNot(T)).getNNF());
		assertSame(F.dataNot(F.dataOneOf(new Object[] { 1 })),F.dataOneOf(new Object[] { 1 }).getComplementNNF());
	}
}
