package org.semanticweb.kaon2;

/**
 * A unique marker object; the TermFactory registers the top term under it.
 */
public final class Sentinel {
}
