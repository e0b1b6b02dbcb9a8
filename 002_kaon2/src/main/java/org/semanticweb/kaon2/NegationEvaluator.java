/*
 * Negates one number, with one method for each numeric representation chosen by the inherited
 * ArithmeticEvaluator code.
 */
package org.semanticweb.kaon2;

import java.math.BigDecimal;
import java.math.BigInteger;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The negated number, of its own type.
 */
public class NegationEvaluator extends ArithmeticEvaluator {

	public NegationEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		// Exactly one argument is accepted.
		super(1,1,args);
	}

	@Override
	protected long computeLong(Number[] n) {
		// Java long negation wraps, so Long.MIN_VALUE negates to itself.
		return -n[0].longValue();
	}

	@Override
	protected double computeDouble(Number[] n) {
		return -n[0].doubleValue();
	}

	@Override
	protected BigInteger computeBigInteger(Number[] n) {
		// The big number forms negate exactly.
		return toBigInteger(n[0]).negate();
	}

	@Override
	protected BigDecimal computeBigDecimal(Number[] n) throws KAON2Exception {
		return toBigDecimal(n[0]).negate();
	}
}
