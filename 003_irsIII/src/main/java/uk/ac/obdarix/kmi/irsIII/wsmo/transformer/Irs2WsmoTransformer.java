/*
 * Converts service descriptions held by an IRS server (four kinds of mediator, goals, web services
 * and OCML ontologies) into WSMO4J objects. It takes its factories, the IRS server and the
 * ontology accessor from the Transformer singleton. Each conversion builds an IRI from the
 * ontology's WSMO namespace plus the component's name, fills in the entity's parts and sets the
 * WSML-Flight variant. Mediators ask the server for the names of their source, target and
 * mediation service, and the transformNetwork flag decides whether those linked components are
 * converted in full by recursive calls or replaced by named stubs. Ontology conversion walks every
 * class and, if asked, every instance, reusing a per-call cache of class definitions.
 */
package uk.ac.obdarix.kmi.irsIII.wsmo.transformer;

import edu.ou.kmi.ocml.model.OcmlClass;
import edu.ou.kmi.ocml.model.OcmlInstance;
import edu.ou.kmi.ocml.model.OcmlInstanceList;
import edu.ou.kmi.ocml.model.OcmlSlot;
import edu.ou.kmi.ocml.model.OcmlSlotValue;
import edu.ou.kmi.ocml.webontoservice.WebontoAccessor;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.soap.SOAPException;

import kmi.irsIII.IRSIIIServer;
import kmi.irsIII.wsmo.GoalDescription.Goal;
import kmi.irsIII.wsmo.GoalDescription.GoalRole;
import kmi.irsIII.wsmo.MediatorDescription.GGMediator;
import kmi.irsIII.wsmo.MediatorDescription.GGSource;
import kmi.irsIII.wsmo.MediatorDescription.GGTarget;
import kmi.irsIII.wsmo.MediatorDescription.OOMediator;
import kmi.irsIII.wsmo.MediatorDescription.OOSource;
import kmi.irsIII.wsmo.MediatorDescription.OOTarget;
import kmi.irsIII.wsmo.MediatorDescription.WGMediator;
import kmi.irsIII.wsmo.MediatorDescription.WGSource;
import kmi.irsIII.wsmo.MediatorDescription.WGTarget;
import kmi.irsIII.wsmo.MediatorDescription.WWMediator;
import kmi.irsIII.wsmo.MediatorDescription.WWSource;
import kmi.irsIII.wsmo.MediatorDescription.WWTarget;
import kmi.irsIII.wsmo.NonFunctionalProperties;
import kmi.irsIII.wsmo.OntologyDescription.Ontology;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceCapability;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceInterface;
import kmi.irsIII.wsmo.WebServiceDescription.WSRole;
import kmi.irsIII.wsmo.WebServiceDescription.WebService;

import org.apache.commons.lang.StringUtils;
import org.deri.wsmo4j.logicalexpression.ConstantTransformer;
import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.ontology.Attribute;
import org.omwg.ontology.Axiom;
import org.omwg.ontology.Concept;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Type;
import org.omwg.ontology.Value;
import org.omwg.ontology.WsmlDataType;
import org.wsmo.common.IRI;
import org.wsmo.common.TopEntity;
import org.wsmo.common.exception.InvalidModelException;
import org.wsmo.common.exception.SynchronisationException;
import org.wsmo.factory.ChoreographyFactory;
import org.wsmo.factory.DataFactory;
import org.wsmo.factory.LogicalExpressionFactory;
import org.wsmo.factory.WsmoFactory;
import org.wsmo.mediator.Mediator;
import org.wsmo.service.Capability;
import org.wsmo.service.Choreography;
import org.wsmo.service.Interface;
import org.wsmo.service.Orchestration;
import org.wsmo.service.choreography.rule.Rules;
import org.wsmo.service.choreography.signature.Grounding;
import org.wsmo.service.choreography.signature.Mode;
import org.wsmo.service.choreography.signature.StateSignature;
import org.wsmo.service.choreography.signature.WSDLGrounding;
import org.wsmostudio.choreography.ChoreographyPlugin;
import org.wsmostudio.runtime.WSMORuntime;

/**
 * Holds two settings that vary per object: the network flag and a class cache that
 * irsOntology2Wsmo replaces on each call. Factories and remote accessors are not stored here;
 * every method fetches them from Transformer.getInstance().
 */
public class Irs2WsmoTransformer {

	static private final Logger logger = Logger
			.getLogger(Irs2WsmoTransformer.class.getName());

	/**
	 * Maps IRS/OCML primitive type names to WSML datatype IRIs. irsChoreography2Wsmo reads it to
	 * type role attributes, irsSlotValue2Wsmo to parse slot values and addOcmlSlot2WsmoConcept to
	 * type concept attributes. It is filled once in the constructor and not changed afterwards.
	 */
	private HashMap<String, String> dataTypesMapping;

	/**
	 * true if you want to transform the entire network of components (WSs
	 * Mediators, Goals,...) associated to the given component.
	 */
	private boolean transformNetwork = false;
	
	//It is used to avoid asking OCML for class definition many times (cache)
	private HashMap<String, OcmlClass> ocmlCache;

	public Irs2WsmoTransformer() {
		// Keys must match the type names exactly as IRS reports them, case included. For example a
		// role of type "url" becomes a WSML iri attribute, while a role typed "Person" is not a
		// key, so irsChoreography2Wsmo treats it as a concept in the ontology's namespace.
		this.dataTypesMapping = new HashMap<String, String>();
		// First populate the hashmap with the proper XML->WSML type mappings
		// IRS=>WSML
		this.dataTypesMapping.put("string", "http://www.wsmo.org/wsml/wsml-syntax#string");
		this.dataTypesMapping.put("float", "http://www.wsmo.org/wsml/wsml-syntax#float");
		this.dataTypesMapping.put("integer", "http://www.wsmo.org/wsml/wsml-syntax#integer");
		this.dataTypesMapping.put("url", "http://www.wsmo.org/wsml/wsml-syntax#iri");
		this.dataTypesMapping.put("boolean", "http://www.wsmo.org/wsml/wsml-syntax#boolean");
		this.dataTypesMapping.put("decimal", "http://www.wsmo.org/wsml/wsml-syntax#decimal");
		this.dataTypesMapping.put("date", "http://www.wsmo.org/wsml/wsml-syntax#date");
		// The list-date-and-time key maps to dateTime, and irsSlotValue2Wsmo parses such values as
		// six space-separated integers inside parentheses.
		this.dataTypesMapping.put("list-date-and-time", "http://www.wsmo.org/wsml/wsml-syntax#dateTime");
	}

	/**
	 * @return the transformNetwork
	 */
	public boolean isTransformNetwork() {
		return transformNetwork;
	}

	/**
	 * Set if you want to transform the entire network.
	 * @param transformNetwork
	 */
	public void setTransformNetwork(boolean transformNetwork) {
		// Only the four mediator conversions consult this flag, at the moment they meet a source
		// or target; goal, web service and ontology conversion ignore it.
		this.transformNetwork = transformNetwork;
	}

