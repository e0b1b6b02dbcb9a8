/*
 * Models an axiom that the individuals in it are pairwise different, held as one part: part 0, the
 * set of individuals. Both create factories build that set with setOf from a collection or
 * varargs, then pass the new axiom through intern. accept dispatches to the visitor's
 * DifferentIndividuals overload.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.DifferentIndividuals;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class DifferentIndividualsImpl extends AxiomImpl implements DifferentIndividuals {
	private static final long serialVersionUID=-3693646940721862312L;

	protected DifferentIndividualsImpl(Object... parts) {
		super(parts);
	}

	public Set<Individual> getIndividuals() {
		return part(0);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static DifferentIndividualsImpl create(Collection<Individual> differentIndividuals) {
		return intern(new DifferentIndividualsImpl(setOf(differentIndividuals)));
	}

	public static DifferentIndividualsImpl create(Individual... differentIndividuals) {
		// Delegates to the collection form, so both factories build and intern the axiom the same
		// way.
		return create(Arrays.asList(differentIndividuals));
	}
}
