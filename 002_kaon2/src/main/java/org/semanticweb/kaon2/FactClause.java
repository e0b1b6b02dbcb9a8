package org.semanticweb.kaon2;

/**
 * A clause of facts (ground atoms); it is only a partner in inferences.
 */
public class FactClause extends QueryPattern {
	public FactClause(QueryPattern[] children,RelationLiteral[] atoms,boolean flag) {
		super(children,0,children.length,atoms,0,atoms.length,flag);
	}
}
