// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.omwg.ontology.Axiom;
import org.wsmo.common.Identifier;
import org.wsmo.service.Capability;

public class CapabilityImpl extends TopEntityImpl implements Capability {
	/** The axiom kinds, by their WSML keyword. */
	public static final String PRE = "precondition", POST = "postcondition", ASSUMPTION = "assumption",
			EFFECT = "effect";
	private final Map<String, Set<Axiom>> axioms = new LinkedHashMap<>();

	public CapabilityImpl(Identifier id) {
		super(id);
	}

	/** The axioms of one kind (PRE, POST, ASSUMPTION or EFFECT); the set may be added to. */
	public Set<Axiom> axioms(String kind) {
		return axioms.computeIfAbsent(kind, k -> new LinkedHashSet<>());
	}

	public Set<Axiom> listPreConditions() {
		return axioms(PRE);
	}

	public Set<Axiom> listPostConditions() {
		return axioms(POST);
	}

	public Set<Axiom> listAssumptions() {
		return axioms(ASSUMPTION);
	}

	public void addPreCondition(Axiom axiom) {
		axioms(PRE).add(axiom);
	}

	public void addPostCondition(Axiom axiom) {
		axioms(POST).add(axiom);
	}
}
