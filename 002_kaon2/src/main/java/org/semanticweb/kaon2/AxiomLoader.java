/*
 * Turns axioms into clauses and rules. load hands every axiom first to memberVisitor, then to this
 * visitor, whose methods add clauses to the clauses list, rules to the rules list and class
 * members to the assertion store. Class and property axioms are reduced to a list of to-do
 * description/term pairs that expand works through recursively, with one literal per atomic case
 * and a split per conjunction, and finished clauses are built by ruleBuilder. Complex parts are
 * replaced by names from the namer, and getClauses must run after all loading so the queued names
 * get their defining clauses.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;
import org.semanticweb.kaon2.api.owl.axioms.SubObjectPropertyOf;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * Loads axioms as clauses of TermFactory terms: assertions of individual equality and of properties go
 * to the assertion store (MemberAssertionVisitor); class members become facts of their class, or of the
 * name of a complex description; class and property axioms become clauses in negation normal form, an
 * existential giving a function term (its description is the function symbol), complex fillers and, in a
 * disjunction with more than one complex part, the complex parts being named (DescriptionNamer). Rules are
 * kept as they are. Cardinalities, enumerations and data ranges are not clausified (a description
 * of these kinds throws IllegalArgumentException), property attributes and data property ranges are left out.
 */
public class AxiomLoader extends AxiomVisitor {
	protected final TermFactory termFactory;
	protected final AssertionStore assertionStore;
	protected final AxiomListener axiomListener;
	protected final MemberAssertionVisitor memberVisitor=new MemberAssertionVisitor(this);
	/**
	 * Names complex descriptions; its pending list holds descriptions whose definitions getClauses
	 * still has to add.
	 */
	protected final DescriptionNamer namer=new DescriptionNamer();
	protected final RuleBuilder ruleBuilder;
	/**
	 * Shared output of all visit methods and of getClauses.
	 */
	protected final List<QueryPattern> clauses=new ArrayList<QueryPattern>();
	protected final List<Rule> rules=new ArrayList<Rule>();

	public AxiomLoader(TermFactory termFactory,AxiomListener axiomListener) {
		this.termFactory=termFactory;
		this.axiomListener=axiomListener;
		assertionStore=new AssertionStore(termFactory);
		ruleBuilder=new RuleBuilder(termFactory);
	}

	/**
	 * The order matters only in that both visitors see every axiom; each one acts on the kinds it
	 * handles.
	 */
	public void load(Axiom axiom) {
		axiom.accept(memberVisitor);
		axiom.accept(this);
	}
	/** The clauses of the loaded axioms and of the definitions of the names they needed. */
	public List<QueryPattern> getClauses() {
		// The size is reread each round, so entries added to pending while a definition is
		// expanded are also defined. Each entry D gives the clause not D(x0) or D(x0) expanded,
		// with fresh variables starting at 1.
		for (int index=0;index<namer.pending.size();index++) {
			Description named=namer.pending.get(index);
			expand(list(literal(false,named,variable(0))),todo(named,variable(0)),1);
		}
		// Clearing means a later call does not add the same definitions again; the returned list
		// is the live field, so further loading also changes what callers hold.
		namer.pending.clear();
		return clauses;
	}

