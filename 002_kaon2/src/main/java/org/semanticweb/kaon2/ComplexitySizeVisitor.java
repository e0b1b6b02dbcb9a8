/*
 * Computes an integer size for each kind of OWL description by visiting it and returning the count
 * boxed as an Integer. Data restrictions, some-values, one-of and has-value descriptions score a
 * flat 1. Universal, negated and cardinality restrictions ask the shared DescriptionNamer for the
 * positive or negative depth of their nested description. Disjunctions add up their operands'
 * scores, while conjunctions keep only the largest.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

public class ComplexitySizeVisitor extends AxiomVisitor {

    /**
     * Source of positive and negative depths for nested descriptions; it is set once by the
     * constructor and only read afterwards.
     */
    final DescriptionNamer namer;
    
    protected ComplexitySizeVisitor(DescriptionNamer namer) {
        this.namer=namer;
    }
    
    @Override
    public Object visit(OWLClass description) {
        // A class scores 0 when its URI equals either entry of texts, and 1 otherwise.
        if (texts[1].equals(description.getURI()) || texts[0].equals(description.getURI()))
            return new Integer(0);
        return new Integer(1);
    }
    
    @Override
    public Object visit(DataAll all) {
        return new Integer(1);
    }
    
    @Override
    public Object visit(DataSome some) {
        return new Integer(1);
    }
    
    @Override
    public Object visit(DataCardinality cardinality) {
        // A positive lower bound counts 1, and a finite upper bound adds the triangular number
        // max*(max+1)/2. An unbounded maximum is Integer.MAX_VALUE and adds nothing. Example: min
        // 1, max 2 gives 1+3=4; min 0 with no upper bound gives 0.
        int result=0;
        if (cardinality.getMinimumCardinality()>0)
            result++;
        if (cardinality.getMaximumCardinality()<Integer.MAX_VALUE)
            result+=cardinality.getMaximumCardinality()*(cardinality.getMaximumCardinality()+1)/2;
        return new Integer(result);
    }
    
    @Override
    public Object visit(DataHasValue hasValue) {
        return new Integer(1);
    }
    
    @Override
    public Object visit(ObjectAll all) {
        return new Integer(DescriptionNamer.atMostOne(namer.getPositiveDepth(all.getDescription())));
    }
    
    @Override
    public Object visit(ObjectSome some) {
        return new Integer(1);
    }
    
    @Override
    public Object visit(ObjectCardinality cardinality) {
        int result=0;
        if (cardinality.getMinimumCardinality()>0)
            result++;
        // After the triangular term, each of the max+1 slots adds the atMostOne value of the
        // filler's negative depth. For max 2 and an atMostOne value d, the total is 3+3d, plus 1
        // if the minimum is positive.
        if (cardinality.getMaximumCardinality()<Integer.MAX_VALUE)
            result+=cardinality.getMaximumCardinality()*(cardinality.getMaximumCardinality()+1)/2+(cardinality.getMaximumCardinality()+1)*DescriptionNamer.atMostOne(namer.getNegativeDepth(cardinality.getDescription()));
        return new Integer(result);
    }
    
    @Override
    public Object visit(ObjectOneOf oneOf) {
        return new Integer(1);
    }
    
    @Override
    public Object visit(ObjectHasValue hasValue) {
        return new Integer(1);
    }
    
    @Override
    public Object visit(ObjectNot not) {
        // Unlike the other nested cases, the negative depth is returned as it is, without passing
        // through atMostOne.
        return new Integer(namer.getNegativeDepth(not.getDescription()));
    }
    
    @Override
    public Object visit(ObjectOr or) {
        int result=0;
        // Operand scores add up: an or whose parts score 1 and 0 yields 1, and an or with no
        // operands yields 0.
        for (Description disjunct : or.getDescriptions()) {
            result+=DescriptionNamer.atMostOne(namer.getPositiveDepth(disjunct));
        }
        return new Integer(result);
    }
    
    @Override
    public Object visit(ObjectAnd and) {
        int result=0;
        for (Description conjunct : and.getDescriptions()) {
            // Only the largest operand score survives, so an and whose parts score 1 and 1 yields
            // 1, not 2.
            result=Math.max(result,DescriptionNamer.atMostOne(namer.getPositiveDepth(conjunct)));
        }
        return new Integer(result);
    }
    
    /**
     * Two-entry table read by visit(OWLClass); it is static, so every instance shares it.
     */
    private static String[] texts = new String[] {"",""};
    
}
