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

/**
 * Base for the MIDI controller mappings. Fields ending in 1/2 or prefixed p1_/p2_ belong to player
 * 1 and player 2. Instances receive player events and preference changes.
 */
@SuppressWarnings("unused")
public abstract class AbstractMidiMapping implements PlayerListener, PreferenceChangeListener
{

    public static final long continuousFireDelay = 500;

    public static final int CONSOLE_MODE_PLAYER = 0;

    public static final int CONSOLE_MODE_FILEARCHIVE = 1;

    public static final int CONSOLE_MODE_PLAYLIST = 2;

    public static final int MIXER_BUTTON_MODE_EQ = 0;

    public static final int MIXER_BUTTON_MODE_EFFECTS = 1;

    public static final int JOGWHEEL_DIRECTION_UNSPECIFIED = 0;

    public static final int JOGWHEEL_DIRECTION_FORWARD = 1;

    public static final int JOGWHEEL_DIRECTION_BACKWARD = 2;

    public static final int JOG_MODE_PITCH = 0;

    public static final int JOG_MODE_SEARCH = 1;

    public static final int JOG_MODE_SCRATCH = 2;

    public static int jogwheelSensityFrameSearching = 30;

    protected static final int joghweelPitchingReleaseDelay = 150;

    protected static int joghweelBlockPitchingDelay = 500;

    /**
     * These static settings are shared by every mapping instance. A change made through one
     * device's mapping is seen by all of them.
     */
    protected static int consoleMode = 0;

    protected static int threeButtonMode = 0;

    protected static final int searchDelay = 200;

    protected static final int vinylSearchDelay = 20;

    protected static float searchDistance = 3.0f;

    protected static float vinylSearchDistance = 0.0f;

    protected static int currentJogwheelDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;

    protected static boolean jogwheelTouchable = false;

    protected static HashMap<Integer, Integer> jogwheelMode;

    private static long timestamp = 0;

    public static void setCurrentJogwheelDirection(int direction)
    {
        currentJogwheelDirection = direction;
    }

    /**
     * The mode is written to the Hercules console preferences before the static field is set. The
     * preference is what getConsoleMode reloads from, so a mode set here survives that reload.
     */
    public static void setConsoleMode(int consoleMode)
    {
        MidiPreferences_HerculesConsole pMidiPreferences = MidiPreferences_HerculesConsole.getInstance();
        pMidiPreferences.setMidiMode(consoleMode);
        ActionMap_HerculesDJConsole.consoleMode = consoleMode;
    }

    /**
     * The console mode is re-read from the Hercules console preferences on every call, so a
     * preference changed elsewhere is picked up the next time this is read.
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
     * Only 0 (MIXER_BUTTON_MODE_EQ) stores EQ mode as true. Every other value, including ones
     * outside the defined constants, stores false.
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
     * All MIDI stroke fields start as null, and nothing shown here assigns them. Each one pairs a
     * controller message with a player (p1/p2) or with a shared control.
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

    protected MidiStroke mo_p1_jogwheelEnable = null;

    protected MidiStroke mo_p2_jogwheelEnable = null;

    protected ActionMap am;

    protected MathAverage_HC avg;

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

    protected boolean calcJogwheelPitchingSpeedOffsetByTime = true;

    protected ChannelMixerLeft channelMixerPart1;

    protected ChannelMixerRight channelMixerPart2;

    // jogwheel parameters for console
    protected int data2PressedValue = 127;

    protected int data2CenterValue = 64;

    protected int data2MaxValue = 127;

    protected javax.swing.Timer[] frameSearchBackwardTimer;

    protected javax.swing.Timer[] frameSearchForwardTimer;

    private javax.swing.Timer[] selectNextRowTimer;

    private javax.swing.Timer[] selectPreviousRowTimer;

    /**
     * The array has two slots, one per player. Both start null.
     */
    protected Timer[] loadSelectedPlayListFileTimer = new Timer[2];

    protected boolean[] lastLoadClick;

    protected boolean isPitchMode1;

    protected boolean isPitchMode2;

    protected int jogwheelDirectionValue = JOGWHEEL_DIRECTION_FORWARD;

    protected int jogwheelDistance = 0;

    protected int jogwheelFAModeDistance = 0;

    protected int jogwheelLastDirection = JOGWHEEL_DIRECTION_UNSPECIFIED;

    protected double jogwheelPitchingOffset = 0;

    protected int jogwheelPitchingSpeedOffset = 10;

    protected MathAverage_HC jogwheelPitchingSpeedOffsetAvg;

    protected long jogwheelPitchingSpeedOffsetLastTime = 0;

    /**
     * 1,000,000,000 / 50 gives 20,000,000, one fiftieth of a second if the timestamps compared
     * against it are in nanoseconds.
     */
    protected long jogwheelPitchingSpeedOffsetMaxDuration = (long) (1000000000.0 / 50);

    /**
     * -1 means no jogwheel event has been recorded yet.
     */
    protected long lastJogwheelTime = -1;

    protected boolean locked = false;

    protected Logger logger = Logger.getLogger(this.getClass().getName());

    protected boolean[] pitchBendLocked = new boolean[2];

    protected boolean[] pitchValueLocked = new boolean[2];

