// Stand-in for the WSMO object model API.
package org.wsmo.factory;

import org.omwg.logicalexpression.Term;
import org.omwg.ontology.Axiom;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Ontology;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.mediator.GGMediator;
import org.wsmo.mediator.OOMediator;
import org.wsmo.mediator.WGMediator;
import org.wsmo.mediator.WWMediator;
import org.wsmo.service.Capability;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.WebService;

/** Entities are kept by identifier: creating or getting one twice gives the same object. */
public interface WsmoFactory {
	IRI createIRI(String iri);

	Term createVariable(String name);

	Ontology createOntology(Identifier id);

	Concept createConcept(Identifier id);

	Concept getConcept(Identifier id);

	Instance createInstance(Identifier id);

	Instance createInstance(Identifier id, Concept memberOf);

	Axiom createAxiom(Identifier id);

	Goal createGoal(Identifier id);

	Goal getGoal(Identifier id);

	WebService createWebService(Identifier id);

	Capability createCapability(Identifier id);

	Interface createInterface(Identifier id);

	GGMediator createGGMediator(Identifier id);

	OOMediator createOOMediator(Identifier id);

	WGMediator createWGMediator(Identifier id);

	WWMediator createWWMediator(Identifier id);
}
