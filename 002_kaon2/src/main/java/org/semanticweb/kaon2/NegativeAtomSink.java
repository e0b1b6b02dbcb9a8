package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Literal;

/**
 * Puts the atoms of the CONSTRUCT template into the template literals (triples as {@link PositiveAtomSink} makes them).
 */
public class NegativeAtomSink extends PositiveAtomSink {
	public NegativeAtomSink(RuleParser parser) {
		super(parser);
	}

	public void accept(RuleContext context,Literal literal) {
		context.queryLiterals.add(literal);
	}
}
