/*
 * Builds and runs one deck of the player UI. The constructor creates the playlist panel, then the
 * transport, pitch, loop and cue-point controls, and lays them into MigLayout sub-panels before it
 * registers for SolvaToEvents and installs a drop target. Tracks reach the Player model through
 * loadFile: a background task loads the path and applies cue, pitch, gain and silence settings,
 * then done() finishes on the event thread, and freePlayer undoes a load. updatePlayback is the
 * periodic refresh that turns the model position into time text, a search-bar percent and level
 * readings, and fires or blocks end, warning and AutoDJ events. playListFile, mirrored by
 * playListFileProperty, is the shared state that loading, timing, cue and loop code read. Beat
 * sync with another deck, cue points broadcast to every deck holding the same file, and JSON
 * action triggers complete the panel.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import ch.randelshofer.quaqua.osx.OSXAquaPainter;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.solvato.main.controls.CoverRotationPanel;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.MultiSoundPlayerPanel;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMState;
import com.solvato.main.view.UMStateFlag;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.util.ActionTriggerListener;
import com.solvato.midi.midi_learn.util.ActionTriggerValue;
import com.solvato.model.AbstractPlayer;
import com.solvato.model.licence.BpmDetectionMode;
import com.solvato.model.licence.Player;
import com.solvato.model.licence.PlayerGroup;
import com.solvato.id3.ArchiveFile;
import com.solvato.preferences.SystemPreferences;
import com.solvato.ui.BorderPainter;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.ui.skinning.SkinSettings;
import com.solvato.util.LoadIntoPlayerTask;
import com.solvato.util.UMSwingUtilities;
import com.solvato.waveformcontrol.core.TempoEstimator;
import com.solvato.waveformcontrol.core.WaveformCache;
import com.solvato.waveformcontrol.swing.SyncState;
import com.solvato.waveformcontrol.swing.WaveformController;
import com.solvato.waveformcontrol.swing.WaveformPanel;
import com.solvato.widgets.blacklist.BlackListWarningDialog;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseFinishedEvent;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseStartedEvent;
import com.solvato.widgets.dualsoundplayer.events.CuePointDeletedEvent;
import com.solvato.widgets.dualsoundplayer.events.CuePointSavedEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.middleconsole.VinylCoverTurntable;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreenStateManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.LCDScreen_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayerDropTarget;
import com.solvato.widgets.dualsoundplayer.soundplayer.waveform.ActionTrigger;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.mixer.ChannelMixerPart_AC;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.LevelMeter;
import com.solvato.widgets.mixer.elements.VolumeManager;
import com.solvato.widgets.waveform.UMWaveformPanel;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.AWTEventListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.property.SimpleStringProperty;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingWorker;
import javax.swing.Timer;

import model.playernative.gotcha.GFeature;

import org.jdesktop.a.a.a_2;
import org.jdesktop.jxlayer.JXLayer;
import org.jdom.Element;

/**
 * Implements PlayerListener so the constructor can register the panel with SolvaToEventManager.
 * That registration makes both playerStateChanged and playerStateChangedNew receive events.
 */
public class SoundPlayerPanel extends SoundPlayerPanel_AC implements PlayerListener {

    public static final int PLAYER_1 = 1;
    public static final int PLAYER_2 = 2;
    public static final int PLAYER_3 = 3;
    public static final int PLAYER_4 = 4;
    public static final int PLAYER_5 = 5;

    /**
     * A fixed pool of ten threads owned by this panel. It runs each LoadIntoPlayerTask and each
     * silence-detection job, so file I/O and analysis stay off the Swing event thread.
     */
    private final ExecutorService executor;
    private DualSoundPlayer dualPlayer;
    private MultiSoundPlayerPanel multiPanel;
    private Player model;
    private PlayListPanel playListPanel;
    private ButtonSync buttonSync;
    private ButtonPlay buttonPlay;
    private ButtonCue buttonCue;
    private ButtonFrameSearchForward buttonFrameSearchForward;
    private ButtonFrameSearchBackward buttonFrameSearchBackward;
    private ButtonLoopIn buttonLoopIn;
    private ButtonLoopOut buttonLoopOut;
    private ButtonTrackForward buttonTrackForward;
    private ButtonTrackBackward buttonTrackBackward;
    private BarSearch2 barSearch;
    private ButtonPitchBendDown buttonPitchBendDown;
    private ButtonPitchBendUp buttonPitchBendUp;
    private ButtonPitchValueDown buttonPitchValueDown;
    private ButtonPitchValueUp buttonPitchValueUp;
    private ButtonPitchReset buttonPitchReset;
    private FaderPitch faderPitch;
    private Timer syncTimer;
    private Timer pitchTimer;
    private Timer fadeTimer;
    private LEDPlay ledPlay;
    private LEDCue ledCue;
    private LCDScreen_IF lcdScreen;
    private UMSkin skin;
    private Logger logger;
    /**
     * Toggled by stopPlayer when the model has ended. The first stop seeks to the current
     * (snapped) position and sets the flag, and the next stop seeks to zero. setPaused and a
     * successful startPlaybackWithOptions clear it.
     */
    private boolean cueActive = false;
    private SystemPreferences preferences;
    private PlayListFile playListFile;
    /**
     * Observable twin of playListFile. setPlayListFile writes both, so property listeners see
     * every load and every free, including the null written by freePlayer.
     */
    private SimpleObjectProperty<PlayListFile> playListFileProperty = new SimpleObjectProperty<PlayListFile>();
    private ButtonPitchSwitch buttonPitchSwitch;
    private ButtonCueStart buttonCueStart;
    private BarSearchPanel barSearchPanel;
    private LevelMeter levelMeter;
    /**
     * Evaluated once, when the panel is built, from feature 10. updatePlayback also requires the
     * matching user preference before it fires the warning events.
     */
    private boolean songFinishWarning = Player.isFeatureAvailable(10);
    private boolean stateFlag;
    private FaderPitchConfigButton faderPitchConfigButton;
    private boolean monitorEnabled = true;
    /**
     * The most recent load task. It is replaced each time loadFile passes the blacklist and
     * history checks, and it stays null until the first such load.
     */
    private LoadIntoPlayerTask loadTask = null;
    /**
     * Per-panel flag set. The constructor starts flag 1 as true. Later code writes flag 1 as
     * getModel().getFile() == null, flag 3 around the load itself, and flags 4, 5 and 2 when a
     * load or free completes.
     */
    private UMState state;