	public Object visit(SubClassOf axiom) {
		return subClassOf(axiom.getSubDescription(),axiom.getSuperDescription());
	}
	public Object visit(EquivalentClasses axiom) {
		Description[] descriptions=axiom.getDescriptions().toArray(new Description[0]);
		for (int index=0;index<descriptions.length;index++)
			subClassOf(descriptions[index],descriptions[(index+1)%descriptions.length]);
		return null;
	}
	public Object visit(DisjointClasses axiom) {
		Description[] descriptions=axiom.getDescriptions().toArray(new Description[0]);
		for (int first=0;first<descriptions.length;first++)
			for (int second=first+1;second<descriptions.length;second++)
				subClassOf(descriptions[first],descriptions[second].getComplementNNF());
		return null;
	}
	public Object visit(ObjectPropertyDomain axiom) {
		return propertyArgument(axiom.getObjectProperty(),0,axiom.getDomain());
	}
	public Object visit(ObjectPropertyRange axiom) {
		return propertyArgument(axiom.getObjectProperty(),1,axiom.getRange());
	}
	public Object visit(DataPropertyDomain axiom) {
		return propertyArgument(axiom.getDataProperty(),0,axiom.getDomain());
	}
	public Object visit(SubObjectPropertyOf axiom) {
		return subPropertyOf(axiom.getSubObjectProperty(),axiom.getSuperObjectProperty(),false);
	}
	public Object visit(SubDataPropertyOf axiom) {
		return subPropertyOf(axiom.getSubDataProperty(),axiom.getSuperDataProperty(),false);
	}
	public Object visit(EquivalentObjectProperties axiom) {
		return equivalentProperties(axiom.getObjectProperties().toArray());
	}
	public Object visit(EquivalentDataProperties axiom) {
		return equivalentProperties(axiom.getDataProperties().toArray());
	}
	public Object visit(InverseObjectProperties axiom) {
		subPropertyOf(axiom.getFirst(),axiom.getSecond(),true);
		return subPropertyOf(axiom.getSecond(),axiom.getFirst(),true);
	}
	public Object visit(ClassMember axiom) {
		Description description=axiom.getDescription().getNNF();
		Concept individual=assertionStore.constant(axiom.getIndividual());
		// At depth 0 the description is asserted directly, with a negation becoming a negative
		// literal of its inner description; otherwise the individual is asserted to be in the
		// description's name.
		if (namer.getPositiveDepth(description)==0)
			assertionStore.add(description instanceof ObjectNot ? literal(false,((ObjectNot)description).getDescription(),individual) : literal(true,description,individual));
		else
			assertionStore.add(literal(true,namer.name(description),individual));
		return null;
	}
	public Object visit(Rule rule) {
		rules.add(rule);
		return null;
	}

	protected Object subClassOf(Description sub,Description sup) {
		// sub⊑sup is the clause (complement of sub)(x0) or sup(x0): both are queued about variable
		// 0, and the next free variable is 1.
		expand(new ArrayList<RelationLiteral>(),with(todo(sub.getComplementNNF(),variable(0)),new Object[] {sup.getNNF(),variable(0)}),1);
		return null;
	}
	/** The clause that the property's argument (0 the first, 1 the second) is in the description. */
	protected Object propertyArgument(Object property,int argument,Description description) {
		// The property literal uses x0 and x1, so the description is about x0 for a domain and x1
		// for a range, and fresh variables start at 2. For example, a range C of p gives not
		// p(x0,x1) or C(x1).
		expand(list(literal(false,property,variable(0),variable(1))),todo(description.getNNF(),variable(argument)),2);
		return null;
	}
	protected Object equivalentProperties(Object[] properties) {
		for (int index=0;index<properties.length;index++)
			subPropertyOf(properties[index],properties[(index+1)%properties.length],false);
		return null;
	}
	protected Object subPropertyOf(Object sub,Object sup,boolean inverse) {
		// Builds not sub(x0,x1) or sup(x0,x1), with the arguments of sup swapped for an inverse;
		// inverse properties call this in both directions.
		clauses.add(ruleBuilder.plain(QueryPattern.emptyList,list(literal(false,sub,variable(0),variable(1)),literal(true,sup,variable(inverse ? 1 : 0),variable(inverse ? 0 : 1))),true));
		return null;
	}

