/*
 * Converts WSMO4J entities (web services, goals, capabilities, interfaces, the four mediator kinds
 * and ontologies) into IRS-III description objects and OCML ontology objects. The entry point is
 * wsmoTopEntity2IRS: it reloads an entity through the WSMO Studio runtime in loadEntity and then
 * calls the converter for its type. Web services, goals and mediators gather their mediators
 * through getWsmoMediators, which converts each one with wsmoMediator2IRS. The mediator converters
 * send their source, target and mediation service back through wsmoTopEntity2IRS, so one call
 * walks a whole network of linked entities. Two pieces of state are shared: transformNetwork,
 * whose negation is passed as dummyObject to every nested conversion, and dataTypesMapping, used
 * by role and slot conversion.
 */
package uk.ac.obdarix.kmi.irsIII.wsmo.transformer;

import edu.ou.kmi.ocml.model.OcmlClass;
import edu.ou.kmi.ocml.model.OcmlInstance;
import edu.ou.kmi.ocml.model.OcmlOntology;
import edu.ou.kmi.ocml.model.OcmlSlot;
import edu.ou.kmi.ocml.webontoservice.WebontoAccessor;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import kmi.irsIII.IRSIIIException;
import kmi.irsIII.IRSIIIServer;
import kmi.irsIII.wsmo.GoalDescription.Goal;
import kmi.irsIII.wsmo.GoalDescription.GoalRole;
import kmi.irsIII.wsmo.MediatorDescription.GGSource;
import kmi.irsIII.wsmo.MediatorDescription.GGTarget;
import kmi.irsIII.wsmo.MediatorDescription.MappingRules;
import kmi.irsIII.wsmo.MediatorDescription.MediationService;
import kmi.irsIII.wsmo.MediatorDescription.Mediator;
import kmi.irsIII.wsmo.MediatorDescription.OOSource;
import kmi.irsIII.wsmo.MediatorDescription.OOTarget;
import kmi.irsIII.wsmo.MediatorDescription.WGSource;
import kmi.irsIII.wsmo.MediatorDescription.WGTarget;
import kmi.irsIII.wsmo.MediatorDescription.WWSource;
import kmi.irsIII.wsmo.MediatorDescription.WWTarget;
import kmi.irsIII.wsmo.NonFunctionalProperties;
import kmi.irsIII.wsmo.OntologyDescription.OntologyProperties;
import kmi.irsIII.wsmo.WebServiceDescription.Assumption;
import kmi.irsIII.wsmo.WebServiceDescription.Choreography;
import kmi.irsIII.wsmo.WebServiceDescription.Effect;
import kmi.irsIII.wsmo.WebServiceDescription.Orchestration;
import kmi.irsIII.wsmo.WebServiceDescription.PostCondition;
import kmi.irsIII.wsmo.WebServiceDescription.PreCondition;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceCapability;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceInterface;
import kmi.irsIII.wsmo.WebServiceDescription.WSRole;
import kmi.irsIII.wsmo.WebServiceDescription.WebService;

import org.omwg.logicalexpression.Conjunction;
import org.omwg.logicalexpression.LogicalExpression;
import org.omwg.ontology.Attribute;
import org.omwg.ontology.Axiom;
import org.omwg.ontology.Concept;
import org.omwg.ontology.DataValue;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Ontology;
import org.omwg.ontology.Type;
import org.omwg.ontology.Value;
import org.omwg.ontology.WsmlDataType;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.TopEntity;
import org.wsmo.common.exception.InvalidModelException;
import org.wsmo.common.exception.SynchronisationException;
import org.wsmo.factory.WsmoFactory;
import org.wsmo.mediator.GGMediator;
import org.wsmo.mediator.OOMediator;
import org.wsmo.mediator.WGMediator;
import org.wsmo.mediator.WWMediator;
import org.wsmo.service.Capability;
import org.wsmo.service.Interface;
import org.wsmo.service.choreography.signature.GroundedMode;
import org.wsmo.service.choreography.signature.Grounding;
import org.wsmo.service.choreography.signature.In;
import org.wsmo.service.choreography.signature.NotGroundedException;
import org.wsmo.service.choreography.signature.Out;
import org.wsmo.service.choreography.signature.StateSignature;
import org.wsmo.service.choreography.signature.WSDLGrounding;
import org.wsmostudio.runtime.WSMORuntime;
import org.wsmostudio.ui.Utils;

/**
 * This class transforms a WSMO entity into an IRS frame that can be uploaded
 * to the IRS-III server.
 */
public class Wsmo2IrsTransformer {
   
   /**
    * Responsible for logging messages for this class
    */
   private static final Logger logger = Logger.getLogger(Wsmo2IrsTransformer.class.getName());
    
   /**
    * Read each time a nested conversion is started, and passed on negated as its dummyObject
    * argument. With the default true, nested goals get dummyObject false and are converted in
    * full. With false they are converted as dummy goals that carry only a name and an ontology,
    * because wsmoGoal2IRS is the only converter whose output depends on that flag.
    */
   private boolean transformNetwork = true;
   
   /**
    * Keys are complete WSML datatype IRIs and values are the OCML type names written into roles
    * and slots. A lookup with an IRI that is not a key returns null, and that null becomes the
    * role type or slot type unchanged.
    */
   private HashMap<String,String> dataTypesMapping = new HashMap<String,String>();
   
   /**
    * Fills the datatype table that every role and slot conversion reads, so the table is ready
    * before any conversion method can run.
    */
   public Wsmo2IrsTransformer() {
      // Setting up data types
      dataTypesMapping.put("http://www.wsmo.org/wsml/wsml-syntax#string", "string");
      dataTypesMapping.put("http://www.wsmo.org/wsml/wsml-syntax#float", "float");
      dataTypesMapping.put("http://www.wsmo.org/wsml/wsml-syntax#integer", "integer");
      dataTypesMapping.put("http://www.wsmo.org/wsml/wsml-syntax#iri", "url");
      dataTypesMapping.put("http://www.wsmo.org/wsml/wsml-syntax#boolean", "boolean");
      dataTypesMapping.put("http://www.wsmo.org/wsml/wsml-syntax#decimal", "decimal");
      dataTypesMapping.put("http://www.wsmo.org/wsml/wsml-syntax#date", "date");
      // dateTime maps to a list type, which matches wsmoDateAndTime2IRS writing such values as a
      // parenthesised list of six numbers.
      dataTypesMapping.put("http://www.wsmo.org/wsml/wsml-syntax#dateTime", "list-date-and-time");       
   }   
   
   /**
    * @return the transformNetwork
    */
   public boolean isTransformNetwork() {
      return transformNetwork;
   }

   /**
    * @param transformNetwork the transformNetwork to set
    */
   public void setTransformNetwork(boolean transformNetwork) {
      // Only conversions started after this call see the new value, because the field is read
      // again at each nested conversion rather than captured once.
      this.transformNetwork = transformNetwork;
   }

   /**
    * This method transforms a WSMO WebService object into an IRS representation
    */
   public WebService wsmoWebService2IRS(org.wsmo.service.WebService wsmoWS,
                                        boolean dummyObject) 
         throws IRSIIIException, Exception {
      
      // The level guard stops the string concatenation, which calls toString on the whole WSMO
      // entity, from running when CONFIG logging is off. The same pattern is repeated in every
      // method.
      if (logger.isLoggable(Level.CONFIG))
         logger.config("org.wsmo.service.WebService "+
                       "wsmoWS="+wsmoWS+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      // The ontology name is resolved from the service itself, so the service frame and its
      // default interface frame share that ontology.
      String ontoName = IRSUtils.getIRSOntologyName(wsmoWS);
      
      // The identifier is cast to IRI, so a service with an anonymous identifier fails here with a
      // ClassCastException before any conversion starts.
      String wsName = ((IRI)wsmoWS.getIdentifier()).getLocalName();
      // The OCMLized local name becomes the frame name that wsmoNFP2IRS records below.
      wsName = IRSUtils.OCMLize(wsName);
      Map wsmoNFP = null;
      ArrayList<WSRole> inputRoles = new ArrayList<WSRole>();
      WSRole outputRole = null;
      Set<Mediator> usedMediators = null;
      ServiceCapability capability = null;
      Set<Interface> wsmoInterfaces = null;
      ServiceInterface interf = null;
      NonFunctionalProperties wsnfps = null;
            
      wsmoNFP = wsmoWS.listNFPValues();
      // Only the first interface in the set's iteration order is used. Input roles come from its
      // in-modes and the output role from its first out-mode, so a service with no interface keeps
      // an empty input list and a null output role.
      if (!wsmoWS.listInterfaces().isEmpty()) {
         inputRoles = createWSInputRoles((Interface)wsmoWS.listInterfaces().toArray()[0]);
         outputRole = createWSOutputRole((Interface)wsmoWS.listInterfaces().toArray()[0]);
      }
      
      // Converting the mediators recurses. Each mediator converts its own mediators, sources,
      // targets and mediation service, so this call can load and convert many other entities and
      // can throw from any of them.
      usedMediators = getWsmoMediators(wsmoWS);         
      // This loop only writes each converted mediator to the log and does not change the set.
      if (logger.isLoggable(Level.CONFIG)) {
         Iterator iter = usedMediators.iterator();
         while (iter.hasNext()) {
            Mediator element = (Mediator) iter.next();
            logger.config(
                  "org.wsmo.service.WebService, boolean - " +
                            element.toString());            
         }
      }
      
      // getCapability may return null. wsmoCapability2IRS then builds a default capability named
      // after the service, so the frame below always gets a capability object.
      Capability wsmoCap = wsmoWS.getCapability();
      // The capability converter takes the service as well, so that a missing capability can be
      // named after the service and its mediators taken from the service.
      capability = wsmoCapability2IRS(wsmoCap,
                                      wsmoWS,
                                      !transformNetwork);           
      
      wsmoInterfaces = wsmoWS.listInterfaces();
      // The same first interface used for the roles becomes the interface frame. With no interface
      // a placeholder is built, because the frame always needs one.
      if (!wsmoInterfaces.isEmpty()) {
         interf = wsmoInterface2IRS((Interface)wsmoInterfaces.toArray()[0],
                                    wsmoWS,
                                    !transformNetwork);
      } else {
         interf = createDummyIRSInterface(wsmoWS);            
      }
      
      // The NFP map passes through, but wsmoNFP2IRS builds its object only from the name and the
      // ontology.
      wsnfps = wsmoNFP2IRS(wsName, ontoName, wsmoNFP);    
        
      // "web-service" is the type label passed with the frame. dummyObject only appears in the log
      // lines and has no effect on the result.
      WebService ws = new WebService(wsnfps,
                                         inputRoles,
                                         outputRole,
                                         capability,
                                         interf,
                                         usedMediators,
                                         "web-service");
      if (logger.isLoggable(Level.CONFIG))
         logger.config("org.wsmo.service.WebService="+wsmoWS+
                       ", boolean="+
                       dummyObject+" - end - return value="+ws);
      return ws;
   }
   
   /**
    * Creates an IRS interface frame for a WSMO WebService that has no interface,
    * since the IRS frame object always needs an interface instance.
    * 
    * @param wsmoWS WSMO WebService from which Java object representing the IRS frame is 
    * going to be created.
    * @return Java object representing IRS interface frame corresponding to the passed 
    * WSMO WebService as a parameter.
    */
   private ServiceInterface createDummyIRSInterface(org.wsmo.service.WebService wsmoWS) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("WebService "+
                       "wsmoWS="+wsmoWS+" - start");
      
      // The placeholder is placed in the service's own ontology so that it sits beside the service
      // frame.
      String ontoName = IRSUtils.getIRSOntologyName(wsmoWS);
      
      String intfName = ((IRI)wsmoWS.getIdentifier()).getLocalName();
      intfName = IRSUtils.OCMLize(intfName);
      // A service local name "foo" yields "foo-interface", then "foo-interface-choreography" and
      // "foo-interface-orchestration" for its parts below.
      intfName += "-interface";
      
      // No NFP map is passed, and wsmoNFP2IRS accepts null because it only reads the name and the
      // ontology.
      NonFunctionalProperties interNFP = wsmoNFP2IRS(intfName, ontoName, null);
        
      // The two empty strings stand for no grounding and no choreography body, the same values
      // wsmoInterface2IRS uses when an interface has no choreography.
      Choreography choreography = new Choreography(intfName+"-choreography","","");
      Orchestration orchestration = new Orchestration(intfName+"-orchestration","");
      
      // The placeholder interface is built with a null mediator set rather than an empty one.
      Set usedMediators = null;
      
      ServiceInterface result = new ServiceInterface(interNFP,
                                                     usedMediators,
                                                     choreography,
                                                     orchestration,
                                                     "interface");
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("WebService="+wsmoWS+
                       " - end - return value="+result);
      
      return result;
   }
   
