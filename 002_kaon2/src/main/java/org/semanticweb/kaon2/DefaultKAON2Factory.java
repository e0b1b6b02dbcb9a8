/*
 * Builds every kind of KAON2 object, including rule predicates, variables, constants, literals,
 * rules, OWL entities, class descriptions, data ranges and axioms, mostly by passing its arguments
 * straight to a static create or parse method of an implementation class. The fixed classes and
 * predicates (top, bottom, equality, inequality and the other built-ins) come back as shared
 * constants rather than new objects. Three predicate and datatype names live in a private string
 * table that is filled once at class load through decode, and rdfsLiteral, evaluate and ifTrue
 * read from it by position. Apart from that table and the shared INSTANCE, the factory keeps no
 * state, so one instance serves any number of callers.
 */
package org.semanticweb.kaon2;

import java.io.Reader;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.axioms.Annotation;
import org.semanticweb.kaon2.api.owl.axioms.ClassMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyAttribute;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyDomain;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyMember;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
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
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.OWLEntity;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;
import org.semanticweb.kaon2.api.rules.Constant;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

public class DefaultKAON2Factory implements KAON2Factory {
	
	/**
	 * Shared factory instance, created eagerly when the class loads; callers normally use this
	 * rather than constructing their own.
	 */
	public final static DefaultKAON2Factory INSTANCE=new DefaultKAON2Factory();
	
	/**
	 * Protected so that only subclasses and same-package code can create further factories; the
	 * class has no fields to set up.
	 */
	protected DefaultKAON2Factory() {
	}
	
	/**
	 * The predicate is identified by both name and arity, so the same name with two different
	 * arities gives two distinct predicates.
	 */
	public NonOWLPredicate nonOWLPredicate(String name,int arity) {
		return NonOWLPredicateImpl.create(name,arity);
	}

	public Variable variable(String name) {
		return VariableImpl.create(name);
	}

	public Constant constant(Object constant) {
		return ConstantImpl.create(constant);
	}

	/**
	 * Varargs overload; it builds the same kind of literal as the List overload below, differing
	 * only in how the terms are supplied.
	 */
	public Literal literal(boolean positive,Predicate predicate,Term... terms) {
		return LiteralImpl.create(positive,predicate,terms);
	}

	public Literal literal(boolean positive,Predicate predicate,List<Term> terms) {
		return LiteralImpl.create(positive,predicate,terms);
	}
	
	/**
	 * Premise and conclusion are both lists of literals here, whereas the two head-and-body
	 * overloads below take a single head literal plus a body.
	 */
	public Rule rule(List<Literal> premise,List<Literal> conclusion) {
		return BasicRule.fromLists(premise,conclusion);
	}

	public Rule rule(Literal[] premise,Literal[] conclusion) {
		return BasicRule.fromArrays(premise,conclusion);
	}

	/**
	 * The single head literal is passed to BasicRule together with the body list, unlike the
	 * premise/conclusion form, which accepts several conclusion literals.
	 */
	public Rule rule(Literal headAtom, List<Literal> bodyAtoms) {
		return BasicRule.fromHeadAndBodyList(headAtom,bodyAtoms);
	}

	public Rule rule(Literal headAtom, Literal[] bodyAtoms) {
		return BasicRule.fromHeadAndBodyArray(headAtom,bodyAtoms);
	}
	
	public AnnotationProperty annotationProperty(String URI) {
		return AnnotationPropertyImpl.create(URI);
	}

	public OWLClass owlClass(String URI) {
		return NamedClass.create(URI);
	}

	/**
	 * @return the unique top-level class <code>owl:Thing</code>.
	 */
	public OWLClass thing() {
		// Returns a shared constant instead of a new object, so identity comparison against
		// thing() works across callers.
		return NamedClass.TOP;
	}

	/**
	 * @return the unique bottom-level class <code>owl:Nothing</code>.
	 */
	public OWLClass nothing() {
		return NamedClass.BOTTOM;
	}

	public Individual individual(String URI) {
		return IndividualImpl.create(URI);
	}

	public DataProperty dataProperty(String URI) {
		return DataPropertyImpl.create(URI);
	}

	public ObjectProperty objectProperty(String URI) {
		return ObjectPropertyImpl.create(URI);
	}

	/**
	 * Arity is part of the datatype, so one URI used with arity 1 and arity 2 yields two separate
	 * datatypes.
	 */
	public Datatype datatype(String URI,int arity) {
		return ArityDatatype.create(URI,arity);
	}

