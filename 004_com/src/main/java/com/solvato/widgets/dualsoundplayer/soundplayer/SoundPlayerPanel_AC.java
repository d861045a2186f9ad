package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.model.Player;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.SwingWorker;

/**
 * Base type for one deck's panel. Player events carry it as their source, and the opposite deck is
 * looked up by it.
 */
public abstract class SoundPlayerPanel_AC extends JPanel{

	public abstract SwingWorker getWorker();

	public abstract PlayListFile getPlayListFile();
	
	public abstract int getSoundIndex();

	/**
	 * setActive2 returns whether the active state actually changed.
	 */
	public abstract boolean isActive() ;
	
	/**
	 * Returns the PlayButton of this SoundPlayerPanel.
	 * 
	 * @return the PlayButton of this SoundPlayerPanel
	 */
	public abstract AbstractButton getPlayButton();
	
	/**
	 * Returns the deck index of the SoundPlayerPanel.
	 * 
	 * @return the deck index of the SoundPlayerPanel
	 */
	public abstract int getDeckIndex();
		
	/**
	 * Returns the player model of this SoundPlayerPanel.
	 * 
	 * @return the player model of this SoundPlayerPanel
	 */
	public abstract Player getPlayerModel();
	
	/**
	 * Returns the cue-button.
	 * 
	 * @return the cue-button 
	 */
	public abstract AbstractButton getCueButton();
	
	/**
	 * Loads the given file into this SoundPlayerPanel. 
	 * 
	 * @param playListFile the sound file to be loaded
	 * @param informWav 	true, if the main-wave-form should be set to the player
	 */
	public abstract void loadFile(PlayListFile playListFile, boolean informWav);
	
	/**
	 * Returns true, if the given playListFile could be loaded into this SoundPlayerPanel.
	 * 
	 * @param soundFile the file which should be tested
	 * @return true if the file could be loaded
	 */
	public abstract boolean canLoadFile(PlayListFile soundFile);
	
	public abstract SwingWorker getPlaybackWorker();
	/**
	 * Set the active state of the sound player panel.
	 *
	 * @param active true if active otherwise false.
	 * @return Returns true, if the sound player has been (de)-activated.
	 */
	public abstract boolean setActive2(boolean active); 
	
	public abstract BarSearch2 getBarSearch();
	
	
}
