/*
 * Tests how clauses built over a term factory are turned into rules, and how OWL axioms are
 * reduced to rules. Each translator test builds clauses from literals made by atom, runs them
 * through translate, and compares every resulting rule's shape. A shape lists the head predicates,
 * then ":-", then the body predicates. The terms x, fx, i and j come from the same TermFactory tf
 * that the translator is handed. The last test instead passes whole axiom lists to
 * DisjunctiveReduction and checks the shapes it returns.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Rule;

public class ClauseTranslationTest {
	private static final KAON2Factory F=KAON2Manager.factory();
	private static final OWLClass A=F.owlClass("urn:A"),B=F.owlClass("urn:B"),C=F.owlClass("urn:C"),D=F.owlClass("urn:D"),E=F.owlClass("urn:E"),G=F.owlClass("urn:G");
	private static final ObjectProperty R=F.objectProperty("urn:r");
	private static final Individual I=F.individual("urn:i"),J=F.individual("urn:j");
	private final TermFactory tf=new TermFactory(2);
	/**
	 * Variable 0 is the x shared by every clause in these tests.
	 */
	private final VariableTerm x=tf.getVariable(0);
	private final Concept fx=tf.getTermWith(EntityKind.OTHER,1,"fn",x),i=tf.getTerm(EntityKind.INDIVIDUAL,1,I),j=tf.getTerm(EntityKind.INDIVIDUAL,1,J);

	/**
	 * A single argument picks the unary predicate term. Any other count builds a two-argument term
	 * from the first two arguments.
	 */
	private RelationLiteral atom(boolean positive,Object predicate,Concept... arguments) {
		return tf.unaryLiteral(positive,arguments.length==1 ? tf.getTermWith(EntityKind.PREDICATE,0,predicate,arguments[0]) : tf.getTermWith2(EntityKind.PREDICATE,0,predicate,arguments[0],arguments[1]));
	}
	/**
	 * Each call uses a fresh translator with its own cancel flag over one ClauseSet, in the given
	 * order. keepAll is passed straight through. The second test shows it keeps rules that are
	 * otherwise dropped.
	 */
	private List<Rule> translate(boolean keepAll,QueryPattern... clauses) throws InterruptedException {
		RuleTranslator translator=new RuleTranslator(new CancelFlag(),tf,keepAll);
		translator.translate(new ClauseSet(Arrays.asList(clauses)));
		return translator.getRules();
	}
	/**
	 * Both lists print in List.toString form, so literal order is part of the shape.
	 */
	private static String shape(Rule rule) {
		return predicates(rule.getHeadLiterals())+":-"+predicates(rule.getBodyLiterals());
	}
	private static List<Object> predicates(Literal[] literals) {
		List<Object> result=new ArrayList<Object>();
		for (Literal literal : literals)
			result.add(literal.getPredicate() instanceof NonOWLPredicate ? ((NonOWLPredicate)literal.getPredicate()).getURI()+"/"+literal.getArity() : literal.getPredicate());
		return result;
	}

	@Test
	public void translatorTurnsClausesIntoRules() throws InterruptedException {
		RuleBuilder builder=new RuleBuilder(tf);
		QueryPattern fact=new FactClause(QueryPattern.emptyArray,new RelationLiteral[] {atom(true,R,i,j)},false);
		QueryPattern goal=new GoalClause(QueryPattern.emptyArray,new RelationLiteral[] {atom(false,A,i)},false);
		// The clause R(x,fx) ∨ ¬A(x) carries a function term, which no rule argument can hold
		// directly.
		QueryPattern existential=builder.plain(QueryPattern.emptyList,Arrays.asList(atom(true,R,x,fx),atom(false,A,x)),true);
		List<Rule> rules=translate(false,fact,goal,existential);
		// There is one rule per clause, in input order.
		assertEquals(3,rules.size());
		assertEquals("["+R+"]:-[]",shape(rules.get(0)));
		assertEquals(Arrays.asList(I,J),Arrays.asList(rules.get(0).getHeadLiteral().getArguments()));
		assertEquals("[]:-["+A+"]",shape(rules.get(1)));
		// the function term is a variable bound by a body literal of an (empty-named) function predicate
		Rule rule=rules.get(2);
		assertEquals("["+R+"]:-["+A+", n/2]",shape(rule));
		assertEquals("fn",rule.getHeadLiteral().getArgumentVariable(1).getVariableName());
		// The same object appears in the head and in the function literal's second place, so the
		// body binds the head's fresh variable.
		assertSame(rule.getHeadLiteral().getArgument(1),rule.getBodyLiteral(1).getArgument(1));
		// the empty clause gives the empty rule alone
		rules=translate(false,fact,new SingleAtomClause(QueryPattern.emptyArray,new RelationLiteral[0],false));
		assertEquals("[]:-[]",shape(rules.get(0)));
		// Once the empty clause is present, the fact's rule is not emitted either.
		assertEquals(1,rules.size());
	}

	@Test
	public void translatorKeepsWhatItCanTranslate() throws InterruptedException {
		RuleBuilder builder=new RuleBuilder(tf);
		QueryPattern deep=builder.plain(QueryPattern.emptyList,Arrays.asList(atom(true,B,fx),atom(false,A,x)),true);
		QueryPattern join=builder.joinLeft(QueryPattern.emptyList,Arrays.asList(atom(true,B,x),atom(false,A,x)),true);
		QueryPattern body=builder.joinRight(QueryPattern.emptyList,Arrays.asList(atom(true,C,x),atom(false,A,x)),true);
		QueryPattern negated=builder.negated(QueryPattern.emptyList,Arrays.asList(atom(true,D,x),atom(false,A,x)),true);
		QueryPattern unbound=builder.plain(QueryPattern.emptyList,Arrays.asList(atom(true,E,x)),true);
		QueryPattern equality=new FactClause(QueryPattern.emptyArray,new RelationLiteral[] {tf.literal(true,i,j)},false);
		QueryPattern derivedFromFacts=new SingleAtomClause(new QueryPattern[] {new FactClause(QueryPattern.emptyArray,new RelationLiteral[] {atom(true,A,i)},true)},new RelationLiteral[] {atom(true,B,i)},true);
		List<String> shapes=new ArrayList<String>();
		// Only the clause with an unbound head variable and the equality fact survive without
		// keepAll. The deep, join, body, negated and fact-derived clauses give nothing.
		for (Rule rule : translate(false,deep,join,body,negated,unbound,equality,derivedFromFacts))
			shapes.add(shape(rule));
		// a head variable that the body does not bind gets a domain literal (empty name)
		assertEquals(Arrays.asList("["+E+"]:-[/1]","[/2]:-[]"),shapes);
		shapes.clear();
		for (Rule rule : translate(true,deep,join,body,negated))
			shapes.add(shape(rule));
		// With keepAll, the deep, joinLeft and joinRight clauses give rules in input order, and
		// the negated clause still gives none.
		assertEquals(Arrays.asList("["+B+"]:-["+A+", n/2]","["+B+"]:-["+A+"]","["+C+"]:-["+A+"]"),shapes);
	}

	@Test
	public void reductionGivesTheDerivedRules() throws InterruptedException {
		List<Axiom> axioms=Arrays.asList(F.subClassOf(A,F.objectOr(B,C)),F.subClassOf(B,D),F.subClassOf(C,D),F.subClassOf(A,F.objectSome(R,E)),
			F.subClassOf(F.objectSome(R,E),G),F.objectPropertyMember(R,I,J),F.classMember(A,I));
		List<String> shapes=new ArrayList<String>();
		for (Rule rule : DisjunctiveReduction.reduce(axioms))
			shapes.add(shape(rule));
		// The disjunction A ⊑ B ⊔ C survives as a two-literal head, and the fact axioms become
		// bodiless rules.
		assertTrue(shapes.toString(),shapes.containsAll(Arrays.asList("["+D+"]:-["+A+"]","["+G+"]:-["+A+"]","["+C+", "+B+"]:-["+A+"]","["+G+"]:-["+E+", "+R+"]","["+R+"]:-[]","["+A+"]:-[]")));
		// Besides the six listed, exactly five more rules come out.
		assertEquals(shapes.toString(),11,shapes.size());
		// an unsatisfiable set gives the empty rule
		List<Rule> rules=DisjunctiveReduction.reduce(Arrays.asList(F.subClassOf(F.objectNot(A),A),F.subClassOf(A,F.objectSome(R,B)),F.disjointClasses(A,B),F.classMember(C,I)));
		assertEquals(1,rules.size());
		assertEquals("[]:-[]",shape(rules.get(0)));
	}
}
