package org.semanticweb.kaon2;

import java.sql.Connection;
import java.sql.SQLException;

/**
 * A database connection of a {@link ConnectionPool}.
 */
public class PooledConnection {
	protected final ConnectionPool pool;
	protected final Connection connection;
	protected final ConnectionFactory factory;
	// Number of input tables created so far; names them apart
	protected int tables;

	public PooledConnection(ConnectionPool pool,Connection connection,ConnectionFactory factory) {
		this.pool=pool;
		this.connection=connection;
		this.factory=factory;
	}

	public Connection getConnection() {
		return connection;
	}

	/**
	 * @return a new input table with one column per type code, in the factory's dialect
	 */
	public PreparedQuery prepareQuery(int[] typeCodes) throws SQLException {
		return new PreparedQuery(connection,factory.getDialect(),"INPUT"+(++tables),typeCodes);
	}

	public void closeConnection() throws SQLException {
		connection.close();
	}
}
