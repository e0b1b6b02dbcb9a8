package uk.ac.obdarix.kmi.irsIII.repository;

import java.util.Comparator;

/**
 * Orders identifiers by their text, so that two identifiers with the same text count as one.
 */
@SuppressWarnings("rawtypes")
public class IRIComparator implements Comparator {

	public int compare(Object first, Object second) {
		return first.toString().compareTo(second.toString());
	}
}
