package org.semanticweb.kaon2;

import java.sql.SQLException;

/**
 * The SQL of a query with the types of its parameters and result columns. A query with parameters names the table
 * of its input rows (columns C1, C2, ..., see {@link SqlDialect}) by the partition marker.
 */
public class QueryTemplate {
	public static final Marker PARTITION_MARKER=new Marker("{input}");

	protected final String sql;
	protected final ColumnType[] parameterTypes;
	protected final ColumnType[] columnTypes;

	public QueryTemplate(String sql,ColumnType[] parameterTypes,ColumnType[] columnTypes) {
		this.sql=sql;
		this.parameterTypes=parameterTypes;
		this.columnTypes=columnTypes;
	}

	/**
	 * @return the SQL text, written in the SQL that the dialect reads
	 * @throws SQLException if the dialect cannot express the query
	 */
	public String toSql(SqlDialect dialect) throws SQLException {
		return sql;
	}

	public ColumnType[] getParameterTypes() {
		return parameterTypes;
	}

	public ColumnType[] getColumnTypes() {
		return columnTypes;
	}

	/**
	 * A piece of SQL text that stands for something else.
	 */
	public static class Marker {
		protected final String text;

		public Marker(String text) {
			this.text=text;
		}

		public String getText() {
			return text;
		}
	}
}
