// Stand-in for the semantic web services server's description of an element: its name and ontology.
package kmi.irsIII.wsmo;

import java.io.Serializable;

public class NonFunctionalProperties implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;

	private final String ontology;

	public NonFunctionalProperties(String name, String ontology) {
		this.name = name;
		this.ontology = ontology;
	}

	public String getName() {
		return this.name;
	}

	public String getOntology() {
		return this.ontology;
	}
}
