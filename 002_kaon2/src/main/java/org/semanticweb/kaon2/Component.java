package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A strongly connected component of a directed graph.
 */
public class Component<T> implements Iterable<T> {
	protected final List<T> nodes=new ArrayList<T>();

	public Iterator<T> iterator() {
		return nodes.iterator();
	}
}
