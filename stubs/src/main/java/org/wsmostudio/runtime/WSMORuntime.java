// Stand-in for the host workbench's runtime: one set of object model factories and the WSML parser, shared by the process.
package org.wsmostudio.runtime;

import org.omwg.ontology.Ontology;
import org.wsmo.common.Identifier;
import org.wsmo.factory.DataFactory;
import org.wsmo.factory.LogicalExpressionFactory;
import org.wsmo.factory.WsmoFactory;
import org.wsmo.factory.impl.DataFactoryImpl;
import org.wsmo.factory.impl.LogicalExpressionFactoryImpl;
import org.wsmo.factory.impl.WsmlParser;
import org.wsmo.factory.impl.WsmoFactoryImpl;
import org.wsmo.mediator.GGMediator;
import org.wsmo.mediator.OOMediator;
import org.wsmo.mediator.WGMediator;
import org.wsmo.mediator.WWMediator;
import org.wsmo.service.Goal;
import org.wsmo.service.WebService;
import org.wsmo.wsml.Parser;
import org.wsmostudio.choreography.ChoreographyPlugin;

public class WSMORuntime {

	private static final WSMORuntime RUNTIME = new WSMORuntime();

	private final WsmoFactoryImpl wsmoFactory = new WsmoFactoryImpl();

	private final DataFactory dataFactory = new DataFactoryImpl();

	private final LogicalExpressionFactory logExprFactory = new LogicalExpressionFactoryImpl();

	private final Parser wsmlParser = new WsmlParser(this.wsmoFactory, this.dataFactory,
			ChoreographyPlugin.getFactory());

	private final IOManager ioManager = new IOManager();

	public static WSMORuntime getRuntime() {
		return RUNTIME;
	}

	public static IOManager getIOManager() {
		return RUNTIME.ioManager;
	}

	public WsmoFactory getWsmoFactory() {
		return this.wsmoFactory;
	}

	public DataFactory getDataFactory() {
		return this.dataFactory;
	}

	public LogicalExpressionFactory getLogExprFactory() {
		return this.logExprFactory;
	}

	public Parser getWsmlParser() {
		return this.wsmlParser;
	}

	/** Loads entities known to the factory: each method answers null when the identifier names no entity of its kind. */
	public class IOManager {

		public Ontology doLoadOntology(Identifier id) {
			return wsmoFactory.find(id, Ontology.class);
		}

		public Goal doLoadGoal(Identifier id) {
			return wsmoFactory.find(id, Goal.class);
		}

		public WebService doLoadWebService(Identifier id) {
			return wsmoFactory.find(id, WebService.class);
		}

		public GGMediator doLoadGGMediator(Identifier id) {
			return wsmoFactory.find(id, GGMediator.class);
		}

		public OOMediator doLoadOOMediator(Identifier id) {
			return wsmoFactory.find(id, OOMediator.class);
		}

		public WGMediator doLoadWGMediator(Identifier id) {
			return wsmoFactory.find(id, WGMediator.class);
		}

		public WWMediator doLoadWWMediator(Identifier id) {
			return wsmoFactory.find(id, WWMediator.class);
		}
	}
}
