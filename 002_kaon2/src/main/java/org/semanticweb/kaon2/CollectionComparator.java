/*
 * Orders two collections regardless of their iteration order. It sorts copies with the comparator,
 * compares elements at equal positions, and falls back to size when one sorted list is a prefix of
 * the other.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Compares unordered collections: their sorted copies element by element, then by size.
 */
public final class CollectionComparator {
	private CollectionComparator() {
	}

	public static <T> int compareCollections(Collection<? extends T> collection1,Collection<? extends T> collection2,Comparator<? super T> comparator) {
		// Sorting copies leaves the callers' collections in their own order.
		List<T> sorted1=new ArrayList<T>(collection1);
		List<T> sorted2=new ArrayList<T>(collection2);
		Collections.sort(sorted1,comparator);
		Collections.sort(sorted2,comparator);
		int size=Math.min(sorted1.size(),sorted2.size());
		for (int index=0;index<size;index++) {
			int result=comparator.compare(sorted1.get(index),sorted2.get(index));
			if (result!=0)
				return result;
		}
		// For example, [1,2] against [1,2,5] ties at both shared positions and returns 2-3=-1,
		// while [1,3] against [1,2,5] is decided at the second position.
		return sorted1.size()-sorted2.size();
	}

	/**
	 * The same as {@link #compareCollections(Collection,Collection,Comparator)}.
	 */
	public static <T> int compare(Collection<? extends T> collection1,Collection<? extends T> collection2,Comparator<? super T> comparator) {
		return compareCollections(collection1,collection2,comparator);
	}
}
