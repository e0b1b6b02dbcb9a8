package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * Gives a literal the rewritten copy of a predicate (see {@link RuleRewriter#prefixPredicate}), keeping its sign and
 * arguments.
 */
public class PredicateRewriting implements Rewriting {
	public final Predicate originalPredicate;
	public final Predicate rewrittenPredicate;

	public PredicateRewriting(Predicate originalPredicate) {
		this.originalPredicate=originalPredicate;
		this.rewrittenPredicate=RuleRewriter.prefixPredicate(originalPredicate);
	}

	public Literal rewrite(Literal literal) {
		return KAON2Manager.factory().literal(literal.isPositive(),rewrittenPredicate,literal.getArguments());
	}
}
