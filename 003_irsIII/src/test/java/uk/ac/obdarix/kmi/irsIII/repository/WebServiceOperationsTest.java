/*
 * Checks the plug-in's storing, fetching, listing and removal of web services against the
 * knowledge server that ServicesFixture starts. storeServices runs once for the class: it stores
 * the two example services, then clears the host factory's entities, so each later fetch must
 * rebuild the service from what the server returns. All tests share that one plug-in and server,
 * and JUnit may run them in any order. For that reason the tests that add services put them in
 * namespaces of their own, and the listing test checks the full list only with containsAll.
 */
package uk.ac.obdarix.kmi.irsIII.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.example;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.iri;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.parse;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import kmi.irsIII.IRSIIIServer;
import kmi.irsIII.wsmo.NonFunctionalProperties;
import kmi.irsIII.wsmo.OntologyDescription.OntologyProperties;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceInterface;
import kmi.irsIII.wsmo.WebServiceDescription.WSRole;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omwg.ontology.Attribute;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Type;
import org.omwg.ontology.WsmlDataType;
import org.wsmo.common.Entity;
import org.wsmo.common.IRI;
import org.wsmo.execution.common.exception.ComponentException;
import org.wsmo.service.WebService;
import org.wsmo.service.choreography.Choreography;
import org.wsmo.service.choreography.signature.GroundedMode;
import org.wsmo.service.choreography.signature.Mode;
import org.wsmo.service.choreography.signature.StateSignature;
import org.wsmo.service.choreography.signature.WSDLGrounding;

import uk.ac.obdarix.kmi.irsIII.wsmo.transformer.Transformer;

/** Storing, fetching, listing and deleting web services through the plug-in. */
public class WebServiceOperationsTest {

	private static final IRI FIND = iri("bookServices#findBookService"), PRICE = iri("bookPrices#priceBookService");

	private static WSMOResourcesManagerImpl plugin;

	@BeforeClass
	public static void storeServices() throws Exception {
		plugin = ServicesFixture.start();
		plugin.storeWebService(example("findBookService.wsml", WebService.class));
		plugin.storeWebService(example("priceBookService.wsml", WebService.class));
		// Without this, retrieval could hand back the entities the parser already built, and the
		// round trip would check nothing.
		ServicesFixture.forgetEntities();
	}

	@Test
	public void storedServiceComesBackWithCapabilityInterfaceAndTypedRoles() throws Exception {
		// The service is rebuilt only from the server's answers, yet it must keep its capability,
		// its interface and the typed roles of its choreography.
		WebService ws = plugin.retrieveWebService(FIND);
		assertEquals(FIND, ws.getIdentifier());
		assertEquals(iri("bookServices#findBookCapability"), ws.getCapability().getIdentifier());
		org.wsmo.service.Interface iface = ws.listInterfaces().iterator().next();
		assertEquals(iri("bookServices#findBookInterface"), iface.getIdentifier());
		StateSignature signature = ((Choreography) iface.getChoreography()).getStateSignature();
		// types() sorts by attribute name, so the map prints in a fixed order; mode() fails unless
		// there is exactly one in mode.
		assertEquals("{author=string, title=string}", types(mode(signature.listInModes()).getConcept()).toString());
		// the output role keeps its own type
		assertEquals("{findBookServiceOutputRole=decimal}",
				types(mode(signature.listOutModes()).getConcept()).toString());
	}

	@Test
	public void groundingOfEachKindSurvivesTheRoundTrip() throws Exception {
		// The Lisp and Java groundings of the two example files come back as the same IRIs.
		assertEquals("irslisp://localhost:3001/soap/bookServices/findBook", grounding(FIND));
		assertEquals("irsjava://localhost:8080/IRSPublisher/JavaClassRegister/BookPricer/price", grounding(PRICE));
		// a grounding of another protocol is not converted: it comes back as the placeholder
		plugin.storeWebService(parse("namespace {_\"http://transformer.example/bookOffers#\"}\n"
				+ "webService offerService interface offerInterface choreography offerChoreography\n"
				+ "in concept Offer withGrounding _\"http://shop.example/offer\"", WebService.class));
		// The stored grounding to shop.example is replaced, so fetching gives this fixed
		// placeholder.
		assertEquals("lisp://irs.example/dummyFunction", grounding(iri("bookOffers#offerService")));
		// a service another client described with a grounding to HTTP
		IRSIIIServer irs = Transformer.getInstance(null, null, null, null, null).getIrsServer();
		// Ontology book-links (the second argument) of type Web-Service, with wsmo as its parent,
		// where the base classes are defined.
		irs.createOntology(new OntologyProperties("Web-Service", "book-links", "wsmo", "", null));
		irs.saveWebServiceDescription(new kmi.irsIII.wsmo.WebServiceDescription.WebService(nfp("link-service"),
				new ArrayList<>(), new WSRole("link", "url"), null, new ServiceInterface(nfp("link-interface"), null,
						new kmi.irsIII.wsmo.WebServiceDescription.Choreography("link-choreography",
								Transformer.GROUNDED_TO_HTTP + "\"http://shop.example/link\"))", ""), null, "interface"),
				null, "web-service"));
		// An HTTP grounding written on the server side is not carried over: fetching gives this
		// placeholder instead of the link URL.
		assertEquals("http://irs.example/COMPLETE-THIS", grounding(iri("bookLinks#linkService")));
	}

