/*
 * Checks three rule transformations on small rule programs: AdornmentRewriter, which narrows a
 * goal predicate to one binding pattern through seed predicates, RuleRewriter, which turns
 * equality and inequality into ordinary predicates and rules, and RuleUnfolder, which inlines
 * predicates defined by other rules. The shared fixtures are the par/anc program and a par chain
 * a→b→c→d. The answers helper drains a rewritten evaluator into a set of rows. The expected helper
 * builds the reference answers by executing a RulePlan over the unrewritten rules and filtering
 * the goal's stored rows by the query's constants, so each binding pattern can be compared with
 * plain evaluation.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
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
import org.semanticweb.kaon2.api.rules.Variable;

public class RuleRewritersTest {
	private static final KAON2Factory F=KAON2Manager.factory();
	/**
	 * Both predicates are binary; anc is the goal in every AdornmentRewriter test that uses
	 * program().
	 */
	private static final Predicate PAR=F.nonOWLPredicate("urn:par",2),ANC=F.nonOWLPredicate("urn:anc",2);
	private static final Variable X=F.variable("x"),Y=F.variable("y"),Z=F.variable("z");
	/**
	 * These four individuals form the par chain in facts(), so anc holds the six ordered pairs
	 * along a→b→c→d.
	 */
	private static final Term A=F.individual("urn:a"),B=F.individual("urn:b"),C=F.individual("urn:c"),D=F.individual("urn:d");

	/**
	 * Every literal built through this helper passes true as the first flag of F.literal.
	 */
	private static Literal lit(Predicate predicate,Term... terms) {
		return F.literal(true,predicate,terms);
	}

	private static Rule rule(Literal head,Literal... body) {
		return F.rule(head,body);
	}

	// anc is the transitive closure of par; the last rule is subsumed by the first
	private static List<Rule> program() {
		// In order: the base rule, the recursive rule, and the redundant rule; later tests reach
		// the first two by index with get(0) and get(1).
		return Arrays.asList(rule(lit(ANC,X,Y),lit(PAR,X,Y)),rule(lit(ANC,X,Y),lit(PAR,X,Z),lit(ANC,Z,Y)),rule(lit(ANC,X,Y),lit(PAR,X,Y),lit(PAR,X,Z)));
	}

	/**
	 * Each call returns a new base, so a test can add facts to its copy without changing the
	 * others.
	 */
	private static KnowledgeBase facts() {
		KnowledgeBase base=new KnowledgeBase();
		base.addFact(PAR,A,B);
		base.addFact(PAR,B,C);
		base.addFact(PAR,C,D);
		return base;
	}

	private static Set<List<Object>> answers(DataContext evaluator,Literal query,Variable... variables) throws KAON2Exception {
		// The iterator gets a single-literal body and returns one column per listed variable, in
		// the order given.
		RuleIterator iterator=evaluator.createIterator(null,CancelFlag.DEFAULT,new AttributeMap(),new Literal[] { query },variables,0);
		Set<List<Object>> result=new HashSet<List<Object>>();
		iterator.open();
		// The row array is fetched once before the loop, so every pass reads that same array; the
		// clone keeps each stored answer apart from the values written into it on the next step.
		for (Object[] row=iterator.getRow();!iterator.isExhausted();iterator.next())
			result.add(Arrays.asList(row.clone()));
		iterator.close();
		return result;
	}

	// the goal's tuples of the original program that agree with the constants of the query
	private static Set<List<Object>> expected(KnowledgeBase base,List<Rule> rules,Literal query) throws KAON2Exception {
		// The plan runs over the rules exactly as given, which makes its result the reference for
		// what the rewritten program must return.
		RulePlan plan=new RulePlan(null,new CancelFlag(),base,new Settings(),query.getPredicate(),rules);
		plan.execute();
		Set<List<Object>> result=new HashSet<List<Object>>();
		// The label lets a constant mismatch skip the whole tuple; for anc(b,Y) the tuple (a,b) is
		// dropped and (b,c) and (b,d) are kept.
		rows:
		for (Object[] tuple : plan.getProgram().lookup(query.getPredicate()).getRows()) {
			for (int i=0;i<tuple.length;i++)
				if (query.getArgumentConstant(i)!=null && !query.getArgumentConstant(i).equals(tuple[i]))
					continue rows;
			List<Object> answer=new ArrayList<Object>();
			// Only the variable positions are projected, in argument order, so anc(b,Y) yields [c]
			// and [d]; this order must match the variable array that callers pass to answers.
			for (int i=0;i<tuple.length;i++)
				if (query.getArgumentVariable(i)!=null)
					answer.add(tuple[i]);
			result.add(answer);
		}
		return result;
	}

	@Test
	public void rewritesForBindingPatternAndAnswers() throws Exception {
		// The pattern {true,false} marks the first argument bound and the second free, which the
		// rewriter names with the suffix bf.
		AdornmentRewriter rewriter=new AdornmentRewriter(facts(),new RuleBodyOrderer(),program(),ANC,new boolean[] { true,false });
		// The seed predicate has arity 1 because it carries one value per bound argument.
		Predicate magic=F.nonOWLPredicate(ANC+"bf",1);
		// The seed rule passes the binding down the chain: if X is sought and par(X,Z) holds, Z is
		// sought next. Each anc rule is guarded by the seed of its own first argument.
		assertEquals(new HashSet<Rule>(Arrays.asList(rule(lit(magic,Z),lit(magic,X),lit(PAR,X,Z)),rule(lit(ANC,X,Y),lit(magic,X),lit(PAR,X,Y)),
			rule(lit(ANC,X,Y),lit(magic,X),lit(PAR,X,Z),lit(ANC,Z,Y)))),new HashSet<Rule>(rewriter.getRules()));
		// The set comparison alone would hide duplicates; the size of three also shows that the
		// subsumed third rule of program() is not carried over.
		assertEquals(3,rewriter.getRules().size());
		RuleEvaluator evaluator=rewriter.createEvaluator(null,new CancelFlag(),new Settings());
		// Starting from b, par leads to c and then to d; a is never reached because par only
		// points forward.
		assertEquals(new HashSet<List<Object>>(Arrays.asList(Arrays.asList(C),Arrays.asList(D))),answers(evaluator,lit(ANC,B,Y),Y));
	}

	@Test
	public void answersEachBindingPattern() throws Exception {
		// These queries cover the patterns bf, fb, bb with an answer, bb without one (d never
		// reaches a), and ff.
		Literal[] queries={ lit(ANC,B,Y),lit(ANC,X,D),lit(ANC,B,D),lit(ANC,D,A),lit(ANC,X,Y) };
		for (Literal query : queries) {
			// The pattern marks each constant position as bound, so anc(X,d) gives {false,true}.
			boolean[] pattern={ query.getArgumentConstant(0)!=null,query.getArgumentConstant(1)!=null };
			AdornmentRewriter rewriter=new AdornmentRewriter(facts(),new RuleBodyOrderer(),program(),ANC,pattern);
			// The variables are collected in argument order, which is the same projection order
			// that expected uses.
			List<Variable> variables=new ArrayList<Variable>();
			for (Term term : query.getArguments())
				if (term instanceof Variable)
					variables.add((Variable)term);
			assertEquals(expected(facts(),program(),query),answers(rewriter.createEvaluator(null,new CancelFlag(),new Settings()),query,variables.toArray(new Variable[0])));
		}
		// a rule without head is kept and has its literals expanded with no argument bound
		List<Rule> constrained=new ArrayList<Rule>(program());
		// A rule with no head and body anc(X,X) is added as the fourth rule.
		constrained.add(F.rule(new Literal[0],new Literal[] { lit(ANC,X,X) }));
		// The output must contain the headless rule unchanged and the base rule with no seed
		// literal, which is what the all-free expansion of anc gives here.
		assertTrue(new AdornmentRewriter(facts(),new RuleBodyOrderer(),constrained,ANC,new boolean[] { true,false }).getRules().containsAll(Arrays.asList(constrained.get(3),program().get(0))));
		// the other head literals are adorned with what the body binds
		Predicate r=F.nonOWLPredicate("urn:r",2),s=F.nonOWLPredicate("urn:s",1),rbf=F.nonOWLPredicate(r+"bf",1),sb=F.nonOWLPredicate(s+"b",1);
		Rule disjunctive=F.rule(new Literal[] { lit(r,X,Y),lit(s,Y) },new Literal[] { lit(PAR,X,Y) });
		// Once the seed binds X, par(X,Y) binds Y, so s is called with a bound argument and
		// receives its own seed rule, sb(Y) ← rbf(X), par(X,Y).
		assertEquals(new HashSet<Rule>(Arrays.asList(F.rule(new Literal[] { lit(r,X,Y),lit(s,Y) },new Literal[] { lit(rbf,X),lit(sb,Y),lit(PAR,X,Y) }),rule(lit(sb,Y),lit(rbf,X),lit(PAR,X,Y)))),
			new HashSet<Rule>(new AdornmentRewriter(facts(),new RuleBodyOrderer(),Arrays.asList(disjunctive),r,new boolean[] { true,false }).getRules()));
		// equality with one bound argument: a unary seed
		Predicate same=F.nonOWLPredicate("urn:same",2);
		KnowledgeBase base=new KnowledgeBase();
		base.addFact(same,A,B);
		base.addFact(same,B,C);
		// Equality is built from same facts, a symmetry rule and a transitivity rule, so answers
		// arise only through recursion.
		List<Rule> rules=Arrays.asList(rule(lit(F.equal(),X,Y),lit(same,X,Y)),rule(lit(F.equal(),X,Y),lit(F.equal(),Y,X)),rule(lit(F.equal(),X,Z),lit(F.equal(),X,Y),lit(F.equal(),Y,Z)));
		// Only the second argument is bound here, the mirror of the anc tests.
		AdornmentRewriter rewriter=new AdornmentRewriter(base,new RuleBodyOrderer(),rules,F.equal(),new boolean[] { false,true });
		// The rewritten predicate keeps one column, one for each bound argument.
		assertEquals(1,rewriter.rewrittenPredicate.getArity());
		assertEquals(expected(base,rules,lit(F.equal(),X,C)),answers(rewriter.createEvaluator(null,new CancelFlag(),new Settings()),lit(F.equal(),X,C),X));
		// a rule evaluator gives a fixpoint model its tuples
		Predicate reach=F.nonOWLPredicate("urn:reach",1);
		// reach(Y) holds for whatever a reaches through anc; only the first two anc rules are
		// included.
		rules=Arrays.asList(rule(lit(reach,Y),lit(ANC,A,Y)),program().get(0),program().get(1));
		rewriter=new AdornmentRewriter(facts(),new RuleBodyOrderer(),rules,reach,new boolean[] { false });
		FixpointModel model=new FixpointModel(rules,new DataContext[] { rewriter.createEvaluator(null,new CancelFlag(),new Settings()) },new Object[0]);
		// Along par, a reaches b, c and d, and these three values are exactly what the model's
		// F.hu() relation must hold in its first column.
		assertEquals(new HashSet<Object>(Arrays.asList(B,C,D)),new HashSet<Object>(Arrays.asList(model.getRelation(F.hu()).getTuples(new AttributeMap()).stream().map(t -> t[0]).toArray())));
	}

	@Test
	public void rewritesEquality() throws Exception {
		Predicate p=F.nonOWLPredicate("urn:p",1),q=F.nonOWLPredicate("urn:q",2),t=F.nonOWLPredicate("urn:t",2);
		// In order: an inequality in the body, a constant in the body, a head variable Y that is
		// not in the body, and the tautology p(X) ← p(X).
		List<Rule> rules=Arrays.asList(rule(lit(p,X),lit(q,X,Y),lit(F.notEqual(),X,Y)),rule(lit(p,X),lit(q,X,A)),rule(lit(t,X,Y),lit(p,X)),rule(lit(p,X),lit(p,X)));
		RuleRewriter rewriter=new RuleRewriter(facts(),rules);
		// the empty hidden names make the auxiliary and constant predicates one, and the variables of the added rules one
		Predicate constant=F.nonOWLPredicate("0",1);
		Literal same=lit(F.equal(),F.variable(""),F.variable(""));
		// In expected order: the inequality moves into the head as an equality, two rules over the
		// constant predicate follow, the constant a becomes the variable 01 guarded by the
		// constant predicate, Y in the t rule is bound through F.hu(), and two equality rules
		// close the list. The tautology p(X) ← p(X) has no counterpart.
		assertEquals(Arrays.asList(F.rule(new Literal[] { lit(p,X),lit(F.equal(),X,Y) },new Literal[] { lit(q,X,Y) }),
			rule(lit(constant,F.variable("")),lit(constant,F.variable(""))),rule(lit(constant,F.variable("")),lit(constant,F.variable("")),same),
			rule(lit(p,X),lit(constant,F.variable("01")),lit(q,X,F.variable("01"))),rule(lit(t,X,Y),lit(p,X),lit(F.hu(),Y)),rule(same,same),rule(same,same,same)),
			rewriter.getOutputRules());
		// The auxiliary store holds the replaced constant a as the single column of the constant
		// predicate's first row.
		assertEquals(Arrays.asList(A),Arrays.asList(rewriter.getAuxiliaryStore().lookup(constant).getRows().get(0)));
		// A predicate without equality handling maps to itself.
		assertEquals(q,rewriter.rewritePredicate(q));
	}

	@Test
	public void rewritesEqualityCases() throws Exception {
		Predicate p=F.nonOWLPredicate("urn:p",1),q=F.nonOWLPredicate("urn:q",2);
		// an inequality in the head becomes an equality in the body, which is substituted; an equality of one term is a tautology
		List<Rule> output=new RuleRewriter(new KnowledgeBase(),Arrays.asList(rule(lit(F.notEqual(),X,Y),lit(q,X,Y)),rule(lit(F.equal(),X,X),lit(p,X)))).getOutputRules();
		// The head inequality X ≠ Y becomes the body equality X = Y, and substitution leaves a
		// headless rule over q(Y,Y).
		assertEquals(F.rule(new Literal[0],new Literal[] { lit(q,Y,Y) }),output.get(0));
		assertFalse(output.contains(rule(lit(F.equal(),X,X),lit(p,X))));
		// constants stay without equality; equality facts of the knowledge base replace them, and the predicates it holds get copy and congruence rules
		List<Rule> rules=Arrays.asList(rule(lit(p,X),lit(q,X,A)),rule(lit(p,X),lit(PAR,X,Y)));
		RuleRewriter plain=new RuleRewriter(facts(),rules);
		// With no equality anywhere, the first two output rules are the input rules unchanged.
		assertEquals(rules,plain.getOutputRules().subList(0,2));
		// With nothing to store, no auxiliary store is created at all.
		assertEquals(null,plain.getAuxiliaryStore());
		KnowledgeBase base=facts();
		// One equality fact in the base is enough to make the rewriter replace constants and add
		// rules for the stored predicates.
		base.addFact(F.equal(),A,B);
		RuleRewriter rewriter=new RuleRewriter(base,rules);
		assertEquals(A,rewriter.getAuxiliaryStore().lookup(F.nonOWLPredicate("0",1)).getRows().get(0)[0]);
		// The copy literal over par uses the variables named 0 and 1.
		Literal copy=lit(PAR,F.variable("0"),F.variable("1"));
		assertTrue(rewriter.getOutputRules().containsAll(Arrays.asList(rule(copy,copy),rule(copy,copy,lit(F.equal(),F.variable("0"),F.variable("0"))))));
		// a predicate held in a registered table is auxiliary: no copy rule
		TupleTable table=new TupleTable();
		// The table now holds par, so the base no longer counts par as one of its own stored
		// predicates.
		table.createStep(PAR,false).add(new Object[] { A,B });
		base.addTable("",table);
		assertFalse(new RuleRewriter(base,rules).getOutputRules().contains(rule(copy,copy)));
		// a data property is rewritten to a data property
		Predicate value=F.dataProperty("urn:value");
		// A data property stays a data property rather than becoming a plain predicate.
		assertEquals(value,new RuleRewriter(new KnowledgeBase(),Arrays.asList(rule(lit(value,X,Y),lit(q,X,Y)))).rewritePredicate(value));
	}

	@Test
	public void excludesPredicatesBeforeOrAfterTheirRules() throws Exception {
		Predicate a=F.nonOWLPredicate("urn:a",1),q=F.nonOWLPredicate("urn:q",1),mid=F.owlClass("urn:Mid"),top=F.owlClass("urn:Top");
		// The chain is q ← Top ← Mid ← a; with Top excluded, only Mid may be inlined.
		List<Rule> rules=Arrays.asList(rule(lit(q,X),lit(top,X)),rule(lit(top,X),lit(mid,X)),rule(lit(mid,X),lit(a,X)));
		// Mid is inlined into Top ← a, while q ← Top stays as it is because Top is excluded.
		Set<Rule> expected=new HashSet<Rule>(Arrays.asList(rules.get(0),rule(lit(top,X),lit(a,X))));
		// All four combinations run: exclusion before and after adding the rules, and both values
		// of the resolve flag.
		for (boolean first : new boolean[] { true,false })
			for (boolean doubly : new boolean[] { true,false }) {
				RuleUnfolder unfolder=new RuleUnfolder();
				if (first)
					unfolder.addExcludedPredicates(Arrays.asList(top));
				for (Rule rule : rules)
					unfolder.addRule(rule);
				// The exclusion is added after the rules every time, so when first is true it is
				// added twice and the duplicate must not change the result.
				unfolder.addExcludedPredicates(Arrays.asList(top));
				assertEquals(expected,unfolder.resolve(doubly));
			}
	}

	@Test
	public void unfoldsIntermediatePredicates() throws Exception {
		Predicate a=F.nonOWLPredicate("urn:a",1),b=F.nonOWLPredicate("urn:b",1),q=F.nonOWLPredicate("urn:q",1),r=F.nonOWLPredicate("urn:r",2);
		Predicate mid=F.owlClass("urn:Mid"),rec=F.owlClass("urn:Rec");
		RuleUnfolder unfolder=new RuleUnfolder();
		// Rec depends on itself, so it is not inlined and all three of its rules must survive.
		List<Rule> recursive=Arrays.asList(rule(lit(rec,X),lit(a,X)),rule(lit(rec,X),lit(rec,Y),lit(r,Y,X)),rule(lit(q,X),lit(rec,X)));
		for (Rule rule : recursive)
			unfolder.addRule(rule);
		// Mid is defined only by the facts a and b, so q ← Mid unfolds into one rule for each.
		for (Rule rule : Arrays.asList(rule(lit(q,X),lit(mid,X)),rule(lit(mid,X),lit(a,X)),rule(lit(mid,X),lit(b,X))))
			unfolder.addRule(rule);
		Set<Rule> expected=new HashSet<Rule>(recursive);
		expected.add(rule(lit(q,X),lit(a,X)));
		expected.add(rule(lit(q,X),lit(b,X)));
		// The Mid rules are absent from the expected set once they have been inlined.
		assertEquals(expected,unfolder.resolve(false));
	}

	@Test
	public void keepsRulesOfUndefinedAndUnusedPredicatesAndRenamesApart() throws Exception {
		Predicate q=F.nonOWLPredicate("urn:q",1),r=F.nonOWLPredicate("urn:r",2),s=F.nonOWLPredicate("urn:s",2),mid=F.owlClass("urn:Mid"),top=F.owlClass("urn:Top");
		// a rule whose body predicate no rule defines is kept
		for (boolean doubly : new boolean[] { true,false }) {
			RuleUnfolder unfolder=new RuleUnfolder();
			unfolder.addRule(rule(lit(q,X),lit(mid,X)));
			assertEquals(Collections.singleton(rule(lit(q,X),lit(mid,X))),unfolder.resolve(doubly));
		}
		// a fact resolved into a rule whose head predicate no body uses gives the result
		RuleUnfolder unfolder=new RuleUnfolder();
		unfolder.addRule(rule(lit(top,X),lit(mid,X)));
		// The fact Mid(a) binds X to a in Top ← Mid(X); since no body uses Top, the single result
		// is the fact Top(a).
		unfolder.addRule(rule(lit(mid,A)));
		assertEquals(Collections.singleton(rule(lit(top,A))),unfolder.resolve(false));
		// the body variables of a defining rule with a ground head are renamed apart
		unfolder=new RuleUnfolder();
		// The body variable Y here would collide with the Y of the defining rule below.
		unfolder.addRule(rule(lit(q,X),lit(mid,X),lit(s,X,Y)));
		unfolder.addRule(rule(lit(mid,A),lit(r,A,Y)));
		// The defining rule's own Y becomes y0, while X is replaced by a from the ground head.
		assertEquals(Collections.singleton(rule(lit(q,A),lit(r,A,F.variable("y0")),lit(s,A,Y))),unfolder.resolve(false));
	}
}
