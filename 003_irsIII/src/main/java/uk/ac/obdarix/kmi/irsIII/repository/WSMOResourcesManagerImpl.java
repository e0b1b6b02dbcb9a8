/*
 * Connects WSMO entities from the runtime to an IRS III server. Web services, goals, mediators and
 * ontologies are turned into IRS descriptions by a Transformer, then saved, deleted, listed or
 * fetched back through an IRSIIIServer and a WebontoAccessor. init must run first, because it
 * builds the accessor, the server connection and the transformer that the server-facing methods
 * read from shared fields. Listings walk every ontology the accessor reports and map each name to
 * a WSMO IRI through IRSUtils. Store methods upload imported ontologies before the converted
 * description, and achieveGoal parses a WSML message into a goal plus arguments for the server.
 */
package uk.ac.obdarix.kmi.irsIII.repository;

import com.ontotext.wsmo4j.common.IRIImpl;

import edu.ou.kmi.ocml.model.OcmlOntology;
import edu.ou.kmi.ocml.webontoservice.WebontoAccessor;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.StringReader;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.logging.Level;
import java.util.logging.Logger;

import kmi.irsIII.IRSIIIException;
import kmi.irsIII.IRSIIIServer;
import kmi.irsIII.wsmo.AchieveGoalInput;
import kmi.irsIII.wsmo.OntologyDescription.OntologyProperties;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.omwg.ontology.Attribute;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Ontology;
import org.omwg.ontology.Type;
import org.omwg.ontology.Value;
import org.semanticweb.dip.WSMOResourcesManagerFacade;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.Namespace;
import org.wsmo.common.TopEntity;
import org.wsmo.common.exception.InvalidModelException;
import org.wsmo.common.exception.SynchronisationException;
import org.wsmo.execution.common.EntryPoint;
import org.wsmo.execution.common.exception.ComponentException;
import org.wsmo.execution.common.exception.SystemException;
import org.wsmo.execution.common.nonwsmo.Context;
import org.wsmo.execution.common.nonwsmo.WSMLDocument;
import org.wsmo.mediator.Mediator;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.WebService;
import org.wsmo.service.choreography.Choreography;
import org.wsmo.service.choreography.signature.GroundedMode;
import org.wsmo.service.choreography.signature.WSDLGrounding;
import org.wsmo.wsml.Parser;
import org.wsmo.wsml.ParserException;
import org.wsmostudio.runtime.LogManager;
import org.wsmostudio.runtime.WSMORuntime;
import org.wsmostudio.ui.Utils;

import uk.ac.obdarix.kmi.irsIII.wsmo.transformer.IRSUtils;
import uk.ac.obdarix.kmi.irsIII.wsmo.transformer.Transformer;
import uk.ac.obdarix.kmi.irsIII.wsmo.transformer.TransformerException;

/**
 * One object serves both the repository facade and the execution entry point, so a single init
 * call prepares the repository operations and achieveGoal alike. Those interfaces use raw
 * collection types throughout, and the warnings from that are suppressed here.
 */
@SuppressWarnings({ "rawtypes", "unchecked" })
public class WSMOResourcesManagerImpl implements WSMOResourcesManagerFacade, EntryPoint {

	/** The Log. */
	private final static Logger logger = Logger.getLogger(WSMOResourcesManagerImpl.class.getName());

	// Fallbacks that init uses when the properties map has no $host$, $port$ or $service$ entry.
	// The port must stay a decimal string, because init parses it with Integer.parseInt.
	private static final String DEFAULT_IRS_HOST = "localhost";
	private static final String DEFAULT_IRS_PORT = "3000";
	private static final String DEFAULT_IRS_SERVICE = "soap";

	/** The description. */
	private String description = "IRS WSMO Resources Manager Implementation";

	/** The version. */
	private String version = "0.1";

	// Connection settings copied from init's map. User and password have no default, so they stay
	// null when absent, and that null is passed on to both the accessor and the server.
	private String _irsHost;
	private String _irsPort;
	private String _irsUser;
	private String _irsPass;
	private String _irsService;
	// Shared collaborators, all null until init succeeds. _irsServer carries the save, delete,
	// get, publish and achieve requests. _transformer converts between WSMO objects and IRS
	// descriptions. _webOnto answers the name listings and existence checks.
	private IRSIIIServer _irsServer;
	private Transformer _transformer;
	private WebontoAccessor _webOnto;
	private String _defaultNamespace = "http://irs.obdarix.ac.uk/";

	public WSMOResourcesManagerImpl() {
	}

	// Reads the settings, configures the accessor, opens the server connection and builds the
	// transformer. Any method that touches these fields before init has run fails with
	// NullPointerException. With an empty map, host, port and service fall back to the three
	// defaults above.
	public void init(Map properties) throws Exception {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Map - start");
		}
		// Extract host,port and service from the map parameter
		this._irsHost = (String) properties.get("$host$");
		if (this._irsHost == null) {
			this._irsHost = DEFAULT_IRS_HOST;
		}
		this._irsPort = (String) properties.get("$port$");
		if (this._irsPort == null) {
			this._irsPort = DEFAULT_IRS_PORT;
		}
		this._irsService = (String) properties.get("$service$");
		if (this._irsService == null) {
			this._irsService = DEFAULT_IRS_SERVICE;
		}
		this._irsUser = (String) properties.get("$user$");
		this._irsPass = (String) properties.get("$pass$");
		// Build the IRS server URL
		String serverURL = "http://" + this._irsHost + ":" + this._irsPort + "/";
		serverURL += this._irsService;
		this._webOnto = new WebontoAccessor();
		this._webOnto.setHostName(this._irsHost);
		// Integer.parseInt runs outside the try, so a non-numeric port throws
		// NumberFormatException straight out of init rather than the wrapped exception below.
		this._webOnto.setHostPort(Integer.parseInt(this._irsPort));
		this._webOnto.setUser(this._irsUser);
		this._webOnto.setPassword(this._irsPass);
		// The accessor is configured before this point because Transformer.getInstance receives
		// it, together with the new server and the runtime's WSMO, data and logical-expression
		// factories.
		try {
			// Connect to the IRS III server
			this._irsServer = new IRSIIIServer(serverURL, this._irsUser, this._irsPass);
			// Open a new transformer using the IRS III server as underlying
			// communication method
			this._transformer = Transformer.getInstance(this._webOnto, this._irsServer, WSMORuntime
					.getRuntime().getWsmoFactory(), WSMORuntime.getRuntime().getDataFactory(),
					WSMORuntime.getRuntime().getLogExprFactory());
		} catch (IRSIIIException e) {
			// Only IRSIIIException is caught here, and it is kept as the cause of the plain
			// Exception thrown to the caller.
			logger.severe("Map -  : exception: " + e);
			LogManager.logError("IRS generated an error: " + e.getMessage());
			throw new Exception(e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Map - end");
		}
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String desc) {
		this.description = desc;
	}