	@Test
	public void servicesAreListedAllTogetherAndByNamespace() throws Exception {
		// containsAll, not equality, because other tests may already have added services in other
		// namespaces.
		assertTrue(plugin.getWebServiceIdentifiers().containsAll(Set.of(FIND, PRICE)));
		// The lambda serves as the namespace. Only PRICE lives in bookPrices, so this check stays
		// exact whatever the other tests add.
		assertEquals(Set.of(PRICE), plugin.getWebServiceIdentifiers(() -> iri("bookPrices#")));
		assertTrue(plugin.containsWebService(PRICE));
		assertTrue(plugin.getWebServiceNamespaces().containsAll(
				Set.of("http://transformer.example/bookServices#", "http://transformer.example/bookPrices#")));
		// IRIComparator orders the identifiers, so this set can be compared with the identifier
		// listing whatever order loadAllWebServices returns.
		Set<Object> loaded = new TreeSet<>(new IRIComparator());
		for (Object ws : plugin.loadAllWebServices()) {
			loaded.add(((Entity) ws).getIdentifier());
		}
		// Loading everything must give exactly the identifiers that are listed: nothing missing
		// and nothing extra.
		assertEquals(plugin.getWebServiceIdentifiers(), loaded);
	}

	@Test
	public void removedServiceIsNoLongerListedNorFound() throws Exception {
		WebService old = parse("namespace {_\"http://transformer.example/bookArchive#\"}\n"
				+ "webService oldBookService", WebService.class);
		plugin.storeWebService(old);
		assertTrue(plugin.containsWebService(old.getIdentifier()));
		plugin.removeWebService(old);
		assertFalse(plugin.containsWebService(old.getIdentifier()));
		// After removal, a fetch must throw ComponentException rather than return an empty
		// service.
		try {
			plugin.retrieveWebService(old.getIdentifier());
			fail();
		} catch (ComponentException e) {
			// not found
		}
	}

	@Test(expected = ComponentException.class)
	public void removingAnUnknownServiceFails() throws Exception {
		// The service was never stored, so removing it must throw instead of being ignored.
		plugin.removeWebService(parse("namespace {_\"http://transformer.example/bookArchive#\"}\n"
				+ "webService neverStoredService", WebService.class));
	}

	private static NonFunctionalProperties nfp(String name) {
		return new NonFunctionalProperties(name, "book-links");
	}

	/**
	 * Asserts exactly one mode, so extra or missing modes fail here instead of one being picked at
	 * random.
	 */
	private static Mode mode(Set<? extends Mode> modes) {
		assertEquals(1, modes.size());
		return modes.iterator().next();
	}

	/** Attribute local names to the local names of their types. */
	private static Map<String, String> types(Concept concept) {
		Map<String, String> types = new TreeMap<>();
		for (Attribute attribute : concept.listAttributes()) {
			// Only the first type of each attribute counts. A data type gives its IRI and a
			// concept gives its identifier, so both print as a local name such as string.
			Type type = attribute.listTypes().iterator().next();
			IRI typeIRI = type instanceof WsmlDataType ? ((WsmlDataType) type).getIRI() : (IRI) ((Concept) type).getIdentifier();
			types.put(((IRI) attribute.getIdentifier()).getLocalName(), typeIRI.getLocalName());
		}
		return types;
	}

	private static String grounding(IRI id) throws Exception {
		WebService ws = plugin.retrieveWebService(id);
		// Takes the first interface's choreography and its single in mode. A mode that is not a
		// GroundedMode fails the cast, so an ungrounded service cannot pass.
		Choreography chor = (Choreography) ws.listInterfaces().iterator().next().getChoreography();
		GroundedMode in = (GroundedMode) mode(chor.getStateSignature().listInModes());
		return ((WSDLGrounding) in.getGrounding().iterator().next()).getIRI().toString();
	}
}
