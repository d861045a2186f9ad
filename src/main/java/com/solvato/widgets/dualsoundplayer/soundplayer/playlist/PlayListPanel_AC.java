package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.WidgetChooserFooterAddButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.swing.JPanel;

/**
 * Base for playlist panels: the menu actions save, reload, shuffle, add from CD and spread the
 * tracks over the two decks (equally or randomly).
 */
public abstract class PlayListPanel_AC extends JPanel {

	protected WidgetChooserFooterAddButton b_add;

	public abstract void shuffleAndDistribute();

	public abstract SoundPlayerPanel getSoundPlayerPanel();
	public abstract void showCdDialog();

	public abstract void savePlaylist();
	public abstract void reloadPlaylist();
	public abstract void distributeTracks();
	public abstract void shuffle();

}
