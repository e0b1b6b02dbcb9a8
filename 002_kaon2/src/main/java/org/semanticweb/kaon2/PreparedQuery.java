package org.semanticweb.kaon2;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * A temporary table that holds the input rows of a query: its statement inserts a row (a batch of rows) from its
 * parameters, and its name is the fragment that the query names at its partition marker.
 */
public class PreparedQuery {
	protected final Connection connection;
	protected final String tableName;
	protected final PreparedStatement statement;

	public PreparedQuery(Connection connection,SqlDialect dialect,String tableName,int[] typeCodes) throws SQLException {
		this.connection=connection;
		this.tableName=tableName;
		execute(dialect.createTable(tableName,typeCodes));
		StringBuilder sql=new StringBuilder("INSERT INTO ").append(tableName).append(" VALUES (");
		for (int i=0;i<typeCodes.length;i++)
			sql.append(i==0 ? "?" : ",?");
		statement=connection.prepareStatement(sql.append(')').toString());
	}

	public PreparedStatement getStatement() {
		return statement;
	}

	public String getQueryFragment() {
		return tableName;
	}

	/**
	 * Closes the statement and drops the table.
	 */
	public void release() throws SQLException {
		statement.close();
		execute("DROP TABLE "+tableName);
	}

	protected void execute(String sql) throws SQLException {
		try (Statement ddl=connection.createStatement()) {
			ddl.execute(sql);
		}
	}
}
