/*
 * Axiom stating that some individuals are the same. Its single part is a set built from the given
 * individuals, each instance is passed through intern, and visitors get the SameIndividual
 * overload.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.SameIndividual;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class SameIndividualImpl extends AxiomImpl implements SameIndividual {
	private static final long serialVersionUID=7811114804498096593L;

	protected SameIndividualImpl(Object... parts) {
		super(parts);
	}

	public Set<Individual> getIndividuals() {
		return part(0);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static SameIndividualImpl create(Collection<Individual> sameIndividuals) {
		return intern(new SameIndividualImpl(setOf(sameIndividuals)));
	}

	/**
	 * The varargs form wraps the array as a list, so both factories build the same set part.
	 */
	public static SameIndividualImpl create(Individual... sameIndividuals) {
		return create(Arrays.asList(sameIndividuals));
	}
}
