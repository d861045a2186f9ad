/*
 * Maps incoming MIDI controller strokes to actions on a two-deck DJ interface and sends interface
 * state back to the controller as MIDI output for its LEDs. The constructor fills a Swing
 * ActionMap with MidiAction entries keyed by MidiActionIds. Each action receives the stroke and a
 * player ID, normally 1 or 2, and compares data2 with the pressed value (127) or the center value
 * (64). Most GUI changes are queued through UMSwingUtilities.invokeLater, and Swing and java.util
 * timers provide auto-repeat, long-press and idle detection. Jogwheel events keep per-player
 * touch, drag and timing state in maps and are routed by console mode, vinyl mode and play state.
 * initListeners attaches LED listeners only for the mo_ output strokes that are set when it runs,
 * and records them so close() can detach them before switching every LED off.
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
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Timer;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeListener;
import javax.sound.midi.Receiver;
import javax.swing.ActionMap;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import java.awt.Component;
import java.util.ArrayList;
import java.util.TimerTask;
import javax.swing.tree.TreePath;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayerVolumeFader;
import com.solvato.widgets.video.VideoMixPreviewWidget;
import javax.swing.JTable;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.filearchive.FileArchive;
import java.awt.event.ActionListener;
import java.util.logging.Level;
import javax.swing.Action;
import com.solvato.action.ControlAction;
import com.solvato.main.controls.UMInputMap;
import com.solvato.midi.denon.hc4500.Hc4500Controller;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerButton;
import java.awt.AWTException;
import java.awt.MouseInfo;
import java.awt.Point;
import java.util.prefs.PreferenceChangeEvent;
import com.solvato.gui.components.ObservableButton;
import com.solvato.main.view.swingcomponents.UMJCheckBox;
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
import com.solvato.model.playback.PlaybackException;
import java.lang.reflect.InvocationTargetException;
import javax.swing.JComponent;
import javax.swing.SwingWorker;

/**
 * Implements PlayerListener to follow deck play events and PreferenceChangeListener to react to
 * pitch-slider and vinyl-mode preference keys. Concrete mappings supply the mo_ output strokes and
 * can replace any registered action, because put on an existing key overwrites it.
 */
@SuppressWarnings("unused")
public abstract class AbstractMidiMapping implements PlayerListener, PreferenceChangeListener
{

    public static final long continuousFireDelay = 500;

    /**
     * Console modes decide what the search, track and jogwheel controls drive: the decks in mode
     * 0, the file archive in mode 1, the playlists in mode 2. The change-console-mode action
     * cycles 0, 1, 2 and back to 0.
     */
    public static final int CONSOLE_MODE_PLAYER = 0;

    public static final int CONSOLE_MODE_FILEARCHIVE = 1;

    public static final int CONSOLE_MODE_PLAYLIST = 2;

    /**
     * Values of threeButtonMode. In EQ mode the three mixer knobs and kill buttons act on the
     * high, mid and low bands. In effects mode they act on flanger, cutoff and resonance instead.
     */
    public static final int MIXER_BUTTON_MODE_EQ = 0;

    public static final int MIXER_BUTTON_MODE_EFFECTS = 1;

    /**
     * Direction codes stored in currentJogwheelDirection. calcJogwheelDirection writes FORWARD (1)
     * for data2 below the center value and BACKWARD (2) otherwise.
     */
    public static final int JOGWHEEL_DIRECTION_UNSPECIFIED = 0;

    public static final int JOGWHEEL_DIRECTION_FORWARD = 1;

    public static final int JOGWHEEL_DIRECTION_BACKWARD = 2;

    /**
     * Per-player values held in jogwheelMode. The jog mode switch action flips only between PITCH
     * (0) and SCRATCH (2), and lights the vinyl LED when the new mode is SCRATCH.
     */
    public static final int JOG_MODE_PITCH = 0;

    public static final int JOG_MODE_SEARCH = 1;

    public static final int JOG_MODE_SCRATCH = 2;

    /**
     * Accumulated jog distance, in summed signed jog values, that triggers one frame step in
     * jogwheelForFrameSearching. It is public, static and mutable, so every mapping instance
     * shares one threshold.
     */
    public static int jogwheelSensityFrameSearching = 30;

    /**
     * Delay in ms before pitchTimer undoes a jog pitch bend. Every jog pitch event restarts the
     * timer, so the reset fires 150 ms after the last wheel movement.
     */
    protected static final int joghweelPitchingReleaseDelay = 150;

    /**
     * Length in ms of the window in which blockingPitchTimer suppresses jog pitching after
     * scratching or a vinyl release. createBlockingPitchBendTimer reads it once, so later changes
     * do not reach existing timers.
     */
    protected static int joghweelBlockPitchingDelay = 500;

    /**
     * Static, so the console mode and the mixer button mode are shared by every mapping instance
     * and are read by the actions when each stroke arrives.
     */
    protected static int consoleMode = 0;

    protected static int threeButtonMode = 0;

    protected static final int searchDelay = 200;

    protected static final int vinylSearchDelay = 20;

    /**
     * Step passed to the bar search on each 200 ms tick of the search timers. The backward timers
     * negate it, so the default gives -3.0. The value is read at every tick, so a change takes
     * effect on running timers.
     */
    protected static float searchDistance = 3.0f;

    protected static float vinylSearchDistance = 0.0f;

    /**
     * Static and shared across instances. The file archive and playlist jog handlers also write
     * it, using their own UP (1) and DOWN (2) codes.
     */
    protected static int currentJogwheelDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;

    /**
     * When false the wheel is treated as having no touch sensor. Scratching then simulates a touch
     * with a timer in jogwheelForScratching, and the main jog action scratches on every event in
     * vinyl mode.
     */
    protected static boolean jogwheelTouchable = false;

    /**
     * Per-player jog mode keyed by player ID 1 and 2. It is static and every constructor refills
     * it from MidiPreferences.
     */
    protected static HashMap<Integer, Integer> jogwheelMode;

    private static long timestamp = 0;

    public static void setCurrentJogwheelDirection(int direction)
    {
        currentJogwheelDirection = direction;
    }

    /**
     * Persists the mode through the Hercules console preferences and copies it into
     * ActionMap_HerculesDJConsole.consoleMode.
     */
    public static void setConsoleMode(int consoleMode)
    {
        MidiPreferences_HerculesConsole pMidiPreferences = MidiPreferences_HerculesConsole.getInstance();
        pMidiPreferences.setMidiMode(consoleMode);
        ActionMap_HerculesDJConsole.consoleMode = consoleMode;
    }

    /**
     * Refreshes ActionMap_HerculesDJConsole.consoleMode from the stored preference, then returns
     * consoleMode as seen from this class.
     */
    public static int getConsoleMode()
    {
        MidiPreferences_HerculesConsole pMidiPreferences = MidiPreferences_HerculesConsole.getInstance();
        ActionMap_HerculesDJConsole.consoleMode = pMidiPreferences.getMidiMode();
        return consoleMode;
    }

    public static boolean isJogwheelTouchable()
    {
        return jogwheelTouchable;
    }

    public static void setJogwheelTouchable(boolean touchable)
    {
        AbstractMidiMapping.jogwheelTouchable = touchable;
    }

    /**
     * Persists the choice as an EQ flag, true only for mode 0, and then sets the static mode that
     * the EQ knob and three-button actions read on every stroke.
     */
    public static void setMixerButtonMode(int threeButtonMode)
    {
        MidiPreferences midiPreferences = MidiPreferences.getInstance();
        midiPreferences.setEqMode(threeButtonMode == 0);
        AbstractMidiMapping.threeButtonMode = threeButtonMode;
    }

    // common button typ definitions, which shall be regarded same for all midi devices
    public MidiPreferences prefs;

    /**
     * Output strokes for controller LEDs. Each starts null and stays null unless a mapping assigns
     * it. initListeners attaches a listener only for the strokes that are set, and both
     * sendMidiOut overloads ignore a null stroke.
     */
    protected MidiStroke mo_p1_cue = null;

    protected MidiStroke mo_p2_cue = null;

    protected MidiStroke mo_p1_cue_start = null;

    protected MidiStroke mo_p2_cue_start = null;

    protected MidiStroke mo_p1_pause = null;

    protected MidiStroke mo_p2_pause = null;

    protected MidiStroke mo_p1_pitchbend_up = null;

    protected MidiStroke mo_p2_pitchbend_up = null;

    protected MidiStroke mo_p1_pitchbend_down = null;

    protected MidiStroke mo_p2_pitchbend_down = null;

    protected MidiStroke mo_p1_pitchvalue_up = null;

    protected MidiStroke mo_p2_pitchvalue_up = null;

    protected MidiStroke mo_p1_pitchvalue_down = null;

    protected MidiStroke mo_p2_pitchvalue_down = null;

    protected MidiStroke mo_p1_pitch_reset = null;

    protected MidiStroke mo_p2_pitch_reset = null;

    protected MidiStroke mo_p1_loop_beat = null;

    protected MidiStroke mo_p2_loop_beat = null;

    protected MidiStroke mo_p1_loop_in = null;

    protected MidiStroke mo_p2_loop_in = null;

    protected MidiStroke mo_p1_loop_out = null;

    protected MidiStroke mo_p2_loop_out = null;

    protected MidiStroke mo_p1_loop_beat_led = null;

    protected MidiStroke mo_p2_loop_beat_led = null;

    protected MidiStroke mo_p1_loop1 = null;

    protected MidiStroke mo_p1_loop1_off = null;

    protected MidiStroke mo_p1_loop2 = null;

    protected MidiStroke mo_p1_loop2_off = null;

    protected MidiStroke mo_p1_loop4 = null;

    protected MidiStroke mo_p1_loop4_off = null;

    protected MidiStroke mo_p1_loop8 = null;

    protected MidiStroke mo_p1_loop8_off = null;

    protected MidiStroke mo_p2_loop1 = null;

    protected MidiStroke mo_p2_loop1_off = null;

    protected MidiStroke mo_p2_loop2 = null;

    protected MidiStroke mo_p2_loop2_off = null;

    protected MidiStroke mo_p2_loop4 = null;

    protected MidiStroke mo_p2_loop4_off = null;

    protected MidiStroke mo_p2_loop8 = null;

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

    protected MidiStroke mo_p1_play = null;

    protected MidiStroke mo_p2_play = null;

    protected MidiStroke mo_p1_encue = null;

    protected MidiStroke mo_p2_encue = null;

    protected MidiStroke mo_p1_source = null;

    protected MidiStroke mo_p2_source = null;

    protected MidiStroke mo_p1_mon = null;

    protected MidiStroke mo_p2_mon = null;

    protected MidiStroke mo_p1_mute = null;

    protected MidiStroke mo_p2_mute = null;

    protected MidiStroke mo_p1_gain_on = null;

    protected MidiStroke mo_p2_gain_on = null;

    /**
     * Vinyl LED strokes. They are sent when vinyl/CD mode is switched, when the jog mode is
     * switched, on a vinyl-mode preference change and by refreshVinylLED.
     */
    protected MidiStroke mo_p1_isVinyl = null;

    protected MidiStroke mo_p2_isVinyl = null;

    protected MidiStroke mo_autoDJ = null;

    protected MidiStroke mo_next = null;

    protected MidiStroke mo_talkover = null;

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

    protected MidiStroke mo_killEQHigh1 = null;

    protected MidiStroke mo_killEQHigh2 = null;

    protected MidiStroke mo_killEQMid1 = null;

    protected MidiStroke mo_killEQMid2 = null;

    protected MidiStroke mo_killEQLow1 = null;

    protected MidiStroke mo_killEQLow2 = null;

    protected MidiStroke mo_p1_resonance_onoff = null;

    protected MidiStroke mo_p2_resonance_onoff = null;

    protected MidiStroke mo_p1_flanger_onoff = null;

    protected MidiStroke mo_p2_flanger_onoff = null;

    protected MidiStroke mo_p3_flanger_onoff = null;

    protected MidiStroke mo_p4_flanger_onoff = null;

    protected MidiStroke mo_p1_cutoff_onoff = null;

    protected MidiStroke mo_p2_cutoff_onoff = null;

    protected MidiStroke mo_folders = null;

    protected MidiStroke mo_files = null;

    /**
     * LED strokes showing jogwheelEnable. The jogwheel enable action updates both whenever it
     * flips the flag.
     */
    protected MidiStroke mo_p1_jogwheelEnable = null;

    protected MidiStroke mo_p2_jogwheelEnable = null;

    /**
     * Action map holding every MidiAction, keyed by MidiActionIds. It is filled through put during
     * construction and handed out by getActionMap and loadActionMap.
     */
    protected ActionMap am;

    protected MathAverage_HC avg;

    /**
     * GUI buttons cached by initListeners so that initConsoleButtons can replay their state to the
     * LEDs. They are null until initListeners runs, and initConsoleButtons skips null ones.
     */
    protected ButtonCue b_cue1;

    protected ButtonCue b_cue2;

    protected ButtonCueStart b_cue_start1;

    protected ButtonCueStart b_cue_start2;

    protected ButtonSync b_sync1;

    protected ButtonSync b_sync2;

    protected ButtonLoopBeat b_loopBeat1;

    protected ButtonLoopBeat b_loopBeat2;

    protected ButtonLoopIn b_loopIn1;

    protected ButtonLoopIn b_loopIn2;

    protected ButtonLoopOut b_loopOut1;

    protected ButtonLoopOut b_loopOut2;

    protected ButtonPitchSwitch b_pitchSwitch1;

    protected ButtonPitchSwitch b_pitchSwitch2;

    protected ButtonPitchReset b_pitchReset1;

    protected ButtonPitchReset b_pitchReset2;

    protected ButtonAutoDJ b_autoDJ;

    protected ButtonNext b_next;

    protected UMToggleButton samplePlayerButton_1;

    protected UMToggleButton samplePlayerButton_2;

    protected UMToggleButton samplePlayerButton_3;

    protected UMToggleButton samplePlayerButton_4;

    protected UMToggleButton samplePlayerButton_5;

    protected UMToggleButton samplePlayerButton_6;

    protected UMToggleButton samplePlayerButton_7;

    protected UMToggleButton samplePlayerButton_8;

    protected UMToggleButton samplePlayerButton_9;

    protected UMToggleButton samplePlayerButton_10;

    protected UMToggleButton samplePlayerButton_11;

    protected UMToggleButton samplePlayerButton_12;

    protected UMToggleButton samplePlayerButton_13;

    protected UMToggleButton samplePlayerButton_14;

    protected UMToggleButton samplePlayerButton_15;

    protected UMToggleButton samplePlayerButton_16;

    protected CutoffOnOffButton b_cutoffOnOff1;

    protected CutoffOnOffButton b_cutoffOnOff2;

    protected EQKillButton b_eq_high_kill1;

    protected EQKillButton b_eq_high_kill2;

    protected EQKillButton b_eq_low_kill1;

    protected EQKillButton b_eq_low_kill2;

    protected EQKillButton b_eq_mid_kill1;

    protected EQKillButton b_eq_mid_kill2;

    protected FlangerOnOffButton b_flangerOnOff1;

    protected FlangerOnOffButton b_flangerOnOff2;

    protected FlangerOnOffButton b_flangerOnOff3;

    protected FlangerOnOffButton b_flangerOnOff4;

    protected MonitorMuteButton b_mon1;

    protected MonitorMuteButton b_mon2;

    protected MuteButton b_mute1;

    protected MuteButton b_mute2;

    protected ButtonPlay b_play1;

    protected ButtonPlay b_play2;

    protected ButtonPitchBendUp b_pitchBendUp1;

    protected ButtonPitchBendUp b_pitchBendUp2;

    protected ButtonPitchBendDown b_pitchBendDown1;

    protected ButtonPitchBendDown b_pitchBendDown2;

    protected FaderPitch f_pitch1;

    protected FaderPitch f_pitch2;

    protected ResonanceOnOffButton b_resonanceOnOff1;

    protected ResonanceOnOffButton b_resonanceOnOff2;

    /**
     * When true, the jog pitch speed offset comes from the time between events through
     * calcSpeedsetByTime. When false it is the absolute jog value.
     */
    protected boolean calcJogwheelPitchingSpeedOffsetByTime = true;

    protected ChannelMixerLeft channelMixerPart1;

    protected ChannelMixerRight channelMixerPart2;

    // jogwheel parameters for console
    protected int data2PressedValue = 127;

    /**
     * Data2 value that splits relative encoder data. calcJogwheelDirection treats values below it
     * as forward, and the focus, pitch reset, search and jog enable actions test for values above
     * it.
     */
    protected int data2CenterValue = 64;

    /**
     * Full-scale data2. It normalizes absolute faders such as the preview volume, video crossfader
     * and sample volume, and it is the value written into strokes that are forwarded to other
     * actions.
     */
    protected int data2MaxValue = 127;

    /**
     * Repeating 200 ms timers, one per player, that step single frames while a search button is
     * held and the deck is playing or inactive.
     */
    protected javax.swing.Timer[] frameSearchBackwardTimer;

    protected javax.swing.Timer[] frameSearchForwardTimer;

    /**
     * Single repeating timers (index 0 only, serving both players) that move the selection in the
     * focused list while a multi-fire row button is held.
     */
    private javax.swing.Timer[] selectNextRowTimer;

    private javax.swing.Timer[] selectPreviousRowTimer;

    /**
     * One java.util.Timer slot per player for the long-press load. A new Timer is created on every
     * press, and the previous one in the slot is replaced.
     */
    protected Timer[] loadSelectedPlayListFileTimer = new Timer[2];

    /**
     * Per player: true once the long-press task has loaded a file, so the release that follows
     * skips the short-click path.
     */
    protected boolean[] lastLoadClick;

    /**
     * True when the player's pitch slider mode preference is 0. updatePitchMode refreshes these on
     * construction and on matching preference changes.
     */
    protected boolean isPitchMode1;

    protected boolean isPitchMode2;

    /**
     * Multiplier applied to the signed jog values built by the stroke-based jog helpers. FORWARD
     * (1) keeps the controller's sign.
     */
    protected int jogwheelDirectionValue = JOGWHEEL_DIRECTION_FORWARD;

    /**
     * Running value shared by frame searching, which adds signed jog values, and
     * jogwheelForSearching, which counts events. Each resets it to 0 when it acts, so interleaving
     * them shifts when the other fires.
     */
    protected int jogwheelDistance = 0;

    /**
     * Count of same-direction jog events in file archive and playlist modes. A row move happens
     * once it reaches jogwheelScrollSensitivity, and a change of direction resets it.
     */
    protected int jogwheelFAModeDistance = 0;

    /**
     * Direction of the previous jog event. calcSpeedsetByTime compares it with the current
     * direction and restarts the speed average when the wheel reverses.
     */
    protected int jogwheelLastDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;

    /**
     * Constant added to every jog pitch step on top of the speed offset. It is 0 by default, so
     * only the speed offset moves the pitch unless this is raised.
     */
    protected double jogwheelPitchingOffset = 0;

    /**
     * Largest speed offset, in pitch units, that one jog event can add. It is also the scale in
     * calcSpeedsetByTime, where a very short gap between events gives the full value.
     */
    protected int jogwheelPitchingSpeedOffset = 10;

    /**
     * Moving average of recent speed offsets, built over a window of 10. pitchTimer[0] restarts it
     * when the player 1 pitch is reset, and calcSpeedsetByTime restarts it on a reversal.
     */
    protected MathAverage_HC jogwheelPitchingSpeedOffsetAvg;

    /**
     * System.nanoTime of the last jog pitch event. 0 means there was none yet, which makes the
     * first speed offset 0.
     */
    protected long jogwheelPitchingSpeedOffsetLastTime = 0;

    /**
     * 1e9 / 50 ns, which is 20 ms. Gaps between jog events of this length or longer give the
     * minimum speed offset.
     */
    protected long jogwheelPitchingSpeedOffsetMaxDuration = (long) (1000000000.0 / 50);

    protected long lastJogwheelTime = -1;

    /**
     * Shared by both players. It is set when the cue-press action clicks play and cleared by any
     * cue-release action, so a second press before a release does nothing.
     */
    protected boolean locked = false;

    protected Logger logger = Logger.getLogger(this.getClass().getName());

    /**
     * Per-player press locks that ignore repeated press strokes until a release arrives. Pitch
     * bend up and down share pitchBendLocked, and the fine up and down actions share
     * pitchValueLocked.
     */
    protected boolean[] pitchBendLocked = new boolean[2];

    protected boolean[] pitchValueLocked = new boolean[2];

    /**
     * True by default, which makes the row buttons move the selection. The move-files action sets
     * it false while its control is held at full value, and the same buttons then move the
     * selected playlist file instead.
     */
    protected boolean moveFileLocked = true;

    /**
     * One-shot timers that restore the pitch once the jogwheel stops moving; createPitchTimer
     * builds them.
     */
    protected javax.swing.Timer[] pitchTimer;

    protected boolean pitched = false;

    protected Receiver receiver;

    /**
     * Created lazily by getRobot for the mouse actions.
     */
    protected Robot robot;

    /**
     * Repeating 200 ms bar-search timers per player. They run while a search button is held on an
     * active deck that is not playing.
     */
    protected javax.swing.Timer[] searchBackwardTimer;

    protected javax.swing.Timer[] searchForwardTimer;

    protected boolean useJogwheelPitchingSpeedOffset = true;

    /**
     * Built by createVinylSearchForwardTimers; player 1's timer starts the stepwise reset timer.
     */
    protected javax.swing.Timer[] vinylSearchForwardTimer;

    protected double normDuration = 8000;

    /**
     * Divisor that turns a jog value into a fraction in the scratch offset formula of
     * jogwheelForScratching.
     */
    protected double rotaryMaxValue = 400;

    /**
     * Virtual-touch timers for wheels without a touch sensor. Each is created on the first scratch
     * event of its player.
     */
    protected javax.swing.Timer scratchTimer1;

