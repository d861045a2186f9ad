/*
 * Double-click action choices, each pairing a numeric id from 0 to 4 with a display label.
 */
package com.solvato.options;

public enum FATableDoubleClickActions {
	
	
	 ACTION_LOAD_TRACK(0, "Load Track into Player"), ACTION_PREVIEWPLAYER(1,"Load Track into Preview Player"), ACTION_ID3_DIALOG(2,"Edit ID3-Tag in Dialog"), ACTION_ID3_INLINE(3,"Edit ID3-Tag within Table"), ACTION_NONE(4,"None Doubleclick Table");

	public int id;
	public String label;
	
	private FATableDoubleClickActions(int id, String label){
		this.id = id;
		this.label = label;
	}
	
	/**
	 * Returning the label makes lists and combo boxes show the readable text.
	 */
	@Override
	public final String toString(){
		return label;
	}
}
