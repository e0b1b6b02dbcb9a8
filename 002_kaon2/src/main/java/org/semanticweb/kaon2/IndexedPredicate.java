/*
 * Stores one-argument tuples in a TupleWriter built over a one-column EncodingOptions table, and
 * installs that writer as the inherited tuples store. createNode checks the requested patterns and
 * chooses among four node types, depending on whether the single argument is bound and whether a
 * listener is supplied. evaluate and hasMatch both query the same matcher: the first reads the
 * result out of a match flag, and the second uses the index lookup.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.rules.Predicate;

/**
 *  Predicate whose single-argument tuples are kept in an index.
 *  The binding pattern, if given, must have exactly one element and
 *  no scan pattern may be given.
 */
public class IndexedPredicate
    extends PairRule {

    /**
     * One-element buffer that the matcher fills on each evaluate call; it is reused rather than
     * allocated per call.
     */
    private final boolean[] matchFlag=new boolean[1];
    protected final EncodingOptions table=new EncodingOptions(1);
    protected final TupleWriter matcher=new TupleWriter(table);

    protected static final boolean[] TRUE_FLAG=new boolean[] {true};

    protected static final boolean[] FALSE_FLAG=new boolean[] {false};

    protected static final Object[] scratch=new Object[1];

    public IndexedPredicate(Predicate predicate, PredicateRelation relation, boolean feedback) {
        super(predicate,relation,feedback);
        // Makes the parent class read and write tuples through this matcher.
        tuples=matcher;
    } // constructor IndexedPredicate


    public RuleState createNode(EvaluationListener connection,
                                AttributeMap attributes,
                                boolean[] bindPattern,
                                int[][] scanPattern)
        throws KAON2Exception {
        // A null or empty scan pattern is accepted; any other scan pattern is rejected.
        if(scanPattern != null && scanPattern.length != 0)
            throw new KAON2Exception(string_constant[1]);
        if(bindPattern != null && bindPattern.length != 1)
            throw new KAON2Exception(string_constant[0]);
        // Only a pattern of exactly [true] gives a bound node; null or [false] falls through to
        // the free nodes below, each of which gets its own fresh view of the table.
        if(bindPattern != null && bindPattern[0])
            return connection == null ? new BoundIndexNode(this) : new ConnectedBoundIndexNode(this,connection);
        return connection == null ? new FreeIndexNode(this,table.createView()) : new ConnectedFreeIndexNode(this,connection,table.createView());
    } // method createNode

    public boolean evaluate(Object[] input) {
        // The matcher writes the outcome into matchFlag[0], which is returned directly.
        matcher.match(input,matchFlag);
        return matchFlag[0];
    } // method evaluate


    /**
     * The order is ignored and nothing is reset.
     */
    @Override
    public void reset(int[] order) {
    } // method reset


    public boolean hasMatch(Object[] input) {
        // indexOf returns -1 when the tuple is absent, so any other index means a match.
        return matcher.indexOf(input) != -1;
    } // method hasMatch


    private static String[] string_constant;

    static {
        string_constant = new String[] {decode(""), decode("")};
    }

    /**
     *  Restores an encoded string by combining each character with a repeating key.
     */
    private static String decode(String text) {
        final char[] chars=text.toCharArray();
        int index=0;
        while(index < chars.length) {
            int key;
            switch(index % 5) {
                case 0: key=30; break;
                case 1: key=98; break;
                case 2: key=32; break;
                case 3: key=92; break;
                default: key=51; break;
            }
            chars[index]^=key;
            index++;
        }
        return new String(chars).intern();
    } // method decode
}
