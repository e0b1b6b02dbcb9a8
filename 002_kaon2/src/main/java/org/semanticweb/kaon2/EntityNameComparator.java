package org.semanticweb.kaon2;

import java.util.Comparator;

/**
 * Orders entity usages by their entities (EntityComparator: URI, then kind).
 */
public class EntityNameComparator implements Comparator<EntityUsage> {
	public static final EntityNameComparator INSTANCE=new EntityNameComparator();

	public int compare(EntityUsage usage1,EntityUsage usage2) {
		return EntityComparator.INSTANCE.compare(usage1.entity,usage2.entity);
	}
}
