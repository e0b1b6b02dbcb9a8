// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.ontology.Ontology;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.Namespace;
import org.wsmo.common.TopEntity;
import org.wsmo.mediator.Mediator;

/** Base of ontologies, services, capabilities, interfaces and mediators. */
public class TopEntityImpl extends EntityImpl implements TopEntity {
	private Namespace defaultNamespace;
	private final Set<Ontology> ontologies = new LinkedHashSet<>();
	private final Set<Mediator> mediators = new LinkedHashSet<>();
	private String variant;

	public TopEntityImpl(Identifier id) {
		super(id);
	}

	public Namespace getDefaultNamespace() {
		return defaultNamespace;
	}

	public void setDefaultNamespace(IRI iri) {
		defaultNamespace = () -> iri;
	}

	public Set<Ontology> listOntologies() {
		return ontologies;
	}

	public void addOntology(Ontology ontology) {
		ontologies.add(ontology);
	}

	public Set<Mediator> listMediators() {
		return mediators;
	}

	public void addMediator(Mediator mediator) {
		mediators.add(mediator);
	}

	/**
	 * Only stored here: this stub has no getWsmlVariant, which the wsmo4j TopEntity declares to
	 * read the variant back.
	 */
	public void setWsmlVariant(String variant) {
		this.variant = variant;
	}
}
