package org.semanticweb.kaon2;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Constant;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * Compiles a rule into a join plan: the positive body literals first, in their order, then the built-in ones, then the
 * negative ones; each literal reads the program's table of its predicate (the plan's tables are registered there, so
 * they come first), and a built-in literal gets the evaluator of the expression text in its first argument. The head
 * tables start with the base facts.
 */
public class RuleCompiler {
	protected final EvaluationListener listener;
	protected final CancelFlag cancelFlag;
	protected final PlanContext context;
	protected final PlanCache cache;
	protected final PlanCounter counter;
	protected final TupleWriter equalityStore;

	/**
	 * @param equalityStore the equality store if the program derives equalities, else null
	 */
	public RuleCompiler(EvaluationListener listener,CancelFlag cancelFlag,AttributeMap bindings,PlanContext context,TableRef[] refs,PlanCache cache,PlanCounter counter,KnowledgeBase program,Settings settings,TupleWriter equalityStore,AttributeMap environment) {
		this.listener=listener;
		this.cancelFlag=cancelFlag;
		this.context=context;
		this.cache=cache;
		this.counter=counter;
		this.equalityStore=equalityStore;
	}

	public PlanNode compile(Rule rule) throws KAON2Exception {
		List<Literal> body=new ArrayList<Literal>();
		for (int pass=0;pass<3;pass++)
			for (Literal literal : rule.getBodyLiterals())
				if ((isBuiltin(literal) ? 1 : literal.isPositive() ? 0 : 2)==pass)
					body.add(literal);
		TableRef[] sources=new TableRef[body.size()];
		ExpressionEvaluator[] evaluators=new ExpressionEvaluator[sources.length];
		for (int i=0;i<sources.length;i++)
			if (isBuiltin(body.get(i)))
				evaluators[i]=evaluatorOf((String)body.get(i).getArgumentConstant(0).getValue());
			else
				sources[i]=context.program.lookup(body.get(i).getPredicate());
		TableRef[] targets=new TableRef[rule.getHeadLength()];
		TableRef[] seeds=new TableRef[targets.length];
		for (int h=0;h<targets.length;h++) {
			targets[h]=context.program.lookup(rule.getHeadLiteral(h).getPredicate());
			seeds[h]=context.program.lookupBase(rule.getHeadLiteral(h).getPredicate());
		}
		return new RuleNode(listener,cancelFlag,rule,body.toArray(new Literal[body.size()]),sources,evaluators,targets,seeds,counter,equalityStore);
	}

	protected boolean isBuiltin(Literal literal) {
		return literal.getPredicate().equals(KAON2Manager.factory().evaluate(literal.getArity())) && literal.getArgument(0) instanceof Constant;
	}

	protected ExpressionEvaluator evaluatorOf(String text) throws KAON2Exception {
		ExpressionEvaluator evaluator=(ExpressionEvaluator)cache.get(text);
		if (evaluator==null)
			try {
				evaluator=ExpressionParser.parseString(text);
				cache.put(text,evaluator);
			}
			catch (IOException e) {
				throw new KAON2Exception(e.toString(),e);
			}
		return evaluator;
	}
}
