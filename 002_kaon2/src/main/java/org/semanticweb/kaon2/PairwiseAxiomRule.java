/*
 * Matches, asserts and retracts facts derived from an axiom against a rule engine, where one rule
 * side yields a set of instances from the axiom. Each instance is paired with the axiom in a tuple
 * for the inherited engine. Pairs of instances may also go to a second rule, covering either all
 * unordered pairs or only neighbours in iteration order. The inherited tuple and bound arrays are
 * reused and overwritten by every call, so one object serves only one call at a time.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Extends the axiom pattern matcher to handle simple rules that need to check relationships between instance pairs.
 */
public class PairwiseAxiomRule extends AxiomPatternMatcher {

    /**
     * Second rule that receives instance pairs; null skips the pairwise step.
     */
    protected final PairRule pairRule;
    /**
     * True covers every unordered pair; false links only consecutive instances.
     */
    protected final boolean pairwise;

    public PairwiseAxiomRule(PairRule singleRule, RuleSide variable, PairRule pairRule, boolean pairwise) {
        // The single variable side is wrapped in a one-element array, so variables[0] is the only
        // side read below.
        super(singleRule, new RuleSide[] { variable });
        this.pairRule = pairRule;
        this.pairwise = pairwise;
    }

    @Override
    public boolean matchesAxiom(Axiom axiom) {
        try {
            Set<Object> instances = (Set<Object>) variables[0].getValues(axiom);
            // With no instance there is nothing to bind, so the axiom does not match.
            if (instances.isEmpty())
                return false;
            // Both binding slots are marked as fixed before the node is built. Slot 0 then takes
            // the first instance from the set's iterator, and slot 1 takes the axiom.
            bound[0] = true;
            bound[1] = true;
            RuleState state = engine.createNode(null, null, bound, (int[][]) null);
            Object[] bindings = state.getBindings();
            bindings[0] = instances.iterator().next();
            bindings[1] = axiom;
            state.open();
            // A match means the opened state has at least one result; close runs even if afterLast
            // throws.
            try {
                return !state.afterLast();
            } finally {
                state.close();
            }
        } catch (KAON2Exception e) {
            // Engine failures are rethrown unchecked, because this override declares no checked
            // exception.
            throw new IllegalStateException("",e);
        }
    }

    @Override
    public boolean violatesAxiom(Axiom axiom) throws KAON2Exception {
        // Check for a single value component
        boolean result=false;
        Set<Object> instances = (Set<Object>) variables[0].getValues(axiom);
        // Slot 1 holds the axiom while slot 0 walks the instances. The result is true if any
        // removal reported a change; the pair removals below never affect it.
        tuple[1] = axiom;
        for (Object individual : instances) {
            tuple[0] = individual;
            if (engine.removeTuple(tuple))
                result = true;
        }
        // Check the pairwise conditions
        if (pairRule != null) {
            if (pairwise) {
                // Example with instances a, b, c in array order: pairs (a,b), (a,c) and (b,c) are
                // removed.
                Object[] individuals = instances.toArray();
                for (int i=0; i<individuals.length; i++) {
                    for (int j=i+1; j<individuals.length; j++) {
                        tuple[0] = individuals[i];
                        tuple[1] = individuals[j];
                        pairRule.removeTuple(tuple);
                    }
                }
            } else if (!instances.isEmpty()) {
                // Chain mode: for a, b, c only (a,b) and (b,c) are removed, and a single instance
                // gives no pairs.
                Iterator<Object> iterator = instances.iterator();
                Object first = iterator.next();
                while (iterator.hasNext()) {
                    Object second = iterator.next();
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
        // Mirrors violatesAxiom with additions. The result is true if any single tuple was newly
        // added, and pair additions do not change it.
        tuple[1] = axiom;
        for (Object individual : instances) {
            tuple[0] = individual;
            if (engine.addTuple(tuple))
                result=true;
        }
        // Check the pairwise condition
        if (pairRule != null) {
            // Both modes overwrite tuple[1], so after this block it no longer holds the axiom.
            if (pairwise) {
                Object[] individuals = instances.toArray();
                for (int i=0; i<individuals.length; i++) {
                    for (int j=i+1; j<individuals.length; j++) {
                        tuple[0] = individuals[i];
                        tuple[1] = individuals[j];
                        pairRule.addTuple(tuple);
                    }
                }
            } else if (!instances.isEmpty()) {
                Iterator<Object> iterator = instances.iterator();
                Object first = iterator.next();
                while (iterator.hasNext()) {
                    Object second = iterator.next();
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
