package org.semanticweb.kaon2;

import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The hour of a date or date-time value.
 */
public class HourEvaluator extends DatePartEvaluator {

	public HourEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(XMLGregorianCalendar::getHour,args);
	}
}
