// Stand-in for the knowledge server: the in-memory OCML knowledge base and its queries.
package kmi.irsIII.server;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * An OCML knowledge base: ontologies (type, includes), classes (superclasses, documentation,
 * slots with options) and instances (class, slot values). Names are kept in lower case, so
 * lookups ignore case. What an ontology sees is itself plus what it includes, transitively.
 * Callers that share one knowledge base between threads synchronize on it.
 */
public class KnowledgeBase {
	/** The slot options kept; :default-value is kept as value. */
	private static final List<String> SLOT_OPTIONS =
			Arrays.asList("type", "min-cardinality", "max-cardinality", "cardinality", "value");

	private final Map<String, Ontology> ontologies = new LinkedHashMap<>();

	/** An ontology: type (lower case, no colon), direct includes, own classes and instances. */
	public static final class Ontology {
		public final String name;
		public String type = "domain";
		public final List<String> includes = new ArrayList<>();
		public final Map<String, KbClass> classes = new LinkedHashMap<>();
		public final Map<String, Instance> instances = new LinkedHashMap<>();

		Ontology(String name) {
			this.name = name;
		}
	}

	/** A class: direct superclasses, documentation and own slots (slot name to its options). */
	public static final class KbClass {
		public final String name;
		public final Ontology ontology;
		public final List<String> supers = new ArrayList<>();
		public String doc = "";
		public final Map<String, Map<String, String>> slots = new LinkedHashMap<>();

		KbClass(String name, Ontology ontology) {
			this.name = name;
			this.ontology = ontology;
		}
	}

	/** An instance: its class and, per slot, its values as OCML text. */
	public static final class Instance {
		public final String name;
		public String className;
		public final Map<String, List<String>> values = new LinkedHashMap<>();

		Instance(String name) {
			this.name = name;
		}
	}

	/** Gets an ontology by name (any case), null when unknown. */
	public Ontology getOntology(String name) {
		return name == null ? null : ontologies.get(name.trim().toLowerCase());
	}

	/** All ontologies in definition order. */
	public Collection<Ontology> getOntologies() {
		return Collections.unmodifiableCollection(ontologies.values());
	}

	/** Gets or creates an ontology; a non-null type or includes list replaces the current one. */
	public Ontology addOntology(String name, String type, List<String> includes) {
		Ontology o = ontologies.computeIfAbsent(name.toLowerCase(), Ontology::new);
		if (type != null)
			o.type = type.toLowerCase().replaceFirst("^:", "");
		if (includes != null) {
			o.includes.clear();
			for (String n : includes)
				o.includes.add(n.toLowerCase());
		}
		return o;
	}

	/** Removes an ontology with its classes and instances; false when unknown. */
	public boolean removeOntology(String name) {
		return name != null && ontologies.remove(name.toLowerCase()) != null;
	}

	/** Loads OCML source: def-ontology, in-ontology, def-class, def-instance; other forms are skipped. */
	public void load(Reader source) throws IOException {
		StringWriter w = new StringWriter();
		source.transferTo(w);
		define(null, w.toString());
	}

	/**
	 * Applies the definitions of an OCML text, starting in the given ontology (may be null; then
	 * the text must name one by def-ontology or in-ontology before its first class or instance).
	 * A definition replaces an earlier one of the same name in the same ontology.
	 */
	public void define(String ontology, String source) throws IOException {
		Ontology current = ontology == null ? null : getOntology(ontology);
		if (ontology != null && current == null)
			throw new IOException("unknown ontology " + ontology);
		for (Object f : OcmlReader.readAll(source))
			if (f instanceof List)
				current = define(current, (List<?>) f);
	}

