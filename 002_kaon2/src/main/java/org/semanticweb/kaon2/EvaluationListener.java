package org.semanticweb.kaon2;

/**
 * Watches an evaluation: the plan's analysis (which it may replace), the plan's life and each node or cursor run.
 */
public interface EvaluationListener {
	Stratification processAnalysis(Stratification analysis);
	void planCompiled(RulePlan plan);
	void planStarted(RulePlan plan);
	void planFinished(RulePlan plan);
	void nodeStarted(PlanNode node);
	void nodeFinished(PlanNode node);
	void nodeStarted(RuleIterator node);
	void nodeFinished(RuleIterator node);
	/**
	 * A cursor placed on its next row.
	 */
	default void rowFetched(RuleIterator node) {
	}
}
