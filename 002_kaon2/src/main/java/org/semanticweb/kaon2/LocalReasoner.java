/*
 * Turns OWL axioms read from the given storages into Horn rules and answers questions by running
 * those rules through RulePlan. getReductionToDLP filters the axioms by kind and hands each one to
 * translate. translate uses body to turn a description into alternative rule bodies and head to
 * turn one into rule heads. Subsumption, satisfiability and the class hierarchy state a fresh
 * individual to be in a description, then look for a derived goal or an instance of nothing
 * through contradicts and derive. Queries become LocalQuery objects, which call back into
 * getReductionToDLP and derive and share this reasoner's cancel flag.
 */
package org.semanticweb.kaon2;

import java.io.PrintWriter;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.Annotation;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.Deprecation;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * The reasoner of ontologies held by this program: the axioms of the ontology and of those it imports that
 * description logic programs can express become rules, which the rule engine runs with the ontology's own rules.
 */
public class LocalReasoner implements Reasoner {
	/**
	 * Every rule, literal, variable and individual built here comes from this one factory.
	 */
	protected static final KAON2Factory F=KAON2Manager.factory();
	/** The predicate a question's answers are derived under. */
	protected static final String GOAL="query";

	protected final Ontology ontology;
	/**
	 * Every source is asked for all its axioms with an empty parameter map, and the results are
	 * concatenated in array order.
	 */
	protected final OntologyAccess[] sources;
	/**
	 * dispose and interrupt cancel this flag. open, withFreshInstance and the satisfiability
	 * methods reset it. getReductionToDLP checks it before each axiom, and derive passes it to
	 * RulePlan.
	 */
	protected final CancelFlag cancelFlag=new CancelFlag();
	/**
	 * Only setParameter and getParameter touch this map in the code here.
	 */
	protected final Map<String,Object> parameters=new HashMap<String,Object>();
	protected String tracePrefix;
	/**
	 * Non-null only when setTrace was called with debug set; derive then prints every rule before
	 * running.
	 */
	protected PrintWriter traceWriter;
	protected Namespaces traceNamespaces;
	/**
	 * Suffix for the fresh variable names X0, X1, and so on; it is only incremented.
	 */
	protected int nextVariable;
	/**
	 * Suffix for the fresh individuals urn:fresh#0, urn:fresh#1, and so on.
	 */
	protected int nextIndividual;

	/**
	 * @param ontology the ontology asked about, or null
	 * @param sources the storages whose axioms are reasoned with
	 */
	public LocalReasoner(Ontology ontology,OntologyAccess[] sources) {
		this.ontology=ontology;
		this.sources=sources;
	}

	public Ontology getOntology() {
		return ontology;
	}

	public void dispose() {
		cancelFlag.cancel();
	}

	public void interrupt() {
		cancelFlag.cancel();
	}

	public void setParameter(String name,Object value) {
		parameters.put(name,value);
	}

	public Object getParameter(String name) {
		return parameters.get(name);
	}

	public void setTrace(String prefix,boolean debug,PrintWriter out,Namespaces namespaces) {
		tracePrefix=prefix;
		// With debug false the writer is dropped, although the prefix and namespaces are still
		// stored.
		traceWriter=debug ? out : null;
		traceNamespaces=namespaces;
	}

	protected List<Axiom> axioms() throws KAON2Exception {
		List<Axiom> axioms=new ArrayList<Axiom>();
		for (OntologyAccess source : sources)
			axioms.addAll(source.<Axiom>queryAll(new HashMap<String,Object>()));
		return axioms;
	}

	// the reduction to description logic programs

	public List<Rule> getReductionToDLP(boolean reduceTBoxAxioms,boolean reduceRBoxAxioms,boolean reduceABoxAxioms,boolean reduceDatatypeAxioms) throws KAON2Exception,InterruptedException {
		List<Rule> rules=new ArrayList<Rule>();
		for (Axiom axiom : axioms(reduceTBoxAxioms,reduceRBoxAxioms,reduceABoxAxioms,reduceDatatypeAxioms)) {
			// Cancellation takes effect between axioms, never in the middle of translating one.
			cancelFlag.checkCancelled();
			translate(axiom,rules);
		}
		return rules;
	}

