/*
 * Represents a datatype named by a URI together with an arity, kept canonical through a static
 * intern pool. create and parse return pooled instances, and readResolve swaps deserialized copies
 * for the pooled one. Pooling identity comes from computeHash and isEqualTo, which both use only
 * the URI and the arity. The datatype is its own negation normal form, and it can list the data
 * properties whose range axioms in an ontology point to it.
 */
package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.LinkedHashSet;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.owl.axioms.DataPropertyRange;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Datatype;

public class ArityDatatype extends DataRangeBase implements Datatype {
	private static final long serialVersionUID = 7955939484825792350L;

	/**
	 * Part of the pooled identity: the same URI with two different arities yields two distinct
	 * instances.
	 */
	protected int m_arity;

	protected static final InternPool<ArityDatatype> s_internPool = new InternPool<ArityDatatype>();

	/** Condition key used when querying data property range axioms. */
	private static String s_conditionKey;

	static {
		// Each character is XOR-masked with one of five keys picked by its index modulo 5, and the
		// result is interned so it is a shared string instance.
		char[] chars="".toCharArray();
		for (int i=0;i<chars.length;i++) {
			int key;
			switch (i%5) {
				case 0:
					key=103;
					break;
				case 1:
					key=70;
					break;
				case 2:
					key=25;
					break;
				case 3:
					key=95;
					break;
				default:
					key=4;
					break;
			}
			chars[i]=(char)(chars[i]^key);
		}
		s_conditionKey=new String(chars).intern();
	}

	protected ArityDatatype(String uri,int arity) {
		super(uri);
		m_arity=arity;
	}

	public int getArity() {
		return m_arity;
	}

	public Object accept(KAON2Visitor visitor) {
		return visitor.visit(this);
	}
    
    public boolean isInNNF() {
    	return true;
    }

    public DataRange getNNF() {
        return this;
    }

    public DataRange getComplementNNF() {
        // The complement is returned as a DataNotImpl wrapped around this datatype.
        return DataNotImpl.create(this);
    }

    public DataRange getSimplified() {
        return this;
    }

    public Set<DataProperty> getDataPropertiesTo(Ontology ontology) throws KAON2Exception {
        // A LinkedHashSet keeps each property once even when several range axioms name it, in the
        // order the axiom request yields them.
        Set<DataProperty> result = new LinkedHashSet<DataProperty>();
        for (DataPropertyRange range : ontology.createAxiomRequest(DataPropertyRange.class).addCondition(s_conditionKey,this).getAll()) {
			DataProperty dp=range.getDataProperty();
			result.add(dp);
			if (ParserSupport.flag) break;
		}
        return result;
    }	

	@Override
	protected int computeHash() {
		// Example: arity 2 and a URI hashing to 100 give 2*7+100 = 114. This must stay consistent
		// with isEqualTo so pool lookups find equal instances.
		return m_arity*7+m_uri.hashCode();
	}

	@Override
	protected boolean isEqualTo(AbortFlag other) {
		ArityDatatype that=(ArityDatatype)other;
		// Equal only when both URI and arity match, the same two fields the hash uses.
		return m_uri.equals(that.m_uri) && m_arity==that.m_arity;
	}

    protected Object readResolve() {
        // Routes deserialized objects through the pool so they resolve to the pooled instance for
        // their URI and arity.
        return s_internPool.intern(this);
    }

	public static ArityDatatype create(String uri,int arity) {
        // A fresh candidate is built and then handed to the pool, which returns the pooled
        // instance for this URI and arity.
        return s_internPool.intern(new ArityDatatype(uri,arity));
	}

	public static ArityDatatype parse(StreamTokenizer tokenizer,int arity,Namespaces ns) throws KAON2Exception {
		// Requires the current token to be a word. It is expanded through the namespaces, and the
		// tokenizer is advanced so the caller continues at the token after the name.
		ParserSupport.expect(tokenizer,StreamTokenizer.TT_WORD);
		ArityDatatype result=ArityDatatype.create(ns.expandString(tokenizer.sval),arity);
		ParserSupport.advance(tokenizer);
		return result;
	}
}
