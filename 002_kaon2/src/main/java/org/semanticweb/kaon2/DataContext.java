package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * The rule-level view of a source of facts: it answers a list of literals for the given output variables with a
 * {@link RuleIterator}, and names the predicates under which it holds its facts.
 */
public interface DataContext {
	/**
	 * @return the predicate whose tuples this context derives; null for a storage, which holds facts and derives none
	 */
	default Predicate getPredicate() {
		return null;
	}
	/*
	 * A context that answers rules only (such as a rule evaluator) holds no ontology: it names no ontology predicates,
	 * contains no entity, and is consistent.
	 */
	default Predicate getConcepts() { return null; }
	default Predicate getRoles() { return null; }
	default Predicate getDataRoles() { return null; }
	default Predicate getEqualities() { return null; }
	default Predicate getFacts() { return null; }
	default Predicate getSubClassPredicate() { return null; }
	default Predicate getSuperClassPredicate() { return null; }
	default Predicate getDisjointPredicate() { return null; }
	default Predicate getDomainPredicate() { return null; }
	default Predicate getRangePredicate() { return null; }
	default Predicate getInstancePredicate() { return null; }
	default Predicate getSameAsPredicate() { return null; }
	default boolean isActive() { return true; }
	default boolean containsDescription(Description description) throws KAON2Exception { return false; }
	default boolean containsObjectProperty(ObjectProperty objectProperty) throws KAON2Exception { return false; }
	default boolean containsAnnotationProperty(AnnotationProperty annotationProperty) throws KAON2Exception { return false; }
	default boolean containsDataProperty(DataProperty dataProperty) throws KAON2Exception { return false; }
	default boolean checkConsistency() throws KAON2Exception { return true; }
	default boolean checkIntegrity() throws KAON2Exception { return true; }
	default boolean areEquivalent(Object o1,Object o2) throws KAON2Exception { return o1.equals(o2); }
	/**
	 * @return -1 if this context holds no tuples of the literal's predicate
	 */
	default int matchLiteral(Literal literal) throws KAON2Exception { return -1; }
	/**
	 * @return the predicate's entry in the context's catalogue; null for a context that keeps none
	 */
	default PredicateEntry getPredicateEntry(Predicate predicate) throws KAON2Exception {
		return null;
	}
	/**
	 * Answers the literals for each row of the input, whose columns bind the input variables.
	 */
	default RuleIterator prepareRuleQuery(EvaluationListener monitor,CancelFlag cancelFlag,AttributeMap attributes,Literal[] literals,RuleIterator input,Variable[] inputVariables,Variable[] outputVariables,int options) throws KAON2Exception {
		throw new UnsupportedOperationException();
	}
	/**
	 * Answers the literals: one row per answer, holding the values of the variables.
	 */
	RuleIterator prepareQuery(EvaluationListener monitor,CancelFlag cancelFlag,AttributeMap attributes,Literal[] literals,Variable[] variables,int options) throws KAON2Exception;

	default RuleIterator createIterator(EvaluationListener monitor,CancelFlag cancelFlag,AttributeMap attributes,Literal[] literals,Variable[] variables,int options) throws KAON2Exception {
		return prepareQuery(monitor,cancelFlag,attributes,literals,variables,options);
	}
	default RuleIterator evaluate(EvaluationListener monitor,CancelFlag cancelFlag,AttributeMap attributes,Literal[] literals,Variable[] variables,int options) throws KAON2Exception {
		return prepareQuery(monitor,cancelFlag,attributes,literals,variables,options);
	}
}
