package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The least of the values, in the order of {@link OrderEvaluator#compare}; the value keeps its type.
 */
public class MinEvaluator extends FunctionEvaluator {

	public MinEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,Integer.MAX_VALUE,args);
	}

	@Override
	protected Object compute(Object[] values) throws KAON2Exception {
		Object result=values[0];
		for (Object value : values)
			if (prefers(OrderEvaluator.compare(value,result)))
				result=value;
		return result;
	}

	/** Whether a value comparing so with the best so far replaces it. */
	protected boolean prefers(int comparison) {
		return comparison<0;
	}
}
