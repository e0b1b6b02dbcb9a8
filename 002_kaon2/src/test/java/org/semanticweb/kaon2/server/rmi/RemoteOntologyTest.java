/*
 * Tests ontologies served over RMI by OntologyServer. Before each test it writes a people
 * ontology, made of class axioms and 150 generated Item individuals each tagged a and b, plus an
 * empty store, serves both on a free loopback port, and shortens the static
 * QueuedRequest.periodNanos to 50 ms. Clients open the returned URIs through fresh KAON2
 * connections, which are kept for closing; served finds the server's own copy of an ontology, so
 * each change, query or lock can be checked on both sides. After each test the connections close,
 * the server shuts down if still running, and the period is reset to RequestQueue.MINUTE_NANOS.
 */
package org.semanticweb.kaon2.server.rmi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.NoSuchObjectException;
import java.rmi.Remote;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.semanticweb.kaon2.AttributeMap;
import org.semanticweb.kaon2.CancelFlag;
import org.semanticweb.kaon2.MemoryOntologyAccess;
import org.semanticweb.kaon2.OntologyAccess;
import org.semanticweb.kaon2.OntologyChange;
import org.semanticweb.kaon2.OntologyChangeListener;
import org.semanticweb.kaon2.OntologyHandle;
import org.semanticweb.kaon2.RuleIterator;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Variable;
import org.semanticweb.kaon2.server.OntologyServer;

public class RemoteOntologyTest {
	private static final KAON2Factory F=KAON2Manager.factory();
	private static final OWLClass PERSON=F.owlClass("urn:Person"),STUDENT=F.owlClass("urn:Student"),AGENT=F.owlClass("urn:Agent"),HUMAN=F.owlClass("urn:Human"),ROBOT=F.owlClass("urn:Robot"),FOUND=F.owlClass("urn:Found");
	private static final Variable X=F.variable("X"),T=F.variable("T");

	@Rule
	public TemporaryFolder folder=new TemporaryFolder();
	private OntologyServer server;
	private String people,store;
	private final List<KAON2Connection> connections=new ArrayList<KAON2Connection>();

	@Before
	public void startServer() throws Exception {
		StringBuilder text=new StringBuilder("[subClassOf urn:Student urn:Person] [subClassOf urn:Person urn:Agent] [equivalentClasses urn:Person urn:Human]"
			+" [disjointClasses urn:Person urn:Robot] [subClassOf urn:Cyborg urn:Person] [subClassOf urn:Cyborg urn:Robot] [classMember urn:Student urn:ann]\n");
		// The loop yields i000 to i149; each item has one classMember fact and two tag facts.
		for (int i=0;i<150;i++)
			text.append(String.format("[classMember urn:Item urn:i%03d] [objectPropertyMember urn:tag urn:i%03d urn:a] [objectPropertyMember urn:tag urn:i%03d urn:b]\n",i,i,i));
		int port;
		// Binding port 0 lets the system pick a free port; the socket is closed so that the server
		// can bind that port itself.
		try (ServerSocket socket=new ServerSocket(0,0,InetAddress.getLoopbackAddress())) {
			port=socket.getLocalPort();
		}
		// The period is static, so stopServer must reset it or later tests would inherit 50 ms.
		QueuedRequest.periodNanos=50*RequestQueue.NANOS_PER_MILLI;
		server=new OntologyServer(port);
		people=server.serve(file("people.kaon2",text.toString()));
		store=server.serve(file("store.kaon2",""));
	}

	@After
	public void stopServer() {
		for (KAON2Connection connection : connections)
			connection.close();
		// A test that has already shut the server down sets the field to null.
		if (server!=null)
			server.shutdown();
		QueuedRequest.periodNanos=RequestQueue.MINUTE_NANOS;
	}

	private String file(String name,String text) throws Exception {
		File file=new File(folder.getRoot(),name);
		try (FileWriter writer=new FileWriter(file)) {
			writer.write(text);
		}
		return file.getPath();
	}

	private Ontology open(String uri) throws Exception {
		KAON2Connection connection=KAON2Manager.newConnection();
		connections.add(connection);
		return connection.openOntology(uri,new HashMap<String,Object>());
	}

