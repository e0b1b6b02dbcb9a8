/*
 * Tests for local ontology connections, axiom requests, the data context, the reasoner and
 * queries. Most tests start from the seventeen axioms in PEOPLE, written to a file in the
 * temporary folder and opened through a fresh connection. The helpers turn iterators and queries
 * into sorted, duplicate-free sets of row strings, so assertions do not depend on the order of
 * answers. ordered keeps order and duplicates, and checks each query's tuple count against the
 * rows it walked.
 */
package org.semanticweb.kaon2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.StringWriter;
import java.net.Proxy;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.DefaultOntologyResolver;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

public class OntologyConnectionTest {
	private static final KAON2Factory F=KAON2Manager.factory();
	private static final OWLClass PERSON=F.owlClass("urn:Person"),STUDENT=F.owlClass("urn:Student"),HUMAN=F.owlClass("urn:Human"),AGENT=F.owlClass("urn:Agent"),ROBOT=F.owlClass("urn:Robot");
	/**
	 * Seventeen axioms in the bracketed text syntax: seven class axioms, six property axioms, one
	 * sameIndividual, one rule with an empty body, one annotation and one deprecation. The count
	 * is asserted after opening.
	 */
	private static final String PEOPLE="[subClassOf urn:Student urn:Person] [subClassOf urn:Person urn:Agent] [equivalentClasses urn:Person urn:Human]"
		+" [disjointClasses urn:Person urn:Robot] [classMember urn:Student urn:ann] [classMember urn:Person urn:bob] [classMember urn:Robot urn:r2]"
		+" [objectPropertyDomain urn:knows urn:Person] [objectPropertyRange urn:likes urn:Person] [objectPropertyMember urn:knows urn:ann urn:bob]"
		+" [dataPropertyDomain urn:age urn:Person] [dataPropertyRange urn:age urn:int] [dataPropertyMember urn:age urn:ann 30]"
		+" [sameIndividual urn:bob urn:robert] [rule [[urn:q urn:ann]] []]"
		+" [annotation urn:label owlClass urn:Person \"a person\"] [deprecation owlClass urn:Human]";

	/**
	 * JUnit makes a fresh folder for each test and deletes it afterwards, so files from one test
	 * never reach another.
	 */
	@Rule
	public TemporaryFolder folder=new TemporaryFolder();

	/**
	 * FileWriter truncates an existing file, so writing the same name twice in one test replaces
	 * its text. The returned path is what openOntology is given, so it becomes the ontology's
	 * physical URI.
	 */
	private String file(String name,String text) throws IOException {
		File file=new File(folder.getRoot(),name);
		try (FileWriter writer=new FileWriter(file)) {
			writer.write(text);
		}
		return file.getPath();
	}

	/**
	 * Each call uses a new connection, so no ontology instance is shared between tests or between
	 * calls.
	 */
	private Ontology people() throws Exception {
		return KAON2Manager.newConnection().openOntology(file("people.kaon2",PEOPLE),new HashMap<String,Object>());
	}

	/**
	 * The row array is fetched once before the loop, so each advance must refill that same array
	 * for different rows to be seen. The TreeSet drops repeated rows and sorts the rest by their
	 * string form.
	 */
	private static Set<String> rows(RuleIterator iterator) throws KAON2Exception {
		Set<String> rows=new TreeSet<String>();
		iterator.open();
		for (Object[] row=iterator.getBindings();!iterator.isAfterLast();iterator.advance())
			rows.add(Arrays.toString(row));
		iterator.close();
		return rows;
	}

	/**
	 * Each element goes through String.valueOf, so classes, individuals and plain strings all
	 * compare by their printed form; a null element becomes "null".
	 */
	private static Set<String> set(Object... elements) {
		Set<String> result=new TreeSet<String>();
		for (Object element : elements)
			result.add(String.valueOf(element));
		return result;
	}

	private static Set<String> strings(Set<?> set) {
		return set(set.toArray());
	}

	private static Set<String> answers(Query query) throws Exception {
		return new TreeSet<String>(ordered(query));
	}

	private static List<String> ordered(Query query) throws Exception {
		List<String> answers=new ArrayList<String>();
		query.open();
		for (;!query.afterLast();query.next())
			answers.add(Arrays.toString(query.tupleBuffer()));
		// The count is read while the query is still open, after every tuple has been visited.
		assertEquals(answers.size(),query.getNumberOfTuples());
		query.close();
		return answers;
	}

