/*
 * Stores the example find-book goal once in setup, calls the fixture's forgetEntities, and then
 * checks through the plug-in how goals are fetched, listed and removed. JUnit does not fix the
 * order of the tests. Every goal a test adds in the bookGoals namespace is removed by that same
 * test, which keeps the exact per-namespace listing check valid.
 */
package uk.ac.obdarix.kmi.irsIII.repository;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.example;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.iri;
import static uk.ac.obdarix.kmi.irsIII.repository.ServicesFixture.parse;

import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.omwg.ontology.Axiom;
import org.wsmo.common.Entity;
import org.wsmo.common.IRI;
import org.wsmo.execution.common.exception.ComponentException;
import org.wsmo.mediator.Mediator;
import org.wsmo.mediator.OOMediator;
import org.wsmo.service.Capability;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.choreography.Choreography;
import org.wsmo.service.choreography.signature.StateSignature;

/** Storing, fetching, listing and deleting goals through the plug-in. */
public class GoalOperationsTest {

	private static final IRI FIND = iri("bookGoals#findBookGoal");

	private static WSMOResourcesManagerImpl plugin;

	@BeforeClass
	public static void storeGoal() throws Exception {
		plugin = ServicesFixture.start();
		plugin.storeGoal(example("findBookGoal.wsml", Goal.class));
		ServicesFixture.forgetEntities();
	}

	@Test
	public void storedGoalComesBackWithRoleConditionsAndInterface() throws Exception {
		Goal goal = plugin.retrieveGoal(FIND);
		assertEquals(FIND, goal.getIdentifier());
		Capability cap = goal.getCapability();
		assertEquals(iri("bookGoals#findBookGoalCapability"), cap.getIdentifier());
		String ns = "_\"http://transformer.example/bookGoals#";
		assertEquals("[?title memberOf " + ns + "string\" and ?author memberOf " + ns + "string\"]",
				definitions(cap.listPreConditions()));
		assertEquals("[?price memberOf " + ns + "decimal\"]", definitions(cap.listPostConditions()));
		Interface iface = goal.listInterfaces().iterator().next();
		assertEquals(iri("bookGoals#findBookGoalInterface"), iface.getIdentifier());
		StateSignature signature = ((Choreography) iface.getChoreography()).getStateSignature();
		// As asserted, the in mode carries the response concept and the out mode carries the
		// request concept.
		assertEquals(iri("bookGoals#findBookGoalResponse"),
				signature.listInModes().iterator().next().getConcept().getIdentifier());
		assertEquals(iri("bookGoals#findBookGoalRequest"),
				signature.listOutModes().iterator().next().getConcept().getIdentifier());
	}

	@Test
	public void usedMediatorIsNamedFromItsOwnOntology() throws Exception {
		// The one mediator the goal uses is an OO mediator identified in the bookMediators
		// namespace, not the goal's own namespace.
		Set<Mediator> used = plugin.retrieveGoal(FIND).listMediators();
		assertEquals(1, used.size());
		Mediator mediator = used.iterator().next();
		assertTrue(mediator instanceof OOMediator);
		assertEquals(iri("bookMediators#searchToShopOoMediator"), mediator.getIdentifier());
	}

	@Test
	public void goalsAreListedAllTogetherAndByNamespace() throws Exception {
		assertTrue(plugin.getGoalIdentifiers().contains(FIND));
		// The namespace is given as a lambda. The exact-set check fails if any other goal is still
		// stored under bookGoals.
		assertEquals(Set.of(FIND), plugin.getGoalIdentifiers(() -> iri("bookGoals#")));
		assertTrue(plugin.containsGoal(FIND));
		// Namespaces are listed as plain strings that include the trailing "#".
		assertTrue(plugin.getGoalNamespaces().contains("http://transformer.example/bookGoals#"));
		Set<?> goals = plugin.retrieveGoals();
		assertEquals(plugin.getGoalIdentifiers().size(), goals.size());
		// retrieveGoals must return one entity for each listed identifier, with none of them null.
		assertFalse(goals.contains(null));
		assertTrue(goals.stream().anyMatch(g -> ((Entity) g).getIdentifier().equals(FIND)));
	}

	@Test
	public void removedGoalIsNoLongerListed() throws Exception {
		// The smallest goal the test needs: one in the bookGoals namespace with an interface and a
		// choreography. It is removed again before the test ends.
		Goal old = parse("namespace {_\"http://transformer.example/bookGoals#\"}\n"
				+ "goal oldBookGoal interface oldBookGoalInterface choreography oldBookGoalChoreography",
				Goal.class);
		plugin.storeGoal(old);
		assertTrue(plugin.containsGoal(old.getIdentifier()));
		plugin.removeGoal(old);
		assertFalse(plugin.containsGoal(old.getIdentifier()));
	}

	/**
	 * Removing a goal that was never stored is expected to throw ComponentException.
	 */
	@Test(expected = ComponentException.class)
	public void removingAnUnknownGoalFails() throws Exception {
		plugin.removeGoal(parse("namespace {_\"http://transformer.example/bookGoals#\"}\n"
				+ "goal neverStoredGoal", Goal.class));
	}

	/**
	 * Asserts that there is exactly one axiom and returns the text of its definitions.
	 */
	private static String definitions(Set<Axiom> axioms) {
		assertEquals(1, axioms.size());
		return axioms.iterator().next().listDefinitions().toString();
	}
}