    protected javax.swing.Timer scratchTimer2;

    /**
     * Ms of jog silence after which a virtual touch is released.
     */
    protected int joghwheelTouchDelay = 200;

    /**
     * Number of same-direction jog events skipped before each row move in file archive and
     * playlist modes. With 5, every sixth event moves one row.
     */
    protected int jogwheelScrollSensitivity = 5;

    /**
     * Per-player sum of jog values since the last vinyl touch. jogwheelTouched resets it to 0.
     */
    protected HashMap<Integer, Integer> offsetcounterMap;

    /**
     * Per player: true between jogwheelTouched and jogwheelDetouched. Scratching only processes
     * events while it is true, and both touch methods use it to avoid running twice.
     */
    protected HashMap<Integer, Boolean> jogwheelDraggingMap;

    /**
     * Per player: playback position in ms captured when a vinyl touch starts.
     */
    protected HashMap<Integer, Long> vinylpositionMS;

    /**
     * Per player: true while the wheel is pressed, either really or virtually. Scratch output is
     * produced only then, and the main jog action pitches only when it is false.
     */
    protected HashMap<Integer, Boolean> jogwheelPressed;

    /**
     * Divides the scratch offset, so values above 1.0 make each jog step move playback less.
     */
    protected double scratchSensitivityValue = 1.0;

    /**
     * Per player: System.nanoTime of the previous scratch event, or -1 when there was none since
     * the last release. With -1 the next event only records its time.
     */
    protected HashMap<Integer, Long> lastTime;

    /**
     * Global switch toggled by the jogwheel enable action. While it is false the main jogwheel
     * action returns before doing anything, including the direction update.
     */
    protected boolean jogwheelEnable = true;

    protected ObservableButtonListener b_autoDJButtonListener;

    private ButtonTalkOver b_talkover;

    private ButtonPitchValueUp b_pitchValueUp1;

    private ButtonPitchValueUp b_pitchValueUp2;

    private ButtonPitchValueDown b_pitchValueDown1;

    private ButtonPitchValueDown b_pitchValueDown2;

    /**
     * One-shot 500 ms timers with no listener. Only their running state matters: while one runs,
     * jogwheelForPitching returns early for that player.
     */
    private javax.swing.Timer[] blockingPitchTimer;

    private SoundPlayerPanel soundPlayerPanel1;

    private SoundPlayerPanel soundPlayerPanel2;

    /**
     * Player 1's entry repeats and lowers the pitch level step by step; player 2's entry does a
     * single step.
     */
    private javax.swing.Timer[] vinylSearchForwardResetTimer;

    private long endtime;

    /**
     * Wall-clock ms of the last auto-DJ-and-next press, read on release to tell a long press from
     * a short one.
     */
    private long startTimeADJ_Next = 0;

    /**
     * Shift state used by the two-button cue scheme to choose between storing the cue point and
     * jumping back to it.
     */
    protected boolean shiftPressed = false;

    protected ObservableButtonListener p1_playButtonListener;

    protected ObservableButtonListener p2_playButtonListener;

    protected ObservableButtonListener p1_cueButtonListener;

    protected ObservableButtonListener p2_cueButtonListener;

    /**
     * Registry from each observed GUI component to the listener this class attached to it. It is
     * used to detach listeners and to push current button states to the LEDs, and it is created on
     * the first registration.
     */
    protected HashMap<Object, Object> observableComponents;

    /**
     * Creates per-player state for player IDs 1 and 2 and registers this mapping as a preference
     * listener, then builds the timers and the default actions.
     */
    public AbstractMidiMapping(Receiver receiver, int playerID)
    {
        prefs = MidiPreferences.getInstance();

        if (offsetcounterMap == null)
        {
            offsetcounterMap = new HashMap<Integer, Integer>();
        }
        offsetcounterMap.put(1, 0);
        offsetcounterMap.put(2, 0);

        if (jogwheelDraggingMap == null)
        {
            jogwheelDraggingMap = new HashMap<Integer, Boolean>();
        }
        jogwheelDraggingMap.put(1, false);
        jogwheelDraggingMap.put(2, false);

        if (vinylpositionMS == null)
        {
            vinylpositionMS = new HashMap<Integer, Long>();
        }
        long pos = 0;
        vinylpositionMS.put(1, pos);
        vinylpositionMS.put(2, pos);

        if (jogwheelPressed == null)
        {
            jogwheelPressed = new HashMap<Integer, Boolean>();
        }
        jogwheelPressed.put(1, false);
        jogwheelPressed.put(2, false);

        if (jogwheelMode == null)
        {
            jogwheelMode = new HashMap<Integer, Integer>();
        }
        // The static jog mode map is overwritten from MidiPreferences every time a mapping is
        // built, so the newest mapping's preferences win for all instances.
        jogwheelMode.put(1, MidiPreferences.getInstance().getJogMode(1));
        jogwheelMode.put(2, MidiPreferences.getInstance().getJogMode(2));

        if (lastTime == null)
        {
            lastTime = new HashMap<Integer, Long>();
        }
        // -1 marks that no scratch event has happened yet, so the first scratch event after a
        // touch only records its time.
        lastTime.put(1, -1L);
        lastTime.put(2, -1L);

        // Per-player flags, index 0 for player 1 and index 1 for player 2, matching the playerID -
        // 1 indexing used by the actions.
        lastLoadClick = new boolean[]{
                false,
                false
        };

        // From here on preferenceChange may run. It reads jogwheelMode, which is already filled
        // above.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);

        this.receiver = receiver;
        // The action map must exist before createDefaultActions, because every put writes into it.
        am = new ActionMap();

        // Window of 10 samples for smoothing the jog pitch speed offset.
        jogwheelPitchingSpeedOffsetAvg = new MathAverage_HC(10);
        // The timer arrays are all filled within the constructor, so every array an action reads
        // exists before the first stroke can be dispatched.
        createPitchTimer();
        createBlockingPitchBendTimer();

        createDefaultActions();

        createSearchForwardTimers();
        createSearchBackwardTimers();
        createFrameSearchBackwardTimers();
        createFrameSearchForwardTimers();
        createSelectNextRowInFocusedComponentTimers();
        createSelectPreviousRowInFocusedComponentTimers();

        // Caches the pitch slider modes once; preferenceChange refreshes them later.
        updatePitchMode();
    }

