package org.semanticweb.kaon2;

/**
 * Holds a syntactic order on expressions.
 */
public class ConceptOrder {
    
    public static final ConceptOrder INSTANCE=new ConceptOrder();    
    
    protected ConceptOrder() {
    }

    /**
     * Computes the order between two expressions.
     * @param expr1 Concept to compare with.
     * @param expr2 Concept to be compared with expr1.
     * @return [LESS] if expr1 comes before expr2 in the order, [EQUAL] if expr1 equals expr2, and [GREATER] if expr1 comes after expr2 in the order.
     */
    public final Ordering compareConcepts(Concept expr1,Concept expr2) {
        if (expr1.isEqualTo(expr2))
            return Ordering.EQUAL;
        if (expr2 instanceof VariableTerm) {
            if (!expr1.isGround())
                return Ordering.GREATER;
            else
                return Ordering.LESS;
        }
        if (expr1 instanceof VariableTerm) {
            return Ordering.LESS;
        }
        int size1=expr1.getSize();
        int size2=expr2.getSize();
        if (size1>size2)
            return Ordering.GREATER;
        else if (size1<size2)
            return Ordering.LESS;
        else
            return compareStructure(expr1,expr2);
    }
    
    protected final Ordering compareStructure(Concept expr1,Concept expr2) {
        if (expr1.getPrecedence() > expr2.getPrecedence())
            return compareRemainingRight(0,expr1,expr2);
        else if (expr1.getPrecedence() == expr2.getPrecedence()) {
            for (int index=0; index < expr1.getArity(); index++) {
                Concept arg1 = expr1.getArgument(index);
                Concept arg2 = expr2.getArgument(index);
                if (!arg1.isEqualTo(arg2)) {
                    if (compareConcepts(arg1, arg2)==Ordering.GREATER)
                        return compareRemainingRight(index+1,expr1,expr2);
                    return compareRemainingLeft(index+1,expr1,expr2);
                }
            }
            throw new IllegalStateException("");
        } else
            return compareRemainingLeft(0,expr1,expr2);
    }
    
    protected final Ordering compareRemainingRight(int index,Concept expr1,Concept expr2) {
        for (;index<expr2.getArity(); index++) {
            if (compareConcepts(expr1,expr2.getArgument(index))!=Ordering.GREATER)
                return Ordering.LESS;
        }
        return Ordering.GREATER;
    }
    
    protected final Ordering compareRemainingLeft(int index,Concept expr1,Concept expr2) {
        for (; index < expr1.getArity(); index++) {
            Ordering cmp=compareConcepts(expr1.getArgument(index),expr2);
            if (cmp==Ordering.GREATER || cmp==Ordering.EQUAL)
                return Ordering.GREATER;
        }
        return Ordering.LESS;
    }
    
}
