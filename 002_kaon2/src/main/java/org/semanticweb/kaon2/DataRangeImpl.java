package org.semanticweb.kaon2;

import java.io.Reader;
import java.io.StreamTokenizer;
import java.io.StringReader;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.DataRange;

/**
 * Base of the data ranges other than datatypes; reads data ranges from the text form.
 */
public abstract class DataRangeImpl extends AbortFlag implements DataRange {
	private static final long serialVersionUID=2289734458301645862L;

	protected DataRangeImpl(Object... parts) {
		super(parts);
	}

	public static DataRange parse(String text,int arity,Namespaces namespaces) throws KAON2Exception {
		return parse(new StringReader(text),arity,namespaces);
	}

	public static DataRange parse(Reader reader,int arity,Namespaces namespaces) throws KAON2Exception {
		return ParserSupport.parseFully(reader,tokenizer -> parse(tokenizer,arity,namespaces));
	}

	/**
	 * Reads a datatype of the given arity or a data range in brackets: <code>[dataNot D]</code>, <code>[dataOneOf value ...]</code>.
	 */
	public static DataRange parse(StreamTokenizer tokenizer,int arity,Namespaces namespaces) throws KAON2Exception {
		if (tokenizer.ttype!='[')
			return ArityDatatype.parse(tokenizer,arity,namespaces);
		DataRange result=parseForm(ParserSupport.openForm(tokenizer),tokenizer,arity,namespaces);
		if (result==null)
			throw ParserSupport.error(tokenizer,"a data range");
		return ParserSupport.closeForm(tokenizer,result);
	}

	/**
	 * Reads the parts of the data range named by the keyword, at which the tokenizer stands.
	 * @return the data range, or <code>null</code> (reading nothing) if the keyword names none
	 */
	protected static DataRange parseForm(String keyword,StreamTokenizer tokenizer,int arity,Namespaces namespaces) throws KAON2Exception {
		if (keyword.equals("dataNot"))
			return DataNotImpl.parse(tokenizer,arity,namespaces);
		if (!keyword.equals("dataOneOf"))
			return null;
		ParserSupport.advance(tokenizer);
		return DataOneOfImpl.create(ParserSupport.readUntilClose(tokenizer,ParserSupport::readValue));
	}
}
