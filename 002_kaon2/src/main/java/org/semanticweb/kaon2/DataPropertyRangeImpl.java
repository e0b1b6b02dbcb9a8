/*
 * Represents an axiom restricting a data property's values to a data range, stored as the parts
 * property then range; accept dispatches to the visitor, and create interns each instance.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

public class DataPropertyRangeImpl extends AxiomImpl implements DataPropertyRange {
	private static final long serialVersionUID=-5263906410917225187L;

	protected DataPropertyRangeImpl(Object... parts) {
		super(parts);
	}

	public DataProperty getDataProperty() {
		return part(0);
	}

	public DataRange getRange() {
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static DataPropertyRangeImpl create(DataProperty dataProperty,DataRange range) {
		return intern(new DataPropertyRangeImpl(dataProperty,range));
	}
}
