package org.semanticweb.kaon2;

import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The month of a date or date-time value.
 */
public class MonthEvaluator extends DatePartEvaluator {

	public MonthEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(XMLGregorianCalendar::getMonth,args);
	}
}
