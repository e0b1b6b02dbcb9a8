package org.semanticweb.kaon2;

/**
 * A clause that takes part in inferences under negation as failure; what it derives is negated.
 */
public class EmptyClause extends QueryPattern {
	public EmptyClause(QueryPattern[] children,RelationLiteral[] atoms,boolean flag) {
		super(children,0,children.length,atoms,0,atoms.length,flag);
	}
}
