package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Entity;

/**
 * How often an entity occurs in the axioms an EntityUsageCounter visited.
 */
public class EntityUsage {
	public final Entity entity;
	public int count;

	public EntityUsage(Entity entity) {
		this.entity=entity;
	}
}
