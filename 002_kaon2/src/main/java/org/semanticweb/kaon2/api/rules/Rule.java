package org.semanticweb.kaon2.api.rules;

import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;

/**
 * A rule: the head literals hold whenever all body literals hold.
 */
public interface Rule extends Axiom {
	Literal[] getHeadLiterals();
	/**
	 * @return the only head literal
	 * @throws IllegalStateException if the rule has not exactly one head literal
	 */
	Literal getHeadLiteral() throws IllegalStateException;
	int getHeadLength();
	Literal getHeadLiteral(int index);
	Literal[] getBodyLiterals();
	int getBodyLength();
	Literal getBodyLiteral(int index);
	boolean isHorn();
	boolean isRangeRestricted();
	/**
	 * @return this rule if it is DL-safe, else the rule with a DL-safe literal added to the body for each unsafe variable.
	 */
	Rule getDLSafeVersion();
	boolean isTautology();
	/**
	 * Checks whether this rule subsumes the other one.
	 */
	SubsumptionResult subsumes(Rule other);

	/**
	 * How one rule subsumes another.
	 */
	enum SubsumptionType {
		NO_SUBSUMPTION,
		NON_PROPERLY_SUBSUMES,
		PROPERLY_SUBSUMES
	}

	/**
	 * The result of a subsumption check: its type, the substitution mapping the subsuming rule
	 * onto the subsumed one, and whether that substitution maps variables to variables only.
	 */
	static class SubsumptionResult {
		public final SubsumptionType m_subsumptionType;
		public final Map<Variable,Term> m_substitution;
		public final boolean m_onlyVariableValues;

		public SubsumptionResult(SubsumptionType subsumptionType,Map<Variable,Term> substitution,boolean onlyVariableValues) {
			m_subsumptionType=subsumptionType;
			m_substitution=substitution;
			m_onlyVariableValues=onlyVariableValues;
		}
	}
}
