/*
 * Lists the choices for what a double-click in the track table does, each with a numeric id and a
 * display label.
 */
package com.solvato.options;

public enum PLTableDoubleClickActions {
	ACTION_LOAD_TRACK(0, "Load Track into Player"),
	ACTION_PREVIEWPLAYER(1, "Load Track into Preview Player"),
	ACTION_ID3_DIALOG(2, "Edit ID3-Tag in Dialog"),
	ACTION_ID3_INLINE(3, "Edit ID3-Tag within Table"),
	ACTION_NONE(4, "None Doubleclick Table");

	/**
	 * Ids run from 0 to 4 in declaration order, the same as ordinal().
	 */
	public int id;
	public String label;

    PLTableDoubleClickActions(int id, String label) {
		this.id = id;
		this.label = label;
	}

	/**
	 * Returns the label, so combo boxes and lists display it directly.
	 */
	@Override
	public final String toString() {
		return this.label;
	}
}
