/*
 * Runs the AutoDJ as a single shared instance that listens to application player events, and acts
 * on them only while AutoDJ is selected in the FadingPanel and state is 2. start() picks a first
 * deck with calcFirstPanel, starts it, may move the crossfader to it, and sets state 2. A type 20
 * or 21 event from the crossfader panel leads to startNextFile, which takes sequence file 1.
 * startTransition then sets a one-shot Swing timer that starts the other deck after an optional
 * pause, requests the crossfade at once, and when the fade ends pauses and reloads the old deck.
 * stop() centres the crossfader, cancels the pending timer and sets state 0.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMStateFlag;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.FeatureUsage;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseFinishedEvent;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseStartedEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.CrossFader;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.ui.UMSliderDouble;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.AbstractButton;
import javax.swing.Timer;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.TimingTarget;
import org.jdesktop.animation.timing.TimingTargetAdapter;

/**
 *
 * Engl.: AutoMixer Manager Deutsch: Starten / Stoppen des AutoMixers
 *
 */
public class AutoDJManager implements PlayerListener {

    /**
     * Created lazily by getInstance; the constructor is private, so it is the only instance.
     */
    private static AutoDJManager instance = null;

    // aktuell aktiver Player
    public SoundPlayerPanel activePanel = null;

    // zuletzt aktiver Player
    private SoundPlayerPanel lastPanel = null;

    // Zugriff auf die Systemeinstellungen
    SystemPreferences preferences = null;

    // laeuft gerade eine Crossfader-Animation?
    private boolean mixerActive = false;

    // Reaktion am Ende des Fades
    private TimingTargetAdapter fadeCallback;

    /**
     * Holds the last value passed to setManualStop.
     */
    boolean manualStopFading = false;

    private boolean pendingStart = false;

    // Richtung der laufenden Crossfader-Animation
    private Animator.Direction fadeDirection;

    /**
     * Set to true on a type 10 event when no crossfader animation runs, when a FORWARD animation
     * runs and the event comes from deck 2, or when a BACKWARD animation runs and it comes from
     * deck 1.
     */
    private boolean fadeSkipped = false;

    // AutoDJManager state
    public int state = 0;
    private boolean stopRequested = false;

    // kein naechster Titel vorhanden, es wird auf einen neuen Titel gewartet
    private boolean waitingForTrack = false;

    /**
     * setze einen neuen Zustand fuer den AutoDJManager
     *
     * @param newState
     */
    public final void setState(int newState) {
        state = newState;
        // Each state change, even to the same value, releases the beat lock. State 2 means running
        // (see isActive) and 0 means stopped.
        BeatLocker.getInstance().releaseLock(false, false);
    }

    public Logger logger = Logger.getLogger(this.getClass().getName());

    // vorher ausgewaehlter Preset-Button, wird nach dem Fading wieder selektiert
    AbstractButton syncButton = null;

    // Timer fuer die AutoDJ-Pause
    private Timer transitionTimer;

    private AutoDJManager() {
        super();
        preferences = SystemPreferences.getInstance();

        // registrieren fuer anwendungsglobale SolvaTo-Ereignisse
        try {
            // Priority 2 is passed on registration. On PrioException the stack trace is printed
            // and construction still completes.
            SolvaToEventManager.getInstance().addListener(this, 2);
        } catch (PrioException e) {
            e.printStackTrace();
        }

    }

    // die Singleton-Instanz (kann nur einmal im System existieren)
    public static synchronized AutoDJManager getInstance() {
        // The method is synchronized, so concurrent first calls cannot create two instances.
        if (instance == null)
            instance = new AutoDJManager();
        return instance;
    }

