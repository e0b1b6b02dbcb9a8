package uk.ac.obdarix.kmi.irsIII.wsmo.transformer;

import edu.ou.kmi.ocml.model.OcmlOntology;
import edu.ou.kmi.ocml.webontoservice.WebontoAccessor;

import java.util.Set;

import kmi.irsIII.IRSIIIException;
import kmi.irsIII.IRSIIIServer;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceCapability;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceInterface;

import org.omwg.ontology.Ontology;
import org.omwg.ontology.Value;
import org.wsmo.common.TopEntity;
import org.wsmo.common.exception.InvalidModelException;
import org.wsmo.common.exception.SynchronisationException;
import org.wsmo.factory.DataFactory;
import org.wsmo.factory.LogicalExpressionFactory;
import org.wsmo.factory.WsmoFactory;
import org.wsmo.mediator.GGMediator;
import org.wsmo.mediator.Mediator;
import org.wsmo.mediator.OOMediator;
import org.wsmo.mediator.WGMediator;
import org.wsmo.mediator.WWMediator;
import org.wsmo.service.Capability;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.WebService;
import org.wsmo.service.choreography.signature.NotGroundedException;

/**
 * This class defines the entry points for transformations between IRS-III
 * objects and wsmo4j objects.
 */
public class Transformer {

	/*
	 * These are the different constants used to identify the protocols and type
	 * of groundings available in IRS-III
	 */
	public static final String GROUNDED_TO_HTTP = "((Grounded-To-Http ";

	/**
	 * The grounding constants stop mid-expression and leave their parentheses open. They are
	 * fragments of a longer expression rather than complete values.
	 */
	public static final String GROUNDED_TO_LISP = "((Grounded-To-Lisp (Normal";

	public static final String GROUNDED_TO_JAVA = "((Grounded-To-Java (Normal";

	/**
	 * The protocol names are plain lowercase words with no parentheses, unlike the grounding
	 * fragments above.
	 */
	public static final String IRS_LISP_PROTOCOL = "irslisp";

	public static final String IRS_JAVA_PROTOCOL = "irsjava";

	/*
	 * The two private objects that do the transformation between WSMO and IRS
	 * objects
	 */
	private Wsmo2IrsTransformer _wsmo2IrsTransformer;

	private Irs2WsmoTransformer _irs2WsmoTransformer;

	// The private single instance of this class.
	private static Transformer theInstance;

	/*
	 * Some private objects needed to access IRS services and Webonto services
	 * plus to create new WsmoObjects
	 */
	private IRSIIIServer irsServer;

	private WebontoAccessor webOnto;

	private WsmoFactory factory;

	private DataFactory dataFactory;

	private LogicalExpressionFactory leFactory;

	private Transformer(WebontoAccessor webOnto, IRSIIIServer irsServer,
			WsmoFactory factory, DataFactory dataFactory,
			LogicalExpressionFactory leFactory) {
		this.factory = factory;
		this.dataFactory = dataFactory;
		this.webOnto = webOnto;
		this.irsServer = irsServer;
		// Each instance creates its own pair of delegates. Every transformation method below only
		// forwards to one of them and adds no logic.
		_irs2WsmoTransformer = new Irs2WsmoTransformer();
		_wsmo2IrsTransformer = new Wsmo2IrsTransformer();
		this.leFactory = leFactory;
	}

	/**
	 * Returns the single global instance of this class
	 * 
	 * @param webOnto
	 *            an instance of WebontoAccess
	 * @param irsServer
	 *            an instance of IRSIIIServer
	 * @param factory
	 *            an instance of WsmoFactory
	 * @param dataFactory
	 *            an instance of DataFactory
	 * @param leFactory
	 *            an instance of LogicalExpressionFactory
	 * @return the single instance of this class
	 */
	public static Transformer getInstance(WebontoAccessor webOnto,
			IRSIIIServer irsServer, WsmoFactory factory,
			DataFactory dataFactory, LogicalExpressionFactory leFactory) {
		// Only the first call builds the instance. Later calls return it and ignore their
		// arguments, so the servers and factories cannot be replaced afterwards.
		if (theInstance == null) {
			theInstance = new Transformer(webOnto, irsServer, factory,
					dataFactory, leFactory);
		}
		return theInstance;
	}

	/**
	 * Returns the instance of this class
	 * 
	 * @return the single instance of this class
	 */
	protected static Transformer getInstance() {
		// Returns null until the public getInstance with arguments has run once.
		// IRSUtils.getLocalName goes through this method, so it depends on that first call.
		return theInstance;
	}

	/**
	 * Returns the WsmoFactory associated with this tranformer
	 * 
	 * @return WsmoFactory associated with this transformer
	 */
	public WsmoFactory getFactory() {
		// The getters return the objects passed to the first getInstance call.
		return factory;
	}

