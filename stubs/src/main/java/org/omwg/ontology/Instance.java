// Stand-in for the WSMO object model API.
package org.omwg.ontology;

import java.util.Map;
import java.util.Set;

import org.wsmo.common.Entity;
import org.wsmo.common.Identifier;

public interface Instance extends Value, Entity {
	Set<Concept> listConcepts();

	Map<Identifier, Set<Value>> listAttributeValues();

	/** The attributes with this identifier in the instance's concepts and their super concepts. */
	Set<Attribute> findAttributeDefinitions(Identifier attribute);

	void addAttributeValue(Identifier attribute, Value value);
}
