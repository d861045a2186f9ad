/*
 * Defines a two-method string set and one implementation backed by a HashSet, with optional case
 * folding applied the same way to stored and queried strings.
 */
package com.solvato.util.collections;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * A set of strings that answers quickly whether a string was added before.
 */
public abstract class FastStringSearch_AC {

	public abstract void addData(String s);

	public abstract boolean contains(String s);

	/** A search over a hash set; with ignoreCase, "A" and "a" count as the same string. */
	public static FastStringSearch_AC createImpl(final boolean ignoreCase) {
		return new FastStringSearch_AC() {
			private final Set<String> data = new HashSet<String>();

			private String norm(String s) {
				// Folds with Locale.ROOT, so the result does not depend on the default locale;
				// null passes through and counts as a valid element.
				return s == null || !ignoreCase ? s : s.toLowerCase(Locale.ROOT);
			}

			@Override
			public void addData(String s) {
				// Adding the same string twice keeps one entry.
				data.add(norm(s));
			}

			@Override
			public boolean contains(String s) {
				return data.contains(norm(s));
			}
		};
	}
}
