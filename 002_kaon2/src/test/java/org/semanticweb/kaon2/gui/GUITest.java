/*
 * Checks GUI: opening an ontology file by path or by URI, running it so the facts, derived,
 * compiled and ontology panes fill, the GraphCanvas diagram with its hit tests, selection,
 * tooltips and scrolling, and exporting a Stratification. Each test writes the PEOPLE text to a
 * file in a temporary folder. After run, an empty task is passed to SwingUtilities.invokeAndWait;
 * because it returns only after earlier queued event-dispatch work is done, the panes and the
 * canvas are filled before the assertions read them.
 */
package org.semanticweb.kaon2.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.kaon2.Stratification;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;

public class GUITest {
	private static final KAON2Factory F=KAON2Manager.factory();
	@Rule
	public TemporaryFolder folder=new TemporaryFolder();

	/**
	 * ann is a Student and bob a Person, with Student under Person; knows links ann to bob and bob
	 * to cy; friend(X,Y) holds when X knows Y and Y is a Person.
	 */
	private static final String PEOPLE="[classMember urn:Student urn:ann] [classMember urn:Person urn:bob] [subClassOf urn:Student urn:Person]"
		+" [objectPropertyMember urn:knows urn:ann urn:bob] [objectPropertyMember urn:knows urn:bob urn:cy] [objectPropertyAttribute urn:knows 3]"
		+" [rule [[urn:friend ?X ?Y]] [[objectProperty urn:knows ?X ?Y] [owlClass urn:Person ?Y]]]";

	private File write(String name,String text) throws Exception {
		File file=folder.newFile(name);
		try (FileWriter writer=new FileWriter(file)) {
			writer.write(text);
		}
		return file;
	}

	/** Opens and runs the ontology, showing the canvas in a small scroll pane, and waits for the panes. */
	private GUI run(JScrollPane scrollPane) throws Exception {
		GUI gui=new GUI();
		scrollPane.setViewportView(gui.canvas);
		// The viewport is far smaller than the diagram, so showing the last item requires
		// scrolling.
		scrollPane.getViewport().setSize(150,80);
		gui.open(write("people.kaon2",PEOPLE).getPath());
		gui.run();
		SwingUtilities.invokeAndWait(() -> {});
		return gui;
	}

	@Test
	public void opensFromArgumentAndChooser() throws Exception {
		GUI gui=new GUI();
		File file=write("people.kaon2",PEOPLE);
		assertEquals(file.toURI().toString(),gui.open(file.getPath()).getOntologyURI());
		// The chooser's filter accepts a file name with any extension.
		assertTrue(gui.createChooser().getFileFilter().accept(new File("any.name")));
		// open accepts a file URI as well as a plain path and yields the same ontology URI.
		assertEquals(file.toURI().toString(),gui.open(file.toURI().toString()).getOntologyURI());
	}

	@Test
	public void runShowsFactsDerivedCompiledAndOntologyWithImports() throws Exception {
		GUI gui=new GUI();
		gui.open(write("people.kaon2",PEOPLE).getPath());
		Ontology staff=gui.connection.openOntology(write("staff.kaon2","[classMember urn:Person urn:dan]").getPath(),new HashMap<String,Object>());
		// The imported ontology's facts must show in the panes after those of the main ontology.
		gui.ontology.addToImports(staff);
		gui.run();
		SwingUtilities.invokeAndWait(() -> {});
		// Stated facts are shown in literal form, classMember as owlClass and objectPropertyMember
		// as objectProperty, with the imported dan fact last.
		assertEquals("[owlClass urn:Student urn:ann]\n[owlClass urn:Person urn:bob]\n[objectProperty urn:knows urn:ann urn:bob]\n[objectProperty urn:knows urn:bob urn:cy]\n[owlClass urn:Person urn:dan]\n",
			gui.view.factsPane.getText());
		// ann becomes a Person through Student ⊑ Person, knows gains ann→cy, and friend(ann,bob)
		// holds because bob is a Person; friend(bob,cy) is absent because cy is not stated to be a
		// Person.
		assertEquals("[owlClass urn:Person urn:ann]\n[objectProperty urn:knows urn:ann urn:cy]\n[urn:friend urn:ann urn:bob]\n",gui.view.derivedPane.getText());
		String compiled=gui.view.compiledPane.getText();
		// Three lines are expected in the compiled pane, and one of them must be the friend rule.
		assertEquals(3,compiled.split("\n").length);
		assertTrue(compiled,compiled.contains("[urn:friend ?X ?Y][objectProperty urn:knows ?X ?Y] [owlClass urn:Person ?Y]\n"));
		String ontology=gui.view.ontologyPane.getText();
		// The ontology pane starts with the ontology URI and a blank line, then lists facts as
		// concepts and roles clauses.
		assertTrue(ontology,ontology.startsWith(gui.ontology.getOntologyURI()+"\n\nconcepts(urn:Student,urn:ann).\nconcepts(urn:Person,urn:bob).\nroles(urn:knows,urn:ann,urn:bob).\n"));
		assertTrue(ontology,ontology.endsWith(staff.getOntologyURI()+"\n\nconcepts(urn:Person,urn:dan).\n\n"));
	}

