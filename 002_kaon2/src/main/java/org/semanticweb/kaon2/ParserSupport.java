package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.owl.elements.AnnotationProperty;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * Reading and printing of the text form: bracketed prefix forms <code>[keyword part ...]</code>
 * read token by token with a {@link StreamTokenizer}. A reader starts at the first token of what it
 * reads and leaves the tokenizer at the token after it. Words are names (<code>prefix:local</code>
 * expanded by the namespaces), numbers or, with a leading <code>?</code>, variables; values that
 * are no numbers are quoted strings.
 */
public class ParserSupport {
	/** Guard switches; they stay false. */
	public static boolean abortLoops;
	public static boolean flag;

	/** The keywords that name the kind of an entity where the position does not tell it. */
	protected static final String[] ENTITY_KINDS={ "owlClass","datatype","objectProperty","dataProperty","annotationProperty","individual" };
	protected static final Class<?>[] ENTITY_TYPES={ OWLClass.class,Datatype.class,ObjectProperty.class,DataProperty.class,AnnotationProperty.class,Individual.class };

	/**
	 * Reads one part of a form.
	 */
	public interface Reading<T> {
		T read(StreamTokenizer tokenizer) throws KAON2Exception;
	}

	/**
	 * Reads the whole text with the reading; text left after it is an error.
	 */
	public static <T> T parseFully(Reader reader,Reading<T> reading) throws KAON2Exception {
		StreamTokenizer tokenizer=createTokenizer(reader);
		T result=reading.read(tokenizer);
		expect(tokenizer,StreamTokenizer.TT_EOF);
		return result;
	}

	/**
	 * @return a tokenizer for the text form, standing at the first token.
	 */
	public static StreamTokenizer createTokenizer(Reader reader) throws KAON2Exception {
		StreamTokenizer tokenizer=new StreamTokenizer(reader);
		tokenizer.resetSyntax();
		tokenizer.wordChars(33,255);
		tokenizer.whitespaceChars(0,' ');
		tokenizer.ordinaryChar('[');
		tokenizer.ordinaryChar(']');
		tokenizer.quoteChar('"');
		advance(tokenizer);
		return tokenizer;
	}

	public static void advance(StreamTokenizer tokenizer) throws KAON2Exception {
		try {
			tokenizer.nextToken();
		}
		catch (IOException e) {
			throw new KAON2Exception(e.getMessage(),e);
		}
	}

	public static void nextToken(StreamTokenizer tokenizer) throws KAON2Exception {
		advance(tokenizer);
	}

	public static void expect(StreamTokenizer tokenizer,int tokenType) throws KAON2Exception {
		if (tokenizer.ttype!=tokenType)
			throw error(tokenizer,tokenType==StreamTokenizer.TT_WORD ? "a name" : tokenType==StreamTokenizer.TT_EOF ? "the end" : "'"+(char)tokenType+"'");
	}

	public static void expectToken(StreamTokenizer tokenizer,int tokenType) throws KAON2Exception {
		expect(tokenizer,tokenType);
	}

	public static KAON2Exception error(StreamTokenizer tokenizer,String expected) {
		return new KAON2Exception("Expected "+expected+" at "+tokenizer);
	}

	/**
	 * Reads <code>[keyword</code> and leaves the tokenizer at the keyword.
	 * @return the keyword
	 */
	public static String openForm(StreamTokenizer tokenizer) throws KAON2Exception {
		expect(tokenizer,'[');
		advance(tokenizer);
		expect(tokenizer,StreamTokenizer.TT_WORD);
		return tokenizer.sval;
	}

	/**
	 * Reads the <code>]</code> that closes a form.
	 */
	public static <T> T closeForm(StreamTokenizer tokenizer,T result) throws KAON2Exception {
		expect(tokenizer,']');
		advance(tokenizer);
		return result;
	}

	/**
	 * Reads parts up to the <code>]</code> of the enclosing form, which it leaves unread.
	 */
	public static <T> List<T> readUntilClose(StreamTokenizer tokenizer,Reading<T> reading) throws KAON2Exception {
		List<T> result=new ArrayList<T>();
		while (tokenizer.ttype!=']')
			result.add(reading.read(tokenizer));
		return result;
	}

	/**
	 * Reads a list in brackets: <code>[part ...]</code>.
	 */
	public static <T> List<T> readList(StreamTokenizer tokenizer,Reading<T> reading) throws KAON2Exception {
		expect(tokenizer,'[');
		advance(tokenizer);
		return closeForm(tokenizer,readUntilClose(tokenizer,reading));
	}

