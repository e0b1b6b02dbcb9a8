package org.semanticweb.kaon2;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicLong;

/**
 * A request for a lock on an ontology storage; a copy (as after RMI) equals the original.
 */
public class OntologyChange implements Serializable {
	private static final long serialVersionUID=-913486628474210547L;
	protected static final AtomicLong s_nextId=new AtomicLong();

	protected final long id=s_nextId.incrementAndGet();
	protected final boolean write;

	/**
	 * @param read a read lock, which any lock that is not a write lock is
	 */
	public OntologyChange(boolean read,boolean write) {
		this.write=write;
	}

	public boolean isWrite() {
		return write;
	}

	public boolean equals(Object that) {
		return that instanceof OntologyChange && ((OntologyChange)that).id==id;
	}

	public int hashCode() {
		return Long.hashCode(id);
	}
}
