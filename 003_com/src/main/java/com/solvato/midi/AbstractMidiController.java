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

/**
 * Base class for a two-deck MIDI controller. Deck state is held in pairs of fields (p1/p2 and
 * 1/2), in two-slot arrays, or in maps keyed 1 and 2. The static fields are shared by every
 * instance, not kept per controller.
 */
public abstract class AbstractMidiController implements PlayerListener, PreferenceChangeListener
{
    /**
     * Delay in milliseconds. The mode constants below are plain ints, and the static setters take
     * any int without a range check.
     */
    public static final long continuousFireDelay = 500; // ms
    public static final int CONSOLE_MODE_PLAYER = 0, CONSOLE_MODE_FILEARCHIVE = 1, CONSOLE_MODE_PLAYLIST = 2;
    public static final int MIXER_BUTTON_MODE_EQ = 0, MIXER_BUTTON_MODE_EFFECTS = 1;

    public static final int JOGWHEEL_DIRECTION_UNSPECIFIED = 0, JOGWHEEL_DIRECTION_FORWARD = 1, JOGWHEEL_DIRECTION_BACKWARD = 2;

    public static final int JOG_MODE_PITCH = 0, JOG_MODE_SEARCH = 1, JOG_MODE_SCRATCH = 2;

    public static int jogwheelSensityFrameSearching = 30;

    protected static final int joghweelPitchingReleaseDelay = 150;
    protected static int joghweelBlockPitchingDelay = 500;
    /**
     * Static, so every controller instance sees the same console mode.
     */
    public static int consoleMode = CONSOLE_MODE_PLAYER;
    public static int threeButtonMode = MIXER_BUTTON_MODE_EQ;
    protected static final int searchDelay = 200; // ms
    protected static final int vinylSearchDelay = 20; // ms
    public static float searchDistance = 3;
    protected static float vinylSearchDistance = 0;

    public static int currentJogwheelDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;

    protected static boolean jogwheelTouchable = false;

    /**
     * Static and shared by every instance. Each constructor run re-reads keys 1 and 2 from
     * MidiPreferences, so building a new controller overwrites modes set through an earlier one.
     */
    public static Map<Integer, Integer> jogwheelMode;

    private static long timestamp = 0;

    public static void setCurrentJogwheelDirection(int direction)
    {
        AbstractMidiController.currentJogwheelDirection = direction;
    }

    /**
     * Stores the mode in the console preferences and copies it into
     * ActionMap_HerculesDJConsole.consoleMode. This class's own consoleMode field is not written
     * here.
     */
    public static void setConsoleMode(int consoleMode)
    {
        MidiPreferences_HerculesConsole prefs;
        prefs = MidiPreferences_HerculesConsole.getInstance();
        prefs.setMidiMode(consoleMode);

        ActionMap_HerculesDJConsole.consoleMode = consoleMode;
    }

