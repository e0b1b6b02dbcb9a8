// Stand-in for the WSMO object model API.
package org.wsmo.factory.impl;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import org.omwg.ontology.Type;
import org.omwg.ontology.Value;
import org.wsmo.common.IRI;
import org.wsmo.common.Identifier;
import org.wsmo.common.TopEntity;
import org.wsmo.common.exception.InvalidModelException;
import org.wsmo.factory.ChoreographyFactory;
import org.wsmo.factory.DataFactory;
import org.wsmo.mediator.Mediator;
import org.wsmo.service.choreography.signature.Grounding;
import org.wsmo.service.choreography.signature.StateSignature;
import org.wsmo.wsml.Parser;
import org.wsmo.wsml.ParserException;

import com.ontotext.wsmo4j.common.IRIImpl;

/**
 * Reads a WSML subset into the factories' entities. Statements, each applying to the element
 * declared last before it:
 * <ul>
 * <li>wsmlVariant iri; namespace {default, prefix iri, ...}; names are _"iri", prefix#local,
 * _type (a WSML data type) or a local name in the default namespace;</li>
 * <li>ontology, goal, webService, ooMediator, ggMediator, wgMediator, wwMediator id;
 * importsOntology ids; usesMediator ids; in mediators source ids, target id, usesService id;</li>
 * <li>concept id [subConceptOf ids], then attributes "name ofType|impliesType [(min [max|*])] types";
 * instance id [memberOf ids], then "name hasValue values" (strings, numbers, true/false,
 * instance ids);</li>
 * <li>capability [id] with sharedVariables, precondition|postcondition|assumption|effect [id]
 * definedBy expression . (the text is kept as it is);</li>
 * <li>interface [id] with choreography [id], stateSignature [id], in|out [concept] id [withGrounding
 * iris], ... and orchestration [id];</li>
 * <li>nonFunctionalProperties (or nfp) "property hasValue values" endNonFunctionalProperties (or
 * endnfp) on the element declared last.</li>
 * </ul>
 * A list is one item or {item, ...}. Elements without an id are named after their owner plus the
 * keyword, e.g. ns#BuyCapability. Comments are // and /* *&#47;. A declared ontology or instance
 * holds what this document says of it, not what an earlier parse added.
 */
public class WsmlParser implements Parser {
	private static final Set<String> KEYWORDS = Set.of("wsmlVariant", "namespace", "ontology", "goal",
			"webService", "ooMediator", "ggMediator", "wgMediator", "wwMediator", "importsOntology",
			"usesMediator", "source", "target", "usesService", "concept", "subConceptOf", "instance",
			"memberOf", "ofType", "impliesType", "hasValue", "capability", "sharedVariables",
			"precondition", "postcondition", "assumption", "effect", "definedBy", "interface",
			"choreography", "stateSignature", "in", "out", "withGrounding", "orchestration",
			"nonFunctionalProperties", "nfp", "endNonFunctionalProperties", "endnfp");
	private static final Set<String> ATTRIBUTE = Set.of("ofType", "impliesType", "hasValue");
	private static final Tok EOF = new Tok('e', "end of input");

	private final WsmoFactoryImpl factory;
	private final DataFactory dataFactory;
	private final ChoreographyFactory choreographyFactory;

	public WsmlParser(WsmoFactoryImpl factory, DataFactory dataFactory,
			ChoreographyFactory choreographyFactory) {
		this.factory = factory;
		this.dataFactory = dataFactory;
		this.choreographyFactory = choreographyFactory;
	}

