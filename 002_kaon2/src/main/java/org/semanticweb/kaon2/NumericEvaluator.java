package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A function over doubles: the argument values (numbers) are read as doubles and the result is a Double.
 */
public abstract class NumericEvaluator extends FunctionEvaluator {

	protected NumericEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		this(0,Integer.MAX_VALUE,args);
	}

	protected NumericEvaluator(int min,int max,ExpressionEvaluator... args) throws KAON2Exception {
		super(min,max,args);
	}

	@Override
	protected Object compute(Object[] values) {
		double[] x=new double[values.length];
		for (int i=0;i<x.length;i++)
			x[i]=((Number)values[i]).doubleValue();
		return calculate(x);
	}

	protected abstract double calculate(double[] x);
}
