/*
 * Operations an LCD screen offers to the code that drives it: time, title, key, track number and
 * BPM text, status, loading state and progress, and the sound player the screen belongs to.
 * LCDScreenStateManager controls a screen through these calls.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.solvato.common.edition.SolvaToEdition;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

public interface LCDScreen_IF extends SolvaToEdition {

	
	public void setElapsedTime(String text);

	public void setRemainingTime(String text);
	
	public void setPlayListFile(PlayListFile f);
	
	public boolean isLoading();

	public double getProgress();

	public double getLoadProgress();
	
	public void setLoadProgress(double progress);

	public void setBpmOffset(double bpmOffsetFraction);

	public void setStatus(int newStatus);

	public void setTrackNumberText(String text);

    public void setSoundPlayer(SoundPlayerPanel sp);

    public SoundPlayerPanel getSoundPlayer();

	public void setRemainingText(String formattedRemainingTime);

	public void setLoading(boolean bool);

	public void refreshDisplay();

	public void clearDisplay();

	/**
	 * Takes a raw number, while the String overload below takes text that is already formatted,
	 * such as the state manager's bpmText.
	 */
	public void setBpmDisplay(double bpm);

	public String getTitleText();

	public void addTextChangeListener(TextChangeListener textChangeListener);

	public int getPlayState();

	public void setBpm(double bpmAt);

	public void setBpmDisplay(String bpmText);
	
	public void repaintDisplay();
	
	public String getKeyText();

	public void setKey(String text);

	public LCDScreenStateManager getStateManager();

	public void setTitle(String title);

	
}
