package org.semanticweb.kaon2;

import java.io.StreamTokenizer;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataNot;
import org.semanticweb.kaon2.api.owl.elements.DataOneOf;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;

public class DataNotImpl extends DataRangeImpl implements DataNot {

	private static final long serialVersionUID = 7057486243365928893L;

	protected final DataRange dataRange;
	
	protected DataNotImpl(DataRange dataRange) {
		this.dataRange=dataRange;
	}

	/**
	 * @return the result of <code>getDataRange().getArity()</code>.
	 */
	public int getArity() {
		return dataRange.getArity();
	}

	/**
	 * Returns the constituent data range of this data negation.
	 * @return the constituent data range of this data negation.
	 */
	public DataRange getDataRange() {
		return dataRange;
	}
	
	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}

	/**
	 * A data negation is in NNF if and only if its negated data range is
	 * a datatype or a data one-of.
	 */
	public boolean isInNNF() {
		return dataRange instanceof Datatype || dataRange instanceof DataOneOf;
	}

	/**
	 * Returns this negation if it is in NNF, otherwise the complement NNF
	 * of the negated data range.
	 */
	public DataRange getNNF() {
		if(isInNNF())
			return this;
		else
			return dataRange.getComplementNNF();
	}
	
	/**
	 * Returns the NNF of the complement of this negation, i.e. the NNF of the negated data range.
	 */
	public DataRange getComplementNNF() {
		return dataRange.getNNF();
	}

	/**
	 * Returns a data range that is equivalent to this data negation and simplified wrt double complement compacting. 
	 */
	public DataRange getSimplified() {
		DataRange simplifiedConstituent=dataRange.getSimplified();
		if(simplifiedConstituent instanceof DataNot)
			return ((DataNot)simplifiedConstituent).getDataRange();
		else
			return create(simplifiedConstituent);
	}

	/**
	 * @param namespaces a set of namespaces to use for abbreviating URI's.
	 */
	public void toString(StringBuffer buffer,Namespaces namespaces) {
		buffer.append(prefix);
		dataRange.toString(buffer,namespaces);
		buffer.append(']');
	}
	
	@Override
	protected int computeHashCode() {
		return -dataRange.hashCode();
	}
	
	@Override
	protected boolean equalsImpl(AbortFlag other) {
		return dataRange==((DataNotImpl)other).dataRange;
	}
	
	protected Object readResolve() {
		return pool.intern(this);
	}
	
	protected static final InternPool<DataNotImpl> pool=new InternPool<DataNotImpl>();
	public static DataNotImpl create(DataRange dataRange) {
		return pool.intern(new DataNotImpl(dataRange));
	}
	
	public static DataNotImpl parse(StreamTokenizer streamTokenizer,int arity,Namespaces namespaces) throws KAON2Exception {
		DescriptionImpl.readToken(streamTokenizer);
		return create(DataRangeImpl.parse(streamTokenizer,arity,namespaces));
	}
	
	private static String prefix=decode("");
	
	/**
	 * Restores an XOR-encoded string constant.
	 */
	private static String decode(String encoded) {
		char[] chars=encoded.toCharArray();
		for(int index=0;index<chars.length;index++) {
			int key;
			switch(index%5) {
			case 0:
				key=30;
				break;
			case 1:
				key=75;
				break;
			case 2:
				key=24;
				break;
			case 3:
				key=50;
				break;
			default:
				key=65;
				break;
			}
			chars[index]=(char)(chars[index]^key);
		}
		return new String(chars).intern();
	}
	
}
