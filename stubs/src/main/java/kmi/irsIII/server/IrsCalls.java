// Stand-in for the semantic web services server: answers the calls of the IRSIIIServer client stand-in.
package kmi.irsIII.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import kmi.irsIII.IRSIIIException;
import kmi.irsIII.server.KnowledgeBase.KbClass;
import kmi.irsIII.server.KnowledgeBase.Ontology;
import kmi.irsIII.wsmo.AchieveGoalInput;
import kmi.irsIII.wsmo.GoalDescription.Goal;
import kmi.irsIII.wsmo.GoalDescription.GoalRole;
import kmi.irsIII.wsmo.MediatorDescription.GGMediator;
import kmi.irsIII.wsmo.MediatorDescription.GGSource;
import kmi.irsIII.wsmo.MediatorDescription.GGTarget;
import kmi.irsIII.wsmo.MediatorDescription.MediationService;
import kmi.irsIII.wsmo.MediatorDescription.Mediator;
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
import kmi.irsIII.wsmo.OntologyDescription;
import kmi.irsIII.wsmo.OntologyDescription.OntologyProperties;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceCapability;
import kmi.irsIII.wsmo.WebServiceDescription.ServiceInterface;
import kmi.irsIII.wsmo.WebServiceDescription.WSRole;
import kmi.irsIII.wsmo.WebServiceDescription.WebService;

/**
 * The calls of the client, on the knowledge base of the knowledge server, so that what one
 * protocol saves the other sees. A saved goal, web service or mediator is kept by its ontology
 * and name and is also defined as a class of its ontology (a subclass of goal, web-service or
 * the mediator class of its kind), with its roles or components as slots; one that the knowledge
 * base only defines as such a class (e.g. from an OCML file) is described from that class. What a
 * web service is published as is kept with it. Every access holds the lock of the knowledge base.
 */
public class IrsCalls {
	private static final String GOAL = "goal", WS = "web-service", MEDIATOR = "mediator", NIL = "NIL";
	private final KnowledgeBase kb;
	/** Saved descriptions by key "ontology kind name". */
	private final Map<String, Object> descriptions = new LinkedHashMap<>();
	/** What a saved web service is published as, by the key of its description. */
	private final Map<String, String> published = new LinkedHashMap<>();

	public IrsCalls(KnowledgeBase kb) {
		this.kb = kb;
	}

	/** Reads a method name and its arguments, writes back the result or an IRSIIIException. */
	public void serve(InputStream in, OutputStream out) throws IOException {
		Object reply;
		try {
			ObjectInputStream request = new ObjectInputStream(in);
			String method = (String) request.readObject();
			Object[] args = (Object[]) request.readObject();
			synchronized (kb) {
				reply = call(method, args);
			}
		} catch (IRSIIIException e) {
			reply = e;
		} catch (ClassNotFoundException | RuntimeException e) {
			reply = new IRSIIIException("Failed call: " + e);
		}
		ObjectOutputStream o = new ObjectOutputStream(out);
		o.writeObject(reply);
		o.flush();
	}

	/** Runs one call; bad arguments throw a RuntimeException. */
	public Object call(String method, Object[] a) throws IRSIIIException {
		switch (method) {
		case "createOntology": {
			OntologyProperties p = (OntologyProperties) a[0];
			String parents = p.getParents() == null ? "" : p.getParents().trim();
			Ontology o = kb.addOntology(p.getName(), p.getType(),
					parents.isEmpty() ? new ArrayList<>() : Arrays.asList(parents.split("\\s+")));
			return "Created ontology " + o.name + " of type " + o.type + " including " + o.includes;
		}
		case "getOntologyProperties": {
			Ontology o = ontology(a[0]);
			return new OntologyProperties(o.type, o.name, String.join(" ", o.includes), "", null);
		}
		case "uploadOntologyDefinition":
			return upload((String) a[0], (String) a[1], (String) a[2], (String) a[4]);
		case "deleteOntology":
			drop(ontology(a[0]));
			return "Deleted ontology " + a[0];
		case "saveWebServiceDescription":
		case "saveGoalDescription":
		case "saveMediatorDescription":
			return save(a[0]);
		case "getWSDescription":
			return get(WS, a[1], a[0]);
		case "getGoalDescription":
			return get(GOAL, a[1], a[0]);
		case "getMediatorDescription":
			return described(get(MEDIATOR, a[1], a[0]));
		case "deleteWSDescription":
			return delete(WS, a[1], a[0]);
		case "deleteGoalDescription":
			return delete(GOAL, a[1], a[0]);
		case "deleteMediatorDescription":
			return delete(MEDIATOR, a[1], a[0]);
		case "publishLispFunction":
			return publish(a[1], a[0], "Lisp function " + a[2] + " at " + a[3]);
		case "publishJavaClass":
			return publish(a[1], a[0], "Java class " + a[2] + " method " + a[3] + " at " + a[4]);
		case "getInterfaceName":
			return partName(((WebService) get(WS, a[0], a[1])).getServiceInterface(), "interface");
		case "getCapabilityName":
			return partName(((WebService) get(WS, a[0], a[1])).getServiceCapability(), "capability");
		case "getInterfaceDescription":
			return part(a[1], a[0], WebService::getServiceInterface);
		case "getCapabilityDescription":
			return part(a[1], a[0], WebService::getServiceCapability);
		case "getInfoMediatorSource":
			return ref(((Mediator<?, ?>) get(MEDIATOR, a[0], a[1])).getSourceComponent());
		case "getInfoMediatorTarget":
			return ref(((Mediator<?, ?>) get(MEDIATOR, a[0], a[1])).getTargetComponent());
		case "getInfoMediationService":
			return ref(((Mediator<?, ?>) get(MEDIATOR, a[0], a[1])).getMediationService());
		case "achieveGoal":
			return achieve((Goal) a[0], (Collection<?>) a[1]);
		default:
			throw new IRSIIIException("Unknown call " + method);
		}
	}

