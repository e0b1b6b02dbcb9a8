package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Cursor;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * The storage of one ontology. Requests name the axiom type under {@link #AXIOM_TYPE} and conditions under other keys.
 */
public interface OntologyAccess {
	String AXIOM_TYPE="axiomType";

	/**
	 * Takes the lock the change asks for (read or write), waiting at most timeout milliseconds (-1: no limit); an
	 * interrupted wait throws a KAON2Exception caused by the InterruptedException.
	 */
	void applyChangeWithTimestamp(OntologyChange change,long timeout) throws KAON2Exception;
	/**
	 * Gives back the lock of the change.
	 */
	void applyChange(OntologyChange change) throws KAON2Exception;
	/**
	 * @return the properties of the ontology, each a set of strings under its key
	 */
	Map<String,Set<String>> getClassIndex() throws KAON2Exception;
	void acquire();
	/**
	 * Drops one reference; the storage closes when none is left.
	 */
	void release();
	void addListener(OntologyChangeListener listener);
	void removeListener(OntologyChangeListener listener);
	boolean isOpen() throws KAON2Exception;
	/**
	 * @return the URI that names the ontology
	 */
	String getNamespace() throws KAON2Exception;
	boolean containsAxiom(Axiom axiom) throws KAON2Exception;
	boolean containsEntity(Entity entity) throws KAON2Exception;
	void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception;
	<T> Set<T> queryAll(Map<String,Object> request) throws KAON2Exception;
	/**
	 * @return the number of axioms that meet the request
	 */
	default int countMatches(Map<String,Object> request) throws KAON2Exception {
		return queryAll(request).size();
	}
	/**
	 * @return count axioms (at most) that meet the request, from the one at the index from on
	 */
	default <T> Set<T> queryRange(Map<String,Object> request,int from,int count) throws KAON2Exception {
		List<T> all=new ArrayList<T>(this.<T>queryAll(request));
		return new LinkedHashSet<T>(all.subList(Math.min(from,all.size()),Math.min(from+count,all.size())));
	}
	<T> Cursor<T> openCursor(Map<String,Object> request) throws KAON2Exception;
	/**
	 * Writes the ontology to where it is stored.
	 */
	void commit() throws KAON2Exception;
	DataContext getConnection() throws KAON2Exception;
	/**
	 * @return the descriptions that the axioms use
	 */
	default Set<Description> getDescriptions() throws KAON2Exception {
		return MemoryOntologyAccess.partsOf(queryAll(new HashMap<String,Object>()),Description.class);
	}
	/**
	 * Adds the value to the set of the property (see {@link #getClassIndex()}).
	 */
	void addMapping(String key,String value) throws KAON2Exception;
	void removeMapping(String key,String value) throws KAON2Exception;
	/**
	 * Makes the storage's data context active or not.
	 */
	void setEnabled(boolean enabled) throws KAON2Exception;
	/**
	 * @return the version of the content, new after each change
	 */
	String getVersion() throws KAON2Exception;
	Reasoner createReasoner(OntologyHandle handle) throws KAON2Exception;

	default void lock(OntologyChange change,long timeout) throws KAON2Exception,InterruptedException {
		applyChangeWithTimestamp(change,timeout);
	}
	default void unlock(OntologyChange change) throws KAON2Exception,InterruptedException {
		applyChange(change);
	}
	default Map<String,Set<String>> getProperties() throws KAON2Exception,InterruptedException {
		return getClassIndex();
	}
	/**
	 * @return the URI the storage was opened under
	 */
	default String getPhysicalURI() throws KAON2Exception {
		return getNamespace();
	}
}
