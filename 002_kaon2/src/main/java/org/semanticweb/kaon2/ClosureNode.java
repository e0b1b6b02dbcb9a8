package org.semanticweb.kaon2;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * An ontology while its import closure is computed: the closure starts with the ontology itself.
 */
class ClosureNode {
	final OntologyHandle handle;
	final OntologyHandle[] imports;
	final Set<OntologyHandle> closure=new LinkedHashSet<OntologyHandle>();
	final Set<OntologyHandle> dependents=new LinkedHashSet<OntologyHandle>();

	ClosureNode(OntologyHandle handle) {
		this.handle=handle;
		imports=handle.imports;
		closure.add(handle);
	}

	/**
	 * Gives the handle the ontologies it imports, directly or not, and those importing it.
	 */
	void assignClosures() {
		closure.remove(handle);
		handle.importClosure=closure.toArray(new OntologyHandle[closure.size()]);
		handle.dependents=dependents.toArray(new OntologyHandle[dependents.size()]);
	}
}