	private static OntologyAccess access(Ontology ontology) {
		return ((OntologyHandle)ontology).getAccess();
	}

	private Ontology served(String uri) {
		// The file name after the last slash of the served URI is resolved in the temporary
		// folder, and its file URI is the key to the server's local ontology.
		return server.getConnection().getOntology(new File(folder.getRoot(),uri.substring(uri.lastIndexOf('/')+1)).toURI().toString());
	}

	private static List<String> answers(Query query) throws Exception {
		List<String> answers=new ArrayList<String>();
		query.open();
		for (;!query.afterLast();query.next())
			answers.add(Arrays.toString(query.tupleBuffer()));
		// The number of tuples the query reports must equal the rows actually walked.
		assertEquals(answers.size(),query.getNumberOfTuples());
		query.close();
		return answers;
	}

	private static List<OntologyChangeEvent> adding(Axiom axiom) {
		return Collections.singletonList(new OntologyChangeEvent(axiom,OntologyChangeEvent.ChangeType.ADD));
	}

	@Test
	public void clientOpensServedOntology() throws Exception {
		Ontology ontology=open(people);
		assertEquals(people,ontology.getPhysicalURI());
		assertEquals(served(people).getOntologyURI(),ontology.getOntologyURI());
		// Only Student ⊑ Person has Student as its sub-description.
		assertEquals(Set.of(F.subClassOf(STUDENT,PERSON)),ontology.createAxiomRequest(SubClassOf.class).addCondition("subDescription",STUDENT).getAll());
		// The four axioms are Student ⊑ Person, Person ⊑ Agent, Cyborg ⊑ Person and Cyborg ⊑
		// Robot.
		assertEquals(4,ontology.createAxiomRequest(SubClassOf.class).getAll().size());
		assertTrue(ontology.containsEntity(F.individual("urn:ann"),false));
		assertFalse(ontology.containsEntity(F.individual("urn:zoe"),false));
		assertTrue(access(ontology).containsAxiom(F.classMember(STUDENT,F.individual("urn:ann"))));
		// containsAxiom looks only at stated axioms; Person(ann) is only inferred.
		assertFalse(access(ontology).containsAxiom(F.classMember(PERSON,F.individual("urn:ann"))));
		Map<String,Object> items=new HashMap<String,Object>();
		items.put(OntologyAccess.AXIOM_TYPE,ClassMember.class);
		// The 150 generated items plus ann give 151 class members.
		assertEquals(151,access(ontology).countMatches(items));
		// Starting at position 149 of 151, only 2 of the 5 requested entries remain.
		assertEquals(2,access(ontology).queryRange(items,149,5).size());
		RuleIterator rows=((OntologyHandle)ontology).getDataContext().evaluate(null,CancelFlag.NEVER,new AttributeMap(),new Literal[] { F.literal(true,STUDENT,X) },new Variable[] { X },0);
		rows.open();
		assertEquals("[urn:ann]",Arrays.toString(rows.getRow()));
		rows.next();
		assertTrue(rows.isExhausted());
		rows.close();
	}

	@Test
	public void changeReachesServerAndOtherClientAndDeadClientLosesLock() throws Exception {
		Ontology first=open(people),second=open(people);
		List<OntologyChangeEvent> received=new ArrayList<OntologyChangeEvent>();
		access(second).addListener(new OntologyChangeListener() {
			public void notifyOntologyChanged(List<OntologyChangeEvent> changes,Set<Entity> added,Set<Entity> removed) {
				received.addAll(changes);
			}
			public void notifyChangeEvent(OntologyChangeEvent.ChangeType changeType,String ontologyURI,String value) {
			}
		});
		Axiom zoe=F.classMember(STUDENT,F.individual("urn:zoe"));
		first.applyChanges(adding(zoe));
		// Once applyChanges returns, no change is left buffered in the session.
		assertFalse(((RemoteOntologySession)access(first)).hasPendingChanges());
		assertTrue(access(served(people)).containsAxiom(zoe));
		assertEquals(zoe,received.get(0).getAxiom());
		assertTrue(second.containsEntity(F.individual("urn:zoe"),false));

		// first takes the lock without a time limit, and its session object is then unexported so
		// the server can no longer reach that client.
		access(first).lock(new OntologyChange(false,true),-1);
		UnicastRemoteObject.unexportObject((Remote)access(first),true);
		OntologyChange lock=new OntologyChange(false,true);
		// second must still get the lock within 5 seconds, which needs the unreachable client's
		// lock to be released.
		access(second).lock(lock,5000);
		access(second).unlock(lock);
	}