	/**
	 * @return Returns the dataFactory.
	 */
	public DataFactory getDataFactory() {
		return dataFactory;
	}

	/**
	 * @return the irsServer
	 */
	public IRSIIIServer getIrsServer() {
		return irsServer;
	}

	/**
	 * @return the webOnto
	 */
	public WebontoAccessor getWebOnto() {
		return webOnto;
	}

	public LogicalExpressionFactory getLeFactory() {
		return leFactory;
	}

	/*
	 * Transformation method from IRS to WSMO Each method takes a reference to
	 * the IRS object and its name. They return the correspondent WSMO objects
	 */

	public GGMediator irsGGMediator2Wsmo(
			kmi.irsIII.wsmo.MediatorDescription.GGMediator med, String ontology,
			String medName) throws TransformerException {
		// The IRS-to-WSMO methods pass the IRS object, the ontology name and the element name
		// through unchanged.
		return _irs2WsmoTransformer.irsGGMediator2Wsmo(med, ontology, medName);
	}

	public Goal irsGoal2Wsmo(kmi.irsIII.wsmo.GoalDescription.Goal goal,
			String ontology, String goalName) throws TransformerException,
			SynchronisationException, InvalidModelException {
		return _irs2WsmoTransformer.irsGoal2Wsmo(goal, ontology, goalName);
	}

	public Mediator irsMediator2Wsmo(
			kmi.irsIII.wsmo.MediatorDescription.Mediator med, String ontology,
			String medName) throws TransformerException {
		return _irs2WsmoTransformer.irsMediator2Wsmo(med, ontology, medName);
	}

	public Ontology irsOntology2Wsmo(String ontologyName,
			boolean includeInstances) throws Exception {
		// includeInstances is forwarded as is. This entry point declares plain Exception, so
		// callers must handle any checked failure.
		return _irs2WsmoTransformer.irsOntology2Wsmo(ontologyName,
				includeInstances);
	}

	public OOMediator irsOOMediator2Wsmo(
			kmi.irsIII.wsmo.MediatorDescription.OOMediator med, String ontology,
			String medName) throws TransformerException {
		return _irs2WsmoTransformer.irsOOMediator2Wsmo(med, ontology, medName);
	}

	public WebService irsWebService2Wsmo(
			kmi.irsIII.wsmo.WebServiceDescription.WebService ws, String ontology,
			String wsName) throws TransformerException {
		return _irs2WsmoTransformer.irsWebService2Wsmo(ws, ontology, wsName);
	}

	public WGMediator irsWGMediator2Wsmo(
			kmi.irsIII.wsmo.MediatorDescription.WGMediator med, String ontology,
			String medName) throws TransformerException {
		return _irs2WsmoTransformer.irsWGMediator2Wsmo(med, ontology, medName);
	}

	public WWMediator irsWWMediator2Wsmo(
			kmi.irsIII.wsmo.MediatorDescription.WWMediator med, String ontology,
			String medName) throws TransformerException {
		return _irs2WsmoTransformer.irsWWMediator2Wsmo(med, ontology, medName);
	}

	/*
	 * Transformations from WSMO to IRS. Each transformation takes as input the
	 * WSMO object to be transformed and a dummyObject flag.
	 */

	public ServiceCapability wsmoCapability2IRS(Capability wsmoCap,
			WebService ws, boolean dummyObject) throws IRSIIIException, Exception {

		// The WSMO-to-IRS methods forward the dummyObject flag unchanged. Its effect is decided
		// entirely by the delegate.
		return _wsmo2IrsTransformer.wsmoCapability2IRS(wsmoCap, ws, dummyObject);
	}

	public kmi.irsIII.wsmo.MediatorDescription.GGMediator wsmoGGMediator2IRS(
			GGMediator wsmoMed, boolean dummyObject) throws IRSIIIException, Exception {

		return _wsmo2IrsTransformer.wsmoGGMediator2IRS(wsmoMed, dummyObject);
	}

	public kmi.irsIII.wsmo.GoalDescription.Goal wsmoGoal2IRS(Goal wsmoGoal,
			boolean dummyObject) throws IRSIIIException, Exception {

		return _wsmo2IrsTransformer.wsmoGoal2IRS(wsmoGoal, dummyObject);
	}

	/**
	 * Unlike the other WSMO-to-IRS methods, this one declares only NotGroundedException.
	 * usedMediators is handed on to the delegate as given.
	 */
	public ServiceInterface wsmoInterfaces2IRS(Set<Interface> wsmoInterfaces,
			Set<kmi.irsIII.wsmo.MediatorDescription.Mediator> usedMediators,
			boolean dummyObject) throws NotGroundedException {

		return _wsmo2IrsTransformer.wsmoInterfaces2IRS(wsmoInterfaces, usedMediators,
				dummyObject);
	}