	/** Applies one form and returns the ontology that is current after it. */
	private Ontology define(Ontology current, List<?> form) throws IOException {
		String head = OcmlReader.atom(form, 0), name = OcmlReader.atom(form, 1);
		if (head == null || name == null)
			return current;
		if (head.equals("in-ontology"))
			return addOntology(name, null, null);
		if (head.equals("def-ontology")) {
			Map<String, Object> options = options(form, 2);
			Object type = options.get("type");
			return addOntology(name, type instanceof String ? (String) type : null,
					options.containsKey("includes") ? OcmlReader.names(options.get("includes")) : null);
		}
		if (!head.equals("def-class") && !head.equals("def-instance"))
			return current;
		if (current == null)
			throw new IOException("no ontology for " + head + " " + name);
		if (head.equals("def-class")) {
			KbClass c = new KbClass(name, current);
			for (String s : OcmlReader.names(form.size() > 2 ? form.get(2) : null))
				if (!s.equals(name))
					c.supers.add(s);
			for (int i = 3; i < form.size(); i++) {
				Object f = form.get(i);
				if (f instanceof List && c.slots.isEmpty())
					for (Object spec : (List<?>) f)
						addSlot(c, spec);
				else if (f instanceof String && ((String) f).startsWith("\""))
					c.doc = unquote((String) f);
				else if (f instanceof String && ((String) f).startsWith(":"))
					i++;
			}
			current.classes.put(name, c);
		} else {
			Instance inst = new Instance(name);
			inst.className = OcmlReader.atom(form, 2);
			for (int i = 3; i < form.size(); i++)
				if (form.get(i) instanceof List)
					for (Object pair : (List<?>) form.get(i))
						if (pair instanceof List && OcmlReader.atom((List<?>) pair, 0) != null) {
							List<?> p = (List<?>) pair;
							List<String> values = new ArrayList<>();
							for (Object v : p.subList(1, p.size()))
								values.add(OcmlReader.print(v));
							inst.values.put(OcmlReader.atom(p, 0), values);
						}
			current.instances.put(name, inst);
		}
		return current;
	}

	/** Adds one slot spec of a def-class: a name or (name :option value ...). */
	private static void addSlot(KbClass c, Object spec) {
		List<?> l = spec instanceof List ? (List<?>) spec : Collections.singletonList(spec);
		String name = OcmlReader.atom(l, 0);
		if (name == null)
			return;
		Map<String, String> opts = new LinkedHashMap<>();
		for (int i = 1; i < l.size() - 1; i++) { // each option, a repeated :value included
			String key = OcmlReader.atom(l, i);
			if (key == null || !key.startsWith(":"))
				continue;
			String k = key.equals(":default-value") ? "value" : key.substring(1), v = OcmlReader.print(l.get(++i));
			if (SLOT_OPTIONS.contains(k))
				opts.merge(k, v, (a, b) -> k.equals("value") ? a + " " + b : b);
		}
		c.slots.put(name, opts);
	}

	/** The keyword options of a form from index i on (keyword without its colon to value). */
	private static Map<String, Object> options(List<?> form, int i) {
		Map<String, Object> out = new LinkedHashMap<>();
		for (; i < form.size() - 1; i++) {
			String key = OcmlReader.atom(form, i);
			if (key != null && key.startsWith(":"))
				out.put(key.substring(1), form.get(++i));
		}
		return out;
	}

	/** The ontology followed by all it includes, transitively, each once. */
	public List<Ontology> scope(Ontology o) {
		List<Ontology> out = new ArrayList<>();
		addScope(o, out);
		return out;
	}

	private void addScope(Ontology o, List<Ontology> out) {
		if (o == null || out.contains(o))
			return;
		out.add(o);
		for (String n : o.includes)
			addScope(ontologies.get(n), out);
	}

	/** A class visible in an ontology, null when none. */
	public KbClass findClass(Ontology o, String name) {
		return find(o, name, x -> x.classes);
	}

	/** An instance visible in an ontology, null when none. */
	public Instance findInstance(Ontology o, String name) {
		return find(o, name, x -> x.instances);
	}

