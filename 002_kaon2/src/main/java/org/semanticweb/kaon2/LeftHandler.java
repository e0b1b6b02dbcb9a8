package org.semanticweb.kaon2;

/**
 * The handler's clause is the left premise (its positive atom is used), the found clause the right one.
 */
public class LeftHandler extends IndexHandler {
	public LeftHandler(RuleBodyMatcher matcher) {
		super(matcher);
	}
	public void found(QueryPattern clause,int clausePosition,Substitution own,Substitution found) {
		matcher.unifyAtoms(context,atom,position,own,clause,clausePosition,found,side,results);
	}
}
