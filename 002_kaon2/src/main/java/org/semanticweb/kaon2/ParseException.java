package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A syntax error in a query text. The parser's own message names the token it met, where, and the token
 * sequences it expected there.
 */
public class ParseException extends KAON2Exception {
	private static final long serialVersionUID=-6352918476019530457L;

	public ParseException() {
		super(null);
	}

	public ParseException(String message) {
		super(message);
	}

	/**
	 * @param currentToken the last token read; the error is at the one after it
	 * @param expectedTokenSequences the kinds of each token sequence that could have followed
	 */
	public ParseException(Token currentToken,int[][] expectedTokenSequences,String[] tokenImage) {
		super(message(currentToken.next,expectedTokenSequences,tokenImage));
	}

	private static String message(Token found,int[][] expected,String[] tokenImage) {
		StringBuilder message=new StringBuilder("Encountered ");
		message.append(found.kind==0 ? tokenImage[0] : "\""+found.image+"\"");
		message.append(" at line ").append(found.beginLine).append(", column ").append(found.beginColumn);
		message.append(". Was expecting one of:");
		for (int[] sequence : expected) {
			message.append("\n   ");
			for (int kind : sequence)
				message.append(' ').append(tokenImage[kind]);
		}
		return message.toString();
	}
}
