/*
 * Maps incoming controller strokes to player, mixer and file archive actions for two players, and
 * sends application state back to the console as MIDI LED messages and LCD text.
 * createDefaultActions registers one MidiStrokeAction per action id. Several handlers look up and
 * call other registered actions, so a stroke is routed by the knob, jog or function-key mode held
 * in the preferences singleton. GUI listeners and player events send data the other way, through
 * sendMidiOut and the display singleton. Per-player state lives in two-element arrays and paired
 * fields indexed by playerID minus one, and the constructor must run initListeners before
 * initConsoleButtons.
 */
package com.solvato.midi.bome;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.debug.UMLogObject;
import com.solvato.main.view.PrioException;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.maudio.xponent.MidiPreferences_xponent;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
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
import java.util.Map;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * MIDI action mapping for the Bome Midi Translater.<br/>
 * Handles the incoming MIDI actions and drives the LEDs and the LCD of the
 * console for both players.
 */
public class ActionMap_BomeMidiTranslater extends AbstractMidiController {

    public static final MidiStroke mo_pitchbend_down_p1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 56);       //pitchbend down
    public static final MidiStroke mo_pitchbend_up_p1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 57);         //pitchbend up
    public static final MidiStroke mo_pitchbend_down_p2 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 72);       //pitchbend down
    public static final MidiStroke mo_pitchbend_up2 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 73);           //pitchbend up
    /**
     * The two-argument sendMidiOut overwrites data1 of whatever stroke it is given, so these
     * shared strokes are changed in place on each send, and after the first send their data1 is 74
     * or 75.
     */
    public static final MidiStroke mo_loop_in_p1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 37);         //Loop In Button
    public static final MidiStroke mo_loop_in_p2 = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 37);         //Loop In Button
    public static final MidiStroke mo_p1_sync = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 55);            //Sync beats
    public static final MidiStroke mo_p2_sync = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 66);            //Sync beats
    public static final MidiStroke mo_p1_key = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 54);             //Pitch switch
    public static final MidiStroke mo_p2_key = new MidiStroke(2, 1, MidiKeymap.MIDI_NOTE_ON, 65);             //Pitch switch
    public static final MidiStroke mo_p1_knob_on = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 30);          //knob
    public static final MidiStroke mo_p1_knob_off = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 75, 30);         //knob
    public static final MidiStroke mo_p2_knob_on = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 30);          //knob
    public static final MidiStroke mo_p2_knob_off = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 75, 30);         //knob

    public MidiStroke mo_p2_cue = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 38);      // Cue-Button
    public static final int STATE_OFF = 0;
    /**
     * Green state
     */
    public static final int BUTTON_MODE_GREEN = 1;
    /**
     * Orange state
     */
    public static final int BUTTON_MODE_ORANGE = 2;
    /**
     * Refresh delay of the time display in milliseconds.
     */
    public static final int lcdTimeRefreshDelay = 100;
    public static long continuousfireThreshold = 2000;
    public boolean isBreaking;
    protected long lastTime;
    /**
     * Play button of player 1.
     */
    protected MidiStroke mo_p1_play = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 39);
    /**
     * Play button of player 2.
     */
    protected MidiStroke mo_p2_play = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 39);
    /**
     * Cue button of player 1.
     */
    protected MidiStroke mo_p1_cue = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 38);
    /**
     * Pause button of player 1.
     */
    protected MidiStroke mo_p1_pause = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 76, 39);
    /**
     * Pause button of player 2.
     */
    protected MidiStroke mo_p2_pause = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 76, 39);
    protected boolean oldJogwheelDirectionForward;
    /**
     * Holds the per-console knob, jog, time, function-key, back-key and display modes. Most
     * handlers read it on every stroke instead of caching a mode.
     */
    protected MidiPreferences_BomeMidiTranslater prefs;
    protected PotiAbstract potiMonLeft;
    protected PotiAbstract potiMonRight;
    /**
     * Per-player flag at index playerID - 1. It is set when a held knob click has already fired
     * the long-press load, so the release that follows does not also add the file to the playlist.
     */
    private boolean[] lastKnobClick;
    /**
     * Per-player flag set when the 500 ms hold on the pitch/time button has fired the pitch range
     * action. The note-off that follows then skips the short-press pitch/time toggle and clears
     * the flag.
     */
    private boolean[] spPitchTimeRangeLock;
    /**
     * Same long-press flag for the time button. It is set once the hold has toggled the BPM
     * display, so the release does not also switch the time mode.
     */
    private boolean[] spTimeButtonLock;
    private ButtonLoopIn b_loopIn1;
    private ButtonLoopIn b_loopIn2;
    private ButtonLoopOut b_loopOut1;
    private ButtonLoopOut b_loopOut2;
    private ButtonPitchSwitch b_pitchSwitch1;
    private ButtonPitchSwitch b_pitchSwitch2;
    /**
     * LCD display of the console.
     */
    private BomeDisplay lcd_hc;
    /**
     * Special Poti object for the focused effect.
     */
    private PotiAbstract focusedEffectPoti1 = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
    /**
     * Special Poti object for the focused effect.
     */
    private PotiAbstract focusedEffectPoti2 = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
    /**
     * Special Button object of the focused effect.
     */
    private SoundPlayerToggleButton focusedEffectOnOffButton1 = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
    /**
     * Special Button object of the focused effect.
     */
    private SoundPlayerToggleButton focusedEffectOnOffButton2 = MixerPanel.getInstance().getRightChannel().getFlangerButton();
    /**
     * Timers refreshing the time display.
     */
    private Timer displayTimeTimer1, displayTimeTimer2;
    /**
     * Time of the previous stroke seen by jogwheelForPitching2, compared with the next stroke's
     * time to scale the pitch step. It starts at 0, so the first gap equals the first stroke's
     * time.
     */
    private long lastPitchTime;
    /**
     * Upper clamp for the adjusted time gap in jogwheelForPitching2. A gap at or above this value
     * gives a speed offset of zero.
     */
    private long jogwheelPitchingMaxSpeed = 5000;
    private javax.swing.Timer rangeButtonTimer;
    private boolean rangeButtomTimerActive = false;
    private boolean rangeButtomTimerInterrupted = false;
    /**
     * Pitch faders of the players.
     */
    private FaderPitch f_pitch1, f_pitch2;
    /**
     * Holds the same action instance that is registered under ACTION_SP_SHOW_BPM_IN_DISPLAY.
     */
    private MidiStrokeAction actionShowBPMInDisplay;
    private MidiStrokeAction actionSwitchSwingleTracks;
    private MidiStrokeAction actionJogwheelPressed;
    /**
     * Replaced by a new java.util.Timer on every knob-click press in knob mode 0. A cancelled
     * Timer cannot be scheduled again, so each press needs its own.
     */
    private Timer faLoadSelectedPlayListFileTimer;
    /**
     * One-shot 500 ms timers for long-press detection on the pitch/time and time buttons. Each
     * note-on creates a new one, and an early note-off cancels it.
     */
    private Timer spPitchTimeRangeTimer;
    private Timer spTimeButtonTimer;
    private TimerTask showTimeInDisplayTask1;
    private TimerTask showTimeInDisplayTask2;
    /**
     * Current repeating refresh tasks for each player's time display. startTimeTimer cancels them
     * before it schedules new ones.
     */
    private TimerTask lastTimeTimerTask1, lastTimeTimerTask2;

    public ActionMap_BomeMidiTranslater(Receiver receiver, int playerID) {
        super(receiver, playerID);
        //store receiver to LCD
        lcd_hc = BomeDisplay.getInstance();
        // The receiver is stored on the shared display singleton, so the last controller
        // constructed decides where LCD text goes, on the same device as the LED messages.
        lcd_hc.receiver = receiver;

        // These arrays are indexed by playerID - 1, so only player ids 1 and 2 are valid for the
        // long-press and knob-click handlers.
        lastKnobClick = new boolean[]{false, false};
        spPitchTimeRangeLock = new boolean[]{false, false};
        spTimeButtonLock = new boolean[]{false, false};
        // In most handlers below, data2 above 63 counts as a press or a forward turn. For example,
        // a note-on with value 127 passes and a release with 0 does not.
        data2CenterValue = 63;
        // Largest extra pitch step added by jogwheelForPitching2 and jogwheelForPitching_ when
        // strokes come quickly.
        jogwheelPitchingSpeedOffset = 5;
        // Wheel distance that must build up in jogwheelForFrameSearching before one frame-search
        // step runs.
        jogwheelSensityFrameSearching = 200;

        prefs = MidiPreferences_BomeMidiTranslater.getInstance();
        // Each mode key ends in the player number, so a change refreshes only that player's LEDs.
        // Keys not listed in the chain are ignored by this listener.
        prefs.addPreferencesChangeListener(new PreferenceChangeListener() {

            @Override
            public void preferenceChange(PreferenceChangeEvent evt) {
                String key = evt.getKey();
                if (key.equals("knob_mode.1")) {
                    showKnobMode(1);
                } else if (key.equals("knob_mode.2")) {
                    showKnobMode(2);
                } else if (key.equals("function_keys_mode.1")) {
                    showFunctionKeysMode(1);
                } else if (key.equals("function_keys_mode.2")) {
                    showFunctionKeysMode(2);
                } else if (key.equals("jogmode.1")) {
                    showJogMode(1);
                } else if (key.equals("jogmode.2")) {
                    showJogMode(2);
                }
            }
        });

        // Order matters. initListeners assigns the button fields that initConsoleButtons notifies,
        // so swapping the two calls would dereference null buttons. initConsoleButtons also sleeps
        // one second on the constructing thread.
        createPitchTimer();
        initListeners();
        initConsoleButtons();
    }

    /**
     * Knob mode 0 lights both the knob and playlist-button LEDs, mode 1 only the playlist LED and
     * mode 2 only the knob LED. Any other mode or player id leaves the LEDs as they are. These
     * match actionKnob's routing to file archive, playlist or effects.
     */
    private void showKnobMode(int playerID) {
        if (playerID == 1) {
            int knobMode = prefs.getKnobMode(1);
            if (knobMode == 0) {
                enableKnobLED(1, true);
                enablePlayListButtonLED(1, true);
            } else if (knobMode == 1) {
                enablePlayListButtonLED(1, true);
                enableKnobLED(1, false);
            } else if (knobMode == 2) {
                enableKnobLED(1, true);
                enablePlayListButtonLED(1, false);
            }
        } else if (playerID == 2) {
            int knobMode = prefs.getKnobMode(2);
            if (knobMode == 0) {
                enableKnobLED(2, true);
                enablePlayListButtonLED(2, true);
            } else if (knobMode == 1) {
                enablePlayListButtonLED(2, true);
                enableKnobLED(2, false);
            } else if (knobMode == 2) {
                enableKnobLED(2, true);
                enablePlayListButtonLED(2, false);
            }
        }
    }

    /**
     * The knob LED is data2 30 on the player's channel, playerID - 1. data1 74 turns it on and 75
     * turns it off, the same pair that sendMidiOut(ms, on) writes.
     */
    private void enableKnobLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 74;
        if (!enable) {
            v = 75;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 30);
        sendMidiOut(ms);
    }

    /**
     * Playlist button LED, data2 2, with the same 74/75 on/off pair as the knob LED.
     */
    private void enablePlayListButtonLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        if (enable) {
            ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 74, 2);
        } else {
            ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 75, 2);
        }
        sendMidiOut(ms);
    }

    /**
     * Shows the elapsed or remaining time of the player in the display.
     */
    public void showTimeInDisplay(int playerID) {
        // Runs on a refresh Timer thread every 100 ms while a player runs, and directly from mode
        // switches and player events.
        PlayerFmod4 player = getSoundPlayerPanel(playerID).player;
        // Time mode 1 shows remaining time and any other mode shows elapsed time. The value from
        // getTime() is used as the elapsed position in the same unit as getDurationMs().
        boolean showMinusTime = prefs.getTimeMode(playerID) == 1;
        long time = player.getTime();
        // Remaining time uses the loaded file's length first. It falls back to the player's length
        // when no file is loaded or the file reports -1. Example: length 180000 and time 45000
        // give 135000.
        if (showMinusTime) {
            long length = -1;
            if (getSoundPlayerPanel(playerID).loadedSoundFile != null) {
                length = getSoundPlayerPanel(playerID).loadedSoundFile.getLength();
            }
            if (length == -1) {
                length = player.getLength();
            }
            time = length - time;
        }
        // Zero or negative results are not sent, so in remaining mode at the very end of a track
        // the display keeps its last positive value.
        if (time > 0) {
            lcd_hc.setTrackTime(playerID, time);
        }
    }

    @Override
    public void initListeners() {
        // This override does not call super.initListeners, so it registers for player events itself.
        try {
            // Registration at priority 0. A PrioException is only logged, and setup continues with
            // the button listeners.
            SolvaToEventManager.getInstance().addListener(this, 0);
        } catch (PrioException e) {
            logger.log(Level.WARNING, "", e);
        }

        SoundPlayerPanel sp1 = getSoundPlayerPanel1();
        SoundPlayerPanel sp2 = getSoundPlayerPanel2();

        // Play LED: ON and OFF drive mo_p1_play with data1 74 or 75, and PAUSE sends mo_p1_pause
        // through the one-argument sendMidiOut. Other states send nothing. Player 2 below follows
        // the same rule.
        b_play1 = sp1.buttonPlay; //get playbutton1
        b_play1.addObservableButtonListener(new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMidiOut(mo_p1_play, true);
                } else if (buttonState.equals(ObservableButtonStates.STATE_OFF)) {
                    sendMidiOut(mo_p1_play, false);
                } else if (buttonState.equals(ObservableButtonStates.STATE_PAUSE)) {
                    sendMidiOut(mo_p1_pause);
                }
            }
        });

        b_play2 = sp2.buttonPlay; //get play button2
        b_play2.addObservableButtonListener(new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                if (buttonState.equals(ObservableButtonStates.STATE_ON)) {
                    sendMidiOut(mo_p2_play, true);
                } else if (buttonState.equals(ObservableButtonStates.STATE_OFF)) {
                    sendMidiOut(mo_p2_play, false);
                } else if (buttonState.equals(ObservableButtonStates.STATE_PAUSE)) {
                    sendMidiOut(mo_p2_pause);
                }
            }
        });

        // Cue, loop-in and pitch-switch LEDs are lit only in STATE_ON. Every other state, pause
        // included, turns the LED off.
        b_cue1 = sp1.buttonCue; //get cue button 1
        b_cue1.addObservableButtonListener(new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                sendMidiOut(mo_p1_cue, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        b_cue2 = sp2.buttonCue; // get cue button 2
        b_cue2.addObservableButtonListener(new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                sendMidiOut(mo_p2_cue, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        b_loopIn1 = sp1.buttonLoopIn;//get Loop In Button 1
        b_loopIn1.addObservableButtonListener(new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                sendMidiOut(mo_loop_in_p1, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        b_loopIn2 = sp2.buttonLoopIn; //get Loop In Button 2
        b_loopIn2.addObservableButtonListener(new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                sendMidiOut(mo_loop_in_p2, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        // The mixer channel halves are kept in inherited fields. Left belongs to player 1 and
        // right to player 2, the same split the effect handlers use.
        channelMixerPart1 = MixerPanel.getInstance().getLeftChannel();
        channelMixerPart2 = MixerPanel.getInstance().getRightChannel();

        b_pitchSwitch1 = sp1.buttonPitchSwitch; //get pitch switch button 1
        b_pitchSwitch1.addObservableButtonListener(new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                sendMidiOut(mo_p1_key, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        b_pitchSwitch2 = sp2.buttonPitchSwitch; //get pitch switch button 2
        b_pitchSwitch2.addObservableButtonListener(new ObservableButtonListener() {

            @Override
            public void buttonModeChanged(ObservableButton observableButton, ObservableButtonStates buttonState) {
                sendMidiOut(mo_p2_key, buttonState.equals(ObservableButtonStates.STATE_ON));
            }
        });

        //pitch 1 changes
        f_pitch1 = getSoundPlayerPanel1().faderPitch;
        // Pitch fader changes reach the LCD only while the BPM display is off. In BPM mode the LCD
        // text listeners below write the tempo instead, so only one source writes that field at a
        // time.
        f_pitch1.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                if (!prefs.isShowBPMInDisplay()) {
                    showPitchInLCD(1, f_pitch1.getValueDouble());
                }
            }
        });
        //pitch 2 changes 
        f_pitch2 = getSoundPlayerPanel2().faderPitch;
        f_pitch2.addChangeListener(new ChangeListener() {

            @Override
            public void stateChanged(ChangeEvent e) {
                if (!prefs.isShowBPMInDisplay()) {
                    showPitchInLCD(2, f_pitch2.getValueDouble());
                }
            }
        });

        // Fires when the on-screen LCD text changes. showBPMInLCD reads the tempo from that same
        // screen.
        sp1.lcdScreen.addTextChangeListener(new TextChangeListener() {

            @Override
            public void onTextChanged() {
                if (prefs.isShowBPMInDisplay()) {
                    showBPMInLCD(1);
                }
            }
        });

        sp2.lcdScreen.addTextChangeListener(new TextChangeListener() {

            @Override
            public void onTextChanged() {
                if (prefs.isShowBPMInDisplay()) {
                    showBPMInLCD(2);
                }
            }
        });

        //auto dj button for player 1
        FadingPanel.getInstance().getAutoDJButton().addItemListener(new ItemListener() {

            @Override
            public void itemStateChanged(ItemEvent e) {
                // Auto DJ LED, data2 36, on player 1's channel only. It is lit while the button is
                // selected.
                enableA1LED(1, e.getStateChange() == ItemEvent.SELECTED);
            }
        });

        //change bar position of soundplayer 1
        sp1.barSearch.addChangeListener(new ChangeListener() {
            // Remembers the last position so an unchanged value is not sent to the display again.
            public double lastValue = 0.0;

            @Override
            public void stateChanged(ChangeEvent e) {
                double position = sp1.barSearch.getValue();
                if (position != this.lastValue) {
                    // The position is truncated to int, e.g. 42.9 becomes 42. lastValue is updated
                    // even when nothing is sent.
                    BomeDisplay.getInstance().setPercent(1, (int) position);
                }
                this.lastValue = position;
            }
        });

        //change bar position of soundplayer 2
        sp2.barSearch.addChangeListener(new ChangeListener() {
            public double lastValue = 0.0;

            @Override
            public void stateChanged(ChangeEvent e) {
                double position = sp2.barSearch.getValue();
                if (position != this.lastValue) {
                    BomeDisplay.getInstance().setPercent(2, (int) position);
                }
                this.lastValue = position;
            }
        });
    }

    /**
     * Sends the MidiStroke to the MidiDevice with data1 set to the on or off value.
     *
     * @param ms MidiStroke object.
     * @param on true to switch the LED on, false otherwise.
     */
    @Override
    public void sendMidiOut(MidiStroke ms, boolean on) {
        // Nothing is sent when no receiver is set or the controller has been cleaned up. The given
        // stroke is modified in place: data1 becomes 74 for on or 75 for off before the short
        // message is built.
        if (receiver != null && !MidiControllerOldWay.isCleanUped()) {
            if (on) {
                ms.setData1(74);
            } else {
                ms.setData1(75);
            }
            try {
                // Timestamp -1 tells the javax.sound.midi receiver that the message has no
                // timestamp. Any exception is only logged, so a failing device does not break the
                // GUI listener that called this method.
                receiver.send(ms.getShortMessage(), -1L); //send it
            } catch (Exception e) {
                logger.log(Level.WARNING, "", e);
            }
        }
    }

    /**
     * Passes the pitch value straight to the display singleton. The fader listeners call this only
     * while the BPM display is off.
     */
    public void showPitchInLCD(int playerID, double pitch) {
        BomeDisplay.getInstance().setPitch(playerID, pitch);
    }

    public void showBPMInLCD(int playerID) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        // The tempo comes from the player's on-screen LCD, so it follows whatever that screen
        // shows.
        double bpm = sp.lcdScreen.getTempo();
        BomeDisplay.getInstance().setBpm(playerID, bpm);
    }

    private void enableA1LED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 74;
        if (!enable) {
            v = 75;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 36);
        sendMidiOut(ms);
    }

    /**
     * Function keys use LED ids in steps of two. Key n maps to 0x11 + 2(n - 1), or to 0x12 + 2(n -
     * 1) when dimmed. Example: key 3 gives 0x15 (21), dimmed 0x16 (22), and key 5 gives 0x19 (25).
     */
    private void enableFunctionKeyLED(int playerID, int functionKeyNo, boolean enable, boolean dimmed) {
        MidiStroke ms = new MidiStroke();
        int v = 74;
        if (!enable) {
            v = 75;
        }
        int v2 = 0;
        if (dimmed) {
            v2 = 0x12 + 2 * (functionKeyNo - 1);
        } else {
            v2 = 0x11 + 2 * (functionKeyNo - 1);
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, v2);
        sendMidiOut(ms);
    }

    /**
     * The pitch key LED (data2 8) and pitch-bend LED (data2 4) use the 74/75 pair. The LED helpers
     * from enableRemainLED on use 77 for on and 78 for off instead.
     */
    private void enablePitchKey(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 74;
        if (!enable) {
            v = 75;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 8);
        sendMidiOut(ms);
    }

    private void enablePitchBendKey(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 74;
        if (!enable) {
            v = 75;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 4);
        sendMidiOut(ms);
    }

    /**
     * Set LED colors to default and show initial LCD values.
     */
    @Override
    public void initConsoleButtons() {
        try {
            // The welcome screen first turns every LED off and shows the start text. The
            // one-second sleep then blocks the caller, which is the constructor's thread.
            showWelcomeDisplay();
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }
        logger.info("initMidiChoice Console Button Lights");

        // Notifying each button again makes its listener from initListeners send the current
        // state, so the console LEDs match the GUI at start. These fields are null unless
        // initListeners has run.
        b_loopIn1.notifyObservableButtonListeners();
        b_loopIn2.notifyObservableButtonListeners();
        b_play1.notifyObservableButtonListeners();
        b_play2.notifyObservableButtonListeners();
        b_cue1.notifyObservableButtonListeners();
        b_cue2.notifyObservableButtonListeners();
        b_pitchSwitch1.notifyObservableButtonListeners();
        b_pitchSwitch2.notifyObservableButtonListeners();

        // The remaining calls push mode LEDs and LCD content for both players from the stored
        // preferences.
        showKnobMode(1);
        showKnobMode(2);

        showTimeModeInDisplay(1, prefs.getTimeMode(1));
        showTimeModeInDisplay(2, prefs.getTimeMode(2));

        enableBPMMode(1, prefs.isShowBPMInDisplay());
        enableBPMMode(2, prefs.isShowBPMInDisplay());

        //set range mode mode
        enableKeyAdjLED(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1);
        // The key adjust LED is lit when the pitch slider mode is 1, the same test
        // preferenceChange applies when that mode changes.
        enableKeyAdjLED(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1);

        showTrackAndArtist(1);
        showTrackAndArtist(2);
        showTimeInDisplay(1);
        showTimeInDisplay(2);
        showSingleTracksStateInDisplay(1);
        showSingleTracksStateInDisplay(2);
        showFunctionKeysMode(1);
        showFunctionKeysMode(2);
        showJogMode(1);
        showJogMode(2);
        // Effect focus starts on the flanger for both players. Through refreshEffectLEDs this also
        // lights only the flanger LED.
        setFocusToFlanger(1);
        setFocusToFlanger(2);
    }

    /**
     * Mode 1 lights all five function-key LEDs. Mode 0 turns them off and then lights only the
     * keys that have a stored cue point. Other modes change nothing.
     */
    private void showFunctionKeysMode(int playerID) {
        int mode = prefs.getFunctionKeysMode(playerID);
        if (mode == 1) {
            enableFunctionKeyLED(playerID, 1, true, false);
            enableFunctionKeyLED(playerID, 2, true, false);
            enableFunctionKeyLED(playerID, 3, true, false);
            enableFunctionKeyLED(playerID, 4, true, false);
            enableFunctionKeyLED(playerID, 5, true, false);
        } else if (mode == 0) {
            enableFunctionKeyLED(playerID, 1, false, false);
            enableFunctionKeyLED(playerID, 2, false, false);
            enableFunctionKeyLED(playerID, 3, false, false);
            enableFunctionKeyLED(playerID, 4, false, false);
            enableFunctionKeyLED(playerID, 5, false, false);
            showCuePointsForActualSoundFile(playerID);
        }
    }

    public void showTimeModeInDisplay(int playerID, int timeMode) {
        // Time mode 0 lights elapsed and clears remaining. Any other value is treated as remaining
        // here.
        if (timeMode == 0) {
            enableElapsedLED(playerID, true);
            enableRemainLED(playerID, false);
        } else {
            enableRemainLED(playerID, true);
            enableElapsedLED(playerID, false);
        }
    }

    /**
     * Remaining (data2 2) and elapsed (data2 3) LEDs use data1 77 for on and 78 for off, unlike
     * the 74/75 pair of the button LEDs.
     */
    public void enableRemainLED(int playerID, boolean enable) {
        MidiStroke msX = new MidiStroke();
        int v = 77;
        if (!enable) {
            v = 78;
        }
        msX.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 2);
        sendMidiOut(msX);
    }

    public void enableElapsedLED(int playerID, boolean enable) {
        MidiStroke msX = new MidiStroke();
        int v = 77;
        if (!enable) {
            v = 78;
        }
        msX.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 3);
        sendMidiOut(msX);
    }

    public void enableBPMMode(int playerID, boolean enable) {
        // The branch follows the current preference value. BPM mode lights the BPM LED and dot,
        // clears the pitch dot, writes the tempo and sets the pitch sign to 0. Pitch mode does the
        // reverse and writes the fader pitch.
        if (prefs.isShowBPMInDisplay()) {
            enableBPMLED(playerID, true);
            enableBPMDot(playerID, true);
            enablePitchDot(playerID, false);
            showBPMInLCD(playerID);
            BomeDisplay.getInstance().setPitchSign(playerID, 0);
        } else {
            enableBPMLED(playerID, false);
            enableBPMDot(playerID, false);
            enablePitchDot(playerID, true);
            showPitchInLCD(playerID);
        }
    }

    /**
     * Memo LED, data2 21, lit while cue save mode is on. preferenceChange drives it from the cue
     * save preference.
     */
    private void enableMemoLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 77;
        if (!enable) {
            v = 78;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 21);
        sendMidiOut(ms);
    }

    private void enableBPMLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 77;
        if (!enable) {
            v = 78;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 6);
        sendMidiOut(ms);
    }

    private void enableBPMDot(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 77;
        if (!enable) {
            v = 78;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 10);
        sendMidiOut(ms);
    }

    private void enablePitchDot(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 77;
        if (!enable) {
            v = 78;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 11);
        sendMidiOut(ms);
    }

    private void showPitchInLCD(int playerID) {
        // Reads the current fader value, so pitch mode can be shown again without waiting for a
        // fader change event.
        showPitchInLCD(playerID, getSoundPlayerPanel(playerID).faderPitch.getValueDouble());
    }

    /**
     * Shows a tracknumber, artist and title of actual soundplayer in display.
     */
    public void showTrackAndArtist(int playerID) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        int track = sp.lcdScreen.getTrackNumber();
        UMFileArchiveFile faf = sp.loadedSoundFile;
        // Track number -1 is skipped, which leaves the previous number on the display. A missing
        // file clears both text lines instead of leaving the old artist and title.
        if (track != -1) {
            lcd_hc.setTrackNumber(playerID, track);
        }

        if (faf != null) {
            lcd_hc.showTopLine(playerID, faf.getArtist());
            lcd_hc.showBottomLine(playerID, faf.getTitle());
        } else {
            lcd_hc.showTopLine(playerID, "");
            lcd_hc.showBottomLine(playerID, "");
        }
    }

    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent) {
        SoundPlayerPanel sp = solvaToEvent.getPlayerPanel();
        // Events without a player panel are ignored, so every case below has a player id taken
        // from a real panel.
        if (sp == null) {
            return;
        }
        int playerID = sp.getPlayerID();

        int type = solvaToEvent.getType();
        // Event types are compared as plain ints. 0 refreshes track, time and, in function-key
        // mode 0, the cue LEDs. 1 and 2 start the time refresh and 3 stops it. 11 refreshes the
        // cue LEDs in mode 0. 14 resets the time to 0 and refreshes the cue LEDs in any mode. 18
        // and 19 set the playing state.
        switch (type) {
            case 0:
                showTrackAndArtist(playerID);
                showTimeInDisplay(playerID);
                if (MidiPreferences_BomeMidiTranslater.getInstance().getFunctionKeysMode(playerID) == 0) {
                    showCuePointsForActualSoundFile(playerID);
                }
                break;
            case 1:
                // The boolean pair selects only this player's refresh timer, e.g. playerID 2 gives
                // (false, true).
                startTimeTimer(playerID == 1, playerID == 2);
                break;
            case 2:
                startTimeTimer(playerID == 1, playerID == 2);
                break;
            case 3:
                stopTimeTimer(playerID == 1, playerID == 2);
                break;

            case 11:
                if (MidiPreferences_BomeMidiTranslater.getInstance().getFunctionKeysMode(playerID) == 0) {
                    showCuePointsForActualSoundFile(playerID);
                }
                break;
            case 14:
                showTrackAndArtist(playerID);
                lcd_hc.setTrackTime(playerID, 0L);
                showCuePointsForActualSoundFile(playerID);
                break;
            case 18:
                BomeDisplay.getInstance().setPlayingState(playerID, true);
                break;
            case 19:
                BomeDisplay.getInstance().setPlayingState(playerID, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
    }

    /**
     * Shows the Single/Track Mode in Display Leds
     */
    public void showSingleTracksStateInDisplay(int playerID) {
        boolean tracksModeOn = SystemPreferences.getInstance().sp_isTracksModeOn(playerID);
        // Tracks mode on lights the continuous LED and clears the single LED, so exactly one of
        // the two is lit.
        enableContinuesLED(playerID, tracksModeOn);
        enableSingleLED(playerID, !tracksModeOn);
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        String key = evt.getKey();
        // Superclass handling runs first for every key. The branches below only add LED updates.
        super.preferenceChange(evt); // call superclass

        if (key.equals("soundplayer.tracks_mode_on.1")) {
            showSingleTracksStateInDisplay(1);
        } else if (key.equals("soundplayer.tracks_mode_on.2")) {
            showSingleTracksStateInDisplay(2);
        } else if (key.equals("soundplayerpitchslider_mode.1")) {
            // Pitch slider mode 1 lights both the key adjust LED and the pitch key LED. Any other
            // mode clears both.
            boolean timeMode = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1;
            enableKeyAdjLED(1, timeMode);
            enablePitchKey(1, timeMode);
        } else if (key.equals("soundplayerpitchslider_mode.2")) {
            boolean timeMode = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1;
            enableKeyAdjLED(2, timeMode);
            enablePitchKey(2, timeMode);
        } else if (key.equals("soundplayerenable_cue_save_mode.1")){
                // The memo LED mirrors the cue save flag, so it goes out when _loadOrSaveCuePoint
                // clears the flag after a save.
                boolean en = SystemPreferences.getInstance().sp_isCueSaveModeEnabled(1);
                enableMemoLED(1, en);

        } else if (key.equals("soundplayerenable_cue_save_mode.2")) {
                    enableMemoLED(2, SystemPreferences.getInstance().sp_isCueSaveModeEnabled(2));
        }

    }

    protected void _backToTop() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Jumps to the start only on a press, data2 above 63.
                if (ms.getData2() > data2CenterValue) {
                    getSoundPlayerPanel(playerID).barSearch.setPercent(0.0d);
                }
            }
        };
        put(MidiActionIds.ACTION_SP_BACK_TO_TOP, handler);
    }

    @Override
    protected void _crossfader() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // The value is inverted before setFromMidi: 0 becomes 127 and 127 becomes 0.
                int value = 127 - ms.getData2();
                MixerPanel.getInstance().getMidChannel().crossfader.setFromMidi(value);
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_CROSSFADER, handler);
    }

    protected void _eq_kill() {
        Action highKillAction = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2(); //0-127
                SoundPlayerToggleButton b = null;
                if (playerID == 1) {
                    b = MixerPanel.getInstance().getLeftChannel().getHighKillButton();
                } else {
                    b = MixerPanel.getInstance().getRightChannel().getHighKillButton();
                }
                // The threshold here is 64, so only values 65 to 127 toggle and releases with 0
                // are ignored. Any player other than 1 uses the right channel.
                if (b != null && value > 64) {
                    b.setSelected(!b.isSelected());
                }
            }
        };
        put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, highKillAction);

        Action midKillAction = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2(); //0-127
                SoundPlayerToggleButton b = null;
                if (playerID == 1) {
                    b = MixerPanel.getInstance().getLeftChannel().getMidKillButton();
                } else {
                    b = MixerPanel.getInstance().getRightChannel().getMidKillButton();
                }
                if (b != null && value > 64) {
                    b.setSelected(!b.isSelected());
                }
            }
        };

        put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, midKillAction);

        Action lowKillAction = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2(); //0-127
                SoundPlayerToggleButton b = null;
                if (playerID == 1) {
                    b = MixerPanel.getInstance().getLeftChannel().getLowKillButton();
                } else {
                    b = MixerPanel.getInstance().getRightChannel().getLowKillButton();
                }
                if (b != null && value > 64) {
                    b.setSelected(!b.isSelected());
                }
            }
        };
        put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, lowKillAction);
    }

    private void _master() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // The absolute value 0-127 goes straight to the master volume poti.
                MasterEffectsPanel.getInstance().getVolumeGainPanel().potiMasterVolume.setValueMidi(ms.getData2());
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, handler);
    }

    /**
     * x squared, with the square root below as its inverse. The pair round-trips for non-negative
     * input, e.g. 0.5 gives 0.25 and back 0.5.
     */
    protected float breakAlgXtoY(float x) {
        return x * x;
    }

    protected float breakAlgYtoX(float y) {
        return (float) Math.sqrt(y);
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
        // The direct play actions come from factory methods and are registered directly.
        put(MidiActionIds.ACTION_SP_DIRECT_PLAY, createDirectPlayAction());
        put(MidiActionIds.ACTION_SP_DIRECT_PLAY2, createDirectPlay2Action());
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

    public void actionSwitchFunctionKeysMode() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                // Only presses, data2 above 63, switch the mode. No LEDs are set here;
                // showFunctionKeysMode runs from the constructor's preference listener when a
                // function_keys_mode key changes.
                if (value > data2CenterValue) {
                    switchFunctionKeysMode(playerID);
                }
            }
        };
        put(BomeMidiAction.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE, handler);
    }

    private void switchFunctionKeysMode(int playerID) {
        // Toggles between modes 0 and 1. Any other stored mode is left as it is.
        int fkMode = prefs.getFunctionKeysMode(playerID);
        switch (fkMode) {
            case 0:
                prefs.setFunctionKeysMode(playerID, 1);
                break;
            case 1:
                prefs.setFunctionKeysMode(playerID, 0);
                break;
            default:
                break;
        }
    }

    @Override
    protected void _searchForward() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();

                // A press starts the inherited per-player search timer and a release stops it, so
                // the search lasts while the button is held. A repeated press while the timer runs
                // does not restart it.
                if (value > data2CenterValue) {
                    if (!searchForwardTimer[playerID - 1].isRunning()) {
                        searchForwardTimer[playerID - 1].start();
                    }
                } else {
                    if (searchForwardTimer[playerID - 1] != null) {
                        if (searchForwardTimer[playerID - 1].isRunning()) {
                            searchForwardTimer[playerID - 1].stop();
                        }
                    }
                }
            }
        };
        am.put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, handler);
    }

    @Override
    protected void _searchBackward() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                getSoundPlayerPanel(playerID);

                // Same press/release rule as the forward search, using the backward timer.
                if (value > data2CenterValue) {
                    if (!searchBackwardTimer[playerID - 1].isRunning()) {
                        searchBackwardTimer[playerID - 1].start();
                    }
                } else {
                    if (searchBackwardTimer[playerID - 1] != null) {
                        if (searchBackwardTimer[playerID - 1].isRunning()) {
                            searchBackwardTimer[playerID - 1].stop();
                        }
                    }
                }
            }
        };
        am.put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, handler);
    }

    /**
     * JogWheel event handler; pitches, searches or frame searches depending
     * on the jog mode and the player state.
     */
    @Override
    protected void _jogwheel() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Jog mode 2 ignores the wheel entirely. While playing and not paused, mode 0
                // pitches and mode 1 searches. When stopped or paused, the wheel frame-searches in
                // both of these modes.
                if (prefs.getJogMode(playerID) == 2) {
                    return;
                }
                final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                if (sp.player.isPlaying() && !sp.player.isPausing()) {
                    switch (prefs.getJogMode(playerID)) {
                        case 0:
                            jogwheelForPitching(playerID, ms);
                            break;
                        case 1:
                            jogwheelForSearching(playerID, ms);
                            break;
                        default:
                            break;
                    }
                } else {
                    jogwheelForFrameSearching(playerID, ms);
                }
            }
        };
        put(MidiActionIds.ACTION_SP_JOGWHEEL, handler);
    }

    @Override
    public void jogwheelForFrameSearching(int playerID, MidiStroke ms) {
        // The wheel is relative around 64. The distance added is |value - 64|, and the direction
        // comes from the current stroke only. Example: strokes of 70 add 6 each, so the 34th
        // reaches 204, passes the threshold of 200, resets to 0 and triggers one forward step.
        int value = ms.getShortMessage().getData2();

        boolean forward = true;
        if (value > 64) {
            jogwheelDistance = jogwheelDistance + (value - 64);
        } else {
            jogwheelDistance = jogwheelDistance + (64 - value);
            forward = false;
        }

        // jogwheelDistance is one field shared with jogwheelForSearching and used for both
        // players, so a partial count carries over when the wheel or the mode changes.
        if (jogwheelDistance >= jogwheelSensityFrameSearching) {
            jogwheelDistance = 0;
            if (forward) {

                // The frame-search buttons are GUI components, so the step runs later on the event
                // thread rather than on the calling thread.
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        getSoundPlayerPanel(playerID).buttonFrameSearchForward.searchForward();
                    }
                });
            } else {
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        getSoundPlayerPanel(playerID).buttonFrameSearchBackward.searchBackward();
                    }
                });
            }

        }
    }

    /**
     * Controls search functionality of a jogwheel.
     */
    @Override
    public synchronized void jogwheelForSearching(int playerID, MidiStroke ms) {
        int value = ms.getData2();
        final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

        double speedOffset1 = 0;

        // Each stroke counts one, whatever its value. Only every 10th stroke seeks, by +0.2 for
        // values above 64 and -0.2 otherwise. For example, nine forward strokes do nothing and the
        // tenth seeks forward.
        jogwheelDistance += 1;
        if (jogwheelDistance < 10) {
            return;
        }

        jogwheelDistance = 0;

        if (value > 64) { //forward
            speedOffset1 = 0.2;
        } else { //backward
            speedOffset1 = -0.2;
        }

        final double speedOffset = speedOffset1;


        // The background step only posts the seek with invokeLater, so seekBy itself runs on the
        // event thread.
        SwingWorker sw = new SwingWorker() {

            @Override
            protected Object doInBackground() throws Exception {
                UMSwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        sp.barSearch.seekBy(speedOffset);
                    }
                });

                return true;
            }
        };
        sw.execute();
    }

    /**
     * Controls pitching of a jogwheel.
     */
    @Override
    public synchronized void jogwheelForPitching(int playerID, MidiStroke ms) {
        int value = ms.getShortMessage().getData2();
        // Stopping and starting the swing pitch timer on each stroke restarts its delay, so the
        // timer fires only after the wheel has been idle for that long.
        javax.swing.Timer t = pitchTimer[playerID - 1];        //stop the timer
        if (t.isRunning()) {
            t.stop();
        }
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

        int speedOffset = 0;

        // 100 is added to the current pitch, and the step is applied to that base. The result is
        // the value passed to pitch or setTimeStretching.
        double v1 = sp.getPitch() + 100;

        double v = v1;
        if (value > 64) { //forward
            // Forward speed scales values 65..127 to 0..50 by integer division, e.g. 127 gives 50
            // and 70 gives 4. Backward speed scales 64..0 to 0..50, e.g. 0 gives 50 and 60 gives
            // 3.
            speedOffset = ((value - 65) * 50) / 62;
            v = v1 + jogwheelPitchingOffset + speedOffset;
        } else {
            speedOffset = ((64 - value) * 50) / 64;
            v = v1 - jogwheelPitchingOffset - speedOffset;
        }

        t.start();

        // When the xponent preference forces pitch mode, the pitch-switch button state is ignored.
        // Otherwise mode 1 routes the value to setTimeStretching and any other mode routes it to
        // pitch.
        if (MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels()) {
            sp.player.pitch(v);
        } else {
            int pm = sp.buttonPitchSwitch.getMode();
            if (pm == 1) {
                sp.player.setTimeStretching(v);
            } else {
                sp.player.pitch(v);
            }
        }
    }

    protected void _pitchValueUp() {
        Action up = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                // Press only. Each press moves the fader one minor tick, and the release is
                // ignored.
                if (value > data2CenterValue) {
                    getSoundPlayerPanel(playerID).faderPitch.increaseValueByMinorTickSpacing();
                }
            }
        };
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_UP, up);
    }

    protected void _pitchValueDown() {
        Action down = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                if (value > data2CenterValue) {
                    getSoundPlayerPanel(playerID).faderPitch.decreaseValueByMinorTickSpacing();
                }
            }
        };
        put(MidiActionIds.ACTION_SP_PITCH_VALUE_DOWN, down);
    }

    /**
     * Changes the cutoff poti by the relative knob value.
     */
    @Override
    protected void _cutoff() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                PotiAbstract poti = null;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
                }

                // Relative encoding: values 65 to 127 become negative steps, e.g. 127 gives -1 and
                // 65 gives -63. Values 0 to 64 pass unchanged as positive steps, with 64 giving
                // +64.
                if (value > 64) {
                    value = (128 - value) * -1;
                }
                poti.increaseValue(value);
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF, handler);
    }

    /**
     * Changes the flanger poti by the relative knob value.
     */
    @Override
    protected void _flanger() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                PotiAbstract poti = null;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
                }

                // Same relative decoding as the cutoff handler.
                if (value > 64) {
                    value = (128 - value) * -1;
                }
                poti.increaseValue(value);
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER, handler);
    }

    /**
     * Changes the resonance poti by the relative knob value.
     */
    @Override
    protected void _resonance() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                PotiAbstract poti = null;
                if (playerID == 1) {
                    poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
                } else {
                    poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
                }

                // Same relative decoding as the cutoff handler, applied to the resonance poti.
                if (value > 64) {
                    value = (128 - value) * -1;
                }
                poti.increaseValue(value);
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE, handler);
    }

    private void _scrollInPlaylists() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                final int value = ms.getData2();
                final SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);

                // The back key state from the preferences decides between moving the selected file
                // and only moving the selection.
                if (prefs.isBackKeyPressed(playerID)) {
                    // Values below the center move down the list. With the back key held the
                    // selected file moves along with the selection.
                    if (value < data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                // The row is read before the move so the selection can follow the
                                // file to its new row. For example, the file at row 4 moves down
                                // and row 5 is selected.
                                int selectedRow = soundPlayerPanel.playListPanel.getPlayListTable().getSelectedRow();
                                soundPlayerPanel.playListPanel.getPlayListTable().moveSelectedFileDown();
                                soundPlayerPanel.playListPanel.getPlayListTable().selectRow(selectedRow + 1, true);
                            }
                        });
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                int selectedRow = soundPlayerPanel.playListPanel.getPlayListTable().getSelectedRow();
                                soundPlayerPanel.playListPanel.getPlayListTable().moveSelectedFileUp();
                                soundPlayerPanel.playListPanel.getPlayListTable().selectRow(selectedRow - 1, true);
                            }
                        });
                    }
                } else {
                    // Value 63 itself scrolls up, since only values below 63 select the next row.
                    if (value < data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                soundPlayerPanel.playListPanel.getPlayListTable().selectNextRow(false);
                            }
                        });
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                soundPlayerPanel.playListPanel.getPlayListTable().selectPreviousRow(false);
                            }
                        });
                    }
                }

            }
        };
        // actionKnob reaches this handler in knob mode 1.
        am.put(MidiActionIds.ACTION_PL_SCROLL, handler);
    }

    private void actionScrollInFileArchive() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                final int value = ms.getData2();

                // Tree mode scrolls the file archive group tree, and table mode scrolls the file
                // table. Both follow the same below-63 rule as the playlist scroll.
                if (prefs.isEnableFATreeMode()) {
                    final FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                    if (value < data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                tree.selectNextRow(false);
                            }
                        });
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                tree.selectPreviousRow(false);
                            }
                        });
                    }
                } else {
                    final FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
                    if (value < data2CenterValue) {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                faTable.selectNextRow(false);
                            }
                        });
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                faTable.selectPreviousRow(false);
                            }
                        });
                    }
                }

            }
        };
        // actionKnob looks this id up in knob mode 0.
        am.put(BomeMidiAction.ACTION_FA_SCROLL, handler);
    }

    private void _loadSelectedFileFromFocusedPlaylist() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                // An empty Runnable array is passed, so no extra callbacks are supplied with the
                // load.
                sp.loadSelectedFile(new Runnable[0]);
            }
        };
        am.put(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, handler);
    }

    private void _setFocusToPlayer1() {
        put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Uses the fixed player 1 panel whatever player sent the stroke, and acts only on
                // values above 64.
                if (ms.getData2() > 64) {
                    SoundPlayerPanel sp = getSoundPlayerPanel1();
                    sp.playListPanel.getPlayListTable().requestFocus();
                }
            }
        });
    }

    private void _setFocusToPlayer2() {
        put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (ms.getData2() > 64) {
                    getSoundPlayerPanel2().playListPanel.getPlayListTable().requestFocus();
                }
            }
        });
    }

    private void _setFocusToFlanger() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                setFocusToFlanger(playerID);
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_FLANGER, handler);
    }

    public void setFocusToFlanger(int playerID) {
        // Focus is kept as a poti and on/off button pair per player. A player id other than 1 or 2
        // changes no focus but still sends the LED refresh for that id.
        if (playerID == 1) {
            focusedEffectPoti1 = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
            focusedEffectOnOffButton1 = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
        } else if (playerID == 2) {
            focusedEffectPoti2 = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
            focusedEffectOnOffButton2 = MixerPanel.getInstance().getRightChannel().getFlangerButton();
        }
        refreshEffectLEDs(playerID);
    }

    /**
     * Turns off the flanger (12), cutoff (14) and resonance (16) LEDs, then lights the one whose
     * type matches the focused poti. One stroke object is reused, which works because each send
     * completes before the next values are set.
     */
    public void refreshEffectLEDs(int playerID) {
        //reset all to off
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 75, 12);
        sendMidiOut(ms);

        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 75, 14);
        sendMidiOut(ms);

        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 75, 16);
        sendMidiOut(ms);

        // instanceof picks the LED, so a focused poti of any other type leaves all three off.
        if ((playerID == 1 && focusedEffectPoti1 instanceof PotiFlanger)
                || (playerID == 2 && focusedEffectPoti2 instanceof PotiFlanger)) {
            //turn on only one of them
            ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 74, 12);
            sendMidiOut(ms);

        } else if ((playerID == 1 && focusedEffectPoti1 instanceof PotiCutOff)
                || (playerID == 2 && focusedEffectPoti2 instanceof PotiCutOff)) {
            ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 74, 14);
            sendMidiOut(ms);
        } else if ((playerID == 1 && focusedEffectPoti1 instanceof PotiResonance)
                || (playerID == 2 && focusedEffectPoti2 instanceof PotiResonance)) {
            ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 74, 16);
            sendMidiOut(ms);
        }
    }

    private void _setFocusToCutOff() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // The cutoff poti and its on/off button are set together, so turning the knob and
                // clicking it act on the same effect.
                if (playerID == 1) {
                    focusedEffectPoti1 = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
                    focusedEffectOnOffButton1 = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
                } else if (playerID == 2) {
                    focusedEffectPoti2 = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
                    focusedEffectOnOffButton2 = MixerPanel.getInstance().getRightChannel().getCutoffButton();
                }
                refreshEffectLEDs(playerID);
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_CUTOFF, handler);
    }

    private void _setFocusToResonance() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                if (playerID == 1) {
                    focusedEffectPoti1 = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
                    focusedEffectOnOffButton1 = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
                } else if (playerID == 2) {
                    focusedEffectPoti2 = MixerPanel.getInstance().getRightChannel().getResonancePoti();
                    focusedEffectOnOffButton2 = MixerPanel.getInstance().getRightChannel().getResonanceButton();
                }
                refreshEffectLEDs(playerID);
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_RESONANCE, handler);
    }

    private void _turnOnOffEffects() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Toggles on any stroke this action receives, press or release. The knob click
                // routing passes only note-on strokes here.
                if (playerID == 1) {
                    focusedEffectOnOffButton1.setSelected(!focusedEffectOnOffButton1.isSelected());
                } else if (playerID == 2) {
                    focusedEffectOnOffButton2.setSelected(!focusedEffectOnOffButton2.isSelected());
                }
            }
        };
        am.put(MidiActionIds.ACTION_MIXER_EFFECTS_ONOFF, handler);
    }

    private void _controlFX() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // The step is fixed at 10, whatever the turn speed: values above 63 lower the poti
                // and the rest raise it.
                if (playerID == 1) {
                    int v = ms.getData2(); //0-127
                    if (v > data2CenterValue) {
                        focusedEffectPoti1.increaseValue(-10);
                    } else {
                        focusedEffectPoti1.increaseValue(10);
                    }
                } else if (playerID == 2) {
                    int v = ms.getData2(); //0-127
                    if (v > data2CenterValue) {
                        focusedEffectPoti2.increaseValue(-10);
                    } else {
                        focusedEffectPoti2.increaseValue(10);
                    }
                }

            }
        };
        // actionKnob reaches this handler in knob mode 2.
        am.put(MidiActionIds.ACTION_MIXER_CONTROL_EFFECTS, handler);
    }

    private void actionSwitchJogMode() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int jogMode = prefs.getJogMode(playerID);
                // Cycles 0, 1, 2 and back to 0. An unknown mode is written back unchanged.
                switch (jogMode) {
                    case 0:
                        jogMode = 1;
                        break;
                    case 1:
                        jogMode = 2;
                        break;
                    case 2:
                        jogMode = 0;
                        break;
                    default:
                        break;
                }
                prefs.setJogMode(playerID, jogMode);
            }
        };
        am.put(BomeMidiAction.ACTION_MIDI_JOG_MODE, handler);
    }

    public void showJogMode(int playerID) {
        int jogMode = prefs.getJogMode(playerID);
        // Jog mode 0 shows button mode 2 (LED 6 lit), mode 1 shows button mode 1 (LED 5 lit) and
        // mode 2 turns both off, matching _jogwheel, which ignores the wheel in mode 2.
        switch (jogMode) {
            case 0:
                enableJogModeButton(playerID, 2);
                break;
            case 1:
                enableJogModeButton(playerID, 1);
                break;
            case 2:
                enableJogModeButton(playerID, 0);
                break;
            default:
                break;
        }
    }

    private void enableJogModeButton(int playerID, int buttonMode) {
        MidiStroke ms = new MidiStroke();
        switch (buttonMode) {
            case 0:
                // Each case turns the other LED off before lighting one, so at most one of LEDs 5
                // and 6 is lit.
                ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 75, 5);
                sendMidiOut(ms);
                ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 75, 6);
                sendMidiOut(ms);
                break;
            case 1:
                ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 75, 6);
                sendMidiOut(ms);
                ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 74, 5);
                sendMidiOut(ms);
                break;
            case 2:
                ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 75, 5);
                sendMidiOut(ms);
                ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, 74, 6);
                sendMidiOut(ms);
                break;
            default:
                break;
        }

    }

    private void actionSwitchTimeMode() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int timeMode = prefs.getTimeMode(playerID);
                // Toggles between 0 and 1, with any non-zero mode going to 0. The LEDs and the
                // shown time are refreshed at once instead of waiting for the next timer tick.
                if (timeMode == 0) {
                    timeMode = 1;
                } else {
                    timeMode = 0;
                }
                prefs.setTimeMode(playerID, timeMode);
                showTimeModeInDisplay(playerID, timeMode);
                showTimeInDisplay(playerID);
            }
        };
        am.put(BomeMidiAction.ACTION_SP_TIME_MODE, handler);
    }

    private void actionSwitchSingleTracks() {
        actionSwitchSwingleTracks = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Only the GUI button is toggled here. preferenceChange updates the continuous and
                // single LEDs when the tracks_mode_on key changes.
                SoundPlayerToggleButton b = getSoundPlayerPanel(playerID).playListPanel.getSingleTracksButton();
                b.toggle();
            }
        };
        am.put(BomeMidiAction.ACTION_SP_SWITCH_SINGLE_TRACK, actionSwitchSwingleTracks);
    }

    @Override
    protected void _loadCuePoint() {
        // Six actions map to cue slots 0 to 5. Each handler acts on every stroke it receives,
        // without a press test.
        Action handler = null;
        handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 0);
            }
        };
        am.put(BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_1, handler);

        handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 1);
            }
        };
        am.put(BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_2, handler);
        handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 2);
            }
        };
        am.put(BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_3, handler);
        handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 3);
            }
        };
        am.put(BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_4, handler);

        handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 4);
            }
        };
        am.put(BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_5, handler);

        handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 5);
            }
        };
        am.put(BomeMidiAction.ACTION_SP_LOAD_CUEPOINT_6, handler);
    }

    protected void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        // Save mode is one-shot: after a save to a slot it is switched off, so the next press
        // loads again.
        if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID)) {
            sp.saveCuePoint(cuePointNo);
            SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, false);
        } else {
            sp.loadCuePoint(cuePointNo, false);
        }
    }

    public void showCuePointsForActualSoundFile(int playerID) {
        // All five LEDs are cleared first, so the cue points of a previous file do not stay lit,
        // even when no file is loaded now.
        enableFunctionKeyLED(playerID, 1, false, false);
        enableFunctionKeyLED(playerID, 2, false, false);
        enableFunctionKeyLED(playerID, 3, false, false);
        enableFunctionKeyLED(playerID, 4, false, false);
        enableFunctionKeyLED(playerID, 5, false, false);

        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        UMFileArchiveFile faf = sp.loadedSoundFile;
        if (faf == null) {
            return;
        }
        Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
        if (cuePoints != null) {
            for (Integer cueNo : cuePoints.keySet()) {
                // Cue number n lights function key n + 1, e.g. cue 0 lights key 1 (LED 17) and cue
                // 4 lights key 5 (LED 25).
                enableFunctionKeyLED(playerID, cueNo + 1, true, false);
            }
        }
    }

    protected void _switchPitchTime() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                ButtonPitchSwitch b1 = getSoundPlayerPanel(playerID).buttonPitchSwitch;
                b1.doClick();
            }
        };
        am.put(MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME, handler);
    }

    protected void _enableCueSaveMode() {
        Action cueSaveModeEnabled = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                if (value > data2CenterValue) {
                    // A press toggles cue save mode, and the memo LED follows through
                    // preferenceChange.
                    SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, !SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID));
                }
            }
        };
        put(MidiActionIds.ACTION_SP_ENABLE_CUE_SAVE_MODE, cueSaveModeEnabled);
    }

    protected void _switchPitchTimeOrPitchRange() {
        Action up = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Long-press detection: a note-on schedules a task for 500 ms later. If the
                // note-off comes first, the timer is cancelled and the pitch/time switch runs. If
                // the task runs first, it sets the lock and toggles the pitch range, and the later
                // note-off only clears the lock.
                if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON) {
                    TimerTask tt = new TimerTask() {

                        @Override
                        public void run() {
                            // Runs on the java.util.Timer thread, not on the event thread. The
                            // lock is set before the action so the release is treated as coming
                            // after the hold.
                            spPitchTimeRangeLock[playerID - 1] = true;
                            MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_TOGGLE_PITCHRANGE);
                            // The stroke is rewritten to data2 63 before it is passed to the pitch
                            // range action.
                            ms.setData2(data2CenterValue);
                            action.actOnStroke(ms, playerID);
                        }
                    };
                    spPitchTimeRangeTimer = new Timer();
                    spPitchTimeRangeTimer.schedule(tt, 500);

                } else if (ms.getComand() == MidiKeymap.MIDI_NOTE_OFF) {
                    if (!spPitchTimeRangeLock[playerID - 1]) {
                        spPitchTimeRangeTimer.cancel();
                        spPitchTimeRangeTimer.purge();
                        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME);
                        action.actOnStroke(ms, playerID);
                    }
                    spPitchTimeRangeLock[playerID - 1] = false;
                }
            }
        };
        put(BomeMidiAction.ACTION_PITCH_TIME_OR_RANGE, up);
    }

    private void actionEnableFATreeMode() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                // Sets tree mode from the level: above 63 turns it on, anything else off.
                prefs.setEnableFATreeMode(value > data2CenterValue);
            }
        };
        am.put(BomeMidiAction.ACTION_FA_ENABLE_TREE_MODE, handler);
    }

    private void actionSwitchTreeTableMode() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                // Toggles between tree and table mode on a press only.
                if (value > data2CenterValue) {
                    prefs.setEnableFATreeMode(!prefs.isEnableFATreeMode());
                }
            }
        };
        am.put(BomeMidiAction.ACTION_FA_SWITCH_TREE_TABLE_MODE, handler);
    }

    private void actionSetBackKeyState() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // The back key state follows the key: held when above 63, released otherwise. In
                // knob mode 0 the same stroke also goes to the tree/table switch, which toggles
                // only on the press.
                int value = ms.getData2();
                if (value > data2CenterValue) {
                    prefs.setBackKeyPressed(playerID, true);
                } else {
                    prefs.setBackKeyPressed(playerID, false);
                }
                int knobMode = prefs.getKnobMode(playerID);
                if (knobMode == 0) {
                    MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(BomeMidiAction.ACTION_FA_SWITCH_TREE_TABLE_MODE);
                    action.actOnStroke(ms, playerID);
                }
            }
        };
        am.put(BomeMidiAction.ACTION_BACK_KEY_STATE, handler);
    }

    private void actionSwitchKnobMode() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int knobMode = prefs.getKnobMode(playerID);
                // Cycles 0 to 2, 2 to 1 and 1 to 0, the reverse of the jog mode cycle. The LEDs
                // change through the constructor's knob_mode listener.
                switch (knobMode) {
                    case 0:
                        prefs.setKnobMode(playerID, 2);
                        break;
                    case 1:
                        prefs.setKnobMode(playerID, 0);
                        break;
                    case 2:
                        prefs.setKnobMode(playerID, 1);
                        break;
                    default:
                        break;
                }
            }
        };
        am.put(BomeMidiAction.ACTION_SP_SWITCH_KNOB_MODE, handler);
    }

    private void actionShowBPMInDisplay() {
        actionShowBPMInDisplay = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // The BPM flag is one preference for both players, but only the sending player's
                // LEDs and LCD are switched here. The fader and LCD listeners of both players read
                // the new flag.
                prefs.showBPMInDisplay(!prefs.isShowBPMInDisplay());
                enableBPMMode(playerID, prefs.isShowBPMInDisplay());
            }
        };
        am.put(BomeMidiAction.ACTION_SP_SHOW_BPM_IN_DISPLAY, actionShowBPMInDisplay);
    }

    private void actionKnob() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                MidiStrokeAction action = null;
                int knobMode = prefs.getKnobMode(playerID);
                // Turning the knob is routed by knob mode: 0 scrolls the file archive, 1 the
                // playlist and 2 the focused effect. An unknown mode does nothing.
                switch (knobMode) {
                    case 0:
                        action = (MidiStrokeAction) getActionMap().get(BomeMidiAction.ACTION_FA_SCROLL);
                        break;
                    case 1:
                        action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_PL_SCROLL);
                        break;
                    case 2:
                        action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_CONTROL_EFFECTS);
                        break;
                    default:
                        break;
                }
                if (action != null) {
                    action.actOnStroke(ms, playerID);
                }
            }
        };
        put(BomeMidiAction.ACTION_MIDI_KNOB, handler);
    }

    private void actionKnobClick() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                MidiStrokeAction action = null;
                int knobMode = prefs.getKnobMode(playerID);
                switch (knobMode) {
                    case 0:
                        // Knob mode 0 uses a 500 ms hold. If the hold completes in table mode, the
                        // selected archive file loads into the player and the flag suppresses the
                        // release action. A shorter click acts on release: it opens or closes the
                        // tree group in tree mode, or adds the selection to the playlist
                        // otherwise.
                        if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON) {
                            TimerTask tt = new TimerTask() {

                                @Override
                                public void run() {
                                    // In tree mode the hold does nothing and the flag stays false,
                                    // so the release still toggles the group.
                                    if (!prefs.isEnableFATreeMode()) {
                                        lastKnobClick[playerID - 1] = true;
                                        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(BomeMidiAction.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE);
                                        // Passes the original note-on stroke, and the load action
                                        // acts only when its data2 is above 63.
                                        action.actOnStroke(ms, playerID);
                                    }
                                }
                            };
                            faLoadSelectedPlayListFileTimer = new Timer();
                            faLoadSelectedPlayListFileTimer.schedule(tt, 500);

                        } else if (ms.getComand() == MidiKeymap.MIDI_NOTE_OFF) {
                            if (!lastKnobClick[playerID - 1]) {
                                faLoadSelectedPlayListFileTimer.cancel();
                                faLoadSelectedPlayListFileTimer.purge();
                                if (prefs.isEnableFATreeMode()) {
                                    action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP);
                                } else {
                                    action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST);
                                }
                            }
                            lastKnobClick[playerID - 1] = false;
                        }
                        break;
                    case 1:
                        // Playlist mode: with the back key held, the click moves the selected
                        // files to the other playlist, otherwise it loads the selected file. Both
                        // note-on and note-off reach the chosen action.
                        if (prefs.isBackKeyPressed(playerID)) {
                            action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST);
                        } else {
                            action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                        }
                        break;
                    case 2:
                        // Effect mode toggles the focused effect on note-on only, so one click
                        // toggles it once.
                        if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON) {
                            action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_MIXER_EFFECTS_ONOFF);
                        }
                        break;
                    default:
                        break;
                }
                if (action != null) {
                    action.actOnStroke(ms, playerID);
                }
            }
        };
        put(BomeMidiAction.ACTION_MIDI_KNOB_CLICK, handler);
    }

    private void actionFALoadSelectedFileInPlayer() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                // Press only. In tree mode the click opens or closes the selected group instead of
                // loading a file.
                if (data2 > data2CenterValue) {
                    if (prefs.isEnableFATreeMode()) {
                        openOrCloseSelectedFileArchiveGroup();
                    } else {
                        UMSwingUtilities.invokeLater(new Runnable() {

                            @Override
                            public void run() {
                                // Loads into the sending player on the event thread.
                                FileArchivePanel.getInstance().loadSelectedIntoPlayer(playerID);
                            }
                        });
                    }
                }
            }
        };
        am.put(BomeMidiAction.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE, handler);
    }

    /**
     * Adds the selected file archive files to the playlist of the player.
     */
    private void actionAddSelectedFilesFromFAToPlaylist() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Runs on the event thread because it changes file archive and playlist
                // components.
                UMSwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        FileArchivePanel.getInstance().addSelectedFilesToPlayer(playerID);
                    }
                });
            }
        };
        put(MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST, handler);
    }

    @Override
    public void _jogwheelTouched() {
        actionJogwheelPressed = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // The LED follows touch: note-on lights it and any other command turns it off.
                // Blinking is never requested from here.
                enableJogwheelLED(playerID, ms.getComand() == MidiKeymap.MIDI_NOTE_ON, false);
            }
        };
        put(BomeMidiAction.ACTION_SP_JOGWHEEL_PRESSED, actionJogwheelPressed);
    }

    /**
     * Blink overrides enable and sends data1 76 instead of 74 or 75.
     */
    public void enableJogwheelLED(int playerID, boolean enable, boolean blink) {
        MidiStroke ms = new MidiStroke();
        int v = 74;
        if (!enable) {
            v = 75;
        }
        if (blink) {
            v = 76;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 59);
        sendMidiOut(ms);
    }

    private void actionOpenOrCloseFAGroupInTree() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                openOrCloseSelectedFileArchiveGroup();
            }
        };
        am.put(MidiActionIds.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, handler);
    }

    protected void actionSwitchTimeModeOrPitchBPM() {
        Action handler = new MidiStrokeAction() {

            @Override
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Same 500 ms hold pattern as the pitch/time button: a hold toggles the BPM
                // display, and a shorter press switches the time mode on release.
                if (ms.getComand() == MidiKeymap.MIDI_NOTE_ON) {
                    TimerTask tt = new TimerTask() {

                        @Override
                        public void run() {
                            spTimeButtonLock[playerID - 1] = true;
                            MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(BomeMidiAction.ACTION_SP_SHOW_BPM_IN_DISPLAY);
                            action.actOnStroke(ms, playerID);
                        }
                    };
                    spTimeButtonTimer = new Timer();
                    spTimeButtonTimer.schedule(tt, 500);

                } else if (ms.getComand() == MidiKeymap.MIDI_NOTE_OFF) {
                    if (!spTimeButtonLock[playerID - 1]) {
                        spTimeButtonTimer.cancel();
                        spTimeButtonTimer.purge();
                        MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(BomeMidiAction.ACTION_SP_TIME_MODE);
                        action.actOnStroke(ms, playerID);
                    }
                    spTimeButtonLock[playerID - 1] = false;
                }
            }
        };
        put(BomeMidiAction.ACTION_SP_TIME_BUTTON, handler);
    }

    /**
     * The continuous (4), key adjust (20) and single (5) LEDs use the 77/78 on/off pair.
     */
    private void enableContinuesLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 77;
        if (!enable) {
            v = 78;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 4);
        sendMidiOut(ms);
    }

    private void enableKeyAdjLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 77;
        if (!enable) {
            v = 78;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 20);
        sendMidiOut(ms);
    }

    private void enableSingleLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        int v = 77;
        if (!enable) {
            v = 78;
        }
        ms.setMidiValues(playerID - 1, MidiCommand.CONTROL_CHANGE.type, v, 5);
        sendMidiOut(ms);
    }

    /**
     * The pitch step grows with stroke rate. The gap to the previous stroke, minus 1000, is
     * clamped to 0..5000 and turned into an offset of (1 - gap/5000) * 5, truncated. Example: a
     * gap of 1000 gives 5, 3500 gives 2, and 6000 or more gives 0.
     */
    protected synchronized void jogwheelForPitching2(int playerID, MidiStroke ms) {
        double timeDiff = ms.getTime() - lastPitchTime;
        // Two strokes with the same time are ignored entirely, and the pitch timer is not
        // restarted.
        if (timeDiff == 0) {
            return;
        }

        timeDiff = timeDiff - 1000;
        if (timeDiff > jogwheelPitchingMaxSpeed) {
            timeDiff = jogwheelPitchingMaxSpeed;
        }
        if (timeDiff < 0.0) {
            timeDiff = 0;
        }

        javax.swing.Timer t = pitchTimer[playerID - 1];        //stop the timer
        if (t.isRunning()) {
            t.stop();
        }
        int value = ms.getData2();
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

        int speedOffset = 0;

        double v1 = sp.getPitch() + 100;

        double v = v1;
        speedOffset = (int) ((1.0 - (timeDiff / jogwheelPitchingMaxSpeed)) * jogwheelPitchingSpeedOffset);
        if (value > 64) { //forward
            v = v1 + jogwheelPitchingOffset + speedOffset;
        } else {

            v = v1 - jogwheelPitchingOffset - speedOffset;
        }

        t.start();

        if (MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels()) {
            sp.player.pitch(v);
        } else {
            int pm = sp.buttonPitchSwitch.getMode();
            if (pm == 1) {
                sp.player.setTimeStretching(v);
            } else {
                sp.player.pitch(v);
            }
        }
        // The time is stored only after a pitch step, so the next gap is measured from this
        // stroke.
        lastPitchTime = ms.getTime();
    }

    protected synchronized void jogwheelForPitchingScratch(int playerID, MidiStroke ms) {
        int value = ms.getShortMessage().getData2();
        javax.swing.Timer t = pitchTimer[playerID - 1];
        if (t.isRunning()) {
            t.stop();
        }
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

        int speedOffset = 0;

        // The value comes from the stroke alone, with no base from the current pitch. Forward
        // strokes give (value - 65) * 350 / 64 by integer division, e.g. 127 gives 339. Backward
        // strokes give minus the offset and the speed.
        double v1 = sp.getPitch() + 100;
        v1 = 0;
        double v = v1;
        if (value > 64) { //forward

            speedOffset = ((value - 65) * 50) / 62;
            v = v1 + jogwheelPitchingOffset + speedOffset;
            int vM = value - 65;
            v = (vM * 350) / 64;
        } else { //backward
            speedOffset = ((64 - value) * 50) / 64;
            v = v1 - jogwheelPitchingOffset - speedOffset;
        }

        if (MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels()) {
            sp.player.pitch(v);
        } else {
            int pm = sp.buttonPitchSwitch.getMode();
            if (pm == 1) {
                sp.player.setTimeStretching(v);
            } else {
                sp.player.pitch(v);
            }
        }

    }

    protected synchronized void jogwheelForPitching_(int playerID, MidiStroke ms) {
        // The step is scaled by the gap to the previous stroke: the gap is clamped to 0..10000,
        // inverted and divided by 2000. For example, a gap of 0 gives 5, 4000 gives 3, and 10000
        // or more gives 0. The first call sets the last time to its own time, so it starts at the
        // full offset.
        if (lastJogwheelTime == -1) {
            lastJogwheelTime = ms.getTime();
        }

        if (pitchTimer[playerID - 1].isRunning()) {
            pitchTimer[playerID - 1].stop();
        }
        int value = ms.getData2();

        int speedOffset = 0;
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        double v1 = sp.getPitch() + 100;
        double v = v1;
        long timeDiff = ms.getTime() - lastJogwheelTime;
        if (timeDiff > 10000) {
            timeDiff = 10000;
        }
        if (timeDiff <= 0) {
            timeDiff = 0;
        }
        timeDiff = 10000 - timeDiff;
        speedOffset = (int) (timeDiff / (10000 / jogwheelPitchingSpeedOffset));
        if (value > 64) { //forward
            v = v1 + jogwheelPitchingOffset + speedOffset;
        } else {
            v = v1 - jogwheelPitchingOffset - speedOffset;
        }

        pitchTimer[playerID - 1].start();

        // Unlike the other pitching variants, this one always writes pitch and ignores the
        // pitch-switch mode.
        sp.player.pitch(v);
        lastJogwheelTime = ms.getTime();
    }

    /**
     * System shutdown display.
     */
    public void showGoodbyDisplay() {
        // The refresh timers are cancelled first, so a pending time update cannot redraw the
        // display after it is cleared.
        if (displayTimeTimer1 != null) {
            displayTimeTimer1.cancel();
            displayTimeTimer1.purge();
        }
        if (displayTimeTimer2 != null) {
            displayTimeTimer2.cancel();
            displayTimeTimer2.purge();
        }

        MidiStroke ms = new MidiStroke();
        // On both channels, one per player, every LED is turned off: data1 75 for ids 2..61 and
        // data1 78 for ids 1..65, 125 messages per player. One stroke is reused because each send
        // completes before the next set.
        for (int p = 0; p < 2; p++) {
            for (int i = 2; i <= 61; i++) {
                ms.setMidiValues(p, MidiCommand.CONTROL_CHANGE.type, 75, i);
                sendMidiOut(ms);
            }

            for (int i = 1; i <= 65; i++) {
                ms.setMidiValues(p, MidiCommand.CONTROL_CHANGE.type, 78, i);
                sendMidiOut(ms);
            }

        }
        // The user name is written and then the display lines are cleared at once. The two-second
        // sleep blocks the calling thread.
        UMLogObject logObject = new UMLogObject();
        BomeDisplay.getInstance().showBottomLine(1, logObject.getUserName());
        BomeDisplay.getInstance().showBottomLine(2, logObject.getUserName());
        BomeDisplay.getInstance().clearPitch(1);
        BomeDisplay.getInstance().clearPitch(2);
        BomeDisplay.getInstance().showBottomLine(1, "");
        BomeDisplay.getInstance().showBottomLine(2, "");
        BomeDisplay.getInstance().showTopLine(1, "");
        BomeDisplay.getInstance().showTopLine(2, "");
        try {
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            logger.log(Level.WARNING, "", e);
        }
    }

    /**
     * System startup display.
     */
    public void showWelcomeDisplay() {

        // Same LED reset as at shutdown, so the console starts with all LEDs off before
        // initConsoleButtons restores their state.
        MidiStroke ms = new MidiStroke();
        for (int p = 0; p < 2; p++) {
            for (int i = 2; i <= 61; i++) {
                ms.setMidiValues(p, MidiCommand.CONTROL_CHANGE.type, 75, i);
                sendMidiOut(ms);
            }

            for (int i = 1; i <= 65; i++) {
                ms.setMidiValues(p, MidiCommand.CONTROL_CHANGE.type, 78, i);
                sendMidiOut(ms);
            }

        }
        new UMLogObject();
        // The start text is written and then the lines are blanked. initConsoleButtons waits one
        // second after this before it sends track data.
        BomeDisplay.getInstance().showTopLine(1, "powered by");
        BomeDisplay.getInstance().showTopLine(2, "powered by");
        BomeDisplay.getInstance().showBottomLine(1, "DeckPilot");
        BomeDisplay.getInstance().showBottomLine(2, "DeckPilot");
        BomeDisplay.getInstance().clearPitch(1);
        BomeDisplay.getInstance().clearPitch(2);
        BomeDisplay.getInstance().showBottomLine(1, "");
        BomeDisplay.getInstance().showBottomLine(2, "");
        BomeDisplay.getInstance().showTopLine(1, "");
        BomeDisplay.getInstance().showTopLine(2, "");

    }

    /**
     * Starts refreshing the time in the display of the given players.
     */
    public void startTimeTimer(boolean player1, boolean player2) {
        // A java.util.Timer cannot be scheduled again after cancel, so each start cancels the old
        // task and timer and creates a new timer. The task runs at once and then every 100 ms on
        // that timer's thread, not on the event thread.
        if (player1) {
            if (lastTimeTimerTask1 != null) {
                lastTimeTimerTask1.cancel();
            }
            if (displayTimeTimer1 != null) {
                displayTimeTimer1.cancel();
                displayTimeTimer1.purge();
            }

            lastTimeTimerTask1 = new TimerTask() {

                @Override
                public void run() {
                    showTimeInDisplay(1);
                }
            };
            displayTimeTimer1 = new Timer("Denon-lcdTimeRefreshTimer1");
            displayTimeTimer1.schedule(lastTimeTimerTask1, 0, lcdTimeRefreshDelay);
        }
        if (player2) {
            if (lastTimeTimerTask2 != null) {
                lastTimeTimerTask2.cancel();
            }
            // Player 2 does the same as player 1 but creates the task before cancelling the old
            // timer, which gives the same result.
            lastTimeTimerTask2 = new TimerTask() {

                @Override
                public void run() {
                    showTimeInDisplay(2);
                }
            };
            if (displayTimeTimer2 != null) {
                displayTimeTimer2.cancel();
                displayTimeTimer2.purge();
            }
            displayTimeTimer2 = new Timer("Denon-lcdTimeRefreshTimer2");
            displayTimeTimer2.schedule(lastTimeTimerTask2, 0, lcdTimeRefreshDelay);
        }

    }

    /**
     * Stops refreshing the time in the display.
     */
    public void stopTimeTimer(boolean player1, boolean player2) {
        // cancel stops future runs, and a task that is already running finishes. The timer fields
        // stay non-null and are replaced on the next start.
        if (player1) {
            if (displayTimeTimer1 != null) {
                displayTimeTimer1.cancel();
                displayTimeTimer1.purge();
            }
        }
        if (player2) {
            if (displayTimeTimer2 != null) {
                displayTimeTimer2.cancel();
                displayTimeTimer2.purge();
            }
        }
    }
}
