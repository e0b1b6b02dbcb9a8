/*
 * In compute, each value's exact class is mapped to a rank in TYPES, the highest rank is kept, and
 * the method for that rank is called. Subclasses supply only the long, double, BigInteger and
 * BigDecimal versions; the byte, short, int and float versions delegate and narrow.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Arithmetic over numbers: the result has the widest type of the argument values, in the order byte, short, int,
 * long, BigInteger, float, double, BigDecimal. The narrow integer types compute in long and the float type in
 * double, then narrow the result (the same as computing in the narrow type).
 */
public abstract class ArithmeticEvaluator extends FunctionEvaluator {
	/**
	 * The index in this list is the width rank, and the switch cases 0 to 7 in compute follow this
	 * order.
	 */
	private static final List<Class<?>> TYPES=Arrays.asList(Byte.class,Short.class,Integer.class,Long.class,BigInteger.class,Float.class,Double.class,BigDecimal.class);

	protected ArithmeticEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		// Without explicit bounds, any number of arguments is accepted.
		this(0,Integer.MAX_VALUE,args);
	}

	protected ArithmeticEvaluator(int min,int max,ExpressionEvaluator... args) throws KAON2Exception {
		super(min,max,args);
	}

	@Override
	protected Object compute(Object[] values) throws KAON2Exception {
		Number[] numbers=new Number[values.length];
		// The rank starts at 0, so a call with no values goes to computeByte.
		int widest=0;
		for (int i=0;i<values.length;i++) {
			// indexOf compares exact classes, so any other Number type, such as AtomicInteger, is
			// rejected with the exception below.
			int type=TYPES.indexOf(values[i].getClass());
			if (type<0)
				throw new KAON2Exception("Not a number: "+values[i]);
			numbers[i]=(Number)values[i];
			widest=Math.max(widest,type);
		}
		// An Integer with a Double gives rank 6 and both are computed as double. A BigInteger with
		// a Float gives rank 5, so computeFloat runs and the BigInteger is read through
		// doubleValue.
		switch (widest) {
			case 0: return computeByte(numbers);
			case 1: return computeShort(numbers);
			case 2: return computeInt(numbers);
			case 3: return computeLong(numbers);
			case 4: return computeBigInteger(numbers);
			case 5: return computeFloat(numbers);
			case 6: return computeDouble(numbers);
			default: return computeBigDecimal(numbers);
		}
	}

	protected byte computeByte(Number[] numbers) {
		return (byte)computeLong(numbers);
	}

	protected short computeShort(Number[] numbers) {
		return (short)computeLong(numbers);
	}

	protected int computeInt(Number[] numbers) {
		return (int)computeLong(numbers);
	}

	protected float computeFloat(Number[] numbers) {
		return (float)computeDouble(numbers);
	}

	protected abstract long computeLong(Number[] numbers);

	protected abstract double computeDouble(Number[] numbers);

	protected abstract BigInteger computeBigInteger(Number[] numbers) throws KAON2Exception;

	protected abstract BigDecimal computeBigDecimal(Number[] numbers) throws KAON2Exception;

	public static BigInteger toBigInteger(Number number) {
		// Other values go through longValue; compute only reaches computeBigInteger when every
		// argument is an integer type, so nothing is truncated there.
		return number instanceof BigInteger ? (BigInteger)number : BigInteger.valueOf(number.longValue());
	}

	public static BigDecimal toBigDecimal(Number number) throws KAON2Exception {
		try {
			// Converts through the decimal string, so Double 0.1 becomes exactly 0.1 rather than
			// its binary expansion; NaN and infinity fail to parse and become a KAON2Exception.
			return number instanceof BigDecimal ? (BigDecimal)number : new BigDecimal(number.toString());
		} catch (NumberFormatException e) {
			throw new KAON2Exception("Not a decimal number: "+number,e);
		}
	}
}