	/**
	 * Same path as datatype(URI,arity), but the URI is fixed to the third entry of the string
	 * table.
	 */
	public Datatype rdfsLiteral(int arity) {
		return ArityDatatype.create(strings[2],arity);
	}

	/**
	 * Like the next three methods, returns a predefined predicate constant rather than creating
	 * one from a name.
	 */
	public NonOWLPredicate equal() {
		return NonOWLPredicateImpl.EQUAL;
	}

	public NonOWLPredicate notEqual() {
		return NonOWLPredicateImpl.NOT_EQUAL;
	}

	public NonOWLPredicate hu() {
		return NonOWLPredicateImpl.HU;
	}

	public NonOWLPredicate namedObjects() {
		return NonOWLPredicateImpl.NAMED_OBJECTS;
	}
	
	/**
	 * Name comes from the second entry of the string table, and the caller chooses the arity, so
	 * each arity gets its own predicate.
	 */
	public NonOWLPredicate evaluate(int arity) {
		return NonOWLPredicateImpl.create(strings[1],arity);
	}

	/**
	 * Name comes from the first entry of the string table; reordering that table would silently
	 * swap the names used by ifTrue, evaluate and rdfsLiteral.
	 */
	public NonOWLPredicate ifTrue(int arity) {
		return NonOWLPredicateImpl.create(strings[0],arity);
	}

	/**
	 * Parses textual syntax, with namespaces used to resolve abbreviated URIs; any KAON2Exception
	 * from the parser reaches the caller unchanged.
	 */
	public Description description(String query,Namespaces namespaces) throws KAON2Exception {
		return DescriptionImpl.parse(query,namespaces);
	}

	public Description description(Reader reader,Namespaces namespaces) throws KAON2Exception {
		return DescriptionImpl.parse(reader,namespaces);
	}

	/**
	 * The arity is handed to the parser because data ranges carry an arity, as getArity on a data
	 * negation shows.
	 */
	public DataRange dataRange(String query,int arity,Namespaces namespaces) throws KAON2Exception {
		return DataRangeImpl.parse(query,arity,namespaces);
	}
	
	public DataRange dataRange(Reader reader,int arity,Namespaces namespaces) throws KAON2Exception {
		return DataRangeImpl.parse(reader,arity,namespaces);
	}

	/**
	 * DataNotImpl.create interns the new object in a pool, so two calls with the same constituent
	 * range return the same DataNot instance.
	 */
	public DataNot dataNot(DataRange dataRange) {
		return DataNotImpl.create(dataRange);
	}

	/**
	 * Collection and array overloads both go to DataOneOfImpl.create; the values are plain Objects
	 * and are not checked here.
	 */
	public DataOneOf dataOneOf(Collection<Object> dataValues) {
		return DataOneOfImpl.create(dataValues);
	}

	public DataOneOf dataOneOf(Object[] dataValues) {
		return DataOneOfImpl.create(dataValues);
	}

	public DataHasValue dataHasValue(DataProperty dataProperty,Object value) {
		return DataHasValueImpl.create(dataProperty,value);
	}

	/**
	 * List form of the universal data restriction; the varargs overload below delegates to the
	 * same class.
	 */
	public DataAll dataAll(DataRange dataRange,List<DataProperty> dataProperties) {
		return DataAllImpl.create(dataRange,dataProperties);
	}

	public DataAll dataAll(DataRange dataRange,DataProperty... dataProperties) {
		return DataAllImpl.create(dataRange,dataProperties);
	}

	public DataSome dataSome(DataRange dataRange,List<DataProperty> dataProperties) {
		return DataSomeImpl.create(dataRange,dataProperties);
	}

	public DataSome dataSome(DataRange dataRange,DataProperty... dataProperties) {
		return DataSomeImpl.create(dataRange,dataProperties);
	}

	/**
	 * min and max are passed through without any check here, so any validation of their range or
	 * order happens in DataCardinalityImpl.
	 */
	public DataCardinality dataCardinality(int min,int max,DataProperty dataProperty) {
		return DataCardinalityImpl.create(min,max,dataProperty);
	}

	public ObjectNot objectNot(Description description) {
		return ObjectNotImpl.create(description);
	}

	public ObjectAnd objectAnd(Collection<Description> conjuncts) {
		return ObjectAndImpl.create(conjuncts);
	}

