/*
 * Pairs an integer id with the label that toString returns, so a combo box shows the label while
 * callers read the id.
 */
package com.solvato.main.view.swingcomponents;

/**
 * Where a search looks: 0 the whole index, 1 the selected folder. Shown by its label.
 */
public class SearchIn {

	private final String label;
	private final int id;

	public SearchIn(String label, int id) {
		this.label = label;
		this.id = id;
	}

	public int getId() {
		return id;
	}

	@Override
	public String toString() {
		return label;
	}
}
