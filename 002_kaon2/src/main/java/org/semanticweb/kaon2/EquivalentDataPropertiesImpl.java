/*
 * Models an axiom that declares data properties equivalent. Its single part, set by create through
 * setOf and intern, is the property set that getDataProperties returns; the constructor is
 * protected, so outside code builds instances with create.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentDataProperties;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;

public class EquivalentDataPropertiesImpl extends AxiomImpl implements EquivalentDataProperties {
	private static final long serialVersionUID=750522153793611428L;

	protected EquivalentDataPropertiesImpl(Object... parts) {
		super(parts);
	}

	public Set<DataProperty> getDataProperties() {
		return part(0);
	}

	/**
	 * Lets the visitor pick its overload for this axiom type; the visitor's result is returned
	 * unchanged.
	 */
	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static EquivalentDataPropertiesImpl create(Collection<DataProperty> properties) {
		return intern(new EquivalentDataPropertiesImpl(setOf(properties)));
	}

	/**
	 * Arrays.asList wraps the varargs array, so both create forms take the same setOf and intern
	 * path.
	 */
	public static EquivalentDataPropertiesImpl create(DataProperty... properties) {
		return create(Arrays.asList(properties));
	}
}
