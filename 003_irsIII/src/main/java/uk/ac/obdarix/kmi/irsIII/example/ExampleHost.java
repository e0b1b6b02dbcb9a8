/*
 * Runs one operation of the resources-manager plug-in from the command line. It builds the
 * plug-in, passes the host and port to init, finds a public method by name and argument count
 * through reflection, converts the optional fourth argument to that method's parameter type,
 * invokes the method and prints the result. argument() returns null for a parameter type it does
 * not convert, and main then skips that overload and tries the next one. print() chooses a layout
 * by the result's type, and describe(), names() and name() shorten entities to their local names.
 */
package uk.ac.obdarix.kmi.irsIII.example;

import java.io.Reader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.omwg.ontology.Attribute;
import org.omwg.ontology.Axiom;
import org.omwg.ontology.Concept;
import org.omwg.ontology.DataValue;
import org.omwg.ontology.Instance;
import org.omwg.ontology.Ontology;
import org.omwg.ontology.Value;
import org.omwg.ontology.WsmlDataType;
import org.wsmo.common.Entity;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.Namespace;
import org.wsmo.common.TopEntity;
import org.wsmo.execution.common.nonwsmo.WSMLDocument;
import org.wsmo.mediator.GGMediator;
import org.wsmo.mediator.Mediator;
import org.wsmo.mediator.OOMediator;
import org.wsmo.mediator.WGMediator;
import org.wsmo.mediator.WWMediator;
import org.wsmo.service.Capability;
import org.wsmo.service.Goal;
import org.wsmo.service.Interface;
import org.wsmo.service.ServiceDescription;
import org.wsmo.service.WebService;
import org.wsmo.service.choreography.Choreography;
import org.wsmo.service.choreography.signature.GroundedMode;
import org.wsmo.service.choreography.signature.In;
import org.wsmo.service.choreography.signature.Mode;
import org.wsmo.service.choreography.signature.WSDLGrounding;
import org.wsmostudio.runtime.WSMORuntime;

import uk.ac.obdarix.kmi.irsIII.repository.WSMOResourcesManagerImpl;

/**
 * Does the host's part for one facade operation: makes the plug-in, calls init with the host and
 * port given, runs the operation named on the command line and prints what comes back. The
 * operation's one argument, if any, is converted by its parameter type: an identifier becomes an
 * IRI (a namespace IRI for a namespace), a WSMO entity is the first one of that kind in the WSML
 * file, a WSML document is the file's content.
 * <p>
 * Usage: ExampleHost HOST PORT OPERATION [WSML-FILE | IDENTIFIER]
 */
public class ExampleHost {

	/** The kinds of entity that describe() names. */
	private static final Class<?>[] KINDS = { Goal.class, WebService.class, GGMediator.class,
			OOMediator.class, WGMediator.class, WWMediator.class };

	public static void main(String[] args) throws Throwable {
		// Valid calls have three or four arguments: host, port, operation and at most one argument
		// for the operation. Any other count exits with status 2.
		if (args.length < 3 || args.length > 4) {
			System.err.println("Usage: ExampleHost HOST PORT OPERATION [WSML-FILE | IDENTIFIER]");
			System.exit(2);
		}
		WSMOResourcesManagerImpl plugin = new WSMOResourcesManagerImpl();
		Map<String, String> properties = new HashMap<String, String>();
		properties.put("$host$", args[0]);
		properties.put("$port$", args[1]);
		// init runs before any method is looked up, so whichever operation is invoked finds the
		// plug-in already configured.
		plugin.init(properties);
		// getMethods also returns inherited public methods such as toString. Java does not fix the
		// order it returns methods in, so when two convertible overloads share a name and a count,
		// which one runs is not settled.
		for (Method operation : WSMOResourcesManagerImpl.class.getMethods()) {
			// The parameter count must equal the number of extra arguments, 0 or 1. For example,
			// "ExampleHost h 3000 getGoalIdentifiers" matches only the zero-parameter overload.
			if (operation.getName().equals(args[2])
					&& operation.getParameterCount() == args.length - 3) {
				Object[] arguments = new Object[operation.getParameterCount()];
				// With no parameters the array stays empty and invoke is called without arguments.
				if (arguments.length == 1) {
					arguments[0] = argument(operation.getParameterTypes()[0], args[3]);
					if (arguments[0] == null) {
						// A null result means this parameter type is not handled, so the loop
						// moves on to the next overload instead of failing.
						continue;
					}
				}
				try {
					Object result = operation.invoke(plugin, arguments);
					// invoke returns null for a void method, so "Done." is printed in its place.
					print(operation.getReturnType() == void.class ? "Done." : result);
				} catch (InvocationTargetException e) {
					// This unwraps the reflection wrapper, so the operation's own exception leaves
					// main with its own type and stack trace. That is why main declares Throwable.
					throw e.getCause();
				}
				// Only the first overload that matches and converts is run.
				return;
			}
		}
		// Reached when no method has the name, or when every method with that name and count has a
		// parameter type that argument() does not convert.
		System.err.println("No operation " + args[2] + " with " + (args.length - 3)
				+ " argument(s) of a kind given here");
		System.exit(2);
	}