	/**
	 * @return the axioms of the kinds asked for (rules always)
	 */
	protected List<Axiom> axioms(boolean tBox,boolean rBox,boolean aBox,boolean datatypes) throws KAON2Exception {
		// The chained conditional gates class axioms and object property domains and ranges by
		// tBox, and property hierarchies and attributes by rBox. Assertions, including
		// SameIndividual and DifferentIndividuals, are gated by aBox. Rules, annotations and
		// deprecations always pass, and every other kind, such as DataPropertyDomain or
		// SubDataPropertyOf, passes only when datatypes is set.
		List<Axiom> result=new ArrayList<Axiom>();
		for (Axiom axiom : axioms())
			if (axiom instanceof SubClassOf || axiom instanceof EquivalentClasses || axiom instanceof DisjointClasses || axiom instanceof ObjectPropertyDomain || axiom instanceof ObjectPropertyRange ? tBox
				: axiom instanceof SubObjectPropertyOf || axiom instanceof EquivalentObjectProperties || axiom instanceof InverseObjectProperties || axiom instanceof ObjectPropertyAttribute ? rBox
				: axiom instanceof ClassMember || axiom instanceof ObjectPropertyMember || axiom instanceof DataPropertyMember || axiom instanceof SameIndividual || axiom instanceof DifferentIndividuals ? aBox
				: axiom instanceof Rule || axiom instanceof Annotation || axiom instanceof Deprecation || datatypes)
				result.add(axiom);
		return result;
	}

