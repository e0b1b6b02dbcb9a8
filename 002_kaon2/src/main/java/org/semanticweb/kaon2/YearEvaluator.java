package org.semanticweb.kaon2;

import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The year of a date or date-time value.
 */
public class YearEvaluator extends DatePartEvaluator {

	public YearEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(XMLGregorianCalendar::getYear,args);
	}
}
