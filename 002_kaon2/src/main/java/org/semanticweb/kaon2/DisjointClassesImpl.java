/*
 * Models an axiom that its descriptions are pairwise disjoint, held as one part: part 0, the set
 * of descriptions. The create factories turn a collection or varargs into that set through setOf
 * and then intern the axiom. accept dispatches to the visitor's DisjointClasses overload.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.DisjointClasses;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class DisjointClassesImpl extends AxiomImpl implements DisjointClasses {
	private static final long serialVersionUID=8258772313671944433L;

	protected DisjointClassesImpl(Object... parts) {
		super(parts);
	}

	public Set<Description> getDescriptions() {
		return part(0);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static DisjointClassesImpl create(Collection<Description> disjointDescriptions) {
		return intern(new DisjointClassesImpl(setOf(disjointDescriptions)));
	}

	/**
	 * Delegates to the collection form, so both factories share the setOf and intern steps.
	 */
	public static DisjointClassesImpl create(Description... disjointDescriptions) {
		return create(Arrays.asList(disjointDescriptions));
	}
}
