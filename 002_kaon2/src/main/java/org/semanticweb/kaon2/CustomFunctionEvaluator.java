package org.semanticweb.kaon2;

import java.util.Arrays;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A call of an evaluator class that is not registered: the first value is the name of an {@link ExpressionEvaluator}
 * class with a public (ExpressionEvaluator...) constructor, built over the other arguments and evaluated.
 */
public class CustomFunctionEvaluator extends BuiltinEvaluator {

	public CustomFunctionEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(1,Integer.MAX_VALUE,args);
	}

	@Override
	public Object evaluate(Object[] tuple) throws KAON2Exception {
		Object name=arguments[0].evaluate(tuple);
		ExpressionEvaluator function;
		try {
			function=(ExpressionEvaluator)Class.forName(String.valueOf(name)).getConstructor(ExpressionEvaluator[].class)
				.newInstance(new Object[] {Arrays.copyOfRange(arguments,1,arguments.length)});
		} catch (ReflectiveOperationException|ClassCastException e) {
			if (e.getCause() instanceof KAON2Exception)
				throw (KAON2Exception)e.getCause();
			throw new KAON2Exception("No custom function "+name,e);
		}
		return function.evaluate(tuple);
	}
}
