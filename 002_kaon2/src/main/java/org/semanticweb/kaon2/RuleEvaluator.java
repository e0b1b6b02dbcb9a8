package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Constant;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * Answers a query literal of the query predicate over a program rewritten for its binding pattern: the seed fact of
 * the rewritten predicate holds the literal's arguments at the bound positions, the program runs in a {@link RulePlan},
 * and the query predicate's tuples that match the literal give the values of the variables asked for.
 */
public class RuleEvaluator implements DataContext {
	protected final EvaluationListener connection;
	protected final CancelFlag cancelFlag;
	protected final KnowledgeBase kb;
	protected final Settings settings;
	protected final List<Rule> rules;
	protected final Predicate queryPredicate;
	protected final boolean[] boundPattern;
	protected final Predicate rewrittenPredicate;

	public RuleEvaluator(EvaluationListener connection,CancelFlag cancelFlag,KnowledgeBase kb,Settings settings,List<Rule> rules,Predicate queryPredicate,boolean[] boundPattern,Predicate rewrittenPredicate) {
		this.connection=connection;
		this.cancelFlag=cancelFlag;
		this.kb=kb;
		this.settings=settings;
		this.rules=rules;
		this.queryPredicate=queryPredicate;
		this.boundPattern=boundPattern;
		this.rewrittenPredicate=rewrittenPredicate;
	}

	public Predicate getPredicate() {
		return queryPredicate;
	}

	/**
	 * Answers the first literal, which is of the query predicate; the monitor and flag of the evaluator are used.
	 */
	public RuleIterator prepareQuery(EvaluationListener monitor,CancelFlag flag,AttributeMap attributes,Literal[] literals,Variable[] variables,int options) throws KAON2Exception {
		Literal query=literals[0];
		List<Term> seed=new ArrayList<Term>();
		for (int i=0;i<boundPattern.length;i++)
			if (boundPattern[i])
				seed.add(query.getArgument(i));
		List<Rule> program=new ArrayList<Rule>(rules);
		program.add(KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,rewrittenPredicate,seed),new Literal[0]));
		RulePlan plan=new RulePlan(connection,cancelFlag,kb,settings,queryPredicate,program);
		plan.execute();
		final List<Object[]> answers=new ArrayList<Object[]>();
		TableRef table=plan.getProgram().lookup(queryPredicate);
		if (table!=null)
			tuples:
			for (Object[] tuple : table.getRows()) {
				Map<Term,Object> values=new HashMap<Term,Object>();
				for (int i=0;i<tuple.length;i++) {
					Term term=query.getArgument(i);
					Object value=term instanceof Variable ? values.putIfAbsent(term,tuple[i]) : ((Constant)term).getValue();
					if (value!=null && !value.equals(tuple[i]))
						continue tuples;
				}
				Object[] answer=new Object[variables.length];
				for (int j=0;j<answer.length;j++)
					answer[j]=values.get(variables[j]);
				answers.add(answer);
			}
		return new RowListIterator(answers,variables.length);
	}
}