	@Test
	public void remoteReasonerAndQuery() throws Exception {
		Ontology ontology=open(people);
		Reasoner reasoner=ontology.createReasoner();
		Reasoner local=served(people).createReasoner();
		assertTrue(reasoner.subsumedBy(STUDENT,AGENT));
		assertFalse(reasoner.subsumedBy(AGENT,STUDENT));
		assertTrue(reasoner.equivalent(PERSON,HUMAN));
		assertTrue(reasoner.isSatisfiable(STUDENT));
		// Cyborg is under both Person and Robot, which are disjoint, so it cannot be satisfied.
		assertFalse(reasoner.isSatisfiable(F.owlClass("urn:Cyborg")));
		assertTrue(reasoner.isSatisfiable());
		// Person and Human are equivalent, so both are direct superclasses of Student.
		assertEquals(Set.of(PERSON,HUMAN),reasoner.getSubsumptionHierarchy().getSuperClasses(STUDENT));
		// Numbered variable names are reduced to plain ?X so that the remote and local reductions
		// can be compared as text.
		String rules=reasoner.getReductionToDLP(true,true,true,false).toString().replaceAll("\\?X\\d+","?X");
		assertEquals(local.getReductionToDLP(true,true,true,false).toString().replaceAll("\\?X\\d+","?X"),rules);
		assertTrue(rules.contains("[owlClass urn:Person ?X][owlClass urn:Student ?X]"));

		// Each item joins with two tag rows; distinct projection onto X leaves 150 rows.
		Query query=reasoner.createQuery(new Literal[] { F.literal(true,F.owlClass("urn:Item"),X),F.literal(true,F.objectProperty("urn:tag"),X,T) },new Variable[] { X });
		query.setDistinct(true);
		query.sortResults(new int[] { 0 });
		query.setOffset(10);
		query.setLimit(120);
		List<String> answers=answers(query);
		assertEquals(120,answers.size());
		assertEquals("[urn:i010]",answers.get(0));
		// Sorting by X, then an offset of 10 and a limit of 120, gives i010 through i129.
		assertEquals("[urn:i129]",answers.get(119));
		query.dispose();

		// Results are written as Found facts; Person(X) has the single answer ann, through
		// Student.
		Query students=reasoner.createQuery(new Literal[] { F.literal(true,PERSON,X) },new Variable[] { X },new org.semanticweb.kaon2.api.rules.Rule[0],new Literal[] { F.literal(true,FOUND,X) });
		Axiom found=F.classMember(FOUND,F.individual("urn:ann"));
		Ontology target=open(store);
		// The store target is a remote ontology, so the Found fact has to arrive at the server's
		// copy.
		students.executeStoreResults(target);
		assertTrue(access(served(store)).containsAxiom(found));
		Ontology here=KAON2Manager.newConnection().createOntology("urn:here",new HashMap<String,Object>());
		// The same query also stores into a purely local ontology.
		students.executeStoreResults(here);
		assertTrue(access(here).containsAxiom(found));
		reasoner.dispose();
	}

