// Stand-in for the WSMO object model API.
package org.omwg.ontology;

import java.util.Set;

import org.wsmo.common.Entity;
import org.wsmo.common.Identifier;

public interface Concept extends Type, Entity {
	Set<Concept> listSuperConcepts();

	void addSuperConcept(Concept superConcept);

	Set<Attribute> listAttributes();

	/** Returns the concept's attribute with this identifier, created if absent. */
	Attribute createAttribute(Identifier id);
}
