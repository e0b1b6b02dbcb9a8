/*
 * Exercises the OCML model classes in memory and checks the OCML text they write. The helpers
 * newClass, newInstance and listOf build small classes, instances and class lists that each test
 * wires together. The only shared state is the temporary folder rule, which gives each test a
 * fresh directory. The last test writes a model and its supporting model to files, loads those
 * files into a KnowledgeServer, and reads classes, slots and values back through WebontoAccessor.
 * That last test therefore checks that the written OCML survives a round trip through the server.
 */
package edu.ou.kmi.ocml.model;

import static org.junit.Assert.*;

import edu.ou.kmi.ocml.webontoservice.WebontoAccessor;

import java.io.File;
import java.io.FileReader;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Enumeration;

import javax.swing.tree.DefaultMutableTreeNode;

import kmi.irsIII.server.KnowledgeServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The OCML model classes: lookups, filters, sorts and the OCML text they write. */
public class ModelClassesTest {
    /**
     * JUnit creates the folder before each test and deletes it after, so files written by
     * wirteInOCML and writeInOCML never carry over between tests.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Gives the class at most one direct superclass; a null superclass leaves it with none.
     */
    private static OcmlClass newClass(String name, String superClass) {
        OcmlClass c = new OcmlClass(name);
        if (superClass != null)
            c.addDirectSubOfClass(superClass);
        return c;
    }

    /**
     * The false flag keeps the value as given, so it is later written without quotes, as the
     * def-instance text in instanceHoldsValuesAndWritesDefInstance shows for the knows slot.
     */
    private static OcmlInstance newInstance(String name, String className, String slot, String value) {
        OcmlInstance i = new OcmlInstance(name);
        i.setClassName(className);
        i.addSlotValue(slot, value, false);
        return i;
    }

    @Test
    public void classFindsSlotsThroughInheritance() {
        OcmlModel model = new OcmlModel();
        model.setMainOntology(new OcmlOntology("main"));
        OcmlModel baseModel = new OcmlModel();
        baseModel.setMainOntology(new OcmlOntology("base"));
        // The support model is what lets the main model resolve agent, which is created in the
        // base ontology.
        model.addSupportModel(baseModel);
        OcmlClass agent = model.createOcmlClass("base", "agent");
        // The full slot name differs from the short text "name" used in the lookups below, yet
        // those lookups are expected to return this same object.
        OcmlSlot name = new OcmlSlot("ns#name-of-agent", "string");
        agent.addSlot(name);
        OcmlClass person = model.createOcmlClass("main", "person");
        person.addDirectSubOfClass("agent");
        person.addSlot(new OcmlSlot("has-age", "integer"));
        // A second slot with an existing name adds no entry: the count stays 1.
        person.addSlot(new OcmlSlot("has-age"));
        assertEquals(1, person.getSlotsCount());
        OcmlClass student = model.createOcmlClass("main", "student");
        // Student is a superclass name that only differs in case from the class itself; the exact
        // ancestor list checked at the end still holds only person and agent.
        student.addDirectSubOfClass("Student");
        student.addDirectSubOfClass("person");

        // The model-aware lookup climbs the superclasses across ontologies, while the one-argument
        // getSlot only sees the class's own slots and returns null.
        assertSame(name, student.getSlot("name", model));
        assertSame(name, student.getInheritedSlot("name", model));
        assertNull(student.getSlot("name"));
        // has-age is defined on person, so it counts as inherited for student but not for person.
        assertTrue(student.isSlotInherited("has-age", model));
        assertFalse(person.isSlotInherited("has-age", model));
        assertNull(student.getSlot("has-school", model));
        // Ancestors come nearest first: person, then agent.
        assertArrayEquals(new Object[] {"person", "agent"}, student.getAllSubOfList(listOf(agent, person, student)).toArray());
    }

