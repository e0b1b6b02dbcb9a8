// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.util.LinkedHashSet;
import java.util.Set;

import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.ontology.Axiom;
import org.wsmo.common.Identifier;

public class AxiomImpl extends EntityImpl implements Axiom {
	private final Set<LogicalExpression> definitions = new LinkedHashSet<>();

	public AxiomImpl(Identifier id) {
		super(id);
	}

	public Set<LogicalExpression> listDefinitions() {
		return definitions;
	}

	public void addDefinition(LogicalExpression definition) {
		definitions.add(definition);
	}
}