	public static String readWord(StreamTokenizer tokenizer) throws KAON2Exception {
		expect(tokenizer,StreamTokenizer.TT_WORD);
		String result=tokenizer.sval;
		advance(tokenizer);
		return result;
	}

	public static String readURI(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		return namespaces.expandString(readWord(tokenizer));
	}

	public static int readInt(StreamTokenizer tokenizer) throws KAON2Exception {
		if (tokenizer.ttype!=StreamTokenizer.TT_WORD || !tokenizer.sval.matches("[-+]?[0-9]{1,9}"))
			throw error(tokenizer,"an integer");
		return (Integer)readValue(tokenizer);
	}

	/**
	 * Reads a quoted string or a number (an integer if it is one, else a double).
	 */
	public static Object readValue(StreamTokenizer tokenizer) throws KAON2Exception {
		Object result=tokenizer.sval;
		if (tokenizer.ttype!='"') {
			expect(tokenizer,StreamTokenizer.TT_WORD);
			try {
				result=Integer.valueOf(tokenizer.sval);
			}
			catch (NumberFormatException notInteger) {
				try {
					result=Double.valueOf(tokenizer.sval);
				}
				catch (NumberFormatException notNumber) {
					throw error(tokenizer,"a value");
				}
			}
		}
		advance(tokenizer);
		return result;
	}

	public static Individual readIndividual(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		return IndividualImpl.create(readURI(tokenizer,namespaces));
	}

	public static ObjectProperty readObjectProperty(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		return ObjectPropertyImpl.create(readURI(tokenizer,namespaces));
	}

	public static DataProperty readDataProperty(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		return DataPropertyImpl.create(readURI(tokenizer,namespaces));
	}

	/**
	 * Reads an entity written with its kind: <code>kind name</code>.
	 */
	public static Object readEntity(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		String kind=readWord(tokenizer);
		if (!isEntityKind(kind))
			throw error(tokenizer,"an entity kind");
		return entity(kind,readURI(tokenizer,namespaces),1);
	}

	public static boolean isEntityKind(String word) {
		return Arrays.asList(ENTITY_KINDS).contains(word);
	}

	/**
	 * @return the entity of the kind, or the non-OWL predicate if the kind is none of {@link #ENTITY_KINDS}
	 */
	public static Object entity(String kind,String uri,int arity) {
		switch (Arrays.asList(ENTITY_KINDS).indexOf(kind)) {
		case 0:
			return NamedClass.create(uri);
		case 1:
			return ArityDatatype.create(uri,arity);
		case 2:
			return ObjectPropertyImpl.create(uri);
		case 3:
			return DataPropertyImpl.create(uri);
		case 4:
			return AnnotationPropertyImpl.create(uri);
		case 5:
			return IndividualImpl.create(uri);
		default:
			return NonOWLPredicateImpl.create(uri,arity);
		}
	}

	/**
	 * Prints an entity with its kind (see {@link #readEntity}); other predicates as they are.
	 */
	public static void printEntity(StringBuffer buffer,Namespaces namespaces,Object entity) {
		int kind=ValueComparator.indexOfType(ENTITY_TYPES,entity);
		if (kind<ENTITY_TYPES.length)
			buffer.append(ENTITY_KINDS[kind]).append(' ');
		printValue(buffer,namespaces,entity);
	}

	/**
	 * Prints <code>[keyword part ...]</code>; the elements of a collection stand in brackets
	 * unless it is the last part.
	 */
	public static void print(StringBuffer buffer,Namespaces namespaces,String keyword,Object... parts) {
		buffer.append('[').append(keyword);
		for (int index=0;index<parts.length;index++)
			if (parts[index] instanceof Collection && index==parts.length-1)
				for (Object element : (Collection<?>)parts[index])
					printValue(buffer.append(' '),namespaces,element);
			else
				printValue(buffer.append(' '),namespaces,parts[index]);
		buffer.append(']');
	}

	/**
	 * Prints a model object in its text form, a collection as <code>[element ...]</code>, a number as it is
	 * and any other value as a quoted string.
	 */
	public static void printValue(StringBuffer buffer,Namespaces namespaces,Object value) {
		if (value instanceof AbortFlag)
			((AbortFlag)value).toString(buffer,namespaces);
		else if (value instanceof Collection) {
			String separator="";
			buffer.append('[');
			for (Object element : (Collection<?>)value) {
				printValue(buffer.append(separator),namespaces,element);
				separator=" ";
			}
			buffer.append(']');
		}
		else if (value instanceof Number)
			buffer.append(value);
		else
			buffer.append('"').append(String.valueOf(value).replace("\\","\\\\").replace("\"","\\\"")).append('"');
	}
}
