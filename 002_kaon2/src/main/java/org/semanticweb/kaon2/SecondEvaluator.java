package org.semanticweb.kaon2;

import javax.xml.datatype.XMLGregorianCalendar;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * The second (whole seconds) of a date or date-time value.
 */
public class SecondEvaluator extends DatePartEvaluator {

	public SecondEvaluator(ExpressionEvaluator... args) throws KAON2Exception {
		super(XMLGregorianCalendar::getSecond,args);
	}
}