	/**
	 * Counts rules with more than one head literal. The third flag is false, which leaves the
	 * assertions out of the reduction; the test that adds Agent ⊑ Person ⊔ Robot shows this count
	 * going from zero to above zero.
	 */
	private static int disjunctions(Reasoner reasoner) throws Exception {
		int disjunctions=0;
		for (org.semanticweb.kaon2.api.rules.Rule rule : reasoner.getReductionToDisjunctiveDatalog(true,true,false,true))
			if (rule.getHeadLength()>1)
				disjunctions++;
		return disjunctions;
	}

	/**
	 * Builds one event per axiom, all of the same change type, in argument order.
	 */
	private static List<OntologyChangeEvent> changes(OntologyChangeEvent.ChangeType type,Axiom... axioms) {
		List<OntologyChangeEvent> changes=new ArrayList<OntologyChangeEvent>();
		for (Axiom axiom : axioms)
			changes.add(new OntologyChangeEvent(axiom,type));
		return changes;
	}

	@Test
	public void connectionOpensListsCreatesAndClosesOntologies() throws Exception {
		KAON2Connection connection=KAON2Manager.newConnection();
		String path=file("people.kaon2",PEOPLE);
		Ontology people=connection.openOntology(path,new HashMap<String,Object>());
		// Opening the same path again returns the instance already open, not a second copy.
		assertSame(people,connection.openOntology(path,new HashMap<String,Object>()));
		assertSame(people,connection.getOntology(path));
		assertEquals(path,people.getPhysicalURI());
		// The physical URI stays the raw path, while the logical URI is the file: URI built from
		// it.
		assertEquals(new File(path).toURI().toString(),people.getOntologyURI());
		assertEquals(17,people.createAxiomRequest(Axiom.class).getAll().size());
		Ontology created=connection.createOntology("urn:created",new HashMap<String,Object>());
		// The created ontology is listed under its logical URI, but the opened file under its
		// path.
		assertEquals(set("urn:created",path),connection.getOntologyURIs());
		assertEquals(new HashSet<Ontology>(Arrays.asList(people,created)),connection.getOntologies());
		// the closed ontology (its logical URI is not the key it is listed under) is no longer listed
		connection.closeOntologies(Collections.singleton(people));
		assertEquals(set("urn:created"),connection.getOntologyURIs());
		assertSame(DefaultOntologyResolver.s_defaultResolver,connection.getOntologyResovler());
		// A plain file path picks the file factory, and resolveUri turns the path into the same
		// file: URI as the ontology's logical URI.
		assertSame(FileOntologyFactory.INSTANCE,LocalOntologyConnection.findFactory(new URI(path),new HashMap<String,Object>()));
		assertEquals(new File(path).toURI().toString(),LocalOntologyConnection.resolveUri(path,Proxy.NO_PROXY));
		assertTrue(connection.isOpen());
		connection.close();
		assertFalse(connection.isOpen());
	}

	@Test
	public void connectionRefusesUnknownImportedAndUnresolvableOntologies() throws Exception {
		KAON2Connection connection=KAON2Manager.newConnection();
		// Null hints are accepted when creating an ontology.
		Ontology base=connection.createOntology("urn:base",null),user=connection.createOntology("urn:user",null);
		// Same logical URI as base but owned by another connection.
		Ontology stranger=KAON2Manager.newConnection().createOntology("urn:base",null);
		user.addToImports(base);
		assertEquals(Collections.singleton(base),user.getAllImportedOntologies());
		// Closing fails both for an ontology of another connection and for base alone while user
		// still imports it. Each refusal must leave both ontologies open.
		for (Set<Ontology> refused : Arrays.asList(Collections.singleton(stranger),Collections.singleton(base)))
			try {
				connection.closeOntologies(refused);
				fail();
			} catch (KAON2Exception expected) {
			}
		assertEquals(2,connection.getOntologies().size());
		// Closing an importer together with what it imports is accepted.
		connection.closeOntologies(new HashSet<Ontology>(Arrays.asList(base,user)));
		assertTrue(connection.getOntologies().isEmpty());
		connection.createOntology("urn:again",null);
		// With a resolver that always returns null, opening fails both for a URN and for a file
		// path that does not exist.
		connection.setOntologyResolver((uri,accessHints,hints) -> null);
		for (String uri : new String[] { "urn:other",folder.getRoot()+"/missing.kaon2" })
			try {
				connection.openOntology(uri,null);
				fail(uri);
			} catch (KAON2Exception expected) {
			}
		connection.setOntologyResolver(DefaultOntologyResolver.s_defaultResolver);
		// With the default resolver back, creating a URI that is already open fails, and so does
		// opening the http URI.
		for (String uri : new String[] { "urn:again","http://example.org/nowhere" })
			try {
				if (uri.startsWith("urn"))
					connection.createOntology(uri,null);
				else
					connection.openOntology(uri,null);
				fail(uri);
			} catch (KAON2Exception expected) {
			}
	}

