package org.semanticweb.kaon2;

import java.util.HashMap;

/**
 * The bindings and shared resources of one evaluation, by name.
 */
public class AttributeMap extends HashMap<String,Object> {
	private static final long serialVersionUID=4212954003164457121L;
}