    /**
     * The order of steps matters: createControls must run before layoutPanels, because the layout
     * code adds the control fields to containers and a null component would be rejected. Skinning
     * happens in the updateUI call near the end, once the skin field is set.
     */
    public SoundPlayerPanel(final DualSoundPlayer dualSoundPlayer, MultiSoundPlayerPanel multiSoundPlayerPanel,
            Player player) {
        dualPlayer = dualSoundPlayer;
        multiPanel = multiSoundPlayerPanel;
        model = player;
        // The playlist id is copied from the owning multi-player panel before any playlist table
        // is built. After that, setPlaylistID is the only way to change it.
        playlistID = multiSoundPlayerPanel.getPlaylistID();
        logger = Logger.getLogger(getClass().getName());
        skin = UMSkin.getInstance();
        preferences = SystemPreferences.getInstance();
        setName("SoundPlayer " + player.getPlayerId());
        // Each panel gets its own pool, so a slow load on one deck does not hold up the task queue
        // of another deck.
        executor = Executors.newFixedThreadPool(10);
        state = new UMState(this);
        // Flag 1 starts true. Later code sets it to getModel().getFile() == null, so a new deck
        // starts in the same flag state as a freed deck.
        state.setState(new UMStateFlag(1, true));
        setOpaque(false);
        setFocusable(false);

        // The playlist panel is created first because it takes this panel as its owner, and
        // nextFile, loadFile and the table lookups depend on it.
        createPlayListPanel();

        createControls();

        layoutPanels();

        try {
            // A PrioException from the manager is printed and ignored. When that happens the panel
            // keeps working but receives no SolvaToEvents.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            e.printStackTrace();
        }

        // JPanel's own constructor already called updateUI while skin was still null, and the
        // override skipped that call. This explicit call is the one that applies the skin.
        updateUI();

        initDropTarget();


        // The global mouse hook is installed only when the four-player feature is available,
        // because deck activation by clicking the cover only matters with four decks.
        if(Player.isFeatureAvailable(GFeature.FEATUREAVAILABLE_FOUR_PLAYER.swigValue())){
            long eventMask = AWTEvent.MOUSE_EVENT_MASK;
            // The listener is attached to the default Toolkit, so it sees every mouse event in the
            // application, not only events on this panel. Each deck installs its own listener.
            Toolkit.getDefaultToolkit().addAWTEventListener(new AWTEventListener() {
                public void eventDispatched(AWTEvent event) {
                    MouseEvent e = (MouseEvent)event;
                    // Skips the check until the turntable is displayable.
                    // updateActivePlayerByMouse reads the turntable's location on screen, which
                    // needs a live component.
                    if(vinylCoverTurntable.isDisplayable())
                        updateActivePlayerByMouse(e);

                }

            }, eventMask);

        }

    }
    /**
     * Reacts only to left-button events whose source is a CoverRotationPanel. It builds the
     * turntable's screen rectangle and marks this deck's MultiSoundPlayerPanel active and its
     * partner inactive. The pairs are 1 with 3 and 2 with 4.
     */
    private void updateActivePlayerByMouse(MouseEvent e) {

        if (e.getSource() instanceof CoverRotationPanel && e.getButton() == MouseEvent.BUTTON1) {
            Point start = vinylCoverTurntable.getLocationOnScreen();
            Point end= new Point(start.x + vinylCoverTurntable.getWidth(),start.y+vinylCoverTurntable.getHeight());
            Point mousepos = e.getLocationOnScreen();
            boolean isArea = false;
            // The bounds test is strict. With the turntable at (100,50) and a size of 200x200, the
            // end corner is (300,250). A click at (150,120) counts as inside, while a click at
            // (100,120) on the left edge does not.
            if (start.x < mousepos.x && start.y < mousepos.y && end.x > mousepos.x && end.y > mousepos.y)
                isArea = true;

            // Each deck id is tested on its own. A click inside the area swaps which deck of the
            // same side is active, for example deck 1 against deck 3.
            if (this.getPlayerID2() == 1 && isArea) {
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).setActive(true);
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).setActive(false);
            }
            if (this.getPlayerID2() == 2 && isArea) {
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).setActive(true);
                MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).setActive(false);
            }
            // For deck 3 the else branch is skipped. Any other id falls through to the deck 4
            // test, which gives the same effect as the separate checks above.
            if (this.getPlayerID2() == 3) {
                if(isArea) {
                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).setActive(true);
                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).setActive(false);
                }
            } else {
                if (this.getPlayerID2() == 4 && isArea) {
                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).setActive(true);
                    MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).setActive(false);
                }
            }

        }

    }





    public MultiSoundPlayerPanel getMultiSoundPlayerPanel() {
        return multiPanel;
    }

    public void setMultiSoundPlayerPanel(MultiSoundPlayerPanel multiSoundPlayerPanel) {
        this.multiPanel = multiSoundPlayerPanel;
    }

    private void initDropTarget() {
        PlayerDropTarget dndTarget = new PlayerDropTarget(this);
        setDropTarget(dndTarget);
    }

    public UMState getState() {
        return state;
    }

    /**
     * Writes the flags while holding the state object's monitor. Background load threads and the
     * event thread both call this method, so updates to the flag set are serialized.
     */
    public void setStates(UMStateFlag... flags) {
        synchronized (state) {
            state.setState(flags);
        }
    }

    /**
     * Synchronized periodic refresh. It returns the last SolvaToEvent it created, or null. It
     * returns null early when a file is loaded but the model is not both isLooping() and not
     * isPlaying(), and it returns null when no file is loaded and no event was made.
     */
    public synchronized SolvaToEvent updatePlayback(boolean refreshLevelsOnlyIfMixerVisible) {

        SolvaToEvent event = null;

        // Levels are refreshed before any file check, so the meter updates even when the deck is
        // empty.
        refreshLevels(refreshLevelsOnlyIfMixerVisible);

        long positionInMS = model.getPlayPosition();
        long length = -1;
        long fulllength = -1;
        // The time display and the search bar are updated only while a file is loaded. The end
        // position comes from the file, and the full duration comes from the model.
        PlayListFile pf = getCurrentFile();

        if (pf != null) {            
            fulllength = model.getDuration();
            length = pf.getEndPosition();

            setTimeDisplay(positionInMS);

            double positionInPercent = 0d;
            // A duration of zero or less leaves the percent at 0 and avoids a division by zero.
            // For example, a position of 30000 ms with a duration of 120000 ms gives 25.0.
            if (fulllength > 0) {
                positionInPercent = ((double) positionInMS * (double) 100 / (double) fulllength);
            }
            setPositionPercent(positionInPercent);

            // The warning, end and AutoDJ checks below run only in this model state. In every
            // other state with a file loaded, the method returns null immediately.
            if (model.isLooping() && !model.isPlaying()) {

                // Events 18 and 19 alternate by remaining time. With an end of 200000 ms, a
                // position of 185000 ms and a warning time of 20 s, 15000 < 20000, so event 18
                // fires and is blocked while event 19 is unblocked. Crossing back reverses the
                // two.
                if (songFinishWarning && preferences.isSoundPlayerSongFinishWarningEnabled()) {
                    if ((length - positionInMS) < (preferences.getSoundPlayerSongFinishWarningTime() * 1000)) {
                        event = new SolvaToEvent(this, 18, getCurrentFile());
                        SolvaToEventManager.getInstance().fireEvent(event);
                        // Blocking per player id keeps each deck's warning state separate from the
                        // other decks.
                        SolvaToEventManager.getInstance().setEventBlocked(event.getType(), true, getPlayerID2());
                        SolvaToEventManager.getInstance().setEventBlocked(19, false, getPlayerID2());
                    } else {
                        event = new SolvaToEvent(this, 19, getCurrentFile());
                        SolvaToEventManager.getInstance().fireEvent(event);
                        SolvaToEventManager.getInstance().setEventBlocked(event.getType(), true, getPlayerID2());
                        SolvaToEventManager.getInstance().setEventBlocked(18, false, getPlayerID2());
                    }
                }

                // A stopped model skips the end and AutoDJ checks. The file's end position stands
                // in for the track end, so a trimmed end triggers event 10 early.
                if (!getModel().isStopped()) {
                    // Reaching the end position fires event 10 once and blocks it. Any earlier
                    // position unblocks it, so event 10 can fire again for the next pass.
                    if (length >= 0 && positionInMS >= length) {
                        event = new SolvaToEvent(this, 10, getCurrentFile());
                        SolvaToEventManager.getInstance().fireEvent(event);
                        SolvaToEventManager.getInstance().setEventBlocked(event.getType(), true, getPlayerID2());
                    } else {
                        SolvaToEventManager.getInstance().setEventBlocked(10, false, getPlayerID2());
                    }

                    if (length >= 0 && positionInMS + 10000 >= length && positionInMS < length) {
                        SolvaToEventManager.getInstance().setEventBlocked(10, false, getPlayerID2());
                    }

                    // Once the position reaches the end minus the fade duration, deck 1 builds
                    // event 20 and deck 2 builds event 21. With an end of 240000 ms and an 8000 ms
                    // fade, this starts at 232000 ms. Decks 3 and 4 fire nothing here.
                    if (AutoDJManager.getInstance().isEnabled()) {

                        // The second clause also holds when the end is shorter than the fade. For
                        // example, an end of 5000 ms with an 8000 ms fade gives 5000 - 8000 < 0,
                        // so the condition is met from the start.
                        if (((length >= 0) && (positionInMS >= length - FadingPanel.getInstance().getFadingDurationMs(this)))
                                || (length - FadingPanel.getInstance().getFadingDurationMs(this) < 0)) {

                            if (getPlayerID2() == 1) {
                                event = new SolvaToEvent(this, 20, getCurrentFile());
                            }
                            else if (getPlayerID2() == 2) {
                                event = new SolvaToEvent(this, 21, getCurrentFile());
                            }

                            if (getPlayerID2() == 1 || getPlayerID2() == 2) {
                                SolvaToEventManager.getInstance().fireEvent(event);
                            }

                            // While the fader is already moving, the type to block is chosen by
                            // the direction value it reports: FORWARD blocks 20 for deck 1 and
                            // BACKWARD blocks 21 for deck 2. This happens whichever deck is
                            // calling.
                            if (MixerPanel.getInstance().getFader().isFading()) {
                                a_2.a_3 currentFadingDirection = MixerPanel.getInstance().getFader().getFadeAnimator().e();
                                if (currentFadingDirection == a_2.a_3.FORWARD) {
                                    SolvaToEventManager.getInstance().setEventBlocked(20, true, 1);
                                }
                                else if (currentFadingDirection == a_2.a_3.BACKWARD) {
                                    SolvaToEventManager.getInstance().setEventBlocked(21, true, 2);
                                }
                            }
                            else {
                                // With an idle fader, each of decks 1 and 2 blocks only its own
                                // AutoDJ event type.
                                if (getPlayerID2() == 1) {                                   
                                    SolvaToEventManager.getInstance().setEventBlocked(20, true, 1);
                                }
                                else if (getPlayerID2() == 2) {
                                    SolvaToEventManager.getInstance().setEventBlocked(21, true, 2);
                                }
                            }
                        }
                        else {
                            // Outside the fade window, the deck's AutoDJ event is unblocked only
                            // while the fader is idle, so a running fade cannot re-arm it.
                            if (!MixerPanel.getInstance().getFader().isFading()) {
                                if (getPlayerID2() == 1) {
                                    SolvaToEventManager.getInstance().setEventBlocked(20, false, 1);
                                }
                                else if (getPlayerID2() == 2) {
                                    SolvaToEventManager.getInstance().setEventBlocked(21, false, 2);
                                }
                            }
                        }
                    }
                }
            } else {
                return null;
            }
        }
        return event;
    }

    /**
     * Binds the level meter on first use to the mixer channel that matches the player id. Only ids
     * 1 to 4 have a channel, so other ids leave levelMeter null.
     */
    public void refreshLevels(boolean refreshLevelsOnlyIfMixerVisible) {
        if (levelMeter == null) {
            if (model.getPlayerId() == 1) { 
                levelMeter = MixerPanel.getInstance().getChannel1().getLevelMeter();
            } else if (model.getPlayerId() == 2) {
                levelMeter = MixerPanel.getInstance().getChannel2().getLevelMeter();
            } else if (model.getPlayerId() == 3) {
                levelMeter = MixerPanel.getInstance().getChannel3().getLevelMeter();
            } else if (model.getPlayerId() == 4) {
                levelMeter = MixerPanel.getInstance().getChannel4().getLevelMeter();
            }
        }

        // Passing false always pushes the spectrum to the meter. Passing true pushes it only while
        // the mixer panel is showing, which saves work when the meter cannot be seen.
        if (refreshLevelsOnlyIfMixerVisible == false || MixerPanel.getInstance().isShowing()) {
            levelMeter.setLevels(model.getSpectrum());
        }
    }

    @Override
    public int getPlayerID2() {
        return model.getPlayerId();
    }

    /**
     * Formats the remaining and elapsed times as minutes, seconds and hundredths. With an end of
     * 185430 ms and a time of 60000 ms, the remaining 125430 ms becomes "-02:05:43" and the
     * elapsed text becomes "01:00:00". Minutes do not wrap at 60.
     */
    public void setTimeDisplay(long time) {
        long length = -1;
        if (playListFile != null) {
            length = playListFile.getEndPosition();
        }
        // With no file the end is -1, so the remaining time clamps to 0 and shows "-00:00:00".
        // Positions past the end clamp the same way.
        long timeRemain = length - time;
        if (timeRemain < 0) {
            timeRemain = 0;
        }
        String timeStr = String.format("-%02d:%02d:%02d",
                timeRemain / 1000 / 60,
                timeRemain / 1000 % 60,
                timeRemain / 10 % 100);
        String timeStr2 = String.format("%02d:%02d:%02d",
                time / 1000 / 60,
                time / 1000 % 60,
                time / 10 % 100);
        elapsedProperty.set(timeStr2);
        remainingProperty.set(timeStr);
    }

    public void setPositionPercent(double positionInPercent) {
        barSearch.setPosition(positionInPercent);
    }

    private void postEvent(SolvaToEvent solvaToEvent) {

        SolvaToEventManager.getInstance().fireEvent(solvaToEvent);

    }

    /**
     * Returns null in waitlist mode, where nextFileAnyMode is the lookup to use. Otherwise the
     * choice comes from the playlist table.
     */
    public PlayListFile nextFile(boolean wrap, boolean stopAtEnd) {
        PlayListFile file = null;
        if (!preferences.isWaitlistMode()) {
            // When played files are removed, the next file is row 0, unless the current row is row
            // 0 itself, in which case it is row 1.
            if(preferences.isRemovePlayedFiles()) {
                if (playListPanel.getTable().getCurrentIndex() == 0)
                    file = playListPanel.getTable().getFileAt(1);
                else
                    file = playListPanel.getTable().getFileAt(0);
            } else
                        file = playListPanel.getTable().getNextFile(wrap, stopAtEnd);
        }
        return file;
    }

    public ButtonPitchValueDown getButtonPitchValueDown() {
        return buttonPitchValueDown;
    }

    public ButtonPitchValueUp getButtonPitchValueUp() {
        return buttonPitchValueUp;
    }

    @Override
    public PlayListFile getCurrentFile() {
        return playListFile;
    }

    /**
     * The only writer of playListFile. Routing every change through here keeps the JavaFX property
     * in step with the field.
     */
    private void setPlayListFile(PlayListFile loadedSoundFile) {

        this.playListFile = loadedSoundFile;

        playListFileProperty.set(loadedSoundFile);
    }

    public SimpleObjectProperty<PlayListFile> playListFileProperty() {
        return playListFileProperty;
    }

    /**
     * Returns false when either side is null, and true when both are the same object. Otherwise a
     * PlayListFile argument is first turned into a plain archive-file copy, so equals runs on that
     * copy against the loaded file.
     */
    public boolean isCurrentFile(UMFileArchiveFile fileArchiveFile) {
        if ((fileArchiveFile == null) || (playListFile == null)) {
            return false;
        }
        else if (fileArchiveFile == playListFile) {
            return true;
        } else {
            if (fileArchiveFile instanceof PlayListFile) {
                fileArchiveFile = UMFileArchiveFile.copyOf(fileArchiveFile);
            }
            return fileArchiveFile.equals(playListFile);
        }
    }

    /**
     * Delegates to startPlaybackWithOptions without deferral. The result is true only when the
     * model reports isLooping() afterwards.
     */
    @Override
    public boolean startPlayback(boolean withGUI) {
        return startPlaybackWithOptions(withGUI, false);
    }

    /**
     * Treats the load as automatic, so the final event 0 carries false for the manual-load flag.
     */
    public SwingWorker loadFile(final PlayListFile soundFile, Runnable... postTasks) {
        boolean manualLoaded = false;
        return loadFile(soundFile, manualLoaded, postTasks);
    }

    /**
     * Checks the blacklist and the same-time-of-day history warning first, and returns null when
     * either refuses the file. Otherwise it builds a LoadIntoPlayerTask, submits it to the
     * executor and returns it. Callers can wait on get(), which yields a Boolean, or listen for
     * the "task_done" property.
     */
    public SwingWorker loadFile(final PlayListFile soundFile, final boolean manualLoad, Runnable... postTasks) {

        // The blacklist test runs only when a blacklist widget exists. A listed file only shows
        // the warning dialog, and nothing is loaded.
        if (WidgetManager.getInstance().getBlackListWidget() != null
                && WidgetManager.getInstance().getBlackListWidget().getPanel().getBlackList()
                        .contains((UMFileArchiveFile) soundFile)) {
            BlackListWarningDialog.show(soundFile);
            return null;
        }

        // The history warning is skipped while the tool-switch panel is active. Declining the
        // dialog aborts the load with null.
        if (preferences.gui_isWarnUserPlayedSongLast3DaysAtTheSameTime() && !ToolswitchPanel.getInstance().isActive()) {
            if (PlayHistoryManager.getInstance().playedAtDayIntervals(soundFile)) {
                if (!ThreeDaysBeforeAtTheSameTimeWarningDialog.showDialog2(soundFile)) {
                    return null;
                }
            }
        }

        // An anonymous task subclass whose doInBackground does the loading on an executor thread
        // and whose done() finishes on the event thread.
        loadTask = new LoadIntoPlayerTask(soundFile) {

            // Records the outcome from doInBackground. done() relies on this field rather than on
            // the value from get().
            boolean loadSucceeded = false;

            @Override
            protected Object doInBackground() throws Exception {

                boolean succ = false;

                // A null file empties the deck instead of loading anything, and the task reports
                // false.
                if (soundFile == null) {
                    freePlayer();
                    return false;
                }

                // When loads are allowed only on stopped players, a deck where isPlaying() is true
                // refuses the load.
                if (SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped()) {
                    if (isPlaying()) {
                        return false;
                    }
                }

                // A multi-instance client that is not the server frees the deck before every load.
                if (SystemPreferences.getInstance().fa_isMultiInstanceMode()
                        && !SystemPreferences.getInstance().fa_isServerInstance()) {
                    freePlayer();
                }

                // Runs before the same-file check, so even a load that ends early below leaves the
                // tempo ratio at 1.0 and scratch mode off.
                resetPitch();
                                
                PlayListFile currentlyLoadedFile = getCurrentFile();
                // Requesting the file that is already loaded does nothing and reports false.
                if (currentlyLoadedFile != null && currentlyLoadedFile.equals(soundFile)) {
                    return false;
                }

                // The previous file gives up its player id and the new file takes this deck's id.
                // saveCuePoint and deleteCuePoint use these ids to find the other decks that hold
                // the same file.
                if (currentlyLoadedFile != null) {
                    currentlyLoadedFile.setLoadedPlayerID(-1);
                }

                soundFile.setSoundPlayerPanel(null);
                soundFile.setLoadedPlayerID(getPlayerID2());
                // The playlist index is filled in lazily from this deck's table when the file does
                // not carry one yet.
                if (soundFile.getPlaylistIndex() == -1) {
                    soundFile.setPlaylistIndex(playListPanel.getTable().indexOf(soundFile));
                }

                // Interrupting a deck where isPlaying() is true asks for confirmation when the
                // preference is set. Any answer other than YES aborts the load.
                if (isPlaying() && SystemPreferences.getInstance().isShowPlayerInterruptConfirmation()) {                 
                        int ret = showLoadConfirmation(soundFile);
                        if (ret != JOptionPane.YES_OPTION) {
                            // On refusal, AutoDJ is paused when it is running in DJ play order, so
                            // it does not keep pushing the same load.
                            if (AutoDJManager.getInstance().isEnabled() && preferences.isPlayOrder_DJ_Mode()) {
                                DualSoundPlayer.getInstance().pauseAutoDJ();
                            }
                            return false;
                        }                 
                }

                try {
                    // Raises flag 3 and posts event 13 on the event thread, and waits for both
                    // before touching the model. Interruption or a failure here is only logged,
                    // and the load continues.
                    UMSwingUtilities.invokeAndWait (new Runnable() {
                       @Override
                         public void run() {
                             setStates(new UMStateFlag(3, true));
                             postEvent(new SolvaToEvent(self(), 13, soundFile));
                        }
                    });

                } catch (InvocationTargetException e) {
                    logger.log(Level.WARNING, "", e);
                } catch (InterruptedException e) {
                    logger.log(Level.WARNING, "", e);
                }

                // An already loaded path is stopped before the new path is opened.
                if (model.getPath() != null && model.getPath().length() > 0) {

                    stopPlayer();
                }
                // The result code decides success: 1 means loaded, and any other value is a
                // failure that leads to event 23 and freePlayer.
                final long loadingResultCode = model.getPathLength(
                soundFile.getPlayablePath(true, LCDScreenStateManager.formatTrackName((UMFileArchiveFile) soundFile), lcdScreen));
                if (loadingResultCode == 1) {
                    succ = true;
                } else {
                    succ = false;
                }

                if (succ) {

                    // The model's duration is copied onto the file, and only then does the file
                    // become the deck's current file.
                    soundFile.setLength(model.getDuration());

                    setPlayListFile(soundFile);
                    
                    UMSwingUtilities.invokeAndWait (new Runnable() {
                        @Override
                         public void run() {
                            lcdScreen.setPlayList(getCurrentFile());
                        }
                    });
                    

                    // Rewinds to zero before the cue button click and before any cue, beat or
                    // silence-start seek below.
                    model.seek(0);                    

                     // Runs on the event thread and waits. The cue button is clicked, then pitch
                     // is either reset or re-applied from the fader, depending on the
                     // reset-on-load preference.
                     UMSwingUtilities.invokeAndWait (new Runnable() {
                        @Override
                        public void run() {
                                getButtonCue().doClick(0);

                                if (preferences.isResetPitchOnLoad()) {
                                    getFaderPitch().reset(true);
                                } else {
                                    getFaderPitch().applyValue();
                                    MixerPanel.getInstance().refreshPitchDisplay();
                                }
                        }
                    });

                    // In sync mode the new track is matched to the opposite deck. The AutoDJ
                    // button state chooses the AutoDJ rules in syncPlayers.
                    if (SystemPreferences.getInstance().mixer_isSyncMode()) {
                        syncToOtherPlayer(FadingPanel.instance.getAutoDjButton().isSelected());
                    }

                    // Converts decibels to a linear factor times 100. A replay gain of -6 dB with
                    // a 0 dB offset gives 10^(-0.3) ≈ 0.501, which becomes 50. Without replay
                    // gain, an offset of -3 dB gives ≈ 0.708, which becomes 71. With normalization
                    // off the value stays 0.
                    int replayGainPotiValue = 0;
                    if (preferences.isVolumeNormalization()) {

                        // 999 marks a file without replay gain information
                        if (soundFile.getReplayGain() == 999.0) {
                            double replayGainFloat = Math.pow(10.0,
                                    preferences.getGainOffsetWithoutRG() / 20.0);
                            replayGainPotiValue = Math.round((float) (replayGainFloat * 100.0));
                        }

                        else {
                            double replayGainFloat = Math.pow(10.0,
                                    (soundFile.getReplayGain() + preferences.getGainOffsetWithRG()) / 20.0);
                            replayGainPotiValue = Math.round((float) (replayGainFloat * 100.0));
                        }
                    }

                     // An effectively final copy, so the Runnable below can capture the computed
                     // value.
                     final int replayGainPotiValue1 = replayGainPotiValue;
                    UMSwingUtilities.invokeAndWait ( new Runnable () {
                       @Override
                       public void run() {

                            // The mixer channel matching this deck may have its EQ reset. With
                            // normalization on, a computed value at or below the pot's minimum,
                            // such as 0, centres the gain pot instead of setting it.
                            ChannelMixerPart_AC mixer = MixerPanel.getInstance().getChannelMixer(getPlayerID2());
                            if (preferences.isResetEQOnLoad()) {
                                mixer.resetControls();
                            }
                            if (preferences.isVolumeNormalization()) {

                                if (replayGainPotiValue1 > mixer.getGainPoti().getMinimum()) {
                                    mixer.getGainPoti().setValue(replayGainPotiValue1);

                                } else {
                                    mixer.getGainPoti().setValueCenter();
                                }
                            }



                        }
                    });

                    // Silence detection runs as a separate job on the executor. The load task goes
                    // on without waiting for it, so the silence start and end appear on the file
                    // slightly later.
                    if (preferences.audio_isUseSilenceDetection()) {
                        Runnable silenceTask = new Runnable() {
                            public void run() {

                                IntBuffer silencePoints = null;
                                double tresholdEnd = SystemPreferences.getInstance().audio_getSilenceDetectionThreshold();
                                try {
                                    // Index 0 is the silence start and index 1 the silence end. A
                                    // failure is printed and leaves the buffer null, in which case
                                    // no silence data is stored.
                                    silencePoints = Player.detectSilence(soundFile.getFilePath(), tresholdEnd);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // An end of -1 is replaced by the file length before it is stored.
                                if (silencePoints != null && silencePoints.get(1) == -1) {
                                    silencePoints.put(1, (int) soundFile.getLength());
                                }


                                if (silencePoints != null) {
                                    soundFile.setSilenceStart(silencePoints.get(0));
                                    soundFile.setSilenceEnd(silencePoints.get(1));
                                }

                                // The queued event-thread step applies the first cue or beat. Only
                                // when neither exists, and the position has not passed the start
                                // yet, does it seek to the file's start position.
                                if (soundFile.getStartPosition() >= 0) {
                                        UMSwingUtilities.invokeLater ( new Runnable () {
                                           @Override
                                           public void run() {

                                              if(!loadFirstCueOrBeat())
                                                if ( model.getPlayPosition() <= soundFile.getStartPosition()) {
                                                  seekTo(soundFile.getStartPosition());
                                                }
                                            }
                                        });
                                        // This seek runs at once on the worker thread, before the
                                        // queued event-thread step gets to run.
                                        model.seek(soundFile.getStartPosition());
                                }
                                // Event 12 is queued after the silence data is stored, so its
                                // listeners see the final start and end values.
                                Runnable task = new Runnable() {
                                    public void run() {
                                        SolvaToEvent evt = new SolvaToEvent(self(), 12, soundFile);
                                        SolvaToEventManager.getInstance().fireEvent(evt);
                                    }
                                };
                                UMSwingUtilities.invokeLater(task);
                            }
                        };

                        executor.submit(silenceTask);
                    }
                    else {
                        // Without silence detection, the first cue point or first beat is applied
                        // directly on the loading thread.
                        loadFirstCueOrBeat();
                    }
                    // Repaints the panel once the event thread is free. This does not wait for the
                    // silence job.
                    UMSwingUtilities.invokeLater (new Runnable() {
                        @Override
                        public void run() {
                            repaint();
                        }
                    });
                }
                else {

                    // A failed load posts event 23 and then frees the deck, so the panel is left
                    // empty rather than half loaded.
                    SolvaToEventManager.getInstance().fireEvent(
                            new SolvaToEvent(self(), 23, soundFile));

                    freePlayer();
                }

                loadSucceeded = succ;
                // Clears flag 3 and sets flag 4 whether or not the load succeeded.
                setStates(new UMStateFlag[] { new UMStateFlag(3, false),
                        new UMStateFlag(4, true) });

                return succ;
            }

            // Runs on the event thread after doInBackground. On success it resets the loop
            // buttons, registers the file with the archive, refreshes its table row, checks the
            // ID3 saving queue and posts event 0 with the manual-load flag. Listeners of event 0
            // fill in the cue buttons and the action triggers.
            @Override
            protected void done() {

                boolean succ = false;

                // An exception from get() is only logged. The outcome is taken from loadSucceeded
                // on the next line.
                try {
                    succ = (Boolean) get();
                } catch (Exception e) {
                    logger.log(Level.WARNING, "", e);
                }

                succ = loadSucceeded;

                if (succ) {
                    getButtonLoopIn().reset();
                    getButtonLoopOut().reset();
                    getButtonLoopBeat().reset();


                    FileArchive.getInstance().registerLoadedFile(soundFile);

                    FileArchivePanel.getInstance().getFileTable().refreshFile(soundFile);

                    SolvaTo_GUI.getInstance().checkID3SavingQueue();
                    postEvent(new SolvaToEvent(self(), 0, manualLoad,
                            soundFile));
                }

                if (lcdScreen instanceof LCDScreen) {
                    ((LCDScreen) lcdScreen).repaint();
                }

                setProgress(100);

                getPlayListPanel().getTable().repaint();

                // Flag 5 means a model file is present, flag 1 means no model file, and flag 2 is
                // cleared.
                setStates(new UMStateFlag(5, getModel().getFile() != null),
                        new UMStateFlag(1, getModel().getFile() == null),
                        new UMStateFlag(2, false));

                // Notifies property listeners with the outcome. This fires on failures as well.
                firePropertyChange("task_done", false, succ);

                // Post-tasks run in order on the event thread after every load, whether it
                // succeeded or failed.
                if (postTasks != null) {
                    for (Runnable postTask : postTasks) {
                        postTask.run();
                    }
                }
            }
        };

        // A SwingWorker is a RunnableFuture, so submitting it to the pool runs doInBackground
        // there, and done() is still dispatched to the event thread.
        executor.submit(loadTask);
        return loadTask;
    }

    /**
     * Formats the confirmation text with the current file's artist and the incoming file's artist.
     * A null incoming file shows " - nothing - ". A current file must be loaded. Returns the
     * JOptionPane option chosen.
     */
    public int showLoadConfirmation(PlayListFile soundFile) {
        ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
        String title = UMSwingFactory_HC.getInstance()
                .createMessageNew("soundplayer/dialogs/load_file_confirmation/title");
        String msg = UMSwingFactory_HC.getInstance()
                .createMessageNew("soundplayer/dialogs/load_file_confirmation/message");
        String artistSoundfileForLoad = " - nothing - ";
        if(soundFile != null)
            artistSoundfileForLoad = soundFile.getArtist();

        msg = String.format(msg, getCurrentFile().getArtist(),artistSoundfileForLoad);
        int ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), msg, title, JOptionPane.YES_NO_OPTION,
                JOptionPane.QUESTION_MESSAGE, icon);

        return ret;
    }

    /**
     * Stops the model when isLooping() is true, then clears the current file, the LCD and the loop
     * buttons, resets pitch when that preference is set, updates the flags and posts event 14.
     * CuePointsPanel clears its buttons on event 14. Any exception is only logged.
     */
    public void freePlayer() {
        logger.info("Freeing player " + getPlayerID2() + "...");
        try {
            if (model.isLooping()) {
                stopPlayer(true);
            }

            model.getFrameCount();
            // Clearing the file here also clears playListFileProperty and makes getCurrentFile()
            // return null for every later call.
            setPlayListFile(null);

            getLcdScreen().setPlayList((PlayListFile) null);

            if (preferences.isResetPitchOnLoad()) {
                getFaderPitch().reset(true);
            }

            if (getButtonLoopBeat() != null) {
                getButtonLoopBeat().reset();
            }
            if (getButtonLoopOut() != null) {
                getButtonLoopOut().reset();
            }

            // Flag 1 is written from the model's file, not from playListFile.
            setStates(new UMStateFlag(1, getModel().getFile() == null),
                    new UMStateFlag(2, false));

            SolvaToEventManager.getInstance()
                    .fireEvent(new SolvaToEvent(this, 14));

        } catch (Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Reports the model's isLooping() value. The load, free and scratch code use this method for
     * the playing check.
     */
    @Override
    public boolean isPlaying() {
        return model.isLooping();
    }

    public void stopPlayer() {
        stopPlayer(false);
    }

    /**
     * Moves the play position and refreshes the display. Levels are refreshed only while the mixer
     * is visible.
     */
    private void seekTo(long timeInMS) {
        model.setPlayPosition(timeInMS);
        updatePlayback(true);
    }

    /**
     * Gives the anonymous Runnable and SwingWorker classes a way to pass this panel as an event
     * sender, since this inside them means the inner object.
     */
    private SoundPlayerPanel self() {
        return this;
    }

    public PitchPanel getPitchPanel() {
        return pitchPanel;
    }

    private void createPlayListPanel() {
        playListPanel = new PlayListPanel(this);
    }

    /**
     * Written by setTimeDisplay and exposed as JavaFX properties for views that bind to the
     * elapsed and remaining text.
     */
    private SimpleStringProperty elapsedProperty = new SimpleStringProperty("");
    private SimpleStringProperty remainingProperty = new SimpleStringProperty("");

    private PitchPanel pitchPanel;
    private JPanel loopPanel;

    public String getElapsedText() {
        return elapsedProperty.get();
    }

    public SimpleStringProperty elapsedProperty() {
        return elapsedProperty;
    }

    public String getRemainingText() {
        return remainingProperty.get();
    }

    public SimpleStringProperty remainingProperty() {
        return remainingProperty;
    }

    /**
     * Creates every control with this panel as its owner. It must run before layoutPanels and
     * before PitchPanel, both of which add these fields to containers.
     */
    private void createControls() {
        lcdScreen = new LCDScreen(this);

        ledPlay = new LEDPlay(this);
        ledCue = new LEDCue(this);

        buttonPlay = new ButtonPlay(this);

        buttonCue = new ButtonCue(this);
        // The cue button starts selected, so a new deck begins in cue state.
        buttonCue.setSelected(true);
        buttonCueStart = new ButtonCueStart(this);

        buttonFrameSearchForward = new ButtonFrameSearchForward(this);
        buttonFrameSearchBackward = new ButtonFrameSearchBackward(this);
        buttonTrackForward = new ButtonTrackForward(this);
        buttonTrackBackward = new ButtonTrackBackward(this);

        buttonPitchBendDown = new ButtonPitchBendDown(this);
        buttonPitchBendUp = new ButtonPitchBendUp(this);
        buttonPitchValueDown = new ButtonPitchValueDown(this);
        buttonPitchValueUp = new ButtonPitchValueUp(this);

        buttonPitchReset = new ButtonPitchReset(this);
        buttonPitchSwitch = new ButtonPitchSwitch(this);


        faderPitch = new FaderPitch(this);
        faderPitchConfigButton = new FaderPitchConfigButton(this);

        buttonLoopBeatLeft = new ButtonLoopBeatLeft(this);
        buttonLoopBeatRight = new ButtonLoopBeatRight(this);
        buttonLoopBeat = new ButtonLoopBeat(this);
        buttonLoopIn = new ButtonLoopIn(this);
        buttonLoopOut = new ButtonLoopOut(this);

        barSearchPanel = new BarSearchPanel(this);
        // barSearch is owned by barSearchPanel. setPositionPercent writes to it on each refresh.
        barSearch = barSearchPanel.getBarSearch();

    }

    private PitchPanel createPitchPanel(){
       return new PitchPanel(this);
    }
    
    private JPanel createSyncPanel(){
       return new SyncPanel(this);
    }

      
    private MyMigLayout layout;

    private SyncPanel syncPanel;

    /**
     * Builds the sub-panels and places them into a five-column MigLayout. Creating PitchPanel also
     * creates syncPanel and buttonSync, so getButtonSync and getButtonConfigSync return values
     * only after this method has run.
     */
    private void layoutPanels() {

        loopPanel = createLoopPanel();
        searchPanel = createSearchPanel();
        cuePointsPanel = createCuePointsPanel();
        playPanel = createPlayPanel();
        pitchPanel = createPitchPanel();
        
        // The top strip holds the active-deck button, the LCD and the turntable cover side by
        // side. Hidden components take no space because of hidemode 2.
        topPanel = new JPanel();
        topPanel.setLayout(new MyMigLayout("ins 0,hidemode 2,gap 0", "[fill,grow]2![fill,grow]", "[fill,grow]"));
        topPanel.setOpaque(false);
       
        // The active-deck button is labelled with this deck's number.
        playerActiveButton = new PlayerActiveButton(String.valueOf(getPlayerID2()), null);
        playerActiveButton.setText(String.valueOf(getPlayerID2()));   
        // Selecting the button calls the matching on_ActivePlayer handler for ids 1 to 4 and
        // repaints. Deselecting it does nothing here.
        playerActiveButton.addItemListener(new ItemListener() {
            @Override
            public void itemStateChanged(ItemEvent e) {
                if (playerActiveButton.isSelected()) {
                    if (getPlayerID2() == 1) {
                        SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer1();

                    } else if (getPlayerID2() == 2) {
                        SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer2();

                    } else if (getPlayerID2() == 3) {
                        SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer3();

                    } else if (getPlayerID2() == 4) {
                        SolvaTo_GUI.getInstance().getSolvaToPanel().on_ActivePlayer4();

                    }

                    repaint();

                }
            }
        });
        
        topPanel.add(playerActiveButton);
        // Only the concrete LCDScreen is a component, so only that type is added. It gets a fixed
        // 78-pixel height.
        if(lcdScreen instanceof LCDScreen){
          topPanel.add((LCDScreen)lcdScreen, "growx, h 78!" );  
        }
        
        vinylCoverTurntable = new VinylCoverTurntable(this);
        topPanel.add(vinylCoverTurntable, "grow");

        preferences.setShowRotationCover(true);
        
        if(preferences.isShowRotationCover()){
            vinylCoverTurntable.setVisible(true);
        } else {
            vinylCoverTurntable.setVisible(false);
        }
       
        // Five columns and four rows. Row 0 holds the top strip spanning three columns. Row 1
        // holds the cue points in column 0, and the loop and play panels sharing cell 2 1. Row 2
        // holds the search bar spanning four columns and two rows. The pitch panel spans the rows
        // of column 3.
        layout = new MyMigLayout(" insets 10 10 10 10, fill",
                "[][fill,grow]8:20:push[fill,grow]8:20:push[grow]5:push[min!]",
                "[top][bottom][center,fill][fill]");
        this.setLayout(layout);           
        
        add(topPanel, "h 78!, growx, span 3 0, cell 0 0 " );
        add(loopPanel, "cell 2 1, grow 20, wmin 0, wmax 220 ");
        add(cuePointsPanel, "cell 0 1, grow 20, wmin 0, wmax 220 ");
        add(playPanel, "cell 2 1,grow 60,gap 0 0 10 0");
        add(barSearchPanel, "cell 0 2, span 4 2, growx");
        add(pitchPanel, "cell 3 0, span 0 3,grow"); 

        if (sixCuePointsOnly) {
        }
       
    }

    private JPanel createCuePointsPanel() {
        return new CuePointsPanel();
    }

   
   /**
    * Vertical pitch column: pitch switch, fader config, fader, value up and down, reset and the
    * sync panel. It listens for preference changes so the pitch bend buttons can be reordered
    * while the program runs.
    */
   class PitchPanel extends JPanel implements PreferenceChangeListener {
        private UMSkin skin;
        private MyMigLayout layout;
        private SystemPreferences preferences;

        public PitchPanel(final SoundPlayerPanel sp) {

            skin = UMSkin.getInstance();
            setOpaque(false);
            preferences = SystemPreferences.getInstance();
            // Registers before the layout exists. preferenceChange only reorders the bend buttons,
            // which are created in createControls before this panel is built.
            preferences.addPreferencesChangeListener(this);

            layout = new MyMigLayout("insets 0 0 0 0",
                    "",
                    "");         
            
            setLayout(layout);  
            
            // Assigns fields of the outer panel. syncPanel and buttonSync exist only once this
            // constructor has run.
            syncPanel = new SyncPanel(sp);
            buttonSync = syncPanel.getSyncButton();
            
            add(buttonPitchSwitch, buttonPitchSwitch.getComponentparams());
            add(faderPitchConfigButton,faderPitchConfigButton.getComponentparams());
            add(faderPitch, "");
            add(buttonPitchValueUp, buttonPitchValueUp.getComponentparams());
            add(buttonPitchValueDown, buttonPitchValueDown.getComponentparams());
            add(buttonPitchReset, buttonPitchReset.getComponentparams());                       
            add(syncPanel);
                       
            updatePitchSliderOrder();
           
        }

        /**
         * Removes both bend buttons from whatever parent holds them, then adds them again, so they
         * are never added twice. revalidate applies the new order.
         */
        public void updatePitchSliderOrder() {
            if (buttonPitchBendUp.getParent() != null)
                buttonPitchBendUp.getParent().remove(buttonPitchBendUp);
            if (buttonPitchBendDown.getParent() != null)
                buttonPitchBendDown.getParent().remove(buttonPitchBendDown);
            
            // in the other slider mode the bend buttons swap their places
            if (preferences.getPitchSliderMode() == 1) {
                // In mode 1 each bend button uses its own constraints. In any other mode the two
                // buttons swap constraints, so each sits in the other's position.
                add(buttonPitchBendUp, buttonPitchBendUp.getComponentparams());
                add(buttonPitchBendDown, buttonPitchBendDown.getComponentparams());
            } else {
                add(buttonPitchBendUp, buttonPitchBendDown.getComponentparams());
                add(buttonPitchBendDown, buttonPitchBendUp.getComponentparams());
            }

            revalidate();
        }

        /**
         * skin is null while JPanel's constructor calls updateUI, so that call returns early.
         * Later calls apply the skin element and then restore the bend-button order.
         */
        @Override
        public void updateUI() {
            super.updateUI();
            if (skin == null) {
                return;
            }

            Element el = skin.getElementNew("dualsoundplayer/soundplayer/pitchpanel");
            HC_Skinning.apply(el, this);

            updatePitchSliderOrder();
        }

        /**
         * Only the "gui.pitchslidermode" key changes the layout. Every other preference change is
         * ignored.
         */
        @Override
        public void preferenceChange(PreferenceChangeEvent evt) {
            if (evt.getKey().equals("gui.pitchslidermode")) {
                updatePitchSliderOrder();
            }

        }

    }

    public JPanel createSearchPanel() {
        return new SearchPanel();
    }

    /**
     * Two-column grid: track backward and forward on the first row, frame search backward and
     * forward on the second.
     */
    class SearchPanel extends JPanel {

        private MyMigLayout layout;
        private UMSkin skin;

        public SearchPanel() {

            skin = UMSkin.getInstance();
            setOpaque(false);
            layout = new MyMigLayout("", "[fill,grow]2:2:4[fill,grow]", "[]2::[]");
            setLayout(layout);
            add(buttonTrackBackward, buttonTrackBackward.getComponentparams());
            add(buttonTrackForward, buttonTrackForward.getComponentparams());
            add(buttonFrameSearchBackward, buttonFrameSearchBackward.getComponentparams());
            add(buttonFrameSearchForward, buttonFrameSearchForward.getComponentparams());
            updateUI();
        }

        /**
         * Returns while skin is still null, which is the case during JPanel's constructor.
         * Afterwards it applies the search-panel skin element.
         */
        @Override
        public void updateUI() {
            if (skin == null) {
                return;
            }

            Element elemframeSearchPanel = skin.getElementNew("dualsoundplayer/soundplayer/searchpanel");
            HC_Skinning.apply(elemframeSearchPanel, this);
        }

    }

    private JPanel searchPanel;

    private JPanel playPanel;

    private ButtonLoopBeat buttonLoopBeat;

    private ButtonLoopBeatLeft buttonLoopBeatLeft;

    private ButtonLoopBeatRight buttonLoopBeatRight;

    public JPanel createLoopPanel() {

        return new LoopPanel();
    }

    /**
     * The beat-loop left, centre and right buttons sit on the first row. The loop in and out
     * buttons sit in an inner two-column panel that spans row 1.
     */
    class LoopPanel extends JPanel {
        private UMSkin skin;
        private JPanel innerPanel = null;
        private MyMigLayout layout;

        public LoopPanel() {

            skin = UMSkin.getInstance();
            setOpaque(false);
            innerPanel = new JPanel(new MyMigLayout("insets 0 0 0 0", "[fill,grow]2![fill,grow]", "[]"));
            innerPanel.setOpaque(false);
            layout = new MyMigLayout("insets 18 6 5 6", "[]2::[fill,grow]2::[]", "[fill,grow]2::[fill,grow]");
            setLayout(layout);
            add(buttonLoopBeatLeft, buttonLoopBeatLeft.getComponentparams());
            add(buttonLoopBeat, buttonLoopBeat.getComponentparams());
            add(buttonLoopBeatRight, buttonLoopBeatRight.getComponentparams());

            innerPanel.add(buttonLoopIn, buttonLoopIn.getComponentparams());
            innerPanel.add(buttonLoopOut, buttonLoopOut.getComponentparams());
            add(innerPanel, "span 3 0, grow, cell 0 1");
            updateUI();

        }

        @Override
        public void updateUI() {
            if (skin == null) {
                return;
            }

            Element elemLoopPanel = skin.getElementNew("dualsoundplayer/soundplayer/looppanel");
            HC_Skinning.apply(elemLoopPanel, this);
        }
    }

    public void setStateFlag(boolean b) {
        stateFlag = b;

    }

    public boolean getStateFlag() {
        return stateFlag;
    }

    protected void refreshSkin() {
        applySkin();
    }

    private BorderPainter activeBorderPainter;
    private BorderPainter borderPainter;

    /**
     * Applies the deck skin element and the border painters. A deck that was hidden before
     * skinning is hidden again afterwards, so skinning cannot make it visible.
     */
    protected void applySkin() {
        if (skin == null) {
            logger.warning("No skin loaded!");
            return;
        }

        logger.info("Create SoundPlayer Skin...");
        boolean isVisible = isVisible();

        Element elemSoundPlayer = skin.getElementNew("dualsoundplayer/soundplayer");
        HC_Skinning.apply(elemSoundPlayer, this);

        if (!isVisible) {
            setVisible(false);
        }

        // The active-border element is looked up by deck number. Deck 2, for example, looks for
        // border[@id='activesoundplayer2'] in the current colour scheme.
        Element elemBorderActive = skin.getElementNew(skin.getCurrentColorSchemeElement(),
                String.format("border[@id='activesoundplayer%d']", getPlayerID2()));

        String activeBorderImg = "/res/pics/test/um_border.png";
        if (elemBorderActive != null) {
            activeBorderPainter = new BorderPainter(this,
                    skin.getResource(elemBorderActive.getAttributeValue("img")),
                    new Insets(10, 10, 10, 10));
            setBorder(borderPainter);
        }

        // The bundled image is the fallback. When the skin has no background element, the
        // exception is swallowed and the fallback is used.
        URL borderURL = getClass().getResource("/res/pics/test/um_border.png");
        try {
            String bg = skin.getElementNew(elemSoundPlayer, "background").getAttributeValue("img");
            borderURL = skin.getResource(bg);
        } catch (Exception e) {
        }
        borderPainter = new BorderPainter(this, borderURL, new Insets(10, 10, 10, 10));
        setBorder(borderPainter);

        // Reads the layout settings of the skin's playercover element. New constraints are applied
        // only to a component that sits in a MyMigLayout.
        Element elemPlayerCover = skin.getElementNew(elemSoundPlayer, "playercover");
        if (elemPlayerCover != null) {
            SkinSettings ss = new SkinSettings();
            HC_Skinning.readSettings(elemPlayerCover, ss);

            Component comp = null;
            if (getPlayerID2() == 1) {
            }
            if (getPlayerID2() == 2) {
            }

            if (comp != null && comp.getParent() != null && comp.getParent().getLayout() instanceof MyMigLayout) {

                MyMigLayout layout = (MyMigLayout) comp.getParent().getLayout();
                if (ss.text != null) {
                    layout.setComponentConstraints(comp, ss.text);
                }
            }
        }
    }

    public boolean isMonitorEnabled() {
        return monitorEnabled;
    }

    public void setMonitorEnabled(boolean monitorOnDoFadeToOther) {
        this.monitorEnabled = monitorOnDoFadeToOther;
    }


    public ButtonCue getButtonCue() {
        return buttonCue;
    }

    public ButtonCueStart getButtonCueStart() {
        return buttonCueStart;
    }

    public ButtonFrameSearchBackward getButtonFrameSearchBackward() {
        return buttonFrameSearchBackward;
    }

    public ButtonLoopIn getButtonLoopIn() {
        return buttonLoopIn;
    }

    public ButtonLoopOut getButtonLoopOut() {
        return buttonLoopOut;
    }

    public ButtonPitchReset getButtonPitchReset() {
        return buttonPitchReset;
    }

    public ButtonPitchSwitch getButtonPitchSwitch() {
        return buttonPitchSwitch;
    }

    public ButtonPlay getButtonPlay() {
        return buttonPlay;
    }

    public ButtonTrackBackward getButtonTrackBackward() {
        return buttonTrackBackward;
    }

    @Override
    public BarSearch2 getBarSearch() {
        return barSearch;
    }

    public DualSoundPlayer getDualPlayer() {
        return dualPlayer;
    }

    public FaderPitch getFaderPitch() {
        return faderPitch;
    }

    public LCDScreen_IF getLcdScreen() {
        return lcdScreen;
    }

    public LEDPlay getLedPlay() {
        return ledPlay;
    }

    public LEDCue getLedCue() {
        return ledCue;
    }

    public PlayListPanel getPlayListPanel() {
        return playListPanel;
    }

    public Player getModel() {
        return model;
    }

    public void setModel(Player player) {
        this.model = player;
    }

    @Override
    public String toString() {
        return "Player-ID=" + model.getPlayerId() + " - " + super.toString();
    }

    /**
     * A file counts as loadable only when it is in this deck's own playlist.
     */
    @Override
    public boolean isFileLoadable(PlayListFile playingSoundFile) {
        return getPlayListPanel().getPlayList().contains(playingSoundFile);
    }

    public ButtonFrameSearchForward getButtonFrameSearchForward() {
        return buttonFrameSearchForward;
    }

    public ButtonPitchBendDown getButtonPitchBendDown() {
        return buttonPitchBendDown;
    }

    public ButtonPitchBendUp getButtonPitchBendUp() {
        return buttonPitchBendUp;
    }

    public ButtonTrackForward getButtonTrackForward() {
        return buttonTrackForward;
    }

    /**
     * Unlike nextFile, waitlist mode is served here by asking the waitlist for the next file for
     * this deck.
     */
    public PlayListFile nextFileAnyMode(boolean wrap, boolean stopAtEnd) {
        PlayListFile file = null;
        if (preferences.isWaitlistMode()) {
            file = WidgetManager.getInstance().getWaitListWidget().getPanel().getWaitList().getNextFile(this, wrap, stopAtEnd);
        } else {
            file = playListPanel.getTable().getNextFile(wrap, stopAtEnd);
        }
        return file;
    }

    public double getPitchPercent() {
        return faderPitch.getPitch();
    }

    @Override
    public int getPlaybackPosition() {
        return this.playListPanel.getTable().getRowCount();
    }

    /**
     * End position minus play position. With an end of 200000 ms at 150000 ms, this returns 50000.
     * It returns 0 with no file, and a negative value once the position is past the end.
     */
    public long getRemainingMs(boolean includeSilence) {
        PlayListFile file = getCurrentFile();
        if (file == null) {
            return 0;
        }

        long length = file.getEndPosition();

        return length - model.getPlayPosition();
    }

    /**
     * Also re-applies the pitch bend order. PitchPanel must already exist, so the method needs
     * layoutPanels to have run.
     */
    public void focusPlaylist() {
        playListPanel.getTable().requestFocus();
        pitchPanel.updatePitchSliderOrder();

    }

    /**
     * Creates actionTriggerBeatController. It must run before refreshActionTriggers, which uses
     * that controller without a null check.
     */
    public void reloadState() {
        initActionTriggerController();
        buttonPitchSwitch.readState();
        playListPanel.restoreState();
    }

    /**
     * Loads the table's selected row as a manual load. It returns null when no row is selected.
     */
    public SwingWorker loadSelectedFile(final Runnable... postTasks) {

        final PlayListFile file = playListPanel.getTable().getSelectedFile();

        if (file != null) {
            return loadFile(file, true, postTasks);
        }

        return null;
    }

    /**
     * Acts only when the first-cue preference is set and isLooping() is false. Cue point 0 wins.
     * Otherwise, when the first-beat preference is set, the first beat from the file's waveform
     * cache is used. It returns true only when a position was applied.
     */
    private boolean loadFirstCueOrBeat() {
        if (preferences.sp_isLoadFirstCuePoint() && !model.isLooping()) {
            if (loadCuePoint(0, true))
                return true;
            if (preferences.sp_isLoadFirstBeat()) {
                UMFileArchiveFile faf = getCurrentFile();
                if (faf != null) {
                    WaveformCache cache = WaveformCache.load(faf.getFilePath(), 0, model.getPlayerId());
                    // The first-beat index must be valid in the cache's beat list. A negative
                    // index or a short list leaves the position unchanged.
                    if (cache != null && cache.firstBeat >= 0 && cache.beatEvents.size() > cache.firstBeat) {
                        loadCuePosition(cache.beatEvents.get(cache.firstBeat).getKeyDown(), true);
                        return true;
                    }
                }
            }
        }
        return false;

    }

    public boolean loadCuePoint(int cuePointNo) {
        return loadCuePoint(cuePointNo, false);
    }

    /**
     * The cue number is the key into the archive's map for the loaded file. A missing entry or a
     * negative position loads nothing and returns false.
     */
    public boolean loadCuePoint(int cuePointNo, boolean loadFirstBeat) {
        UMFileArchiveFile faf = getCurrentFile();
        HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);

        if (cuePoints != null) {
            Long cuePointPosition = cuePoints.get(cuePointNo);
            if (cuePointPosition != null && cuePointPosition >= 0) {
                loadCuePosition(cuePointPosition, loadFirstBeat);
                return true;
            }
        }
        return false;
    }

    public void loadCuePosition(long cuePointPosition) {
        loadCuePosition(cuePointPosition, false);
    }

    /**
     * Moves the model to the cue, posts event 11 with parameter -1 and refreshes. It then starts
     * playback when play-on-cue is set, unless the call came from the first-cue or first-beat
     * loading path.
     */
    public void loadCuePosition(long cuePointPosition, boolean loadFirstCuePoint) {
        // A position of -1 marks an unset cue point and is ignored.
        if (cuePointPosition != -1L) {
            logger.info("load cue point: " + cuePointPosition);
            this.model.setPlayPosition(cuePointPosition);
            this.model.seek(cuePointPosition);
            // The -1 parameter makes playerStateChanged skip the file refresh for this event.
            SolvaToEventManager.getInstance().fireEvent(
                    new SolvaToEvent(this, 11, -1, this.playListFile));
            updatePlayback(true);
            if (!loadFirstCuePoint && preferences.sp_isPlayOnCuePoint()) {
                startPlayback(true);
            }
        }
    }

    /**
     * Wraps an archive file as a playlist file and loads it as an automatic load.
     */
    public SwingWorker loadFile(UMFileArchiveFile soundFile, Runnable... postTasks) {
        return loadFile(PlayListFile.fromArchiveFile(soundFile), postTasks);
    }

    /**
     * Needs at least two entries. The model's loop range is cleared first. Only when start < end,
     * for example [30000, 45000], does it set the loop start, jump to 30000 and hand 45000 to the
     * loop-out button.
     */
    public void applyLoopRange(long[] loopRange) {
        if (loopRange != null && loopRange.length > 1) {

            model.setLoopRange(-1L,  -1L);

            if (loopRange[0] < loopRange[1]) {
                model.setLoopStart(loopRange[0]);
                model.setPlayPosition(loopRange[0]);

                buttonLoopOut.setLoopPosition(loopRange[1]);

                updatePlayback(true);
            }
        }
    }

    /**
     * Loads the next table file, wrapping at the end of the list without stopping there.
     */
    @Override
    public SwingWorker getFadeWorker() {
        return loadNextFile(true, false);
    }

    public SwingWorker loadNextTrack(Runnable... postTasks) {
        return loadNextFileAny(true, true, postTasks);
    }

    public SwingWorker loadNextFile(boolean wrap, boolean stopAtEnd) {
        return loadFile(nextFile(wrap, stopAtEnd));
    }

    public SwingWorker loadNextFileAny(boolean wrap, boolean stopAtEnd) {
        return loadFile(nextFileAnyMode(wrap, stopAtEnd));
    }

    public SwingWorker loadNextFileAny(boolean wrap, boolean stopAtEnd, Runnable... postTasks) {
        return loadFile(nextFileAnyMode(wrap, stopAtEnd), postTasks);
    }

    /**
     * Keeps loading the next file until a load succeeds. tryLoadNext also returns true when there
     * is no next file or when loadFile refuses, and that ends the loop. Each attempt blocks on the
     * load task's get() inside this worker.
     */
    public SwingWorker loadNextFileWithRetry(final boolean wrap, final boolean stopAtEnd) {

        SwingWorker sw = new SwingWorker () {

            private boolean tryLoadNext() {

                boolean succLoaded = false;
                PlayListFile plf = nextFile(wrap, stopAtEnd);

                // No next file ends the retry loop instead of spinning.
                if(plf == null){
                    return true;
                }

                SwingWorker swLoad = loadFile(plf);

                if (swLoad == null) {
                    return true;
                }

                // An interrupt or a failure inside the load leaves succLoaded false, so the loop
                // tries the following file.
                try {
                    succLoaded = (Boolean) swLoad.get();
                } catch (InterruptedException e) {
                    logger.log(Level.WARNING, "", e);
                } catch (ExecutionException e) {
                    logger.log(Level.WARNING, "", e);
                }

                return succLoaded;
            }

            @Override
            protected Object doInBackground() throws Exception {
                boolean succLoaded = false;
                while (!succLoaded) {
                    succLoaded = tryLoadNext();
                }
                return true;
            }

            // The property change fires with true whatever happened to the individual attempts.
            @Override
            protected void done() {
                firePropertyChange("task_done", false, true);             
            }
        };

        sw.execute();
        return sw;
    }

    @Override
    public SwingWorker getLoadWorker() {
        return loadNextFileAuto(true, true);
    }

    /**
     * In waitlist mode the following file comes from the waitlist for this deck. Otherwise it
     * comes from the table. It returns null when there is nothing to load.
     */
    public SwingWorker loadNextFileAuto(boolean wrap, boolean manualLoaded) {
        PlayListFile file = null;
        if (preferences.isWaitlistMode()) {
            file = WidgetManager.getInstance().getWaitListWidget().getPanel().getWaitList().getFollowingFile(this, wrap);
        } else {
            file = nextTableFile(wrap);
        }

        if (file != null) {

            return loadFile(file, manualLoaded);
        }
        return null;
    }

    public PlayListFile nextTableFile(boolean wrap) {
        return playListPanel.getTable().getFollowingFile(wrap);
    }

    public void pausePlayback() {
        setPaused(true);
    }

    /**
     * Pausing passes true to setNormalize. Resuming passes false and restores a tempo ratio of
     * 1.0. In both cases cueActive is cleared and cue mode follows the pause state.
     */
    public void setPaused(boolean pauseOn) {

        model.setNormalize(pauseOn);
        if (!pauseOn) {
            model.setTempoRatio(1.0);
        }
        cueActive = false;

        setCueMode(pauseOn);


        // Event 2 reports a pause and event 1 a resume, each with the current file, which may be
        // null.
        if (pauseOn) {
            postEvent(new SolvaToEvent(this, 2, getCurrentFile()));
        } else {
            postEvent(new SolvaToEvent(this, 1, getCurrentFile()));
        }
    }

    public boolean isCueActive() {
        return cueActive;
    }

    public void setCueActive(boolean cued) {
        this.cueActive = cued;
    }

    public SolvaToEvent refreshPlayback() {
        return updatePlayback(true);
    }

    /**
     * Removes the track from the waitlist in waitlist mode, and from this deck's table otherwise.
     */
    @Override
    public void removePlayingTrack(PlayListFile playingSoundFile, boolean removePlayingTrackSilently) {
        if (preferences.isWaitlistMode()) {
            WidgetManager.getInstance().getWaitListWidget().getPanel().removePlayingTrack(playingSoundFile, removePlayingTrackSilently);
        } else {
            getPlayListPanel().getTable().removePlayingTrack(playingSoundFile, removePlayingTrackSilently);
        }
    }

    /**
     * Snaps the current position to a beat when snapping applies, then stores it. A failed save is
     * only logged and the events below still fire.
     */
    public void saveCuePoint(int cuePointNo) {
        PlayListFile fileArchiveFile = getCurrentFile();

        long position = model.getPlayPosition();
        position = snapToCuePoint(position);

        if (!FileArchive.getInstance().saveCuePoint(fileArchiveFile, cuePointNo, position)) {
            logger.warning("Couldn't save cue point " + position + " for file " + fileArchiveFile);
        }

        // Every other deck holding a file with the same key gets a CuePointSavedEvent addressed to
        // it, so its cue buttons show the new point too.
        ArrayList<PlayListFile> loadedfiles = MultiSoundPlayerManager.getInstance().getLoadedSoundFiles();
        for (PlayListFile loaded_title : loadedfiles) {
            if (loaded_title.getLoadedPlayerID() != getPlayerID2()) {
                if (loaded_title.getFileKey().equals(fileArchiveFile.getFileKey())) {
                    SoundPlayerPanel othersp = (MultiSoundPlayerManager.getInstance()
                            .getMultiSoundPlayerPanelByPlayerID(loaded_title.getLoadedPlayerID()).getSoundPlayerPanel());
                    SolvaToEventManager.getInstance().fireNewEvent(
                            new CuePointSavedEvent(othersp, loaded_title, cuePointNo, position));
                }
            }
        }
        // Event 11 carries the cue number. It is not negative, so playerStateChanged refreshes the
        // loaded file from the archive copy.
        SolvaToEventManager.getInstance().fireEvent(
                new SolvaToEvent(this, 11, cuePointNo, fileArchiveFile));
        SolvaToEventManager.getInstance().fireNewEvent(
                new CuePointSavedEvent(this, fileArchiveFile, cuePointNo, position));
    }

    /**
     * Same broadcast as the one-argument version, but the caller supplies the position and the
     * file, and no beat snapping is done.
     */
    public void saveCuePoint(int cuePointNo, long cuePoint, UMFileArchiveFile fileArchiveFile) {
        if (!FileArchive.getInstance().saveCuePoint(fileArchiveFile, cuePointNo, cuePoint)) {
            logger.warning("Couldn't save cue point " + cuePoint + " for file " + fileArchiveFile);
        }

        ArrayList<PlayListFile> loadedfiles = MultiSoundPlayerManager.getInstance().getLoadedSoundFiles();
        for (PlayListFile loaded_title : loadedfiles) {
            if (loaded_title.getLoadedPlayerID() != getPlayerID2()) {
                if (loaded_title.getFileKey().equals(fileArchiveFile.getFileKey())) {
                    SoundPlayerPanel othersp = (MultiSoundPlayerManager.getInstance()
                            .getMultiSoundPlayerPanelByPlayerID(loaded_title.getLoadedPlayerID()).getSoundPlayerPanel());
                    SolvaToEventManager.getInstance().fireNewEvent(
                            new CuePointSavedEvent(othersp, loaded_title, cuePointNo, cuePoint));
                }
            }
        }
        SolvaToEventManager.getInstance().fireEvent(
                new SolvaToEvent(this, 11, cuePointNo, fileArchiveFile));
        SolvaToEventManager.getInstance().fireNewEvent(
                new CuePointSavedEvent(this, fileArchiveFile, cuePointNo, cuePoint));
    }

    public void clearPlaylist() {
        playListPanel.clearTable();
    }

	@Deprecated
    public void setActive(final boolean active) {
    }

    /**
     * Shows or hides this deck's pitch-fader config at the fader's screen location. The fader must
     * be showing on screen.
     */
    public void showFaderPitchConfig(boolean show) {
        FaderPitchConfig.getInstance(getPlayerID2()).showAt(show, faderPitch.getLocationOnScreen());
    }

    /**
     * When braking is requested and isPlaying() is true, the pitch is ramped down first. The stop
     * then runs on the event thread, and this method waits for it.
     */
    public void brakeAndStop(boolean brakePlayers) {

        if (isPlaying() && brakePlayers)
            buttonPlay.rampDownPitch(true);

        try {
            UMSwingUtilities.invokeAndWait (new Runnable() {
                @Override
                public void run() {
                    stopPlayer();
                }
             });
        } catch (InvocationTargetException e) {
            logger.log(Level.WARNING, "", e);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    public void startPlaybackWithoutGui() {
        startPlayback(false);
    }

    /**
     * Does nothing without a file. Afterwards the model's isLooping() state decides the outcome:
     * when true, cue mode clears, sync runs in sync mode, event 1 is posted and true is returned.
     */
    public boolean startPlaybackWithOptions(boolean withGUI, boolean deferred) {
        if (getCurrentFile() == null) {
            return false;
        }

        // A deferred start goes through the play button's own start. Otherwise the button is
        // clicked only when isLooping() is false or isPlaying() is true, so an already running
        // deck is not toggled off.
        if (withGUI) {
            if (deferred) {
                getButtonPlay().startPlayback();
            } else {
                if (!model.isLooping() || model.isPlaying()) {
                    buttonPlay.doClick(0);
                }
            }
        } else {
            // Without the GUI, only getSamplePosition is called on the model, under the same
            // condition as the button click.
            if (!model.isLooping() || model.isPlaying()) {


                model.getSamplePosition();
            }
        }

        if (model.isLooping()) {

            cueActive = false;
            setCueMode(false);

            if (SystemPreferences.getInstance().mixer_isSyncMode()) {
                syncToOtherPlayer(FadingPanel.instance.getAutoDjButton().isSelected());
            }

            postEvent(new SolvaToEvent(this, 1, getCurrentFile()));
            return true;
        }
        return false;
    }

    /**
     * Queues a cue-button click when asked. It runs the ended-track cue toggle, then resets the
     * tempo ratio, puts the position at the model's length, leaves cue mode, refreshes levels even
     * when the mixer is hidden, and posts event 3.
     */
    public void stopPlayer( final boolean withGUI ) {

        if(withGUI ) {
       UMSwingUtilities.invokeLater ( new Runnable () {
          @Override
          public void run() {
                buttonCue.doClick(0);
            }
        });
    }


        // After the track has ended, one stop seeks to the current snapped position and sets
        // cueActive, and the next stop seeks to zero.
        if (model.getFile() != null && model.isEnded()) {
                if (cueActive) {
                    seekSnapped(0);
                } else {
                    seekToCurrent();
                    cueActive = true;
                }
        }


        // All stop handling requires a loaded model file. Without one, only the queued cue click
        // happens.
        if (model.getFile() != null) {
            model.setNormalize(true);
            model.setTempoRatio(1d);
            model.setPlayPosition(model.getLength());
            setCueMode(false);
            updatePlayback(false);

            postEvent(new SolvaToEvent(this, 3, getCurrentFile()));
        }
    }

    /**
     * Finds both waveform controllers by player id and the target deck's panel, then hands them to
     * syncPlayers.
     */
    public boolean syncToPlayer( int playerID, boolean isAutoDJ ) {
    	WaveformPanel panel = UMWaveformPanel.getInstance().getWaveformManager().getWaveformPanel();
        WaveformController myController = (WaveformController) panel.getWaveformForPlayer(getPlayerID2());
        WaveformController otherController = (WaveformController) panel.getWaveformForPlayer(playerID);

        MultiSoundPlayerPanel oppositeMSP = (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID));

        return syncPlayers(myController, otherController,
                oppositeMSP.getSoundPlayerPanel(), isAutoDJ);
    }

    /**
     * Deck groups A and B face each other. The controllers are chosen by group, and the partner
     * panel is the opposite group's active deck.
     */
    public boolean syncToOtherPlayer( boolean isAutoDJ ) {
        PlayerGroup otherPlayerGroup;
        if (model.getPlayerGroup().equals(PlayerGroup.PLAYER_GROUP_A)) {
            otherPlayerGroup = PlayerGroup.PLAYER_GROUP_B;
        } else {
            otherPlayerGroup = PlayerGroup.PLAYER_GROUP_A;
        }

        WaveformPanel panel = UMWaveformPanel.getInstance().getWaveformManager().getWaveformPanel();
        WaveformController myController = (WaveformController) panel.getWaveformForGroup(model.getPlayerGroup());
        WaveformController otherController = (WaveformController) panel.getWaveformForGroup(otherPlayerGroup);
        
        MultiSoundPlayerPanel oppositeMSP = (MultiSoundPlayerManager.getInstance().getOppositeActivePlayer(this.getMultiSoundPlayerPanel()));

        return syncPlayers(myController, otherController, oppositeMSP.getSoundPlayerPanel(), isAutoDJ);

    }

    /**
     * Matches this deck's pitch so its tempo equals the other deck's effective tempo, and may then
     * align beats. It returns false when it cannot sync: no player, no usable BPM, or a rejected
     * AutoDJ range.
     */
    private boolean syncPlayers(WaveformController myController,
            WaveformController otherController, SoundPlayerPanel otherPanel, boolean isAutoDJ) {
        AbstractPlayer otherPlayer = otherController.getPlayer();
        if (model == null || otherPlayer == null) {
            return false;
        }

        // A deck counts as playing when isLooping() is true and isPlaying() is false, the same
        // model state that updatePlayback tests.
        boolean mePlaying = model.isLooping() && !model.isPlaying();
        boolean otherPlaying = otherPlayer.isLooping() && !otherPlayer.isPlaying();
        long myTime = model.getPlayPosition();
        long otherTime = otherPlayer.getPlayPosition();

        // Sync points are searched 5000 ms ahead by default, 1000 ms with straight BPM detection,
        // or one fade length under AutoDJ. A fade shorter than 1000 ms gives up.
        long lookaheadTime = 5000L;
        if (preferences.getBPMCalculationMethod() == BpmDetectionMode.BPM_STRAIGHT) {
            lookaheadTime = 1000L;
        }
        if(isAutoDJ) {
            lookaheadTime = SystemPreferences.getInstance().mixer_getFadingDurationAsMS();
            if(lookaheadTime < 1000)
                return false;
        }

        TempoEstimator.TempoResult mySyncPoint = myController.getSyncPoint(myTime, lookaheadTime);
        TempoEstimator.TempoResult otherSyncPoint = otherController.getSyncPoint(otherTime, lookaheadTime);

        // A missing sync point is replaced by a TempoResult built with -1, so the code below can
        // still read its fields.
        if (mySyncPoint == null) {
            mySyncPoint = new TempoEstimator.TempoResult(-1L);
        }
        if (otherSyncPoint == null) {
            otherSyncPoint = new TempoEstimator.TempoResult(-1L);
        }
        // When not loading, a positive getProgress() from the LCD becomes the display BPM. It also
        // replaces syncBpm, except under AutoDJ when both decks share a play state and syncBpm is
        // already positive.
        if (!lcdScreen.isLoading() && lcdScreen.getProgress() > 0.0) {
            mySyncPoint.displayBpm = lcdScreen.getProgress();
            if (isAutoDJ == false || mePlaying != otherPlaying || mySyncPoint.syncBpm <= 0.0) {
                mySyncPoint.syncBpm = mySyncPoint.displayBpm;
            }
        }
        if (!otherPanel.getLcdScreen().isLoading() && otherPanel.getLcdScreen().getProgress() > 0.0) {
            otherSyncPoint.displayBpm = otherPanel.getLcdScreen().getProgress();
            if (isAutoDJ == false || mePlaying != otherPlaying || otherSyncPoint.syncBpm <= 0.0) {
                otherSyncPoint.syncBpm = otherSyncPoint.displayBpm;
            }
        }

        // Either deck lacking a positive sync BPM stops the sync.
        if (mySyncPoint.syncBpm <= 0.0 || otherSyncPoint.syncBpm <= 0.0) {
            return false;
        }

        // The AutoDJ limit compares the other deck's pitched BPM with this deck's BPM. With the
        // other at 128 BPM and +2%, the effective rate is 130.56. Against 125 the gap is 5.56, so
        // a limit of 5 refuses the sync.
        int bpmLimit = preferences.mixer_getAutoDJSyncBPMLimit();
        double range = otherSyncPoint.displayBpm + otherPanel.getPitchPercent() * otherSyncPoint.displayBpm / 100.0
                - mySyncPoint.displayBpm;
        if (isAutoDJ && bpmLimit > 0 && Math.abs(range) > bpmLimit) {
            return false;
        }

        // The target pitch is a percentage around 100. For example, (100 + 2) * 128 / 125 =
        // 104.448, so the fader is set to 4.448.
        double pitch = (100.0 + otherPanel.getPitchPercent()) * otherSyncPoint.displayBpm / mySyncPoint.displayBpm;
        // Under AutoDJ, a target beyond the fader's range puts the fader at 0 and reports success
        // without aligning beats.
        if (isAutoDJ && (pitch - 100.0 < getFaderPitch().getMinimumDouble() || pitch - 100.0 > getFaderPitch().getMaximumDouble())) {
            getFaderPitch().setValue(0, true);
            return true;
        }
        getFaderPitch().setValue(pitch - 100.0, true);
        // Reading the fader back shows whether it clamped the value. Beat alignment runs only when
        // the fader holds the target within 0.01 and both decks share a play state.
        double clampedPitch = (getPitchPercent() + 100.0);
        if (mePlaying == otherPlaying && Math.abs(clampedPitch - pitch) < 0.01) {
            return startSync(mySyncPoint, otherSyncPoint, otherPanel);
        }
        return true;

    }


    /**
     * Aligns beat phase. Any earlier sync timers are stopped first, so only one set runs at a
     * time. A tiny offset or differing play states end the method at once. Otherwise it either
     * jumps the position or bends the pitch, and then three one-shot timers restore the matched
     * pitch.
     */
    private boolean startSync(final TempoEstimator.TempoResult mySyncPoint, final TempoEstimator.TempoResult otherSyncPoint,
            final SoundPlayerPanel otherPanel) {
        AbstractPlayer otherPlayer = otherPanel.model;

        boolean mePlaying = model.isLooping() && !model.isPlaying();
        boolean otherPlaying = otherPlayer.isLooping() && !otherPlayer.isPlaying();

        // This delay value is not read. The timers below use syncTimer.getDelay() instead.
        int delay = 1000;

        if (syncTimer != null)
            syncTimer.stop();
        if (pitchTimer != null)
            pitchTimer.stop();
        if (fadeTimer != null)
            fadeTimer.stop();

        double delta = computeSyncDelta(mySyncPoint, otherSyncPoint, otherPanel);

        if (mePlaying != otherPlaying || Math.abs(delta) < 0.02) {
            return true;
        }
        // After 1000 ms the pitch returns to the pure BPM ratio based on the sync BPMs, which ends
        // the bend.
        syncTimer = new Timer(1000, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                setPitchValue((100.0 + otherPanel.getPitchPercent()) * otherSyncPoint.syncBpm / mySyncPoint.syncBpm);
            }
        });
        syncTimer.setRepeats(false);
        // Fires halfway, at 500 ms. It recomputes the offset and spreads what is left over the
        // remaining 500 ms.
        pitchTimer = new Timer(syncTimer.getDelay() / 2, new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent e) {
                // Remaining time until syncTimer, 1000 - 500 = 500 ms.
                int delay = syncTimer.getDelay() - pitchTimer.getDelay();
                double delta = computeSyncDelta(mySyncPoint, otherSyncPoint, otherPanel);
                double pitchTimerValue = getPitchPercent() + 100.0 + delta * 100.0 / delay;
                setPitchValue(pitchTimerValue);
            }
        });
        pitchTimer.setRepeats(false);
        // After one fade length, the pitch is set back to the fader's value.
        fadeTimer = new Timer((int) SystemPreferences.getInstance().mixer_getFadingDurationAsMS(), new ActionListener() {
            @Override public void actionPerformed( ActionEvent arg0 ) {
                setPitchValue(getPitchPercent() + 100);
            }
        });
        fadeTimer.setRepeats(false);

        double pitch = (otherPanel.getPitchPercent() + 100.0) * otherSyncPoint.syncBpm / mySyncPoint.syncBpm;
        // Bending by delta * 100 / 1000 percentage points for 1000 ms gains or loses delta ms.
        // With a pitch of 104.448 and an offset of 20 ms, the deck runs at 106.448 for a second.
        double pitchTimerValue = pitch + delta * 100.0 / syncTimer.getDelay();
        // a silent or stopped player, or an out-of-range pitch, is aligned by jumping instead of bending
        if (!mePlaying || VolumeManager.getInstance().getFadingGain(model.getPlayerId()) <= 0.0 ||
                pitchTimerValue < (double) 0.0 || pitchTimerValue > (double) 200.0) {
            // Jumps by the offset at once instead of bending. A deck that is not playing gets no
            // timers afterwards.
            model.setPlayPosition(model.getPlayPosition() + (long) delta);
            refreshPlayback();
            if (!mePlaying) {
                return true;
            }
        }
        else {
            setPitchValue(pitchTimerValue);
        }

        syncTimer.start();
        // The half-way timer starts only when its delay lies strictly between zero and the sync
        // delay, which is true for 500 and 1000.
        if (pitchTimer.getDelay() > 0 && pitchTimer.getDelay() < syncTimer.getDelay()) {
            pitchTimer.start();
        }
        // The fade timer starts only when the pitch differs from the fader value and the fade
        // lasts longer than the sync delay.
        if (pitch != getPitchPercent() + 100.0 && fadeTimer.getDelay() > syncTimer.getDelay()) {
            fadeTimer.start();
        }
        return true;

    }

    /**
     * Returns the time in play-position units that this deck must shift to match the other deck's
     * beat phase. It returns 0 when either sync point is missing or has a negative beat offset.
     */
    private double computeSyncDelta( final TempoEstimator.TempoResult mySyncPoint, final TempoEstimator.TempoResult otherSyncPoint, final SoundPlayerPanel otherPanel ) {
        if (mySyncPoint == null || mySyncPoint.beatOffset < 0 || otherSyncPoint == null || otherSyncPoint.beatOffset < 0) {
            return 0;
        }
        AbstractPlayer otherPlayer = otherPanel.model;
        // Pitch factors, for example 1.04 for +4%. The other deck's time to its beat is rescaled
        // into this deck's playback speed.
        double myPitch = 1 + getPitchPercent() / 100.0;
        double otherPitch = 1 + otherPanel.getPitchPercent() / 100.0;

        // The time until this deck's beat, minus the time until the other deck's beat scaled by
        // the pitch ratio.
        double delta = mySyncPoint.beatOffset - model.getPlayPosition() - (otherSyncPoint.beatOffset - otherPlayer.getPlayPosition())
                * myPitch / otherPitch;

        // The bpm field is used as a period in the same units as play positions. It is halved
        // while a stopped deck's loop is shorter than it, so that the period fits inside the loop.
        // This change stays on the shared sync point object, which the pitch timer reuses.
        if (mySyncPoint.bpm > 0.0) {
            while (model.isStopped() && model.getLoopEnd() > model.getLoopStart() && mySyncPoint.bpm > (model.getLoopEnd() - model.getLoopStart())) {
                mySyncPoint.bpm *= 0.5;
            }
            while (otherPlayer.isStopped() && otherPlayer.getLoopEnd() > otherPlayer.getLoopStart() && mySyncPoint.bpm > (otherPlayer.getLoopEnd() - otherPlayer.getLoopStart())) {
                mySyncPoint.bpm *= 0.5;
            }
            // fold the offset into the range of half a period around zero
            delta = (delta + mySyncPoint.bpm * 1000.5) % mySyncPoint.bpm - mySyncPoint.bpm * .5;
            // Adding 1000.5 periods before the modulo keeps the sum positive, and subtracting half
            // a period leaves a result between minus and plus half a period. With a period of 500,
            // an offset of 400 becomes -100. The loop then adds whole periods until the target
            // position is not negative.
            while (model.getPlayPosition() + delta < 0) {
                delta = delta + mySyncPoint.bpm;
            }
        }
        return delta;
    }

    /**
     * The pitch is a percentage around 100. The pitch switch decides whether it goes to the seek
     * speed (mode 1) or to the pitch.
     */
    private void setPitchValue( double pitch ) {
        if (buttonPitchSwitch.getMode() == 1) {
            model.setSeekSpeed(pitch);
        } else {
            model.setPitch(pitch);
        }
    }

    /**
     * Copies the playlist and playlist index onto the loaded file. A file must be loaded.
     */
    public void copyTrackInfo(PlayListFile playerFileANew) {
        this.getCurrentFile().setPlayList(playerFileANew.getPlayList());

        this.getCurrentFile().setPlaylistIndex(playerFileANew.getPlaylistIndex());
    }

    /**
     * Returns without skinning while skin is null, which it is during JPanel's constructor.
     * Afterwards it re-applies the full skin.
     */
    @Override
    public void updateUI() {
        super.updateUI();
        if (skin != null) {
            refreshAll();
        }
    }

    public void refreshAll() {
        refreshSkin();
    }
    
    /**
     * Event 22 sent by this deck frees it. Events 11 and 34 about the loaded file refresh it from
     * the archive. Event 36 unblocks itself for this deck, and event 0 unblocks the AutoDJ events
     * 20 and 21 and event 36.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {

        if (solvaToEvent.getSender() == this) {
            switch (solvaToEvent.getType()) {
                case 22:
                    freePlayer();
                    return;

            }
        }

        switch (solvaToEvent.getType()) {
            // Type 11 falls through to 34 and shares its handling.
            case 11:
                
            case 34:

                if (isCurrentFile(solvaToEvent.getFile())) {

                    // A negative Integer parameter, as sent by loadCuePosition and seekSnapped,
                    // marks a plain position change, so no refresh takes place.
                    if (solvaToEvent.getParameter() instanceof Integer && (Integer) solvaToEvent.getParameter() < 0) {
                        return;
                    }

                    playListFile.updateFrom((ArchiveFile) solvaToEvent.getFile());
                }

                break;

            default: {
                if(solvaToEvent.getType() == 36) {
                    SolvaToEventManager
                        .getInstance()
                        .setEventBlocked(36, false, this.getPlayerID2());
                    
                }
                // Any load posted as event 0, from any deck, re-arms both AutoDJ trigger events,
                // so the next track can start a fade again.
                if (solvaToEvent.getType() == 0) {
                SolvaToEventManager.getInstance().setEventBlocked(20, false, 1);
                SolvaToEventManager.getInstance().setEventBlocked(21, false, 2);
                SolvaToEventManager
                        .getInstance()
                        .setEventBlocked(36, false, this.getPlayerID2());
                    
                }
                break;
                }

        }

    }

    /**
     * Only an AutoDJ pause that names this panel starts the countdown overlay on the play button,
     * which repaints the button when it finishes. A finished pause is filtered the same way and
     * needs no further work.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
        if (solvaToEvent == null) {
            return;
        }

        if (solvaToEvent instanceof AutoDJPauseStartedEvent) {

            if (!((AutoDJPauseStartedEvent) solvaToEvent).getSoundPlayerPanel().equals(this)) {
                return;
            }         

            // counterLayerUI is created by PlayPanel, so this path needs layoutPanels to have run.
            counterLayerUI.startCountdown(((AutoDJPauseStartedEvent) solvaToEvent).getPauseInSeconds(), new Runnable(){

                @Override
                public void run() {
                    getButtonPlay().repaint();

                }});

        }

        else if (solvaToEvent instanceof AutoDJPauseFinishedEvent) {

            if (!((AutoDJPauseFinishedEvent) solvaToEvent).getSoundPlayerPanel().equals(this)) {
                return;
            }
        }
    }

    public ButtonSync getButtonSync() {
        return buttonSync;
    }

    /**
     * A tempo ratio of 1.0 through endScratch: the model's normal speed with scratching ended.
     */
    public void resetPitch() {
        endScratch(1.0d);
    }

    /**
     * Play states 2 and 0 of the play button also pause the deck. The tempo ratio is then set,
     * scratch mode is left, and the loop option is restored from the beat-loop button.
     */
    public void endScratch(double vtValue) {

        if (getButtonPlay().getPlayState() == 2
                || (getButtonPlay().getPlayState() == 0)) {
            setPaused(true);
        }

        this.model.setTempoRatio(vtValue);
        setScratchMode(false);

        this.model.setOptions(getButtonLoopBeat().isSelected(), false);

    }

    public void resetScratch() {
        this.scratch(0d);
    }

    /**
     * Pauses the model and enters scratch with the given tempo ratio and cue mode. The scratchMode
     * flag is not changed here.
     */
    public void beginScratch(double vtValue) {

        model.pause();

        model.setScratch(true);
        model.setTempoRatio(vtValue);

        model.getSamplePosition();
        setCueMode(true);



    }

    /**
     * With a source loaded, it switches the model to scratch at the given tempo ratio. A deck
     * where isPlaying() is false is started without the GUI after the play button is set to pause.
     * Looping is switched off until endScratch restores it.
     */
    public void scratch(double vtValue) {

        this.model.pause();

        if (this.model.hasSource()) {
            this.model.setScratch(true);
            this.model.setTempoRatio(vtValue);

            if (!isPlaying()) {

                getButtonPlay().pause();
                startPlaybackWithoutGui();

            }

            model.getSamplePosition();

        }

        setScratchMode(true);
        setCueMode(true);

        model.setOptions(false, false);

    }

    private boolean scratchMode = false;
    private boolean cueMode = false;

    public boolean isScratchMode() {
        return scratchMode;
    }

    private void setScratchMode(boolean soundplayerScratchMode) {
        this.scratchMode = soundplayerScratchMode;
    }

    public void seekToCurrent() {
        seekSnapped(model.getPlayPosition());
    }

    /**
     * Snaps the position to a beat when snapping applies, seeks there, and posts event 11 with -1
     * so the file is not refreshed.
     */
    private void seekSnapped(long position) {
        position = snapToCuePoint(position);
        model.seek(position);
        SolvaToEventManager.getInstance().fireEvent(
                new SolvaToEvent(this, 11, -1, playListFile));
    }

    /**
     * Snapping needs a positive position, the playing model state and the snap preference, so
     * position 0 is never moved. The first entry from getNearestBeat replaces the position.
     */
    private long snapToCuePoint(long position) {
        if (position > 0 && model.isLooping() && !model.isPlaying() && preferences.sp_isSnapCuePoints()) {
            WaveformController controller = (WaveformController) UMWaveformPanel.getInstance().getWaveformManager()
                    .getWaveformPanel().getWaveformForPlayer(model.getPlayerId());
            long[] range = controller.getNearestBeat(0.0);
            if (range != null && range.length > 0) {
                position = range[0];
            }
        }
        return position;
    }

    /**
     * True when loop-out is selected and the model loop covers the file's whole start-to-end
     * range. A start of -1 counts as 0.
     */
    public boolean isLoopActive() {
        if (playListFile == null) {
            return false;
        }

        long loopIn = playListFile.getStartPosition();
        long loopOut = playListFile.getEndPosition();

        if (loopIn < 0) {
            loopIn = 0;
        }

        return playListFile != null && this.getButtonLoopOut().isSelected() && model.getLoopStart() <= loopIn
                && model.getLoopEnd() >= loopOut;
    }

    /**
     * Clears the beat-loop and loop-out selections first. With repeat set and a file loaded, it
     * loops from the file's start, or 0 when the start is negative, to its end, and returns true.
     */
    public boolean applyRepeatLoop(boolean repeat) {

        if (getButtonLoopBeat().isSelected()) {
            getButtonLoopBeat().setSelected(false);
        }

        if (getButtonLoopOut().isSelected()) {
            getButtonLoopOut().setSelected(false);
        }

        if (repeat && playListFile != null) {

            long loopIn = playListFile.getStartPosition();
            long loopOut = playListFile.getEndPosition();

            if (loopIn < 0) {
                loopIn = 0;
            }

            getButtonLoopIn().setLoopPosition(loopIn);
            getButtonLoopOut().setLoopPosition(loopOut);
            return true;

        }
        return false;
    }

    public boolean isCueMode() {
        return cueMode;
    }

    public void setCueMode(boolean cueMode) {
        this.cueMode = cueMode;
    }

    public boolean isCueSelected() {
        return getButtonCue().isSelected();
    }

    /**
     * Created by reloadState. refreshActionTriggers may supply its waveform controller later.
     */
    public ActionTriggerBeatController actionTriggerBeatController;


    /**
     * Trigger time mapped to its value. loadActionTriggerMap and setActionTriggerMap replace the
     * map.
     */
    private HashMap<Long, ActionTriggerValue> actionTriggerMap = new HashMap<>();


    /**
     * A missing waveform controller is only logged. The controller object is still created, so
     * refreshActionTriggers can fill it in later.
     */
    private void initActionTriggerController() {
        WaveformController controller = (WaveformController) UMWaveformPanel.getInstance().getWaveformManager()
                .getWaveformPanel().getWaveformForPlayer(getPlayerID2());
        if (controller == null) {
            logger.warning("WaveformController is Null By Init ActionTriggerBeatListener");
        }
        actionTriggerBeatController = new ActionTriggerBeatController(controller);
    }

    /**
     * Called on event 0 after a load. It attaches the waveform controller when it is missing,
     * parses the file's JSON into the trigger map, pushes one SyncState per trigger to the
     * waveform, and installs a listener when there are triggers. A file must be loaded.
     */
    public void refreshActionTriggers() {

        if (actionTriggerBeatController.getWaveformController() == null) {
            final WaveformController controller = (WaveformController) UMWaveformPanel.getInstance()
                    .getWaveformManager().getWaveformPanel().getWaveformForPlayer(getPlayerID2());
            actionTriggerBeatController.setWaveformController(controller);


        }
        // Without a waveform controller, the map from the previous file stays in place.
        if (actionTriggerBeatController.getWaveformController() != null) {
            if (!getCurrentFile().getActionTriggerJson().isEmpty()) {
                actionTriggerMap = loadActionTriggerMap();
                actionTriggerBeatController.getWaveformController().setTriggerStates(buildTriggerStates(actionTriggerMap));
            }
        }

        if (getActionTriggerMap() != null) {
            if (getActionTriggerMap().size() > 0) {
                // The listener looks up each action id and runs the action only for active
                // triggers, passing the action's own player id. Exceptions are printed and do not
                // stop playback.
                actionTriggerBeatController.setActionListener(new ActionTriggerListener() {
                    @Override
                    public void actionTriggered( int playerID, long time, boolean isactive, String[] actionID ) {
                        try {
                            if (actionID != null) {
                                for (String actID : actionID) {
                                    if (actID != null) {
                                        Action action = UMActionMap_New_V2.getActionByID(actID);

                                        if (action != null)
                                            if (isactive)
                                                ((SimpleAction) action)
                                                        .actionPerformed(
                                                                ((SimpleAction) action).getPlayerID());
                                    }
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
        }

    }

    /**
     * One state per map entry, holding time and active flag. The list follows HashMap order, not
     * time order.
     */
    private ArrayList<SyncState> buildTriggerStates(HashMap<Long, ActionTriggerValue> actiontriggermap){
        ArrayList<SyncState> triggerStateslist = new ArrayList<SyncState>();

        for (Map.Entry<Long, ActionTriggerValue> longActionTriggerValueEntry : actiontriggermap.entrySet()) {


            SyncState triggerState = new SyncState(longActionTriggerValueEntry.getKey(), longActionTriggerValueEntry.getValue().active);
            triggerStateslist.add(triggerState);

        }
        return triggerStateslist;
    }

    public HashMap<Long, ActionTriggerValue> loadActionTriggerMap() {

        HashMap<Long, ActionTriggerValue> loadedMap = parseActionTriggers(getCurrentFile().getActionTriggerJson());

        return loadedMap;
    }


    /**
     * Expects a JSON array of objects with an int "time", a boolean "active" and an "actions"
     * array of objects carrying "id". For example,
     * [{"time":12000,"active":true,"actions":[{"id":"x"}]}] yields 12000 mapped to an active value
     * with ["x"]. On a parse error the list stays empty and an empty map is returned.
     */
    public HashMap<Long, ActionTriggerValue> parseActionTriggers( String json) {
        logger.warning("ActionTrigger Json File" + json);
        HashMap<Long, ActionTriggerValue> map = new HashMap<Long, ActionTriggerValue>();
        ObjectMapper mapper = new ObjectMapper();
        ArrayList<ActionTrigger> actionTriggers = new ArrayList<ActionTrigger>();
        ActionTrigger[] actionTriggers1 = null;
        ArrayList<String> actionidslist = new ArrayList<String>();


        try {


            if (!getCurrentFile().getActionTriggerJson().isEmpty()){
                actionTriggers = mapper.readValue(json, ArrayList.class);

            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        // Jackson returns null only for a JSON null. In that case this method returns null instead
        // of a map.
        if(actionTriggers != null){
            for (int i = 0; i < actionTriggers.size(); i++) {


                // Jackson maps each untyped JSON object to a LinkedHashMap
                LinkedHashMap actionTrigger = (LinkedHashMap) (Object) actionTriggers.get(i);

                Integer time = (Integer)actionTrigger.get("time");
                Boolean active = (Boolean)actionTrigger.get("active");
                new SyncState(time.longValue(), active);
                // A missing "actions" key is treated as an empty list.
                ArrayList ids = (ArrayList)actionTrigger.get("actions");

                if (ids == null)
                    ids = new ArrayList<>();




                for (Object id : ids) {
                    String str = (String)((LinkedHashMap)id).get("id");

                    if(str == null)
                        actionidslist.add("");
                    actionidslist.add(str);


                }
                // toArray copies the ids, so clearing the shared list below leaves the stored
                // value unchanged.
                ActionTriggerValue mapvalue = new ActionTriggerValue(active,actionidslist.toArray(new String[0]));

                // A repeated time replaces the earlier entry, so the last trigger at a given time
                // wins.
                map.put(Long.valueOf(time),mapvalue);
                actionidslist.clear();
            }
        } else
            return null;

        return map;

    }

    public HashMap<Long, ActionTriggerValue> getActionTriggerMap() {
        return actionTriggerMap;
    }

    public void setActionTriggerMap( HashMap<Long, ActionTriggerValue> actiontriggermap ) {
        this.actionTriggerMap = actiontriggermap;
    }

    /**
     * One-based track number. In waitlist mode a file that is not in the waitlist gives 0.
     */
    public int getTrackNumber() {

        int trackNr;
        if (SystemPreferences.getInstance().isWaitlistMode()) {
            trackNr = WidgetManager.getInstance().getWaitListWidget().getPanel().getWaitList().indexOf(getCurrentFile()) + 1;

        } else
            trackNr = this.getPlayListPanel().getTable().getCurrentIndex() + 1;


        return trackNr;
    }

    public ButtonLoopBeat getButtonLoopBeat() {
        return buttonLoopBeat;
    }

    public ButtonLoopBeatLeft getButtonLoopBeatLeft() {
        return buttonLoopBeatLeft;
    }

    public ButtonLoopBeatRight getButtonLoopBeatRight() {
        return buttonLoopBeatRight;
    }

    public LoadIntoPlayerTask getLoadTask() {

        return loadTask;
    }

    /**
     * Marks the cue as unset on the file object, deletes it in the archive, and tells every other
     * deck holding the same file key. Own listeners then clear the button and post event 47.
     */
    public void deleteCuePoint( UMFileArchiveFile faf, int number ) {
        faf.setCuePoint(number, (long) -1);

        if (!FileArchive.getInstance().deleteCuePoint(faf, number)) {
            logger.warning("Couldn't Delete cue point " + OSXAquaPainter.Key.position + " for file " + faf);
        }

        ArrayList<PlayListFile> loadedfiles = MultiSoundPlayerManager.getInstance().getLoadedSoundFiles();

        for (PlayListFile loaded_title : loadedfiles) {

            if (loaded_title.getLoadedPlayerID() != getPlayerID2()) {

                if (loaded_title.getFileKey().equals(faf.getFileKey())
                ) {

                    SoundPlayerPanel othersp = (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(loaded_title.getLoadedPlayerID()).getSoundPlayerPanel());
                    SolvaToEventManager.getInstance().fireNewEvent(new CuePointDeletedEvent(othersp, loaded_title, number));

                }
            }
        }

        SolvaToEventManager.getInstance().fireNewEvent(new CuePointDeletedEvent(this, faf, number));

    }

    public String getActionTriggerJson() {

        return getCurrentFile().getActionTriggerJson();
    }

    public PlayerActiveButton getPlayerActiveButton() {
        return playerActiveButton;
    }
    
    public void syncToPlayer(int playerID){
        syncToPlayer(playerID,false);
    }


    public ButtonConfigSync getButtonConfigSync(){
        return syncPanel.getConfigSyncButton();

    }

    /**
     * Taken from the multi-player panel in the constructor.
     */
    private int playlistID = -1;

    public int getPlaylistID() {
        return playlistID;
    }

    public void setPlaylistID( int playlistID ) {
        this.playlistID = playlistID;
    }

    public JPanel getCuePointsPanel(){
        return cuePointsPanel;
    }

    @Override
    public AbstractButton getCueButton() {
        return getButtonCue();
    }

    @Override
    public AbstractPlayer getButtonState() {
        return getModel();
    }

    @Override
    public AbstractButton getPlayButton() {
        return getButtonPlay();
    }



    private PlayerActiveButton playerActiveButton;
    private CounterLayerUI counterLayerUI;

    private ButtonCuePoint  cuePointButton0;
    private ButtonCuePoint  cuePointButton1;
    private ButtonCuePoint  cuePointButton2;
    private ButtonCuePoint  cuePointButton3;
    private ButtonCuePoint  cuePointButton4;
    private ButtonCuePoint  cuePointButton5;
    private ButtonCuePoint  cuePointButton6;
    private ButtonCuePoint  cuePointButton7;
    /**
     * Free and basic editions have six cue buttons, numbered 0 to 5. Buttons 6 and 7 are never
     * created and stay null. This initializer runs before the constructor body, so layoutPanels
     * sees the final value.
     */
    private boolean sixCuePointsOnly = Player.isFreeEdition() || Player.isBasicEdition();
    private JPanel cuePointsPanel;
    private VinylCoverTurntable vinylCoverTurntable;
    private JPanel topPanel;



   

    /**
     * Puts the play button inside a JXLayer whose CounterLayerUI draws the AutoDJ pause countdown.
     * The UI is stored in the outer field that playerStateChangedNew uses.
     */
    class PlayPanel extends JPanel {
        private final JXLayer layer;
        private UMSkin skin;
        private MyMigLayout layout;

        public PlayPanel() {

            skin = UMSkin.getInstance();
            setOpaque(false);
            layout = new MyMigLayout("insets 0 0 0 0",
                    "[fill,grow][fill,grow][]",
                    "[fill,grow]");
            setLayout(layout);
            layer = new JXLayer(buttonPlay);
            counterLayerUI = new CounterLayerUI();
            layer.setUI(counterLayerUI);

            add(buttonCue, buttonCue.getComponentparams());
            add(layer, buttonPlay.getComponentparams());
            add(buttonCueStart, buttonCueStart.getComponentparams());

        }

        /**
         * Returns while skin is null. That covers JPanel's constructor call, which comes before
         * the final layer field is assigned.
         */
        @Override
        public void updateUI() {
            if (skin == null) {
                return;
            }

            Element el = skin.getElementNew("dualsoundplayer/soundplayer/playpanel");
            HC_Skinning.apply(el, this);

            // Container.add moves a child that is already present. The three components are
            // re-added with their current constraints after skinning, with the play layer first.
            add(layer, buttonPlay.getComponentparams());
            add(buttonCue, buttonCue.getComponentparams());
            add(buttonCueStart, buttonCueStart.getComponentparams());
        }


    }

    public  JPanel createPlayPanel(){
     return new PlayPanel();
    }

    /**
     * Holds one button per cue number. The list index equals the cue number, which the handlers
     * rely on when they call get with the cue number. A listener added last reacts only to events
     * that this deck sent.
     */
    class CuePointsPanel extends JPanel  {

        private ArrayList<ButtonCuePoint> cuePointButtons = new ArrayList();
        private MyMigLayout layout;
        private UMSkin skin;

        public CuePointsPanel(){

            skin = UMSkin.getInstance();
            setOpaque(false);

            cuePointButton0 = new ButtonCuePoint(SoundPlayerPanel.this, 0);
            cuePointButton1 = new ButtonCuePoint(SoundPlayerPanel.this, 1);
            cuePointButton2 = new ButtonCuePoint(SoundPlayerPanel.this, 2);
            cuePointButton3 = new ButtonCuePoint(SoundPlayerPanel.this, 3);
            cuePointButton4 = new ButtonCuePoint(SoundPlayerPanel.this, 4);
            cuePointButton5 = new ButtonCuePoint(SoundPlayerPanel.this, 5);
            // The last two buttons exist only outside the six-cue editions. Both branches below
            // use the same four-column layout.
            if(!sixCuePointsOnly)
            {
                cuePointButton6 = new ButtonCuePoint(SoundPlayerPanel.this, 6);
                cuePointButton7 = new ButtonCuePoint(SoundPlayerPanel.this, 7);
            }

            cuePointButtons.add(cuePointButton0);
            cuePointButtons.add(cuePointButton1);
            cuePointButtons.add(cuePointButton2);
            cuePointButtons.add(cuePointButton3);
            cuePointButtons.add(cuePointButton4);
            cuePointButtons.add(cuePointButton5);
            if(!sixCuePointsOnly) {
                cuePointButtons.add(cuePointButton6);
                cuePointButtons.add(cuePointButton7);
                layout = new MyMigLayout("", "[fill,grow]1:1:2[fill,grow]1:1:2[fill,grow]1:1:2[fill,grow]",
                        "[]1::[]");

            } else {
                 layout = new MyMigLayout("", "[fill,grow]1:1:2[fill,grow]1:1:2[fill,grow]1:1:2[fill,grow]",
                        "[]1::[]");

            }

            setLayout(layout);


            add(cuePointButton0, cuePointButton0.getComponentparams());
            add(cuePointButton1, cuePointButton1.getComponentparams());
            add(cuePointButton2, cuePointButton2.getComponentparams());
            add(cuePointButton3, cuePointButton3.getComponentparams());
            add(cuePointButton4, cuePointButton4.getComponentparams());
            add(cuePointButton5, cuePointButton5.getComponentparams());
            if(!sixCuePointsOnly) {
                add(cuePointButton6, cuePointButton6.getComponentparams());
                add(cuePointButton7, cuePointButton7.getComponentparams());
            }

            updateUI();

            try {
                // Registered with addListenerLast, so it runs after the listeners added normally.
                // A PrioException is printed, and the panel then shows no cue points.
                SolvaToEventManager.getInstance().addListenerLast(new PlayerListener() {
                    @Override
                    public void playerStateChanged( SolvaToEvent solvaToEvent ) {

                        // Events from other decks, or events without a sender, are ignored here.
                        if (solvaToEvent.getSender() == null || !solvaToEvent.getSender().equals(SoundPlayerPanel.this)) {
                            return;
                        }

                        switch (solvaToEvent.getType()) {
                            // After a load, each button reads its cue from the archive, using the
                            // value returned by refreshColors() as the key. Missing entries show
                            // as -1. Action triggers are refreshed next, and case 0 then falls
                            // through to default.
                            case 0: {

                                HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(solvaToEvent.getFile());
                                for (ButtonCuePoint cuePointButton : cuePointButtons) {
                                    Long cuePoint = cuePoints != null ? cuePoints.get(cuePointButton.refreshColors()) : null;
                                    if (cuePoint == null) {
                                        cuePoint = (long) -1;
                                    }
                                    cuePointButton.setCuePointPosition(cuePoint);
                                }

                                refreshActionTriggers();
                            }
                            default:

                                break;
                        }

                        // A freed deck sets every cue button that held a position back to -1.
                        if (solvaToEvent.getType() == 14) {

                            for (ButtonCuePoint cuePointButton : cuePointButtons) {
                                if (cuePointButton.getCuePointPosition() != -1)
                                    cuePointButton.setCuePointPosition((long) -1);
                            }
                        }
                    }

                    // Save and delete events are matched by file rather than by sender, so the
                    // broadcasts from other decks reach this deck only when it holds an equal
                    // file.
                    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent){
                        if(solvaToEvent instanceof CuePointSavedEvent){
                            if(!((CuePointSavedEvent)solvaToEvent).getCuePointFile().equals(getCurrentFile())){
                                return;
                            }
                            ButtonCuePoint bcp = cuePointButtons.get(((CuePointSavedEvent)solvaToEvent).getCuePointNumber());
                            bcp.setCuePointPosition(((CuePointSavedEvent)solvaToEvent).getCuePoint());
                        }else
                        if(solvaToEvent instanceof  CuePointDeletedEvent){
                            CuePointDeletedEvent cuePointDeletedEvent = (CuePointDeletedEvent) solvaToEvent;
                            if(!cuePointDeletedEvent.getCuePointFile().equals(getCurrentFile())){
                                return;
                            }

                            // A deleted cue shows as -1, and event 47 is posted with the delete
                            // event as its parameter.
                            ButtonCuePoint bcp = cuePointButtons.get(cuePointDeletedEvent.getCuePointNumber());
                            bcp.setCuePointPosition((long) -1);
                            if(bcp.getCuePointPosition() == -1){
                                SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(SoundPlayerPanel.this,
                                        47, cuePointDeletedEvent, playListFile));

                            }
                        }
                    }
                });
            } catch (PrioException e) {
                e.printStackTrace();
            }
        }

        /**
         * Returns while skin is null, which covers JPanel's constructor. Afterwards it applies the
         * skin and refreshes each button's constraints, including buttons 6 and 7 outside the
         * six-cue editions.
         */
        @Override
        public void updateUI() {
            if (skin == null) {
                return;
            }

            Element elemframeSearchPanel = skin.getElementNew("dualsoundplayer/soundplayer/cuepointspanel");
            HC_Skinning.apply(elemframeSearchPanel, this);

            layout.setComponentConstraints(cuePointButton0, cuePointButton0.getComponentparams());
            layout.setComponentConstraints(cuePointButton1, cuePointButton1.getComponentparams());
            layout.setComponentConstraints(cuePointButton2, cuePointButton2.getComponentparams());
            layout.setComponentConstraints(cuePointButton3, cuePointButton3.getComponentparams());
            layout.setComponentConstraints(cuePointButton4, cuePointButton4.getComponentparams());
            layout.setComponentConstraints(cuePointButton5, cuePointButton5.getComponentparams());
            if(!sixCuePointsOnly) {
                layout.setComponentConstraints(cuePointButton6, cuePointButton6.getComponentparams());
                layout.setComponentConstraints(cuePointButton7, cuePointButton7.getComponentparams());
            }



        }

        public ArrayList<ButtonCuePoint> getCuePointButtons() {
            return cuePointButtons;
        }
    }


}
