package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.List;

/**
 * Cursors over rows at hand.
 */
public class RuleUtil {
	/** One empty row: the input of a query without input variables. */
	public static final List<Object[]> DEFAULT=Collections.singletonList(new Object[0]);

	/**
	 * @return a cursor over the rows (all of the first row's width)
	 */
	public static RuleIterator createIterator(EvaluationListener monitor,List<Object[]> rows) {
		return new RowListIterator(rows,rows.isEmpty() ? 0 : rows.get(0).length);
	}
}
