package org.semanticweb.kaon2.api;

/**
 * Walks the results of a request one by one.
 */
public interface Cursor<T> {
	boolean hasNext() throws KAON2Exception;
	T next() throws KAON2Exception;
	void close() throws KAON2Exception;
}
