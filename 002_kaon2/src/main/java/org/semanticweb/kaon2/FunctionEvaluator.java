package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A strict built-in function: evaluates all its arguments and computes its value from theirs. An unbound (null)
 * argument value gives null; an argument value of a wrong kind gives a KAON2Exception.
 */
public abstract class FunctionEvaluator extends BuiltinEvaluator {

	protected FunctionEvaluator(int min,int max,ExpressionEvaluator... args) throws KAON2Exception {
		super(min,max,args);
	}

	@Override
	public Object evaluate(Object[] tuple) throws KAON2Exception {
		Object[] values=new Object[arguments.length];
		for (int i=0;i<values.length;i++)
			if ((values[i]=arguments[i].evaluate(tuple))==null)
				return null;
		try {
			return compute(values);
		} catch (ClassCastException|ArithmeticException|IndexOutOfBoundsException|IllegalArgumentException e) {
			throw new KAON2Exception(getClass().getSimpleName()+": "+e.getMessage(),e);
		}
	}

	protected abstract Object compute(Object[] values) throws KAON2Exception;
}
