package org.semanticweb.kaon2;

import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The day of a date or date-time value.
 */
public class DayEvaluator extends DatePartEvaluator {

	public DayEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(XMLGregorianCalendar::getDay,args);
	}
}
