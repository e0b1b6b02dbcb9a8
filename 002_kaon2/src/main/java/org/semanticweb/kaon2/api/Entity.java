package org.semanticweb.kaon2.api;

import java.io.Serializable;

/**
 * An object identified by a URI.
 */
public interface Entity extends Serializable {
	String getURI();
	Object accept(KAON2Visitor visitor);
}
