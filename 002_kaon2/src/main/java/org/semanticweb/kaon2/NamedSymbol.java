package org.semanticweb.kaon2;

/**
 * A symbol known by an IRI and a name (as {@link NamedPredicate}, a named built-in).
 */
public interface NamedSymbol {
}
