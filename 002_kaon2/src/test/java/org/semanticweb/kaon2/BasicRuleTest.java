/*
 * Checks properties of rules built through the factory: the Horn, range-restriction and DL-safety
 * tests, normalization around thing and nothing, subsumption between rules, tautology detection,
 * and equality with hashing. Each test builds small rules over classes A, B and C, property P,
 * predicate Q, variables x and y, and individual i, and asserts the expected answer case by case.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Rule.SubsumptionResult;
import org.semanticweb.kaon2.api.rules.Rule.SubsumptionType;
import org.semanticweb.kaon2.api.rules.Term;

public class BasicRuleTest {
	private static final KAON2Factory F=KAON2Manager.factory();
	private static final OWLClass A=F.owlClass("urn:A"),B=F.owlClass("urn:B"),C=F.owlClass("urn:C");
	private static final ObjectProperty P=F.objectProperty("urn:p");
	private static final Predicate Q=F.nonOWLPredicate("urn:q",1);
	private static final Term X=F.variable("x"),Y=F.variable("y"),I=F.individual("urn:i");

	/**
	 * pos builds only positive literals, and rule builds rules with a single head. Negative
	 * literals and multi-head rules are written with the factory inline.
	 */
	private static Literal pos(Predicate predicate,Term... terms) {
		return F.literal(true,predicate,terms);
	}

	private static Rule rule(Literal head,Literal... body) {
		return F.rule(head,body);
	}

	@Test
	public void checksHornRangeRestrictedAndDLSafeRules() {
		assertTrue(rule(pos(A,X),pos(B,X)).isHorn());
		// Two head literals make the rule non-Horn.
		assertFalse(F.rule(new Literal[] { pos(A,X),pos(B,X) },new Literal[] { pos(C,X) }).isHorn());
		assertTrue(rule(pos(A,X),pos(B,X),F.literal(false,C,X)).isRangeRestricted());
		// Here the head variable y occurs in no body literal.
		assertFalse(rule(pos(A,Y),pos(B,X)).isRangeRestricted());
		// The negative literal uses y, which no positive body literal binds.
		assertFalse(rule(pos(A,X),pos(B,X),F.literal(false,C,Y)).isRangeRestricted());
		// Here x is bound only by a negative body literal, which is not enough for range
		// restriction.
		assertFalse(rule(pos(A,X),F.literal(false,B,X)).isRangeRestricted());
		// getDLSafeVersion returns the same object when nothing needs rewriting. For P(x,y), the
		// rewrite keeps the head and adds a namedObjects literal for x and one for y to the body.
		// The rewritten rule is its own DL-safe version.
		Rule safe=rule(pos(A,X),pos(Q,X),pos(P,X,I));
		assertSame(safe,safe.getDLSafeVersion());
		Rule unsafe=rule(pos(A,X),pos(P,X,Y));
		Rule rewritten=unsafe.getDLSafeVersion();
		assertEquals(Arrays.asList(unsafe.getHeadLiterals()),Arrays.asList(rewritten.getHeadLiterals()));
		assertEquals(new HashSet<Literal>(Arrays.asList(pos(P,X,Y),pos(F.namedObjects(),X),pos(F.namedObjects(),Y))),new HashSet<Literal>(Arrays.asList(rewritten.getBodyLiterals())));
		assertTrue(rewritten.getDLSafeVersion()==rewritten);
	}

	@Test
	public void normalizesWithThingAndNothing() {
		BasicRule plain=(BasicRule)rule(pos(A,X),pos(B,X));
		assertSame(plain,plain.normalize());
		// A head of thing, or a body containing nothing, makes normalize return null. A rule with
		// neither comes back as the same object.
		assertNull(((BasicRule)rule(pos(F.thing(),X),pos(B,X))).normalize());
		assertNull(((BasicRule)rule(pos(A,X),pos(B,X),pos(F.nothing(),X))).normalize());
	}

	@Test
	public void findsSubsumptionRepeatedlyAndTriesSymmetricPredicatesSwapped() {
		Rule general=rule(pos(A,X),pos(B,X));
		Rule special=rule(pos(A,I),pos(B,I),pos(C,I));
		// The check runs twice so that a repeated call must give the same answer. Each time x maps
		// to i, and onlyVariableValues is false because i is an individual.
		for (int attempt=0;attempt<2;attempt++) {
			SubsumptionResult result=general.subsumes(special);
			assertEquals(SubsumptionType.PROPERLY_SUBSUMES,result.m_subsumptionType);
			assertEquals(I,result.m_substitution.get(X));
			assertFalse(result.m_onlyVariableValues);
		}
		// Renaming x to y gives a non-proper subsumption whose substitution holds only variables.
		SubsumptionResult renamed=general.subsumes(rule(pos(A,Y),pos(B,Y)));
		assertEquals(SubsumptionType.NON_PROPERLY_SUBSUMES,renamed.m_subsumptionType);
		assertTrue(renamed.m_onlyVariableValues);
		// The specific rule does not subsume the general one. A body literal of the opposite sign
		// also blocks subsumption.
		assertEquals(SubsumptionType.NO_SUBSUMPTION,special.subsumes(general).m_subsumptionType);
		assertEquals(SubsumptionType.NO_SUBSUMPTION,general.subsumes(rule(pos(A,X),F.literal(false,B,X))).m_subsumptionType);
		// The target's head is A(y), so mapping x to y forces equal(y,y') to meet equal(x,y). This
		// succeeds only when the arguments of equal are tried swapped, with y mapped to x.
		Rule equality=rule(pos(A,X),pos(F.equal(),X,Y));
		assertEquals(SubsumptionType.NON_PROPERLY_SUBSUMES,equality.subsumes(rule(pos(A,Y),pos(F.equal(),X,Y))).m_subsumptionType);
	}

	@Test
	public void recognizesTautologiesAndComparesRules() {
		// These three rules are tautologies: the head literal repeated in the body, a head of
		// equal(x,x), and a negative equal(y,y) in the body.
		assertTrue(rule(pos(A,X),pos(B,X),pos(A,X)).isTautology());
		assertTrue(rule(pos(F.equal(),X,X),pos(B,X)).isTautology());
		assertTrue(rule(pos(A,X),pos(B,X),F.literal(false,F.equal(),Y,Y)).isTautology());
		// A positive equal(y,y) in the body, together with a negative A(x), is not a tautology.
		assertFalse(rule(pos(A,X),pos(B,X),pos(F.equal(),Y,Y),F.literal(false,A,X)).isTautology());
		// Rules built from arrays and from lists are equal and hash alike. Swapping the two body
		// literals makes the rules unequal, so body order counts.
		Rule rule=rule(pos(A,X),pos(B,X),pos(C,X));
		assertEquals(rule,F.rule(Arrays.asList(pos(A,X)),Arrays.asList(pos(B,X),pos(C,X))));
		assertEquals(rule.hashCode(),F.rule(pos(A,X),Arrays.asList(pos(B,X),pos(C,X))).hashCode());
		assertFalse(rule.equals(rule(pos(A,X),pos(C,X),pos(B,X))));
	}
}
