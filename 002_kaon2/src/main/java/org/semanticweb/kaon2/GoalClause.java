package org.semanticweb.kaon2;

/**
 * A clause of negative atoms only (a constraint); it is only a partner in inferences.
 */
public class GoalClause extends QueryPattern {
	public GoalClause(QueryPattern[] children,RelationLiteral[] atoms,boolean flag) {
		super(children,0,children.length,atoms,0,atoms.length,flag);
	}
}
