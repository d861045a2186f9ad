/*
 * Twelve constants: wait-list modes at ordinals 0 to 5 and two-playlist modes at 6 to 11. A stored
 * ordinal of 7 means TWOPLAYLISTS_MIXER, so new constants belong at the end.
 */
package com.solvato.main.view;

/**
 * Layout of the main window: wait list or two playlists, combined with the panel shown beside it.
 * Stored by ordinal ("gui.gui_mode"), in the order of CombinationMode.
 */
public enum GUI_MODES {
	WAITLIST_FILEARCHIVE,
	WAITLIST_MIXER,
	WAITLIST_MASTER,
	WAITLIST_EXTERNAL_ITUNES,
	WAITLIST_EXTERNAL_VST,
	WAITLIST_ONLY,
	TWOPLAYLISTS_FILEARCHIVE,
	TWOPLAYLISTS_MIXER,
	TWOPLAYLISTS_MASTER,
	TWOPLAYLISTS_EXTERNAL_ITUNES,
	TWOPLAYLISTS_EXTERNAL_VST,
	TWOPLAYLISTS_ONLY
}
