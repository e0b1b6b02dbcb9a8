package org.semanticweb.kaon2.extensionapi.datatype;

import java.math.BigDecimal;
import java.math.BigInteger;

import javax.xml.datatype.DatatypeConfigurationException;
import javax.xml.datatype.DatatypeFactory;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Turns the lexical forms of XML Schema datatypes into Java values.
 */
public class DatatypeManager {
	public static final String XSD="http://www.w3.org/2001/XMLSchema#";

	/**
	 * Returns the value of the lexical form in the datatype: a String, Byte, Short, Integer, Long, BigInteger,
	 * BigDecimal, Double, Float, Boolean or (dateTime, date) XMLGregorianCalendar. The lexical form of a datatype
	 * that is not one of these is its own value.
	 */
	public static Object parseObject(String lexicalForm,String datatypeURI) throws KAON2Exception {
		String type=datatypeURI.startsWith(XSD) ? datatypeURI.substring(XSD.length()) : "";
		String s=lexicalForm.trim();
		try {
			switch (type) {
				case "byte": return Byte.valueOf(s);
				case "short": case "unsignedByte": return Short.valueOf(s);
				case "int": case "unsignedShort": return Integer.valueOf(s);
				case "long": case "unsignedInt": return Long.valueOf(s);
				case "integer": case "nonNegativeInteger": case "positiveInteger": case "nonPositiveInteger":
				case "negativeInteger": case "unsignedLong": return new BigInteger(s);
				case "decimal": return new BigDecimal(s);
				case "double": return Double.valueOf(parseSpecial(s));
				case "float": return Float.valueOf(parseSpecial(s));
				case "boolean":
					if (s.equals("true") || s.equals("1")) return Boolean.TRUE;
					if (s.equals("false") || s.equals("0")) return Boolean.FALSE;
					break;
				case "dateTime": case "date": return DatatypeFactory.newInstance().newXMLGregorianCalendar(s);
				default: return lexicalForm;
			}
		} catch (IllegalArgumentException|DatatypeConfigurationException e) {
			throw new KAON2Exception("Invalid lexical form '"+lexicalForm+"' of "+datatypeURI,e);
		}
		throw new KAON2Exception("Invalid lexical form '"+lexicalForm+"' of "+datatypeURI);
	}

	/** XML Schema writes infinity as INF; Java reads Infinity. */
	private static String parseSpecial(String s) {
		return s.endsWith("INF") ? s.substring(0,s.length()-3)+"Infinity" : s;
	}
}
