/*
 * Represents one literal of a clause as a polarity plus a left and a right Concept. A right side
 * equal to TermFactory.topTerm marks a unary atom, whose content is the left Concept alone. Two
 * comparisons are offered: isSameAs compares sides through Concept.isEqualTo and isEquivalentTo
 * through Concept.isSameTerm, and both also require equal polarity. Printing goes through
 * appendTo, with or without a TermFactory passed on to each Concept, and toString and formatWith
 * just wrap it in a fresh StringBuffer; the layout chosen depends on QueryPattern.toggle.
 */
package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.List;

/**
 * This is a representation of a relation literal.
 */
public class RelationLiteral {
    /**
     * An empty list of relation literals.
     */
    public static final List<RelationLiteral> EMPTY_LIST;

    /**
     * Polarity; it decides trivial truth, takes part in both comparisons and selects '=' or the
     * separator when printing.
     */
    protected final boolean positive;
    protected final Concept left;
    /**
     * Set to TermFactory.topTerm for unary atoms, in which case only left carries content; see
     * isUnaryAtom.
     */
    protected final Concept right;

    public RelationLiteral(boolean positive,Concept left,Concept right) {
        this.positive=positive;
        this.left=left;
        this.right=right;
    }

    /**
     * Returns true if the relation literal is positive
     * @return true if the relation literal is positive
     */
    public final boolean isPositive() {
        return this.positive;
    }

    public final Concept getLeft() {
        return this.left;
    }

    public final Concept getRight() {
        return this.right;
    }

    public final boolean isUnaryAtom() {
        // Reference comparison: only the exact topTerm instance counts, not a Concept that is
        // merely equal to it.
        return (this.right==TermFactory.topTerm);
    }

    /**
     * Returns true if this relation literal is trivially true
     * @return true if the atom is trivially true
     */
    public final boolean isTriviallyTrue() {
        // A negative literal is never trivially true, whatever its sides; a positive one is
        // trivially true when left equals right under isEqualTo.
        return this.positive && this.left.isEqualTo(this.right);
    }

    public final boolean isSameAs(RelationLiteral atom) {
        // Polarity must match as well as both sides; passing null throws NullPointerException as
        // soon as atom.positive is read.
        return this.positive==atom.positive && this.left.isEqualTo(atom.left) && this.right.isEqualTo(atom.right);
    }

    public final boolean isEquivalentTo(RelationLiteral atom) {
        // Same shape as isSameAs, but compares the sides with isSameTerm instead of isEqualTo.
        return this.positive==atom.positive && this.left.isSameTerm(atom.left) && this.right.isSameTerm(atom.right);
    }

    public void appendTo(StringBuffer buffer) {
        if (QueryPattern.toggle!=0) {
            if (isUnaryAtom()) {
                if (!isPositive())
                    buffer.append("!");
                left.appendTo(buffer,false);
            }
            this.left.appendTo(buffer,false);
            if (isPositive()) {
                buffer.append('=');
            }
            buffer.append(RelationLiteral.separator);
            this.right.appendTo(buffer,false);
            return;
        }
        // Unary atoms print an optional "!" for negative polarity followed by the left Concept;
        // binary ones print left, then '=' when positive or the separator when negative, then
        // right.
        if (isUnaryAtom()) {
            if (!isPositive())
                buffer.append("!");
            left.appendTo(buffer,false);
        }
        else {
            this.left.appendTo(buffer,false);
            if (isPositive())
                buffer.append('=');
            else
                buffer.append(RelationLiteral.separator);
            this.right.appendTo(buffer,false);
        }
    }

    @Override
    public String toString() {
        StringBuffer buffer=new StringBuffer();
        // Uses the factory-free appendTo, so every Concept prints without a TermFactory.
        appendTo(buffer);
        return buffer.toString();
    }

    /**
     * Mirrors appendTo(StringBuffer) step for step, only handing factory on to every
     * Concept.appendTo call.
     */
    public void appendTo(StringBuffer buffer,TermFactory factory) {
        if (QueryPattern.toggle!=0) {
            if (isUnaryAtom()) {
                if (!isPositive())
                    buffer.append("!");
                left.appendTo(buffer,false,factory);
            }
            this.left.appendTo(buffer,false,factory);
            if (isPositive()) {
                buffer.append('=');
            }
            buffer.append(RelationLiteral.separator);
            this.right.appendTo(buffer,false,factory);
            return;
        }
        if (isUnaryAtom()) {
            if (!isPositive())
                buffer.append("!");
            left.appendTo(buffer,false,factory);
        }
        else {
            this.left.appendTo(buffer,false,factory);
            if (isPositive())
                buffer.append('=');
            else
                buffer.append(RelationLiteral.separator);
            this.right.appendTo(buffer,false,factory);
        }
    }

    public String formatWith(TermFactory factory) {
        StringBuffer buffer=new StringBuffer();
        appendTo(buffer,factory);
        return buffer.toString();
    }

    // XOR-masked string constant
    private static String decode(String encoded) {
        char[] chars=encoded.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int key;
            switch (index%5) {
                case 0:
                    key=3;
                    break;
                case 1:
                    key=78;
                    break;
                case 2:
                    key=84;
                    break;
                case 3:
                    key=123;
                    break;
                default:
                    key=49;
                    break;
            }
            chars[index]=(char)(chars[index]^key);
        }
        // Interning makes equal decoded strings share one instance.
        return new String(chars).intern();
    }

    private static final String separator;
    static {
        separator=decode("");
        // Collections.emptyList is immutable, so callers cannot add to EMPTY_LIST.
        EMPTY_LIST=Collections.emptyList();
    }
}