    protected boolean moveFileLocked = true;

    protected javax.swing.Timer[] pitchTimer;

    protected boolean pitched = false;

    protected Receiver receiver;

    protected Robot robot;

    protected javax.swing.Timer[] searchBackwardTimer;

    protected javax.swing.Timer[] searchForwardTimer;

    protected boolean useJogwheelPitchingSpeedOffset = true;

    protected javax.swing.Timer[] vinylSearchForwardTimer;

    protected double normDuration = 8000;

    protected double rotaryMaxValue = 400;

    protected javax.swing.Timer scratchTimer1;

    protected javax.swing.Timer scratchTimer2;

    protected int joghwheelTouchDelay = 200;

    protected int jogwheelScrollSensitivity = 5;

    protected HashMap<Integer, Integer> offsetcounterMap;

    protected HashMap<Integer, Boolean> jogwheelDraggingMap;

    protected HashMap<Integer, Long> vinylpositionMS;

    protected HashMap<Integer, Boolean> jogwheelPressed;

    protected double scratchSensitivityValue = 1.0;

    protected HashMap<Integer, Long> lastTime;

    protected boolean jogwheelEnable = true;

    protected ObservableButtonListener b_autoDJButtonListener;

    private ButtonTalkOver b_talkover;

    private ButtonPitchValueUp b_pitchValueUp1;

    private ButtonPitchValueUp b_pitchValueUp2;

    private ButtonPitchValueDown b_pitchValueDown1;

    private ButtonPitchValueDown b_pitchValueDown2;

    private javax.swing.Timer[] blockingPitchTimer;

    private SoundPlayerPanel soundPlayerPanel1;

    private SoundPlayerPanel soundPlayerPanel2;

    private javax.swing.Timer[] vinylSearchForwardResetTimer;

    private long endtime;

    private long startTimeADJ_Next = 0;

    protected boolean shiftPressed = false;

    protected ObservableButtonListener p1_playButtonListener;

    protected ObservableButtonListener p2_playButtonListener;

    protected ObservableButtonListener p1_cueButtonListener;

    protected ObservableButtonListener p2_cueButtonListener;

    protected HashMap<Object, Object> observableComponents;

    /**
     * The per-player maps are keyed by player ID 1 and 2, the same IDs getSoundPlayerPanel
     * accepts. The pitch timer arrays are indexed from 0, so index 0 serves player 1.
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

        // jogwheelMode is static, so one map is shared across instances. Each new instance
        // overwrites both entries with the jog modes currently stored in the MIDI preferences.
        if (jogwheelMode == null)
        {
            jogwheelMode = new HashMap<Integer, Integer>();
        }
        jogwheelMode.put(1, MidiPreferences.getInstance().getJogMode(1));
        jogwheelMode.put(2, MidiPreferences.getInstance().getJogMode(2));

        if (lastTime == null)
        {
            lastTime = new HashMap<Integer, Long>();
        }
        // -1 marks "no jogwheel event seen yet" for each player, so the first event is not
        // measured against a real timestamp.
        lastTime.put(1, -1L);
        lastTime.put(2, -1L);

        lastLoadClick = new boolean[]{
                false,
                false
        };

        // The instance registers for preference changes while the constructor is still running.
        // Any callback that arrives before the steps below finish will find the timers and actions
        // not yet created.
        SystemPreferences.getInstance().addPreferencesChangeListener(this);

        this.receiver = receiver;
        am = new ActionMap();

        // The average must exist before the pitch timers are built, because player 1's timer
        // restarts it whenever it fires.
        jogwheelPitchingSpeedOffsetAvg = new MathAverage_HC(10);
        createPitchTimer();
        createBlockingPitchBendTimer();

        createDefaultActions();

        createSearchForwardTimers();
        createSearchBackwardTimers();
        createFrameSearchBackwardTimers();
        createFrameSearchForwardTimers();
        createSelectNextRowInFocusedComponentTimers();
        createSelectPreviousRowInFocusedComponentTimers();

        // This runs last, after the timers and default actions exist.
        updatePitchMode();
    }

    /**
     * Two one-shot Swing timers, one per player, that set the pitch back once jogwheel pitching
     * has stopped. Listeners run on the event dispatch thread.
     */
    protected void createPitchTimer()
    {
        pitchTimer = new javax.swing.Timer[2];

        // The delay of 0 has no effect here. The timer does not repeat, so only the initial delay
        // set below decides when it fires.
        pitchTimer[0] = new javax.swing.Timer(0, new java.awt.event.ActionListener()
        {
            @Override
            public void actionPerformed(ActionEvent e)
            {
                SoundPlayerPanel sp = getSoundPlayerPanel(1);
                // The pitch is put back to the panel's reset base plus 100.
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

        // Each time the timer is restarted, the 150 ms countdown begins again. The reset therefore
        // fires only 150 ms after the last restart, not once per jogwheel movement.
        pitchTimer[0].setCoalesce(true);
        pitchTimer[0].setInitialDelay(joghweelPitchingReleaseDelay);
        pitchTimer[0].setRepeats(false);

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
     * Player IDs are 1-based. Any ID other than 1 or 2 returns null, which the pitch timers would
     * dereference.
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

}
