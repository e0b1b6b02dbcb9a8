/*
 * Exercises the expression evaluators used by built-in calls. Leaf evaluators read values from a
 * tuple array, and compound evaluators combine the results of their argument evaluators.
 * ExpressionParser turns text into such a tree and caches it by text, and NamedPredicate rewrites
 * a named call into an evaluate literal. The arithmetic tests pin down which number type a result
 * takes, how division truncates, and which inputs throw KAON2Exception. The remaining tests cover
 * comparisons across types, date fields, and logic that skips branches it does not need.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;
import org.semanticweb.kaon2.extensionapi.datatype.DatatypeManager;

public class ExpressionTest {
	private static final KAON2Factory F=KAON2Manager.factory();
	private static final String XSD=DatatypeManager.XSD;
	/**
	 * A reads tuple slot 1 and B reads slot 2, as the first test shows with its three-element
	 * tuple.
	 */
	private static final ExpressionEvaluator A=new IntegerLiteral(1),B=new IntegerLiteral(2);

	/** An evaluator built over argument evaluators computes from the tuple; a wrong arity is an error. */
	@Test
	public void evaluatesOverATuple() throws Exception {
		Object[] tuple={"pattern","a  b\t c ","b c"};
		// Runs of spaces and tabs become single spaces and the ends are trimmed.
		assertEquals("a b c",new WhitespaceCollapser(A).evaluate(tuple));
		assertEquals(true,new ContainsEvaluator(new WhitespaceCollapser(A),B).evaluate(tuple));
		// A null argument gives false rather than an error.
		assertEquals(false,new ContainsEvaluator(A,new ConstantEvaluator(null)).evaluate(tuple));
		// Every one of these classes is given four arguments, which is rejected. Reflection wraps
		// the KAON2Exception, so the test unwraps the cause.
		for (Class<?> c : Arrays.asList(SubtractionEvaluator.class,SinEvaluator2.class,CosEvaluator.class,SubstringEvaluator.class))
			try {
				c.getConstructor(ExpressionEvaluator[].class).newInstance((Object)new ExpressionEvaluator[] {A,A,A,A});
				fail(c.getName());
			} catch (java.lang.reflect.InvocationTargetException e) {
				assertEquals(KAON2Exception.class,e.getCause().getClass());
			}
	}

	/** A text becomes an evaluator tree (quoted and typed values, + - * / %, parentheses), cached by text. */
	@Test
	public void parsesAndEvaluatesAnExpression() throws Exception {
		// The expression is (7-2)*1.5%4, which is 5*1.5 = 7.5, then 7.5%4 = 3.5, so * and % apply
		// left to right at one level. A double operand makes the result a double.
		String text="(\"7\"^"+XSD+"int^ - \"2\"^"+XSD+"int^) * \"1.5\"^"+XSD+"double^ % \"4\"^"+XSD+"int^";
		ExpressionParser parser=new ExpressionParser();
		ExpressionEvaluator evaluator=parser.getEvaluator(text);
		assertEquals(3.5,evaluator.evaluate(new Object[0]));
		assertSame(evaluator,parser.getEvaluator(text));
		assertEquals("a b",ExpressionParser.parseString("'a b'").evaluate(null));
		assertEquals(F.individual("bc"),ExpressionParser.parseString("abcd").evaluate(null));
		// Each text must fail with one of the two exception types.
		for (String bad : new String[] {"x","'a' 'b'","('a'","\"x\"^"+XSD+"int^"})
			try {
				ExpressionParser.parseString(bad);
				fail(bad);
			} catch (KAON2Exception|IOException expected) {
			}
	}

	/** A named built-in call becomes an evaluate literal: pattern, arguments, then the result term. */
	@Test
	public void buildsTheEvaluateLiteralOfANamedCall() throws Exception {
		Term r=F.variable("r"),x=F.variable("x"),y=F.variable("y");
		List<Term> terms=new ArrayList<Term>(Arrays.asList(r,x,y));
		// The call f has two arguments plus its result, so the predicate has arity 4.
		assertEquals(F.evaluate(4),new NamedPredicate("urn:f","f").toPredicate(terms));
		// The list is rewritten in place: the first term, the result, moves to the end, and a
		// pattern constant that refers to the arguments as $1 and $2 goes first.
		assertEquals(Arrays.asList(F.constant("f($1,$2)"),x,y,r),terms);
		try {
			// An empty term list has no result term and is rejected.
			new NamedPredicate("urn:f","f").toPredicate(new ArrayList<Term>());
			fail();
		} catch (KAON2Exception expected) {
		}
	}

	private static Object eval(ExpressionEvaluator e,Object... values) throws KAON2Exception {
		// Slot 0 stays null, so A reads values[0] and B reads values[1].
		Object[] tuple=new Object[values.length+1];
		System.arraycopy(values,0,tuple,1,values.length);
		return e.evaluate(tuple);
	}

	/** Arithmetic keeps the widest number type; division of whole numbers truncates; wrong values are errors. */
	@Test
	public void arithmeticTypeRules() throws Exception {
		ExpressionEvaluator minus=new SubtractionEvaluator(A,B),divide=new DivisionEvaluator(A,B);
		// A byte result stays a byte: 127-(-3) = 130 wraps to -126.
		assertEquals((byte)-126,eval(minus,(byte)127,(byte)-3));
		assertEquals(2L,eval(minus,5,3L));
		assertEquals(BigInteger.valueOf(2),eval(minus,5L,BigInteger.valueOf(3)));
		// A float beats a BigInteger, and below a BigDecimal beats a double.
		assertEquals(2.5f,eval(minus,BigInteger.valueOf(3),0.5f));
		assertEquals(2.5,eval(minus,3f,0.5));
		assertEquals(new BigDecimal("2.5"),eval(minus,3.0,new BigDecimal("0.5")));
		// Whole numbers divide with truncation, so 7/2 is 3.
		assertEquals(3,eval(divide,7,2));
		assertEquals(Double.POSITIVE_INFINITY,eval(divide,1.0,0));
		// The non-terminating quotient 1/3 is rounded rather than thrown.
		assertEquals(new BigDecimal("0.3333333333333333333333333333333333"),eval(divide,BigDecimal.ONE,3));
		// The remainder keeps the dividend's sign and the short type.
		assertEquals((short)-1,eval(new ModuloFunction(A,B),(short)-7,(short)3));
		// A null operand gives null instead of an error.
		assertNull(eval(minus,1,null));
		// These fail on integer division by zero, on a string operand, and on NaN against a
		// BigDecimal. Only the Double case goes to subtraction.
		for (Object[] bad : new Object[][] {{1,0},{"1",1},{Double.NaN,BigDecimal.ONE}})
			try {
				eval(bad[0] instanceof Double ? minus : divide,bad);
				fail(Arrays.toString(bad));
			} catch (KAON2Exception expected) {
			}
	}

	/** Comparisons and equality across number types, a date's parts, lazy logic and conditionals. */
	@Test
	public void comparisonLogicAndDates() throws Exception {
		assertEquals(true,eval(new EqualEvaluator(A,B),2,2.0));
		assertEquals(false,eval(new NotEqualEvaluator(A,B),BigInteger.TEN,10L));
		assertEquals(true,eval(new ComparisonEvaluator(A,B),"a","b"));
		// The larger value comes back in its own type, here the long 3.
		assertEquals(3L,eval(new MaxEvaluator(A,B),2.5,3L));
		try {
			eval(new GreaterOrEqualEvaluator(A,B),"a",1);
			fail();
		} catch (KAON2Exception expected) {
		}
		Object date=DatatypeManager.parseObject("2024-02-29T10:20:30Z",XSD+"dateTime");
		assertEquals(2,eval(new MonthEvaluator(A),date));
		// 11:20:30+02:00 is 09:20:30Z, an hour before the first instant, and the relation holds
		// across the differing zones.
		assertEquals(true,eval(new RelationEvaluator(A,B),date,DatatypeManager.parseObject("2024-02-29T11:20:30+02:00",XSD+"dateTime")));
		// Evaluating this would throw for integer division by zero, so the next three lines pass
		// only if it is never reached.
		ExpressionEvaluator failing=new DivisionEvaluator(new ConstantEvaluator(1),new ConstantEvaluator(0));
		assertEquals(true,eval(new OrEvaluator(A,failing),true));
		assertEquals(false,eval(new AndEvaluator(A,failing),(Object)null));
		// Only the chosen branch is evaluated.
		assertEquals("yes",eval(new ConditionalEvaluator(new IsNullEvaluator(A),new ConstantEvaluator("yes"),failing),(Object)null));
	}
}
