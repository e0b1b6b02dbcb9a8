/*
 * Represents a cardinality restriction on a data property, with parts minimum, maximum and
 * property. Its complement NNF comes from the shared cardinality helper, which builds the
 * disjunction of the counts below the minimum and above the maximum.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class DataCardinalityImpl extends DescriptionImpl implements DataCardinality {
	private static final long serialVersionUID=-9125361901619617366L;

	protected DataCardinalityImpl(Object... parts) {
		super(parts);
	}

	public int getMinimumCardinality() {
		return part(0);
	}

	public int getMaximumCardinality() {
		return part(1);
	}

	public DataProperty getDataProperty() {
		return part(2);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public Description getComplementNNF() {
		// For example, bounds 2..5 give the disjunction of 0..1 and 6..Integer.MAX_VALUE. A
		// minimum of 0 yields the range 0..-1, which fails the bounds check and is dropped.
		return cardinalityComplement();
	}

	protected Description rebuild(Object[] parts) {
		return intern(new DataCardinalityImpl(parts));
	}

	public static DataCardinalityImpl create(int min,int max,DataProperty dataProperty) {
		return intern(new DataCardinalityImpl(min,max,dataProperty));
	}
}
