/*
 * Maps a two-deck MIDI DJ console onto the application's players, mixer, sampler and file archive.
 * Actions registered under action ids handle the incoming strokes, and outgoing MidiStroke
 * messages switch the console's LEDs. The constructor first sets the jogwheel parameters and the
 * per-deck sampler flags. initListeners then defines the LED strokes and starts a 100 ms
 * level-meter timer, the playlist scroll timers are built, and the controller subscribes to
 * console preference changes. Shared fields carry state between actions: samplerMode decides what
 * the six function buttons do per deck, consoleMode and jogwheelScrolling send the jogwheel to
 * browsing while a focus button is held, and currentSourcePlayer picks the deck for break and
 * spin-down.
 */
package com.solvato.midi.hercules.rmx2;

import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.djconsolermx.MidiFunctionAction;
import com.solvato.midi.hercules.HerculesAction;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.target.Action2;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Names used here but not declared here, such as am, put, sendMidiOut, consoleMode,
 * threeButtonMode, jogwheelPressed, the mo_ strokes and the jogwheelFor handlers, are inherited.
 * This class fills the strokes with this console's note numbers and registers the console-specific
 * actions.
 */
public class ActionMap_HerculesDJConsoleRmx2 extends AbstractMidiController {

    /**
     * Top of the 7-bit MIDI data byte range, 0 to 127.
     */
    protected int data2MaxValue = 127;
    private ButtonPitchSwitch b_pitchSwitchP1;
    private ButtonPitchSwitch b_pitchSwitchP2;
    /**
     * Deck picked by the last ACTION_MIXER_SOURCE stroke. Break and spin-down act on this deck,
     * not on the deck the stroke came from.
     */
    int currentSourcePlayer = 1;
    private EQKillButton b_p1_killhigh;
    private EQKillButton b_p1_killmid;
    private EQKillButton b_p1_killlow;
    private EQKillButton b_p2_killhigh;
    private EQKillButton b_p2_killmid;
    private EQKillButton b_p2_killlow;
    /**
     * Index 0 serves deck 1 and index 1 serves deck 2 in both timer arrays; the create methods
     * called from the constructor fill them.
     */
    private javax.swing.Timer[] scrollPrevTimers = null;
    private javax.swing.Timer[] scrollNextTimers = null;
    /**
     * Repeat interval in milliseconds for the scroll timers, so a running timer moves the playlist
     * selection ten rows per second.
     */
    private int scrollDelay = 100;
    /**
     * Per-deck function mode keyed by player ID. The constructor puts only keys 1 and 2, and the
     * function actions unbox samplerMode.get(playerID), so they need a player ID of 1 or 2. true
     * makes the six function buttons fire sampler slots; false makes them loop and cue-point
     * controls.
     */
    HashMap<Integer, Boolean> samplerMode = new HashMap<Integer, Boolean>(2);
    /**
     * Time of the latest press of function button 4, 5 or 6 on either deck. The release compares
     * against it to tell a short tap from a hold of more than 500 ms.
     */
    long startTimeCueButtonPressed;
    /**
     * True while a file-archive focus button is held; jogwheel strokes are then handled with
     * player ID -1 instead of the deck's ID.
     */
    boolean jogwheelScrolling = false;
    /**
     * Armed on pressing the tree focus button and cleared by any jogwheel turn while that button
     * is held. On release, a flag that is still true means the button was only tapped, so the
     * selected group is opened or closed.
     */
    boolean expandOrCollapseTree = true;
    /**
     * Created on the first initListeners call and reused by later calls, so repeated
     * initialisation never builds a second level timer.
     */
    private Timer levelTimer;

