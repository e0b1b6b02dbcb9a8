/*
 * An enumeration of individuals, used as a description. Both create overloads lead to the
 * collection form, which passes the input through setOf before interning. getIndividuals returns
 * the set stored as part 0, and the varargs form only wraps its array with Arrays.asList.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;

public class ObjectOneOfImpl extends DescriptionImpl implements ObjectOneOf {
	private static final long serialVersionUID=6796619034484074658L;

	protected ObjectOneOfImpl(Object... parts) {
		super(parts);
	}

	public Set<Individual> getIndividuals() {
		return part(0);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	protected Description rebuild(Object[] parts) {
		return intern(new ObjectOneOfImpl(parts));
	}

	public static ObjectOneOfImpl create(Collection<Individual> individuals) {
		return intern(new ObjectOneOfImpl(setOf(individuals)));
	}

	public static ObjectOneOfImpl create(Individual... individuals) {
		return create(Arrays.asList(individuals));
	}
}
