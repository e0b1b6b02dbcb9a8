/*
 * Uploads an OCML library ontology straight to the IRS server and stores the bookShop WSMO example
 * through the plug-in. Together they check conversion in both directions. The WebontoAccessor
 * reads classes, slots and instances from the server to inspect what the plug-in stored, and
 * retrieveOntology turns the uploaded library back into WSMO. Other tests store and remove their
 * own small ontologies and check how a failed store is reported.
 */
package uk.ac.obdarix.kmi.irsIII.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.example;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.iri;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.parse;

import edu.ou.kmi.ocml.model.OcmlClass;
import edu.ou.kmi.ocml.webontoservice.WebontoAccessor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import kmi.irsIII.IRSIIIServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omwg.ontology.Attribute;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Ontology;
import org.wsmo.common.IRI;
import org.wsmo.execution.common.exception.ComponentException;

import uk.ac.obdarix.kmi.irsIII.wsmo.transformer.Transformer;

/** Storing, fetching, listing and deleting ontologies through the plug-in. */
public class OntologyOperationsTest {

	/** A server ontology of classes, fetched back as WSMO. */
	private static final String LIBRARY = "(def-class item () ((has-title :type string)))"
			+ " (def-class author () ((has-name :type string)))"
			+ " (def-class book (item) ((written-by :type author :min-cardinality 1 :max-cardinality 3)"
			+ " (has-price :type decimal)))"
			+ " (def-instance tolkien author ((has-name \"J. R. R. Tolkien\")))";

	private static WSMOResourcesManagerImpl plugin;

	/**
	 * Used only for reading what is on the server: class names, superclasses, slots and instances.
	 */
	private static WebontoAccessor webOnto;

	/**
	 * Used to upload OCML directly, bypassing the plug-in, and to read an ontology's properties.
	 */
	private static IRSIIIServer irs;

	@BeforeClass
	public static void storeOntology() throws Exception {
		plugin = ServicesFixture.start();
		Transformer transformer = Transformer.getInstance(null, null, null, null, null);
		webOnto = transformer.getWebOnto();
		irs = transformer.getIrsServer();
		// The library goes to the server as OCML text, so the fetch test below exercises only the
		// OCML-to-WSMO direction.
		irs.uploadOntologyDefinition("library", "domain", "new", null, LIBRARY, null);
		plugin.storeOntology(example("bookShop.wsml", Ontology.class));
	}

	/**
	 * A minimal ontology whose namespace and name are both the given name, with the single concept
	 * bookRequest.
	 */
	private static Ontology ontology(String name) throws Exception {
		return parse("namespace {_\"http://transformer.example/" + name + "#\"} ontology " + name
				+ " concept bookRequest", Ontology.class);
	}

	@Test
	public void storedOntologyIsOnTheKnowledgeServer() throws Exception {
		// Camel-case WSML names are expected hyphenated and lower-case on the server, so bookShop
		// is read as "book-shop".
		assertEquals("[person, author, publisher, book]", Arrays.toString(webOnto.getAllClassNames("book-shop")));
		assertEquals("[person]", Arrays.toString(webOnto.getDirectSuperClassesNames("book-shop", "author")));
		OcmlClass book = webOnto.getOcmlClass("book-shop", "book");
		assertEquals("decimal", book.getSlot("has-price").getDataType());
		assertEquals("author", book.getSlot("written-by").getDataType());
		assertEquals("1", book.getSlot("written-by").getMinCardinality());
		// published-by is expected to carry a maximum cardinality of 1.
		assertEquals("1", book.getSlot("published-by").getMaxCardinality());
		assertEquals("[tolkien, allen-unwin, the-hobbit, the-silmarillion]",
				Arrays.toString(webOnto.getAllInstancesNames("book-shop")));
		// an instance value after a string value stays a reference
		assertEquals("[\"J. R. R. Tolkien\"]",
				Arrays.toString(webOnto.getSlotValue("book-shop", "author", "tolkien", "has-name")));
		// Instance references are expected as bare names, unlike the quoted string value above.
		// The page count is a bare number.
		assertEquals("[the-hobbit, the-silmarillion]",
				Arrays.toString(webOnto.getSlotValue("book-shop", "author", "tolkien", "wrote")));
		assertEquals("[310]", Arrays.toString(webOnto.getSlotValue("book-shop", "book", "the-hobbit", "has-pages")));
	}

