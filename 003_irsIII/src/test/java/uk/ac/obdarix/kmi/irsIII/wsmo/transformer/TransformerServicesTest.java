/*
 * Checks transformer conversions that the plug-in's operations never call: a goal's interface
 * ontology, a service that has neither interface nor capability, a capability converted without
 * its service, and a ww-mediator that the server does not hold. The fixture starts the server, and
 * the transformer singleton is then fetched with no arguments.
 */
package uk.ac.obdarix.kmi.irsIII.wsmo.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.example;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.iri;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.parse;

import java.util.Set;
import java.util.TreeSet;

import kmi.irsIII.wsmo.NonFunctionalProperties;
import kmi.irsIII.wsmo.MediatorDescription.WWMediator;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceCapability;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceInterface;
import kmi.irsIII.wsmo.WebServiceDescription.WebService;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Ontology;
import org.wsmo.service.Goal;

import uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture;

/** The transformer's services conversions that the plug-in's operations do not reach. */
public class TransformerServicesTest {

	private static Transformer transformer;

	@BeforeClass
	public static void start() throws Exception {
		ServicesFixture.start();
		transformer = Transformer.getInstance();
	}

	@Test
	public void goalInterfaceOntologyHoldsTheConceptsOfItsModes() throws Exception {
		Ontology onto = transformer.createGoalInterfaceOntology(example("findBookGoal.wsml", Goal.class));
		// The interface ontology sits under the goal's namespace path plus its local name, here
		// bookGoals/findBookGoal#interfaceModel.
		assertEquals(iri("bookGoals/findBookGoal#interfaceModel"), onto.getIdentifier());
		Set<String> concepts = new TreeSet<>();
		for (Concept concept : onto.listConcepts()) {
			concepts.add(concept.getIdentifier().toString());
		}
		// It holds just the request and response concepts that the goal's modes use, both defined
		// in bookSearch.
		assertEquals(Set.of(iri("bookSearch#FindBookRequest").toString(), iri("bookSearch#FindBookResponse").toString()),
				concepts);
		// A goal with no interface gives null, not an empty ontology.
		assertNull(transformer.createGoalInterfaceOntology(parse(
				"namespace {_\"http://transformer.example/bookGoals#\"} goal bareGoal", Goal.class)));
	}

	@Test
	public void serviceWithoutInterfaceOrCapabilityGetsNamedPlaceholders() throws Exception {
		WebService ws = transformer.wsmoWebService2IRS(parse(
				"namespace {_\"http://transformer.example/bookServices#\"} webService bareService",
				org.wsmo.service.WebService.class), false);
		// The name comes from the local name and the ontology from the namespace, both OCMLized:
		// bareService gives bare-service and bookServices gives book-services.
		assertEquals("bare-service", ws.getNonFunctionalProperties().getName());
		assertEquals("book-services", ws.getNonFunctionalProperties().getOntology());
		assertTrue(ws.getInputWSRoles().isEmpty());
		// With no roles, the inputs are an empty list but the output is null.
		assertNull(ws.getOutputWSRole());
		// The missing parts get names derived from the service name with the suffixes -capability,
		// -interface and -interface-choreography; the grounding is empty.
		assertEquals("bare-service-capability", ws.getServiceCapability().getNonFunctionalProperties().getName());
		ServiceInterface iface = ws.getServiceInterface();
		assertEquals("bare-service-interface", iface.getNonFunctionalProperties().getName());
		assertEquals("bare-service-interface-choreography", iface.getChoreography().getName());
		assertEquals("", iface.getChoreography().getGrounding());
	}

	@Test
	public void capabilityWithoutItsServiceIsConverted() throws Exception {
		// The service argument is null, so the name comes from the capability's own local name,
		// findBookCapability.
		ServiceCapability cap = transformer.wsmoCapability2IRS(
				example("findBookService.wsml", org.wsmo.service.WebService.class).getCapability(), null, false);
		assertEquals("find-book-capability", cap.getNonFunctionalProperties().getName());
	}

	@Test(expected = TransformerException.class)
	public void wwMediatorTheServerDoesNotKnowFails() throws Exception {
		// lost-mediator was never saved to the server, so converting it must throw
		// TransformerException.
		transformer.irsMediator2Wsmo(new WWMediator(new NonFunctionalProperties("lost-mediator", "wsmo"), null,
				null, null, null, null, "ww-mediator"), null, null);
	}
}
