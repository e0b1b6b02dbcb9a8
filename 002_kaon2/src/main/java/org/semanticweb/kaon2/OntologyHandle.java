/*
 * Ties one ontology storage to the connection that opened it and to the handles of the ontologies
 * it imports. The constructor takes a reference on the storage with acquire, and dispose gives it
 * back with release. addToImports grows the direct imports under the connection's lock and then
 * asks the connection to update the closures. Queries and axiom requests go to this storage alone.
 * containsEntity and getClosureAccesses also reach into importClosure.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.AxiomRequest;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * An open ontology of a connection: its storage, the ontologies it imports and their closure.
 */
public class OntologyHandle implements Ontology {
	protected final LocalOntologyConnection connection;
	protected final OntologyAccess access;
	protected final Map<String,Object> hints;
	protected final String ontologyURI;
	protected final String physicalURI;
	/**
	 * All three arrays start empty. imports grows by copying in addToImports, while importClosure
	 * and dependents are package-private and are not written in this class.
	 */
	OntologyHandle[] imports=new OntologyHandle[0];
	OntologyHandle[] importClosure=new OntologyHandle[0];
	OntologyHandle[] dependents=new OntologyHandle[0];

	public OntologyHandle(LocalOntologyConnection connection,OntologyAccess access,Map<String,Object> hints) throws KAON2Exception {
		this.connection=connection;
		this.access=access;
		this.hints=hints;
		// The reference taken here is the one dispose releases. Both URIs are read once into final
		// fields, so later reads of them never go back to the storage.
		access.acquire();
		ontologyURI=access.getNamespace();
		physicalURI=access.getPhysicalURI();
	}

	public OntologyAccess getAccess() {
		return access;
	}

	public String getOntologyURI() {
		return ontologyURI;
	}

	public String getPhysicalURI() {
		return physicalURI;
	}

	public DataContext getDataContext() throws KAON2Exception {
		return access.getConnection();
	}

	/**
	 * The returned object shares this one map. Each addCondition puts into it, and a repeated key
	 * replaces the earlier value. getAll queries with whatever conditions are set at that moment,
	 * so adding the same key with 1 and then 2 queries with 2.
	 */
	public <T extends Axiom> AxiomRequest<T> createAxiomRequest(Class<T> axiomType) {
		final Map<String,Object> request=new HashMap<String,Object>();
		request.put(OntologyAccess.AXIOM_TYPE,axiomType);
		return new AxiomRequest<T>() {
			public AxiomRequest<T> addCondition(String key,Object value) {
				request.put(key,value);
				return this;
			}
			public Set<T> getAll() throws KAON2Exception {
				return access.queryAll(request);
			}
		};
	}

	/**
	 * This storage is checked first. Only when imported is true does the search go on through the
	 * closure, and it stops at the first storage holding the entity.
	 */
	public boolean containsEntity(Entity entity,boolean imported) throws KAON2Exception {
		if (access.containsEntity(entity))
			return true;
		if (imported)
			for (OntologyHandle handle : importClosure)
				if (handle.access.containsEntity(entity))
					return true;
		return false;
	}

	public void applyChanges(List<OntologyChangeEvent> changes) throws KAON2Exception {
		access.applyChanges(changes);
	}

	public void persist() throws KAON2Exception {
		access.commit();
	}

	public void addToImports(Ontology ontology) throws KAON2Exception {
		// Holding the connection's lock keeps the membership check, the array growth and the
		// closure update together as one step.
		synchronized (connection) {
			if (!connection.getOntologies().contains(ontology))
				throw new KAON2Exception("Not an ontology of this connection: "+ontology.getOntologyURI());
			// Each call copies into an array one longer. Nothing checks for an ontology already
			// imported, so it would be appended again.
			imports=Arrays.copyOf(imports,imports.length+1);
			imports[imports.length-1]=(OntologyHandle)ontology;
			connection.updateClosures();
		}
	}

	/**
	 * Returns a fresh mutable copy in import order; the set collapses any repeated entries.
	 */
	public Set<Ontology> getImportedOntologies() {
		return new LinkedHashSet<Ontology>(Arrays.asList(imports));
	}

	/**
	 * Unlike getImportedOntologies, this copy is read-only.
	 */
	public Set<Ontology> getAllImportedOntologies() {
		return Collections.unmodifiableSet(new LinkedHashSet<Ontology>(Arrays.asList(importClosure)));
	}

	/**
	 * @return the storages of this ontology and of those it imports
	 */
	public OntologyAccess[] getClosureAccesses() {
		// Slot 0 holds this ontology's own storage, followed by the closure's storages in closure
		// order. With no imports the array has length one.
		OntologyAccess[] result=new OntologyAccess[importClosure.length+1];
		result[0]=access;
		for (int i=0;i<importClosure.length;i++)
			result[i+1]=importClosure[i].access;
		return result;
	}

	public Reasoner createReasoner() throws KAON2Exception {
		return access.createReasoner(this);
	}

	/**
	 * Called when the closures change; nothing is kept that was computed from them.
	 */
	public void release() {
	}

	/**
	 * Drops the reference acquired in the constructor.
	 */
	public void dispose() {
		access.release();
	}

	public String toString() {
		return physicalURI;
	}
}
