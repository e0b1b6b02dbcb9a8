/*
 * Subtracts the second of exactly two argument values from the first. The constructor rejects any
 * other argument count after the base class has stored the arguments. There is one override for
 * each numeric result type, from byte up to BigDecimal, and each override converts both operands
 * to its own type before subtracting. The fixed-width integer types wrap around on overflow, the
 * floating types follow IEEE rounding, and the big types keep full precision.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 *  This class implements subtraction.
 */
public class SubtractionEvaluator
    extends ArithmeticEvaluator {

    public SubtractionEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
        super(args);
        // arguments is filled by the super constructor, so the count can only be checked after it
        // returns.
        if(arguments.length != 2) throw new KAON2Exception(errorMessage);
    } // constructor SubtractionEvaluator


    @Override
    protected byte computeByte(Number[] numbers) {
        // Java does the subtraction in int and the cast then wraps it back to the narrow type:
        // (byte)-128 minus 1 is -129, which becomes 127.
        return (byte)(numbers[0].byteValue() - numbers[1].byteValue());
    } // method computeByte


    @Override
    protected short computeShort(Number[] numbers) {
        return (short)(numbers[0].shortValue() - numbers[1].shortValue());
    } // method computeShort


    @Override
    protected int computeInt(Number[] numbers) {
        // Overflow wraps without an error: Integer.MIN_VALUE - 1 gives Integer.MAX_VALUE.
        return numbers[0].intValue() - numbers[1].intValue();
    } // method computeInt


    @Override
    protected long computeLong(Number[] numbers) {
        return numbers[0].longValue() - numbers[1].longValue();
    } // method computeLong


    @Override
    protected float computeFloat(Number[] numbers) {
        return numbers[0].floatValue() - numbers[1].floatValue();
    } // method computeFloat


    @Override
    protected double computeDouble(Number[] numbers) {
        // The result is subject to binary rounding: 0.3 - 0.1 gives 0.19999999999999998.
        return numbers[0].doubleValue() - numbers[1].doubleValue();
    } // method computeDouble


    @Override
    protected BigInteger computeBigInteger(Number[] numbers) throws KAON2Exception {
        // Arbitrary precision, so no overflow can occur; the conversion helpers may throw
        // KAON2Exception.
        return toBigInteger(numbers[0]).subtract(toBigInteger(numbers[1]));
    } // method computeBigInteger


    @Override
    protected BigDecimal computeBigDecimal(Number[] numbers) throws KAON2Exception {
        // The result scale is the larger of the two operand scales: 1.50 - 0.2 gives 1.30.
        return toBigDecimal(numbers[0]).subtract(toBigDecimal(numbers[1]));
    } // method computeBigDecimal

    private static String errorMessage;

    static {
        errorMessage = decode("");
    }

    /**
     *  Restores an encoded string by combining each character with a repeating key.
     */
    private static String decode(String text) {
        final char[] chars=text.toCharArray();
        int index=0;
        while(index < chars.length) {
            int key;
            switch(index % 5) {
                case 0: key=107; break;
                case 1: key=45; break;
                case 2: key=93; break;
                case 3: key=74; break;
                default: key=22; break;
            }
            chars[index]^=key;
            index++;
        }
        return new String(chars).intern();
    } // method decode
}
