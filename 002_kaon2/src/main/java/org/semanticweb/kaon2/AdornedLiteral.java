package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Literal;

/**
 * A literal of a rule body ordered for a binding pattern: which of its arguments are bound when it is reached, and the
 * positions of the body literals evaluated before it.
 */
public class AdornedLiteral {
	public final Literal literal;
	public final boolean[] pattern;
	public final int[] indices;

	public AdornedLiteral(Literal literal,boolean[] pattern,int[] indices) {
		this.literal=literal;
		this.pattern=pattern;
		this.indices=indices;
	}
}
