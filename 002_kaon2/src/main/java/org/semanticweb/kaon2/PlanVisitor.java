package org.semanticweb.kaon2;

/**
 * Visits the nodes of a plan.
 */
public interface PlanVisitor {
	void visit(RulePlan plan);
	void visit(PlanNode node);
}