	/**
	 * Transform an IRS-version of a WSMO Mediator
	 * 
	 * @param ontology
	 * @param medName
	 * 
	 * @return The corresponding WSMO4J Mediator
	 * @throws TransformerException
	 */
	public Mediator irsMediator2Wsmo(
			kmi.irsIII.wsmo.MediatorDescription.Mediator med, String ontology,
			String medName) throws TransformerException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Mediator, String, String - start");
		}

		Object mediator = null;
		// A null ontology or name is filled from the mediator's own non-functional properties, so
		// callers may pass null for both when the IRS object carries them; in that case those
		// properties must be present.
		if (ontology == null) {
			ontology = med.getNonFunctionalProperties().getOntology();
		}

		if (medName == null) {
			medName = med.getNonFunctionalProperties().getName();
		}

		// Dispatches on the concrete IRS mediator class. An object of none of the four kinds
		// leaves mediator null, and the cast on return hands that null to the caller.
		if (med instanceof GGMediator) {
			GGMediator ggMed = (GGMediator) med;
			mediator = irsGGMediator2Wsmo(ggMed, ontology, medName);
		} else if (med instanceof OOMediator) {
			OOMediator ooMed = (OOMediator) med;
			mediator = irsOOMediator2Wsmo(ooMed, ontology, medName);
		} else if (med instanceof WGMediator) {
			WGMediator wgMed = (WGMediator) med;
			mediator = irsWGMediator2Wsmo(wgMed, ontology, medName);
		} else if (med instanceof WWMediator) {
			WWMediator wwMed = (WWMediator) med;
			mediator = irsWWMediator2Wsmo(wwMed, ontology, medName);
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Mediator, String, String - end");
		}
		return (Mediator) mediator;
	}

	/**
	 * Transform a WW Mediator.
	 * 
	 * @param med
	 * @param ontology
	 * @param medName
	 * @return a WWMediator instance.
	 * @throws TransformerException
	 *             - Some error in the transformation
	 */
	public org.wsmo.mediator.WWMediator irsWWMediator2Wsmo(WWMediator med,
			String ontology, String medName) throws TransformerException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WWMediator, String, String - start");
		}

		// The server is queried below for the names of the linked components. The IRS object's
		// source and target are used only to decide which kind of component is linked.
		IRSIIIServer irsServer = Transformer.getInstance().getIrsServer();
		WsmoFactory factory = Transformer.getInstance().getFactory();
		String wsmoNS = IRSUtils.getWsmoOntologyNamespace(ontology);
		IRI defNamespace = factory.createIRI(wsmoNS);
		// The mediator's IRI is its ontology's WSMO namespace with the deOCMLized name appended,
		// and the bare namespace becomes the default namespace. The same pattern is recomputed for
		// linked components from the (ontology, name) pairs the server returns.
		IRI medIRI = factory.createIRI((wsmoNS + IRSUtils.deOCMLize(medName)));
		org.wsmo.mediator.WWMediator result = factory.createWWMediator(medIRI);
		result.setDefaultNamespace(defNamespace);

		// Add the NFPs
		this.addWsmoNFPs(result, med.getNonFunctionalProperties());

		WWSource source = med.getSourceComponent();
		WWTarget target = med.getTargetComponent();

		try {
			// The server's answer is a two-element array: index 0 is the linked component's
			// ontology and index 1 its name. Both are passed on in that order to the conversion or
			// stub helpers.
			if (source != null) {
				// Source could be a Web Service and a Mediator
				String[] sourceInfo = irsServer.getInfoMediatorSource(
						ontology, medName);
				// The server reports a missing link as the string "NIL" in either slot. In that
				// case no source is added, even though the IRS object has one.
				if (!sourceInfo[0].equals("NIL") && !sourceInfo[1].equals("NIL")) {

					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("Adding a Source "
							+ sourceInfo[0] + ", " + sourceInfo[1]);
					}
		
					if (source instanceof WebService) {
						/**
						 * Create a new WebService
						 */
						WebService ws = (WebService) source;
						// With transformNetwork set, the linked service is converted in full
						// through irsWebService2Wsmo. Otherwise only a stub web service carrying
						// the IRI and variant is added.
						if (this.transformNetwork) {
							/**
							 * Repeat the same process as we have done for a
							 * WebService description, ie., initialize the
							 * Web Service and call create.
							 */
							result.addSource(irsWebService2Wsmo(ws,
									sourceInfo[0], sourceInfo[1]));
						} else {
							// createDummyWsmoWs returns null if either name is null, and that null
							// is what addSource then receives.
							result.addSource(this.createDummyWsmoWs(sourceInfo[0],
									sourceInfo[1]));
						}
					} else if (source instanceof WWMediator) {
						/**
						 * Create a new WWMediator
						 */
						WWMediator wwMed = (WWMediator) source;
						// Recursive call on the source mediator, keyed by the server-reported
						// ontology and name rather than by this call's arguments.
						if (this.transformNetwork) {
							/**
							 * Repeat the same steps as irsWWMediator.
							 */
							result.addSource(this.irsWWMediator2Wsmo(
								wwMed,
								sourceInfo[0],
								sourceInfo[1]));
						} else {
							result.addSource(this.createDummyWsmoWWMediator(
								sourceInfo[0],
								sourceInfo[1]));
						}
					}
				}
			}

			// Target handling mirrors the source branch, except that a mediator has a single
			// target, set with setTarget, where sources are added.
			if (target != null) {
				String[] targetInfo = irsServer.getInfoMediatorTarget(ontology,
						medName);
				if(!targetInfo[0].equals("NIL") && !targetInfo[1].equals("NIL")){
					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("Adding a Target " + targetInfo[0] + ", "
								+ targetInfo[1]);
					}
					if (target instanceof WebService) {
						WebService ws = (WebService) target;

						if (this.transformNetwork) {

							result.setTarget(this.irsWebService2Wsmo(ws,
									targetInfo[0], targetInfo[1]));
						} else {
							result.setTarget(this.createDummyWsmoWs(
									targetInfo[0], targetInfo[1]));
						}
					} else if (target instanceof WWMediator) {
						WWMediator wwMed = (WWMediator) target;
						if (this.transformNetwork) {
							result.setTarget(this.irsWWMediator2Wsmo(
								wwMed,
								targetInfo[0],
								targetInfo[1]));
						} else {
							result.setTarget(this.createDummyWsmoWWMediator(
								targetInfo[0],
								targetInfo[1]));
						}
					}
				}
			}

			// The mediation service is looked up whether or not a source or target was found. Its
			// IRI is the namespace of the ontology in msInfo[0] plus the deOCMLized name in
			// msInfo[1].
			String[] msInfo = irsServer.getInfoMediationService(ontology,
					medName);

			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("WGMediator - Mediation Service information "
					+ msInfo[0] + " " + msInfo[1]);
			}

			if (msInfo != null && !msInfo[0].equals("NIL")
					&& !msInfo[1].equals("NIL")) {

				result.setMediationService(factory.createIRI(IRSUtils
						.getWsmoOntologyNamespace(msInfo[0])
						+ IRSUtils.deOCMLize(msInfo[1])));
			}

			// Used mediators are attached only as stubs, whatever transformNetwork says;
			// addUsedMediators does not recurse.
			this.addUsedMediators(result, med.getUsesMediators(),
					ontology, medName);

			result.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		} catch (SynchronisationException e) {
			logger.severe("WWMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (InvalidModelException e) {
			logger.severe("WWMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (IOException e) {
			logger.severe("WWMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (SOAPException e) {
			logger.severe("WWMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (Exception e) {
			logger.severe("WWMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WWMediator, String, String - end");
		}
		return result;
	}

	/**
	 * Create a Dummy WsmoWWMediator
	 * 
	 * @param ontology
	 * @param name
	 * @return
	 */
	private org.wsmo.mediator.WWMediator createDummyWsmoWWMediator(
			String ontology, String name) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - start");
		}
		// Builds a reference-only WW mediator with just an IRI and the WSML-Flight variant: no
		// sources, target or default namespace. A null ontology or name yields null instead of an
		// exception.
		if (ontology == null || name == null) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("String, String - end");
			}
			return null;
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		org.wsmo.mediator.WWMediator returnWWMediator = factory
				.createWWMediator(factory.createIRI(IRSUtils
						.getWsmoOntologyNamespace(ontology)
						+ IRSUtils.deOCMLize(name)));
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - end");
		}
		returnWWMediator.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		return returnWWMediator;
	}

	/**
	 * Create a Dummy WsmoWebService
	 * 
	 * @param ontology
	 * @param name
	 * @return
	 */
	private org.wsmo.service.WebService createDummyWsmoWs(String ontology, String name) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - start");
		}
		// Stub web service holding only its IRI and variant, with no capability or interface. A
		// null argument gives null.
		if (ontology == null || name == null) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("String, String - end");
			}
			return null;
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		org.wsmo.service.WebService returnWebService = factory.createWebService(factory
				.createIRI(IRSUtils.getWsmoOntologyNamespace(ontology)
						+ IRSUtils.deOCMLize(name)));
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - end");
		}
		returnWebService.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		return returnWebService;
	}

	/**
	 * Add the IRS NFPs to the WSMO version of the resource.
	 * 
	 * @param entity
	 * @param nonFunctionalProperties
	 */
	private void addWsmoNFPs(TopEntity entity,
			NonFunctionalProperties nonFunctionalProperties) {

	}

	/**
	 * Transform a WGMediator.
	 * 
	 * @param med
	 * @return a WGMediator instance.
	 * @throws TransformerException
	 */
	public org.wsmo.mediator.WGMediator irsWGMediator2Wsmo(WGMediator med,
			String ontology, String medName) throws TransformerException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WGMediator, String, String - start");
		}

		IRSIIIServer irsServer = Transformer.getInstance().getIrsServer();
		WsmoFactory factory = Transformer.getInstance().getFactory();
		String wsmoNS = IRSUtils.getWsmoOntologyNamespace(ontology);
		IRI defNamespace = factory.createIRI(wsmoNS);
		IRI medIRI = factory.createIRI((wsmoNS + IRSUtils.deOCMLize(medName)));
		org.wsmo.mediator.WGMediator result = factory.createWGMediator(medIRI);
		result.setDefaultNamespace(defNamespace);

		// Add the NFPs
		this.addWsmoNFPs(result, med.getNonFunctionalProperties());

		// A WG mediator's source may be a web service, a WG or GG mediator, or a goal. A linked
		// object of any other class adds nothing, even when the server names a source.
		WGSource source = med.getSourceComponent();
		WGTarget target = med.getTargetComponent();

		try {
			if (source != null) {
				// Source could be a Web Service, a Goal and a Mediator
				String[] sourceInfo = irsServer.getInfoMediatorSource(
						ontology, medName);
				if (!sourceInfo[0].equals("NIL") && !sourceInfo[1].equals("NIL")) {

					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("Adding a Source "
							+ sourceInfo[0] + ", " + sourceInfo[1]);
					}
		
					// The instanceof chain is checked in this order, and the first matching kind
					// decides which conversion or stub helper runs.
					if (source instanceof WebService) {
						/**
						 * Create a new WebService
						 */
						WebService ws = (WebService) source;
						if (this.transformNetwork) {
							/**
							 * Repeat the same process as we have done for a
							 * WebService description, ie., initialize the
							 * Web Service and call create.
							 */
							result.addSource(irsWebService2Wsmo(ws,
								sourceInfo[0], sourceInfo[1]));
						} else {
							result.addSource(this.createDummyWsmoWs(
								sourceInfo[0],
								sourceInfo[1]));
						}
					} else if (source instanceof WGMediator) {
						/**
						 * Create a new WGMediator
						 */
						WGMediator wgMed = (WGMediator) source;
						if (this.transformNetwork) {
							/**
							 * Repeat the same steps as irsWGMediator.
							 */
							result.addSource(this.irsWGMediator2Wsmo(
								wgMed,
								sourceInfo[0],
								sourceInfo[1]));
						} else {
							result.addSource(this.createDummyWsmoWGMediator(
								sourceInfo[0],
								sourceInfo[1]));
						}
					} else if (source instanceof GGMediator) {
						/**
						 * Create a new GGMediator
						 */
						GGMediator ggMed = (GGMediator) source;
						// Full conversion uses irsGGMediator2Wsmo, whose own links may only be
						// goals and GG mediators.
						if (this.transformNetwork) {
							/**
							 * Repeat the same steps as irsGGMediator.
							 */
							result.addSource(this.irsGGMediator2Wsmo(
								ggMed,
								sourceInfo[0],
								sourceInfo[1]));
						} else {
							result.addSource(this.createDummyWsmoGGMediator(
									sourceInfo[0],
									sourceInfo[1]));
						}
					} else if (source instanceof Goal) {

						/**
						 * Create a new Goal
						 */
						Goal goal = (Goal) source;
						// irsGoal2Wsmo also declares SynchronisationException and
						// InvalidModelException. The catch blocks below turn them into
						// TransformerException like the rest.
						if (this.transformNetwork) {
							/**
							 * Repeat the same steps as irsGoal.
							 */
							result.addSource(this.irsGoal2Wsmo(goal,
								sourceInfo[0], sourceInfo[1]));
						} else {
							result.addSource(this.createDummyWsmoGoal(
								sourceInfo[0],
								sourceInfo[1]));
						}
					}
				}
			}

			// Targets accept the same four kinds as sources, but only one is kept because
			// setTarget replaces rather than adds.
			if (target != null) {
				String[] targetInfo = irsServer.getInfoMediatorTarget(ontology,
						medName);
				if (!targetInfo[0].equals("NIL") && !targetInfo[1].equals("NIL")) {
					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("Adding a Target " + targetInfo[0] + ", "
								+ targetInfo[1]);
					}

					if (target instanceof WebService) {
						WebService ws = (WebService) target;

						if (this.transformNetwork) {
							result.setTarget(this.irsWebService2Wsmo(ws,
								targetInfo[0], targetInfo[1]));
						} else {
							result.setTarget(this.createDummyWsmoWs(
								targetInfo[0],
								targetInfo[1]));
						}
					} else if (target instanceof WGMediator) {
						WGMediator wgMed = (WGMediator) target;
						if (this.transformNetwork) {
							result.setTarget(this.irsWGMediator2Wsmo(wgMed,
								targetInfo[0], targetInfo[1]));
						} else {
							result.setTarget(this.createDummyWsmoWGMediator(
								targetInfo[0],
								targetInfo[1]));
						}
					} else if (target instanceof GGMediator) {
						GGMediator ggMed = (GGMediator) target;
						if (this.transformNetwork) {
							result.setTarget(this.irsGGMediator2Wsmo(ggMed,
								targetInfo[0], targetInfo[1]));
						} else {
							result.setTarget(this.createDummyWsmoGGMediator(
								targetInfo[0],
								targetInfo[1]));
						}
					} else if (target instanceof Goal) {
						Goal goal = (Goal) target;
						if (this.transformNetwork) {
							result.setTarget(this.irsGoal2Wsmo(goal,
								targetInfo[0], targetInfo[1]));
						} else {
							result.setTarget(this.createDummyWsmoGoal(
								targetInfo[0], targetInfo[1]));
						}
					}
				}
			}

			// msInfo has the same [ontology, name] layout as the source and target answers, and
			// "NIL" in either slot means no mediation service.
			String[] msInfo = irsServer.getInfoMediationService(ontology,
					medName);

			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("WGMediator - Mediation Service information "
					+ msInfo[0] + " " + msInfo[1]);
			}

			if (msInfo != null && !msInfo[0].equals("NIL")
					&& !msInfo[1].equals("NIL")) {
				result.setMediationService(factory.createIRI(IRSUtils
						.getWsmoOntologyNamespace(msInfo[0])
						+ IRSUtils.deOCMLize(msInfo[1])));
			}

			this.addUsedMediators(result, med.getUsesMediators(),
					ontology, medName);

			result.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		} catch (SynchronisationException e) {
			logger.severe("WGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (InvalidModelException e) {
			logger.severe("WGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (IOException e) {
			logger.severe("WGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (SOAPException e) {
			logger.severe("WGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (Exception e) {
			logger.severe("WGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WGMediator, String, String - end");
		}
		return result;
	}

	/**
	 * It creates an empty WSMO4JGoal instance
	 * 
	 * @param ontology
	 * @param name
	 * @return
	 */
	private org.wsmo.service.Goal createDummyWsmoGoal(String ontology,
			String name) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - start");
		}
		// Stub goal with only an IRI and variant, with no capability or interface, so a mediator
		// that links to it refers to the goal by name alone. A null argument gives null.
		if (ontology == null || name == null) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("String, String - end");
			}
			return null;
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		org.wsmo.service.Goal returnGoal = factory.createGoal(factory
				.createIRI(IRSUtils.getWsmoOntologyNamespace(ontology)
						+ IRSUtils.deOCMLize(name)));
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - end");
		}
		returnGoal.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		return returnGoal;

	}

	/**
	 * Same stub pattern as createDummyWsmoWWMediator, producing a GG mediator that holds only its
	 * IRI and WSML-Flight variant. A null ontology or name gives null.
	 */
	private org.wsmo.mediator.GGMediator createDummyWsmoGGMediator(
			String ontology, String name) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - start");
		}
		if (ontology == null || name == null) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("String, String - end");
			}
			return null;
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		org.wsmo.mediator.GGMediator returnGGMediator = factory
				.createGGMediator(factory.createIRI(IRSUtils
						.getWsmoOntologyNamespace(ontology)
						+ IRSUtils.deOCMLize(name)));
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - end");
		}
		returnGGMediator.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		return returnGGMediator;
	}

	/**
	 * Same stub pattern for a WG mediator: identifier and variant only, or null when either
	 * argument is null.
	 */
	private org.wsmo.mediator.WGMediator createDummyWsmoWGMediator(
			String ontology, String name) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - start");
		}
		if (ontology == null || name == null) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("String, String - end");
			}
			return null;
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		org.wsmo.mediator.WGMediator returnWGMediator = factory
				.createWGMediator(factory.createIRI(IRSUtils
						.getWsmoOntologyNamespace(ontology)
						+ IRSUtils.deOCMLize(name)));
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - end");
		}
		returnWGMediator.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		return returnWGMediator;
	}

	/**
	 * Transform a OOMediator.
	 * 
	 * @param med
	 * @return a OOMediator instance.
	 * @throws TransformerException
	 */
	public org.wsmo.mediator.OOMediator irsOOMediator2Wsmo(OOMediator med,
			String ontology, String medName) throws TransformerException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("OOMediator, String, String - start");
		}

		IRSIIIServer irsServer = Transformer.getInstance().getIrsServer();
		WsmoFactory factory = Transformer.getInstance().getFactory();
		String wsmoNS = IRSUtils.getWsmoOntologyNamespace(ontology);
		IRI defNamespace = factory.createIRI(wsmoNS);
		IRI medIRI = factory.createIRI((wsmoNS + IRSUtils.deOCMLize(medName)));
		org.wsmo.mediator.OOMediator result = factory.createOOMediator(medIRI);
		result.setDefaultNamespace(defNamespace);

		// Add the NFPs
		this.addWsmoNFPs(result, med.getNonFunctionalProperties());

		// An OO mediator links ontologies and other OO mediators. For an ontology only
		// sourceInfo[0] is used, because an ontology is identified by its ontology name alone.
		OOSource source = med.getSourceComponent();
		OOTarget target = med.getTargetComponent();

		try {
			if (source != null) {
				// Source could be a Ontology and an OOMediator
				String[] sourceInfo = irsServer.getInfoMediatorSource(
						ontology, medName);
				if (!sourceInfo[0].equals("NIL") && !sourceInfo[1].equals("NIL")) {

					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("Adding a Source "
							+ sourceInfo[0] + ", " + sourceInfo[1]);
					}
		
					if (source instanceof Ontology) {
						/**
						 * Create a new ontology
						 */
						Ontology ontologySource = (Ontology) source;
						// irsOntology2Wsmo declares Exception, which the final handler below
						// wraps. It also replaces this object's class cache as a side effect.
						if (this.transformNetwork) {
							/**
							 * Transform the whole ontology, without instances.
							 */
							result.addSource(this.irsOntology2Wsmo(
								sourceInfo[0], false));
						} else {
							// The stub ontology's IRI is the WSMO namespace of the ontology name
							// itself, with nothing appended.
							result.addSource(this.createDummyWsmoOntology(sourceInfo[0]));
						}
					} else if (source instanceof OOMediator) {
						/**
						 * Create a new OOMediator
						 */
						OOMediator ooMed = (OOMediator) source;
						if (this.transformNetwork) {
							/**
							 * Repeat the same steps as irsOOMediator.
							 */
							result.addSource(this.irsOOMediator2Wsmo(
								ooMed,
								sourceInfo[0],
								sourceInfo[1]));
						} else {
							result.addSource(this.createDummyWsmoOOMediator(
								sourceInfo[0],
								sourceInfo[1]));
						}
					}
				}
			}

			if (target != null) {
				String[] targetInfo = irsServer.getInfoMediatorTarget(ontology,
						medName);
				if ((!targetInfo[0].equals("NIL")) && (!targetInfo[1].equals("NIL"))) {
					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("Adding a Target " + targetInfo[0] + ", "
								+ targetInfo[1]);
					}

					// Only an ontology target is handled here; a target of any other class is left
					// unset.
					if (target instanceof Ontology) {
						Ontology ontologyTarget = (Ontology) target;

						if (this.transformNetwork) {
							result.setTarget(irsOntology2Wsmo(targetInfo[0],
									false));
						} else {
							result.setTarget(this.createDummyWsmoOntology(targetInfo[0]));
						}
					}
				}
			}

			String[] msInfo = irsServer.getInfoMediationService(ontology,
					medName);

			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("WGMediator - Mediation Service information "
					+ msInfo[0] + " " + msInfo[1]);
			}

			if (msInfo != null && !msInfo[0].equals("NIL")
					&& !msInfo[1].equals("NIL")) {

				result.setMediationService(factory.createIRI(IRSUtils
					.getWsmoOntologyNamespace(msInfo[0])
					+ IRSUtils.deOCMLize(msInfo[1])));
			}

			this.addUsedMediators(result, med.getUsesMediators(),
				ontology, medName);

			result.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		} catch (SynchronisationException e) {
			logger.severe("OOMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (InvalidModelException e) {
			logger.severe("OOMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (IOException e) {
			logger.severe("OOMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (SOAPException e) {
			logger.severe("GGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (Exception e) {
			logger.severe("GGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("OOMediator, String, String - end");
		}
		return result;
	}

	/**
	 * Stub OO mediator: identifier from the ontology namespace plus the deOCMLized name,
	 * WSML-Flight variant, nothing else. A null argument gives null.
	 */
	private org.wsmo.mediator.OOMediator createDummyWsmoOOMediator(
			String ontology, String name) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - start");
		}
		if (ontology == null || name == null) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("String, String - end");
			}
			return null;
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		org.wsmo.mediator.OOMediator returnOOMediator = factory
				.createOOMediator(factory.createIRI(IRSUtils
						.getWsmoOntologyNamespace(ontology)
						+ IRSUtils.deOCMLize(name)));
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - end");
		}
		returnOOMediator.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		return returnOOMediator;
	}

	/**
	 * Returns null for a null name. Otherwise it returns an ontology whose IRI is the name's WSMO
	 * namespace, with no default namespace, concepts or instances.
	 */
	private org.omwg.ontology.Ontology createDummyWsmoOntology(String name) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - start");
		}

		if (name == null) {
			return null;
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		org.omwg.ontology.Ontology result = factory
				.createOntology(factory.createIRI(IRSUtils
					.getWsmoOntologyNamespace(name)));

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - end");
		}
		result.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		return result;
	}

	/**
	 * Transform a GGMediator.
	 * 
	 * @param med
	 * @return a GGMediator instance.
	 * @throws TransformerException
	 */
	public org.wsmo.mediator.GGMediator irsGGMediator2Wsmo(GGMediator med,
			String ontology, String medName) throws TransformerException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("GGMediator, String, String - start");
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		IRSIIIServer irsServer = Transformer.getInstance().getIrsServer();
		String wsmoNS = IRSUtils.getWsmoOntologyNamespace(ontology);
		IRI defNamespace = factory.createIRI(wsmoNS);
		IRI medIRI = factory.createIRI((wsmoNS + IRSUtils.deOCMLize(medName)));
		org.wsmo.mediator.GGMediator result = factory.createGGMediator(medIRI);
		result.setDefaultNamespace(defNamespace);

		// Add the NFPs
		this.addWsmoNFPs(result, med.getNonFunctionalProperties());

		// A GG mediator links only goals and other GG mediators; linked objects of other classes
		// are skipped for both source and target.
		GGSource source = med.getSourceComponent();
		GGTarget target = med.getTargetComponent();

		try {
			if (source != null) {
				String[] sourceInfo = irsServer.getInfoMediatorSource(
						ontology, medName);

				if (!sourceInfo[0].equals("NIL") && !sourceInfo[1].equals("NIL")) {

					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("Adding a Source "
							+ sourceInfo[0] + ", " + sourceInfo[1]);
					}

					// With transformNetwork set, a chain of GG mediators is followed recursively
					// through the server-reported names at each step.
					if (source instanceof GGMediator) {
						/**
						 * Create a new GGMediator
						 */
						GGMediator ggMed = (GGMediator) source;
						if (this.transformNetwork) {
							/**
							 * Repeat the same steps as irsGGMediator.
							 */
							result.addSource(this.irsGGMediator2Wsmo(
								ggMed,
								sourceInfo[0],
								sourceInfo[1]));
						} else {
							result.addSource(this.createDummyWsmoGGMediator(
									sourceInfo[0],
									sourceInfo[1]));
						}
					} else if (source instanceof Goal) {
						/**
						 * Create a new Goal
						 */
						Goal goal = (Goal) source;
						if (this.transformNetwork) {
							/**
							 * Repeat the same steps as irsGoal.
							 */
							result.addSource(this.irsGoal2Wsmo(goal,
								sourceInfo[0], sourceInfo[1]));
						} else {
							result.addSource(this.createDummyWsmoGoal(
								sourceInfo[0],
								sourceInfo[1]));
						}
					}
				}
			}
			if (target != null) {
				String[] targetInfo = irsServer.getInfoMediatorTarget(ontology,
						medName);
				if (!targetInfo[0].equals("NIL") && !targetInfo[1].equals("NIL")) {
					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("Adding a Target " + targetInfo[0] + ", "
								+ targetInfo[1]);
					}

					if (target instanceof GGMediator) {
						GGMediator ggMed = (GGMediator) target;

						if (this.transformNetwork) {
							result.setTarget(irsGGMediator2Wsmo(ggMed,
								targetInfo[0], targetInfo[1]));
						} else {
							result.setTarget(this.createDummyWsmoGGMediator(
								targetInfo[0],
								targetInfo[1]));
						}
					} else if (target instanceof Goal) {
						Goal goal = (Goal) target;
						if (this.transformNetwork) {
							result.setTarget(irsGoal2Wsmo(goal, targetInfo[0],
								targetInfo[1]));
						} else {
							result.setTarget(this.createDummyWsmoGoal(
								targetInfo[0], targetInfo[1]));
						}
					}
				}
			}

			String[] msInfo = irsServer.getInfoMediationService(ontology,
					medName);

			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("WGMediator - Mediation Service information "
					+ msInfo[0] + " " + msInfo[1]);
			}

			if (msInfo != null && !msInfo[0].equals("NIL")
					&& !msInfo[1].equals("NIL")) {
				result.setMediationService(factory.createIRI(IRSUtils
					.getWsmoOntologyNamespace(msInfo[0])
					+ IRSUtils.deOCMLize(msInfo[1])));
			}

			/**
			 * Add the Used Mediators
			 */
			this.addUsedMediators(result, med.getUsesMediators(),
					ontology, medName);

			result.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		} catch (SynchronisationException e) {
			logger.severe("GGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (InvalidModelException e) {
			logger.severe("GGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (IOException e) {
			logger.severe("GGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (SOAPException e) {
			logger.severe("GGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (Exception e) {
			logger.severe("GGMediator, String, String -  : exception: " + e);
			throw new TransformerException(e);
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("GGMediator, String, String - end");
		}
		return result;
	}

	/**
	 * Add a reference to each of the used mediators to the given entity.
	 * 
	 * @param entity
	 * @param usedMeds
	 * @param ontology
	 * @param entityName
	 */
	private void addUsedMediators(TopEntity entity,
			Collection usedMeds, String ontology, String entityName) throws TransformerException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("TopEntity, Collection - start");
		}
		WsmoFactory factory = Transformer.getInstance().getFactory();

		// A null collection adds nothing, and an empty one simply skips the loop.
		if (usedMeds == null) {
			return;
		}

		IRI medIRI = null;
		Object mediator = null;
		for (Iterator iter = usedMeds.iterator(); iter.hasNext();) {
			kmi.irsIII.wsmo.MediatorDescription.Mediator element = (kmi.irsIII.wsmo.MediatorDescription.Mediator) iter
					.next();

			NonFunctionalProperties nfps = element
					.getNonFunctionalProperties();
			// Used mediators without NFPs or without a name are skipped. Each one that remains is
			// added as a reference-only stub of the matching kind, named from its own ontology and
			// name.
			if (nfps != null && nfps.getName() != null) {
				// The IRI comes from createIRI, that is from the used mediator's own NFPs, not
				// from a server lookup as for sources and targets.
				medIRI = this.createIRI(nfps);

				// The stub's kind follows the element's class. These stubs carry only an
				// identifier, without the variant or any links.
				if (element instanceof WWMediator) {
					mediator = factory.createWWMediator(medIRI);
				} else if (element instanceof WGMediator) {
					mediator = factory.createWGMediator(medIRI);
				} else if (element instanceof OOMediator) {
					mediator = factory.createOOMediator(medIRI);
				} else if (element instanceof GGMediator) {
					mediator = factory.createGGMediator(medIRI);
				}
				entity.addMediator((Mediator) mediator);
				if (logger.isLoggable(Level.CONFIG)) {
					logger.config("Added used mediator: "
						+ ((Mediator) mediator).getIdentifier().toString());
				}
			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("TopEntity, Collection - end");
		}
	}

	/**
	 * Create an IRI from the of the components names
	 * 
	 * @param nfps
	 * @return
	 */
	private IRI createIRI(NonFunctionalProperties nfps) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("NonFunctionalProperties - start");
		}
		WsmoFactory factory = Transformer.getInstance().getFactory();
		// This IRI is built from IRSUtils.DEFAULT_HOST, the deOCMLized ontology, a '#' and the
		// deOCMLized name, without going through getWsmoOntologyNamespace. For example, ontology o
		// and name n give DEFAULT_HOST + deOCMLize(o) + "#" + deOCMLize(n). Both NFP fields must
		// be non-null.
		IRI theIRI = factory.createIRI(IRSUtils.DEFAULT_HOST
			+ IRSUtils.deOCMLize(nfps.getOntology()) + "#"
			+ IRSUtils.deOCMLize(nfps.getName()));
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("NonFunctionalProperties - end");
		}
		return theIRI;
	}

	/**
	 * 
	 * @param goal
	 * @return a WSMO4j Goal instance
	 * @throws TransformerException -
	 *             if the interface of the goal cannot be created
	 */
	public org.wsmo.service.Goal irsGoal2Wsmo(Goal goal, String ontology,
			String goalName) throws TransformerException,
			SynchronisationException, InvalidModelException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Goal - start");
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		String wsmoNS = IRSUtils.getWsmoOntologyNamespace(ontology);
		IRI defNamespace = factory.createIRI(wsmoNS);
		IRI goalIRI = factory.createIRI((wsmoNS + IRSUtils.deOCMLize(goalName)));
		org.wsmo.service.Goal result = factory.createGoal(goalIRI);
		result.setDefaultNamespace(defNamespace);

		// Add the NFPs
		this.addWsmoNFPs(result, goal.getNonFunctionalProperties());

		/**
		 * Create the Capability
		 */
		Capability cap = this.createCapabilityFromGoal(goal, ontology,
				goalName);
		// The capability is built before the interface, with its precondition from the goal's
		// input roles and its postcondition from the output role. Errors there propagate
		// unwrapped, as the declared SynchronisationException or InvalidModelException.
		result.setCapability(cap);

		/**
		 * Add the interface
		 */
		try {
			// Only InvalidModelException from the interface is converted, and it becomes a
			// TransformerException carrying a message string rather than the cause.
			Interface inter = this.createInterfaceFromGoal(goal, ontology,
					goalName);
			result.addInterface(inter);
		} catch (InvalidModelException e) {
			logger.severe("Goal, String, String -  : exception: " + e);
			throw new TransformerException("Error creating interface: " + e);
		}

		// Used mediators become identifier-only stubs, in the same way as for mediators and web
		// services.
		this.addUsedMediators(result, goal.getGoalUsedMediators(),
				ontology, goalName);

		result.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Goal - end");
		}

		return result;
	}

	/**
	 * @param goal
	 * @param ontology
	 * @param goalName
	 * @return
	 */
	private Interface createInterfaceFromGoal(Goal goal, String ontology,
			String goalName) throws InvalidModelException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Goal - start");
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		ChoreographyFactory chorFactory = ChoreographyPlugin.getFactory();

		Transformer.getInstance().getIrsServer();
		// All names derive from one stem, the namespace plus the deOCMLized goal name. For goal g
		// in namespace N, the interface is NgInterface, alongside NgChoreography,
		// NgStateSignature, NgTransitionRules, NgRequest, NgResponse and NgOrchestration.
		String nameSpace = IRSUtils.getWsmoOntologyNamespace(ontology);
		goalName = IRSUtils.deOCMLize(goalName);
		Interface result = factory.createInterface(factory.createIRI(nameSpace
				+ goalName + "Interface"));

		IRI sSigID, rulesID, chorIRI;
		StateSignature stateSig;
		chorIRI = factory.createIRI(nameSpace + goalName + "Choreography");
		sSigID = factory.createIRI(nameSpace + goalName + "StateSignature");
		rulesID = factory.createIRI(nameSpace + goalName + "TransitionRules");
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Creating State Signature - " + sSigID.toString());
		}
		stateSig = chorFactory.containers.createStateSignature(sSigID);
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Creating Rules Container - " + rulesID.toString());
		}
		// The transition rules container is always empty, so the choreography only declares its
		// modes.
		Rules rulesContainer = chorFactory.containers.createRules(rulesID,
				new HashSet<>());

		/**
		 * Create the request and response concepts of the Goal. The response
		 * is the goal's input mode and the request its output mode.
		 */
		IRI reqIRI = factory.createIRI(nameSpace + goalName + "Request");
		IRI respIRI = factory.createIRI(nameSpace + goalName + "Response");
		// The request and response concepts are created bare, with no attributes, whereas
		// irsChoreography2Wsmo gives the web service's request one attribute per input role.
		Concept request = factory.createConcept(reqIRI);
		Concept response = factory.createConcept(respIRI);
		Transformer.getInstance().getDataFactory();
		ConstantTransformer.getInstance();

		// No grounding is attached to either mode here, unlike the web service choreography, which
		// binds both modes to a WSDL grounding.
		Mode inMode = chorFactory.modes.createIn(response);
		stateSig.addMode(inMode);
		Mode outMode = chorFactory.modes.createOut(request);
		stateSig.addMode(outMode);
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Creating the Choreography - " + chorIRI.toString());
		}
		Choreography chor = chorFactory.containers.createChoreography(chorIRI,
				stateSig, rulesContainer);
		IRI orchIRI = factory.createIRI(nameSpace + goalName + "Orchestration");
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Creating the Orchestration - " + orchIRI.toString());
		}
		// The orchestration is created through the interface itself and then set on it, next to
		// the choreography built from the choreography factory's containers.
		Orchestration orch = result.createOrchestration(orchIRI);
		result.setChoreography(chor);
		result.setOrchestration(orch);

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Goal - end. Result - Interface = "
				+ result.toString());
		}
		return result;
	}

	/**
	 * @param goal
	 * @param ontology
	 * @param goalName
	 * @return
	 */
	private Capability createCapabilityFromGoal(Goal goal, String ontology,
			String goalName) throws SynchronisationException,
			InvalidModelException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Goal - start");
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		// Capability IRI: namespace + deOCMLized goal name + "Capability". Both conditions are
		// added even if the precondition axiom has no definition.
		Capability result = factory.createCapability(factory
				.createIRI(IRSUtils.getWsmoOntologyNamespace(ontology)
						+ IRSUtils.deOCMLize(goalName) + "Capability"));

		Axiom preCondition = this.createPreConditionFromGoal(goal, ontology,
				goalName);
		Axiom postCondition = this.createPostConditionFromGoal(goal, ontology,
				goalName);

		result.addPreCondition(preCondition);
		result.addPostCondition(postCondition);

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Goal - end");
		}
		return result;
	}

	/**
	 * @param goal
	 * @param ontology
	 * @param goalName
	 * @return
	 */
	private Axiom createPostConditionFromGoal(Goal goal, String ontology,
			String goalName) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Goal goal=" + goal + ", String ontology=" + ontology
					+ ", String goalName=" + goalName + " - start");
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		LogicalExpressionFactory leFactory = Transformer.getInstance()
				.getLeFactory();
		String wsmoNS = IRSUtils.getWsmoOntologyNamespace(ontology);
		IRI theIRI = factory.createIRI(wsmoNS + IRSUtils.deOCMLize(goalName)
				+ "PostCondition");
		Axiom result = factory.createAxiom(theIRI);
		// The goal must have an output role. Its deOCMLized name becomes a variable and its
		// deOCMLized type an IRI in the goal's namespace.
		GoalRole outputRole = goal.getOutputGoalRole();
		String roleName = IRSUtils.deOCMLize(outputRole.getName());
		String roleType = IRSUtils.deOCMLize(outputRole.getType());

		// For example, an output role named r with type T in namespace N gives a membership
		// molecule stating that variable r is a member of the IRI N followed by T.
		LogicalExpression exp = leFactory.createMemberShipMolecule(factory
				.createVariable(roleName), factory.createIRI(wsmoNS + roleType));

		result.addDefinition(exp);

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Goal=" + goal + ", String=" + ontology + ", "
				+ "String=" + goalName + " - end - return value=" + result);
		}
		return result;
	}

	/**
	 * @param goal
	 * @param ontology
	 * @param goalName
	 * @return
	 */
	private Axiom createPreConditionFromGoal(Goal goal, String ontology,
			String goalName) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Goal goal=" + goal + ", String ontology=" + ontology
					+ ", String goalName=" + goalName + " - start");
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		LogicalExpressionFactory leFactory = Transformer.getInstance()
				.getLeFactory();
		String wsmoNS = IRSUtils.getWsmoOntologyNamespace(ontology);
		IRI theIRI = factory.createIRI(wsmoNS + IRSUtils.deOCMLize(goalName)
				+ "PreCondition");
		Axiom result = factory.createAxiom(theIRI);
		// Each input role yields a membership molecule, and these are folded left into a
		// conjunction, so roles a, b, c give ((a and b) and c). A single role is used as is.
		Iterator iter = goal.getInputGoalRoles().iterator();
		boolean firstOne = true;
		LogicalExpression exp = null;
		LogicalExpression condition = null;
		GoalRole inputRole = null;
		String roleName = null;
		String roleType = null;
		while (iter.hasNext()) {
			inputRole = (GoalRole) iter.next();
			roleName = IRSUtils.deOCMLize(inputRole.getName());
			roleType = IRSUtils.deOCMLize(inputRole.getType());
			exp = leFactory.createMemberShipMolecule(factory
					.createVariable(roleName), factory.createIRI(wsmoNS
					+ roleType));
			if (firstOne) {
				condition = exp;
				firstOne = false;
			} else {
				condition = leFactory.createConjunction(condition, exp);
			}

		}

		// With no input roles, condition stays null and the axiom is returned without any
		// definition.
		if (condition != null) {
			result.addDefinition(condition);
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Goal=" + goal + ", String=" + ontology + ", "
				+ "String=" + goalName + " - end - return value=" + result);
		}
		return result;
	}

	/**
	 * @param ws
	 * @return
	 * @throws TransformerException -
	 *             if the interface of the web service cannot be created
	 */
	public org.wsmo.service.WebService irsWebService2Wsmo(WebService ws,
			String ontology, String wsName) throws TransformerException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - start");
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();

		String wsmoNS = IRSUtils.getWsmoOntologyNamespace(ontology);
		IRI defNamespace = factory.createIRI(wsmoNS);
		IRI wsIRI = factory.createIRI((wsmoNS + IRSUtils.deOCMLize(wsName)));

		org.wsmo.service.WebService result = factory
				.createWebService(wsIRI);
		result.setDefaultNamespace(defNamespace);

		// Add the NFPs
		this.addWsmoNFPs(result, ws.getNonFunctionalProperties());

		// Add the Capability
		Capability cap = this.createCapabilityFromWebService(ws, ontology,
				wsName);
		// The capability only carries a name taken from the server. The service's input and output
		// roles reach WSMO through the interface's choreography instead.
		result.setCapability(cap);

		// Add the interface
		Interface inter = this.createInterfaceFromWebService(ws, ontology,
				wsName);
		result.addInterface(inter);

		this.addUsedMediators(result, ws.getUsesMediators(),
				ontology, wsName);

		result.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - end");
		}

		return result;
	}

	/**
	 * @param ws
	 * @param ontology
	 * @param wsName
	 * @return
	 * @throws TransformerException
	 */
	private Interface createInterfaceFromWebService(WebService ws,
			String ontology, String wsName) throws TransformerException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - start");
		}

		IRSIIIServer irsServer = Transformer.getInstance().getIrsServer();
		WsmoFactory factory = Transformer.getInstance().getFactory();
		Interface result = null;

		try {
			// The interface name comes from the server, and its description is looked up by that
			// name. The IRI is the ontology namespace plus the deOCMLized interface name.
			String intName = irsServer.getInterfaceName(ontology, wsName);
			result = factory.createInterface(factory.createIRI(IRSUtils
					.getWsmoOntologyNamespace(ontology)
					+ IRSUtils.deOCMLize(intName)));
			ServiceInterface irsInterface = irsServer
					.getInterfaceDescription(intName, ontology);
			// When the service object has an interface, a missing server description is an error.
			// When it has none, a choreography is still built from null, giving the placeholder
			// choreography, and no used mediators are added.
			if (ws.getServiceInterface() != null) {
				if (irsInterface == null) {
					throw new TransformerException("No description of interface " + intName);
				}
				result.setChoreography(this.irsChoreography2Wsmo(irsInterface
						.getChoreography(), ontology, wsName, ws));
				// irsOrchestration2Wsmo returns null, so the orchestration set here is null in
				// both branches.
				result.setOrchestration(this.irsOrchestration2Wsmo(irsInterface
						.getOrchestration(), ontology, wsName));

				this.addUsedMediators(result, irsInterface
						.getUsedMediators(), ontology, wsName);

			} else {
				result.setChoreography(this.irsChoreography2Wsmo(null, ontology,
						wsName, ws));
				result.setOrchestration(this.irsOrchestration2Wsmo(null,
						ontology, wsName));

				this.addUsedMediators(result, null, ontology, wsName);
			}
			result.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		} catch (IOException e) {
			logger.severe("createInterfaceFromWebService generated an exception: "
				+ e);
			throw new TransformerException(e);
		} catch (SOAPException e) {
			logger.severe("WebService, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (TransformerException e) {
			throw e;
		} catch (Exception e) {
			logger.severe("WebService, String, String -  : exception: " + e);
			e.printStackTrace();
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - end");
		}
		return result;
	}

	/**
	 * Orchestrations are only logged, not transformed.
	 * 
	 * @param orchestration
	 * @param ontology
	 * @return always null
	 */
	private Orchestration irsOrchestration2Wsmo(
			kmi.irsIII.wsmo.WebServiceDescription.Orchestration orchestration,
			String ontology, String wsName) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger
				.config("kmi.irsIII.wsmo.WebServiceDescription.Orchestration - start");
		}

		// The orchestration text is only written to the log; nothing is converted.
		if (orchestration != null) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Orchestration : "
					+ orchestration.getOrchestration());
			}
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger
				.config("kmi.irsIII.wsmo.WebServiceDescription.Orchestration - end");
		}

		return null;
	}

	/**
	 * Builds a web service interface's choreography. Given an IRS choreography, it creates a state
	 * signature with a request concept (one attribute per input role) and a response concept (one
	 * output attribute), both bound through one WSDL grounding taken from the IRS grounding text.
	 * Given null, it creates an empty state signature. In both cases the rules container is empty
	 * and named after the choreography IRI.
	 */
	private Choreography irsChoreography2Wsmo(
			kmi.irsIII.wsmo.WebServiceDescription.Choreography choreography,
			String ontology, String wsName, WebService ws)
			throws InvalidModelException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger
				.config("kmi.irsIII.wsmo.WebServiceDescription.Choreography - start");
		}

		WsmoFactory factory = Transformer.getInstance().getFactory();
		DataFactory dataFactory = Transformer.getInstance().getDataFactory();
		ChoreographyFactory chorFactory = ChoreographyPlugin.getFactory();

		Transformer.getInstance().getIrsServer();
		String nameSpace = IRSUtils.getWsmoOntologyNamespace(ontology);
		wsName = IRSUtils.deOCMLize(wsName);
		IRI sSigID, rulesID, chorIRI;
		StateSignature stateSig;

		if (choreography != null) {
			// Create a new choreography
			String chorName;
			// A choreography without a name is named after the service: service s gives
			// sChoreography, using the deOCMLized service name.
			if (choreography.getName() != null) {
				chorName = IRSUtils.deOCMLize(choreography.getName());
			} else {
				chorName = wsName + "Choreography";
			}

			chorIRI = factory.createIRI(nameSpace + chorName);
			if (logger.isLoggable(Level.CONFIG)) {
				logger
					.config("Creating a choreography " + chorIRI.toString());
			}
			// Here the state signature IRI is the full choreography IRI plus "StateSignature",
			// while the branch without a choreography appends it to the namespace plus service
			// name.
			sSigID = factory.createIRI(chorIRI.toString() + "StateSignature");
			stateSig = chorFactory.containers.createStateSignature(sSigID);

			/**
			 * Create the request (inputs) and response (output) concepts of
			 * the Web Service. Both are bound to the grounding.
			 */
			IRI reqIRI = factory.createIRI(nameSpace + wsName + "Request");
			IRI respIRI = factory.createIRI(nameSpace + wsName + "Response");
			Concept request = factory.createConcept(reqIRI);
			Concept response = factory.createConcept(respIRI);

			for (Iterator inputRoles = ws.getInputWSRoles().iterator(); inputRoles
					.hasNext();) {
				WSRole inRole = (WSRole) inputRoles.next();
				IRI attribIRI = factory.createIRI(nameSpace
					+ IRSUtils.deOCMLize(inRole.getName()));
				if (logger.isLoggable(Level.CONFIG)) {
					logger.config("Adding Goal Input Role - "
						+ attribIRI.toString());
				}
				// Each input role becomes a request attribute that must hold exactly one value,
				// with minimum and maximum cardinality both 1.
				Attribute attrib = request.createAttribute(attribIRI);
				attrib.setMaxCardinality(1);
				attrib.setMinCardinality(1);
				// The raw role type is looked up, not its deOCMLized form. A key such as "integer"
				// gives the WSML integer datatype; any other string becomes a concept named by the
				// namespace plus that raw string.
				if (this.dataTypesMapping.containsKey(inRole.getType())) {
					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("It is a data type - "
							+ inRole.getType());
					}
					attrib.addType(dataFactory.createWsmlDataType(this.dataTypesMapping
						.get(inRole.getType())));
				} else {
					if (logger.isLoggable(Level.CONFIG)) {
						logger.config("It is a concept type - "
								+ inRole.getType());
					}
					attrib.addType(factory.createConcept(factory
						.createIRI(nameSpace + inRole.getType())));
				}
			}
			IRI attribIRI;
			Attribute attrib;

			// Output concept
			attribIRI = factory
				.createIRI(nameSpace + wsName + "OutputRole");
			// The single output attribute is named after the service (sOutputRole for service s)
			// rather than after the output role, and gets no cardinality. Its type follows the
			// same mapping rule as the inputs, and the service must have an output role.
			attrib = response.createAttribute(attribIRI);
			if (this.dataTypesMapping.containsKey(ws.getOutputWSRole()
					.getType())) {
				attrib.addType(dataFactory.createWsmlDataType(this.dataTypesMapping
					.get(ws.getOutputWSRole().getType())));
			} else {
				attrib.addType(factory.createConcept(factory
					.createIRI(nameSpace + ws.getOutputWSRole().getType())));
			}
			/**
			 * Associate the groundingIRI identifier.
			 */
			IRI groundingIRI = this.irsGrounding2Wsmo(choreography
					.getGrounding(), ontology);

			// One WSDL grounding is created and the same set holding it is passed to both modes,
			// so request and response share one grounding IRI.
			WSDLGrounding grounding = chorFactory.modes
					.createWSDLGrounding(groundingIRI);
			HashSet<Grounding> groundingSet = new HashSet<Grounding>();
			groundingSet.add(grounding);
			Mode inMode = chorFactory.modes.createIn(request, groundingSet);
			stateSig.addMode(inMode);
			Mode outMode = chorFactory.modes.createOut(response, groundingSet);
			stateSig.addMode(outMode);
		} else {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("No choreography. Create a dummy one");
			}
			// Without an IRS choreography the service's roles are not read at all, and the state
			// signature holds no modes.
			chorIRI = factory.createIRI(nameSpace + wsName + "Choreography");
			sSigID = factory.createIRI(nameSpace + wsName + "StateSignature");
			stateSig = chorFactory.containers.createStateSignature(sSigID);
		}

		// Transition rules are not mapped; an empty container is used
		rulesID = factory
				.createIRI(chorIRI.toString() + "TransitionRules");
		Rules rulesContainer = chorFactory.containers.createRules(rulesID,
				new HashSet<>());

		Choreography result = chorFactory.containers.createChoreography(
				chorIRI, stateSig, rulesContainer);

		if (logger.isLoggable(Level.CONFIG)) {
			logger
				.config("kmi.irsIII.wsmo.WebServiceDescription.Choreography - end");
		}
		return result;
	}

	/**
	 * @param grounding
	 * @return
	 */
	private IRI irsGrounding2Wsmo(String grounding, String irsOntology) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - start");
		}
		WsmoFactory factory = Transformer.getInstance().getFactory();
		IRI result = null;

		// Null or empty grounding text, and text of an unrecognised form, both yield the fixed IRI
		// from createDummyGrounding.
		if (grounding != null && !grounding.equals("")) {

			grounding = grounding.trim();
			// The prefix tests run on the trimmed text and are case-sensitive, so a differently
			// capitalised prefix falls through to the unrecognised branch.
			if (grounding.startsWith("((Grounded-To-Lisp (Normal")) {
				// Create a lisp based grounding
				String functionName = StringUtils.substringBetween(grounding,
					"((Grounded-To-Lisp (Normal", ")))");
				// For example, the text ((Grounded-To-Lisp (Normal fn))) leaves " fn" between the
				// markers, which is trimmed to fn. The IRI is the lisp SOAP base, then the
				// deOCMLized ontology, a slash and the deOCMLized fn.
				result = factory.createIRI(new StringBuilder()
					.append("irslisp://localhost:3001/soap/")
					.append(IRSUtils.deOCMLize(irsOntology))
					.append("/").append(IRSUtils.deOCMLize(functionName.trim())).toString());
			} else if (grounding.startsWith("((Grounded-To-Http ")) {
				// It is an http grounding
				result = factory.createIRI("http://irs.example/COMPLETE-THIS");
			} else if (grounding.startsWith("((Grounded-To-Java (Normal")) {
				// Create a Java based grounding
				grounding = StringUtils.substringBetween(grounding,
					"((Grounded-To-Java (Normal", ")))");
				// For example, ((Grounded-To-Java (Normal ("Cls" "run")))) leaves ` ("Cls" "run"`
				// between the markers. Removing quotes and '(' leaves " Cls run", which splits on
				// whitespace into Cls and run, the last two path segments of the Java register
				// IRI. At least two tokens are needed.
				grounding = StringUtils.remove(grounding, '\"');
				grounding = StringUtils.remove(grounding, '(');
				String[] contents = StringUtils.split(grounding);
				result = factory
					.createIRI(new StringBuilder()
						.append("irsjava://localhost:8080/IRSPublisher/JavaClassRegister/")
						.append(
							StringUtils.strip(contents[0])).append(
							"/").append(StringUtils.strip(contents[1])).
						toString());
			} else {
				if (logger.isLoggable(Level.CONFIG)) {
					logger.config("A new kind of grounding? - " + grounding);
				}
				// Unknown grounding forms are only logged at CONFIG level and then get the same
				// fixed IRI as a missing grounding.
				result = this.createDummyGrounding();
			}
		} else { // no grounding available we create a dummy grounding
			result = this.createDummyGrounding();
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String - end");
		}
		return result;
	}

	/**
	 * @return
	 */
	private IRI createDummyGrounding() {
		// Each call creates a new IRI object through the factory, but always with the same text.
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("start");
		}
		WsmoFactory factory = Transformer.getInstance().getFactory();
		IRI returnIRI = factory.createIRI("lisp://irs.example/dummyFunction");
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("end");
		}
		return returnIRI;
	}

	/**
	 * Creates a capability named by the server for this service, its IRI being the namespace plus
	 * the deOCMLized capability name. The server's capability description is fetched but only
	 * logged, so the result has no pre- or postconditions. IOException and SOAPException are
	 * wrapped in TransformerException; other exceptions are logged and the method returns whatever
	 * it had built.
	 */
	private Capability createCapabilityFromWebService(WebService ws,
			String ontology, String wsName) throws TransformerException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - start");
		}

		IRSIIIServer irsServer = Transformer.getInstance().getIrsServer();
		WsmoFactory factory = Transformer.getInstance().getFactory();
		Capability result = null;

		try {
			String capName = irsServer.getCapabilityName(ontology, wsName);
			result = factory.createCapability(factory.createIRI(IRSUtils
					.getWsmoOntologyNamespace(ontology)
					+ IRSUtils.deOCMLize(capName)));
			ServiceCapability irsCapability = irsServer
					.getCapabilityDescription(capName, ontology);

			if (irsCapability != null) {
				if (logger.isLoggable(Level.CONFIG)) {
					logger.config("WebService capability: "
						+ irsCapability.toString());
				}
			}
			result.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		} catch (IOException e) {
			logger.severe("WebService, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (SOAPException e) {
			logger.severe("WebService, String, String -  : exception: " + e);
			throw new TransformerException(e);
		} catch (Exception e) {
			logger.severe("WebService, String, String -  : exception: " + e);
			e.printStackTrace();
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("WebService - end");
		}
		return result;
	}

	/**
	 * Transform the Ontology refered to by the ontologyName
	 * 
	 * @param ontologyName
	 * @return an WSMO4J Ontology instance, or null if the name is null or
	 *         empty
	 * @throws Exception -
	 *             Any exception produced by OCML if there are any generic
	 *             errors.
	 */
	public org.omwg.ontology.Ontology irsOntology2Wsmo(String ontologyName,
			boolean includeInstances) throws Exception {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Ontology - start");
		}

		// A null or empty name returns null before any remote call and before the cache is
		// replaced.
		if (ontologyName == null || ontologyName.equals("")) {
			return null;
		}
		
		// The cache is replaced on every call, so class definitions from an earlier ontology are
		// never reused. Because of this shared field, one transformer should not run two ontology
		// transformations at once.
		this.ocmlCache = new HashMap<String, OcmlClass>();

		WebontoAccessor webOnto = Transformer.getInstance().getWebOnto();
		WsmoFactory factory = Transformer.getInstance().getFactory();
		// getWsmoIdentifier(name, name) gives the ontology's own IRI and getWsmoIdentifier(name,
		// null) its default namespace. Concepts and instances below use getWsmoIdentifier(name,
		// localName) with the same ontology name.
		IRI ontoIRI = IRSUtils.getWsmoIdentifier(ontologyName, ontologyName);
		org.omwg.ontology.Ontology result = factory.createOntology(ontoIRI);
		result.setDefaultNamespace(IRSUtils.getWsmoIdentifier(ontologyName,
				null));

		// Transform the classes.
		String[] classes = webOnto.getAllClassNames(ontologyName);
		Concept concept = null;
		String currentClass = null;
		if (classes != null) {
			// Every class name from the accessor is converted, with its super concepts and slots,
			// and added. A class the accessor cannot describe still yields a bare concept.
			for (int i = 0; i < classes.length; i++) {
				currentClass = classes[i];
				concept = irsClass2Wsmo(ontologyName, currentClass);
				result.addConcept(concept);
				if (logger.isLoggable(Level.CONFIG)) {
					logger.config("Class " + currentClass + " mapped to "
						+ concept.getIdentifier().toString());
				}
			}
		}
		

		// Tranform the instances (an ontology with no classes has none to list)
		if (includeInstances && classes != null) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("String, boolean - Transforming the instances");
			}
			// All instances of the ontology are fetched in one call. Each is converted by
			// irsInstance2Wsmo, which fills ocmlCache as it meets new class names.
			OcmlInstanceList instances = webOnto
					.getAllInstances(ontologyName);

			OcmlInstance instance = null;
			for (Iterator iter = instances.iterator(); iter.hasNext();) {
				instance = (OcmlInstance) iter.next();
				result.addInstance(this.irsInstance2Wsmo(instance, ontologyName));
			}
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("Ontology - end");
		}
		result.setWsmlVariant("http://www.wsmo.org/wsml/wsml-syntax/wsml-flight");
		return result;
	}

	/**
	 * Tranform and instance to the corresponding WSML instance.
	 * 
	 * @param instance
	 * @param ontologyName
	 * @return
	 * @throws Exception -
	 *             generic exception regarding errors in the transformation
	 *             process.
	 */
	private Instance irsInstance2Wsmo(OcmlInstance instance, String ontologyName)
			throws Exception {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("OcmlInstance instance="
				+ instance.getInstanceName() + ", String ontologyName="
				+ ontologyName + " - start");
		}

		Instance result = null;
		WsmoFactory factory = Transformer.getInstance().getFactory();
		WebontoAccessor webOnto = Transformer.getInstance().getWebOnto();

		String className = instance.getClassName();
		OcmlClass theClass = null;
		// The cache keyed by class name avoids one remote getOcmlClass call per instance; for
		// example, 50 instances of class c cost a single lookup. This uses getOcmlClass, not the
		// getOcmlClassWithOnlyDirectSlots call made by irsClass2Wsmo.
		if (this.ocmlCache.containsKey(className)){
			theClass = this.ocmlCache.get(className);
		}else{
			theClass = webOnto
				.getOcmlClass(ontologyName, className);
			this.ocmlCache.put(className, theClass);
		}
		

		IRI classIRI = IRSUtils.getWsmoIdentifier(ontologyName, className);

		String instanceName = instance.getInstanceName();
		IRI instanceIRI = IRSUtils
				.getWsmoIdentifier(ontologyName, instanceName);

		// The concept is fetched from the factory by the same IRI that irsClass2Wsmo gives the
		// class, and the instance is created as a member of it.
		Concept wsmoConcept = factory.getConcept(classIRI);
		result = factory.createInstance(instanceIRI, wsmoConcept);
		if (logger.isLoggable(Level.CONFIG)) {
			logger
				.config("OcmlInstance, String - Creating WSML instance - instanceIRI="
						+ instanceIRI.toString()
						+ " of Concept "
						+ classIRI.toString());
		}
		int numSlots = instance.getSlotValuePairCount();
		OcmlSlotValue slotValue = null;
		String slotName = null;
		OcmlSlot ocmlSlot = null;
		IRI attribIRI = null;
		// Each slot-value pair becomes attribute values under getWsmoIdentifier(ontology,
		// slotName). A slot for which the class returns no OcmlSlot gives an empty set and so adds
		// nothing.
		for (int i = 0; i < numSlots; i++) {
			slotValue = instance.getSlotValuePair(i);
			slotName = slotValue.getSlotName();
			attribIRI = IRSUtils.getWsmoIdentifier(ontologyName, slotName);
			ocmlSlot = theClass.getSlot(slotName);
			Set<Value> wsmoAttValues = irsSlotValue2Wsmo(slotValue, ocmlSlot,
					ontologyName);
			for (Iterator<Value> iter = wsmoAttValues.iterator(); iter
				.hasNext();) {
				result.addAttributeValue(attribIRI, iter.next());
			}
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("OcmlInstance=" + instance.getInstanceName()
				+ ", String=" + ontologyName + " - end - return value="
				+ result);
		}
		return result;
	}

	/**
	 * 
	 * @param slotValue -
	 *            OcmlSlotValue
	 * @param ocmlSlot -
	 *            OcmlSlot
	 * @param ontologyName -
	 *            String
	 * @return the set of WSMO values of the slot
	 */
	private Set<Value> irsSlotValue2Wsmo(OcmlSlotValue slotValue,
			OcmlSlot ocmlSlot, String ontologyName) {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("OcmlSlotValue slotValue=" + slotValue
				+ ", OcmlSlot ocmlSlot=" + ocmlSlot + ", String ontologyName="
				+ ontologyName + " - start");
		}

		// The factories here come from WSMORuntime rather than from Transformer, unlike the rest
		// of the class.
		WsmoFactory factory = WSMORuntime.getRuntime().getWsmoFactory();
		DataFactory dataFactory = WSMORuntime.getRuntime().getDataFactory();

		Set<Value> result = new HashSet<Value>();

		if (ocmlSlot == null) {
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("OcmlSlotValue, OcmlSlot, String - The slot is null");
			}
			return result;
		}

		// Each raw string becomes one WSMO value. Because the result is a HashSet, equal values
		// collapse into one.
		String[] slotValues = slotValue.getValues();

		Value value = null;
		for (int i = 0; i < slotValues.length; i++) {
			String currValue = slotValues[i];
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Transforming the value - " + currValue);
			}
			// Primitive slots are parsed according to the WSML type mapped from the slot's XML
			// data type. Any non-primitive value is taken as the name of an instance in the same
			// ontology.
			if (ocmlSlot.isDataTypePrimitive()) {
				String dataType = ocmlSlot.getXMLDataType();
				String wsmlTypeIRI = this.dataTypesMapping.get(dataType);
				Type theType = dataFactory.createWsmlDataType(wsmlTypeIRI);
				if (logger.isLoggable(Level.CONFIG)) {
					logger.config("Primitive Data type - " + dataType
							+ " mapped to " + wsmlTypeIRI);
				}

				if (wsmlTypeIRI.equals("http://www.wsmo.org/wsml/wsml-syntax#string")) {
					// OCML strings arrive in their double quotes, which are not part of the value.
					value = dataFactory.createWsmlString(StringUtils.strip(currValue, "\""));
				} else if (wsmlTypeIRI.equals("http://www.wsmo.org/wsml/wsml-syntax#date")) {
					// Date text is expected as three space-separated integers in parentheses. The
					// tokens are passed in reverse order with two trailing zeros, so "(7 8 9)"
					// gives createWsmlDate(9, 8, 7, 0, 0). Non-numeric tokens throw
					// NumberFormatException.
					currValue = currValue.substring(1, currValue.length() - 1);
					String[] timeValues = currValue.split(" ");
					value = dataFactory.createWsmlDate(Integer
							.parseInt(timeValues[2]), Integer
							.parseInt(timeValues[1]), Integer
							.parseInt(timeValues[0]), 0, 0);
				} else if (wsmlTypeIRI.equals("http://www.wsmo.org/wsml/wsml-syntax#dateTime")) {
					// dateTime text needs six space-separated integers in parentheses, also
					// reversed: "(1 2 3 4 5 6)" gives createWsmlDateTime(6, 5, 4, 3, 2, 1, 0, 0).
					currValue = currValue.substring(1, currValue.length() - 1);
					String[] timeValues = currValue.split(" ");
					value = dataFactory.createWsmlDateTime(Integer
							.parseInt(timeValues[5]), Integer
							.parseInt(timeValues[4]), Integer
							.parseInt(timeValues[3]), Integer
							.parseInt(timeValues[2]), Integer
							.parseInt(timeValues[1]), Integer
							.parseInt(timeValues[0]), 0, 0);
				} else if (wsmlTypeIRI.equals("http://www.wsmo.org/wsml/wsml-syntax#integer")) {
					// Integer, decimal, float and boolean values are handed over as their raw text
					// for the data factory to parse.
					value = dataFactory.createWsmlInteger(currValue);
				} else if (wsmlTypeIRI.equals("http://www.wsmo.org/wsml/wsml-syntax#decimal")) {
					value = dataFactory.createWsmlDecimal(currValue);
				} else if (wsmlTypeIRI.equals("http://www.wsmo.org/wsml/wsml-syntax#float")) {
					value = dataFactory.createWsmlFloat(currValue);
				} else if (wsmlTypeIRI.equals("http://www.wsmo.org/wsml/wsml-syntax#iri")) {
					// An iri value goes through createDataValueFromJavaObject, using the datatype
					// built above from the mapped IRI.
					value = dataFactory.createDataValueFromJavaObject(
							(WsmlDataType) theType, currValue);
				} else if (wsmlTypeIRI.equals("http://www.wsmo.org/wsml/wsml-syntax#boolean")) {
					value = dataFactory.createWsmlBoolean(currValue);
				}
			} else {
				// It is an instance
				IRI instanceIRI = IRSUtils.getWsmoIdentifier(ontologyName,
						currValue);
				// Instance values are created by IRI only, without a concept. The IRI matches the
				// one irsInstance2Wsmo gives an instance of that name.
				value = factory.createInstance(instanceIRI);
				if (logger.isLoggable(Level.CONFIG)) {
					logger.config("It is an instance - " + instanceIRI);
				}
			}
			result.add(value);
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("OcmlSlotValue=" + slotValue + ", OcmlSlot="
				+ ocmlSlot + ", String=" + ontologyName + " - end - return "
				+ "value=" + result);
		}

		return result;
	}

	/**
	 * Transform an IRS Class into a WSMO/WSML Concept.
	 * 
	 * @param ontologyName
	 * @param currentClass
	 * @return
	 * @throws Exception -
	 *             Standard exceptions reported during creation.
	 */
	private Concept irsClass2Wsmo(String ontologyName, String currentClass)
			throws Exception {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - start");
		}

		WebontoAccessor webOnto = Transformer.getInstance().getWebOnto();
		WsmoFactory factory = Transformer.getInstance().getFactory();
		Transformer.getInstance().getDataFactory();

		Concept result = null;
		IRI classIRI = IRSUtils.getWsmoIdentifier(ontologyName, currentClass);
		if (logger.isLoggable(Level.CONFIG)) {
			logger
				.config("String, String - Creating the class - classIRI="
						+ classIRI);
		}
		result = factory.createConcept(classIRI);
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - Obtained a Concept instance - "
				+ "result=" + result.getIdentifier().toString());
		}
		// Slots come from getOcmlClassWithOnlyDirectSlots. A null answer returns the concept with
		// neither super concepts nor attributes.
		OcmlClass theClass = webOnto.getOcmlClassWithOnlyDirectSlots(
				ontologyName, currentClass);
		if (theClass == null) {
			return result;
		}

		// First populate the Super Concepts

		if (theClass.hasSuperClasses()) {
			// Each super class name, for indexes 0 to getDirectSuperClassCount()-1, is turned into
			// an IRI with getWsmoIdentifier. The concept the factory holds under that IRI is added
			// as a super concept.
			int numSuper = theClass.getDirectSuperClassCount();
			if (logger.isLoggable(Level.CONFIG)) {
				logger
					.config("String, String - Adding all the super classes - "
						+ "numSuper=" + numSuper);
			}
			String nameSuper = null;
			IRI superIRI = null;
			Concept superConcept = null;
			for (int i = 0; i < numSuper; i++) {
				nameSuper = theClass.getSuperClassName(i);
				superIRI = IRSUtils.getWsmoIdentifier(ontologyName, nameSuper);
				superConcept = factory.getConcept(superIRI);
				result.addSuperConcept(superConcept);
				if (logger.isLoggable(Level.CONFIG)) {
					logger.config("String, String - Added super class - "
						+ "superIRI=" + superIRI.toString());
				}
			}
		}

		// Now populate all the slots
		int numSlots = theClass.getSlotsCount();
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - Adding the slots - "
				+ "numSlots=" + numSlots);
		}
		OcmlSlot slot = null;
		// Every slot the class reports is handed to addOcmlSlot2WsmoConcept, which may add no
		// attribute for a non-primitive slot without a data type.
		for (int i = 0; i < numSlots; i++) {
			slot = theClass.getSlot(i);
			this.addOcmlSlot2WsmoConcept(slot, result);
		}

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("String, String - end");
		}
		return result;
	}

	/**
	 * Add an OCML slot to a WSMO/WSML Concept transformation.
	 * 
	 * @param slot
	 * @param concept
	 * @throws InvalidModelException
	 */
	private void addOcmlSlot2WsmoConcept(OcmlSlot slot, Concept concept)
			throws InvalidModelException {
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("OcmlSlot, Concept - start");
		}
		WsmoFactory factory = Transformer.getInstance().getFactory();
		DataFactory dataFactory = Transformer.getInstance().getDataFactory();

		// Attribute IRIs use the concept's own namespace plus the deOCMLized slot name; for
		// example, a concept in namespace N and slot s give N followed by deOCMLize(s).
		IRI attribIRI = factory.createIRI(((IRI) concept.getIdentifier())
				.getNamespace()
				+ IRSUtils.deOCMLize(slot.getSlotName()));

		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("OcmlSlot, Concept - Creating the slot - "
				+ "attribIRI = " + attribIRI);
		}

		Attribute attrib = null;
		String dataType = null;
		// Primitive slots become constraining attributes typed by the mapped WSML datatype, and
		// their cardinalities are not carried over.
		if (slot.isDataTypePrimitive()) {
			/*
			 * All the primitive types are stored in the slot.XMLDataType
			 */
			dataType = slot.getXMLDataType();
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Primitive Data type - " + dataType);
			}
			String wsmlTypeIRI = this.dataTypesMapping.get(dataType);
			Type theType = dataFactory.createWsmlDataType(wsmlTypeIRI);
			attrib = concept.createAttribute(attribIRI);
			attrib.setConstraining(true);
			attrib.addType(theType);

			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Mapped to - " + wsmlTypeIRI);
			}
		} else {

			/*
			 * It is a concept (in theory)
			 */
			dataType = slot.getDataType();
			String[] types;
			if (logger.isLoggable(Level.CONFIG)) {
				logger.config("Concept Data type - " + dataType);
			}
			// A non-primitive slot without a data type creates no attribute at all.
			if (dataType != null) {
				attrib = concept.createAttribute(attribIRI);
				IRI typeIRI = null;
				// For example, "(or a b)" loses "(or" to give " a b)", then ')' to give " a b",
				// and splits on whitespace into a and b. Each becomes a concept type in the
				// concept's namespace.
				if (dataType.startsWith("(or")) {// It is a disjunction of
					// concepts
					if (logger.isLoggable(Level.CONFIG)) {
						logger
							.config("OcmlSlot, Concept - The attribute range is a disjunction of concepts");
					}
					dataType = StringUtils.remove(dataType, "(or");
					dataType = StringUtils.remove(dataType, ')');
					types = StringUtils.split(dataType);
					String currentType;
					for (int i = 0; i < types.length; i++) {
						currentType = types[i];
						typeIRI = factory.createIRI(((IRI) concept
							.getIdentifier()).getNamespace()
							+ IRSUtils.deOCMLize(currentType));
						attrib
							.addType(factory.createConcept(typeIRI));
						attrib.setConstraining(true);
						if (logger.isLoggable(Level.CONFIG)) {
							logger
								.config("OcmlSlot, Concept - Adding concept type - "
									+ typeIRI.toString());
						}
					}
				} else {// It is a concept
					typeIRI = factory.createIRI(((IRI) concept
						.getIdentifier()).getNamespace()
						+ IRSUtils.deOCMLize(dataType));
					attrib.addType(factory.createConcept(typeIRI));
					attrib.setConstraining(true);
					if (logger.isLoggable(Level.CONFIG)) {
						logger
							.config("OcmlSlot, Concept - Adding concept type - "
								+ typeIRI.toString());
					}
				}
				// Cardinalities are parsed as integers only when present; non-numeric text throws
				// NumberFormatException out of the ontology conversion.
				if (!slot.isMinCardinalityEmpty()) {
					attrib
						.setMinCardinality(Integer.parseInt(slot
							.getMinCardinality()));
				}

				if (!slot.isMaxCardinalityEmpty()) {
					attrib
						.setMaxCardinality(Integer.parseInt(slot
							.getMaxCardinality()));
				}

			}
		}
		if (logger.isLoggable(Level.CONFIG)) {
			logger.config("OcmlSlot, Concept - end");
		}
	}
}
