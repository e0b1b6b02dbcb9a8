// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.omwg.ontology.Attribute;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Type;
import org.wsmo.common.Identifier;

public class ConceptImpl extends EntityImpl implements Concept {
	private final Set<Concept> superConcepts = new LinkedHashSet<>();
	private final Map<Identifier, Attribute> attributes = new LinkedHashMap<>();

	public ConceptImpl(Identifier id) {
		super(id);
	}

	public Set<Concept> listSuperConcepts() {
		return superConcepts;
	}

	public void addSuperConcept(Concept superConcept) {
		superConcepts.add(superConcept);
	}

	public Set<Attribute> listAttributes() {
		return new LinkedHashSet<>(attributes.values());
	}

	public AttributeImpl createAttribute(Identifier id) {
		return (AttributeImpl) attributes.computeIfAbsent(id, AttributeImpl::new);
	}

	/** Adds the attributes named id of this concept and its super concepts to found. */
	void collectAttributes(Identifier id, Set<Attribute> found, Set<Concept> seen) {
		if (!seen.add(this)) {
			return;
		}
		if (attributes.containsKey(id)) {
			found.add(attributes.get(id));
		}
		for (Concept superConcept : superConcepts) {
			((ConceptImpl) superConcept).collectAttributes(id, found, seen);
		}
	}

	public static class AttributeImpl extends EntityImpl implements Attribute {
		private final Set<Type> types = new LinkedHashSet<>();
		private int min;
		private int max = Integer.MAX_VALUE;
		private boolean constraining;

		public AttributeImpl(Identifier id) {
			super(id);
		}

		public Set<Type> listTypes() {
			return types;
		}

		public void addType(Type type) {
			types.add(type);
		}

		public int getMinCardinality() {
			return min;
		}

		public int getMaxCardinality() {
			return max;
		}

		public void setMinCardinality(int min) {
			this.min = min;
		}

		public void setMaxCardinality(int max) {
			this.max = max;
		}

		public void setConstraining(boolean constraining) {
			this.constraining = constraining;
		}
	}
}
