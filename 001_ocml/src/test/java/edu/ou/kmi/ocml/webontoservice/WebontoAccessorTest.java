/*
 * Checks each query of WebontoAccessor against a KnowledgeServer loaded from the kb.ocml resource.
 * Before each test a fresh server is built with port 0, loaded and started, and a new accessor is
 * pointed at the loopback address, the port the server reports and a fixed user name. After each
 * test the server is closed, so tests that change the knowledge base through updates, new
 * instances or extra loads cannot affect one another. Results whose order is not checked are
 * compared as sorted sets; assertArrayEquals is used where the order matters.
 */
package edu.ou.kmi.ocml.webontoservice;

import static org.junit.Assert.*;

import edu.ou.kmi.ocml.model.OcmlClass;
import edu.ou.kmi.ocml.model.OcmlInstance;
import edu.ou.kmi.ocml.model.OcmlInstanceList;
import edu.ou.kmi.ocml.model.OcmlModel;
import edu.ou.kmi.ocml.model.OcmlSlot;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

import kmi.irsIII.server.KnowledgeServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Each operation of WebontoAccessor against the knowledge server stand-in holding kb.ocml. */
public class WebontoAccessorTest {
    /**
     * The numeric loopback address, used both for the accessor and for the properties file.
     */
    private static final String HOST = InetAddress.getLoopbackAddress().getHostAddress();
    /**
     * The web-address prefix shared by every generated news story; the story number is appended to
     * it.
     */
    private static final String NEWS_URL = "http://news.lab.example/stories/news.php?r=11&t=2&id=";
    private KnowledgeServer server;
    private WebontoAccessor webonto;

    @Before
    public void startServer() throws Exception {
        server = new KnowledgeServer(0);
        server.load(new InputStreamReader(getClass().getResourceAsStream("/kb.ocml"), "UTF-8"));
        server.start();
        webonto = new WebontoAccessor();
        webonto.setHostName(HOST);
        webonto.setHostPort(server.getPort());
        webonto.setUser("alice");
    }

    @After
    public void stopServer() {
        server.close();
    }

    /**
     * Turns a result array into a sorted set for comparison in any order; a null array stays null,
     * so a null result still fails against a non-empty set.
     */
    private static TreeSet<String> set(String... names) {
        return names == null ? null : new TreeSet<String>(Arrays.asList(names));
    }

    @Test
    public void configuresServerFromPropertiesAndSetters() throws Exception {
        // The test expects the no-argument constructor to take host and port from
        // webonto.properties in the working directory. The file is deleted in finally right after
        // construction.
        File properties = new File("webonto.properties");
        FileWriter w = new FileWriter(properties);
        w.write("webonto.hostname=" + HOST + "\nwebonto.port=" + server.getPort() + "\n");
        w.close();
        WebontoAccessor configured;
        try {
            configured = new WebontoAccessor();
        } finally {
            properties.delete();
        }
        assertTrue(configured.webontoConnect());
        assertArrayEquals(new String[] {"student", "teacher"}, configured.getAllClassNames("my-onto"));

        // Opening and then closing a socket on port 0 yields a port that was just free, so
        // connecting there is expected to fail.
        ServerSocket free = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        int closedPort = free.getLocalPort();
        free.close();
        configured.setHostPort(closedPort);
        assertFalse(configured.webontoConnect());
        // With port 0 the raw query is expected to throw IOException instead of returning.
        configured.setHostPort(0);
        try {
            configured.queryWebOnto("web-onto get_all_ontologies_of_type ( Domain ) x HTTP/1.0");
            fail("no port");
        } catch (java.io.IOException expected) {
        }
    }

    @Test
    public void sendsRawQuery() throws Exception {
        // The raw reply separates ontology names with [; only the two Domain ontologies come back.
        assertEquals("common-concepts[my-onto",
            webonto.queryWebOnto("web-onto get_all_ontologies_of_type ( Domain ) alice HTTP/1.0"));
    }

    @Test
    public void listsOntologies() throws Exception {
        assertEquals(set("common-concepts", "my-onto", "my-goals"), set(webonto.getAllOntologies()));
        // GOAL_MODEL narrows the list to the goal ontology.
        assertEquals(set("my-goals"), set(webonto.getAllOntologiesOfModel(WebontoAccessor.GOAL_MODEL)));
        assertTrue(webonto.ontologyExists("my-goals"));
        assertFalse(webonto.ontologyExists("wsmo"));
    }

