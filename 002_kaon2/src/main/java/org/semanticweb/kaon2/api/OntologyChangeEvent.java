/*
 * Pairs one axiom with ADD or REMOVE; Ontology.applyChanges applies a list of such events in list
 * order.
 */
package org.semanticweb.kaon2.api;

import java.io.Serializable;

/**
 * One change of an ontology: an axiom added or removed.
 */
public class OntologyChangeEvent implements Serializable {
	private static final long serialVersionUID=-6043927145834520785L;

	public enum ChangeType {
		ADD,REMOVE
	}

	/**
	 * Final and set only by the constructor, so an event never changes after creation.
	 */
	protected final Axiom axiom;
	protected final ChangeType changeType;

	public OntologyChangeEvent(Axiom axiom,ChangeType changeType) {
		this.axiom=axiom;
		this.changeType=changeType;
	}

	public Axiom getAxiom() {
		return axiom;
	}

	public ChangeType getChangeType() {
		return changeType;
	}
}
