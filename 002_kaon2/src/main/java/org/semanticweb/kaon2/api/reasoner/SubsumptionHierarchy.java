package org.semanticweb.kaon2.api.reasoner;

import java.io.Serializable;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.OWLClass;

/**
 * The named classes of an ontology ordered by subsumption.
 */
public class SubsumptionHierarchy implements Serializable {
	private static final long serialVersionUID=2750129964461522478L;

	protected final Map<OWLClass,Set<OWLClass>> subsumers;

	/**
	 * @param subsumers per class, the classes that subsume it (itself included)
	 */
	public SubsumptionHierarchy(Map<OWLClass,Set<OWLClass>> subsumers) {
		this.subsumers=subsumers;
	}

	/**
	 * @return the classes equivalent to the class, itself included
	 */
	public Set<OWLClass> getEquivalentClasses(OWLClass owlClass) {
		Set<OWLClass> result=new LinkedHashSet<OWLClass>();
		for (OWLClass other : subsumers.get(owlClass))
			if (subsumers.get(other).contains(owlClass))
				result.add(other);
		return result;
	}

	/**
	 * @return the classes right above the class: they subsume it, are not equivalent to it, and subsume no other such class
	 */
	public Set<OWLClass> getSuperClasses(OWLClass owlClass) {
		Set<OWLClass> strict=new LinkedHashSet<OWLClass>(subsumers.get(owlClass));
		strict.removeAll(getEquivalentClasses(owlClass));
		Set<OWLClass> result=new LinkedHashSet<OWLClass>(strict);
		for (OWLClass other : strict)
			for (OWLClass above : subsumers.get(other))
				if (!subsumers.get(above).contains(other))
					result.remove(above);
		return result;
	}
}
