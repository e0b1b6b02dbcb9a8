/*
 * Models an axiom that declares object properties equivalent. Each create method yields an
 * instance whose one part is the set setOf builds from the given properties, passed through
 * intern; getObjectProperties returns that part with an unchecked cast to a set.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentObjectProperties;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

public class EquivalentObjectPropertiesImpl extends AxiomImpl implements EquivalentObjectProperties {
	private static final long serialVersionUID=585135223364038996L;

	protected EquivalentObjectPropertiesImpl(Object... parts) {
		super(parts);
	}

	public Set<ObjectProperty> getObjectProperties() {
		return part(0);
	}

	/**
	 * Routes the visitor to the visit overload for equivalent object properties and hands back
	 * what it returns.
	 */
	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static EquivalentObjectPropertiesImpl create(Collection<ObjectProperty> properties) {
		return intern(new EquivalentObjectPropertiesImpl(setOf(properties)));
	}

	/**
	 * Delegates to the collection form by viewing the array as a list, so both forms share one
	 * path.
	 */
	public static EquivalentObjectPropertiesImpl create(ObjectProperty... properties) {
		return create(Arrays.asList(properties));
	}
}
