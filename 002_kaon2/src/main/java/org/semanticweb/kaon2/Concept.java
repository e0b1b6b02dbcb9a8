/*
 * Gives engine terms their shared behaviour: accessors for the stored id, sign, symbol index and
 * arity, and structural equality, groundness, depth and size. These are computed by recursing
 * through getChildCount and getChild, which subclasses supply. Printing writes a symbol followed
 * by its arguments in parentheses.
 */
package org.semanticweb.kaon2;

/**
 * An interned term of the clause engine: a symbol (its index in the TermFactory) applied to up to two
 * arguments, or a variable. The sign is a mark that TermFactory.meet combines; equality of terms
 * (isEqualTo) ignores it, identity (isSameTerm) does not.
 */
public abstract class Concept {
	protected final TermId id;
	protected final boolean sign;
	protected final int termIndex;
	protected final int arity;

	public Concept(TermId id,boolean sign,int termIndex,int arity) {
		this.id=id;
		this.sign=sign;
		this.termIndex=termIndex;
		this.arity=arity;
	}

	public TermId getId() {
		return id;
	}
	public boolean getSign() {
		return sign;
	}
	public int getTermIndex() {
		return termIndex;
	}
	public int getArity() {
		return arity;
	}
	/**
	 * Precedence is the symbol index itself.
	 */
	public int getPrecedence() {
		return termIndex;
	}
	public abstract int getChildCount();
	public abstract Concept getChild(int index);
	public Concept getArgument(int index) {
		return getChild(index);
	}
	public boolean isVariable() {
		return this instanceof VariableTerm;
	}
	public boolean isSameTerm(Concept concept) {
		return this==concept;
	}
	/** The same term, marks aside. */
	public boolean isEqualTo(Concept concept) {
		if (this==concept)
			return true;
		// After the identity check, a variable equals nothing, not even another variable with the
		// same index, unless it is the very same object.
		if (isVariable() || concept.isVariable() || termIndex!=concept.termIndex || getChildCount()!=concept.getChildCount())
			return false;
		for (int index=0;index<getChildCount();index++)
			if (!getChild(index).isEqualTo(concept.getChild(index)))
				return false;
		return true;
	}
	public boolean isGround() {
		if (isVariable())
			return false;
		for (int index=0;index<getChildCount();index++)
			if (!getChild(index).isGround())
				return false;
		return true;
	}
	/**
	 * A term with no children has depth 0. f(g(a),b) has depth 2, one more than g(a).
	 */
	public int getDepth() {
		int depth=0;
		for (int index=0;index<getChildCount();index++)
			depth=Math.max(depth,getChild(index).getDepth()+1);
		return depth;
	}
	/**
	 * Counts every symbol and variable occurrence, so f(g(a),b) has size 4.
	 */
	public int getSize() {
		int size=1;
		for (int index=0;index<getChildCount();index++)
			size+=getChild(index).getSize();
		return size;
	}
	public void appendTo(StringBuffer buffer,boolean atomOrConcept) {
		appendTo(buffer,atomOrConcept,null);
	}
	public void appendTo(StringBuffer buffer,boolean atomOrConcept,TermFactory termFactory) {
		// Without a factory the symbol is printed as its index, so symbol 5 over symbols 2 and 3
		// prints as 5(2,3). With a factory, the object stored at that index is printed instead.
		buffer.append(termFactory==null ? String.valueOf(termIndex) : String.valueOf(termFactory.getObject(termIndex)));
		for (int index=0;index<getChildCount();index++) {
			buffer.append(index==0 ? '(' : ',');
			getChild(index).appendTo(buffer,atomOrConcept,termFactory);
		}
		if (getChildCount()>0)
			buffer.append(')');
	}
	public String formatWith(TermFactory termFactory) {
		StringBuffer buffer=new StringBuffer();
		appendTo(buffer,false,termFactory);
		return buffer.toString();
	}
	public String toString() {
		// Passes no factory, so only indices appear.
		return formatWith(null);
	}
}
