/*
 * Totally orders OWL descriptions, first by the kind number KindVisitor assigns to each
 * description type, then within one kind by the description's own parts. Classes, properties and
 * individuals are compared through TypedEntityComparators, and literals through ValueComparator.
 * Data ranges go through DataRangeComparator and collections through CollectionComparator. Nested
 * descriptions recurse into the shared INSTANCE. Parts are compared in a fixed order and the first
 * nonzero difference decides, so a result of 0 needs equal kinds and every compared part to match.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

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

public class DescriptionComparator implements Comparator<Description> {

    /**
     * Shared comparator used for the recursive calls on nested descriptions and as the element
     * order for operand collections.
     */
    public static final Comparator<Description> INSTANCE=new DescriptionComparator();
    
    public DescriptionComparator() {
    }
    
    public int compare(Description description1,Description description2) {
        // Kinds decide first: a class (kind 0) against an and (kind 12) returns -12, so classes
        // sort before conjunctions whatever their content.
        int kind=kindOf(description1);
        int otherKind=kindOf(description2);
        if (kind!=otherKind)
            return kind-otherKind;
        // Each case casts both arguments to the type tied to that kind number, so the numbers
        // produced by KindVisitor and the cases here must stay in step. A kind with no case
        // reaches the default and throws.
        switch (kind) {
            case 0:
                return TypedEntityComparators.OWL_CLASS.compare((OWLClass)description1,(OWLClass)description2);
            case 9: {
                ObjectHasValue hasValue1=(ObjectHasValue)description1;
                ObjectHasValue hasValue2=(ObjectHasValue)description2;
                // Has-value descriptions order by property first; the individual decides only when
                // the properties tie.
                int result=TypedEntityComparators.OBJECT_PROPERTY.compare(hasValue1.getObjectProperty(),hasValue2.getObjectProperty());
                if (result!=0)
                    return result;
                return TypedEntityComparators.INDIVIDUAL.compare(hasValue1.getIndividual(),hasValue2.getIndividual());
            }
            case 10:
                // A negation compares exactly like the description it negates.
                return INSTANCE.compare(((ObjectNot)description1).getDescription(), ((ObjectNot)description2).getDescription());
            case 8:
                return CollectionComparator.compare(((ObjectOneOf)description1).getIndividuals(),((ObjectOneOf)description2).getIndividuals(),TypedEntityComparators.INDIVIDUAL);
            case 7: {
                ObjectCardinality cardinality1=(ObjectCardinality)description1;
                ObjectCardinality cardinality2=(ObjectCardinality)description2;
                int result=TypedEntityComparators.OBJECT_PROPERTY.compare(cardinality1.getObjectProperty(),cardinality2.getObjectProperty());
                if (result!=0)
                    return result;
                // The filler decides after the property, and only then the minimum and the maximum
                // bounds, each taken as a plain int difference.
                result=INSTANCE.compare(cardinality1.getDescription(),cardinality2.getDescription());
                if (result!=0)
                    return result;
                result=cardinality1.getMinimumCardinality()-cardinality2.getMinimumCardinality();
                if (result!=0)
                    return result;
                return cardinality1.getMaximumCardinality()-cardinality2.getMaximumCardinality();
            }
            case 4: {
                DataHasValue hasValue1=(DataHasValue)description1;
                DataHasValue hasValue2=(DataHasValue)description2;
                int result=TypedEntityComparators.DATA_PROPERTY.compare(hasValue1.getDataProperty(),hasValue2.getDataProperty());
                if (result!=0)
                    return result;
                // When the data property ties, the literal values decide.
                return ValueComparator.INSTANCE.compare(hasValue1.getLiteralValue(),hasValue2.getLiteralValue());
            }
            case 5: {
                ObjectAll all1=(ObjectAll)description1;
                ObjectAll all2=(ObjectAll)description2;
                // Universal and existential object restrictions share one scheme: property first,
                // then a recursive comparison of the filler.
                int result=TypedEntityComparators.OBJECT_PROPERTY.compare(all1.getObjectProperty(),all2.getObjectProperty());
                if (result!=0)
                    return result;
                return INSTANCE.compare(all1.getDescription(),all2.getDescription());
            }
            case 6: {
                ObjectSome some1=(ObjectSome)description1;
                ObjectSome some2=(ObjectSome)description2;
                int result=TypedEntityComparators.OBJECT_PROPERTY.compare(some1.getObjectProperty(),some2.getObjectProperty());
                if (result!=0)
                    return result;
                return INSTANCE.compare(some1.getDescription(),some2.getDescription());
            }
            case 1: {
                DataAll all1=(DataAll)description1;
                DataAll all2=(DataAll)description2;
                // Data-property collections are compared before the data range.
                int result=CollectionComparator.compare(all1.getDataProperties(),all2.getDataProperties(),TypedEntityComparators.DATA_PROPERTY);
                if (result!=0)
                    return result;
                return DataRangeComparator.INSTANCE.compare(all1.getDataRange(),all2.getDataRange());
            }
            case 2: {
                DataSome some1=(DataSome)description1;
                DataSome some2=(DataSome)description2;
                int result=CollectionComparator.compare(some1.getDataProperties(),some2.getDataProperties(),TypedEntityComparators.DATA_PROPERTY);
                if (result!=0)
                    return result;
                return DataRangeComparator.INSTANCE.compare(some1.getDataRange(),some2.getDataRange());
            }
            case 11:
                // Operand collections are passed to CollectionComparator with INSTANCE as the
                // element order, so nested operands follow these same rules.
                return CollectionComparator.compare(((ObjectOr)description1).getDescriptions(),((ObjectOr)description2).getDescriptions(),INSTANCE);
            case 12:
                return CollectionComparator.compare(((ObjectAnd)description1).getDescriptions(),((ObjectAnd)description2).getDescriptions(),INSTANCE);
            case 3: {
                DataCardinality cardinality1=(DataCardinality)description1;
                DataCardinality cardinality2=(DataCardinality)description2;
                int result=TypedEntityComparators.DATA_PROPERTY.compare(cardinality1.getDataProperty(),cardinality2.getDataProperty());
                if (result!=0)
                    return result;
                // With no filler to compare, the bounds follow the data property directly.
                result=cardinality1.getMinimumCardinality()-cardinality2.getMinimumCardinality();
                if (result!=0)
                    return result;
                return cardinality1.getMaximumCardinality()-cardinality2.getMaximumCardinality();
            }
            default:
                // Reached only when KindVisitor returns a number outside 0 to 12; the message
                // carries that number.
                throw new IllegalStateException("" + kind + "");
        }
    }
    
    protected int kindOf(Description description) {
        // The visitor's Object result is cast to Integer and unboxed, so the visitor must return
        // an Integer for every description.
        return (Integer)description.accept(KindVisitor.INSTANCE);
    }
    
}
