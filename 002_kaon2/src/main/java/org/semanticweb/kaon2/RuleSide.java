package org.semanticweb.kaon2;

import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;

/**
 * A variable of an axiom pattern: the objects an axiom gives it.
 */
public interface RuleSide {
	Set<?> getValues(Axiom axiom);
}
