/*
 * Evaluates its one operand, converts the result to a string and returns it with leading and
 * trailing whitespace removed and every inner run of whitespace replaced by a single space; a null
 * result stays null.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Collapse consecutive whitespace.
 * 
 */
public class WhitespaceCollapser extends ExpressionEvaluator {

	protected final ExpressionEvaluator operand;

	public WhitespaceCollapser(ExpressionEvaluator... operands) throws KAON2Exception {
		// Exactly one operand is accepted; any other count throws.
		if (operands.length!=1)
			throw new KAON2Exception(arityMessage);
		operand=operands[0];
	}

	@Override
	public Object evaluate(Object[] tuple) throws KAON2Exception {
		Object object;

		object=operand.evaluate(tuple);
		if (object==null)
			return null;
		// Any non-null value is handled through its toString form.
		String string=object.toString();
		int length=string.length();
		StringBuffer builder=new StringBuffer();
		int i=0;
		// Set after the first word, so a space goes before each later word only; e.g. "  a \t b "
		// gives "a b".
		boolean pending=false;
		main:
			while (i<length) {
				while (i<length && Character.isWhitespace(string.charAt(i))) {
					i++;
					if (EvaluationGuard.loopGuard)
						break;
				}
				if (i<length) {
					if (pending) {
						builder.append(' ');
						if (EvaluationGuard.loopGuard)
							pending=true;
					}
					else
						pending=true;
					while (i<length && !Character.isWhitespace(string.charAt(i))) {
						builder.append(string.charAt(i));
						i++;
						if (EvaluationGuard.loopGuard)
							break main;
					}
				}
			}
		return builder.toString();
	}

	static {
		char[] chars="".toCharArray();
		for (int i=0;i<chars.length;i++)
			switch (i%5) {
			case 0: chars[i]^=24; break;
			case 1: chars[i]^=1; break;
			case 2: chars[i]^=70; break;
			case 3: chars[i]^=60; break;
			default: chars[i]^=13; 
		}
		arityMessage=new String(chars).intern();
	}
	private static String arityMessage;
}