    @Test
    public void readsBaseOntologies() throws Exception {
        // my-onto includes common-concepts. An ontology with no includes gives null, not an empty
        // array.
        assertArrayEquals(new String[] {"common-concepts"}, webonto.getBaseOntologyNamesFor("my-onto"));
        assertNull(webonto.getBaseOntologyNamesFor("common-concepts"));
        // The base name is matched ignoring case.
        assertTrue(webonto.isOntologyBasedOn("my-goals", "MY-ONTO"));
        assertFalse(webonto.isOntologyBasedOn("my-onto", "wsmo"));
    }

    @Test
    public void listsClassNamesOfOntology() throws Exception {
        // The wsmo class names are expected in exactly this order. An unknown ontology gives null.
        assertArrayEquals(new String[] {"goal", "web-service", "mediator"}, webonto.getAllClassNames("wsmo"));
        assertNull(webonto.getAllClassNames("nowhere"));
    }

    @Test
    public void findsWhereClassIsDefined() throws Exception {
        // The check accepts a class from an included ontology (person lives in common-concepts, as
        // the lookups below show) and ignores case. It rejects a class defined only in an
        // including ontology, an unknown class and an unknown ontology.
        assertTrue(webonto.isClassDefinedIn("Person", "my-onto"));
        assertFalse(webonto.isClassDefinedIn("student", "common-concepts"));
        assertFalse(webonto.isClassDefinedIn("son", "my-onto"));
        assertNull(webonto.getDirectOntologyNameDefinedClass("son", "my-onto"));
        assertFalse(webonto.isClassDefinedIn("student", "nowhere"));
        assertEquals("common-concepts", webonto.getDirectOntologyNameDefinedClass("person", "my-onto"));
        assertEquals("my-onto", webonto.getDirectOntologyNameDefinedClass("agent", "my-goals"));
        assertNull(webonto.getDirectOntologyNameDefinedClass("goal", "my-onto"));
    }

    @Test
    public void walksClassHierarchy() throws Exception {
        // All-subclasses returns every descendant and ignores case in the class name, while the
        // direct variant returns only the first level. Superclass lookups on the root class agent
        // give null, not an empty array.
        assertEquals(set("person", "student", "teacher"), set(webonto.getAllSubClassesNames("my-onto", "agent")));
        assertEquals(set("find-book-goal"), set(webonto.getAllSubClassesNames("my-goals", "Goal")));
        assertArrayEquals(new String[] {"person"}, webonto.getDirectSubClassesNames("my-onto", "agent"));
        assertEquals(set("person", "agent"), set(webonto.getAllSuperClassesNames("my-onto", "student")));
        assertNull(webonto.getAllSuperClassesNames("my-onto", "agent"));
        assertArrayEquals(new String[] {"person"}, webonto.getDirectSuperClassesNames("my-onto", "teacher"));
        assertNull(webonto.getDirectSuperClassesNames("my-onto", "agent"));
        // The first class argument is the subclass: student is under agent, not the reverse.
        assertTrue(webonto.isSubClassOf("my-onto", "student", "agent"));
        assertFalse(webonto.isSubClassOf("my-onto", "agent", "student"));
    }

    @Test
    public void readsClassWithInheritedOrDirectSlots() throws Exception {
        // getOcmlClass gathers inherited slots too: 6 in all, against the 3 that student defines
        // itself in the direct-slots variant below.
        OcmlClass student = webonto.getOcmlClass("my-onto", "student");
        assertEquals("person", student.getSuperClassName(0));
        assertEquals(6, student.getSlotsCount());
        OcmlSlot age = student.getSlot("has-age");
        assertEquals("integer", age.getDataType());
        // isMinCardinalityEmpty is true only when neither a minimum nor a plain cardinality was
        // set, since getMinCardinality falls back to the cardinality.
        assertEquals("1", age.getMaxCardinality());
        assertTrue(age.isMinCardinalityEmpty());
        assertEquals("person", student.getSlot("has-friend").getDataType());
        // options of several words are read whole
        OcmlSlot pet = student.getSlot("has-pet");
        assertEquals("(or cat dog)", pet.getDataType());
        // The 2 can come from a minimum or from a plain cardinality, because of that same
        // fallback.
        assertEquals("2", pet.getMinCardinality());
        // The default value keeps its quotes, and the written slot shows that no cardinality was
        // read.
        assertEquals("(has-school :type string :default-value \"Open Univ\")",
            student.getSlot("has-school").toOcmlDefinitionString());
        // A slot read without a type has a null data type.
        assertNull(student.getSlot("has-id").getDataType());

        OcmlClass direct = webonto.getOcmlClassWithOnlyDirectSlots("my-onto", "student");
        assertEquals(1, direct.getDirectSuperClassCount());
        assertEquals(3, direct.getSlotsCount());
        assertNull(direct.getSlot("has-name"));
        assertEquals("(or cat dog)", direct.getSlot("has-pet").getDataType());
        assertEquals(0, webonto.getOcmlClassWithOnlyDirectSlots("my-onto", "teacher").getSlotsCount());
    }

