// Stand-in for the semantic web services server client: sends each call to the stand-in server at host:port.
package kmi.irsIII;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.Set;

import javax.xml.soap.SOAPException;

import kmi.irsIII.wsmo.AchieveGoalInput;
import kmi.irsIII.wsmo.GoalDescription.Goal;
import kmi.irsIII.wsmo.MediatorDescription.Mediator;
import kmi.irsIII.wsmo.OntologyDescription.OntologyProperties;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceCapability;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceInterface;
import kmi.irsIII.wsmo.WebServiceDescription.WebService;

/**
 * Each call opens a new socket, writes the line "irs-call", then the method name (String) and
 * the arguments (Object[]) through one ObjectOutputStream, and reads one object back: an
 * IRSIIIException is thrown, anything else is the result. The server's IRSIIIException and a
 * transport IOException reach the caller as they are, whatever the method declares.
 */
public class IRSIIIServer {

	private final String host;

	private final int port;

	public IRSIIIServer(String serverURL, String user, String password) throws IRSIIIException {
		try {
			URI uri = new URI(serverURL);
			if (uri.getHost() == null) {
				throw new IRSIIIException("No host in server URL " + serverURL);
			}
			this.host = uri.getHost();
			this.port = uri.getPort() < 0 ? 80 : uri.getPort();
		} catch (URISyntaxException e) {
			throw new IRSIIIException(e.getMessage());
		}
	}

	@SuppressWarnings("unchecked")
	private <T, X extends Exception> T call(String method, Object... args) throws X {
		try (Socket socket = new Socket(this.host, this.port)) {
			OutputStream out = socket.getOutputStream();
			out.write("irs-call\n".getBytes(StandardCharsets.US_ASCII));
			ObjectOutputStream request = new ObjectOutputStream(out);
			request.writeObject(method);
			request.writeObject(args);
			request.flush();
			Object reply = new ObjectInputStream(socket.getInputStream()).readObject();
			if (reply instanceof IRSIIIException) {
				throw (IRSIIIException) reply;
			}
			return (T) reply;
		} catch (Exception e) {
			throw (X) e;
		}
	}

	public String publishLispFunction(String wsName, String ontology, String functionName, String publisherURL) {
		return call("publishLispFunction", wsName, ontology, functionName, publisherURL);
	}

	public String publishJavaClass(String wsName, String ontology, String className, String methodName,
			String publisherURL) {
		return call("publishJavaClass", wsName, ontology, className, methodName, publisherURL);
	}

	public String deleteWSDescription(String name, String ontology) throws IRSIIIException {
		return call("deleteWSDescription", name, ontology);
	}

	public String deleteOntology(String ontology) throws IRSIIIException {
		return call("deleteOntology", ontology);
	}

	public String deleteMediatorDescription(String name, String ontology) throws IRSIIIException {
		return call("deleteMediatorDescription", name, ontology);
	}

	public String deleteGoalDescription(String name, String ontology) throws IRSIIIException {
		return call("deleteGoalDescription", name, ontology);
	}

	public String saveWebServiceDescription(WebService ws) {
		return call("saveWebServiceDescription", ws);
	}

	public String saveMediatorDescription(Mediator<?, ?> mediator) {
		return call("saveMediatorDescription", mediator);
	}

	public String saveGoalDescription(Goal goal) {
		return call("saveGoalDescription", goal);
	}

	public WebService getWSDescription(String name, String ontology) throws IRSIIIException {
		return call("getWSDescription", name, ontology);
	}

	public Mediator<?, ?> getMediatorDescription(String name, String ontology) throws IRSIIIException {
		return call("getMediatorDescription", name, ontology);
	}

	public Goal getGoalDescription(String name, String ontology) throws IRSIIIException {
		return call("getGoalDescription", name, ontology);
	}

	public OntologyProperties getOntologyProperties(String ontology) {
		return call("getOntologyProperties", ontology);
	}

	/** The fourth and sixth arguments are null at every call in use. */
	public String uploadOntologyDefinition(String ontology, String ontologyType, String mode, String arg4,
			String definitions, String arg6) {
		return call("uploadOntologyDefinition", ontology, ontologyType, mode, arg4, definitions, arg6);
	}

	public String achieveGoal(Goal goal, Set<AchieveGoalInput> inputs) {
		return call("achieveGoal", goal, inputs);
	}

	public String createOntology(OntologyProperties properties) {
		return call("createOntology", properties);
	}

	public String[] getInfoMediatorSource(String ontology, String mediatorName) throws IOException, SOAPException {
		return call("getInfoMediatorSource", ontology, mediatorName);
	}

	public String[] getInfoMediatorTarget(String ontology, String mediatorName) throws IOException, SOAPException {
		return call("getInfoMediatorTarget", ontology, mediatorName);
	}

	public String[] getInfoMediationService(String ontology, String mediatorName) throws IOException, SOAPException {
		return call("getInfoMediationService", ontology, mediatorName);
	}

	public String getInterfaceName(String ontology, String wsName) throws IOException, SOAPException {
		return call("getInterfaceName", ontology, wsName);
	}

	public ServiceInterface getInterfaceDescription(String interfaceName, String ontology)
			throws IOException, SOAPException {
		return call("getInterfaceDescription", interfaceName, ontology);
	}

	public String getCapabilityName(String ontology, String wsName) throws IOException, SOAPException {
		return call("getCapabilityName", ontology, wsName);
	}

	public ServiceCapability getCapabilityDescription(String capabilityName, String ontology)
			throws IOException, SOAPException {
		return call("getCapabilityDescription", capabilityName, ontology);
	}
}