	public ObjectAnd objectAnd(Description... conjuncts) {
		return ObjectAndImpl.create(conjuncts);
	}

	/**
	 * Two-argument shortcut for the common binary conjunction, alongside the collection and
	 * varargs forms above.
	 */
	public ObjectAnd objectAnd(Description conjunct1,Description conjunct2) {
		return ObjectAndImpl.create(conjunct1,conjunct2);
	}

	public ObjectOr objectOr(Collection<Description> disjuncts) {
		return ObjectOrImpl.create(disjuncts);
	}

	public ObjectOr objectOr(Description... disjuncts) {
		return ObjectOrImpl.create(disjuncts);
	}

	public ObjectOr objectOr(Description disjunct1,Description disjunct2) {
		return ObjectOrImpl.create(disjunct1,disjunct2);
	}

	public ObjectOneOf objectOneOf(Collection<Individual> individuals) {
		return ObjectOneOfImpl.create(individuals);
	}

	public ObjectOneOf objectOneOf(Individual... individuals) {
		return ObjectOneOfImpl.create(individuals);
	}

	public ObjectHasValue objectHasValue(ObjectProperty objectProperty,Individual individual) {
		return ObjectHasValueImpl.create(objectProperty,individual);
	}

	public ObjectAll objectAll(ObjectProperty objectProperty,Description description) {
		return ObjectAllImpl.create(objectProperty,description);
	}

	public ObjectSome objectSome(ObjectProperty objectProperty,Description description) {
		return ObjectSomeImpl.create(objectProperty,description);
	}

	/**
	 * Unlike dataCardinality, the object version also takes a filler description besides the
	 * property and the bounds.
	 */
	public ObjectCardinality objectCardinality(int min,int max,ObjectProperty objectProperty,Description description) {
		return ObjectCardinalityImpl.create(min,max,objectProperty,description);
	}

	public SubClassOf subClassOf(Description subDescription,Description superDescription) {
		return SubClassOfImpl.create(subDescription,superDescription);
	}

	public EquivalentClasses equivalentClasses(Collection<Description> equivalentDescriptions) {
		return EquivalentClassesImpl.create(equivalentDescriptions);
	}

	public EquivalentClasses equivalentClasses(Description... equivalentDescriptions) {
		return EquivalentClassesImpl.create(equivalentDescriptions);
	}

	public DisjointClasses disjointClasses(Collection<Description> disjointDescriptions) {
		return DisjointClassesImpl.create(disjointDescriptions);
	}

	public DisjointClasses disjointClasses(Description... disjointDescriptions) {
		return DisjointClassesImpl.create(disjointDescriptions);
	}

	/**
	 * The attribute code is an int passed through unchanged; which values are meaningful is left
	 * to DataPropertyAttributeImpl.
	 */
	public DataPropertyAttribute dataPropertyAttribute(DataProperty dataProperty,int attribute) {
		return DataPropertyAttributeImpl.create(dataProperty,attribute);
	}

	public DataPropertyDomain dataPropertyDomain(DataProperty dataProperty,Description domain) {
		return DataPropertyDomainImpl.create(dataProperty,domain);
	}

	public DataPropertyRange dataPropertyRange(DataProperty dataProperty,DataRange range) {
		return DataPropertyRangeImpl.create(dataProperty,range);
	}

	public SubDataPropertyOf subDataPropertyOf(DataProperty subProperty,DataProperty superProperty) {
		return SubDataPropertyOfImpl.create(subProperty,superProperty);
	}

	public EquivalentDataProperties equivalentDataProperties(Collection<DataProperty> properties) {
		return EquivalentDataPropertiesImpl.create(properties);
	}

	public EquivalentDataProperties equivalentDataProperties(DataProperty... properties) {
		return EquivalentDataPropertiesImpl.create(properties);
	}

	public ObjectPropertyAttribute objectPropertyAttribute(ObjectProperty objectProperty,int attribute) {
		return ObjectPropertyAttributeImpl.create(objectProperty,attribute);
	}

	public ObjectPropertyDomain objectPropertyDomain(ObjectProperty objectProperty,Description domain) {
		return ObjectPropertyDomainImpl.create(objectProperty,domain);
	}

	public ObjectPropertyRange objectPropertyRange(ObjectProperty objectProperty,Description range) {
		return ObjectPropertyRangeImpl.create(objectProperty,range);
	}

