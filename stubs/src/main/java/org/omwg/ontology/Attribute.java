// Stand-in for the WSMO object model API.
package org.omwg.ontology;

import java.util.Set;

import org.wsmo.common.Entity;

public interface Attribute extends Entity {
	Set<Type> listTypes();

	void addType(Type type);

	int getMinCardinality();

	/** Integer.MAX_VALUE when unbounded. */
	int getMaxCardinality();

	void setMinCardinality(int min);

	void setMaxCardinality(int max);

	/** true for ofType, false for impliesType. */
	void setConstraining(boolean constraining);
}
