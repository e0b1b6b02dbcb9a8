/*
 * Inverts the result of the equality test it inherits, so it accepts the same arguments as
 * EqualEvaluator.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Whether two values differ: the negation of {@link EqualEvaluator}.
 */
public class NotEqualEvaluator extends EqualEvaluator {

	public NotEqualEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(args);
	}

	@Override
	protected Object compute(Object[] values) throws KAON2Exception {
		// The inherited result is taken as a Boolean and negated.
		return !(Boolean)super.compute(values);
	}
}