	public SubObjectPropertyOf subObjectPropertyOf(ObjectProperty subProperty,ObjectProperty superProperty) {
		return SubObjectPropertyOfImpl.create(subProperty,superProperty);
	}

	public EquivalentObjectProperties equivalentObjectProperties(Collection<ObjectProperty> properties) {
		return EquivalentObjectPropertiesImpl.create(properties);
	}

	public EquivalentObjectProperties equivalentObjectProperties(ObjectProperty... properties) {
		return EquivalentObjectPropertiesImpl.create(properties);
	}

	/**
	 * Takes exactly two properties, unlike the equivalence axioms, which accept a collection or
	 * varargs.
	 */
	public InverseObjectProperties inverseObjectProperties(ObjectProperty inverseProperty1,ObjectProperty inverseProperty2) {
		return InverseObjectPropertiesImpl.create(inverseProperty1,inverseProperty2);
	}

	public SameIndividual sameIndividual(Collection<Individual> sameIndividuals) {
		return SameIndividualImpl.create(sameIndividuals);
	}

	public SameIndividual sameIndividual(Individual... sameIndividuals) {
		return SameIndividualImpl.create(sameIndividuals);
	}

	public DifferentIndividuals differentIndividuals(Collection<Individual> differentIndividuals) {
		return DifferentIndividualsImpl.create(differentIndividuals);
	}

	public DifferentIndividuals differentIndividuals(Individual... differentIndividuals) {
		return DifferentIndividualsImpl.create(differentIndividuals);
	}

	public ClassMember classMember(Description concept,Individual individual) {
		return ClassMemberImpl.create(concept,individual);
	}

	/**
	 * The object of a data property assertion is a plain Object value, whereas
	 * objectPropertyMember requires an Individual.
	 */
	public DataPropertyMember dataPropertyMember(DataProperty dataProperty,Individual subject,Object object) {
		return DataPropertyMemberImpl.create(dataProperty,subject,object);
	}

	public ObjectPropertyMember objectPropertyMember(ObjectProperty objectProperty,Individual subject,Individual object) {
		return ObjectPropertyMemberImpl.create(objectProperty,subject,object);
	}

	public Annotation annotation(AnnotationProperty annotationProperty, OWLEntity entity, Object value) {
		return AnnotationImpl.create(annotationProperty,entity,value);
	}

	public Deprecation deprecation(OWLEntity entity) {
		return DeprecationImpl.create(entity);
	}

	/**
	 * Parses a single axiom from a string, with the same exception behaviour as the description
	 * parsers.
	 */
	public Axiom axiom(String query,Namespaces namespaces) throws KAON2Exception {
		return AxiomImpl.parse(query,namespaces);
	}

	public Axiom axiom(Reader reader,Namespaces namespaces) throws KAON2Exception {
		return AxiomImpl.parse(reader,namespaces);
	}
	
	/**
	 * Unlike axiom(Reader,...), this returns an iterator over all axioms read from the reader.
	 */
	public AxiomIterator axioms(Reader reader,Namespaces namespaces) throws KAON2Exception {
		return AxiomImpl.parseAxioms(reader,namespaces);
	}

	/**
	 * Filled once during static initialisation; indices 0, 1 and 2 feed ifTrue, evaluate and
	 * rdfsLiteral respectively.
	 */
	private static String strings[]=new String[]{
		decode(""),
		decode(""),
		decode("")
	};

	/**
	 * Restores an XOR-encoded string constant.
	 */
	private static String decode(String encoded) {
		// toCharArray gives decode a char array of its own to overwrite, so the input String is
		// left as it is.
		char[] chars=encoded.toCharArray();
		// Each character is processed independently; the key depends only on the character's
		// position.
		for(int index=0;index<chars.length;index++) {
			int key;
			// Keys repeat with period five; for example, index 7 gives 7%5=2 and is combined with
			// key 73, and index 9 falls to the default key 95.
			switch(index%5) {
			case 0:
				key=11;
				break;
			case 1:
				key=37;
				break;
			case 2:
				key=73;
				break;
			case 3:
				key=19;
				break;
			default:
				key=95;
				break;
			}
			// XOR with the same key twice restores the original char, so applying this routine to
			// its own output gives back its input.
			chars[index]=(char)(chars[index]^key);
		}
		// Interning makes equal decoded names share one String instance with any other interned
		// copy of the same text.
		return new String(chars).intern();
	}

}
