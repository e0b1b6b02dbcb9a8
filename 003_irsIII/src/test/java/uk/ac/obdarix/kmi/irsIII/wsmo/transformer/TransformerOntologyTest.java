/*
 * Checks the transformer's ontology conversions in both directions, plus its naming and value
 * helpers. start launches the fixture server, takes the transformer singleton and uploads two OCML
 * ontologies through its server client. The first, catalogue, has book as a subclass of item and
 * one book and one author instance. The second, empty-shelf, has no definitions. The tests read
 * these back with irsOntology2Wsmo, turn the bookShop example into OCML, and check the string
 * conversions, which need no server.
 */
package uk.ac.obdarix.kmi.irsIII.wsmo.transformer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.example;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.iri;

import edu.ou.kmi.ocml.model.OcmlOntology;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omwg.ontology.DataValue;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Ontology;
import org.omwg.ontology.Value;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.factory.DataFactory;
import org.wsmostudio.runtime.WSMORuntime;

import uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture;

/** Ontology conversions between the server's OCML and WSMO, and the naming and value rules they use. */
public class TransformerOntologyTest {

	private static final String WSML = "http://www.wsmo.org/wsml/wsml-syntax#";

	private static Transformer transformer;

	@BeforeClass
	public static void start() throws Exception {
		ServicesFixture.start();
		transformer = Transformer.getInstance(null, null, null, null, null);
		// Mode "new" replaces any existing catalogue. has-title is declared on item only, so
		// the-hobbit's title is inherited through book.
		transformer.getIrsServer().uploadOntologyDefinition("catalogue", "domain", "new", null,
				"(def-class item () ((has-title :type string)))"
						+ " (def-class book (item) ((written-by :type author) (has-price :type decimal)))"
						+ " (def-class author ()) (def-instance tolkien author)"
						+ " (def-instance the-hobbit book ((has-title \"The Hobbit\") (written-by tolkien)"
						+ " (has-price 7.99)))", null);
		// An empty definition gives an ontology that exists but has no classes.
		transformer.getIrsServer().uploadOntologyDefinition("empty-shelf", "domain", "new", null, "", null);
	}

	@Test
	public void serverInstancesComeWithTheirOwnAndInheritedValues() throws Exception {
		Ontology catalogue = transformer.irsOntology2Wsmo("catalogue", true);
		assertEquals(3, catalogue.listConcepts().size());
		Map<String, Instance> instances = new HashMap<String, Instance>();
		for (Instance i : catalogue.listInstances()) {
			instances.put(((IRI) i.getIdentifier()).getLocalName(), i);
		}
		assertEquals(2, instances.size());
		Instance hobbit = instances.get("theHobbit");
		// The instance is listed under book alone, not under its ancestor item.
		assertEquals("[" + iri("catalogue#book") + "]", hobbit.listConcepts().toString());
		Map<Identifier, Set<Value>> values = hobbit.listAttributeValues();
		// Three values: has-title inherited from item, plus written-by and has-price from book.
		assertEquals(3, values.size());
		assertEquals("The Hobbit", value(values, "hasTitle"));
		// BigDecimal.equals also compares scale, so the price must come back as 7.99 with two
		// decimals.
		assertEquals(new BigDecimal("7.99"), value(values, "hasPrice"));
		// written-by is typed by the class author, so its value comes back as an Instance, not a
		// DataValue.
		Instance author = (Instance) values.get(iri("catalogue#writtenBy")).iterator().next();
		assertEquals(iri("catalogue#tolkien"), author.getIdentifier());
	}

	private static Object value(Map<Identifier, Set<Value>> values, String attribute) {
		// Takes the first value of the attribute; an instance value here would fail the DataValue
		// cast.
		return ((DataValue) values.get(iri("catalogue#" + attribute)).iterator().next()).getValue();
	}

	@Test
	public void serverOntologyWithoutClassesComesBackEmpty() throws Exception {
		Ontology empty = transformer.irsOntology2Wsmo("empty-shelf", true);
		// empty-shelf becomes emptyShelf both in the namespace and in the local name.
		assertEquals(iri("emptyShelf#emptyShelf"), empty.getIdentifier());
		assertTrue(empty.listConcepts().isEmpty());
		assertTrue(empty.listInstances().isEmpty());
	}

