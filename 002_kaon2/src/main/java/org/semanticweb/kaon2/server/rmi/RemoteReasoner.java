/*
 * Declares the calls a client can make on a reasoner held on the server over RMI. Each call can
 * fail with RemoteException as well as the reasoner's own KAON2Exception, and the reasoning checks
 * can also throw InterruptedException. Queries come back as RemoteQuery stubs rather than answers,
 * so the answers stay on the server until the client fetches them. The default methods at the end
 * add the client's shorter names. Each is a single call to its abstract counterpart, so an
 * implementation only has to provide the abstract methods.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * A reasoner on the server; the client's names of five calls forward to the server's.
 */
public interface RemoteReasoner extends Remote {
	void disposeReasoner() throws RemoteException;
	void interrupt() throws KAON2Exception,RemoteException;
	void setParameter(String name,Object value) throws KAON2Exception,RemoteException;
	Object getParameter(String name) throws KAON2Exception,RemoteException;
	boolean isTBoxRBoxSatisfiable() throws KAON2Exception,InterruptedException,RemoteException;
	boolean isSubsumedBy(Description subDescription,Description superDescription) throws KAON2Exception,InterruptedException,RemoteException;
	boolean isEquivalent(Description description1,Description description2) throws KAON2Exception,InterruptedException,RemoteException;
	boolean isConceptSatisfiable(Description description) throws KAON2Exception,InterruptedException,RemoteException;
	boolean isOntologySatisfiable() throws KAON2Exception,InterruptedException,RemoteException;
	SubsumptionHierarchy getSubsumptionHierarchy() throws KAON2Exception,InterruptedException,RemoteException;
	/**
	 * Each flag chooses whether that group of axioms is included in the reduction. The resulting
	 * rules come back as a list that is copied to the client.
	 */
	List<Rule> getReductionToDisjunctiveDatalog(boolean reduceTBoxAxioms,boolean reduceRBoxAxioms,boolean reduceABoxAxioms,boolean reduceDatatypeAxioms) throws KAON2Exception,InterruptedException,RemoteException;
	List<Rule> getReductionToDLP(boolean reduceTBoxAxioms,boolean reduceRBoxAxioms,boolean reduceABoxAxioms,boolean reduceDatatypeAxioms) throws KAON2Exception,InterruptedException,RemoteException;
	/**
	 * Returns a remote stub, not answers. The client fetches the answers in batches through
	 * RemoteQuery.nextTuples after opening the query.
	 */
	RemoteQuery createQuery(Literal[] queryLiterals,Variable[] distinguishedVariables,Rule[] supportRules,Literal[] constructPattern) throws KAON2Exception,RemoteException;
	RemoteQuery createQuerySPARQL(Namespaces namespaces,String query) throws KAON2Exception,RemoteException;

	/**
	 * None of the defaults keeps state or adds checks, so both names of a call behave the same on
	 * any implementation.
	 */
	default void dispose() throws RemoteException {
		disposeReasoner();
	}
	default boolean subsumedBy(Description subDescription,Description superDescription) throws KAON2Exception,InterruptedException,RemoteException {
		return isSubsumedBy(subDescription,superDescription);
	}
	default boolean equivalent(Description description1,Description description2) throws KAON2Exception,InterruptedException,RemoteException {
		return isEquivalent(description1,description2);
	}
	default boolean isSatisfiable(Description description) throws KAON2Exception,InterruptedException,RemoteException {
		return isConceptSatisfiable(description);
	}
	/**
	 * The no-argument overload checks the whole ontology and the one-argument overload checks a
	 * single description. The argument count alone decides which one is called.
	 */
	default boolean isSatisfiable() throws KAON2Exception,InterruptedException,RemoteException {
		return isOntologySatisfiable();
	}
}
