package com.solvato.main.view.swingcomponents;

import com.jidesoft.swing.event.SearchableEvent;
import com.jidesoft.swing.event.SearchableListener;
import com.solvato.main.controls.UMInputMap;

/**
 * Enables and disables accelerators depending on searchable events from a
 * searchable object.
 */
public class UMSearchableListener implements SearchableListener {
	/**
	 * Creates a new instance.
	 */
	public UMSearchableListener() {
	}

	/**
	 * Enable or disable accelerators.
	 */
	public void searchableEventFired(SearchableEvent evt) {
		// Any other event ID leaves the actions as they are.
		if (evt.getID() == SearchableEvent.SEARCHABLE_START) {
			UMInputMap.getInstance().disableActions();
		} else if (evt.getID() == SearchableEvent.SEARCHABLE_END) {
			UMInputMap.getInstance().enableActions();
		}
	}
}