	/**
	 * Adds the rules of the axiom; what the rules cannot express is left out.
	 */
	protected void translate(Axiom axiom,List<Rule> rules) {
		// Three fresh variables are drawn for every axiom, whether used or not, so each call moves
		// the variable counter by three.
		Variable x=variable(),y=variable(),z=variable();
		// Rules pass through unchanged, and the other kinds dispatch on the axiom type. A domain C
		// of P gives C(x) :- P(x,y), and a range gives C(y) :- P(x,y). Kinds without a branch,
		// such as Annotation, Deprecation and DifferentIndividuals, add no rule.
		if (axiom instanceof Rule)
			rules.add((Rule)axiom);
		else if (axiom instanceof SubClassOf)
			subsumption(((SubClassOf)axiom).getSubDescription(),((SubClassOf)axiom).getSuperDescription(),rules);
		else if (axiom instanceof EquivalentClasses) {
			// Every ordered pair of unequal descriptions gets a subsumption, so three equivalent
			// classes give six.
			for (Description first : ((EquivalentClasses)axiom).getDescriptions())
				for (Description second : ((EquivalentClasses)axiom).getDescriptions())
					if (!first.equals(second))
						subsumption(first,second,rules);
		}
		else if (axiom instanceof DisjointClasses) {
			List<Description> descriptions=new ArrayList<Description>(((DisjointClasses)axiom).getDescriptions());
			// Each unordered pair i<j is combined through product. For example, A or B disjoint
			// with C gives nothing(x) :- A(x),C(x) and nothing(x) :- B(x),C(x). A description with
			// no body empties the product, so its pairs add no rule.
			for (int i=0;i<descriptions.size();i++)
				for (int j=i+1;j<descriptions.size();j++)
					for (List<Literal> both : product(body(descriptions.get(i),x),body(descriptions.get(j),x)))
						rules.add(F.rule(F.literal(true,F.nothing(),x),both));
		}
		else if (axiom instanceof ObjectPropertyDomain)
			head(((ObjectPropertyDomain)axiom).getDomain(),x,list(F.literal(true,((ObjectPropertyDomain)axiom).getObjectProperty(),x,y)),rules);
		else if (axiom instanceof ObjectPropertyRange)
			head(((ObjectPropertyRange)axiom).getRange(),y,list(F.literal(true,((ObjectPropertyRange)axiom).getObjectProperty(),x,y)),rules);
		else if (axiom instanceof DataPropertyDomain)
			head(((DataPropertyDomain)axiom).getDomain(),x,list(F.literal(true,((DataPropertyDomain)axiom).getDataProperty(),x,y)),rules);
		else if (axiom instanceof SubObjectPropertyOf)
			implication(((SubObjectPropertyOf)axiom).getSubObjectProperty(),((SubObjectPropertyOf)axiom).getSuperObjectProperty(),false,rules);
		else if (axiom instanceof EquivalentObjectProperties)
			equivalence(((EquivalentObjectProperties)axiom).getObjectProperties(),rules);
		else if (axiom instanceof InverseObjectProperties) {
			// Both directions are added with the arguments swapped: Second(y,x) :- First(x,y) and
			// First(y,x) :- Second(x,y).
			implication(((InverseObjectProperties)axiom).getFirst(),((InverseObjectProperties)axiom).getSecond(),true,rules);
			implication(((InverseObjectProperties)axiom).getSecond(),((InverseObjectProperties)axiom).getFirst(),true,rules);
		}
		else if (axiom instanceof ObjectPropertyAttribute) {
			Predicate p=((ObjectPropertyAttribute)axiom).getObjectProperty();
			// Attribute values that match no case fall through and add no rule.
			switch (((ObjectPropertyAttribute)axiom).getAttribute()) {
			case ObjectPropertyAttribute.OBJECT_PROPERTY_FUNCTIONAL:
				// Functional: two successors of one subject are made equal.
				rules.add(F.rule(F.literal(true,F.equal(),y,z),new Literal[] { F.literal(true,p,x,y),F.literal(true,p,x,z) }));
				break;
			case ObjectPropertyAttribute.OBJECT_PROPERTY_INVERSE_FUNCTIONAL:
				// Inverse functional: two subjects of one object are made equal.
				rules.add(F.rule(F.literal(true,F.equal(),x,z),new Literal[] { F.literal(true,p,x,y),F.literal(true,p,z,y) }));
				break;
			case ObjectPropertyAttribute.OBJECT_PROPERTY_SYMMETRIC:
				// Symmetric is the inverse implication of p into itself: p(y,x) :- p(x,y).
				implication(p,p,true,rules);
				break;
			case ObjectPropertyAttribute.OBJECT_PROPERTY_TRANSITIVE:
				rules.add(F.rule(F.literal(true,p,x,z),new Literal[] { F.literal(true,p,x,y),F.literal(true,p,y,z) }));
				break;
			}
		}
		else if (axiom instanceof SubDataPropertyOf)
			implication(((SubDataPropertyOf)axiom).getSubDataProperty(),((SubDataPropertyOf)axiom).getSuperDataProperty(),false,rules);
		else if (axiom instanceof EquivalentDataProperties)
			equivalence(((EquivalentDataProperties)axiom).getDataProperties(),rules);
		else if (axiom instanceof ClassMember)
			head(((ClassMember)axiom).getDescription(),((ClassMember)axiom).getIndividual(),new ArrayList<Literal>(),rules);
		else if (axiom instanceof ObjectPropertyMember) {
			ObjectPropertyMember member=(ObjectPropertyMember)axiom;
			// An empty body makes the rule an unconditional fact.
			rules.add(F.rule(F.literal(true,member.getObjectProperty(),member.getSourceIndividual(),member.getTargetIndividual()),new Literal[0]));
		}
		else if (axiom instanceof DataPropertyMember) {
			DataPropertyMember member=(DataPropertyMember)axiom;
			// The data value is wrapped by F.constant so it can stand as a rule argument.
			rules.add(F.rule(F.literal(true,member.getDataProperty(),member.getSourceIndividual(),F.constant(member.getTargetValue())),new Literal[0]));
		}
		else if (axiom instanceof SameIndividual) {
			// Adjacent individuals in iteration order are equated, so [a,b,c] gives the facts a=b
			// and b=c, which is n-1 facts for n individuals.
			Individual previous=null;
			for (Individual individual : ((SameIndividual)axiom).getIndividuals()) {
				if (previous!=null)
					rules.add(F.rule(F.literal(true,F.equal(),previous,individual),new Literal[0]));
				previous=individual;
			}
		}
	}

	protected Variable variable() {
		// Each call yields a new name, such as X7 followed by X8.
		return F.variable("X"+nextVariable++);
	}

	protected static List<Literal> list(Literal... literals) {
		// Returns a growable ArrayList, unlike the fixed-size list from Arrays.asList, because
		// body and head insert literals into these lists.
		return new ArrayList<Literal>(Arrays.asList(literals));
	}

