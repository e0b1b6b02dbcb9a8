package org.semanticweb.kaon2;

import java.util.HashMap;

/**
 * The bindings and shared resources of one evaluation, by name.
 */
public class AttributeMap extends HashMap<String,Object> {
	private static final long serialVersionUID=4212954003164457121L;

	/**
	 * Tells the owner of the map what happened to a shared resource put into it; an owner that releases the
	 * resources overrides this.
	 */
	public void fireEvent(ResourceEvent event) {
	}
}
