/*
 * Provides comparators for five entity kinds. Every one is the single EntityComparator instance,
 * cast to the needed type, so all five order entities the same way.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * Comparators of the entities of one kind, ordering them by URI (see {@link EntityComparator}).
 */
public final class TypedEntityComparators {
	public static final Comparator<AnnotationProperty> ANNOTATION_PROPERTY=byURI();
	public static final Comparator<OWLClass> OWL_CLASS=byURI();
	public static final Comparator<DataProperty> DATA_PROPERTY=byURI();
	public static final Comparator<ObjectProperty> OBJECT_PROPERTY=byURI();
	public static final Comparator<Individual> INDIVIDUAL=byURI();

	/**
	 * The private constructor means the class only holds these constants.
	 */
	private TypedEntityComparators() {
	}

	@SuppressWarnings("unchecked")
	private static <T extends Entity> Comparator<T> byURI() {
		// All five fields get the same object. The cast changes only the static type, which works
		// because each type argument here extends Entity.
		return (Comparator<T>)EntityComparator.INSTANCE;
	}
}
