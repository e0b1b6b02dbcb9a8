// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.ontology.Concept;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Ontology;
import org.wsmo.common.Identifier;

public class OntologyImpl extends TopEntityImpl implements Ontology {
	private final Set<Concept> concepts = new LinkedHashSet<>();
	private final Set<Instance> instances = new LinkedHashSet<>();

	public OntologyImpl(Identifier id) {
		super(id);
	}

	public Set<Concept> listConcepts() {
		return concepts;
	}

	public void addConcept(Concept concept) {
		concepts.add(concept);
	}

	public Set<Instance> listInstances() {
		return instances;
	}

	public void addInstance(Instance instance) {
		instances.add(instance);
	}
}
