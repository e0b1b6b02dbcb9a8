// Stand-in for the WSMO object model API.
package org.wsmo.factory;

import org.omwg.ontology.DataValue;
import org.omwg.ontology.WsmlDataType;

public interface DataFactory {
	WsmlDataType createWsmlDataType(String iri);

	DataValue createWsmlString(String value);

	DataValue createWsmlInteger(String value);

	DataValue createWsmlDecimal(String value);

	DataValue createWsmlFloat(String value);

	DataValue createWsmlBoolean(String value);

	/** month 1-12; the time zone offset is tzHour:tzMinute. */
	DataValue createWsmlDate(int year, int month, int day, int tzHour, int tzMinute);

	DataValue createWsmlDateTime(int year, int month, int day, int hour, int minute, int second,
			int tzHour, int tzMinute);

	DataValue createDataValueFromJavaObject(WsmlDataType type, Object value);
}
