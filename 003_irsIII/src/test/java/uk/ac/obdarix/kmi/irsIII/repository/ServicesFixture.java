package uk.ac.obdarix.kmi.irsIII.repository;

import com.ontotext.wsmo4j.common.IRIImpl;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.Map;

import kmi.irsIII.server.KnowledgeServer;

import org.wsmo.common.IRI;
import org.wsmo.common.TopEntity;
import org.wsmo.execution.common.nonwsmo.WSMLDocument;
import org.wsmo.factory.impl.WsmoFactoryImpl;
import org.wsmostudio.runtime.WSMORuntime;

import uk.ac.obdarix.kmi.irsIII.wsmo.transformer.IRSUtils;

/**
 * The services plug-in on a knowledge server stand-in (a free loopback port, the base classes of
 * goals, web services and mediators loaded, and a goal, web service and mediator defined only in
 * OCML), and the example WSML files of 003_irsIII/examples.
 */
public class ServicesFixture {

	private static final String BASE = "(def-ontology wsmo \"\" :type :basic) (in-ontology wsmo)"
			+ " (def-class goal ()) (def-class web-service ()) (def-class mediator ())"
			+ " (def-class wg-mediator (mediator))"
			+ " (def-ontology book-catalogue \"\" :type :goal :includes (wsmo)) (in-ontology book-catalogue)"
			+ " (def-class lookup-goal (goal)) (def-class lookup-service (web-service))"
			+ " (def-class lookup-mediator (wg-mediator) ((has-source-component :value lookup-service)"
			+ " (has-target-component :value lookup-goal) (has-mediation-service :value lookup-goal)))";

	/** Starts a server and returns the plug-in initialised on it (once per JVM: the transformer is a singleton). */
	public static WSMOResourcesManagerImpl start() throws Exception {
		KnowledgeServer server = new KnowledgeServer(0);
		server.load(new StringReader(BASE));
		server.start();
		WSMOResourcesManagerImpl plugin = new WSMOResourcesManagerImpl();
		plugin.init(Map.of("$host$", InetAddress.getLoopbackAddress().getHostAddress(), "$port$",
				String.valueOf(server.getPort())));
		return plugin;
	}

	/**
	 * Forgets every entity the host's factory has made, as a new host session would start: what is
	 * fetched afterwards is built from the server's answers alone.
	 */
	public static void forgetEntities() throws Exception {
		Field registry = WsmoFactoryImpl.class.getDeclaredField("registry");
		registry.setAccessible(true);
		((Map<?, ?>) registry.get(WSMORuntime.getRuntime().getWsmoFactory())).clear();
	}

	public static File examples() {
		return new File(System.getProperty("basedir", "."), "examples");
	}

	/** The first entity of a kind in an example file. */
	public static <T> T example(String file, Class<T> kind) throws Exception {
		return first(new FileReader(new File(examples(), file)), kind);
	}

	/** The first entity of a kind in WSML text. */
	public static <T> T parse(String wsml, Class<T> kind) throws Exception {
		return first(new StringReader(wsml), kind);
	}

	private static <T> T first(Reader reader, Class<T> kind) throws Exception {
		try (reader) {
			for (TopEntity entity : WSMORuntime.getRuntime().getWsmlParser().parse(reader)) {
				if (kind.isInstance(entity)) {
					return kind.cast(entity);
				}
			}
		}
		throw new IllegalArgumentException("no " + kind.getSimpleName());
	}

	/** An example file as a WSML document. */
	public static WSMLDocument document(String file) throws Exception {
		String content = Files.readString(new File(examples(), file).toPath());
		return () -> content;
	}

	/** An IRI under the transformer's default host, e.g. iri("bookGoals#findBookGoal"). */
	public static IRI iri(String path) {
		return new IRIImpl(IRSUtils.DEFAULT_HOST + path);
	}
}
