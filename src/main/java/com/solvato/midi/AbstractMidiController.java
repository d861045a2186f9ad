/*
 * Turns incoming MIDI controller messages into actions on two sound players, the mixer, the file
 * archive, the playlists and the sample player, and sends GUI button states back to the controller
 * as outgoing MIDI. The constructor fills a Swing ActionMap with MidiStrokeAction objects keyed by
 * MidiActionIds. Each action receives the stroke and a player ID, compares data2 with the press
 * and center values, and drives the matching panel, often through Swing timers or tasks deferred
 * through UMSwingUtilities. Jogwheel input is routed by console mode and by vinyl or CD mode to
 * pitching, scratching, frame searching or list scrolling; these share per-player maps and timers
 * that must exist before the first stroke arrives. After construction, initListeners attaches
 * listeners that send the configured outgoing strokes whenever buttons change, and close detaches
 * them and switches the LEDs off.
 */
package com.solvato.midi;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.util.MathAverage_HC;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCue;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonCueStart;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchBendUp;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchReset;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchValueDown;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchValueUp;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonSync;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.mixer.ChannelMixerLeft;
import com.solvato.widgets.mixer.ChannelMixerRight;
import com.solvato.widgets.mixer.elements.ButtonTalkOver;
import com.solvato.widgets.mixer.elements.CutoffOnOffButton;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FlangerOnOffButton;
import com.solvato.widgets.mixer.elements.MonitorMuteButton;
import com.solvato.widgets.mixer.elements.MuteButton;
import com.solvato.widgets.mixer.elements.ResonanceOnOffButton;
import com.solvato.widgets.ui.UMToggleButton;
import java.awt.Robot;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;
import javax.sound.midi.Receiver;
import javax.swing.ActionMap;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import javax.swing.tree.TreePath;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import javax.swing.JTable;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayerVolumeFader;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import javax.swing.Action;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.mixer.ChannelMixerMid;
import java.awt.AWTException;
import java.util.logging.Level;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
import com.solvato.midi.denon.hc4500.LcdDisplayController;
import com.solvato.target.Action2;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.prefs.PreferenceChangeEvent;
import com.solvato.gui.components.ObservableButton;
import com.solvato.preferences.MainModes;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.ui.UMButton;
import java.util.Iterator;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.SysexMessage;
import javax.swing.JProgressBar;
import javax.swing.event.ChangeListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.PrioException;
import javax.swing.event.ChangeEvent;
import java.util.Collection;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.model.pn.VirtualVelocityException;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.waitlist.WaitListWidget;
import java.lang.reflect.InvocationTargetException;
import javax.swing.JComponent;

/**
 * Subclasses can set the protected or public outgoing mo_ strokes before calling initListeners,
 * and only non-null strokes get a listener. They can also call the protected setup methods again
 * to rebind keys. The constructor calls createDefaultActions and the timer create methods, all of
 * them overridable, so an override runs before the subclass's own field initializers have assigned
 * anything. It must not rely on subclass fields.
 */
