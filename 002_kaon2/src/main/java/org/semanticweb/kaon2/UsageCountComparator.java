package org.semanticweb.kaon2;

import java.util.Comparator;

/**
 * Orders entity usages by count, the most frequent first; equal counts by entity (EntityNameComparator).
 */
public class UsageCountComparator implements Comparator<EntityUsage> {
	public static final UsageCountComparator INSTANCE=new UsageCountComparator();

	public int compare(EntityUsage usage1,EntityUsage usage2) {
		int result=Integer.compare(usage2.count,usage1.count);
		return result!=0 ? result : EntityNameComparator.INSTANCE.compare(usage1,usage2);
	}
}
