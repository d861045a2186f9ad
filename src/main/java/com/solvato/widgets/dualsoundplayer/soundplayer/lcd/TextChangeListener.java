/*
 * Callback fired when an LCD screen's text changes.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

public interface TextChangeListener {

	void onTextChanged();
	
}