	/** Mode "new" creates the ontology anew (dropping an old one), "append" adds to an existing one. */
	private String upload(String name, String type, String mode, String ocml) throws IRSIIIException {
		if ("new".equals(mode)) {
			if (kb.getOntology(name) != null)
				drop(kb.getOntology(name));
			kb.addOntology(name, type, null);
		} else if (!"append".equals(mode))
			throw new IRSIIIException("Unknown upload mode " + mode);
		Ontology o = ontology(name);
		try {
			kb.define(o.name, ocml == null ? "" : ocml);
		} catch (IOException e) {
			throw new IRSIIIException(e.getMessage());
		}
		return "Ontology " + o.name + " has " + o.classes.size() + " classes and " + o.instances.size() + " instances";
	}

	/** Keeps a description and defines its class in its ontology. */
	private String save(Object d) throws IRSIIIException {
		String[] r = ref(d);
		Ontology o = ontology(r[0]);
		String kind = kind(d), superClass = kind, slots;
		if (d instanceof Goal) {
			Goal g = (Goal) d;
			slots = roles(g.getInputGoalRoles(), g.getOutputGoalRole(), GoalRole::getName, GoalRole::getType);
		} else if (d instanceof WebService) {
			WebService w = (WebService) d;
			slots = roles(w.getInputWSRoles(), w.getOutputWSRole(), WSRole::getName, WSRole::getType)
					+ slot("has-capability", "value", ref(w.getServiceCapability())[1])
					+ slot("has-interface", "value", ref(w.getServiceInterface())[1]);
		} else {
			Mediator<?, ?> m = (Mediator<?, ?>) d;
			String own = d.getClass().getSimpleName().toLowerCase().replace("mediator", "-mediator");
			superClass = kb.findClass(o, own) != null ? own : MEDIATOR;
			slots = slot("has-source-component", "value", ref(m.getSourceComponent())[1])
					+ slot("has-target-component", "value", ref(m.getTargetComponent())[1])
					+ slot("has-mediation-service", "value", ref(m.getMediationService())[1]);
		}
		try {
			kb.define(o.name, "(def-class " + r[1] + " (" + superClass + ") (" + slots + "))");
		} catch (IOException e) {
			throw new IRSIIIException(e.getMessage());
		}
		descriptions.put(key(o.name, kind, r[1]), d);
		return "Saved " + kind + " " + r[1] + " in ontology " + o.name;
	}

	/** The slots of the roles: has-input-role and has-output-role name them, each role is a slot of its type. */
	private static <R> String roles(List<R> inputs, R output, Function<R, String> name, Function<R, String> type) {
		List<R> all = new ArrayList<>(inputs == null ? List.of() : inputs);
		StringBuilder sb = new StringBuilder(slot("has-input-role", "value", all.stream().map(name).toArray(String[]::new)));
		if (output != null) {
			all.add(output);
			sb.append(slot("has-output-role", "value", name.apply(output)));
		}
		for (R role : all)
			if (name.apply(role) != null && !name.apply(role).isEmpty())
				sb.append(slot(name.apply(role), "type", type.apply(role)));
		return sb.toString();
	}

	/** (NAME :OPTION V1 :OPTION V2 ...) with the given values that are not empty or NIL. */
	private static String slot(String name, String option, String... values) {
		StringBuilder sb = new StringBuilder("(").append(name);
		for (String v : values)
			if (v != null && !v.isEmpty() && !v.equals(NIL))
				sb.append(" :").append(option).append(' ').append(v);
		return sb.append(')').toString();
	}