    @Test
    public void listsInstanceNamesOfClass() throws Exception {
        // Casting null picks the overload. person has no direct instances and gives null, while
        // getInstanceNames also counts instances of subclasses.
        assertEquals(set("john", "mary"), set(webonto.getDirectInstanceNames("my-onto", "student", (InstanceFilter) null)));
        assertNull(webonto.getDirectInstanceNames("my-onto", "person", (InstanceFilter) null));
        assertEquals(set("john", "mary", "bob"), set(webonto.getInstanceNames("my-onto", "person", null)));
        assertEquals(set("john", "mary"), set(webonto.getDirectInstanceNames("my-onto", "student", (String) null)));
        // The string form takes an OCML condition over ?x, the instance being selected.
        assertEquals(set("john"), set(webonto.getDirectInstanceNames("my-onto", "student", "(has-age ?x 30)")));
    }

    @Test
    public void filtersInstancesBySlotValues() throws Exception {
        InstanceFilter named = new InstanceFilter();
        // The value is given without quotes yet matches the quoted stored name.
        named.addSlotValueConstraint("has-name", "John Smith", "equal");
        assertEquals(set("john"), set(webonto.getInstanceNames("my-onto", "person", named)));
        InstanceFilter noAge = new InstanceFilter();
        // An empty value with a null relation means equal to nothing: mary and bob have no
        // has-age.
        noAge.addSlotValueConstraint("has-age", "", null);
        assertEquals(set("mary", "bob"), set(webonto.getInstanceNames("my-onto", "person", noAge)));
        InstanceFilter hasFriend = new InstanceFilter();
        // An empty value with not selects instances that have any value: only john has friends.
        hasFriend.addSlotValueConstraint("has-friend", "", "not");
        assertEquals(set("john"), set(webonto.getDirectInstanceNames("my-onto", "student", hasFriend)));
        InstanceFilter notFriendOfBob = new InstanceFilter();
        // The relation is matched ignoring case, and the constraints on two slots must both hold.
        // john is out because bob is his friend, so mary alone remains, having no age.
        notFriendOfBob.addSlotValueConstraint("has-friend", "bob", "NOT");
        notFriendOfBob.addSlotValueConstraint("has-age", "", "");
        assertEquals(set("mary"), set(webonto.getDirectInstanceNames("my-onto", "student", notFriendOfBob)));
    }

    @Test
    public void readsInstanceAndSlotValues() throws Exception {
        assertEquals("student", webonto.getInstanceDirectClassName("my-onto", "john"));
        assertNull(webonto.getInstanceDirectClassName("my-onto", "nobody"));

        // The class name may be null. With false, slots without values are left out, so has-school
        // gives null rather than an empty array.
        OcmlInstance john = webonto.getInstanceData("my-onto", null, "john", false);
        assertEquals("student", john.getClassName());
        assertArrayEquals(new String[] {"\"John Smith\""}, john.getValuesForSlot("has-name"));
        assertArrayEquals(new String[] {"30"}, john.getValuesForSlot("has-age"));
        assertNull(john.getValuesForSlot("has-school"));
        assertNull(webonto.getInstanceData("my-onto", "student", "nobody", false));

        // a quoted value holding a comma stays one value; empty slots are kept on request
        OcmlInstance mary = webonto.getDirectInstanceData("my-onto", "student", "mary", true);
        assertArrayEquals(new String[] {"\"Jones, Mary\""}, mary.getValuesForSlot("has-name"));
        assertArrayEquals(new String[0], mary.getValuesForSlot("has-school"));
        // For an unknown instance the direct variant returns an empty instance, not null.
        assertEquals(0, webonto.getDirectInstanceData("my-onto", "student", "ghost", true).getSlotValuePairCount());

        // Several values come back in stored order.
        assertArrayEquals(new String[] {"mary", "bob"}, webonto.getSlotValue("my-onto", "student", "john", "has-friend"));
        assertNull(webonto.getSlotValue("my-onto", "student", "nobody", "has-friend"));
    }

