package org.semanticweb.kaon2;

import java.net.URI;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * Puts the atoms of the WHERE pattern into the query literals. A triple becomes a class atom if its predicate is
 * rdf:type and its object an IRI; else an atom of the object, data or annotation property of that IRI if the
 * ontology has one, else of the binary non-OWL predicate of that IRI. The atoms of OPTIONAL are taken as the others.
 */
public class PositiveAtomSink implements LiteralSink {
	private static final String RDF_TYPE="http://www.w3.org/1999/02/22-rdf-syntax-ns#type";

	protected final RuleParser parser;

	public PositiveAtomSink(RuleParser parser) {
		this.parser=parser;
	}

	public void accept(RuleContext context,Literal literal) {
		context.literals.add(literal);
	}

	public void accept(RuleContext context,boolean isObjectAtom,Object subject,Object predicate,Object object) throws ParseException {
		if (!(predicate instanceof URI))
			throw new ParseException("A triple's predicate must be an IRI, not "+predicate);
		KAON2Factory factory=KAON2Manager.factory();
		String uri=predicate.toString();
		Predicate atomPredicate;
		try {
			if (uri.equals(RDF_TYPE) && object instanceof URI) {
				accept(context,factory.literal(true,factory.owlClass(object.toString()),RuleParser.toTerm(subject)));
				return;
			}
			if (context.ontology!=null && parser.containsObjectProperty(context,uri))
				atomPredicate=factory.objectProperty(uri);
			else if (context.ontology!=null && parser.containsDataProperty(context,uri))
				atomPredicate=factory.dataProperty(uri);
			else if (context.ontology!=null && parser.containsAnnotationProperty(context,uri))
				atomPredicate=factory.annotationProperty(uri);
			else
				atomPredicate=factory.nonOWLPredicate(uri,2);
		} catch (KAON2Exception e) {
			throw parser.toParseException(e);
		}
		accept(context,factory.literal(true,atomPredicate,RuleParser.toTerm(subject),RuleParser.toTerm(object)));
	}
}