	private Object get(String kind, Object ontology, Object name) throws IRSIIIException {
		Object d = find(ontology(ontology), kind, (String) name);
		if (d == null)
			throw new IRSIIIException("No " + kind + " " + name + " in ontology " + ontology);
		return d;
	}

	/** The saved description of that kind and name, else the one its class gives; null for none. */
	private Object find(Ontology o, String kind, String name) {
		Object d = descriptions.get(key(o.name, kind, name));
		d = d != null ? d : describe(o, name);
		return d != null && kind(d).equals(kind) ? d : null;
	}

	/**
	 * A goal, web service or mediator described from its class and slots as save() writes them;
	 * a mediator whose class is none of oo-, gg- and ww-mediator is a WG mediator. Null for
	 * other classes.
	 */
	private Object describe(Ontology o, String name) {
		KbClass c = kb.findClass(o, name);
		if (c == null)
			return null;
		List<String> up = kb.ancestors(o, c);
		Map<String, Map<String, String>> s = kb.slots(o, c);
		NonFunctionalProperties p = new NonFunctionalProperties(c.name, c.ontology.name);
		String out = option(s, "has-output-role", "value"), in = option(s, "has-input-role", "value");
		List<String> inputs = in.isEmpty() ? List.of() : Arrays.asList(in.split(" "));
		if (up.contains(GOAL)) {
			List<GoalRole> roles = new ArrayList<>();
			inputs.forEach(r -> roles.add(new GoalRole(r, option(s, r, "type"), "sexpr")));
			return new Goal(p, roles, new GoalRole(out, option(s, out, "type"), "xml"), null, null, null, null);
		}
		if (up.contains(WS)) {
			List<WSRole> roles = new ArrayList<>();
			inputs.forEach(r -> roles.add(new WSRole(r, option(s, r, "type"))));
			String cap = option(s, "has-capability", "value"), i = option(s, "has-interface", "value");
			return new WebService(p, roles, new WSRole(out, option(s, out, "type")), cap.isEmpty() ? null
					: new ServiceCapability(new NonFunctionalProperties(cap, p.getOntology()), null, null, null,
							null, null, "capability"), i.isEmpty() ? null : new ServiceInterface(
							new NonFunctionalProperties(i, p.getOntology()), null, null, null, "interface"), null, WS);
		}
		if (!up.contains(MEDIATOR))
			return null;
		Object from = describe(o, option(s, "has-source-component", "value")),
				to = describe(o, option(s, "has-target-component", "value")),
				by = describe(o, option(s, "has-mediation-service", "value"));
		MediationService m = by instanceof MediationService ? (MediationService) by : null;
		if (up.contains("oo-mediator"))
			return new OOMediator(p, (OOSource) from, (OOTarget) to, m, null, "oo-mediator");
		if (up.contains("gg-mediator"))
			return new GGMediator(p, null, (GGSource) from, (GGTarget) to, m, null, "gg-mediator");
		if (up.contains("ww-mediator"))
			return new WWMediator(p, null, (WWSource) from, (WWTarget) to, m, null, "ww-mediator");
		return new WGMediator(p, null, (WGSource) from, (WGTarget) to, m, null, "wg-mediator");
	}

	/** An option of a slot (several values separated by blanks), "" when not given. */
	private static String option(Map<String, Map<String, String>> slots, String slot, String option) {
		return slots.getOrDefault(slot, Map.of()).getOrDefault(option, "");
	}

	/**
	 * A saved mediator as the server describes it: the client's own ontology objects that an OO
	 * mediator links come back as the server's ontology descriptions.
	 */
	private static Object described(Object d) {
		if (!(d instanceof OOMediator))
			return d;
		OOMediator m = (OOMediator) d;
		OOSource s = m.getSourceComponent();
		OOTarget t = m.getTargetComponent();
		return new OOMediator(m.getNonFunctionalProperties(),
				s == null || s instanceof Mediator ? s : new OntologyDescription.Ontology(),
				t == null ? t : new OntologyDescription.Ontology(), m.getMediationService(), null, "oo-mediator");
	}

	/** Forgets a description, its publication and its class. */
	private String delete(String kind, Object ontology, Object name) throws IRSIIIException {
		get(kind, ontology, name);
		Ontology o = ontology(ontology);
		String k = key(o.name, kind, (String) name);
		descriptions.remove(k);
		published.remove(k);
		o.classes.remove(((String) name).toLowerCase());
		return "Deleted " + kind + " " + name + " from ontology " + o.name;
	}

	private String publish(Object ontology, Object ws, String as) throws IRSIIIException {
		get(WS, ontology, ws);
		published.put(key(ontology(ontology).name, WS, (String) ws), as);
		return "Published " + ws + " as " + as;
	}

	/** The name of a web service's interface or capability. */
	private static String partName(Object part, String what) throws IRSIIIException {
		if (ref(part)[1].equals(NIL))
			throw new IRSIIIException("The web service has no " + what);
		return ref(part)[1];
	}

