package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * Compiles a rule into a join plan: the positive body literals first, in their order, then the negative ones; each
 * literal reads the table the plan gives its predicate, else the program's. The head tables start with the base facts.
 */
public class RuleCompiler {
	protected final CancelFlag cancelFlag;
	protected final PlanContext context;
	protected final TableRef[] refs;
	protected final PlanCounter counter;
	protected final TupleWriter equalityStore;

	/**
	 * @param refs the tables of the program's predicates, by ordinal
	 * @param equalityStore the equality store if the program derives equalities, else null
	 */
	public RuleCompiler(Connection2 listener,CancelFlag cancelFlag,AttributeMap bindings,PlanContext context,TableRef[] refs,PlanCache cache,PlanCounter counter,KnowledgeBase program,Settings settings,TupleWriter equalityStore,AttributeMap environment) {
		this.cancelFlag=cancelFlag;
		this.context=context;
		this.refs=refs;
		this.counter=counter;
		this.equalityStore=equalityStore;
	}

	public PlanNode compile(Rule rule) throws KAON2Exception {
		List<Literal> body=new ArrayList<Literal>();
		for (int pass=0;pass<2;pass++)
			for (Literal literal : rule.getBodyLiterals())
				if (literal.isPositive()==(pass==0))
					body.add(literal);
		TableRef[] sources=new TableRef[body.size()];
		for (int i=0;i<sources.length;i++)
			sources[i]=tableOf(body.get(i).getPredicate());
		TableRef[] targets=new TableRef[rule.getHeadLength()];
		TableRef[] seeds=new TableRef[targets.length];
		for (int h=0;h<targets.length;h++) {
			targets[h]=tableOf(rule.getHeadLiteral(h).getPredicate());
			seeds[h]=context.program.lookupBase(rule.getHeadLiteral(h).getPredicate());
		}
		return new RuleNode(cancelFlag,rule,body.toArray(new Literal[body.size()]),sources,targets,seeds,counter,equalityStore);
	}

	protected TableRef tableOf(Predicate predicate) throws KAON2Exception {
		int ordinal=context.index.indexOf(predicate);
		if (ordinal>=0 && refs[ordinal]!=null)
			return refs[ordinal];
		return context.program.lookup(predicate);
	}
}
