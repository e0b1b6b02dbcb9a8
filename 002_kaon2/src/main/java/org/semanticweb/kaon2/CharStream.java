package org.semanticweb.kaon2;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UnsupportedEncodingException;

/**
 * The characters of a query text for the {@link Lexer}: it looks ahead any number of characters and counts lines
 * and columns. An input that cannot be read ends there.
 */
public class CharStream {
	private Reader reader;
	private final StringBuilder buffer=new StringBuilder();
	private int position,line,column;

	public CharStream(InputStream stream,String encoding,int line,int column) throws UnsupportedEncodingException {
		reInit(stream,encoding,line,column);
	}

	public CharStream(Reader reader,int line,int column) {
		reInit(reader,line,column);
	}

	/** Reads the stream in the encoding, or in the platform's encoding if it is null. */
	public void reInit(InputStream stream,String encoding,int line,int column) throws UnsupportedEncodingException {
		reInit(encoding==null ? new InputStreamReader(stream) : new InputStreamReader(stream,encoding),line,column);
	}

	public void reInit(Reader reader,int line,int column) {
		this.reader=reader;
		buffer.setLength(0);
		position=0;
		this.line=line;
		this.column=column;
	}

	/**
	 * @return the character at the offset from the current position, or -1 past the end of the input
	 */
	public int peek(int offset) {
		try {
			while (buffer.length()<=position+offset) {
				int c=reader.read();
				if (c<0)
					return -1;
				buffer.append((char)c);
			}
		} catch (IOException e) {
			return -1;
		}
		return buffer.charAt(position+offset);
	}

	/**
	 * Moves past the next characters (which {@link #peek} has read) and returns them.
	 */
	public String take(int count) {
		String text=buffer.substring(position,position+count);
		position+=count;
		for (int index=0;index<count;index++)
			if (text.charAt(index)=='\n') {
				line++;
				column=1;
			}
			else
				column++;
		return text;
	}

	public int getLine() {
		return line;
	}

	public int getColumn() {
		return column;
	}
}