    @Test
    public void classWritesDefClass() {
        OcmlClass a = newClass("a", "b");
        a.addDirectSubOfClass("c");
        // Both superclasses share one space-separated list, and the form ends with two newlines.
        assertEquals("(def-class a (b c))\n\n", a.toOcmlDefinitionString());
        OcmlClass student = newClass("student", "person");
        student.setOcmlComment("A student.");
        OcmlSlot school = new OcmlSlot("has-school", "string");
        school.addDefaultValue("\"OU\"");
        student.addSlot(school);
        OcmlSlot pet = new OcmlSlot("has-pet", "(or cat dog)");
        pet.setMinCardinality(1);
        pet.setMaxCardinality("2");
        student.addSlot(pet);
        student.addConstraintsString(":constraint (has-school ?x \"OU\")");
        // The expected text puts ?x right after the superclass list, then the quoted comment on
        // its own line, then the slots in one list with each later slot on a new line led by a
        // space.
        student.setHasVariable(true);
        student.addExtraDefinitions("(def-instance s1 student)");
        // The constraint text follows the slot list inside the form, and the extra definition
        // comes after the closing newlines. The int 1 and the string "2" are written alike.
        assertEquals("(def-class student (person)?x\n\"A student.\"\n"
            + "((has-school :type string :default-value \"OU\")\n (has-pet :type (or cat dog) :min-cardinality 1 :max-cardinality 2))\n"
            + ":constraint (has-school ?x \"OU\"))\n\n\n(def-instance s1 student)", student.toOcmlDefinitionString());
    }

    /**
     * Adds the classes in the given order; the list's own rules on duplicates and blank names
     * still apply.
     */
    private static OcmlClassList listOf(OcmlClass... classes) {
        OcmlClassList list = new OcmlClassList();
        for (OcmlClass c : classes)
            list.addOcmlClass(c);
        return list;
    }

    @Test
    public void classListLooksUpAndBuildsTree() {
        OcmlClass thing = newClass("thing", null);
        OcmlClass animal = newClass("animal", "thing");
        OcmlClass dog = newClass("dog", "animal");
        OcmlClass puppy = newClass("puppy", "dog");
        OcmlClass plant = newClass("plant", "outside");
        // Six classes go in, one named only by a space, and dog is then added again. The size of 5
        // shows that one of the seven adds is dropped beyond the five distinct named classes.
        OcmlClassList list = listOf(puppy, dog, animal, thing, plant, new OcmlClass(" "));
        list.addOcmlClass(dog);
        assertEquals(5, list.size());
        // Class lookup trims and ignores case, so " DOG " finds dog.
        assertSame(dog, list.getOcmlClass(" DOG "));
        assertNull(list.getOcmlClass("cat"));
        // Two top classes: thing, which has no superclass, and plant, whose superclass outside is
        // not in the list. Thing comes first.
        assertEquals(2, list.getTopList().size());
        assertSame(thing, list.getTopList().getOcmlClass(0));

        // The root holds the given label and the top classes hang under it. The chain thing,
        // animal, dog, puppy puts puppy four levels down. The six nodes are the root plus the five
        // named classes.
        DefaultMutableTreeNode root = list.createTreeModel(null, "classes");
        assertEquals("classes", root.getUserObject());
        assertEquals(2, root.getChildCount());
        DefaultMutableTreeNode deepest = (DefaultMutableTreeNode) root.getChildAt(0).getChildAt(0).getChildAt(0).getChildAt(0);
        assertSame(puppy, deepest.getUserObject());
        assertEquals(6, countNodes(root));
    }

    /**
     * Counts the root and every descendant; the loop body only steps the enumeration and
     * increments.
     */
    private static int countNodes(DefaultMutableTreeNode root) {
        int n = 0;
        for (Enumeration e = root.breadthFirstEnumeration(); e.hasMoreElements(); e.nextElement())
            n++;
        return n;
    }

    @Test
    public void instanceHoldsValuesAndWritesDefInstance() {
        OcmlInstance ann = new OcmlInstance("ann");
        // The padded class name is trimmed: isInstanceOf matches "person" and the written form
        // shows it bare.
        ann.setClassName(" person ");
        ann.addSlotValue("has-name", "Ann Lee", true);
        ann.addSlotValue("knows", "bob", false);
        // The array form appends carl after bob. The blank value is then skipped, and an empty
        // array still creates an empty has-email slot.
        ann.addSlotValue("knows", new String[] {"carl"}, true);
        ann.addSlotValue("knows", " ", false);
        ann.addSlotValue("has-email", new String[0], false);
        assertArrayEquals(new String[] {"bob", "carl"}, ann.getValuesForSlot("knows"));
        assertArrayEquals(new String[0], ann.getValuesForSlot("has-email"));
        // Slot lookup is case-sensitive, so Knows gives null rather than an empty array.
        assertNull(ann.getValuesForSlot("Knows"));
        assertTrue(ann.hasValue("knows", "carl"));
        // Having bob as a value of any slot counts as a direct relation.
        assertTrue(ann.hasDirectRelationWith("bob"));
        assertTrue(ann.isInstanceOf("person"));
        // The string value is written in quotes, symbols bare, and the empty slot as (has-email ).
        assertEquals("(def-instance ann person\n((has-name \"Ann Lee\")\n (knows bob carl)\n (has-email )))\n\n",
            ann.toOcmlDefinitionString());

        OcmlSlotValue name = new OcmlSlotValue("has-name");
        name.addSlotValue("\"Ann\"");
        // The expected names show that setSlotValues moves has-name to the end and clearSlotValues
        // removes has-email entirely.
        ann.setSlotValues(name);
        ann.clearSlotValues("has-email");
        assertArrayEquals(new String[] {"knows", "has-name"}, ann.getSlotNames());
    }