	protected void subsumption(Description sub,Description sup,List<Rule> rules) {
		// Each alternative body of the subclass yields its own head rules. For example, (A or B)
		// under C gives C(x) :- A(x) and C(x) :- B(x).
		Variable x=variable();
		for (List<Literal> body : body(sub,x))
			head(sup,x,body,rules);
	}

	/**
	 * Adds to(x,y) :- from(x,y), or to(y,x) :- from(x,y) if inverse.
	 */
	protected void implication(Predicate from,Predicate to,boolean inverse,List<Rule> rules) {
		Variable x=variable(),y=variable();
		// For example, implication(p,q,true) adds q(y,x) :- p(x,y).
		rules.add(F.rule(inverse ? F.literal(true,to,y,x) : F.literal(true,to,x,y),new Literal[] { F.literal(true,from,x,y) }));
	}

	protected void equivalence(Collection<? extends Predicate> predicates,List<Rule> rules) {
		// Ordered pairs of unequal predicates: n equivalent properties give n(n-1) implications.
		for (Predicate first : predicates)
			for (Predicate second : predicates)
				if (!first.equals(second))
					implication(first,second,false,rules);
	}

	/**
	 * @return the bodies, one per alternative, that make the term an instance of the description; none if rules cannot express it
	 */
	protected List<List<Literal>> body(Description description,Term x) {
		// Every body list returned is newly built in this call, so callers may add literals to it
		// without affecting other rules. Descriptions with no branch here, such as ObjectAll or
		// ObjectNot, give an empty list, and callers then add no rule.
		List<List<Literal>> result=new ArrayList<List<Literal>>();
		if (description instanceof OWLClass)
			result.add(list(F.literal(true,description,x)));
		else if (description instanceof ObjectAnd) {
			// One empty body is the neutral start for the product. A intersected with (B or C)
			// becomes [[A(x),B(x)],[A(x),C(x)]]. A conjunct with no bodies empties the whole
			// result.
			result.add(new ArrayList<Literal>());
			for (Description conjunct : ((ObjectAnd)description).getDescriptions())
				result=product(result,body(conjunct,x));
		}
		else if (description instanceof ObjectOr)
			for (Description disjunct : ((ObjectOr)description).getDescriptions())
				result.addAll(body(disjunct,x));
		else if (description instanceof ObjectSome) {
			// A some-restriction over P with filler A gives [P(x,y),A(y)], with a new y for each
			// occurrence.
			Variable y=variable();
			for (List<Literal> body : body(((ObjectSome)description).getDescription(),y)) {
				body.add(0,F.literal(true,((ObjectSome)description).getObjectProperty(),x,y));
				result.add(body);
			}
		}
		else if (description instanceof ObjectHasValue)
			result.add(list(F.literal(true,((ObjectHasValue)description).getObjectProperty(),x,((ObjectHasValue)description).getIndividual())));
		else if (description instanceof DataHasValue)
			result.add(list(F.literal(true,((DataHasValue)description).getDataProperty(),x,F.constant(((DataHasValue)description).getLiteralValue()))));
		return result;
	}

	/**
	 * @return each body of the first list joined with each of the second
	 */
	protected static List<List<Literal>> product(List<List<Literal>> first,List<List<Literal>> second) {
		// The result holds |first| times |second| bodies, left literals before right ones. Either
		// list being empty gives an empty result.
		List<List<Literal>> result=new ArrayList<List<Literal>>();
		for (List<Literal> left : first)
			for (List<Literal> right : second) {
				List<Literal> both=new ArrayList<Literal>(left);
				both.addAll(right);
				result.add(both);
			}
		return result;
	}

