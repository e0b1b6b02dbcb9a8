/*
 * Represents a variable as a leaf term identified only by its integer index, with equality by
 * object identity. appendTo prints X before the index, giving X3 for index 3, while toString and
 * formatWith give the bare 3.
 */
package org.semanticweb.kaon2;

public class VariableTerm extends Concept {
	protected final int index;

	public VariableTerm(TermId termId,int index) {
		super(termId,true,-1,-1);
		this.index=index;
	}

	public final int getIndex() {
		return this.index;
	}

	@Override
	public int getChildCount() {
		return 0;
	}

	@Override
	public Concept getChild(int component) {
		// A variable has no children, so every component is out of range.
		throw new ArrayIndexOutOfBoundsException(message);
	}

	@Override
	public boolean isSameTerm(Concept concept) {
		// Two VariableTerm objects with the same index are still different terms.
		return this==concept;
	}

	@Override
	public void appendTo(StringBuffer buffer,boolean atomOrConcept) {
		buffer.append('X');
		buffer.append(this.index);
	}

	@Override
	public void appendTo(StringBuffer buffer,boolean atomOrConcept,TermFactory termFactory) {
		this.appendTo(buffer,atomOrConcept);
	}

	@Override
	public String formatWith(TermFactory termFactory) {
		return this.toString();
	}

	@Override
	public String toString() {
		return ""+this.index;
	}

	private static String message;

	// decodes the obfuscated message string
	static {
	String[] str=new String[1];
	char[] ach="".toCharArray();
	for (int pos=0;pos<ach.length;pos++) {
		switch (pos%5) {
			case 0: ach[pos]^=25;break;
			case 1: ach[pos]^=6;break;
			case 2: ach[pos]^=102;break;
			case 3: ach[pos]^=46;break;
			default: ach[pos]^=127;
		}
	}
	str[0]=new String(ach).intern();

	VariableTerm.message=str[0];
	}

}