    @Test
    public void instanceListLooksUpFiltersAndSorts() {
        OcmlInstanceList list = new OcmlInstanceList();
        // The class names differ in case and spacing: "Person " and "person".
        OcmlInstance b = newInstance("b", "Person ", "age", "30");
        OcmlInstance a = newInstance("A", "person", "age", "25");
        OcmlInstance c = newInstance("c", "dog", "owner", "A");
        list.addOcmlInstance(b);
        list.addOcmlInstance(a);
        list.addOcmlInstance(c);
        // The repeated add leaves three instances. An add at index 0 into a fresh empty list is
        // expected to return false.
        list.addOcmlInstance(a);
        assertFalse(new OcmlInstanceList().addOcmlInstance(0, a));
        assertEquals(3, list.size());
        // Instance lookup by name is case-sensitive, unlike class lookup.
        assertSame(a, list.getOcmlInstance("A"));
        assertNull(list.getOcmlInstance("a"));
        // Only one of the two person-like instances is returned for person. getClassNames gives
        // two names for three instances, person first.
        assertEquals(1, list.getInstancesForClass("person").size());
        assertArrayEquals(new String[] {"person", "dog"}, list.getClassNames());
        // A null slot list matches the value in any slot, and only c holds A. With paired slots
        // and values, b matches age 30 and c matches owner A, giving 2.
        assertSame(c, list.getSubInstancesWithSlotValues(null, new String[] {"A"}).getOcmlInstance(0));
        assertEquals(2, list.getSubInstancesWithSlotValues(new String[] {"age", "owner"}, new String[] {"30", "A"}).size());

        // A null or empty slot name sorts by instance name: descending gives c, b, A and ascending
        // gives A, b, c.
        list.sortBySlotValueInDescendent(null);
        assertArrayEquals(new Object[] {c, b, a}, toArray(list));
        list.sortBySlotValueInAscendent("");
        assertArrayEquals(new Object[] {a, b, c}, toArray(list));
        // c has no age and comes last in both directions: descending 30, 25, none and ascending
        // 25, 30, none.
        list.sortBySlotValueInDescendent("age");
        assertArrayEquals(new Object[] {b, a, c}, toArray(list));
        list.sortBySlotValueInAscendent("age");
        assertArrayEquals(new Object[] {a, b, c}, toArray(list));
        // An instance without a class name does not disturb the lookup of dog instances.
        list.addOcmlInstance(new OcmlInstance("d"));
        assertSame(c, list.getInstancesForClass("dog").getOcmlInstance(0));
    }

    /**
     * Copies the instances by index in the list's current order, for comparison with
     * assertArrayEquals.
     */
    private static Object[] toArray(OcmlInstanceList list) {
        Object[] o = new Object[list.size()];
        for (int i = 0; i < o.length; i++)
            o[i] = list.getOcmlInstance(i);
        return o;
    }

