package org.semanticweb.kaon2;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * What {@link RuleParser} makes of a query: the query literals (WHERE atoms, FILTER and LET literals, a literal
 * per UNION), the answer variables, the support rules of the UNIONs, the CONSTRUCT template (queryLiterals) and the
 * modifiers. PREFIXes go into the namespaces given to the parser.
 */
public class RuleContext {
	/** The IRI relative IRIs resolve against; the empty IRI leaves them relative. */
	public URI base=URI.create("");
	public RuleKind kind;
	public boolean distinct,selectAll;
	/** The IRI of FROM, or null. */
	public String sourceIri;
	public final List<Literal> literals=new ArrayList<Literal>();
	public final List<Literal> queryLiterals=new ArrayList<Literal>();
	public final List<Rule> rules=new ArrayList<Rule>();
	public final List<Variable> variables=new ArrayList<Variable>();
	public final List<Variable> orderVariables=new ArrayList<Variable>();
	/** Per ORDER BY variable, TRUE if ascending. */
	public final List<Boolean> orderDirections=new ArrayList<Boolean>();
	/** LIMIT, or -1 without one; OFFSET, or 0. */
	public int limit=-1,offset;
	/** The ontology whose properties the triples name, or null. */
	public final Ontology ontology;
	public final Namespaces namespaces;

	public RuleContext(Ontology ontology,Namespaces namespaces) {
		this.ontology=ontology;
		this.namespaces=namespaces;
	}
}
