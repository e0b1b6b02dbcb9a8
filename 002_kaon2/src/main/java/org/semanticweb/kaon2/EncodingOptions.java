package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * A buffer of tuples of a fixed width; a row number is the code of its tuple.
 */
public class EncodingOptions implements Serializable {
	private static final long serialVersionUID=-2393412873325712117L;

	protected final int arity;
	protected final ArrayList<Object[]> rows=new ArrayList<Object[]>();

	public EncodingOptions(int arity) {
		this.arity=arity;
	}

	/**
	 * Adds a copy of the tuple.
	 */
	public void addTuple(Object[] tuple) {
		rows.add(Arrays.copyOf(tuple,arity));
	}

	public int size() {
		return rows.size();
	}

	public void clear() {
		rows.clear();
	}

	public void copyTuple(int row,Object[] destination,int length) {
		System.arraycopy(rows.get(row),0,destination,0,length);
	}

	public Object decode(int code,int column) {
		return rows.get(code)[column];
	}

	/**
	 * @return the rows, read-only, as they change
	 */
	public List<Object[]> createView() {
		return Collections.unmodifiableList(rows);
	}
}
