/*
 * Declares what an LCD-style display in a sound player must do: accept elapsed and remaining time,
 * track, tempo, pitch, BPM and info values, report position, tempo and track number back, and take
 * text change listeners. It also extends CacheListener, so a screen gets cache events.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.solvato.files.cache.CacheListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;

/**
 * Display side driven by LCDScreenStateManager, which pushes values and formatted text into it.
 */
public interface LCDScreen_IF extends CacheListener {
    void setRemainingTime(String remainingTime);

    void setElapsedTime(String elapsedTime);

    void setPlayListFile(PlayListFile playList);

    boolean isActive();

    double getPosition();

    double getTempo();

    void setTempo(double tempo);

    void setPitchOffset(double pitchOffset);

    void setTrackNumber(int trackNumber);

    /**
     * Takes track text as a ready-made string, apart from the integer that setTrackNumber sets and
     * getTrackNumber returns.
     */
    void setTrackNumberText(String trackNumberText);

    void setPlayerPanel(SoundPlayerPanel playerPanel);

    SoundPlayerPanel getPlayerPanel();

    void setInfoText(String infoText);

    void setBeatRunning(boolean beatRunning);

    void refreshState();

    void reset();

    /**
     * Takes the raw value; setBpmText receives text already rounded by the state manager.
     */
    void setBpm(double bpm);

    String getText();

    void addTextChangeListener(TextChangeListener listener);

    int getTrackNumber();

    /**
     * Pairs with getPosition, so the position is read and written as the same double value.
     */
    void setPosition(double position);

    void setBpmText(String bpmText);

    void redraw();

    LCDScreenStateManager getStateManager();

    void setTrackInfo(String trackInfo);


}