	public TopEntity[] parse(Reader reader) throws IOException, ParserException,
			InvalidModelException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[4096];
		for (int n; (n = reader.read(buffer)) > 0;) {
			text.append(buffer, 0, n);
		}
		return new Document(text.toString()).parse();
	}

	/** Kinds: 'i' full IRI, 'n' name or keyword, 's' string, 'd' number, 'p' punctuation, 'e' end. */
	private record Tok(char kind, String text) {
	}

	/** One parse: the tokenizer over the text, and the elements that statements apply to. */
	private final class Document {
		private final String src;
		private int pos;
		private Tok peeked;
		private final Map<String, String> prefixes = new HashMap<>();
		private String defaultNs, variant;
		private final Set<TopEntityImpl> tops = new LinkedHashSet<>();
		private TopEntityImpl top;
		private EntityImpl last;
		private OntologyImpl ontology;
		private ConceptImpl concept;
		private InstanceImpl instance;
		private ServiceImpl service;
		private CapabilityImpl capability;
		private InterfaceImpl iface;
		private ChoreographyImpl choreography;
		private MediatorImpl mediator;
		private Function<Identifier, TopEntity> sourceKind, targetKind;

		Document(String src) {
			this.src = src;
		}

		TopEntity[] parse() throws ParserException, InvalidModelException {
			while (peek() != EOF) {
				statement();
			}
			for (TopEntityImpl entity : tops) {
				if (variant != null) {
					entity.setWsmlVariant(variant);
				}
				if (defaultNs != null) {
					entity.setDefaultNamespace(new IRIImpl(defaultNs));
				}
			}
			return tops.toArray(new TopEntity[0]);
		}

		private void statement() throws ParserException, InvalidModelException {
			Tok t = next();
			// A name counts as an attribute only when ofType, impliesType or hasValue comes right
			// after it. A WSML attribute feature such as transitive, symmetric or inverseOf
			// written between them breaks the match, and the name then fails as an unexpected
			// statement.
			if (peek().kind() == 'n' && ATTRIBUTE.contains(peek().text())) {
				attribute(t);
				return;
			}
			String kw = t.kind() == 'n' ? t.text() : "";
			switch (kw) {
			case "wsmlVariant":
				variant = id().toString();
				break;
			case "namespace":
				namespaces();
				break;
			case "ontology":
				ontology = top(factory.createOntology(id()));
				ontology.listConcepts().clear();
				ontology.listInstances().clear();
				break;
			case "goal":
				service = top(factory.createGoal(id()));
				break;
			case "webService":
				service = top(factory.createWebService(id()));
				break;
			case "ooMediator":
				mediator(factory.createOOMediator(id()), factory::createOntology, factory::createOntology);
				break;
			case "ggMediator":
				mediator(factory.createGGMediator(id()), factory::createGoal, factory::createGoal);
				break;
			case "wgMediator":
				mediator(factory.createWGMediator(id()), factory::createWebService, factory::createGoal);
				break;
			case "wwMediator":
				mediator(factory.createWWMediator(id()), factory::createWebService,
						factory::createWebService);
				break;
			case "importsOntology":
				TopEntityImpl importer = need(top, kw);
				for (Tok item : list()) {
					importer.addOntology(factory.createOntology(iri(item)));
				}
				break;
			case "usesMediator":
				TopEntityImpl user = need(top, kw);
				for (Tok item : list()) {
					user.addMediator(entity(iri(item), Mediator.class, factory::createOOMediator));
				}
				break;
			case "source":
				MediatorImpl m = need(mediator, kw);
				for (Tok item : list()) {
					m.addSource(entity(iri(item), TopEntity.class, sourceKind));
				}
				break;
			case "target":
				need(mediator, kw).setTarget(entity(id(), TopEntity.class, targetKind));
				break;
			case "usesService":
				need(mediator, kw).setMediationService(id());
				break;
			case "concept":
				concept();
				break;
			case "instance":
				instance();
				break;
			case "capability":
				last = capability = factory.createCapability(optionalId(need(service, kw), kw));
				service.setCapability(capability);
				break;
			// The shared variables are read and dropped, so the capability records none of them,
			// whereas in WSML they are the variables its axioms share.
			case "sharedVariables":
				list();
				break;
			case CapabilityImpl.PRE:
			case CapabilityImpl.POST:
			case CapabilityImpl.ASSUMPTION:
			case CapabilityImpl.EFFECT:
				axiom(kw);
				break;
			case "interface":
				last = iface = factory.createInterface(optionalId(need(service, kw), kw));
				service.addInterface(iface);
				choreography = null;
				break;
			case "choreography":
				choreography();
				break;
			case "stateSignature":
				optionalId(need(choreography, kw), kw); // the signature made with the choreography stays
				break;
			// Only the in and out modes are read. WSML state signatures also declare shared,
			// static and controlled modes, and those keywords reach the default case here and fail
			// as unexpected.
			case "in":
			case "out":
				modes(kw);
				break;
			case "orchestration":
				need(iface, kw).setOrchestration(iface.createOrchestration(optionalId(iface, kw)));
				break;
			case "nonFunctionalProperties":
			case "nfp":
				nfp();
				break;
			// WSML statements outside this subset, such as relation, relationInstance, axiom or
			// transitionRules, end the parse here with a syntax error rather than being read.
			default:
				throw syntax("unexpected " + t.text());
			}
		}

		/** Starts a top entity: the statements that follow apply to it. */
		private <T extends TopEntityImpl> T top(T entity) {
			ontology = null;
			concept = null;
			instance = null;
			service = null;
			capability = null;
			iface = null;
			choreography = null;
			mediator = null;
			tops.add(entity);
			top = entity;
			last = entity;
			return entity;
		}

		private void mediator(MediatorImpl m, Function<Identifier, TopEntity> sources,
				Function<Identifier, TopEntity> target) {
			mediator = top(m);
			sourceKind = sources;
			targetKind = target;
		}

		/** The registered entity of that kind, else one made by maker (a reference). */
		private <T> T entity(IRI id, Class<T> kind, Function<Identifier, ? extends T> maker) {
			T found = factory.find(id, kind);
			return found != null ? found : maker.apply(id);
		}

		private void concept() throws ParserException, InvalidModelException {
			OntologyImpl owner = need(ontology, "concept");
			last = concept = factory.createConcept(id());
			instance = null;
			owner.addConcept(concept);
			for (Tok item : listAfter("subConceptOf")) {
				concept.addSuperConcept(factory.createConcept(iri(item)));
			}
		}

		private void instance() throws ParserException, InvalidModelException {
			OntologyImpl owner = need(ontology, "instance");
			last = instance = factory.createInstance(id());
			instance.listConcepts().clear();
			instance.listAttributeValues().clear();
			concept = null;
			owner.addInstance(instance);
			for (Tok item : listAfter("memberOf")) {
				instance.addConcept(factory.createConcept(iri(item)));
			}
		}

		/** An attribute definition of the concept, or attribute values of the instance. */
		private void attribute(Tok name) throws ParserException, InvalidModelException {
			IRI id = iri(name);
			String kw = next().text();
			if (kw.equals("hasValue")) {
				InstanceImpl owner = need(instance, kw);
				for (Value value : values()) {
					owner.addAttributeValue(id, value);
				}
				return;
			}
			ConceptImpl.AttributeImpl attribute = need(concept, kw).createAttribute(id);
			last = attribute;
			attribute.setConstraining(kw.equals("ofType"));
			if (accept("(")) {
				int min = number(next());
				int max = accept("*") ? Integer.MAX_VALUE : peek().kind() == 'd' ? number(next()) : min;
				expect(")");
				attribute.setMinCardinality(min);
				attribute.setMaxCardinality(max);
			}
			for (Tok item : list()) {
				attribute.addType(type(iri(item)));
			}
		}

		private Type type(IRI iri) {
			if (iri.getNamespace().equals(DataFactoryImpl.WSML)) {
				return dataFactory.createWsmlDataType(iri.toString());
			}
			return factory.createConcept(iri);
		}

		private List<Value> values() throws ParserException {
			List<Value> values = new ArrayList<>();
			for (Tok t : list()) {
				if (t.kind() == 's') {
					values.add(dataFactory.createWsmlString(t.text()));
				} else if (t.kind() == 'd') {
					values.add(t.text().contains(".") ? dataFactory.createWsmlDecimal(t.text())
							: dataFactory.createWsmlInteger(t.text()));
				} else if (t.kind() == 'n' && (t.text().equals("true") || t.text().equals("false"))) {
					values.add(dataFactory.createWsmlBoolean(t.text()));
				} else {
					values.add(factory.createInstance(iri(t)));
				}
			}
			return values;
		}

		private void nfp() throws ParserException, InvalidModelException {
			EntityImpl owner = need(last, "nonFunctionalProperties");
			while (!accept("endNonFunctionalProperties") && !accept("endnfp")) {
				IRI property = id();
				expect("hasValue");
				for (Value value : values()) {
					owner.addNFPValue(property, value);
				}
			}
		}

		private void axiom(String kind) throws ParserException, InvalidModelException {
			CapabilityImpl owner = need(capability, kind);
			AxiomImpl axiom = factory.createAxiom(optionalId(owner, kind));
			last = axiom;
			if (accept("nonFunctionalProperties") || accept("nfp")) {
				nfp();
			}
			expect("definedBy");
			axiom.addDefinition(new LogicalExpressionFactoryImpl.Text(expression()));
			owner.axioms(kind).add(axiom);
		}

		private void choreography() throws ParserException, InvalidModelException {
			IRI id = optionalId(need(iface, "choreography"), "choreography");
			ChoreographyFactory.Containers containers = choreographyFactory.containers;
			// The transition rules container is always made empty. No statement fills it, whereas
			// WSML choreographies list their rules under transitionRules.
			last = choreography = (ChoreographyImpl) containers.createChoreography(id,
					containers.createStateSignature(named(id, "stateSignature")),
					containers.createRules(named(id, "transitionRules"), new HashSet<>()));
			iface.setChoreography(choreography);
		}

		private void modes(String kind) throws ParserException, InvalidModelException {
			StateSignature signature = need(choreography, kind).getStateSignature();
			ChoreographyFactory.Modes modes = choreographyFactory.modes;
			accept("concept");
			do {
				ConceptImpl c = factory.createConcept(id());
				Set<Grounding> groundings = new LinkedHashSet<>();
				for (Tok item : listAfter("withGrounding")) {
					groundings.add(modes.createWSDLGrounding(iri(item)));
				}
				signature.addMode(kind.equals("in") ? modes.createIn(c, groundings)
						: modes.createOut(c, groundings));
			} while (accept(","));
		}

		private void namespaces() throws ParserException {
			boolean braced = accept("{");
			do {
				Tok t = next();
				if (t.kind() == 'i') {
					defaultNs = t.text();
				} else {
					Tok ns = next();
					if (t.kind() != 'n' || ns.kind() != 'i') {
						throw syntax("prefix and _\"iri\" expected, found " + t.text());
					}
					prefixes.put(t.text(), ns.text());
				}
			} while (braced && accept(","));
			if (braced) {
				expect("}");
			}
		}

		private <T> T need(T context, String keyword) throws InvalidModelException {
			if (context == null) {
				throw new InvalidModelException("'" + keyword
						+ "' outside the element it belongs to (line " + line() + ")");
			}
			return context;
		}

		/** One item, or the items of {item, ...}. */
		private List<Tok> list() throws ParserException {
			List<Tok> items = new ArrayList<>();
			if (!accept("{")) {
				items.add(next());
				return items;
			}
			do {
				items.add(next());
			} while (accept(","));
			expect("}");
			return items;
		}

		/** The list after keyword, or none when keyword does not follow. */
		private List<Tok> listAfter(String keyword) throws ParserException {
			return accept(keyword) ? list() : List.of();
		}

		private IRI id() throws ParserException {
			return iri(next());
		}

		/** The id that follows, or the owner's id plus the keyword when none does. */
		private IRI optionalId(EntityImpl owner, String keyword) throws ParserException {
			Tok t = peek();
			if (t.kind() == 'i' || t.kind() == 'n' && !KEYWORDS.contains(t.text())) {
				return id();
			}
			return named(owner.getIdentifier(), keyword);
		}

		private IRI named(Identifier owner, String keyword) {
			return new IRIImpl(owner + keyword.substring(0, 1).toUpperCase() + keyword.substring(1));
		}

		private IRI iri(Tok t) throws ParserException {
			String text = t.text();
			if (t.kind() == 'i') {
				return new IRIImpl(text);
			}
			if (t.kind() != 'n') {
				throw syntax("identifier expected, found " + text);
			}
			int hash = text.indexOf('#');
			if (hash > 0) {
				String ns = prefixes.get(text.substring(0, hash));
				if (ns == null) {
					throw syntax("unknown prefix in " + text);
				}
				return new IRIImpl(ns + text.substring(hash + 1));
			}
			if (text.startsWith("_")) {
				return new IRIImpl(DataFactoryImpl.WSML + text.substring(1));
			}
			return new IRIImpl((defaultNs == null ? "" : defaultNs) + text);
		}

		private int number(Tok t) throws ParserException {
			if (t.kind() != 'd') {
				throw syntax("number expected, found " + t.text());
			}
			return Integer.parseInt(t.text());
		}

		private boolean accept(String text) throws ParserException {
			Tok t = peek();
			if ((t.kind() == 'n' || t.kind() == 'p') && t.text().equals(text)) {
				peeked = null;
				return true;
			}
			return false;
		}

		private void expect(String text) throws ParserException {
			if (!accept(text)) {
				throw syntax("expected " + text + ", found " + peek().text());
			}
		}

		private Tok next() throws ParserException {
			Tok t = peek();
			peeked = null;
			return t;
		}

		private Tok peek() throws ParserException {
			if (peeked == null) {
				peeked = scan();
			}
			return peeked;
		}

		private Tok scan() throws ParserException {
			while (pos < src.length()) {
				if (Character.isWhitespace(src.charAt(pos))) {
					pos++;
				} else if (src.startsWith("//", pos) || src.startsWith("/*", pos)) {
					String close = src.startsWith("//", pos) ? "\n" : "*/";
					int end = src.indexOf(close, pos + 2);
					pos = end < 0 ? src.length() : end + close.length();
				} else {
					break;
				}
			}
			if (pos >= src.length()) {
				return EOF;
			}
			char c = src.charAt(pos);
			if (c == '"') {
				return new Tok('s', quoted());
			}
			if (c == '_' && src.startsWith("\"", pos + 1)) {
				pos++;
				return new Tok('i', quoted());
			}
			int start = pos++;
			if ("{}(),*".indexOf(c) >= 0) {
				return new Tok('p', String.valueOf(c));
			}
			if (Character.isDigit(c) || c == '-' && digitAt(pos)) {
				while (digitAt(pos) || src.startsWith(".", pos) && digitAt(pos + 1)) {
					pos++;
				}
				return new Tok('d', src.substring(start, pos));
			}
			if (!Character.isLetter(c) && c != '_' && c != '?') {
				throw syntax("unexpected character " + c);
			}
			while (pos < src.length()
					&& (Character.isLetterOrDigit(src.charAt(pos)) || "_#-".indexOf(src.charAt(pos)) >= 0)) {
				pos++;
			}
			return new Tok('n', src.substring(start, pos));
		}

		private boolean digitAt(int i) {
			return i < src.length() && Character.isDigit(src.charAt(i));
		}

		/** The string literal at pos, without quotes and escapes. */
		private String quoted() throws ParserException {
			int end = endOfQuote();
			String text = src.substring(pos + 1, end - 1).replaceAll("\\\\(.)", "$1");
			pos = end;
			return text;
		}

		/** The index after the string literal that starts at pos. */
		private int endOfQuote() throws ParserException {
			for (int i = pos + 1; i < src.length(); i++) {
				if (src.charAt(i) == '\\') {
					i++;
				} else if (src.charAt(i) == '"') {
					return i + 1;
				}
			}
			throw syntax("unterminated string");
		}

		/** The text of a logical expression up to the '.' that ends it, outside strings. */
		private String expression() throws ParserException {
			int start = pos;
			while (pos < src.length()) {
				char c = src.charAt(pos);
				if (c == '"') {
					pos = endOfQuote();
					continue;
				}
				pos++;
				if (c == '.' && (pos == src.length() || Character.isWhitespace(src.charAt(pos)))) {
					return src.substring(start, pos - 1).trim();
				}
			}
			throw syntax("logical expression without its closing '.'");
		}

		private ParserException syntax(String message) {
			return new ParserException(message + " (line " + line() + ")");
		}

		private int line() {
			return 1 + (int) src.substring(0, Math.min(pos, src.length())).chars()
					.filter(ch -> ch == '\n').count();
		}
	}
}
