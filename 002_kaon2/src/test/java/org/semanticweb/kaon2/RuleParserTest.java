/*
 * Tests RuleParser, which reads SPARQL-like text into a RuleContext holding the query kind, answer
 * variables, body literals, extra rules for UNION, ordering, limits and source IRI. Triples and
 * built-ins become literals over IRIs expanded through prefixes or a base. An ontology, when
 * given, decides which kind of property a triple's predicate becomes. Malformed text raises a
 * ParseException whose message names the tokens the parser expected.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.StringReader;
import java.util.Arrays;
import java.util.HashMap;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyChangeEvent.ChangeType;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class RuleParserTest {
	/**
	 * Each parse gets fresh Namespaces; the ontology may be null.
	 */
	private static RuleContext parse(String query,Ontology ontology) throws ParseException {
		return new RuleParser(new StringReader(query)).parse(ontology,new Namespaces());
	}

	@Test
	public void parsesASelectQuery() throws ParseException {
		RuleContext context=parse("PREFIX ex: <http://e.org/> SELECT ?x WHERE { ?x ex:p ?y }",null);
		// SELECT gives RuleKind.RULE, with only ?x as an answer variable although ?y is in the
		// body.
		assertEquals(RuleKind.RULE,context.kind);
		assertEquals("[?x]",context.variables.toString());
		assertEquals("[[http://e.org/p ?x ?y]]",context.literals.toString());
	}

	@Test
	public void parsesTriplesFiltersBindingsAndModifiers() throws ParseException {
		// A semicolon repeats the subject, and a comma repeats subject and predicate. FILTER and
		// LET become built-in literals whose expressions refer to their arguments as $1, $2.
		RuleContext context=parse("prefix ex: <http://e.org/> select distinct ?x ?y where { ?x ex:p ?y . ?y ex:q 'a'@en , 5 ; ex:r true, 2.5e1 ."
			+" FILTER ?y > 3 . LET ?z := ?x + ?x } ORDER BY DESC[?x] ?y LIMIT 10 OFFSET 5 # comment",null);
		assertTrue(context.distinct);
		assertEquals("[[http://e.org/p ?x ?y],"
			+" [http://e.org/q ?y \"StringWithLanguage[value=a, language=en]\"], [http://e.org/q ?y 5], [http://e.org/r ?y \"true\"], [http://e.org/r ?y 25.0],"
			+" [ \"$1 > $2\" ?y 3], [ \"$1 + $1\" ?x ?z]]",context.literals.toString());
		// The LET literal has three arguments, the expression, ?x and ?z, so its predicate is the
		// evaluate built-in of arity 3.
		assertEquals(KAON2Manager.factory().evaluate(3),context.literals.get(6).getPredicate());
		// DESC gives false and an unmarked variable gives true.
		assertEquals("[?x, ?y][false, true]",context.orderVariables.toString()+context.orderDirections);
		assertEquals(10,context.limit);
		assertEquals(5,context.offset);
	}

	@Test
	public void parsesBaseUnionOptionalAndSelectAll() throws ParseException {
		RuleContext context=parse("BASE <http://b.org/> SELECT * FROM NAMED <g> WHERE { { ?s <p> ?o } UNION { ?s <q> ?o } ."
			+" OPTIONAL { ?s <r> ?t . class <C> [ ?s ] } }",null);
		assertTrue(context.selectAll);
		assertEquals("http://b.org/g",context.sourceIri);
		assertEquals("[[http://b.org/r ?s ?t], [owlClass http://b.org/C ?s]]",context.literals.subList(1,3).toString());
		// the support literal's arguments come in set order; the answer variables follow the literals' argument order
		Object[] support=context.literals.get(0).getArguments();
		assertEquals(Arrays.asList(support[0],support[1],KAON2Manager.factory().variable("t")),context.variables);
		// Each UNION branch becomes its own rule, and the first literal in the body refers to
		// them.
		assertEquals(2,context.rules.size());
		assertEquals("[[http://b.org/p ?s ?o]][[http://b.org/q ?s ?o]]",
			Arrays.asList(context.rules.get(0).getBodyLiterals()).toString()+Arrays.asList(context.rules.get(1).getBodyLiterals()));
	}

	@Test
	public void parsesConstructAskAndExplicitAtoms() throws Exception {
		// the ontology has the properties named as the classes of their kind
		KAON2Factory f=KAON2Manager.factory();
		Individual i=f.individual("i");
		Ontology ontology=KAON2Manager.newConnection().createOntology("urn:parser",new HashMap<String,Object>());
		// The three members declare the names as an object, a data and an annotation property, so
		// plain triples using these names are typed by that kind.
		ontology.applyChanges(Arrays.asList(new OntologyChangeEvent(f.objectPropertyMember(f.objectProperty("ObjectPropertyImpl"),i,i),ChangeType.ADD),
			new OntologyChangeEvent(f.dataPropertyMember(f.dataProperty("DataPropertyImpl"),i,1),ChangeType.ADD),
			new OntologyChangeEvent(f.annotation(f.annotationProperty("AnnotationPropertyImpl"),i,""),ChangeType.ADD)));
		RuleContext context=parse("CONSTRUCT { ?x <ObjectPropertyImpl> ?y . predicate <r> [ ?y ?x ] . } WHERE {"
			+" objectproperty <q> [ ?x ?y \"7\"^^<http://www.w3.org/2001/XMLSchema#int> ] . ?x <http://www.w3.org/1999/02/22-rdf-syntax-ns#type> <C> ."
			+" dataproperty <d> [ ?x 1 false ] . annotationproperty <a> [ ?x dataproperty <d> ] . ?x <DataPropertyImpl> ?y ;"
			+" <AnnotationPropertyImpl> ?y }",ontology);
		// CONSTRUCT gives RuleKind.QUERY; its template becomes queryLiterals and its WHERE part
		// becomes literals.
		assertEquals(RuleKind.QUERY,context.kind);
		assertEquals("[?x, ?y]",context.variables.toString());
		assertEquals("[[objectProperty ObjectPropertyImpl ?x ?y], [r ?y ?x]]",context.queryLiterals.toString());
		// rdf:type becomes a class literal, and a typed int literal gives 7. Inside an annotation
		// atom, "dataproperty <d>" is an argument naming the property d.
		assertEquals("[[objectProperty q ?x ?y 7], [owlClass C ?x], [dataProperty d ?x 1 \"false\"], [annotationProperty a ?x d],"
			+" [dataProperty DataPropertyImpl ?x ?y], [annotationProperty AnnotationPropertyImpl ?x ?y]]",context.literals.toString());
		context=parse("ASK { ?x <p> () }",null);
		// ASK gives RuleKind.FACT, and the empty list () is read as an individual argument.
		assertEquals(RuleKind.FACT,context.kind);
		assertEquals(KAON2Manager.factory().individual(""),context.literals.get(0).getArgument(1));
	}

	@Test
	public void rejectsMalformedQueriesNamingTheExpectedTokens() {
		// Each case pairs a query with a text its error message must contain. The empty text for
		// the too-large LIMIT asks only that a ParseException is thrown. A variable in predicate
		// position is refused with the variable named.
		String[][] cases={ { "","\"select\"" },{ "SELECT ?x WHERE { ?x }","\"filter\"" },{ "SELECT ?x { ?x <p> 'a }","<VAR> <IRI_REF>" },
			{ "SELECT ?x { ?x <p> ?y } ORDER BY","\"desc\"" },{ "SELECT ?x { ?x & ?y }","\"{\"" },{ "SELECT ?x { ?x <p> ?y } LIMIT 9999999999","" },
			{ "SELECT ?x { ?x ?p ?y }","?p" },{ "SELECT ?x { ?x <p> ?y . FILTER ?x + }","<VAR>" } };
		for (String[] test : cases)
			try {
				parse(test[0],null);
				fail(test[0]);
			} catch (ParseException e) {
				// String.valueOf keeps a null message from failing the check with a
				// NullPointerException.
				assertTrue(test[0]+": "+e.getMessage(),String.valueOf(e.getMessage()).contains(test[1]));
			}
	}
}
