/*
 * Models an axiom that declares a set of class descriptions equivalent. The create methods build
 * it with one part, the set that setOf makes from the input, and pass it through intern;
 * getDescriptions reads that part back.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.owl.axioms.EquivalentClasses;
import org.semanticweb.kaon2.api.owl.elements.Description;

public class EquivalentClassesImpl extends AxiomImpl implements EquivalentClasses {
	private static final long serialVersionUID=-1509457273540090022L;

	protected EquivalentClassesImpl(Object... parts) {
		super(parts);
	}

	public Set<Description> getDescriptions() {
		return part(0);
	}

	/**
	 * Double dispatch: calls the visitor's visit overload for this axiom type and returns its
	 * result.
	 */
	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	public static EquivalentClassesImpl create(Collection<Description> equivalentDescriptions) {
		return intern(new EquivalentClassesImpl(setOf(equivalentDescriptions)));
	}

	/**
	 * The varargs form views the array as a list, without copying, and goes through the collection
	 * form.
	 */
	public static EquivalentClassesImpl create(Description... equivalentDescriptions) {
		return create(Arrays.asList(equivalentDescriptions));
	}
}