	@Test
	public void ontologyAnswersRequestsChangesAndIsWritten() throws Exception {
		Ontology people=people();
		assertEquals(2,people.createAxiomRequest(SubClassOf.class).getAll().size());
		// Only the Person ⊑ Agent axiom has Person as its sub-description.
		assertEquals(set("[subClassOf urn:Person urn:Agent]"),strings(people.createAxiomRequest(SubClassOf.class).addCondition("subDescription",PERSON).getAll()));
		Axiom added=F.classMember(PERSON,F.individual("urn:cy"));
		people.applyChanges(changes(OntologyChangeEvent.ChangeType.ADD,added));
		// a rule is written without its delimiters and could not be read back
		people.applyChanges(changes(OntologyChangeEvent.ChangeType.REMOVE,F.classMember(STUDENT,F.individual("urn:ann")),F.axiom("[rule [[urn:q urn:ann]] []]",Namespaces.INSTANCE)));
		// persist writes the changed axioms back to the physical file; a new connection then reads
		// that file from scratch.
		people.persist();
		Ontology reread=KAON2Manager.newConnection().openOntology(people.getPhysicalURI(),null);
		// ann's Student membership is gone and cy's Person membership is present after the reread.
		assertEquals(set("[classMember urn:Person urn:bob]","[classMember urn:Person urn:cy]","[classMember urn:Robot urn:r2]"),strings(reread.createAxiomRequest(ClassMember.class).getAll()));
		StringWriter xml=new StringWriter();
		new OntologyWriter(xml).write(reread);
		String text=xml.toString();
		// The writer's first element carries the OWL 1.1 XML namespace and the ontology's logical
		// URI.
		assertTrue(text,text.startsWith("<Ontology xmlns=\"http://www.w3.org/2006/12/owl11-xml#\" URI=\""+reread.getOntologyURI()+"\">"));
		assertTrue(text,text.contains("<EntityAnnotation>\n    <OWLClass URI=\"urn:Person\"/>"));
		assertTrue(text,text.contains("<AnnotationProperty URI=\"urn:label\"/>\n        <Constant>a person</Constant>"));
		assertTrue(text,text.contains("<OWLClass URI=\"urn:Human\"/>\n    <Deprecated/>"));
		assertTrue(text,text.contains("<ClassMember>\n    <OWLClass URI=\"urn:Person\"/>\n    <Individual URI=\"urn:cy\"/>\n  </ClassMember>"));
	}

	@Test
	public void requestConditionsSelectByNamedPartOrAnyPart() throws Exception {
		Ontology people=people();
		// a key naming a part (in any case) selects by that part; a key naming none matches the value in any part
		assertEquals(set("[subClassOf urn:Student urn:Person]"),strings(people.createAxiomRequest(SubClassOf.class).addCondition("SUPERDESCRIPTION",PERSON).getAll()));
		// "side" names no part of SubClassOf, so Person matches on either side and both axioms are
		// returned.
		assertEquals(2,people.createAxiomRequest(SubClassOf.class).addCondition("side",PERSON).getAll().size());
		// Requesting Axiom.class searches every axiom type, so the deprecation of Human is found
		// as well as the equivalence.
		assertEquals(set("[deprecation owlClass urn:Human]","[equivalentClasses urn:Person urn:Human]"),strings(people.createAxiomRequest(Axiom.class).addCondition("descriptions",HUMAN).getAll()));
		// Conditions combine so that all must hold; no axiom has Person on both sides.
		assertTrue(people.createAxiomRequest(SubClassOf.class).addCondition("subDescription",PERSON).addCondition("superDescription",PERSON).getAll().isEmpty());
	}

