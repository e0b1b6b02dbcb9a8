/*
 * Declares what a client can ask of one served ontology over RMI: change listeners and changes,
 * lookups and queries over the stored axioms, reasoners, and the data-context calls that rule
 * evaluation uses. Results are either serializable values copied to the client, such as
 * RemoteVocabulary and RemotePredicateInfo, or remote stubs whose state stays on the server, such
 * as RemoteReasoner, RemoteCursor and RemoteRuleQuery. Every method can throw RemoteException. All
 * except getSymbolTable, addListener and removeListener can also throw KAON2Exception.
 */
package org.semanticweb.kaon2.server.rmi;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.OntologyChange;
import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * One served ontology: its storage and its data context, as a client sees them; bound in the server's registry.
 */
public interface RemoteService extends Remote {
	/**
	 * The vocabulary is a serializable class, so the client receives a copy of the predicates
	 * rather than a stub.
	 */
	RemoteVocabulary getSymbolTable() throws RemoteException;
	void addListener(RemoteListener listener) throws RemoteException;
	void removeListener(RemoteListener listener) throws RemoteException;
	/**
	 * Takes the lock of the change for the listener; the server gives it back if the listener stops answering.
	 */
	void executeWithListener(RemoteListener listener,OntologyChange change,long timeout) throws KAON2Exception,RemoteException;
	void applyChange(OntologyChange change) throws KAON2Exception,RemoteException;
	boolean isTransactionOpen() throws KAON2Exception,RemoteException;
	void setEnabled(boolean enabled) throws KAON2Exception,RemoteException;
	String getNamespace() throws KAON2Exception,RemoteException;
	String getVersion() throws KAON2Exception,RemoteException;
	Map<String,Set<String>> getClassIndex() throws KAON2Exception,RemoteException;
	void addMapping(String key,String value) throws KAON2Exception,RemoteException;
	void removeMapping(String key,String value) throws KAON2Exception,RemoteException;
	boolean containsAxiom(Axiom axiom) throws KAON2Exception,RemoteException;
	boolean containsEntity(Entity entity) throws KAON2Exception,RemoteException;
	void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception,RemoteException;
	/**
	 * countMatches, queryAll, queryRange and openCursor all take the same kind of request map.
	 * openCursor differs by returning a remote stub instead of a set.
	 */
	int countMatches(Map<String,Object> request) throws KAON2Exception,RemoteException;
	<T> Set<T> queryAll(Map<String,Object> request) throws KAON2Exception,RemoteException;
	<T> Set<T> queryRange(Map<String,Object> request,int from,int count) throws KAON2Exception,RemoteException;
	<T> RemoteCursor<T> openCursor(Map<String,Object> request) throws KAON2Exception,RemoteException;
	boolean checkAllowedNamespaces() throws KAON2Exception,RemoteException;
	/**
	 * Returns a RemoteReasoner stub; calling dispose() or disposeReasoner() on it releases it on
	 * the server.
	 */
	RemoteReasoner createReasoner() throws KAON2Exception,RemoteException;
	Set<Description> getDescriptions() throws KAON2Exception,RemoteException;
	boolean containsDescription(Description description) throws KAON2Exception,RemoteException;
	boolean containsObjectProperty(ObjectProperty objectProperty) throws KAON2Exception,RemoteException;
	boolean containsAnnotationProperty(AnnotationProperty annotationProperty) throws KAON2Exception,RemoteException;
	boolean containsDataProperty(DataProperty dataProperty) throws KAON2Exception,RemoteException;
	boolean checkConsistency() throws KAON2Exception,RemoteException;
	boolean checkIntegrity() throws KAON2Exception,RemoteException;
	boolean areEquivalent(Object o1,Object o2) throws KAON2Exception,RemoteException;
	/**
	 * @return the description of the predicate's entry in the data context, or null if it has none
	 */
	RemotePredicateInfo describePredicate(Predicate predicate) throws KAON2Exception,RemoteException;
	int evaluateRule(Predicate predicate,boolean flag,boolean[] boundPattern) throws KAON2Exception,RemoteException;
	/**
	 * The returned query is answered for input rows holding values of inputVariables, and it
	 * yields rows of outputVariables. On the client side, RemoteRuleQueryBinding sends it all
	 * input rows at once and then reads the output in batches.
	 */
	RemoteRuleQuery prepareRuleQuery(Literal[] literals,Variable[] inputVariables,Variable[] outputVariables,int options) throws KAON2Exception,RemoteException;
}