	/** The first definition of a name in the scope of an ontology. */
	private <T> T find(Ontology o, String name, Function<Ontology, Map<String, T>> table) {
		for (Ontology x : scope(o)) {
			T found = table.apply(x).get(name.toLowerCase());
			if (found != null)
				return found;
		}
		return null;
	}

	/** The classes of an ontology, with (inherited) or without those of what it includes. */
	public List<KbClass> classes(Ontology o, boolean inherited) {
		List<KbClass> out = new ArrayList<>();
		for (Ontology x : inherited ? scope(o) : Collections.singletonList(o))
			out.addAll(x.classes.values());
		return out;
	}

	/** All superclass names of a class, transitively, nearest first. */
	public List<String> ancestors(Ontology o, KbClass c) {
		Set<String> seen = new LinkedHashSet<>();
		collectAncestors(o, c, seen);
		seen.remove(c.name);
		return new ArrayList<>(seen);
	}

	private void collectAncestors(Ontology o, KbClass c, Set<String> seen) {
		for (String s : c.supers) {
			KbClass k = seen.add(s) ? findClass(o, s) : null;
			if (k != null)
				collectAncestors(o, k, seen);
		}
	}

	/**
	 * The slots of a class with their effective options: inherited slots first, then its own
	 * (an own declaration overrides the options it redeclares).
	 */
	public Map<String, Map<String, String>> slots(Ontology o, KbClass c) {
		return slots(o, c, new HashSet<>());
	}

	private Map<String, Map<String, String>> slots(Ontology o, KbClass c, Set<KbClass> path) {
		Map<String, Map<String, String>> inherited = new LinkedHashMap<>(), out = new LinkedHashMap<>();
		if (path.add(c))
			for (String s : c.supers) {
				KbClass k = findClass(o, s);
				if (k != null)
					slots(o, k, path).forEach(inherited::putIfAbsent);
			}
		path.remove(c);
		inherited.forEach((n, opts) -> {
			if (!c.slots.containsKey(n))
				out.put(n, opts);
		});
		c.slots.forEach((n, opts) -> {
			Map<String, String> m = new LinkedHashMap<>(inherited.getOrDefault(n, Collections.emptyMap()));
			m.putAll(opts);
			out.put(n, m);
		});
		return out;
	}

	/**
	 * The classes of an ontology (own only when local, else also those it includes) that are
	 * transitive subclasses of root, apart from the classes of the ontology that defines root.
	 */
	public List<String> subclassesOf(Ontology o, String root, boolean local) {
		KbClass r = findClass(o, root);
		List<String> out = new ArrayList<>();
		if (r != null)
			for (KbClass c : classes(o, !local))
				if (c.ontology != r.ontology && ancestors(o, c).contains(r.name))
					out.add(c.name);
		return out;
	}

	/**
	 * The values of var for which the query holds in an ontology, in definition order.
	 * Queries: (and G...), (or G...), (not G), (subclass-of A B), (superclass-of A B),
	 * (direct-subclass-of A B), (direct-superclass-of A B), (direct-instance-of A B),
	 * (instance-of A B), (C A) for a class C, (has-slot-value A S V) and (S A V) for a slot S.
	 * A bare atom holds for everything; variables other than var match anything.
	 */
	public List<String> setofall(Ontology o, String var, Object query) {
		return new ArrayList<>(solve(o, var, query));
	}