	@Test
	public void namedClassesAndDatatypesLookUpToldAxioms() throws Exception {
		Ontology people=people();
		// owlClass returns a NamedClass, which answers the told axioms of an ontology without a
		// reasoner.
		NamedClass person=(NamedClass)PERSON;
		// the hidden condition keys name no part: an axiom matches wherever the class stands in it, and the class itself is left out
		assertEquals(set(AGENT),strings(person.getSuperDescriptions(people)));
		assertEquals(set(STUDENT),strings(person.getSubDescriptions(people)));
		assertEquals(set(HUMAN),strings(person.getEquivalentDescriptions(people)));
		assertEquals(set(ROBOT),strings(person.getDisjointDescriptions(people)));
		assertEquals(set("urn:bob"),strings(person.getMemberIndividuals(people)));
		assertEquals(set("urn:knows"),strings(person.getObjectPropertiesFrom(people)));
		assertEquals(set("urn:likes"),strings(person.getObjectPropertiesTo(people)));
		assertEquals(set("urn:age"),strings(person.getDataPropertiesFrom(people)));
		// A unary datatype finds the data properties whose range it is: age has range int.
		assertEquals(set("urn:age"),strings(ArityDatatype.create("urn:int",1).getDataPropertiesTo(people)));
	}

	@Test
	public void dataContextGivesTheFactsAsTheRendererReadsThem() throws Exception {
		// The data context reads the stored facts through predicates and iterators, as the
		// renderer does.
		DataContext context=((OntologyHandle)people()).getDataContext();
		Map<Predicate,Set<String>> expected=new HashMap<Predicate,Set<String>>();
		expected.put(context.getConcepts(),set("[urn:Person, urn:bob]","[urn:Robot, urn:r2]","[urn:Student, urn:ann]"));
		expected.put(context.getRoles(),set("[urn:knows, urn:ann, urn:bob]"));
		expected.put(context.getDataRoles(),set("[urn:age, urn:ann, 30]"));
		// One sameIndividual axiom gives equality rows in both directions.
		expected.put(context.getEqualities(),set("[urn:bob, urn:robert]","[urn:robert, urn:bob]"));
		// The rule with an empty body is stored as a fact whose single column is its head literal.
		expected.put(context.getFacts(),set("[[urn:q urn:ann]]"));
		for (Map.Entry<Predicate,Set<String>> entry : expected.entrySet()) {
			Predicate predicate=entry.getKey();
			// One distinct variable per argument, named by its index, so the literal matches every
			// fact of the predicate.
			Variable[] variables=new Variable[predicate.getArity()];
			for (int i=0;i<variables.length;i++)
				variables[i]=F.variable(""+i);
			Literal literal=F.literal(true,predicate,(Term[])variables);
			assertEquals(entry.getValue(),rows(context.evaluate(null,CancelFlag.NEVER,new AttributeMap(),new Literal[] { literal },variables,0)));
		}
		// a class, a join with a constant, a negation, and input rows
		Variable x=F.variable("x"),y=F.variable("y");
		// Only told members are returned: ann is not listed, though Student ⊑ Person, and robert
		// is not either.
		assertEquals(set("[urn:bob]"),rows(context.createIterator(null,CancelFlag.NEVER,null,new Literal[] { F.literal(true,PERSON,x) },new Variable[] { x },0)));
		Literal knows=F.literal(true,F.objectProperty("urn:knows"),x,y);
		// ann knows bob and bob is a told Person, and ann is not a told Person, so ann alone
		// passes the negation.
		assertEquals(set("[urn:ann]"),rows(context.evaluate(null,null,null,new Literal[] { knows,F.literal(true,PERSON,y),F.literal(false,PERSON,x) },new Variable[] { x },0)));
		List<Object[]> input=Arrays.asList(new Object[] { F.individual("urn:ann") },new Object[] { F.individual("urn:bob") });
		// The input rows bind x to ann and then bob; knows gives bob for ann and nothing for bob.
		assertEquals(set("[urn:bob]"),rows(context.prepareRuleQuery(null,null,null,new Literal[] { knows },new RowListIterator(input,1),new Variable[] { x },new Variable[] { y },0)));
		assertEquals(1,context.matchLiteral(knows));
		// A predicate with no facts yields -1, while knows yields 1.
		assertEquals(-1,context.matchLiteral(F.literal(true,F.objectProperty("urn:unknown"),x,y)));
	}

