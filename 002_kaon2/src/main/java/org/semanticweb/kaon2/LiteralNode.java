package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.rules.Literal;

/**
 * A node of the list of a rule's literals with one predicate; the mark tells that the literal is matched.
 */
public class LiteralNode {
	public final Literal literal;
	public final LiteralNode next;
	public boolean marked;

	public LiteralNode(Literal literal,LiteralNode next) {
		this.literal=literal;
		this.next=next;
	}
}
