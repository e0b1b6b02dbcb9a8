package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Whether two values are equal: numbers of any types by value, other values by equals.
 */
public class EqualEvaluator extends FunctionEvaluator {

	public EqualEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,2,args);
	}

	@Override
	protected Object compute(Object[] values) throws KAON2Exception {
		if (values[0] instanceof Number && values[1] instanceof Number)
			return OrderEvaluator.compare(values[0],values[1])==0;
		return values[0].equals(values[1]);
	}
}
