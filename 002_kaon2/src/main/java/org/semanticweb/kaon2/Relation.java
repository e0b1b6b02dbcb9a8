package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A unary relation of a model: the model's objects that it holds for.
 */
public abstract class Relation {
	protected final FixpointModel model;

	protected Relation(FixpointModel model) {
		this.model=model;
	}

	/**
	 * @return the one-column tuples of the relation; the model is computed first if it is not yet
	 */
	public List<Object[]> getTuples(AttributeMap substitution) throws KAON2Exception {
		model.evaluate(substitution);
		List<Object[]> tuples=new ArrayList<Object[]>();
		for (Object[] tuple : model.tempStore.createView())
			if (holds(tuple[0]))
				tuples.add(tuple);
		return tuples;
	}

	protected boolean holds(Object object) {
		return true;
	}
}
