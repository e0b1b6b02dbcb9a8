package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * A recursive component of a plan: its rules, and the equality closure if given, are run in rounds until a round
 * derives nothing new.
 */
public class Options implements PlanNode {
	public static int loopGuard;

	protected final PlanCounter counter;
	protected final EqualityStep equalityPlan;
	protected final List<PlanNode> rules=new ArrayList<PlanNode>();

	public Options(EvaluationListener listener,CancelFlag cancelFlag,AttributeMap bindings,PlanContext context,TableRef[] globalRefs,PlanCache cache,PlanCounter counter,KnowledgeBase program,EqualityStep equalityPlan,AttributeMap environment,Settings settings,TupleTable primary,TupleTable secondary,TupleTable tertiary,Stratification analysis,Iterable<Rule> rules) throws KAON2Exception {
		this.counter=counter;
		this.equalityPlan=equalityPlan;
		RuleCompiler compiler=new RuleCompiler(listener,cancelFlag,bindings,context,globalRefs,cache,counter,program,settings,equalityPlan==null ? null : program.getEqualityStore(),environment);
		for (Rule rule : rules)
			this.rules.add(compiler.compile(rule));
	}

	public void execute() throws KAON2Exception {
		int before;
		do {
			before=counter.getTotal();
			for (PlanNode rule : rules)
				rule.execute();
			if (equalityPlan!=null)
				equalityPlan.execute();
		} while (counter.getTotal()!=before);
	}

	/**
	 * The rounds keep no state of their own: the plan clears the tables.
	 */
	public void reset() {
	}

	public void accept(PlanVisitor visitor) {
		visitor.visit(this);
	}
}