public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener
{
    public static final long continuousFireDelay = 500; // ms
    /**
     * Possible values of consoleMode. 0 routes the jogwheel to the players, 1 scrolls the file
     * archive and 2 scrolls the playlists. _changeConsoleMode cycles through them in that order
     * and wraps from 2 back to 0.
     */
    public static final int CONSOLE_MODE_PLAYER = 0, CONSOLE_MODE_FILEARCHIVE = 1, CONSOLE_MODE_PLAYLIST = 2;
    /**
     * Possible values of threeButtonMode. With 0 the EQ knobs and kill buttons act on the EQ. With
     * any other value the knobs drive flanger, cutoff and resonance, and the kill buttons toggle
     * those effects, but only when the mode is exactly 1.
     */
    public static final int MIXER_BUTTON_MODE_EQ = 0, MIXER_BUTTON_MODE_EFFECTS = 1;

    /**
     * Values held by currentJogwheelDirection and jogwheelLastDirection. calcJogwheelDirection and
     * the two list scrolling methods only ever write 1 or 2, so 0 remains only until the first
     * jogwheel event.
     */
    public static final int JOGWHEEL_DIRECTION_UNSPECIFIED = 0, JOGWHEEL_DIRECTION_FORWARD = 1, JOGWHEEL_DIRECTION_BACKWARD = 2;

    /**
     * Values stored per player in jogwheelMode. actionSwitchJogMode flips only between 0 and 2. A
     * mode of 2 is reported to the console as lit vinyl LEDs, and preferenceChange writes 2 for
     * vinyl and 0 for CD.
     */
    public static final int JOG_MODE_PITCH = 0, JOG_MODE_SEARCH = 1, JOG_MODE_SCRATCH = 2;

    /** Player IDs of the two sound players, as getSoundPlayerPanel takes them. */
    public static final int SOUND_PLAYER1 = 1, SOUND_PLAYER2 = 2;

    /**
     * Total that jogwheelForFrameSearching must reach in either direction before one frame step
     * happens. With 30, a running total of exactly 30 or -30 already triggers, because only values
     * strictly between -30 and 30 return early.
     */
    public static int jogwheelSensityFrameSearching = 30;

    protected static final int joghweelPitchingReleaseDelay = 150;
    /**
     * Initial delay of the blocking pitch timers. It is read once in createBlockingPitchBendTimer,
     * so changing it later leaves timers that already exist at their old delay.
     */
    protected static int joghweelBlockPitchingDelay = 500;
    /**
     * Static, so every controller instance, the jogwheel action and the three special search
     * actions all read and write the same mode. _changeConsoleMode updates it on a background
     * thread.
     */
    public static int consoleMode = CONSOLE_MODE_PLAYER;
    public static int threeButtonMode = MIXER_BUTTON_MODE_EQ;
    protected static final int searchDelay = 200; // ms
    protected static final int vinylSearchDelay = 20; // ms
    /**
     * Amount passed to barSearch.seekBy on every tick of the search timers: positive for the
     * forward timers and negated for the backward ones. It is read on each tick, so a change takes
     * effect on the next tick.
     */
    public static float searchDistance = 3;
    protected static float vinylSearchDistance = 0;

    /**
     * Static and shared by both decks and all instances. Written by calcJogwheelDirection,
     * jogwheelForFAMode and jogwheelForPlaylistMode. calcSpeedsetByTime compares it with
     * jogwheelLastDirection to restart the speed average on a reversal.
     */
    public static int currentJogwheelDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;

    /**
     * When false, jogwheelForScratching simulates a touch with a per-player timer that ends 200 ms
     * after movement stops. When true, the touch on and off strokes and jogwheelPressed decide,
     * and in vinyl mode the plain jogwheel action may pitch instead of scratch.
     */
    protected static boolean jogwheelTouchable = false;

    /**
     * Jog mode per player ID. The map is static and therefore shared: each new controller reuses
     * an existing map but overwrites entries 1 and 2 with the values stored in MidiPreferences.
     */
    public static Map<Integer, Integer> jogwheelMode;

    private static long timestamp = 0;

    public static void setCurrentJogwheelDirection(int direction)
    {
        AbstractMidiController.currentJogwheelDirection = direction;
    }

    /**
     * Persists the mode in the Hercules console preferences and copies it into
     * ActionMap_HerculesDJConsole.consoleMode, so the Hercules mapping sees the new mode at once.
     */
    public static void setConsoleMode(int consoleMode)
    {
        MidiPreferences_HerculesConsole prefs;
        prefs = MidiPreferences_HerculesConsole.getInstance();
        prefs.setMidiMode(consoleMode);

        ActionMap_HerculesDJConsole.consoleMode = consoleMode;
    }

    /**
     * Reloads the stored Hercules mode into ActionMap_HerculesDJConsole.consoleMode as a side
     * effect, then returns the static consoleMode field of this class.
     */
    public static int getConsoleMode()
    {
        MidiPreferences_HerculesConsole prefs;
        prefs = MidiPreferences_HerculesConsole.getInstance();
        ActionMap_HerculesDJConsole.consoleMode = prefs.getMidiMode();
        return consoleMode;
    }

    public static boolean isJogwheelTouchable()
    {
        return jogwheelTouchable;
    }

    public static void setJogwheelTouchable(boolean jogwheelTouchable)
    {
        AbstractMidiController.jogwheelTouchable = jogwheelTouchable;
    }

    /**
     * Persists whether the EQ layout is active, where only mode 0 counts as EQ. It then updates
     * the static threeButtonMode that the EQ knob and kill button actions read on every stroke.
     */
    public static void setMixerButtonMode(int mode)
    {
        MidiPreferences prefs;
        prefs = MidiPreferences.getInstance();
        prefs.setEqMode(mode == MIXER_BUTTON_MODE_EQ);
        threeButtonMode = mode;
    }

    public MidiPreferences prefs;

    public FaderPitch f_pitch1, f_pitch2;
    protected ButtonLoopBeat b_loopBeat1, b_loopBeat2;
    protected ButtonLoopIn b_loopIn1, b_loopIn2;
    protected ButtonLoopOut b_loopOut1, b_loopOut2;
    protected ButtonPitchSwitch b_pitchSwitch1, b_pitchSwitch2;

    /**
     * Outgoing LED strokes, all null until set. A null stroke means two things: initListeners
     * attaches no listener for that button, and sendMidiOut returns without sending.
     */
    protected MidiStroke mo_p1_cue = null;
    protected MidiStroke mo_p2_cue = null;
    protected MidiStroke mo_p1_cue_start = null;
    protected MidiStroke mo_p2_cue_start = null;
    public MidiStroke mo_p1_pause = null;
    public MidiStroke mo_p2_pause = null;
    protected MidiStroke mo_p1_pitchbend_up = null;
    protected MidiStroke mo_p2_pitchbend_up = null;
    protected MidiStroke mo_p1_pitchbend_down = null;
    protected MidiStroke mo_p2_pitchbend_down = null;
    protected MidiStroke mo_p1_pitchvalue_up = null;
    protected MidiStroke mo_p2_pitchvalue_up = null;
    protected MidiStroke mo_p1_pitchvalue_down = null;
    protected MidiStroke mo_p2_pitchvalue_down = null;
    public MidiStroke mo_p1_pitch_reset = null;
    public MidiStroke mo_p2_pitch_reset = null;
    protected MidiStroke mo_p1_loop_beat = null;
    protected MidiStroke mo_p2_loop_beat = null;
    protected MidiStroke mo_p1_loop_in = null;
    protected MidiStroke mo_p2_loop_in = null;
    protected MidiStroke mo_p1_loop_out = null;
    protected MidiStroke mo_p2_loop_out = null;

    public MidiStroke mo_p1_loop_beat_led = null;
    public MidiStroke mo_p2_loop_beat_led = null;
    public MidiStroke mo_p1_loop1 = null;
    protected MidiStroke mo_p1_loop1_off = null;
    public MidiStroke mo_p1_loop2 = null;
    protected MidiStroke mo_p1_loop2_off = null;
    public MidiStroke mo_p1_loop4 = null;
    protected MidiStroke mo_p1_loop4_off = null;
    public MidiStroke mo_p1_loop8 = null;
    protected MidiStroke mo_p1_loop8_off = null;
    public MidiStroke mo_p2_loop1 = null;
    protected MidiStroke mo_p2_loop1_off = null;
    public MidiStroke mo_p2_loop2 = null;
    protected MidiStroke mo_p2_loop2_off = null;
    public MidiStroke mo_p2_loop4 = null;
    protected MidiStroke mo_p2_loop4_off = null;
    public MidiStroke mo_p2_loop8 = null;
    protected MidiStroke mo_p2_loop8_off = null;
    protected MidiStroke mo_p1_loop_range_1 = null;
    protected MidiStroke mo_p1_loop_range_2 = null;
    protected MidiStroke mo_p2_loop_range_1 = null;
    protected MidiStroke mo_p2_loop_range_2 = null;

    protected MidiStroke mo_p1_sync = null;
    protected MidiStroke mo_p2_sync = null;
    protected MidiStroke mo_p1_key = null;
    protected MidiStroke mo_p2_key = null;
    protected MidiStroke mo_p1_knob_on = null;
    protected MidiStroke mo_p1_knob_off = null;
    protected MidiStroke mo_p2_knob_on = null;
    protected MidiStroke mo_p2_knob_off = null;
    public MidiStroke mo_p1_play = null;
    public MidiStroke mo_p2_play = null;
    protected MidiStroke mo_p1_encue = null;
    protected MidiStroke mo_p2_encue = null;
    public MidiStroke mo_p1_source = null;
    public MidiStroke mo_p2_source = null;
    protected MidiStroke mo_p1_mon = null;
    protected MidiStroke mo_p2_mon = null;
    protected MidiStroke mo_p1_mute = null;
    protected MidiStroke mo_p2_mute = null;
    public MidiStroke mo_p1_gain_on = null;
    public MidiStroke mo_p2_gain_on = null;
    /**
     * Vinyl LED strokes. They are sent by the vinyl/CD switch, by the jog mode switch (lit for jog
     * mode 2), by preferenceChange after a vinyl mode change, and by refreshVinylLED.
     */
    public MidiStroke mo_p1_isVinyl = null;
    public MidiStroke mo_p2_isVinyl = null;
    public MidiStroke mo_autoDJ = null;
    public MidiStroke mo_next = null;
    protected MidiStroke mo_talkover = null;

    /**
     * Strokes for the sixteen sample slot LEDs. initSamplePlayerButtonListener pairs stroke n with
     * slotButtons[n - 1] of the first sample player widget.
     */
    protected MidiStroke mo_samplePlayerButton_1 = null;
    protected MidiStroke mo_samplePlayerButton_2 = null;
    protected MidiStroke mo_samplePlayerButton_3 = null;
    protected MidiStroke mo_samplePlayerButton_4 = null;
    protected MidiStroke mo_samplePlayerButton_5 = null;
    protected MidiStroke mo_samplePlayerButton_6 = null;
    protected MidiStroke mo_samplePlayerButton_7 = null;
    protected MidiStroke mo_samplePlayerButton_8 = null;
    protected MidiStroke mo_samplePlayerButton_9 = null;
    protected MidiStroke mo_samplePlayerButton_10 = null;
    protected MidiStroke mo_samplePlayerButton_11 = null;
    protected MidiStroke mo_samplePlayerButton_12 = null;
    protected MidiStroke mo_samplePlayerButton_13 = null;
    protected MidiStroke mo_samplePlayerButton_14 = null;
    protected MidiStroke mo_samplePlayerButton_15 = null;
    protected MidiStroke mo_samplePlayerButton_16 = null;

    public MidiStroke mo_killEQHigh1 = null;
    public MidiStroke mo_killEQHigh2 = null;
    public MidiStroke mo_killEQMid1 = null;
    public MidiStroke mo_killEQMid2 = null;
    public MidiStroke mo_killEQLow1 = null;
    public MidiStroke mo_killEQLow2 = null;
    protected MidiStroke mo_p1_resonance_onoff = null;
    protected MidiStroke mo_p2_resonance_onoff = null;
    protected MidiStroke mo_p1_flanger_onoff = null;
    protected MidiStroke mo_p2_flanger_onoff = null;
    protected MidiStroke mo_p3_flanger_onoff = null;
    protected MidiStroke mo_p4_flanger_onoff = null;
    protected MidiStroke mo_p1_cutoff_onoff = null;
    protected MidiStroke mo_p2_cutoff_onoff = null;
    public MidiStroke mo_folders = null;
    public MidiStroke mo_files = null;
    /**
     * Jogwheel enable LEDs. _enableJogwheel sends both of them with the same value whenever it
     * toggles jogwheelEnable.
     */
    public MidiStroke mo_p1_jogwheelEnable = null;
    public MidiStroke mo_p2_jogwheelEnable = null;

    /**
     * Holds every binding of this controller. put replaces any entry already stored under the same
     * key, so the last registration for a key wins. loadActionMap hands this same map to a
     * component.
     */
    public ActionMap am;

    protected MathAverage_HC avg;
    protected ButtonCue b_cue1, b_cue2;
    protected ButtonCueStart b_cue_start1, b_cue_start2;
    protected ButtonSync b_sync1, b_sync2;
    protected ButtonPitchReset b_pitchReset1, b_pitchReset2;
    public ButtonAutoDJ b_autoDJ;
    protected ButtonNext b_next;

    protected UMToggleButton samplePlayerButton_1,
            samplePlayerButton_2, samplePlayerButton_3, samplePlayerButton_4, samplePlayerButton_5, samplePlayerButton_6, samplePlayerButton_7,
            samplePlayerButton_8, samplePlayerButton_9, samplePlayerButton_10, samplePlayerButton_11, samplePlayerButton_12, samplePlayerButton_13,
            samplePlayerButton_14, samplePlayerButton_15, samplePlayerButton_16;

    protected CutoffOnOffButton b_cutoffOnOff1, b_cutoffOnOff2;
    protected EQKillButton b_eq_high_kill1, b_eq_high_kill2, b_eq_low_kill1, b_eq_low_kill2, b_eq_mid_kill1, b_eq_mid_kill2;
    protected FlangerOnOffButton b_flangerOnOff1, b_flangerOnOff2, b_flangerOnOff3, b_flangerOnOff4;
    protected MonitorMuteButton b_mon1, b_mon2;
    protected MuteButton b_mute1, b_mute2;
    protected ButtonPlay b_play1, b_play2;
    protected ButtonPitchBendUp b_pitchBendUp1, b_pitchBendUp2;
    protected ButtonPitchBendDown b_pitchBendDown1, b_pitchBendDown2;
    protected ResonanceOnOffButton b_resonanceOnOff1, b_resonanceOnOff2;
    protected boolean calcJogwheelPitchingSpeedOffsetByTime = true;
    protected ChannelMixerLeft channelMixerPart1;
    protected ChannelMixerRight channelMixerPart2;

    /**
     * data2 value at or above which a button counts as pressed. With 127, the >= tests accept only
     * a full press, and any lower value, 0 included, counts as a release.
     */
    public int data2PressedValue = 127;
    /**
     * Dividing line for relative controls. The jogwheel wrappers subtract it to get a signed step,
     * and the direction, focus and row tests compare data2 with it. Most tests use strictly
     * greater, but calcJogwheelDirection counts 64 itself as forward.
     */
    public int data2CenterValue = 64;
    /**
     * Full scale for absolute controls. The preview, video and sample faders are scaled by it, and
     * the focus and row actions write it into a stroke so that the stroke reads as a press or a
     * forward move.
     */
    public int data2MaxValue = 127;
    /**
     * One timer per player, indexed by player ID minus one. The constructor creates them, and the
     * search actions read the arrays on every stroke, so an array replaced later is picked up at
     * once.
     */
    public javax.swing.Timer[] frameSearchBackwardTimer;
    public javax.swing.Timer[] frameSearchForwardTimer;

    /**
     * A single timer each rather than one per player, because row selection acts on whichever
     * component has focus. Both are created by the constructor.
     */
    javax.swing.Timer[] selectNextRowTimer;
    javax.swing.Timer[] selectPreviousRowTimer;

    public Timer[] loadSelectedPlayListFileTimer = new Timer[2];
    public boolean[] lastLoadClick;

    /**
     * True when the player's pitch slider mode is 0. updatePitchMode refreshes them once from the
     * constructor and again whenever a pitch slider mode preference changes.
     */
    protected boolean isPitchMode1;
    protected boolean isPitchMode2;

    /**
     * Sign multiplier applied by the deprecated jogwheel wrappers for scratching, frame searching,
     * pitching and searching. 1 keeps the controller's direction and -1 would invert it. The file
     * archive and playlist wrappers do not apply it.
     */
    protected int jogwheelDirectionValue = 1;
    /**
     * A single accumulator shared by both players. jogwheelForFrameSearching uses it as a signed
     * running total, and jogwheelForSearching uses it as an event count, so interleaved use mixes
     * the two.
     */
    protected int jogwheelDistance = 0;
    /**
     * Number of list scrolling events counted in one direction. It is reset to 0 on a direction
     * reversal and after every row step.
     */
    protected int jogwheelFAModeDistance = 0;
    public int jogwheelLastDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;
    /**
     * Constant part added to every jogwheel pitch bend on top of the speed offset. It stays at 0
     * unless something changes it.
     */
    protected double jogwheelPitchingOffset = 0f;
    /**
     * Upper bound of the time-based speed offset, and the scale in calcSpeedsetByTime: a very fast
     * turn yields close to 10, a slow one 1.
     */
    protected int jogwheelPitchingSpeedOffset = 10;

    /**
     * Averages recent speed offsets. It is created with 10 as its size argument, restarted when
     * the direction changes, and restarted after player 1's pitch release timer fires.
     */
    protected MathAverage_HC jogwheelPitchingSpeedOffsetAvg;
    protected long jogwheelPitchingSpeedOffsetLastTime = 0;
    /**
     * 20,000,000 nanoseconds, that is 20 ms. A gap between jog events at or above this gives the
     * smallest speed offset, and longer gaps are capped to it before scaling.
     */
    protected long jogwheelPitchingSpeedOffsetMaxDuration = 20000000;
    protected long lastJogwheelTime = -1l;
    public boolean locked = false;
    protected Logger logger = Logger.getLogger(getClass().getName());

    public boolean[] pitchBendLocked = {
            false, false
    };
    public boolean[] pitchValueLocked = {false, false};

    /**
     * True means the row actions select rows. False makes them move the selected playlist file up
     * or down. _moveSelectedFileInPlaylist clears it while its button is held.
     */
    public boolean moveFileLocked = true;
    /**
     * One timer per player. Each fires once, 150 ms after the last jogwheel pitch event, and
     * applies the pitch fader value again, so a jog bend lasts only while the wheel keeps moving.
     */
    protected javax.swing.Timer[] pitchTimer;
    protected boolean pitched = false;
    protected Receiver receiver;
    /**
     * Created on first use by getRobot, for the mouse pointer actions in _mouse.
     */
    protected Robot robot;
    public javax.swing.Timer[] searchBackwardTimer;
    public javax.swing.Timer[] searchForwardTimer;
    /**
     * When false, jogwheelForPitching bends only by jogwheelPitchingOffset, because the speed
     * offset then stays 0.
     */
    protected boolean useJogwheelPitchingSpeedOffset = true;
    /**
     * Created only by createVinylSearchForwardTimers, which the constructor does not call, so the
     * array stays null until a subclass calls that method.
     */
    protected javax.swing.Timer[] vinylSearchForwardTimer;

    protected double normDuration = 8000;
    /**
     * Jogwheel tick divisor in the scratch position formula of jogwheelForScratching. Raising it
     * shrinks the distance one tick moves the player.
     */
    protected double rotaryMaxValue = 400;
    /**
     * Virtual touch timers for players 1 and 2. Each is created lazily the first time scratch
     * input arrives for that player while the wheel cannot report touch.
     */
    protected javax.swing.Timer scratchTimer1, scratchTimer2;
    /**
     * Delay in ms after the last scratch movement before the virtual touch ends and the drag is
     * released.
     */
    protected int joghwheelTouchDelay = 200; // MS
    /**
     * Number of events after which list scrolling moves one row. With 5, the sixth event in one
     * direction moves the selection and the count starts again.
     */
    protected int jogwheelScrollSensitivity = 5;

    /**
     * Sum of scratch values per player since the current touch began. jogwheelTouched resets it to
     * 0.
     */
    protected Map<Integer, Integer> offsetcounterMap;

    /**
     * Per player, true between jogwheelTouched and jogwheelDetouched. Scratch events update timing
     * only while it is set, and the touch methods use it to avoid entering or leaving virtual
     * vinyl twice.
     */
    protected Map<Integer, Boolean> jogwheelDraggingMap;

    /**
     * Player time read through getTime at the moment a vinyl touch begins, one entry per player.
     */
    protected Map<Integer, Long> vinylpositionMS;
    /**
     * Per-player touch flag. Scratch motion reaches the player only while it is true, every
     * detouch clears it, and the vinyl jogwheel branch pitches instead of scratching when it is
     * false.
     */
    public Map<Integer, Boolean> jogwheelPressed;
    /**
     * Divisor in the scratch formula. A value of 2.0 halves the distance each tick moves the
     * player, and 0.5 doubles it.
     */
    protected double scratchSensitivityValue = 1d;
    /**
     * Per player nanoTime of the last scratch event, or -1 when there is none. Because of the -1,
     * the first event after a touch only records the time and moves nothing.
     */
    protected Map<Integer, Long> lastTime;
    /**
     * When false, the plain jogwheel action returns at once. The direct scratch and pitch bindings
     * do not check it. _enableJogwheel toggles it.
     */
    public boolean jogwheelEnable = true;

    protected ObservableButtonListener b_autoDJButtonListener;
    private ButtonTalkOver b_talkover;
    private ButtonPitchValueUp b_pitchValueUp1, b_pitchValueUp2;
    private ButtonPitchValueDown b_pitchValueDown1, b_pitchValueDown2;
    /**
     * One timer per player with no listener; it only serves as a flag. While it runs,
     * jogwheelForPitching ignores input. Scratching and detouching restart it.
     */
    private javax.swing.Timer[] blockingPitchTimer;

    /**
     * Cached lazily from DualSoundPlayer by the two getters. The bar search listeners in
     * initListeners read soundPlayerPanel1 and soundPlayerPanel2 directly, which works because the
     * getters run earlier in that method.
     */
    SoundPlayerPanel soundPlayerPanel1, soundPlayerPanel2;
    javax.swing.Timer[] vinylSearchForwardResetTimer;
    private long endtime;
    long startTimeADJ_Next = 0;

    /**
     * Held state of the shift button. _shiftOnOff writes it, and the two-button cue mode reads it
     * to decide between jumping to the cue point and clicking cue.
     */
    public boolean shiftPressed = false;

    protected ObservableButtonListener p1_playButtonListener;
    protected ObservableButtonListener p2_playButtonListener;
    protected ObservableButtonListener p1_cueButtonListener;
    protected ObservableButtonListener p2_cueButtonListener;
    /**
     * Maps each component to the listener this controller attached to it.
     * removeListenersFromAllObservableComponents uses it to detach them, and
     * setConsoleButtonsState uses it to replay the button states.
     */
    protected Map<Object, Object> observableComponents;


    /**
     * Sets up the jogwheel state, registers for preference changes and creates the default midi-actions and timers.
     */
    public AbstractMidiController(Receiver receiver, int playerID)
    {
        // Each per-player map is created fresh and seeded for players 1 and 2, because the
        // jogwheel code unboxes these entries and a missing entry would throw. jogwheelMode is
        // static, so an existing map is kept but its two entries are refreshed from the stored
        // preferences.
        prefs = MidiPreferences.getInstance();

        if (offsetcounterMap == null)
        {
            offsetcounterMap = new HashMap<>();
        }
        offsetcounterMap.put(1, 0);
        offsetcounterMap.put(2, 0);

        if (jogwheelDraggingMap == null)
        {
            jogwheelDraggingMap = new HashMap<>();
        }
        jogwheelDraggingMap.put(1, false);
        jogwheelDraggingMap.put(2, false);

        if (vinylpositionMS == null)
        {
            vinylpositionMS = new HashMap<>();
        }
        vinylpositionMS.put(1, 0l);
        vinylpositionMS.put(2, 0l);

        if (jogwheelPressed == null)
        {
            jogwheelPressed = new HashMap<>();
        }
        jogwheelPressed.put(1, false);
        jogwheelPressed.put(2, false);

        if(jogwheelMode == null) {
            jogwheelMode = new HashMap<>();
        }

        jogwheelMode.put(1, MidiPreferences.getInstance().getJogMode(1));
        jogwheelMode.put(2, MidiPreferences.getInstance().getJogMode(2));

        if (lastTime == null)
        {
            lastTime = new HashMap<>();
        }
        lastTime.put(1, -1l);
        lastTime.put(2, -1l);

        lastLoadClick = new boolean[] {
                false, false
        };

        // From here on this controller receives preference changes, and preferenceChange reacts to
        // the pitch slider mode and vinyl mode keys.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);

        this.receiver = receiver;
        // A fresh map with no parent. _manualTalkOver registers its action only while the map has
        // no parent.
        this.am = new ActionMap();

        jogwheelPitchingSpeedOffsetAvg = new MathAverage_HC(10);

        // The pitch and blocking timers are built before the actions, and the search and row
        // timers after them. The order is enough because actions read the timer arrays only when a
        // stroke arrives, long after construction.
        createPitchTimer();
        createBlockingPitchBendTimer();
        createDefaultActions();
        createSearchForwardTimers();
        createSearchBackwardTimers();
        createFrameSearchBackwardTimers();
        createFrameSearchForwardTimers();
        createSelectNextRowInFocusedComponentTimers();

        createSelectPreviousRowInFocusedComponentTimers();
        // Reads the pitch slider modes once here; later changes arrive through preferenceChange.
        updatePitchMode();
    }

    /**
     * Timer, die den Wert des Pitch Faders verzögert an den jeweiligen Player übergeben.
     */
    protected void createPitchTimer() {

        // Both timers are built with delay 0 and then given a 150 ms initial delay with no
        // repeats, so each restart from jogwheelForPitching postpones one single firing.
        // Coalescing merges firings that queue up.
        pitchTimer = new javax.swing.Timer[2];

        pitchTimer[0] = new javax.swing.Timer(0, new ActionListener() {
            private AbstractMidiController controller;

            {
                controller = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent e) {
                SoundPlayerPanel panel = controller.getSoundPlayerPanel(1);
                FaderPitch f_pitch = panel.faderPitch;
                // The fader value plus 100 gives the 0 to 200 scale the player takes: a fader at
                // -8 yields 92, and a fader at 0 yields 100.
                double resetValue = f_pitch.getValueDouble() + 100d;
                // Slider mode 1 applies the value as time stretching. Every other mode applies it
                // as pitch.
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1) {
                    panel.player.setTimeStretching(resetValue);
                } else {
                    panel.player.pitch(resetValue);
                }
                // Restarts the speed average, so the next jog burst on this deck is averaged from
                // scratch.
                controller.jogwheelPitchingSpeedOffsetAvg.restart();
            }
        });

        pitchTimer[0].setCoalesce(true);
        pitchTimer[0].setInitialDelay(150);
        pitchTimer[0].setRepeats(false);

        pitchTimer[1] = new javax.swing.Timer(0, new ActionListener() {
            private AbstractMidiController controller;

            {
                controller = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent e) {
                SoundPlayerPanel panel = controller.getSoundPlayerPanel(2);
                FaderPitch f_pitch = panel.faderPitch;
                double resetValue = f_pitch.getValueDouble() + 100d;
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1) {
                    panel.player.setTimeStretching(resetValue);
                } else {
                    panel.player.pitch(resetValue);
                }
            }
        });

        pitchTimer[1].setCoalesce(true);
        pitchTimer[1].setInitialDelay(150);
        pitchTimer[1].setRepeats(false);
    }

    /**
     * Only IDs 1 and 2 map to a panel; any other ID returns null. Both getters cache the panel on
     * first use.
     */
    public SoundPlayerPanel getSoundPlayerPanel(int playerID) {
        switch (playerID) {
            case 1:
                return getSoundPlayerPanel1();
            case 2:
                return getSoundPlayerPanel2();
            default:
                return null;
        }
    }

    /**
     * These timers have no listener. jogwheelForPitching checks isRunning, and
     * jogwheelForScratching and jogwheelDetouched restart them, so pitching stays blocked for
     * joghweelBlockPitchingDelay ms after the last scratch or detouch.
     */
    protected void createBlockingPitchBendTimer() {
        blockingPitchTimer = new javax.swing.Timer[2];
        blockingPitchTimer[0] = new javax.swing.Timer(0, null);
        blockingPitchTimer[0].setCoalesce(true);
        blockingPitchTimer[0].setInitialDelay(joghweelBlockPitchingDelay);
        blockingPitchTimer[0].setRepeats(false);

        blockingPitchTimer[1] = new javax.swing.Timer(0, null);
        blockingPitchTimer[1].setCoalesce(true);
        blockingPitchTimer[1].setInitialDelay(joghweelBlockPitchingDelay);
        blockingPitchTimer[1].setRepeats(false);
    }

    /**
     * Put all action stuff in methods.
     */
    public void createDefaultActions() {
        // Called once from the constructor. Calling it again, or calling one of the underscore
        // methods after it, rebinds those keys with new action objects and drops any state the old
        // ones held, such as the cue flags of the VirtualDJ style cue actions.
        _play();
        _stop();
        _cue();
        _encue();
        _directPlay();
        _trackForward();
        _trackBackward();
        _loadSelectedFile();
        _searchForward();
        _searchBackward();
        _search();
        _pitchBendUp();
        _pitchBendDown();
        _pitchValueFineUp();
        _pitchValueFineUpOn();
        _pitchValueFineUpOff();
        _pitchValueFineDown();
        _pitchValueFineDownOn();
        _pitchValueFineDownOff();
        _pitch();
        actionPitchFaderReset();
        _pitchFine();
        _fade();
        _frameSearching();
        _eq();
        _panning();

        _flanger();
        _cutoff();
        _resonance();

        _flanger_onoff();
        _resonance_onoff();
        _cutoff_onoff();
        _threeButtons();


        actionVolume();
        _crossfader();
        _monitorSwitch();
        _monitor();

        _gain();

        _jogwheel();
        _jogwheelForScratching();
        _jogwheelForPitching();
        _jogwheelTouched();
        _jogwheelDeTouched();

        _mute();
        _setPlaylistFocus();
        _setFocusToFATree();
        _setFocusToFATable();

        _changeConsoleMode();
        _changeToolSwitchPanel();
        _changePitchMode();
        _openAndCloseTree();
        _searchForwardAndOpenTree();
        _searchBackwardAndCloseTree();
        _loadSelectedPlaylistFile();
        _searchForwardAndAddToPlaylist();
        _searchBackwardAndAddToPlaylist();
        _addFileArchiveFileToPlaylist();
        _syncBPM();
        _switchVinylCDMode();


        _changeFocus();
        _setFocusPrevious();
        _setFocusNext();
        _selectNextRowInFocusedComponent_SingleFire();
        _selectNextRowInFocusedComponent_MultiFire();
        _selectPreviousRowInFocusedComponent_SingleFire();
        _selectPreviousRowInFocusedComponent_MultiFire();
        _moveSelectedFileInPlaylist();


        _changeRowInFocusedComponent();

        _previewPlayer();
        _previewPlayerVolume();

        actionSwitchSingleTracks();

        _loadCuePoint();

        actionSwitchJogMode();

        _pflMix();

        _useNextPitchRange();
        _usePreviousPitchRange();
        _togglePitchRange();

        _autoFading();

        _setLoopIn();
        _setLoopOut();
        _setLoopActive();
        _setLoopRangeIncrease();
        _setLoopRangeDecrease();
        _setLoopRangeLED();
        _setLoopRange1();
        _setLoopRange2();
        _setLoopRange4();
        _setLoopRange8();
        _setLoopRange1_16();
        _setLoopRange1_2();
        _setLoopRange1_4();
        _setLoopRange1_8();
        _loadLoopRange();

        _manualTalkOver();
        _enableJogwheel();

        _videoCrossfader();
    }

    /**
     * Startet die Wiedergabe des SP.
     */
    protected void _play() {
        // Every stroke routed here toggles play, press and release alike, because data2 is not
        // checked. A mapping that sends both a press and a release for one push therefore toggles
        // twice.
        put(MidiActionIds.ACTION_SP_PLAY, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                sp.buttonPlay.togglePlay();
            }
        });
    }

    /**
     * Bound to the plain cue key. A press, data2 at or above data2PressedValue, stops playback
     * through stopPlayback(true), and releases do nothing.
     */
    protected void _stop() {
        put(MidiActionIds.ACTION_SP_CUE, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                    sp.stopPlayback(true);
                }
            }
        });
    }

    /**
     * Dieser Cue Modus wird von VirtualDJ benutzt.
     * Während der Wiedergabe springt ein Druck auf die CUE Taste zum CUE Punkt zurück.
     * Im CUE Modus beendet ein Druck den CUE Modus, sonst startet ein Druck die Wiedergabe
     * und beim Loslassen wird wieder CUE ausgelöst.
     */
    protected void _cueVDJ_3Buttons() {
        // The cuePressed flag belongs to this single action object, which serves both players, so
        // a press on one deck and a release on the other share the flag.
        put(MidiActionIds.ACTION_SP_CUE_VDJ_3BUTTON, new MidiStrokeAction() {
            boolean cuePressed = false;
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                boolean on = ms.getData2() >= data2PressedValue;
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                PlayerFmod4 player = sp.player;

                // While playing outside cue mode, a press jumps to the stored cue point and clears
                // the flag. A release clicks cue only if the flag is set, that is, only if this
                // button started playback.
                if (sp.player.isPlaying() && !sp.cueMode) {
                    if (!on) {
                        if (cuePressed) {
                            sp.buttonCue.doClick();
                            cuePressed = false;
                            return;
                        } else {
                            return;
                        }
                    } else {
                        long lastCuePoint = player.getCuePoint();
                        sp.player.setTime(lastCuePoint);
                        cuePressed = false;
                        return;
                    }
                }
                // When not playing: in cue mode, a press clicks cue and leaves cue mode. Otherwise
                // a press toggles play and sets the flag. Example: paused at the cue point, a
                // press starts playback and sets the flag, and the release then takes the playing
                // branch above and clicks cue.
                if (sp.cueMode) {
                    if (on) {
                        sp.buttonCue.doClick();
                        on = false;
                        sp.cueMode = on;
                    }
                } else {
                    if (on) {
                        sp.buttonPlay.togglePlay();
                        cuePressed = true;
                    }
                }

            }
        });
    }

    /**
     * Merkt sich, ob die Shift Taste gedrückt ist.
     */
    protected void _shiftOnOff() {
        // Any data2 below data2PressedValue reads as released. It binds the same key as
        // _cueVDJ_2Buttons, so whichever of the two runs last owns that key; createDefaultActions
        // calls neither.
        put(MidiActionIds.ACTION_SP_CUE_VDJ_2BUTTON, new MidiStrokeAction() {
            boolean cuePressed = false;
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                boolean on = ms.getData2() >= data2PressedValue;
                shiftPressed = on;
            }
        });
    }

    /**
     * Wie der Cue Modus mit drei Zuständen, aber während der Wiedergabe wird nur mit
     * gedrückter Shift Taste zum CUE Punkt gesprungen, sonst wird CUE ausgelöst.
     */
    protected void _cueVDJ_2Buttons() {
        // Same three-way logic as _cueVDJ_3Buttons and the same flag shared by both players. Only
        // the press during playback differs.
        put(MidiActionIds.ACTION_SP_CUE_VDJ_2BUTTON, new MidiStrokeAction() {
            boolean cuePressed = false;
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                boolean on = ms.getData2() >= data2PressedValue;
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                PlayerFmod4 player = sp.player;
                if (sp.player.isPlaying() && !sp.cueMode) {
                    if (!on) {
                        if (cuePressed) {
                            sp.buttonCue.doClick();
                            cuePressed = false;
                            return;
                        } else {
                            return;
                        }
                    } else {
                        // During playback, a press with shift held jumps to the cue point, and a
                        // press without shift clicks cue. Both clear the flag, so the following
                        // release does nothing.
                        if (shiftPressed) {
                            long lastCuePoint = player.getCuePoint();
                            sp.player.setTime(lastCuePoint);
                        } else {
                            sp.buttonCue.doClick();
                        }
                        cuePressed = false;
                        return;
                    }
                }
                if (sp.cueMode) {
                    if (on) {
                        sp.buttonCue.doClick();
                        on = false;
                        sp.cueMode = on;
                    }
                } else {
                    if (on) {
                        sp.buttonPlay.togglePlay();
                        cuePressed = true;
                    }
                }

            }
        });
    }

    /**
     * Press and release arrive under separate keys, so neither action checks data2. The pressed
     * action clicks cue unconditionally.
     */
    protected void _cue() {
        put(MidiActionIds.ACTION_SP_CUE_PRESSED, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                getSoundPlayerPanel(playerID).buttonCue.doClick();
            }
        });

        put(MidiActionIds.ACTION_SP_CUE_RELEASED, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                // The released action clicks cue a second time only while the panel reports cue
                // mode; otherwise the release is ignored.
                if (getSoundPlayerPanel(playerID).cueMode) {
                    getSoundPlayerPanel(playerID).buttonCue.doClick();
                }
            }
        });
    }

    protected void _encue() {
        // Press only: moves the cue point to wherever the player is now.
        put(MidiActionIds.ACTION_SP_ENCUE, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    getSoundPlayerPanel(playerID).setCueAtCurrentPosition();
                }
            }
        });
    }

    protected void _directPlay() {
        // No press check: every stroke, releases included, calls startPlayer(true, false) on the
        // player's panel.
        put(MidiActionIds.ACTION_SP_DIRECT_PLAY, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                getSoundPlayerPanel(playerID).startPlayer(true, false);
            }
        });
    }

    protected void _trackForward() {
        // Clicks the panel's track forward button once per stroke, releases included.
        put(MidiActionIds.ACTION_SP_TRACK_FORWARD, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                getSoundPlayerPanel(playerID).buttonTrackForward.doClick();
            }
        });
    }

    /**
     * Expands the groups tree at its current selection path.
     */
    public void openSelectedFileArchiveGroup() {
        FileArchiveGroupsTree tagClientGroupsTree = FileArchivePanel.getInstance().getGroupsTree();
        TreePath tp = tagClientGroupsTree.getSelectionPath();
        tagClientGroupsTree.expandPath(tp);
    }

    protected void _trackBackward() {
        // Clicks the panel's track backward button once per stroke, releases included.
        put(MidiActionIds.ACTION_SP_TRACK_BACKWARD, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                getSoundPlayerPanel(playerID).buttonTrackBackward.doClick();
            }
        });
    }

    /**
     * Collapses the groups tree at its current selection path.
     */
    public void closeSelectedFileArchiveGroup() {
        FileArchiveGroupsTree tagClientGroupsTree = FileArchivePanel.getInstance().getGroupsTree();
        TreePath tp = tagClientGroupsTree.getSelectionPath();
        tagClientGroupsTree.collapsePath(tp);
    }

    /**
     * Das Ausgewählte File wird in den entsprechenden SP geladen.
     * Ausgewählt bedeutet: mit Focus.
     * Also: eine Table mit einer selected Row steht im Focus
     */
    protected void _loadSelectedFile() {
        // The player ID comes from the stroke mapping. -1 is allowed and lets a playlist table
        // load into its own player.
        put(MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                loadSelectedFileFromFocusedTableIntoPlayer(playerID);
            }
        });
    }

    /**
     * The work runs later through UMSwingUtilities.invokeLater, and the focused component is read
     * at that point, not when the stroke arrived. Only playlist-type tables and the file archive
     * table do anything; other focus owners are ignored.
     */
    public void loadSelectedFileFromFocusedTableIntoPlayer(final int playerID) {
        UMSwingUtilities.invokeLater(new Runnable() {
            private AbstractMidiController controller;

            {
                controller = AbstractMidiController.this;
            }

            @Override
            public final void run() {
                Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                if (focusedComponent instanceof PlayListTable_AC) {
                    // A focused wish list table performs the whole load itself, for the given
                    // player.
                    if (focusedComponent instanceof WishListTable) {
                        WishListTable playListTable = (WishListTable) focusedComponent;
                        playListTable.loadIntoPlayer(playerID, true);
                    } else {
                        PlayListTable_AC playListTable = (PlayListTable_AC) focusedComponent;
                        // -1 means there is no target player, so the table loads its selection
                        // through its own loadFile.
                        if (playerID == -1) {
                            playListTable.loadFile(playListTable.getSelectedFile2(), new Runnable[0]);
                        } else {
                            PlayListFile plf = playListTable.getSelectedFile2();
                            // Datei aus der Playlist eines anderen Players: eine Kopie in den Ziel-Player laden
                            SoundPlayerPanel otherPanel;
                            SoundPlayerPanel soundPlayerPanel;
                            if (playListTable instanceof PlayListTable
                                    && (soundPlayerPanel = playListTable.getPanel().getSoundPlayerPanel()).player.getPlayerID() != playerID) {
                                List<PlayListFile> newfiles = new ArrayList<PlayListFile>();
                                PlayListFile plfForLoad = PlayListFile.fromArchiveFile(plf);
                                newfiles.add(plfForLoad);
                                otherPanel = DualSoundPlayer.getInstance().getOtherPanel(
                                        MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel());
                                // Nothing is loaded when the deck opposite the target already has
                                // this file loaded.
                                if (!plf.equals(otherPanel.loadedSoundFile)) {
                                    MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(
                                            MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel(), newfiles, plfForLoad);
                                }
                            } else {

                                SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();

                                // A waiting list entry is loaded directly when no deck holds the
                                // file or when the target deck already holds it.
                                if (playListTable instanceof WaitListTable) {
                                    if (DualSoundPlayer.getInstance().findPanelForFile(plf) == null
                                            || DualSoundPlayer.getInstance().findPanelForFile(plf).equals(sp1)) {
                                        sp1.loadFile(plf, true, new Runnable[0]);
                                    } else {
                                        boolean interrupt = true;

                                        final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().findPanelForFile(plf);
                                        // If the deck holding the file is playing, the user is
                                        // asked first, and a refusal cancels the load.
                                        if (sourceSoundPlayerPanel.player.isPlaying()) {
                                            interrupt = DualSoundPlayer.getInstance().confirmPanelReplace(sourceSoundPlayerPanel, plf, false);
                                        }

                                        // Runs after the load. If the target now holds the file,
                                        // the deck opposite the target is unloaded, so the entry
                                        // is not left loaded on two decks.
                                        Runnable postTask = new Runnable() {
                                            @Override
                                            public final void run() {
                                                if (!sourceSoundPlayerPanel.equals(sp1)) {
                                                    if (sp1.loadedSoundFile.equals(plf)) {
                                                        DualSoundPlayer.getInstance().getOtherPanel(sp1).unloadPlayer();
                                                    }
                                                }
                                            }
                                        };

                                        if (interrupt) {
                                            sp1.loadFile(plf, true, new Runnable[]{postTask});
                                        }
                                    }
                                } else if (playerID == 1) {
                                    SoundPlayerPanel sp = controller.getSoundPlayerPanel1();
                                    sp.loadFile(plf, true, new Runnable[0]);
                                } else {
                                    SoundPlayerPanel sp = controller.getSoundPlayerPanel2();
                                    sp.loadFile(plf, true, new Runnable[0]);
                                }
                            }
                        }
                    }
                }
                // This is a separate if, not an else. A focused file archive table delegates to
                // its panel with the same player ID, -1 included.
                if (focusedComponent instanceof FileArchiveTable) {
                    FileArchiveTable fileArchiveTable = (FileArchiveTable) focusedComponent;
                    fileArchiveTable.fileArchivePanel.loadSelectedIntoPlayer(playerID);
                }
            }
        });
    }

    /**
     * Searching vorwärts im Titel
     */
    protected void _searchForward() {
        put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, new MidiStrokeAction() {

            @Override
            public final void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                // playerID - 1 indexes the timer arrays, so only players 1 and 2 are valid, and
                // both arrays must exist before the first stroke. The search timer is used only
                // while playing and not frame searching. A null search timer falls through to
                // frame search.
                // A release also stops a search that the deck left by pausing while it was held.
                if (data2 < data2PressedValue && searchForwardTimer[playerID - 1] != null) {
                    searchForwardTimer[playerID - 1].stop();
                }
                if (sp.player.isPlaying() && !sp.player.isFrameSearching() && searchForwardTimer[playerID - 1] != null) {
                    // Guarded so that repeated press messages leave a running timer alone. The
                    // timer seeks once at start and then every 200 ms while the button is held.
                    if (data2 >= data2PressedValue) {
                        if (!searchForwardTimer[playerID - 1].isRunning()) {
                            searchForwardTimer[playerID - 1].start();
                        }
                    } else {
                        if (searchForwardTimer[playerID - 1].isRunning()) {
                            searchForwardTimer[playerID - 1].stop();
                        }
                    }
                } else {
                    // Reached when the player is paused, is already frame searching, or has no
                    // search timer. A null frame search timer ends the stroke here.
                    if (frameSearchForwardTimer[playerID - 1] == null) {
                        return;
                    }
                    if (data2 >= data2PressedValue) {
                        if (!frameSearchForwardTimer[playerID - 1].isRunning()) {
                            frameSearchForwardTimer[playerID - 1].start();
                        }
                    } else {
                        if (frameSearchForwardTimer[playerID - 1].isRunning()) {
                            frameSearchForwardTimer[playerID - 1].stop();
                        }
                    }
                }
            }
        });
    }

    protected void _searchBackward() {
        
        put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final int data2 = ms.getData2();
                final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

                // Timed seeking is used only while the deck is playing and not frame searching. In
                // every other case, including a playing deck whose search timer is null, the
                // stroke falls through to the frame search timer.
                // A release also stops a search that the deck left by pausing while it was held.
                if (data2 < data2PressedValue && searchBackwardTimer[playerID - 1] != null) {
                    searchBackwardTimer[playerID - 1].stop();
                }
                if (sp.player.isPlaying() && !sp.player.isFrameSearching() && searchBackwardTimer[playerID - 1] != null) {
                    if (data2 >= data2PressedValue) {
                        if (!searchBackwardTimer[playerID - 1].isRunning()) {
                            searchBackwardTimer[playerID - 1].start();
                        }
                    }
                    else {
                        if (searchBackwardTimer[playerID - 1].isRunning()) {
                            searchBackwardTimer[playerID - 1].stop();
                        }
                    }
                }
                else if (frameSearchBackwardTimer[playerID - 1] != null) {
                    // Frame search runs at the same 200 ms cadence with no initial delay. A
                    // release stops it.
                    if (data2 >= data2PressedValue) {
                        if (!frameSearchBackwardTimer[playerID - 1].isRunning()) {
                            frameSearchBackwardTimer[playerID - 1].start();
                        }
                    }
                    else {
                        if (frameSearchBackwardTimer[playerID - 1].isRunning()) {
                            frameSearchBackwardTimer[playerID - 1].stop();
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Searches with the default value of 5.
     */
    public void _search() {
        _search(5.0);
    }


    /**
     * Each pitch method binds a new action object built with this controller; the behaviour is in
     * those classes.
     */
    protected void _pitchBendUp() {
        put(MidiActionIds.ACTION_SP_PITCH_BEND_UP, new PitchBendAction(this));
    }

    protected void _pitchBendDown() {
        put(MidiActionIds.ACTION_SP_PITCH_BEND_DOWN, new PitchBendDownAction(this));
    }

    protected void _pitchValueFineUp() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP, new PitchValueUpAction(this));
    }

    protected void _pitchValueFineUpOn() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP_ON, new PitchValueUpPressAction(this));
    }

    protected void _pitchValueFineUpOff() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP_OFF, new PitchValueUpReleaseAction(this));
    }

    protected void _pitchValueFineDown() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN, new PitchValueDownAction(this));
    }

    protected void _pitchValueFineDownOn() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_ON, new PitchValueDownPressAction(this));
    }

    protected void _pitchValueFineDownOff() {
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_OFF, new PitchValueDownReleaseAction(this));
    }

    /**
     * Binds the same key and the same action class as actionPitchFader. Whichever method runs last
     * owns the key.
     */
    protected void _pitch() {
        put(MidiActionIds.ACTION_SP_PITCH_FADER, new PitchSliderAction(this));
    }

    protected void actionPitchFaderReset() {
        put(MidiActionIds.ACTION_SP_PITCH_RESET, new PitchCenterAction(this));
    }

    protected void _pitchFine() {
        put(MidiActionIds.ACTION_SP_PITCH_INCREMENTAL, new PitchNudgeAction(this));
    }

    /**
     * Both keys get action classes built with this controller. _next also binds ACTION_MIXER_NEXT
     * and replaces this binding when it runs later.
     */
    protected void _fade() {
        
        put(MidiActionIds.ACTION_MIXER_NEXT, new CenterFadeAction(this));
        put(MidiActionIds.ACTION_MIXER_AUTODJ, new MixerAutoDjAction(this));
    }

    protected void _frameSearching() {
        
        put(MidiActionIds.ACTION_SP_FRAMESEARCH_FORWARD, new FrameSearchForwardAction(this));
        put(MidiActionIds.ACTION_SP_FRAMESEARCH_BACKWARD, new FrameSearchBackwardAction(this));
    }

    /**
     * With threeButtonMode 0, high, mid and low map to the EQ knobs. Any other mode maps them to
     * flanger, cutoff and resonance. Any player ID other than 1 reaches player 2's channel. The
     * knob is chosen now, but its value is set later in the deferred task, which reads data2 from
     * the stroke at that point.
     */
    protected void _eq() {
        put(MidiActionIds.ACTION_MIXER_EQ_HIGH, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getEqHighPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getEqHighPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();
                    }
                }
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        poti.setValueMidi(ms.getData2());
                    }
                });
            }
        });

        // Mid maps to the EQ mid knob in mode 0 and to the cutoff knob otherwise.
        put(MidiActionIds.ACTION_MIXER_EQ_MID, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getEqMidPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer1.getCutoffPoti();
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getEqMidPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer2.getCutoffPoti();
                    }
                }
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        poti.setValueMidi(ms.getData2());
                    }
                });
            }
        });

        // Low maps to the EQ low knob in mode 0 and to the resonance knob otherwise.
        put(MidiActionIds.ACTION_MIXER_EQ_LOW, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getEqLowPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer1.getResonancePoti();
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getEqLowPoti();
                    } else {
                        poti = MixerPanel.getInstance().mixerPlayer2.getResonancePoti();
                    }
                }
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        poti.setValueMidi(ms.getData2());
                    }
                });
            }
        });
    }

    /**
     * Unlike the EQ knobs, the pan value is set at once on the calling thread. Any ID other than 1
     * pans channel 2.
     */
    protected void _panning() {
        put(MidiActionIds.ACTION_MIXER_PAN, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract panpoti;
                if (1 == playerID) {
                    panpoti = MixerPanel.getInstance().mixerPlayer1.getPanPoti();
                }
                else {
                    panpoti = MixerPanel.getInstance().mixerPlayer2.getPanPoti();
                }
                panpoti.setValueMidi(ms.getData2());
            }
        });
    }

    /**
     * Always the flanger knob, whatever threeButtonMode is. A mixer channel without a flanger knob
     * is skipped.
     */
    protected void _flanger() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
                }
                else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();
                }

                if (poti != null) {
                    poti.setValueMidi(ms.getData2());
                }
            }
        });
    }

    /**
     * Always the cutoff knob. A missing knob is skipped.
     */
    protected void _cutoff() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getCutoffPoti();
                }
                else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getCutoffPoti();
                }
                if (poti != null) {
                    poti.setValueMidi(ms.getData2());
                }
            }
        });
    }

    /**
     * Always the resonance knob. A missing knob is skipped.
     */
    protected void _resonance() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getResonancePoti();
                }
                else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getResonancePoti();
                }
                if (poti != null) {
                    poti.setValueMidi(ms.getData2());
                }
            }
        });
    }

    /**
     * A press toggles the channel's flanger button. Releases and a missing button do nothing.
     */
    protected void _flanger_onoff() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    final SoundPlayerToggleButton b;
                    if (playerID == 1) {
                        b = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
                    }
                    else {
                        b = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
                    }
                    if (b != null) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        });
    }

    /**
     * A press toggles the channel's resonance button. Releases and a missing button do nothing.
     */
    protected void _resonance_onoff() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    final SoundPlayerToggleButton b;
                    if (playerID == 1) {
                        b = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
                    }
                    else {
                        b = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
                    }
                    if (b != null) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        });
    }

    /**
     * A press toggles the channel's cutoff button. Releases and a missing button do nothing.
     */
    protected void _cutoff_onoff() {
        put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    final SoundPlayerToggleButton b;
                    if (playerID == 1) {
                        b = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
                    }
                    else {
                        b = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
                    }
                    if (b != null) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        });
    }


    /**
     * In mode 0 the kill button follows the key: data2 of exactly 127 selects it, and any other
     * value, a release included, deselects it. In mode 1 only 127 toggles the effect button, so
     * releases are ignored. Any other mode does nothing. These tests compare with 127 directly
     * rather than with data2PressedValue.
     */
    protected void _threeButtons() {
        put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {

                final int data2 = ms.getData2();
                final SoundPlayerToggleButton poti;

                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer1.getEqHighKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                            return;
                        }
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer2.getEqHighKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }
                }
            }
        });

        // Mid key: kill mid in mode 0, cutoff toggle in mode 1.
        put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {

                final int data2 = ms.getData2();
                final SoundPlayerToggleButton poti;

                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer1.getEqMidKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                            return;
                        }
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer2.getEqMidKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }

                }
            }
        });

        // Low key: kill low in mode 0, resonance toggle in mode 1.
        put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {

                final int data2 = ms.getData2();
                final SoundPlayerToggleButton poti;

                if (playerID == 1) {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer1.getEqLowKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                            return;
                        }
                    }
                }
                else {
                    if (threeButtonMode == 0) {
                        MixerPanel.getInstance().mixerPlayer2.getEqLowKillButton().setSelected(data2 == 127);
                        return;
                    }
                    else if (threeButtonMode == 1) {
                        poti = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
                        if (data2 == 127) {
                            poti.setSelected(!poti.isSelected());
                        }
                    }
                }
            }
        });
    }

    /**
     * Any ID other than 1 sets player 2's fader. The value is applied in a deferred task.
     */
    protected void actionVolume() {
        put(MidiActionIds.ACTION_MIXER_VOLUME, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final FaderVolume volume;
                if (playerID == 1) {
                    volume = MixerPanel.getInstance().mixerPlayer1.getVolumeFader();
                }
                else {
                    volume = MixerPanel.getInstance().mixerPlayer2.getVolumeFader();
                }
                // Scales 0..127 onto 0..10000 with 128 as the divisor: data2 127 gives 9921.875
                // and 64 gives 5000, so the fader never quite reaches full scale.
                final double v = ms.getData2() * 10000d / 128;
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        volume.setValue(v);
                    }
                });
            }
        });

    }

    /**
     * Passes the raw data2 to the crossfader, which does its own scaling, on the calling thread.
     */
    protected void _crossfader() {
        put(MidiActionIds.ACTION_MIXER_CROSSFADER, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                MixerPanel.getInstance().channelMixerMid.crossfader.setFromMidi(ms.getData2());
            }
        });
    }

    /**
     * A press toggles the channel's monitor button in a deferred task. The button is looked up
     * now, and releases are ignored.
     */
    protected void _monitorSwitch() {
        put(MidiActionIds.ACTION_MIXER_MONITOR_ONOFF, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    final MonitorMuteButton b;
                    if (playerID == 1) {
                        b = MixerPanel.getInstance().getChannelMixer(1).getMonitorMuteButton();
                    }
                    else {
                        b = MixerPanel.getInstance().getChannelMixer(2).getMonitorMuteButton();
                    }

                    UMSwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            b.setSelected(!b.isSelected());
                        }
                    });
                }
            }
        });
    }

    /**
     * Any data2 is passed to the monitor knob in a deferred task. Any ID other than 1 targets
     * channel 2.
     */
    protected void _monitor() {
        put(MidiActionIds.ACTION_MIXER_MONITOR, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getMonitorPoti();
                }
                else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getMonitorPoti();
                }
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        poti.setValueMidi(ms.getData2());
                    }
                });
            }
        });
    }

    /**
     * The gain is set at once on the calling thread, with the raw data2.
     */
    protected void _gain() {
        put(MidiActionIds.ACTION_MIXER_GAIN, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(final MidiStroke ms, final int playerID) {
                final PotiAbstract poti;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().mixerPlayer1.getGainPoti();
                }
                else {
                    poti = MixerPanel.getInstance().mixerPlayer2.getGainPoti();
                }
                poti.setValueMidi(ms.getData2());
            }
        });
    }

    /**
     * The second argument is the player ID. The direction is computed before the mode switch, and
     * jogwheelLastDirection is updated only at the end, so calcSpeedsetByTime compares the current
     * event's direction with the previous one.
     */
    protected void _jogwheel() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (jogwheelEnable == false) {
                    return;
                }

                //STEP 1 : Calculate whether the jogwheel was turned to the left of to the right
                calcJogwheelDirection(ms.getData2());

                //STEP 2 : Do stuff according to the console mode
                if (consoleMode == 0) {

                    //STEP 2 : Get selected soundplayer
                    SoundPlayerPanel sp = getSoundPlayerPanel(data1);
                    // With no panel for the ID, b_play stays null. The vinyl branch then scratches
                    // and the CD branch pitches.
                    ButtonPlay b_play = null;
                    if (sp != null) {
                        b_play = sp.buttonPlay;
                    }
                    //STEP 3 : Check for vinyl/cd mode

                    //Case A : VINYL MODE
                    if (SystemPreferences.getInstance().isVinylMode()) {

                        // A.1 : Check if the jogwheel top is touchable.
                        if (isJogwheelTouchable()) {

                            // A.1.1 : Jogwheel is not pressed and the play button is in neither mode 2 nor mode 0 => pitch.
                            if (jogwheelPressed.get(data1) == false && b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0) {

                                jogwheelForPitching(data1, ms);

                            } else {
                                //A.1.2 : In every other case the scratch method will be applied.
                                jogwheelForScratching(ms, data1);
                            }
                        } else {

                            //A.2 : SoundPlayer in vinyl mode and the jogwheel isnt touchable => scratch
                            jogwheelForScratching(ms, data1);
                        }
                    }

                    //Case B : CD MODE
                    else {

                        if (sp != null) {

                            //B.1 : CD Mode : Playbackstate was set to play
                            if (sp.player.isPlaying()) {

                                if (!sp.player.isFrameSearching()) {

                                    //B.1.1 : CD Mode : No Frame Search, but Playback
                                    jogwheelForPitching(data1, ms);

                                } //B.1.2 : CD Mode : Playback, but there is a FrameSearch running
                                else {
                                    jogwheelForFrameSearching(data1, ms);
                                }
                            }

                            // B.2 : CD MODE : Playbackstate was set to Pause => Calc jump marks
                            else {
                                jogwheelForFrameSearching(data1, ms);
                            }
                        } else {
                            jogwheelForPitching(data1, ms);
                        }
                    }
                } else if (consoleMode == 1) {
                    jogwheelForFAMode(data1, ms);
                } else if (consoleMode == 2) {
                    jogwheelForPlaylistMode(data1, ms);
                }

                jogwheelLastDirection = currentJogwheelDirection;

            }
        });
    }

    /**
     * Calculates the direction ( left / right ) of the jogwheel, depending on
     * the data2 value. This will decide on the scratching jump direction.
     */
    public void calcJogwheelDirection(int data2) {

        // A data2 below the center sets direction 2 (backward), and anything from the center up
        // (64 included) sets 1 (forward). With center 64, data2 63 gives 2 and 65 gives 1.
        // jogwheelFAModeDistance resets to 0 only on a real reversal, so starting from 0 never
        // resets it.
        if (data2 < this.data2CenterValue) {
            // currentJogwheelDirection is static, so both decks and every controller instance
            // share one direction. A turn on one deck can therefore count as a reversal for the
            // other.
            if (this.currentJogwheelDirection == 1) {
                this.jogwheelFAModeDistance = 0;
            }
            this.currentJogwheelDirection = 2;
        } else {
            if (this.currentJogwheelDirection == 2) {
                this.jogwheelFAModeDistance = 0;
            }
            this.currentJogwheelDirection = 1;
        }
    }

    /**
     * Converts data2 to a signed offset around the center before jogwheelDirectionValue is
     * applied: data2 70 gives 6, and 60 gives -4.
     */
    @Deprecated
    public void jogwheelForScratching(MidiStroke ms, int playerID) {
        this.jogwheelForScratching(playerID, (ms.getData2() - this.data2CenterValue) * this.jogwheelDirectionValue);
    }

    /**
     * Reads data2 as a relative value: up to 64 counts forward as it is, and above 64 becomes
     * data2 - 128. So 1 gives 1, 64 gives 64, 65 gives -63 and 127 gives -1.
     */
    @Deprecated
    public void jogwheelForFrameSearching(int playerID, MidiStroke ms) {
        this.jogwheelForFrameSearching(playerID, ((ms.getData2() > this.data2CenterValue) ? ms.getData2() - 128 : ms.getData2())
                * this.jogwheelDirectionValue);
    }

    /**
     * Same centred offset as the scratching wrapper. It is synchronized, like the method it calls.
     */
    @Deprecated
    public synchronized void jogwheelForPitching(int playerID, MidiStroke ms) {
        this.jogwheelForPitching(playerID, (ms.getData2() - this.data2CenterValue) * this.jogwheelDirectionValue);
    }

    /**
     * No direction multiplier here. data2 64 gives 0, which jogwheelForFAMode counts as forward.
     */
    @Deprecated
    public void jogwheelForFAMode(int playerID, MidiStroke ms) {
        this.jogwheelForFAMode(playerID, ms.getData2() - this.data2CenterValue);
    }

    /**
     * Same centred value, with no multiplier, passed to playlist scrolling.
     */
    @Deprecated
    public void jogwheelForPlaylistMode(int playerID, MidiStroke ms) {
        this.jogwheelForPlaylistMode(playerID, ms.getData2() - this.data2CenterValue);
    }

    /**
     * Direct scratch binding. It skips the console mode, vinyl mode and jogwheelEnable checks of
     * the plain jogwheel action.
     */
    protected void _jogwheelForScratching() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                jogwheelForScratching(ms, data1);
            }
        });

    }

    /**
     * Direct pitch binding. It skips the same checks; the blocking timer still applies inside
     * jogwheelForPitching.
     */
    protected synchronized void _jogwheelForPitching() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                jogwheelForPitching(data1, ms);
            }
        });

    }

    /**
     * Detouching first makes a touch that arrives while already dragging start over. In vinyl mode
     * the player leaves and re-enters virtual vinyl, and the scratch counter and start position
     * are reset.
     */
    public void _jogwheelTouched() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                jogwheelDetouched(data1);
                jogwheelTouched(data1);
            }
        });
    }

    /**
     * Ends the touch whatever data2 is.
     */
    public void _jogwheelDeTouched() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                jogwheelDetouched(data1);
            }
        });
    }

    /**
     * Mirrors the key: exactly 127 mutes, and any other value, a release included, unmutes. IDs
     * other than 1 act on channel 2.
     */
    protected void _mute() {
        put(MidiActionIds.ACTION_MIXER_MUTE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                boolean val = false;
                if (ms.getData2() == 127) {
                    val = true;
                }
                if (data1 == 1) {
                    MixerPanel.getInstance().getChannelMixer(1).getMuteButton().setSelected(val);
                } else {
                    MixerPanel.getInstance().getChannelMixer(2).getMuteButton().setSelected(val);
                }

            }
        });

    }

    /**
     * Moves focus to player 2's playlist only when player 1's playlist has it. In every other
     * case, including when neither has focus, player 1's playlist gets focus. data2 is not
     * checked.
     */
    protected void _setPlaylistFocus() {
        put(MidiActionIds.ACTION_GUI_CHANGE_PLAYER_FOCUS, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                SoundPlayerPanel sp1 = getSoundPlayerPanel1();
                JTable table1 = sp1.playListPanel.getPlayListTable();
                SoundPlayerPanel sp2 = getSoundPlayerPanel2();
                JTable table2 = sp2.playListPanel.getPlayListTable();

                if (table1.hasFocus()) {
                    table2.requestFocus();
                } else {
                    table1.requestFocus();
                }

            }
        });
    }

    /**
     * Press only. The focus change runs in a deferred task.
     */
    protected void _setFocusToFATree() {
        put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().getGroupsTree());
                        }
                    });
                }
            }
        });
    }

    protected void _setFocusToFATable() {
        put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {

                        @Override
                        public void run() {

                            FileArchiveTable t = FileArchivePanel.getInstance().getTablePanel().getTable();

                            // If nothing is selected and the table has rows, the first row is
                            // selected before focusing. An empty table is focused as it is.
                            if (t.getSelectedRow() < 0 && t.getRowCount() > 0) {

                                t.selectFirstRow();
                            }
                            UMFocusTraversalPolicy.getInstance().setFocusTo(t);
                        }
                    });
                }
            }
        });
    }

    protected void _changeConsoleMode() {
        put(MidiActionIds.ACTION_MIDI_CHANGE_CONSOLE_MODE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                if (ms.getData2() >= data2PressedValue) {

                    // Each press starts a new thread. The static mode cycles 0, 1, 2, 0, and the
                    // info panel is told the new mode.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            consoleMode = (consoleMode + 1) % 3;
                            switch (consoleMode) {
                                case 0:
                                    MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModePlayer();
                                    break;
                                case 1:
                                    MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModeFileArchive();
                                    break;
                                case 2:
                                    MidiControllerOldWay.getInstance().getMidiInfoPanel().selectConsoleModePlaylist();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * Press only. Each press runs the archive toggle on a new thread.
     */
    protected void _changeToolSwitchPanel() {
        put(MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {

                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            ToolswitchPanel.getInstance().onArchiveToggled();
                        }
                    }).start();
                }
            }
        });
    }

    /**
     * A press clicks the pitch/time switch with a press time of 0 ms, so the button shows no
     * visible pressed delay.
     */
    protected void _changePitchMode() {
        put(MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {

                    SoundPlayerPanel sp = getSoundPlayerPanel(data1);
                    sp.buttonPitchSwitch.doClick(0);
                }
            }
        });
    }

    /**
     * Press-only keys: the open key expands the selected group and the close key collapses it.
     */
    protected void _openAndCloseTree() {
        put(MidiActionIds.ACTION_FA_OPEN_SELECTED_GROUP, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {
                    openSelectedFileArchiveGroup();

                }
            }
        });

        put(MidiActionIds.ACTION_FA_CLOSE_SELECTED_GROUP, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {
                    closeSelectedFileArchiveGroup();

                }
            }
        });
    }

    /**
     * One key with three meanings, chosen by console mode. The delegated actions apply their own
     * press checks. In mode 2 this forward key always loads into player 2, whatever player the
     * stroke carries.
     */
    protected void _searchForwardAndOpenTree() {
        put(MidiActionIds.ACTION_SPECIAL_SEARCH_FORWARD_AND_OPEN_TREE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                if (consoleMode == 0) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_SP_SEARCH_FORWARD);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 1) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_FA_OPEN_SELECTED_GROUP);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 2) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                    a.actOnStroke(ms, 2);
                }
            }
        });
    }

    /**
     * Backward counterpart: searches backward, collapses the group, or in mode 2 always loads into
     * player 1.
     */
    protected void _searchBackwardAndCloseTree() {
        put(MidiActionIds.ACTION_SPECIAL_SEARCH_BACKWARD_AND_CLOSE_TREE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                if (consoleMode == 0) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 1) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_FA_CLOSE_SELECTED_GROUP);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 2) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                    a.actOnStroke(ms, 1);
                }
            }
        });
    }

    protected void _loadSelectedPlaylistFile() {
        put(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {
                    loadSelectedPlaylistFile(data1);
                }
            }
        });
    }

    /**
     * Asks the player's panel to load whatever its playlist has selected.
     */
    public void loadSelectedPlaylistFile(int data1) {
        SoundPlayerPanel sp = getSoundPlayerPanel(data1);
        sp.loadSelectedFile();
    }

    /**
     * Mode 1 adds the archive selection to the stroke's player. Modes 0 and 2 behave as in the
     * tree variant, but with the stroke's own player.
     */
    protected void _searchForwardAndAddToPlaylist() {
        put(MidiActionIds.ACTION_SPECIAL_SEARCH_FORWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                if (consoleMode == 0) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_SP_SEARCH_FORWARD);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 1) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 2) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                    a.actOnStroke(ms, data1);
                }
            }
        });
    }

    /**
     * Same as the forward variant, except that mode 1 always targets player 1.
     */
    protected void _searchBackwardAndAddToPlaylist() {
        put(MidiActionIds.ACTION_SPECIAL_SEARCH_BACKWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                if (consoleMode == 0) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_SP_SEARCH_BACKWARD);
                    a.actOnStroke(ms, data1);
                } else if (consoleMode == 1) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST);
                    a.actOnStroke(ms, 1);
                } else if (consoleMode == 2) {
                    MidiStrokeAction a = (MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                    a.actOnStroke(ms, data1);
                }
            }
        });
    }

    protected void _addFileArchiveFileToPlaylist() {
        put(MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                loadSelectedSongToPlayer(data1);
            }
        });
    }

    /**
     * Takes only the first selected archive file, read now. Loading into the player's panel
     * happens later in a deferred task. An empty or missing selection, or a null first entry, does
     * nothing.
     */
    protected void loadSelectedSongToPlayer(final int data1) {
        FileArchivePanel fap = FileArchivePanel.getInstance();

        FileArchiveTablePanel tablePanel = fap.getTablePanel();
        SolvaToListTable_AC table = tablePanel.getTable();

        final UMFileArchiveFile[] files = table.getSelectedFiles();

        if (files != null && files.length > 0) {
            final UMFileArchiveFile file = files[0];

            if (file != null) {

                UMSwingUtilities.invokeLater(new Runnable() {
                    private AbstractMidiController controller;

                    {
                        this.controller = AbstractMidiController.this;
                    }

                    @Override
                    public void run() {
                        SoundPlayerPanel sp = controller.getSoundPlayerPanel(data1);
                        PlayListPanel playListPanel = sp.playListPanel;
                        PlayListTable_AC playlistTable = playListPanel.getPlayListTable();

                        // add the file to the player's playlist, then load it into the player
                        playlistTable.indexOfPlayListFile(file);

                        sp.loadFileArchive(file);
                        playlistTable.refreshTable();
                    }
                });

            }

        }
    }

    /**
     * Binds a SyncBpmAction built with this controller.
     */
    protected void _syncBPM() {
        put(MidiActionIds.ACTION_SP_SYNC_BPM, new SyncBpmAction(this));

    }

    protected void _switchVinylCDMode() {
        put(MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {

                if (ms.getData2() >= data2PressedValue) {

                    // The new mode is the opposite of the stored one, read fresh on each press.
                    boolean switchVinyl = !(SystemPreferences.getInstance().isVinylMode());

                    // Switching to CD mode: end a running scratch on both players first
                    if (!switchVinyl) {

                        SoundPlayerPanel mySoundplayer1 = DualSoundPlayer.getInstance().soundPlayerPanel1;
                        SoundPlayerPanel mySoundplayer2 = DualSoundPlayer.getInstance().soundPlayerPanel2;

                        if (mySoundplayer1.soundplayerScratchMode) {
                            jogwheelDetouched(mySoundplayer1.player.getPlayerID());
                            mySoundplayer1.exitVirtualVinyl(1.0);
                        }

                        if (mySoundplayer2.soundplayerScratchMode) {
                            jogwheelDetouched(mySoundplayer2.player.getPlayerID());
                            mySoundplayer2.exitVirtualVinyl(1.0);

                        }

                    }
                    // The mode is saved only after any scratching has ended. Both vinyl LEDs then
                    // show the new mode.
                    SystemPreferences.getInstance().setVinylMode(switchVinyl);

                    sendMidiOut(mo_p1_isVinyl, switchVinyl);
                    sendMidiOut(mo_p2_isVinyl, switchVinyl);

                }

            }
        });
    }

    protected void _changeFocus() {

        put(MidiActionIds.ACTION_CHANGE_FOCUS, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int data1) {
                Component focused = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                // Only values strictly above the center move focus forward. 64 itself moves
                // backward, unlike calcJogwheelDirection, which counts 64 as forward.
                if (ms.getData2() > data2CenterValue) {
                    focused.transferFocus();
                } else {
                    focused.transferFocusBackward();
                }
                // After focus moves, the new owner gets a first row or root selection if it has
                // none.
                checkRowSelectionOfFocusedComponent();
            }
        });

    }         //Max Value of faders

    /**
     * The component is captured now, and the selection check runs later in a deferred task. A
     * playlist or archive table gets its first row, and the groups tree its root row, only when
     * nothing is selected.
     */
    public void checkRowSelectionOfFocusedComponent() {
        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        if (focusedComponent instanceof PlayListTable_AC) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (((PlayListTable_AC) focusedComponent).getSelectedRow() < 0) {
                        ((PlayListTable_AC) focusedComponent).selectFirstRow();
                    }
                }
            });
        } else if (focusedComponent instanceof FileArchiveTable) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (((FileArchiveTable) focusedComponent).getSelectedRow() < 0) {
                        ((FileArchiveTable) focusedComponent).selectFirstRow();
                    }
                }
            });
        } else if (focusedComponent instanceof FileArchiveGroupsTree) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (((FileArchiveGroupsTree) focusedComponent).getSelectedGroup() == null) {
                        ((FileArchiveGroupsTree) focusedComponent).selectRootRow();
                    }
                }
            });
        }
    }

    /**
     * Rewrites the stroke in place with data2 0, so the shared focus action reads it as backward.
     * If no focus action is bound, nothing happens.
     */
    protected void _setFocusPrevious() {
        put(MidiActionIds.ACTION_FOCUS_PREVIOUS,
                new MidiStrokeAction() {
                    @Override
                    public void actOnStroke(MidiStroke ms, int playerID) {
                        int data2 = ms.getData2();
                        if (data2 >= data2PressedValue) {
                            ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), 0);
                            MidiStrokeAction focusAction;
                            if ((focusAction = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS)) != null) {
                                focusAction.actOnStroke(ms, playerID);
                            }
                        }
                    }
                });
    }

    /**
     * Same as the previous-focus action, but writes data2MaxValue, which is above the center and
     * so reads as forward.
     */
    protected void _setFocusNext() {
        put(MidiActionIds.ACTION_FOCUS_NEXT,
                new MidiStrokeAction() {
                    @Override
                    public void actOnStroke(MidiStroke ms, int playerID) {
                        int data2 = ms.getData2();
                        if (data2 >= data2PressedValue) {
                            ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), data2MaxValue);
                            MidiStrokeAction focusAction;
                            if ((focusAction = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS)) != null) {
                                focusAction.actOnStroke(ms, playerID);
                            }
                        }
                    }
                });
    }

    /**
     * Press only. Selects the next row, or, when moveFileLocked is false, moves the selected
     * playlist file down.
     */
    protected void _selectNextRowInFocusedComponent_SingleFire() {
        put(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    if (moveFileLocked) {
                        selectNextRow();
                    } else {
                    // File bewegen
                        moveSelectedFileInPlaylist(false);
                    }
                } 
            }
        });
    }

    /**
     * While locked, a press starts the repeating selection timer and a release stops it; the first
     * step happens at once and then every 200 ms. While unlocked, every stroke, releases included,
     * moves the file down once.
     */
    protected void _selectNextRowInFocusedComponent_MultiFire() {
        put(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                final int data2 = ms.getData2();
                if (moveFileLocked) {
                    if (selectNextRowTimer[0] != null) {
                        if (data2 >= data2PressedValue) {
                            if (!selectNextRowTimer[0].isRunning()) {
                                selectNextRowTimer[0].start();
                            }
                        } else {
                            if (selectNextRowTimer[0].isRunning()) {
                                selectNextRowTimer[0].stop();
                            }
                        }
                    }
                } else {
                    // File bewegen
                    moveSelectedFileInPlaylist(false);
                }
            }
        });
    }

    /**
     * Press only. Selects the previous row, or moves the selected playlist file up when moving is
     * unlocked.
     */
    protected void _selectPreviousRowInFocusedComponent_SingleFire() {
        put(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    if (moveFileLocked) {
                        selectPreviousRow();
                    } else {
                        moveSelectedFileInPlaylist(true);
                    }
                } 
            }
        });
    }

    /**
     * Mirror of the next-row multi-fire action, using the previous-row timer and moving files up.
     */
    protected void _selectPreviousRowInFocusedComponent_MultiFire() {
        put(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                final int data2 = ms.getData2();
                if (moveFileLocked) {
                    if (selectPreviousRowTimer[0] != null) {
                        if (data2 >= data2PressedValue) {
                            if (!selectPreviousRowTimer[0].isRunning()) {
                                selectPreviousRowTimer[0].start();
                            }
                        } else {
                            if (selectPreviousRowTimer[0].isRunning()) {
                                selectPreviousRowTimer[0].stop();
                            }
                        }
                    } 
                }else {
                    // File bewegen
                    moveSelectedFileInPlaylist(true);
                }
            }
        });
    }

    /**
     * Acts like a held modifier: data2 of 127 unlocks moving, and anything lower locks it again.
     */
    protected void _moveSelectedFileInPlaylist() {
        put(MidiActionIds.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                moveFileLocked = ms.getData2() < data2MaxValue;
            }
        });
    }

    /**
     * Turns a relative control into single presses: above 64 selects the next row, otherwise the
     * previous one. data2 is forced to 127 first so the press check in those actions passes. The
     * caller's stroke is changed in place.
     */
    protected void _changeRowInFocusedComponent() {
        put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() > data2CenterValue) {
                    ms.setData2(data2MaxValue);
                    ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
                } else {
                    ms.setData2(data2MaxValue);
                    ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
                }
            }
        });
    }

    /**
     * Same mapping onto the single-fire actions. createDefaultActions does not bind it.
     */
    protected void _changeRowInFocusedComponent_MultiFire() {
        put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() > data2CenterValue) {
                    ms.setData2(data2MaxValue);
                    ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
                } else {
                    ms.setData2(data2MaxValue);
                    ((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
                }
            }
        });
    }

    /**
     * Press only. Fires a preview event for the first selected file of the focused playlist or
     * archive table, carrying the table and the file's row.
     */
    protected void _previewPlayer() {
        put(MidiActionIds.ACTION_PL_PREVIEWPLAYER, new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
                    if (focusedComponent instanceof PlayListTable_AC) {
                        PlayListFile plf = ((PlayListTable_AC) focusedComponent).getSelectedFiles2()[0];
                        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24,
                                new PreviewPlayerEventObject(plf, (PlayListTable_AC) focusedComponent, ((PlayListTable_AC) focusedComponent).getRowFromFile(plf))));
                    }
                    if (focusedComponent instanceof FileArchiveTable) {
                        UMFileArchiveFile umfaf = ((FileArchiveTable) focusedComponent).getSelectedFiles()[0];
                        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24,
                                new PreviewPlayerEventObject(umfaf, (FileArchiveTable) focusedComponent, ((FileArchiveTable) focusedComponent).getRowFromFile(umfaf))));
                    }
                }
            }
        });
    }

    protected void _previewPlayerVolume() {
        Action pPLVolume = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
                PreviewPlayerVolumeFader f = previewPlayer.volumeFader;
                // Multiplies before dividing so integer math does not truncate to zero. With a
                // maximum of 100, data2 64 gives 6400 / 127 = 50, and 127 gives 100.
                int tick = ms.getData2() * f.getMaximum() / data2MaxValue;
                f.setValue(tick, false);
            }
        };
        put(MidiActionIds.ACTION_PL_PREVIEWPLAYER_VOLUME, pPLVolume);
    }

    protected void _videoCrossfader() {
        Action p_crossfader = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (SystemPreferences.getInstance().isSolvaToProEntertain()) {
                    WidgetManager wm = WidgetManager.getInstance();
                    VideoMixPreviewWidget vmpw = wm.videoMixPreviewWidget;
                    VideoMixPreviewWidget.VideoMixCrossfader cf = VideoMixPreviewWidget.getCrossfader();
                    // Same scaling as the preview volume. It only takes effect when
                    // isSolvaToProEntertain() is true; otherwise the message is dropped.
                    int tick = ms.getData2() * cf.getMaximum() / data2MaxValue;
                    cf.setValue(tick, false);
                }
            }
        };
        put(MidiActionIds.ACTION_VIDEO_CROSSFADER, p_crossfader);
    }

    /**
     * Toggles the single tracks button of the player's playlist panel on every stroke. It uses
     * am.put directly, which is what put does.
     */
    private void actionSwitchSingleTracks() {
        Action actionSwitchSwingleTracks = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                SoundPlayerPanel soundPlayerPanelById = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
                PlayListPanel playListPanel = soundPlayerPanelById.playListPanel;

                SoundPlayerToggleButton b_singleTracks = playListPanel.getSingleTracksButton();
                b_singleTracks.toggle();
            }
        };
        am.put(MidiActionIds.ACTION_SP_SWITCH_SINGLE_TRACK, actionSwitchSwingleTracks);
    }

    /**
     * Six keys map to cue slots 0 to 5. Every stroke, releases included, loads from or saves to
     * its slot.
     */
    protected void _loadCuePoint() {
        // CUE Point 1
        Action actionLoadOrSaveCuePointNo1 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 0);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1, actionLoadOrSaveCuePointNo1);

        // CUE Point 2
        Action actionLoadOrSaveCuePointNo2 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 1);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2, actionLoadOrSaveCuePointNo2);

        // CUE Point 3
        Action actionLoadOrSaveCuePointNo3 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 2);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3, actionLoadOrSaveCuePointNo3);

        // CUE Point 4
        Action actionLoadOrSaveCuePointNo4 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 3);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_4, actionLoadOrSaveCuePointNo4);

        // CUE Point 5
        Action actionLoadOrSaveCuePointNo5 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 4);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_5, actionLoadOrSaveCuePointNo5);

        // CUE Point 6
        Action actionLoadOrSaveCuePointNo6 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 5);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_6, actionLoadOrSaveCuePointNo6);

    }

    /**
     * Two keys map to loop range slots 0 and 1.
     */
    protected void _loadLoopRange() {
        // LoopRange 1
        Action actionLoadOrSaveLoopRange1 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                loadOrSaveLoopRange(playerID, 0);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_1, actionLoadOrSaveLoopRange1);

        // LoopRange 2
        Action actionLoadOrSaveLoopRange2 = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                loadOrSaveLoopRange(playerID, 1);
            }
        };
        am.put(MidiActionIds.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_2, actionLoadOrSaveLoopRange2);

    }

    /**
     * Looks up the stored loop ranges of the loaded file and applies entry loopRangeNo if it
     * exists; the entry is cast to long[]. A missing panel, file or entry leaves the player
     * unchanged.
     */
    void loadOrSaveLoopRange(int playerID, int loopRangeNo) {
        SoundPlayerPanel soundPlayerPanelById = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (soundPlayerPanelById == null) {
            return;
        }
        PlayListFile loadedSoundFile = soundPlayerPanelById.loadedSoundFile;
        if (loadedSoundFile != null) {
            Map loopRanges = FileArchive.getInstance().getLoopRanges(soundPlayerPanelById.loadedSoundFile);
            long[] loopRange = (long[]) loopRanges.get(loopRangeNo);
            if (loopRange != null) {
                soundPlayerPanelById.setLoopRange(loopRange);
            }
        }
    }

    /**
     * Speichert Loop
     *
     * @param number loop number; a negative number clears the loop selection
     * @param soundPlayerPanel
     * @param fileArchiveFile
     */
    private void saveLoopRange(int number, SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile fileArchiveFile) {
        // The loop bounds are read before branching. The event at the end is fired for clearing
        // and saving alike, with the number as given.
        long loopStartPos = soundPlayerPanel.player.getLoopIn();
        long loopEndPos = soundPlayerPanel.player.getLoopOut();
        // When clearing, only one button is deselected: loop beat if it is selected, otherwise
        // loop out.
        if (number < 0) {
            // Loop Auswahl löschen
            if (soundPlayerPanel.buttonLoopBeat.isSelected()) {
                soundPlayerPanel.buttonLoopBeat.setSelected(false);
            } else if (soundPlayerPanel.buttonLoopOut.isSelected()) {
                soundPlayerPanel.buttonLoopOut.setSelected(false);
            }
        } else {
            // Loop speichern
            FileArchive.getInstance().setLoopRange(fileArchiveFile, number, loopStartPos, loopEndPos);
        }
        SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, number, fileArchiveFile));
    }

    /**
     * Save mode is one-shot: a save switches it off for that player, so the next stroke loads
     * again. Example: enable save mode, press slot 3 to store the cue point, then press slot 3
     * again to jump to it.
     */
    protected void _loadOrSaveCuePoint(int playerID, int cp) {
        SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
        if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID)) {
            sp.saveCuePoint(cp);
            SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, false);
        } else {
            sp.loadCuePoint(cp, false);
        }
    }

    private void actionSwitchJogMode() {
        Action actionNormalAutoCue = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    int jwMode = getJogwheelMode(playerID);
                    // Flips between 0 and 2, and any other stored mode becomes 0. The player's
                    // vinyl LED is then lit exactly when the new mode is 2.
                    switch (jwMode) {
                        case 0:
                            jwMode = 2;
                            break;
                        case 2:
                            jwMode = 0;
                            break;
                        default:
                            jwMode = 0;
                            break;
                    }
                    setJogwheelMode(jwMode, playerID);
                    if (playerID == 1) {
                        sendMidiOut(mo_p1_isVinyl, getJogwheelMode(playerID) == 2);
                    } else {
                        sendMidiOut(mo_p2_isVinyl, getJogwheelMode(playerID) == 2);
                    }
                }
            }
        };
        put(MidiActionIds.ACTION_MIDI_JOG_MODE, actionNormalAutoCue);
    }

    /**
     * Creates the static map if it does not exist yet. There is one entry per player ID, and a
     * later call replaces it.
     */
    public static void setJogwheelMode(int jwMode, int playerID) {
        if (jogwheelMode == null) {
            jogwheelMode = new HashMap<Integer, Integer>();
        }
        jogwheelMode.put(playerID, jwMode);
    }

    /**
     * -1 reads player 1's mode. A player with no stored mode makes the unboxing of the null entry
     * throw a NullPointerException.
     */
    public static int getJogwheelMode(int playerID) {
        if (playerID == -1) {
            return jogwheelMode.get(1);
        }
        return jogwheelMode.get(playerID);
    }

    protected void _pflMix() {

        Action pflMixAction = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                // One control splits the monitor between the decks: data2 0 gives 127 and 0, 64
                // gives 63 and 64, and 127 gives 0 and 127.
                MixerPanel.getInstance().mixerPlayer1.getMonitorPoti().setValueMidi(127 - data2);
                MixerPanel.getInstance().mixerPlayer2.getMonitorPoti().setValueMidi(data2);
            }
        };
        put(MidiActionIds.ACTION_MIXER_PFL_MIX, pflMixAction);
    }

    /**
     * A press steps the player's pitch range up. The previous-range action below steps it down
     * with the same flags.
     */
    public void _useNextPitchRange() {

        // Step Pitch Range
        Action stepPitchRangeAction = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    FaderPitchConfig.getInstanceFor(playerID).stepRangeUp(true, true);
                }
            }
        };
        put(MidiActionIds.ACTION_SP_USE_NEXT_PITCHRANGE, stepPitchRangeAction);

    }

    public void _usePreviousPitchRange() {

        // Step Pitch Range
        Action stepDownPitchRangeAction = new MidiStrokeAction() {
            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    FaderPitchConfig.getInstanceFor(playerID).stepRangeDown(true, true);
                }
            }
        };
        put(MidiActionIds.ACTION_SP_USE_PREVIOUS_PITCHRANGE, stepDownPitchRangeAction);

    }

    /*******************************************************************************
     * METHODS
     *******************************************************************************/
    // actions
    public void _togglePitchRange() {
        // Differs from the next-range action only in the second flag passed to stepRangeUp.
        this.put(MidiActionIds.ACTION_SP_TOGGLE_PITCHRANGE, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {

                if (i_midiStroke.getData2() >= data2PressedValue) {
                    FaderPitchConfig.getInstanceFor(i_playerId).stepRangeUp(true, false);
                }
            }
        });
    }

    public void _autoFading() {
        this.put(MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT, new ChannelFadeAction(this));
    }

    protected void _setLoopIn() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_IN, new LoopInAction(this));
    }

    /**
     * Binds loop out with enableLoopOnLoopOut set to true.
     */
    protected void _setLoopOut() {
        _setLoopOut(true);
    }

    protected void _setLoopActive() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE, new LoopBeatAction(this));
    }

    protected void _setLoopRangeIncrease() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE, new LoopBeatRightAction(this));
    }

    protected void _setLoopRangeDecrease() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE, new LoopBeatLeftAction(this));
    }

    protected void _setLoopRangeLED() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_LED, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                if (i_midiStroke.getData2() >= data2PressedValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            // the loop range LED is not updated here
                        }
                    });
                }
            }
        });
    }

    /**
     * Example with the loop running at range 4: the differing range toggles it off, then range 1
     * is set and toggled on. If it is already running at range 1, there is no first toggle, so the
     * single toggle turns it off. If no loop runs, the range is set and toggled on. There is no
     * press check, so a release toggles again.
     */
    protected void _setLoopRange1() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);

                ButtonLoopBeat b_loopBeat = soundPlayerPanel.buttonLoopBeat;

                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_1) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_1);
                b_loopBeat.toggle();
            }
        });
    }

    /**
     * Same scheme as range 1, with range 2.
     */
    protected void _setLoopRange2() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.buttonLoopBeat;

                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_2) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_2);
                b_loopBeat.toggle();
            }
        });
    }

    /**
     * Same scheme as range 1, with range 4.
     */
    protected void _setLoopRange4() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.buttonLoopBeat;

                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_4) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_4);
                b_loopBeat.toggle();
            }
        });
    }

    /**
     * Same scheme as range 1, with range 8.
     */
    protected void _setLoopRange8() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.buttonLoopBeat;

                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_8) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_8);
                b_loopBeat.toggle();
            }
        });
    }

    /**
     * Same scheme as range 1, with range 1/16.
     */
    protected void _setLoopRange1_16() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1_16, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.buttonLoopBeat;
                
                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_1_16) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_1_16);
                b_loopBeat.toggle();
            }
        });
    }

    /**
     * Same scheme as range 1, with range 1/2.
     */
    protected void _setLoopRange1_2() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1_2, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.buttonLoopBeat;
                
                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_1_2) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_1_2);
                b_loopBeat.toggle();
            }
        });
    }

    /**
     * Same scheme as range 1, with range 1/4.
     */
    protected void _setLoopRange1_4() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1_4, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.buttonLoopBeat;
                
                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_1_4) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_1_4);
                b_loopBeat.toggle();
            }
        });
    }

    /**
     * Same scheme as range 1, with range 1/8.
     */
    protected void _setLoopRange1_8() {
        this.put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1_8, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(i_playerId);
                
                ButtonLoopBeat b_loopBeat = soundPlayerPanel.buttonLoopBeat;
                
                //Deactivate a different active loop range
                if (b_loopBeat.isSelected()) {
                    if (b_loopBeat.getLoopRange() != LoopRange.LOOP_RANGE_1_8) {
                        b_loopBeat.toggle();
                    }
                }
                b_loopBeat.setLoopRange(LoopRange.LOOP_RANGE_1_8);
                b_loopBeat.toggle();
            }
        });
    }

    /**
     * Skipped once the action map has a parent; the fresh map from the constructor has none. Only
     * data2 equal to data2PressedValue toggles talkover, so releases are ignored.
     */
    private void _manualTalkOver() {
        if (getActionMap().getParent() != null) {
            return;
        }

        Action action = new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                if (i_midiStroke.getData2() == data2PressedValue) {
                    MixerPanel mixerPanel = MixerPanel.getInstance();
                    ChannelMixerMid channelMixerMid = mixerPanel.channelMixerMid;
                    channelMixerMid.fadingPanel.getTalkOverButton().toggle();
                }
            }
        };
        
        this.put(MidiActionIds.ACTION_MIXER_MANUAL_TALKOVER, action);
    }

    /**
     * Any data2 above 64 toggles jogwheelEnable and sends the new state to both players' enable
     * LEDs.
     */
    protected void _enableJogwheel() {
        this.put(MidiActionIds.ACTION_MIDI_JOGWHEEL_ENABLE, new MidiStrokeAction() {
            @Override
            public final void actOnStroke(MidiStroke i_midiStroke, int i_playerId) {
                if (i_midiStroke.getData2() > data2CenterValue) {
                    jogwheelEnable = !jogwheelEnable;
                    sendMidiOut(mo_p1_jogwheelEnable, jogwheelEnable);
                    sendMidiOut(mo_p2_jogwheelEnable, jogwheelEnable);
                }
            }
        });
    }

    /**
     * Replaces any binding already stored under the key.
     */
    protected void put(MidiAction i_midiAction, Action i_action) {
        am.put(i_midiAction, i_action);
    }

    /**
     * Returns silently unless the receiver exists and the controller's MIDI output exists and is
     * open. The stroke is rewritten in place with data2 127 or 0 before it is sent, so a shared
     * stroke keeps the last value. Timestamp -1 means no time stamp in javax.sound.midi. Failures
     * are logged.
     */
    public void sendMidiOut(MidiStroke i_midiStroke, boolean i_on) {
        if (receiver == null) return;
        if (MidiControllerOldWay.getInstance().getMidiReceiverAC() == null) return;
        if (MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut == null) return;
        if (!MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut.isOpen()) return;
        if (i_midiStroke == null) return;
        
        if (i_on) {
            i_midiStroke.setData2(127);
        } else {
            i_midiStroke.setData2(0);
        }

        try {
            receiver.send(i_midiStroke.getShortMessage(), -1);
        } catch (Exception i_e) {
            this.logger.log(Level.WARNING, "", i_e);
        }
    }

    /**
     * Repeats every 200 ms with no initial delay, so starting the timer selects a row at once.
     */
    protected void createSelectNextRowInFocusedComponentTimers() {
        this.selectNextRowTimer = new javax.swing.Timer[1];

        this.selectNextRowTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                owner.selectNextRow();
            }
        });
        this.selectNextRowTimer[0].setInitialDelay(0);
    }

    /**
     * Same cadence as the next-row timer, selecting the previous row.
     */
    protected void createSelectPreviousRowInFocusedComponentTimers() {
        this.selectPreviousRowTimer = new javax.swing.Timer[1];

        this.selectPreviousRowTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                owner.selectPreviousRow();
            }
        });
        this.selectPreviousRowTimer[0].setInitialDelay(0);
    }

    /**
     * Acts only on a focused playlist table, later in a deferred task. Other focus owners are
     * ignored.
     */
    void moveSelectedFileInPlaylist(final boolean moveUp) {
        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        
        if (focusedComponent instanceof PlayListTable_AC) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    if (moveUp) {
                        ((PlayListTable_AC)focusedComponent).moveSelectedFileUp();
                    } else {
                        ((PlayListTable_AC)focusedComponent).moveSelectedFileDown();
                    }
                }
            });
        }
    }

    /**
     * Dispatches by the focused component's type, in a deferred task. Any other component is
     * ignored.
     */
    void selectNextRow() {
        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        
        if (focusedComponent instanceof PlayListTable_AC) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ((PlayListTable_AC)focusedComponent).selectNextRow(true);
                }
            });
        } else if (focusedComponent instanceof FileArchiveTable) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ((FileArchiveTable)focusedComponent).selectNextRow(true);
                }
            });
        } else if (focusedComponent instanceof FileArchiveGroupsTree) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ((FileArchiveGroupsTree)focusedComponent).selectNextRow(true);
                }
            });
        }
    }

    /**
     * Same dispatch as selectNextRow, moving up.
     */
    void selectPreviousRow() {
        final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
        
        if (focusedComponent instanceof PlayListTable_AC) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ((PlayListTable_AC)focusedComponent).selectPreviousRow(true);
                }
            });
        } else if (focusedComponent instanceof FileArchiveTable) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ((FileArchiveTable)focusedComponent).selectPreviousRow(true);
                }
            });
        } else if (focusedComponent instanceof FileArchiveGroupsTree) {
            UMSwingUtilities.invokeLater(new Runnable() {
                @Override
                public void run() {
                    ((FileArchiveGroupsTree) focusedComponent).selectPreviousRow(true);
                }
            });
        }
    }

    /**
     * One timer per player, at index ID minus one. Each tick seeks the player by searchDistance,
     * which is read on every tick, so a change applies at once.
     */
    protected void createSearchForwardTimers() {
        this.searchForwardTimer = new javax.swing.Timer[2];
        this.searchForwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(1);
                soundPlayerPanel.barSearch.seekBy(AbstractMidiController.searchDistance);
            }
        });
        this.searchForwardTimer[0].setInitialDelay(0);
        this.searchForwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(2);
                soundPlayerPanel.barSearch.seekBy(AbstractMidiController.searchDistance);
            }
        });
        this.searchForwardTimer[1].setInitialDelay(0);
    }

    /**
     * Same as the forward timers, with the distance negated.
     */
    protected void createSearchBackwardTimers() {
        this.searchBackwardTimer = new javax.swing.Timer[2];
        this.searchBackwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(1);
                soundPlayerPanel.barSearch.seekBy(-searchDistance);
            }
        });
        this.searchBackwardTimer[0].setInitialDelay(0);
        this.searchBackwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(2);
                soundPlayerPanel.barSearch.seekBy(-searchDistance);
            }
        });
        this.searchBackwardTimer[1].setInitialDelay(0);
    }

    /**
     * Each tick asks the player's frame search backward button for one step.
     */
    protected void createFrameSearchBackwardTimers() {
        this.frameSearchBackwardTimer = new javax.swing.Timer[2];
        this.frameSearchBackwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(1);
                soundPlayerPanel.buttonFrameSearchBackward.searchBackward();
            }
        });
        this.frameSearchBackwardTimer[0].setInitialDelay(0);
        this.frameSearchBackwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(2);
                soundPlayerPanel.buttonFrameSearchBackward.searchBackward();
            }
        });
        this.frameSearchBackwardTimer[1].setInitialDelay(0);
    }

    /**
     * Each tick asks the player's frame search forward button for one step.
     */
    protected void createFrameSearchForwardTimers() {
        this.frameSearchForwardTimer = new javax.swing.Timer[2];
        this.frameSearchForwardTimer[0] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(1);
                soundPlayerPanel.buttonFrameSearchForward.searchForward();
            }
        });
        this.frameSearchForwardTimer[0].setInitialDelay(0);
        this.frameSearchForwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent i_actionEvent) {
                SoundPlayerPanel soundPlayerPanel = owner.getSoundPlayerPanel(2);
                soundPlayerPanel.buttonFrameSearchForward.searchForward();
            }
        });
        this.frameSearchForwardTimer[1].setInitialDelay(0);
    }

    /**
     * Slider mode 0 means pitch mode. Any other mode stores false.
     */
    private void updatePitchMode() {
        this.isPitchMode1 = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 0;
        this.isPitchMode2 = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 0;
    }

    /**
     * Creates the Robot on first use. If creation fails, the warning is logged and null is
     * returned, and the next call tries again.
     */
    protected Robot getRobot() {
        if (this.robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException i_e) {
                this.logger.log(Level.WARNING, "", i_e);
            }
        }
        return robot;
    }

    public double getScratchSensitivityValue() {
        return scratchSensitivityValue;
    }

    public void setScratchSensitivityValue(final double i_sensitivityValue) {
        scratchSensitivityValue = i_sensitivityValue;
    }

    /**
     * Cached after the first non-null read from DualSoundPlayer. A null result is fetched again on
     * the next call.
     */
    public SoundPlayerPanel getSoundPlayerPanel1() {
        if(soundPlayerPanel1 == null) {
            DualSoundPlayer dualSoundPlayer = DualSoundPlayer.getInstance();
            soundPlayerPanel1 = dualSoundPlayer.soundPlayerPanel1;
        }
        return soundPlayerPanel1;
    }

	/**
	 * Returns the second sound player panel, fetched lazily from the DualSoundPlayer.
	 */
	public SoundPlayerPanel getSoundPlayerPanel2() {
		if (soundPlayerPanel2 == null) {
			soundPlayerPanel2 = DualSoundPlayer.getInstance().soundPlayerPanel2;
		}
		return soundPlayerPanel2;
	}

	/**
	 * Events without a panel are ignored. Type 18 turns that player's LCD indicator on and type 19
	 * turns it off; other types do nothing.
	 */
	@Override
	public void playerStateChanged(SolvaToEvent event) {
		SoundPlayerPanel spp;
		if ((spp = event.soundPlayerPanel) == null) {
			return;
		}
		int player = spp.player.getPlayerID();

		switch (event.type) {
		case 18: {
			LcdDisplayController LDC = LcdDisplayController.getInstance();
			LDC.setIndicator(player, true);
			break;
		}
		case 19: {
			LcdDisplayController LDC = LcdDisplayController.getInstance();
			LDC.setIndicator(player, false);
			break;
		}
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF event) {}

	/**
	 * A pitch slider mode key refreshes both pitch flags. A vinyl mode change sets both jog modes
	 * to 2 for vinyl or to 0 for CD, and leaving vinyl also ends any touch and virtual vinyl on
	 * both decks. The LEDs are sent in both cases, even while jogwheelMode is still null.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		if (evt.getKey().contains("soundplayerpitchslider_mode.")) {
			updatePitchMode();
		} else if (evt.getKey().equals("sp.change_vinyl_mode")) {
			
			if (jogwheelMode != null) {
				if (SystemPreferences.getInstance().isVinylMode()) {
					AbstractMidiController.setJogwheelMode(2, 1);
					AbstractMidiController.setJogwheelMode(2, 2);
				} else {
					AbstractMidiController.setJogwheelMode(0, 1);
					AbstractMidiController.setJogwheelMode(0, 2);
					jogwheelDetouched(1);
					{
						DualSoundPlayer dsp;
						dsp = DualSoundPlayer.getInstance();
						dsp.soundPlayerPanel1.exitVirtualVinyl(1.0);
					}
					jogwheelDetouched(2);
					{ 
						DualSoundPlayer dsp;
						dsp = DualSoundPlayer.getInstance();
						dsp.soundPlayerPanel2.exitVirtualVinyl(1.0); 
					}
				}
			}
			
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
	}

	/**
	 * Moves the pointer relative to its current position. data2 is added as it is, so a 0..127
	 * value moves the pointer 0 to 127 pixels right or down. createDefaultActions does not bind
	 * it.
	 */
	protected void _mouse() {
		MidiAction action;
		Action downAction;

		// Mouse module
		action = MidiActionIds.ACTION_GUI_MOUSE_X;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				Point p;
				p = MouseInfo.getPointerInfo().getLocation();
				getRobot().mouseMove(p.x + midiStroke.getData2(), p.y);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_GUI_MOUSE_Y;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				Point p;
				p = MouseInfo.getPointerInfo().getLocation();
				getRobot().mouseMove(p.x, p.y + midiStroke.getData2());
			}
		};
		put(action, downAction);
	}

	/**
	 * A press clicks the fading panel's next button. It binds ACTION_MIXER_NEXT and replaces the
	 * CenterFadeAction from _fade when called after it.
	 */
	protected void _next() {
		MidiAction action;
		Action downAction;

		// Mixer module
		action = MidiActionIds.ACTION_MIXER_NEXT;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				if (midiStroke.getData2() < data2PressedValue) { return; }
				MixerPanel.getInstance().channelMixerMid.fadingPanel.clickNext();
			}
		};
		put(action, downAction);
	}

	/**
	 * A press pauses a playing player and otherwise clicks play with no press time. The panel
	 * checked is the one the button returns from getSoundPlayerPanel2.
	 */
	protected void _pause() {
		MidiAction action;
		Action downAction;
		
		//
		// Player 1 and 2 modules
		//
		
		// Play modules
		action = MidiActionIds.ACTION_SP_PAUSE;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				if (midiStroke.getData2() < data2PressedValue) { return; }
				ButtonPlay bp;
				if ((bp = getSoundPlayerPanel(player).buttonPlay).getSoundPlayerPanel2().player.isPlaying()) {
					bp.pausePlayer(true);
				} else {
					bp.doClick(0);
				}
			}
		};
		put(action, downAction);
	}

	protected void _pitchBendDownOff() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_PITCH_BEND_DOWN;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
			}
		};
		put(action, downAction);
	}

	protected void _pitchBendDownOn() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_PITCH_BEND_DOWN;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
			}
		};
		put(action, downAction);
	}

	/**
	 * Writes player 1's position back with the value just read, as a float, then clicks player 2's
	 * play button. The stroke's data is not used.
	 */
	protected void _play2() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_PLAY;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int meta) {
				double playProgress;
				SoundPlayerPanel spp;
				playProgress = (spp = getSoundPlayerPanel(SOUND_PLAYER1)).player.getPosition();
				getSoundPlayerPanel(SOUND_PLAYER1).player.setPosition((float) playProgress);
				spp = getSoundPlayerPanel(SOUND_PLAYER2);
				spp.buttonPlay.doClick();
			}
		};
		put(action, downAction);
	}

	/**
	 * Each slot's on and off key fires the matching component action from UMInputMap with a null
	 * event. Slots 1 to 16 map one to one, and data2 is not checked.
	 */
	public void _sampler() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT13_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT13_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT14_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT14_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT15_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT15_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_ON;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT16_ON.id).actionPerformed(null);
			}
		};
		put(action, downAction);

		action = MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_OFF;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT16_OFF.id).actionPerformed(null);
			}
		};
		put(action, downAction);
		
		action = MidiActionIds.ACTION_SAMPLEPLAYER_VOLUME;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				// Scaled to the sample fader's maximum: with a maximum of 100, data2 64 gives
				// 50.39, cast to 50, and 127 gives 100.
				double fader2Value;
				fader2Value = (double) midiStroke.getData2() * WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.samplePlayerVolumeFader.getMaximum() / data2MaxValue;
				WidgetManager.getInstance().samplePlayerWidget1.samplePlayerPanel.samplePlayerVolumeFader.setValue((int) fader2Value, false);
			}
		};
		put(action, downAction);
	}

	/**
	 * The position is handed to SearchBarAction. _search() passes 5.0.
	 */
	protected void _search(double position) {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_SEARCH;
		downAction = new SearchBarAction(this, position);
		put(action, downAction);
	}

	protected void _setLoopOut(boolean enableLoopOnLoopOut) {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_SET_LOOP_OUT;
		downAction = new LoopOutAction(this, enableLoopOnLoopOut);
		put(action, downAction);
	}

	/**
	 * Same toggle scheme as the other loop range actions, with range 16. createDefaultActions does
	 * not bind it.
	 */
	protected void _setLoopRange16() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_SET_LOOP_RANGE_16;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				ButtonLoopBeat blb;
				if ((blb = getSoundPlayerPanel(player).buttonLoopBeat).isSelected()) {
					if (blb.getLoopRange() != LoopRange.LOOP_RANGE_16) {
						blb.toggle();
					}
				}
				blb.setLoopRange(LoopRange.LOOP_RANGE_16);
				blb.toggle();
			}
		};
		put(action, downAction);
	}

	/**
	 * A press flips the menu checkbox of the tool switch panel.
	 */
	protected void _showMenu() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_GUI_SHOW_MENU;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int slot) {
				if (midiStroke.getData2() < data2PressedValue) { return; }
				UMJCheckBox jcb;
				(jcb = ToolswitchPanel.getInstance().b_menu).setSelected(!jcb.isSelected());
			}
		};
		put(action, downAction);
	}

	/**
	 * The visibility of the shared pitch config frame decides: when visible, this player's panel
	 * hides it; when hidden, the panel shows it.
	 */
	protected void _showPitchConfigDialog() {
		MidiAction action;
		Action downAction;

		action = MidiActionIds.ACTION_SP_PITCH_SHOW_CONFIG_DIALOG;
		downAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke midiStroke, int player) {
				if (midiStroke.getData2() < data2PressedValue) { return; }
				if (FaderPitchConfig.getInstance().frame.isVisible()) {
					getSoundPlayerPanel(player).showPitchConfig(false);
				} else {
					getSoundPlayerPanel(player).showPitchConfig(true);
				}
			}
		};
		put(action, downAction);
	}


  /**
   * Clicks the crossfader reset button with no press time, on every stroke.
   */
  protected void actionMoveCrossfaderToCenter() {
    put(MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER, new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        MixerPanel mixerPanel = MixerPanel.getInstance();
        ChannelMixerMid channelMixerMid = mixerPanel.channelMixerMid;
        channelMixerMid.crossfadeReset.doClick(0);
      }
    });
  }

  /**
   * Clicks the move-left button with no press time, on every stroke.
   */
  protected void actionMoveCrossfaderToLeft() {
    put(MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT, new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        MixerPanel mixerPanel = MixerPanel.getInstance();
        ChannelMixerMid channelMixerMid = mixerPanel.channelMixerMid;
        channelMixerMid.crossfadeLeft.doClick(0);
      }
    });
  }

  /**
   * Clicks the move-right button with no press time, on every stroke.
   */
  protected void actionMoveCrossfaderToRight() {
    put(MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT, new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        MixerPanel mixerPanel = MixerPanel.getInstance();
        ChannelMixerMid channelMixerMid = mixerPanel.channelMixerMid;
        channelMixerMid.crossfadeRight.doClick(0);
      }
    });
  }

  /**
   * Only note-on strokes act, judged by the command rather than by data2. The selected file is
   * appended to the other deck's playlist and marked in the source with setFileState false. If the
   * target list was empty before, the file is also loaded into that deck, unless the
   * load-only-when-stopped preference applies and the deck is playing.
   */
  protected void actionMoveSelectedFileToOtherPlaylist() {
    put(MidiActionIds.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST, new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON) {
          SoundPlayerPanel soundPlayerPanelFrom = getSoundPlayerPanel(playerID);
          PlayListTable_AC playListTableFrom = soundPlayerPanelFrom.playListPanel.getPlayListTable();

          SoundPlayerPanel otherPanel = DualSoundPlayer.getInstance().getOtherPanel(soundPlayerPanelFrom);
          PlayListTable_AC playListTableTo = otherPanel.playListPanel.getPlayListTable();
          PlayListFile pf;
          if ((pf = playListTableFrom.getSelectedFile2()) != null) {
            int rowsBeforeInsertion = playListTableTo.getRowCount();
            int rowFrom = playListTableFrom.getSelectedRow();
            int rowTo = playListTableTo.getSelectedRow();
            playListTableFrom.setFileState(pf, false);
            int row = playListTableTo.getRowCount();
            playListTableTo.insertFileAt(pf, row);

            if (rowsBeforeInsertion == 0) {
              if (SystemPreferences.getInstance().sp_isLoadTracksOnlyIfPlayerIsStopped()) {
                SoundPlayerPanel panel = playListTableTo.getSoundPlayerPanel3();
                if (!panel.player.isPlaying()) {
                  playListTableTo.getSoundPlayerPanel3().loadFile(pf, true);
                }
              } else {
                playListTableTo.getSoundPlayerPanel3().loadFile(pf, true);
              }
            }
            // File drop is switched off on both tables, then both selections return to the rows
            // they had before the move.
            playListTableFrom.setFileDropEnabled(false);
            playListTableTo.setFileDropEnabled(false);
            playListTableFrom.selectRow(rowFrom);
            playListTableTo.selectRow(rowTo);
          }
        }
      }
    });
  }

  protected void actionPitchFader() {
    put(MidiActionIds.ACTION_SP_PITCH_FADER, new PitchSliderAction(this));
  }

  /**
   * Cycles the fading panel's preset on every stroke.
   */
  protected void actionSwitchFadingModes() {
    put(MidiActionIds.ACTION_MIXER_SWITCH_FADINGMODES, new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        FadingPanel fadingPanel = FadingPanel.getInstance();
        fadingPanel.cyclePreset();
      }
    });
  }

  /**
   * One listener is recorded per component, so registering the same component again replaces the
   * recorded listener.
   */
  private void putObservableComponent(Object comp, Object listener) {
    if (observableComponents == null)
      observableComponents = new HashMap<Object, Object>();
    observableComponents.put(comp, listener);
  }

  public Map<Object, Object> getObservableComponents() {
    return observableComponents;
  }

  /**
   * Detaches each recorded listener according to the component type; ButtonLoopIn is cast to
   * UMButton. The map keeps its entries.
   */
  public void removeListenersFromAllObservableComponents() {
    if (observableComponents == null)
      return;
    Iterator<Object> it = observableComponents.keySet().iterator();
    while (it.hasNext()) {
      Object comp = it.next();
      Object listener = observableComponents.get(comp);
      if (comp instanceof ObservableButton) {
        if (listener instanceof ObservableButtonListener)
          ((ObservableButton) comp).removeObservableButtonListener((ObservableButtonListener) listener);
      } else if (comp instanceof ButtonLoopIn) {
        if (listener instanceof ChangeListener)
          ((UMButton) comp).removeChangeListener((ChangeListener) listener);
      } else if (comp instanceof JProgressBar) {
        if (listener instanceof ChangeListener)
          ((JProgressBar) comp).removeChangeListener((ChangeListener) listener);
      }
    }
  }

  /**
   * Listeners are removed first, so button changes no longer send LED strokes while the LEDs are
   * being switched off.
   */
  public void close() {
    removeListenersFromAllObservableComponents();
    turnOffAllLED();
  }

  public void resetLEDs() {
  }

  /**
   * Press only. Switches the main view to the file archive.
   */
  public Action createActionGUIShowFileArchive() {
    return new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        if (ms.getData2() >= data2PressedValue) {
          ToolswitchPanel tsp = ToolswitchPanel.getInstance();
          tsp.setMainMode(MainModes.MAINMODE_FILEARCHIVE);
        }
      }
    };
  }

  /**
   * Press only. Switches the main view to the mixer.
   */
  public Action createActionGUIShowMixer() {
    return new MidiStrokeAction() {

      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        if (ms.getData2() >= data2PressedValue) {
          ToolswitchPanel tsp = ToolswitchPanel.getInstance();
          tsp.showMixerMode();

        }
      }
    };
  }

  /**
   * Mirrors the key: buttonCueStart stays selected while data2 is at or above the press value and
   * is deselected on release.
   */
  public Action createDirectPlay2Action() {
    return new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
        ButtonCueStart b = soundPlayerPanel.buttonCueStart;
        if (ms.getData2() >= data2PressedValue) {
          b.setSelected(true);
        } else
          b.setSelected(false);
      }
    };
  }

  /**
   * A press selects and at once deselects buttonCueStart, a single pulse. Releases do nothing.
   */
  public Action createDirectPlayAction() {
    return new MidiStrokeAction() {
      @Override
      public void actOnStroke(MidiStroke ms, int playerID) {
        if (ms.getData2() >= data2PressedValue) {
          SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
          ButtonCueStart b = soundPlayerPanel.buttonCueStart;
          b.setSelected(true);
          b.setSelected(false);
        }
      }
    };
  }

  /**
   * The constructor does not call this. It must run before player 1's vinyl search timer fires,
   * because that listener uses this array.
   */
  protected void createVinylSearchForwardResetTimers() {
    vinylSearchForwardResetTimer = new javax.swing.Timer[2];
    vinylSearchForwardResetTimer[0] = new javax.swing.Timer(0, new ActionListener() {

      private AbstractMidiController owner;

      {
        owner = AbstractMidiController.this;

      }

      public void actionPerformed(ActionEvent e) {
        SoundPlayerPanel sp = owner.getSoundPlayerPanel(1);
        int mode = sp.buttonPitchSwitch.getMode();
        // In modes other than 1, each tick lowers the pitch by 10 and applies it. The tick that
        // goes below 0 stops the timer but is still applied. Starting from 25: 15, then 5, then -5
        // and stop.
        if (mode != 1) {
          double pitch = sp.player.getPitchLevel();
          pitch -= 10.0D;
          if (pitch < 0.0D)
            owner.vinylSearchForwardResetTimer[0].stop();
          sp.player.pitch(pitch);
        }
      }
    });
    vinylSearchForwardResetTimer[0].setInitialDelay(0);
    vinylSearchForwardResetTimer[0].setCoalesce(true);
    vinylSearchForwardResetTimer[0].setRepeats(true);
    // Player 2's timer fires once after 1 ms. In mode 1 it resets time stretching to 0; otherwise
    // it lowers the pitch by 1.
    vinylSearchForwardResetTimer[1] = new javax.swing.Timer(1, new ActionListener() {
      private AbstractMidiController owner;

      {
        owner = AbstractMidiController.this;
      }

      public void actionPerformed(ActionEvent e) {
        SoundPlayerPanel sp = owner.getSoundPlayerPanel(2);
        int mode = sp.buttonPitchSwitch.getMode();
        if (mode == 1) {
          sp.player.setTimeStretching(0.0D);
        } else {
          double pitch = sp.player.getPitchLevel();
          pitch -= 1.0D;
          sp.player.pitch(pitch);
        }
      }
    });
    vinylSearchForwardResetTimer[1].setInitialDelay(0);
    vinylSearchForwardResetTimer[1].setCoalesce(true);
    vinylSearchForwardResetTimer[1].setRepeats(false);
  }

  /**
   * Player 1's timer fires once, at once. It stops the ramp timer, then either resets time
   * stretching to 0 in mode 1 or starts the ramp again from the current pitch.
   */
  protected void createVinylSearchForwardTimers() {
    vinylSearchForwardTimer = new javax.swing.Timer[2];
    vinylSearchForwardTimer[0] = new javax.swing.Timer(20, new ActionListener() {


      private AbstractMidiController owner;

      {
        owner = AbstractMidiController.this;

      }

      public void actionPerformed(ActionEvent e) {
        owner.vinylSearchForwardResetTimer[0].stop();
        SoundPlayerPanel sp = owner.getSoundPlayerPanel(1);
        int mode = sp.buttonPitchSwitch.getMode();
        if (mode == 1) {
          sp.player.setTimeStretching(0.0D);
        } else {
          owner.vinylSearchForwardResetTimer[0].start();
        }
      }
    });
    vinylSearchForwardTimer[0].setInitialDelay(0);
    vinylSearchForwardTimer[0].setCoalesce(true);
    vinylSearchForwardTimer[0].setRepeats(false);
    // Player 2's timer fires once and sets time stretching or pitch straight to 0.
    vinylSearchForwardTimer[1] = new javax.swing.Timer(200, new ActionListener() {
      private AbstractMidiController owner;

      {
        owner = AbstractMidiController.this;
      }

      public void actionPerformed(ActionEvent e) {
        SoundPlayerPanel sp = owner.getSoundPlayerPanel(2);
        int mode = sp.buttonPitchSwitch.getMode();
        if (mode == 1) {
          sp.player.setTimeStretching(0.0D);
        } else {
          sp.player.pitch(0.0D);
        }
      }
    });
    vinylSearchForwardTimer[1].setInitialDelay(0);
    vinylSearchForwardTimer[1].setCoalesce(true);
    vinylSearchForwardTimer[1].setRepeats(false);
  }


  public ActionMap getActionMap() {
    return am;
  }

  /**
   * Returns player 2 when its playlist table owns focus, otherwise player 1. Both tables are cast
   * to PlayListTable.
   */
  public SoundPlayerPanel getFocusedSoundPlayerPanel() {
    SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel2();
    SoundPlayerPanel sp = soundPlayerPanel;
    if (((PlayListTable) soundPlayerPanel.playListPanel.getPlayListTable()).isFocusOwner())
      return sp;
    soundPlayerPanel = getSoundPlayerPanel1();
    sp = soundPlayerPanel;
    PlayListTable playListTable1 = (PlayListTable) soundPlayerPanel.playListPanel.getPlayListTable();
    return sp;
  }

  /**
   * Sends a universal MIDI identity request; the reply is not evaluated here.
   */

  public String getVendorID() {
    // The fixed bytes are sent on the receiver with timestamp -1. An InvalidMidiDataException is
    // logged, and the result is always an empty string.
    byte[] data = new byte[] {
        (byte) 0xF0, (byte) 0x7E, (byte) 0x7F, (byte) 0x06,
        (byte) 0x01, (byte) 0xF7};

    SysexMessage message = new SysexMessage();
    try {
      message.setMessage(data, data.length);
      receiver.send(message, -1);
    } catch (InvalidMidiDataException e) {
      logger.log(Level.WARNING, "", e);
    }
    return "";
  }


  /**
   * Each non-null button notifies its listeners so the console shows current states. These fields
   * are assigned in initListeners, so before that runs this method does nothing.
   */
  public void initConsoleButtons() {
    logger.info("initMidiChoice Console Button Lights");

    if (b_mon1 != null)
      b_mon1.notifyObservableButtonListeners();
    if (b_mon2 != null)
      b_mon2.notifyObservableButtonListeners();
    if (b_play1 != null)
      b_play1.notifyObservableButtonListeners();
    if (b_play2 != null)
      b_play2.notifyObservableButtonListeners();
    if (b_cue1 != null)
      b_cue1.notifyObservableButtonListeners();
    if (b_cue2 != null)
      b_cue2.notifyObservableButtonListeners();
    if (b_eq_high_kill1 != null)
      b_eq_high_kill1.notifyObservableButtonListeners();
    if (b_eq_high_kill2 != null)
      b_eq_high_kill2.notifyObservableButtonListeners();
    if (b_eq_mid_kill1 != null)
      b_eq_mid_kill1.notifyObservableButtonListeners();
    if (b_eq_mid_kill2 != null)
      b_eq_mid_kill2.notifyObservableButtonListeners();
    if (b_eq_low_kill1 != null)
      b_eq_low_kill1.notifyObservableButtonListeners();
    if (b_eq_low_kill2 != null)
      b_eq_low_kill2.notifyObservableButtonListeners();
    if (b_cutoffOnOff1 != null)
      b_cutoffOnOff1.notifyObservableButtonListeners();
    if (b_cutoffOnOff2 != null)
      b_cutoffOnOff2.notifyObservableButtonListeners();
    if (b_resonanceOnOff1 != null)
      b_resonanceOnOff1.notifyObservableButtonListeners();
    if (b_resonanceOnOff2 != null)
      b_resonanceOnOff2.notifyObservableButtonListeners();
    if (b_flangerOnOff1 != null)
      b_flangerOnOff1.notifyObservableButtonListeners();
    if (b_flangerOnOff2 != null)
      b_flangerOnOff2.notifyObservableButtonListeners();

    if (b_pitchSwitch1 != null)
      b_pitchSwitch1.notifyObservableButtonListeners();
    if (b_pitchSwitch2 != null)
      b_pitchSwitch2.notifyObservableButtonListeners();

    if (b_sync1 != null)
      b_sync1.notifyObservableButtonListeners();
    if (b_sync2 != null)
      b_sync2.notifyObservableButtonListeners();
    if (b_autoDJ != null)
      b_autoDJ.notifyObservableButtonListeners();
    if (b_next != null)
      b_next.notifyObservableButtonListeners();


    if (b_cue_start1 != null)
      b_cue_start1.notifyObservableButtonListeners();
    if (b_cue_start2 != null)
      b_cue_start2.notifyObservableButtonListeners();
  }
  /**
   * Call this after the outgoing strokes are set. A listener is attached only where the matching
   * mo_ stroke is non-null, while the button fields are assigned either way. The controller also
   * registers with the event manager with 0 as the second argument, and a failure there is only
   * printed.
   */
  public void initListeners()
  {
    // Listener erzeugen und als Listener auf die Komponenten setzen

    // Event-Listening auf den SolvaToEventManager
    try {
      SolvaToEventManager.getInstance().addListener(this, 0);
    } catch (PrioException e) {
      e.printStackTrace();
    }

    // Player Listeners
    SoundPlayerPanel spp1 = getSoundPlayerPanel1();
    SoundPlayerPanel spp2 = getSoundPlayerPanel2();
    b_play1 = spp1.buttonPlay;
    if(mo_p1_play != null || mo_p1_pause != null)
    {
      // Play on lights play and clears pause; off clears both. Pause lights play only when there
      // is no pause stroke, then sends pause on, which sendMidiOut drops when that stroke is null.
      p1_playButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          if(newState.equals(ObservableButtonStates.STATE_ON))
          {
            owner.sendMidiOut(owner.mo_p1_pause, false);
            owner.sendMidiOut(owner.mo_p1_play, true);
          }else if(newState.equals(ObservableButtonStates.STATE_OFF)) {
            owner.sendMidiOut(owner.mo_p1_pause, false);
            owner.sendMidiOut(owner.mo_p1_play, false);
          }else if(newState.equals(ObservableButtonStates.STATE_PAUSE)) {
            owner.sendMidiOut(owner.mo_p1_play, owner.mo_p1_pause == null);
            owner.sendMidiOut(owner.mo_p1_pause, true);
          }
        }
      };
      b_play1.addObservableButtonListener(p1_playButtonListener);
      putObservableComponent(b_play1, p1_playButtonListener);
    }
    b_play2 = spp2.buttonPlay;
    if(mo_p2_play != null || mo_p2_pause != null)
    {
      p2_playButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          if(newState.equals(ObservableButtonStates.STATE_ON))
          {
            owner.sendMidiOut(owner.mo_p2_pause, false);
            owner.sendMidiOut(owner.mo_p2_play, true);
          }else if(newState.equals(ObservableButtonStates.STATE_OFF)) {
            owner.sendMidiOut(owner.mo_p2_pause, false);
            owner.sendMidiOut(owner.mo_p2_play, false);
          }else if(newState.equals(ObservableButtonStates.STATE_PAUSE)) {
            owner.sendMidiOut(owner.mo_p2_play, owner.mo_p2_pause == null);
            owner.sendMidiOut(owner.mo_p2_pause, true);
          }
        }
      };
      b_play2.addObservableButtonListener(p2_playButtonListener);
      putObservableComponent(b_play2, p2_playButtonListener);
    }

    // The cue, cue start, loop beat, loop out, pitch, sync and mixer listeners below follow one
    // rule: the stroke is sent on for STATE_ON and off for any other state.
    b_cue1 = spp1.buttonCue;
    if(mo_p1_cue != null)
    {
      p1_cueButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_cue, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cue1.addObservableButtonListener(p1_cueButtonListener);
      putObservableComponent(b_cue1, p1_cueButtonListener);
    }

    b_cue2 = spp2.buttonCue;
    if(mo_p2_cue != null)
    {
      p2_cueButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_cue, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cue2.addObservableButtonListener(p2_cueButtonListener);
      putObservableComponent(b_cue2, p2_cueButtonListener);
    }

    b_cue_start1 = spp1.buttonCueStart;
    if(mo_p1_cue_start != null)
    {
      ObservableButtonListener p1_cuestartButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_cue_start, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cue_start1.addObservableButtonListener(p1_cuestartButtonListener);
      putObservableComponent(b_cue_start1, p1_cuestartButtonListener);
    }

    b_cue_start2 = spp2.buttonCueStart;
    if(mo_p2_cue_start != null)
    {
      ObservableButtonListener p2_cuestartButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_cue_start, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cue_start2.addObservableButtonListener(p2_cuestartButtonListener);
      putObservableComponent(b_cue_start2, p2_cuestartButtonListener);
    }

    b_loopBeat1 = spp1.buttonLoopBeat;
    if(mo_p1_loop_beat != null)
    {
      ObservableButtonListener p1_loopButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_loop_beat, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_loopBeat1.addObservableButtonListener(p1_loopButtonListener);
      putObservableComponent(b_loopBeat1, p1_loopButtonListener);
    }
    
    b_loopBeat2 = spp2.buttonLoopBeat;
    if(mo_p2_loop_beat != null)
    {
      ObservableButtonListener p2_loopButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_loop_beat, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_loopBeat2.addObservableButtonListener(p2_loopButtonListener);
      putObservableComponent(b_loopBeat2, p2_loopButtonListener);
    }
    
    // Loop in uses a Swing change listener instead, and its LED is lit while the button model
    // reports pressed.
    b_loopIn1 = spp1.buttonLoopIn;
    if(mo_p1_loop_in != null)
    {
      ChangeListener p1_loopinButtonListener = new ChangeListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void stateChanged(ChangeEvent e)
        {
          owner.sendMidiOut(owner.mo_p1_loop_in, owner.b_loopIn1.getModel().isPressed());
        }
      };
      b_loopIn1.addChangeListener(p1_loopinButtonListener);
      putObservableComponent(b_loopIn1, p1_loopinButtonListener);
    }

    b_loopIn2 = spp2.buttonLoopIn;
    if(mo_p2_loop_in != null)
    {
      ChangeListener p2_loopinButtonListener = new ChangeListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void stateChanged(ChangeEvent e)
        {
          owner.sendMidiOut(owner.mo_p2_loop_in, owner.b_loopIn2.getModel().isPressed());
        }
      };
      b_loopIn2.addChangeListener(p2_loopinButtonListener);
      putObservableComponent(b_loopIn2, p2_loopinButtonListener);
    }

    b_loopOut1 = spp1.buttonLoopOut;
    if(mo_p1_loop_out != null)
    {
      ObservableButtonListener p1_loopoutButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_loop_out, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_loopOut1.addObservableButtonListener(p1_loopoutButtonListener);
      putObservableComponent(b_loopOut1, p1_loopoutButtonListener);
    }
    
    b_loopOut2 = spp2.buttonLoopOut;
    if(mo_p2_loop_out != null)
    {
      ObservableButtonListener p2_loopoutButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_loop_out, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_loopOut2.addObservableButtonListener(p2_loopoutButtonListener);
      putObservableComponent(b_loopOut2, p2_loopoutButtonListener);
    }
    
    // Keeps the two channel mixers that the kill and effect lookups below also reach through
    // mixerPlayer1 and mixerPlayer2.
    MixerPanel mixer1 = MixerPanel.getInstance();
    channelMixerPart1 = mixer1.mixerPlayer1;
    MixerPanel mixer2 = MixerPanel.getInstance();
    channelMixerPart2 = mixer2.mixerPlayer2;
    
    b_pitchSwitch1 = spp1.buttonPitchSwitch;
    if(mo_p1_key != null)
    {
      ObservableButtonListener p1_keyButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_key, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchSwitch1.addObservableButtonListener(p1_keyButtonListener);
      putObservableComponent(b_pitchSwitch1, p1_keyButtonListener);
    }

    b_pitchSwitch2 = spp2.buttonPitchSwitch;
    if(mo_p2_key != null)
    {
      ObservableButtonListener p2_keyButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_key, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchSwitch2.addObservableButtonListener(p2_keyButtonListener);
      putObservableComponent(b_pitchSwitch2, p2_keyButtonListener);
    }

    b_pitchReset1 = spp1.buttonPitchReset;
    if(mo_p1_pitch_reset != null)
    {
      ObservableButtonListener p1_pitchresetButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_pitch_reset, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchReset1.addObservableButtonListener(p1_pitchresetButtonListener);
      putObservableComponent(b_pitchReset1, p1_pitchresetButtonListener);
    }

    b_pitchReset2 = spp2.buttonPitchReset;
    if(mo_p2_pitch_reset != null)
    {
      ObservableButtonListener p2_pitchresetButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_pitch_reset, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchReset2.addObservableButtonListener(p2_pitchresetButtonListener);
      putObservableComponent(b_pitchReset2, p2_pitchresetButtonListener);
    }

    b_sync1 = spp1.buttonSync;
    if(mo_p1_sync != null)
    {
      ObservableButtonListener p1_syncButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_sync, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_sync1.addObservableButtonListener(p1_syncButtonListener);
      putObservableComponent(b_sync1, p1_syncButtonListener);
    }

    b_sync2 = spp2.buttonSync;
    if(mo_p2_sync != null)
    {
      ObservableButtonListener p2_syncButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_sync, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_sync2.addObservableButtonListener(p2_syncButtonListener);
      putObservableComponent(b_sync2, p2_syncButtonListener);
    }

    b_pitchBendUp1 = spp1.buttonPitchBendUp;
    if(mo_p1_pitchbend_up != null)
    {
      ObservableButtonListener p1_pitchbendupButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_pitchbend_up, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchBendUp1.addObservableButtonListener(p1_pitchbendupButtonListener);
      putObservableComponent(b_pitchBendUp1, p1_pitchbendupButtonListener);
    }

    b_pitchBendUp2 = spp2.buttonPitchBendUp;
    if(mo_p2_pitchbend_up != null)
    {
      ObservableButtonListener p2_pitchbendupButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_pitchbend_up, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchBendUp2.addObservableButtonListener(p2_pitchbendupButtonListener);
      putObservableComponent(b_pitchBendUp2, p2_pitchbendupButtonListener);
    }

    b_pitchBendDown1 = spp1.buttonPitchBendDown;
    if(mo_p1_pitchbend_down != null)
    {
      ObservableButtonListener p1_pitchbenddownButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_pitchbend_down, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchBendDown1.addObservableButtonListener(p1_pitchbenddownButtonListener);
      putObservableComponent(b_pitchBendDown1, p1_pitchbenddownButtonListener);
    }

    b_pitchBendDown2 = spp2.buttonPitchBendDown;
    if(mo_p2_pitchbend_down != null)
    {
      ObservableButtonListener p2_pitchbenddownButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_pitchbend_down, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchBendDown2.addObservableButtonListener(p2_pitchbenddownButtonListener);
      putObservableComponent(b_pitchBendDown2, p2_pitchbenddownButtonListener);
    }

    b_pitchValueUp1 = spp1.buttonPitchValueUp;
    if(mo_p1_pitchvalue_up != null)
    {
      ObservableButtonListener p1_pitchvalueupButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_pitchvalue_up, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchValueUp1.addObservableButtonListener(p1_pitchvalueupButtonListener);
      putObservableComponent(b_pitchValueUp1, p1_pitchvalueupButtonListener);
    }

    b_pitchValueUp2 = spp2.buttonPitchValueUp;
    if(mo_p2_pitchvalue_up != null)
    {
      ObservableButtonListener p2_pitchvalueupButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_pitchvalue_up, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchValueUp2.addObservableButtonListener(p2_pitchvalueupButtonListener);
      putObservableComponent(b_pitchValueUp2, p2_pitchvalueupButtonListener);
    }

    b_pitchValueDown1 = spp1.buttonPitchValueDown;
    if(mo_p1_pitchvalue_down != null)
    {
      ObservableButtonListener p1_pitchvaluedownButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_pitchvalue_down, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchValueDown1.addObservableButtonListener(p1_pitchvaluedownButtonListener);
      putObservableComponent(b_pitchValueDown1, p1_pitchvaluedownButtonListener);
    }

    b_pitchValueDown2 = spp2.buttonPitchValueDown;
    if(mo_p2_pitchvalue_down != null)
    {
      ObservableButtonListener p2_pitchvaluedownButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_pitchvalue_down, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_pitchValueDown2.addObservableButtonListener(p2_pitchvaluedownButtonListener);
      putObservableComponent(b_pitchValueDown2, p2_pitchvaluedownButtonListener);
    }

    MixerPanel mixer3 = MixerPanel.getInstance();
    // EQ kill buttons: each player's high, mid and low kill buttons mirror their state to the
    // matching stroke.
    b_eq_high_kill1 = mixer3.mixerPlayer1.getEqHighKillButton();
    if(mo_killEQHigh1 != null)
    {
      ObservableButtonListener highkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQHigh1, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_high_kill1.addObservableButtonListener(highkilleqButtonListener);
      putObservableComponent(b_eq_high_kill1, highkilleqButtonListener);
    }
    MixerPanel mixer4 = MixerPanel.getInstance();
    b_eq_high_kill2 = mixer4.mixerPlayer2.getEqHighKillButton();
    if(mo_killEQHigh2 != null)
    {
      ObservableButtonListener highkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQHigh2, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_high_kill2.addObservableButtonListener(highkilleqButtonListener);
      putObservableComponent(b_eq_high_kill2, highkilleqButtonListener);
    }
    MixerPanel mixer5 = MixerPanel.getInstance();
    b_eq_mid_kill1 = mixer5.mixerPlayer1.getEqMidKillButton();
    if(mo_killEQMid1 != null)
    {
      ObservableButtonListener midkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQMid1, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_mid_kill1.addObservableButtonListener(midkilleqButtonListener);
      putObservableComponent(b_eq_mid_kill1, midkilleqButtonListener);
    }
    MixerPanel mixer6 = MixerPanel.getInstance();
    b_eq_mid_kill2 = mixer6.mixerPlayer2.getEqMidKillButton();
    if(mo_killEQMid2 != null)
    {
      ObservableButtonListener midkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQMid2, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_mid_kill2.addObservableButtonListener(midkilleqButtonListener);
      putObservableComponent(b_eq_mid_kill2, midkilleqButtonListener);
    }
    MixerPanel mixer7 = MixerPanel.getInstance();
    b_eq_low_kill1 = mixer7.mixerPlayer1.getEqLowKillButton();
    if(mo_killEQLow1 != null)
    {
      ObservableButtonListener lowkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQLow1, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_low_kill1.addObservableButtonListener(lowkilleqButtonListener);
      putObservableComponent(b_eq_low_kill1, lowkilleqButtonListener);
    }
    MixerPanel mixer8 = MixerPanel.getInstance();
    b_eq_low_kill2 = mixer8.mixerPlayer2.getEqLowKillButton();
    if(mo_killEQLow2 != null)
    {
      ObservableButtonListener lowkilleqButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_killEQLow2, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_eq_low_kill2.addObservableButtonListener(lowkilleqButtonListener);
      putObservableComponent(b_eq_low_kill2, lowkilleqButtonListener);
    }

    MixerPanel mixer9 = MixerPanel.getInstance();
    b_resonanceOnOff1 = mixer9.mixerPlayer1.getResonanceOnOffButton();
    if(mo_p1_resonance_onoff != null)
    {
      ObservableButtonListener resonanceOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_resonance_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_resonanceOnOff1.addObservableButtonListener(resonanceOnOffButtonListener);
      putObservableComponent(b_resonanceOnOff1, resonanceOnOffButtonListener);
    }
    MixerPanel mixer10 = MixerPanel.getInstance();
    b_resonanceOnOff2 = mixer10.mixerPlayer2.getResonanceOnOffButton();
    if(mo_p2_resonance_onoff != null)
    {
      ObservableButtonListener resonanceOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_resonance_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_resonanceOnOff2.addObservableButtonListener(resonanceOnOffButtonListener);
      putObservableComponent(b_resonanceOnOff2, resonanceOnOffButtonListener);
    }
    
    MixerPanel mixer11 = MixerPanel.getInstance();
    // Flanger on/off buttons of four mixer channels, each with its own stroke.
    b_flangerOnOff1 = mixer11.mixerPlayer1.getFlangerOnOffButton();
    if(mo_p1_flanger_onoff != null)
    {
      b_flangerOnOff1.addObservableButtonListener(new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_flanger_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      });
    }
    MixerPanel mixer12 = MixerPanel.getInstance();
    b_flangerOnOff2 = mixer12.mixerPlayer2.getFlangerOnOffButton();
    if(mo_p2_flanger_onoff != null)
    {
      ObservableButtonListener flangerOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_flanger_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_flangerOnOff2.addObservableButtonListener(flangerOnOffButtonListener);
      putObservableComponent(b_flangerOnOff2, flangerOnOffButtonListener);
    }
    MixerPanel mixer13 = MixerPanel.getInstance();
    b_flangerOnOff3 = mixer13.mixerPlayer3.getFlangerOnOffButton();
    if(mo_p3_flanger_onoff != null)
    {
      ObservableButtonListener flangerOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p3_flanger_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_flangerOnOff3.addObservableButtonListener(flangerOnOffButtonListener);
      putObservableComponent(b_flangerOnOff3, flangerOnOffButtonListener);
    }
    MixerPanel mixer14 = MixerPanel.getInstance();
    b_flangerOnOff4 = mixer14.mixerPlayer4.getFlangerOnOffButton();
    if(mo_p4_flanger_onoff != null)
    {
      ObservableButtonListener flangerOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p4_flanger_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_flangerOnOff4.addObservableButtonListener(flangerOnOffButtonListener);
      putObservableComponent(b_flangerOnOff4, flangerOnOffButtonListener);
    }
    MixerPanel mixer15 = MixerPanel.getInstance();
    b_cutoffOnOff1 = mixer15.mixerPlayer1.getCutoffOnOffButton();
    if(mo_p1_cutoff_onoff != null)
    {
      ObservableButtonListener cutoffOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_cutoff_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cutoffOnOff1.addObservableButtonListener(cutoffOnOffButtonListener);
      putObservableComponent(b_cutoffOnOff1, cutoffOnOffButtonListener);
    }
    MixerPanel mixer16 = MixerPanel.getInstance();
    b_cutoffOnOff2 = mixer16.mixerPlayer2.getCutoffOnOffButton();
    if(mo_p2_cutoff_onoff != null)
    {
      ObservableButtonListener cutoffOnOffButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_cutoff_onoff, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_cutoffOnOff2.addObservableButtonListener(cutoffOnOffButtonListener);
      putObservableComponent(b_cutoffOnOff2, cutoffOnOffButtonListener);
    }
    
    MixerPanel.getInstance();
    // Monitor and mute buttons are reached through the static channel mixer lookup.
    b_mon1 = MixerPanel.getChannelMixer(1).getMonitorMuteButton();
    if(mo_p1_mon != null)
    {
      ObservableButtonListener monButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_mon, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_mon1.addObservableButtonListener(monButtonListener);
      putObservableComponent(b_mon1, monButtonListener);
    }
    MixerPanel.getInstance();
    b_mon2 = MixerPanel.getChannelMixer(2).getMonitorMuteButton();
    if(mo_p2_mon != null)
    {
      ObservableButtonListener monButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_mon, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_mon2.addObservableButtonListener(monButtonListener);
      putObservableComponent(b_mon2, monButtonListener);
    }

    MixerPanel.getInstance();
    b_mute1 = MixerPanel.getChannelMixer(1).getMuteButton();
    if(mo_p1_mute != null)
    {
      ObservableButtonListener muteButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p1_mute, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_mute1.addObservableButtonListener(muteButtonListener);
      putObservableComponent(b_mute1, muteButtonListener);
    }
    
    MixerPanel.getInstance();
    b_mute2 = MixerPanel.getChannelMixer(2).getMuteButton();
    if(mo_p2_mute != null)
    {
      ObservableButtonListener muteButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_p2_mute, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_mute2.addObservableButtonListener(muteButtonListener);
      putObservableComponent(b_mute2, muteButtonListener);
    }
    
    MixerPanel mixer21 = MixerPanel.getInstance();
    // The auto DJ LED follows isSelected rather than the reported state.
    b_autoDJ = mixer21.channelMixerMid.fadingPanel.getAutoDJButton();
    if(mo_autoDJ != null)
    {
      b_autoDJButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_autoDJ, owner.b_autoDJ.isSelected());
        }
      };
      b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
      putObservableComponent(b_autoDJ, b_autoDJButtonListener);
    }

    MixerPanel mixer22 = MixerPanel.getInstance();
    b_next = mixer22.channelMixerMid.fadingPanel.getNextButton();
    if(mo_next != null)
    {
      ObservableButtonListener nextButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_next, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_next.addObservableButtonListener(nextButtonListener);
      putObservableComponent(b_next, nextButtonListener);
    }
    
    MixerPanel mixer23 = MixerPanel.getInstance();
    b_talkover = mixer23.channelMixerMid.fadingPanel.getTalkOverButton();
    if(mo_talkover != null)
    {
      ObservableButtonListener talkoverButtonListener = new ObservableButtonListener()
      {
        private AbstractMidiController owner = AbstractMidiController.this;
        
        public final void buttonModeChanged(ObservableButton button, ObservableButtonStates newState)
        {
          owner.sendMidiOut(owner.mo_talkover, newState.equals(ObservableButtonStates.STATE_ON));
        }
      };
      b_talkover.addObservableButtonListener(talkoverButtonListener);
      putObservableComponent(b_talkover, talkoverButtonListener);
    }
    
    // Sends the bar search value to the LCD as a percentage truncated to int, so 42.9 shows 42,
    // and only when the value changed. lastValue starts at 0, so an initial 0 is not sent.
    // soundPlayerPanel1 was filled by getSoundPlayerPanel1 earlier in this method.
    ChangeListener p1_barsearchListener = new ChangeListener()
    {
      private double lastValue = 0;
      private AbstractMidiController owner = AbstractMidiController.this;
      
      public final void stateChanged(ChangeEvent e)
      {
        double value = owner.soundPlayerPanel1.barSearch.getValue();
        if(value != lastValue)
          LcdDisplayController.getInstance().setPercentage(1, (int)value);
        lastValue = value;
      }
    };
    spp1.barSearch.addChangeListener(p1_barsearchListener);
    putObservableComponent(spp1.barSearch, p1_barsearchListener);
    
    ChangeListener p2_barsearchListener = new ChangeListener()
    {
      private double lastValue = 0;
      private AbstractMidiController owner = AbstractMidiController.this;
      
      public final void stateChanged(ChangeEvent e)
      {
        double value = owner.soundPlayerPanel2.barSearch.getValue();
        if(value != lastValue)
          LcdDisplayController.getInstance().setPercentage(2, (int)value);
        lastValue = value;
      }
    };
    spp2.barSearch.addChangeListener(p2_barsearchListener);
    putObservableComponent(spp2.barSearch, p2_barsearchListener);
    
    // Sample slot listeners come next; then every recorded button replays its state so the console
    // LEDs start in sync.
    initSamplePlayerButtonListener();
    
    setConsoleButtonsState();
  }

	/**
	 * Notify the listeners of all observable buttons so that
	 * all buttons send their current state.
	 */
	private void setConsoleButtonsState() {
		// Only ObservableButton keys are notified. Change listeners on other components are not
		// triggered.
		if(observableComponents == null) {
			return;
		}

		Collection<Object> components = observableComponents.keySet();
		for(Object o : components) {
			if(o instanceof ObservableButton) {
				ObservableButton b = (ObservableButton)o;
				b.notifyObservableButtonListeners();
			}
		}
	}

    /**
     * Requires the first sample player widget to have at least 16 slot buttons. Slot i is paired
     * with stroke mo_samplePlayerButton_(i+1).
     */
    private void initSamplePlayerButtonListener() {

          WidgetManager wm = WidgetManager.getInstance();
          SamplePlayerWidget sampleplayer = wm.samplePlayerWidget1;
          SamplePlayerPanel widget = sampleplayer.samplePlayerPanel;
          samplePlayerButton_1 = widget.slotButtons[0];
          
      	if(mo_samplePlayerButton_1 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton,
    												ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_1, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_1.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_1, l);
    	}
    	
    	samplePlayerButton_2 = widget.slotButtons[1];
        if(mo_samplePlayerButton_2 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_2, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_2.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_2, l);
        }
    	 
    	samplePlayerButton_3 = widget.slotButtons[2];
        if(mo_samplePlayerButton_3 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_3, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_3.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_3, l);
        }
    	 
    	samplePlayerButton_4 = widget.slotButtons[3];
        if(mo_samplePlayerButton_4 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_4, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_4.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_4, l);
        }
        samplePlayerButton_5 = widget.slotButtons[4];
        if(mo_samplePlayerButton_5 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_5, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_5.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_5, l);
        }
        samplePlayerButton_6 = widget.slotButtons[5];
        if(mo_samplePlayerButton_6 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_6, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_6.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_6, l);
        }
        samplePlayerButton_7 = widget.slotButtons[6];
        if(mo_samplePlayerButton_7 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_7, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_7.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_7, l);
        }
        samplePlayerButton_8 = widget.slotButtons[7];
        if(mo_samplePlayerButton_8 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_8, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_8.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_8, l);
        }
        samplePlayerButton_9 = widget.slotButtons[8];
        if(mo_samplePlayerButton_9 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_9, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_9.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_9, l);
        }
        samplePlayerButton_10 = widget.slotButtons[9];
        if(mo_samplePlayerButton_10 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_10, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_10.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_10, l);
        }
        samplePlayerButton_11 = widget.slotButtons[10];
        if(mo_samplePlayerButton_11 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_11, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_11.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_11, l);
        }
        samplePlayerButton_12 = widget.slotButtons[11];
        if(mo_samplePlayerButton_12 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_12, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_12.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_12, l);
        }
        samplePlayerButton_13 = widget.slotButtons[12];
        if(mo_samplePlayerButton_13 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_13, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_13.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_13, l);
        }
        samplePlayerButton_14 = widget.slotButtons[13];
        if(mo_samplePlayerButton_14 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_14, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_14.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_14, l);
        }
        samplePlayerButton_15 = widget.slotButtons[14];
        if(mo_samplePlayerButton_15 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_15, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_15.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_15, l);
        }
        samplePlayerButton_16 = widget.slotButtons[15];
        if(mo_samplePlayerButton_16 != null) {
    		ObservableButtonListener l = new ObservableButtonListener() {
    			private AbstractMidiController owner = AbstractMidiController.this;

    			@Override
    			public final void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
    				owner.sendMidiOut(owner.mo_samplePlayerButton_16, buttonState.equals(ObservableButtonStates.STATE_ON));
    			}
    		};
    		samplePlayerButton_16.addObservableButtonListener(l);
    		putObservableComponent(samplePlayerButton_16, l);
        }	
    }

	/**
	 * Scroll through the file archive with the jogwheel
	 *
	 * @param deckId			1 = groups tree, 2 = file archive table, negative value selects the next/previous row
	 * @param value				Jogwheel value, negative means backward
	 */
	public void jogwheelForFAMode(int deckId, int value) {
		// Example with jogwheelScrollSensitivity 5: five forward events raise the count to 5, and
		// the sixth resets it and moves one row. A reversal resets the count, so the new direction
		// also needs six events.
		if(value < 0) {
			// Scrolling Backward!
			if(currentJogwheelDirection == 1) {
				this.jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 2; // 2 = backward
		} else {
			// Scrolling Forward!
			if(currentJogwheelDirection == 2) {
				this.jogwheelFAModeDistance = 0;
			}
			currentJogwheelDirection = 1; // 1 = forward
		}

		if(this.jogwheelFAModeDistance < jogwheelScrollSensitivity) {
			this.jogwheelFAModeDistance++;
			return;
		} else {
			this.jogwheelFAModeDistance = 0; // Reset the status
		}
		
		// Negative IDs scroll whatever has focus. ID 1 scrolls the groups tree and ID 2 the
		// archive table, each taking focus first. Other IDs only count events.
		if(deckId < 0) {
			if(currentJogwheelDirection == 1) {
				selectNextRow();
			} else {
				selectPreviousRow();
			}			
		} else if(deckId == 1) {

			FileArchivePanel fap = FileArchivePanel.getInstance();
			FileArchiveGroupsTree groupsTree = fap.getGroupsTree();
			if(groupsTree == null) {
				return;
			}
			
			if(!groupsTree.hasFocus()) {
				groupsTree.requestFocus();
			}

			if(currentJogwheelDirection != 1) {
				groupsTree.selectPreviousRow(true);
			} else {
				groupsTree.selectNextRow(true);
			}
		} else if(deckId == 2) {
			FileArchivePanel fap = FileArchivePanel.getInstance();
			FileArchiveTablePanel flippedComplexDeckPanel = fap.getTablePanel();
			FileArchiveTable faTable = flippedComplexDeckPanel.getTable();

			if(faTable == null) {
				return;
			}

			if(!faTable.hasFocus()) {
				faTable.requestFocus();
			}

			if(currentJogwheelDirection == 1) {
				faTable.selectNextRow();
			} else {
				faTable.selectPreviousRow();
			}
		}
	}

	/**
	 * Make a jog for frame searching with the jogwheel
	 *
	 * @param deckId			Player ID
	 * @param value				Value
	 */
	public void jogwheelForFrameSearching(int deckId, int value) {

		// Example with the threshold at 30: values 10, 10, 10 reach 30 and step forward once, then
		// the total restarts at 0. The direction of the step comes from the last value alone, not
		// from the sign of the total.
		jogwheelDistance += value;

		if(jogwheelDistance > -jogwheelSensityFrameSearching && jogwheelDistance < jogwheelSensityFrameSearching) {
			return;
		}

		jogwheelDistance = 0;

		SoundPlayerPanel soundPlayerPanel;
		if(value > 0) {
			// jog forward
			soundPlayerPanel = getSoundPlayerPanel(deckId);
			soundPlayerPanel.buttonFrameSearchForward.searchForward();
		} else {
			// jog backward
			soundPlayerPanel = getSoundPlayerPanel(deckId);
			soundPlayerPanel.buttonFrameSearchBackward.searchBackward();
		}
	}


	/**
	 * Make a jog for pitching with the jogwheel
	 *
	 * @param deckId    		Player ID
	 * @param value	    		Value
	 */
	synchronized public void jogwheelForPitching(int deckId, int value) {
		// Input is ignored while the blocking timer runs, that is, within
		// joghweelBlockPitchingDelay ms of the last scratch or detouch.
		if(blockingPitchTimer[deckId-1].isRunning()) {
			return;
		}

		// The release timer is stopped here and restarted below, so the fader value returns 150 ms
		// after the last jog event.
		if(pitchTimer[deckId-1].isRunning()) {
			pitchTimer[deckId-1].stop();
		}

		SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(deckId);
		FaderPitch f_pitch = soundPlayerPanel.faderPitch;
		// 100 + -100 --> 0, 0, 100 --> 100, 200 --> 200
		double currentPitch = 100 + f_pitch.getValueDouble();
		
		// The speed offset comes from timing by default, or from the size of the value. Example: a
		// fader at 0 with an offset of 8 gives 108 forward and 92 backward.
		int speedOffset=0;
		if(useJogwheelPitchingSpeedOffset){
			if(calcJogwheelPitchingSpeedOffsetByTime){
				speedOffset = calcSpeedsetByTime(value);
			}else{
				speedOffset = Math.abs(value);
			}
		}
		
		

		if(value > 0) {
			currentPitch += (speedOffset + jogwheelPitchingOffset);
		} else {
			currentPitch -= (speedOffset + jogwheelPitchingOffset);
		}
		
		pitchTimer[deckId-1].restart();

		// Now currentPitch should be somewhere between 0 and 200
		currentPitch = Math.min(200, Math.max(0, currentPitch));

		// Slider mode 1 applies the bend as time stretching.
		if(SystemPreferences.getInstance().sp_getPitchSliderMode(deckId) == 1) {
			soundPlayerPanel.player.setTimeStretching(currentPitch);
		} else {
			soundPlayerPanel.player.pitch(currentPitch);
		}
	}
	
	/**
	 * Calculate the pitching speed offset from the time since the last jogwheel event,
	 * averaged over the recent events.
	 *
	 * @param value	Jogwheel value
	 * @return		Speed offset
	 */
	private int calcSpeedsetByTime(int value) {	
		// One timestamp serves both decks, and the first call returns 0. Otherwise the gap, capped
		// at 20 ms, maps to 10 minus gap * 10 / 20 ms in long math: 5 ms gives 10 - 2 = 8, and 20
		// ms or more gives 0, which is raised to 1. The offset goes into the average, which is
		// restarted on a reversal; the average, cut to int and capped at 10, is returned.
		long currentJogwheelPitchingSpeedOffsetTime = System.nanoTime();
		long elapsedTime = currentJogwheelPitchingSpeedOffsetTime - jogwheelPitchingSpeedOffsetLastTime;
		int offset = 0;

		if(jogwheelPitchingSpeedOffsetLastTime != 0) {
			if (elapsedTime > jogwheelPitchingSpeedOffsetMaxDuration) {
				elapsedTime = jogwheelPitchingSpeedOffsetMaxDuration;
			}
			offset = jogwheelPitchingSpeedOffset-(int)(elapsedTime*jogwheelPitchingSpeedOffset/jogwheelPitchingSpeedOffsetMaxDuration);

			if (offset <= 0) {
				offset = 1;
			}

			if(currentJogwheelDirection != jogwheelLastDirection) {
				this.jogwheelPitchingSpeedOffsetAvg.restart();
			}
			this.jogwheelPitchingSpeedOffsetAvg.addNumber(offset);
			offset = (int) jogwheelPitchingSpeedOffsetAvg.getWindorsAverage();

			if(offset > jogwheelPitchingSpeedOffset) {
				offset = jogwheelPitchingSpeedOffset;
			}
		}

		jogwheelPitchingSpeedOffsetLastTime = currentJogwheelPitchingSpeedOffsetTime;
		
		return offset;
	}

    /**
     * A variant that adds jogwheelPitchingOffset when data2 is below 65 and subtracts it
     * otherwise, then starts the release timer. It always uses pitch, never time stretching.
     */
    protected synchronized void jogwheelForPitchingOld(int umPlayerID, MidiStroke ms) {
        int data2 = ms.getShortMessage().getData2();
        if (pitchTimer[umPlayerID - 1].isRunning()) {
            pitchTimer[umPlayerID - 1].stop();
        }
        SoundPlayerPanel soundPlayer = getSoundPlayerPanel(umPlayerID);
        FaderPitch pitchFader = soundPlayer.faderPitch;
        double currentPitch = pitchFader.getValueDouble() + 100.0;
        double newPitch;
        if (data2 < 65) {
            newPitch = currentPitch + jogwheelPitchingOffset;
        } else {
            newPitch = currentPitch - jogwheelPitchingOffset;
        }
        pitchTimer[umPlayerID - 1].start();
        SoundPlayerPanel sp = getSoundPlayerPanel(umPlayerID);
        sp.player.pitch(newPitch);
    }

    /**
     * Counts events the same way as jogwheelForFAMode. Negative IDs scroll the focused component.
     * Otherwise the waiting list table, when waiting list mode is on, or else this player's
     * playlist, takes focus and moves one row.
     */
    public void jogwheelForPlaylistMode(int umPlayerID, int value) {
        if (value < 0) {
            if (currentJogwheelDirection == 1) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = 2;
        } else {
            if (currentJogwheelDirection == 2) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = 1;
        }

        if (jogwheelFAModeDistance < jogwheelScrollSensitivity) {
            jogwheelFAModeDistance++;
        } else {
            jogwheelFAModeDistance = 0;

            // file archive mode
            if (umPlayerID < 0) {
                if (currentJogwheelDirection == 1) {
                    selectNextRow();
                } else {
                    selectPreviousRow();
                }
            }
            // playlist mode
            else {
                PlayListTable_AC playListTable;
                if (SystemPreferences.getInstance().isWaitlistMode()) {
                    WidgetManager wm = WidgetManager.getInstance();
                    WaitListWidget widget = wm.waitListWidget;
                    WaitListPanel waitListPanel = widget.waitListPanel;
                    playListTable = waitListPanel.waitListTable;

                } else {
                    SoundPlayerPanel soundPlayer = getSoundPlayerPanel(umPlayerID);
                    PlayListPanel playListPanel = soundPlayer.playListPanel;
                    playListTable = playListPanel.getPlayListTable();
                }

                if (!playListTable.hasFocus()) {
                    playListTable.requestFocus();
                }

                if (currentJogwheelDirection == 1) {
                    ((UMJTable) playListTable).selectNextRow();
                } else {
                    ((UMJTable) playListTable).selectPreviousRow();
                }
            }
        }
    }

    /**
     * Without touch sensing, movement itself counts as touch. The first event starts a drag
     * through jogwheelTouched, and every event restarts the player's timer, which ends the drag
     * joghwheelTouchDelay ms after movement stops.
     */
    public void jogwheelForScratching(int umPlayerID, int value) {

        if (!jogwheelTouchable) {
            if (umPlayerID == 1) {
                if (scratchTimer1 == null) {
                    scratchTimer1 = createJogwheelVirtualTouchTimer(umPlayerID);
                }
                if (!scratchTimer1.isRunning()) {
                    jogwheelTouched(umPlayerID);
                }
                scratchTimer1.restart();
            } else {
                if (scratchTimer2 == null) {
                    scratchTimer2 = createJogwheelVirtualTouchTimer(umPlayerID);
                }
                if (!scratchTimer2.isRunning()) {
                    jogwheelTouched(umPlayerID);
                }
                scratchTimer2.restart();
            }
        }

        // Only a drag moves the player. The first event after a touch has lastTime -1, so its time
        // difference is 0 and it only records the time.
        if (jogwheelDraggingMap.get(umPlayerID)) {
            long currentTime = System.nanoTime();
            Long lastTime = this.lastTime.get(umPlayerID);
            double timeDiff = (double) (currentTime - lastTime) / 1000000.0;
            if (lastTime < 0) {
                timeDiff = 0;
            }
            if (timeDiff > 0) {
                int offsetcounter = offsetcounterMap.get(umPlayerID) + value;
                offsetcounterMap.put(umPlayerID, offsetcounter);

                // Example with value 10 and sensitivity 1: 10 / 400 * 60 / 33 * 1,000,000 is about
                // 45454, passed with the time difference in ms.
                int approxpos = (int) ((double) value / rotaryMaxValue * 60.0 / 33.0 * 1000000.0 / scratchSensitivityValue);

                if (timeDiff > 0) {
                    if (jogwheelPressed.get(umPlayerID)) {
                        try {
                            SoundPlayerPanel sp = getSoundPlayerPanel(umPlayerID);
                            sp.player.setVirtualVelocity_relativeMicroSeconds(approxpos, timeDiff);
                        } catch (VirtualVelocityException e) {
                            logger.log(Level.WARNING, "", e);
                        }
                    }
                    // Any scratch that produces motion blocks jogwheel pitching on this deck for
                    // the blocking delay.
                    blockingPitchTimer[umPlayerID - 1].restart();
                }
            }
            this.lastTime.put(umPlayerID, currentTime);
        }
    }

    /**
     * Fires once, joghwheelTouchDelay ms after the last restart, and ends the virtual touch.
     */
    private javax.swing.Timer createJogwheelVirtualTouchTimer(final int umPlayerID) {
        // Timer for jogwheel virtual touch
        javax.swing.Timer timer = new javax.swing.Timer(0, new ActionListener() {
            private AbstractMidiController owner;

            {
                owner = AbstractMidiController.this;
            }

            @Override
            public final void actionPerformed(ActionEvent e) {
                owner.jogwheelDetouched(umPlayerID);

            }
        });
        timer.setDelay(0);
        timer.setInitialDelay(joghwheelTouchDelay);
        timer.setRepeats(false);
        return timer;
    }

    /**
     * In vinyl mode a drag ends by leaving virtual vinyl at 1.0, clearing the scratch time and
     * blocking pitching. The drag flag clears in any mode, and the pressed flag always clears.
     */
    public void jogwheelDetouched(int umPlayerID) {
        if (jogwheelDraggingMap.get(umPlayerID)) {
            if (SystemPreferences.getInstance().isVinylMode()) {
                SoundPlayerPanel sp = getSoundPlayerPanel(umPlayerID);
                sp.exitVirtualVinyl(1.0);
                lastTime.put(umPlayerID, -1L);
                blockingPitchTimer[umPlayerID - 1].restart();
            }
            jogwheelDraggingMap.put(umPlayerID, false);
        }
        jogwheelPressed.put(umPlayerID, false);
    }

    /**
     * In vinyl mode a new drag enters virtual vinyl at 0.0, waits until an empty task has run
     * through UMSwingUtilities.invokeAndWait, then zeroes the scratch counter and records the
     * player's time. Interruptions are logged and setup continues.
     */
    public void jogwheelTouched(final int umPlayerID) {
        if (!jogwheelDraggingMap.get(umPlayerID)) {
            if (SystemPreferences.getInstance().isVinylMode()) {
                SoundPlayerPanel sp = getSoundPlayerPanel(umPlayerID);
                sp.enterVirtualVinyl(0.0);
                try {
                    UMSwingUtilities.invokeAndWait(new Runnable() {
                        @Override
                        public final void run() {
                        }
                    });
                } catch (InterruptedException e) {
                    logger.log(Level.WARNING, "", e);
                } catch (InvocationTargetException e) {
                    logger.log(Level.WARNING, "", e);
                }
                this.offsetcounterMap.put(umPlayerID, 0);
                long vinylpositionMSnew = sp.player.getTime();
                vinylpositionMS.put(umPlayerID, vinylpositionMSnew);
            }
            jogwheelDraggingMap.put(umPlayerID, true);
        }
        jogwheelPressed.put(umPlayerID, true);
    }




    @Deprecated
    public synchronized void jogwheelForSearching(int umPlayerID, MidiStroke ms) {
        jogwheelForSearching(umPlayerID, (ms.getData2() - data2CenterValue) * jogwheelDirectionValue);
    }

    /**
     * Counts events regardless of direction. Nine events return, and the tenth resets the count
     * and starts a worker with +0.2 for a positive direction or -0.2 otherwise.
     */
    protected synchronized void jogwheelForSearching(int umPlayerID, int direction) {
        jogwheelDistance++;
        if (jogwheelDistance < 10) {
            return;
        }
        jogwheelDistance = 0;

        double speedOffset;
        speedOffset = (direction > 0)
                ? 0.2
                : -0.2;

        SpeedOffsetWorker worker = new SpeedOffsetWorker(this, umPlayerID, speedOffset);
        worker.execute();
    }

    /**
     * Installs this controller's map itself rather than a copy, so bindings added later also show
     * in the component.
     */
    public void loadActionMap(JComponent comp) {
        comp.setActionMap(am);
    }

    /**
     * Toggles the selected group. A missing tree or selection does nothing.
     */
    public void openOrCloseSelectedFileArchiveGroup() {
        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
        if (tree == null) {
            return;
        }

        TreePath selectionPath = tree.getSelectionPath();
        if (selectionPath == null) {
            return;
        }

        if (tree.isExpanded(selectionPath)) {
            closeSelectedFileArchiveGroup();
        } else {
            openSelectedFileArchiveGroup();
        }
    }

    /**
     * Sends the stored vinyl mode to both players' LEDs.
     */
    public void refreshVinylLED() {
        boolean isVinyl = SystemPreferences.getInstance().isVinylMode();
        sendMidiOut(mo_p1_isVinyl, isVinyl);
        sendMidiOut(mo_p2_isVinyl, isVinyl);
    }


    /**
     * Sends the stroke as it is, with a millisecond time stamp, unless the receiver is missing or
     * the controller has been cleaned up. Failures are logged.
     */
    public synchronized void sendMidiOut(final MidiStroke midiStroke) {
        if (receiver == null || MidiControllerOldWay.isCleanUped())
            return;
        if (midiStroke != null) {
            try {
                receiver.send(midiStroke.getShortMessage(), AbstractMidiController.getNextTimeStamp());
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * Returns System.currentTimeMillis. The counter is incremented under the class lock.
     */
    public static synchronized long getNextTimeStamp() {
        timestamp++;
        return System.currentTimeMillis();
    }

    /**
     * For every MidiCommand type, for j from 0 to 2 and data1 from 0 to 127, sends the stroke off
     * through sendMidiOut: 384 strokes per type, all dropped when the MIDI output is not open.
     */
    public void turnOffAllLED() {
        for (MidiCommand cType : MidiCommand.values()) {
            for (int j = 0; j < 3; j++) {
                MidiStroke ms = new MidiStroke(j, cType.type);
                for (int k = 0; k <= 127; k++) {
                    ms.setData1(k);
                    sendMidiOut(ms, false);
                }
            }
        }
    }

}