    public static int getConsoleMode()
    {
        MidiPreferences_HerculesConsole prefs;
        prefs = MidiPreferences_HerculesConsole.getInstance();
        // Every read copies the stored preference into ActionMap_HerculesDJConsole.consoleMode, so
        // a getter call replaces any value assigned there directly in the meantime.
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

    public static void setMixerButtonMode(int mode)
    {
        MidiPreferences prefs;
        prefs = MidiPreferences.getInstance();
        // The preference holds only a boolean. MIXER_BUTTON_MODE_EQ (0) is stored as true, and
        // every other value, e.g. MIXER_BUTTON_MODE_EFFECTS (1), is stored as false. A mode other
        // than 0 or 1 therefore reads back from the preference as the effects setting.
        prefs.setEqMode(mode == MIXER_BUTTON_MODE_EQ);
        threeButtonMode = mode;
    }

    public MidiPreferences prefs;

    public FaderPitch f_pitch1, f_pitch2;
    protected ButtonLoopBeat b_loopBeat1, b_loopBeat2;
    protected ButtonLoopIn b_loopIn1, b_loopIn2;
    protected ButtonLoopOut b_loopOut1, b_loopOut2;
    protected ButtonPitchSwitch b_pitchSwitch1, b_pitchSwitch2;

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
    public MidiStroke mo_p1_isVinyl = null;
    public MidiStroke mo_p2_isVinyl = null;
    public MidiStroke mo_autoDJ = null;
    public MidiStroke mo_next = null;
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
    public MidiStroke mo_p1_jogwheelEnable = null;
    public MidiStroke mo_p2_jogwheelEnable = null;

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
     * MIDI data bytes carry 7 bits, so values run from 0 to 127. 64 is the middle of that range
     * and 127 the top, e.g. a knob at its centre sends 64.
     */
    public int data2PressedValue = 127;
    public int data2CenterValue = 64;
    public int data2MaxValue = 127;
    public javax.swing.Timer[] frameSearchBackwardTimer;
    public javax.swing.Timer[] frameSearchForwardTimer;

    javax.swing.Timer[] selectNextRowTimer;
    javax.swing.Timer[] selectPreviousRowTimer;

    /**
     * Both slots are null until assigned. These are java.util.Timer objects, unlike the Swing
     * timers around them, so their tasks run on the timer's own background thread rather than the
     * event dispatch thread.
     */
    public Timer[] loadSelectedPlayListFileTimer = new Timer[2];
    public boolean[] lastLoadClick;

    protected boolean isPitchMode1;
    protected boolean isPitchMode2;

    protected int jogwheelDirectionValue = 1;
    protected int jogwheelDistance = 0;
    protected int jogwheelFAModeDistance = 0;
    public int jogwheelLastDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;
    protected double jogwheelPitchingOffset = 0f;
    protected int jogwheelPitchingSpeedOffset = 10;

    protected MathAverage_HC jogwheelPitchingSpeedOffsetAvg;
    protected long jogwheelPitchingSpeedOffsetLastTime = 0;
    protected long jogwheelPitchingSpeedOffsetMaxDuration = 20000000;
    protected long lastJogwheelTime = -1l;
    public boolean locked = false;
    protected Logger logger = Logger.getLogger(getClass().getName());

    /**
     * These arrays are indexed 0 and 1, while the per-wheel maps in this class use keys 1 and 2.
     * Translate between the two whenever a deck number is used for both.
     */
    public boolean[] pitchBendLocked = {
            false, false
    };
    public boolean[] pitchValueLocked = {false, false};

    public boolean moveFileLocked = true;
    protected javax.swing.Timer[] pitchTimer;
    protected boolean pitched = false;
    protected Receiver receiver;
    protected Robot robot;
    public javax.swing.Timer[] searchBackwardTimer;
    public javax.swing.Timer[] searchForwardTimer;
    protected boolean useJogwheelPitchingSpeedOffset = true;
    protected javax.swing.Timer[] vinylSearchForwardTimer;

    protected double normDuration = 8000;
    protected double rotaryMaxValue = 400;
    protected javax.swing.Timer scratchTimer1, scratchTimer2;
    protected int joghwheelTouchDelay = 200; // MS
    protected int jogwheelScrollSensitivity = 5;

    protected Map<Integer, Integer> offsetcounterMap;

    protected Map<Integer, Boolean> jogwheelDraggingMap;

    protected Map<Integer, Long> vinylpositionMS;
    public Map<Integer, Boolean> jogwheelPressed;
    protected double scratchSensitivityValue = 1d;
    protected Map<Integer, Long> lastTime;
    public boolean jogwheelEnable = true;

    protected ObservableButtonListener b_autoDJButtonListener;
    private ButtonTalkOver b_talkover;
    private ButtonPitchValueUp b_pitchValueUp1, b_pitchValueUp2;
    private ButtonPitchValueDown b_pitchValueDown1, b_pitchValueDown2;
    private javax.swing.Timer[] blockingPitchTimer;

    SoundPlayerPanel soundPlayerPanel1, soundPlayerPanel2;
    javax.swing.Timer[] vinylSearchForwardResetTimer;
    private long endtime;
    long startTimeADJ_Next = 0;

    public boolean shiftPressed = false;

    protected ObservableButtonListener p1_playButtonListener;
    protected ObservableButtonListener p2_playButtonListener;
    protected ObservableButtonListener p1_cueButtonListener;
    protected ObservableButtonListener p2_cueButtonListener;
    protected Map<Object, Object> observableComponents;


    /**
     * Sets up the jogwheel state, registers for preference changes and creates the default midi-actions and timers.
     */
    public AbstractMidiController(Receiver receiver, int playerID)
    {
        prefs = MidiPreferences.getInstance();

        // Each per-wheel map gets entries for keys 1 and 2 only. A lookup with any other key
        // returns null, and unboxing that null into a primitive throws a NullPointerException.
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

        // Created only when still null, because this map is static and survives from one instance
        // to the next.
        if(jogwheelMode == null) {
            jogwheelMode = new HashMap<>();
        }

        // Read fresh from the preferences on each construction, so the latest instance decides the
        // mode for both keys.
        jogwheelMode.put(1, MidiPreferences.getInstance().getJogMode(1));
        jogwheelMode.put(2, MidiPreferences.getInstance().getJogMode(2));

        if (lastTime == null)
        {
            lastTime = new HashMap<>();
        }
        lastTime.put(1, -1l);
        lastTime.put(2, -1l);

        // One flag per deck, matching the two slots of loadSelectedPlayListFileTimer.
        lastLoadClick = new boolean[] {
                false, false
        };

        // From here on, preference changes can call back into this object before the constructor
        // finishes. A callback arriving now would still see receiver, am and the timers as unset.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);

        this.receiver = receiver;
        this.am = new ActionMap();

        jogwheelPitchingSpeedOffsetAvg = new MathAverage_HC(10);

        // Runs after am and jogwheelPitchingSpeedOffsetAvg are assigned. updatePitchMode is called
        // last, once every timer array has been created.
        createPitchTimer();
        createBlockingPitchBendTimer();
        createDefaultActions();
        createSearchForwardTimers();
        createSearchBackwardTimers();
        createFrameSearchBackwardTimers();
        createFrameSearchForwardTimers();
        createSelectNextRowInFocusedComponentTimers();

        createSelectPreviousRowInFocusedComponentTimers();
        updatePitchMode();
    }

}
