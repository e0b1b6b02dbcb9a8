package org.semanticweb.kaon2.api;

import java.io.Serializable;

/**
 * A string with a language tag, the value of a literal such as <code>"chat"@fr</code>.
 */
public record StringWithLanguage(String value,String language) implements Serializable {
}
