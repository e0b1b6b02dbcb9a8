package org.semanticweb.kaon2;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.DataRange;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * Base of the descriptions other than named classes. The NNF and the simplified form are rebuilt from the
 * parts with each description and data range among them (also in sets) replaced by its NNF or simplified form;
 * the complement NNF is the negation unless a subclass knows its dual.
 */
public abstract class DescriptionImpl extends AbortFlag implements Description {
	private static final long serialVersionUID=-7806284716467328551L;

	protected static final int NNF=0;
	protected static final int COMPLEMENT_NNF=1;
	protected static final int SIMPLIFIED=2;

	protected DescriptionImpl(Object... parts) {
		super(parts);
	}

	public int getArity() {
		return 1;
	}

	public boolean isInNNF() {
		return getNNF().equals(this);
	}

	public Description getNNF() {
		return rebuild(transformParts(NNF));
	}

	public Description getComplementNNF() {
		return ObjectNotImpl.create(this);
	}

	public Description getSimplified() {
		return rebuild(transformParts(SIMPLIFIED));
	}

	/**
	 * @return the (interned) description of this class with the given parts
	 */
	protected abstract Description rebuild(Object[] parts);

	protected Object[] transformParts(int mode) {
		Object[] result=new Object[m_parts.length];
		for (int index=0;index<m_parts.length;index++)
			result[index]=transform(m_parts[index],mode);
		return result;
	}

	protected static Object transform(Object part,int mode) {
		if (part instanceof Description) {
			Description description=(Description)part;
			return mode==NNF ? description.getNNF() : mode==COMPLEMENT_NNF ? description.getComplementNNF() : description.getSimplified();
		}
		if (part instanceof DataRange) {
			DataRange dataRange=(DataRange)part;
			return mode==NNF ? dataRange.getNNF() : mode==COMPLEMENT_NNF ? dataRange.getComplementNNF() : dataRange.getSimplified();
		}
		if (part instanceof Set) {
			Set<Object> result=new LinkedHashSet<Object>();
			for (Object element : (Set<?>)part)
				result.add(transform(element,mode));
			return Collections.unmodifiableSet(result);
		}
		return part;
	}

	/**
	 * The simplified form of a conjunction or disjunction: nested ones of the same class are merged
	 * and a single constituent stands for itself.
	 */
	protected Description flattened() {
		Set<Object> result=new LinkedHashSet<Object>();
		for (Object element : (Set<?>)transformParts(SIMPLIFIED)[0])
			if (element.getClass()==getClass())
				result.addAll(((AbortFlag)element).<Set<?>>part(0));
			else
				result.add(element);
		return result.size()==1 ? (Description)result.iterator().next() : rebuild(new Object[] { Collections.unmodifiableSet(result) });
	}

	/**
	 * The complement NNF of a cardinality restriction whose first two parts are its minimum and maximum:
	 * the disjunction of fewer than the minimum and more than the maximum.
	 */
	protected Description cardinalityComplement() {
		Object[] parts=transformParts(NNF);
		Set<Description> result=new LinkedHashSet<Description>();
		for (int[] bounds : new int[][] { { 0,(Integer)parts[0]-1 },{ (Integer)parts[1]+1,Integer.MAX_VALUE } })
			if (0<=bounds[0] && bounds[0]<=bounds[1]) {
				Object[] boundedParts=parts.clone();
				boundedParts[0]=bounds[0];
				boundedParts[1]=bounds[1];
				result.add(rebuild(boundedParts));
			}
		return ObjectOrImpl.create(result).getSimplified();
	}

	public static Description parse(String text,Namespaces namespaces) throws KAON2Exception {
		return parse(new StringReader(text),namespaces);
	}

	public static Description parse(Reader reader,Namespaces namespaces) throws KAON2Exception {
		return ParserSupport.parseFully(reader,tokenizer -> parse(tokenizer,namespaces));
	}

	/**
	 * Reads a named class or a description in brackets, <code>[keyword part ...]</code>, the keyword being
	 * the name of the factory method (<code>[objectSome p A]</code>, <code>[dataAll [d ...] D]</code>, ...).
	 */
	public static Description parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		if (tokenizer.ttype!='[')
			return NamedClass.parse(tokenizer,namespaces);
		return ParserSupport.closeForm(tokenizer,parseForm(ParserSupport.openForm(tokenizer),tokenizer,namespaces));
	}

	/**
	 * Reads a description or a data range in brackets.
	 */
	public static Predicate parsePredicate(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		String keyword=ParserSupport.openForm(tokenizer);
		Predicate result=DataRangeImpl.parseForm(keyword,tokenizer,1,namespaces);
		return ParserSupport.closeForm(tokenizer,result!=null ? result : parseForm(keyword,tokenizer,namespaces));
	}

	public static void readToken(StreamTokenizer tokenizer) throws KAON2Exception {
		ParserSupport.advance(tokenizer);
	}

	/**
	 * Reads the parts of the description named by the keyword, at which the tokenizer stands.
	 */
	protected static Description parseForm(String keyword,StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		ParserSupport.advance(tokenizer);
		switch (keyword) {
		case "objectNot":
			return ObjectNotImpl.create(parse(tokenizer,namespaces));
		case "objectAnd":
			return ObjectAndImpl.create(ParserSupport.readUntilClose(tokenizer,t -> parse(t,namespaces)));
		case "objectOr":
			return ObjectOrImpl.create(ParserSupport.readUntilClose(tokenizer,t -> parse(t,namespaces)));
		case "objectOneOf":
			return ObjectOneOfImpl.create(ParserSupport.readUntilClose(tokenizer,t -> ParserSupport.readIndividual(t,namespaces)));
		case "objectHasValue":
			return ObjectHasValueImpl.create(ParserSupport.readObjectProperty(tokenizer,namespaces),ParserSupport.readIndividual(tokenizer,namespaces));
		case "objectAll":
			return ObjectAllImpl.create(ParserSupport.readObjectProperty(tokenizer,namespaces),parse(tokenizer,namespaces));
		case "objectSome":
			return ObjectSomeImpl.create(ParserSupport.readObjectProperty(tokenizer,namespaces),parse(tokenizer,namespaces));
		case "objectCardinality":
			return ObjectCardinalityImpl.create(ParserSupport.readInt(tokenizer),ParserSupport.readInt(tokenizer),ParserSupport.readObjectProperty(tokenizer,namespaces),parse(tokenizer,namespaces));
		case "dataHasValue":
			return DataHasValueImpl.create(ParserSupport.readDataProperty(tokenizer,namespaces),ParserSupport.readValue(tokenizer));
		case "dataCardinality":
			return DataCardinalityImpl.create(ParserSupport.readInt(tokenizer),ParserSupport.readInt(tokenizer),ParserSupport.readDataProperty(tokenizer,namespaces));
		case "dataAll":
		case "dataSome":
			List<DataProperty> dataProperties=ParserSupport.readList(tokenizer,t -> ParserSupport.readDataProperty(t,namespaces));
			DataRange dataRange=DataRangeImpl.parse(tokenizer,dataProperties.size(),namespaces);
			return keyword.equals("dataAll") ? DataAllImpl.create(dataRange,dataProperties) : DataSomeImpl.create(dataRange,dataProperties);
		default:
			throw ParserSupport.error(tokenizer,"a description keyword, not "+keyword);
		}
	}
}
