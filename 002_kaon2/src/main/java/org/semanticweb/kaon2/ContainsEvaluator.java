package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Evaluates to true if the string form of the first argument contains
 * the string form of the second one.
 */
public class ContainsEvaluator extends ExpressionEvaluator {

    protected final ExpressionEvaluator first;
    protected final ExpressionEvaluator second;

    // Obfuscated error message, decoded once when the class is loaded.
    private static String message;

    static {
        char[] chars = "".toCharArray();
        for (int i = 0; i < chars.length; i++)
            chars[i] = (char) (chars[i] ^ maskAt(i));
        message = new String(chars).intern();
    }

    // XOR mask applied to the character at the given position.
    private static int maskAt(int position) {
        switch (position % 5) {
            case 0: return 114;
            case 1: return 11;
            case 2: return 23;
            case 3: return 36;
            default: return 2;
        }
    }

    public ContainsEvaluator(ExpressionEvaluator... evaluators) throws KAON2Exception {
        if (evaluators.length!=2)
            throw new KAON2Exception(message);
        this.first=evaluators[0];
        this.second=evaluators[1];
    }

    @Override
    public Object evaluate(Object[] input) throws KAON2Exception {
        Object firstString = first.evaluate(input);
        Object secondString = second.evaluate(input);
        if (firstString==null || secondString==null)
            return Boolean.FALSE;
        return firstString.toString().contains(secondString.toString());
    }

}
