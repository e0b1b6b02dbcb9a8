package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Keeps the tuples (values of the variables, axiom) of the axioms that match a pattern in a pair rule.
 */
public abstract class AxiomPatternMatcher {
	protected final PairRule engine;
	protected final RuleSide[] variables;
	protected final boolean[] bound;
	protected final Object[] tuple;

	protected AxiomPatternMatcher(PairRule engine,RuleSide[] variables) {
		this.engine=engine;
		this.variables=variables;
		bound=new boolean[variables.length+1];
		tuple=new Object[variables.length+1];
	}

	public abstract boolean matchesAxiom(Axiom axiom);
	public abstract boolean violatesAxiom(Axiom axiom) throws KAON2Exception;
	public abstract boolean satisfiesAxiom(Axiom axiom);
}
