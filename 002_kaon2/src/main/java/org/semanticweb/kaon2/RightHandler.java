package org.semanticweb.kaon2;

/**
 * The found clause is the left premise (its positive atom is used), the handler's clause the right one.
 */
public class RightHandler extends IndexHandler {
	public RightHandler(RuleBodyMatcher matcher) {
		super(matcher);
	}
	public void found(QueryPattern clause,int clausePosition,Substitution own,Substitution found) {
		matcher.unifyAtoms(context,clause,clausePosition,found,atom,position,own,side,results);
	}
}