    @Test
    public void ontologyWritesOcmlSourceAndFile() throws Exception {
        OcmlOntology zoo = new OcmlOntology("zoo");
        zoo.addClass(newClass("puppy", "dog"));
        zoo.addClass(newClass("dog", "animal"));
        // A class count of 3 shows that Animal is taken as the existing animal rather than a new
        // class.
        zoo.createOcmlClass("animal");
        zoo.createOcmlClass("Animal");
        zoo.addInstance(newInstance("rex", "dog", "owner", "ann"));
        // Creating rex again with class cat keeps the existing instance, whose class stays dog.
        zoo.createOcmlInstance("rex", "cat");
        // The instance form directly precedes the single (def-rule r) at the end, so the repeated
        // extra definition is written once.
        zoo.addExtraDefintions("(def-rule r)");
        zoo.addExtraDefintions("(def-rule r)");
        assertEquals(3, zoo.getClassCount());
        assertEquals("dog", zoo.getOcmlInstance("rex").getClassName());

        // The text opens with a Lisp mode line, in-package and in-ontology. Classes come out
        // superclasses first (animal, dog, puppy), although puppy was added first, and instances
        // follow the classes.
        String s = zoo.toOcmlDefinitionString();
        assertTrue(s.startsWith(";;; -*- Mode: LISP"));
        assertTrue(s.contains("(in-package \"OCML\")\n\n(in-ontology zoo)\n"));
        int animal = s.indexOf("(def-class animal ()");
        int dog = s.indexOf("(def-class dog (animal)");
        int puppy = s.indexOf("(def-class puppy (dog)");
        assertTrue(s, animal > 0 && animal < dog && dog < puppy && puppy < s.indexOf("(def-instance rex dog"));
        assertTrue(s.endsWith("((owner ann)))\n\n(def-rule r)\r\n"));
        // With an empty ontology name the header is left out and the text is the class form alone.
        OcmlOntology unnamed = new OcmlOntology("");
        unnamed.addClass(new OcmlClass("x"));
        assertEquals("(def-class x ())\n\n", unnamed.toOcmlDefinitionString());

        // The path has no extension and the file is written as path.lisp. Read back as ISO-8859-1,
        // it equals the returned string.
        File path = new File(folder.getRoot(), "zoo");
        assertTrue(zoo.wirteInOCML(path.getPath()));
        assertEquals(s, new String(Files.readAllBytes(new File(path.getPath() + ".lisp").toPath()), "ISO-8859-1"));
    }

    @Test
    public void modelWritesOcmlFilesThatServerLoads() throws Exception {
        OcmlModel model = new OcmlModel();
        model.setMainOntology(new OcmlOntology("shop"));
        model.addAuthor("ann");
        model.addAllowedEditor("bob");
        OcmlModel baseModel = new OcmlModel();
        baseModel.setMainOntology(new OcmlOntology("base"));
        model.addSupportModel(baseModel);
        model.createOcmlClass("base", "item").addSlot(new OcmlSlot("has-price", "integer"));
        model.createOcmlClass("shop", "book").addDirectSubOfClass("item");
        model.createOcmlInstance("shop", "b1", "book").addSlotValue("has-price", "12", false);
        // Looking up a class by name alone returns an array whose first element is the ontology
        // that holds it, here the support model's main ontology.
        assertSame(baseModel.getMainOntology(), model.getOcmlClass("item")[0]);

        File dir = folder.newFolder();
        // load.lisp gets a def-ontology form with CRLF line ends: includes names the support
        // ontology and files names the main one. One .lisp file per ontology sits beside it.
        assertTrue(model.writeInOCML(dir.getPath()));
        String load = new String(Files.readAllBytes(new File(dir, "load.lisp").toPath()), "ISO-8859-1");
        assertTrue(load, load.contains("(def-ontology shop\r\n  :author (ann )\r\n  :allowed-editors (bob )\r\n"
            + "  :includes (base )\r\n  :files (shop))\r\n"));

        // The port is 0 here, and the accessor uses whatever getPort reports after start.
        // load.lisp, with the def-ontology forms, is loaded first, then base before shop, which
        // includes it.
        KnowledgeServer server = new KnowledgeServer(0);
        try {
            for (String file : new String[] {"load.lisp", "base.lisp", "shop.lisp"})
                server.load(new FileReader(new File(dir, file)));
            server.start();
            WebontoAccessor webonto = new WebontoAccessor();
            webonto.setHostName(InetAddress.getLoopbackAddress().getHostAddress());
            webonto.setHostPort(server.getPort());
            // Each read goes over the connection: the class list, the inclusion, the slot type,
            // the superclass from the other ontology and the instance's value all survive the
            // round trip.
            assertArrayEquals(new String[] {"item"}, webonto.getAllClassNames("base"));
            assertTrue(webonto.isOntologyBasedOn("shop", "base"));
            assertEquals("integer", webonto.getOcmlClass("base", "item").getSlot("has-price").getDataType());
            assertArrayEquals(new String[] {"item"}, webonto.getDirectSuperClassesNames("shop", "book"));
            assertArrayEquals(new String[] {"12"}, webonto.getSlotValue("shop", "book", "b1", "has-price"));
        } finally {
            // Closing in finally stops the server even when an assertion fails.
            server.close();
        }
    }
}
