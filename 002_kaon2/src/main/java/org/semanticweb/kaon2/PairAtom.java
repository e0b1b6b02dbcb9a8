package org.semanticweb.kaon2;

/**
 * A pattern of exactly one atom, set anew for each use.
 */
public class PairAtom extends QueryPattern {
	public PairAtom() {
		super(emptyArray,0,0,new RelationLiteral[1],0,1,false);
	}
	public void setLiteral(RelationLiteral literal) {
		setAtom(0,literal);
	}
}