    @Test
    public void readsInstancesInBulk() throws Exception {
        // student has 2 direct instances. The person query also brings in subclass instances, 3 in
        // all.
        assertEquals(2, webonto.getDirectOcmlInstances("my-onto", "student", null, false).size());
        OcmlInstanceList persons = webonto.getOcmlInstances("my-onto", "person", null, false);
        assertEquals(3, persons.size());
        assertEquals("teacher", persons.getOcmlInstance("bob").getClassName());
        InstanceFilter named = new InstanceFilter();
        named.addSlotValueConstraint("has-name", "\"Bob\"", "equal");
        assertEquals(1, webonto.getOcmlInstances("my-onto", "person", named, false).size());
        assertEquals(3, webonto.getAllInstances("my-onto").size());
        assertNull(webonto.getAllInstances("nowhere"));
        assertEquals(set("john", "mary", "bob"), set(webonto.getAllInstancesNames("my-onto")));
        // There is one entry per domain ontology. An ontology with no instances maps to an empty
        // list rather than being left out.
        HashMap<String, OcmlInstanceList> domain = webonto.getAllInstancesOfModel(WebontoAccessor.DOMAIN_MODEL, "alice");
        assertEquals(set("common-concepts", "my-onto"), new TreeSet<String>(domain.keySet()));
        assertEquals(3, domain.get("my-onto").size());
        assertTrue(domain.get("common-concepts").isEmpty());
    }

    @Test
    public void asksForSlotValue() throws Exception {
        // A value is found in any instance of the ontology. String values must be given with their
        // quotes, as the instance loaded below shows.
        assertTrue(webonto.hasSlotValue("my-onto", "has-age", "30"));
        assertTrue(webonto.hasSlotValue("my-onto", "has-friend", "bob"));
        assertFalse(webonto.hasSlotValue("my-onto", "has-age", "31"));
        // Loading more OCML into the running server is seen by later queries.
        server.load(new StringReader("(in-ontology my-onto) (def-instance nils teacher ((has-name \"Nils\")))"));
        assertTrue(webonto.hasSlotValue("my-onto", "has-name", "\"Nils\""));
    }

    @Test
    public void updatesSomeSlotValues() throws Exception {
        // A raw map from slot name to an array of values. Slots not in the map, such as has-name,
        // keep their values.
        HashMap update = new HashMap();
        update.put("has-age", new String[] {"31"});
        update.put("has-school", new String[] {"\"OU\""});
        assertTrue(webonto.updateSlotValuesOfInstance("my-onto", "student", "mary", update));
        OcmlInstance mary = webonto.getInstanceData("my-onto", "student", "mary", false);
        assertArrayEquals(new String[] {"31"}, mary.getValuesForSlot("has-age"));
        assertArrayEquals(new String[] {"\"OU\""}, mary.getValuesForSlot("has-school"));
        assertArrayEquals(new String[] {"\"Jones, Mary\""}, mary.getValuesForSlot("has-name"));
        // An unknown instance makes the update return false.
        assertFalse(webonto.updateSlotValuesOfInstance("my-onto", "student", "nobody", update));
    }

    @Test
    public void rewritesExistingInstance() throws Exception {
        OcmlInstance john = new OcmlInstance("john");
        john.setClassName("student");
        john.addSlotValue("has-name", "John Q", false);
        john.addSlotValue("has-friend", "\"mary\"", false);
        john.addSlotValue("has-pet", "(tom cat)", false);
        // The class fetched from the server decides how each value is written. The string slot
        // gets quotes and the list value becomes a hyphenated symbol. has-age is absent from the
        // new instance and has no value afterwards.
        webonto.updateExistingInstance("my-onto", webonto.getOcmlClass("my-onto", "student"), john);
        OcmlInstance read = webonto.getInstanceData("my-onto", "student", "john", false);
        assertArrayEquals(new String[] {"\"John Q\""}, read.getValuesForSlot("has-name"));
        // values of a class-typed slot are written as symbols
        assertArrayEquals(new String[] {"mary"}, read.getValuesForSlot("has-friend"));
        assertArrayEquals(new String[] {"tom-cat"}, read.getValuesForSlot("has-pet"));
        assertNull(read.getValuesForSlot("has-age"));
    }

