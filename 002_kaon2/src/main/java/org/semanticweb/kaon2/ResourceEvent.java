package org.semanticweb.kaon2;

/**
 * What happened to a shared resource of an {@link AttributeMap}.
 */
public enum ResourceEvent {
	ADDED
}