	/**
	 * Adds the rules that make the term an instance of the description whenever the body holds; what rules cannot express is left out.
	 */
	protected void head(Description description,Term x,List<Literal> body,List<Rule> rules) {
		// ObjectOr, ObjectSome and other kinds not matched below add no rule when they appear as
		// the head.
		if (description instanceof OWLClass)
			rules.add(F.rule(F.literal(true,description,x),body));
		else if (description instanceof ObjectAnd)
			for (Description conjunct : ((ObjectAnd)description).getDescriptions())
				head(conjunct,x,body,rules);
		else if (description instanceof ObjectAll) {
			// An all-restriction over P with filler D under body B becomes D(y) :- B, P(x,y).
			// Nested restrictions keep growing the body.
			Variable y=variable();
			// The body is copied because the caller's list may be shared by the rules of sibling
			// conjuncts.
			List<Literal> extended=new ArrayList<Literal>(body);
			extended.add(F.literal(true,((ObjectAll)description).getObjectProperty(),x,y));
			head(((ObjectAll)description).getDescription(),y,extended,rules);
		}
		else if (description instanceof ObjectHasValue)
			rules.add(F.rule(F.literal(true,((ObjectHasValue)description).getObjectProperty(),x,((ObjectHasValue)description).getIndividual()),body));
		else if (description instanceof DataHasValue)
			rules.add(F.rule(F.literal(true,((DataHasValue)description).getDataProperty(),x,F.constant(((DataHasValue)description).getLiteralValue())),body));
		else if (description instanceof ObjectNot)
			for (List<Literal> negated : body(((ObjectNot)description).getDescription(),x)) {
				// A negated D under body B becomes nothing(x) :- B, D-body, one rule per
				// alternative body of D. For example, A under not B gives nothing(x) :- A(x),B(x).
				negated.addAll(0,body);
				rules.add(F.rule(F.literal(true,F.nothing(),x),negated));
			}
	}

	/**
	 * The axioms of the kinds asked for go through the clause engine; a description it cannot clausify is refused.
	 */
	public List<Rule> getReductionToDisjunctiveDatalog(boolean reduceTBoxAxioms,boolean reduceRBoxAxioms,boolean reduceABoxAxioms,boolean reduceDatatypeAxioms) throws KAON2Exception,InterruptedException {
		try {
			return DisjunctiveReduction.reduce(axioms(reduceTBoxAxioms,reduceRBoxAxioms,reduceABoxAxioms,reduceDatatypeAxioms));
		}
		catch (IllegalArgumentException e) {
			// The reduction's IllegalArgumentException is rethrown as the declared KAON2Exception,
			// with the same message and with the original as its cause.
			throw new KAON2Exception(e.getMessage(),e);
		}
	}

	// questions answered by running rules

	/**
	 * @return the tuples of the goal predicate that the rules derive
	 */
	protected List<Object[]> derive(Predicate goal,List<Rule> rules) throws KAON2Exception,InterruptedException {
		if (traceWriter!=null) {
			for (Rule rule : rules) {
				// The cast means every rule traced here must be an AbortFlag, whose
				// toString(buffer,namespaces) writes the rule text after the prefix.
				StringBuffer buffer=new StringBuffer(tracePrefix);
				((AbortFlag)rule).toString(buffer,traceNamespaces);
				traceWriter.println(buffer);
			}
			traceWriter.flush();
		}
		try {
			// A new plan, knowledge base and settings are built on each call, with this reasoner's
			// cancel flag.
			RulePlan plan=new RulePlan(null,cancelFlag,new KnowledgeBase(),new Settings(),goal,rules);
			plan.execute();
			TableRef table=plan.getPrimaryTable().lookup(goal);
			// A goal that has no table gives an empty list. Otherwise the rows go into a new list
			// the caller may change.
			return table==null ? new ArrayList<Object[]>() : new ArrayList<Object[]>(table.getRows());
		}
		catch (KAON2Exception e) {
			// An interruption wrapped as the cause of a KAON2Exception is unwrapped, so callers
			// get the InterruptedException this method declares.
			if (e.getCause() instanceof InterruptedException)
				throw (InterruptedException)e.getCause();
			throw e;
		}
	}

	/**
	 * @return the rules of the ontology, with the fresh individual stated an instance of the description
	 */
	protected List<Rule> withFreshInstance(Description description,Individual fresh) throws KAON2Exception,InterruptedException {
		cancelFlag.reset();
		// Every axiom kind is reduced, so a fresh-instance question sees the whole ontology.
		List<Rule> rules=getReductionToDLP(true,true,true,true);
		state(description,fresh,rules);
		return rules;
	}

