package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.MathContext;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The quotient of two numbers, of their widest type: whole numbers divide to a whole number (truncated);
 * a division of whole or decimal numbers by zero is an error.
 */
public class DivisionEvaluator extends ArithmeticEvaluator {

	public DivisionEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,2,args);
	}

	@Override
	protected long computeLong(Number[] n) {
		return n[0].longValue()/n[1].longValue();
	}

	@Override
	protected double computeDouble(Number[] n) {
		return n[0].doubleValue()/n[1].doubleValue();
	}

	@Override
	protected BigInteger computeBigInteger(Number[] n) {
		return toBigInteger(n[0]).divide(toBigInteger(n[1]));
	}

	@Override
	protected BigDecimal computeBigDecimal(Number[] n) throws KAON2Exception {
		return toBigDecimal(n[0]).divide(toBigDecimal(n[1]),MathContext.DECIMAL128);
	}
}
