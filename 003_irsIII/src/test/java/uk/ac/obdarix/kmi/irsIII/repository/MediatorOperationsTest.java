/*
 * Stores one example mediator of each kind, plus a GG mediator parsed inline whose source is
 * another mediator, then calls the fixture's forgetEntities. The tests then fetch each mediator
 * and compare its class, its single source, its target and its mediation service. They also check
 * listing, both in full and by namespace, and removal. check() and describe() reduce each source
 * and target to a short "Kind identifier" text for comparison.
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
import org.omwg.ontology.Ontology;
import org.wsmo.common.IRI;
import org.wsmo.common.TopEntity;
import org.wsmo.mediator.GGMediator;
import org.wsmo.mediator.Mediator;
import org.wsmo.mediator.OOMediator;
import org.wsmo.mediator.WGMediator;
import org.wsmo.mediator.WWMediator;
import org.wsmo.service.Goal;
import org.wsmo.service.WebService;

import uk.ac.obdarix.kmi.irsIII.wsmo.transformer.IRSUtils;

/** Storing, fetching, listing and deleting mediators of each kind through the plug-in. */
public class MediatorOperationsTest {

	private static final IRI GG = iri("bookMediators#findToBuyGgMediator"), OO = iri("bookMediators#searchToShopOoMediator"),
			WG = iri("bookMediators#findBookWgMediator"), WW = iri("bookMediators#findToPriceWwMediator"),
			CHAINED = iri("bookChains#chainedGgMediator");

	private static WSMOResourcesManagerImpl plugin;

	@BeforeClass
	public static void storeMediators() throws Exception {
		plugin = ServicesFixture.start();
		// One file for each kind, in this order: GG, OO, WG and WW.
		for (String file : new String[] { "findToBuyGgMediator.wsml", "searchToShopOoMediator.wsml",
				"findBookWgMediator.wsml", "findToPriceWwMediator.wsml" }) {
			plugin.storeMediator(example(file, Mediator.class));
		}
		// a mediator whose source is a mediator
		plugin.storeMediator(parse("namespace {_\"http://transformer.example/bookChains#\","
				+ " bm _\"http://transformer.example/bookMediators#\", bg _\"http://transformer.example/bookGoals#\"}\n"
				+ "ggMediator chainedGgMediator source bm#findToBuyGgMediator target bg#payBookGoal", Mediator.class));
		ServicesFixture.forgetEntities();
	}

	@Test
	public void eachKindComesBackWithSourceTargetAndMediationService() throws Exception {
		// Each call passes the identifier, the expected class, the source and target as "Kind
		// identifier" text, and the mediation service. For most mediators the expected service is
		// an IRI ending in "MediationService" in the mediator's own namespace, while for the GG
		// and WG mediators it is a goal.
		check(GG, GGMediator.class, "Goal bookGoals#findBookGoal", "Goal bookGoals#buyBookGoal", "bookGoals#matchBookGoal");
		check(OO, OOMediator.class, "Ontology bookSearch#", "Ontology bookShop#",
				"bookMediators#searchToShopOoMediatorMediationService");
		check(WG, WGMediator.class, "WebService bookServices#findBookService", "Goal bookGoals#findBookGoal",
				"bookGoals#translateRequestGoal");
		check(WW, WWMediator.class, "WebService bookServices#findBookService", "WebService bookPrices#priceBookService",
				"bookMediators#findToPriceWwMediatorMediationService");
		check(CHAINED, GGMediator.class, "GGMediator bookMediators#findToBuyGgMediator", "Goal bookGoals#payBookGoal",
				"bookChains#chainedGgMediatorMediationService");
		// This mediator is not stored by this class's setup, so the check depends on it already
		// being available to the plug-in. Its expected mediation service equals its target goal.
		check(iri("bookCatalogue#lookupMediator"), WGMediator.class, "WebService bookCatalogue#lookupService",
				"Goal bookCatalogue#lookupGoal", "bookCatalogue#lookupGoal");
	}

	@Test
	public void mediatorsAreListedAllTogetherAndByNamespace() throws Exception {
		// containsAll is used because the chained mediator and bookCatalogue#lookupMediator are
		// listed too. The per-namespace check is exact, and the chained mediator lives in
		// bookChains.
		assertTrue(plugin.getMediatorIdentifiers().containsAll(Set.of(GG, OO, WG, WW)));
		assertEquals(Set.of(GG, OO, WG, WW), plugin.getMediatorIdentifiers(() -> iri("bookMediators#")));
		assertTrue(plugin.containsMediator(WG));
		assertTrue(plugin.getMediatorNamespaces().contains("http://transformer.example/bookMediators#"));
	}

	@Test
	public void removedMediatorIsNoLongerListed() throws Exception {
		// It sits in the bookArchive namespace, so it never affects the exact bookMediators
		// listing. Its source and target are never stored.
		Mediator old = parse("namespace {_\"http://transformer.example/bookArchive#\"}\n"
				+ "wwMediator oldWwMediator source oldService target newService", Mediator.class);
		plugin.storeMediator(old);
		assertTrue(plugin.containsMediator(old.getIdentifier()));
		plugin.removeMediator(old);
		assertFalse(plugin.containsMediator(old.getIdentifier()));
	}

	/**
	 * Fetches the mediator and requires exactly one source. It then compares the source, target
	 * and mediation service with the expected texts.
	 */
	private static void check(IRI id, Class<?> kind, String source, String target, String service) throws Exception {
		Mediator mediator = plugin.retrieveMediator(id);
		assertTrue(kind.isInstance(mediator));
		assertEquals(id, mediator.getIdentifier());
		Set<?> sources = mediator.listSources();
		assertEquals(1, sources.size());
		assertEquals(source, describe((TopEntity) sources.iterator().next()));
		assertEquals(target, describe(mediator.getTarget()));
		assertEquals(iri(service), mediator.getMediationService());
	}

	/** The kind and the identifier (after the default host) of a source or target. */
	private static String describe(TopEntity entity) {
		// The kind is tested in the order Goal, WebService, Ontology, GGMediator, and any other
		// kind yields "null". The substring drops the first DEFAULT_HOST.length() characters, so
		// an identifier shorter than that throws StringIndexOutOfBoundsException.
		String kind = entity instanceof Goal ? "Goal" : entity instanceof WebService ? "WebService"
				: entity instanceof Ontology ? "Ontology" : entity instanceof GGMediator ? "GGMediator" : null;
		return kind + " " + entity.getIdentifier().toString().substring(IRSUtils.DEFAULT_HOST.length());
	}
}
