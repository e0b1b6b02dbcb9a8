// Stand-in for the WSMO object model API.
package org.wsmo.common;

import java.util.Map;
import java.util.Set;

import org.omwg.ontology.Ontology;
import org.omwg.ontology.Value;
import org.wsmo.mediator.Mediator;

public interface TopEntity extends Entity {
	Namespace getDefaultNamespace();

	void setDefaultNamespace(IRI iri);

	Set<Ontology> listOntologies();

	Set<Mediator> listMediators();

	void addMediator(Mediator mediator);

	Map<IRI, Set<Value>> listNFPValues();

	void setWsmlVariant(String variant);
}
