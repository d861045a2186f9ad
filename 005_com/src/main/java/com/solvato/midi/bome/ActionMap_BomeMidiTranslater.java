/*
 * Binds MIDI controller input to the two sound player decks, the mixer, the file archive and the
 * playlists, and mirrors application state back onto the console's LEDs and LCD. Each _x and
 * actionX method wraps one behaviour in a MidiAction and registers it under an action name, and
 * createDefaultActions calls them all; the knob and back key actions look up other registered
 * actions when they are performed. In the other direction, the listeners installed by
 * initListeners, the preference listener added in the constructor, preferenceChange and
 * playerStateChanged turn state changes into control-change strokes through sendMidiOut, or into
 * LcdDisplay calls. Per-deck state lives in paired fields or in two-element arrays indexed by
 * player ID minus 1. Two java.util.Timer instances refresh the LCD time while a deck runs.
 */
package com.solvato.midi.bome;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.debug.UMLogObject;
import com.solvato.midi.ActionMapBase;
import com.solvato.midi.ActionNames;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiCommands;
import com.solvato.midi.MidiControlCodes;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.maudio.xponent.MidiPreferences_xponent;
import com.solvato.model.Player_IF;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.TextChangeListener;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.mixer.elements.PotiCutOff;
import com.solvato.widgets.mixer.elements.PotiFlanger;
import com.solvato.widgets.mixer.elements.PotiResonance;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Iterator;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ActionMap_BomeMidiTranslater
        extends ActionMapBase {
    public static long continuousfireThreshold = 2000;
    public static final MidiStroke mo_pitchbend_down_p1 = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 56);
    public static final MidiStroke mo_pitchbend_up_p1 = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 57);
    public static final MidiStroke mo_pitchbend_down_p2 = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 72);
    public static final MidiStroke mo_pitchbend_up2 = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 73);
    // Loop Buttons
    public static final MidiStroke mo_loop_in_p1 = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 37);
    public static final MidiStroke mo_loop_in_p2 = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 37);
    // sync
    public static final MidiStroke mo_p1_sync = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 55);
    public static final MidiStroke mo_p2_sync = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 66);
    // Pitch Switch Button
    public static final MidiStroke mo_p1_key = new MidiStroke(1, 0, MidiCommands.MIDI_NOTE_ON, 54);
    public static final MidiStroke mo_p2_key = new MidiStroke(2, 1, MidiCommands.MIDI_NOTE_ON, 65);
    /**
     * Knob LED strokes carry 30 as their last constructor argument, the same element number that
     * enableKnobLED addresses through setMidiValues.
     */
    public static final MidiStroke mo_p1_knob_on = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 74, 30);
    public static final MidiStroke mo_p1_knob_off = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 75, 30);
    public static final MidiStroke mo_p2_knob_on = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 74, 30);
    public static final MidiStroke mo_p2_knob_off = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 75, 30);
    /**
     * The literals 0, 1 and 2 match the theButtonMode values that enableJogModeButton switches on,
     * but that method compares against the literals and not these constants.
     */
    public static final int STATE_OFF = 0;
    public static final int BUTTON_MODE_GREEN = 1;
    public static final int BUTTON_MODE_ORANGE = 2;
    /**
     * Period in milliseconds for the LCD time refresh tasks scheduled by startTimeTimer, so a
     * running deck's time is refreshed ten times a second.
     */
    public static final int lcdTimeRefreshDelay = 100;
    /**
     * Cue stroke for deck 2. sendMidiOut(MidiStroke, boolean) writes 74 or 75 into its data1 on
     * every cue button change, so this field always holds the last state sent.
     */
    public MidiStroke mo_p2_cue = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 74, 38);
    public boolean isBreaking;
    /**
     * Per-deck flags indexed by player ID minus 1; the constructor creates each array as {false,
     * false}.
     */
    boolean[] lastKnobClick;
    boolean[] spPitchTimeRangeLock;
    boolean[] spTimeButtonLock;
    FaderPitch f_pitch1;
    FaderPitch f_pitch2;
    /**
     * The effect poti that the FX knob adjusts for each deck. The constructor and
     * setFocusToFlanger point it at the flanger, the focus actions switch it, and
     * refreshEffectLEDs lights the LED that matches its class.
     */
    PotiAbstract focusedEffectPoti1;
    PotiAbstract focusedEffectPoti2;
    /**
     * On/off toggle flipped by the effects on/off action. Every assignment in this class also sets
     * the same deck's focused poti, so both fields always refer to the same effect.
     */
    SoundPlayerToggleButton focusedEffectOnOffButton1;
    SoundPlayerToggleButton focusedEffectOnOffButton2;
    /**
     * Shared LCD singleton, the same object returned by the LcdDisplay.getInstance() calls
     * elsewhere; the constructor gives it this map's receiver.
     */
    private LcdDisplay lcd_hc;
    private ButtonLoopIn b_loopIn1;
    private ButtonLoopOut b_loopOut1;
    private ButtonLoopOut b_loopOut2;
    private ButtonLoopIn b_loopIn2;
    private ButtonPitchSwitch b_pitchSwitch1;
    private ButtonPitchSwitch b_pitchSwitch2;
    private javax.swing.Timer rangeButtonTimer;
    private boolean rangeButtomTimerActive;
    private boolean rangeButtomTimerInterrupted;
    private TimerTask showTimeInDisplayTask1;
    /**
     * Upper bound for the time gap in jogwheelForPitching2, set to 5000 in the constructor.
     */
    private long jogwheelPitchingMaxSpeed;
    private TimerTask showTimeInDisplayTask2;
    /**
     * Time of the previous stroke handled by jogwheelForPitching2; the next stroke's getTime() is
     * compared with it to derive the turning speed.
     */
    private long lastPitchTime;
    /**
     * One task and one timer per deck for the LCD time refresh. startTimeTimer cancels and
     * replaces both on each start, because a cancelled java.util.Timer cannot schedule again.
     */
    private TimerTask lastTimeTimerTask1;
    private TimerTask lastTimeTimerTask2;
    private Timer displayTimeTimer1;
    private Timer displayTimeTimer2;
    private MidiAction actionShowBPMInDisplay;
    private MidiAction actionSwitchSwingleTracks;
    private MidiAction actionJogwheelPressed;
    /**
     * Preference store for this console's modes: knob, jog, time, function keys, BPM display, back
     * key and tree mode. Changes to it reach the listener added in the constructor.
     */
    protected MidiPreferences_BomeMidiTranslater prefs;
    protected PotiAbstract potiMonLeft;
    protected PotiAbstract potiMonRight;
    /**
     * Play and cue strokes are per-instance and mutable. sendMidiOut(MidiStroke, boolean) writes
     * 74 or 75 into data1 before sending, so the 74 given here is replaced on the first send. The
     * pause strokes go out through the one-argument sendMidiOut and keep their 76.
     */
    protected MidiStroke mo_p1_play = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 74, 39);
    protected MidiStroke mo_p2_play = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 74, 39);
    protected MidiStroke mo_p1_cue = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 74, 38);
    protected MidiStroke mo_p1_pause = new MidiStroke(1, 0, MidiCommands.MIDI_CC, 76, 39);
    protected MidiStroke mo_p2_pause = new MidiStroke(2, 1, MidiCommands.MIDI_CC, 76, 39);
    protected boolean oldJogwheelDirectionForward;
    protected long lastTime;
    Timer faLoadSelectedPlayListFileTimer;
    Timer spPitchTimeRangeTimer;
    Timer spTimeButtonTimer;

    /**
     * Builds the map for one receiver and player ID, with effect focus starting on the flanger of
     * both decks. initConsoleButtons sleeps for one second, so the constructor blocks for at least
     * that long.
     */
    public ActionMap_BomeMidiTranslater(Receiver theReceiver, final int thePlayerID) {
        super(theReceiver, thePlayerID);
        focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getPotiFlanger();
        focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getPotiFlanger();
        focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getFlangerOnOffButton();
        focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getFlangerOnOffButton();


        jogwheelPitchingMaxSpeed = 5000;
        rangeButtomTimerActive = false;
        rangeButtomTimerInterrupted = false;
        // The LCD singleton gets the same receiver, so its text and time messages go to this
        // console.
        lcd_hc = LcdDisplay.getInstance();
        lcd_hc.receiver = theReceiver;
        // In each of these arrays, index 0 is deck 1 and index 1 is deck 2.
        lastKnobClick = new boolean[]{false, false};
        spPitchTimeRangeLock = new boolean[]{false, false};
        spTimeButtonLock = new boolean[]{false, false};
        // Threshold that many actions use to tell a press from a release: data2 127 counts as a
        // press, while 63 or 0 counts as a release.
        data2CenterValue = 63;
        // Jog tuning values: the scale for speedOffset in jogwheelForPitching2 and
        // jogwheelForPitching_, and the accumulated distance that triggers one frame step in
        // jogwheelForFrameSearching.
        jogwheelPitchingSpeedOffset = 5;
        jogwheelSensityFrameSearching = 200;
        prefs = MidiPreferences_BomeMidiTranslater.getInstance();
        // Relights console LEDs whenever one of this console's mode preferences changes, so the
        // mode switch actions only need to write the preference. Keys end in .1 or .2 for the
        // deck, and this listener ignores all other keys.
        prefs.addPreferencesChangeListener(new PreferenceChangeListener() {
            public void preferenceChange(PreferenceChangeEvent evt) {
                String theKey = evt.getKey();
                if (theKey.equals("knob_mode.1")) {
                    showKnobMode(1);
                } else if (theKey.equals("knob_mode.2")) {
                    showKnobMode(2);
                } else if (theKey.equals("function_keys_mode.1")) {
                    showFunctionKeysMode(1);
                } else if (theKey.equals("function_keys_mode.2")) {
                    showFunctionKeysMode(2);
                } else if (theKey.equals("jogmode.1")) {
                    showJogMode(1);
                } else if (theKey.equals("jogmode.2")) {
                    showJogMode(2);
                }
            }
        });
        // The pitch timer is created before the listeners and the console refresh.
        createPitchTimer();
        // initListeners must run before initConsoleButtons because it assigns b_play1, b_loopIn1
        // and the other button fields that initConsoleButtons replays; with the calls swapped
        // those fields would still be null.
        initListeners();
        initConsoleButtons();


    }

    /**
     * Lights the knob and playlist-button LEDs from the knob mode. Mode 0 lights both, mode 1
     * lights only the playlist button and mode 2 lights only the knob; any other mode or player ID
     * sends nothing.
     */
    void showKnobMode(int thePlayerID) {
        if (thePlayerID == 1) {

            switch (prefs.getKnobMode(1)) {
                case 0:
                    enableKnobLED(1, true);
                    enablePlayListButtonLED(1, true);
                    break;
                case 1:
                    enablePlayListButtonLED(1, true);
                    enableKnobLED(1, false);
                    break;
                case 2:
                    enableKnobLED(1, true);
                    enablePlayListButtonLED(1, false);
                    break;
            }
        } else if (thePlayerID == 2) {
            switch (prefs.getKnobMode(2)) {
                case 0:
                    enableKnobLED(2, true);
                    enablePlayListButtonLED(2, true);
                    break;
                case 1:
                    enablePlayListButtonLED(2, true);
                    enableKnobLED(2, false);
                    break;
                case 2:
                    enableKnobLED(2, true);
                    enablePlayListButtonLED(2, false);
                    break;
            }
        }
    }

    /**
     * Sends 74 to light the LED and 75 to clear it, with player ID minus 1 as the first argument
     * (0 for deck 1) and element 30.
     */
    private void enableKnobLED(int thePlayerID, boolean theState) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 74 : 75;

        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 30);
        sendMidiOut(ms);
    }

    /**
     * Uses the same 74/75 scheme as enableKnobLED, but addresses element 2.
     */
    private void enablePlayListButtonLED(int thePlayerID, boolean theState) {
        MidiStroke ms = new MidiStroke();
        if (theState) {
            ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 74, 2);
        } else {
            ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 75, 2);
        }
        sendMidiOut(ms);

    }

    /**
     * @param thePlayerNo =1 ||2
     */
    public void showTimeInDisplay(final int thePlayerNo) {
        Player_IF player = getSoundPlayerPanel(thePlayerNo).player;
        boolean showRemainTime = (prefs.getTimeMode(thePlayerNo) == 1);
        long time = player.getTime();
        if (showRemainTime) {
            long l = -1;
            if (getSoundPlayerPanel(thePlayerNo).loadedSoundFile != null) {
                l = getSoundPlayerPanel(thePlayerNo).loadedSoundFile.getDuration();
            }
            if (l == -1) {
                l = player.getLength();
            }
            time = l - time;
        }
        if (time > 0) {
            lcd_hc.showTime(thePlayerNo, time);
        }
    }

    /**
     * Create listeners that mirror the player states on the console
     */
    @Override
    public void initListeners() {
        final SoundPlayerPanel sp1 = getSoundPlayerPanel1();
        final SoundPlayerPanel sp2 = getSoundPlayerPanel2();
        b_play1 = sp1.b_play;
        b_play1.addObservableButtonListener(new ObservableButtonListener() {
            public final void buttonModeChanged(ObservableButton theB, ObservableButtonStates theState) {
                // ON lights the play LED and OFF clears it through data1 74/75. PAUSE sends the
                // separate pause stroke unchanged, and any other state sends nothing.
                if (theState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMidiOut(mo_p1_play, true);
                } else if (theState.equals(ObservableButtonStates.STATE_OFF)) {
                    sendMidiOut(mo_p1_play, false);
                } else if (theState.equals(ObservableButtonStates.STATE_PAUSE)) {
                    sendMidiOut(mo_p1_pause);
                }
            }
        });
        b_play2 = sp2.b_play;
        b_play2.addObservableButtonListener(new ObservableButtonListener() {
            public final void buttonModeChanged(ObservableButton theB, ObservableButtonStates theState) {
                if (theState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMidiOut(mo_p2_play, true);
                } else if (theState.equals(ObservableButtonStates.STATE_OFF)) {
                    sendMidiOut(mo_p2_play, false);
                } else if (theState.equals(ObservableButtonStates.STATE_PAUSE)) {
                    sendMidiOut(mo_p2_pause);
                }
            }
        });
        b_cue1 = sp1.b_cue;
        b_cue1.addObservableButtonListener(new ObservableButtonListener() {
            public void buttonModeChanged(ObservableButton theB, ObservableButtonStates theArg0) {
                // Any state other than STATE_ON clears the cue LED.
                sendMidiOut(mo_p1_cue, theArg0.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_cue2 = sp2.b_cue;
        b_cue2.addObservableButtonListener(new ObservableButtonListener() {
            public void buttonModeChanged(ObservableButton theB, ObservableButtonStates theArg0) {
                sendMidiOut(mo_p2_cue, theArg0.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_loopIn1 = sp1.b_loopIn;
        b_loopIn1.addObservableButtonListener(new ObservableButtonListener() {
            public void buttonModeChanged(ObservableButton theB, ObservableButtonStates theArg0) {
                sendMidiOut(mo_loop_in_p1, theArg0.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_loopIn2 = sp2.b_loopIn;
        b_loopIn2.addObservableButtonListener(new ObservableButtonListener() {
            public void buttonModeChanged(ObservableButton theB, ObservableButtonStates theArg0) {
                sendMidiOut(mo_loop_in_p2, theArg0.equals(ObservableButtonStates.STATE_ON));
            }
        });
        // These go into inherited fields; the actions in this class read the mixers through
        // MixerPanel.getInstance() instead.
        channelMixerPart1 = MixerPanel.getInstance().mixerPlayer1;
        channelMixerPart2 = MixerPanel.getInstance().mixerPlayer2;
        b_pitchSwitch1 = sp1.b_pitchSwitch;
        b_pitchSwitch1.addObservableButtonListener(new ObservableButtonListener() {
            public void buttonModeChanged(ObservableButton theB, ObservableButtonStates theArg0) {
                sendMidiOut(mo_p1_key, theArg0.equals(ObservableButtonStates.STATE_ON));
            }
        });
        b_pitchSwitch2 = sp2.b_pitchSwitch;
        b_pitchSwitch2.addObservableButtonListener(new ObservableButtonListener() {
            public void buttonModeChanged(ObservableButton theB, ObservableButtonStates theArg0) {
                sendMidiOut(mo_p2_key, theArg0.equals(ObservableButtonStates.STATE_ON));
            }
        });
        f_pitch1 = getSoundPlayerPanel1().f_pitch;
        f_pitch1.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent arg0) {
                // Pitch is sent to the LCD only while BPM display is off. The text listener below
                // handles the BPM case, so for a given mode only one of these two listeners writes
                // to the console.
                if (!prefs.isShowBPMInDisplay()) {
                    showPitchInLCD(1, f_pitch1.getValueDouble());
                }
            }
        });
        f_pitch2 = getSoundPlayerPanel2().f_pitch;
        f_pitch2.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent arg0) {
                if (!prefs.isShowBPMInDisplay()) {
                    showPitchInLCD(2, f_pitch2.getValueDouble());
                }
            }
        });
        sp1.lcd_screen.addTextChangeListener(new TextChangeListener() {
            public void textChanged() {
                if (prefs.isShowBPMInDisplay()) {
                    showBPMInLCD(1);
                }
            }
        });
        sp2.lcd_screen.addTextChangeListener(new TextChangeListener() {
            public void textChanged() {
                if (prefs.isShowBPMInDisplay()) {
                    showBPMInLCD(2);
                }
            }
        });
        // Only deck 1's A1 LED follows the fading panel's A1 button.
        FadingPanel.getInstance().getA1Button().addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent arg0) {
                enableA1LED(1, arg0.getStateChange() == ItemEvent.SELECTED);
            }
        });
        sp1.bar_search.addChangeListener(new ChangeListener() {
            // Last position sent, kept per listener. Because it starts at 0, the first change to a
            // non-zero position is sent.
            private double lastPosition = 0;

            public void stateChanged(ChangeEvent arg0) {
                double theNewValue;
                // Sends only when the position differs from the previous event, which avoids
                // repeated messages. The int cast truncates, so 42.7 is shown as 42.
                if ((theNewValue = sp1.bar_search.getPosition()) != lastPosition) {
                    LcdDisplay.getInstance().showPosition(1, (int) theNewValue);
                }
                lastPosition = theNewValue;
            }
        });
        sp2.bar_search.addChangeListener(new ChangeListener() {
            private double lastPosition = 0;

            public void stateChanged(ChangeEvent arg0) {
                double theNewValue;
                if ((theNewValue = sp2.bar_search.getPosition()) != lastPosition) {
                    LcdDisplay.getInstance().showPosition(2, (int) theNewValue);
                }
                lastPosition = theNewValue;
            }
        });
    }

    @Override
    public void sendMidiOut(MidiStroke theOutStroke, boolean theState) {
        if ((receiver == null) || MidiControllerOldWay.isCleanUped()) {
            return;
        }
        if (theState) {
            theOutStroke.setData1(74);
        } else {
            theOutStroke.setData1(75);
        }
        try {
            receiver.send(theOutStroke.getShortMessage(), -1);
        } catch (Exception e1) {

            logger.log(Level.WARNING, "", e1);

        }
    }

    /**
     * Forwards the given pitch value to the LCD unchanged.
     */
    public void showPitchInLCD(int thePlayerID, double userLCD) {

        LcdDisplay.getInstance().showPitch(thePlayerID, userLCD);

    }

    /**
     * Reads the BPM from the deck's on-screen LCD, so the console shows the same figure as the
     * GUI.
     */
    public void showBPMInLCD(int thePlayerID) {
        SoundPlayerPanel pl;
        double lcdBPM = (pl = getSoundPlayerPanel(thePlayerID)).lcd_screen.getBPM();
        LcdDisplay.getInstance().showBPM(thePlayerID, lcdBPM);
    }

    /**
     * Sends 74 to light and 75 to clear the A1 LED on element 36.
     */
    void enableA1LED(int thePlayerID, boolean theState) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 74 : 75;

        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 36);
        sendMidiOut(ms);
    }

    private void enableFunctionKeyLED(int thePlayerID, int theKeyNo, boolean theState, boolean isDimmed) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 74 : 75;
        // each function key has a normal and a dimmed LED on neighbouring controller numbers
        int note = 17 + (2 * (theKeyNo - 1));
        if (isDimmed) {
            note += 1;
        }
        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, note);
        sendMidiOut(ms);
    }

    private void enablePitchKey(int thePlayerID, boolean theState) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 74 : 75;

        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 8);
        sendMidiOut(ms);
    }

    private void enablePitchBendKey(int thePlayerID, boolean theState) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 74 : 75;

        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 4);
        sendMidiOut(ms);
    }

    /**
     * inits Console-Button
     */
    @Override
    public void initConsoleButtons() {
        try {
            showWelcomeDisplay();
            Thread.sleep(1000);
        } catch (InterruptedException e1) {
            logger.log(Level.WARNING, "", e1);
        }
        logger.info("initMidiChoice Console Button Lights");
        b_loopIn1.notifyObservableButtonListeners();
        b_loopIn2.notifyObservableButtonListeners();
        b_play1.notifyObservableButtonListeners();
        b_play2.notifyObservableButtonListeners();
        b_cue1.notifyObservableButtonListeners();
        b_cue2.notifyObservableButtonListeners();
        b_pitchSwitch1.notifyObservableButtonListeners();
        b_pitchSwitch2.notifyObservableButtonListeners();
        showKnobMode(1);
        showKnobMode(2);
        showTimeModeInDisplay(1, prefs.getTimeMode(1));
        showTimeModeInDisplay(2, prefs.getTimeMode(2));
        // enableBPMMode picks its branch from prefs.isShowBPMInDisplay() itself, not from the
        // boolean passed here.
        enableBPMMode(1, prefs.isShowBPMInDisplay());
        enableBPMMode(2, prefs.isShowBPMInDisplay());
        // The key adjust LED is lit when the deck's pitch slider mode is 1.
        enableKeyAdjLED(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1);

        enableKeyAdjLED(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1);
        showTrackAndArtist(1);
        showTrackAndArtist(2);
        showTimeInDisplay(1);
        showTimeInDisplay(2);
        showSingleTracksStateInDisplay(1);
        showSingleTracksStateInDisplay(2);
        showFunctionKeysMode(1);
        showFunctionKeysMode(2);
        // show JogMode
        showJogMode(1);
        showJogMode(2);
        // Resets effect focus to the flanger on both decks, which leaves only the flanger LED lit.
        setFocusToFlanger(1);
        setFocusToFlanger(2);
    }

    /**
     * Mode 1 lights all five function key LEDs. Mode 0 clears them and then lights one per saved
     * cue point of the loaded file. Any other mode sends nothing.
     */
    void showFunctionKeysMode(int thePlayerID) {
        // show Function Keys
        switch (prefs.getFunctionKeysMode(thePlayerID)) {
            case 1:

                enableFunctionKeyLED(thePlayerID, 1, true, false);
                enableFunctionKeyLED(thePlayerID, 2, true, false);
                enableFunctionKeyLED(thePlayerID, 3, true, false);
                enableFunctionKeyLED(thePlayerID, 4, true, false);
                enableFunctionKeyLED(thePlayerID, 5, true, false);
                break;
            case 0:
                enableFunctionKeyLED(thePlayerID, 1, false, false);
                enableFunctionKeyLED(thePlayerID, 2, false, false);
                enableFunctionKeyLED(thePlayerID, 3, false, false);
                enableFunctionKeyLED(thePlayerID, 4, false, false);
                enableFunctionKeyLED(thePlayerID, 5, false, false);
                showCuePointsForActualSoundFile(thePlayerID);
                break;
        }
    }

    /**
     * Mode 0 lights the elapsed LED and clears the remain LED; any other value does the opposite.
     */
    public void showTimeModeInDisplay(int thePlayerID, int theState) {
        if (theState == 0) {
            enableElapsedLED(thePlayerID, true);
            enableRemainLED(thePlayerID, false);
        } else {
            enableRemainLED(thePlayerID, true);
            enableElapsedLED(thePlayerID, false);
        }
    }

    /**
     * Uses the 77/78 pair (77 lit, 78 clear) rather than 74/75, on element 2; the elapsed LED
     * below uses element 3.
     */
    public void enableRemainLED(int thePlayerID, boolean theState) {

        MidiStroke ms = new MidiStroke();
        int v = theState ? 77 : 78;
        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 2);
        sendMidiOut(ms);
    }

    public void enableElapsedLED(int thePlayerID, boolean theState) {

        MidiStroke ms = new MidiStroke();
        int v = theState ? 77 : 78;
        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 3);
        sendMidiOut(ms);
    }

    /**
     * With BPM display on, it lights the BPM LED and dot, clears the pitch dot, shows the BPM and
     * resets the LCD BPM state to 0. With BPM display off, it reverses the LEDs and shows the
     * fader pitch instead.
     */
    public void enableBPMMode(int thePlayerID, boolean theState) {
        if (prefs.isShowBPMInDisplay()) {
            enableBPMLED(thePlayerID, true);
            enableBPMDot(thePlayerID, true);
            enablePitchDot(thePlayerID, false);
            showBPMInLCD(thePlayerID);
            LcdDisplay.getInstance().setBPMState(thePlayerID, 0);
        } else {
            enableBPMLED(thePlayerID, false);
            enableBPMDot(thePlayerID, false);
            enablePitchDot(thePlayerID, true);
            showPitchInLCD(thePlayerID);
        }
    }

    /**
     * Sends 77 to light and 78 to clear the memo LED on element 21.
     */
    private void enableMemoED(int thePlayerID, boolean theState) {

        MidiStroke ms = new MidiStroke();
        int v = theState ? 77 : 78;
        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 21);
        sendMidiOut(ms);
    }

    private void enableBPMLED(int thePlayerID, boolean theState) {

        MidiStroke ms = new MidiStroke();
        int v = theState ? 77 : 78;
        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 6);
        sendMidiOut(ms);
    }

    private void enableBPMDot(int thePlayerID, boolean theState) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 77 : 78;
        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 10);
        sendMidiOut(ms);
    }

    private void enablePitchDot(int thePlayerID, boolean theState) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 77 : 78;
        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 11);
        sendMidiOut(ms);
    }

    /**
     * Reads the deck's pitch fader and shows that value, so the LCD reflects the fader when BPM
     * mode is turned off.
     */
    private void showPitchInLCD(int thePlayer) {
        // Pitch Knopf im LCD anzeigen
        FaderPitch pitch;
        double userPitch = (pitch = getSoundPlayerPanel(thePlayer).f_pitch).getValueDouble();
        showPitchInLCD(thePlayer, userPitch);
    }

    /**
     * Sends the track number only when the deck LCD has one (not -1); otherwise the console keeps
     * its previous number. Artist and title are sent blank when no file is loaded, which clears
     * any earlier text.
     */
    public void showTrackAndArtist(int thePlayerID) {
        SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);

        int track;
        UMFileArchiveFile faf = null;
        if ((track = spp.lcd_screen.getTrackNumber()) != -1) {
            lcd_hc.showTrackNumber(thePlayerID, track);
        }
        if ((faf = spp.loadedSoundFile) != null) {
            lcd_hc.showArtist(thePlayerID, faf.getArtist());
            lcd_hc.showTitle(thePlayerID, faf.getTitle());
        } else {
            lcd_hc.showArtist(thePlayerID, "");
            lcd_hc.showTitle(thePlayerID, "");
        }
    }

    @Override
    public void playerStateChanged(SolvaToEvent theOne) {
        SoundPlayerPanel sp;
        if ((sp = theOne.soundPlayerPanel) == null) {
            return;
        }

        // The deck comes from the event's panel player, not from this map's player ID.
        int thePlayerID = sp.player.getPlayerID();

        // States 0 and 14 both refresh the title, but 14 also shows time 0 and refreshes the cue
        // LEDs in every mode, while 0 shows the real time and refreshes cue LEDs only in function
        // key mode 0. States 1 and 2 start the per-deck time refresh, 3 stops it, 11 refreshes the
        // cue LEDs in mode 0, and 18 and 19 switch the LCD indicator on and off. Other codes are
        // ignored.
        switch (theOne.state) {

            case 0:
                showTrackAndArtist(thePlayerID);
                showTimeInDisplay(thePlayerID);
                if (MidiPreferences_BomeMidiTranslater.getInstance().getFunctionKeysMode(thePlayerID) == 0) {
                    showCuePointsForActualSoundFile(thePlayerID);
                }
                break;
            case 1:
            case 2:
                // The booleans select the deck; deck 2 gives (false, true), so only that deck's
                // timer is restarted.
                startTimeTimer((thePlayerID == 1), (thePlayerID == 2));
                break;
            case 3:
                stopTimeTimer((thePlayerID == 1), (thePlayerID == 2));
                break;

            case 11:
                if (MidiPreferences_BomeMidiTranslater.getInstance().getFunctionKeysMode(thePlayerID) == 0) {
                    showCuePointsForActualSoundFile(thePlayerID);
                }
                break;
            case 14:
                showTrackAndArtist(thePlayerID);
                lcd_hc.showTime(thePlayerID, 0L);
                showCuePointsForActualSoundFile(thePlayerID);
                break;
            case 18:
                LcdDisplay.getInstance().setIndicator(thePlayerID, true);
                break;

            case 19:
                LcdDisplay.getInstance().setIndicator(thePlayerID, false);
                break;
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF theOne) {
    }

    /**
     * With tracks mode on, the continues LED is lit and the single LED is cleared, and the other
     * way round when it is off, so exactly one of the two is lit.
     */
    public void showSingleTracksStateInDisplay(int thePlayerID) {
        boolean theState = SystemPreferences.getInstance().sp_isTracksModeOn(thePlayerID);
        enableContinuesLED(thePlayerID, theState);
        enableSingleLED(thePlayerID, !theState);
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent theOne) {
        String theKey = theOne.getKey();
        super.preferenceChange(theOne);
        if (theKey.equals("soundplayer.tracks_mode_on.1")) {
            showSingleTracksStateInDisplay(1);
            return;
        }
        if (theKey.equals("soundplayer.tracks_mode_on.2")) {
            showSingleTracksStateInDisplay(2);
            return;
        }
        if (theKey.equals("soundplayerpitchslider_mode.1")) {
            // Pitch slider mode 1 lights both the key adjust LED and the pitch key LED; any other
            // mode clears both.
            boolean state = (SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1);
            enableKeyAdjLED(1, state);
            enablePitchKey(1, state);
            return;
        }
        if (theKey.equals("soundplayerpitchslider_mode.2")) {
            boolean state = (SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1);
            enableKeyAdjLED(2, state);
            enablePitchKey(2, state);
            return;
        }
        if (theKey.equals("soundplayerenable_cue_save_mode.1")) {
            boolean en;
            en = SystemPreferences.getInstance().sp_isCueSaveModeEnabled(1);
            enableMemoED(1, en);
            return;
        }
        if (theKey.equals("soundplayerenable_cue_save_mode.2")) {
            boolean en;
            en = SystemPreferences.getInstance().sp_isCueSaveModeEnabled(2);
            enableMemoED(2, en);
        }

    }

    /**
     * On a press (data2 above the centre value) the search bar jumps to position 0.0; releases do
     * nothing.
     */
    protected void _backToTop() {
        Action actionSPBackToTop = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                if (theStroke.getData2() > data2CenterValue) {
                    getSoundPlayerPanel(thePlayerID).bar_search.setPosition(0.0);
                }
            }
        };
        put(ActionNames.ACTION_SP_BACK_TO_TOP, actionSPBackToTop);
    }

    @Override
    public void _crossfader() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = 127 - theStroke.getData2();
                MixerPanel.getInstance().channelMixerMid.crossfader.setMidiValue(v);
            }
        };
        am.put(ActionNames.ACTION_MIXER_CROSSFADER, action);
    }

    /**
     * Each kill button toggles on a stroke with data2 above 64 and ignores the rest, so a press
     * and release pair toggles once. A missing button is skipped.
     */
    protected void _eq_kill() {
        Action actionEQLowKill = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                SoundPlayerToggleButton b;
                if (thePlayerID == 1) {
                    b = MixerPanel.getInstance().mixerPlayer1.getEqHighKillButton();
                } else {
                    b = MixerPanel.getInstance().mixerPlayer2.getEqHighKillButton();
                }
                if (b != null) {
                    if (v > 64) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        };
        put(ActionNames.ACTION_MIXER_EQ_HIGH_KILL, actionEQLowKill);
        Action actionEQMidKill = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                SoundPlayerToggleButton b;
                if (thePlayerID == 1) {
                    b = MixerPanel.getInstance().mixerPlayer1.getEqMidKillButton();
                } else {
                    b = MixerPanel.getInstance().mixerPlayer2.getEqMidKillButton();
                }
                if (b != null) {
                    if (v > 64) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        };
        put(ActionNames.ACTION_MIXER_EQ_MID_KILL, actionEQMidKill);
        Action actionEQHighKill = new MidiAction() {
            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                SoundPlayerToggleButton b;
                if (thePlayerID == 1) {
                    b = MixerPanel.getInstance().mixerPlayer1.getEqLowKillButton();
                } else {
                    b = MixerPanel.getInstance().mixerPlayer2.getEqLowKillButton();
                }
                if (b != null) {
                    if (v > 64) {
                        b.setSelected(!b.isSelected());
                    }
                }
            }
        };
        put(ActionNames.ACTION_MIXER_EQ_LOW_KILL, actionEQHighKill);

    }

    /**
     * Passes data2 straight to the master volume poti as a MIDI value in the range 0 to 127.
     */
    private void _master() {
        Action actionMixerMasterVolume = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                MasterEffectsPanel.getInstance().masterVolumeGainPanel.potiMasterVolume.setValueMidi(theStroke.getData2());
            }
        };
        am.put(ActionNames.ACTION_MIXER_MASTER_VOLUME, actionMixerMasterVolume);
    }

    /**
     * Square and square root form an inverse pair for non-negative inputs: 0.5 maps to 0.25 and
     * back to 0.5.
     */
    protected float breakAlgXtoY(float theX) {
        return theX * theX;
    }

    protected float breakAlgYtoX(float theY) {
        return (float) Math.sqrt(theY);
    }

    @Override
    public void createDefaultActions() {
        _play();
        _play2();
        _cue();
        _stop();
        _pitch();
        _searchForward();
        _searchBackward();
        _jogwheel();

        _pitchBendUp();
        _pitchBendDown();
        _pitchValueUp();
        _pitchValueDown();
        _cutoff();
        _flanger();
        _resonance();
        _setLoopIn();
        _setLoopOut();
        _setLoopActive();
        _next();
        _scrollInPlaylists();
        actionScrollInFileArchive();
        _loadSelectedFileFromFocusedPlaylist();
        _setFocusToPlayer1();
        _setFocusToPlayer2();
        _switchPitchTime();
        _setFocusToFlanger();
        _setFocusToCutOff();
        _setFocusToResonance();
        _turnOnOffEffects();
        _controlFX();
        actionSwitchTimeMode();
        actionSwitchSingleTracks();
        _loadCuePoint();
        _syncBPM();
        put(ActionNames.ACTION_SP_DIRECT_PLAY, createDirectPlayAction());
        put(ActionNames.ACTION_SP_DIRECT_PLAY2, createDirectPlay2Action());
        _useNextPitchRange();
        _switchPitchTime();
        _enableCueSaveMode();
        _switchPitchTimeOrPitchRange();
        actionSwitchTreeTableMode();
        actionSetBackKeyState();
        actionSwitchKnobMode();
        actionShowBPMInDisplay();
        actionKnob();
        actionKnobClick();
        actionFALoadSelectedFileInPlayer();
        actionAddSelectedFilesFromFAToPlaylist();
        _jogwheelTouched();
        actionOpenOrCloseFAGroupInTree();
        actionSwitchTimeModeOrPitchBPM();
        actionSwitchFunctionKeysMode();
        actionSwitchJogMode();
        _fade();
        _sampler();
        actionSwitchFunctionKeysMode();
        actionSwitchFadingModes();
        actionMoveCrossfaderToLeft();
        actionMoveCrossfaderToCenter();
        actionMoveCrossfaderToRight();
        actionMoveSelectedFileToOtherPlaylist();
        actionVolume();
        _mute();
        _trackForward();
        _trackBackward();
        _frameSearching();
        _loadSelectedFile();
        _monitorSwitch();
        _changeToolSwitchPanel();
        _changePitchMode();
        _openAndCloseTree();
        _searchForwardAndOpenTree();
        _searchBackwardAndCloseTree();
        _loadSelectedPlaylistFile();
        _searchForwardAndAddToPlaylist();
        _searchBackwardAndAddToPlaylist();
    }

    /**
     * Toggles the function keys mode on a press; the preference listener in the constructor then
     * updates the LEDs.
     */
    public void actionSwitchFunctionKeysMode() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                if (v > data2CenterValue) {
                    switchFunctionKeysMode(thePlayerID);
                }
            }
        };
        put(BomeActionNames.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE, action);
    }

    /**
     * Flips between 0 and 1; any other stored mode is left unchanged.
     */
    void switchFunctionKeysMode(int thePlayer) {
        switch (prefs.getFunctionKeysMode(thePlayer)) {
            case 0:
                prefs.setFunctionKeysMode(thePlayer, 1);
                break;
            case 1:

                prefs.setFunctionKeysMode(thePlayer, 0);
                break;
        }
    }

    @Override
    public void _searchForward() {
        Action actionSpSearchForward = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                if (v > data2CenterValue) {
                    if (!searchForwardTimer[thePlayerID - 1].isRunning()) {
                        searchForwardTimer[thePlayerID - 1].start();
                    }
                } else {
                    if ((searchForwardTimer[thePlayerID - 1] != null) && searchForwardTimer[thePlayerID
                            - 1].isRunning()) {
                        searchForwardTimer[thePlayerID - 1].stop();
                    }
                }
            }
        };
        am.put(ActionNames.ACTION_SP_SEARCH_FORWARD, actionSpSearchForward);
    }

    @Override
    public void _searchBackward() {
        Action actionSpSearchBackward = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);

                if (v > data2CenterValue) {
                    if (!searchBackwardTimer[thePlayerID - 1].isRunning()) {
                        searchBackwardTimer[thePlayerID - 1].start();
                    }
                } else {
                    if ((searchBackwardTimer[thePlayerID - 1] != null) && searchBackwardTimer[thePlayerID
                            - 1].isRunning()) {
                        searchBackwardTimer[thePlayerID - 1].stop();
                    }
                }
            }
        };
        am.put(ActionNames.ACTION_SP_SEARCH_BACKWARD, actionSpSearchBackward);
    }

    @Override
    public void _jogwheel() {
        Action actionSpJogwheel = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                if ((prefs.getJogMode(thePlayerID) == 2)) {
                    // in scratch mode do nothing here
                    return;
                }
                SoundPlayerPanel spp;
                if (!(spp = getSoundPlayerPanel(thePlayerID)).player.isPlaying()
                        || spp.player.isFrameSearching()) {
                    jogwheelForFrameSearching(thePlayerID, theStroke);
                } else {
                    switch (prefs.getJogMode(thePlayerID)) {
                        case 0:

                            jogwheelForPitching(thePlayerID, theStroke);
                            break;
                        case 1:
                            jogwheelForSearching(thePlayerID, theStroke);
                            break;
                    }
                }
            }

        };
        put(ActionNames.ACTION_SP_JOGWHEEL, actionSpJogwheel);
    }

    @Override
    public void jogwheelForFrameSearching(int theThePlayerID, MidiStroke theStroke) {
        boolean moveForward = true;
        int value;
        if ((value = theStroke.getShortMessage().getData2()) > 64) {
            jogwheelDistance += (value - 64);
        } else {
            moveForward = false;
            jogwheelDistance += (64 - value);
        }
        if (jogwheelDistance >= jogwheelSensityFrameSearching) {
            jogwheelDistance = 0;
            if (moveForward) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    public final void run() {
                        getSoundPlayerPanel(theThePlayerID).b_frameSearchForward.doFrameSearch();
                    }
                });
            } else {
                UMSwingUtilities.invokeLater(new Runnable() {

                    public final void run() {
                        getSoundPlayerPanel(theThePlayerID).b_frameSearchBackward.doFrameSearch();
                    }
                });
            }
        }
    }

    @Override
    public synchronized void jogwheelForSearching(int thePlayerID, MidiStroke theStroke) {
        int v = theStroke.getData2();

        SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);

        jogwheelDistance++;
        if (jogwheelDistance < 10) {
            return;
        }
        jogwheelDistance = 0;
        double offset = (v > 64) ? .2 : -.2;
        ActionMap_BomeMidiTranslater$22 sWorker;
        (sWorker =
                new ActionMap_BomeMidiTranslater$22(this, spp,
                        offset)).execute();
    }

    @Override
    public synchronized void jogwheelForPitching(int thePlayerID, MidiStroke theStroke) {
        double userValue;
        int data2 = theStroke.getShortMessage().getData2();
        javax.swing.Timer timer = pitchTimer[thePlayerID - 1];
        // Stopping and restarting pitchTimer on every stroke makes its delay count from the latest
        // stroke.
        if (timer.isRunning()) {
            timer.stop();
        }
        SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);
        FaderPitch pitch = spp.f_pitch;
        double pitchValue = pitch.getValueDouble();
        pitchValue = pitchValue + 100;
        int dif = 50;
        int speedOffset = 0;
        if (data2 > 64) {
            dif = 65;
            speedOffset = (int) (((data2 - dif) * 50) / 62);
            userValue = pitchValue + jogwheelPitchingOffset + speedOffset;
        } else {
            dif = 64;
            speedOffset = (int) (((dif - data2) * 50) / 64);
            userValue = pitchValue - jogwheelPitchingOffset - speedOffset;
        }
        timer.start();
        // Unless the other controller preferences force plain pitching for jog wheels, a deck in
        // pitch mode 1 is time-stretched instead of pitched.
        if (!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels()) {
            int pitchMode = spp.b_pitchSwitch.pitchMode;
            if (pitchMode == 1) {
                spp.player.setTimeStretching(userValue);
            } else {
                spp.player.pitch(userValue);
            }
        } else {
            spp.player.pitch(userValue);
        }
    }

    /**
     * On a press the fader moves up one minor tick; releases are ignored.
     */
    protected void _pitchValueUp() {
        Action actionPitchValueUp = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                if (v > data2CenterValue) {
                    getSoundPlayerPanel(thePlayerID).f_pitch.increaseValueByMinorTickSpacing();
                }
            }
        };
        put(ActionNames.ACTION_SP_PITCH_VALUE_UP, actionPitchValueUp);
    }

    protected void _pitchValueDown() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                if (v > data2CenterValue) {
                    getSoundPlayerPanel(thePlayerID).f_pitch.decreaseValueByMinorTickSpacing();
                }
            }
        };
        put(ActionNames.ACTION_SP_PITCH_VALUE_DOWN, action);
    }

    @Override
    public void _cutoff() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int value = theStroke.getData2();
                PotiAbstract p;
                if (thePlayerID == 1) {
                    p = MixerPanel.getInstance().mixerPlayer1.getPotiCutOff();
                } else {
                    p = MixerPanel.getInstance().mixerPlayer2.getPotiCutOff();
                }
                // relative encoder: values above 64 are turns in the negative direction
                if (value > 64) {
                    // For example, 127 becomes -1, 65 becomes -63, and values from 1 to 64 pass
                    // unchanged as raises.
                    value = 128 - value;
                    value = -value;
                }
                p.increaseValue(value);
            }
        };
        am.put(ActionNames.ACTION_MIXER_EFFECTS_CUTOFF, action);
    }

    @Override
    public void _flanger() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int value = theStroke.getData2();
                PotiAbstract p;
                if (thePlayerID == 1) {
                    p = MixerPanel.getInstance().mixerPlayer1.getPotiFlanger();
                } else {
                    p = MixerPanel.getInstance().mixerPlayer2.getPotiFlanger();
                }
                if (value > 64) {
                    value = 128 - value;
                    value = -value;
                }
                p.increaseValue(value);
            }
        };
        am.put(ActionNames.ACTION_MIXER_EFFECTS_FLANGER, action);
    }

    @Override
    public void _resonance() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                PotiAbstract p;

                if (thePlayerID == 1) {
                    p = MixerPanel.getInstance().mixerPlayer1.getPotiResonance();
                } else {
                    p = MixerPanel.getInstance().mixerPlayer2.getPotiResonance();
                }
                if (v > 64) {
                    v = 128 - v;
                    v = -v;
                }
                p.increaseValue(v);
            }
        };
        am.put(ActionNames.ACTION_MIXER_EFFECTS_RESONANCE, action);
    }

    /**
     * Knob turns below the centre value move down the deck's playlist, and all other values move
     * up. With the back key held, the selected row itself moves and the selection follows it, so
     * row 4 moved down ends up selected at 5; otherwise only the selection moves. All table
     * changes run later on the Swing thread.
     */
    private void _scrollInPlaylists() {
        Action faSoundListScroll = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, final int thePlayerID) {

                int v = theStroke.getData2();
                final SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(thePlayerID);
                if (prefs.isBackKeyPressed(thePlayerID)) {
                    if (v < data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            public final void run() {
                                // The row is read inside run(), so it reflects the table when the
                                // task runs, after any moves queued earlier.
                                int selectedRow = soundPlayerPanel.playListPanel.playListTable
                                        .getSelectedRow();
                                soundPlayerPanel.playListPanel.playListTable
                                        .moveSelectedRowDown();
                                soundPlayerPanel.playListPanel.playListTable
                                        .selectRow(selectedRow + 1, true);

                            }
                        });

                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            public final void run() {
                                int selectedRow = soundPlayerPanel.playListPanel.playListTable
                                        .getSelectedRow();
                                soundPlayerPanel.playListPanel.playListTable
                                        .moveSelectedRowUp();
                                soundPlayerPanel.playListPanel.playListTable
                                        .selectRow(selectedRow - 1, true);

                            }
                        });
                    }

                } else {
                    if (v < data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            public final void run() {
                                soundPlayerPanel.playListPanel.playListTable
                                        .selectNextRow(false);
                            }
                        });
                    } else {

                        UMSwingUtilities.invokeLater(new Runnable() {

                            public final void run() {
                                soundPlayerPanel.playListPanel.playListTable
                                        .selectPreviousRow(false);
                            }
                        });

                    }
                }
            }
        };
        am.put(ActionNames.ACTION_PL_SCROLL, faSoundListScroll);
    }

    /**
     * Scrolling in the file archive
     */
    private void actionScrollInFileArchive() {
        Action faSoundListScroll_ = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                if (prefs.isEnableFATreeMode()) {
                    final FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                    if (v >= data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            public final void run() {
                                tree.selectPreviousNode(false);
                            }
                        });
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            public final void run() {
                                tree.selectNextNode(false);
                            }
                        });
                    }
                } else {
                    final FileArchiveTable faTable = FileArchivePanel.getInstance().fileArchiveTablePanel
                            .fileArchiveTable;
                    if (v < data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            public final void run() {
                                faTable.selectNextRow(false);
                            }
                        });
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            public final void run() {
                                faTable.selectPreviousRow(false);
                            }
                        });
                    }
                }
            }
        };
        am.put(BomeActionNames.ACTION_FA_SCROLL, faSoundListScroll_);
    }

    private void _loadSelectedFileFromFocusedPlaylist() {
        Action actionLoadSelectedFileFromFocusedPlaylist = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                // Loads the playlist's selected file on every stroke, with no follow-up runnables.
                getSoundPlayerPanel(thePlayerID).loadSelectedFile(new Runnable[0]);
            }
        };
        am.put(ActionNames.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, actionLoadSelectedFileFromFocusedPlaylist);
    }

    private void _setFocusToPlayer1() {
        Action focusToPlayer1 = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                // Only presses above 64 move focus, and this action always targets deck 1 whatever
                // the stroke's player ID.
                if (!(theStroke.getData2() > 64)) {
                    return;
                }
                SoundPlayerPanel spp1;
                (spp1 = getSoundPlayerPanel1()).playListPanel.playListTable
                        .requestPlayerFocus();
            }
        };
        put(ActionNames.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, focusToPlayer1);
    }

    private void _setFocusToPlayer2() {
        Action focusToPlayer2 = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                // Only presses above 64 move focus, and this action always targets deck 2.
                if (!(theStroke.getData2() > 64)) {
                    return;
                }
                SoundPlayerPanel spp2;
                (spp2 = getSoundPlayerPanel2()).playListPanel.playListTable
                        .requestPlayerFocus();
            }
        };
        put(ActionNames.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, focusToPlayer2);

    }

    private void _setFocusToFlanger() {
        final Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                setFocusToFlanger(thePlayerID);
            }
        };
        am.put(ActionNames.ACTION_MIXER_SET_FOCUS_TO_FLANGER, action);
    }

    /**
     * Player IDs other than 1 and 2 leave focus unchanged, but the LED refresh still runs.
     */
    public void setFocusToFlanger(int thePlayerID) {
        if (thePlayerID == 1) {
            focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getPotiFlanger();
            focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getFlangerOnOffButton();
        } else if (thePlayerID == 2) {
            focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getPotiFlanger();
            focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getFlangerOnOffButton();
        }
        refreshEffectLEDs(thePlayerID);
    }

    /**
     * Clears the three effect LEDs (elements 12, 14 and 16) with 75, then lights the one that
     * matches the class of the deck's focused poti with 74. For example, deck 2 with cutoff
     * focused ends with only element 14 lit at index 1. If the poti matches none of the three
     * classes, all three stay dark.
     */
    public void refreshEffectLEDs(int thePlayerID) {
        MidiStroke stroke;
        (stroke = new MidiStroke()).setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 75, 12);
        sendMidiOut(stroke);
        stroke.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 75, 14);
        sendMidiOut(stroke);
        stroke.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 75, 16);
        sendMidiOut(stroke);
        if ((thePlayerID == 1) && (focusedEffectPoti1 instanceof PotiFlanger)
                || ((thePlayerID == 2) && (focusedEffectPoti2 instanceof PotiFlanger))) {
            stroke.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 74, 12);
            sendMidiOut(stroke);
        } else if ((thePlayerID == 1) && (focusedEffectPoti1 instanceof PotiCutOff)
                || ((thePlayerID == 2) && (focusedEffectPoti2 instanceof PotiCutOff))) {
            stroke.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 74, 14);
            sendMidiOut(stroke);
        } else if ((thePlayerID == 1) && (focusedEffectPoti1 instanceof PotiResonance)
                || ((thePlayerID == 2) && (focusedEffectPoti2 instanceof PotiResonance))) {
            stroke.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 74, 16);
            sendMidiOut(stroke);
        }
    }

    private void _setFocusToCutOff() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                // Moves the deck's focus to cutoff, setting the poti and its on/off button
                // together, then refreshes the LEDs. It acts on every stroke, press or release.
                if (thePlayerID == 1) {
                    focusedEffectPoti1 =
                            MixerPanel.getInstance().mixerPlayer1.getPotiCutOff();
                    focusedEffectOnOffButton1 =
                            MixerPanel.getInstance().mixerPlayer1.getCutOffOnOffButton();
                } else if (thePlayerID == 2) {
                    focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getPotiCutOff();
                    focusedEffectOnOffButton2 =
                            MixerPanel.getInstance().mixerPlayer2.getCutOffOnOffButton();
                }
                refreshEffectLEDs(thePlayerID);
            }
        };
        am.put(ActionNames.ACTION_MIXER_SET_FOCUS_TO_CUTOFF, action);
    }

    private void _setFocusToResonance() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                // Moves the deck's focus to resonance in the same way as the cutoff action.
                if (thePlayerID == 1) {
                    focusedEffectPoti1 = MixerPanel
                            .getInstance()
                            .mixerPlayer1
                            .getPotiResonance();
                    focusedEffectOnOffButton1
                            = MixerPanel
                            .getInstance()
                            .mixerPlayer1
                            .getResonanceOnOffButton();
                } else if (thePlayerID == 2) {
                    focusedEffectPoti2 = MixerPanel
                            .getInstance()
                            .mixerPlayer2
                            .getPotiResonance();
                    focusedEffectOnOffButton2
                            = MixerPanel
                            .getInstance()
                            .mixerPlayer2
                            .getResonanceOnOffButton();
                }
                refreshEffectLEDs(thePlayerID);
            }
        };
        am.put(ActionNames.ACTION_MIXER_SET_FOCUS_TO_RESONANCE, action);
    }

    private void _turnOnOffEffects() {
        // Flips the focused effect's on/off button on every stroke, without checking data2.
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                if (thePlayerID == 1) {
                    focusedEffectOnOffButton1.setSelected(!focusedEffectOnOffButton1.isSelected());
                } else if (thePlayerID == 2) {
                    focusedEffectOnOffButton2.setSelected(!focusedEffectOnOffButton2.isSelected());
                }
            }
        };
        am.put(ActionNames.ACTION_MIXER_EFFECTS_ONOFF, action);
    }

    /**
     * Steps the focused poti by 10: data2 at or below the centre value (63) raises it and anything
     * above lowers it. The two decks phrase the test differently but treat every value the same
     * way.
     */
    private void _controlFX() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                if (thePlayerID == 1) {
                    if (theStroke.getData2() <= data2CenterValue) {
                        focusedEffectPoti1.increaseValue(10);
                    } else {
                        focusedEffectPoti1.increaseValue(-10);
                    }
                } else if (thePlayerID == 2) {
                    if (theStroke.getData2() > data2CenterValue) {
                        focusedEffectPoti2.increaseValue(-10);
                    } else {
                        focusedEffectPoti2.increaseValue(10);
                    }
                }
            }
        };
        am.put(ActionNames.ACTION_MIXER_CONTROL_EFFECTS, action);
    }

    /**
     * Cycles the jog mode 0 → 1 → 2 → 0, and writes an unknown stored mode back unchanged. The
     * preference listener then calls showJogMode.
     */
    private void actionSwitchJogMode() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int newMode = prefs.getJogMode(thePlayerID);
                switch (newMode) {
                    case 0: {
                        newMode = 1;
                    }
                    break;
                    case 1: {
                        newMode = 2;
                    }
                    break;
                    case 2: {
                        newMode = 0;
                    }
                    break;
                }
                prefs.setJogMode(thePlayerID, newMode);
            }
        };
        am.put(BomeActionNames.ACTION_MIDI_JOG_MODE, action);
    }

    /**
     * Jog mode 0 lights element 6, mode 1 lights element 5, and mode 2 lights neither, through
     * enableJogModeButton modes 2, 1 and 0.
     */
    public void showJogMode(int thePlayerID) {
        switch (prefs.getJogMode(thePlayerID)) {
            case 0:

                enableJogModeButton(thePlayerID, 2);
                break;
            case 1:

                enableJogModeButton(thePlayerID, 1);
                break;
            case 2:

                enableJogModeButton(thePlayerID, 0);
                break;
        }
    }

    /**
     * Clears before lighting, so at most one of elements 5 and 6 is lit at a time.
     */
    private void enableJogModeButton(int thePlayerID, int theButtonMode) {
        MidiStroke ms = new MidiStroke();
        switch (theButtonMode) {
            case 0:

                ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 75, 5);
                sendMidiOut(ms);
                ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 75, 6);
                sendMidiOut(ms);
                break;
            case 1:

                ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 75, 6);
                sendMidiOut(ms);
                ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 74, 5);
                sendMidiOut(ms);
                break;
            case 2:

                ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 75, 5);
                sendMidiOut(ms);
                ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, 74, 6);
                sendMidiOut(ms);
                break;
        }
    }

    /**
     * Toggles between elapsed (0) and remaining (1) on every stroke, and any non-zero mode goes to
     * 0. The LEDs and time are refreshed here directly because the preference listener has no
     * time-mode key.
     */
    private void actionSwitchTimeMode() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int actualTimeMode = prefs.getTimeMode(thePlayerID);
                int newTimeMode = (actualTimeMode == 0)
                        ? 1
                        : 0;
                prefs.setTimeMode(thePlayerID, newTimeMode);
                showTimeModeInDisplay(thePlayerID, newTimeMode);
                showTimeInDisplay(thePlayerID);
            }
        };
        am.put(BomeActionNames.ACTION_SP_TIME_MODE, action);
    }

    /**
     * Toggles the deck's single tracks button on every stroke.
     */
    private void actionSwitchSingleTracks() {
        actionSwitchSwingleTracks = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);
                SoundPlayerToggleButton b_singleTracks = spp.playListPanel.b_singleTracks;
                b_singleTracks.toggle();
            }
        };
        am.put(BomeActionNames.ACTION_SP_SWITCH_SINGLE_TRACK, actionSwitchSwingleTracks);
    }

    @Override
    public void _loadCuePoint() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                _loadOrSaveCuePoint(thePlayerID, 0);
            }
        };
        am.put(BomeActionNames.ACTION_SP_LOAD_CUEPOINT_1, action);
        action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                _loadOrSaveCuePoint(thePlayerID, 1);
            }
        };
        am.put(BomeActionNames.ACTION_SP_LOAD_CUEPOINT_2, action);
        action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                _loadOrSaveCuePoint(thePlayerID, 2);
            }
        };
        am.put(BomeActionNames.ACTION_SP_LOAD_CUEPOINT_3, action);
        action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                _loadOrSaveCuePoint(thePlayerID, 3);
            }
        };
        am.put(BomeActionNames.ACTION_SP_LOAD_CUEPOINT_4, action);
        action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                _loadOrSaveCuePoint(thePlayerID, 4);
            }
        };
        am.put(BomeActionNames.ACTION_SP_LOAD_CUEPOINT_5, action);
        action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                _loadOrSaveCuePoint(thePlayerID, 5);
            }
        };
        am.put(BomeActionNames.ACTION_SP_LOAD_CUEPOINT_6, action);
    }

    @Override
    protected void _loadOrSaveCuePoint(int thePlayerID, int theCuePoint) {
        SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);
        if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(thePlayerID)) {
            spp.saveCuePoint(theCuePoint);
            // reset save mode
            SystemPreferences.getInstance().sp_setCueSaveModeEnabled(thePlayerID, false);
        } else {
            spp.loadCuePoint(theCuePoint, false);
        }
    }

    /**
     * shows if there are cue points that have been already saved
     *
     * @param thePlayerID
     */
    public void showCuePointsForActualSoundFile(int thePlayerID) {
        // Clears all five key LEDs first, then lights key index+1 for each saved cue, so cue 0
        // lights key 1 and cue 2 lights key 3. With no file loaded or no cue map, all five stay
        // dark.
        enableFunctionKeyLED(thePlayerID, 1, false, false);
        enableFunctionKeyLED(thePlayerID, 2, false, false);
        enableFunctionKeyLED(thePlayerID, 3, false, false);
        enableFunctionKeyLED(thePlayerID, 4, false, false);
        enableFunctionKeyLED(thePlayerID, 5, false, false);
        SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);
        UMFileArchiveFile md_ = spp.loadedSoundFile;

        if (md_ == null) {
            return;
        }
        Map<Integer, Long> md = FileArchive.getInstance().getCuePoints(md_);
        if (md != null) {
            Iterator<Integer> it = md.keySet().iterator();
            int i;
            while (it.hasNext()) {
                i = (Integer) it.next();
                i++;
                enableFunctionKeyLED(thePlayerID, i, true, false);
            }
        }
    }

    /**
     * Clicks the deck's pitch switch button, so the button's own listener sends the key LED
     * update.
     */
    protected void _switchPitchTime() {
        Action actionSwitchPitchTime = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);
                spp.b_pitchSwitch.doClick();
            }
        };
        am.put(ActionNames.ACTION_SP_SWITCH_PITCH_TIME, actionSwitchPitchTime);
    }

    /**
     * Toggles SystemPreferences cue save mode on a press; the memo LED follows through
     * preferenceChange.
     */
    protected void _enableCueSaveMode() {
        Action cueSaveMode = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                if (theStroke.getData2() > data2CenterValue) {
                    SystemPreferences.getInstance()
                            .sp_setCueSaveModeEnabled(thePlayerID, !SystemPreferences.getInstance()
                                    .sp_isCueSaveModeEnabled(thePlayerID));
                }
            }
        };
        put(ActionNames.ACTION_SP_ENABLE_CUE_SAVE_MODE, cueSaveMode);
    }

    /**
     * Registers an ActionMap_BomeMidiTranslater$52 instance bound to this map under the
     * pitch-time-or-range key.
     */
    protected void _switchPitchTimeOrPitchRange() {
        Action action = new ActionMap_BomeMidiTranslater$52(this);
        put(BomeActionNames.ACTION_PITCH_TIME_OR_RANGE, action);
    }

    /**
     * Sets tree mode to whether data2 is above the centre value, so a press turns it on and a
     * release turns it off.
     */
    private void actionEnableFATreeMode() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int value = theStroke.getData2();
                prefs.setEnableFATreeMode(value > data2CenterValue);
            }
        };
        am.put(BomeActionNames.ACTION_FA_ENABLE_TREE_MODE, action);
    }

    /**
     * Flips file archive tree mode on a press; releases are ignored.
     */
    private void actionSwitchTreeTableMode() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                if (v > data2CenterValue) {
                    prefs.setEnableFATreeMode(!prefs.isEnableFATreeMode());
                }
            }
        };
        am.put(BomeActionNames.ACTION_FA_SWITCH_TREE_TABLE_MODE, action);
    }

    /**
     * Set and Reset Backkey state
     */
    private void actionSetBackKeyState() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                if (v > data2CenterValue) {
                    prefs.setBackKeyPressed(thePlayerID, true);
                } else {
                    prefs.setBackKeyPressed(thePlayerID, false);
                }
                if (prefs.getKnobMode(thePlayerID) == 0) {
                    ((MidiAction) getActionMap().get(BomeActionNames.ACTION_FA_SWITCH_TREE_TABLE_MODE)).perform(theStroke,
                            thePlayerID);
                }
            }
        };
        am.put(BomeActionNames.ACTION_BACK_KEY_STATE, action);
    }

    /**
     * Cycles the knob mode 0 → 2 → 1 → 0, and leaves unknown modes unchanged. The preference
     * listener then relights the knob and playlist LEDs.
     */
    private void actionSwitchKnobMode() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                switch (prefs.getKnobMode(thePlayerID)) {
                    case 0: {
                        int newMode = 2;
                        prefs.setKnobMode(thePlayerID, newMode);
                        break;
                    }
                    case 1: {
                        int newMode = 0;
                        prefs.setKnobMode(thePlayerID, newMode);
                        break;
                    }
                    case 2: {
                        int newMode = 1;
                        prefs.setKnobMode(thePlayerID, newMode);
                        break;
                    }
                }
            }
        };
        am.put(BomeActionNames.ACTION_SP_SWITCH_KNOB_MODE, action);
    }

    /**
     * Flips the BPM display preference, which has no deck parameter, then updates the LEDs and LCD
     * of the triggering deck only.
     */
    private void actionShowBPMInDisplay() {
        actionShowBPMInDisplay = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                prefs.showBPMInDisplay(!prefs.isShowBPMInDisplay());
                enableBPMMode(thePlayerID, prefs.isShowBPMInDisplay());
            }
        };
        am.put(BomeActionNames.ACTION_SP_SHOW_BPM_IN_DISPLAY, actionShowBPMInDisplay);
    }

    /**
     * Dispatches the knob stroke by knob mode: 0 scrolls the file archive, 1 scrolls the playlist
     * and 2 adjusts the focused effect. Other modes, or a target that is not registered, do
     * nothing.
     */
    private void actionKnob() {
        Action actionFAKnob = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                MidiAction action = null;
                switch (prefs.getKnobMode(thePlayerID)) {
                    case 0:
                        action = (MidiAction) getActionMap().get(BomeActionNames.ACTION_FA_SCROLL);
                        break;
                    case 1:
                        action = (MidiAction) getActionMap().get(ActionNames.ACTION_PL_SCROLL);
                        break;
                    case 2:
                        action = (MidiAction) getActionMap().get(ActionNames.ACTION_MIXER_CONTROL_EFFECTS);
                        break;
                }
                if (action != null) {
                    action.perform(theStroke, thePlayerID);
                }
            }
        };
        put(BomeActionNames.ACTION_MIDI_KNOB, actionFAKnob);
    }

    private void actionKnobClick() {
        // Registers an ActionMap_BomeMidiTranslater$60 instance bound to this map under the knob
        // click key.
        Action actionFAKnobClick = new ActionMap_BomeMidiTranslater$60(this);

        put(BomeActionNames.ACTION_MIDI_KNOB_CLICK, actionFAKnobClick);
    }

    /**
     * On a press, loads the archive's selected file into this deck, or in tree mode opens or
     * closes the selected group instead.
     */
    private void actionFALoadSelectedFileInPlayer() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                int v = theStroke.getData2();
                if (v > data2CenterValue) {
                    if (prefs.isEnableFATreeMode()) {
                        openOrCloseSelectedFileArchiveGroup();
                        return;
                    }
                    UMSwingUtilities.invokeLater(new Runnable() {

                        public final void run() {
                            FileArchivePanel.getInstance().loadSelectedFileInPlayer(thePlayerID);
                        }
                    });
                }
            }
        };
        am.put(BomeActionNames.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE, action);
    }

    /**
     * Adds the archive selection to this deck's playlist on every stroke, with the work done on
     * the Swing thread.
     */
    private void actionAddSelectedFilesFromFAToPlaylist() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                UMSwingUtilities.invokeLater(new Runnable() {

                    public final void run() {
                        FileArchivePanel.getInstance().addSelectedFilesToPlaylist(thePlayerID);
                    }
                });
            }
        };
        put(ActionNames.ACTION_FA_ADD_TO_PLAYLIST, action);
    }

    /**
     * Lights the jog wheel LED on note-on and clears it for any other command, so touching and
     * releasing the wheel is mirrored on the console.
     */
    @Override
    public void _jogwheelTouched() {
        actionJogwheelPressed = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                enableJogwheelLED(thePlayerID, (theStroke.getComand() == MidiCommands.MIDI_NOTE_ON), false);
            }
        };
        put(BomeActionNames.ACTION_SP_JOGWHEEL_PRESSED, actionJogwheelPressed);
    }

    /**
     * Blinking overrides the state and sends 76 to element 59.
     */
    public void enableJogwheelLED(int thePlayerID, boolean theState, boolean isBlinking) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 74 : 75;
        if (isBlinking) {
            v = 76;
        }

        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 59);
        sendMidiOut(ms);
    }

    private void actionOpenOrCloseFAGroupInTree() {
        Action action = new MidiAction() {

            @Override
            public final void perform(MidiStroke theStroke, int thePlayerID) {
                openOrCloseSelectedFileArchiveGroup();
            }
        };
        am.put(ActionNames.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, action);
    }

    /**
     * Registers an ActionMap_BomeMidiTranslater$65 instance bound to this map under the time
     * button key.
     */
    protected void actionSwitchTimeModeOrPitchBPM() {
        Action action = new ActionMap_BomeMidiTranslater$65(this);
        put(BomeActionNames.ACTION_SP_TIME_BUTTON, action);
    }

    /**
     * Sends 77 to light and 78 to clear element 4; showSingleTracksStateInDisplay keeps it
     * opposite to the single LED on element 5.
     */
    private void enableContinuesLED(int thePlayerID, boolean theState) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 77 : 78;

        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 4);
        sendMidiOut(ms);
    }

    /**
     * Sends 77 to light and 78 to clear the key adjust LED on element 20.
     */
    private void enableKeyAdjLED(int thePlayerID, boolean theState) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 77 : 78;

        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 20);
        sendMidiOut(ms);
    }

    private void enableSingleLED(int thePlayerID, boolean theState) {
        MidiStroke ms = new MidiStroke();
        int v = theState ? 77 : 78;

        ms.setMidiValues((thePlayerID - 1), MidiControlCodes.CONTROL_CHANGE.type, v, 5);
        sendMidiOut(ms);
    }

    /**
     * Variant that scales the bend by the time between strokes. A stroke with the same time as the
     * previous one returns at once. Otherwise 1000 is subtracted from the gap and the result is
     * clamped to 0 to jogwheelPitchingMaxSpeed (5000). The speed part is (1 - gap/5000) *
     * jogwheelPitchingSpeedOffset: a gap of 3500 gives 2500, half of 5000, so with offset 5 it is
     * 2. Gaps up to 1000 give 5, and gaps of 6000 or more give 0.
     */
    protected synchronized void jogwheelForPitching2(int thePlayerID, MidiStroke theStroke) {
        double timeDif;
        if ((timeDif = theStroke.getTime() - lastPitchTime) == 0) {
            return;
        }
        timeDif -= 1000;
        if (timeDif > jogwheelPitchingMaxSpeed) {
            timeDif = jogwheelPitchingMaxSpeed;
        }
        if (timeDif < 0) {
            timeDif = 0;
        }
        javax.swing.Timer timer = pitchTimer[thePlayerID - 1];
        if (timer.isRunning()) {
            timer.stop();
        }
        int data2 = theStroke.getData2();
        SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);
        FaderPitch pitch = spp.f_pitch;
        double pitchValue = pitch.getValueDouble();
        pitchValue += 100;
        int speedOffset = (int) ((1.0 - (timeDif / jogwheelPitchingMaxSpeed)) * jogwheelPitchingSpeedOffset);
        double userValue;
        if (data2 > 64) {
            userValue = pitchValue + jogwheelPitchingOffset + speedOffset;
        } else {
            userValue = pitchValue - jogwheelPitchingOffset - speedOffset;
        }
        timer.start();
        if (!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels()) {
            int pitchMode = spp.b_pitchSwitch.pitchMode;
            if (pitchMode == 1) {
                spp.player.setTimeStretching(userValue);
            } else {
                spp.player.pitch(userValue);
            }
        } else {
            spp.player.pitch(userValue);
        }
        // Stored last, so the next stroke measures its gap from this one.
        lastPitchTime = theStroke.getTime();
    }

    /**
     * Sets the speed from the wheel alone, not relative to the fader. Forward turns give
     * (data2-65)*350/64 in integer arithmetic, so 70 gives 27. Other turns give minus
     * jogwheelPitchingOffset minus (64-data2)*50/64, so 60 gives minus the offset minus 3.
     */
    protected synchronized void jogwheelForPitchingScratch(int thePlayerID, MidiStroke theStroke) {
        int data2 = theStroke.getShortMessage().getData2();

        javax.swing.Timer timer = pitchTimer[thePlayerID - 1];

        if (timer.isRunning()) {
            timer.stop();
        }
        SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);
        FaderPitch pitch;
        double pitchValueSetByUser = (pitch = spp.f_pitch).getValueDouble();

        double userValue2;
        int speedOffset = 0;
        if (data2 > 64) {
            int dif = 65;
            speedOffset = (int) (((data2 - dif) * 50) / 62);
            userValue2 = (data2 - 65) * 350 / 64;
        } else {
            int dif = 64;
            speedOffset = (int) (((dif - data2) * 50) / 64);
            userValue2 = -jogwheelPitchingOffset - speedOffset;
        }
        if (!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels()) {
            int pitchMode = spp.b_pitchSwitch.pitchMode;
            if (pitchMode == 1) {
                spp.player.setTimeStretching(userValue2);
            } else {
                spp.player.pitch(userValue2);
            }
        } else {
            spp.player.pitch(userValue2);
        }
    }

    /**
     * Variant using lastJogwheelTime, where -1 means no earlier stroke and makes the first gap 0.
     * The gap is clamped to 0 to 10000, and the speed part is (10000 - gap) / (10000 /
     * jogwheelPitchingSpeedOffset). With the constructor's offset of 5 the divisor is 2000, so a
     * gap of 3000 gives 3 and a gap of 0 gives 5. This variant always pitches and never
     * time-stretches.
     */
    protected synchronized void jogwheelForPitching_(int thePlayerID, MidiStroke theStroke) {
        if (lastJogwheelTime == -1) {
            lastJogwheelTime = theStroke.getTime();
        }
        if (pitchTimer[thePlayerID - 1].isRunning()) {
            pitchTimer[thePlayerID - 1].stop();
        }
        int data2 = theStroke.getData2();
        SoundPlayerPanel spp = getSoundPlayerPanel(thePlayerID);
        FaderPitch pitch = spp.f_pitch;
        double pitchValue = pitch.getValueDouble();
        pitchValue += 100;
        long maxValue = 10000;
        long timeDif = theStroke.getTime() - lastJogwheelTime;
        if (timeDif > maxValue) {
            timeDif = maxValue;
        }
        if (timeDif <= 0) {
            timeDif = 0;
        }
        int speedOffset = (int) ((maxValue - timeDif) / (maxValue / jogwheelPitchingSpeedOffset));
        double userValue;
        if (data2 > 64) {
            userValue = pitchValue + jogwheelPitchingOffset + speedOffset;
        } else {
            userValue = pitchValue - jogwheelPitchingOffset - speedOffset;
        }
        pitchTimer[thePlayerID - 1].start();
        spp.player.pitch(userValue);

        lastJogwheelTime = theStroke.getTime();
    }

    /**
     * Cancels both time refresh timers first so no task overwrites the display. It then clears
     * display elements 2 to 0x3D (61) with 75 and LEDs 1 to 0x41 (65) with 78 for indexes 0 and 1,
     * shows the user name from UMLogObject as both titles, and refreshes. The final two-second
     * sleep blocks the caller so the text stays visible; an interrupt ends it early and is logged.
     */
    public void showGoodbyDisplay() {
        if (displayTimeTimer1 != null) {
            displayTimeTimer1.cancel();
            displayTimeTimer1.purge();
        }
        if (displayTimeTimer2 != null) {
            displayTimeTimer2.cancel();
            displayTimeTimer2.purge();
        }
        MidiStroke ms = new MidiStroke();
        for (int p = 0; p < 2; p++) {
            // clear display
            for (int i = 2; i <= 0x3D; i++) {
                ms.setMidiValues(p, MidiControlCodes.CONTROL_CHANGE.type, 75, i);
                sendMidiOut(ms);
            }
            // clear LEDs
            for (int i = 0x01; i <= 0x41; i++) {
                ms.setMidiValues(p, MidiControlCodes.CONTROL_CHANGE.type, 78, i);
                sendMidiOut(ms);
            }
        }
        UMLogObject settings = new UMLogObject();
        LcdDisplay.getInstance().showTitle(1, settings.getUserName());
        LcdDisplay.getInstance().showTitle(2, settings.getUserName());
        LcdDisplay.getInstance().refresh(1);
        LcdDisplay.getInstance().refresh(2);
        LcdDisplay.getInstance().refreshUpperRow(1);
        LcdDisplay.getInstance().refreshUpperRow(2);
        LcdDisplay.getInstance().refreshLowerRow(1);
        LcdDisplay.getInstance().refreshLowerRow(2);
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {

            logger.log(Level.WARNING, "", e);

        }
    }

    /**
     * Uses the same clearing as showGoodbyDisplay, then fixed artist and title text on both decks.
     * It does not sleep itself; initConsoleButtons waits after calling it.
     */
    public void showWelcomeDisplay() {
        MidiStroke ms = new MidiStroke();
        for (int p = 0; p < 2; p++) {
            // clear display
            for (int i = 2; i <= 0x3D; i++) {
                ms.setMidiValues(p, MidiControlCodes.CONTROL_CHANGE.type, 75, i);
                sendMidiOut(ms);
            }
            // clear LEDs
            for (int i = 0x01; i <= 0x41; i++) {
                ms.setMidiValues(p, MidiControlCodes.CONTROL_CHANGE.type, 78, i);
                sendMidiOut(ms);
            }
        }
        UMLogObject settings = new UMLogObject();
        LcdDisplay.getInstance().showArtist(1, "powered by");
        LcdDisplay.getInstance().showArtist(2, "powered by");
        LcdDisplay.getInstance().showTitle(1, "SoundDeck");
        LcdDisplay.getInstance().showTitle(2, "SoundDeck");
        LcdDisplay.getInstance().refresh(1);
        LcdDisplay.getInstance().refresh(2);
        LcdDisplay.getInstance().refreshUpperRow(1);
        LcdDisplay.getInstance().refreshUpperRow(2);
        LcdDisplay.getInstance().refreshLowerRow(1);
        LcdDisplay.getInstance().refreshLowerRow(2);
    }

    /**
     * Restarts the LCD time refresh for the selected decks. The old task and timer are cancelled
     * and purged first. Then a new named java.util.Timer runs the new task immediately and every
     * lcdTimeRefreshDelay milliseconds; a new timer is needed because a cancelled one rejects
     * further scheduling. Each java.util.Timer runs its own thread, so cancelling the old one
     * keeps threads from piling up over repeated starts.
     */
    public void startTimeTimer(boolean onePanel, boolean twoPanel) {
        if (onePanel) {
            if (lastTimeTimerTask1 != null) {
                lastTimeTimerTask1.cancel();
            }
            if (displayTimeTimer1 != null) {
                displayTimeTimer1.cancel();
                displayTimeTimer1.purge();
            }
            lastTimeTimerTask1 = new ActionMap_BomeMidiTranslater$66(this);
            displayTimeTimer1 = new Timer("Denon-lcdTimeRefreshTimer1");
            displayTimeTimer1.schedule(lastTimeTimerTask1, 0, lcdTimeRefreshDelay);
        }
        if (twoPanel) {
            if (lastTimeTimerTask2 != null) {
                lastTimeTimerTask2.cancel();
            }
            lastTimeTimerTask2 = new ActionMap_BomeMidiTranslater$68(this);
            if (displayTimeTimer2 != null) {
                displayTimeTimer2.cancel();
                displayTimeTimer2.purge();
            }
            displayTimeTimer2 = new Timer("Denon-lcdTimeRefreshTimer2");
            displayTimeTimer2.schedule(lastTimeTimerTask2, 0, lcdTimeRefreshDelay);
        }
    }

    /**
     * stop timer
     *
     * @param onePanel
     * @param twoPanel
     */
    public void stopTimeTimer(boolean onePanel, boolean twoPanel) {
        if (onePanel && (displayTimeTimer1 != null)) {
            displayTimeTimer1.cancel();
            displayTimeTimer1.purge();
        }
        if (twoPanel && (displayTimeTimer2 != null)) {
            displayTimeTimer2.cancel();
            displayTimeTimer2.purge();
        }
    }
}