	public kmi.irsIII.wsmo.MediatorDescription.Mediator wsmoMediator2IRS(
			Mediator wsmoMed, boolean dummyObject) throws IRSIIIException, Exception {

		return _wsmo2IrsTransformer.wsmoMediator2IRS(wsmoMed, dummyObject);
	}

	public OcmlOntology wsmoOntology2IRS(Ontology wsmoOntology,
			boolean ignoreInstances, boolean dummyObject) throws IRSIIIException,
			Exception {

		return _wsmo2IrsTransformer.wsmoOntology2IRS(wsmoOntology, ignoreInstances,
				dummyObject);
	}

	public kmi.irsIII.wsmo.MediatorDescription.OOMediator wsmoOOMediator2IRS(
			OOMediator wsmoMed, boolean dummyObject) throws IRSIIIException, Exception {

		return _wsmo2IrsTransformer.wsmoOOMediator2IRS(wsmoMed, dummyObject);
	}

	public kmi.irsIII.wsmo.WebServiceDescription.WebService wsmoWebService2IRS(
			WebService wsmoWS, boolean dummyObject) throws IRSIIIException, Exception {

		return _wsmo2IrsTransformer.wsmoWebService2IRS(wsmoWS, dummyObject);
	}

	public kmi.irsIII.wsmo.MediatorDescription.WGMediator wsmoWGMediator2IRS(
			WGMediator wsmoMed, boolean dummyObject) throws IRSIIIException, Exception {

		return _wsmo2IrsTransformer.wsmoWGMediator2IRS(wsmoMed, dummyObject);
	}

	public kmi.irsIII.wsmo.MediatorDescription.WWMediator wsmoWWMediator2IRS(
			WWMediator wsmoMed, boolean dummyObject) throws IRSIIIException, Exception {

		return _wsmo2IrsTransformer.wsmoWWMediator2IRS(wsmoMed, dummyObject);
	}

	/*
	 * Transforms a single WSMO interface of the given web service.
	 */
	public ServiceInterface wsmoInterface2IRS(Interface wsmoInterface,
			WebService wsmoWS, boolean dummyObject) throws NotGroundedException {

		// Single-interface form of wsmoInterfaces2IRS. It takes the owning web service instead of
		// a set of used mediators.
		return _wsmo2IrsTransformer.wsmoInterface2IRS(wsmoInterface, wsmoWS, dummyObject);
	}

	/**
	 * Adds the given imported ontologies to the named IRS ontology
	 * 
	 * @param ontoName
	 *            the name of the importing ontology
	 * @param importedOntologies
	 *            a set of WSMO ontologies
	 * @param ontoType
	 *            the type of the importing ontology
	 */
	public void addImportedOntologies(String ontoName, Set importedOntologies,
			String ontoType) throws IRSIIIException, Exception {
		// importedOntologies is a raw Set, so its element type is not checked here.
		_wsmo2IrsTransformer.addImportedOntologies(ontoName, importedOntologies,
				ontoType);
	}

	/**
	 * Return the name of the IRS ontology given a WSMO namespace
	 * 
	 * @param namespace
	 *            a WSMO namespace
	 * @return the name of the IRS ontology
	 */
	public String getIRSOntologyFromNamespace(String namespace) {

		// Instance wrapper around the static IRSUtils method, for callers that hold only the
		// Transformer.
		return IRSUtils.getIRSOntologyFromNamespace(namespace);
	}

	/**
	 * Returns the name of the IRS ontology associated with a WSMO top entity
	 * 
	 * @param entity
	 *            the wsmo top entity whose ontology name is requested
	 * @return the name of the IRS ontology
	 */
	public String getIRSOntologyName(TopEntity entity) {

		// Instance wrapper around IRSUtils.getIRSOntologyName.
		return IRSUtils.getIRSOntologyName(entity);
	}

	/**
	 * Creates an ontology describing the inputs and outputs of the given goal.
	 * 
	 * @param goal
	 *            the goal for which the modelling of inputs and outputs is
	 *            needed
	 * @return the created ontology
	 */
	public Ontology createGoalInterfaceOntology(Goal goal) throws SynchronisationException,
			InvalidModelException {
		// The created ontology is returned to the caller and not kept by this object.
		return _wsmo2IrsTransformer.createGoalInterfaceOntology(goal);
	}

	/**
	 * Creates a string containing the IRS representation of the argument value
	 * 
	 * @param value
	 *            The value to be transformed into a string
	 * @return the string representation of the IRS value
	 */
	public String wsmoValue2IRS(Value value) {

		// Returns the IRS text form produced by the delegate.
		return _wsmo2IrsTransformer.wsmoValue2IRS(value);
	}

}
