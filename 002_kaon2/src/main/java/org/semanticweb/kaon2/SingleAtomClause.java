package org.semanticweb.kaon2;

/**
 * A clause of the saturation: only its greatest atom (the head, position 0) or the positions an ArgumentRange selects take part in inferences.
 */
public class SingleAtomClause extends QueryPattern {
	/** Guard switch consulted by the matcher; it stays false. */
	public static boolean unrolled;

	public SingleAtomClause(QueryPattern[] children,RelationLiteral[] atoms,boolean flag) {
		super(children,0,children.length,atoms,0,atoms.length,flag);
	}
}
