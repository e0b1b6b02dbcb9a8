package org.semanticweb.kaon2;

/**
 * A clause derived by a join whose head has a function term in its first argument's place.
 */
public class BodyClause extends QueryPattern {
	public BodyClause(QueryPattern[] children,RelationLiteral[] atoms,boolean flag) {
		super(children,0,children.length,atoms,0,atoms.length,flag);
	}
}
