package org.semanticweb.kaon2;

/**
 * What a pooled connection asks of the factory it serves: the SQL dialect of its database.
 */
public interface ConnectionFactory {
	SqlDialect getDialect();
}
