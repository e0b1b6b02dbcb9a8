package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * The distinct tuples of one predicate.
 */
public class TableRef {
	protected final Predicate predicate;
	protected final TupleWriter tuples;

	public TableRef(Predicate predicate) {
		this(predicate,new TupleWriter(new EncodingOptions(predicate.getArity())));
	}

	protected TableRef(Predicate predicate,TupleWriter tuples) {
		this.predicate=predicate;
		this.tuples=tuples;
	}

	public Predicate getPredicate() {
		return predicate;
	}

	/**
	 * @return true if the tuple was new
	 */
	public boolean add(Object[] tuple) {
		return tuples.add(tuple,null);
	}

	/**
	 * @return the tuples, read-only, as they grow
	 */
	public List<Object[]> getRows() {
		return tuples.getDecoder().createView();
	}

	public void clear() {
		tuples.clear();
	}
}
