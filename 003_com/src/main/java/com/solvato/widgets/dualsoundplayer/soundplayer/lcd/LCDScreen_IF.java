/*
 * Declares what a player's LCD display must offer: setters for its text fields (title, time,
 * status, artist, info, secondary), getters for playback state, position and track length, inputs
 * for pitch, tempo and BPM, and display-mode and ticker switches. Because it extends
 * CacheListener, every implementation also receives cache notifications. Other components can
 * register TextChangeListener instances through addTextChangeListener.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.solvato.files.cache.CacheListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

public interface LCDScreen_IF extends CacheListener{

	public void setTrackTitle(String text);
	public void setTimeText(String text);
	public void showFile(PlayListFile loadedSoundFile);
	public boolean isPlaying();
	public double getPosition();
	public double getTrackLength();
	public void setPitch(double pitch);
	public void setTempo(double tempo);
	public void setDisplayMode(int mode);
	public void setStatusText(String string);
	public SoundPlayerPanel getSoundPlayerPanel();
	public void setTickerEnabled(boolean b);
	public void clearDisplay();
	public void refreshDisplay();
	public void setElapsedTime(double d);
	public String getText();
	public void addTextChangeListener(TextChangeListener textChangeListener);
	public int getLcdMode();
	public void setBpm(double d);
	public void setSecondaryText(String string);
	
	public void setArtistText(String string);
	public LCDScreenStateManager getStateManager();

	public void setInfoText(String string);


}