    /**
     * Builds one non-repeating timer per player with a 150 ms initial delay. jogwheelForPitching
     * restarts it on each event, so it fires only once the wheel has been idle for 150 ms.
     */
    protected void createPitchTimer()
    {
        pitchTimer = new javax.swing.Timer[2];

        // The listener runs on the Swing event thread once the idle delay has passed.
        pitchTimer[0] = new javax.swing.Timer(0, new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                SoundPlayerPanel sp = getSoundPlayerPanel(1);
                // The target is the panel's pitch reset base plus 100, the same offset
                // jogwheelForPitching adds to getPitch. A reset base of 0 therefore restores 100.
                double resetValue = sp.getPitchResetBase() + 100;

                // slider mode 1 uses a different pitch setter than the other modes
                if (SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1)
                {
                    sp.getPitchControl().setCenteredPitch(resetValue);
                }
                else
                {
                    sp.getPitchControl().setPitch(resetValue);
                }
                // reset jogwheel pitching speed offset average
                jogwheelPitchingSpeedOffsetAvg.restart();
            }
        });

        // Coalescing merges queued ticks, and with repeats off there is one reset per idle period.
        pitchTimer[0].setCoalesce(true);
        pitchTimer[0].setInitialDelay(joghweelPitchingReleaseDelay);
        pitchTimer[0].setRepeats(false);

        // Same reset for player 2, through panel 2 and slider mode 2.
        pitchTimer[1] = new javax.swing.Timer(0, new java.awt.event.ActionListener()
        {

            @Override
            public void actionPerformed(ActionEvent e)
            {
                SoundPlayerPanel sp = getSoundPlayerPanel(2);
                double resetValue = sp.getPitchResetBase() + 100;

                if (SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1)
                {
                    sp.getPitchControl().setCenteredPitch(resetValue);
                }
                else
                {
                    sp.getPitchControl().setPitch(resetValue);
                }
            }
        });

        pitchTimer[1].setCoalesce(true);
        pitchTimer[1].setInitialDelay(joghweelPitchingReleaseDelay);
        pitchTimer[1].setRepeats(false);
    }

    /**
     * Maps player ID 1 or 2 to the cached panels. Any other ID, including -1, yields null, so
     * actions that dereference the result need an ID of 1 or 2.
     */
    protected SoundPlayerPanel getSoundPlayerPanel(int playerID)
    {
        switch (playerID)
        {
            case 1:
                return getSoundPlayerPanel1();
            case 2:
                return getSoundPlayerPanel2();
            default:
                return null;
        }
    }

	/**
	 * Timers without listeners. restart() opens a 500 ms window during which jogwheelForPitching
	 * returns early for that player.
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
	 * Registers every default action in this order. A later put under the same id replaces the
	 * earlier entry, so the order decides which handler wins.
	 */
	protected void createDefaultActions() {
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
	 * Clicks the deck's play button on press, queued through invokeLater; release strokes do
	 * nothing.
	 */
	protected void _play() {
		// play pressed button
		put(MidiActionIds.ACTION_SP_PLAY, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, final int playerID) {
				// Only data2 of 127 or more counts as a press.
				if (ms.getData2() >= data2PressedValue) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPlayButton().doClick(0);
						}
					});
				}
			}
		});
	}

	/**
	 * Registered under ACTION_SP_CUE: a press clicks the deck's cue button, and a release is
	 * ignored.
	 */
	protected void _stop() {
		// stop/down
		put(MidiActionIds.ACTION_SP_CUE, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getCueButton().doClick(0);
						}
					});
				}
			}
		});
	}
	
	/**
	 * Three-button cue scheme, registered only when a mapping calls this method. cueHeld belongs
	 * to the single action instance, so both players share it.
	 */
	protected void _cueVDJ_3Buttons() {
		put(MidiActionIds.ACTION_SP_CUE_VDJ_3BUTTON, new MidiAction() {
			boolean cueHeld = false;
			public void execute(MidiStroke ms, final int playerID) {
				// Any data2 of 127 or more is on; everything else, including 0, is treated as a
				// release.
				boolean on = ms.getData2() >= data2PressedValue;
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				NativeAudioPlayer player = sp.getPlayer();
				// Three cases: the deck is active with cue not pressed, cue is pressed, or the
				// deck is inactive.
				if (sp.isActive() && !sp.isCuePressed()) {
					// press sets the cue point, release after a held start goes back to cue
					if (!on) {
						if (cueHeld) {
							sp.getCueButton().doClick();
							cueHeld = false;
						}
					} else {
						// The current playback position becomes the new cue point; this press does
						// not change playback, and it clears cueHeld.
						long lastCuePoint = player.getPosition();
						sp.getPlayer().setCuePosition(lastCuePoint);
						cueHeld = false;
					}
				} else if (sp.isCuePressed()) {
					if (on) {
						sp.getCueButton().doClick();
						sp.setCueMode(false);
					}
				} else {
					// An inactive deck starts on press and sets cueHeld, so the matching release
					// clicks cue.
					if (on) {
						sp.getPlayButton()
								.startPlayback();
						cueHeld = true;
					}
				}
			}
		});
	}
	
	/**
	 * Tracks the shift key for the two-button cue scheme from both press and release strokes;
	 * shiftPressed is read on the next cue press.
	 */
	protected void _shiftOnOff() {
		put(MidiActionIds.ACTION_SP_CUE_VDJ_2BUTTON, new MidiAction() {
			boolean cueHeld = false;
			public void execute(MidiStroke ms, final int playerID) {
				boolean on = ms.getData2() >= data2PressedValue;
				shiftPressed = on;
			}
		});
	}
	
	/**
	 * Two-button variant of the cue scheme. On an active deck, an unshifted press clicks cue
	 * instead of storing the current position.
	 */
	protected void _cueVDJ_2Buttons() {
		put(MidiActionIds.ACTION_SP_CUE_VDJ_2BUTTON, new MidiAction() {
			boolean cueHeld = false;
			public void execute(MidiStroke ms, final int playerID) {
				boolean on = ms.getData2() >= data2PressedValue;
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				NativeAudioPlayer player = sp.getPlayer();
				if (sp.isActive() && !sp.isCuePressed()) {
					// with shift held a press sets the cue point, else it goes back to cue
					if (!on) {
						if (cueHeld) {
							sp.getCueButton().doClick();
							cueHeld = false;
						}
					} else {
						// shiftPressed is set by the shift action, so its value at the moment of
						// this press decides the branch.
						if (shiftPressed) {
							long lastCuePoint = player.getPosition();
							sp.getPlayer().setCuePosition(lastCuePoint);
						} else {
							sp.getCueButton().doClick();
						}
						cueHeld = false;
					}
				} else if (sp.isCuePressed()) {
					if (on) {
						sp.getCueButton().doClick();
						sp.setCueMode(false);
					}
				} else {
					if (on) {
						sp.getPlayButton()
								.startPlayback();
						cueHeld = true;
					}
				}
			}
		});
	}

	/**
	 * Registers a press and release pair: the press clicks play once per hold, and the release
	 * clicks cue.
	 */
	protected void _cue() {
		// Cue Pressed
		put(MidiActionIds.ACTION_SP_CUE_PRESSED, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				// The lock is not per player, so a cue press on one deck blocks a cue press on the
				// other until some cue release arrives.
				if (!locked) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID)
									.getPlayButton().doClick(0);
						}
					});
					// Set right after queueing, so a repeated press stroke from the same hold
					// cannot queue a second click.
					locked = true;
				}
			}
		});

		// Cue Released
		put(MidiActionIds.ACTION_SP_CUE_RELEASED, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel(playerID)
								.getCueButton().doClick(0);
					}
				});
				// Cleared unconditionally, even when no press was seen.
				locked = false;
			}
		});
	}

	/**
	 * Calls encue on press. It runs on the calling thread, without invokeLater.
	 */
	protected void _encue() {
		put(MidiActionIds.ACTION_SP_ENCUE, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					getSoundPlayerPanel(playerID).encue();
				}
			}
		});
	}

	/**
	 * Every stroke sets the direct play checkbox: selected for data2 of 127 or more, cleared
	 * otherwise. The checkbox therefore follows the controller button while it is held.
	 */
	protected void _directPlay() {
		// direct play checkbox
		put(MidiActionIds.ACTION_SP_DIRECT_PLAY, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel(playerID).getDirectPlayCheckBox().setSelected(
								ms.getData2() >= data2PressedValue);
					}
				});
			}
		});
	}

	/**
	 * In file archive mode a press expands the selected archive group. In modes 0 and 2 it clicks
	 * the deck's track forward button.
	 */
	protected void _trackForward() {
		// open groups
		put(MidiActionIds.ACTION_SP_TRACK_FORWARD, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					// Mode 1 works on the group tree directly on the calling thread.
					if (consoleMode == 1) {
						openSelectedFileArchiveGroup();
					} else {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getTrackForwardButton()
										.doClick(0);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Expands the tree path currently selected in the archive group tree, on whatever thread calls
	 * it.
	 */
	protected void openSelectedFileArchiveGroup() {
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance()
				.getGroupsTree();
		TreePath tp = tree.getSelectionPath();
		tree.expandPath(tp);
	}

	/**
	 * Unlike track forward, playlist mode (2) does nothing here; only modes 1 and 0 act.
	 */
	protected void _trackBackward() {
		// close groups
		put(MidiActionIds.ACTION_SP_TRACK_BACKWARD, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					if (consoleMode == 1) {
						closeSelectedFileArchiveGroup();
					} else if (consoleMode == 0) {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getTrackBackwardButton()
										.doClick(0);
							}
						});
					}
				}
			}
		});
	}

	/**
	 * Collapses the tree path currently selected in the archive group tree.
	 */
	protected void closeSelectedFileArchiveGroup() {
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance()
				.getGroupsTree();
		TreePath tp = tree.getSelectionPath();
		tree.collapsePath(tp);
	}

	/**
	 * Lets one button do a short click on release or a long press through a timer. The 500 ms task
	 * runs on the java.util.Timer's own thread, and the load it calls queues its work through
	 * invokeLater.
	 */
	protected void _loadSelectedFile() {
		// load selected file
		put(MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					// a hold of 500 ms loads from the timer; a shorter click is handled on release
					TimerTask tt = new TimerTask() {
						@Override
						public void run() {
							lastLoadClick[playerID - 1] = true;
							loadSelectedFileFromFocusedTableIntoPlayer(playerID);
						}
					};
					// Each press replaces the slot with a fresh Timer.
					loadSelectedPlayListFileTimer[playerID - 1] = new Timer();
					loadSelectedPlayListFileTimer[playerID - 1].schedule(tt,
							500);
				} else {
					// A release before the task ran: cancel it and act on the focused component
					// instead. A release after the task ran skips this block and only clears the
					// flag.
					if (!lastLoadClick[playerID - 1]) {

						// cancel ends the timer and its thread; purge drops the cancelled task.
						loadSelectedPlayListFileTimer[playerID - 1].cancel();
						loadSelectedPlayListFileTimer[playerID - 1].purge();
						// The focus is read on the calling thread at release time.
						final Component focusedComponent = UMFocusTraversalPolicy
								.getInstance().getFocusedComponent();
						
						// Focused file archive table: in waitlist mode the selection is queued on
						// the waitlist, otherwise it is loaded into the requesting deck.
						if (focusedComponent instanceof FileArchiveTable) {
							UMSwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									if (SystemPreferences.getInstance().isWaitlistMode()) {
										FileArchivePanel.getInstance().addSelectedToWaitlist();
									} else {
										FileArchivePanel.getInstance()
										.loadIntoPlayer(playerID);
									}
								}
							});
						}else if (focusedComponent instanceof WishListTable) {							
							// The wish list is read from the widget rather than from the focused
							// component, and its whole file list is moved.
							UMSwingUtilities.invokeLater(new Runnable() {
								@Override
								public void run() {
									WishListTable wishListTable = WidgetManager.getInstance().getWishListWidget().getPanel().getTable();
									ArrayList<PlayListFile> files = wishListTable.getPlayListFiles();
									// A null or empty wish list moves nothing and leaves every
									// table unchanged.
									if (files == null || files.size() <= 0) {
										return;
									}
									
									// Files go to the waitlist in waitlist mode; otherwise they go
									// to the requesting deck's playlist, found through
									// MultiSoundPlayerManager.
									if (SystemPreferences.getInstance().isWaitlistMode()) {
										WaitListTable waitListTable = WidgetManager.getInstance().getWaitListWidget().getPanel().getTable();
										if (waitListTable != null) {
											waitListTable.addFiles(files);
											waitListTable.refreshTable();
										}
									} else {
										SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance()
												.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
										if (soundPlayerPanel != null) {
											soundPlayerPanel.getPlayListPanel().getPlayListTable().addFiles(files);
											soundPlayerPanel.getPlayListPanel().getPlayListTable().refreshTable();
										}
									}
									// Afterwards every moved file's state in the wish list is set
									// to false, and the table is redrawn.
									wishListTable.setFilesState(files, false);
									wishListTable.refreshTable();
								}
							});
						} else {
							// Any other focused component takes the regular load path.
							loadSelectedFileFromFocusedTableIntoPlayer(playerID);
						}
					}
					// Reset for the next press in both outcomes.
					lastLoadClick[playerID - 1] = false;
				}
			}
		});
	}

	/**
	 * Decides, by the component that has focus, what to load into which deck. The whole decision
	 * runs in one task queued through invokeLater, so the focus is read when the task runs.
	 */
	protected void loadSelectedFileFromFocusedTableIntoPlayer(final int playerID) {
		UMSwingUtilities.invokeLater(new Runnable() {
			public void run() {
				Component focusedComponent = UMFocusTraversalPolicy
						.getInstance().getFocusedComponent();
				// PlayListTable_AC covers the wish list, the deck playlists and the waitlist; each
				// kind is handled below.
				if (focusedComponent instanceof PlayListTable_AC) {
					// The wish list loads its own selection into the requested deck.
					if (focusedComponent instanceof WishListTable) {
						((WishListTable) focusedComponent).loadIntoPlayer(
								playerID, true);
					} else {
						PlayListTable_AC focusedPlaylisttable = (PlayListTable_AC) focusedComponent;
						// Player ID -1 asks the focused table to load its own selected file.
						if (playerID == -1) {
							((PlayListTable_AC) focusedComponent).loadFile(
									((PlayListTable_AC) focusedComponent)
											.getSelectedFile2());
						} else {
							final PlayListFile plf = ((PlayListTable_AC) focusedComponent)
									.getSelectedFile2();

							// Cross-deck load from a deck playlist: the selected entry is copied
							// into a one-item list, so the source playlist keeps its own entry
							// object.
							if (focusedPlaylisttable instanceof PlayListTable
									&& focusedPlaylisttable
											.getPanel().getSoundPlayerPanel()
											.getDeckIndex() != playerID) {
								// the file goes to another player: load a copy,
								// unless the other player already holds this file
								
								ArrayList<PlayListFile> newfiles = new ArrayList<PlayListFile>();
								// The copy is both the list content and the file passed as the one
								// to load.
								PlayListFile plfForLoad = PlayListFile.copyOf(plf);
								newfiles.add(plfForLoad);
								// The other player of the target deck is checked; when it already
								// holds an equal file, nothing is loaded.
								if (!DualSoundPlayer
										.getInstance()
										.getOtherPlayer(
												(SoundPlayerPanel_AC) MultiSoundPlayerManager
														.getInstance()
														.getMultiSoundPlayerPanelByPlayerID(
																playerID)
														.getSoundPlayerPanel())
										.getPlayListFile().equals(plf)) {
									MultiSoundPlayerManager
											.getInstance()
											.loadSelectedPlaylistFilesIntoPlayer(
													MultiSoundPlayerManager
															.getInstance()
															.getMultiSoundPlayerPanelByPlayerID(
																	playerID)
															.getSoundPlayerPanel(),
													newfiles,
													plfForLoad);
								}
							} else {
								// sp1 is the requested deck, resolved through
								// MultiSoundPlayerManager.
								final SoundPlayerPanel sp1 = MultiSoundPlayerManager
										.getInstance()
										.getMultiSoundPlayerPanelByPlayerID(
												playerID).getSoundPlayerPanel();

								// Waitlist entries may already sit in a deck, so that case is
								// checked before loading.
								if (focusedPlaylisttable instanceof WaitListTable) {
									SoundPlayerPanel tempPanel = DualSoundPlayer
											.getInstance().getPlayerForFile(plf);
									if (tempPanel != null
											&& !DualSoundPlayer.getInstance()
													.getPlayerForFile(plf)
													.equals(sp1)) {

										// the file is already in another player;
										// if that player is active, ask whether
										// the track may be taken from it
										boolean interrupt = true;
										final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer
												.getInstance().getPlayerForFile(
														plf);
										// Only an active source deck needs canRemoveTrack; an
										// inactive one lets the load go ahead.
										if (sourceSoundPlayerPanel.isActive()) {
											interrupt = DualSoundPlayer
													.getInstance()
													.canRemoveTrack(
															sourceSoundPlayerPanel,
															plf, false);
										}

										// Runs after the load: if the source was another deck and
										// sp1 now holds the file, the player opposite sp1 is
										// stopped.
										Runnable postTask = new Runnable() {
											@Override
											public void run() {
												if (!sourceSoundPlayerPanel
														.equals(sp1)
														&& sp1.getPlayListFile()
																.equals(plf)) {
													DualSoundPlayer
															.getInstance()
															.getOtherPlayer(
																	(SoundPlayerPanel_AC) sp1)
															.stop();
												}
											}
										};

										// When canRemoveTrack declines, both decks stay as they
										// are.
										if (interrupt) {
											sp1.loadFile(plf, true, postTask);
										}
									} else {

										// The file is in no deck, or already in the requested one,
										// so it is loaded directly.
										sp1.loadFile(plf, true);
									}
								} else if (playerID == 1) {
									// A deck's own playlist or another table type loads into the
									// deck by ID.
									getSoundPlayerPanel1().loadFile(plf, true);
								} else {
									getSoundPlayerPanel2().loadFile(plf, true);
								}
							}
						}
					}
				}

				// A focused file archive table loads its selection itself; this check is
				// independent of the playlist branch above.
				if (focusedComponent instanceof FileArchiveTable) {
					((FileArchiveTable) focusedComponent).getArchivePanel()
							.loadSelectedIntoPlayer(playerID);
				}
				if (focusedComponent instanceof FileArchiveGroupsTree) {

				}
			}
		});
	}

	/**
	 * On an active deck that is not playing, holding the button runs the bar-search timer;
	 * otherwise it runs the frame-search timer. A press starts the timer only if it is idle, and a
	 * release stops it.
	 */
	protected void _searchForward() {
		// search forward
		put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				final int data2 = ms.getData2();
				final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				// The timers fire at once (initial delay 0) and then every 200 ms, so a short tap
				// gives one step.
				if (sp.isActive() && !sp.getPlayer().isPlaying()
						&& searchForwardTimer[playerID - 1] != null) {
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
					// Frame searching serves playing or inactive decks.
					if (frameSearchForwardTimer[playerID - 1] != null) {
						if (data2 >= data2PressedValue) {
							if (!frameSearchForwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchForwardTimer[playerID - 1].start();
							}
						} else {
							if (frameSearchForwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchForwardTimer[playerID - 1].stop();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Mirror of the search-forward action, using the backward timers.
	 */
	protected void _searchBackward() {
		// search backward
		put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				final int data2 = ms.getData2();
				final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

				if (sp.isActive() && !sp.getPlayer().isPlaying()
						&& searchBackwardTimer[playerID - 1] != null) {
					if (data2 >= data2PressedValue) {
						if (!searchBackwardTimer[playerID - 1].isRunning()) {
							searchBackwardTimer[playerID - 1].start();
						}
					} else {
						if (searchBackwardTimer[playerID - 1].isRunning()) {
							searchBackwardTimer[playerID - 1].stop();
						}
					}
				} else {
					if (frameSearchBackwardTimer[playerID - 1] != null) {
						if (data2 >= data2PressedValue) {
							if (!frameSearchBackwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchBackwardTimer[playerID - 1].start();
							}
						} else {
							if (frameSearchBackwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchBackwardTimer[playerID - 1].stop();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Registers ACTION_SP_SEARCH with a step of 5.0 in each direction.
	 */
	public void _search() {
		_search(5.0);
	}

	/**
	 * A press calls press() on the pitch up button once per hold, guarded by pitchBendLocked. A
	 * release always calls release() and clears the lock.
	 */
	protected void _pitchBendUp() {
		put(MidiActionIds.ACTION_SP_PITCH_BEND_UP, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					// Lock index is playerID - 1, so only IDs 1 and 2 are valid here.
					if (!pitchBendLocked[playerID - 1]) {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getPitchUpButton()
										.press();
							}
						});
						pitchBendLocked[playerID - 1] = true;
					}
				} else {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchUpButton()
									.release();
						}
					});
					// Cleared on every release, even without a preceding press.
					pitchBendLocked[playerID - 1] = false;
				}
			}
		});
	}

	/**
	 * Same for the pitch down button. It shares the player's lock with pitch up, so holding one
	 * blocks a press of the other.
	 */
	protected void _pitchBendDown() {
		put(MidiActionIds.ACTION_SP_PITCH_BEND_DOWN, new MidiAction() {
			public void execute(MidiStroke ms, final int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					if (!pitchBendLocked[playerID - 1]) {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getPitchDownButton()
										.press();
							}
						});
						pitchBendLocked[playerID - 1] = true;
					}
				} else {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchDownButton()
									.release();
						}
					});
					pitchBendLocked[playerID - 1] = false;
				}
			}
		});
	}



	//---------------------------------------

	protected void _pitchValueFineUp() {
		// Hold-to-repeat fine pitch: a press starts pitching up and a release stops it. The lock
		// is shared with the fine-down actions, so only one direction can start at a time per
		// player.
		put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() >= data2PressedValue) {
					// A repeated press stroke during a hold does not restart the pitching.
					if(!pitchValueLocked[playerID-1]) {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getPitchUpButton().startPitchUp(false);
							}
						});
						pitchValueLocked[playerID-1] = true;
					}
				} else {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchUpButton().stopPitchUp();
						}
					});
					pitchValueLocked[playerID-1] = false;
				}
			}
		});

	}
	
	/**
	 * Variant for controllers that send separate on and off messages: every stroke counts as a
	 * press, whatever its data2.
	 */
	protected void _pitchValueFineUpOn() {
		put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP_ON, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(!pitchValueLocked[playerID-1]) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchUpButton().startPitchUp(false);
						}
					});
					pitchValueLocked[playerID-1] = true;
				}
			}
		});

	}
	
	/**
	 * Off counterpart: any stroke stops pitching up and clears the shared lock.
	 */
	protected void _pitchValueFineUpOff() {
		put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP_OFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchUpButton().stopPitchUp();
						}
					});
					pitchValueLocked[playerID-1] = false;
			}
		});

	}

	/**
	 * Fine pitch down, paired with the up action through the same lock.
	 */
	protected void _pitchValueFineDown() {
		put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() >= data2PressedValue) {
					if(!pitchValueLocked[playerID-1]) {
						UMSwingUtilities.invokeLater(new Runnable() {
							@Override
							public void run() {
								getSoundPlayerPanel(playerID).getPitchDownButton().startPitchDown(false);
							}
						});
						pitchValueLocked[playerID-1] = true;
					}
				}else {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchDownButton().stopPitchDown();
						}
					});
					pitchValueLocked[playerID-1] = false;
				}
			}
		});
	}
	
	/**
	 * On-message variant of fine pitch down; data2 is not checked.
	 */
	protected void _pitchValueFineDownOn() {
		put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_ON, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(!pitchValueLocked[playerID-1]) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchDownButton().startPitchDown(false);
						}
					});
					pitchValueLocked[playerID-1] = true;
				}
			}
		});
	}
	
	/**
	 * Off-message variant: any stroke stops pitching down and unlocks.
	 */
	protected void _pitchValueFineDownOff() {
		put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN_OFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchDownButton().stopPitchDown();
						}
					});
					pitchValueLocked[playerID-1] = false;
			}
		});
	}

	/**
	 * Absolute pitch fader: passes data2 and the center value 64 to setMidiPosition, queued
	 * through invokeLater.
	 */
	protected void _pitch() {
		put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel(playerID).getPitchFader().setMidiPosition(ms.getData2(), data2CenterValue);
					}
				});
			}
		});
	}

	/**
	 * Centers the pitch fader for data2 from 65 to 127; lower values are ignored.
	 */
	protected void actionPitchFaderReset() {
		put(MidiActionIds.ACTION_SP_PITCH_RESET, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() > data2CenterValue) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchFader().setValueCenter();
						}
					});
				}
			}
		});
	}
	
	/**
	 * Relative pitch encoder: data2 below 64 raises the fader by one minor tick, and 64 or above
	 * lowers it. Each stroke moves exactly one tick whatever its magnitude.
	 */
	protected void _pitchFine() {
		put(MidiActionIds.ACTION_SP_PITCH_INCREMENTAL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() < data2CenterValue) {
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchFader().increaseValueByMinorTickSpacing();
						}
					});
				}else { 
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							getSoundPlayerPanel(playerID).getPitchFader().decreaseValueByMinorTickSpacing();
						}
					});
				}
				
				
			}
		});
	}	

	/**
	 * Fade to next and auto-DJ toggle act for data2 of 64 or more. The test runs inside the queued
	 * task.
	 */
	protected void _fade() {
		put(MidiActionIds.ACTION_MIXER_NEXT, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					// The stroke is read when the task runs, after this handler has returned.
					if(ms.getData2() >= data2CenterValue) {
						MixerPanel.getInstance().getMidChannel().fadeToNext();
					}
				}
			});
			}
		});
		
		// Same threshold for the auto-DJ toggle.
		put(MidiActionIds.ACTION_MIXER_AUTODJ, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if(ms.getData2() >= data2CenterValue) {
						MixerPanel.getInstance().getMidChannel().toggleAutoDJ();
					}
				}
			});
			}
		});
	}

	/**
	 * Frame step buttons: every stroke, press or release, triggers one queued frame step, because
	 * there is no data2 check.
	 */
	protected void _frameSearching() {
		put(MidiActionIds.ACTION_SP_FRAMESEARCH_FORWARD, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel(playerID).getFrameSearchForwardButton().searchFrame();
					}
				});
			}
		});

		put(MidiActionIds.ACTION_SP_FRAMESEARCH_BACKWARD, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel(playerID).getFrameSearchBackwardButton().searchFrame();
					}
				});
			}
		});
	}		

	/**
	 * Each of the three knobs picks its target when the stroke arrives: an EQ band in mode 0,
	 * otherwise an effect (high to flanger, mid to cutoff, low to resonance). Player ID 1 selects
	 * the left channel and any other ID the right.
	 */
	protected void _eq() {
		put(MidiActionIds.ACTION_MIXER_EQ_HIGH, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				final PotiAbstract poti;
				// threeButtonMode is static and read per stroke, so a mode change applies to the
				// next knob movement.
				if(playerID == 1) {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getLeftChannel().getEqHighPoti();
					}else { 
						poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
					}
				} else {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getRightChannel().getEqHighPoti();
					} else { 
						poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
					}
				}
				// The knob is chosen on the calling thread and only the value is applied in the
				// queued task.
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						poti.setMidiValue(ms.getData2());
					}
				});
			}
		});
		
		// Mid knob: EQ mid in mode 0, cutoff otherwise.
		put(MidiActionIds.ACTION_MIXER_EQ_MID, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				final PotiAbstract poti;
				if(playerID == 1) {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getLeftChannel().getEqMidPoti();
					} else { 
						poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
					}
				} else {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getRightChannel().getEqMidPoti();
					} else { 
						poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
					}
				}
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						poti.setMidiValue(ms.getData2());
					}
				});
			}
		});
		
		// Low knob: EQ low in mode 0, resonance otherwise.
		put(MidiActionIds.ACTION_MIXER_EQ_LOW, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				final PotiAbstract poti;
				if(playerID == 1) {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getLeftChannel().getEqLowPoti();
					}else { 
						poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
					}
				} else {
					if(threeButtonMode == 0) {
						poti = MixerPanel.getInstance().getRightChannel().getEqLowPoti();
					} else { 
						poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
					}
				}
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						poti.setMidiValue(ms.getData2());
					}
				});
			}
		});

	}	
	
	/**
	 * Pan knob for channel 1 or, for any other ID, channel 2.
	 */
	protected void _panning() {
		put(MidiActionIds.ACTION_MIXER_PAN, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				PotiAbstract panpoti;
				if(1 == playerID) {
					panpoti = MixerPanel.getInstance().getLeftChannel().getPanPoti();
				} else {
					panpoti = MixerPanel.getInstance().getRightChannel().getPanPoti();
				}
				// Applied on the calling thread, without invokeLater, unlike the EQ knobs.
				panpoti.setMidiValue(ms.getData2());
			}
		});
	}	
	
	/**
	 * Direct effect knobs that ignore threeButtonMode; a channel without the knob is skipped.
	 */
	protected void _flanger() {
		put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				PotiAbstract poti = null;
				if(playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
				}
				if(poti != null) {
					poti.setMidiValue(ms.getData2());
				}
			}
		});

	}
	
	/**
	 * Direct cutoff knob, with the same null check.
	 */
	protected void _cutoff() {
		put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				PotiAbstract poti = null;
				if(playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
				}
				if(poti != null) {
					poti.setMidiValue(ms.getData2());
				}
			}
		});

	}
	
	/**
	 * Direct resonance knob, with the same null check.
	 */
	protected void _resonance() {
		put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				PotiAbstract poti = null;
				if(playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
				}
				if(poti != null) {
					poti.setMidiValue(ms.getData2());
				}
			}
		});

	}
	
	/**
	 * Effect on/off buttons toggle the channel's button on each press and ignore releases, so each
	 * press and release pair toggles once.
	 */
	protected void _flanger_onoff() {
		put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() >= data2PressedValue) {
					SoundPlayerToggleButton b;
					if(playerID == 1) {
						b = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
					} else {
						b = MixerPanel.getInstance().getRightChannel().getFlangerButton();
					}
					if(b != null) {
						// Toggled on the calling thread.
						b.setSelected(!b.isSelected());
					}
				}
			}
		});
	}
	
	/**
	 * Resonance on/off, same press-to-toggle rule.
	 */
	protected void _resonance_onoff() {
		put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() >= data2PressedValue) {
					SoundPlayerToggleButton b;
					if(playerID == 1) {
						b = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
					} else {
						b = MixerPanel.getInstance().getRightChannel().getResonanceButton();
					}
					if(b != null) {
						b.setSelected(!b.isSelected());
					}
				}
			}
		});
	}
	
	/**
	 * Cutoff on/off, same press-to-toggle rule.
	 */
	protected void _cutoff_onoff() {
		put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() >= data2PressedValue) {
					SoundPlayerToggleButton b;
					if(playerID == 1) {
						b = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
					} else {
						b = MixerPanel.getInstance().getRightChannel().getCutoffButton();
					}
					if(b != null) {
						b.setSelected(!b.isSelected());
					}
				}
			}
		});
	}
	
	/**
	 * In mode 0 the kill button follows the controller button, selected only while data2 is 127.
	 * In mode 1 each press toggles the matching effect. Any other mode value does nothing.
	 */
	protected void _threeButtons() {
		put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
					if(playerID == 1) {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getEqHighKillButton();
							// Momentary: a press of 127 selects, and a release of 0 deselects.
							poti.setSelected(data2 == 127);
						} else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
							// Latching: only a press flips the effect button, and the release
							// leaves it as it is.
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}else {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getEqHighKillButton();
							poti.setSelected(data2 == 127);
						} else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getFlangerButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}
			}
		});
		
		// Mid kill button: kill mid in mode 0, cutoff toggle in mode 1.
		put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
					if(playerID == 1) {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getEqMidKillButton();
							poti.setSelected(data2 == 127);
						} else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}else {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getEqMidKillButton();
							poti.setSelected(data2 == 127);
						}else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getCutoffButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}
			}
		});
		
		// Low kill button: kill low in mode 0, resonance toggle in mode 1.
		put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
					if(playerID == 1) {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getEqLowKillButton();
							poti.setSelected(data2 == 127);
						} else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}else {
						if(threeButtonMode == 0) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getEqLowKillButton();
							poti.setSelected(data2 == 127);
						} else if(threeButtonMode == 1) {
							SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getResonanceButton();
							if(data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}
			}
		});
	}	

	/**
	 * Channel volume from an absolute fader. Player ID 1 is the left channel, any other the right.
	 */
	protected void actionVolume() {
		put(MidiActionIds.ACTION_MIXER_VOLUME, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				final FaderVolume volume;
				if(playerID == 1) {
					volume = MixerPanel.getInstance().getLeftChannel().getVolumeFader();
				} else {
					volume = MixerPanel.getInstance().getRightChannel().getVolumeFader();
				}
				// Scales data2 by 10000 / 128: 64 gives 5000.0 and 127 gives 9921.875, so the top
				// fader position stays just below 10000.
				final double v = ms.getData2() * 10000d / 128d;
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						volume.setValue(v);
					}
				});
			}	
		});
	}
	
	/**
	 * Moves the crossfader to raw data2 on the calling thread.
	 */
	protected void _crossfader() {
		put(MidiActionIds.ACTION_MIXER_CROSSFADER, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				// The second argument is passed as false.
				MixerPanel.getInstance().getMidChannel().getCrossfader().moveTo(ms.getData2(), false);
			}
		});
	}	
	
	/**
	 * Toggles monitor mute on each press. The button is found through getChannelByPlayer instead
	 * of left and right channels.
	 */
	protected void _monitorSwitch() {
		put(MidiActionIds.ACTION_MIXER_MONITOR_ONOFF, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() >= data2PressedValue) {
					final MonitorMuteButton b;
					if(playerID == 1) {
						b = MixerPanel.getInstance().getChannelByPlayer(1).getMonitorMuteButton();
					} else {
						b = MixerPanel.getInstance().getChannelByPlayer(2).getMonitorMuteButton();
					}
					// Read and flipped inside one queued task, so the toggle uses the state at
					// that moment.
					UMSwingUtilities.invokeLater(new Runnable() {
						@Override
						public void run() {
							b.setSelected(!b.isSelected());
						}
					});
				}
			}
		});
	}
	
	/**
	 * Monitor level knob, applied in a queued task.
	 */
	protected void _monitor() {
		put(MidiActionIds.ACTION_MIXER_MONITOR, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				final PotiAbstract poti;
				if(playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getMonitorPoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getMonitorPoti();
				}
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						poti.setMidiValue(ms.getData2());
					}
				});
			}
		});
	}
	
	/**
	 * Gain knob, applied on the calling thread.
	 */
	protected void _gain() {
		put(MidiActionIds.ACTION_MIXER_GAIN, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				PotiAbstract poti;
				if(playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getGainPoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getGainPoti();
				}
				poti.setMidiValue(ms.getData2());
			}
		});
	}	
	
	/**
	 * Main jog dispatcher. It returns at once while jogwheelEnable is false, updates the shared
	 * direction from data2, then routes by console mode; in player mode the vinyl setting, touch
	 * state and play state pick scratching, pitching or frame searching.
	 */
	protected void _jogwheel() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// A disabled wheel does not update the direction either.
				if(!jogwheelEnable) {
					return;
				}
				// Direction is set before routing, so the handlers below see this event's
				// direction.
				calcJogwheelDirection(ms.getData2());
				if(consoleMode == 0) {
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					ButtonPlay b_play = null;
					if(sp != null) {
						b_play = sp.getPlayButton();
					}
					// Vinyl mode is read from SystemPreferences on every event.
					if(SystemPreferences.getInstance().isVinylMode()) {
						if(isJogwheelTouchable()) {
							// Pitch bending needs an untouched wheel, a panel and a play button
							// state other than 0 and 2; a touched wheel or those states scratch
							// instead.
							if(!jogwheelPressed.get(playerID) && b_play != null && b_play.getState()!=2 && b_play.getState()!=0) {
								jogwheelForPitching(playerID, ms);	
							} else {
								jogwheelForScratching(ms, playerID);
							}
						} else {
							// Without a touch sensor every jog event scratches, and
							// jogwheelForScratching simulates the touch.
							jogwheelForScratching(ms, playerID);
						}
					} else {
						// CDJ mode: frame searching while not playing (or paused), pitch bend otherwise
						if(sp != null && (!sp.isPlaying() || sp.getPlayer().isPaused())) {
							jogwheelForFrameSearching(playerID, ms);
						}else {
							jogwheelForPitching(playerID, ms);
						}
					}
				}
				else if(consoleMode == 1) {
					// File archive mode moves selections in the tree or the table.
					jogwheelForFAMode(playerID, ms);
				}
				else if(consoleMode == 2) {
					// Playlist mode moves selections in the playlist or the waitlist.
					jogwheelForPlaylistMode(playerID, ms);
				}
				// Saved for calcSpeedsetByTime, which restarts the speed average when the
				// direction changes.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});

	}	
	
	/**
	 * Data2 below 64 sets direction 1, otherwise 2. Switching from one to the other clears the
	 * file archive step counter, so counting starts afresh after a reversal.
	 */
	protected void calcJogwheelDirection(int data2) {
		// a change of direction resets the frame-accurate distance
		if(data2 < data2CenterValue) {
			if(currentJogwheelDirection == 2) {
				jogwheelFAModeDistance = 0;
			}			
			currentJogwheelDirection = 1;
		} else {
			if(currentJogwheelDirection == 1) {
				jogwheelFAModeDistance = 0;
			}	
			currentJogwheelDirection = 2;
		}		
	}

	@Deprecated
	protected void jogwheelForScratching(MidiStroke ms, int playerID) {
		// Converts relative data2 into a signed step around 64: 66 gives +2 and 61 gives -3,
		// multiplied by jogwheelDirectionValue.
		jogwheelForScratching(playerID, (ms.getData2() - data2CenterValue)*jogwheelDirectionValue);
	}

	@Deprecated
	protected void jogwheelForFrameSearching(int playerID, MidiStroke ms) {
		// Decodes data2 above 64 as data2 - 128 and smaller values as they are: 126 gives -2 and 3
		// gives +3.
		jogwheelForFrameSearching(playerID, ((ms.getData2() > data2CenterValue) ? ms.getData2()-128 : ms.getData2()) * jogwheelDirectionValue);
	}

	@Deprecated
	protected synchronized void jogwheelForPitching(int playerID, MidiStroke ms) {
		// Same centered conversion as scratching; synchronized like the int overload it calls.
		jogwheelForPitching(playerID, (ms.getData2() - data2CenterValue)*jogwheelDirectionValue);
	}

	@Deprecated
	protected void jogwheelForFAMode(int playerID, MidiStroke ms) {
		// No direction multiplier: the file archive and playlist handlers get data2 - 64
		// unchanged.
		jogwheelForFAMode(playerID, ms.getData2() - data2CenterValue );
	}

	@Deprecated
	protected void jogwheelForPlaylistMode(int playerID, MidiStroke ms) {
		jogwheelForPlaylistMode(playerID, ms.getData2() - data2CenterValue );
	}
	
	/**
	 * Binds scratching directly, without the enable check and mode routing of the main jog action.
	 */
	protected void _jogwheelForScratching() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				jogwheelForScratching(ms, playerID);				
			}
		});
		
	}
	
	/**
	 * Binds jog pitching directly, with no mode routing; the blocking timer still applies inside.
	 */
	protected synchronized void _jogwheelForPitching() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				jogwheelForPitching(playerID, ms);				
			}
		});
		
	}	
	
	/**
	 * Touch-on first detouches and then touches, so every touch-on runs the full touch sequence,
	 * including placing a new virtual finger in vinyl mode.
	 */
	public void _jogwheelTouched() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				jogwheelDetouched(playerID);
				jogwheelTouched(playerID);
			}
		});
		
		
	}
	
	/**
	 * Touch-off releases the wheel of the given player.
	 */
	public void _jogwheelDeTouched()
	{
		put( MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				jogwheelDetouched( dualSoundPlayerID );
			}
		} );
	}
	
	/**
	 * Mute follows the controller button for player 1 or, for any other ID, player 2.
	 */
	protected void _mute()
	{
		put( MidiActionIds.ACTION_MIXER_MUTE, new MidiAction()
		{

			@Override
			public void execute( MidiStroke mStroke, int playerID )
			{
				// Selected only while data2 is 0x7F (127); every other value unmutes.
				boolean mute = mStroke.getData2() == 0x7F;
				if ( playerID == 1 )
					MixerPanel.getInstance().getChannelByPlayer( 1 ).getMuteButton().setSelected( mute );
				else
					MixerPanel.getInstance().getChannelByPlayer( 2 ).getMuteButton().setSelected( mute );

			}
		} );
	}
	
	/**
	 * Swaps focus between the two deck playlist tables. If neither has focus, table 1 gets it.
	 */
	protected void _setPlaylistFocus()
	{
		put( MidiActionIds.ACTION_GUI_CHANGE_PLAYER_FOCUS, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				JTable table1 = getSoundPlayerPanel1().getPlayListPanel().getPlayListTable();
				JTable table2 = getSoundPlayerPanel2().getPlayListPanel().getPlayListTable();

				// The focus is requested on the calling thread.
				if ( table1.hasFocus() )
				{
					table2.requestFocus();
				} else
				{
					table1.requestFocus();
				}
			}
		} );
	}
	
	/**
	 * On press, moves focus to the archive group tree through UMFocusTraversalPolicy.
	 */
	protected void _setFocusToFATree()
	{
		put( MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					UMSwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
							UMFocusTraversalPolicy.getInstance().setFocusTo( tree );
						}
					} );
				}
			}
		} );
	}
	
	/**
	 * On press, focuses the archive table, first selecting its first row when nothing is selected
	 * and rows exist.
	 */
	protected void _setFocusToFATable()
	{
		put( MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					UMSwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
							// An empty table keeps no selection.
							if ( faTable.getSelectedRow() < 0 && faTable.getRowCount() > 0 )
							{
								faTable.selectFirstRow();
							}
							UMFocusTraversalPolicy.getInstance().setFocusTo( faTable );
						}
					} );
				}
			}
		} );
	}
	
	/**
	 * Cycles the console mode 0, 1, 2, 0 on press and updates the MIDI info panel; the update runs
	 * on a new thread.
	 */
	protected void _changeConsoleMode()
	{
		put( MidiActionIds.ACTION_MIDI_CHANGE_CONSOLE_MODE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					// consoleMode is written from this new thread while the jog and search actions
					// read it.
					new Thread( new Runnable()
					{
						public void run()
						{
							// cycles through player, file archive and playlist mode
							consoleMode = ( consoleMode + 1 ) % 3;
							switch ( consoleMode )
							{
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
					} ).start();
				}
			}
		} );
	}
	
	/**
	 * On press, restores the tool switch panel's default mode on a new thread.
	 */
	protected void _changeToolSwitchPanel()
	{
		put( MidiActionIds.ACTION_GUI_CHANGE_TOOLSWITCHPANEL, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					new Thread( new Runnable()
					{
						public void run()
						{
							ToolswitchPanel.getInstance().restoreDefaultMode();
						}
					} ).start();
				}
			}
		} );
	}
	
	/**
	 * On press, clicks the deck's pitch mode button on the calling thread.
	 */
	protected void _changePitchMode()
	{
		put( MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					getSoundPlayerPanel( dualSoundPlayerID ).getPitchModeButton().doClick( 0 );
				}

			}
		} );
	}
	
	/**
	 * Registers separate open and close actions for the selected archive group, both acting on
	 * press.
	 */
	protected void _openAndCloseTree()
	{
		put( MidiActionIds.ACTION_FA_OPEN_SELECTED_GROUP, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					openSelectedFileArchiveGroup();
				}

			}
		} );

		put( MidiActionIds.ACTION_FA_CLOSE_SELECTED_GROUP, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					closeSelectedFileArchiveGroup();
				}
			}
		} );
	}
	
	/**
	 * One control, three meanings by console mode: search forward on the deck, open the selected
	 * archive group, or load the selected playlist file into player 2 whatever the calling deck.
	 */
	protected void _searchForwardAndOpenTree()
	{
		put( MidiActionIds.ACTION_SPECIAL_SEARCH_FORWARD_AND_OPEN_TREE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// The delegated actions are read from the map and cast, so they must be
				// registered; createDefaultActions registers all three.
				if ( consoleMode == 0 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_SP_SEARCH_FORWARD ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 1 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_FA_OPEN_SELECTED_GROUP ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 2 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE ) ).execute( mStroke, 2 );
				}
			}
		} );
	}
	
	/**
	 * Backward counterpart: search backward, close the group, or load the selected playlist file
	 * into player 1.
	 */
	protected void _searchBackwardAndCloseTree()
	{
		put( MidiActionIds.ACTION_SPECIAL_SEARCH_BACKWARD_AND_CLOSE_TREE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( consoleMode == 0 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_SP_SEARCH_BACKWARD ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 1 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_FA_CLOSE_SELECTED_GROUP ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 2 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE ) ).execute( mStroke, 1 );
				}
			}
		} );
	}
	
	/**
	 * On press, loads the deck's selected playlist file.
	 */
	protected void _loadSelectedPlaylistFile()
	{
		put( MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					loadSelectedPlaylistFile( dualSoundPlayerID );
				}
			}
		} );
	}
	
	/**
	 * The panel chooses the file from its own playlist selection.
	 */
	public void loadSelectedPlaylistFile( int playerID )
	{
		getSoundPlayerPanel( playerID ).loadSelectedFile();
	}
	
	/**
	 * By console mode: search forward on the deck, add the archive selection to the calling deck,
	 * or load the selected playlist file into it.
	 */
	protected void _searchForwardAndAddToPlaylist()
	{
		put( MidiActionIds.ACTION_SPECIAL_SEARCH_FORWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( consoleMode == 0 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_SP_SEARCH_FORWARD ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 1 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 2 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE ) ).execute( mStroke, dualSoundPlayerID );
				}
			}
		} );
	}
	
	/**
	 * Backward variant; in archive mode it always adds to player 1.
	 */
	protected void _searchBackwardAndAddToPlaylist()
	{
		put( MidiActionIds.ACTION_SPECIAL_SEARCH_BACKWARD_AND_ADD_FILE_TO_PLAYLIST, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( consoleMode == 0 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_SP_SEARCH_BACKWARD ) ).execute( mStroke, dualSoundPlayerID );
				} else if ( consoleMode == 1 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST ) ).execute( mStroke, 1 );
				} else if ( consoleMode == 2 )
				{
					( (MidiAction) am.get( MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE ) ).execute( mStroke, dualSoundPlayerID );
				}
			}
		} );
	}
	
	/**
	 * Adds the archive's first selected file to the calling deck on every stroke, as data2 is not
	 * checked.
	 */
	protected void _addFileArchiveFileToPlaylist()
	{
		put( MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				loadSelectedSongToPlayer( dualSoundPlayerID );

			}
		} );
	}
	
	/**
	 * Uses only the first selected file; a null or empty selection, or a null first entry, does
	 * nothing.
	 */
	protected void loadSelectedSongToPlayer( final int playerID )
	{
		FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
		UMFileArchiveFile[] files = table.getSelectedFiles();

		// The selection is read on the calling thread, and the playlist change runs in a queued
		// task.
		if ( files != null )
		{
			if ( files.length > 0 )
			{
				final UMFileArchiveFile file = files[ 0 ];

				if ( file != null )
				{
					UMSwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel( playerID );
							PlayListTable_AC playListTable = soundPlayerPanel.getPlayListPanel().getPlayListTable();
							// The file is added to the deck's playlist, loaded into the deck and
							// then the table is refreshed.
							playListTable.addFile( file );

							soundPlayerPanel.loadFile( file );

							playListTable.refreshTable();
						}
					} );
				}
			}
		}
	}
	
	/**
	 * On press, clicks the deck's sync button in a queued task.
	 */
	protected void _syncBPM()
	{
		put( MidiActionIds.ACTION_SP_SYNC_BPM, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					UMSwingUtilities.invokeLater( new Runnable()
					{
						public void run()
						{
							getSoundPlayerPanel( dualSoundPlayerID ).getSyncButton().doClick(0);
						}
					} );
				}
			}
		} );
	}
	
	/**
	 * Toggles vinyl mode on press.
	 */
	protected void _switchVinylCDMode()
	{
		put( MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE, new MidiAction()
		{

			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() >= data2PressedValue )
				{
					boolean isVinylMode = !SystemPreferences.getInstance().isVinylMode();

					// When vinyl mode is being turned off, touched jogwheels are released while
					// the preference still says vinyl, so jogwheelDetouched still lifts the
					// virtual finger.
					if ( !isVinylMode )
					{
						SoundPlayerPanel soundplayer1 = DualSoundPlayer.getInstance().getSoundPlayer1();
						SoundPlayerPanel soundplayer2 = DualSoundPlayer.getInstance().getSoundPlayer2();

						if ( soundplayer1.isJogwheelTouched() )
						{
							jogwheelDetouched( soundplayer1.getPlayerID() );
							soundplayer1.resetJogwheelTouch();
						}
						if ( soundplayer2.isJogwheelTouched() )
						{
							jogwheelDetouched( soundplayer2.getPlayerID() );
							soundplayer2.resetJogwheelTouch();
						}
					}

					// The preference changes only after the release above; then both vinyl LEDs
					// show the new mode.
					SystemPreferences.getInstance().setVinylMode( isVinylMode );

					sendMidiOut( mo_p1_isVinyl, isVinylMode );
					sendMidiOut( mo_p2_isVinyl, isVinylMode );

				}

			}
		} );

	}
	
	/**
	 * Relative focus control: data2 above 64 moves focus forward, otherwise backward. Afterwards
	 * an empty selection in the focused list gets a default one.
	 */
	protected void _changeFocus()
	{
		put( MidiActionIds.ACTION_CHANGE_FOCUS, new MidiAction()
		{

			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				final Component focusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();

				// Data2 of exactly 64 counts as backward.
				if ( mStroke.getData2() > data2CenterValue )
				{
					focusedcomponent.transferFocus();
				} else
				{
					focusedcomponent.transferFocusBackward();
				}
				
				// Reads the focused component again after the transfer request.
				checkRowSelectionOfFocusedComponent();
			}
		} );
	}
	
	/**
	 * Gives the focused list a selection if it has none: the first row for tables, the root for
	 * the group tree. Other components are left alone.
	 */
	protected void checkRowSelectionOfFocusedComponent()
	{
		final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if ( focusedComponent instanceof PlayListTable_AC )
		{
			UMSwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					if( ( (PlayListTable_AC) focusedComponent ).getSelectedRow() < 0 )
					{
						( (PlayListTable_AC) focusedComponent ).selectFirstRow();
					}
				}
			} );
		} else if ( focusedComponent instanceof FileArchiveTable )
		{
			UMSwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					if( ( (FileArchiveTable) focusedComponent ).getSelectedRow() < 0 )
					{
						( (FileArchiveTable) focusedComponent ).selectFirstRow();
					}
				}
			} );
		} else if ( focusedComponent instanceof FileArchiveGroupsTree )
		{
			UMSwingUtilities.invokeLater( new Runnable()
			{
				public void run()
				{
					if( ( (FileArchiveGroupsTree) focusedComponent ).getSelectedGroup() == null )
					{
						( (FileArchiveGroupsTree) focusedComponent ).selectRoot();
					}
				}
			} );
		}
	}
	
	/**
	 * Reuses the change-focus action by rewriting the stroke's data2 to 0, which that action reads
	 * as backward. The caller's stroke object is changed and keeps data2 0 afterwards.
	 */
	protected void _setFocusPrevious()
	{
		put( MidiActionIds.ACTION_FOCUS_PREVIOUS, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if(mStroke.getData2() >= data2PressedValue)
				{
					// Channel, command and data1 are copied from the stroke itself, so only data2
					// changes.
					mStroke.setMidiValues( mStroke.getShortMessage().getChannel(), mStroke.getComand(), mStroke.getData1(), 0 );
					MidiAction action = (MidiAction) getActionMap().get( MidiActionIds.ACTION_CHANGE_FOCUS );
					if( action != null )
					{
						action.execute( mStroke, dualSoundPlayerID );
					}
				}
			}
		} );
	}
	
	/**
	 * Same as focus previous, with data2 set to 127 for forward.
	 */
	protected void _setFocusNext()
	{
		put( MidiActionIds.ACTION_FOCUS_NEXT, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if(mStroke.getData2() >= data2PressedValue)
				{
					// data2MaxValue (127) is above the center value, so the delegated action moves
					// forward.
					mStroke.setMidiValues( mStroke.getShortMessage().getChannel(), mStroke.getComand(), mStroke.getData1(), data2MaxValue );
					MidiAction action = (MidiAction) getActionMap().get( MidiActionIds.ACTION_CHANGE_FOCUS );
					if( action != null )
					{
						action.execute( mStroke, dualSoundPlayerID );
					}
				}
			}
		} );
	}
	
	/**
	 * A press moves the selection down one row, or moves the selected playlist file down while
	 * moveFileLocked is false.
	 */
	protected void _selectNextRowInFocusedComponent_SingleFire()
	{
		put( MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				final int data2 = mStroke.getData2();
				
				if ( data2 >= data2PressedValue )
				{
					// The move mode is read per stroke.
					if(moveFileLocked)
					{
						selectNextRow();
					}
					else
					{
						moveSelectedFileInPlaylist( false );
					}
				}
			}
		} );
	}
	
	/**
	 * While held, the repeating timer moves down at once and then every 200 ms, and a release
	 * stops it. Index 0 serves both players.
	 */
	protected void _selectNextRowInFocusedComponent_MultiFire()
	{
		put( MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				final int data2 = mStroke.getData2();
				
				// In selection mode the timer handles repetition.
				if(moveFileLocked)
				{
					if(selectNextRowTimer[0] != null)
					{
						if ( data2 >= data2PressedValue )
						{
							if(!selectNextRowTimer[0].isRunning())
							{
								selectNextRowTimer[0].start();
							}
						}
						else
						{
							if(selectNextRowTimer[0].isRunning())
							{
								selectNextRowTimer[0].stop();
							}
						}
					}
				}
				else
				{
					// In move mode each stroke moves the file once, with no timer.
					moveSelectedFileInPlaylist( false );
				}
			}
		} );
	}
	
	/**
	 * Single-fire upward counterpart: selection up, or the selected file up in move mode.
	 */
	protected void _selectPreviousRowInFocusedComponent_SingleFire()
	{
		put( MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				final int data2 = mStroke.getData2();
				
				if ( data2 >= data2PressedValue )
				{
					if(moveFileLocked)
					{
						selectPreviousRow();
					}
					else
					{
						moveSelectedFileInPlaylist( true );
					}
				}
			}
		} );
	}
	
	/**
	 * Multi-fire upward counterpart, using selectPreviousRowTimer.
	 */
	protected void _selectPreviousRowInFocusedComponent_MultiFire()
	{
		put( MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				final int data2 = mStroke.getData2();
				
				if(moveFileLocked)
				{
					if(selectPreviousRowTimer[0] != null)
					{
						if ( data2 >= data2PressedValue )
						{
							if(!selectPreviousRowTimer[0].isRunning())
							{
								selectPreviousRowTimer[0].start();
							}
						}
						else
						{
							if(selectPreviousRowTimer[0].isRunning())
							{
								selectPreviousRowTimer[0].stop();
							}
						}
					}
				}
				else
				{
					moveSelectedFileInPlaylist( true );
				}
			}
		} );
	}
	
	/**
	 * Sets move mode only while data2 is exactly 127, since moveFileLocked = data2 < 127; a
	 * release of 0 restores plain selection.
	 */
	protected void _moveSelectedFileInPlaylist()
	{
		put( MidiActionIds.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// Values from 0 to 126 all keep selection mode.
				moveFileLocked = mStroke.getData2() < data2MaxValue;
			}
		} );
	}
	
	/**
	 * Relative row control: the direction comes from data2, above 64 meaning next, and then data2
	 * is overwritten with 127 so the single-fire action's press test passes.
	 */
	protected void _changeRowInFocusedComponent()
	{
		put( MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// The direction is decided before data2 is changed.
				if ( mStroke.getData2() > data2CenterValue )
				{
					// The caller's stroke object keeps data2 127 afterwards.
					mStroke.setData2( data2MaxValue );
					( (MidiAction) am.get( MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT ) ).execute( mStroke, dualSoundPlayerID );
				} else
				{
					mStroke.setData2( data2MaxValue );
					( (MidiAction) am.get( MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT ) ).execute( mStroke, dualSoundPlayerID );
				}
			}
		} );
	}
	
	/**
	 * Same routing as the single-fire row change; it also delegates to the single-fire actions.
	 */
	protected void _changeRowInFocusedComponent_MultiFire()
	{
		put( MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT_MULTI_FIRE, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				if ( mStroke.getData2() > data2CenterValue )
				{
					mStroke.setData2( data2MaxValue );
					( (MidiAction) am.get( MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT ) ).execute( mStroke, dualSoundPlayerID );
				} else
				{
					mStroke.setData2( data2MaxValue );
					( (MidiAction) am.get( MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT ) ).execute( mStroke, dualSoundPlayerID );
				}
			}
		} );
	}
	
	/**
	 * On press, fires a preview event for the first selected file of a focused playlist or archive
	 * table, carrying the table and that file's row.
	 */
	protected void _previewPlayer()
	{
		put( MidiActionIds.ACTION_PL_PREVIEWPLAYER, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// Other focused components produce no event.
				if ( mStroke.getData2() >= data2PressedValue )
				{
					Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();

					if ( focusedComponent instanceof PlayListTable_AC )
					{
						PlayListFile file = ( (PlayListTable_AC) focusedComponent ).getSelectedFiles2()[ 0 ];
						SolvaToEventManager.getInstance().fireEvent(
								new SolvaToEvent( 24,
										new PreviewPlayerEventObject( file, ( (PlayListTable_AC) focusedComponent ), ( (PlayListTable_AC) focusedComponent ).rowOfFile( file ) ) ) );
					}

					if ( focusedComponent instanceof FileArchiveTable )
					{
						UMFileArchiveFile file = ( (FileArchiveTable) focusedComponent ).getSelectedFiles()[ 0 ];
						SolvaToEventManager.getInstance().fireEvent(
								new SolvaToEvent( 24,
										new PreviewPlayerEventObject( file, ( (FileArchiveTable) focusedComponent ), ( (FileArchiveTable) focusedComponent ).indexOfFile( file ) ) ) );
					}
				}
			}
		} );
	}
	
	/**
	 * Preview player volume from an absolute fader.
	 */
	protected void _previewPlayerVolume()
	{
		put( MidiActionIds.ACTION_PL_PREVIEWPLAYER_VOLUME, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				PreviewPlayerVolumeFader fader = PreviewPlayer.getInstance().getVolumeFader();
				// Integer scaling data2 * maximum / 127, truncated: with a maximum of 100, data2
				// 64 gives 6400 / 127 = 50, and 127 gives 100.
				int value = mStroke.getData2() * fader.getMaximum() / data2MaxValue;
				fader.setValue( value, false );
			}
		} );
	}
	
	/**
	 * Video crossfader, active only while the pro-entertain preference is on; scaling matches the
	 * preview volume.
	 */
	protected void _videoCrossfader()
	{
		put( MidiActionIds.ACTION_VIDEO_CROSSFADER, new MidiAction()
		{
			@Override
			public void execute( MidiStroke mStroke, int dualSoundPlayerID )
			{
				// With the preference off every stroke is ignored.
				if ( SystemPreferences.getInstance().isSolvaToProEntertain() )
				{
					WidgetManager.getInstance().getVideoMixPreviewWidget();
					VideoMixPreviewWidget.VideoMixCrossfader fader = VideoMixPreviewWidget.getCrossfader();
					int value = mStroke.getData2() * fader.getMaximum() / data2MaxValue;
					fader.setValue( value, false );
				}
			}
		} );
	}

	/**
	 * Toggles the deck's single-track switch button on every stroke, found through
	 * MultiSoundPlayerManager.
	 */
	private void actionSwitchSingleTracks() {

		Action actionNextTrack = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				SoundPlayerToggleButton toggleButton = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getControls().getTrackSwitchButton();
				toggleButton.toggle();
			}
		};
		am.put(MidiActionIds.ACTION_SP_SWITCH_SINGLE_TRACK, actionNextTrack);
	}

	/**
	 * Six cue slots, indices 0 to 5, each loading or saving through _loadOrSaveCuePoint. Every
	 * stroke triggers it, because there is no press test.
	 */
	protected void _loadCuePoint() {
		Action action = null;

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 0);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 1);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 2);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 3);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_4, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 4);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_5, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				_loadOrSaveCuePoint(playerID, 5);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_6, action);
	}
	
	/**
	 * Two loop slots, indices 0 and 1, both handled by loadOrSaveLoopRange.
	 */
	protected void _loadLoopRange() {
		Action action = null;

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				loadOrSaveLoopRange(playerID, 0);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_1, action);

		action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				loadOrSaveLoopRange(playerID, 1);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_OR_SAVE_LOOPRANGE_2, action);
	}

	/**
	 * Looks up the stored loop ranges of the loaded file and applies slot loopNumber. No panel, no
	 * loaded file or an empty slot does nothing.
	 */
	private void loadOrSaveLoopRange(int playerID, int loopNumber) {
		SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
		if(soundPlayerPanel == null) return;
		UMFileArchiveFile fileArchiveFile = soundPlayerPanel.getLoadedFile();
		if (fileArchiveFile != null ){
			HashMap<Integer, long[]> loopPoints = FileArchive.getInstance().getLoopRanges(soundPlayerPanel.getLoadedFile());
			long lPoint [] = loopPoints.get(loopNumber);
			// Only a stored entry changes the deck's loop range.
			if( lPoint != null  ){
				soundPlayerPanel.setLoopRange(lPoint);
			}
		}
    }

	private void saveLoopRange(int number, SoundPlayerPanel soundPlayerPanel, UMFileArchiveFile fileArchiveFile) {
		long loopIn = -1;
		long loopOut = -1;
		loopIn = soundPlayerPanel.getLoopPoints().getLoopIn();
		loopOut = soundPlayerPanel.getLoopPoints().getLoopOut();

		if ( number < 0 ){
			if(soundPlayerPanel.getLoopActivateButton().isSelected()){
		 		soundPlayerPanel.getLoopActivateButton().setSelected(false);
			} else if(soundPlayerPanel.getSetLoopOutButton().isSelected()){
		 		soundPlayerPanel.getSetLoopOutButton().setSelected(false);
			}
		}else FileArchive.getInstance().setLoopRange(fileArchiveFile, number, loopIn, loopOut);
		
		SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(soundPlayerPanel, 34, number, fileArchiveFile));
    }
	
	/**
	 * Save mode lasts for one use: with the player's cue save mode on, the slot is saved and the
	 * mode is switched off, so the next trigger loads.
	 */
	private void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
		// The save mode flag is kept per player in SystemPreferences.
		if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID)) {
			// save the cue point
			sp.saveCuePoint(cuePointNo);
			SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, false);
		} else {
			// load the cue point
			sp.loadCuePoint(cuePointNo);
		}
	}

	/**
	 * Flips the player's jog mode on press: 0 becomes 2, 2 becomes 0, and any other value, such as
	 * 1, falls back to 0.
	 */
	private void actionSwitchJogMode() {
		final MidiAction action = new MidiAction() {
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
                    int jogMode = getJogwheelMode(playerID);

                    switch (jogMode) {
                        case 0: jogMode = 2; // change to vinyl
                            break;
                        case 2: jogMode = 0;
                            break;
                        default: jogMode = 0;
                    }

                    // Written to the static map, so every mapping instance sees the new mode.
                    setJogwheelMode(jogMode, playerID);

					// The vinyl LED is lit when the new mode is 2. Player IDs other than 1 use the
					// player 2 LED.
					if ( playerID == 1 ) {
						sendMidiOut(mo_p1_isVinyl, getJogwheelMode(playerID) == 2);
					} else {
						sendMidiOut(mo_p2_isVinyl, getJogwheelMode(playerID) == 2);
					}
				}
			}
		};
		put(MidiActionIds.ACTION_MIDI_JOG_MODE, action);
	}

	/**
	 * Creates the static map on first use; writes are shared by all instances.
	 */
	public static void setJogwheelMode(int jwMode, int playerID) {
		if ( jogwheelMode == null ) {
			jogwheelMode = new HashMap<>();
		}
		jogwheelMode.put(playerID, jwMode);
	}

	/**
	 * -1 stands for player 1. An ID with no entry yields null, and unboxing it to int throws
	 * NullPointerException.
	 */
	public static int getJogwheelMode(int playerID) {
        if (playerID == -1) {
            return jogwheelMode.get(1);
        }
		return jogwheelMode.get(playerID);
	}

	/**
	 * One control splits the level between the two channel faders: left gets 127 - data2, right
	 * gets data2. Data2 0 gives 127 and 0; 64 gives 63 and 64.
	 */
	protected void _pflMix() {
		final MidiAction action = new MidiAction() {
			public void perform(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				// Both faders are set on the calling thread.
				MixerPanel.getInstance().getLeftChannel().getFader().setValue(127 - data2);
				MixerPanel.getInstance().getRightChannel().getFader().setValue(data2);
			}
		};
		put(MidiActionIds.ACTION_MIXER_PFL_MIX, action);
	}

	 /**
	  * On press, moves the player's pitch range to the next entry with both flags true.
	  */
	 public void _useNextPitchRange() {
		 final MidiAction action = new MidiAction() {
		   @Override
		   public void perform(MidiStroke ms, int playerID) {
			   if (ms.getData2() >= data2PressedValue) {
		          FaderPitchConfig.getForPlayer(playerID).useNextRange(true, true);
			   }
		   }
		 };
		 put(MidiActionIds.ACTION_SP_USE_NEXT_PITCHRANGE, action);
    }

	 /**
	  * On press, moves the player's pitch range to the previous entry with both flags true.
	  */
	 public void _usePreviousPitchRange() {
		 final MidiAction action = new MidiAction() {
			   @Override
			   public void perform(MidiStroke ms, int playerID) {
				   if (ms.getData2() >= data2PressedValue) {
					   FaderPitchConfig.getForPlayer(playerID).usePreviousRange(true, true);
				   }
			   }
		 };
		 put(MidiActionIds.ACTION_SP_USE_PREVIOUS_PITCHRANGE, action);
	    }

	 /**
	  * On press, calls useNextRange with the second flag false, unlike the next-range action.
	  */
	 public void _togglePitchRange() {
		final MidiAction action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					FaderPitchConfig.getForPlayer(playerID).useNextRange(true, false);
				}
			}
		};
		put(MidiActionIds.ACTION_SP_TOGGLE_PITCHRANGE, action);
	}

	 /**
	  * Registered under ACTION_MIXER_AUTODJ_AND_NEXT. The press and release checks both run in
	  * queued tasks, so the measured time is between those tasks. Data2 of 64 or more counts as a
	  * press.
	  */
	 public void _autoFading() {
		 
		 final MidiAction action = new MidiAction() {
	    	
	    	@Override
	    	public void perform(final MidiStroke ms, final int playerID) {
	    		
	    		UMSwingUtilities.invokeLater(new Runnable() {
	    			
					@Override 
					public void run() {
			    	
						// pressing stores the time, releasing fades to start after a long press, otherwise to next
						if(ms.getData2() >= data2CenterValue){
							
							startTimeADJ_Next = System.currentTimeMillis();
						
						}else {
							
							// Release timing: held 800 ms gives 800 > 500 and fades to start; 300
							// ms fades to next. Exactly 500 ms also fades to next.
							long systemTime = System.currentTimeMillis();
							long defaultStart = 500;
							long diff = systemTime-startTimeADJ_Next;
							if(diff > defaultStart )
								MixerPanel.getInstance().getMidChannel().fadeToStart();
							else MixerPanel.getInstance().getMidChannel().fadeToNext();
						}
					}
				});

		}
		 
	};
	put(MidiActionIds.ACTION_MIXER_AUTODJ_AND_NEXT, action);
	}

	 /**
	  * Toggles the loop-in button on press in a queued task.
	  */
	 protected void _setLoopIn() {
		    final MidiAction action = new MidiAction() {
				@Override
			    	public void perform(MidiStroke ms, final int playerID) {
		    		final int data2 = ms.getData2();
		    		if (data2 >= data2PressedValue) {
				    	UMSwingUtilities.invokeLater(new Runnable() {
							public void run() {
					        	getSoundPlayerPanel(playerID).getSetLoopInButton().toggle();
							}
						});
				    }
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_IN, action);
	    }

	 /**
	  * Registers ACTION_SP_SET_LOOP_OUT through the flagged overload, passing true.
	  */
	 protected void _setLoopOut() {
		_setLoopOut(true);
	}

	/**
	 * Toggles the loop activate button on press in a queued task.
	 */
	protected void _setLoopActive() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, final int playerID) {
		    		final int data2 = ms.getData2();
		    		if (data2 >= data2PressedValue) {
				    	UMSwingUtilities.invokeLater(new Runnable() {
							public void run() {
								getSoundPlayerPanel(playerID).getLoopActivateButton().toggle();
							}
						});
				    }
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE, action);
		    
	}

	/**
	 * On press, clicks the range increase button and then runs the loop range LED action with the
	 * same stroke, if one is registered, inside one queued task.
	 */
	protected void _setLoopRangeIncrease() {
		    final MidiAction action = new MidiAction() {
		    	@Override
		    	public void perform(final MidiStroke ms, final int playerID) {
		    		int data2 = ms.getData2();
		    		if (data2 >= data2PressedValue) {
				    	UMSwingUtilities.invokeLater(new Runnable() {
							public void run() {
								getSoundPlayerPanel(playerID).getLoopRangeIncreaseButton().doClick();
								//  for update sp the led of the range
								final MidiAction action = (MidiAction)getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_LED);
								if ( action != null ) {
									action.perform(ms, playerID);
								}
							}
						});
				    }
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE, action);
	}

	/**
	 * Decrease counterpart with the same LED step.
	 */
	protected void _setLoopRangeDecrease() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(final MidiStroke ms, final int playerID) {
		    		int data2 = ms.getData2();
		    		if (data2 >= data2PressedValue) {
				    	UMSwingUtilities.invokeLater(new Runnable() {
							public void run() {
								getSoundPlayerPanel(playerID).getLoopRangeDecreaseButton().doClick();
								//  for update sp the led of the range
								final MidiAction action = (MidiAction)getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_LED);
								if ( action != null ) {
									action.perform(ms, playerID);
								}
							}
						});
				    }
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE, action);
	}

	protected void _setLoopRangeLED() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(final MidiStroke ms, final int playerID) {
		    		int data2 = ms.getData2();
		    		if (data2 >= data2PressedValue) {
				    	UMSwingUtilities.invokeLater(new Runnable() {
							public void run() {
							}
						});
				    }
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_LED, action);
	}

	/**
	 * A running loop with another range is switched off first, the range is set, then the button
	 * is toggled. Pressing the active range again stops the loop, a new range restarts it, and
	 * with no loop running it starts. Every stroke counts and runs on the calling thread.
	 */
	protected void _setLoopRange1() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					// Loop on at range 2, trigger range 1: toggle off, set 1, toggle on. Loop on
					// at range 1, trigger range 1: no first toggle, so the final toggle turns it
					// off.
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_1) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_1);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1, action);

	}
	/**
	 * Same rule for a range of 2.
	 */
	protected void _setLoopRange2() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_2) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_2);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2, action);

	}

	/**
	 * Same rule for a range of 4.
	 */
	protected void _setLoopRange4() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_4) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_4);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4, action);

	}
	/**
	 * Same rule for a range of 8.
	 */
	protected void _setLoopRange8() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_8) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_8);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_8, action);
	}

	/**
	 * Same rule for a range of 1/16.
	 */
	protected void _setLoopRange1_16() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_1_16) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_1_16);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1_16, action);

	}

	/**
	 * Same rule for a range of 1/2.
	 */
	protected void _setLoopRange1_2() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_1_2) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_1_2);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1_2, action);

	}

	/**
	 * Same rule for a range of 1/4.
	 */
	protected void _setLoopRange1_4() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_1_4) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_1_4);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1_4, action);

	}

	/**
	 * Same rule for a range of 1/8.
	 */
	protected void _setLoopRange1_8() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					ButtonLoopBeat loopBeatButton = getSoundPlayerPanel(playerID).getLoopActivateButton();
					if (loopBeatButton.isSelected() && loopBeatButton.getLoopRange() != LoopRange.LOOP_RANGE_1_8) {
						loopBeatButton.toggle();
					}
					loopBeatButton.setLoopRange(LoopRange.LOOP_RANGE_1_8);
					loopBeatButton.toggle();
				}
		    };
		    put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1_8, action);
	}

	/**
	 * Manual talk-over toggle.
	 */
	private void _manualTalkOver() {
		// Registers only while the action map has no parent map.
		if(getActionMap().getParent() != null) return;
	    final MidiAction action = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
	    		// Exact equality: only data2 127 toggles, and every other value is ignored.
	    		if (ms.getData2() == data2PressedValue) {
		        	MixerPanel.getInstance().getMidChannel().getTalkOverSection().getTalkOverButton().toggle();
	    		}
			}
	    };
	    put(MidiActionIds.ACTION_MIXER_MANUAL_TALKOVER, action);
	}

	/**
	 * Flips jogwheelEnable for data2 above 64 and mirrors the new state on both enable LEDs.
	 */
	protected void _enableJogwheel() {
		    final MidiAction action = new MidiAction() {
				@Override
				public void perform(MidiStroke ms, int playerID) {
					if (ms.getData2() > data2CenterValue) {
				    	jogwheelEnable = !jogwheelEnable;
						sendMidiOut(mo_p1_jogwheelEnable, jogwheelEnable);
						sendMidiOut(mo_p2_jogwheelEnable, jogwheelEnable);
					}
				}
		    };
		    put(MidiActionIds.ACTION_MIDI_JOGWHEEL_ENABLE, action);
	}

	/**
	 * Every registration goes through here; ActionMap replaces any earlier action under the same
	 * key.
	 */
	protected void put(MidiAction midiAction, Action action) {
		am.put(midiAction, action);
	}

	/**
	 * Writes 127 or 0 into the stroke's data2 and sends it. The stroke object is changed in place.
	 * Nothing is sent without a receiver, without an open MIDI out in MidiControllerOldWay, or for
	 * a null stroke.
	 */
	protected void sendMidiOut(MidiStroke midiStroke, boolean on) {
		if (receiver != null && MidiControllerOldWay.getInstance().getMidiReceiverAC() != null 
				&& MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut != null 
				&& MidiControllerOldWay.getInstance().getMidiReceiverAC().midiOut.isOpen() && midiStroke != null) {
			// The on/off flag becomes full scale or zero, whatever data2 held before.
			if (on) {
				midiStroke.setData2(127);
		    } else {
		    	midiStroke.setData2(0);
		    }
		    try {
		    	// A timestamp of -1 tells the Receiver that the message carries no time stamp.
		    	receiver.send(midiStroke.getShortMessage(), -1);
		    } catch (Exception e) {
		    	logger.log(Level.WARNING, "", e);
		    }
		}
	}
	
	/**
	 * Single repeating timer for moving down; index 0 serves both players.
	 */
	protected void createSelectNextRowInFocusedComponentTimers() {
		selectNextRowTimer = new javax.swing.Timer[1];
		selectNextRowTimer[0] = new javax.swing.Timer(200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectNextRow();
			}
		});
		// Initial delay 0: the first move happens on start, then every 200 ms.
		selectNextRowTimer[0].setInitialDelay(0);
	}

	/**
	 * Upward counterpart, with the same timing.
	 */
	protected void createSelectPreviousRowInFocusedComponentTimers() {
		selectPreviousRowTimer = new javax.swing.Timer[1];
		selectPreviousRowTimer[0] = new javax.swing.Timer(200, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				selectPreviousRow();
			}
		});
		selectPreviousRowTimer[0].setInitialDelay(0);
	}

	/**
	 * Only playlist-type tables can reorder; other focused components are ignored. The focus is
	 * read now, and the move runs in a queued task.
	 */
	private void moveSelectedFileInPlaylist(final boolean moveUp) {
		final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		if (focusedComponent instanceof PlayListTable_AC) {
			UMSwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (moveUp) {
						((PlayListTable_AC)focusedComponent).moveSelectedUp();
					} else {
						((PlayListTable_AC)focusedComponent).moveSelectedDown();
					}
				}
			});
		}
	}

	/**
	 * Dispatches by the focused component's type: playlist table, archive table or group tree;
	 * anything else is ignored. The focus is read on the calling thread, and the move runs in a
	 * queued task.
	 */
	private void selectNextRow() {
		final Component  focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		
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
					((FileArchiveGroupsTree)focusedComponent).moveSelectionDown(true);
				}
			});
		}
	}

	/**
	 * Upward counterpart with the same dispatch.
	 */
	private void selectPreviousRow() {
		final Component  focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
		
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
						((FileArchiveGroupsTree)focusedComponent).moveSelectionUp(true);
					}
				});
		}
		
	}

    /**
     * Each tick searches searchDistance forward for its fixed player, player 1 at index 0 and
     * player 2 at index 1.
     */
    protected void createSearchForwardTimers() {
        searchForwardTimer = new javax.swing.Timer[2];
        searchForwardTimer[0] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        // Player 1's timer uses panel 1 no matter which deck started it.
                        getSoundPlayerPanel(1).getBarSearch().search(searchDistance);
                    }
                });
        // Initial delay 0, so the first step happens when the timer starts.
        searchForwardTimer[0].setInitialDelay(0);

        searchForwardTimer[1] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(2).getBarSearch().search(searchDistance);
                    }
                });
        searchForwardTimer[1].setInitialDelay(0);
    }

    /**
     * Backward timers search -searchDistance, -3.0 by default.
     */
    protected void createSearchBackwardTimers() {
        searchBackwardTimer = new javax.swing.Timer[2];
        searchBackwardTimer[0] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(1).getBarSearch().search(-1.0f * searchDistance);
                    }
                });
        searchBackwardTimer[0].setInitialDelay(0);

        searchBackwardTimer[1] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(2).getBarSearch().search(-1.0f * searchDistance);
                    }
                });
        searchBackwardTimer[1].setInitialDelay(0);
    }

    /**
     * Frame step timers for the backward direction, stepping at once and then every 200 ms.
     */
    protected void createFrameSearchBackwardTimers() {
        frameSearchBackwardTimer = new javax.swing.Timer[2];
        frameSearchBackwardTimer[0] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(1).getFrameSearchBackward().step();
                    }
                });
        frameSearchBackwardTimer[0].setInitialDelay(0);

        frameSearchBackwardTimer[1] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(2).getFrameSearchBackward().step();
                    }
                });
        frameSearchBackwardTimer[1].setInitialDelay(0);
    }

    /**
     * Frame step timers for the forward direction.
     */
    protected void createFrameSearchForwardTimers() {
        frameSearchForwardTimer = new javax.swing.Timer[2];
        frameSearchForwardTimer[0] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(1).getFrameSearchForward().step();
                    }
                });
        frameSearchForwardTimer[0].setInitialDelay(0);

        frameSearchForwardTimer[1] = new javax.swing.Timer(200,
                new ActionListener() {
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        getSoundPlayerPanel(2).getFrameSearchForward().step();
                    }
                });
        frameSearchForwardTimer[1].setInitialDelay(0);
    }

    /**
     * True when a player's slider mode is 0.
     */
    private void updatePitchMode() {
        isPitchMode1 = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 0;
        isPitchMode2 = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 0;
    }

    /**
     * Created on first use. If the Robot constructor throws AWTException, it is logged, null is
     * returned and the next call tries again.
     */
    protected Robot getRobot() {
        if (robot == null) {
            try {
                robot = new Robot();
            } catch (AWTException ex) {
                logger.log(Level.WARNING, "", ex);
            }
        }
        return robot;
    }

    /**
     * Read by no method here; the scratch formula uses the field directly.
     */
    public double getScratchSensitivityValue() {
        return scratchSensitivityValue;
    }

    public void setScratchSensitivityValue(double value) {
        scratchSensitivityValue = value;
    }

    /**
     * Cached on first call from DualSoundPlayer; later calls return the same panel.
     */
    protected SoundPlayerPanel getSoundPlayerPanel1() {
        if (soundPlayerPanel1 == null) {
            soundPlayerPanel1 = DualSoundPlayer.getInstance().getSoundPlayer1();
        }
        return soundPlayerPanel1;
    }

    protected SoundPlayerPanel getSoundPlayerPanel2() {
        if (soundPlayerPanel2 == null) {
            soundPlayerPanel2 = DualSoundPlayer.getInstance().getSoundPlayer2();
        }

        return soundPlayerPanel2;
    }

    /**
     * Handles only event types 18 and 19, setting the Hc4500 controller's playing flag for the
     * event's deck index to true and false. Events without a panel are ignored.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
        if (sp == null) {
            return;
        }
        final int playerID = sp.getDeckIndex();
        int type = solvaToEvent.getEventType();
        // Other event types fall through to the default case and do nothing.
        switch (type) {
            case 18:
                Hc4500Controller.getInstance().setPlaying(playerID, true);
                break;
            case 19:
                Hc4500Controller.getInstance().setPlaying(playerID, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    /**
     * Reacts to two preference keys; all others are ignored.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        // Substring match, so every key containing the pitch slider prefix, for either player,
        // refreshes both cached modes.
        if (evt.getKey().contains("soundplayerpitchslider_mode.")) {
            updatePitchMode();
        } else if (evt.getKey().equals("sp.change_vinyl_mode")) {
            if (jogwheelMode != null) {
                if (SystemPreferences.getInstance().isVinylMode()) {
                    setJogwheelMode(2, 1);
                    setJogwheelMode(2, 2);
                } else {
                    setJogwheelMode(0, 1);
                    setJogwheelMode(0, 2);
                    jogwheelDetouched(1);
                    DualSoundPlayer.getInstance().getSoundPlayer1().disableVinylMode();
                    jogwheelDetouched(2);
                    DualSoundPlayer.getInstance().getSoundPlayer2().disableVinylMode();
                }
            }
            // Both vinyl LEDs follow the preference, even when jogwheelMode is null.
            sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
            sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
        }
    }

    /**
     * Mouse actions // ACTION_GUI_MOUSE_X // ACTION_GUI_MOUSE_Y
     */
    protected void _mouse() {
        // Moves the mouse pointer horizontally by data2 pixels from its current position through
        // Robot.
        put(MidiActionIds.ACTION_GUI_MOUSE_X, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID) {
                Point point = MouseInfo.getPointerInfo().getLocation();
                getRobot().mouseMove(point.x + ms.getData2(), point.y);
            }
        });
        put(MidiActionIds.ACTION_GUI_MOUSE_Y, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID) {
                Point point = MouseInfo.getPointerInfo().getLocation();
                getRobot().mouseMove(point.x, point.y + ms.getData2());
            }
        });
    }

    /**
     * Next // ACTION_MIXER_NEXT
     */
    protected void _next() {
        // Alternative ACTION_MIXER_NEXT handler that calls next() on press; if registered after
        // the fade actions, it replaces their next entry.
        put(MidiActionIds.ACTION_MIXER_NEXT, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    MixerPanel.getInstance().getMidChannel().next();
                }
            }
        });
    }

    /**
     * Pause // ACTION_SP_PAUSE
     */
    protected void _pause() {
        // On press, resets the play button with argument true when its panel is active, otherwise
        // clicks it.
        put(MidiActionIds.ACTION_SP_PAUSE,
                new MidiAction() {

                    @Override
                    public void execute(MidiStroke ms, int playerID) {
                        if (ms.getData2() >= data2PressedValue) {
                            ButtonPlay playButton = getSoundPlayerPanel(playerID).getPlayButton();
                            // Runs on the calling thread, without invokeLater.
                            if (playButton.getPanel().isActive()) {
                                playButton.reset(true);
                            } else {
                                playButton.doClick(0);
                            }
                        }
                    }
                });
    }

    /**
     * Pitch // ACTION_SP_PITCH_BEND_DOWN
     */
    protected void _pitchBendDownOff() {
        // Also registered under ACTION_SP_PITCH_BEND_DOWN: any stroke releases the pitch bend and
        // clears the lock. Whichever put runs last owns the key.
        put(MidiActionIds.ACTION_SP_PITCH_BEND_DOWN,
                new MidiAction() {

                    @Override
                    public void execute(MidiStroke ms, final int playerID) {

                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                getSoundPlayerPanel(playerID).getPitchBend().release();
                            }
                        });
                        pitchBendLocked[playerID - 1] = false;
                    }
                });
    }

    /**
     * Pitch // ACTION_SP_PITCH_BEND_DOWN
     */
    protected void _pitchBendDownOn() {
        // On-message counterpart under the same key: any stroke engages the pitch bend once until
        // the lock is cleared.
        put(MidiActionIds.ACTION_SP_PITCH_BEND_DOWN,
                new MidiAction() {

                    @Override
                    public void execute(MidiStroke ms, final int playerID) {
                        if (!pitchBendLocked[playerID - 1]) {
                            UMSwingUtilities.invokeLater(new Runnable() {
                                @Override
                                public void run() {
                                    getSoundPlayerPanel(playerID).getPitchBend().engage();
                                }
                            });
                            pitchBendLocked[playerID - 1] = true;
                        }
                    }
                });
    }

    /**
     * Play // ACTION_SP_PLAY
     */
    protected void _play2() {
        // Play with two buttons: a press clicks the primary play button, and a release clicks the
        // secondary one.
        put(MidiActionIds.ACTION_SP_PLAY,
                new MidiAction() {

                    @Override
                    public void execute(MidiStroke ms, final int playerID) {

                        UMSwingUtilities.invokeLater(new Runnable() {
                            @Override
                            public void run() {
                                SoundPlayerButton button;
                                // data2 is read inside the queued task.
                                if (ms.getData2() >= data2PressedValue) {
                                    button = getSoundPlayerPanel(playerID).getPlayButton();
                                } else {
                                    button = getSoundPlayerPanel(playerID).getSecondaryPlayButton();
                                }
                                button.doClick(0);
                            }
                        });
                    }
                });
    }

    /**
     * Sample player slot and volume mappings.
     */
    public void _sampler() {
        // Each sample slot on and off stroke is forwarded to the action that UMInputMap holds
        // under the matching ControlAction id, called with a null event. The stroke's values are
        // not used.
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                // The lookup is repeated on every stroke.
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId);
                action.actionPerformed(null);
            }
        });

        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId);
                action.actionPerformed(null);
            }
        });
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId);
                action.actionPerformed(null);
            }
        });             
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId);
                action.actionPerformed(null);
            }
        }); 
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_ON.actionId);
                action.actionPerformed(null);
            }
        });         
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionId);
                action.actionPerformed(null);
            }
        });  
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_ON.actionId);
                action.actionPerformed(null);
            }
        });         
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionId);
                action.actionPerformed(null);
            }
        });          
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_ON.actionId);
                action.actionPerformed(null);
            }
        });         
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionId);
                action.actionPerformed(null);
            }
        });   
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_ON, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_ON.actionId);
                action.actionPerformed(null);
            }
        });         
        put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_OFF, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionId);
                action.actionPerformed(null);
            }
        });           
        // Sample player volume works as an absolute fader, unlike the slot actions above.
        put(MidiActionIds.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID) {           
                // Sets an absolute level: new = data2 / data2MaxValue. With data2 64: 64 / 127 ≈
                // 0.504. A data2 equal to data2MaxValue gives 1, and 0 sets it to 0. The double
                // cast keeps this out of integer division.
                double value = ms.getData2() / (double) data2MaxValue;
                WidgetManager.getInstance().getSamplePlayerWidget().setVolume(value, false);
            }
        });

        
    }

    /**
     * Search direction comes from data2: above 64 searches +v, otherwise -v, once per stroke in a
     * queued task.
     */
    protected void _search(final double v) {
        put(MidiActionIds.ACTION_SP_SEARCH, new MidiAction() {
            @Override
            public void execute(final MidiStroke ms, final int playerID) {
                // turn around
                if (ms.getData2() > data2CenterValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            getSoundPlayerPanel(playerID).getPlayer().
                                    search(v);
                        }
                    });
                } else {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            getSoundPlayerPanel(playerID).getPlayer().
                                    search(-v);
                        }
                    });
                }
            }
        });
    }

    /**
     * On press, toggles the loop-out button in a queued task.
     */
    protected void _setLoopOut(final boolean enableLoopOnLoopOut) {
        put(MidiActionIds.ACTION_SP_SET_LOOP_OUT, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, final int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    UMSwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                            if (enableLoopOnLoopOut) {
                            }
                            sp.getButtonLoopOut().toggle();
                        }
                    });
                }
            }
        });
    }

    /**
     * Range 16 version of the loop range rule, using getButtonLoopBeat.
     */
    protected void _setLoopRange16() {
        put(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_16, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                ButtonLoopBeat b = getSoundPlayerPanel(playerID).getButtonLoopBeat();
                if (b.isSelected()) {
                    if (b.getLoopRange() != LoopRange.LOOP_RANGE_16) {
                        // Toggle button to turn off the Beat Loop (if running)
                        b.toggle();
                    }
                }
                b.setLoopRange(LoopRange.LOOP_RANGE_16);
                // Toggle button
                b.toggle();
            }
        });
    }

    /**
     * On press, toggles the menu checkbox of the tool switch panel.
     */
    protected void _showMenu() {
        put(MidiActionIds.ACTION_GUI_SHOW_MENU, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    UMJCheckBox b = ToolswitchPanel.getInstance().getMenuCheckBox();
                    // toggle show/hide Menu
                    b.setSelected(!b.isSelected());
                }
            }
        });
    }

    /**
     * On press, hides the pitch configuration dialog when FaderPitchConfig reports it open,
     * otherwise shows it for this deck.
     */
    protected void _showPitchConfigDialog() {
        put(MidiActionIds.ACTION_SP_PITCH_SHOW_CONFIG_DIALOG, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    // The open state is read from the shared FaderPitchConfig instance, not from
                    // the deck.
                    if (FaderPitchConfig.getInstance().isDialogOpen()) {
                        getSoundPlayerPanel(playerID).setPitchConfigDialogVisible(false);
                    } else {
                        getSoundPlayerPanel(playerID).setPitchConfigDialogVisible(true);
                    }
                }
            }
        });
    }

    /**
     * Clicks the crossfader center button on every stroke, press or release.
     */
    protected void actionMoveCrossfaderToCenter() {
        // action		MOVE CROSSFADER TO CENTER
        put(MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_CENTER, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                MixerPanel.getInstance().getCrossfaderPanel().getCenterButton().doClick(0);
            }
        });
    }

    /**
     * Clicks the crossfader left button on every stroke.
     */
    protected void actionMoveCrossfaderToLeft() {
        // action		MOVE CROSSFADER TO LEFT
        put(MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_LEFT, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                MixerPanel.getInstance().getCrossfaderPanel().getLeftButton().doClick(0);
            }
        });
    }

    /**
     * Clicks the crossfader right button on every stroke.
     */
    protected void actionMoveCrossfaderToRight() {
        // action		MOVE CROSSFADER TO RIGHT
        put(MidiActionIds.ACTION_MIXER_MOVE_CROSSFADER_TO_RIGHT, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                MixerPanel.getInstance().getCrossfaderPanel().getRightButton().doClick(0);
            }
        });
    }

    /**
     * Moves the selected file from this deck's playlist to the other deck's playlist on note-on
     * strokes only.
     */
    protected void actionMoveSelectedFileToOtherPlaylist() {
        put(MidiActionIds.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                // on button press
                if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON) {
                    SoundPlayerPanel soundPlayerPanelFrom = getSoundPlayerPanel(playerID);
                    PlayListTable_AC playListTableFrom = soundPlayerPanelFrom.getPlayListPanel().getPlayListTable();
                    PlayListTable_AC playListTableTo = DualSoundPlayer.getInstance().
                            getOtherPlayer((SoundPlayerPanel_AC) soundPlayerPanelFrom).getPlayListPanel().getPlayListTable();
                    PlayListFile pf = playListTableFrom.getSelectedFile2(); // find out which file is selected
                    if (pf != null) {
                        // Counted before the insert, to know whether the target playlist was
                        // empty.
                        int rowsBeforeInsertion = playListTableTo.getRowCount();

                        int rowFrom = playListTableFrom.getSelectedRow();
                        int rowTo = playListTableTo.getSelectedRow();

                        // Removal from the source uses setFileState with false.
                        playListTableFrom.setFileState(pf, false); // REMOVE file from its Playlist

                        // Inserts one past the target's selected-row count: one selected row
                        // inserts at row 2.
                        int row = playListTableTo.getSelectedCount() + 1;
                        playListTableTo.insertFile(pf, row); // INSERT file into the other Playlist

                        // Only a previously empty target playlist also gets the file loaded into
                        // its deck.
                        if (rowsBeforeInsertion == 0) {

                            // With the stopped-only preference on, a playing target deck does not
                            // load the file.
                            if (SystemPreferences.getInstance().
                                    sp_isLoadTracksOnlyIfPlayerIsStopped()) {
                                if (!playListTableTo.getSoundPlayerPanel3().isPlaying()) {
                                    playListTableTo.getSoundPlayerPanel3().
                                            loadFileWithState(pf, true, new Runnable[0]);
                                }
                            } else {
                                playListTableTo.getSoundPlayerPanel3().
                                        loadFileWithState(pf, true, new Runnable[0]);
                            }
                        }

                        // Both tables are refreshed before the selections are restored.
                        playListTableFrom.refreshTable();
                        playListTableTo.refreshTable();

                        // The row indices were taken before the move, so the same indices are
                        // selected again.
                        playListTableFrom.selectRow(rowFrom);
                        playListTableTo.selectRow(rowTo);
                    }
                }
            }
        });
    }

    /**
     * Alternative pitch fader handler under ACTION_SP_PITCH_FADER, calling setMidiValue(data2,
     * true) on getFaderPitch; if registered later, it replaces the default fader action.
     */
    protected void actionPitchFader() {
        // action		PITCH FADER
        put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiAction() {
            @Override
            public void execute(final MidiStroke ms, final int playerID) {
                UMSwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        getSoundPlayerPanel(playerID).getFaderPitch().
                                setMidiValue(ms.getData2(), true);
                    }
                });
            }
        });
    }

    /**
     * Cycles the fading presets on every stroke.
     */
    protected void actionSwitchFadingModes() {
        put(MidiActionIds.ACTION_MIXER_SWITCH_FADINGMODES, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                FadingPanel.getInstance().cyclePresets();
            }
        });
    }

    /**
     * Creates the registry on first use. A HashMap holds one listener per component, so a second
     * registration replaces the first.
     */
    private void putObservableComponent(Object comp, Object listener) {
        if (observableComponents == null) {
            observableComponents = new HashMap(); // Instantiation at runtime

        }
        // Only the latest listener stored for a component is detached later.
        observableComponents.put(comp, listener);
    }

    public HashMap<Object, Object> getObservableComponents() {
        return observableComponents;
    }

    /**
     * Detaches each stored listener through the API that matches the component's type; the
     * registry itself is kept.
     */
    public void removeListenersFromAllObservableComponents() {
        if (observableComponents == null) {
            return;
        }

        Object comp, listener;

        // iterate over all updatable objects
        Iterator it = observableComponents.keySet().iterator();
        // Each pair is handled according to the component's runtime type; pairs that match no
        // branch are skipped.
        while (it.hasNext()) {
            comp = it.next();
            listener = observableComponents.get(comp);

            // detach the listener from the LED/Progress Bar
            if (comp instanceof ObservableButton) {
                if (listener instanceof ObservableButtonListener) {
                    ((ObservableButton) comp).removeObservableButtonListener(((ObservableButtonListener) listener));
                }
            } else if (comp instanceof ButtonLoopIn) {
                // Loop-in buttons carry change listeners, removed through the UMButton type.
                if (listener instanceof ChangeListener) {
                    ((UMButton) comp).removeChangeListener(((ChangeListener) listener));
                }
            } else if (comp instanceof JProgressBar) {
                // Progress bars carry change listeners.
                if (listener instanceof ChangeListener) {
                    ((JProgressBar) comp).removeChangeListener(((ChangeListener) listener));
                }
            }

        }
    }

    /**
     * Removes the listeners from all observable components and turns off all LEDs.
     */
    public void close() {
        // Listeners are detached before the sweep, so later GUI state changes no longer send LED
        // updates.
        removeListenersFromAllObservableComponents();
        turnOffAllLED();
    }

    public void resetLEDs() {
    }

    /**
     * Builds, without registering, an action that shows the file archive on press.
     */
    public Action createActionGUIShowFileArchive() {
        return new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    ToolswitchPanel.getInstance().
                            showFileArchive();
                }
            }
        };
    }

    /**
     * Builds, without registering, an action that shows the mixer on press.
     */
    public Action createActionGUIShowMixer() {
        return new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    ToolswitchPanel.getInstance().
                            showMixer();
                }
            }
        };
    }

    /**
     * Builds an action where the cue-start button follows the controller button: selected on
     * press, cleared on release.
     */
    public Action createDirectPlay2Action() {
        return new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                ButtonCueStart b = getSoundPlayerPanel(playerID).
                        getButtonCueStart();
                if (ms.getData2() >= data2PressedValue) {
                    b.setSelected(true);
                } else {
                    b.setSelected(false);
                }
            }
        };
    }

    /**
     * Builds an action that selects and then deselects the cue-start button on each press.
     */
    public Action createDirectPlayAction() {
        return new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (ms.getData2() >= data2PressedValue) {
                    ButtonCueStart b = getSoundPlayerPanel(playerID).
                            getButtonCueStart();
                    // Both calls run one after the other on the calling thread.
                    b.setSelected(true);
                    b.setSelected(false);
                }
            }
        };
    }

    /**
     * Player 1's reset timer repeats with no delay and lowers the pitch level by 10 per tick when
     * the pitch mode is not 1. It stops itself once a step yields a level below 0. Player 1's
     * vinyl search timer starts it.
     */
    protected void createVinylSearchForwardResetTimers() {
        vinylSearchForwardResetTimer =
                new javax.swing.Timer[2];

        vinylSearchForwardResetTimer[0] = new javax.swing.Timer(0,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SoundPlayerPanel sp = getSoundPlayerPanel(1);
                        double resetValue = 0;
                        int pitchMode = sp.getPitchControl().getMode();
                        // In pitch mode 1 the ticks do nothing.
                        if (pitchMode != 1) {

                            double resetLevel = sp.getPitchEngine().getPitchLevel() - 10.0;
                            // The stop is requested before the last step is applied, so that step
                            // still sets its level.
                            if (resetLevel < resetValue) {
                                vinylSearchForwardResetTimer[0].stop();
                            }
                            sp.getPitchEngine().setPitchLevel(resetLevel);
                        }
                    }
                });
        vinylSearchForwardResetTimer[0].setInitialDelay(0);
        vinylSearchForwardResetTimer[0].setCoalesce(true);
        vinylSearchForwardResetTimer[0].setRepeats(true);

        // Player 2's reset is one step: tempo 0 in mode 1, otherwise the pitch level lowered by 1.
        vinylSearchForwardResetTimer[1] = new javax.swing.Timer(1,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        SoundPlayerPanel sp = getSoundPlayerPanel(2);
                        double resetValue = 0;
                        int pitchMode = sp.getPitchControl().getMode();
                        if (pitchMode == 1) {
                            sp.getPitchEngine().setTempo(resetValue);
                        } else {
                            double resetLevel = sp.getPitchEngine().getPitchLevel() - 1.0;
                            sp.getPitchEngine().setPitchLevel(resetLevel);
                        }
                    }
                });
        vinylSearchForwardResetTimer[1].setInitialDelay(0);
        vinylSearchForwardResetTimer[1].setCoalesce(true);
        vinylSearchForwardResetTimer[1].setRepeats(false);
    }

    /**
     * Player 1's timer cancels a running reset and then either sets tempo 0 in mode 1 or starts
     * the stepwise reset. Player 2's timer sets tempo or pitch level straight to 0. Both are
     * one-shot and fire at once when started.
     */
    protected void createVinylSearchForwardTimers() {
        vinylSearchForwardTimer =
                new javax.swing.Timer[2];

        vinylSearchForwardTimer[0] = new javax.swing.Timer(20,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // The reset timers must already exist, because this line uses them.
                        vinylSearchForwardResetTimer[0].stop();
                        SoundPlayerPanel sp = getSoundPlayerPanel(1);
                        double resetValue = 0;
                        int pitchMode = sp.getPitchControl().getMode();
                        if (pitchMode == 1) {
                            sp.getPitchEngine().setTempo(resetValue);
                        } else {
                            vinylSearchForwardResetTimer[0].start();
                        }
                    }
                });

        vinylSearchForwardTimer[0].setInitialDelay(0);
        vinylSearchForwardTimer[0].setCoalesce(true);
        vinylSearchForwardTimer[0].setRepeats(false);

        // Player 2 resets in one step instead of stepping down.
        vinylSearchForwardTimer[1] = new javax.swing.Timer(200,
                new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        // try to reset the pitch
                        SoundPlayerPanel sp = getSoundPlayerPanel(2);
                        double resetValue = 0;
                        int pitchMode = sp.getPitchControl().getMode();
                        if (pitchMode == 1) {
                            sp.getPitchEngine().setTempo(resetValue);
                        } else {
                            sp.getPitchEngine().setPitchLevel(resetValue);
                        }
                    }
                });
        vinylSearchForwardTimer[1].setInitialDelay(0);
        vinylSearchForwardTimer[1].setCoalesce(true);
        vinylSearchForwardTimer[1].setRepeats(false);
    }

    /**
     * Returns the live map, so callers see and can change registrations.
     */
    public ActionMap getActionMap() {
        return am;
    }

    /**
     * This method returns the SoundPlayerPanel which has the focus right now. The focus is determined by
     * determining if the playlist table of SoundPlayer2 has the focus. If it does not have the focus,
     * then SoundPlayer1 is returned.
     * @return the SoundPlayerPanel which is focused
     */
    public SoundPlayerPanel getFocusedSoundPlayerPanel() {
        // Only player 2's playlist table is checked for focus.
        SoundPlayerPanel sp2 = getSoundPlayerPanel2();
        PlayListTable_AC plt2 = sp2.getPlayListPanel().getPlayListTable();
        if (plt2.isFocusOwner()) {
            return sp2;
        }
        SoundPlayerPanel sp1 = getSoundPlayerPanel1();
        sp1.getPlayListPanel().getPlayListTable();
        // if plt2 does not have the focus, plt1 must have it...
        return sp1;
    }

    /**
     * Sends a fixed system-exclusive message through the receiver. If setMessage rejects the
     * bytes, that is logged and nothing is sent, and no reply is read here.
     */
    public String getVendorID() {
        // f0 7e 7f 06 01 f7
        byte[] data = new byte[]{(byte) 0xf0, (byte) 0x7e, (byte) 0x7f, (byte) 0x06, (byte) 0x01, (byte) 0xf7};
        SysexMessage sysexMessage = new SysexMessage();
        try {
            // The message length is the full byte array.
            sysexMessage.setMessage(data, data.length);
            receiver.send(sysexMessage, -1);

        } catch (InvalidMidiDataException e) {
            logger.log(Level.WARNING, "", e);
        }
        return "";
    }

    /**
     * Asks each cached button to notify its listeners, so the LEDs show the current GUI state.
     * Buttons that initListeners has not cached yet are skipped.
     */
    public void initConsoleButtons() {
        logger.info("initMidiChoice Console Button Lights");

        if (b_mon1 != null) {
            b_mon1.notifyObservableButtonListeners();
        }
        if (b_mon2 != null) {
            b_mon2.notifyObservableButtonListeners();
        }
        if (b_play1 != null) {
            b_play1.notifyObservableButtonListeners();
        }
        if (b_play2 != null) {
            b_play2.notifyObservableButtonListeners();
        }
        if (b_cue1 != null) {
            b_cue1.notifyObservableButtonListeners();
        }
        if (b_cue2 != null) {
            b_cue2.notifyObservableButtonListeners();
        }
        if (b_eq_high_kill1 != null) {
            b_eq_high_kill1.notifyObservableButtonListeners();
        }
        if (b_eq_high_kill2 != null) {
            b_eq_high_kill2.notifyObservableButtonListeners();
        }
        if (b_eq_mid_kill1 != null) {
            b_eq_mid_kill1.notifyObservableButtonListeners();
        }
        if (b_eq_mid_kill2 != null) {
            b_eq_mid_kill2.notifyObservableButtonListeners();
        }
        if (b_eq_low_kill1 != null) {
            b_eq_low_kill1.notifyObservableButtonListeners();
        }
        if (b_eq_low_kill2 != null) {
            b_eq_low_kill2.notifyObservableButtonListeners();
        }
        if (b_cutoffOnOff1 != null) {
            b_cutoffOnOff1.notifyObservableButtonListeners();
        }
        if (b_cutoffOnOff2 != null) {
            b_cutoffOnOff2.notifyObservableButtonListeners();
        }
        if (b_resonanceOnOff1 != null) {
            b_resonanceOnOff1.notifyObservableButtonListeners();
        }
        if (b_resonanceOnOff2 != null) {
            b_resonanceOnOff2.notifyObservableButtonListeners();
        }
        if (b_flangerOnOff1 != null) {
            b_flangerOnOff1.notifyObservableButtonListeners();
        }
        if (b_flangerOnOff2 != null) {
            b_flangerOnOff2.notifyObservableButtonListeners();
        }
        if (b_pitchSwitch1 != null) {
            b_pitchSwitch1.notifyObservableButtonListeners();
        }
        if (b_pitchSwitch2 != null) {
            b_pitchSwitch2.notifyObservableButtonListeners();
        }
        if (b_sync1 != null) {
            b_sync1.notifyObservableButtonListeners();
        }
        if (b_sync2 != null) {
            b_sync2.notifyObservableButtonListeners();
        }
        if (b_autoDJ != null) {
            b_autoDJ.notifyObservableButtonListeners();
        }
        if (b_next != null) {
            b_next.notifyObservableButtonListeners();
        }
        if (b_cue_start1 != null) {
            b_cue_start1.notifyObservableButtonListeners();
        }
        if (b_cue_start2 != null) {
            b_cue_start2.notifyObservableButtonListeners();
        }

    }


	
	protected void initListeners() {		
		try
		{
			// Registers with the event manager at priority 0. A PrioException is printed, and the
			// setup continues without that registration.
			SolvaToEventManager.getInstance().addListener(this, 0);
		}
		catch(PrioException localPrioException)
		{
			localPrioException.printStackTrace();
		}

		// Panels resolved now are the ones the listeners below observe.
		SoundPlayerPanel sp1 = getSoundPlayerPanel1();
		SoundPlayerPanel sp2 = getSoundPlayerPanel2();
		
		b_play1 = sp1.getPlayButton();
		// A play listener is attached when either the play or the pause LED exists.
		if(mo_p1_play != null || mo_p1_pause != null) {
			p1_playButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					// ON lights play only, and OFF clears both LEDs.
					if(state.equals(ObservableButtonStates.STATE_ON)) {
						sendMidiOut(mo_p1_pause,false);
						sendMidiOut(mo_p1_play,true);
					} else if(state.equals(ObservableButtonStates.STATE_OFF)) {
						sendMidiOut(mo_p1_pause,false);
						sendMidiOut(mo_p1_play,false);
					} else if(state.equals(ObservableButtonStates.STATE_PAUSE)) {
						// In pause state the pause LED is lit, and the play LED stays lit only
						// when there is no pause LED.
						sendMidiOut(mo_p1_play,mo_p1_pause==null);
						sendMidiOut(mo_p1_pause,true);
					} 

				}
			};
			b_play1.addObservableButtonListener(p1_playButtonListener);
			// Stored so close() can detach it.
			putObservableComponent(b_play1, p1_playButtonListener);
		}
		
		b_play2 = sp2.getPlayButton();
		if(mo_p2_play != null || mo_p2_pause != null) {
			p2_playButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					if(state.equals(ObservableButtonStates.STATE_ON)) {
						sendMidiOut(mo_p2_pause,false);
						sendMidiOut(mo_p2_play,true);
					} else if(state.equals(ObservableButtonStates.STATE_OFF)) {
						sendMidiOut(mo_p2_pause,false);
						sendMidiOut(mo_p2_play,false);
					} else if(state.equals(ObservableButtonStates.STATE_PAUSE)) {
						sendMidiOut(mo_p2_play,mo_p2_pause==null);
						sendMidiOut(mo_p2_pause,true);
					} 

				}
			};
			b_play2.addObservableButtonListener(p2_playButtonListener);
			putObservableComponent(b_play2, p2_playButtonListener);
		}
		
		b_cue1 = sp1.getCueButton();
		// The cue LED mirrors the cue button's ON state.
		if(mo_p1_cue != null) {

			p1_cueButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_cue, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_cue1.addObservableButtonListener(p1_cueButtonListener);
			putObservableComponent(b_cue1, p1_cueButtonListener);
		}
		
		b_cue2 = sp2.getCueButton();
		if(mo_p2_cue != null) {
			p2_cueButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_cue, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_cue2.addObservableButtonListener(p2_cueButtonListener);
			putObservableComponent(b_cue2, p2_cueButtonListener);
		}
		
		// Cue-start LEDs mirror the cue-start button's ON state.
		b_cue_start1 = sp1.getCueStartButton();
		if(mo_p1_cue_start != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_cue_start, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_cue_start1.addObservableButtonListener(listener);
			putObservableComponent(b_cue_start1, listener);
		}

		b_cue_start2 = sp2.getCueStartButton();
		if(mo_p2_cue_start != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_cue_start, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_cue_start2.addObservableButtonListener(listener);
			putObservableComponent(b_cue_start2, listener);
		}
			
		// Beat loop LEDs mirror the loop beat button.
		b_loopBeat1 = sp1.getLoopBeatButton();
		if(mo_p1_loop_beat != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_loop_beat, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_loopBeat1.addObservableButtonListener(listener);
			putObservableComponent(b_loopBeat1, listener);
		}

		b_loopBeat2 = sp2.getLoopBeatButton();
		if(mo_p2_loop_beat != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_loop_beat, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_loopBeat2.addObservableButtonListener(listener);
			putObservableComponent(b_loopBeat2, listener);
		}
		
		b_loopIn1 = sp1.getLoopInButton();
		// Loop-in is a plain button: a change listener lights its LED only while the button model
		// reports pressed.
		if(mo_p1_loop_in != null) {
			ChangeListener listener = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					// The LED follows the pressed state of the button model, not a selection.
					sendMidiOut(mo_p1_loop_in, b_loopIn1.getModel().isPressed());
				}
			};
			b_loopIn1.addChangeListener(listener);
			putObservableComponent(b_loopIn1, listener);
		}
		
		b_loopIn2 = sp2.getLoopInButton();
		if(mo_p2_loop_in != null) {
			ChangeListener listener = new ChangeListener() {
				@Override
				public void stateChanged(ChangeEvent e) {
					sendMidiOut(mo_p2_loop_in, b_loopIn2.getModel().isPressed());
				}
			};
			b_loopIn2.addChangeListener(listener);
			putObservableComponent(b_loopIn2, listener);
		}
		
		// Loop-out LEDs mirror the loop-out button's ON state.
		b_loopOut1 = sp1.getLoopOutButton();
		if(mo_p1_loop_out != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_loop_out, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_loopOut1.addObservableButtonListener(listener);
			putObservableComponent(b_loopOut1, listener);
		}

		b_loopOut2 = sp2.getLoopOutButton();
		if(mo_p2_loop_out != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_loop_out, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_loopOut2.addObservableButtonListener(listener);
			putObservableComponent(b_loopOut2, listener);
		}

		channelMixerPart1 = MixerPanel.getInstance().getLeftChannel();
		channelMixerPart2 = MixerPanel.getInstance().getRightChannel();

		// The key LED mirrors the pitch switch button.
		b_pitchSwitch1 = sp1.getPitchSwitchButton();
		if(mo_p1_key != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_key, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchSwitch1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchSwitch1, listener);
		}

		b_pitchSwitch2 = sp2.getPitchSwitchButton();
		if(mo_p2_key != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_key, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchSwitch2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchSwitch2, listener);
		}

		// The pitch reset LED mirrors the reset button.
		b_pitchReset1 = sp1.getPitchResetButton();
		if(mo_p1_pitch_reset != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_pitch_reset, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchReset1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchReset1, listener);
		}

		b_pitchReset2 = sp2.getPitchResetButton();
		if(mo_p2_pitch_reset != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_pitch_reset, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchReset2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchReset2, listener);
		}

		// The sync LED mirrors the sync button.
		b_sync1 = sp1.getSyncButton();
		if(mo_p1_sync != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_sync, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_sync1.addObservableButtonListener(listener);
			putObservableComponent(b_sync1, listener);
		}

		b_sync2 = sp2.getSyncButton();
		if(mo_p2_sync != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_sync, state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_sync2.addObservableButtonListener(listener);
			putObservableComponent(b_sync2, listener);
		}

		// Pitch bend LEDs mirror the bend buttons while they are ON.
		b_pitchBendUp1 = sp1.getPitchBendUpButton();
		if(mo_p1_pitchbend_up != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_pitchbend_up,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchBendUp1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchBendUp1, listener);
		}

		b_pitchBendUp2 = sp2.getPitchBendUpButton();
		if(mo_p2_pitchbend_up != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_pitchbend_up,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchBendUp2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchBendUp2, listener);
		}

		b_pitchBendDown1 = sp1.getPitchBendDownButton();
		if(mo_p1_pitchbend_down != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_pitchbend_down,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchBendDown1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchBendDown1, listener);
		}

		b_pitchBendDown2 = sp2.getPitchBendDownButton();
		if(mo_p2_pitchbend_down != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_pitchbend_down,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchBendDown2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchBendDown2, listener);
		}

		// Fine pitch value LEDs mirror the value up and down buttons.
		b_pitchValueUp1 = sp1.getPitchValueUpButton();
		if(mo_p1_pitchvalue_up != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_pitchvalue_up,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchValueUp1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchValueUp1, listener);
		}

		b_pitchValueUp2 = sp2.getPitchValueUpButton();
		if(mo_p2_pitchvalue_up != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_pitchvalue_up,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchValueUp2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchValueUp2, listener);
		}

		b_pitchValueDown1 = sp1.getPitchValueDownButton();
		if(mo_p1_pitchvalue_down != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_pitchvalue_down,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchValueDown1.addObservableButtonListener(listener);
			putObservableComponent(b_pitchValueDown1, listener);
		}

		b_pitchValueDown2 = sp2.getPitchValueDownButton();
		if(mo_p2_pitchvalue_down != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_pitchvalue_down,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_pitchValueDown2.addObservableButtonListener(listener);
			putObservableComponent(b_pitchValueDown2, listener);
		}

		// EQ Kill
		b_eq_high_kill1 = MixerPanel.getInstance().getLeftChannel().getEqKillHigh();
		// Kill button LEDs for both channels.
		if(mo_killEQHigh1 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_killEQHigh1,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_eq_high_kill1.addObservableButtonListener(listener);
			putObservableComponent(b_eq_high_kill1, listener);
		}

		b_eq_high_kill2 = MixerPanel.getInstance().getRightChannel().getEqKillHigh();
		if(mo_killEQHigh2 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_killEQHigh2,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_eq_high_kill2.addObservableButtonListener(listener);
			putObservableComponent(b_eq_high_kill2, listener);
		}

		b_eq_mid_kill1 = MixerPanel.getInstance().getLeftChannel().getEqKillMid();
		if(mo_killEQMid1 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_killEQMid1,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_eq_mid_kill1.addObservableButtonListener(listener);
			putObservableComponent(b_eq_mid_kill1, listener);
		}

		b_eq_mid_kill2 = MixerPanel.getInstance().getRightChannel().getEqKillMid();
		if(mo_killEQMid2 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_killEQMid2,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_eq_mid_kill2.addObservableButtonListener(listener);
			putObservableComponent(b_eq_mid_kill2, listener);
		}

		b_eq_low_kill1 = MixerPanel.getInstance().getLeftChannel().getEqKillLow();
		if(mo_killEQLow1 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_killEQLow1,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_eq_low_kill1.addObservableButtonListener(listener);
			putObservableComponent(b_eq_low_kill1, listener);
		}

		b_eq_low_kill2 = MixerPanel.getInstance().getRightChannel().getEqKillLow();
		if(mo_killEQLow2 != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_killEQLow2,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_eq_low_kill2.addObservableButtonListener(listener);
			putObservableComponent(b_eq_low_kill2, listener);
		}

		// Effect on/off LEDs for resonance, flanger and cutoff.
		b_resonanceOnOff1 = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
		if(mo_p1_resonance_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_resonance_onoff,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_resonanceOnOff1.addObservableButtonListener(listener);
			putObservableComponent(b_resonanceOnOff1, listener);
		}

		b_resonanceOnOff2 = MixerPanel.getInstance().getRightChannel().getResonanceButton();
		if(mo_p2_resonance_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_resonance_onoff,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_resonanceOnOff2.addObservableButtonListener(listener);
			putObservableComponent(b_resonanceOnOff2, listener);
		}

		b_flangerOnOff1 = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
		if(mo_p1_flanger_onoff != null) {
			b_flangerOnOff1.addObservableButtonListener(new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_flanger_onoff,state.equals(ObservableButtonStates.STATE_ON));
				}
			});
		}
		
		b_flangerOnOff2 = MixerPanel.getInstance().getRightChannel().getFlangerButton();
		if(mo_p2_flanger_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_flanger_onoff,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_flangerOnOff2.addObservableButtonListener(listener);
			putObservableComponent(b_flangerOnOff2, listener);
		}
		
		// Flangers 3 and 4 come from the second left and right mixer channels.
		b_flangerOnOff3 = MixerPanel.getInstance().getLeftChannelSecond().getFlangerButton();
		if(mo_p3_flanger_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p3_flanger_onoff,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_flangerOnOff3.addObservableButtonListener(listener);
			putObservableComponent(b_flangerOnOff3, listener);
		}
		
		b_flangerOnOff4 = MixerPanel.getInstance().getRightChannelSecond().getFlangerButton();
		if(mo_p4_flanger_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p4_flanger_onoff,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_flangerOnOff4.addObservableButtonListener(listener);
			putObservableComponent(b_flangerOnOff4, listener);
		}
		
		// Cutoff on/off LEDs for the left and right channels.
		b_cutoffOnOff1 = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
		if(mo_p1_cutoff_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_cutoff_onoff,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_cutoffOnOff1.addObservableButtonListener(listener);
			putObservableComponent(b_cutoffOnOff1, listener);
		}
		
		b_cutoffOnOff2 = MixerPanel.getInstance().getRightChannel().getCutoffButton();
		if(mo_p2_cutoff_onoff != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_cutoff_onoff,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_cutoffOnOff2.addObservableButtonListener(listener);
			putObservableComponent(b_cutoffOnOff2, listener);
		}

		// Monitor and mute buttons are found by player through getChannelByPlayer.
		b_mon1 = MixerPanel.getInstance().getChannelByPlayer(1).getMonitorMuteButton();
		if(mo_p1_mon != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_mon,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_mon1.addObservableButtonListener(listener);
			putObservableComponent(b_mon1, listener);
		}

		b_mon2 = MixerPanel.getInstance().getChannelByPlayer(2).getMonitorMuteButton();
		if(mo_p2_mon != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_mon,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_mon2.addObservableButtonListener(listener);
			putObservableComponent(b_mon2, listener);
		}

		// Mute LEDs mirror the mute buttons for players 1 and 2.
		b_mute1 = MixerPanel.getInstance().getChannelByPlayer(1).getMuteButton();
		if(mo_p1_mute != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p1_mute,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_mute1.addObservableButtonListener(listener);
			putObservableComponent(b_mute1, listener);
		}

		b_mute2 = MixerPanel.getInstance().getChannelByPlayer(2).getMuteButton();
		if(mo_p2_mute != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_p2_mute,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_mute2.addObservableButtonListener(listener);
			putObservableComponent(b_mute2, listener);
		}

		// The auto-DJ button comes from the middle channel's control panel.
		b_autoDJ = MixerPanel.getInstance().getMidChannel().getControlPanel().getAutoDJButton();
		if(mo_autoDJ != null) {
			b_autoDJButtonListener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					// This LED reads isSelected() instead of the state passed to the listener.
					sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
				}
			};
			b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
			putObservableComponent(b_autoDJ, b_autoDJButtonListener);
		}

		// The next LED mirrors the next button's ON state.
		b_next = MixerPanel.getInstance().getMidChannel().getControlPanel().getNextButton();
		if(mo_next != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_next,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_next.addObservableButtonListener(listener);
			putObservableComponent(b_next, listener);
		}

		// The talk-over LED mirrors the talk-over button.
		b_talkover = MixerPanel.getInstance().getMidChannel().getControlPanel().getTalkoverButton();
		if(mo_talkover != null) {
			ObservableButtonListener listener = new ObservableButtonListener() {
				@Override
				public void buttonModeChanged(ObservableButton button, ObservableButtonStates state) {
					sendMidiOut(mo_talkover,state.equals(ObservableButtonStates.STATE_ON));
				}
			};
			b_talkover.addObservableButtonListener(listener);
			putObservableComponent(b_talkover, listener);
		}

		// Jogwheel 1
		ChangeListener listener = new ChangeListener() {

			// lastValue belongs to this listener, one per deck, so an unchanged position is not
			// sent again.
			double lastValue = 0;
			@Override
			public void stateChanged(ChangeEvent e) {
				// Reads through the cached field that getSoundPlayerPanel1 filled above.
				double value = soundPlayerPanel1.getBarSearch().getPosition();
				// The int cast truncates: a position of 12.9 is sent as 12.
				if(value != lastValue) {
					Hc4500Controller.instance().sendSearchPosition(1, (int)value);
				}
				lastValue = value;
				
				
			}
		};
		// Stored with its bar search component in the registry.
		sp1.getBarSearch().addChangeListener(listener);
		putObservableComponent(sp1.getBarSearch(), listener);

		// Jogwheel 2
		
		ChangeListener sp2L = new ChangeListener() {
			
			// Deck 2's own last sent position.
			public double lastValue = 0;
			@Override
			public void stateChanged(ChangeEvent e) {
				double value = soundPlayerPanel2.getBarSearch().getPosition();
				if(value != lastValue) {
					Hc4500Controller.instance().sendSearchPosition(2, (int)value);
				}
				lastValue = value;
			}
		};
		// Attached to deck 2's bar search and stored in the registry.
		sp2.getBarSearch().addChangeListener(sp2L);
		putObservableComponent(sp2.getBarSearch(), sp2L);		
		
		// Sample buttons are wired first, so the state push below includes their LEDs.
		initSamplePlayerButtonListener();
		// Pushes the current state of every registered button out to the controller.
		setConsoleButtonsState();
		

	}
    
    /**
     * Notifies the listeners of all registered observable buttons.
     */
    private void setConsoleButtonsState() {
        // With no registered components there is nothing to push.
        if (observableComponents == null) {
            return;
        }
        // Change-listener entries, such as loop-in buttons and bar searches, are skipped; only
        // observable buttons notify.
        for (Object key : observableComponents.keySet()) {
            if (key instanceof ObservableButton) {
                ((ObservableButton) key).notifyObservableButtonListeners();
            }
        }

    }

    /**
     * Registers listeners on the sample player buttons, which send the button state<br>
     * as MIDI out, if a MIDI out stroke is set for the button.
     */
    private void initSamplePlayerButtonListener() {
        // Expects at least 16 sample buttons: slot i feeds button field i + 1 and LED stroke i +
        // 1. Fewer buttons throw ArrayIndexOutOfBoundsException.
        UMToggleButton[] slots = WidgetManager.getInstance().getSamplePlayerWidget().getVideosPreviewWidget().getSampleButtons();
        samplePlayerButton_1 = slots[0];
        // Each slot's button is cached even when its LED stroke is null.
        if (mo_samplePlayerButton_1 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_1, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_1.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_1, listener);
        }
        samplePlayerButton_2 = slots[1];
        if (mo_samplePlayerButton_2 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_2, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_2.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_2, listener);
        }
        samplePlayerButton_3 = slots[2];
        if (mo_samplePlayerButton_3 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_3, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_3.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_3, listener);
        }
        samplePlayerButton_4 = slots[3];
        if (mo_samplePlayerButton_4 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_4, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_4.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_4, listener);
        }
        samplePlayerButton_5 = slots[4];
        if (mo_samplePlayerButton_5 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_5, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_5.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_5, listener);
        }
        samplePlayerButton_6 = slots[5];
        if (mo_samplePlayerButton_6 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_6, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_6.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_6, listener);
        }
        samplePlayerButton_7 = slots[6];
        if (mo_samplePlayerButton_7 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_7, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_7.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_7, listener);
        }
        samplePlayerButton_8 = slots[7];
        if (mo_samplePlayerButton_8 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_8, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_8.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_8, listener);
        }
        samplePlayerButton_9 = slots[8];
        if (mo_samplePlayerButton_9 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_9, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_9.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_9, listener);
        }
        samplePlayerButton_10 = slots[9];
        if (mo_samplePlayerButton_10 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_10, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_10.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_10, listener);
        }
        samplePlayerButton_11 = slots[10];
        if (mo_samplePlayerButton_11 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_11, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_11.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_11, listener);
        }
        samplePlayerButton_12 = slots[11];
        if (mo_samplePlayerButton_12 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_12, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_12.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_12, listener);
        }
        samplePlayerButton_13 = slots[12];
        if (mo_samplePlayerButton_13 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_13, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_13.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_13, listener);
        }
        samplePlayerButton_14 = slots[13];
        if (mo_samplePlayerButton_14 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_14, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_14.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_14, listener);
        }
        samplePlayerButton_15 = slots[14];
        if (mo_samplePlayerButton_15 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_15, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_15.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_15, listener);
        }
        samplePlayerButton_16 = slots[15];
        if (mo_samplePlayerButton_16 != null) {
            ObservableButtonListener listener = new ObservableButtonListener() {

                @Override
                public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                    sendMidiOut(mo_samplePlayerButton_16, buttonState.equals(ObservableButtonStates.STATE_ON));
                }

            };
            samplePlayerButton_16.addObservableButtonListener(listener);
            putObservableComponent(samplePlayerButton_16, listener);
        }

    }

    /** The DOWN direction. */
    private static final int DOWN = 2;

    /** The UP direction. */
    private static final int UP = 1;

    /**
     * Use the jogwheel for FA mode. <br>
     * Move the selection within the FA groups tree or the FA-Table.
     * 
     * @param playerID
     *            the player id
     * @param value
     *            the value
     */
    protected void jogwheelForFAMode(int playerID, int value) {
        // reset the mode offset-counter, if the direction was changed:
        if (value < 0) {
            // Negative values count as DOWN (code 2) and all others as UP (code 1). These codes
            // share currentJogwheelDirection with calcJogwheelDirection.
            if (currentJogwheelDirection == UP) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = DOWN;
        } else {
            if (currentJogwheelDirection == DOWN) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = UP;
        }

        // wait until the scroll sensitivity is reached:
        if (jogwheelFAModeDistance < jogwheelScrollSensitivity) {
            // With sensitivity 5, events one to five raise the counter to 1 through 5 and return;
            // the sixth finds 5, resets to 0 and moves one row.
            jogwheelFAModeDistance++;
            return;
        }
        // The counter restarts after every move.
        jogwheelFAModeDistance = 0;

        // otherwise, move to the next or previous row:
        if (playerID < 0) {
            // A negative player ID acts on whatever component has focus.
            if (currentJogwheelDirection == UP) {
                selectNextRow();
            } else {
                selectPreviousRow();
            }
        } 
        // FA groups tree
        else if (playerID == 1) {
            // Player 1's wheel drives the group tree and player 2's wheel drives the archive
            // table.
            FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
            if (tree == null) {
                return;
            }
            // Focus is requested only when the tree does not already have it.
            if (!tree.hasFocus()) {
                tree.requestFocus();
            }
            if (currentJogwheelDirection == UP) {
                tree.selectNextRow();
            } else {
                tree.selectPreviousRow();
            }
        } 
        // FA Table
        else if (playerID == 2) {
            // A missing archive table ends the call without a move.
            FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
            if (faTable == null) {
                return;
            }
            if (!faTable.hasFocus()) {
                faTable.requestFocus();
            }
            if (currentJogwheelDirection == UP) {
                faTable.selectNextRow();
            } else {
                faTable.selectPreviousRow();
            }
        }
    }

    /**
     * Use the jogwheel for playlist mode. <br>
     * Move the selection within the playlist or the waitlist.
     * 
     * @param playerID
     *            the player id
     * @param value
     *            the value
     */
    protected void jogwheelForPlaylistMode(int playerID, int value) {
        // reset the mode offset-counter, if the direction was changed:
        if (value < 0) {
            // Same direction and counting rules as file archive mode, using the same counter.
            if (currentJogwheelDirection == UP) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = DOWN;
        } else {
            if (currentJogwheelDirection == DOWN) {
                jogwheelFAModeDistance = 0;
            }
            currentJogwheelDirection = UP;
        }

        // wait until the scroll sensitivity is reached:
        if (jogwheelFAModeDistance < jogwheelScrollSensitivity) {
            jogwheelFAModeDistance++;
            return;
        }
        jogwheelFAModeDistance = 0;

        // otherwise, move to the next or previous row:
        if (playerID < 0) {
            if (currentJogwheelDirection == UP) {
                selectNextRow();
            } else {
                selectPreviousRow();
            }
        } 
        // playlist or waitlist
        else {
            // In waitlist mode both decks' wheels drive the shared waitlist table; otherwise each
            // deck drives its own playlist.
            PlayListTable_AC table = SystemPreferences.getInstance().isWaitlistMode()
                    ? WidgetManager.getInstance().getWaitListWidget().getWaitListPanel().getWaitListTable()
                    : getSoundPlayerPanel(playerID).getPlayListPanel().getPlayListTable();
            if (!table.hasFocus()) {
                table.requestFocus();
            }
            if (currentJogwheelDirection == UP) {
                table.selectNextRow();
            } else {
                table.selectPreviousRow();
            }
        }
    }

    /**
     * Moves backward or forward in frame.
     * 
     * @param playerID
     *            the player id
     * @param value
     *            the value
     */
    protected void jogwheelForFrameSearching(int playerID, int value) {
        // The value is signed, so turns in opposite directions cancel in the sum.
        jogwheelDistance += value;

        // With threshold 30, ten events of +3 reach 30, trigger one frame forward and reset the
        // sum.
        if (jogwheelDistance <= -jogwheelSensityFrameSearching || jogwheelDistance >= jogwheelSensityFrameSearching) {
            jogwheelDistance = 0;

            // The step direction comes from the last event's sign, not from the sign of the sum.
            if (value > 0) {
                getSoundPlayerPanel(playerID).getFrameForwardControl().trigger();
            } else {
                getSoundPlayerPanel(playerID).getFrameBackwardControl().trigger();
            }
        }

    }

    /**
     * Pitch the audio playback. <br>
     * Check if the "blockingPitchTimer" is running, before pitch the audio playback.
     * 
     * @param playerID
     *            the player id
     * @param value
     *            the value
     */
    protected synchronized void jogwheelForPitching(int playerID, int value) {

        // For 500 ms after scratching or a vinyl release the wheel does not pitch.
        if (blockingPitchTimer[playerID - 1].isRunning()) {
            return;
        }

        // Stopped now and restarted below, so the reset fires only after 150 ms without events.
        if (pitchTimer[playerID - 1].isRunning()) {
            pitchTimer[playerID - 1].stop();
        }
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        // getPitch is shifted by 100, making the working range 0 to 200: a getPitch of 0 gives
        // 100.
        double pitch = sp.getPitch() + 100;

        // add offset
        int speedOffset = 0;
        // Without the speed offset each step is only jogwheelPitchingOffset, 0 by default.
        if (useJogwheelPitchingSpeedOffset) {
            if (calcJogwheelPitchingSpeedOffsetByTime) {
                speedOffset = calcSpeedsetByTime(value);
            } else {
                speedOffset = Math.abs(value);
            }
        }

        // Pitch 100, value +3, speed offset 8 and offset 0 give 108; value -3 gives 92. A value of
        // 0 subtracts.
        if (value > 0) {
            pitch += speedOffset + jogwheelPitchingOffset;
        } else {
            pitch -= speedOffset + jogwheelPitchingOffset;
        }

        // set the timer for detecting, when the jogwheel is no longer
        // moved
        pitchTimer[playerID - 1].restart();
        // Clamped to 0 to 200 before it reaches the player.
        pitch = Math.min(200, Math.max(0, pitch));

        // Slider mode 1 sets the pitch through setPitchScaled; the other modes use setPitch.
        if (SystemPreferences.getInstance().sp_getPitchSliderMode(playerID) == 1) {
            sp.getPlayer().setPitchScaled(pitch);
        } else {
            sp.getPlayer().setPitch(pitch);

        }
    }

    /**
     * Maps the time since the previous jog event to an offset, so fast turns give large steps,
     * then smooths it over recent events and caps it at jogwheelPitchingSpeedOffset.
     */
    private int calcSpeedsetByTime(int value) {
        int speedOffset = 0;
        long time = System.nanoTime();
        long diff = time - jogwheelPitchingSpeedOffsetLastTime;
        // The first call after construction returns 0 and only records the time.
        if (jogwheelPitchingSpeedOffsetLastTime != 0) {
            if (diff > jogwheelPitchingSpeedOffsetMaxDuration) {
                diff = jogwheelPitchingSpeedOffsetMaxDuration;
            }
            speedOffset = (jogwheelPitchingSpeedOffset - (int) (diff * jogwheelPitchingSpeedOffset / jogwheelPitchingSpeedOffsetMaxDuration));
            // With the 20 ms cap and maximum 10, a 5 ms gap gives 10 - 5,000,000 * 10 / 20,000,000
            // = 10 - 2 = 8. Gaps of 20 ms or more give 0, raised to 1.
            if (speedOffset <= 0) {
                speedOffset = 1;
            }

            // A reversal clears the old samples, so the average does not carry speed across
            // directions.
            if (currentJogwheelDirection != jogwheelLastDirection) {
                jogwheelPitchingSpeedOffsetAvg.restart();
            }
            jogwheelPitchingSpeedOffsetAvg.addNumber(speedOffset);
            // The smoothed value is truncated to int and then capped at the maximum.
            speedOffset = (int) jogwheelPitchingSpeedOffsetAvg.getWindorsAverage();
            if (speedOffset > jogwheelPitchingSpeedOffset) {
                speedOffset = jogwheelPitchingSpeedOffset;
            }
        }
        // Updated on every call, including the first.
        jogwheelPitchingSpeedOffsetLastTime = time;
        return speedOffset;
    }

    /**
     * Pitch the audio playback by data2-absolute-value of a MIDI signal. <br>
     * No check, if the "blockingPitchTimer" is running is done.
     * 
     * @param playerID
     *            the player id
     * @param ms
     *            the MIDI stroke
     */
    protected synchronized void jogwheelForPitchingOld(int playerID, MidiStroke ms) {

        // Reads data2 from the raw ShortMessage. It does not check blockingPitchTimer and does not
        // clamp the result.
        int data2 = ms.getShortMessage().getData2();

        if (pitchTimer[playerID - 1].isRunning()) {
            pitchTimer[playerID - 1].stop();
        }
        // Same +100 shift as jogwheelForPitching.
        double pitch = getSoundPlayerPanel(playerID).getPitch() + 100;
        // Data2 up to 64 adds the offset, and 65 or above subtracts it.
        if (data2 < 65) {
            pitch += jogwheelPitchingOffset;
        } else {
            pitch -= jogwheelPitchingOffset;
        }

        // set the timer for detecting when the jogwheel is no longer moved
        pitchTimer[playerID - 1].start();

        getSoundPlayerPanel(playerID).getPlayer().setPitch(pitch);

    }

    /**
     * Scratch.
     * 
     * @param playerID the player id
     * @param value the value
     */
    protected void jogwheelForScratching(int playerID, int value) {
        // if is not touchable set the jogwheel to virtual touch to enable
        // scratching and set the timer
        if (!jogwheelTouchable) {
            // The first event after 200 ms of silence touches the wheel. Each later event restarts
            // the timer, and when the timer fires the wheel is released.
            if (playerID == 1) {
                if (scratchTimer1 == null) {
                    scratchTimer1 = createJogwheelVirtualTouchTimer(playerID);
                }

                if (!scratchTimer1.isRunning()) {
                    jogwheelTouched(playerID);
                }
                // Restarted on every event, so the virtual touch lasts while events keep arriving.
                scratchTimer1.restart();
            } else {
                if (scratchTimer2 == null) {
                    scratchTimer2 = createJogwheelVirtualTouchTimer(playerID);
                }

                if (!scratchTimer2.isRunning()) {
                    jogwheelTouched(playerID);
                }
                scratchTimer2.restart();
            }
        }

        // Scratching needs an active drag, set by jogwheelTouched.
        if (jogwheelDraggingMap.get(playerID)) {
            long currentTime = System.nanoTime();
            long lastTime = this.lastTime.get(playerID);
            // Elapsed ms since the previous scratch event.
            double timeDiff = (currentTime - lastTime) / 1e6;
            if (lastTime < 0) {
                timeDiff = 0;
            }
            // A stored lastTime of -1 forces the difference to 0, so the first event after a touch
            // only records its time.
            if (timeDiff > 0) {
                int offsetcounter = offsetcounterMap.get(playerID) + value;
                offsetcounterMap.put(playerID, offsetcounter);
                // Converts the jog value into a playback offset as value / 400 * 60 / 33 * 1e6 /
                // sensitivity. Value 8 at sensitivity 1.0 gives 0.02 * 60 / 33 * 1e6, about 36363.
                // Dividing by the double rotaryMaxValue keeps the math in floating point.
                int approxpos = (int) (value / rotaryMaxValue * 60.0 / 33.0 * 1e6 / scratchSensitivityValue);
                if (timeDiff > 0) {
                    if (jogwheelPressed.get(playerID)) {
                        try {
                            // Only a pressed wheel scratches, and a PlaybackException is logged,
                            // not rethrown.
                            getSoundPlayerPanel(playerID).getPlayer().scratch(approxpos, timeDiff);
                        } catch (PlaybackException exception) {
                            logger.log(Level.WARNING, "", exception);
                        }
                    }
                    // Each scratch event extends the 500 ms pitch block.
                    blockingPitchTimer[playerID - 1].restart();
                }
            }
            // Recorded on every dragging event, including those that produced no scratch.
            this.lastTime.put(playerID, currentTime);
        }
    }

    //--------------------------------------------------------------------------
    //- Jogwheel and vinyleffects
    //--------------------------------------------------------------------------
    /**
     * Return a new jogwheelVirtualTouchTimer for vinyl effect
     * 
     * @param playerID
     *          the playerID 1 for player1 2 for player2
     *
     * @return javax.swing.Timer
     */
    private javax.swing.Timer createJogwheelVirtualTouchTimer(final int playerID){

        // Fires once, joghwheelTouchDelay ms (200 by default) after the last restart, and releases
        // the player's wheel.
        javax.swing.Timer t = new javax.swing.Timer(0, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jogwheelDetouched(playerID);
            }
        });
        t.setDelay(0);
        // Only the initial delay matters, since the timer does not repeat.
        t.setInitialDelay(joghwheelTouchDelay);
        t.setRepeats(false);
        return t;
    }

    /**
     * Is called, if the jogwheel for a deck was release
     */
    public void jogwheelDetouched(int playerID) {

        // don't do this twice 1 -> 0 and 0 -> 0
        if (jogwheelDraggingMap.get(playerID)){

            // In vinyl mode the virtual finger is lifted, lastTime returns to -1 and pitching is
            // blocked; outside vinyl mode only the flags change.
            if (SystemPreferences.getInstance().isVinylMode()){

                // releasing the virtual finger
                final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                sp.releaseVirtualFinger();
                lastTime.put(playerID, -1L);
                // don't allow pitching for a while
                blockingPitchTimer[playerID-1].restart();
            }
            // Dragging ends whatever the mode.
            jogwheelDraggingMap.put(playerID, false);
        }
        // The pressed flag is cleared even when no drag was active.
        jogwheelPressed.put(playerID, false);

    }

    /**
     * Is called, if the jogwheel for a deck was touched
     */
    public void jogwheelTouched(int playerID){

        // don't do this twice 0 -> 1 and 1 -> 1
        if (!jogwheelDraggingMap.get(playerID))
        {
            // In vinyl mode the virtual finger is placed and the queue is drained before the start
            // position is read; outside vinyl mode only the flags change.
            if (SystemPreferences.getInstance().isVinylMode())
            {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                // virtual finger on sound timeline has been placed
                sp.placeVirtualFinger();
                // wait until the pending events on the event dispatch thread are processed
                try{
                    UMSwingUtilities.invokeAndWait(new Runnable() {

                        @Override
                        public void run() {
                            // nop
                        }
                    });
                } catch (InterruptedException e) {
                    logger.log(Level.WARNING, "", e);
                } catch (InvocationTargetException e) {
                    logger.log(Level.WARNING, "", e);
                }

                // A new touch starts with a zero offset count and the position in ms read after
                // the wait.
                offsetcounterMap.put(playerID, 0);
                long vinylpositionMSnew = 0;
                vinylpositionMSnew = sp.getSoundPlayer().getPositionMS();
                vinylpositionMS.put(playerID, vinylpositionMSnew);
            }
            // Dragging starts whatever the mode.
            jogwheelDraggingMap.put(playerID, true);
        }
        // The pressed flag is set on every call, even while already dragging.
        jogwheelPressed.put(playerID, true);
    }
    
    @Deprecated
    protected synchronized void jogwheelForSearching(final int playerID, MidiStroke ms) {

        // Same centered conversion as the other stroke-based jog helpers.
        jogwheelForSearching(playerID, (ms.getData2() - data2CenterValue) * jogwheelDirectionValue);
    }

    protected synchronized void jogwheelForSearching(final int playerID, final int value) {

        // only every tenth jogwheel event changes the search speed
        jogwheelDistance++;

        // From 0, calls one to nine return; the tenth reaches 10, resets the counter and acts. The
        // counter is shared with frame searching.
        if (jogwheelDistance < 10){
            return;
        } else {
            jogwheelDistance = 0;
        }

        final double speedOffset;

        // Only the sign matters: each acting event changes the search speed by 0.2 up or down. A
        // value of 0 counts as negative.
        if (value > 0){
            speedOffset = 0.2;
        } else {
            speedOffset = -0.2;
        }

        // The worker's background thread only queues the change back through invokeLater.
        SwingWorker sw = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {

                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {

                        getSoundPlayerPanel(playerID).getBarSearch().changeSearchSpeed(speedOffset);
                    }
                });
                return true;
            }
        };
        sw.execute();
    }

    /**
     * Load this action mapping to the component
     */
    public void loadActionMap(JComponent component){

        // The component receives this same map instance, so later puts also reach it.
        component.setActionMap(am);
    }

    /**
     * Toggles the selected group: collapses it when expanded, otherwise expands it. No tree or no
     * selection does nothing.
     */
    protected void openOrCloseSelectedFileArchiveGroup() {

        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();

        if (tree == null) {return;}

        TreePath tp = tree.getSelectionPath();

        if (tp == null) {return;}

        // The expanded state is checked on the path read just above.
        if (tree.isExpanded(tp)){
            closeSelectedFileArchiveGroup();
        } else {
            openSelectedFileArchiveGroup();
        }
    }

    /**
     * Sends both vinyl LEDs from the current vinyl mode preference.
     */
    public void refreshVinylLED(){

        boolean isVinylMode = SystemPreferences.getInstance().isVinylMode();
        sendMidiOut(mo_p1_isVinyl, isVinylMode);
        sendMidiOut(mo_p2_isVinyl, isVinylMode);
    }

    //--------------------------------------------------------------------------
    //- Helper
    //--------------------------------------------------------------------------
    /**
     * Send a midi message with timestamp
     *
     * @param midiStroke
     */
    protected synchronized void sendMidiOut(final MidiStroke midiStroke){

        // Sends the stroke as it is, unlike the two-argument overload that rewrites data2. It also
        // stops once MidiControllerOldWay reports that cleanup has happened.
        if (receiver == null || MidiControllerOldWay.isCleanUped() || midiStroke == null){
            return;
        }

        try {
            // Synchronized, so sends through this overload do not interleave.
            receiver.send(midiStroke.getShortMessage(), getNextTimeStamp());

        } catch(Exception e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * Increments the counter under the class lock and returns the current wall-clock time in ms.
     */
    public static synchronized long getNextTimeStamp(){
       
        timestamp++;
        return System.currentTimeMillis();
    }

    /**
     * Sends an off message for every MidiCommand type on channels 0 to 2 and every data1 from 0 to
     * 127, which is 3 × 128 = 384 messages per command type.
     */
    public void turnOffAllLED() {

        for (MidiCommand cType: MidiCommand.values()){

            for (int channel = 0; channel < 3; channel++){

               // One stroke per channel is reused, and only its data1 changes inside the loop.
               MidiStroke ms = new MidiStroke(channel, cType.type);

               for (int data1 = 0; data1 <= 0x7F; data1++){

                   ms.setData1(data1);
                   // The two-argument sendMidiOut forces data2 to 0 and sends nothing without an
                   // open MIDI out.
                   sendMidiOut(ms, false);
               }
            }
        }
    }

}
