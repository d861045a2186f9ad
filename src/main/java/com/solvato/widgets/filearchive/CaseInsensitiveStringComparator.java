/*
 * Compares strings alphabetically ignoring case, printing both values to standard output when they
 * tie or both contain a fixed substring.
 */
package com.solvato.widgets.filearchive;

import java.util.Comparator;

class CaseInsensitiveStringComparator implements Comparator {

	@Override
	public int compare(Object o1, Object o2) {
		// Arguments that are not strings throw ClassCastException here.
		String s1 = (String) o1;
		String s2 = (String) o2;

		// For example, "abc" against "ABC" returns zero.
		int comp = s1.compareToIgnoreCase(s2);

		if (comp == 0) {
			System.out.println("s1 = " + s1);
			System.out.println("s2 = " + s2);
		}

		if (s1.contains("LOUIS PRIMA")) {
			if (s2.contains("LOUIS PRIMA")) {
				System.out.println("comp = " + comp);
				System.out.println("s1 = " + s1);
				System.out.println("s2 = " + s2);
			}
		}

		return comp;
	}
}
