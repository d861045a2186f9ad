/*
 * Declares, without implementing, what a sound player panel must provide. This covers the current
 * file and playback position, the playing state, the play and cue buttons, a player ID, the fade
 * and load workers, loading a file with optional autoplay, checking whether a file can be loaded,
 * starting playback in cue or normal mode, and bar search. Note that getButtonState returns an
 * AbstractPlayer rather than a button state.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.model.AbstractPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

public abstract class SoundPlayerPanel_AC extends JPanel {
	public abstract SwingWorker getFadeWorker();
	public abstract PlayListFile getCurrentFile();
	public abstract int getPlaybackPosition();
	public abstract boolean isPlaying();
	public abstract AbstractButton getPlayButton();
	public abstract int getPlayerID2();
	public abstract AbstractPlayer getButtonState();
	public abstract AbstractButton getCueButton();
	public abstract void loadFile( PlayListFile file, boolean autoplay );
	public abstract boolean isFileLoadable( PlayListFile soundFile );
	public abstract SwingWorker getLoadWorker();
	public abstract boolean startPlayback( boolean cue );
	public abstract BarSearch2 getBarSearch();

}
