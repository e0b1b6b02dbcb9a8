// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.omwg.ontology.Attribute;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Value;
import org.wsmo.common.Identifier;

public class InstanceImpl extends EntityImpl implements Instance {
	private final Set<Concept> concepts = new LinkedHashSet<>();
	private final Map<Identifier, Set<Value>> values = new LinkedHashMap<>();

	public InstanceImpl(Identifier id) {
		super(id);
	}

	public Set<Concept> listConcepts() {
		return concepts;
	}

	public void addConcept(Concept concept) {
		concepts.add(concept);
	}

	public Map<Identifier, Set<Value>> listAttributeValues() {
		return values;
	}

	public void addAttributeValue(Identifier attribute, Value value) {
		values.computeIfAbsent(attribute, k -> new LinkedHashSet<>()).add(value);
	}

	public Set<Attribute> findAttributeDefinitions(Identifier attribute) {
		Set<Attribute> found = new LinkedHashSet<>();
		Set<Concept> seen = new HashSet<>();
		for (Concept concept : concepts) {
			((ConceptImpl) concept).collectAttributes(attribute, found, seen);
		}
		return found;
	}
}
