// Stand-in for the WSMO object model API.
package org.omwg.logicalexpression;

public interface Conjunction extends LogicalExpression {
	LogicalExpression getLeftOperand();

	LogicalExpression getRightOperand();
}
