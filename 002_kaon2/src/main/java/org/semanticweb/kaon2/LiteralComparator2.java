package org.semanticweb.kaon2;

import java.util.Comparator;

/**
 * Another name of {@link ValueComparator}, the comparator of literal values.
 */
public final class LiteralComparator2 {
	public static final Comparator<Object> INSTANCE=ValueComparator.INSTANCE;

	private LiteralComparator2() {
	}
}
