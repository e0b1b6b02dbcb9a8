package org.semanticweb.kaon2.server;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.rmi.NoSuchObjectException;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMISocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.semanticweb.kaon2.OntologyHandle;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.server.rmi.RemoteOntologyConnection;
import org.semanticweb.kaon2.server.rmi.RequestQueue;

/**
 * Serves ontology files over RMI on 127.0.0.1: a registry at the port, one {@link RemoteOntologyConnection} per
 * ontology bound under the file's name, so that a client opens it as <code>rmi://127.0.0.1:port/name</code>.
 */
public class OntologyServer extends Server {
	protected final RequestQueue queue=new RequestQueue();
	protected final List<String> namespaces=new ArrayList<String>();
	protected final int port;
	protected final Registry registry;

	public OntologyServer(int port) throws IOException {
		super(KAON2Manager.newConnection());
		System.setProperty("java.rmi.server.hostname","127.0.0.1");
		if (RMISocketFactory.getSocketFactory()==null)
			RMISocketFactory.setSocketFactory(new RMISocketFactory() {
				public ServerSocket createServerSocket(int port) throws IOException {
					return new ServerSocket(port,0,InetAddress.getLoopbackAddress());
				}
				public Socket createSocket(String host,int port) throws IOException {
					return new Socket(host,port);
				}
			});
		this.port=port;
		registry=LocateRegistry.createRegistry(port);
	}

	/**
	 * Opens the ontology file and binds it in the registry.
	 * @return the URI under which clients open it
	 */
	public String serve(String file) throws KAON2Exception,InterruptedException,RemoteException {
		File path=new File(file).getAbsoluteFile();
		Ontology ontology=connection.openOntology(path.toURI().toString(),new HashMap<String,Object>());
		namespaces.add(ontology.getOntologyURI());
		registry.rebind(path.getName(),new RemoteOntologyConnection(this,queue,((OntologyHandle)ontology).getAccess()));
		return "rmi://127.0.0.1:"+port+"/"+path.getName();
	}

	/**
	 * @return the URIs of the served ontologies
	 */
	public String[] getNamespaces() {
		return namespaces.toArray(new String[namespaces.size()]);
	}

	/**
	 * Unexports the served objects and the registry and stops the request queue.
	 */
	public void shutdown() {
		super.shutdown();
		queue.shutdown();
		try {
			UnicastRemoteObject.unexportObject(registry,true);
		}
		catch (NoSuchObjectException e) {
		}
	}

	/**
	 * <code>OntologyServer PORT FILE...</code>: serves the files until stopped, printing the URI of each.
	 */
	public static void main(String[] args) throws Exception {
		OntologyServer server=new OntologyServer(Integer.parseInt(args[0]));
		for (int i=1;i<args.length;i++)
			System.out.println(server.serve(args[i]));
	}
}
