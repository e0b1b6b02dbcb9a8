package org.semanticweb.kaon2;

import java.sql.SQLException;

/**
 * Hands out the connections of a pool over one database, and the SQL dialect of that database.
 */
public class QueryFactory implements ConnectionFactory {
	protected final SqlDialect dialect;
	protected final ConnectionPool pool;

	/**
	 * @param user null if the URL alone opens the database
	 */
	public QueryFactory(SqlDialect dialect,String url,String user,String password,int maxConnections) {
		this.dialect=dialect;
		pool=new ConnectionPool(this,url,user,password,maxConnections);
	}

	public SqlDialect getDialect() {
		return dialect;
	}

	/**
	 * @return a connection of the pool; release it to the pool when done
	 */
	public PooledConnection createConnection() throws SQLException {
		return pool.acquire();
	}
}