   /**
    * Builds one role from the text of the capability's first postcondition. With a null capability
    * or no postconditions it returns a role with an empty name and an empty type.
    */
   private WSRole getWSOuputRole(Capability capability) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability "+
                       "capability="+capability+" - start");
      
      WSRole result = new WSRole("","");
      
      if (capability != null) {
         if (!capability.listPostConditions().isEmpty()) {
            // Only the first postcondition axiom and the first of its definitions are read; any
            // others are ignored.
            Axiom post = (Axiom)capability.listPostConditions().toArray()[0];
            LogicalExpression log = (LogicalExpression)post.listDefinitions().toArray()[0];
            // The expression's string form is split on single spaces, so it needs at least three
            // tokens. Token 0 is the role variable and token 2 is the quoted type IRI.
            String[] els = log.toString().split(" ");
            // substring(1) drops the leading character of the variable token, for example the
            // question mark of "?x", which leaves "x".
            String or_name = IRSUtils.OCMLize(els[0].substring(1));
            // Two characters are cut from each end of the type token. A 24-character token keeps
            // indexes 2 to 21, which is 20 characters.
            String typ = els[2].substring(2,els[2].length()-2);
            // Only the local part of the IRI that is left is kept and OCMLized into the role type.
            String typ_name = IRSUtils.OCMLize(IRSUtils.getLocalName(typ));            
            result = new WSRole(or_name,typ_name);
            if (logger.isLoggable(Level.CONFIG))
               logger.config("Capability="+capability+
                             " - end - return value="+result);
            return result;
         }
      }
      
      return result;
   }
   
   /**
    * Produces one role per conjunct of the first precondition. The list is empty when the
    * capability is null, has no preconditions, or its first precondition axiom has no definitions.
    */
   private ArrayList<WSRole> getWSInputRoles(Capability capability) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability "+
                       "capability="+capability+" - start");
      
      ArrayList<WSRole> result = new ArrayList<WSRole>();
      if (capability != null) {
         if (!capability.listPreConditions().isEmpty()) {
            Axiom prec = (Axiom)capability.listPreConditions().toArray()[0];
            // This early return exists because the next line indexes the first definition, which
            // would throw on an empty set.
            if (prec.listDefinitions().isEmpty()) {
               return result;
            }
            LogicalExpression log = (LogicalExpression)prec.listDefinitions().toArray()[0];
            // parseConjunction flattens a left-nested "a and b and c" into three expressions, and
            // each one is parsed with the same token rules as the output role.
            for (LogicalExpression expr : parseConjunction(log)) {
               String[] els = expr.toString().split(" ");
               String ir_name = IRSUtils.OCMLize(els[0].substring(1));
               String typ = els[2].substring(2,els[2].length()-2);
               String typ_name = IRSUtils.OCMLize(IRSUtils.getLocalName(typ));                           
               result.add(new WSRole(ir_name,typ_name));
            }
            if (logger.isLoggable(Level.CONFIG))
               logger.config("Capability="+capability+
                             " - end - return value="+result);
            return result;
         }
      }
      
      return result;
   }
   
   /**
    * Derives the service output role from the first out-mode's concept. The role name is that
    * concept's first attribute, and the role type is the attribute's first type.
    */
   private WSRole createWSOutputRole(Interface wsmoInterface) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Interface "+
                       "wsmoInterface="+wsmoInterface+" - start");
      
      // These start empty, so an out-mode concept without attributes yields a role whose name and
      // type are both empty strings.
      WSRole result = null;      
      String irsRoleType = "";
      String roleName = "";
      
      // The interface's choreography must be the WSMO4J choreography type with a state signature,
      // or this cast throws.
      org.wsmo.service.choreography.Choreography chor = 
         (org.wsmo.service.choreography.Choreography) wsmoInterface.getChoreography();
      Set<Out> outModes = chor.getStateSignature().listOutModes();
      if (!outModes.isEmpty()) {
         // Only the first out-mode is used, so a service with several outputs gets one output
         // role.
         Out outMode = (Out) outModes.toArray()[0];
         Concept outConcept = outMode.getConcept();
         Set<Attribute> attributes = outConcept.listAttributes();
         if (!attributes.isEmpty()) {
            Attribute attribute = (Attribute) attributes.toArray()[0];
            IRI attIRI = (IRI)attribute.getIdentifier();
            roleName = IRSUtils.OCMLize(attIRI.getLocalName());
            Set<Type> types = attribute.listTypes();
            // The attribute must list at least one type, since index 0 is read without a check.
            Type roleType = (Type) types.toArray()[0];
            // A concept type becomes its OCMLized local name. A WSML datatype becomes its mapped
            // OCML name, or null when unmapped. Any other kind of type leaves the type empty.
            if (roleType instanceof Concept) {
               Concept conceptRole = (Concept) roleType;
               irsRoleType = IRSUtils.OCMLize(((IRI) conceptRole.getIdentifier()).getLocalName());
            } else if (roleType instanceof WsmlDataType) {
               WsmlDataType dataRole = (WsmlDataType) roleType;
               irsRoleType = dataTypesMapping.get(dataRole.getIRI().toString());
            }
         }
      } else {
         // With no out-modes, a role name is still made from the choreography name. Choreography
         // "c1" gives "c1-output-role" before OCMLizing, with an empty type.
         roleName = IRSUtils.OCMLize(((IRI)chor.getIdentifier()).getLocalName()+"-output-role");
      }            
      result = new WSRole(roleName,irsRoleType);
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Interface="+wsmoInterface+
                       " - end - return value="+result);
      return result;
   }
   
   /**
    * Every attribute of every in-mode concept becomes one input role. Their order follows the
    * iteration order of the sets, and a null interface gives an empty list.
    */
   private ArrayList<WSRole> createWSInputRoles(Interface wsmoInterface) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Interface "+
                       "wsmoInterface="+wsmoInterface+" - start");
      
      ArrayList<WSRole> result = new ArrayList<WSRole>();
      
      if (wsmoInterface == null) {
         return result;
      }      
      
      org.wsmo.service.choreography.Choreography chor = 
         (org.wsmo.service.choreography.Choreography) wsmoInterface.getChoreography();
      // The in-modes are the service's inputs, unlike the goal conversion, which reads in-modes
      // for its output.
      Set<In> inModes = chor.getStateSignature().listInModes();      
      for (Iterator iter = inModes.iterator(); iter.hasNext();) {
         In inMode = (In) iter.next();         
         Concept inConcept = inMode.getConcept();
         String conceptName = IRSUtils.OCMLize(((IRI)inConcept.getIdentifier()).getLocalName());
         Set<Attribute> attributes = inConcept.listAttributes();
         
         for (Attribute attribute : attributes) {
            IRI attIRI = (IRI)attribute.getIdentifier();
            String roleName = IRSUtils.OCMLize(attIRI.getLocalName());            
            Set<Type> types = attribute.listTypes();
            // As in the output role, only the attribute's first type is used, and an attribute
            // with no types throws here.
            Type roleType = (Type) types.toArray()[0];
            String irsRoleType = "";
            if (roleType instanceof Concept) {
               Concept conceptRole = (Concept) roleType;
               irsRoleType = IRSUtils.OCMLize(((IRI) conceptRole.getIdentifier()).getLocalName());
            } else if (roleType instanceof WsmlDataType) {
               WsmlDataType dataRole = (WsmlDataType) roleType;
               // An unmapped datatype IRI stores a null type in the role.
               irsRoleType = dataTypesMapping.get(dataRole.getIRI().toString());
            }
            result.add(new WSRole(roleName,irsRoleType));
         }
      }
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Interface="+wsmoInterface+
                       " - end - return value="+result);
      return result;
   }
   
   public ServiceInterface wsmoInterfaces2IRS(Set<Interface> wsmoInterfaces,
                                              Set<Mediator> usedMediators,
                                              boolean dummyObject) throws NotGroundedException {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Set "+
                       "wsmoInterfaces="+wsmoInterfaces+
                       ", Set "+
                       "usedMediators="+usedMediators+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      if (wsmoInterfaces != null && !wsmoInterfaces.isEmpty()) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Set="+wsmoInterfaces+
                          ", Set="+usedMediators+
                          ", boolean="+dummyObject+
                          " - end - return value="+null);
         return null;
      }
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Set="+wsmoInterfaces+
                       ", Set="+usedMediators+
                       ", boolean="+dummyObject+
                       " - end - return value="+null);
      return null;
   }
   
   private String wsmoGrounding2IRS(Grounding grounding) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Grounding "+
                       "grounding="+grounding+" - start");
      
      String result = "";
      
      if (grounding == null) {
         return result;
      }      
      
      String groundingIRI = ((WSDLGrounding) grounding).getIRI().toString();
      int firstColon = groundingIRI.indexOf(':');
      // Everything before the first colon is the protocol. With no colon, indexOf returns -1 and
      // this substring throws.
      String protocol = groundingIRI.substring(0,firstColon);
      // firstColon+2 skips the colon and the next character. Splitting "/a/MyClass/run" on "/"
      // gives four chunks: "", "a", "MyClass" and "run".
      String[] chunks = groundingIRI.substring(firstColon+2).split("/");
      int numChunks = chunks.length;
      // For irsjava the last two chunks are class and method, so the example above becomes
      // ((Grounded-To-Java (Normal ("MyClass" "run")))). The protocol check is case-sensitive, and
      // any protocol other than irsjava or irslisp leaves the result empty.
      if (protocol.equals("irsjava")) {
         // Chunks are counted from the end, so the class is chunk 2 and the method chunk 3 of the
         // four above, whatever comes before them.
         String className = chunks[numChunks-2];
         String methodName = chunks[numChunks-1];
         result = Transformer.GROUNDED_TO_JAVA + " (\"" + className + "\" \"" + methodName + "\"))))";         
      } else if (protocol.equals("irslisp")) {
         // For irslisp only the last chunk is kept, OCMLized, and wrapped as ((Grounded-To-Lisp
         // (Normal name))).
         String functionName = IRSUtils.OCMLize(chunks[numChunks-1]);
         result = Transformer.GROUNDED_TO_LISP + " " + functionName + ")))";                  
      }
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Grounding="+grounding+
                       " - end - return value="+result);
      return result;      
   } 
   
   public ServiceInterface wsmoInterface2IRS(Interface wsmoInterface,
                                             org.wsmo.service.WebService wsmoWS,
                                             boolean dummyObject) throws NotGroundedException {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Interface "+
                       "wsmoInterface="+wsmoInterface+
                       ", WebService "+
                       "wsmoWS="+wsmoWS+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      // A null interface gives null, so the caller decides whether to use a placeholder, as
      // wsmoWebService2IRS does with createDummyIRSInterface.
      if (wsmoInterface == null) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Interface="+wsmoInterface+
                          ", WebService="+wsmoWS+
                          ", boolean="+dummyObject+
                          " - end - return value="+null);
         return null;
      }      
      
      Choreography choreography;
      
      String intfName = IRSUtils.OCMLize(((IRI)wsmoInterface.getIdentifier()).getLocalName());
      // The ontology name comes from the interface, not from the web service argument, which is
      // used only for logging.
      String ontoName = IRSUtils.getIRSOntologyName(wsmoInterface);
     
      Map wsmoNFP = wsmoInterface.listNFPValues();
      NonFunctionalProperties interNFP = wsmoNFP2IRS(intfName, ontoName, wsmoNFP);
      
      org.wsmo.service.choreography.Choreography wsmoChor = 
         (org.wsmo.service.choreography.Choreography) wsmoInterface.getChoreography();
      // When a choreography exists, its own name is used and only its first in-mode supplies a
      // grounding. The choreography body is always passed as an empty string.
      if (wsmoChor != null) {
         String chorName = IRSUtils.OCMLize(((IRI)wsmoChor.getIdentifier()).getLocalName());
         StateSignature wsmoSS = wsmoChor.getStateSignature();
         String grounding = "";
         // Without in-modes the grounding stays empty, which matches wsmoGrounding2IRS's result
         // for an unknown protocol.
         if (!wsmoSS.listInModes().isEmpty()) {
            // The first in-mode must be a GroundedMode and must have at least one grounding,
            // because the cast and the index 0 are not checked.
            GroundedMode inMode = (GroundedMode) wsmoSS.listInModes().toArray()[0];
            grounding = wsmoGrounding2IRS((Grounding) inMode.getGrounding().toArray()[0]);
         }
         String actualChoreography = "";
         choreography = new Choreography(chorName,grounding,actualChoreography);
      } else {
         // Without a choreography the default "<interface>-choreography" name is used, the same
         // scheme as the placeholder interface.
         choreography = new Choreography(intfName+"-choreography","","");
      }
      
      Orchestration orchestration;
      org.wsmo.service.Orchestration wsmoOrch = wsmoInterface.getOrchestration();
      if (wsmoOrch != null) {
         String orchName = IRSUtils.OCMLize(((IRI)wsmoOrch.getIdentifier()).getLocalName());
         // A present orchestration passes a null body, while the absent case below passes an empty
         // string.
         String actualOrchestration = null;
         orchestration = new Orchestration(orchName,actualOrchestration);
      } else {
         orchestration = new Orchestration(intfName+"-orchestration","");
      }
      
      // Interface frames built here always carry a null mediator set, even when the interface has
      // mediators.
      Set usedMediators = null;
      ServiceInterface interf = new ServiceInterface(interNFP,
                                                     usedMediators,
                                                     choreography,
                                                     orchestration,
                                                     "interface");
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Interface="+wsmoInterface+
                       ", WebService="+wsmoWS+
                       ", boolean="+dummyObject+
                       " - end - return value="+interf);
      return interf;
   }
   
   /**
    * This method transforms a WSMO Capability into an IRS representation
    * @throws Exception 
    */
   public ServiceCapability wsmoCapability2IRS(Capability wsmoCap,
                                               org.wsmo.service.WebService wsmoWS,
                                               boolean dummyObject) 
         throws IRSIIIException, Exception {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability "+
                       "wsmoCap="+wsmoCap+
                       ", WebService "+
                       "wsmoWS="+wsmoWS+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      String ontoName = null;
      String capName = null;
      Set<Mediator> usedMediators;
      Map wsmoNFP = null;
      
      // Starts as an empty assumption, which is what a capability-less service keeps. A real
      // capability replaces it below.
      Assumption assumption = new Assumption("");
      
      // Needs at least one of the two. With both null there is nothing to name the capability
      // after.
      if (wsmoCap == null && wsmoWS == null) {
         return null;
      }
      
      // No capability: the frame is named "<service>-capability", for example "shop-capability"
      // for service "shop", and it uses the service's ontology and mediators with no NFP map.
      if (wsmoCap == null) {
         ontoName = IRSUtils.getIRSOntologyName(wsmoWS);        
            
         String wsName = ((IRI)wsmoWS.getIdentifier()).getLocalName();
         wsName = IRSUtils.OCMLize(wsName);
         capName = wsName+"-capability";
         usedMediators = getWsmoMediators(wsmoWS);
      } else {
         ontoName = IRSUtils.getIRSOntologyName(wsmoCap);        
         // A real capability keeps its own OCMLized name and its own ontology, even when a service
         // is also given.
         capName = IRSUtils.OCMLize(((IRI)wsmoCap.getIdentifier()).getLocalName());
         wsmoNFP = wsmoCap.listNFPValues();
         // Mediators come from the web service, or from the capability when there is none.
         usedMediators = getWsmoMediators(wsmoWS != null ? wsmoWS : wsmoCap);
         // Only the assumption is converted from the capability. The precondition, postcondition
         // and effect below are always empty strings.
         assumption = wsmoAssumption2IRS(wsmoCap);
      }

      NonFunctionalProperties capabilityNFP = wsmoNFP2IRS(capName, ontoName, wsmoNFP);
      
      // "capability" is the type label, the same pattern as "web-service" and "interface"
      // elsewhere.
      ServiceCapability capability = new ServiceCapability(capabilityNFP,
                                               usedMediators,
                                               new PreCondition(""),
                                               new PostCondition(""),
                                               assumption,
                                               new Effect(""),
                                               "capability");
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability="+wsmoCap+
                       ", WebService="+wsmoWS+
                       ", boolean="+dummyObject+
                       " - end - return value="+capability);
      return capability;
   }
   
   /**
    * Turns the capability's assumption axioms into one OCML expression string, taken from the text
    * between the first two double quotes of each definition.
    */
   private Assumption wsmoAssumption2IRS(Capability wsmoCap) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability "+
                       "wsmoCap="+wsmoCap+" - start");
                   
      Assumption result = null;      
      String ocmlExpression = "";
      
      Set<Axiom> assumptions = wsmoCap.listAssumptions();
      
      // Every definition of every axiom is visited, but each overwrites ocmlExpression. Only the
      // last one in set iteration order survives, and no assumptions leaves "".
      for (Axiom axiom : assumptions) {
         Set<LogicalExpression> logExps = axiom.listDefinitions();        
         for (LogicalExpression expression : logExps) {   
            if (logger.isLoggable(Level.CONFIG))
               logger.config("Capability - "+
                             "Analysing Logical Expression - "+
                             expression.toString(wsmoCap));

            // Right now we only transform Ocml expressions present in the
            // assumption.
            String theExp = expression.toString(wsmoCap);
            // For text like a"(x)"b, init is 1 and last is 5, so substring(2,5) keeps "(x)". Text
            // without quotes gives -1 for both and makes the substring throw.
            int init = theExp.indexOf('"');
            int last = theExp.indexOf('"',init+1);
            ocmlExpression = theExp.substring(init+1,last);
        }        
      }
      // The result is never null. Even with no assumptions it wraps an empty expression.
      result = new Assumption(ocmlExpression);
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability="+wsmoCap+
                       " - end - return value="+result);
      return result;      
   }
   
   /**
    * This method transforms a WSMO Mediator into an IRS representation
    * @throws Exception 
    */
   public Mediator wsmoMediator2IRS(org.wsmo.mediator.Mediator wsmoMed,
                                    boolean dummyObject) 
         throws IRSIIIException, Exception {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Mediator "+
                       "wsmoMed="+wsmoMed+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      Object irsMediator;
      
      // Dispatches on the WSMO4J mediator interface in the order GG, OO, WG, WW. An object
      // implementing several of them is handled by the first match, and anything else raises
      // TransformerException.
      if (wsmoMed instanceof GGMediator) {
         irsMediator = wsmoGGMediator2IRS((GGMediator)wsmoMed,dummyObject);
         if (logger.isLoggable(Level.CONFIG)) logger.config("Mediator, boolean - end");
      } else if (wsmoMed instanceof OOMediator) {
         irsMediator = wsmoOOMediator2IRS((OOMediator)wsmoMed,dummyObject);
         if (logger.isLoggable(Level.CONFIG)) logger.config("Mediator, boolean - end");
      } else if (wsmoMed instanceof WGMediator) {
         irsMediator = wsmoWGMediator2IRS((WGMediator)wsmoMed,dummyObject);
         if (logger.isLoggable(Level.CONFIG)) logger.config("Mediator, boolean - end");
      } else if (wsmoMed instanceof WWMediator) {
         irsMediator = wsmoWWMediator2IRS((WWMediator)wsmoMed,dummyObject);
         if (logger.isLoggable(Level.CONFIG)) logger.config("Mediator, boolean - end");
      } else {
         throw new TransformerException("Unknown type of mediator");
      }
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Mediator="+wsmoMed+
                       ", boolean="+dummyObject+
                       " - end - return value="+irsMediator);
      // The result of any branch is returned as the common IRS Mediator type, and dummyObject is
      // passed through unchanged.
      return (Mediator)irsMediator;
   }
   
   /**
    * This method transforms a WSMO Goal object into an IRS representation
    * @throws Exception 
    */   
   public Goal wsmoGoal2IRS(org.wsmo.service.Goal wsmoGoal,
                            boolean dummyObject) 
         throws IRSIIIException, Exception {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Goal "+
                       "wsmoGoal="+wsmoGoal+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      // A null goal gives null. wsmoTopEntity2IRS never passes null here because it returns early
      // on a null entity.
      if (wsmoGoal == null) {
         return null;
      }      
      
      String ontoName = IRSUtils.getIRSOntologyName(wsmoGoal);
      
      String gName = ((IRI)wsmoGoal.getIdentifier()).getLocalName();
      gName = IRSUtils.OCMLize(gName);
      // These defaults are what a dummy goal keeps: null NFPs, an empty input list, a null output
      // role, null mediators and empty postcondition and effect.
      Map<IRI,Set<Value>> wsmoNFP = null;
      ArrayList<GoalRole> inputRoles = new ArrayList<GoalRole>();
      GoalRole outputRole = null;
      Set<Mediator> usedMediators = null;
      
      PostCondition postCond = new PostCondition("");
      Effect effect = new Effect("");
      // Only a full conversion reads the goal's interface, mediators and capability. A dummy goal
      // carries just its name and ontology, which avoids the recursive mediator conversion.
      if (!dummyObject) {
         wsmoNFP = wsmoGoal.listNFPValues();
         Capability capability = wsmoGoal.getCapability();         
         // The first interface supplies the roles with the service mapping reversed. Inputs come
         // from the choreography's out-modes and the output from its first in-mode.
         if (!wsmoGoal.listInterfaces().isEmpty()) {
            Interface wsmoInterface = (Interface) wsmoGoal.listInterfaces().toArray()[0];
            inputRoles = createGoalInputRoles(wsmoInterface);
            outputRole = createGoalOutputRole(wsmoInterface);
         }
         // Mediators of a goal are converted recursively, like those of a web service.
         usedMediators = getWsmoMediators(wsmoGoal);         
         if (capability != null) {
            // With a capability present, the empty postcondition and effect defaults are replaced
            // by whatever these helpers return.
            postCond = getIRSPostConditionFromWsmoCapability(capability);
            effect = getIRSEffectsFromWsmoCapability(capability);
         }
      }
      
      NonFunctionalProperties gnfp = wsmoNFP2IRS(gName,ontoName,wsmoNFP);      
        
      // The last constructor argument is passed as null, where web service and capability frames
      // pass a type label.
      Goal result = new Goal(gnfp,
                                   inputRoles,
                                   outputRole,
                                   usedMediators,
                                   postCond,
                                   effect,                                 
                                   null);
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Goal="+wsmoGoal+
                       ", boolean="+dummyObject+
                       " - end - return value="+result);
      return result;
   }
   
   /**
    * Same text parsing as the web service output role, with the third argument "xml". There is no
    * null or empty check, so the capability needs a postcondition with at least one definition.
    */
   private GoalRole getGoalOuputRole(Capability capability) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability "+
                       "capability="+capability+" - start");
      
      GoalRole result = null;
      Axiom post = (Axiom)capability.listPostConditions().toArray()[0];
      LogicalExpression log = (LogicalExpression)post.listDefinitions().toArray()[0];
      String[] els = log.toString().split(" ");
      String or_name = IRSUtils.OCMLize(els[0].substring(1));
      // Two characters are cut from each end of the third token, as in getWSOuputRole.
      String typ = els[2].substring(2,els[2].length()-2);
      String typ_name = IRSUtils.OCMLize(IRSUtils.getLocalName(typ));           
      result = new GoalRole(or_name,typ_name,"xml");
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability="+capability+
                       " - end - return value="+result);
      return result;
   }
   
   /**
    * Unlike the web service version, every precondition axiom and every definition is read, and
    * each conjunct becomes a role tagged "sexpr".
    */
   private ArrayList<GoalRole> getGoalInputRoles(Capability capability) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability "+
                       "capability="+capability+" - start");
      
      ArrayList<GoalRole> result = new ArrayList<GoalRole>();
      // A null capability or one without preconditions gives an empty list. Both returns give the
      // same list and differ only in logging.
      if (capability != null && !capability.listPreConditions().isEmpty()) {
         for (Axiom prec : capability.listPreConditions()) {
            for (LogicalExpression log : prec.listDefinitions()) { 
               for (LogicalExpression expr : parseConjunction(log)) {
                  String[] els = expr.toString().split(" ");
                  String ir_name = IRSUtils.OCMLize(els[0].substring(1));
                  String typ = els[2].substring(2,els[2].length()-2);
                  String typ_name = IRSUtils.OCMLize(IRSUtils.getLocalName(typ));           
                  result.add(new GoalRole(ir_name,typ_name,"sexpr"));
               }
            }
         }
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Capability="+capability+
                          " - end - return value="+result);
         return result;
      }
      return result;
   }
   
   public void addImportedOntologies(String ontoName,
                                     Set importedOntologies,
                                     String ontoType) 
         throws IRSIIIException, Exception {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("String "+
                       "ontoName="+ontoName+
                       ", Set "+
                       "importedOntologies="+importedOntologies+
                       ", String "+
                       "ontoType="+ontoType+" - start");
      
      // Both the server client and the WebOnto accessor come from the Transformer singleton, which
      // must already be set up.
      IRSIIIServer irsServer = Transformer.getInstance().getIrsServer();
      WebontoAccessor webOnto = Transformer.getInstance().getWebOnto();
      
      // Only creates the ontology if not yet in the server
      if (!webOnto.ontologyExists(ontoName)) {
         // By default the parent of all the created ontologies is wsmo
         String ontoParents = "wsmo";
         // Every imported ontology is added as a parent after "wsmo". Imports "a" and "b" give
         // "wsmo a b", using each import's IRS name. The set's elements must be Ontology objects.
         for (Iterator iter = importedOntologies.iterator(); iter.hasNext();) {
            Ontology importedOnto = (Ontology) iter.next();
            ontoParents = ontoParents +" "+IRSUtils.getIRSOntologyName(importedOnto);
         }
         // The properties pass the type, the name, the space-separated parents, an empty string
         // and the WebOnto user, in that order.
         OntologyProperties ontoProps = 
            new OntologyProperties(ontoType, ontoName, ontoParents, "", webOnto.getUser());
         if (logger.isLoggable(Level.CONFIG))
            logger.config("String, Set, String - "+
                          "ontoParents="+ontoParents);
         // The ontology is created only on this branch, so the set is iterated, and must be
         // non-null, only when the ontology is absent from the server.
         irsServer.createOntology(ontoProps);
      }      
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("String="+ontoName+
                       ", Set="+importedOntologies+
                       ", String="+ontoType+
                       " - end");
   }
   
   /**
    * Mirror of createWSOutputRole for goals. The output role is read from the first in-mode
    * instead of the first out-mode and is tagged "xml".
    */
   private GoalRole createGoalOutputRole(Interface wsmoInterface) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Interface "+
                       "wsmoInterface="+wsmoInterface+" - start");
      
      GoalRole result = null;      
      String irsRoleType = "";
      String roleName = "";
      
      org.wsmo.service.choreography.Choreography chor = 
         (org.wsmo.service.choreography.Choreography) wsmoInterface.getChoreography();
      // The goal's output is taken from the in-modes, so a goal and a service that share a
      // choreography shape get mirrored roles.
      Set<In> inModes = chor.getStateSignature().listInModes();
      if (!inModes.isEmpty()) {
         In inMode = (In) inModes.toArray()[0];
         Concept inConcept = inMode.getConcept();
         Set<Attribute> attributes = inConcept.listAttributes();
         // An in-mode concept without attributes leaves both the name and the type empty, and the
         // role is still created.
         if (!attributes.isEmpty()) {
            Attribute attribute = (Attribute) attributes.toArray()[0];
            IRI attIRI = (IRI)attribute.getIdentifier();
            roleName = IRSUtils.OCMLize(attIRI.getLocalName());
            Set<Type> types = attribute.listTypes();
            Type roleType = (Type) types.toArray()[0];
            if (roleType instanceof Concept) {
               Concept conceptRole = (Concept) roleType;
               irsRoleType = IRSUtils.OCMLize(((IRI) conceptRole.getIdentifier()).getLocalName());
            } else if (roleType instanceof WsmlDataType) {
               WsmlDataType dataRole = (WsmlDataType) roleType;
               irsRoleType = dataTypesMapping.get(dataRole.getIRI().toString());
            }
         }
      } else {
         // With no in-modes the name falls back to "<choreography>-output-role", the same scheme
         // as the service version.
         roleName = IRSUtils.OCMLize(((IRI)chor.getIdentifier()).getLocalName()+"-output-role");
      }      
      result = new GoalRole(roleName,irsRoleType,"xml");
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Interface="+wsmoInterface+
                       " - end - return value="+result);
      return result;
   }
   
   /**
    * Mirror of createWSInputRoles for goals: every attribute of every out-mode concept becomes an
    * input role tagged "sexpr". The interface must not be null, since there is no check.
    */
   private ArrayList<GoalRole> createGoalInputRoles(Interface wsmoInterface) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Interface "+
                       "wsmoInterface="+wsmoInterface+" - start");
      
      ArrayList<GoalRole> result = new ArrayList<GoalRole>();
      
      org.wsmo.service.choreography.Choreography chor = 
         (org.wsmo.service.choreography.Choreography) wsmoInterface.getChoreography();
      Set<Out> outModes = chor.getStateSignature().listOutModes();
      for (Iterator iter = outModes.iterator(); iter.hasNext();) {
         Out outMode = (Out) iter.next();         
         Concept outConcept = outMode.getConcept();
         String conceptName = IRSUtils.OCMLize(((IRI)outConcept.getIdentifier()).getLocalName());
         Set<Attribute> attributes = outConcept.listAttributes();
         
         for (Attribute attribute : attributes) {
            IRI attIRI = (IRI)attribute.getIdentifier();
            String roleName = IRSUtils.OCMLize(attIRI.getLocalName());            
            Set<Type> types = attribute.listTypes();
            // The first listed type is used, and an attribute with no types throws here.
            Type roleType = (Type) types.toArray()[0];
            String irsRoleType = "";
            if (roleType instanceof Concept) {
               Concept conceptRole = (Concept) roleType;
               irsRoleType = IRSUtils.OCMLize(((IRI) conceptRole.getIdentifier()).getLocalName());
            } else if (roleType instanceof WsmlDataType) {
               WsmlDataType dataRole = (WsmlDataType) roleType;
               // An unmapped datatype IRI puts a null type in the role.
               irsRoleType = dataTypesMapping.get(dataRole.getIRI().toString());
            }
            result.add(new GoalRole(roleName,irsRoleType,"sexpr"));
         }
      }
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Interface="+wsmoInterface+
                       " - end - return value="+result);
      return result;
   }
   
   /**
    * This method transforms a WSMO Ontology object into an IRS representation
    * @throws Exception 
    */
   public OcmlOntology wsmoOntology2IRS(Ontology wsmoOntology,
                                             boolean ignoreInstances,
                                             boolean dummyObject) 
         throws IRSIIIException, Exception {
            
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Ontology "+
                       "wsmoOntology="+wsmoOntology+
                       ", boolean "+
                       "ignoreInstances="+ignoreInstances+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      // The OcmlOntology is named with the IRS ontology name, while the NFPs use the OCMLized
      // local name.
      String ontoName = IRSUtils.getIRSOntologyName(wsmoOntology);
      
      String localName = ((IRI)wsmoOntology.getIdentifier()).getLocalName();      
      localName = IRSUtils.OCMLize(localName);
      
      Map<IRI,Set<Value>> wsmoNFP = wsmoOntology.listNFPValues();
      NonFunctionalProperties nfp = wsmoNFP2IRS(localName,ontoName,wsmoNFP);
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Ontology, boolean, boolean - Getting mediators");
      Set<Mediator> mediators = getWsmoMediators(wsmoOntology);
      
      OcmlOntology result = new OcmlOntology(ontoName);
            
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Ontology, boolean, boolean - Transforming concepts");
      // Every concept becomes a class. Classes are added in set iteration order, and superclasses
      // are referenced only by name, so order does not matter here.
      Set wsmoConcepts = wsmoOntology.listConcepts();
      for (Iterator iter = wsmoConcepts.iterator(); iter.hasNext();) {
         Concept wsmoConcept = (Concept) iter.next();
         OcmlClass oCls = wsmoConcept2IRS(wsmoConcept);
         result.addClass(oCls);
      }
      
      // ignoreInstances skips the instance pass entirely. wsmoTopEntity2IRS always passes false,
      // so nested ontologies keep their instances.
      if (!ignoreInstances) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Ontology, boolean, boolean - Adding instances");
         Set wsmoInstances = wsmoOntology.listInstances();
         for (Iterator iter = wsmoInstances.iterator(); iter.hasNext();) {
            Instance wsmoInstance = (Instance) iter.next();
            result.addInstance(wsmoInstance2IRS(wsmoInstance));
         }
      }    
        
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Ontology="+wsmoOntology+
                       ", boolean="+ignoreInstances+
                       ", boolean="+dummyObject+
                       " - end - return value="+result);
      return result;
   }
   
   private OcmlInstance wsmoInstance2IRS(Instance wsmoInstance) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Instance "+
                       "wsmoInstance="+wsmoInstance+" - start");
      
      // The instance name is its OCMLized local name, so two instances with the same local name
      // from different namespaces get the same name.
      String localName = IRSUtils.OCMLize(((IRI)wsmoInstance.getIdentifier()).getLocalName());
      
      OcmlInstance result = new OcmlInstance(localName);
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Instance - "+
                       "Creating instance - "+
                       "localName="+localName);
     
      // Only the first concept the instance belongs to becomes its class, and an instance with no
      // concept throws at index 0.
      Concept concept = (Concept)wsmoInstance.listConcepts().toArray()[0];
      String conceptName = IRSUtils.OCMLize(((IRI)concept.getIdentifier()).getLocalName());
      
      result.setClassName(conceptName);
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Instance - "+
                       "Instance of class - "+
                       "conceptName="+conceptName);
     
      String slotName;
      Set<Value> values;
      String ocmlValue = null;
      boolean isString = false;
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Instance - "+
                       "Filling attribute values");
      // Keys are attribute identifiers and values are sets of values. Each value is added as its
      // own slot value under the same slot name, so a multi-valued attribute keeps every value.
      Map attribValues = wsmoInstance.listAttributeValues();
      if (!attribValues.isEmpty()) {
         Iterator attribIter = attribValues.entrySet().iterator();
         while (attribIter.hasNext()) {
            Map.Entry currentEntry = (Map.Entry)attribIter.next();
            
            Identifier attrId = (Identifier)currentEntry.getKey();
            // The slot name comes from the identifier's string form through the studio utility,
            // not from an IRI cast as elsewhere, then goes through OCMLize.
            slotName = IRSUtils.OCMLize(Utils.getEntityLocalName(attrId.toString()));            
            values = (Set)currentEntry.getValue();
            
            if (logger.isLoggable(Level.CONFIG))
               logger.config("Instance - "+
                             "Filling values for attribute - "+
                             "slotName="+slotName);            
            for (Iterator itVal = values.iterator(); itVal.hasNext();) {
               Value value = (Value) itVal.next();
               ocmlValue = wsmoValue2IRS(value);
               // The flag is reset for each value so that an instance value that follows a string
               // value is not marked as a string.
               isString = false;
               if (value instanceof DataValue) {
                  DataValue dv = (DataValue)value;
                  // Only WSML string data values are flagged. Other data types and instance values
                  // are passed to the slot as unflagged text.
                  isString = dv.getType().getIRI().toString().equals("http://www.wsmo.org/wsml/wsml-syntax#string");
               }
               
               result.addSlotValue(slotName, ocmlValue, isString);
            }            
         }
      }
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Instance="+wsmoInstance+
                       " - end - return value="+result);
      return result;
   }
   
   /**
    * Renders one WSMO value as OCML text. Instances become their OCMLized local name, data values
    * are rendered by WSML type, and any other value, or a datatype not listed, gives "".
    */
   public String wsmoValue2IRS(Value value) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Value "+
                       "value="+value+" - start");
            
      String result = "";      
      
      if (value instanceof Instance) {
         Instance instanceValue = (Instance) value;
         result = IRSUtils.OCMLize(((IRI)instanceValue.getIdentifier()).getLocalName());
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Instance - "+
                          "Value is an instance - "+
                          "ocmlValue="+result);
     } else if (value instanceof DataValue) {
         DataValue dataValue = (DataValue) value;
         WsmlDataType wsmlType = dataValue.getType();  
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Instance - "+
                          "Value is an instance - "+
                          "wsmlType="+wsmlType.getIRI().toString());         
         // Each branch casts getValue to the Java type used for that WSML type: String, Calendar,
         // BigInteger, BigDecimal or Float. A value of another class throws ClassCastException.
         if (wsmlType.getIRI().toString().equals("http://www.wsmo.org/wsml/wsml-syntax#string")) {
            result = (String)dataValue.getValue();
         } else if (wsmlType.getIRI().toString().equals("http://www.wsmo.org/wsml/wsml-syntax#date")) {
            result = wsmoDate2IRS((Calendar) dataValue.getValue());
         } else if (wsmlType.getIRI().toString().equals("http://www.wsmo.org/wsml/wsml-syntax#dateTime")) {
            result = wsmoDateAndTime2IRS((Calendar) dataValue.getValue());
         } else if (wsmlType.getIRI().toString().equals("http://www.wsmo.org/wsml/wsml-syntax#integer")) {
            result = ((BigInteger) dataValue.getValue()).toString();
         } else if (wsmlType.getIRI().toString().equals("http://www.wsmo.org/wsml/wsml-syntax#decimal")) {
            result = ((BigDecimal) dataValue.getValue()).toString();
         } else if (wsmlType.getIRI().toString().equals("http://www.wsmo.org/wsml/wsml-syntax#float")) {
            result = ((Float) dataValue.getValue()).toString();
         } else if (wsmlType.getIRI().toString().equals("http://www.wsmo.org/wsml/wsml-syntax#iri")) {
            // IRI and boolean values are rendered with plain toString, with no OCMLizing.
            result = dataValue.getValue().toString();
         } else if (wsmlType.getIRI().toString().equals("http://www.wsmo.org/wsml/wsml-syntax#boolean")) {
            result = dataValue.getValue().toString();
         }
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Instance - "+
                          "Value is a data type ="+
                          result);
      } 
            
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Value="+value+
                       " - end - return value="+result);
      return result;         
   }
   
   private String wsmoDateAndTime2IRS(Calendar calendar) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Calendar "+
                       "calendar="+calendar+" - start");
            
      // The fields are written from smallest to largest unit: seconds, minutes, hour of day, day,
      // month and year, each separated by a space inside "( ... )".
      String result = "( "+
                      calendar.get(Calendar.SECOND)+" "+
                      calendar.get(Calendar.MINUTE)+" "+
                      calendar.get(Calendar.HOUR_OF_DAY)+" "+
                      calendar.get(Calendar.DATE)+" "+
                      (calendar.get(Calendar.MONTH) + 1) +" "+
                      calendar.get(Calendar.YEAR)+" )";
            
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Calendar="+calendar+
                       " - end - return value="+result);
      return result;          
   }
   
   private String wsmoDate2IRS(Calendar calendar) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Calendar "+
                       "calendar="+calendar+" - start");
            
      // The date form keeps only day, month and year in that order, for example "( 7 4 Y )" for
      // day 7 with MONTH field 3.
      String result = "( "+
                      calendar.get(Calendar.DATE)+" "+
                      (calendar.get(Calendar.MONTH) + 1) +" "+
                      calendar.get(Calendar.YEAR)+" )";
            
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Calendar="+calendar+
                       " - end - return value="+result);
      return result;          
   }  
   
   /**
    * This method transforms a WSMO Concept or Class object into a OCML Class
    */
   private OcmlClass wsmoConcept2IRS(Concept wsmoConcept) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Concept wsmoConcept=" + wsmoConcept + " - start");
      
      // The class and every superclass are named by OCMLized local name, so the OCML links hold
      // only if the superconcepts are converted under the same names.
      String conceptName = IRSUtils.OCMLize(((IRI)wsmoConcept.getIdentifier()).getLocalName());
      
      OcmlClass result = new OcmlClass(conceptName);
      
      Set superConcepts = wsmoConcept.listSuperConcepts();
      for (Iterator iter = superConcepts.iterator(); iter.hasNext();) {
         Concept superConcept = (Concept) iter.next();
         String superConceptName = IRSUtils.OCMLize(((IRI)superConcept.getIdentifier()).getLocalName());
         // Each superconcept is added as a direct superclass. A concept with none gets no
         // superclass entry here.
         result.addDirectSubOfClass(superConceptName);
      }
      
      Set attributes = wsmoConcept.listAttributes();
      for (Iterator iter = attributes.iterator(); iter.hasNext();) {
         Attribute attrib = (Attribute) iter.next();
         // Every attribute becomes one slot through wsmoAttribute2IRS, in the set's iteration
         // order.
         result.addSlot(wsmoAttribute2IRS(attrib));
      }
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Concept=" + wsmoConcept + " - end - return value=" + result);
      return result;
   }

   /**
    * Method to transform a WSMO Attributes into an OCML Slot
    */
   private OcmlSlot wsmoAttribute2IRS(Attribute attrib) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Attribute attrib=" + attrib + " - start");
      
      String attribName = IRSUtils.OCMLize(((IRI) attrib.getIdentifier()).getLocalName());
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Attribute - Transforming attribute  - attribName =" + attribName);
      OcmlSlot result = new OcmlSlot(attribName);
      
      Set<Type> types = attrib.listTypes();      
      // With no types, the slot keeps only its name.
      if (!types.isEmpty()) {
         // Only the first type of the attribute is used
         Type theType = types.iterator().next();
         // Cardinality is copied only for concept-typed attributes, and only when it differs from
         // the defaults. A minimum of 0 and a maximum of Integer.MAX_VALUE mean unbounded and are
         // left unset.
         if (theType instanceof Concept) {
            Concept concept = (Concept)theType;
            String conceptName = IRSUtils.OCMLize(((IRI) concept.getIdentifier()).getLocalName());
            result.setDataType(conceptName);
            if (logger.isLoggable(Level.CONFIG))            
               logger.config("Attribute");                  
            int minCard = attrib.getMinCardinality();
            int maxCard = attrib.getMaxCardinality();
            // A minimum of 2 is written as 2, while a minimum of 0 writes nothing, so the OCML
            // slot then has no minimum.
            if (minCard != 0) {
               result.setMinCardinality(minCard);
            }
            if (maxCard != Integer.MAX_VALUE) {
               result.setMaxCardinality(maxCard);
            }          
         } else if (theType instanceof WsmlDataType) {
            WsmlDataType wsmlType = (WsmlDataType)theType;
            // An unmapped datatype IRI sets a null data type, and no cardinality is written for
            // datatype slots.
            result.setDataType(dataTypesMapping.get(wsmlType.getIRI().toString()));
            if (logger.isLoggable(Level.CONFIG))
               logger.config("Attribute - Slot of type - "+
                             "wsmlType = "+wsmlType+
                             " mapped to = "+dataTypesMapping.get(wsmlType.getIRI().toString()));
         }
      }
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Attribute=" + attrib + " - end - return value=" + result);
      return result;
   }
   
   /**
    * This method returns the set of mediators used by a given entity
    * @throws Exception 
    */
   private Set<Mediator> getWsmoMediators(TopEntity entity)
         throws IRSIIIException, Exception {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("TopEntity entity="+entity+" - start");
            
      // The result is a HashSet, so duplicate conversions collapse only if the IRS Mediator class
      // defines equals and hashCode. An entity with no mediators gives an empty set, never null.
      HashSet<Mediator> result = new HashSet<Mediator>();
      Set<org.wsmo.mediator.Mediator> mediators = entity.listMediators();
      for (org.wsmo.mediator.Mediator currentMed : mediators) {        
         // Each mediator is converted with !transformNetwork as its dummy flag. This calls back
         // into the mediator converters, which call this method again on the mediator itself.
         result.add(wsmoMediator2IRS(currentMed, !transformNetwork));
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Added mediator - "+currentMed.toString());
      }      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("TopEntity="+entity+
                       " - end - return value="+result);
      return result;
   }
   
   /**
    * This method retrieves what IRS calls mediation service. 
    */ 
   private MediationService wsmoMediationService2IRS(Identifier usesService,
                                                     boolean dummyObject) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Identifier "+
                       "usesService="+usesService+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      MediationService ms = null;
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Identifier="+usesService+
                       ", boolean="+dummyObject+
                       " - end - return value="+ms);
      return ms;
   }
   
   /**
    * This method transforms a WSMO OO Mediator object into an IRS representation
    * @throws Exception 
    */   
   public kmi.irsIII.wsmo.MediatorDescription.OOMediator wsmoOOMediator2IRS(OOMediator wsmoMed,
                                                                            boolean dummyObject) 
         throws IRSIIIException, Exception {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("OOMediator "+
                       "wsmoMed="+wsmoMed+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
                  
      // A null mediator gives null, which getWsmoMediators would then add to its set.
      if (wsmoMed == null) {
         return null;
      }      
      
      String ontoName = IRSUtils.getIRSOntologyName(wsmoMed);            
      
      String mName = ((IRI)wsmoMed.getIdentifier()).getLocalName();
      mName = IRSUtils.OCMLize(mName);
      
      Map wsmoNFP = wsmoMed.listNFPValues();
      NonFunctionalProperties mnfps = wsmoNFP2IRS(mName,ontoName,wsmoNFP);
      
      OOSource source = null;
      // Only the first source in set iteration order is converted. The converted object must be an
      // OOSource, or the cast throws.
      Set theSource = wsmoMed.listSources();  
      if (theSource != null && !theSource.isEmpty()) {
         TopEntity src = (TopEntity) theSource.toArray()[0];
         source = 
            (OOSource)wsmoTopEntity2IRS(src,!transformNetwork);
      }
      // The target goes through the same generic dispatch, which reloads it first, and a null
      // target gives a null target.
      TopEntity tgt = wsmoMed.getTarget();
      OOTarget target = 
         (OOTarget)wsmoTopEntity2IRS(tgt,!transformNetwork);

      MediationService ms = null;
      // A named mediation service is loaded as a goal by identifier and then converted, so it is
      // loaded twice: here and in loadEntity. If the goal loader finds nothing, the service
      // converts to null.
      Identifier usesService = wsmoMed.getMediationService();
      if (usesService != null) {
         ms = (MediationService)
            wsmoTopEntity2IRS(
                  WSMORuntime.getIOManager().doLoadGoal(usesService),
                  !transformNetwork);
      } else {
         // With no mediation service, a placeholder goal named "<mediator>-mediation-service" is
         // used. OO, GG and WW mediators therefore always get one, while WG mediators do not.
         ms = createDummyIRSMediationService(ontoName,mName);
      }
      MappingRules mapRules = null;
      
      // An OO mediator frame takes no mediator set, unlike the GG, WW and WG frames, and its
      // mapping rules are always null.
      kmi.irsIII.wsmo.MediatorDescription.OOMediator irsMed = new kmi.irsIII.wsmo.MediatorDescription.OOMediator(mnfps,
                                                       source,
                                                       target,
                                                       ms,
                                                       mapRules,
                                                       "oo-mediator");
      if (logger.isLoggable(Level.CONFIG))
         logger.config("OOMediator=" + wsmoMed + ", boolean=" + dummyObject + " - end - return value=" + irsMed);
      return irsMed;
   }
   
   /**
    * This method transforms a WSMO GG Mediator object into an IRS representation
    * @throws Exception 
    */      
   public kmi.irsIII.wsmo.MediatorDescription.GGMediator wsmoGGMediator2IRS(GGMediator wsmoMed,
                                                                            boolean dummyObject) 
         throws IRSIIIException, Exception {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("GGMediator "+
                       "wsmoMed="+wsmoMed+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      if (wsmoMed == null) {
         return null;
      }      
      
      String ontoName = IRSUtils.getIRSOntologyName(wsmoMed);         
      
      String mName = ((IRI)wsmoMed.getIdentifier()).getLocalName();
      mName = IRSUtils.OCMLize(mName);
      
      Map wsmoNFP = wsmoMed.listNFPValues();
      NonFunctionalProperties mnfps = wsmoNFP2IRS(mName,ontoName,wsmoNFP);
      
      // Mediators used by this mediator are converted first, before its source, target and
      // service, and each conversion may recurse further.
      Set<Mediator> mediators = getWsmoMediators(wsmoMed);
      GGSource source = null;
      Set theSource = wsmoMed.listSources();  
      // As with the other mediators, only the first source is used, and it must convert to a
      // GGSource.
      if (theSource != null && !theSource.isEmpty()) {
         TopEntity src = (TopEntity) theSource.toArray()[0];
         source = (GGSource)wsmoTopEntity2IRS(
               src,!transformNetwork);
      }
      TopEntity tgt = wsmoMed.getTarget();
      GGTarget target = (GGTarget)wsmoTopEntity2IRS(
            tgt,!transformNetwork);

      MediationService ms = null;
      Identifier usesService = wsmoMed.getMediationService();
      if (usesService != null) {
         ms = (MediationService)
            wsmoTopEntity2IRS(
                  WSMORuntime.getIOManager().doLoadGoal(usesService),
                  !transformNetwork);
      } else {
         // Same placeholder mediation-service goal as for OO mediators.
         ms = createDummyIRSMediationService(ontoName,mName);
      }
      MappingRules mapRules = null;
      
      kmi.irsIII.wsmo.MediatorDescription.GGMediator irsMed = new kmi.irsIII.wsmo.MediatorDescription.GGMediator(mnfps,
                                                       mediators,
                                                       source,
                                                       target,
                                                       ms,
                                                       mapRules,
                                                       "gg-mediator");
      if (logger.isLoggable(Level.CONFIG))
         logger.config("GGMediator="+wsmoMed+
                       ", boolean="+dummyObject+
                       " - end - return value="+irsMed);     
      
      return irsMed;
   }   
   
   /**
    * Parse conjunctions using recursion -- lazy way.
    */
   private ArrayList<LogicalExpression> parseConjunction(LogicalExpression expression) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("LogicalExpression "+
                       "expression="+expression+" - start");
      
      ArrayList<LogicalExpression> ret = new ArrayList<LogicalExpression>();
      try {
         if (expression instanceof Conjunction) {
            Conjunction conj = (Conjunction) expression;
            
            if (logger.isLoggable(Level.CONFIG))
               logger.config("LogicalExpression - "+
                             "Left operand is: - "+
                             "left = "+conj.getLeftOperand().toString());
            
            // The left side is expanded first and the right operand appended after it, which keeps
            // the conjuncts in their written order.
            ArrayList<LogicalExpression> tail = parseConjunction(conj.getLeftOperand());
            ret.addAll(tail);
            ret.add(conj.getRightOperand());

            if (logger.isLoggable(Level.CONFIG))
               logger.config("LogicalExpression - end");
         } else {
            // A non-conjunction gives a one-element list, so callers can always loop over the
            // result.
            ret.add(expression);
            
         }
         if (logger.isLoggable(Level.CONFIG))
            logger.config("LogicalExpression="+expression+
                          " - end - return value="+ret);
         
         return ret;
      } catch (Exception ex) {
         logger.severe("LogicalExpression - "+
                       " : exception: " + ex+
                       " - "+
                       " : exception: " + ex);
         ret.add(expression);
         
         if (logger.isLoggable(Level.CONFIG))
            logger.config("LogicalExpression="+expression+
                          " - end - return value="+ret);
         return ret;
      }      
   }
   
   /**
    * Builds the IRS NFP object only from the entity name and ontology name. The map argument does
    * not affect the result, which is why several callers pass null.
    */
   private NonFunctionalProperties wsmoNFP2IRS(
         String entityName,
         String ontology,
         Map<IRI,Set<Value>> wsmoNFP) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("String "+
                       "entityName="+entityName+
                       ", String "+
                       "ontology="+ontology+
                       ", Map "+
                       "wsmoNFP="+wsmoNFP+" - start");
      
      WsmoFactory factory = Transformer.getInstance().getFactory();
      NonFunctionalProperties irsNFP = new NonFunctionalProperties(entityName,ontology);
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("String="+entityName+
                       ", String="+ontology+
                       ", Map="+wsmoNFP+
                       " - end - return value="+irsNFP);
      return irsNFP;
   }
  
   private String getValues(Set<Value> valuesSet) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Set "+
                       "valuesSet="+valuesSet+" - start");
      
      String result = null;
      if (valuesSet != null) {
         Iterator<Value> iter = valuesSet.iterator();
         
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Set - "+
                          "Retrieving values ");
         
         while (iter.hasNext()) {
            Value currentValue = iter.next();
            result = result+", "+currentValue.toString();
            
            if (logger.isLoggable(Level.CONFIG))
               logger.config("Set - "+
                             "Adding value - "+
                             "currentValue = "+currentValue.toString());            
         }
      }
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Set="+valuesSet+
                       " - end. Result - return value="+result);
      
      return result;
   }
   
   /**
    * This method transforms a WSMO WW Mediator object into an IRS representation
    * @throws Exception 
    */   
   public kmi.irsIII.wsmo.MediatorDescription.WWMediator wsmoWWMediator2IRS(WWMediator wsmoMed,
                                                                            boolean dummyObject) 
         throws IRSIIIException, Exception {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("WWMediator "+
                       "wsmoMed="+wsmoMed+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      // Same null handling as the other mediator converters.
      if (wsmoMed == null) {
         return null;
      }      
      
      String ontoName = IRSUtils.getIRSOntologyName(wsmoMed);         
      
      String mName = ((IRI)wsmoMed.getIdentifier()).getLocalName();
      mName = IRSUtils.OCMLize(mName);
      
      Map wsmoNFP = wsmoMed.listNFPValues();
      NonFunctionalProperties mnfps = wsmoNFP2IRS(mName,ontoName,wsmoNFP);
      
      // WW mediators carry their own converted mediator set, like GG mediators.
      Set<Mediator> mediators = getWsmoMediators(wsmoMed);
      WWSource source = null;
      Set theSource = wsmoMed.listSources();  
      // The first source must convert to a WWSource and the target to a WWTarget, or the casts
      // throw.
      if (theSource != null && !theSource.isEmpty()) {
         TopEntity src = (TopEntity) theSource.toArray()[0];
         source = (WWSource)wsmoTopEntity2IRS(
               src,!transformNetwork);
      }
      TopEntity tgt = wsmoMed.getTarget();
      WWTarget target = (WWTarget)wsmoTopEntity2IRS(
            tgt,!transformNetwork);

      MediationService ms = null;
      Identifier usesService = wsmoMed.getMediationService();
      if (usesService != null) {
         ms = (MediationService)
            wsmoTopEntity2IRS(
                  WSMORuntime.getIOManager().doLoadGoal(usesService),
                  !transformNetwork);
      } else {
         // A missing mediation service becomes the placeholder goal, the same as for GG and OO
         // mediators.
         ms = createDummyIRSMediationService(ontoName,mName);
      }
      MappingRules mapRules = null;
      
      kmi.irsIII.wsmo.MediatorDescription.WWMediator irsMed = new kmi.irsIII.wsmo.MediatorDescription.WWMediator(mnfps,
                                                       mediators,
                                                       source,
                                                       target,
                                                       ms,
                                                       mapRules,
                                                       "ww-mediator");
      if (logger.isLoggable(Level.CONFIG))
         logger.config("WWMediator="+wsmoMed+
                       ", boolean="+dummyObject+
                       " - end - return value="+irsMed);     
      
      return irsMed;
   }

   /**
    * This method transforms a WSMO WG Mediator object into an IRS representation
    * @throws Exception 
    */   
   public kmi.irsIII.wsmo.MediatorDescription.WGMediator wsmoWGMediator2IRS(WGMediator wsmoMed,
                                                                            boolean dummyObject) 
         throws IRSIIIException, Exception {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("WGMediator "+
                       "wsmoMed="+wsmoMed+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
      
      if (wsmoMed == null) {
         return null;
      }      
      
      String ontoName = IRSUtils.getIRSOntologyName(wsmoMed);         
      
      String mName = ((IRI)wsmoMed.getIdentifier()).getLocalName();
      mName = IRSUtils.OCMLize(mName);
      
      // The WG converter never reads the mediator's NFP map, so the frame gets only name and
      // ontology, which is the same outcome as the others since wsmoNFP2IRS ignores the map.
      Map wsmoNFP = null;
      NonFunctionalProperties mnfps = wsmoNFP2IRS(mName,ontoName,wsmoNFP);
      
      Set<Mediator> mediators = null;
      WGSource source = null;
      WGTarget target = null;
      MediationService ms = null;
      Identifier usesService = null;
      
      mediators = getWsmoMediators(wsmoMed);
      if (logger.isLoggable(Level.CONFIG))
         logger.config("WGMediator, boolean - Retrieving the source");
      // Only the first source is converted, and the result must be a WGSource.
      Set theSource = wsmoMed.listSources();  
      if (theSource != null && !theSource.isEmpty()) {
         TopEntity src = (TopEntity) theSource.toArray()[0];
         source = 
            (WGSource)wsmoTopEntity2IRS(src,!transformNetwork);
      }
      if (logger.isLoggable(Level.CONFIG))
         logger.config("WGMediator, boolean - Retrieving the target");
      TopEntity tgt = wsmoMed.getTarget();
      target = 
         (WGTarget)wsmoTopEntity2IRS(tgt,!transformNetwork);

      // Unlike the other mediators, the service is fetched through the WSMO factory by IRI instead
      // of the runtime loader, and the identifier must be an IRI.
      usesService = wsmoMed.getMediationService();
      if (usesService != null) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("WGMediator, boolean - Uses Mediation Service - "+usesService.toString());
         WsmoFactory factory = Transformer.getInstance().getFactory();
         // The fetched goal still passes through wsmoTopEntity2IRS, which reloads it by identifier
         // in loadEntity before converting.
         ms = (MediationService)
            wsmoTopEntity2IRS(
                  factory.getGoal((IRI)usesService),
                  !transformNetwork);
         if (logger.isLoggable(Level.CONFIG))
            logger.config("WGMediator, boolean - IRS Mediation Service - "+ms.toString());
      }
      // When no mediation service is named, ms stays null. No placeholder goal is made for WG
      // mediators.
      if (logger.isLoggable(Level.CONFIG))
         logger.config("WGMediator, boolean - " +
                       "Mediation Service obtained - " +
                       "usesService="+usesService);
      
      MappingRules mapRules = null;
      
      kmi.irsIII.wsmo.MediatorDescription.WGMediator irsMed = new kmi.irsIII.wsmo.MediatorDescription.WGMediator(mnfps,
                                                       mediators,
                                                       source,
                                                       target,
                                                       ms,
                                                       mapRules,
                                                       "wg-mediator");
      if (logger.isLoggable(Level.CONFIG))
         logger.config("WGMediator="+wsmoMed+
                       ", boolean="+dummyObject+
                       " - end - return value="+irsMed);
      
      return irsMed;
   }      
   
   /**
    * Looks the entity's identifier up with the runtime loaders in a fixed order: goal, web
    * service, ontology, then GG, OO, WG and WW mediator. The first non-null hit wins, so a goal
    * and a service sharing an identifier resolve to the goal.
    */
   private TopEntity loadEntity(TopEntity src) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("TopEntity "+
                       "src="+src+" - start");
      
      TopEntity result = WSMORuntime.getIOManager().doLoadGoal(src.getIdentifier());      
      if (result != null) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+src+
                          " - end - return value="+result);
         return result;
      }
                         
      result = WSMORuntime.getIOManager().doLoadWebService(src.getIdentifier());      
      if (result != null) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+src+
                          " - end - return value="+result);
         return result;
      }
      
      result = WSMORuntime.getIOManager().doLoadOntology(src.getIdentifier());
      if (result != null) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+src+
                          " - end - return value="+result);
         return result;
      }
      
      result = WSMORuntime.getIOManager().doLoadGGMediator(src.getIdentifier());
      if (result != null) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+src+
                          " - end - return value="+result);
         return result;
      }

      result = WSMORuntime.getIOManager().doLoadOOMediator(src.getIdentifier());
      if (result != null) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+src+
                          " - end - return value="+result);
         return result;
      }
      
      result = WSMORuntime.getIOManager().doLoadWGMediator(src.getIdentifier());
      if (result != null) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+src+
                          " - end - return value="+result);
         return result;
      }
      
      result = WSMORuntime.getIOManager().doLoadWWMediator(src.getIdentifier());
      if (result != null) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+src+
                          " - end - return value="+result);
         return result;
      }
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("TopEntity="+src+
                       " - end - return value="+src);                        

      // When no loader finds the identifier, the argument itself is returned, so a non-null input
      // never gives null. This lets capabilities and interfaces, which have no loader here, still
      // be dispatched.
      return src;
   }
   
   /**
    * This method is used for creating a dummy mediation service,
    * represented as an empty goal.
    */
   private MediationService createDummyIRSMediationService(String ontology, String medName) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("String "+
                       "ontology="+ontology+
                       ", String "+
                       "medName="+medName+" - start");
      
      // The mediator name passed in is already OCMLized by the callers and is OCMLized again
      // before the suffix is appended.
      String msName = IRSUtils.OCMLize(medName);
      msName = msName+"-mediation-service";
      NonFunctionalProperties gnfp = wsmoNFP2IRS(msName,ontology,null);
      // The placeholder goal gets null roles, while a dummy goal from wsmoGoal2IRS gets an empty
      // input list.
      ArrayList<GoalRole> inputRoles = null;
      GoalRole outputRole = null;      
      Set<Mediator> usedMediators = null;      
      PostCondition postCond = new PostCondition("");
      Effect effect = new Effect("");
      
      Goal result = new Goal(gnfp,
            inputRoles,
            outputRole,
            usedMediators,
            postCond,
            effect,                                 
            null);
      if (logger.isLoggable(Level.CONFIG))
         logger.config("String="+ontology+
                       ", String="+medName+
                       " - end - return value="+result);
      return result;            
   }   
   
   private Effect getIRSEffectsFromWsmoCapability(Capability capability) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability capability="+capability+" - start");
      
      // Approach not supported at the moment
      Effect effect = null;
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability="+capability+
                       " - end - return value="+effect);
      
      return effect;       
   }
   
   private PostCondition getIRSPostConditionFromWsmoCapability(Capability capability) {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability capability="+capability+" - start");
      
      // Approach not supported at the moment
      PostCondition postCondition = null;
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Capability="+capability+
                       " - end - return value="+postCondition);
      
      return postCondition;      
   }

  /**
   * This method calls the corresponding method depending upon the type of the provided entity
   * @throws Exception 
   */
   public Object wsmoTopEntity2IRS(TopEntity entity, boolean dummyObject) 
         throws IRSIIIException, Exception {
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("TopEntity "+
                       "entity="+entity+
                       ", boolean "+
                       "dummyObject="+dummyObject+" - start");
            
      Object result = null;
      // A null entity gives null, which lets mediators with no target or source pass null through.
      if (entity == null) {
         return result;
      }
      if (logger.isLoggable(Level.CONFIG))
         logger.config("TopEntity, boolean - "+
                       "src = " + entity.getClass().getName());
      // The entity is reloaded through loadEntity before dispatch, so the branch is chosen by the
      // type of the loaded object, not by the type of the reference passed in.
      TopEntity loadedEntity = loadEntity(entity);
      if (loadedEntity == null) {
         return null;         
      }
      
      // Every branch passes !transformNetwork rather than this method's own dummyObject argument,
      // which is used only in log lines.
      if (loadedEntity instanceof org.wsmo.service.WebService) {
         Object returnObject =  
            wsmoWebService2IRS((org.wsmo.service.WebService)loadedEntity, !transformNetwork);
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+entity+
                          ", boolean="+dummyObject+
                          " - end - return value="+returnObject);
         return returnObject;
      } else if (loadedEntity instanceof org.wsmo.service.Goal) {
         Object returnObject =  
            wsmoGoal2IRS((org.wsmo.service.Goal)loadedEntity, !transformNetwork);            
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+entity+
                          ", boolean="+dummyObject+
                          " - end - return value="+returnObject);
         return returnObject;
      } else if (loadedEntity instanceof Ontology) {
         // Nested ontologies are always converted with their instances.
         Object returnObject =  
            wsmoOntology2IRS((Ontology)loadedEntity, false, !transformNetwork);            
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+entity+
                          ", boolean="+dummyObject+
                          " - end - return value="+returnObject);
         return returnObject;
      } else if (loadedEntity instanceof WGMediator) {
         Object returnObject =  
            wsmoWGMediator2IRS((WGMediator)loadedEntity, !transformNetwork);            
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+entity+
                          ", boolean="+dummyObject+
                          " - end - return value="+returnObject);
         return returnObject;
      } else if (loadedEntity instanceof GGMediator) {
         Object returnObject =  
            wsmoGGMediator2IRS((GGMediator)loadedEntity, !transformNetwork);            
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+entity+
                          ", boolean="+dummyObject+
                          " - end - return value="+returnObject);
         return returnObject;
      } else if (loadedEntity instanceof OOMediator) {
         Object returnObject =  
            wsmoOOMediator2IRS((OOMediator)loadedEntity, !transformNetwork);            
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+entity+
                          ", boolean="+dummyObject+
                          " - end - return value="+returnObject);
         return returnObject;
      } else if (loadedEntity instanceof WWMediator) {
         Object returnObject =  
            wsmoWWMediator2IRS((WWMediator)loadedEntity, !transformNetwork);            
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+entity+
                          ", boolean="+dummyObject+
                          " - end - return value="+returnObject);
         return returnObject;
      } else if (loadedEntity instanceof Capability) {
         // A capability reached on its own has no service, so it keeps its own name and takes its
         // mediators from itself.
         Object returnObject =  
            wsmoCapability2IRS((Capability)loadedEntity, null, !transformNetwork);            
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+entity+
                          ", boolean="+dummyObject+
                          " - end - return value="+returnObject);
         return returnObject;
      } else if (loadedEntity instanceof org.wsmo.service.Interface) {
         // A standalone interface is converted without a service. Only logging used the service
         // argument, so the result does not depend on it.
         Object returnObject =  
            wsmoInterface2IRS((org.wsmo.service.Interface)loadedEntity, null, !transformNetwork);            
         if (logger.isLoggable(Level.CONFIG))
            logger.config("TopEntity="+entity+
                          ", boolean="+dummyObject+
                          " - end - return value="+returnObject);
         return returnObject;
      } else {
            // Any other entity type, for example one the loaders returned as some other top
            // entity, stops the walk with TransformerException.
            throw new TransformerException("Unexpected source: "+ entity.getClass().getName());        
      }      
   }
   
   /**
    * Builds a new WSMO ontology holding the concepts of the goal's first interface choreography,
    * out-mode concepts first and then in-mode concepts. With no interface it returns null.
    */
   public Ontology createGoalInterfaceOntology(org.wsmo.service.Goal wsmoGoal) 
   	throws SynchronisationException, InvalidModelException  {
   	
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Goal "+
                       "wsmoGoal="+wsmoGoal+" - start");
      
   	Ontology result = null;
   	// The factory comes from the Transformer singleton, the same one wsmoNFP2IRS and the WG
   	// mediator use.
   	WsmoFactory factory = Transformer.getInstance().getFactory();
	   
      if (wsmoGoal.listInterfaces().isEmpty()) {
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Goal="+wsmoGoal+
                          " - end - return value="+result);
      	return result;      	
      }
      
      // The '#' in the goal IRI becomes '/' and "#interfaceModel" is appended, so "ex#Goal1"
      // becomes "ex/Goal1#interfaceModel". A goal IRI without '#' just gets the suffix.
      IRI ontologyIRI = factory.createIRI((wsmoGoal.getIdentifier().toString().replace('#', '/')+"#interfaceModel"));
      result = factory.createOntology(ontologyIRI);
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Goal - Created ontology - "+
                       "ontologyIRI="+ontologyIRI.toString());
      
      // Only the first interface is read, and its choreography must be the WSMO4J choreography
      // type with a state signature.
      Interface wsmoInterface = (Interface) wsmoGoal.listInterfaces().toArray()[0];
      
      org.wsmo.service.choreography.Choreography chor = 
         (org.wsmo.service.choreography.Choreography) wsmoInterface.getChoreography();
      Set<Out> outModes = chor.getStateSignature().listOutModes();
      for (Iterator iter = outModes.iterator(); iter.hasNext();) {
         Out outMode = (Out) iter.next();
         Concept currentConcept = outMode.getConcept();
         // The out-mode concept is replaced by whatever the factory returns for the same
         // identifier, and that object is the one added. In-mode concepts below are added exactly
         // as the mode returns them.
         currentConcept = factory.createConcept(currentConcept.getIdentifier());
         
         if (logger.isLoggable(Level.CONFIG)) {
         // The attribute listing runs only when CONFIG logging is on, and only to log attribute
         // identifiers.
         Set<Attribute> atts = currentConcept.listAttributes();
         for (Attribute attribute : atts) {
            logger.config("Attribute - "+attribute.getIdentifier().toString());                     
         }
         }
         
         result.addConcept(currentConcept);
         
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Goal - Added  - "+
                          "outMode="+outMode.getConcept().getIdentifier().toString());         
      }
      
      Set<In> inModes = chor.getStateSignature().listInModes();
      for (Iterator iter = inModes.iterator(); iter.hasNext();) {
         In inMode = (In) iter.next();
         // A concept that is both an in-mode and an out-mode concept is added twice. Whether the
         // second add has any effect depends on the ontology's addConcept.
         result.addConcept(inMode.getConcept());
         
         if (logger.isLoggable(Level.CONFIG))
            logger.config("Goal - Added  - "+
                          "inMode="+inMode.getConcept().getIdentifier().toString());         
      }
      
      if (logger.isLoggable(Level.CONFIG))
         logger.config("Goal="+wsmoGoal+
                       " - end - return value="+result);
      
      return result;
   }
}
