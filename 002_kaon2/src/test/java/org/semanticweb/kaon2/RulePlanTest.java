/*
 * Tests stratification and RulePlan evaluation of Datalog programs over two edges, a→b and b→c,
 * and three nodes. run compiles a plan for one goal predicate, executes it and reads the goal's
 * rows from the primary table as lists, so results compare as unordered sets. The cases cover
 * recursion to a fixpoint, stratified negation, equality closed over all facts, built-in
 * expressions, listener callbacks with a replaced analysis, and refusal of negation through
 * recursion.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeManager;

public class RulePlanTest {
	private static final KAON2Factory F=KAON2Manager.factory();
	private static final Predicate EDGE=F.nonOWLPredicate("urn:edge",2),PATH=F.nonOWLPredicate("urn:path",2),NODE=F.nonOWLPredicate("urn:node",1),
		APART=F.nonOWLPredicate("urn:apart",2),P=F.nonOWLPredicate("urn:p",1),Q=F.nonOWLPredicate("urn:q",1),SAME=F.nonOWLPredicate("urn:same",2);
	private static final Term X=F.variable("x"),Y=F.variable("y"),Z=F.variable("z"),A=F.individual("urn:a"),B=F.individual("urn:b"),C=F.individual("urn:c");

	private static Literal lit(boolean positive,Predicate predicate,Term... terms) {
		return F.literal(positive,predicate,terms);
	}

	private static Rule rule(Literal head,Literal... body) {
		return F.rule(head,body);
	}

	// path is the transitive closure of edge; apart holds for the nodes no path leads between
	private static List<Rule> program() {
		// Rule order matters to the tests: apart first, the recursive path rule second and the
		// base path rule third.
		return Arrays.asList(rule(lit(true,APART,X,Y),lit(true,NODE,X),lit(true,NODE,Y),lit(false,PATH,X,Y)),
			rule(lit(true,PATH,X,Z),lit(true,PATH,X,Y),lit(true,EDGE,Y,Z)),rule(lit(true,PATH,X,Y),lit(true,EDGE,X,Y)));
	}

	private static KnowledgeBase facts() {
		KnowledgeBase base=new KnowledgeBase();
		base.addFact(EDGE,A,B);
		base.addFact(EDGE,B,C);
		for (Term node : new Term[] { A,B,C })
			base.addFact(NODE,node);
		return base;
	}

	private static Set<List<Object>> run(EvaluationListener listener,KnowledgeBase base,Predicate goal,List<Rule> rules) throws KAON2Exception {
		RulePlan plan=new RulePlan(listener,new CancelFlag(),base,new Settings(),goal,rules);
		plan.execute();
		Set<List<Object>> result=new HashSet<List<Object>>();
		for (Object[] tuple : plan.getPrimaryTable().lookup(goal).getRows())
			result.add(Arrays.asList(tuple));
		return result;
	}

	/**
	 * Pairs consecutive values, so (a,b,b,c) gives {[a,b],[b,c]}; an odd count would index past
	 * the end.
	 */
	private static Set<List<Object>> tuples(Object... values) {
		Set<List<Object>> result=new HashSet<List<Object>>();
		for (int i=0;i<values.length;i+=2)
			result.add(Arrays.asList(values[i],values[i+1]));
		return result;
	}

	@Test
	public void stratifiesSavesAndLoads() throws Exception {
		Stratification stratification=new Stratification(program(),APART);
		assertTrue(stratification.isStratifiable());
		assertTrue(stratification.isInCycle(PATH));
		assertFalse(stratification.isInCycle(APART));
		File file=File.createTempFile("strat",".ser");
		file.deleteOnExit();
		stratification.save(file);
		// Components come back after saving and loading. Each one depends only on earlier ones:
		// the base path rule, then the recursive one, then apart.
		List<RuleComponent> components=Stratification.load(file).getComponents();
		assertEquals(3,components.size());
		for (int i=0;i<3;i++) {
			// Component i holds only rule 2-i of the program, and only the middle one, the
			// recursive path rule, is recursive.
			assertEquals(new HashSet<Rule>(program().subList(2-i,3-i)),components.get(i).getRules());
			assertEquals(i==1,components.get(i).isRecursive());
		}
	}

	@Test
	public void executesPlanAndTellsListener() throws Exception {
		final List<String> events=new ArrayList<String>();
		// processAnalysis returns this stratification over the two path rules, and the plan is
		// built from it instead of its own analysis.
		final Stratification replacement=new Stratification(program().subList(1,3),PATH);
		EvaluationListener listener=new EvaluationListener() {
			public Stratification processAnalysis(Stratification analysis) { events.add("analysis"); return replacement; }
			public void planCompiled(RulePlan plan) { events.add("compiled"); }
			public void planStarted(RulePlan plan) { events.add("started"); }
			public void planFinished(RulePlan plan) { events.add("finished"); }
			public void nodeStarted(PlanNode node) { events.add(node instanceof RuleNode ? "rule" : "node"); }
			public void nodeFinished(PlanNode node) { events.add(node instanceof RuleNode ? "/rule" : "/node"); }
			public void nodeStarted(RuleIterator node) { events.add("iterator"); }
			public void nodeFinished(RuleIterator node) { events.add("/iterator"); }
		};
		// Closing edge over a→b→c adds a→c to the two edges.
		assertEquals(tuples(A,B,B,C,A,C),run(listener,facts(),PATH,program()));
		// each rule run: the path of an edge, then the recursive rule in two rounds
		assertEquals(Arrays.asList("analysis","compiled","started","node","rule","/rule","rule","/rule","rule","/rule","/node","finished"),events);
	}

	@Test
	public void evaluatesRecursionNegationAndConstants() throws Exception {
		// Apart is every pair of the three nodes except the three path pairs: nine minus three
		// gives six, including each node with itself.
		assertEquals(tuples(B,A,C,A,C,B,A,A,B,B,C,C),run(null,facts(),APART,program()));
		// With the constant a, apart(x,x) holds for the nodes a path from a reaches, b and c.
		assertEquals(tuples(B,B,C,C),run(null,facts(),APART,Arrays.asList(rule(lit(true,APART,X,X),lit(true,PATH,A,X)),program().get(1),program().get(2))));
		// a rule whose head is also its body's: a cycle through itself
		List<Rule> cycle=Arrays.asList(rule(lit(true,PATH,X,Y),lit(true,PATH,Y,X)),program().get(2));
		// The cycle rule reverses each edge, giving both edges and their reverses, and nothing
		// more.
		assertEquals(tuples(A,B,B,C,B,A,C,B),run(null,facts(),PATH,cycle));
	}

	@Test
	public void closesEquality() throws Exception {
		Predicate equal=F.equal();
		// The factory's equality predicate is the very instance the equality handling checks for.
		assertSame(EqualityRule.EQUALITY_PREDICATE,equal);
		KnowledgeBase base=facts();
		base.addFact(P,A);
		base.addFact(SAME,A,B);
		base.addFact(equal,B,C);
		// same(a,b) gives a=b, and b=c is told, so a, b and c are equal and p(a) carries over to q
		// for all three.
		List<Rule> rules=Arrays.asList(rule(lit(true,equal,X,Y),lit(true,SAME,X,Y)),rule(lit(true,Q,X),lit(true,P,X)));
		Set<List<Object>> q=new HashSet<List<Object>>();
		for (Term term : new Term[] { A,B,C })
			q.add(Arrays.asList((Object)term));
		assertEquals(q,run(null,base,Q,rules));
		// the fixpoint of a recursive component closes equality in each round
		List<Rule> recursive=Arrays.asList(rule(lit(true,equal,X,Y),lit(true,SAME,X,Y)),rule(lit(true,SAME,Y,X),lit(true,equal,X,Y)));
		// Closing a=b and b=c to reflexivity, symmetry and transitivity gives all nine pairs of a,
		// b and c.
		assertEquals(tuples(A,A,A,B,A,C,B,A,B,B,B,C,C,A,C,B,C,C),run(null,base,equal,recursive));
	}

	@Test
	public void evaluatesBuiltins() throws Exception {
		KnowledgeBase base=new KnowledgeBase();
		base.addFact(P,6);
		base.addFact(P,7);
		// A constant holding the expression 2 times 3, both typed xsd:int.
		Term text=F.constant("\"2\"^"+DatatypeManager.XSD+"int^ * \"3\"^"+DatatypeManager.XSD+"int^");
		// the value binds an unbound last argument, else it must equal it
		assertEquals(tuples(6,6,7,6),run(null,base,SAME,Arrays.asList(rule(lit(true,SAME,X,Y),lit(true,P,X),lit(true,F.evaluate(2),text,Y)))));
		// The test holds only where x equals the value 6.
		assertEquals(tuples(6,6),run(null,base,SAME,Arrays.asList(rule(lit(true,SAME,X,X),lit(true,F.ifTrue(2),text,X),lit(true,P,X)))));
		// Negated, the test keeps only 7.
		assertEquals(tuples(7,7),run(null,base,SAME,Arrays.asList(rule(lit(true,SAME,X,X),lit(true,P,X),lit(false,F.ifTrue(2),text,X)))));
	}

	@Test
	public void refusesNegationThroughRecursion() throws Exception {
		// P depends on not Q and Q depends on P, so the negation lies inside a cycle.
		List<Rule> rules=Arrays.asList(rule(lit(true,P,X),lit(true,NODE,X),lit(false,Q,X)),rule(lit(true,Q,X),lit(true,P,X)));
		assertFalse(new Stratification(rules,P).isStratifiable());
		try {
			// Building the plan for such a program throws before it can execute.
			new RulePlan(null,new CancelFlag(),facts(),new Settings(),P,rules);
			fail();
		}
		catch (KAON2Exception expected) {
		}
	}
}