	/**
	 * Adds the clauses of the disjunction of the done literals and the to-do descriptions (each an array of
	 * a description in negation normal form and the term it is about); next is the first unused variable.
	 */
	protected void expand(List<RelationLiteral> done,List<Object[]> todo,int next) {
		// With no descriptions left, the literals gathered so far form one clause.
		if (todo.isEmpty()) {
			clauses.add(ruleBuilder.plain(QueryPattern.emptyList,done,true));
			return;
		}
		Description description=(Description)todo.get(0)[0];
		Concept term=(Concept)todo.get(0)[1];
		List<Object[]> rest=new ArrayList<Object[]>(todo.subList(1,todo.size()));
		if (description instanceof OWLClass)
			expand(with(done,literal(true,description,term)),rest,next);
		else if (description instanceof ObjectNot && ((ObjectNot)description).getDescription() instanceof OWLClass)
			expand(with(done,literal(false,((ObjectNot)description).getDescription(),term)),rest,next);
		else if (description instanceof ObjectNot && ((ObjectNot)description).getDescription() instanceof ObjectHasValue) {
			ObjectHasValue hasValue=(ObjectHasValue)((ObjectNot)description).getDescription();
			expand(with(done,literal(false,hasValue.getObjectProperty(),term,assertionStore.constant(hasValue.getIndividual()))),rest,next);
		}
		else if (description instanceof ObjectHasValue) {
			ObjectHasValue hasValue=(ObjectHasValue)description;
			expand(with(done,literal(true,hasValue.getObjectProperty(),term,assertionStore.constant(hasValue.getIndividual()))),rest,next);
		}
		else if (description instanceof ObjectOr) {
			// Names are used only when namer.getSize reports more than one part. In that case each
			// disjunct of positive depth becomes the positive literal of its name, and the rest
			// stay in this clause as to-do items.
			boolean naming=namer.getSize(description)>1;
			for (Description disjunct : ((ObjectOr)description).getDescriptions())
				if (naming && namer.getPositiveDepth(disjunct)>0)
					done=with(done,literal(true,namer.name(disjunct),term));
				else
					rest.add(new Object[] {disjunct,term});
			expand(done,rest,next);
		}
		else if (description instanceof ObjectAnd)
			for (Description conjunct : ((ObjectAnd)description).getDescriptions())
				expand(done,with(rest,new Object[] {conjunct,term}),next);
		else if (description instanceof ObjectSome) {
			ObjectSome some=(ObjectSome)description;
			// The witness is a function term whose symbol is the ObjectSome itself, applied to the
			// current term.
			Concept function=termFactory.getTermWith(EntityKind.OTHER,1,some,term);
			expand(with(done,literal(true,some.getObjectProperty(),term,function)),rest,next);
			// An existential is treated like a conjunction of the property atom and the filler
			// about the witness, giving two clause branches from the same done and rest.
			filler(done,rest,some.getDescription(),function,next);
		}
		else if (description instanceof ObjectAll) {
			ObjectAll all=(ObjectAll)description;
			// A universal adds not p(t,x_next) and asks for the filler about x_next, so next goes
			// up by one. For example, with next 1, all p.C about x0 gives not p(x0,x1) or C(x1).
			filler(with(done,literal(false,all.getObjectProperty(),term,variable(next))),rest,all.getDescription(),variable(next),next+1);
		}
		else
			throw new IllegalArgumentException(description.toString());
	}
	/** Continues the expansion with a quantifier's filler about the term, named if it is complex. */
	protected void filler(List<RelationLiteral> done,List<Object[]> rest,Description filler,Concept term,int next) {
		// A filler of positive depth becomes the positive literal of its name; otherwise it is
		// queued as a to-do item about the term.
		if (namer.getPositiveDepth(filler)>0)
			expand(with(done,literal(true,namer.name(filler),term)),rest,next);
		else
			expand(done,with(rest,new Object[] {filler,term}),next);
	}

	protected VariableTerm variable(int index) {
		return termFactory.getVariable(index);
	}
	protected RelationLiteral literal(boolean positive,Object predicate,Concept... arguments) {
		// One argument gives a unary predicate term and two give a binary one; any arguments after
		// the second are ignored.
		return termFactory.unaryLiteral(positive,arguments.length==1 ? termFactory.getTermWith(EntityKind.PREDICATE,0,predicate,arguments[0]) : termFactory.getTermWith2(EntityKind.PREDICATE,0,predicate,arguments[0],arguments[1]));
	}
	protected static List<Object[]> todo(Object... item) {
		return with(new ArrayList<Object[]>(),item);
	}
	@SafeVarargs
	protected static <T> List<T> list(T... elements) {
		// Returns a growable copy, unlike the fixed-size view from Arrays.asList.
		return new ArrayList<T>(Arrays.asList(elements));
	}
	protected static <T> List<T> with(List<T> elements,T element) {
		// Never changes the given list, so callers can share done and rest lists across branches.
		List<T> result=new ArrayList<T>(elements);
		result.add(element);
		return result;
	}
}
