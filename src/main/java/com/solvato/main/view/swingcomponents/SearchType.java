/*
 * Fixed set of table search modes, each pairing a numeric id with a display label. toString
 * returns the label, so a constant can be put straight into a combo box.
 */
package com.solvato.main.view.swingcomponents;

/**
 * How a table search works: filter the rows, highlight the matches, search on demand or search
 * while typing. The id is what the preferences store.
 */
public enum SearchType {
	SEARCH_TYPE_FILTER(0, "Filter"),
	SEARCH_TYPE_HIGHLIGHTER(1, "Highlight"),
	SEARCH_TYPE_SEARCH(2, "Search"),
	SEARCH_TYPE_LIVE_SEARCH(3, "Live search");

	private final int id;
	private final String label;

	SearchType(int id, String label) {
		this.id = id;
		this.label = label;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return label;
	}
}
