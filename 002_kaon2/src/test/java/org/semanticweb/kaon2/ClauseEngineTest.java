/*
 * Exercises the clause-level engine: term numbering and interning in TermFactory, matching of
 * QueryPattern clauses, resolution through RuleBodyMatcher, selection and saturation,
 * LiteralComparator ordering, and loading OWL axioms into clauses. One TermFactory is shared by
 * each test's helpers. The assertions rely on interning: structurally equal terms and literals are
 * the same object, which is why assertSame is used so often. Helpers build atoms, constants,
 * clauses numbered through RuleBuilder, and unnumbered clauses sorted with LiteralComparator.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class ClauseEngineTest {
	/**
	 * x and y are the factory's variables 0 and 1.
	 */
	private final TermFactory tf=new TermFactory(2);
	private final VariableTerm x=tf.getVariable(0),y=tf.getVariable(1);

	/**
	 * unary applies a predicate object to one argument term. The atom overloads wrap that term, or
	 * a two-argument term, in a signed unary literal.
	 */
	private Concept unary(Object predicate,Concept argument) {
		return tf.getTermWith(EntityKind.PREDICATE,0,predicate,argument);
	}
	private RelationLiteral atom(boolean positive,String predicate,Concept argument) {
		return tf.unaryLiteral(positive,unary(predicate,argument));
	}
	private RelationLiteral atom(boolean positive,Object predicate,Concept first,Concept second) {
		return tf.unaryLiteral(positive,tf.getTermWith2(EntityKind.PREDICATE,0,predicate,first,second));
	}
	private Concept constant(Object name) {
		return tf.getTerm(EntityKind.INDIVIDUAL,1,name);
	}
	private QueryPattern clause(RelationLiteral... atoms) {
		return new RuleBuilder(tf).plain(QueryPattern.emptyList,Arrays.asList(atoms),true);
	}

	/**
	 * Sorts the atoms with LiteralComparator and builds a SingleAtomClause directly, bypassing
	 * RuleBuilder, with its flag off.
	 */
	private QueryPattern unnumbered(RelationLiteral... atoms) {
		List<RelationLiteral> sorted=new ArrayList<RelationLiteral>(Arrays.asList(atoms));
		LiteralComparator.sort(sorted);
		return new SingleAtomClause(QueryPattern.emptyArray,sorted.toArray(new RelationLiteral[0]),false);
	}

	@Test
	public void termFactoryNumbersInternsAndSimplifies() {
		// Registrations in a row get consecutive numbers, so B is A plus one. Asking again for A
		// returns A's existing number.
		int a=tf.getInt(EntityKind.PREDICATE,0,"A",1),b=tf.getInt(EntityKind.PREDICATE,0,"B",1),i=tf.getInt(EntityKind.INDIVIDUAL,1,"i",0);
		assertEquals(a+1,b);
		assertEquals("A",tf.getObject(a));
		assertEquals("i",tf.getObject(i));
		assertSame(EntityKind.INDIVIDUAL,tf.getKind(i));
		assertEquals(a,tf.getInt(EntityKind.PREDICATE,0,"A",1));
		Concept ai=unary("A",constant("i"));
		// With false, unaryTerm returns the interned ai itself. With true, it returns a term with
		// the same id.
		assertSame(ai,tf.unaryTerm(false,a,constant("i")));
		assertSame(ai.getId(),tf.unaryTerm(true,a,constant("i")).getId());
		// Variables with different indexes get different ids.
		assertNotSame(tf.getVariable(2).getId(),tf.getVariable(3).getId());
		// both sides of a binary literal in one order; the top term makes a unary atom
		assertSame(tf.literal(true,constant("i"),constant("j")),tf.literal(true,constant("j"),constant("i")));
		assertSame(tf.literal(false,ai,TermFactory.topTerm),tf.unaryLiteral(false,ai));
		assertTrue(tf.unaryLiteral(true,ai).isUnaryAtom());
		// normalize sets the sign; meet keeps the unsigned parts; merging equal atoms
		Concept marked=tf.normalize(ai);
		assertTrue(marked.getSign());
		assertSame(ai,tf.meet(marked,ai));
		assertSame(tf.unaryLiteral(true,ai),tf.mergeLiterals(tf.unaryLiteral(true,marked),tf.unaryLiteral(true,ai)));
		// simplify drops the repeated A(x) and leaves two of the three atoms. On a list it works
		// in place and keeps the first occurrences in their order.
		RelationLiteral[] atoms={atom(true,"B",x),atom(true,"A",x),atom(true,"A",x)};
		assertEquals(2,tf.simplify(atoms).length);
		List<RelationLiteral> list=new ArrayList<RelationLiteral>(Arrays.asList(atoms[0],atoms[0],atoms[1]));
		tf.simplify(list);
		assertEquals(Arrays.asList(atoms[0],atoms[1]),list);
		// ConceptOrder and trivial truth
		assertSame(Ordering.EQUAL,ConceptOrder.INSTANCE.compareConcepts(ai,marked));
		// A(f(x)) compares as GREATER than A(i).
		assertSame(Ordering.GREATER,ConceptOrder.INSTANCE.compareConcepts(unary("A",tf.getTermWith(EntityKind.OTHER,1,"f",x)),ai));
		// x=x is trivially true, while a negative literal of the top term and the plain atom A(x)
		// are not.
		assertTrue(tf.literal(true,x,x).isTriviallyTrue());
		assertFalse(tf.unaryLiteral(false,TermFactory.topTerm).isTriviallyTrue());
		assertFalse(atom(true,"A",x).isTriviallyTrue());
	}

	@Test
	public void queryPatternHoldsAtomsAndMatches() {
		// small is !A(x) ∨ B(x). After numbering, B(x) sits at position 0.
		QueryPattern small=clause(atom(false,"A",x),atom(true,"B",x));
		QueryPattern parent=new SingleAtomClause(new QueryPattern[] {small},new RelationLiteral[] {atom(true,"C",y)},true);
		assertEquals(1,parent.getChildCount());
		assertSame(small,parent.getChild(0));
		assertTrue(parent.isFlag());
		assertEquals(2,small.getAtomCount());
		assertSame(atom(true,"B",x),small.getAtom(0));
		Substitution closure=new Substitution();
		// The first match is exact and records x bound to y in closure. A target with an extra
		// atom matches partially. A target lacking B(y), or an atom of the wrong sign, gives
		// NO_MATCH. A one-atom target, smaller than the two-atom pattern, gives CANNOT_MATCH.
		assertSame(MatchResult.EXACT_MATCH,small.match(tf,unnumbered(atom(false,"A",y),atom(true,"B",y)),closure));
		assertSame(y,closure.getBinding(x));
		assertSame(MatchResult.PARTIAL_MATCH,small.match(tf,clause(atom(false,"A",y),atom(true,"B",y),atom(true,"C",y)),closure));
		assertSame(MatchResult.NO_MATCH,small.match(tf,clause(atom(false,"A",y),atom(true,"C",y)),closure));
		assertSame(MatchResult.NO_MATCH,clause(atom(true,"A",x)).match(tf,clause(atom(false,"A",y),atom(true,"C",y)),closure));
		assertSame(MatchResult.CANNOT_MATCH,small.match(tf,clause(atom(true,"B",y)),closure));
		// a variable matches no function term: the target's terms are not signed
		assertSame(MatchResult.NO_MATCH,clause(atom(true,"A",x)).match(tf,clause(atom(true,"A",tf.getTermWith(EntityKind.OTHER,1,"f",y))),closure));
		assertTrue(clause(atom(false,"A",x),atom(true,"A",x)).hasJoinVariable());
		assertFalse(small.hasJoinVariable());
	}

	@Test
	public void ruleBodyMatcherAppendsResolvents() {
		// Given's B(y) resolves with the indexed !B(x). The resolvent !A(x) ∨ C(x) ∨ D(x) is
		// appended after given, keeps indexed as child 1, and has its flag off.
		Saturation saturation=new Saturation(tf);
		QueryPattern indexed=clause(atom(false,"B",x),atom(true,"D",x));
		((RuleIndex)saturation.index()).add(indexed);
		QueryPattern given=clause(atom(false,"A",y),atom(true,"B",y),atom(true,"C",y));
		List<QueryPattern> results=new ArrayList<QueryPattern>();
		results.add(given);
		new RuleBodyMatcher().processAtom(saturation,given,new ArgumentRange(given),results);
		assertEquals(2,results.size());
		QueryPattern resolvent=results.get(1);
		assertSame(MatchResult.EXACT_MATCH,resolvent.match(tf,clause(atom(false,"A",x),atom(true,"C",x),atom(true,"D",x)),new Substitution()));
		assertSame(indexed,resolvent.getChild(1));
		assertFalse(resolvent.isFlag());
		// an equation replaces the argument it unifies with, whichever of the two clauses is given
		QueryPattern equation=clause(tf.literal(true,constant("i"),constant("j"))),member=clause(atom(true,"A",constant("i")));
		for (QueryPattern[] pair : new QueryPattern[][] {{equation,member},{member,equation}}) {
			saturation=new Saturation(tf);
			((RuleIndex)saturation.index()).add(pair[0]);
			results.clear();
			new RuleBodyMatcher().processAtom(saturation,pair[1],new ArgumentRange(pair[1]),results);
			assertEquals(1,results.size());
			assertSame(atom(true,"A",constant("j")),results.get(0).getAtom(0));
			assertTrue(results.get(0).isFlag());
		}
	}

	@Test
	public void inferencesFollowTheSelectionAndTheOrder() {
		// fx is f(x), built with kind OTHER.
		Concept fx=tf.getTermWith(EntityKind.OTHER,1,"f",x);
		// the deeper atom alone takes part: no resolution on !A(x) next to B(f(x))
		QueryPattern deep=clause(atom(false,"A",x),atom(true,"B",fx));
		// The range includes the head, and B(f(x)) is at position 0.
		assertTrue(new ArgumentRange(deep).includesHead());
		assertSame(atom(true,"B",fx),deep.getAtom(0));
		// a negative binary atom is selected before deeper atoms
		QueryPattern binary=clause(atom(false,"R",x,y),atom(true,"B",fx));
		// The range holds one position, the one of !R(x,y).
		ArgumentRange range=new ArgumentRange(binary);
		assertEquals(1,range.getCount());
		assertSame(atom(false,"R",x,y),binary.getAtom(range.getPosition(0)));
		Saturation saturation=new Saturation(tf);
		// Traced: A(x) with !A(x) ∨ B(f(x)) gives B(f(x)), and A(x) with !A(x) ∨ !B(f(x)) gives
		// !B(f(x)). Those two resolve to the empty clause.
		ClauseSet saturated=saturation.saturate(Arrays.asList(clause(atom(true,"A",x)),deep,clause(atom(false,"A",x),atom(false,"B",fx)),clause(atom(false,"B",x),atom(true,"A",x))));
		assertTrue(saturated.containsEmptyClause());
		// two positive atoms do not resolve; a tautology and a repeated clause are dropped
		saturated=new Saturation(tf).saturate(Arrays.asList(clause(atom(true,"A",x)),clause(atom(true,"A",y)),clause(atom(false,"C",x),atom(true,"C",x)),clause(atom(true,"A",x),atom(true,"B",x))));
		List<QueryPattern> kept=new ArrayList<QueryPattern>();
		saturated.clauseIterator().forEachRemaining(kept::add);
		// Four inputs leave a single clause.
		assertEquals(1,kept.size());
	}

	@Test
	public void literalComparatorIsTotalAndDescending() {
		Concept fx=tf.getTermWith(EntityKind.OTHER,1,"f",x);
		// compare returns 1 when its first argument ranks higher, and sort puts higher ranks
		// first. Traced: A(f(x)) is above !A(x), which is above A(x), so deep ends at index 0.
		// A(x) equals its normalized copy, and A(x) ranks below A(y).
		RelationLiteral negative=atom(false,"A",x),positive=atom(true,"A",x),deep=atom(true,"A",fx),other=atom(true,"B",y);
		LiteralComparator order=LiteralComparator.INSTANCE;
		assertEquals(1,order.compare(negative,positive));
		assertEquals(-1,order.compare(positive,negative));
		assertEquals(1,order.compare(deep,negative));
		assertEquals(0,order.compare(positive,tf.unaryLiteral(true,tf.normalize(unary("A",x)))));
		assertEquals(-1,order.compare(positive,atom(true,"A",y)));
		// For A(x) against B(y), the test requires only a result of 1 or -1, with the sign flipped
		// when the arguments are swapped.
		int sign=order.compare(positive,other);
		assertEquals(-sign,order.compare(other,positive));
		assertEquals(1,Math.abs(sign));
		List<RelationLiteral> atoms=new ArrayList<RelationLiteral>(Arrays.asList(positive,other,deep,negative));
		LiteralComparator.sort(atoms);
		for (int index=1;index<atoms.size();index++)
			assertEquals(1,order.compare(atoms.get(index-1),atoms.get(index)));
		assertSame(deep,atoms.get(0));
	}

	@Test
	public void loaderNumbersSizesAndStoresAssertions() {
		KAON2Factory f=KAON2Manager.factory();
		OWLClass a=f.owlClass("urn:A"),b=f.owlClass("urn:B");
		ObjectProperty r=f.objectProperty("urn:r");
		Individual i=f.individual("urn:i"),j=f.individual("urn:j"),k=f.individual("urn:k");
		List<Axiom> axioms=Arrays.asList(f.subClassOf(b,a),f.subClassOf(f.objectSome(r,a),a),f.sameIndividual(i,j,k),f.differentIndividuals(i,j,k),
			f.objectPropertyMember(r,i,j),f.dataPropertyMember(f.dataProperty("urn:d"),i,"v"),f.classMember(f.objectSome(r,b),k));
		// The counter visits all seven axioms, then numbers their entities into tf. With true, a
		// gets a lower number than r, r lower than b, and i lower than k. With false, into a fresh
		// factory, a comes before b.
		EntityUsageCounter counter=new EntityUsageCounter();
		for (Axiom axiom : axioms)
			axiom.accept(counter);
		counter.emitEntities(true,tf);
		assertTrue(tf.getInt(EntityKind.PREDICATE,0,a,1)<tf.getInt(EntityKind.PREDICATE,0,r,2));
		assertTrue(tf.getInt(EntityKind.PREDICATE,0,r,2)<tf.getInt(EntityKind.PREDICATE,0,b,1));
		assertTrue(tf.getInt(EntityKind.INDIVIDUAL,1,i,0)<tf.getInt(EntityKind.INDIVIDUAL,1,k,0));
		TermFactory byName=new TermFactory(2);
		counter.emitEntities(false,byName);
		assertTrue(byName.getInt(EntityKind.PREDICATE,0,a,1)<byName.getInt(EntityKind.PREDICATE,0,b,1));
		// sizes
		DescriptionNamer namer=new DescriptionNamer();
		Description some=f.objectSome(r,a),all=f.objectAll(r,f.objectOr(a,b));
		assertEquals(1,namer.getSize(a));
		assertEquals(2,namer.getSize(f.objectOr(a,some,all)));
		assertEquals(1,namer.getSize(f.objectAnd(a,some)));
		assertEquals(0,namer.getSize(f.objectAll(r,a)));
		assertEquals(1,namer.getSize(all));
		assertEquals(1,namer.getSize(f.objectNot(f.objectOr(a,b))));
		assertEquals(4,namer.getSize(f.objectCardinality(1,2,r,a)));
		assertEquals(7,namer.getSize(f.objectCardinality(1,2,r,some)));
		assertEquals(1,namer.getSize(f.objectCardinality(1,Integer.MAX_VALUE,r,a)));
		// the assertions reach the store, each between the listener's calls
		final int[] calls=new int[2];
		AxiomLoader loader=new AxiomLoader(tf,new AxiomListener() {
			public void axiomStarted(Axiom axiom) {
				calls[0]++;
			}
			public void axiomFinished(Axiom axiom) {
				calls[1]++;
			}
		});
		for (Axiom axiom : axioms)
			loader.load(axiom);
		List<QueryPattern> store=loader.assertionStore.getClauses();
		// The expected 8 clauses are the sum 2+3+1+1+1. The checks below place i=j at index 0,
		// goal clauses at 2 and 4, and the three single facts at 5, 6 and 7.
		assertEquals(2+3+1+1+1,store.size());
		assertEquals(Arrays.asList(4,4),Arrays.asList(calls[0],calls[1]));
		assertSame(tf.literal(true,constant(i),constant(j)),store.get(0).getAtom(0));
		assertTrue(store.get(2) instanceof GoalClause && store.get(4) instanceof GoalClause && store.get(5) instanceof FactClause);
		assertSame(atom(true,r,constant(i),constant(j)),store.get(5).getAtom(0));
		assertSame(atom(true,f.dataProperty("urn:d"),constant(i),constant("v")),store.get(6).getAtom(0));
		// the class member of a complex description is a fact of its name, the name defined by a clause
		assertSame(tf.unaryLiteral(true,tf.getTermWith(EntityKind.PREDICATE,0,f.objectSome(r,b),constant(k))),store.get(7).getAtom(0));
		// getClauses holds 4 clauses, separate from the 8 in the assertion store.
		assertEquals(2+2,loader.getClauses().size());
	}
}
