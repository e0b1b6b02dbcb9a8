package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Ontology;

/**
 * The outcome of running the rules of an ontology.
 */
public class RuleResult {
	protected final Ontology ontology;

	public RuleResult(Ontology ontology) {
		this.ontology=ontology;
	}

	public Ontology getOntology() {
		return ontology;
	}
}