	@Test
	public void localReasonerReducesQueriesAndClassifies() throws Exception {
		Ontology people=people();
		Reasoner reasoner=people.createReasoner();
		String rules=reasoner.getReductionToDLP(true,true,true,true).toString();
		// The DLP reduction has rules for Person and Student.
		assertTrue(rules,rules.contains("[owlClass urn:Person ?X")&&rules.contains("[owlClass urn:Student ?X"));
		Variable x=F.variable("x"),y=F.variable("y");
		// Agent members are inferred: ann through Student ⊑ Person ⊑ Agent, bob as a Person, and
		// robert through sameIndividual with bob.
		assertEquals(set("[urn:ann]","[urn:bob]","[urn:robert]"),answers(reasoner.createQuery(new Literal[] { F.literal(true,AGENT,x) },new Variable[] { x })));
		Predicate friend=F.nonOWLPredicate("urn:friend",2);
		// friend(y,x) holds when knows(x,y); passing this rule to the query adds it for that query
		// alone.
		org.semanticweb.kaon2.api.rules.Rule support=F.rule(F.literal(true,friend,y,x),new Literal[] { F.literal(true,F.objectProperty("urn:knows"),x,y) });
		Query query=reasoner.createQuery(new Literal[] { F.literal(true,friend,x,y) },new Variable[] { x,y },new org.semanticweb.kaon2.api.rules.Rule[] { support },
			new Literal[] { F.literal(true,F.objectProperty("urn:likes"),x,y) });
		// ann knows bob, so friend(bob, ann) holds, and robert is the same as bob; the likes
		// literals become the head used when results are stored.
		assertEquals(set("[urn:bob, urn:ann]","[urn:robert, urn:ann]"),answers(query));
		Ontology target=KAON2Manager.newConnection().createOntology("urn:target",null);
		query.executeStoreResults(target);
		// Storing the results writes each answer as a likes member into the target ontology.
		assertEquals(set("[objectPropertyMember urn:likes urn:bob urn:ann]","[objectPropertyMember urn:likes urn:robert urn:ann]"),strings(target.createAxiomRequest(Axiom.class).getAll()));
		Namespaces namespaces=new Namespaces();
		namespaces.registerPrefix("p","urn:");
		// robert equals bob and ann knows bob, so ann is the answer.
		assertEquals(set("[urn:ann]"),answers(reasoner.createQuerySPARQL(namespaces,"SELECT ?x WHERE { ?x p:knows p:robert }")));
		assertTrue(reasoner.subsumedBy(STUDENT,AGENT));
		assertFalse(reasoner.subsumedBy(AGENT,STUDENT));
		assertTrue(reasoner.equivalent(PERSON,HUMAN));
		assertTrue(reasoner.isSatisfiable(STUDENT));
		assertFalse(reasoner.isSatisfiable(F.objectAnd(STUDENT,ROBOT)));
		assertTrue(reasoner.isSatisfiable());
		// Person and its equivalent Human are Student's superclasses in the hierarchy; Agent is
		// not listed, as it is above Person.
		assertEquals(set(PERSON,HUMAN),strings(reasoner.getSubsumptionHierarchy().getSuperClasses(STUDENT)));
		people.applyChanges(changes(OntologyChangeEvent.ChangeType.ADD,F.classMember(ROBOT,F.individual("urn:ann"))));
		// ann is a Student, so a Person, and the added membership puts her in the disjoint Robot
		// class. The ABox becomes inconsistent, while the class and property axioms alone stay
		// satisfiable.
		assertFalse(reasoner.isSatisfiable());
		assertTrue(reasoner.isTBoxRBoxSatisfiable());
		// the clause engine: a disjunction in a head, the assertions only when asked for, a cardinality refused
		assertEquals(0,disjunctions(reasoner));
		// Agent ⊑ Person ⊔ Robot gives a clause with two head literals.
		people.applyChanges(changes(OntologyChangeEvent.ChangeType.ADD,F.subClassOf(AGENT,F.objectOr(PERSON,ROBOT))));
		assertTrue(disjunctions(reasoner)>0);
		org.semanticweb.kaon2.api.rules.Rule fact=F.rule(F.literal(true,STUDENT,F.individual("urn:ann")),new Literal[0]);
		// The assertion Student(ann) appears only when the third flag is true.
		assertFalse(reasoner.getReductionToDisjunctiveDatalog(true,true,false,true).contains(fact));
		assertTrue(reasoner.getReductionToDisjunctiveDatalog(true,true,true,true).contains(fact));
		// An exact cardinality of two on knows makes the disjunctive reduction throw.
		people.applyChanges(changes(OntologyChangeEvent.ChangeType.ADD,F.subClassOf(AGENT,F.objectCardinality(2,2,F.objectProperty("urn:knows"),PERSON))));
		try {
			reasoner.getReductionToDisjunctiveDatalog(true,true,true,true);
			fail();
		} catch (KAON2Exception expected) {
		}
	}

