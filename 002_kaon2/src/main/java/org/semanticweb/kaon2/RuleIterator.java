package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A cursor over the rows of a query: open() places it on the first row, next() on the following one, and the
 * row array returned by getRow() is reused for every row.
 */
public interface RuleIterator {
	void open() throws KAON2Exception;
	Object[] getRow() throws KAON2Exception;
	boolean isExhausted() throws KAON2Exception;
	void next() throws KAON2Exception;
	/**
	 * @return the index (starting at 0) of the current row
	 */
	int getRowIndex() throws KAON2Exception;
	void close() throws KAON2Exception;

	default Object[] getTuple() throws KAON2Exception {
		return getRow();
	}
	default Object[] getBindings() throws KAON2Exception {
		return getRow();
	}
	default boolean isAfterLast() throws KAON2Exception {
		return isExhausted();
	}
	default void advance() throws KAON2Exception {
		next();
	}
}
