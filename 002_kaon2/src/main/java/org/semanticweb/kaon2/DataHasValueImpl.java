/*
 * Represents a restriction requiring a data property to take one given literal value, stored as
 * the parts property then value. Its complement NNF is the inherited negation, and rebuild lets
 * the inherited NNF and simplification code recreate it from transformed parts.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class DataHasValueImpl extends DescriptionImpl implements DataHasValue {
	private static final long serialVersionUID=-1017601865735381429L;

	protected DataHasValueImpl(Object... parts) {
		super(parts);
	}

	public DataProperty getDataProperty() {
		return part(0);
	}

	public Object getLiteralValue() {
		// The value is neither a description nor a data range, so transformations leave it
		// untouched.
		return part(1);
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	protected Description rebuild(Object[] parts) {
		return intern(new DataHasValueImpl(parts));
	}

	public static DataHasValueImpl create(DataProperty dataProperty,Object value) {
		return intern(new DataHasValueImpl(dataProperty,value));
	}
}