	@Test
	public void localReasonerStatesExistentialsAndSplitsUnions() throws Exception {
		Reasoner reasoner=KAON2Manager.newConnection().openOntology(file("family.kaon2","[subClassOf [objectSome urn:parentOf urn:Parent] urn:Grandparent]"
			+" [subClassOf urn:Mother urn:Parent] [objectPropertyRange urn:parentOf urn:Person] [disjointClasses urn:Person urn:Robot]"
			+" [subClassOf urn:Student urn:Agent] [subClassOf urn:Person urn:Agent]"),new HashMap<String,Object>()).createReasoner();
		ObjectProperty parentOf=F.objectProperty("urn:parentOf");
		OWLClass grandparent=F.owlClass("urn:Grandparent");
		// Some parentOf Mother is some parentOf Parent, as Mother ⊑ Parent, and so a Grandparent.
		assertTrue(reasoner.subsumedBy(F.objectSome(parentOf,F.owlClass("urn:Mother")),grandparent));
		assertFalse(reasoner.subsumedBy(F.objectSome(parentOf,PERSON),grandparent));
		// The range of parentOf is Person, which is disjoint with Robot, so a Robot filler cannot
		// exist.
		assertFalse(reasoner.isSatisfiable(F.objectSome(parentOf,ROBOT)));
		assertTrue(reasoner.subsumedBy(F.objectOr(STUDENT,PERSON),AGENT));
		assertFalse(reasoner.subsumedBy(F.objectOr(STUDENT,ROBOT),AGENT));
		// A union is satisfiable when one branch is, and unsatisfiable only when every branch is.
		assertTrue(reasoner.isSatisfiable(F.objectOr(F.objectAnd(PERSON,ROBOT),STUDENT)));
		assertFalse(reasoner.isSatisfiable(F.objectOr(F.objectAnd(PERSON,ROBOT),F.objectSome(parentOf,ROBOT))));
	}

	@Test
	public void queriesAreProjectedMadeDistinctSortedAndCut() throws Exception {
		Reasoner reasoner=people().createReasoner();
		Variable x=F.variable("x"),p=F.variable("p");
		// Human(x) and Agent(p) projected to x: three Human members times three Agent members give
		// nine rows, with repeats.
		Query query=reasoner.createQuery(Arrays.asList(F.literal(true,HUMAN,x),F.literal(true,F.owlClass("urn:Agent"),p)),Arrays.asList(x));
		assertEquals(9,ordered(query).size());
		query.setDistinct(true);
		query.sortResults(new int[] { 0 });
		// Distinct and sorted on the first column leave the three individuals in order.
		assertEquals(Arrays.asList("[urn:ann]","[urn:bob]","[urn:robert]"),ordered(query));
		query.setOffset(1);
		query.setLimit(1);
		// Offset 1 skips ann and limit 1 keeps bob.
		assertEquals(Arrays.asList("[urn:bob]"),ordered(query));
		// A limit of -1 removes the limit; an offset of 5 is past the three rows, so nothing is
		// left.
		query.setLimit(-1);
		query.setOffset(5);
		assertTrue(ordered(query).isEmpty());
		Namespaces namespaces=new Namespaces();
		namespaces.registerPrefix("p","urn:");
		// ann knows bob and robert, and ann has an age, so the distinct y values are bob and
		// robert; descending order puts robert first and the limit keeps it.
		query=reasoner.createQuerySPARQL(namespaces,"SELECT DISTINCT ?y WHERE { ?x p:knows ?y . ?x p:age ?z } ORDER BY DESC[?y] LIMIT 1");
		assertEquals(Arrays.asList("[urn:robert]"),ordered(query));
		query.doNotSortResults();
		query.setLimit(-1);
		// Without sorting and limit the same query yields both rows.
		assertEquals(2,ordered(query).size());
		// Querying a predicate alone returns its facts, here the fact from the rule with an empty
		// body.
		assertTrue(answers(reasoner.createQuery(F.nonOWLPredicate("urn:q",1))).contains("[urn:ann]"));
		try {
			// A query with no literals and no variables throws by the time its tuple count is
			// asked.
			reasoner.createQuery(new Literal[0],new Variable[0]).getNumberOfTuples();
			fail();
		} catch (KAON2Exception expected) {
		}
	}
}
