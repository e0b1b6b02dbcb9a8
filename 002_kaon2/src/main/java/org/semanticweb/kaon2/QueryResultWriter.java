/*
 * Turns each answer row of a query into ADD change events and applies them to an ontology in one
 * batch once the query is closed. writeResults takes the construct pattern, or else the query
 * literals, and axiomOf instantiates one literal per row. Each variable takes the row column at
 * its position among the distinguished variables. The predicate's kind then picks a class,
 * object-property, data-property or same-individual member, else a fact rule with an empty body.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

/**
 * Adds the answers of a query to an ontology: per answer, each literal of the construct pattern (else of the query)
 * with the answer's values, as a class, property or same-individual member, or as a fact rule.
 */
public class QueryResultWriter {
	public static void writeResults(Query query,Ontology ontology) throws KAON2Exception,InterruptedException {
		Literal[] pattern=query.getConstructPattern()!=null ? query.getConstructPattern() : query.getQueryLiterals();
		List<Variable> variables=Arrays.asList(query.getDistinguishedVariables());
		List<OntologyChangeEvent> changes=new ArrayList<OntologyChangeEvent>();
		query.open();
		try {
			for (;!query.afterLast();query.next())
				for (Literal literal : pattern)
					changes.add(new OntologyChangeEvent(axiomOf(literal,variables,query.tupleBuffer()),OntologyChangeEvent.ChangeType.ADD));
		}
		finally {
			// Runs even when axiomOf throws, so the query is released on failure.
			query.close();
		}
		// Reached only if every row converted, so a failing literal applies none of the changes.
		ontology.applyChanges(changes);
	}

	protected static Axiom axiomOf(Literal literal,List<Variable> variables,Object[] tuple) throws KAON2Exception {
		KAON2Factory f=KAON2Manager.factory();
		Object[] values=new Object[literal.getArity()];
		Term[] terms=new Term[values.length];
		for (int k=0;k<values.length;k++) {
			Term term=literal.getArgument(k);
			if (term instanceof Variable) {
				if (!variables.contains(term))
					throw new KAON2Exception("Not a distinguished variable: "+term);
				// With distinguished variables [?x,?y], literal p(?y,?x) and tuple [a,b], values
				// become [b,a].
				values[k]=tuple[variables.indexOf(term)];
			}
			else
				values[k]=MemoryOntologyAccess.valueOf(term);
			// The terms are used only for the fact rule; values that are not terms are wrapped as
			// constants.
			terms[k]=values[k] instanceof Term ? (Term)values[k] : f.constant(values[k]);
		}
		Predicate predicate=literal.getPredicate();
		if (predicate instanceof Description)
			return f.classMember((Description)predicate,(Individual)values[0]);
		if (predicate instanceof ObjectProperty)
			return f.objectPropertyMember((ObjectProperty)predicate,(Individual)values[0],(Individual)values[1]);
		if (predicate instanceof DataProperty)
			return f.dataPropertyMember((DataProperty)predicate,(Individual)values[0],values[1]);
		if (predicate.equals(f.equal()))
			return f.sameIndividual((Individual)values[0],(Individual)values[1]);
		return f.rule(f.literal(true,predicate,terms),new Literal[0]);
	}
}
