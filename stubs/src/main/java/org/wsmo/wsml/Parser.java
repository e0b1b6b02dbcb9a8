// Stand-in for the WSMO object model API.
package org.wsmo.wsml;

import java.io.IOException;
import java.io.Reader;

import org.wsmo.common.TopEntity;
import org.wsmo.common.exception.InvalidModelException;

public interface Parser {
	/** Reads a WSML document and returns its top entities in document order. */
	TopEntity[] parse(Reader reader) throws IOException, ParserException, InvalidModelException;
}