	/**
	 * Adds the facts that make the individual an instance of the description: an existential gets a fresh successor,
	 * whose filler is stated in turn.
	 */
	protected void state(Description description,Individual individual,List<Rule> rules) {
		// For example, the individual a stated in "some P with filler (A and B)" gives the facts
		// P(a,f), A(f) and B(f), where f is a new urn:fresh individual.
		if (description instanceof ObjectSome) {
			Individual successor=freshIndividual();
			rules.add(F.rule(F.literal(true,((ObjectSome)description).getObjectProperty(),individual,successor),new Literal[0]));
			state(((ObjectSome)description).getDescription(),successor,rules);
		}
		else if (description instanceof ObjectAnd)
			for (Description conjunct : ((ObjectAnd)description).getDescriptions())
				state(conjunct,individual,rules);
		else
			head(description,individual,new ArrayList<Literal>(),rules);
	}

	protected Individual freshIndividual() {
		return F.individual("urn:fresh#"+nextIndividual++);
	}

	/**
	 * @return whether the rules derive a contradiction (an instance of nothing) or the 0-ary goal, for which the caller may add rules
	 */
	protected boolean contradicts(List<Rule> rules) throws KAON2Exception,InterruptedException {
		Predicate goal=F.nonOWLPredicate(GOAL,0);
		// The list passed in is changed in place. The goal is derived when any instance of nothing
		// exists, whatever its subject, or when a goal rule the caller added fires.
		rules.add(F.rule(F.literal(true,goal),new Literal[] { F.literal(true,F.nothing(),variable()) }));
		return !derive(goal,rules).isEmpty();
	}

	/**
	 * A union is subsumed when each of its members is.
	 */
	public boolean subsumedBy(Description subDescription,Description superDescription) throws KAON2Exception,InterruptedException {
		if (subDescription instanceof ObjectOr) {
			// Each member of the union is checked in turn, and the loop stops at the first
			// failure. An empty union counts as subsumed.
			for (Description member : ((ObjectOr)subDescription).getDescriptions())
				if (!subsumedBy(member,superDescription))
					return false;
			return true;
		}
		Individual fresh=freshIndividual();
		List<Rule> rules=withFreshInstance(subDescription,fresh);
		Predicate goal=F.nonOWLPredicate(GOAL,0);
		// The goal fires when the fresh individual meets any body of the superclass. A superclass
		// with no bodies, such as an all-restriction, is reported subsumed only when the rules are
		// contradictory.
		for (List<Literal> body : body(superDescription,fresh))
			rules.add(F.rule(F.literal(true,goal),body));
		return contradicts(rules);
	}

	public boolean equivalent(Description description1,Description description2) throws KAON2Exception,InterruptedException {
		// Each direction runs its own full reduction and rule evaluation.
		return subsumedBy(description1,description2) && subsumedBy(description2,description1);
	}

	/**
	 * A union is satisfiable when one of its members is.
	 */
	public boolean isSatisfiable(Description description) throws KAON2Exception,InterruptedException {
		if (description instanceof ObjectOr) {
			// Stops at the first satisfiable member; an empty union is unsatisfiable.
			for (Description member : ((ObjectOr)description).getDescriptions())
				if (isSatisfiable(member))
					return true;
			return false;
		}
		// The description is unsatisfiable when stating a fresh instance of it lets nothing be
		// derived.
		return !contradicts(withFreshInstance(description,freshIndividual()));
	}

	public boolean isSatisfiable() throws KAON2Exception,InterruptedException {
		cancelFlag.reset();
		return !contradicts(getReductionToDLP(true,true,true,true));
	}

	public boolean isTBoxRBoxSatisfiable() throws KAON2Exception,InterruptedException {
		cancelFlag.reset();
		// The same check as isSatisfiable, but with class and property assertions left out of the
		// reduction.
		return !contradicts(getReductionToDLP(true,true,false,true));
	}

