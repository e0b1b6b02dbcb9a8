package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * Orders the body of a rule for the binding pattern of a head literal (sideways information passing): the positive
 * literals first, the one with most bound arguments next, then the built-in and negative ones in their order. Each
 * body literal is adorned with the arguments bound before it; the other head literals with those bound by the body.
 */
public class RuleBodyOrderer {

	/**
	 * @param headIndex the head literal whose pattern is given, or -1 for none
	 */
	public RuleBody order(KnowledgeBase kb,Rule rule,int headIndex,boolean[] pattern) {
		Set<Variable> bound=new HashSet<Variable>();
		AdornedLiteral head=null;
		if (headIndex>=0) {
			head=new AdornedLiteral(rule.getHeadLiteral(headIndex),pattern,new int[0]);
			for (int i=0;i<pattern.length;i++)
				if (pattern[i] && head.literal.getArgumentVariable(i)!=null)
					bound.add(head.literal.getArgumentVariable(i));
		}
		List<Literal> remaining=new ArrayList<Literal>(Arrays.asList(rule.getBodyLiterals()));
		AdornedLiteral[] body=new AdornedLiteral[remaining.size()];
		for (int n=0;n<body.length;n++) {
			Literal next=remaining.get(0);
			for (Literal literal : remaining)
				if (rank(literal,bound)>rank(next,bound))
					next=literal;
			remaining.remove(next);
			body[n]=adorn(next,bound,n);
			if (next.isPositive())
				bind(next,bound);
		}
		AdornedLiteral[] others=new AdornedLiteral[rule.getHeadLength()-(head==null ? 0 : 1)];
		for (int i=0,n=0;i<rule.getHeadLength();i++)
			if (i!=headIndex)
				others[n++]=adorn(rule.getHeadLiteral(i),bound,body.length);
		return new RuleBody(rule,head,body,others);
	}

	/**
	 * @return the number of bound arguments of a positive literal that is not built-in, else -1
	 */
	protected int rank(Literal literal,Set<Variable> bound) {
		if (!literal.isPositive() || literal.getPredicate().equals(KAON2Manager.factory().evaluate(literal.getArity())))
			return -1;
		int result=0;
		for (boolean argument : pattern(literal,bound))
			if (argument)
				result++;
		return result;
	}

	protected boolean[] pattern(Literal literal,Set<Variable> bound) {
		boolean[] pattern=new boolean[literal.getArity()];
		for (int i=0;i<pattern.length;i++)
			pattern[i]=literal.getArgumentVariable(i)==null || bound.contains(literal.getArgumentVariable(i));
		return pattern;
	}

	/**
	 * @param preceding the number of body literals evaluated before the literal
	 */
	protected AdornedLiteral adorn(Literal literal,Set<Variable> bound,int preceding) {
		int[] indices=new int[preceding];
		for (int i=0;i<preceding;i++)
			indices[i]=i;
		return new AdornedLiteral(literal,pattern(literal,bound),indices);
	}

	protected void bind(Literal literal,Set<Variable> bound) {
		for (int i=0;i<literal.getArity();i++)
			if (literal.getArgumentVariable(i)!=null)
				bound.add(literal.getArgumentVariable(i));
	}
}
