/*
 * Pairs a predicate with one flag per argument saying whether that argument is bound, and can
 * serve as a map or set key because equality and hash cover the predicate and the array contents.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;

import org.semanticweb.kaon2.api.rules.Predicate;

/**
 * A predicate with the pattern of its bound arguments; equal if both are equal.
 */
public class AdornedPredicate {
	public final Predicate predicate;
	public final boolean[] pattern;

	public AdornedPredicate(Predicate predicate,boolean[] pattern) {
		this.predicate=predicate;
		// The array is kept as given, so changing it after the object is used as a key changes its
		// hash and equality.
		this.pattern=pattern;
	}

	public int boundArity() {
		// Counts the true flags; for example, {true,false,true} gives 2.
		int result=0;
		for (boolean bound : pattern)
			if (bound)
				result++;
		return result;
	}

	public boolean equals(Object that) {
		return that instanceof AdornedPredicate && predicate.equals(((AdornedPredicate)that).predicate) && Arrays.equals(pattern,((AdornedPredicate)that).pattern);
	}

	public int hashCode() {
		return predicate.hashCode()*31+Arrays.hashCode(pattern);
	}
}