	/**
	 * Per named class of the axioms, the named classes a fresh instance of it is derived in.
	 */
	public SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception,InterruptedException {
		// Classes are collected from every axiom, whatever its kind.
		Set<OWLClass> classes=MemoryOntologyAccess.partsOf(axioms(),OWLClass.class);
		Map<OWLClass,Set<OWLClass>> subsumers=new LinkedHashMap<OWLClass,Set<OWLClass>>();
		Predicate goal=F.nonOWLPredicate(GOAL,1);
		// One full reduction and one rule run are made per class, each with its own fresh
		// individual.
		for (OWLClass owlClass : classes) {
			Individual fresh=freshIndividual();
			List<Rule> rules=withFreshInstance(owlClass,fresh);
			for (OWLClass other : classes) {
				// goal(other) holds when the fresh instance is derived in other. Self-pairs are
				// included, so each class lists itself once its fact is derived.
				rules.add(F.rule(F.literal(true,goal,F.constant(other)),new Literal[] { F.literal(true,other,fresh) }));
				// If the class's rules derive any instance of nothing, every class becomes a
				// subsumer, as with an unsatisfiable class.
				rules.add(F.rule(F.literal(true,goal,F.constant(other)),new Literal[] { F.literal(true,F.nothing(),variable()) }));
			}
			Set<OWLClass> above=new LinkedHashSet<OWLClass>();
			for (Object[] tuple : derive(goal,rules))
				above.add((OWLClass)tuple[0]);
			subsumers.put(owlClass,above);
		}
		return new SubsumptionHierarchy(subsumers);
	}

	// queries

	public Query createQuery(Literal[] queryLiterals,Variable[] distinguishedVariables) {
		// Shorthand with no support rules and no construct pattern.
		return createQuery(queryLiterals,distinguishedVariables,new Rule[0],null);
	}

	public Query createQuery(Literal[] queryLiterals,Variable[] distinguishedVariables,Rule[] supportRules,Literal[] constructPattern) {
		return new LocalQuery(this,queryLiterals,distinguishedVariables,supportRules,constructPattern);
	}

	public Query createQuery(List<Literal> queryLiterals,List<Variable> distinguishedVariables) {
		return createQuery(queryLiterals,distinguishedVariables,Collections.<Rule>emptyList(),null);
	}

	public Query createQuery(List<Literal> queryLiterals,List<Variable> distinguishedVariables,List<Rule> supportRules,List<Literal> constructPattern) {
		// A null construct pattern stays null; the other lists are copied into arrays.
		return createQuery(queryLiterals.toArray(new Literal[0]),distinguishedVariables.toArray(new Variable[0]),supportRules.toArray(new Rule[0]),constructPattern==null ? null : constructPattern.toArray(new Literal[0]));
	}

	public Query createQuery(Predicate predicate) {
		Variable[] variables=new Variable[predicate.getArity()];
		// Variables are named 0, 1, and so on, and all of them are distinguished. Each answer row
		// is therefore one tuple of the predicate, in argument order; arity 2 gives rows of two
		// columns.
		for (int i=0;i<variables.length;i++)
			variables[i]=F.variable(""+i);
		return createQuery(new Literal[] { F.literal(true,predicate,variables) },variables);
	}

	/**
	 * A query parsed by {@link RuleParser}: its literals, answer variables and support rules, the CONSTRUCT template,
	 * DISTINCT, ORDER BY, LIMIT and OFFSET.
	 */
	public Query createQuerySPARQL(Namespaces namespaces,String query) throws KAON2Exception {
		RuleContext context;
		try {
			context=new RuleParser(new StringReader(query)).parse(ontology,namespaces);
		}
		catch (ParseException e) {
			// A parse error is rethrown as the declared KAON2Exception with the parser's message.
			throw new KAON2Exception(e.getMessage(),e);
		}
		// The parsed query literals serve as the construct pattern only when the parsed kind is
		// QUERY; any other kind passes null.
		Query result=createQuery(context.literals,context.variables,context.rules,context.kind==RuleKind.QUERY ? context.queryLiterals : null);
		result.setDistinct(context.distinct);
		result.setLimit(context.limit);
		result.setOffset(context.offset);
		if (!context.orderVariables.isEmpty()) {
			int[] columns=new int[context.orderVariables.size()];
			Comparator[] comparators=new Comparator[columns.length];
			for (int i=0;i<columns.length;i++) {
				// Each ORDER BY variable is sorted by its column among the answer variables.
				columns[i]=context.variables.indexOf(context.orderVariables.get(i));
				// A true direction takes ValueComparator order, and a false one takes that order
				// reversed.
				comparators[i]=context.orderDirections.get(i) ? ValueComparator.INSTANCE : ValueComparator.INSTANCE.reversed();
			}
			result.sortResults(columns,comparators);
		}
		return result;
	}
}
