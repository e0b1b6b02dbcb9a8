/*
 * A conjunction whose only part is the set of its conjuncts; instances are interned.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;

public class ObjectAndImpl extends DescriptionImpl implements ObjectAnd {
	private static final long serialVersionUID=8178487946830493815L;

	protected ObjectAndImpl(Object... parts) {
		super(parts);
	}

	public Set<Description> getDescriptions() {
		return part(0);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public Description getComplementNNF() {
		// By De Morgan's law the complement is a disjunction over the parts transformed by
		// COMPLEMENT_NNF.
		return intern(new ObjectOrImpl(transformParts(COMPLEMENT_NNF)));
	}

	public Description getSimplified() {
		// Simplification is the inherited flattening.
		return flattened();
	}

	protected Description rebuild(Object[] parts) {
		return intern(new ObjectAndImpl(parts));
	}

	public static ObjectAndImpl create(Collection<Description> conjuncts) {
		// The conjuncts are stored as a set through setOf, so repeated conjuncts are not kept
		// twice.
		return intern(new ObjectAndImpl(setOf(conjuncts)));
	}

	public static ObjectAndImpl create(Description... conjuncts) {
		return create(Arrays.asList(conjuncts));
	}
}
