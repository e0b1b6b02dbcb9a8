/*
 * A disjunction of descriptions, held as one set in part 0 and built only through create or
 * rebuild, both of which intern.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;

public class ObjectOrImpl extends DescriptionImpl implements ObjectOr {
	private static final long serialVersionUID=-7135090535216748403L;

	protected ObjectOrImpl(Object... parts) {
		super(parts);
	}

	public Set<Description> getDescriptions() {
		return part(0);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * By De Morgan, the complement of a union is the intersection of the complements. The parts
	 * are transformed with COMPLEMENT_NNF and built into an ObjectAndImpl. Example: not(A or B)
	 * becomes (not A) and (not B).
	 */
	public Description getComplementNNF() {
		return intern(new ObjectAndImpl(transformParts(COMPLEMENT_NNF)));
	}

	public Description getSimplified() {
		return flattened();
	}

	protected Description rebuild(Object[] parts) {
		return intern(new ObjectOrImpl(parts));
	}

	/**
	 * The disjuncts are stored as the set that setOf builds from the collection.
	 */
	public static ObjectOrImpl create(Collection<Description> disjuncts) {
		return intern(new ObjectOrImpl(setOf(disjuncts)));
	}

	public static ObjectOrImpl create(Description... disjuncts) {
		return create(Arrays.asList(disjuncts));
	}
}
