package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * Other names of the comparators in {@link TypedEntityComparators}.
 */
public final class ComparatorHolder {
	public static final Comparator<OWLClass> OWL_CLASSES=TypedEntityComparators.OWL_CLASS;
	public static final Comparator<DataProperty> DATA_PROPERTIES=TypedEntityComparators.DATA_PROPERTY;
	public static final Comparator<ObjectProperty> OBJECT_PROPERTIES=TypedEntityComparators.OBJECT_PROPERTY;
	public static final Comparator<Individual> INDIVIDUALS=TypedEntityComparators.INDIVIDUAL;

	private ComparatorHolder() {
	}
}