	/** The argument for a parameter type, or null for a type not converted here. */
	private static Object argument(Class<?> type, String arg) throws Exception {
		// Identifier and every subtype, IRI included, are built from the text exactly as given.
		if (Identifier.class.isAssignableFrom(type)) {
			return WSMORuntime.getRuntime().getWsmoFactory().createIRI(arg);
		} else if (type == Namespace.class) {
			// The lambda implements Namespace's single abstract method and creates a new IRI from
			// the text on each call.
			return (Namespace) () -> WSMORuntime.getRuntime().getWsmoFactory().createIRI(arg);
		} else if (type == WSMLDocument.class) {
			// The whole file is read here as UTF-8, so a missing file fails before the operation
			// is invoked. The document then returns this fixed string.
			String content = new String(Files.readAllBytes(Paths.get(arg)), "UTF-8");
			return (WSMLDocument) () -> content;
		} else if (type == String.class) {
			return arg;
		} else if (TopEntity.class.isAssignableFrom(type)) {
			try (Reader reader = Files.newBufferedReader(Paths.get(arg))) {
				for (TopEntity entity : WSMORuntime.getRuntime().getWsmlParser().parse(reader)) {
					if (type.isInstance(entity)) {
						return entity;
					}
				}
			}
			// A file with no entity of that kind fails, for example with "No Goal in x.wsml". It
			// is not treated as a reason to try another overload.
			throw new IllegalArgumentException("No " + type.getSimpleName() + " in " + arg);
		}
		return null;
	}

	/** Prints a result: a collection one element per line, an entity as a few lines. */
	private static void print(Object result) {
		// Each element goes on its own line. Entities show their full identifier here, not the
		// short name from name().
		if (result instanceof Collection) {
			if (((Collection<?>) result).isEmpty()) {
				// An empty collection prints "(none)", and the loop below then prints nothing.
				System.out.println("(none)");
			}
			for (Object element : (Collection<?>) result) {
				System.out.println(element instanceof Entity ? ((Entity) element).getIdentifier() : element);
			}
		} else if (result instanceof Ontology) {
			Ontology onto = (Ontology) result;
			System.out.println("ontology " + onto.getIdentifier());
			for (Concept concept : onto.listConcepts()) {
				System.out.println("  concept " + name(concept) + names(" subConceptOf", concept.listSuperConcepts()));
				for (Attribute attribute : concept.listAttributes()) {
					// Cardinality is shown only when it differs from 0 and Integer.MAX_VALUE, the
					// latter printed as "*". Min 1 and max 3 give "ofType (1 3) author", min 1
					// with no maximum gives "(1 *)", and 0 with MAX_VALUE gives no brackets.
					boolean bounded = attribute.getMinCardinality() != 0
							|| attribute.getMaxCardinality() != Integer.MAX_VALUE;
					System.out.println("    " + name(attribute) + " ofType"
							+ (bounded ? " (" + attribute.getMinCardinality() + " " + (attribute
									.getMaxCardinality() == Integer.MAX_VALUE ? "*" : attribute
									.getMaxCardinality()) + ")" : "") + names("", attribute.listTypes()));
				}
			}
			for (Instance instance : onto.listInstances()) {
				System.out.println("  instance " + name(instance) + names(" memberOf", instance.listConcepts()));
				for (Map.Entry<Identifier, Set<Value>> values : instance.listAttributeValues().entrySet()) {
					// Values are grouped by attribute identifier. Through name(), string data
					// values appear quoted and other values bare.
					System.out.println("    " + name(values.getKey()) + " hasValue" + names("", values.getValue()));
				}
			}
		} else if (result instanceof TopEntity) {
			// Goals, web services and mediators are handled by describe(). Any other top entity
			// gets only the lines describe() prints for every entity.
			describe((TopEntity) result);
		} else {
			// Everything else, including "Done." and a null result, is printed through println.
			System.out.println(result);
		}
	}