    /**
     * Events of the newer interface are ignored; all AutoDJ reactions happen in
     * playerStateChanged.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }

    @Override
    public void playerStateChanged(SolvaToEvent playerEvent) {
        // Every event is dropped unless AutoDJ is selected and state is 2.
        if (!isActive())
            return;

        int type = playerEvent.type;

        if (type == 10) {

            // On a type 10 event, the manager records whether the middle mixer is animating and,
            // if so, in which direction.
            mixerActive = MixerPanel.getInstance().channelMixerMid.isAnimating();

            if (mixerActive) {

                ChannelMixerMid channelMixerRef = MixerPanel.getInstance().channelMixerMid;
                FadeLeftRightAnimation ref_fadeLeftRightAnimation = channelMixerRef.fadeLeftRightAnimation;

                fadeDirection = ref_fadeLeftRightAnimation.direction;

                if (fadeDirection == Animator.Direction.FORWARD) {
                    if (playerEvent.soundPlayerPanel == DualSoundPlayer.getInstance().soundPlayerPanel2) {
                        fadeSkipped = true;
                    }
                }
                if (fadeDirection == Animator.Direction.BACKWARD) {
                    if (playerEvent.soundPlayerPanel == DualSoundPlayer.getInstance().soundPlayerPanel1) {
                        fadeSkipped = true;
                    }
                }
            } else {
                fadeSkipped = true;
            }

            // startTransition set waitingForTrack because no next file existed. The panel of this
            // event is paused and stopped instead of playing, and AutoDJ is reset in the
            // FadingPanel.
            if (waitingForTrack) {
                // es wurde auf einen neuen Titel gewartet
                waitingForTrack = false;

                if (playerEvent.soundPlayerPanel != null) {
                    playerEvent.soundPlayerPanel.pausePlayer(true);
                    playerEvent.soundPlayerPanel.stopPlayback(false);
                }
                FadingPanel.getInstance().resetAutoDJ(false);
                return;
            }

        } else if (type == 0 || type == 31) {

            // In sync mode, a deck that is not playing syncs to the opposite deck on event types 0
            // and 31.
            if (preferences.mixer_isSyncMode()) {
                if (playerEvent.soundPlayerPanel != null) {
                    SoundPlayerPanel soundPlayerPanelRef = playerEvent.soundPlayerPanel;
                    // Player selektieren, wenn er nicht spielt
                    if (!soundPlayerPanelRef.player.isPlaying()) {
                        playerEvent.soundPlayerPanel.syncToOppositePlayer(true);
                    }
                }
            }

        } else if (type == 7 || type == 8) {
            /**
             * Crossfader wurde vom Benutzer bewegt: AutoDJ stoppen.
             */
            Boolean isMainfav = playerEvent.systemDriven;
            // The crossfader marks whether the program moved it. Only a move by the user stops
            // AutoDJ, and it stops without a fade.
            if (!isMainfav) {
                // The event's systemDriven flag separates crossfader moves made by the program
                // from moves made by the user.
                logger.info("User changed crossfader...stop AutoDJ.");
                stop(true);
            }
            return;
        } else if (type == 20 || type == 21) {
            DualSoundPlayer.getInstance();
            // getCrossfaderPanel is static; getInstance is called first and its result is not
            // used.
            SoundPlayerPanel crossfaderPanel = DualSoundPlayer.getCrossfaderPanel();
            // nur reagieren, wenn das Ereignis vom Crossfader-Panel kommt
            if (!crossfaderPanel.equals(playerEvent.soundPlayerPanel)) {
                return;
            }

            // Only type 20 or 21 events from the deck the crossfader points to start the next
            // transition. Events from the other deck returned above.
            startNextFile();
        }
    }

    /**
     * Returns the crossfader panel, not the activePanel field.
     */
    public static SoundPlayerPanel getActivePanel() {
        DualSoundPlayer.getInstance();
        return DualSoundPlayer.getCrossfaderPanel();
    }

    /**
     * Faded den Crossfader zum angegebenen Sound Player.
     *
     * @param nextSoundPlayer
     * @param tt
     * @param isSystemDriven
     */
    public static void crossfadeTo(SoundPlayerPanel nextSoundPlayer, TimingTargetAdapter tt, boolean isSystemDriven) {
        MixerPanel instance = MixerPanel.getInstance();

        // The pause flag is always false here, whereas start and startTransition pass true
        // straight to crossfadeToPlayer. isSystemDriven is not passed on.
        boolean pauseAfterFading = false;
        ChannelMixerMid channelMixerMid = instance.channelMixerMid;

        channelMixerMid.crossfadeToPlayer(pauseAfterFading, nextSoundPlayer, tt);
    }

    /**
     * AutoDJ stoppen.
     *
     * @param skipFading
     */
    public final void stop(boolean skipFading) {

        // There are three paths. If the preference is on and fading is not skipped, the crossfader
        // animates to centre. If the preference is on and fading is skipped, it jumps to centre.
        // If the preference is off, it stays where it is.
        if (preferences.mixer_isMoveCrossfaderOnAutoMixStartStop() && !skipFading) {
            fadeCallback = new TimingTargetAdapter() {
                @Override
                public void end() {
                    // This runs when the centre fade ends, after the unconditional deselect and
                    // setState(0) below have already run. The beat lock is therefore released a
                    // second time.
                    FadingPanel.getInstance().deselectAutoDJ(false, true);
                    setState(0);
                }
            };

            MixerPanel instance = MixerPanel.getInstance();
            ChannelMixerMid channelMixerRef = instance.channelMixerMid;
            channelMixerRef.fadeToCenter(false, fadeCallback);
        } else if (preferences.mixer_isMoveCrossfaderOnAutoMixStartStop()) {
            // Crossfader ohne Animation zentrieren
            MixerPanel instance = MixerPanel.getInstance();
            ChannelMixerMid channelMixerRef = instance.channelMixerMid;
            CrossFader crossfader_ref = channelMixerRef.crossfader;
            // The cast needs the mixer's CrossFader to be a UMSliderDouble.
            UMSliderDouble c = (UMSliderDouble) crossfader_ref;
            c.setValueCenter();
        }
        if (transitionTimer != null) {
            // Stopping the timer keeps a scheduled next deck from starting after AutoDJ has
            // stopped.
            transitionTimer.stop();
        }
        FadingPanel.getInstance().deselectAutoDJ(false, true);
        setState(0);
    }

    /**
     * Manuelles Stoppen des Fadings setzen
     */
    public final void setManualStop(boolean b) {
        if (b) {
            // Passing true first sets state flag 2 to false on both decks, then stores the value.
            DualSoundPlayer.getInstance().soundPlayerPanel1.setStateFlags(new UMStateFlag[]{new UMStateFlag(2, false)});
            DualSoundPlayer.getInstance().soundPlayerPanel2.setStateFlags(new UMStateFlag[]{new UMStateFlag(2, false)});
        }
        manualStopFading = b;
    }

    /**
     * Ist der AutoDJ gerade aktiv?
     */
    public final boolean isActive() {
        // Both conditions are needed. AutoDJ can be selected in the panel while state is still 0,
        // and then events are ignored.
        if (FadingPanel.getInstance().isAutoDJSelected()
                && (state == 2)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * AutoDJ starten
     */
    public final void start() {
        // The feature is recorded before any checks, so a start that finds no first panel still
        // counts.
        FeatureUsage.record(FeatureUsage.Feature.AUTO_DJ);
        // In DJ play order mode, all playlists are cleared before the first deck is chosen.
        if (preferences.isPlayOrder_DJ_Mode()) {
            // Alle Playlists leeren
            DualSoundPlayer.getInstance().clearPlaylists();
        }

        SoundPlayerPanel sp;
        sp = calcFirstPanel();

        // When no deck is found, the method returns without changing state, so AutoDJ stays
        // inactive.
        if (sp == null) {
            logger.warning("ADJ: no first Soundplayer! ");
            return;
        }

        logger.info("ADJ: calcFirstSoundPlayerPanel:" + sp.player.getPlayerID());

        // The "just started" flag is cleared when the crossfade ends. Without crossfader movement
        // it is cleared at once below.
        TimingTarget tt = new TimingTargetAdapter() {
            @Override
            public void end() {
                preferences.setAUTO_DJ_JustStart(false);
            }
        };

        // A deck that is already playing is left running and is not restarted.
        if (!sp.player.isPlaying()) {
            sp.startPlayer(true, false);
        }
        if (preferences.mixer_isMoveCrossfaderOnAutoMixStartStop()) {
            MixerPanel instance = MixerPanel.getInstance();
            ChannelMixerMid channelMixerMid = instance.channelMixerMid;
            // tt is declared as TimingTarget but built as a TimingTargetAdapter, which this cast
            // relies on.
            channelMixerMid.crossfadeToPlayer(true, sp, (TimingTargetAdapter) tt);
        } else {
            preferences.setAUTO_DJ_JustStart(false);
        }

        // State 2 is set as soon as the fade is requested, not when it ends, so events during the
        // start fade are already handled.
        setState(2);
    }

    private static WaitListTable getWaitListTable() {
        WaitListPanel waitListPanel = WidgetManager.getInstance().waitListWidget.waitListPanel;
        return waitListPanel.waitListTable;
    }

    /**
     * In welchem SoundPlayer befindet sich der erste Track ?
     */
    public final SoundPlayerPanel calcFirstPanel() {
        // Only deck 1 playing gives deck 1, and only deck 2 playing gives deck 2. When both play,
        // waitlist mode with a centred crossfader gives the waitlist's next player; otherwise the
        // crossfader panel is used. When neither plays, the deck holding sequence file 0 is used,
        // or deck 1 if the sequence is empty.
        SoundPlayerPanel sp;

        // nur Deck 1 spielt
        if (DualSoundPlayer.getInstance().soundPlayerPanel1.player.isPlaying()
                && !DualSoundPlayer.getInstance().soundPlayerPanel2.player.isPlaying()) {
            sp = DualSoundPlayer.getInstance().soundPlayerPanel1;
        } // nur Deck 2 spielt
        else if (!DualSoundPlayer.getInstance().soundPlayerPanel1.player.isPlaying()
                && DualSoundPlayer.getInstance().soundPlayerPanel2.player.isPlaying()) {
            sp = DualSoundPlayer.getInstance().soundPlayerPanel2;
        } // beide spielen
        else if (DualSoundPlayer.getInstance().soundPlayerPanel1.player.isPlaying()
                && DualSoundPlayer.getInstance().soundPlayerPanel2.player.isPlaying()) {
            if (preferences.isWaitlistMode()) {
                ChannelMixerMid channelMixerMid = MixerPanel.getInstance().channelMixerMid;
                boolean atCenter = channelMixerMid.crossfader.isAtCenter();
                if (atCenter) {
                    sp = getWaitListTable().getNextSoundPlayer();
                } else {
                    sp = DualSoundPlayer.getInstance().getCrossfaderPanel();
                }
            } else {
                sp = DualSoundPlayer.getInstance().getCrossfaderPanel();
            }
        } else {
            // Index 0 is the first file of the play sequence.
            PlayListFile pfile = PlaySequence.getInstance().getFileAt(0);

            if (pfile != null) {
                sp = DualSoundPlayer.getInstance().findPanelForFile(pfile);
            } else {
                // im Zweifel Deck 1
                sp = DualSoundPlayer.getInstance().soundPlayerPanel1;
            }
        }
        return sp;
    }

    /**
     * Starte eine weitere PL/WL/ADJ Datei
     */
    public final void startNextFile() {
        // TRANSITION TO NEXT FILE
        PlayListFile nextFile = PlaySequence.getInstance().getFileAt(1);

        // nextFile may be null here, and startTransition handles that case.
        logger.info("ADJ: start next file: " + nextFile);
        startTransition(nextFile);
    }

    private void startTransition(PlayListFile nextFile) {

        // No File was found, wait for more files
        if (nextFile == null) {
            // With no next file, no fade starts. The next type 10 event while active clears this
            // flag and stops that player.
            waitingForTrack = true;
            return;
        }

        // aktuell aktives Panel
        DualSoundPlayer.getInstance();

        // The old deck is the one the crossfader points to, and nextSP is the other deck.
        final SoundPlayerPanel sp = DualSoundPlayer.getCrossfaderPanel();
        logger.info("ADJ: current SP: " + sp.player.getPlayerID());

        // das andere Panel
        final SoundPlayerPanel nextSP = DualSoundPlayer.getInstance().getOtherPanel(sp);
        logger.info("ADJ: start next SP: " + nextSP.player.getPlayerID());

        // Wartezeit vor dem Start des naechsten Titels (AutoDJ-Pause plus Fading-Dauer)
        int timeToWaitInMS = 0;

        // The fade duration is added only when a pause is set. For a 2000 ms pause and a 3000 ms
        // fade, the delay is 5000 ms. With a 0 ms pause the delay is 0, and no pause events fire.
        if (preferences.mixer_getAutoDJPauseInMS() > 0) {
            timeToWaitInMS = (int) (preferences.mixer_getAutoDJPauseInMS() + preferences.mixer_getFadingDurationAsMS());
        }

        // Any earlier pending start is cancelled, so only one scheduled start exists.
        if (transitionTimer != null) {
            transitionTimer.stop();
        }

        // A final copy is needed for the anonymous listener to capture the value.
        final int finalTimeToWaitInMS = timeToWaitInMS;
        // The delay argument 0 does not matter, because the initial delay is set below and repeats
        // are turned off.
        transitionTimer = new Timer(0, new ActionListener() {
            private AutoDJManager manager;

            {
                // Holds the outer manager for reading preferences inside the listener.
                manager = AutoDJManager.this;
            }

            @Override
            public void actionPerformed(ActionEvent e) {
                // The finished event fires only when a pause was announced, matching the started
                // event fired below.
                if (finalTimeToWaitInMS > 0) {
                    SolvaToEventManager.getInstance().fireNewEvent(new AutoDJPauseFinishedEvent(nextSP));
                }

                // The next deck is started only if it is not already playing.
                if (!nextSP.player.isPlaying()) {
                    nextSP.startPlayer(true, false);
                }

                // Because of short-circuiting, syncToOppositePlayer(true) is called only in sync mode. Preset X is
                // selected only when syncToOppositePlayer(true) returns false and the fade lasts longer than 1000 ms.
                if (manager.preferences.mixer_isSyncMode() && !nextSP.syncToOppositePlayer(true)) {
                    if (manager.preferences.mixer_getFadingDurationAsMS() > 1000) {
                        // The preset is remembered only once, so a second transition before the
                        // restore cannot replace it with preset X.
                        if (syncButton == null) {
                            // vorher ausgewaehlten Preset merken
                            syncButton = FadingPanel.getInstance().getSelectedPreset();
                        }
                        FadingPanel.getInstance().getPresetX().setSelected(true);
                    }
                }
            }
        });

        // The timer fires once after the computed delay.
        transitionTimer.setInitialDelay(timeToWaitInMS);
        transitionTimer.setRepeats(false);
        transitionTimer.start();

        if (timeToWaitInMS > 0) {
            // The announced length includes the fade time, as computed above.
            SolvaToEventManager.getInstance().fireNewEvent(new AutoDJPauseStartedEvent(nextSP, timeToWaitInMS));
        }

        // begin only calls the super method; end decides whether the old deck is reloaded.
        TimingTarget tt = new TimingTargetAdapter() {
            @Override
            public void begin() {
                super.begin();
            }

            @Override
            public void end() {
                MixerPanel instance = MixerPanel.getInstance();
                ChannelMixerMid channelMixerRef = instance.channelMixerMid;
                CrossFader mainFader = channelMixerRef.crossfader;
                // The value is read when the fade ends, to detect whether the user stopped the
                // crossfader midway.
                double v = mainFader.getValue();

                // The flag is cleared even when the user intervened and no reload follows.
                preferences.setAUTO_DJ_JustStart(false);

                Runnable task = new Runnable() {
                    public void run() {
                        if (preferences.mixer_isSyncMode()
                                && preferences.mixer_isResetTempoAfterFadingOnAutoDJ()) {

                            // The next deck's tempo is reset only when both sync mode and the
                            // reset preference are on.
                            nextSP.faderPitch.resetValue(false, true);

                        }

                        // The old file is captured before pausing, because it is needed later to
                        // reload it or mark it as played.
                        PlayListFile currentFile = sp.loadedSoundFile;
                        sp.pausePlayer(true);

                        // Das Nachladen nur, falls nicht der Endless-Modus aktiv ist ...
                        boolean loadNextTrack = true;

                        // Index 2 is the file after the one now fading in. If it is missing and
                        // endless loop is on, the old deck keeps its file.
                        if (PlaySequence.getInstance().getFileAt(2) == null) {
                            // Kein weiteres File, Endless-Modus pruefen:
                            if (preferences.mixer_isAutoMixEndlessLoop()) {
                                loadNextTrack = false;
                            }
                        }

                        if (loadNextTrack) {
                            // In DJ play order mode, the old deck is stopped and the same file is
                            // reloaded.
                            if (preferences.isPlayOrder_DJ_Mode()) {
                                sp.stopPlayback(false);
                                sp.loadFile(currentFile, true);
                            } else {

                                // When played files are to be removed, currentFile is marked in
                                // the waitlist table or the deck's playlist table, depending on
                                // the mode.
                                Runnable task = new Runnable() {
                                    @Override
                                    public void run() {
                                        if (preferences.isRemovePlayedFiles()) {
                                            if (preferences.isWaitlistMode()) {
                                                ((PlayListTable_AC) WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable).setFileState(currentFile, true);
                                            } else {
                                                sp.playListPanel.getPlayListTable().setFileState(currentFile, true);
                                            }
                                        }

                                    }

                                };

                                // If the sequence has no third file for this deck, track forward
                                // is clicked and the file is marked at once. Otherwise the file is
                                // loaded and the marking runs as its load callback.
                                PlayListFile plf = PlaySequence.getInstance().findFileInPlaylist(sp, 2);
                                if (plf == null) {
                                    sp.buttonTrackForward.doClick();
                                    task.run();
                                } else {

                                    sp.loadFile(plf, false, new Runnable[]{task});
                                }

                            }
                        }

                        // vorher ausgewaehlten Preset wieder selektieren
                        if (syncButton != null) {
                            // The remembered preset is restored and cleared, so the next
                            // transition stores a fresh one.
                            syncButton.setSelected(true);
                            syncButton = null;
                        }
                    }
                };

                // A crossfader strictly between its ends means the user stopped the fade. For
                // example, with bounds 0 and 1 a value of 0.4 returns here. The old deck then
                // keeps playing, nothing is reloaded, and the saved preset is not restored.
                if (v > mainFader.getMinimum() && v < mainFader.getMaximum()) {
                    // Crossfader steht nicht am Anschlag: der Benutzer hat eingegriffen
                    logger.info("User hat waehrend des AutoDJ-Fadings eingegriffen und den Crossfader gestoppt."
                            + " Jetzt also keinen neuen Titel laden.");
                    return;
                }

                task.run();
            }

        };
        MixerPanel instance = MixerPanel.getInstance();
        ChannelMixerMid channelMixerMid = instance.channelMixerMid;

        // The crossfade is requested right after the timer starts, so the fade runs during the
        // wait before the next deck starts.
        channelMixerMid.crossfadeToPlayer(true, nextSP, (TimingTargetAdapter) tt);

    }

    /**
     * Hole naechsten File
     */
    public static PlayListFile getNextFile() {
        // Returns the same sequence index that startNextFile uses.
        return PlaySequence.getInstance().getFileAt(1);
    }

}
