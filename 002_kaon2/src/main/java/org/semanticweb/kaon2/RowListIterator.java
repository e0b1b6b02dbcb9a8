/*
 * Walks a list of rows, copying each into one reused array of the given width, so a caller must
 * copy a row to keep it.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A cursor over rows held in a list; the row array is reused.
 */
public class RowListIterator implements RuleIterator {
	protected final List<Object[]> rows;
	protected final Object[] row;
	protected int index;

	public RowListIterator(List<Object[]> rows,int width) {
		this.rows=rows;
		row=new Object[width];
	}

	public void open() throws KAON2Exception {
		// Starting at -1 lets next land on row 0; an empty list is exhausted at once.
		index=-1;
		next();
	}

	public Object[] getRow() {
		return row;
	}

	public boolean isExhausted() {
		return index>=rows.size();
	}

	public void next() {
		if (++index<rows.size())
			System.arraycopy(rows.get(index),0,row,0,row.length);
	}

	public int getRowIndex() {
		return index;
	}

	public void close() {
	}
}
