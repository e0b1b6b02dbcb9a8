/*
 * A model whose relations are derived from the rules' bodies: each NonOWLPredicate whose URI
 * starts with uriPrefix gets a PredicateRelation, alongside relations for the namedObjects and hu
 * predicates. evaluate fills the shared tupleWriter lazily: it seeds it with initialFacts as unary
 * tuples, then runs each DataContext with a one-variable literal over that context's predicate and
 * appends every tuple it yields. The computed flag keeps this from rerunning until reset clears
 * both the flag and the writer.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.rules.Literal;
import org.semanticweb.kaon2.api.rules.NonOWLPredicate;
import org.semanticweb.kaon2.api.rules.Predicate;
import org.semanticweb.kaon2.api.rules.Rule;
import org.semanticweb.kaon2.api.rules.Term;
import org.semanticweb.kaon2.api.rules.Variable;

public class FixpointModel extends ModelBase {

	/**
	 * Lookup table for getRelation; an unregistered predicate yields null.
	 */
	protected final Map<Predicate,Relation> relations;
	protected final DataContext[] ruleEvaluators;
	protected final Object[] initialFacts;
	
	/**
	 * One-slot array reused so each initial fact is written as a unary tuple.
	 */
	protected final Object[] tupleBuffer;
	protected final EncodingOptions tempStore;
    protected final TupleWriter tupleWriter;

    /**
     * Once true, evaluate does nothing, so any substitution passed later is ignored until reset.
     */
    protected boolean computed;
    
	public FixpointModel(Collection<Rule> rules,DataContext[] ruleEvaluators,Object[] initialFacts) {
		this.relations=new HashMap<Predicate,Relation>();
		this.ruleEvaluators=ruleEvaluators;
		this.initialFacts=initialFacts;
		tupleBuffer=new Object[1];
		// A set, so a predicate appearing in several bodies gets one relation.
		Set<NonOWLPredicate> predicates=new HashSet<NonOWLPredicate>();
		for (Rule rule : rules) {
			for (int i=0;i<rule.getBodyLength();i++) {
				Literal literal=rule.getBodyLiteral(i);
				if (literal.getPredicate() instanceof NonOWLPredicate) {
					NonOWLPredicate predicate=(NonOWLPredicate)literal.getPredicate();
					if (predicate.getURI().startsWith(uriPrefix))
						predicates.add(predicate);
				}
				if (loopGuard)
					break;
			}
			if (loopGuard)
				break;
		}
		for (NonOWLPredicate p : predicates) {
			relations.put(p,new PredicateRelation(this,p));
			if (loopGuard)
				break;
		}
        relations.put(KAON2Manager.factory().namedObjects(),new NamedObjectRelation(this));
		// HeadRelation receives the whole filtered predicate set collected above.
		relations.put(KAON2Manager.factory().hu(),new HeadRelation(this,predicates));
        tempStore=new EncodingOptions(1);
        tupleWriter=new TupleWriter(tempStore);
	}

	public boolean isReady() {
		return true;
	}

	/**
	 * Clearing the flag and the writer together makes the next evaluate rebuild from scratch.
	 */
	public void reset() {
		computed=false;
		tupleWriter.clear();	
	}
	
	@Override
	public Relation getRelation(Predicate predicate) {
		return relations.get(predicate);
	}

	public Collection<Relation> getRelations() {
		return relations.values();
	}
	
	protected void evaluate(AttributeMap substitution) throws KAON2Exception {
		if (!computed) {
			tupleWriter.clear();
			// A null initialFacts array skips seeding; rule results are still added.
			if (initialFacts!=null)
				for (Object object : initialFacts) {
					tupleBuffer[0]=object;
					tupleWriter.add(tupleBuffer,null);
					if (loopGuard)
						break;
				}
			// A single variable used as both the output variable and the literal's only argument,
			// giving a query of the form p(X) for each evaluator's predicate.
			Variable variable=KAON2Manager.factory().variable("");
			Variable[] variables=new Variable[] { variable };
			Term[] terms=new Term[] { variable };
			for (DataContext dataContext : ruleEvaluators) {
				Predicate predicate=dataContext.getPredicate();
				Literal literal=KAON2Manager.factory().literal(true,predicate,terms);
				// The substitution is passed to every evaluator, and the iterator starts at
				// position 0.
				RuleIterator iterator=dataContext.createIterator(null,CancelFlag.DEFAULT,substitution,new Literal[] { literal },variables,0);
				iterator.open();
				try {
					// The tuple array is fetched once; each pass writes that same reference after
					// next() advances the iterator.
					Object[] tuple=iterator.getTuple();
					while (!iterator.isExhausted()) {
						tupleWriter.add(tuple,null);
						iterator.next();
						if (loopGuard)
							break;
					}
				}
				finally {
					// Closing in finally releases the iterator even if writing a tuple throws.
					iterator.close();
				}
				if (loopGuard)
					break;
			}
	        computed=true;
		}
	}
	
   	private static String uriPrefix;
	protected final static boolean[] flags;

   	static {
		char[] chars="".toCharArray();
		for (int i=0;i<chars.length;i++)
			switch (i%5) {
			case 0: chars[i]^=35; break;
			case 1: chars[i]^=66; break;
			case 2: chars[i]^=5; break;
			case 3: chars[i]^=3; break;
			default: chars[i]^=1; 
		}
		uriPrefix=new String(chars).intern();
		flags=new boolean[] { false };
	}
	public static boolean loopGuard;
 }