	@Test
	public void canvasDrawsMarksHitsSelectsAndScrolls() throws Exception {
		JScrollPane scrollPane=new JScrollPane();
		GraphCanvas canvas=run(scrollPane).canvas;
		// The diagram's items are looked up by their predicates.
		DiagramItem knows=canvas.getModel().get(F.objectProperty("urn:knows")),person=canvas.getModel().get(F.owlClass("urn:Person")),friend=canvas.getModel().get(F.nonOWLPredicate("urn:friend",2));
		// friend's sources are its body predicates, in body order.
		assertEquals(Arrays.asList(knows,person),friend.sources);
		assertTrue(knows.box.x<person.box.x && person.box.x<friend.box.x);
		// Every item is DONE; the counts are 3 for knows (2 stated plus ann→cy), 2 for Person (bob
		// and ann) and 1 for friend.
		assertEquals(Arrays.asList(DiagramItem.DONE,DiagramItem.DONE,DiagramItem.DONE,3,2,1),Arrays.asList(knows.state,person.state,friend.state,knows.tuples,person.tuples,friend.tuples));
		// the items are drawn shifted by the margin: hit tests and tooltips too
		assertNull(canvas.itemAt(5,5));
		assertSame(knows,canvas.itemAt(165,40));
		assertEquals("urn:knows: 3 tuples",canvas.getToolTipText(click(canvas,MouseEvent.MOUSE_MOVED,165,40)));
		List<DiagramItem> clicked=new ArrayList<DiagramItem>();
		canvas.addInteractionListener(clicked::add);
		// The click selects knows only and reports it once to the interaction listener.
		canvas.dispatchEvent(click(canvas,MouseEvent.MOUSE_CLICKED,165,40));
		assertEquals(Arrays.asList(true,false,Collections.singletonList(knows)),Arrays.asList(knows.selected,person.selected,clicked));
		// scrolled to the last rule's head
		Rectangle shown=new Rectangle(friend.box);
		// The box is moved by the margin to get the drawn position, which must overlap the visible
		// part of the viewport.
		shown.translate(canvas.margin,canvas.margin);
		assertTrue(scrollPane.getViewport().getViewRect().intersects(shown));
	}

	private static MouseEvent click(GraphCanvas canvas,int id,int x,int y) {
		// The event has a click count of 1 and is not a popup trigger.
		return new MouseEvent(canvas,id,0,0,x,y,1,false);
	}

	@Test
	public void exportsStratification() throws Exception {
		GUI gui=run(new JScrollPane());
		File file=folder.newFile("plan.ser");
		// The export is loaded back through Stratification.load and compared with the live
		// exporter by head predicates and component count.
		gui.canvas.export(file);
		Stratification loaded=Stratification.load(file);
		assertEquals(gui.canvas.exporter.getHeadPredicates(),loaded.getHeadPredicates());
		assertEquals(gui.canvas.exporter.getComponents().size(),loaded.getComponents().size());
	}
}