	/** The interface or capability of that name of a web service of an ontology. */
	private Object part(Object ontology, Object name, Function<WebService, Object> part) throws IRSIIIException {
		Ontology o = ontology(ontology);
		for (String ws : o.classes.keySet()) {
			Object d = find(o, WS, ws), p = d == null ? null : part.apply((WebService) d);
			if (p != null && ref(p)[1].equalsIgnoreCase((String) name))
				return p;
		}
		throw new IRSIIIException("No web service part " + name + " in ontology " + ontology);
	}

	/**
	 * The web service of a goal: one linked to it by a saved WG mediator (either way round), else
	 * the first one published in the goal's ontology. The reply names the service, what it is
	 * published as and the input values in the order of the goal's input roles.
	 */
	private String achieve(Goal goal, Collection<?> inputs) throws IRSIIIException {
		if (goal == null)
			throw new IRSIIIException("No goal to achieve");
		String[] g = ref(goal), ws = null;
		for (Object d : descriptions.values())
			if (ws == null && d instanceof WGMediator) {
				Object s = ((WGMediator) d).getSourceComponent(), t = ((WGMediator) d).getTargetComponent();
				if (s instanceof WebService && isGoal(t, g))
					ws = ref(s);
				else if (t instanceof WebService && isGoal(s, g))
					ws = ref(t);
			}
		String prefix = key(g[0], WS, "");
		for (String k : published.keySet())
			if (ws == null && k.startsWith(prefix))
				ws = new String[] { g[0], k.substring(prefix.length()) };
		if (ws == null)
			throw new IRSIIIException("No web service for goal " + g[1] + " in ontology " + g[0]);
		String as = published.get(key(ws[0], WS, ws[1]));
		if (as == null)
			throw new IRSIIIException("Web service " + ws[1] + " is not published");
		StringBuilder sb = new StringBuilder(ws[1] + " (" + as + ") achieved " + g[1] + " with");
		for (GoalRole role : goal.getInputGoalRoles()) {
			String value = null;
			for (Object i : inputs)
				if (role.getName().equalsIgnoreCase(((AchieveGoalInput) i).getRoleName()))
					value = ((AchieveGoalInput) i).getValue();
			if (value == null)
				throw new IRSIIIException("No value for input role " + role.getName() + " of goal " + g[1]);
			sb.append(' ').append(role.getName()).append('=').append(value);
		}
		return sb.toString();
	}

	/** Removes an ontology with the descriptions and publications kept in it. */
	private void drop(Ontology o) {
		kb.removeOntology(o.name);
		descriptions.keySet().removeIf(k -> k.startsWith(o.name + " "));
		published.keySet().removeIf(k -> k.startsWith(o.name + " "));
	}

	private Ontology ontology(Object name) throws IRSIIIException {
		Ontology o = kb.getOntology((String) name);
		if (o == null)
			throw new IRSIIIException("Unknown ontology " + name);
		return o;
	}

	private static String kind(Object d) {
		return d instanceof Goal ? GOAL : d instanceof WebService ? WS : MEDIATOR;
	}

	private static String key(String ontology, String kind, String name) {
		return (ontology + " " + kind + " " + name).toLowerCase();
	}

	/** Whether an element is the goal of that {ontology, name}. */
	private static boolean isGoal(Object e, String[] goal) {
		return e instanceof Goal && key(ref(e)[0], GOAL, ref(e)[1]).equals(key(goal[0], GOAL, goal[1]));
	}

	/** The properties of a description or of a web service's interface or capability; null for others. */
	private static NonFunctionalProperties nfp(Object d) {
		return d instanceof Goal ? ((Goal) d).getNonFunctionalProperties()
				: d instanceof WebService ? ((WebService) d).getNonFunctionalProperties()
				: d instanceof Mediator ? ((Mediator<?, ?>) d).getNonFunctionalProperties()
				: d instanceof ServiceInterface ? ((ServiceInterface) d).getNonFunctionalProperties()
				: d instanceof ServiceCapability ? ((ServiceCapability) d).getNonFunctionalProperties() : null;
	}

	/**
	 * {ontology, name} of an element: from its properties, or for an ontology object (which has
	 * only getName()) its name twice; {NIL, NIL} for none.
	 */
	private static String[] ref(Object e) {
		NonFunctionalProperties p = nfp(e);
		if (p != null)
			return new String[] { p.getOntology(), p.getName() };
		try {
			Object name = e == null ? null : e.getClass().getMethod("getName").invoke(e);
			if (name instanceof String)
				return new String[] { (String) name, (String) name };
		} catch (ReflectiveOperationException x) {
			// not an ontology
		}
		return new String[] { NIL, NIL };
	}
}
