/*
 * Reads one token per nextToken call straight from the character stream. It skips blanks and
 * comments, records the start position, then picks a token shape by the first character, each
 * shape yielding a length or 0. A length of 0 falls back to the punctuation marks and then to a
 * one-character ILLEGAL token, so each call consumes at least one character until the end of
 * input.
 */
package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Map;

/**
 * Splits a query text into the tokens of {@link ParserConstants}. Whitespace and comments from <code>#</code> to
 * the end of the line are skipped; keywords are matched in any case, other words are function names; a character
 * that starts no token is read as an {@link ParserConstants#ILLEGAL} token, which the parser rejects.
 */
public class Lexer implements ParserConstants {
	/**
	 * Filled with the unquoted images of the quoted kinds between the first keyword and the first
	 * punctuation kind; lookups use lower case, so only lower-case images can match.
	 */
	private static final Map<String,Integer> KEYWORDS=new HashMap<String,Integer>();
	static {
		for (int kind=FIRST_KEYWORD;kind<FIRST_PUNCTUATION;kind++)
			if (tokenImages[kind].startsWith("\""))
				KEYWORDS.put(unquote(tokenImages[kind]),kind);
	}

	private CharStream input;

	public Lexer(CharStream input) {
		reInit(input);
	}

	public void reInit(CharStream input) {
		this.input=input;
	}

	public Token nextToken() {
		// A '#' comment is consumed up to but not including the newline, which the next round
		// skips as whitespace.
		for (int c=input.peek(0);c==' ' || c=='\t' || c=='\n' || c=='\r' || c=='\f' || c=='#';c=input.peek(0)) {
			int length=1;
			if (c=='#')
				while (input.peek(length)>=0 && input.peek(length)!='\n')
					length++;
			input.take(length);
		}
		Token token=new Token();
		token.beginLine=input.getLine();
		token.beginColumn=input.getColumn();
		int c=input.peek(0);
		if (c<0) {
			token.kind=EOF;
			token.image="";
			return token;
		}
		int length=0;
		if (c=='<') {
			length=1;
			while (input.peek(length)>' ' && "<>\"{}|^`\\".indexOf(input.peek(length))<0)
				length++;
			// An IRI must reach '>' before any space or excluded character; otherwise, as in '<a
			// b>', the length is 0 and '<' is read as punctuation.
			length=input.peek(length)=='>' ? length+1 : 0;
			token.kind=IRI_REF;
		}
		else if (c=='?' || c=='$') {
			length=nameEnd(1,"");
			length=length>1 ? length : 0;
			token.kind=VAR;
		}
		else if (c=='@') {
			length=1;
			while (Character.isLetterOrDigit(input.peek(length)) || (length>1 && input.peek(length)=='-'))
				length++;
			length=length>1 ? length : 0;
			token.kind=LANGTAG;
		}
		else if (Character.isDigit(c)) {
			// Example: '12.5e-3' gives digits to 2, the fraction to 4, then sign 1 and exponent
			// digits from 6 to 7, a DOUBLE of length 7.
			length=digitsEnd(0);
			token.kind=INTEGER;
			if (input.peek(length)=='.' && Character.isDigit(input.peek(length+1))) {
				length=digitsEnd(length+1);
				token.kind=DOUBLE;
			}
			int sign=input.peek(length+1)=='+' || input.peek(length+1)=='-' ? 1 : 0;
			if ((input.peek(length)=='e' || input.peek(length)=='E') && Character.isDigit(input.peek(length+1+sign))) {
				length=digitsEnd(length+1+sign);
				token.kind=DOUBLE;
			}
		}
		else if (c=='"' || c=='\'') {
			length=1;
			for (int d=input.peek(1);d!=c;d=input.peek(length))
				if (d<0 || d=='\n' || d=='\r') {
					length=0;
					break;
				}
				else
					length+=d=='\\' ? 2 : 1;
			length=length>0 ? length+1 : 0;
			token.kind=c=='"' ? STRING2 : STRING1;
		}
		else if (Character.isLetter(c) || c=='_' || c==':') {
			length=nameEnd(0,"-");
			if (input.peek(length)==':') {
				int end=nameEnd(length+1,"-.");
				token.kind=end>length+1 ? PNAME_LN : PNAME_NS;
				// 'ex:a' is a PNAME_LN of length 4 and 'ex:' a PNAME_NS of length 3; a lone ':'
				// gives length 0 and falls back to punctuation.
				length=length==0 && token.kind==PNAME_NS ? 0 : end;
			}
			else {
				Integer keyword=KEYWORDS.get(peekText(length).toLowerCase());
				token.kind=keyword!=null ? keyword : FNAME;
			}
		}
		if (length==0)
			for (int kind=FIRST_PUNCTUATION;kind<=LAST_PUNCTUATION;kind++) {
				String mark=unquote(tokenImages[kind]);
				// The longest matching mark wins, and among equal lengths the earlier kind.
				if (mark.length()>length && peekText(mark.length()).equals(mark)) {
					length=mark.length();
					token.kind=kind;
				}
			}
		if (length==0) {
			length=1;
			token.kind=ILLEGAL;
		}
		token.image=input.take(length);
		return token;
	}

	/** Where a name of letters, digits, '_' and the other characters given, which starts at the offset, ends; it ends in no dot. */
	private int nameEnd(int offset,String others) {
		int end=offset;
		for (int c=input.peek(end);Character.isLetterOrDigit(c) || c=='_' || (c>=0 && others.indexOf(c)>=0);c=input.peek(end))
			end++;
		// Trailing dots are dropped, so 'a.' yields the name 'a' and leaves the dot for the next
		// token.
		while (end>offset && input.peek(end-1)=='.')
			end--;
		return end;
	}

	private int digitsEnd(int offset) {
		while (Character.isDigit(input.peek(offset)))
			offset++;
		return offset;
	}

	private String peekText(int length) {
		StringBuilder text=new StringBuilder();
		for (int index=0;index<length && input.peek(index)>=0;index++)
			text.append((char)input.peek(index));
		return text.toString();
	}

	private static String unquote(String image) {
		return image.substring(1,image.length()-1);
	}
}
