package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.NonOWLPredicate;

/**
 * A predicate of the rules that is no OWL entity, identified by its URI and arity.
 * It holds the built-in predicates (see also {@link BuiltinPredicates}).
 */
public class NonOWLPredicateImpl extends DataRangeBase implements NonOWLPredicate {
	private static final long serialVersionUID=-4120437307869624434L;

	public static final NonOWLPredicateImpl EQUAL=create("=",2);
	public static final NonOWLPredicateImpl NOT_EQUAL=create("!=",2);
	/** The Herbrand universe: every object. */
	public static final NonOWLPredicateImpl HU=create("HU",1);
	/** The named objects: the individuals of the ontology. */
	public static final NonOWLPredicateImpl NAMED_OBJECTS=create("O",1);

	protected NonOWLPredicateImpl(String uri,int arity) {
		super(uri,arity);
	}

	public int getArity() {
		return (Integer)m_parts[1];
	}

	public static NonOWLPredicateImpl create(String uri,int arity) {
		return intern(new NonOWLPredicateImpl(uri,arity));
	}
}
