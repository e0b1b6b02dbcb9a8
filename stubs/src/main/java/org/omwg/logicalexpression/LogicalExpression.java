// Stand-in for the WSMO object model API.
package org.omwg.logicalexpression;

import org.wsmo.common.TopEntity;

public interface LogicalExpression {
	/** WSML text; identifiers in the default namespace of nsHolder are written by local name. */
	String toString(TopEntity nsHolder);
}