    /**
     * Order matters here. samplerMode gets both decks before any other setup. initListeners
     * defines the mo_ LED strokes that preferenceChange later sends. The preference listener is
     * added last, after the fields it updates are set.
     */
    public ActionMap_HerculesDJConsoleRmx2(Receiver r, int playerID) {
        super(r, playerID);
        // Both jogwheel offsets come from the console preferences; preferenceChange reloads them
        // on the keys jpso and jpo.
        this.jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
        this.jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
        this.rotaryMaxValue = 256.0;
        setJogwheelTouchable(true);
        setScratchSensitivityValue(1.0);
        calcJogwheelPitchingSpeedOffsetByTime = true;
        // Button handlers compare data2 against this centre, so above 64 counts as a press and 64
        // or below as a release. _cuePoint uses >= instead, so there 64 itself counts as pressed.
        this.data2CenterValue = 64;
        jogwheelDirectionValue = -1;
        // Replaces the jogwheelPitchingOffset read from the preferences at the start of the
        // constructor with 0.0. The preference value is applied again only when a jpo change
        // arrives.
        jogwheelPitchingOffset = 0.0;
        samplerMode.put(1, false);
        samplerMode.put(2, false);
        initListeners();
        initConsoleButtons();
        createScrollPrevTimers();
        createScrollNextTimers();
        MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);
    }

    @Override
    public void initListeners() {
        // Outgoing LED strokes, all on channel 0. sendMidiOut(stroke, boolean) uses them to switch
        // the matching console LED on or off.
        mo_p1_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 33);
        mo_p2_play = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 50);
        mo_p1_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 34);
        mo_p2_cue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 51);
        mo_p1_pause = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 13);
        mo_p2_pause = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 37);
        mo_p1_encue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 12);
        mo_p2_encue = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 36);
        mo_p1_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 35);
        mo_p2_sync = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 52);
        mo_p1_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 46);
        mo_p2_mon = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 63);
        // mo_p1_isVinyl and mo_autoDJ share note 71, so the vinyl state and the auto-DJ state
        // drive the same LED; preferenceChange decides which of them is shown.
        mo_p1_isVinyl = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 71);
        mo_autoDJ = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 71);
        // Some notes are shared: mo_p1_key with mo_samplePlayerButton_4 (note 8), mo_p2_key with
        // mo_samplePlayerButton_9 (note 21), and mo_p2_source with mo_samplePlayerButton_11 (note
        // 23).
        mo_p1_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 8);
        mo_p2_key = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 21);
        mo_p1_source = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 19);
        mo_p2_source = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 23);
        mo_samplePlayerButton_1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 5);
        mo_samplePlayerButton_2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 6);
        mo_samplePlayerButton_3 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 7);
        mo_samplePlayerButton_4 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 8);
        // Sample buttons 5 to 8 and 13 to 16 reuse the numbers of buttons 1 to 4 and 9 to 12, but
        // as control-change messages, so the message type keeps the two groups apart.
        mo_samplePlayerButton_5 = new MidiStroke(0, MidiKeymap.MIDI_CC, 5);
        mo_samplePlayerButton_6 = new MidiStroke(0, MidiKeymap.MIDI_CC, 6);
        mo_samplePlayerButton_7 = new MidiStroke(0, MidiKeymap.MIDI_CC, 7);
        mo_samplePlayerButton_8 = new MidiStroke(0, MidiKeymap.MIDI_CC, 8);
        mo_samplePlayerButton_9 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 21);
        mo_samplePlayerButton_10 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 22);
        mo_samplePlayerButton_11 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 23);
        mo_samplePlayerButton_12 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 24);
        mo_samplePlayerButton_13 = new MidiStroke(0, MidiKeymap.MIDI_CC, 21);
        mo_samplePlayerButton_14 = new MidiStroke(0, MidiKeymap.MIDI_CC, 22);
        mo_samplePlayerButton_15 = new MidiStroke(0, MidiKeymap.MIDI_CC, 23);
        mo_samplePlayerButton_16 = new MidiStroke(0, MidiKeymap.MIDI_CC, 24);
        mo_killEQHigh1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 40);
        mo_killEQHigh2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 57);
        mo_killEQMid1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 41);
        mo_killEQMid2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 58);
        mo_killEQLow1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 42);
        mo_killEQLow2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 59);
        // Captured as final locals so the anonymous timer listener can read both players on every
        // tick.
        final Player_IF player1 = DualSoundPlayer.getInstance().soundPlayerPanel1.player;
        final Player_IF player2 = DualSoundPlayer.getInstance().soundPlayerPanel2.player;
        if (levelTimer == null) {
            // maps the player and master levels onto the six level LEDs of the console
            levelTimer = new Timer(100, new ActionListener() {
                // Last readings seen. Starting at -1 makes the first tick send the meters, unless
                // a reading is exactly -1 after the offset.
                private int previousLevel1 = -1;
                private int previousLevel2 = -1;
                private int previousMasterLeft = -1;
                private int previousMasterRight = -1;

                @Override
                public final void actionPerformed(ActionEvent e) {
                    IntBuffer levels_1 = player1.getLevels();
                    IntBuffer levels_2 = player2.getLevels();
                    IntBuffer masterLevels = PlayerFmod4.getMasterLevels();
                    // Each raw level has 1000 subtracted before scaling. The player buffers are
                    // read at index 0; the master buffer is read at 0 for left and 1 for right.
                    int lev_1 = levels_1.get(0) - 1000;
                    int lev_2 = levels_2.get(0) - 1000;
                    int lev_master_l = masterLevels.get(0) - 1000;
                    int lev_master_r = masterLevels.get(1) - 1000;
                    
                    // A meter is sent only when its reading changed, which spares the six MIDI
                    // messages per meter while the level is steady.
                    if (lev_1 != previousLevel1) {
                        // Scales to 0 to 6 lit LEDs over a span of 13125 (14000 minus 875) using
                        // integer division, then clamps. A raw level of 8000 gives 7000 * 6 /
                        // 13125 = 3. A raw level below 1000 gives 0 or a negative value that is
                        // clamped to 0. A raw level of 14125 or more clamps to 6.
                        int l_1 = lev_1 * 6 / (14000 - 875);
                        l_1 = Math.min(6, Math.max(0, l_1));
                        setLevelPlayer(1, l_1);
                    }
                    if (lev_2 != previousLevel2) {
                        int l_2 = lev_2 * 6 / (14000 - 875);
                        l_2 = Math.min(6, Math.max(0, l_2));
                        setLevelPlayer(2, l_2);
                    }
                    if (lev_master_l > 0 && lev_master_l != previousMasterLeft) {
                        int l_1 = lev_master_l * 6 / (14000 - 875);
                        l_1 = Math.min(6, Math.max(0, l_1));
                        setLevelMaster(true, l_1);
                    }
                    if (lev_master_r > 0 && lev_master_r != previousMasterRight) {
                        int l_2 = lev_master_r * 6 / (14000 - 875);
                        l_2 = Math.min(6, Math.max(0, l_2));
                        setLevelMaster(false, l_2);
                    }
                    // Stored after all comparisons, including for master readings that were not
                    // sent, so each tick compares with the tick before it.
                    previousLevel1 = lev_1;
                    previousLevel2 = lev_2;
                    previousMasterLeft = lev_master_l;
                    previousMasterRight = lev_master_r;
                }
            });
        }
        // Started on every initListeners call, including calls where the timer already existed.
        levelTimer.start();
        refreshVinylLED();
        super.initListeners();
    }

    /**
     * Sends six note-on messages: notes 73 to 78 for player ID 1 and notes 79 to 84 for any other
     * ID. LED i gets velocity 127 when value > i and 0 otherwise, so value 3 lights the first
     * three LEDs and clears the last three. One MidiStroke is refilled before each send.
     */
    void setLevelPlayer(int playerID, int value) {
        MidiStroke ms_1 = new MidiStroke();
        for (int i = 0; i < 6; i++) {
            ms_1.setMidiValues(0, MidiKeymap.MIDI_NOTE_ON, playerID == 1 ? i + 73 : i + 79, value > i ? 127 : 0);
            sendMidiOut(ms_1);
        }
    }

    void setLevelMaster(boolean leftside, int value) {
        return;
    }

    /**
     * Does nothing when the deck has no loaded file. Otherwise it clears the player's active cue
     * point to -1 and sets the archive slot to -1. Only when the archive reports a change does it
     * fire an event of type 11, which playerStateChanged turns into an encue-LED update. The cast
     * requires the loaded file to be a PlayListFile.
     */
    void _deleteCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        SoundPlayerPanel panel = sp;
        UMFileArchiveFile faf = panel.loadedSoundFile;
        if (faf == null) {
            return;
        }
        panel = sp;
        panel.player.setCuePoint(-1L);
        if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L)) {
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, (PlayListFile) faf));
        }
    }

    /**
     * Builds one previous-row timer per deck but starts none of them. Each tick queues the
     * selection move through UMSwingUtilities.invokeLater rather than running it directly.
     */
    protected void createScrollPrevTimers() {
        scrollPrevTimers = new javax.swing.Timer[2];
        scrollPrevTimers[0] = new javax.swing.Timer(scrollDelay, new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public final void run() {
                        ((UMJTable) getSoundPlayerPanel1().playListPanel.getPlayListTable()).selectPreviousRow(false);
                    }
                });
            }
        });
        // Without a zero initial delay, the first move would wait a full scrollDelay after start;
        // with it, a started timer moves the selection immediately and then every scrollDelay ms.
        scrollPrevTimers[0].setInitialDelay(0);
        scrollPrevTimers[1] = new javax.swing.Timer(scrollDelay, new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public final void run() {
                        ((UMJTable) getSoundPlayerPanel2().playListPanel.getPlayListTable()).selectPreviousRow(false);
                    }
                });
            }
        });
        scrollPrevTimers[1].setInitialDelay(0);
    }

    /**
     * Next-row counterpart of createScrollPrevTimers: index 0 scrolls deck 1's playlist table and
     * index 1 scrolls deck 2's, each with a zero initial delay.
     */
    protected void createScrollNextTimers() {
        scrollNextTimers = new javax.swing.Timer[2];
        scrollNextTimers[0] = new javax.swing.Timer(scrollDelay, new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public final void run() {
                        ((UMJTable) getSoundPlayerPanel1().playListPanel.getPlayListTable()).selectNextRow(false);
                    }
                });
            }
        });
        scrollNextTimers[0].setInitialDelay(0);
        scrollNextTimers[1] = new javax.swing.Timer(scrollDelay, new ActionListener() {

            @Override
            public final void actionPerformed(ActionEvent e) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public final void run() {
                        ((UMJTable) getSoundPlayerPanel2().playListPanel.getPlayListTable()).selectNextRow(false);
                    }
                });
            }
        });
        scrollNextTimers[1].setInitialDelay(0);
    }

    /**
     * Only event type 11 changes anything. It mirrors the deck's cue point on its encue LED: off
     * when getCuePoint() is 0 or below, on otherwise. Player ID 1 selects deck 1's LED and any
     * other ID deck 2's. Events without a panel are ignored, and the other listed types do
     * nothing.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        SoundPlayerPanel sp = solvaToEvent.soundPlayerPanel;
        if (sp == null) {
            return;
        }
        sp.player.getPlayerID();
        switch (solvaToEvent.type) {
            case 0:
                break;
            case 1:
                break;
            case 2:
                break;
            case 3:
                break;
            case 11:
                if (solvaToEvent.soundPlayerPanel.player.getCuePoint() <= 0) {
                    if (solvaToEvent.soundPlayerPanel.player.getPlayerID() == 1) {
                        sendMidiOut(mo_p1_encue, false);
                    } else {
                        sendMidiOut(mo_p2_encue, false);
                    }
                } else {
                    if (solvaToEvent.soundPlayerPanel.player.getPlayerID() == 1) {
                        sendMidiOut(mo_p1_encue, true);
                    } else {
                        sendMidiOut(mo_p2_encue, true);
                    }
                }
                break;
            case 14:
                break;
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    /**
     * Reacts to console and system preference keys and ignores all others. The three jogwheel keys
     * reload the matching field from the console preferences.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        if (evt.getKey().equals("jpo")) {
            this.jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
        } else if (evt.getKey().equals("jpso")) {
            this.jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
        } else if (evt.getKey().equals("ujpso")) {
            this.useJogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset();
        } else if (evt.getKey().equals("sp.change_vinyl_mode")) {
            if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ()) {
                sendMidiOut(mo_p1_isVinyl, false);
            } else {
                boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
                sendMidiOut(mo_p1_isVinyl, vinylMode);
            }
        } else if (evt.getKey().equals("use_scratch_button_for_autodj")) {
            // Giving the button to auto DJ attaches the auto-DJ listener and shows the auto-DJ
            // state on the shared LED. Taking it back detaches the listener, switches the note
            // off, then writes the vinyl state, which the LED keeps because it is sent last.
            if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ()) {
                b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
                sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
            } else {
                b_autoDJ.removeObservableButtonListener(b_autoDJButtonListener);
                sendMidiOut(mo_autoDJ, false);
                boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
                sendMidiOut(mo_p1_isVinyl, vinylMode);
            }
        }
    }

    /**
     * Registers the row of three mixer buttons per deck. threeButtonMode 0 toggles flanger, cutoff
     * and resonance; mode 1 toggles the high, mid and low EQ kills; any other mode does nothing. A
     * toggle happens only on a press, so releasing the button leaves the state as it is. Player ID
     * 1 targets mixerPlayer1 and any other ID targets mixerPlayer2.
     */
    @Override
    public void _threeButtons() {
        javax.swing.Action a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer1.getEqHighKillButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }
                } else {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer2.getEqHighKillButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }
                }
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, a2);
        // Second button: cutoff in mode 0, mid kill in mode 1.
        a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer1.getEqMidKillButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }
                } else {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer2.getEqMidKillButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }
                }
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, a2);
        // Third button: resonance in mode 0, low kill in mode 1.
        a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer1.getEqLowKillButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }
                } else {
                    if (threeButtonMode == 0) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    } else if (threeButtonMode == 1) {
                        SoundPlayerToggleButton poti = MixerPanel.getInstance().mixerPlayer2.getEqLowKillButton();
                        if (value > data2CenterValue) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }
                }
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, a2);
    }

    /**
     * Runs the superclass defaults first, then adds the console-specific registrations. The four
     * sendMidiOut calls at the end switch the source and encue LEDs of both decks off, matching
     * samplerMode starting as false.
     */
    @Override
    public void createDefaultActions() {
        super.createDefaultActions();
        _volumeIncremental();
        _masterVolumePlayer();
        _pflMix();
        _gain();
        _switchSources();
        _panning();
        _sampler();
        _encue();
        _pitchreset();
        _breakAndSpinDown();
        _setFocusToPlayer1();
        _setFocusToPlayer2();
        _manualTalkOver();
        _jogwheel();
        functions();
        switchFunctionMode();
        _cueVDJ_3Buttons();
        // Source selection and the sampler-mode toggle both drive the source LEDs, so whichever
        // acted last decides what they show.
        sendMidiOut(mo_p1_source, false);
        sendMidiOut(mo_p2_source, false);
        sendMidiOut(mo_p1_encue, false);
        sendMidiOut(mo_p2_encue, false);
    }

    /**
     * On a press, flips the deck's samplerMode and shows the new mode on the deck's source LED; a
     * release changes nothing. The player ID must be 1 or 2 for the map lookup; 1 drives
     * mo_p1_source and 2 drives mo_p2_source.
     */
    private void switchFunctionMode() {
        put(MidiFunctionAction.ACTION_MIDI_SWITCH_FUNCTION_MODE, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() > data2CenterValue) {
                    samplerMode.put(playerID, !samplerMode.get(playerID));
                    if (playerID == 1) {
                        sendMidiOut(mo_p1_source, samplerMode.get(playerID));
                    } else {
                        sendMidiOut(mo_p2_source, samplerMode.get(playerID));
                    }
                }
            }
        });
    }

    /**
     * Registers ON and OFF actions for six function buttons per deck. In sampler mode, press and
     * release go to a sampler slot: button n uses slot n on deck 1 and slot n + 6 on deck 2, so
     * button 3 plays slot 3 or slot 9. Otherwise buttons 1 to 3 are loop in, loop out and loop
     * activate, acting on press only. Buttons 4 to 6 handle cue points 0 to 2.
     */
    private void functions() {
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_1_ON, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        // The slot actions come from the application's component action map and
                        // are called with a null event.
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id);
                        action.actionPerformed(null);
                    }
                } else {
                    // Forwards the same stroke and deck to the action registered under the loop
                    // id. Outside sampler mode, the OFF counterparts of buttons 1 to 3 do nothing.
                    MidiStrokeAction loopAction = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_IN);
                    loopAction.actOnStroke(ms, playerID);
                }
            }
        });
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_1_OFF, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id);
                        action.actionPerformed(null);
                    }
                }
            }
        });
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_2_ON, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id);
                        action.actionPerformed(null);
                    }
                } else {
                    MidiStrokeAction loopAction = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_OUT);
                    loopAction.actOnStroke(ms, playerID);
                }
            }
        });
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_2_OFF, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id);
                        action.actionPerformed(null);
                    }
                }
            }
        });
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_3_ON, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id);
                        action.actionPerformed(null);
                    }
                } else {
                    MidiStrokeAction loopAction = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
                    loopAction.actOnStroke(ms, playerID);
                }
            }
        });
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_3_OFF, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id);
                        action.actionPerformed(null);
                    }
                }
            }
        });
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_4_ON, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id);
                        action.actionPerformed(null);
                    }
                } else {
                    // Stamps the press before loading or saving, so the release handler can
                    // measure how long the button was held.
                    startTimeCueButtonPressed = System.currentTimeMillis();
                    _loadOrSaveCuePoint(playerID, 0);
                }
            }
        });
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_4_OFF, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id);
                        action.actionPerformed(null);
                    }
                } else {
                    // A hold of more than 500 ms deletes cue point 0 on release. Pressed at t and
                    // released at t + 800 gives 800 > 500, so the point is deleted; released at t
                    // + 300, it is kept. The press has already run _loadOrSaveCuePoint, so a long
                    // hold on an empty slot first saves the position and then clears it.
                    if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) {
                        _deleteCuePoint(playerID, 0);
                    }
                }
            }
        });
        // Same tap-or-hold handling as button 4, for cue point 1.
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_5_ON, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id);
                        action.actionPerformed(null);
                    }
                } else {
                    startTimeCueButtonPressed = System.currentTimeMillis();
                    _loadOrSaveCuePoint(playerID, 1);
                }
            }
        });
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_5_OFF, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id);
                        action.actionPerformed(null);
                    }
                } else {
                    if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) {
                        _deleteCuePoint(playerID, 1);
                    }
                }
            }
        });

        // Same tap-or-hold handling as button 4, for cue point 2.
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_6_ON, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id);
                        action.actionPerformed(null);
                    }
                } else {
                    startTimeCueButtonPressed = System.currentTimeMillis();
                    _loadOrSaveCuePoint(playerID, 2);
                }
            }
        });
        put(MidiFunctionAction.ACTION_MIDI_FUNCTION_6_OFF, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (samplerMode.get(playerID)) {
                    if (playerID == 1) {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id);
                        action.actionPerformed(null);
                    } else {
                        Action action = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id);
                        action.actionPerformed(null);
                    }
                } else {
                    if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) {
                        _deleteCuePoint(playerID, 2);
                    }
                }
            }
        });
    }

    /**
     * Treats the control as a relative encoder. Any data2 below 64 raises the deck's volume fader
     * by 500, and any value from 64 up lowers it by 500. The step does not depend on how far the
     * control moved: 1 and 63 both give +500. A deck without a fader is skipped.
     */
    private void _volumeIncremental() {
        javax.swing.Action a = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                FaderVolume volume;
                if (playerID == 1) {
                    volume = MixerPanel.getInstance().mixerPlayer1.getVolumeFader();
                } else {
                    volume = MixerPanel.getInstance().mixerPlayer2.getVolumeFader();
                }
                if (volume == null) {
                    return;
                }
                if (value < 64) {
                    volume.increaseValue(500.0);
                } else {
                    volume.increaseValue(-500.0);
                }
            }
        };
        put(MidiActionIds.ACTION_MIXER_VOLUME_INCREMENTAL, a);
    }

    /**
     * Passes the absolute 0 to 127 value straight to the master volume poti; the stroke's player
     * ID is not used.
     */
    private void _masterVolumePlayer() {
        javax.swing.Action a = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                ((PotiAbstract) MasterEffectsPanel.getInstance().masterVolumeGainPanel.potiMasterVolume).setValueMidi(ms.getData2());
            }
        };
        put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, a);
    }

    /**
     * Sends the absolute data2 value to deck 1's gain poti for player ID 1 and to deck 2's for any
     * other ID.
     */
    @Override
    public void _gain() {
        javax.swing.Action a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getGainPoti();
                } else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getGainPoti();
                }
                poti.setValueMidi(value);
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_GAIN, a2);
    }

    /**
     * Runs on every stroke, press or release. It makes the stroke's deck the source for break and
     * spin-down and lights only that deck's source LED.
     */
    protected void _switchSources() {
        javax.swing.Action a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                currentSourcePlayer = playerID;
                if (currentSourcePlayer == 1) {
                    sendMidiOut(mo_p1_source, true);
                    sendMidiOut(mo_p2_source, false);
                } else {
                    sendMidiOut(mo_p1_source, false);
                    sendMidiOut(mo_p2_source, true);
                }
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_SOURCE, a2);
    }

    /**
     * One control sets both pans in opposite directions: data2 v goes to deck 2 as v and to deck 1
     * as 127 - v. So 0 gives deck 1 127 and deck 2 0, 127 gives 0 and 127, and the centre 64 gives
     * 63 and 64.
     */
    @Override
    public void _panning() {
        put(MidiActionIds.ACTION_MIXER_PAN, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                MixerPanel.getInstance().mixerPlayer1.getPanPoti().setValueMidi(127 - value);
                MixerPanel.getInstance().mixerPlayer2.getPanPoti().setValueMidi(value);
            }
        });
    }

    /**
     * On a press, sets the deck's cue at its current playback position.
     */
    @Override
    public void _encue() {
        put(MidiActionIds.ACTION_SP_ENCUE, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() > data2CenterValue) {
                    getSoundPlayerPanel(playerID).setCueAtCurrentPosition();
                }
            }
        });
    }

    /**
     * On a press, clicks the deck's pitch-reset button; doClick(0) fires its action without the
     * visible pressed delay.
     */
    protected void _pitchreset() {
        javax.swing.Action a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() > data2CenterValue) {
                    SoundPlayerPanel panel = getSoundPlayerPanel(playerID);
                    panel.buttonPitchReset.doClick(0);
                }
            }
        };
        am.put(MidiActionIds.ACTION_SP_PITCH_RESET, a2);
    }

    /**
     * On a press, acts on currentSourcePlayer rather than the stroke's deck. A playing deck gets
     * breakPlaybackAsync and a stopped one gets rampPitchDown.
     */
    protected void _breakAndSpinDown() {
        javax.swing.Action a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() > data2CenterValue) {
                    SoundPlayerPanel panel = getSoundPlayerPanel(currentSourcePlayer);
                    if (panel.player.isPlaying()) {
                        panel = getSoundPlayerPanel(currentSourcePlayer);
                        panel.buttonPlay.breakPlaybackAsync();
                    } else {
                        panel = getSoundPlayerPanel(currentSourcePlayer);
                        panel.buttonPlay.rampPitchDown();
                    }
                }
            }
        };
        am.put(MidiActionIds.ACTION_SP_BREAK_AND_SPIN_UP, a2);
    }

    /**
     * On a press (data2 above 64), gives keyboard focus to deck 1's playlist table; values of 64
     * or below are ignored.
     */
    private void _setFocusToPlayer1() {
        put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() > 64) {
                    getSoundPlayerPanel1().playListPanel.getPlayListTable().requestFocusInWindow();
                }
            }
        });
    }

    /**
     * Same as _setFocusToPlayer1, for deck 2's playlist table.
     */
    private void _setFocusToPlayer2() {
        put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() > 64) {
                    getSoundPlayerPanel2().playListPanel.getPlayListTable().requestFocusInWindow();
                }
            }
        });
    }

    /**
     * Keeps talk-over selected only while the button is held: a press selects it and the release
     * clears it, instead of toggling.
     */
    public void _manualTalkOver() {
        javax.swing.Action a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                ChannelMixerMid channelMixerMid = MixerPanel.getInstance().channelMixerMid;
                channelMixerMid.fadingPanel.getTalkOverButton().setSelected(value > data2CenterValue);
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL, a2);
    }

    /**
     * Acts on both press and release, and each stroke queues a focus move to the group tree. A
     * press sets consoleMode to 1 so the jogwheel browses the file archive, sets jogwheelScrolling
     * and arms expandOrCollapseTree. The release restores consoleMode from the console preferences
     * and, if the wheel was not turned meanwhile, opens or closes the selected group. So a tap
     * toggles a group and a hold with a turn only scrolls.
     */
    @Override
    public void _setFocusToFATree() {
        put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public final void run() {
                        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                        UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
                    }
                });
                if (ms.getData2() >= data2PressedValue) {
                    expandOrCollapseTree = true;
                    jogwheelScrolling = true;
                    consoleMode = 1;
                } else {
                    jogwheelScrolling = false;
                    consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
                    if (expandOrCollapseTree) {
                        openOrCloseSelectedFileArchiveGroup();
                    }
                }
            }
        });
    }

    /**
     * Works like _setFocusToFATree for the file table, without the group toggle. Before focusing,
     * it selects the first row when the table has rows but no selection.
     */
    @Override
    public void _setFocusToFATable() {
        put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public final void run() {
                        FileArchivePanel panel = FileArchivePanel.getInstance();
                        FileArchiveTablePanel fileArchiveTablePanel = panel.getTablePanel();
                        FileArchiveTable faTable = fileArchiveTablePanel.getTable();
                        if (((UMJTable) faTable).getSelectedRow() < 0 && faTable.getRowCount() > 0) {
                            ((UMJTable) faTable).selectFirstRow();
                        }
                        UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
                    }
                });
                if (ms.getData2() >= data2PressedValue) {
                    jogwheelScrolling = true;
                    consoleMode = 1;
                } else {
                    jogwheelScrolling = false;
                    consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
                }
            }
        });
    }

    /**
     * Registers four load-or-save and four delete actions for cue points 0 to 3. These fire when
     * data2 is at or above the centre, so a value of exactly 64 also counts as a press.
     */
    protected void _cuePoint() {
        javax.swing.Action a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 0);
                }
            }
        };
        am.put(HerculesAction.ACTION_SP_CUEPOINT_1, a2);
        a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 1);
                }
            }
        };
        am.put(HerculesAction.ACTION_SP_CUEPOINT_2, a2);
        a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 2);
                }
            }
        };
        am.put(HerculesAction.ACTION_SP_CUEPOINT_3, a2);
        a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2CenterValue) {
                    _loadOrSaveCuePoint(playerID, 3);
                }
            }
        };
        am.put(HerculesAction.ACTION_SP_CUEPOINT_4, a2);
        a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2CenterValue) {
                    _deleteCuePoint(playerID, 0);
                }
            }
        };
        am.put(HerculesAction.ACTION_SP_CUEPOINT_1_DELETE, a2);
        a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2CenterValue) {
                    _deleteCuePoint(playerID, 1);
                }
            }
        };
        am.put(HerculesAction.ACTION_SP_CUEPOINT_2_DELETE, a2);
        a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2CenterValue) {
                    _deleteCuePoint(playerID, 2);
                }
            }
        };
        am.put(HerculesAction.ACTION_SP_CUEPOINT_3_DELETE, a2);
        a2 = new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2CenterValue) {
                    _deleteCuePoint(playerID, 3);
                }
            }
        };
        am.put(HerculesAction.ACTION_SP_CUEPOINT_4_DELETE, a2);
    }

    /**
     * Returns without effect when the deck has no file or the archive has no cue map for it. An
     * absent slot, or a stored position of 0 or less, saves the current position into that slot. A
     * positive position is loaded and, if the deck is stopped, playback starts by clicking its
     * play button. So the first press on a slot stores the position, and a later press jumps there
     * and plays.
     */
    protected void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        SoundPlayerPanel panel = sp;
        UMFileArchiveFile faf = panel.loadedSoundFile;
        if (faf == null) {
            return;
        }
        Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
        if (cuePoints == null) {
            return;
        }
        // an empty slot stores the current position, a set slot jumps there and starts playback
        if (cuePoints.get(cuePointNo) == null || cuePoints.get(cuePointNo) <= 0) {
            getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
        } else {
            panel = sp;
            panel.loadCuePoint(cuePointNo, false);
            panel = sp;
            if (!panel.player.isPlaying()) {
                panel = sp;
                panel.buttonPlay.doClick(0);
            }
        }
    }

    // the jogwheel sends relative values: below 64 forwards, from 64 on backwards
    int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
        // Turns the 7-bit byte into a signed step from -64 to 63. For example, data2 3 gives +3,
        // 125 gives -(128 - 125) = -3, and 64 gives -64.
        int data2 = ms.getData2();
        int value;
        if (data2 < 64) {
            value = data2;
        } else {
            value = -1 * (128 - data2);
        }
        return value;
    }

    /**
     * Routes each jogwheel step by consoleMode: 0 scratches, pitch-bends or frame-searches a deck,
     * 1 browses the file archive, 2 browses the playlist, and any other mode ignores the step.
     */
    @Override
    public void _jogwheel() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = getValueFromMidiStrokeForJogwheel(ms);
                // While a focus button is held, a turn counts as use of the wheel, so the release
                // will not toggle a tree group. The step is then handled with player ID -1 instead
                // of the deck.
                if (jogwheelScrolling) {
                    expandOrCollapseTree = false;
                    playerID = -1;
                }
                if (consoleMode == 0) {
                    // sp is null-checked, and a null panel leaves b_play null, which the vinyl
                    // branch treats as a reason to scratch.
                    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                    ButtonPlay b_play = null;
                    if (sp != null) {
                        b_play = sp.buttonPlay;
                    }
                    if (SystemPreferences.getInstance().isVinylMode()) {
                        if (isJogwheelTouchable()) {
                            // In vinyl mode with touch detection, a touched wheel, a missing play
                            // button or button mode 2 means scratching. Otherwise button mode 0
                            // scratches and any other mode pitch-bends.
                            if (jogwheelPressed.get(playerID) || b_play == null || b_play.buttonMode == 2) {
                                jogwheelForScratching(playerID, value);
                            } else {
                                if (b_play.buttonMode == 0) {
                                    jogwheelForScratching(playerID, value);
                                } else {
                                    jogwheelForPitching(playerID, value);
                                }
                            }
                        } else {
                            // Without touch detection, every step in vinyl mode scratches.
                            jogwheelForScratching(playerID, value);
                        }
                    } else if (sp != null) {
                        // Outside vinyl mode, a playing deck pitch-bends unless frame searching is
                        // on, and a stopped deck frame-searches. A null panel falls back to
                        // pitching.
                        if (sp.player.isPlaying()) {
                            if (sp.player.isFrameSearching()) {
                                jogwheelForFrameSearching(playerID, value);
                            } else {
                                jogwheelForPitching(playerID, value);
                            }
                        } else {
                            jogwheelForFrameSearching(playerID, value);
                        }
                    } else {
                        jogwheelForPitching(playerID, value);
                    }
                } else if (consoleMode == 1) {
                    // Touch handling is switched off only for the browse call and set back to true
                    // afterwards, whatever it was before.
                    setJogwheelTouchable(false);
                    jogwheelForFAMode(playerID, value);
                    setJogwheelTouchable(true);
                } else if (consoleMode == 2) {
                    setJogwheelTouchable(false);
                    jogwheelForPlaylistMode(playerID, value);
                    setJogwheelTouchable(true);
                }
                // Keeps this step's direction as the last direction for the handling of the next
                // stroke.
                jogwheelLastDirection = currentJogwheelDirection;
            }
        });
    }

    /**
     * Touch events are ignored outside consoleMode 0, so touching the wheel while browsing never
     * reaches jogwheelTouched.
     */
    @Override
    public void _jogwheelTouched() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (consoleMode != 0) {
                    return;
                }
                jogwheelTouched(playerID);
            }
        });
    }

    /**
     * Releasing the touch is ignored outside consoleMode 0 in the same way.
     */
    @Override
    public void _jogwheelDeTouched() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (consoleMode != 0) {
                    return;
                }
                jogwheelDetouched(playerID);
            }
        });
    }

    /**
     * Same routing as _jogwheel for the pitch-bend id, with two differences: mode 0 always
     * pitch-bends, and scrolling does not clear expandOrCollapseTree. The synchronized modifier
     * covers only the registration, not the strokes the action handles later.
     */
    @Override
    public synchronized void _jogwheelForPitching() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int value = getValueFromMidiStrokeForJogwheel(ms);
                if (jogwheelScrolling) {
                    playerID = -1;
                }
                if (consoleMode == 0) {
                    jogwheelForPitching(playerID, value);
                } else if (consoleMode == 1) {
                    setJogwheelTouchable(false);
                    jogwheelForFAMode(playerID, value);
                    setJogwheelTouchable(true);
                } else if (consoleMode == 2) {
                    setJogwheelTouchable(false);
                    jogwheelForPlaylistMode(playerID, value);
                    setJogwheelTouchable(true);
                }
            }
        });
    }

}
