/*
 * Tests the indexed predicate store, the fixpoint model built over data contexts, and the rule
 * that keeps pairwise axioms current. Data contexts and listeners are built as
 * java.lang.reflect.Proxy objects with a lambda handler. Helpers build one-column indexes over
 * predicate S, read a cursor into a set of row lists, and build expected sets. Results are
 * compared as sets, so the order of rows and any duplicates do not matter.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;

public class AxiomIndexTest {
	private static final KAON2Factory F=KAON2Manager.factory();
	private static final Individual A=F.individual("urn:a"),B=F.individual("urn:b"),C=F.individual("urn:c");
	private static final NonOWLPredicate S=F.nonOWLPredicate("urn:s",1);

	/**
	 * Each argument becomes a one-element tuple of S. The null and false constructor arguments are
	 * passed as given.
	 */
	private static IndexedPredicate index(Object... objects) {
		IndexedPredicate index=new IndexedPredicate(S,null,false);
		for (Object object : objects)
			index.addTuple(new Object[] { object });
		return index;
	}

	private static Set<Object> read(RuleIterator iterator) throws KAON2Exception {
		Set<Object> result=new HashSet<Object>();
		iterator.open();
		// The row array is fetched once and refilled by the cursor on every step. Arrays.asList
		// wraps the array rather than copying it, so without clone every entry would share that
		// one array.
		for (Object[] row=iterator.getRow();!iterator.isExhausted();iterator.next())
			result.add(Arrays.asList(row.clone()));
		iterator.close();
		return result;
	}

	/**
	 * Each value becomes a one-element list. For example, rows(A,B,A) holds two entries because
	 * the set drops the repeat.
	 */
	private static Set<Object> rows(Object... values) {
		Set<Object> result=new HashSet<Object>();
		for (Object value : values)
			result.add(Arrays.asList(value));
		return result;
	}

	@Test
	public void fixpointModelGivesRelations() throws Exception {
		// an evaluator of s answers with the tuples of an index
		final IndexedPredicate answers=index(A,"v");
		// The handler answers getPredicate with S and every other call with a new node over
		// answers. The model therefore sees S holding A and "v".
		DataContext evaluator=(DataContext)Proxy.newProxyInstance(getClass().getClassLoader(),new Class<?>[] { DataContext.class },
			(proxy,method,arguments) -> method.getName().equals("getPredicate") ? S : answers.createNode(null,null,null,null));
		Rule rule=F.rule(F.literal(true,F.nonOWLPredicate("urn:q",1),F.variable("x")),new Literal[] { F.literal(true,S,F.variable("x")) });
		// B is passed next to the evaluator. The asserts below find B in both F.hu() and
		// F.namedObjects(), while "v" appears only in F.hu().
		FixpointModel model=new FixpointModel(Arrays.asList(rule),new DataContext[] { evaluator },new Object[] { B });
		AttributeMap substitution=new AttributeMap();
		assertEquals(rows(A,"v",B),rows(model.getRelation(F.hu()).getTuples(substitution).stream().map(t -> t[0]).toArray()));
		assertEquals(rows(A,B),rows(model.getRelation(F.namedObjects()).getTuples(substitution).stream().map(t -> t[0]).toArray()));
		assertTrue(model.getRelation(S) instanceof PredicateRelation);
		assertEquals(3,model.getRelations().size());
		// a knowledge base reads its base facts from a data context
		assertEquals(2,new KnowledgeBase(evaluator).lookup(S).getRows().size());
	}

	@Test
	public void indexedPredicateTestsAndQueries() throws Exception {
		// A is added twice, yet the unbound read yields only A and B because read collects into a
		// set.
		IndexedPredicate index=index(A,B,A);
		assertTrue(index.evaluate(new Object[] { A }));
		assertFalse(index.hasMatch(new Object[] { C }));
		assertEquals(rows(A,B),read(index.createNode(null,null,new boolean[] { false },null)));
		// A bound pattern of true makes the node take its argument from getBindings() when it
		// opens. Setting the binding to B gives only B. C is not in the index, so with C the node
		// is past its last row right after open.
		RuleState bound=index.createNode(null,null,new boolean[] { true },null);
		bound.getBindings()[0]=B;
		assertEquals(rows(B),read(bound));
		bound.getBindings()[0]=C;
		bound.open();
		assertTrue(bound.afterLast());
		final List<String> events=new ArrayList<String>();
		EvaluationListener monitor=(EvaluationListener)Proxy.newProxyInstance(getClass().getClassLoader(),new Class<?>[] { EvaluationListener.class },
			(proxy,method,arguments) -> events.add(method.getName()));
		// With a monitor, a full open-to-close read reports exactly one nodeStarted and one
		// nodeFinished.
		assertEquals(rows(A,B),read(index.createNode(monitor,null,null,null)));
		assertEquals(Arrays.asList("nodeStarted","nodeFinished"),events);
		try {
			// Two flags for a one-column index are rejected with KAON2Exception. If the call
			// returns normally, assertTrue(false) fails the test.
			index.createNode(null,null,new boolean[] { true,true },null);
			assertTrue(false);
		}
		catch (KAON2Exception expected) {
		}
	}

	@Test
	public void pairwiseAxiomRuleKeepsAxiomsCurrent() throws Exception {
		Predicate pair=F.nonOWLPredicate("urn:pair",2);
		// The same sequence runs with pairwise on and off. Three individuals give three pairs when
		// pairwise and two otherwise.
		for (boolean pairwise : new boolean[] { true,false }) {
			PairRule single=new PairRule(pair,null,false),pairs=new PairRule(pair,null,false);
			PairwiseAxiomRule rule=new PairwiseAxiomRule(single,axiom -> ((SameIndividual)axiom).getIndividuals(),pairs,pairwise);
			// none is a sameIndividual axiom with no individuals. In both modes it is neither
			// satisfied nor violated.
			SameIndividual same=F.sameIndividual(A,B,C),none=F.sameIndividual();
			assertFalse(rule.matchesAxiom(same));
			assertTrue(rule.satisfiesAxiom(same));
			assertTrue(rule.matchesAxiom(same));
			assertEquals(pairwise ? 3 : 2,read(pairs.createNode(null,null,null,null)).size());
			assertFalse(rule.satisfiesAxiom(none));
			// Violating the axiom removes its tuples again. Afterwards the pairs index reads empty
			// and matchesAxiom is false.
			assertTrue(rule.violatesAxiom(same));
			assertFalse(rule.matchesAxiom(same));
			assertEquals(0,read(pairs.createNode(null,null,null,null)).size());
			assertFalse(rule.violatesAxiom(none));
		}
	}
}