	/** A web service, goal or mediator: its parts by name. */
	private static void describe(TopEntity entity) {
		// A header is printed for each listed kind the entity belongs to. An entity of none of
		// these kinds gets no header.
		for (Class<?> kind : KINDS) {
			if (kind.isInstance(entity)) {
				System.out.println(kind.getSimpleName() + " " + entity.getIdentifier());
			}
		}
		// Each label appears only when its list is non-empty. An empty result therefore means
		// neither list had items, and no blank line is printed.
		String uses = names("  importsOntology", entity.listOntologies())
				+ names("  usesMediator", entity.listMediators());
		if (!uses.isEmpty()) {
			System.out.println(uses);
		}
		if (entity instanceof Mediator) {
			Mediator mediator = (Mediator) entity;
			// Target and mediation service pass through name(), so a null target or service prints
			// as "null".
			System.out.println(names("  source", mediator.listSources()) + "  target "
					+ name(mediator.getTarget()) + "  usesService " + name(mediator.getMediationService()));
		} else if (entity instanceof ServiceDescription) {
			// Goals and web services share this branch. A capability may be absent, and then its
			// lines are skipped.
			Capability capability = ((ServiceDescription) entity).getCapability();
			if (capability != null) {
				System.out.println("  capability " + name(capability));
				// Pre-conditions, assumptions and post-conditions are printed in that order, with
				// no label telling the groups apart.
				for (Set<Axiom> axioms : new Set[] { capability.listPreConditions(),
						capability.listAssumptions(), capability.listPostConditions() }) {
					for (Axiom axiom : axioms) {
						System.out.println("    " + name(axiom) + " definedBy " + axiom.listDefinitions());
					}
				}
			}
			for (Interface iface : ((ServiceDescription) entity).listInterfaces()) {
				System.out.println("  interface " + name(iface));
				// name(iface) has already printed "null" for a null interface before this check.
				// Only a choreography of the Choreography type is expanded.
				if (iface != null && iface.getChoreography() instanceof Choreography) {
					Choreography chor = (Choreography) iface.getChoreography();
					// In modes are listed first, then out modes.
					for (Set<? extends Mode> modes : new Set[] { chor.getStateSignature().listInModes(),
							chor.getStateSignature().listOutModes() }) {
						for (Mode mode : modes) {
							String grounding = "";
							// The cast throws for a mode that is not a GroundedMode. The catch
							// then leaves grounding empty, and it also hides any other exception
							// from getGrounding.
							try {
								grounding = names(" withGrounding", ((GroundedMode) mode).getGrounding());
							} catch (Exception e) {
								// not grounded
							}
							System.out.println("    " + (mode instanceof In ? "in " : "out ") + name(mode.getConcept())
									+ names(" with", mode.getConcept().listAttributes()) + grounding);
						}
					}
				}
			}
		}
	}

	/** The label followed by the names of the items, or nothing when there are none. */
	private static String names(String label, Collection<?> items) {
		// The label is kept only when there are items, so callers can concatenate results freely.
		// The label " memberOf" with the one item book gives " memberOf book", and an empty
		// collection gives "".
		StringBuilder text = new StringBuilder(items.isEmpty() ? "" : label);
		for (Object item : items) {
			text.append(' ').append(name(item));
		}
		return text.toString();
	}

	/** A short name: an IRI's local name, a data type's local name, a grounding's IRI, a quoted string. */
	private static String name(Object item) {
		// Entities and data types are swapped for their identifier or IRI, then shortened by the
		// local-name step below.
		if (item instanceof Entity) {
			item = ((Entity) item).getIdentifier();
		} else if (item instanceof WsmlDataType) {
			item = ((WsmlDataType) item).getIRI();
		} else if (item instanceof WSDLGrounding) {
			return ((WSDLGrounding) item).getIRI().toString();
		} else if (item instanceof DataValue) {
			DataValue value = (DataValue) item;
			// A string value is quoted and anything else goes through String.valueOf, so "Dune"
			// becomes "\"Dune\"" and 310 becomes "310".
			return value.getValue() instanceof String ? "\"" + value.getValue() + "\"" : String
					.valueOf(value.getValue());
		}
		// ".../bookGoals#findBookGoal" prints as "findBookGoal". An IRI with an empty local name
		// is printed whole instead of as an empty word.
		if (item instanceof IRI && !((IRI) item).getLocalName().isEmpty()) {
			return ((IRI) item).getLocalName();
		}
		// A null item prints as "null".
		return String.valueOf(item);
	}
}
