/*
 * Represents a data range that enumerates a set of values, held as its single part. It is unary,
 * and it counts as already in NNF and already simplified.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

public class DataOneOfImpl extends DataRangeImpl implements DataOneOf {
	private static final long serialVersionUID=-6339625409146838806L;

	protected DataOneOfImpl(Object... parts) {
		super(parts);
	}

	public Set<Object> getDataValues() {
		return part(0);
	}

	public int getArity() {
		return 1;
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * An enumeration is in NNF and simplified; its complement is its negation.
	 */
	public boolean isInNNF() {
		return true;
	}

	public DataRange getNNF() {
		// The NNF goes through getSimplified, which returns this very instance.
		return getSimplified();
	}

	public DataRange getComplementNNF() {
		// The complement does not change the values; it wraps this range in a data negation.
		return DataNotImpl.create(this);
	}

	public DataRange getSimplified() {
		return this;
	}

	public static DataOneOfImpl create(Collection<Object> dataValues) {
		// Both factories end here; the array overload passes a list view of its array, which setOf
		// turns into the set part.
		return intern(new DataOneOfImpl(setOf(dataValues)));
	}

	public static DataOneOfImpl create(Object[] dataValues) {
		return create(Arrays.asList(dataValues));
	}
}
