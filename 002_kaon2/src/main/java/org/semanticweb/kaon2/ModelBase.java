package org.semanticweb.kaon2;

import java.util.Collection;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * A model: the relations of its predicates, computed on demand.
 */
public abstract class ModelBase {
	public abstract Relation getRelation(Predicate predicate);
	public abstract Collection<Relation> getRelations();
	public abstract boolean isReady();
	public abstract void reset();
	protected abstract void evaluate(AttributeMap substitution) throws KAON2Exception;
}