	@Test
	public void storingIntoAKnownOntologyAppendsAndKeepsItsType() throws Exception {
		// my-goals already exists with type "goal" and one class. Storing myGoals must add
		// "book-request" after "find-book-goal" and leave the type unchanged.
		irs.uploadOntologyDefinition("my-goals", "goal", "new", null, "(def-class find-book-goal ())", null);
		plugin.storeOntology(ontology("myGoals"));
		assertEquals("[find-book-goal, book-request]", Arrays.toString(webOnto.getAllClassNames("my-goals")));
		assertEquals("goal", irs.getOntologyProperties("my-goals").getType());
	}

	@Test
	public void fetchedOntologyHasConceptsSuperConceptsAndAttributeTypes() throws Exception {
		// The ontology is fetched by its namespace IRI "library#" and comes back identified as
		// "library#library".
		Ontology library = plugin.retrieveOntology(iri("library#"));
		assertEquals(iri("library#library"), library.getIdentifier());
		Map<String, Concept> concepts = new HashMap<String, Concept>();
		for (Concept c : library.listConcepts()) {
			concepts.put(((IRI) c.getIdentifier()).getLocalName(), c);
		}
		assertEquals(new HashSet<String>(Arrays.asList("item", "author", "book")), concepts.keySet());
		Concept book = concepts.get("book");
		assertEquals("[" + iri("library#item") + "]", book.listSuperConcepts().toString());
		Map<String, Attribute> attributes = new HashMap<String, Attribute>();
		for (Attribute a : book.listAttributes()) {
			attributes.put(((IRI) a.getIdentifier()).getLocalName(), a);
		}
		// Hyphenated slot names come back in camel case, so written-by becomes writtenBy and
		// has-price becomes hasPrice. The 1 to 3 cardinality must survive the conversion.
		Attribute writtenBy = attributes.get("writtenBy");
		assertEquals("[" + iri("library#author") + "]", writtenBy.listTypes().toString());
		assertEquals(1, writtenBy.getMinCardinality());
		assertEquals(3, writtenBy.getMaxCardinality());
		// The OCML type decimal is expected to map to the WSML syntax decimal data type.
		assertEquals("[http://www.wsmo.org/wsml/wsml-syntax#decimal]", attributes.get("hasPrice").listTypes().toString());
		// LIBRARY defines the instance tolkien, yet the fetched ontology is expected to hold no
		// instances.
		assertTrue(library.listInstances().isEmpty());
	}

	@Test
	public void ontologiesAreListedUntilRemoved() throws Exception {
		Ontology scratch = ontology("scratchPad");
		plugin.storeOntology(scratch);
		// The library, which was uploaded directly, is listed alongside the ontologies stored
		// through the plug-in.
		assertTrue(plugin.getOntologyIdentifiers().containsAll(
				Arrays.asList(iri("library#"), iri("bookShop#"), iri("scratchPad#"))));
		assertTrue(plugin.containsOntology(iri("scratchPad#")));
		plugin.removeOntology(scratch);
		assertFalse(plugin.containsOntology(iri("scratchPad#")));
		// Removal affects only the given ontology.
		assertTrue(plugin.containsOntology(iri("bookShop#")));
	}

	@Test(expected = ComponentException.class)
	public void removingAnUnknownOntologyFails() throws Exception {
		plugin.removeOntology(ontology("neverStored"));
	}

	@Test
	public void failedStoreIsReportedAsAStoreOntologyError() throws Exception {
		// An ontology whose single instance has no concept. The plug-in is expected to reject it.
		Ontology broken = parse("namespace {_\"http://transformer.example/broken#\"} ontology broken"
				+ " instance orphan", Ontology.class);
		PrintStream err = System.err;
		ByteArrayOutputStream dialog = new ByteArrayOutputStream();
		// System.err is captured with autoflush so the plug-in's error report can be read. The
		// finally block restores it even when an assertion fails.
		System.setErr(new PrintStream(dialog, true));
		try {
			plugin.storeOntology(broken);
			fail();
		} catch (ComponentException e) {
			// The captured text doubles as the assertion message, so a failure shows what was
			// actually printed.
			assertTrue(dialog.toString(), dialog.toString().contains("Store Ontology: Error: "));
		} finally {
			System.setErr(err);
		}
		// A failed store must leave no ontology behind.
		assertFalse(plugin.containsOntology(iri("broken#")));
	}
}
