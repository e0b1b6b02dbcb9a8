// Stand-in for the semantic web services server's ontology descriptions.
package kmi.irsIII.wsmo;

import java.io.Serializable;

import kmi.irsIII.wsmo.MediatorDescription.OOSource;
import kmi.irsIII.wsmo.MediatorDescription.OOTarget;

public class OntologyDescription {

	/** An ontology as the source or target of an ontology-to-ontology mediator. */
	public static class Ontology implements OOSource, OOTarget, Serializable {

		private static final long serialVersionUID = 1L;
	}

	public static class OntologyProperties implements Serializable {

		private static final long serialVersionUID = 1L;

		private final String type;

		private final String name;

		/** Space-separated parent ontology names. */
		private final String parents;

		private final String description;

		private final String user;

		public OntologyProperties(String type, String name, String parents, String description, String user) {
			this.type = type;
			this.name = name;
			this.parents = parents;
			this.description = description;
			this.user = user;
		}

		public String getType() {
			return this.type;
		}

		public String getName() {
			return this.name;
		}

		public String getParents() {
			return this.parents;
		}
	}
}
