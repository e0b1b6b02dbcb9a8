package org.semanticweb.kaon2;

/**
 * A token of a query text: its kind (an index of {@link ParserConstants#tokenImages}), its text and where it begins.
 */
public class Token {
	public int kind;
	public String image;
	public int beginLine,beginColumn;
	/** The token after this one, once the parser has read it. */
	public Token next;
}
