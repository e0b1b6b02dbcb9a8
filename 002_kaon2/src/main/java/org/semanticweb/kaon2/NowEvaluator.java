/*
 * Takes no arguments and returns the current date and time as an XML calendar value.
 */
package org.semanticweb.kaon2;

import java.util.GregorianCalendar;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The current date and time.
 */
public class NowEvaluator extends FunctionEvaluator {

	public NowEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		// Both the minimum and maximum argument count are 0.
		super(0,0,args);
	}

	@Override
	protected Object compute(Object[] v) throws KAON2Exception {
		try {
			// A new factory and calendar are made on each evaluation, so the clock is read anew
			// each time and uses the default time zone.
			return DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar());
		} catch (DatatypeConfigurationException e) {
			// A factory configuration failure is rethrown as a KAON2Exception.
			throw new KAON2Exception(e.getMessage(),e);
		}
	}
}
