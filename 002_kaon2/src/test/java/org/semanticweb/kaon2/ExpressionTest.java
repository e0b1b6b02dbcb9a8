package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class ExpressionTest {
	private static final String XSD="http://www.w3.org/2001/XMLSchema#";

	/** Job 3: a text becomes an evaluator tree (quoted and typed values, + - * / %, parentheses), cached by text. */
	@Test
	public void parsesAndEvaluatesAnExpression() throws Exception {
		String text="(\"7\"^"+XSD+"int^ - \"2\"^"+XSD+"int^) * \"1.5\"^"+XSD+"double^ % \"4\"^"+XSD+"int^";
		ExpressionParser parser=new ExpressionParser();
		ExpressionEvaluator evaluator=parser.getEvaluator(text);
		assertEquals(3.5,evaluator.evaluate(new Object[0]));
		assertSame(evaluator,parser.getEvaluator(text));
		assertEquals("a b",ExpressionParser.parseString("'a b'").evaluate(null));
		assertEquals(KAON2Manager.factory().individual("bc"),ExpressionParser.parseString("abcd").evaluate(null));
	}
}
