/*
 * Lists the table double-click actions, each with a numeric id and a display label, and the ids
 * run 0 to 4 in declaration order.
 */
package com.solvato.options;

public enum FATableDoubleClickActions {
	ACTION_LOAD_TRACK(0, "Load Track into Player"),
	ACTION_PREVIEWPLAYER(1, "Load Track into Preview Player"),
	ACTION_ID3_DIALOG(2, "Edit ID3-Tag in Dialog"),
	ACTION_ID3_INLINE(3, "Edit ID3-Tag within Table"),
	ACTION_NONE(4, "None Doubleclick Table")
	;
		public int actionId;
		public String actionLabel;		
		
		FATableDoubleClickActions(int id, String label) {
			actionId = id;
			actionLabel = label;
		}

	@Override
	public String toString() {
		// Anything that displays a constant through toString shows its label instead of the
		// constant name.
		return actionLabel;
	}
				
}
