package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * Builds the built-in literal of a FILTER or LET expression. The parser appends the expression's text; a variable or
 * constant becomes an argument of the literal and is written <code>$n</code> for the n-th argument, as
 * {@link NamedPredicate}'s patterns write them. The literal's first argument is the text.
 */
public class LiteralBuilder {
	private final StringBuilder text=new StringBuilder();
	private final List<Term> arguments=new ArrayList<Term>();

	public void append(String string) {
		text.append(string);
	}

	public void append(char c) {
		text.append(c);
	}

	public void appendVariable(Variable variable) {
		appendTerm(null,variable);
	}

	public void appendTerm(RuleContext context,Object constant) {
		Term term=RuleParser.toTerm(constant);
		if (!arguments.contains(term))
			arguments.add(term);
		text.append('$').append(arguments.indexOf(term)+1);
	}

	/** The ifTrue literal of a FILTER: it holds where the expression is true. */
	public Literal build() {
		return literal(KAON2Manager.factory().ifTrue(arguments.size()+1));
	}

	/** The evaluate literal of a LET: its last argument, the variable, is the value of the expression. */
	public Literal buildBinding(Variable variable) {
		arguments.add(variable);
		return literal(KAON2Manager.factory().evaluate(arguments.size()+1));
	}

	private Literal literal(NonOWLPredicate predicate) {
		List<Term> terms=new ArrayList<Term>();
		terms.add(KAON2Manager.factory().constant(text.toString()));
		terms.addAll(arguments);
		return KAON2Manager.factory().literal(true,predicate,terms);
	}
}
