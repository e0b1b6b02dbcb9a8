/*
 * Multiplies exactly two arguments, with one method for each numeric representation; the inherited
 * ArithmeticEvaluator code decides which of them runs.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The product of two numbers, of their widest type.
 */
public class MultiplicationEvaluator extends ArithmeticEvaluator {

	public MultiplicationEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		// Minimum and maximum argument count are both 2.
		super(2,2,args);
	}

	@Override
	protected long computeLong(Number[] n) {
		// Long multiplication wraps on overflow as Java defines it: 2^62 times 4 gives 0.
		return n[0].longValue()*n[1].longValue();
	}

	@Override
	protected double computeDouble(Number[] n) {
		return n[0].doubleValue()*n[1].doubleValue();
	}

	@Override
	protected BigInteger computeBigInteger(Number[] n) {
		// BigInteger and BigDecimal products are exact, with no overflow or rounding.
		return toBigInteger(n[0]).multiply(toBigInteger(n[1]));
	}

	@Override
	protected BigDecimal computeBigDecimal(Number[] n) throws KAON2Exception {
		return toBigDecimal(n[0]).multiply(toBigDecimal(n[1]));
	}
}
