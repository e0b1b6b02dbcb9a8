// Stand-in for the WSMO object model API.
package org.omwg.ontology;

import java.util.Set;

import org.omwg.logicalexpression.LogicalExpression;
import org.wsmo.common.Entity;

public interface Axiom extends Entity {
	Set<LogicalExpression> listDefinitions();

	void addDefinition(LogicalExpression definition);
}
