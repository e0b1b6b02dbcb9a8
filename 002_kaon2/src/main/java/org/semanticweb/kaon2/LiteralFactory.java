package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * Creates literals for the rule code and reads them from the text form.
 */
public class LiteralFactory {
	public static Literal createVariableLiteral(boolean positive,Predicate predicate,Variable variable) {
		return LiteralImpl.create(positive,predicate,variable);
	}

	/**
	 * Reads <code>[not? predicate term ...]</code>. The predicate is a description or data range in brackets,
	 * an entity with its kind (<code>owlClass A</code>, <code>objectProperty p</code>, ...) or else the name of
	 * a non-OWL predicate; the arity of datatypes and non-OWL predicates is the number of terms, that of the
	 * data ranges in brackets one. A term is a variable <code>?x</code>, a value or the name of an individual.
	 */
	public static Literal parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		ParserSupport.expect(tokenizer,'[');
		ParserSupport.advance(tokenizer);
		boolean positive=!(tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.equals("not"));
		if (!positive)
			ParserSupport.advance(tokenizer);
		Object predicate=null;
		String kind=null;
		String name=null;
		if (tokenizer.ttype=='[')
			predicate=DescriptionImpl.parsePredicate(tokenizer,namespaces);
		else if (ParserSupport.isEntityKind(name=ParserSupport.readWord(tokenizer))) {
			kind=name;
			name=ParserSupport.readWord(tokenizer);
		}
		List<Term> terms=ParserSupport.readUntilClose(tokenizer,t -> readTerm(t,namespaces));
		if (predicate==null)
			predicate=ParserSupport.entity(kind,namespaces.expandString(name),terms.size());
		if (!(predicate instanceof Predicate))
			throw ParserSupport.error(tokenizer,"a predicate");
		return ParserSupport.closeForm(tokenizer,LiteralImpl.create(positive,(Predicate)predicate,terms));
	}

	protected static Term readTerm(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
		if (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.startsWith("?"))
			return VariableImpl.create(ParserSupport.readWord(tokenizer).substring(1));
		if (tokenizer.ttype=='"' || (tokenizer.ttype==StreamTokenizer.TT_WORD && tokenizer.sval.matches("[-+]?[0-9].*")))
			return ConstantImpl.create(ParserSupport.readValue(tokenizer));
		return ParserSupport.readIndividual(tokenizer,namespaces);
	}
}
