/*
 * Starts the plug-in once through ServicesFixture, then checks two things: that a goal is achieved
 * from a WSML document, and that workspace files are loaded into the host's IO manager. The
 * workspace test sets a JVM-wide system property that stays set after it finishes.
 */
package uk.ac.obdarix.kmi.irsIII.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.example;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.iri;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.wsmo.mediator.Mediator;
import org.wsmo.service.Goal;
import org.wsmo.service.WebService;
import org.wsmostudio.runtime.WSMORuntime;

/** Achieving a goal through the plug-in, and loading the workspace files. */
public class ExecutionOperationsTest {

	private static WSMOResourcesManagerImpl plugin;

	@BeforeClass
	public static void start() throws Exception {
		plugin = ServicesFixture.start();
	}

	@Test
	public void goalIsAchievedByTheServiceItsMediatorLinksWithTheDocumentsValues() throws Exception {
		// The service, goal and WG mediator are all stored before achieveGoal, because the
		// expected result names the service and its grounding along with the goal and the
		// document's values.
		plugin.storeWebService(example("findBookService.wsml", WebService.class));
		plugin.storeGoal(example("findBookGoal.wsml", Goal.class));
		plugin.storeMediator(example("findBookWgMediator.wsml", Mediator.class));
		assertEquals("find-book-service (Lisp function find-book at http://localhost:3001/soap) achieved"
				+ " find-book-goal with title=The Hobbit author=Tolkien",
				plugin.achieveGoal(ServicesFixture.document("achieveFindBook.wsml")).toString());
		// a second document declaring the same ontology brings its own instance
		String dune = ServicesFixture.document("achieveFindBook.wsml").getContent().replace("hobbit", "dune")
				.replace("The Hobbit", "Dune");
		// The lambda serves as the document, with the edited text as its content.
		assertTrue(plugin.achieveGoal(() -> dune).toString().endsWith("title=Dune author=Tolkien"));
	}

	@Test
	public void workspaceFilesAreParsedIntoTheHostsEntities() throws Exception {
		// workspace.dir must point at the examples' workspace folder before loadWorkspaceFiles
		// runs.
		System.setProperty("workspace.dir", new File(ServicesFixture.examples(), "workspace").getPath());
		plugin.loadWorkspaceFiles();
		// The goal is read back through the host's IO manager, not through the plug-in.
		Goal goal = WSMORuntime.getIOManager().doLoadGoal(iri("bookGoals#buyBookGoal"));
		assertEquals(iri("bookGoals#buyBookGoalCapability"), goal.getCapability().getIdentifier());
	}
}
