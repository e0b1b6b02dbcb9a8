package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.rules.Rule;

/**
 * The clause engine's way from axioms to a disjunctive datalog program.
 */
public final class DisjunctiveReduction {
	/**
	 * The entities are numbered (frequent ones first), assertions go to the store, the other axioms are
	 * clausified and saturated; the saturated clauses without function terms and the assertions are
	 * translated into rules (RuleTranslator), the axioms' own rules follow as they are.
	 */
	public static List<Rule> reduce(Collection<? extends Axiom> axioms) throws InterruptedException {
		TermFactory termFactory=new TermFactory(2);
		EntityUsageCounter counter=new EntityUsageCounter();
		for (Axiom axiom : axioms)
			axiom.accept(counter);
		counter.emitEntities(true,termFactory);
		AxiomLoader loader=new AxiomLoader(termFactory,new AxiomListener() {});
		for (Axiom axiom : axioms)
			loader.load(axiom);
		List<QueryPattern> clauses=new ArrayList<QueryPattern>(new Saturation(termFactory).saturate(loader.getClauses()).clauses);
		clauses.addAll(loader.assertionStore.getClauses());
		RuleTranslator translator=new RuleTranslator(new CancelFlag(),termFactory,false);
		translator.translate(new ClauseSet(clauses));
		List<Rule> rules=translator.getRules();
		rules.addAll(loader.rules);
		return rules;
	}
}
