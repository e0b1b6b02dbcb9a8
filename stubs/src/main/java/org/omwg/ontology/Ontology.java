// Stand-in for the WSMO object model API.
package org.omwg.ontology;

import java.util.Set;

import org.wsmo.common.TopEntity;

public interface Ontology extends TopEntity {
	Set<Concept> listConcepts();

	Set<Instance> listInstances();

	void addConcept(Concept concept);

	void addInstance(Instance instance);
}
