/*
 * Expand button that reports a fixed playlists component ID and no component type, and holds the
 * widget it belongs to.
 */
package com.solvato.widgets.playlists;

import com.solvato.widgets.ExpandWidgetButton;

class PlayListsWidget$7 extends ExpandWidgetButton {
	final PlayListsWidget playlistsWidget;

	PlayListsWidget$7(PlayListsWidget playlistswidget,
			PlayListsWidget playlistswidget1) {
		
		// The second widget goes to the expand button's constructor while the first is stored in
		// the field, so the two can differ.
		super(playlistswidget1);
		playlistsWidget = playlistswidget;
	}

	public String getObservableUIComponentType() {
		return null;
	}

	public String getObservableUIComponentID() {
		return "button.playlistswidget.expand";
	}
		
	}
