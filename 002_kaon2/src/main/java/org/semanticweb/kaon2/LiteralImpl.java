/*
 * Keeps a literal as three parts held by the superclass in m_parts: the polarity, the predicate
 * and the argument array. The typed getters read those parts back. Both create methods copy the
 * arguments and pass the new object through intern. toString(buffer,namespaces) prints the
 * bracketed text form.
 */
package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.rules.Constant;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * A literal; its text form is <code>[predicate term ...]</code>, with <code>not</code> after the bracket
 * if it is negative (see {@link LiteralFactory#parse}).
 */
public class LiteralImpl extends AbortFlag implements Literal {
	private static final long serialVersionUID=3954232446457932283L;

	/**
	 * The getters read part 0 as the polarity, part 1 as the predicate and part 2 as the
	 * arguments, so the order of the arguments given to super must stay as it is.
	 */
	protected LiteralImpl(boolean positive,Predicate predicate,Term[] terms) {
		super(positive,predicate,terms);
	}

	public boolean isPositive() {
		return (Boolean)m_parts[0];
	}

	public Predicate getPredicate() {
		return (Predicate)m_parts[1];
	}

	public Term[] getArguments() {
		return (Term[])m_parts[2];
	}

	public int getArity() {
		return getArguments().length;
	}

	public Term getArgument(int index) {
		return getArguments()[index];
	}

	public Variable getArgumentVariable(int index) {
		// Yields null when the argument is a constant or any other term that is not a variable.
		return getArgument(index) instanceof Variable ? (Variable)getArgument(index) : null;
	}

	public Constant getArgumentConstant(int index) {
		return getArgument(index) instanceof Constant ? (Constant)getArgument(index) : null;
	}

	public void toString(StringBuffer buffer,Namespaces namespaces) {
		// A negative literal p(x,a) prints in the shape [not p x a], with one space before each
		// argument.
		buffer.append(isPositive() ? "[" : "[not ");
		ParserSupport.printEntity(buffer,namespaces,getPredicate());
		for (Term term : getArguments())
			ParserSupport.printValue(buffer.append(' '),namespaces,term);
		buffer.append(']');
	}

	public static LiteralImpl create(boolean positive,Predicate predicate,Term... terms) {
		// The clone keeps later writes to the caller's array out of the literal.
		return intern(new LiteralImpl(positive,predicate,terms.clone()));
	}

	public static LiteralImpl create(boolean positive,Predicate predicate,List<Term> terms) {
		return create(positive,predicate,terms.toArray(new Term[terms.size()]));
	}
}
