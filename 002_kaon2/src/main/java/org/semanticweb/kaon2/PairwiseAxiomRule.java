package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Extends the axiom pattern matcher to handle simple rules that need to check relationships between instance pairs.
 */
public class PairwiseAxiomRule extends AxiomPatternMatcher {

    protected final PairRule pairRule;
    protected final boolean pairwise;

    public PairwiseAxiomRule(PairRule singleRule, RuleSide variable, PairRule pairRule, boolean pairwise) {
        super(singleRule, new RuleSide[] { variable });
        this.pairRule = pairRule;
        this.pairwise = pairwise;
    }

    @Override
    public boolean matchesAxiom(Axiom axiom) {
        try {
            Set<Object> instances = (Set<Object>) variables[0].getValues(axiom);
            if (instances.isEmpty())
                return false;
            bound[0] = true;
            bound[1] = true;
            RuleState state = engine.createNode(null, null, bound, (int[][]) null);
            Object[] t = state.getBindings();
            t[0] = instances.iterator().next();
            t[1] = axiom;
            state.open();
            try {
                return !state.afterLast();
            } finally {
                state.close();
            }
        } catch (KAON2Exception e) {
            throw new IllegalStateException("",e);
        }
    }

    @Override
    public boolean violatesAxiom(Axiom axiom) throws KAON2Exception {
        // Check for a single value component
        boolean result=false;
        Set<Object> instances = (Set<Object>) variables[0].getValues(axiom);
        tuple[1] = axiom;
        for (Object individual : instances) {
            tuple[0] = individual;
            if (engine.removeTuple(tuple))
                result = true;
        }
        // Check the pairwise conditions
        if (pairRule != null) {
            if (pairwise) {
                Object[] ar = instances.toArray();
                for (int i=0; i<ar.length; i++) {
                    for (int j=i+1; j<ar.length; j++) {
                        tuple[0] = ar[i];
                        tuple[1] = ar[j];
                        pairRule.removeTuple(tuple);
                    }
                }
            } else if (!instances.isEmpty()) {
                Iterator<Object> iter1 = instances.iterator();
                Object first = iter1.next();
                while (iter1.hasNext()) {
                    Object second = iter1.next();
                    tuple[0] = first;
                    tuple[1] = second;
                    pairRule.removeTuple(tuple);
                    first = second;
                }
            }
        }
        return result;
    }

    @Override
    public boolean satisfiesAxiom(Axiom axiom) {
        // Check for a single value component
        boolean result=false;
        Set<Object> instances = (Set<Object>) variables[0].getValues(axiom);
        tuple[1] = axiom;
        for (Object individual : instances) {
            tuple[0] = individual;
            if (engine.addTuple(tuple))
                result=true;
        }
        // Check the pairwise condition
        if (pairRule != null) {
            if (pairwise) {
                Object[] ar = instances.toArray();
                for (int i=0; i<ar.length; i++) {
                    for (int j=i+1; j<ar.length; j++) {
                        tuple[0] = ar[i];
                        tuple[1] = ar[j];
                        pairRule.addTuple(tuple);
                    }
                }
            } else if (!instances.isEmpty()) {
                Iterator<Object> iter1 = instances.iterator();
                Object first = iter1.next();
                while (iter1.hasNext()) {
                    Object second = iter1.next();
                    tuple[0] = first;
                    tuple[1] = second;
                    pairRule.addTuple(tuple);
                    first = second;
                }
            }
        }
        return result;
    }

}
