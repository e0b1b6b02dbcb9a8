package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the tuples of an {@link EncodingOptions} distinct and indexed: a tuple's code is its row, and the buffer
 * is the decoder of the codes.
 */
public class TupleWriter {
	protected final EncodingOptions store;
	protected final Map<List<Object>,Integer> index=new HashMap<List<Object>,Integer>();

	public TupleWriter(EncodingOptions store) {
		this.store=store;
	}

	/**
	 * @return the code of the tuple, which is added if new; added[0], if given, tells whether it was new
	 */
	public int encode(Object[] tuple,boolean[] added) {
		List<Object> key=Arrays.asList(Arrays.copyOf(tuple,store.arity));
		Integer code=index.get(key);
		if (added!=null)
			added[0]=code==null;
		if (code==null) {
			code=store.size();
			index.put(key,code);
			store.addTuple(tuple);
		}
		return code;
	}

	/**
	 * @return true if the tuple was new
	 */
	public boolean add(Object[] tuple,boolean[] added) {
		boolean[] flag=added!=null ? added : new boolean[1];
		encode(tuple,flag);
		return flag[0];
	}

	/**
	 * @return the code of the tuple, or -1 if it is not held
	 */
	public int indexOf(Object[] tuple) {
		Integer code=index.get(Arrays.asList(Arrays.copyOf(tuple,store.arity)));
		return code==null ? -1 : code;
	}

	public void match(Object[] tuple,boolean[] found) {
		found[0]=indexOf(tuple)!=-1;
	}

	/**
	 * Removes the tuple; the last row takes its code.
	 */
	public boolean remove(Object[] tuple) {
		Integer code=index.remove(Arrays.asList(Arrays.copyOf(tuple,store.arity)));
		if (code==null)
			return false;
		Object[] last=store.rows.remove(store.rows.size()-1);
		if (code<store.rows.size()) {
			store.rows.set(code,last);
			index.put(Arrays.asList(last),code);
		}
		return true;
	}

	public EncodingOptions getDecoder() {
		return store;
	}

	public void clear() {
		index.clear();
		store.clear();
	}

	public void reset() {
		clear();
	}
}
