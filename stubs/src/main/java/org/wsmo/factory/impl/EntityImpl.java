// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.omwg.ontology.Value;
import org.wsmo.common.Entity;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;

/** Base of every identified element: its identifier and non-functional properties. */
public class EntityImpl implements Entity {
	private final Identifier id;
	private final Map<IRI, Set<Value>> nfps = new LinkedHashMap<>();

	public EntityImpl(Identifier id) {
		this.id = id;
	}

	public Identifier getIdentifier() {
		return id;
	}

	public Map<IRI, Set<Value>> listNFPValues() {
		return nfps;
	}

	public void addNFPValue(IRI property, Value value) {
		nfps.computeIfAbsent(property, k -> new LinkedHashSet<>()).add(value);
	}

	public String toString() {
		return String.valueOf(id);
	}
}
