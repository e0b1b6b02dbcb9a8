/*
 * Receives rule-evaluation callbacks and turns their rule lists, and optionally an ontology with
 * everything it imports, into text for the panes of a RuleResultsView. Each path fills a
 * StringBuffer on the calling thread and hands it to a PaneUpdateTask through
 * SwingUtilities.invokeLater, so the panes are only changed on the Swing event thread. Ontology
 * dumps query each data context predicate by predicate with a literal whose arguments are all
 * fresh variables, printing one fact-style line per binding row.
 */
package org.semanticweb.kaon2.gui;

import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

import org.semanticweb.kaon2.AttributeMap;
import org.semanticweb.kaon2.CancelFlag;
import org.semanticweb.kaon2.DataContext;
import org.semanticweb.kaon2.OntologyHandle;
import org.semanticweb.kaon2.RuleIterator;
import org.semanticweb.kaon2.RuleResult;
import org.semanticweb.kaon2.RuleResultListener;
import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

public class RuleResultRenderer implements RuleResultListener {
	protected final RuleResultsView view;
	protected final boolean includeImports;
	protected final Namespaces namespaces;

	public RuleResultRenderer(RuleResultsView view,boolean includeImports) {
		this.view=view;
		this.includeImports=includeImports;
		namespaces=view.gui.getNamespaces();
	}
	
	public void showFacts(RuleResult result,List<Rule> rules) {
		showRules(view.factsPane,rules);
	}

	public void showDerived(RuleResult result,List<Rule> rules) {
		showRules(view.derivedPane,rules);		
		// Only the derived callback can add an ontology dump, and only when the renderer was built
		// with includeImports.
		if (includeImports)
			showOntology(result.getOntology());
	}

	public void showCompiled(RuleResult result,List<Rule> rules) {
		showRules(view.compiledPane,rules);
	}

	public void showRules(JEditorPane pane,List<Rule> rules) {
		StringBuffer buffer=new StringBuffer();
		RuleFormatter.format(namespaces,buffer,rules);
		SwingUtilities.invokeLater(new PaneUpdateTask(this,pane,buffer));
	}
	
	protected void showOntology(Ontology ontology) {
		StringBuffer buffer=new StringBuffer();
		// The root ontology is printed first, then each imported one; the casts require every
		// ontology here to be an OntologyHandle, otherwise a ClassCastException escapes before any
		// pane update is queued.
		appendOntology(buffer,(OntologyHandle)ontology);
		Set<Ontology> importedOntologies=ontology.getAllImportedOntologies();
		for (Iterator<Ontology> iterator=importedOntologies.iterator();iterator.hasNext();) {
			appendOntology(buffer,(OntologyHandle)iterator.next());
			if (GUI.stopAfterOne)
				break;
		}
		SwingUtilities.invokeLater(new PaneUpdateTask(this,view.ontologyPane,buffer));
	}
	
	protected void appendOntology(StringBuffer buffer,OntologyHandle ontology) {
		buffer.append(ontologyLabel);
		buffer.append(ontology.getOntologyURI());
		buffer.append(RuleResultsView.NEWLINE);
		buffer.append(RuleResultsView.NEWLINE);
		// A failure while reading the data context is written into the text instead of
		// propagating, so the remaining ontologies still render; categories after the failing one
		// are left out for that ontology.
		try {
			DataContext dataContext=ontology.getDataContext();
			appendPredicate(buffer,dataContext,dataContext.getConcepts());
			appendPredicate(buffer,dataContext,dataContext.getRoles());
			appendPredicate(buffer,dataContext,dataContext.getDataRoles());
			appendPredicate(buffer,dataContext,dataContext.getEqualities());
			appendPredicate(buffer,dataContext,dataContext.getFacts());
		} catch (Exception e) {
			buffer.append(e);
		}
		buffer.append(RuleResultsView.NEWLINE);
	}
	
	/**
	 * Append the content of this predicate to the text buffer, using the namespaces to generate literals for entities.
	 * 
	 * @param buffer the text buffer to be filled
	 * @param context the context containing the facts
	 * @param predicate the predicate to be stringified
	 */
	protected void appendPredicate(StringBuffer buffer,DataContext context,Predicate predicate) throws KAON2Exception {
		boolean stopAfterOne=GUI.stopAfterOne;
		String prefix=namespaces.abbreviateAsNamespace(predicate.toString());
		// Each argument position gets its own variable, named by its index ("0", "1", ...), so the
		// literal matches every tuple of the predicate and each binding row yields one tuple.
		Variable[] variables=new Variable[predicate.getArity()];
		Term[] terms=new Term[predicate.getArity()];
		for (int index=0;index<predicate.getArity();index++) {
			Variable variable=KAON2Manager.factory().variable(""+index);
			variables[index]=variable;
			terms[index]=variable;
			if (stopAfterOne)
				break;
		}
		Literal literal=KAON2Manager.factory().literal(true,predicate,terms);
		AttributeMap attributeMap=new AttributeMap();
		// The query runs with CancelFlag.NEVER, so nothing can stop it part way; the iterator is
		// opened before any bindings are read.
		RuleIterator iterator=context.evaluate(null,CancelFlag.NEVER,attributeMap,new Literal[] {literal},variables,0);
		iterator.open();
		try {
			// The bindings array is fetched once and read again after every advance, so each row's
			// values are taken from this same array.
			Object[] bindings=iterator.getBindings();
			while (!iterator.isAfterLast()) {
				buffer.append(prefix);
				// A binary row prints as prefix(a,"v"). with entities shown by abbreviated URI and
				// any other value quoted through its string form; a zero-arity predicate prints
				// just prefix followed by the period.
				if (predicate.getArity()>0) {
					buffer.append('(');
					for (int index=0;index<predicate.getArity();index++) {
						if (index!=0)
							buffer.append(',');
						Object object=bindings[index];
						if (object instanceof Entity) {
							buffer.append(namespaces.abbreviateAsNamespace(((Entity)object).getURI()));
							if (stopAfterOne) {
								buffer.append('\"');
								buffer.append(object);
								buffer.append('\"');
							}
						} else {
							buffer.append('\"');
							buffer.append(object);
							buffer.append('\"');
						}
						if (stopAfterOne)
							break;
					}
					buffer.append(')');
				}
				buffer.append('.');
				buffer.append(RuleResultsView.NEWLINE);
				iterator.advance();
				if (stopAfterOne)
					break;
			}
		} finally {
			// The nested finally blocks clear the attribute map even when closing the iterator
			// throws.
			try {
				 iterator.close();
			} finally {
				attributeMap.clear();
			}
		}		
	}
	
	private static String ontologyLabel="".intern();
}
