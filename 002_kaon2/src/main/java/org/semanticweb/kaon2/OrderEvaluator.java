package org.semanticweb.kaon2;

import javax.xml.datatype.DatatypeConstants;
import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A test of the order of two values: numbers of any types compare by value; strings, booleans and dates compare
 * with values of their own type.
 */
public abstract class OrderEvaluator extends FunctionEvaluator {

	protected OrderEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(2,2,args);
	}

	@Override
	protected Object compute(Object[] values) throws KAON2Exception {
		return holds(compare(values[0],values[1]));
	}

	/** Whether the order holds for the given result of {@link #compare}. */
	protected abstract boolean holds(int comparison);

	@SuppressWarnings("unchecked")
	public static int compare(Object a,Object b) throws KAON2Exception {
		if (a instanceof Number && b instanceof Number) {
			if (a instanceof Double || a instanceof Float || b instanceof Double || b instanceof Float)
				return Double.compare(((Number)a).doubleValue(),((Number)b).doubleValue());
			return ArithmeticEvaluator.toBigDecimal((Number)a).compareTo(ArithmeticEvaluator.toBigDecimal((Number)b));
		}
		if (a instanceof XMLGregorianCalendar && b instanceof XMLGregorianCalendar) {
			int result=((XMLGregorianCalendar)a).compare((XMLGregorianCalendar)b);
			if (result!=DatatypeConstants.INDETERMINATE)
				return result;
		}
		else if (a instanceof Comparable && a.getClass()==b.getClass())
			return ((Comparable<Object>)a).compareTo(b);
		throw new KAON2Exception("Cannot compare "+a+" with "+b);
	}
}
