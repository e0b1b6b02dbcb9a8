// Stand-in for the WSMO object model API.
package org.wsmo.factory;

import org.omwg.logicalexpression.Conjunction;
import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.logicalexpression.Term;

public interface LogicalExpressionFactory {
	/** member memberOf concept */
	LogicalExpression createMemberShipMolecule(Term member, Term concept);

	/** left and right */
	Conjunction createConjunction(LogicalExpression left, LogicalExpression right);
}