	private Set<String> solve(Ontology o, String var, Object q) {
		Set<String> out = new LinkedHashSet<>();
		if (!(q instanceof List))
			return domain(o);
		List<?> l = (List<?>) q;
		String rel = OcmlReader.atom(l, 0);
		if (rel == null || l.size() < 2)
			return out;
		switch (rel) {
		case "and":
			out.addAll(solve(o, var, l.get(1)));
			for (Object g : l.subList(2, l.size()))
				out.retainAll(solve(o, var, g));
			return out;
		case "or":
			for (Object g : l.subList(1, l.size()))
				out.addAll(solve(o, var, g));
			return out;
		case "not":
			out.addAll(domain(o));
			out.removeAll(solve(o, var, l.get(1)));
			return out;
		case "has-slot-value":
			return l.size() > 3 && var.equals(l.get(1)) ? withValue(o, OcmlReader.atom(l, 2), l.get(3)) : out;
		default:
		}
		String a = OcmlReader.atom(l, 1), b = OcmlReader.atom(l, 2);
		if (l.size() == 2 && var.equals(a))
			return related(o, "instance-of", rel);
		if (a == null || b == null)
			return out;
		if (!RELATIONS.contains(rel))
			return var.equals(a) ? withValue(o, rel, l.get(2)) : out;
		if (var.equals(a))
			return related(o, rel, b);
		if (var.equals(b))
			return related(o, INVERSE.getOrDefault(rel, ""), a);
		return related(o, rel, b).contains(a) ? domain(o) : out;
	}

	private static final List<String> RELATIONS = Arrays.asList("subclass-of", "superclass-of",
			"direct-subclass-of", "direct-superclass-of", "direct-instance-of", "instance-of");
	private static final Map<String, String> INVERSE = Map.of("subclass-of", "superclass-of",
			"superclass-of", "subclass-of", "direct-subclass-of", "direct-superclass-of",
			"direct-superclass-of", "direct-subclass-of");

	/** The names x with (rel x arg) for a class or instance relation. */
	private Set<String> related(Ontology o, String rel, String arg) {
		Set<String> out = new LinkedHashSet<>();
		KbClass c = findClass(o, arg);
		if (c == null)
			return out;
		if (rel.equals("superclass-of"))
			out.addAll(ancestors(o, c));
		else if (rel.equals("direct-superclass-of"))
			out.addAll(c.supers);
		else if (rel.equals("subclass-of") || rel.equals("direct-subclass-of"))
			for (KbClass k : classes(o, true))
				if (rel.equals("subclass-of") ? ancestors(o, k).contains(c.name) : k.supers.contains(c.name))
					out.add(k.name);
		if (rel.endsWith("instance-of"))
			for (Ontology x : scope(o))
				for (Instance i : x.instances.values()) {
					KbClass k = i.className == null ? null : findClass(o, i.className);
					if (k == c || k != null && rel.equals("instance-of") && ancestors(o, k).contains(c.name))
						out.add(i.name);
				}
		return out;
	}

	/** The visible instances having value v in a slot (any value when v is a variable). */
	private Set<String> withValue(Ontology o, String slot, Object v) {
		Set<String> out = new LinkedHashSet<>();
		String text = OcmlReader.print(v);
		for (Ontology x : scope(o))
			for (Instance i : x.instances.values()) {
				List<String> values = i.values.getOrDefault(slot, Collections.emptyList());
				if (!values.isEmpty() && (text.startsWith("?")
						|| values.stream().anyMatch(s -> sameValue(s, text))))
					out.add(i.name);
			}
		return out;
	}

	/** Every visible class and instance name. */
	private Set<String> domain(Ontology o) {
		Set<String> out = new LinkedHashSet<>();
		for (Ontology x : scope(o)) {
			out.addAll(x.classes.keySet());
			out.addAll(x.instances.keySet());
		}
		return out;
	}

	/**
	 * Compares a stored value with a queried one: two strings exactly, numbers by value, other
	 * text ignoring case (so a bare OU also matches the string "OU").
	 */
	static boolean sameValue(String stored, String queried) {
		String a = unquote(stored), b = unquote(queried);
		if (stored.startsWith("\"") && queried.startsWith("\""))
			return a.equals(b);
		try {
			return Double.parseDouble(a) == Double.parseDouble(b);
		} catch (NumberFormatException e) {
			return a.equalsIgnoreCase(b);
		}
	}

	/** Drops the surrounding double quotes of a string. */
	static String unquote(String s) {
		return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
	}
}