	@Test
	public void wsmoOntologyBecomesOcmlClassesAloneWhenInstancesAreIgnored() throws Exception {
		// Per the test name, the final false leaves instances out, so the instance count below
		// must be zero.
		OcmlOntology ocml = transformer.wsmoOntology2IRS(example("bookShop.wsml", Ontology.class), true, false);
		assertEquals("book-shop", ocml.getName());
		assertEquals(4, ocml.getClassCount());
		assertEquals(0, ocml.getInstanceCount());
		String author = ocml.getOcmlClass("author").toOcmlDefinitionString();
		// Passes the whole definition as the message, so a failure shows what was produced.
		assertTrue(author, author.startsWith("(def-class author (person)\n((wrote :type book :min-cardinality 1))"));
	}

	@Test
	public void namesMapBetweenNamespacesAndOcml() throws Exception {
		assertEquals("book-shop", transformer.getIRSOntologyName(example("bookShop.wsml", Ontology.class)));
		// The ontology is the last path segment of the namespace, OCMLized; the fragment after '#'
		// is ignored, and so is its absence.
		assertEquals("my-onto", transformer.getIRSOntologyFromNamespace("http://transformer.example/myOnto#hasName"));
		assertEquals("my-onto", transformer.getIRSOntologyFromNamespace("http://transformer.example/myOnto"));
		assertEquals("has-first-name", IRSUtils.OCMLize("hasFirstName"));
		// deOCMLize lowercases the first letter, drops each hyphen and capitalises the letter
		// after it. A digit stays as it is (goal-2x gives goal2x), and a trailing hyphen simply
		// goes (x- gives x).
		assertEquals("hasFirstName", IRSUtils.deOCMLize("Has-First-Name"));
		assertEquals("goal2x", IRSUtils.deOCMLize("goal-2x"));
		assertEquals("x", IRSUtils.deOCMLize("x-"));
		// The round trip does not restore the name: ABC becomes aBC.
		assertEquals("aBC", IRSUtils.deOCMLize(IRSUtils.OCMLize("ABC")));
		assertEquals(iri("myOnto#hasName"), IRSUtils.getWsmoIdentifier("my-onto", "has-name"));
		// With a null name, only the namespace of my-onto is left.
		assertEquals(iri("myOnto#"), IRSUtils.getWsmoIdentifier("my-onto", null));
	}

	@Test
	public void valuesBecomeOcmlText() {
		DataFactory data = WSMORuntime.getRuntime().getDataFactory();
		// A string value loses no quotes of its own: the embedded quotes come through unchanged.
		assertEquals("a \"b\"", transformer.wsmoValue2IRS(data.createWsmlString("a \"b\"")));
		assertEquals("42", transformer.wsmoValue2IRS(data.createWsmlInteger("42")));
		// The decimal keeps its scale: 7.50, not 7.5.
		assertEquals("7.50", transformer.wsmoValue2IRS(data.createWsmlDecimal("7.50")));
		assertEquals("2.5", transformer.wsmoValue2IRS(data.createWsmlFloat("2.5")));
		assertEquals("true", transformer.wsmoValue2IRS(data.createWsmlBoolean("true")));
		assertEquals("http://x.example/y", transformer.wsmoValue2IRS(data.createDataValueFromJavaObject(
				data.createWsmlDataType(WSML + "iri"), "http://x.example/y")));
		// A date becomes a parenthesised list with the day first: 5 March 2024 gives ( 5 3 2024 ).
		assertEquals("( 5 3 2024 )", transformer.wsmoValue2IRS(data.createWsmlDate(2024, 3, 5, 0, 0)));
		// A dateTime lists second, minute, hour, day, month and year in that order: 14:07:09 on 5
		// March 2024 gives ( 9 7 14 5 3 2024 ).
		assertEquals("( 9 7 14 5 3 2024 )",
				transformer.wsmoValue2IRS(data.createWsmlDateTime(2024, 3, 5, 14, 7, 9, 0, 0)));
		// An instance becomes its OCMLized local name: theHobbit gives the-hobbit.
		assertEquals("the-hobbit", transformer.wsmoValue2IRS(
				transformer.getFactory().createInstance(iri("values#theHobbit"))));
		// A duration has no conversion, so it becomes the empty string.
		assertEquals("", transformer.wsmoValue2IRS(data.createDataValueFromJavaObject(
				data.createWsmlDataType(WSML + "duration"), "P1D")));
	}
}
