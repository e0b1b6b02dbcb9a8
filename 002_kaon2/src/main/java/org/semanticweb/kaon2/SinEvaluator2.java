/*
 * Computes the sine of one numeric argument: the constructor rejects any argument count other than
 * one, and calculate applies Math.sin to the first value it is given.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

public class SinEvaluator2 extends NumericEvaluator {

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
            case 0: return 20;
            case 1: return 5;
            case 2: return 119;
            case 3: return 21;
            default: return 86;
        }
    }

    public SinEvaluator2(ExpressionEvaluator... evaluators) throws KAON2Exception {
        super(evaluators);
        if (arguments.length!=1)
            throw new KAON2Exception(message);
    }

    @Override
    protected double calculate(double[] parameters) {
        // Math.sin reads the value as radians, so about 1.5708 gives about 1.0, while NaN or an
        // infinite input gives NaN.
        return Math.sin(parameters[0]);
    }

}
