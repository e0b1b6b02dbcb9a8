package org.semanticweb.kaon2.gui;

import java.awt.Rectangle;

import org.semanticweb.kaon2.EvaluationListener;
import org.semanticweb.kaon2.PlanNode;
import org.semanticweb.kaon2.RuleIterator;
import org.semanticweb.kaon2.RuleNode;
import org.semanticweb.kaon2.RulePlan;
import org.semanticweb.kaon2.Stratification;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * The plan listener of a canvas: draws the plan's dependency graph, keeps its analysis for export and marks the
 * head predicates of each rule as it runs, with their tuple counts, making the running one the scroll target.
 */
class CanvasAccessor implements EvaluationListener {
	protected final GraphCanvas canvas;
	protected RulePlan plan;

	CanvasAccessor(GraphCanvas canvas) {
		this.canvas=canvas;
	}

	public Stratification processAnalysis(Stratification analysis) {
		canvas.exporter=analysis;
		canvas.setModel(new ItemModel(analysis.getDependencyGraph(),canvas.getNamespaces()));
		return analysis;
	}

	public void planCompiled(RulePlan plan) {
		this.plan=plan;
	}

	public void planStarted(RulePlan plan) {
		canvas.timer.start();
	}

	public void planFinished(RulePlan plan) {
		canvas.timer.stop();
		canvas.refreshLater();
	}

	public void nodeStarted(PlanNode node) {
		mark(node,DiagramItem.RUNNING);
	}

	public void nodeFinished(PlanNode node) {
		mark(node,DiagramItem.DONE);
	}

	public void nodeStarted(RuleIterator node) {
	}

	public void nodeFinished(RuleIterator node) {
	}

	protected void mark(PlanNode node,int state) {
		if (node instanceof RuleNode) {
			Rule rule=((RuleNode)node).getRule();
			synchronized (canvas.model) {
				for (int h=0;h<rule.getHeadLength();h++) {
					Predicate predicate=rule.getHeadLiteral(h).getPredicate();
					DiagramItem item=canvas.model.get(predicate);
					item.state=state;
					item.tuples=plan.getPrimaryTable().lookup(predicate).getRows().size();
					canvas.scrollTarget=new Rectangle(item.box);
					canvas.scrollTarget.translate(canvas.margin,canvas.margin);
				}
			}
			canvas.refreshLater();
		}
	}
}
