/*
 * Keeps one LCD screen's BPM, track info and track number in step with the player panel it shows.
 * The constructor subscribes to beat-track updates from the native player and to application
 * player events. playerStateChanged reacts to event type codes, and onBeatTrackUpdate turns beat
 * events into a live BPM. When analysis finishes, onBeatTrackUpdate stores the rounded value on
 * the file and fires a type 31 event. The displayed text is bpm times bpmFactor, written on the UI
 * thread into bpmText and the screen.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.lcd;

import com.bley.java.lang.Lang_HC;
import com.solvato.main.view.PrioException;
import com.solvato.model.playback.BeatEvent;
import com.solvato.model.playback.BeatGridListener;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.beat.BeatSyncAnalyzer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveDBHSQL;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.property.SimpleStringProperty;

import model.PlayerNative;

public class LCDScreenStateManager implements BeatGridListener, PlayerListener {

    /**
     * Average BPM from the previous beat-track update; a new estimate reaches the screen only if
     * it lies within 2 of this value or the analysis has finished.
     */
    private double lastOnlineBpm;
    private PlayListFile currentFile;

    /**
     * Multiplier set by setBpmOffset; 1 leaves the BPM unscaled.
     */
    private double bpmFactor = 1;

    private Logger logger = Logger.getLogger(getClass().getName());

    private LCDScreen_IF screen;
    /**
     * Raw BPM before bpmFactor is applied; the constructor sets it to 0.
     */
    private double bpm = -1;

    /**
     * Last BPM text shown; it is written only inside the invokeLater runnables of updateBpmText.
     */
    private SimpleStringProperty bpmText = new SimpleStringProperty("");

    public LCDScreenStateManager(LCDScreen_IF lcdScreen) {

        screen = lcdScreen;

        bpm = 0;

        // Beat-track updates are registered only when the screen has a panel; onBeatTrackUpdate
        // relies on this, since it reads the panel without a null check.
        if (lcdScreen.getPlayerPanel() != null) {
            PlayerNative.addBeatTrackQueueListener(lcdScreen.getPlayerPanel().getPlayerId(), this);
        }

        // A PrioException is only logged, so construction still completes, but no player events
        // arrive.
        try {
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Produces "Artist - Title"; a null file gives an empty string, while a null artist or title
     * prints as "null" through String.format.
     */
    public static String getTrackInfo(UMFileArchiveFile faf) {
        if (faf == null) {
            return "";
        }
        return String.format("%s - %s", faf.getArtist(), faf.getTitle());
    }

    /**
     * Rounds half up to one decimal by shifting into tenths and truncating: 127.96 becomes 1279.6
     * + 0.5 = 1280.1, truncated to 1280, then 128.0.
     */
    public static String formatBpm(double bpm) {
        return String.valueOf((int) ((bpm * 10d) + 0.5) / 10d);
    }

    public SimpleStringProperty bpmTextProperty() {
        return bpmText;
    }


    /**
     * Setting the same value again does nothing, so no redundant UI update is queued.
     */
    public void setBpm(double bpm) {
        if (bpm != this.bpm) {
            this.bpm = bpm;
            updateBpmText();
        }
    }

    /**
     * The offset is a percentage: -4 gives a factor of 0.96 and 8 gives 1.08; below -100 the
     * factor turns negative and getEffectiveBpm then ignores it.
     */
    public void setBpmOffset(double bpmOffset) {
        bpmFactor = (bpmOffset / 100) + 1;
        updateBpmText();
    }

    public double getBpm() {
        return bpm;
    }


    /**
     * An event from this screen's own panel with a handled type returns early; all other events
     * fall through to the type 31 and 17 checks below.
     */
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        SoundPlayerPanel sp = solvaToEvent.getPlayerPanel();
        if (sp != null) {
            if (sp == screen.getPlayerPanel()) {
                switch (solvaToEvent.getType()) {
                    // Track info is reset only when a file is loaded, but lastOnlineBpm is cleared
                    // in any case so the next analysis starts without a reference value.
                    case 0:
                        if (sp.getPlayListFile() != null) {
                            screen.setBeatRunning(false);
                            screen.setTrackInfo(getTrackInfo((UMFileArchiveFile) sp.getPlayListFile()));
                        }
                        lastOnlineBpm = 0;
                        screen.refreshState();
                        return;
                    case 3:
                    case 10:
                    case 19:
                        screen.refreshState();
                        return;
                    case 14:
                        screen.setTrackInfo(null);
                        return;
                    case 18:
                        screen.reset();
                        return;
                }
            }
        }

        // Type 31 is handled whichever panel sent it, so every screen whose panel has that file
        // loaded shows the new BPM.
        if (solvaToEvent.getType() == 31) {
            UMFileArchiveFile pFile = solvaToEvent.getFile();
            if (screen.getPlayerPanel() != null && screen.getPlayerPanel().isFileLoaded(pFile)) {
                screen.setBeatRunning(false);
                screen.setBpm(pFile.getBPM());
                screen.setTrackInfo(getTrackInfo(pFile));
            }
        } else if (solvaToEvent.getType() == 17 && screen.getPlayerPanel() != null) {
            updateTrackNumber();
        }
    }

    public void updateTrackNumber() {
        screen.setTrackNumber(screen.getPlayerPanel().getTrackNumber());
    }

    /**
     * Events arriving through this method have no effect.
     */
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

    }


    @Override
    public void onBeatTrackUpdate(ArrayList<BeatEvent> beatEvents, double percent, boolean finished, double beatInterval, double beatPhaseShift) {

        PlayListFile faf = screen.getPlayerPanel().getPlayListFile();
        // When the file already has a stored BPM, the reference is cleared on every update. The
        // stability test below then passes only for estimates under 2 or a finished analysis, so
        // partial estimates do not replace a known BPM on screen.
        if (faf != null && faf.getBPM() > 0) {
            lastOnlineBpm = 0;
        }
        // An average needs at least two beat events; a shorter list leaves lastOnlineBpm
        // unchanged.
        if (beatEvents != null && beatEvents.size() > 1) {
            double onlineBPM = BeatSyncAnalyzer.averageBpm(beatEvents);
            // Example: with a last value of 124.0, an estimate of 125.5 (diff 1.5) is shown, while
            // 127.0 is not shown but still becomes the reference at the end.
            if (finished || Math.abs(onlineBPM - lastOnlineBpm) < 2) {
                // Unless realtime calculation is enabled, a stored BPM overrides the estimate.
                if (!SystemPreferences.getInstance().mixer_isBPMCalculationRealtime()) {
                    if (faf != null && faf.getBPM() > 0) {
                        onlineBPM = faf.getBPM();
                    }
                }
                screen.setBeatRunning(!finished);

                screen.setBpm(onlineBPM);
                // The screen gets the unrounded value; the value rounded with Lang_HC.round(…, 2)
                // is the one compared, stored and kept as the reference.
                onlineBPM = (Lang_HC.round(onlineBPM, 2));
                if (finished == true) {
                    if (onlineBPM > 0) {
                        if (faf != null) {
                            // Saving only on a change stops repeated finished updates with the
                            // same value from rewriting the archive, the tags and the event.
                            if (faf.getBPM() != onlineBPM) {
                                faf.setBPM(onlineBPM);
                                FileArchive.getInstance().updateFile(faf);
                                if (SystemPreferences.getInstance().mixer_isBPMCalculationRealtimeWriteToID3()) {
                                    TagManager.getInstance().writeTags(faf);
                                }

                                // The type 31 event carries the file and this screen's panel,
                                // matching what playerStateChanged reads for that type.
                                SolvaToEvent ev = new SolvaToEvent(31);
                                ev.setFile(faf);
                                ev.setPlayerPanel(screen.getPlayerPanel());
                                SolvaToEventManager.getInstance().fireEvent(ev);
                            }

                        }
                    }
                }
            }
            // Stored even when the estimate was rejected, so the next estimate is compared against
            // this one.
            lastOnlineBpm = onlineBPM;

        }
    }

    /**
     * Works on the file set through setCurrentFile, not the panel's file; it writes to
     * FileArchiveDBHSQL and refreshes the file table row, but writes no tags and fires no event.
     * Nothing happens when no current file is set.
     */
    public void saveBpm(double bpm) {
        UMFileArchiveFile soundFile = getCurrentFile();
        if (soundFile != null) {
            soundFile.setBPM(Lang_HC.round(bpm, 2));
            screen.setBeatRunning(false);
            screen.setBpm(soundFile.getBPM());
            FileArchiveDBHSQL.getInstance().updateFile(soundFile);
            FileArchivePanel.getInstance().getFileTable().refreshFile(soundFile);
        }
    }

    public UMFileArchiveFile getCurrentFile() {
        return currentFile;
    }

    /**
     * A non-null file requires the screen to have a player panel; null blanks the display with
     * track number -1, zero times and BPM 0.
     */
    public void setCurrentFile(PlayListFile playListFile) {
        currentFile = playListFile;
        if (currentFile != null) {
            screen.setTrackNumber(screen.getPlayerPanel().getTrackNumber());
            screen.setBpm(currentFile.getBPM());
        } else {

            screen.setTrackNumber(-1);
            screen.setRemainingTime("00:00:00");
            screen.setElapsedTime("00:00:00");
            screen.setBpm(0);
            if (screen instanceof LCDScreen) {
                ((LCDScreen) screen).repaint();
            }
        }
    }

    public void updateBpmText() {

        double bpm = getEffectiveBpm();

        // Measures-per-minute mode: the effective BPM is cast to int and divided by the meter
        // numerator in integer arithmetic, so 128.7 in 4/4 becomes 128 / 4 = 32. Without a file or
        // meter, the value becomes 0 and shows as blank.
        if (SystemPreferences.getInstance().sp_isShowTPMInLCD()) {
            if (bpm > 0) {
                if (currentFile == null || currentFile.getMeter() == null) {
                    bpm = 0;
                } else {
                    // divide by the meter's numerator to show measures per minute
                    int mpm = (int) bpm / currentFile.getMeter().numerator;
                    if (mpm < 0) {
                        bpm = 0;
                    } else {
                        bpm = mpm;
                    }
                }
            }

            // A final copy is needed for the anonymous Runnable; the text is applied later on the
            // UI thread.
            final double finalBpm = bpm;
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (finalBpm > 0) {
                        bpmText.set(String.valueOf((int) ((finalBpm * 10d) + 0.5) / 10d));
                    } else {
                        bpmText.set("");
                    }
                    screen.setBpmText(bpmText.get());
                }
            });
        } else {
            final double finalBpm = bpm;
            UMSwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    if (finalBpm > 0) {
                        bpmText.set(formatBpm(finalBpm));
                    } else {
                        // In plain BPM mode a zero or negative value shows "0.0", whereas
                        // measures-per-minute mode shows an empty string.
                        bpmText.set("0.0");
                    }
                    screen.setBpmText(bpmText.get());
                }
            });
        }
    }


    /**
     * Pads to two digits: 7 becomes "07", 12 stays "12", and zero or negative numbers show "00".
     */
    public void setTrackNumber(int trackNumber) {
        if (trackNumber <= 0) {
            screen.setTrackNumberText("00");
        } else {
            screen.setTrackNumberText(trackNumber < 10 ? "0" + trackNumber : String.valueOf(trackNumber));
        }
    }

    // a negative factor leaves the BPM unscaled
    private double getEffectiveBpm() {
        if (bpmFactor < 0) {
            return bpm;
        } else {
            // Example: bpm 120 with factor 1.05 gives 126.
            return bpm * bpmFactor;
        }
    }
}
