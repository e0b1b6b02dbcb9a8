package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.Individual;

/**
 * The named objects: the individuals among the model's objects.
 */
public class NamedObjectRelation extends Relation {
	public NamedObjectRelation(FixpointModel model) {
		super(model);
	}

	@Override
	protected boolean holds(Object object) {
		return object instanceof Individual;
	}
}