	@Test
	public void shutdownUnexportsServedObjects() throws Exception {
		Ontology ontology=open(people);
		// The remote reasoner is obtained before shutdown so that a call to it can be tried
		// afterwards.
		RemoteReasoner reasoner=((RemoteOntologySession)access(ontology)).remote.createReasoner();
		server.shutdown();
		server=null;
		try {
			ontology.createAxiomRequest(SubClassOf.class).getAll();
			fail();
		}
		catch (KAON2Exception e) {
			// Through the ontology API the RMI failure arrives wrapped in a KAON2Exception.
			assertTrue(e.getCause() instanceof NoSuchObjectException);
		}
		try {
			// Called directly, the remote stub throws NoSuchObjectException itself.
			reasoner.isSatisfiable();
			fail();
		}
		catch (NoSuchObjectException e) {
		}
		try {
			// The regex pulls the port out of the served URI; after shutdown the registry lookup
			// must fail.
			LocateRegistry.getRegistry("127.0.0.1",Integer.parseInt(people.replaceAll(".*:(\\d+)/.*","$1"))).lookup("people.kaon2");
			fail();
		}
		catch (RemoteException e) {
		}
	}

	@Test
	public void clientDisposeReachesServer() throws Exception {
		RemoteService service=((RemoteOntologySession)access(open(people))).remote;
		RemoteReasoner reasoner=service.createReasoner();
		RemoteQuery query=reasoner.createQuery(new Literal[] { F.literal(true,STUDENT,X) },new Variable[] { X },new org.semanticweb.kaon2.api.rules.Rule[0],null);
		query.open();
		// Student has one member, so the first batch holds one row and the next returns null.
		assertEquals(1,query.getNextBatch(10).size());
		assertEquals(null,query.getNextBatch(10));
		query.dispose();
		reasoner.dispose();
		try {
			// After dispose, both the query and the reasoner are expected to throw
			// NullPointerException.
			query.open();
			fail();
		}
		catch (NullPointerException e) {
		}
		try {
			reasoner.subsumedBy(STUDENT,PERSON);
			fail();
		}
		catch (NullPointerException e) {
		}
	}

	private static class Client implements RemoteListener {
		boolean dead;

		public void notifyOntologyChanged(List<OntologyChangeEvent> changes,Set<Entity> added,Set<Entity> removed) {
		}
		public void notifyChangeEvent(OntologyChangeEvent.ChangeType changeType,String ontologyURI,String value) {
		}
		/**
		 * keepAlive succeeds until dead is set and throws from then on, so one client can be both
		 * live and dead in a test.
		 */
		public void keepAlive() throws RemoteException {
			if (dead)
				throw new RemoteException();
		}
	}

	private static boolean locks(OntologyAccess access,long timeout) throws Exception {
		OntologyChange change=new OntologyChange(false,true);
		try {
			// A lock that cannot be taken within the timeout surfaces as KAON2Exception and is
			// reported as false; a lock that is taken is released at once.
			access.lock(change,timeout);
		}
		catch (KAON2Exception e) {
			return false;
		}
		access.unlock(change);
		return true;
	}

	@Test
	public void watchdogKeepsLiveLocksCancelsByCopyAndFreesDeadOnes() throws Exception {
		RequestQueue queue=new RequestQueue();
		OntologyAccess access=new MemoryOntologyAccess("urn:o","urn:o",null,Collections.<Axiom>emptyList());
		RemoteOntologyConnection connection=new RemoteOntologyConnection(server,queue,access);
		Client client=new Client();
		connection.addListener(client);
		OntologyChange change=new OntologyChange(false,true);
		// The change holds the lock without a time limit on behalf of the live client.
		connection.executeWithListener(client,change,-1);
		// The 200 ms wait spans several 50 ms watchdog periods, and the live client's lock must
		// survive them.
		Thread.sleep(200);
		assertFalse(locks(access,50));
		ByteArrayOutputStream bytes=new ByteArrayOutputStream();
		try (ObjectOutputStream out=new ObjectOutputStream(bytes)) {
			out.writeObject(change);
		}
		// applyChange gets a serialized copy, not the original object, yet it must still end the
		// queued request and free the lock.
		connection.applyChange((OntologyChange)new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject());
		assertTrue(queue.tasks.isEmpty());
		assertTrue(locks(access,50));

		connection.executeWithListener(client,new OntologyChange(false,true),-1);
		// Once keepAlive fails, the watchdog must free the lock and drop the client from the
		// listener array.
		client.dead=true;
		assertTrue(locks(access,5000));
		assertEquals(0,connection.listeners.length);
		queue.shutdown();
	}
}
