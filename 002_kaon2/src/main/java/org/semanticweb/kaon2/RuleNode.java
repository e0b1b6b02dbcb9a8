package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Constant;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;
import org.semanticweb.kaon2.extensionapi.builtins.ExpressionEvaluator;

/**
 * A compiled rule: the base facts of its head predicates, and a nested-loop join of its body literals over shared
 * variables and constants, whose every match adds the head tuples. Negative literals hold when no tuple matches them
 * (negation as failure). A built-in literal evaluates its expression over the values of its arguments (the first is
 * the expression text): the value binds the last argument if that is a variable not yet bound, else the literal holds
 * if the value is true or equals the last argument.
 */
public class RuleNode implements PlanNode {
	protected final EvaluationListener listener;
	protected final CancelFlag cancelFlag;
	protected final Rule rule;
	protected final Literal[] body;
	protected final TableRef[] sources;
	protected final ExpressionEvaluator[] evaluators;
	protected final TableRef[] targets;
	protected final TableRef[] seeds;
	protected final PlanCounter counter;
	protected final TupleWriter equalityStore;
	protected final Map<Variable,Object> bindings=new HashMap<Variable,Object>();

	/**
	 * @param listener told when the rule starts and finishes a run, or null
	 * @param body the body literals in the order of evaluation, each with its table or, if built-in, its evaluator
	 * @param seeds the base facts of each head literal's predicate, or null
	 * @param equalityStore the equal objects that match each other, or null
	 */
	public RuleNode(EvaluationListener listener,CancelFlag cancelFlag,Rule rule,Literal[] body,TableRef[] sources,ExpressionEvaluator[] evaluators,TableRef[] targets,TableRef[] seeds,PlanCounter counter,TupleWriter equalityStore) {
		this.listener=listener;
		this.cancelFlag=cancelFlag;
		this.rule=rule;
		this.body=body;
		this.sources=sources;
		this.evaluators=evaluators;
		this.targets=targets;
		this.seeds=seeds;
		this.counter=counter;
		this.equalityStore=equalityStore;
	}

	public Rule getRule() {
		return rule;
	}

	public void execute() throws KAON2Exception {
		if (listener!=null)
			listener.nodeStarted(this);
		bindings.clear();
		for (int h=0;h<targets.length;h++)
			if (seeds[h]!=null)
				for (Object[] tuple : seeds[h].getRows())
					add(h,tuple);
		join(0);
		if (listener!=null)
			listener.nodeFinished(this);
	}

	protected void join(int position) throws KAON2Exception {
		checkCancelled(cancelFlag);
		if (position==body.length) {
			derive();
			return;
		}
		Literal literal=body[position];
		if (evaluators[position]!=null) {
			evaluate(position,literal);
			return;
		}
		List<Object[]> rows=sources[position].getRows();
		List<Variable> bound=new ArrayList<Variable>();
		boolean found=false;
		for (int i=0;i<rows.size() && !found;i++) {
			if (match(literal,rows.get(i),bound)) {
				if (literal.isPositive())
					join(position+1);
				else
					found=true;
			}
			for (Variable variable : bound)
				bindings.remove(variable);
			bound.clear();
		}
		if (!literal.isPositive() && !found)
			join(position+1);
	}

	protected void evaluate(int position,Literal literal) throws KAON2Exception {
		Object[] values=new Object[literal.getArity()];
		for (int k=0;k<values.length;k++)
			values[k]=valueOf(literal.getArgument(k));
		Object value=evaluators[position].evaluate(values);
		Term last=literal.getArgument(values.length-1);
		boolean binds=last instanceof Variable && !bindings.containsKey(last);
		if ((binds || Boolean.TRUE.equals(value) || same(value,values[values.length-1]))==literal.isPositive()) {
			if (binds)
				bindings.put((Variable)last,value);
			join(position+1);
			if (binds)
				bindings.remove(last);
		}
	}

	protected boolean match(Literal literal,Object[] row,List<Variable> bound) {
		for (int k=0;k<row.length;k++) {
			Term term=literal.getArgument(k);
			if (term instanceof Variable && !bindings.containsKey(term)) {
				bindings.put((Variable)term,row[k]);
				bound.add((Variable)term);
			}
			else if (!same(valueOf(term),row[k]))
				return false;
		}
		return true;
	}

	protected boolean same(Object first,Object second) {
		return Objects.equals(first,second) || equalityStore!=null && equalityStore.indexOf(new Object[] { first,second })!=-1;
	}

	protected Object valueOf(Term term) {
		if (term instanceof Variable)
			return bindings.get(term);
		return term instanceof Constant ? ((Constant)term).getValue() : term;
	}

	protected void derive() {
		for (int h=0;h<targets.length;h++) {
			Literal head=rule.getHeadLiteral(h);
			Object[] tuple=new Object[head.getArity()];
			for (int k=0;k<tuple.length;k++)
				tuple[k]=valueOf(head.getArgument(k));
			add(h,tuple);
		}
	}

	protected void add(int h,Object[] tuple) {
		if (targets[h].add(tuple)) {
			counter.increment(targets[h].getPredicate());
			if (equalityStore!=null)
				EqualityStep.addVariants(targets[h],tuple,equalityStore,counter);
		}
	}

	static void checkCancelled(CancelFlag cancelFlag) throws KAON2Exception {
		try {
			cancelFlag.checkCancelled();
		}
		catch (InterruptedException e) {
			throw new KAON2Exception(e.toString(),e);
		}
	}

	public void accept(PlanVisitor visitor) {
		visitor.visit(this);
	}
}
