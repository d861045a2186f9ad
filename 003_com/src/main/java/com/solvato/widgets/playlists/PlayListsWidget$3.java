/*
 * Footer remove button for the playlists widget that reports a fixed component ID and no component
 * type, and keeps a reference to its widget.
 */
package com.solvato.widgets.playlists;

import com.solvato.widgets.WidgetChooserFooterRemoveButton;

class PlayListsWidget$3 extends WidgetChooserFooterRemoveButton {
	final PlayListsWidget playlistsWidget;

	PlayListsWidget$3(PlayListsWidget playlistswidget) {
		
		playlistsWidget = playlistswidget;
	}

	public String getObservableUIComponentType() {
		// No type is given, so only the ID string below names this button.
		return null;
	}

	public String getObservableUIComponentID() {
		return "button.playlistswidget.remove";
	}
		
	}