    @Test
    public void createsNewInstance() throws Exception {
        OcmlInstance guy = new OcmlInstance("new-guy");
        guy.setClassName("student");
        guy.addSlotValue("has-name", "New Guy", false);
        guy.addSlotValue("has-friend", new String[] {"mary", "bob"}, false);
        // The new instance then appears with its class, its quoted name, both friends in order,
        // and among student's direct instances.
        webonto.createNewInstance("my-onto", webonto.getOcmlClass("my-onto", "student"), guy);
        assertEquals("student", webonto.getInstanceDirectClassName("my-onto", "new-guy"));
        assertArrayEquals(new String[] {"\"New Guy\""}, webonto.getSlotValue("my-onto", "student", "new-guy", "has-name"));
        assertArrayEquals(new String[] {"mary", "bob"}, webonto.getSlotValue("my-onto", "student", "new-guy", "has-friend"));
        assertEquals(set("john", "mary", "new-guy"), set(webonto.getDirectInstanceNames("my-onto", "student", (String) null)));
    }

    @Test
    public void loadsModel() throws Exception {
        // The main ontology is the first domain ontology listed by the server. The other domain
        // ontology is loaded as the one supporting model, and the classes, instances and slot
        // types of both are reachable through the model.
        OcmlModel model = webonto.getModel(WebontoAccessor.DOMAIN_MODEL, "alice");
        assertEquals(webonto.getAllOntologiesOfModel(WebontoAccessor.DOMAIN_MODEL)[0], model.getMainOntologyName());
        assertEquals(2, model.getOcmlOntology("common-concepts").getClassCount());
        assertEquals("integer", model.getOcmlClass("common-concepts", "person").getSlot("has-age").getDataType());
        assertEquals(2, model.getOcmlOntology("my-onto").getClassCount());
        assertEquals(3, model.getOcmlOntology("my-onto").getInstanceCount());
        assertArrayEquals(new String[] {"30"}, model.getOcmlInstance("my-onto", "john").getValuesForSlot("has-age"));
        assertEquals(1, model.getSupportiveModelsCount());
    }

    @Test
    public void listsGoalsWebServicesAndMediators() throws Exception {
        // Goals, web services and mediators are read from my-goals. An ontology with none gives
        // null.
        assertArrayEquals(new String[] {"find-book-goal"}, webonto.getOntologyGoals("my-goals", false));
        assertArrayEquals(new String[] {"find-book-ws"}, webonto.getOntologyWebServices("my-goals", true));
        assertArrayEquals(new String[] {"wg-med-1"}, webonto.getOntologyMediators("my-goals", false));
        assertNull(webonto.getOntologyGoals("my-onto", false));
    }

    @Test
    public void findsStoriesOfNewsKb() throws Exception {
        // Builds a news ontology with 312 story instances whose addresses end in ids 0 to 311, and
        // loads it into the running server.
        StringBuilder news = new StringBuilder("(def-ontology kmi-basic-portal-kb :type application)\n"
            + "(in-ontology kmi-basic-portal-kb)\n(def-class kmi-planet-news-item () ((has-web-address :type url)))\n");
        for (int i = 0; i < 312; i++)
            news.append("(def-instance planet-news-story" + i + " kmi-planet-news-item ((has-web-address \"" + NEWS_URL + i + "\")))\n");
        server.load(new StringReader(news.toString()));

        // Both calls print to standard output, so it is captured and restored in finally.
        // getRandomStoryURLs also writes random_urls.txt in the working directory.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            webonto.getStorynames();
            webonto.getRandomStoryURLs();
        } finally {
            System.setOut(out);
        }
        // the first address (id 316) has no story; the later ones are still looked up
        String text = printed.toString();
        // Each printed line gives the instance name, three spaces and the quoted address.
        assertTrue(text, text.contains("planet-news-story25   \"" + NEWS_URL + "25\""));
        assertTrue(text, text.contains("planet-news-story133   \"" + NEWS_URL + "133\""));

        File file = new File("random_urls.txt");
        String urls = new String(Files.readAllBytes(file.toPath()), "UTF-8");
        file.delete();
        // Splitting on the quoted prefix with limit -1 yields one more piece than there are
        // occurrences, so pieces minus one counts the addresses: 45. The file is expected to start
        // with Story0:.
        assertEquals(45, urls.split(java.util.regex.Pattern.quote(NEWS_URL), -1).length - 1);
        assertTrue(urls.startsWith("Story0:"));
    }
}
