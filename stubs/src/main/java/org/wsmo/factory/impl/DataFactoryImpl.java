// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;
import java.util.SimpleTimeZone;

import org.omwg.ontology.DataValue;
import org.omwg.ontology.WsmlDataType;
import org.wsmo.common.IRI;
import org.wsmo.factory.DataFactory;

import com.ontotext.wsmo4j.common.IRIImpl;

/**
 * Data values. The Java value is a String (string), BigInteger (integer), BigDecimal (decimal),
 * Float (float), Boolean (boolean) or Calendar (date, dateTime).
 */
public class DataFactoryImpl implements DataFactory {
	/** Namespace of the WSML data types. */
	public static final String WSML = "http://www.wsmo.org/wsml/wsml-syntax#";

	public WsmlDataType createWsmlDataType(String iri) {
		return new DataType(new IRIImpl(iri));
	}

	private DataValue value(String type, Object value) {
		return createDataValueFromJavaObject(createWsmlDataType(WSML + type), value);
	}

	public DataValue createWsmlString(String value) {
		return value("string", value);
	}

	public DataValue createWsmlInteger(String value) {
		return value("integer", new BigInteger(value.trim()));
	}

	public DataValue createWsmlDecimal(String value) {
		return value("decimal", new BigDecimal(value.trim()));
	}

	public DataValue createWsmlFloat(String value) {
		return value("float", Float.valueOf(value.trim()));
	}

	public DataValue createWsmlBoolean(String value) {
		return value("boolean", Boolean.valueOf(value.trim()));
	}

	public DataValue createWsmlDate(int year, int month, int day, int tzHour, int tzMinute) {
		return value("date", calendar(year, month, day, 0, 0, 0, tzHour, tzMinute));
	}

	public DataValue createWsmlDateTime(int year, int month, int day, int hour, int minute,
			int second, int tzHour, int tzMinute) {
		return value("dateTime", calendar(year, month, day, hour, minute, second, tzHour, tzMinute));
	}

	private static Calendar calendar(int year, int month, int day, int hour, int minute,
			int second, int tzHour, int tzMinute) {
		Calendar calendar = new GregorianCalendar(
				new SimpleTimeZone((tzHour * 60 + tzMinute) * 60000, "UTC"));
		calendar.clear();
		calendar.set(year, month - 1, day, hour, minute, second);
		return calendar;
	}

	public DataValue createDataValueFromJavaObject(WsmlDataType type, Object value) {
		return new Value(type, value);
	}

	static class DataType implements WsmlDataType {
		private final IRI iri;

		DataType(IRI iri) {
			this.iri = iri;
		}

		public IRI getIRI() {
			return iri;
		}

		public boolean equals(Object o) {
			return o instanceof WsmlDataType && iri.equals(((WsmlDataType) o).getIRI());
		}

		public int hashCode() {
			return iri.hashCode();
		}

		public String toString() {
			return iri.toString();
		}
	}

	static class Value implements DataValue {
		private final WsmlDataType type;
		private final Object value;

		Value(WsmlDataType type, Object value) {
			this.type = type;
			this.value = value;
		}

		public WsmlDataType getType() {
			return type;
		}

		public Object getValue() {
			return value;
		}

		public boolean equals(Object o) {
			return o instanceof DataValue && type.equals(((DataValue) o).getType())
					&& Objects.equals(value, ((DataValue) o).getValue());
		}

		public int hashCode() {
			return Objects.hash(type, value);
		}

		public String toString() {
			return String.valueOf(value);
		}
	}
}
