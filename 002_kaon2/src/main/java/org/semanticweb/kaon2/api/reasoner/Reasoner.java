package org.semanticweb.kaon2.api.reasoner;

import java.io.PrintWriter;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * Answers questions about an ontology and the ontologies it imports.
 */
public interface Reasoner {
	Ontology getOntology();
	void dispose();
	/**
	 * Makes a running question stop with an InterruptedException.
	 */
	void interrupt() throws KAON2Exception;
	void setParameter(String name,Object value) throws KAON2Exception;
	Object getParameter(String name) throws KAON2Exception;
	/**
	 * With <code>debug</code>, the rules of each query are printed to <code>out</code>, each line starting with the prefix.
	 */
	void setTrace(String prefix,boolean debug,PrintWriter out,Namespaces namespaces) throws KAON2Exception;
	boolean isTBoxRBoxSatisfiable() throws KAON2Exception,InterruptedException;
	boolean subsumedBy(Description subDescription,Description superDescription) throws KAON2Exception,InterruptedException;
	boolean equivalent(Description description1,Description description2) throws KAON2Exception,InterruptedException;
	boolean isSatisfiable(Description description) throws KAON2Exception,InterruptedException;
	boolean isSatisfiable() throws KAON2Exception,InterruptedException;
	SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception,InterruptedException;
	List<Rule> getReductionToDisjunctiveDatalog(boolean reduceTBoxAxioms,boolean reduceRBoxAxioms,boolean reduceABoxAxioms,boolean reduceDatatypeAxioms) throws KAON2Exception,InterruptedException;
	List<Rule> getReductionToDLP(boolean reduceTBoxAxioms,boolean reduceRBoxAxioms,boolean reduceABoxAxioms,boolean reduceDatatypeAxioms) throws KAON2Exception,InterruptedException;
	Query createQuery(Literal[] queryLiterals,Variable[] distinguishedVariables) throws KAON2Exception;
	/**
	 * @param supportRules rules that hold for this query only
	 * @param constructPattern the literals each answer makes (for executeStoreResults), or null for the query literals
	 */
	Query createQuery(Literal[] queryLiterals,Variable[] distinguishedVariables,Rule[] supportRules,Literal[] constructPattern) throws KAON2Exception;
	Query createQuery(List<Literal> queryLiterals,List<Variable> distinguishedVariables) throws KAON2Exception;
	Query createQuery(List<Literal> queryLiterals,List<Variable> distinguishedVariables,List<Rule> supportRules,List<Literal> constructPattern) throws KAON2Exception;
	/**
	 * @return a query for all tuples of the predicate
	 */
	Query createQuery(Predicate predicate) throws KAON2Exception;
	Query createQuerySPARQL(Namespaces namespaces,String query) throws KAON2Exception;
}