	public String getVersion() throws SynchronisationException {
		return this.version;
	}

	// Delegates to storeWebService. A failure there is already a ComponentException carrying a
	// shown dialog, and it is logged again and wrapped once more.
	public void saveWebService(WebService wsmoWS) throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - start");
		}
		try {
			this.storeWebService(wsmoWS);
		} catch (Exception e) {
			logger.severe("WebService -  : exception: " + e);
			LogManager.logError("Error: " + e.getMessage());
			throw new ComponentException(e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - end");
		}
	}

	/**
	 * Publish the Web Service in the IRS III according to its grounding
	 * 
	 * @param ws
	 * @param wsmoGrounding
	 * @throws IRSIIIException
	 * @throws Exception
	 */
	private void publishWS(kmi.irsIII.wsmo.WebServiceDescription.WebService ws, String wsmoGrounding)
			throws IRSIIIException, Exception {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("kmi.irsIII.wsmo.WebServiceDescription.WebService ws="
					+ ws + ", String wsmoGrounding=" + wsmoGrounding
					+ " - start");
		}
		ws.getServiceInterface().getChoreography()
				.getGrounding();
		// The grounding is read as a prefix, a colon, then a path. A string with no colon makes
		// indexOf return -1, and substring(0, -1) then throws StringIndexOutOfBoundsException.
		int firstColon = wsmoGrounding.indexOf(':');
		String protocol = wsmoGrounding.substring(0, firstColon);
		String remainder = wsmoGrounding.substring(firstColon + 2);
		String[] chunks = remainder.split("/");
		int chunksLength = chunks.length;
		// Only the irslisp and irsjava prefixes lead to a publish call. Any other grounding
		// publishes nothing, and only the start and end are logged.
		if (wsmoGrounding.startsWith("irslisp")) { // This is a lisp method
			// The last path chunk names the function, and it is OCMLized before it is sent to the
			// server.
			String functionName = IRSUtils.OCMLize(chunks[chunksLength - 1]);
			int functionId = wsmoGrounding.indexOf("/"
					+ IRSUtils.deOCMLize(ws.getNonFunctionalProperties()
							.getOntology())
					+ "/" + IRSUtils.deOCMLize(functionName));
			String publisherURL = "http:";

			for (int i = 0; i < chunks.length - 2; i++) {
				publisherURL += "/" + chunks[i];
			}
			if (logger.isLoggable(Level.CONFIG)) {
				logger
						.config("kmi.irsIII.wsmo.WebServiceDescription.WebService, String - Publishing a Lisp Web Service - functionName="
								+ functionName
								+ ", publisherURL="
								+ publisherURL);
			}
			this._irsServer.publishLispFunction(ws
					.getNonFunctionalProperties().getName(), ws
					.getNonFunctionalProperties().getOntology(), functionName,
					publisherURL);
		} else if (wsmoGrounding.startsWith("irsjava")) { // This is a Java Web
			// Service
			String className = chunks[chunksLength - 2];
			String methodName = chunks[chunksLength - 1];
			int lastBit = wsmoGrounding.indexOf("/" + className + "/"
					+ methodName);
			String publisherURL = "http" + wsmoGrounding.substring(firstColon, lastBit);
			if (logger.isLoggable(Level.CONFIG)) {
				logger
						.config("kmi.irsIII.wsmo.WebServiceDescription.WebService, String - Publishing Java Web Service:  - className="
								+ className
								+ ", methodName="
								+ methodName
								+ ", publisher= "
								+ publisherURL);
			}
			// Both publish calls register under the name and ontology taken from the description's
			// non-functional properties. The server's reply is only logged.
			String reply = this._irsServer.publishJavaClass(ws
					.getNonFunctionalProperties().getName(), ws
					.getNonFunctionalProperties().getOntology(), className,
					methodName, publisherURL);
			if (logger.isLoggable(Level.CONFIG)) {
				logger
						.config("kmi.irsIII.wsmo.WebServiceDescription.WebService, String - Reply from the server  - reply="
								+ reply);
			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("kmi.irsIII.wsmo.WebServiceDescription.WebService="
					+ ws + ", String=" + wsmoGrounding + " - end");
		}
	}

	// Deletes by the ontology name the transformer derives for the service and by the OCMLized
	// local name of its identifier. The identifier must be an IRI, or the cast throws
	// ClassCastException. Both name lookups run before the try, so their failures reach the caller
	// unwrapped.
	public void removeWebService(WebService wsmoWS) throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - start");
		}
		String ontoName = this._transformer.getIRSOntologyName(wsmoWS);
		String wsName = ((IRI) wsmoWS.getIdentifier()).getLocalName();
		wsName = IRSUtils.OCMLize(wsName);
		try {
			this._irsServer.deleteWSDescription(wsName, ontoName);
		} catch (IRSIIIException e) {
			logger.severe("WebService -  : exception: " + e);
			LogManager.logError("IRS generated an error: " + e.getMessage());
			throw new ComponentException(e);
		} catch (Exception e) {
			logger.severe("WebService -  : exception: " + e);
			LogManager.logError("Error: " + e.getMessage());
			throw new ComponentException(e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - end");
		}
	}

	// Asks the accessor for every ontology, then for each ontology's web services, and turns each
	// ontology and name pair into a WSMO identifier. The TreeSet sorts with IRIComparator and
	// drops any entry that compares equal to one already held. A null list for an ontology is
	// skipped, but an error on any one ontology ends the whole listing with ComponentException.
	public Set getWebServiceIdentifiers() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		String[] ontologies = this._webOnto.getAllOntologies();
		for (String ontology : ontologies) {
			try {
				String[] webservices = this._webOnto.getOntologyWebServices(ontology, false);
				if (webservices != null) {
					for (String ws : webservices) {
						result
								.add(IRSUtils
										.getWsmoIdentifier(ontology, ws));
					}
				}
			} catch (IOException e) {
				LogManager.logError("WebOnto generated an error: " + e.getMessage());
				throw new ComponentException(e);
			} catch (Exception e) {
				LogManager.logError("WebOnto generated an error: " + e.getMessage());
				throw new ComponentException(e);
			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return result;
	}

	public Set getWebServiceIdentifiers(Set identifierSet, boolean andOr) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Set, boolean - start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Set, boolean - end");
		}
		return result;
	}

	// Same walk as the unfiltered listing, but only ontologies whose derived WSMO namespace equals
	// the namespace part of the given IRI are asked for web services. Other ontologies cost no
	// further server call.
	public Set getWebServiceIdentifiers(Namespace wsmoNamespace) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		String[] ontologies = this._webOnto.getAllOntologies();
		for (String ontology : ontologies) {
			String namespace = IRSUtils.getWsmoOntologyNamespace(ontology);
			if (namespace.equals(wsmoNamespace.getIRI().getNamespace())) {
				try {
					String[] webservices = this._webOnto.getOntologyWebServices(ontology, false);
					if (webservices != null) {
						for (String ws : webservices) {
							result.add(IRSUtils.getWsmoIdentifier(ontology, ws));
						}
					}
				} catch (IOException e) {
					LogManager.logError("WebOnto generated an error: " + e.getMessage());
					throw new ComponentException(e);
				} catch (Exception e) {
					LogManager.logError("WebOnto generated an error: " + e.getMessage());
					throw new ComponentException(e);
				}
			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - end");
		}
		return result;
	}

	// Rebuilds the full identifier listing on every call, which is one accessor query per
	// ontology. Membership is then tested through the TreeSet, so a match is decided by
	// IRIComparator rather than by equals.
	public boolean containsWebService(Identifier wsmoId) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - start");
		}
		LogManager.logWarning("Entering containsWebService()");
		boolean result = getWebServiceIdentifiers().contains(wsmoId);
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - end");
		}
		return result;
	}

	public WebService loadWebService(Identifier wsmoId) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - start");
		}
		LogManager.logWarning("Entering loadWebService(Identifier)");
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - end");
		}
		return null;
	}

	// Lists every identifier, then fetches and converts each one through retrieveWebService. The
	// first fetch that fails aborts the load, so no partial set is returned.
	public Set loadAllWebServices() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		HashSet result = new HashSet();
		Set wsIds = this.getWebServiceIdentifiers();
		Iterator iter = wsIds.iterator();
		while (iter.hasNext()) {
			IRI wsId = (IRI) iter.next();
			result.add(this.retrieveWebService(wsId));
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return result;
	}

	public void saveOntology(Ontology wsmoOntology) throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Ontology - start");
		}
		LogManager.logWarning("Entering saveOntology()");
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Ontology - end");
		}
	}

	public void removeOntology(Ontology ontology) throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Ontology - start");
		}
		// Errors are logged, printed and rethrown, so the caller learns that the delete failed.
		try {
			this._irsServer.deleteOntology(this._transformer.getIRSOntologyName(ontology));
		} catch (IRSIIIException e) {
			logger.severe("Ontology -  : exception: " + e);
			e.printStackTrace();
			throw new ComponentException(e);
		} catch (Exception e) {
			logger.severe("Ontology -  : exception: " + e);
			e.printStackTrace();
			throw new ComponentException(e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Ontology - end");
		}
	}

	// Maps every ontology name to a WSMO identifier by passing null as the entity name. Names that
	// compare equal under IRIComparator collapse into one entry.
	public Set getOntologyIdentifiers() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		String[] ontologies = this._webOnto.getAllOntologies();
		for (String ontology : ontologies) {
			result.add(IRSUtils.getWsmoIdentifier(ontology, null));
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return result;
	}

	public Set getOntologyIdentifiers(Set identifierSet, boolean andOr) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Set, boolean - start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Set, boolean - end");
		}
		return result;
	}

	public Set getOntologyIdentifiers(Namespace wsmoNamespace) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - end");
		}
		return result;
	}

	public boolean containsOntology(Identifier wsmoId) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - start");
		}
		// Rebuilds the whole ontology listing on each call, and the match is decided by
		// IRIComparator.
		boolean result = this.getOntologyIdentifiers().contains(wsmoId);
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - end. Result - " + result);
		}
		return result;
	}

	public Ontology loadOntology(Identifier wsmoId) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - start");
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - end");
		}
		return null;
	}

	public Set loadAllOntologies() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return null;
	}

	public void saveMediator(Mediator wsmoMediator) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Mediator - start");
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Mediator - end");
		}
	}

	public void removeMediator(Mediator wsmoMediator) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Mediator - start");
		}
		try {
			// The mediator is deleted by its OCMLized local name, the name it is stored under, as
			// web services and goals are.
			this._irsServer.deleteMediatorDescription(IRSUtils.OCMLize(((IRI) wsmoMediator
					.getIdentifier()).getLocalName()),
					this._transformer.getIRSOntologyName(wsmoMediator));
		} catch (IRSIIIException e) {
			logger.severe("Mediator -  : exception: " + e);
			LogManager.logError("IRS Server generated an error: " + e.getMessage());
			throw new ComponentException(e);
		} catch (Exception e) {
			logger.severe("Mediator -  : exception: " + e);
			LogManager.logError("IRS Server generated an error: " + e.getMessage());
			throw new ComponentException(e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Mediator - end");
		}
	}

	// Same walk as getWebServiceIdentifiers, but it collects mediator names. A single Exception
	// clause wraps every error into ComponentException.
	public Set getMediatorIdentifiers() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		String[] ontologies = this._webOnto.getAllOntologies();
		for (String ontology : ontologies) {
			try {
				String[] meds = this._webOnto.getOntologyMediators(ontology, false);
				if (meds != null) {
					for (String med : meds) {
						result
								.add(IRSUtils
										.getWsmoIdentifier(ontology, med));
					}
				}
			} catch (Exception e) {
				LogManager.logError("WebOnto generated an error: " + e.getMessage());
				throw new ComponentException(e);
			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return result;
	}

	public Set getMediatorIdentifiers(Set identifierSet, boolean andOr) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Set, boolean - start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Set, boolean - end");
		}
		return result;
	}

	public Set getMediatorIdentifiers(Namespace wsmoNamespace) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - start");
		}
		// Restricts the mediator listing to ontologies whose derived namespace equals the
		// namespace of the given IRI.
		TreeSet result = new TreeSet(new IRIComparator());
		String[] ontologies = this._webOnto.getAllOntologies();
		for (String ontology : ontologies) {
			String namespace = IRSUtils.getWsmoOntologyNamespace(ontology);
			if (namespace.equals(wsmoNamespace.getIRI().getNamespace())) {
				try {
					String[] meds = this._webOnto.getOntologyMediators(ontology, false);
					if (meds != null) {
						for (String med : meds) {
							result.add(IRSUtils.getWsmoIdentifier(
									ontology, med));
						}
					}
				} catch (Exception e) {
					LogManager.logError("WebOnto generated an error: " + e.getMessage());
					throw new ComponentException(e);
				}
			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - end");
		}
		return result;
	}

	public boolean containsMediator(Identifier wsmoId) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - start");
		}
		// Rebuilds the full mediator listing on every call before testing membership with the
		// TreeSet comparator.
		boolean result = this.getMediatorIdentifiers().contains(wsmoId);
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - end");
		}
		return result;
	}

	public Mediator loadMediator(Identifier wsmoId) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - start");
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - end");
		}
		return null;
	}

	public Set loadAllMediators() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		Set returnSet = new HashSet();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return returnSet;
	}

	// Collects each ontology's goal names. As in the other listings, a null list is skipped and
	// any error aborts with ComponentException.
	public Set getGoalIdentifiers() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		String[] ontologies = this._webOnto.getAllOntologies();
		for (String ontology : ontologies) {
			try {
				String[] goals = this._webOnto.getOntologyGoals(ontology, false);
				if (goals != null) {
					for (String goal : goals) {
						result.add(IRSUtils.getWsmoIdentifier(
								ontology, goal));
					}
				}
			} catch (IOException e) {
				LogManager.logError("WebOnto generated an error: " + e.getMessage());
				throw new ComponentException(e);
			} catch (Exception e) {
				LogManager.logError("WebOnto generated an error: " + e.getMessage());
				throw new ComponentException(e);
			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return result;
	}

	public Set getGoalIdentifiers(Set identifierSet, boolean andOr) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Set, boolean - start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Set, boolean - end");
		}
		return result;
	}

	// Applies the same namespace filter as the other namespace listings. Within each matching
	// ontology, the names come from getAllSubClassesNames with the class name Goal rather than
	// from getOntologyGoals.
	public Set getGoalIdentifiers(Namespace wsmoNamespace) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - start");
		}
		TreeSet result = new TreeSet(new IRIComparator());
		String[] ontologies = this._webOnto.getAllOntologies();
		for (String ontology : ontologies) {
			String namespace = IRSUtils.getWsmoOntologyNamespace(ontology);
			if (namespace.equals(wsmoNamespace.getIRI().getNamespace())) {
				try {
					String[] goals = this._webOnto.getAllSubClassesNames(ontology, "Goal");
					if (goals != null) {
						for (String goal : goals) {
							result.add(IRSUtils
									.getWsmoIdentifier(ontology, goal));
						}
					}
				} catch (IOException e) {
					LogManager.logError("WebOnto generated an error: " + e.getMessage());
					throw new ComponentException(e);
				} catch (Exception e) {
					LogManager.logError("WebOnto generated an error: " + e.getMessage());
					throw new ComponentException(e);
				}
			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - end");
		}
		return result;
	}

	public boolean containsGoal(Identifier wsmoId) throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - start");
		}
		// Rebuilds the goal listing on every call before testing membership.
		boolean result = this.getGoalIdentifiers().contains(wsmoId);
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - end");
		}
		return result;
	}

	public Set loadAllGoals() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return null;
	}

	// The order matters. Each imported ontology is reloaded by identifier through the runtime's IO
	// manager and stored before the service is converted and saved, so the server receives those
	// ontologies ahead of the description that imports them. The interface and grounding are used
	// only after the save, to publish the service.
	public void storeWebService(WebService wsmoWS) throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - start");
		}
		try {
			// Load and store all the imported ontologies first

			Set<Ontology> impOntologies = wsmoWS.listOntologies();
			Iterator iter = impOntologies.iterator();
			while (iter.hasNext()) {
				Ontology importedOnto = (Ontology) iter.next();
				importedOnto = WSMORuntime.getIOManager().doLoadOntology(importedOnto
						.getIdentifier());
				this.storeOntology(importedOnto);
				// We are not interested in this importedOnto instance beyond
				// this...
			}
			// Conversion runs only after the imports are stored. The imports are then passed to
			// addImportedOntologies under the service's IRS ontology name, with the kind label
			// Web-Service.
			kmi.irsIII.wsmo.WebServiceDescription.WebService ws = this._transformer.wsmoWebService2IRS(wsmoWS,
					false);
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("WebService transformed");
			}
			String ontoName = IRSUtils.getIRSOntologyName(wsmoWS);
			this._transformer.addImportedOntologies(ontoName,
					wsmoWS.listOntologies(), "Web-Service");
			String reply = this._irsServer.saveWebServiceDescription(ws);
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("WebService saved - IRS reply = " + reply);
			}
			if (!wsmoWS.listInterfaces().isEmpty()) {
				// only the first grounding of the first interface is considered
				if (logger.isLoggable(Level.CONFIG)) {
					logger.config("About to publish the Web Service");
				}
				// toArray()[0] takes whichever interface, in-mode and grounding each set yields
				// first. An empty in-mode or grounding set throws ArrayIndexOutOfBoundsException,
				// which ends in the generic catch below.
				Interface interf = (Interface) (wsmoWS.listInterfaces().toArray())[0];
				Choreography wsmoChor = (Choreography) interf.getChoreography();
				GroundedMode inMode = (GroundedMode) (wsmoChor
						.getStateSignature().listInModes().toArray())[0];
				WSDLGrounding ground = (WSDLGrounding) inMode
						.getGrounding().toArray()[0];
				// The grounding IRI's text is what publishWS parses for its irslisp or irsjava
				// prefix and its path chunks.
				publishWS(ws, ground.getIRI().toString());
			}
		} catch (TransformerException e) {
			logger.severe("WebService -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Web Service", "Transformer Error: " + e.toString());
			throw new ComponentException(e);
		} catch (IRSIIIException e) {
			logger.severe("WebService -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Web Service", "IRS Error: " + e.toString());
			throw new ComponentException(e);
		} catch (Exception e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Web Service", "Error: " + e.toString());

			throw new ComponentException(e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - end");
		}
	}

	public Set retrieveWebServices() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		Set returnSet = new HashSet();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return returnSet;
	}

	public Set retrieveWebServices(Namespace wsmoNamespace) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - start");
		}
		Set returnSet = new HashSet();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - end");
		}
		return returnSet;
	}

	public WebService retrieveWebService(Identifier wsmoId) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - start");
		}
		WebService result = null;
		// wsmoId must be an IRIImpl, otherwise the cast throws ClassCastException before the try.
		// Server and transformer failures are logged and rethrown as ComponentException.
		IRIImpl theIRI = (IRIImpl) wsmoId;
		// The IRS ontology is found from the IRI's namespace, and the description is requested by
		// the OCMLized local name. The server's description is then converted back into a WSMO web
		// service.
		String ontology = this._transformer.getIRSOntologyFromNamespace(theIRI
				.getNamespace());
		String localName = IRSUtils.OCMLize(theIRI.getLocalName());
		try {
			kmi.irsIII.wsmo.WebServiceDescription.WebService ws = this._irsServer
					.getWSDescription(localName, ontology);
			result = this._transformer.irsWebService2Wsmo(ws, ontology,
					localName);
		} catch (IRSIIIException e) {
			logger.severe("retrieveWebService -  : exception: " + e);
			LogManager.logError("IRS Server generated an error: " + e.getMessage());
			throw new ComponentException(e);
		} catch (TransformerException e) {
			logger.severe("retrieveWebService -  : exception: " + e);
			LogManager.logError("IRS Server generated an error: " + e.getMessage());
			throw new ComponentException(e);
		} catch (Exception e) {
			logger.severe("retrieveWebService -  : exception: " + e);
			LogManager.logError("IRS Server generated an error: " + e.getMessage());
			throw new ComponentException(e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("retrieveMediator Result "
					+ (result == null ? null : result.getIdentifier().toString()));
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - end");
		}
		return result;
	}

	// Collects the namespace part of each listed web-service IRI into a HashSet, so services that
	// share a namespace yield one entry. Each identifier must be an IRI, or the cast fails.
	public Set getWebServiceNamespaces() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		HashSet wsNamespaces = new HashSet();
		Set wsIds = this.getWebServiceIdentifiers();
		Iterator iter = wsIds.iterator();
		while (iter.hasNext()) {
			IRI element = (IRI) iter.next();
			wsNamespaces.add(element.getNamespace());
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return wsNamespaces;
	}

	public void storeOntology(Ontology wsmoOntology) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Ontology - start");
		}
		try {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Transforming Ontology into OCML");
			}
			// The ontology is converted to OCML first, and its classes and instances are then
			// serialised separately.
			OcmlOntology ocmlOntology = this._transformer.wsmoOntology2IRS(
					wsmoOntology, false, false);
			// All class definitions come first and all instance definitions second, and the two
			// texts are concatenated in that order for the single upload.
			String classesDefinition = "";
			for (int i = 0; i < ocmlOntology.getClassCount(); i++) {
				classesDefinition += ocmlOntology.getOcmlClass(i)
						.toOcmlDefinitionString();
			}
			// Every newline in the class text, and below in the instance text, is replaced by @,
			// so the uploaded definitions contain no line breaks.
			classesDefinition = classesDefinition.replaceAll("\n", "@");

			String instancesDefinitions = "";
			for (int i = 0; i < ocmlOntology.getInstanceCount(); i++) {
				instancesDefinitions += ocmlOntology.getOcmlInstance(i)
						.toOcmlDefinitionString();
			}
			instancesDefinitions = instancesDefinitions
					.replaceAll("\n", "@");
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Uploading ontology to the server");
			}
			// A new ontology is uploaded in new mode as type domain. If the accessor reports that
			// the name already exists, the mode becomes append and the type is copied from the
			// server's current properties, so an existing ontology keeps its type.
			String operationMode = "new";
			String ontoType = "domain";
			if (this._webOnto.ontologyExists(ocmlOntology.getName())) {
				OntologyProperties ontoProps = this._irsServer
						.getOntologyProperties(ocmlOntology.getName());
				operationMode = "append";
				ontoType = ontoProps.getType();
			}
			String reply = this._irsServer.uploadOntologyDefinition(
					ocmlOntology.getName(), ontoType, operationMode, null,
					classesDefinition + instancesDefinitions, null);
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Reply from the server - reply = " + reply);
			}
		} catch (IRSIIIException e) {
			logger.severe("Ontology -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Ontology", "IRS Server Error: " + e.toString());
			throw new ComponentException("IRS Server generated an error", e);
		} catch (Exception e) {
			logger.severe("Ontology -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Ontology", "Error: " + e.toString());
			throw new ComponentException("IRS Server generated an error", e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Ontology - end");
		}
	}

	public Set retrieveOntologies() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		Set returnSet = new HashSet();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return returnSet;
	}

	public Set retrieveOntologies(Namespace wsmoNamespace) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - start");
		}
		Set returnSet = new HashSet();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - end");
		}
		return returnSet;
	}

	public Ontology retrieveOntology(Identifier wsmoId) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - start");
		}
		Ontology result = null;
		IRIImpl theIRI = (IRIImpl) wsmoId;
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - The ontology IRI - theIRI=" + theIRI);
		}
		// Unlike the web-service, goal and mediator lookups, this passes the whole IRI text, not
		// only its namespace, to find the IRS ontology name.
		String ontologyName = this._transformer
				.getIRSOntologyFromNamespace(theIRI.toString());
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - The ontology name - ontologyName="
					+ ontologyName);
		}
		try {
			// Any conversion failure becomes ComponentException with the cause kept. No dialog is
			// shown, unlike the store methods.
			result = this._transformer.irsOntology2Wsmo(ontologyName, false);
		} catch (Exception e) {
			logger.severe("Identifier -  : exception: " + e);
			throw new ComponentException("Error transforming the ontology", e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - end");
		}
		return result;
	}

	public Set getOntologyNamespaces() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return null;
	}

	// Unlike storeWebService and storeGoal, imported ontologies are not stored first. The mediator
	// is converted, its imports are passed to addImportedOntologies with the label Mediator, and
	// the description is saved.
	public void storeMediator(Mediator wsmoMediator) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Mediator - start");
		}
		try {
			kmi.irsIII.wsmo.MediatorDescription.Mediator med = this._transformer
					.wsmoMediator2IRS(wsmoMediator, false);
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Mediator - Med = " + med.toString());
			}
			String ontoName = IRSUtils.getIRSOntologyName(wsmoMediator);
			this._transformer.addImportedOntologies(ontoName,
					wsmoMediator.listOntologies(), "Mediator");
			String result = this._irsServer.saveMediatorDescription(med);
			if (logger.isLoggable(Level.CONFIG)) {
				logger
						.config("Mediator - Add Mediator Result - result="
								+ result);
			}
		} catch (IRSIIIException e) {
			logger.severe("Mediator -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Mediator", "IRS Server Error: " + e.toString());
			throw new ComponentException("IRS generated an error", e);
		} catch (TransformerException e) {
			logger.severe("Mediator -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Mediator", "Transformer Error: " + e.toString());
			throw new ComponentException(
					"IRS2WSMO Transformer generated an error", e);
		} catch (Exception e) {
			logger.severe("Mediator -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Mediator", "Error: " + e.toString());
			throw new ComponentException("IRS generated an error", e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Mediator - end");
		}
	}

	public Set retrieveMediators() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		Set returnSet = new HashSet();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return returnSet;
	}

	public Set retrieveMediators(Namespace wsmoNamespace) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - start");
		}
		Set returnSet = new HashSet();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - end");
		}
		return returnSet;
	}

	public Mediator retrieveMediator(Identifier wsmoId) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("retrieveMediator - start");
		}
		Mediator result = null;
		// This lookup works like retrieveWebService: failures are rethrown as ComponentException.
		IRIImpl theIRI = (IRIImpl) wsmoId;
		// Names are derived as in retrieveWebService: the ontology from the IRI's namespace and
		// the description name from the OCMLized local name.
		String ontology = this._transformer.getIRSOntologyFromNamespace(theIRI
				.getNamespace());
		String localName = IRSUtils.OCMLize(theIRI.getLocalName());
		try {
			kmi.irsIII.wsmo.MediatorDescription.Mediator med = this._irsServer
					.getMediatorDescription(localName, ontology);
			result = this._transformer.irsMediator2Wsmo(med, ontology,
					localName);
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("retrieveMediator Result "
						+ result.getIdentifier().toString());
			}
		} catch (IRSIIIException e) {
			logger.severe("retrieveMediator -  : exception: " + e);
			LogManager.logError("IRS Server generated an error: " + e.getMessage());
			throw new ComponentException(e);
		} catch (TransformerException e) {
			logger.severe("retrieveMediator -  : exception: " + e);
			LogManager.logError("IRS 2 WSMO Transformer generated an error: "
					+ e.getMessage());
			throw new ComponentException(e);
		} catch (Exception e) {
			logger.severe("retrieveMediator -  : exception: " + e);
			LogManager.logError("IRS Server generated an error: " + e.getMessage());
			throw new ComponentException(e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("retrieveMediator - end");
		}
		return result;
	}

	public Set getMediatorNamespaces() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		// Collects the distinct namespaces of all listed mediator IRIs. Each identifier must be an
		// IRI, or the cast fails.
		HashSet medNamespaces = new HashSet();
		Set medIds = this.getMediatorIdentifiers();
		Iterator iter = medIds.iterator();
		while (iter.hasNext()) {
			IRI element = (IRI) iter.next();
			medNamespaces.add(element.getNamespace());
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return medNamespaces;
	}

	// Follows storeWebService's order. Imported ontologies are reloaded and stored first, then the
	// goal is converted, its imports are registered with the label Goal, and the description is
	// saved. No publish step follows.
	public void storeGoal(Goal goal) throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("org.wsmo.service.Goal - start");
		}
		try {
			Set<Ontology> impOntologies = goal.listOntologies();
			Iterator iter = impOntologies.iterator();
			while (iter.hasNext()) {
				Ontology importedOnto = (Ontology) iter.next();
				importedOnto = WSMORuntime.getIOManager().doLoadOntology(importedOnto
						.getIdentifier());
				this.storeOntology(importedOnto);
				// We are not interested in this onto instance beyond this...
			}
			kmi.irsIII.wsmo.GoalDescription.Goal irsGoal = this._transformer
					.wsmoGoal2IRS(goal, false);
			String ontoName = IRSUtils.getIRSOntologyName(goal);
			this._transformer.addImportedOntologies(ontoName,
					goal.listOntologies(), "Goal");
			String result = this._irsServer.saveGoalDescription(irsGoal);
			if (logger.isLoggable(Level.CONFIG)) {
				logger
						.config("org.wsmo.service.Goal - IRS operation result - result="
								+ result);
			}
		} catch (TransformerException e) {
			logger.severe("org.wsmo.service.Goal -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Goal", "Transformer Error: " + e.toString());
			throw new ComponentException("IRS2WSMO Transformer generated an error:", e);
		} catch (IRSIIIException e) {
			logger.severe("org.wsmo.service.Goal -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Goal", "IRS Server Error: " + e.toString());
			throw new ComponentException("IRS generated an error:", e);
		} catch (SynchronisationException e) {
			logger.severe("org.wsmo.service.Goal -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Goal", "Error: " + e.toString());
			throw new ComponentException("IRS generated an error:", e);
		} catch (InvalidModelException e) {
			logger.severe("org.wsmo.service.Goal -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Goal", "Error creating the Knowledge Model: "
							+ e.toString());
			throw new ComponentException("IRS generated an error:", e);
		} catch (Exception e) {
			logger.severe("org.wsmo.service.Goal -  : exception: " + e);
			MessageDialog.openError(Display.getCurrent().getActiveShell(),
					"Store Goal", "Error: " + e.toString());
			throw new ComponentException("IRS generated an error:", e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("org.wsmo.service.Goal - end");
		}
	}

	public void removeGoal(Goal goal) throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("org.wsmo.service.Goal - start");
		}
		// Deletes by the transformer's ontology name for the goal and the OCMLized local name of
		// its IRI. Both are derived before the try, so failures there are not wrapped.
		String ontoName = this._transformer.getIRSOntologyName(goal);
		String goalName = ((IRI) goal.getIdentifier()).getLocalName();
		goalName = IRSUtils.OCMLize(goalName);
		// As in removeOntology, a failed delete is logged, printed and rethrown to the caller.
		try {
			this._irsServer.deleteGoalDescription(goalName, ontoName);
		} catch (IRSIIIException e) {
			logger.severe("org.wsmo.service.Goal -  : exception: " + e);
			e.printStackTrace();
			throw new ComponentException(e);
		} catch (Exception e) {
			logger.severe("org.wsmo.service.Goal -  : exception: " + e);
			e.printStackTrace();
			throw new ComponentException(e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("org.wsmo.service.Goal - end");
		}
	}

	public Set retrieveGoals() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		// Fetches every listed goal one by one through retrieveGoal. One failing fetch aborts the
		// rest, and nothing is returned.
		HashSet result = new HashSet();
		Set goalIds = this.getGoalIdentifiers();
		Iterator iter = goalIds.iterator();
		while (iter.hasNext()) {
			Identifier goalId = (Identifier) iter.next();
			result.add(this.retrieveGoal(goalId));
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return result;
	}

	public Set retrieveGoals(Namespace wsmoNamespace) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - start");
		}
		// Lists all goals, then keeps only those whose own IRI namespace equals the given
		// namespace before fetching them. The filter here runs on goal IRIs, not on ontology
		// names.
		HashSet result = new HashSet();
		Set goalIds = this.getGoalIdentifiers();
		Iterator iter = goalIds.iterator();
		while (iter.hasNext()) {
			IRI goalIRI = (IRI) iter.next();
			if (goalIRI.getNamespace().equals(
					wsmoNamespace.getIRI().getNamespace())) {
				result.add(this.retrieveGoal(goalIRI));
			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Namespace - end");
		}
		return result;
	}

	public Goal retrieveGoal(Identifier wsmoId) throws ComponentException,
			UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - start");
		}
		Goal result = null;
		// Any IRI implementation is accepted here. As in retrieveWebService, failures are logged
		// and rethrown.
		IRI theIRI = (IRI) wsmoId;
		String ontology = this._transformer.getIRSOntologyFromNamespace(theIRI
				.getNamespace());
		String localName = IRSUtils.OCMLize(theIRI.getLocalName());
		try {
			kmi.irsIII.wsmo.GoalDescription.Goal goal = this._irsServer
					.getGoalDescription(localName, ontology);
			result = this._transformer.irsGoal2Wsmo(goal, ontology, localName);
		} catch (IRSIIIException e) {
			logger.severe("retrieveGoal -  : exception: " + e);
			LogManager.logError("IRS Server generated an error: " + e.getMessage());
			throw new ComponentException(e);
		} catch (TransformerException e) {
			logger.severe("retrieveGoal -  : exception: " + e);
			LogManager.logError("Transformer generated an error: " + e.getMessage());
			throw new ComponentException(e);
		} catch (Exception e) {
			logger.severe("retrieveGoal -  : exception: " + e);
			LogManager.logError("Error: " + e.getMessage());
			throw new ComponentException(e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Identifier - end. Result = "
					+ (result == null ? null : result.getIdentifier().toString()));
		}
		return result;
	}

	public Set getGoalNamespaces() throws ComponentException, UnsupportedOperationException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		// Collects the distinct namespaces of all listed goal IRIs into a HashSet.
		HashSet goalsNamespaces = new HashSet();
		Set goalsIds = this.getGoalIdentifiers();
		Iterator iter = goalsIds.iterator();
		while (iter.hasNext()) {
			IRI element = (IRI) iter.next();
			goalsNamespaces.add(element.getNamespace());
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return goalsNamespaces;
	}

	// Reads the top-level entries of each workspace project folder, without recursion, and parses
	// every file whose name ends in .wsml with the runtime's WSML parser. try-with-resources
	// closes each reader, and each failure is printed before the loop moves on to the next file.
	public void loadWorkspaceFiles() {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		IProject[] projects = ResourcesPlugin.getWorkspace().getRoot()
				.getProjects();
		for (IProject project : projects) {
			File[] files = project.getLocation().toFile().listFiles();
			for (File file : files) {
				if (file.getName().endsWith(".wsml")) {
					try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
						WSMORuntime.getRuntime().getWsmlParser().parse(reader);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} catch (ParserException e) {
						e.printStackTrace();
					} catch (InvalidModelException e) {
						e.printStackTrace();
					}
				}
			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
	}

	public Context getWebService(WSMLDocument wsmlMessage) throws SystemException {
		// We don't need this operation - Apparently
		return null;
	}

	public Context invokeWebService(WSMLDocument wsmlMessage) throws SystemException {
		// We don't need this operation
		return null;
	}

	public Context invokeWebService(WSMLDocument wsmlMessage, Context propertyContext)
			throws SystemException {
		// We don't need this operation
		return null;
	}

	// Sorts the parsed entities by kind. Ontologies supply the invocation arguments, and a goal
	// entity names what to achieve. Web services and mediators are passed over. If several goals
	// appear, the last one read wins.
	public Context achieveGoal(WSMLDocument wsmlMessage) throws SystemException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WSMLDocument wsmlMessage=" + wsmlMessage
					+ " - start");
		}
		Parser parser = WSMORuntime.getRuntime().getWsmlParser();
		Context result = null;
		Goal goalToAchieve = null;
		HashSet invocationArguments = new HashSet();
		try {
			TopEntity[] invocationEntities = parser
					.parse(new StringReader(wsmlMessage.getContent()));
			for (TopEntity entity : invocationEntities) {
				if (entity instanceof Ontology) { // We have the invocation
					// arguments here
					Ontology invocationOnto = (Ontology) entity;
					// Only the first instance of each ontology is read, so further instances in
					// the same ontology add no arguments. Arguments from several ontologies
					// accumulate in one set.
					if (!invocationOnto.listInstances().isEmpty()) {
						Instance element = (Instance) (invocationOnto
								.listInstances().toArray())[0];
						Concept concept = (Concept) (element.listConcepts()
								.toArray())[0];
						Map attribValues = element.listAttributeValues();
						if (!attribValues.isEmpty()) {
							// Each attribute gives one argument. Its slot name is the OCMLized
							// local name of the attribute identifier, and its value is the first
							// value in the attribute's set, converted by the transformer. Further
							// values of the same attribute are not sent.
							Iterator i = attribValues.entrySet().iterator();
							while (i.hasNext()) {
								Map.Entry currentEntry = (Map.Entry) i.next();
								Identifier attrId = (Identifier) currentEntry
										.getKey();
								String slotName = IRSUtils
										.OCMLize(Utils
												.getEntityLocalName(attrId
														.toString()));
								if (logger.isLoggable(Level.CONFIG)) {
									logger.config("Attribute ID = "
											+ attrId.toString());
								}

								// The first attribute definition and its first type are looked up.
								// An attribute with no definition or no type throws
								// ArrayIndexOutOfBoundsException, which ends as SystemException.
								Attribute attrib = (Attribute) (element
										.findAttributeDefinitions(attrId)
										.toArray())[0];
								Type type = (Type) (attrib.listTypes()
										.toArray())[0];

								Set<Value> values = (Set<Value>) currentEntry
										.getValue();
								Value attValue = (Value) (values.toArray())[0];
								String invocationValue = this._transformer
										.wsmoValue2IRS(attValue);
								invocationArguments.add(new AchieveGoalInput(
										slotName, invocationValue));
								if (logger.isLoggable(Level.CONFIG)) {
									logger.config("Adding an invocation "
											+ "argument - Name = " + slotName
											+ " Value = " + invocationValue);
								}
							}
						}
					}
				} else if (entity instanceof WebService) {
				} else if (entity instanceof Goal) { // Ok, this is the goal we
					// want to invoke
					goalToAchieve = (Goal) entity;
				} else if (entity instanceof Mediator) {
				}
			}
			// The goal and all gathered arguments go to the server in one achieveGoal call, and
			// the reply string becomes the returned Context.
			kmi.irsIII.wsmo.GoalDescription.Goal irsGoal = this._transformer
					.wsmoGoal2IRS(goalToAchieve, false);
			String irsReply = this._irsServer.achieveGoal(irsGoal,
					invocationArguments);
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("IRS reply = " + irsReply);
			}
			result = new Context(irsReply);
			if (logger.isLoggable(Level.CONFIG)) {
				logger
						.config("WSMLDocument=" + wsmlMessage
								+ " - end - return value=" + result);
			}
		} catch (IOException e) {
			logger.severe("WSMLDocument -  : exception: " + e);
			e.printStackTrace();
			throw new SystemException("Error Achieving Goal: " + e);
		} catch (ParserException e) {
			logger.severe("WSMLDocument -  : exception: " + e);
			e.printStackTrace();
			throw new SystemException("Error Achieving Goal: " + e);
		} catch (InvalidModelException e) {
			logger.severe("WSMLDocument -  : exception: " + e);
			e.printStackTrace();
			throw new SystemException("Error Achieving Goal: " + e);
		} catch (UnsupportedOperationException e) {
			logger.severe("WSMLDocument -  : exception: " + e);
			e.printStackTrace();
			throw new SystemException("Error Achieving Goal: " + e);
		} catch (ComponentException e) {
			logger.severe("WSMLDocument -  : exception: " + e);
			e.printStackTrace();
			throw new SystemException("Error Achieving Goal: " + e);
		} catch (TransformerException e) {
			logger.severe("WSMLDocument -  : exception: " + e);
			e.printStackTrace();
			throw new SystemException("Error Achieving Goal: " + e);
		} catch (IRSIIIException e) {
			logger.severe("WSMLDocument -  : exception: " + e);
			e.printStackTrace();
			throw new SystemException("Error Achieving Goal: " + e);
		} catch (Exception e) {
			logger.severe("WSMLDocument -  : exception: " + e);
			e.printStackTrace();
			throw new SystemException("Error Achieving Goal: " + e);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WSMLDocument=" + wsmlMessage
					+ " - end - return value=" + result);
		}
		return result;
	}

	public Context store(WSMLDocument wsmlMessage) throws SystemException {
		// We don't need this operation
		return null;
	}
}
