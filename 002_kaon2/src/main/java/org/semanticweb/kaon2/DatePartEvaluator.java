/*
 * Extracts one integer field from a date or date-time value. Subclasses supply the field accessor,
 * and compute receives the value of the single allowed argument.
 */
package org.semanticweb.kaon2;

import java.util.function.ToIntFunction;

import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A part (year, month, ...) of a date or date-time value, as an Integer.
 */
public abstract class DatePartEvaluator extends FunctionEvaluator {
	protected final ToIntFunction<XMLGregorianCalendar> part;

	protected DatePartEvaluator(ToIntFunction<XMLGregorianCalendar> part,ExpressionEvaluator... args) throws KAON2Exception {
		super(1,1,args);
		this.part=part;
	}

	@Override
	protected Object compute(Object[] values) {
		// A value that is not an XMLGregorianCalendar makes this cast throw a ClassCastException.
		return part.applyAsInt((XMLGregorianCalendar)values[0]);
	}
}
