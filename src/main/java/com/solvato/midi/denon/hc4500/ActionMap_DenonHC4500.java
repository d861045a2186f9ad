/*
 * Translates incoming MIDI strokes from a two-deck controller into actions on the two sound
 * players, the mixer, the file archive and the playlists. It also drives the controller's LEDs and
 * LCD back over MIDI. The constructor wires preference and widget listeners, pushes every stored
 * mode to the hardware in initConsoleButtons, and then starts one java.util.Timer per deck that
 * rewrites the time readout. createDefaultActions registers one MidiStrokeAction per action id.
 * The knob, knob click and back key actions look other actions up by id when a stroke arrives and
 * forward the stroke to them, so the modes stored in MidiPreferences_DenonHC4500 decide which
 * action runs. LED output is sent as control-change messages: channel 0 for player 1 and channel 1
 * for player 2, with the first data byte choosing on or off and the second choosing the LED.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.main.debug.UMLogObject;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.maudio.xponent.MidiPreferences_xponent;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.BarSearch2;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.lcd.TextChangeListener;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.mixer.elements.PotiCutOff;
import com.solvato.widgets.mixer.elements.PotiFlanger;
import com.solvato.widgets.mixer.elements.PotiResonance;
import com.solvato.widgets.ui.UMSlider;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * manages the mapping between the midi input and the action to be performed.
 */

public class ActionMap_DenonHC4500
extends AbstractMidiController
implements PlayerListener{


    /** STATE OFF */
    public static final int STATE_OFF = 0;
    /** STATE ON (green) */
    public static final int BUTTON_MODE_GREEN = 1;
    /** STATE ON (orange) */
    public static final int BUTTON_MODE_ORANGE = 2;

    /**
     * Period in milliseconds passed to java.util.Timer.schedule in startTimeTimer. With 100, each
     * deck's time readout is rewritten about ten times a second for as long as its timer runs.
     */
    public final static int lcdTimeRefreshDelay = 100;
    public static long continuousfireThreshold = 2000;

    public boolean isBreaking = false;
    
    protected long lastTime = 0;

    protected boolean oldJogwheelDirectionForward;
    
    protected MidiPreferences_DenonHC4500 prefs;
    
    protected PotiAbstract potiMonLeft;
    
    protected PotiAbstract potiMonRight;
    
    /**
     * Per-player flags where index 0 is player 1 and index 1 is player 2. lastKnobClick records
     * whether the latest knob click on that deck happened in knob mode 0. The constructor
     * recreates all three arrays with both entries false.
     */
    boolean[] lastKnobClick = {false, false}; 
    boolean[] spPitchTimeRangeLock = {false, false}; 
    boolean[] spTimeButtonLock = {false, false}; 
    
    Timer spPitchTimeRangeTimer;
    
    Timer spTimeButtonTimer;

    /**
     * Holds the same singleton that LcdDisplayController.getInstance() returns. The constructor
     * hands it this controller's receiver, so text, time and pitch written through it go to the
     * same device as the LED messages.
     */
    private LcdDisplayController lcd_hc;
    
    /** the focused effect poti of player 1 */
    PotiAbstract focusedEffectPoti1;
    
    /** the focused effect poti of player 2 */
    PotiAbstract focusedEffectPoti2;
    
    /**
     * Toggle button that the effects on/off action flips for player 1. Every place that reassigns
     * it (the constructor, setFocusToFlanger and the cutoff and resonance focus actions) also
     * reassigns focusedEffectPoti1, so the knob and the button always address the same effect.
     */
    SoundPlayerToggleButton focusedEffectOnOffButton1;
    
    /**
     * Player 2 counterpart of focusedEffectOnOffButton1, and it is kept paired with
     * focusedEffectPoti2 in the same way.
     */
    SoundPlayerToggleButton focusedEffectOnOffButton2;
    
    /** the timer which is used to refresh the display every 0.1 seconds. */
    private Timer displayTimeTimer1;
    
    /** the timer which is used to refresh the display every 0.1 seconds. */
    private Timer displayTimeTimer2;
    
    /** the last time the jogwheel was 'spinned' */
    private long lastPitchTime;
    
    /** the maximum time in milliseconds used for calculating jogwheel pitching */
    private long jogwheelPitchingMaxSpeed = 5000;

    Timer faLoadSelectedPlayListFileTimer;

    private javax.swing.Timer rangeButtonTimer;

    private boolean rangeButtomTimerActive = false;

    private boolean rangeButtomTimerInterrupted = false;

    private TimerTask showTimeInDisplayTask1;
    private TimerTask showTimeInDisplayTask2;

    /**
     * Prepared LED strokes for the function keys: first data byte 74, with second data bytes 17,
     * 19, 21 and 23. These equal the undimmed LED values that enableFunctionKeyLED computes for
     * keys 1 to 4 and the 74 it uses for on. enableDimmedLED is the only code here that sends
     * them.
     */
    private MidiStroke mo_p1_fx1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 17);
    private MidiStroke mo_p1_fx2 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 19);
    private MidiStroke mo_p1_fx3 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 21);
    private MidiStroke mo_p1_fx4 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 23);
    private MidiStroke mo_p1_fx5 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 17);
    private MidiStroke mo_p2_fx1 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 19);
    private MidiStroke mo_p2_fx2 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 21);
    private MidiStroke mo_p2_fx3 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 23);
    private MidiStroke mo_p2_fx4 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 19);
    private MidiStroke mo_p2_fx5 = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 21);

    /**
     * Reads the mixer's flanger controls and, in initListeners, the sound player panels' faders
     * and LCDs, so MixerPanel and both panels must already exist. The steps run in a fixed order:
     * focus defaults, tuning values, LCD receiver, preference listener, pitch timer, listeners,
     * console state, and finally the time timers. initConsoleButtons sleeps one second on the
     * calling thread, so construction takes at least that long.
     */
    public ActionMap_DenonHC4500(Receiver rx, int playerID) {
         super(rx, playerID);

        // Focus starts on the flanger for both decks. This happens before any action can run,
        // because the effect actions dereference these fields without a null check.
        focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
        focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();
        
        focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
        focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();

        jogwheelPitchingMaxSpeed = 5000;
        
        rangeButtomTimerActive = false;
        rangeButtomTimerInterrupted = false;

        // Both values are set to 64. Buttons count as pressed when their second data byte is at
        // least 64. Relative controls such as the jogwheel and the browse knob treat values above
        // 64 as one direction and values below it as the other.
        data2CenterValue = 64;
        data2PressedValue = 64;
        
        // The LCD controller is a process-wide singleton. Setting its receiver here points every
        // later LCD write, from any caller, at this device.
        lcd_hc = LcdDisplayController.getInstance();
        lcd_hc.receiver = rx;

        lastKnobClick = new boolean[]{false, false};
        spPitchTimeRangeLock = new boolean[]{false, false};
        spTimeButtonLock = new boolean[]{false, false};
        
        // Tuning fields inherited from the superclass. The 5 scales the speed-dependent offset in
        // jogwheelForPitching2 and jogwheelForPitching_. The 200 is the accumulated wheel distance
        // that jogwheelForFrameSearching needs before it steps one frame. The flag asks for
        // time-based offset calculation.
        jogwheelPitchingSpeedOffset = 5;
        jogwheelSensityFrameSearching = 200;
        calcJogwheelPitchingSpeedOffsetByTime = true;
        
        setJogwheelTouchable(true);
        setScratchSensitivityValue(1.0);
        
        rotaryMaxValue = 620;
        
        prefs = MidiPreferences_DenonHC4500.getInstance();
        // Keeps the LEDs in step with the stored modes. Whenever the knob, function-key or jog
        // mode preference of player 1 or 2 changes, the matching show method re-sends that
        // player's LEDs. Keys have the form name.playerID, for example knob_mode.2. Keys not
        // listed here are ignored by this listener.
        prefs.addPreferencesChangeListener(new PreferenceChangeListener(){
            // owner is only an alias for the enclosing instance, assigned in the instance
            // initializer just below. The same pattern recurs in the other anonymous listeners and
            // runnables of this class.
            private ActionMap_DenonHC4500 owner;
            {
                owner = ActionMap_DenonHC4500.this;
            }
            public void preferenceChange(PreferenceChangeEvent evt){
                String key = evt.getKey();
                if(key.equals("knob_mode." + 1)){
                    owner.showKnobMode(1);
                }else if(key.equals("knob_mode." + 2)){
                    owner.showKnobMode(2);
                }else if(key.equals("function_keys_mode." + 1)){
                    owner.showFunctionKeysMode(1);
                }else if(key.equals("function_keys_mode." + 2)){
                    owner.showFunctionKeysMode(2);
                }else if(key.equals("jogmode." + 1)){
                    owner.showJogMode(1);
                }else if(key.equals("jogmode." + 2)){
                    owner.showJogMode(2);
                }
            }
        });
        
        // createPitchTimer has to run before any jogwheel stroke is handled, because the pitching
        // methods stop and restart pitchTimer[playerID - 1]. The time timers start last, so the
        // first time refresh follows the welcome text and the LED setup rather than racing the
        // cleanup in showWelcomeDisplay.
        createPitchTimer();
        initListeners();
        initConsoleButtons();
        

        startTimeTimer(true, true);
    }
    
    /**
     * When on is true, sends the ten prepared function-key strokes, and does so twice because of
     * the loop. When on is false, nothing is sent at all.
     */
    private void enableDimmedLED(boolean on) {
        for(int i = 0; i < 2; i++){
            if(on){
                super.sendMidiOut(mo_p1_fx1);
                super.sendMidiOut(mo_p1_fx2);
                super.sendMidiOut(mo_p1_fx3);
                super.sendMidiOut(mo_p1_fx4);
                super.sendMidiOut(mo_p1_fx5);
                super.sendMidiOut(mo_p2_fx1);
                super.sendMidiOut(mo_p2_fx2);
                super.sendMidiOut(mo_p2_fx3);
                super.sendMidiOut(mo_p2_fx4);
                super.sendMidiOut(mo_p2_fx5);
            }
        }
    }

    /**
     * Knob mode 0 lights both the knob LED and the playlist button LED. Mode 1 lights only the
     * playlist button LED. Mode 2 lights only the knob LED. Other mode values send nothing.
     */
    void showKnobMode(int playerID) {
        if(playerID == 1){
            int i = prefs.getKnobMode(1);
            // Each branch sends both LEDs, one on and one off, so the result does not depend on
            // what was lit before. For example, switching from mode 1 to mode 2 turns the knob LED
            // on and the playlist button LED off.
            if(i == 0){
                enableKnobLED(1, true);
                enablePlayListButtonLED(1, true);
            }else if(i == 1){
                enablePlayListButtonLED(1, true);
                enableKnobLED(1, false);
            }else if(i == 2){
                enableKnobLED(1, true);
                enablePlayListButtonLED(1, false);
            }
        }else{
            // Any player ID other than 1 or 2 leaves the LEDs untouched.
            if(playerID == 2){
                int i = prefs.getKnobMode(2);
                if(i == 0){
                    enableKnobLED(2, true);
                    enablePlayListButtonLED(2, true);
                }else if(i == 1){
                    enablePlayListButtonLED(2, true);
                    enableKnobLED(2, false);
                }else if(i == 2){
                    enableKnobLED(2, true);
                    enablePlayListButtonLED(2, false);
                }
            }
        }
    }

    /**
     * First data byte 74 lights the knob LED and 75 turns it off, and second data byte 30 selects
     * that LED. Player 1 is sent on channel 0 and any other ID on channel 1.
     */
    private void enableKnobLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, enable ? 74 : 75, 30);
        super.sendMidiOut(ms);
    }
    
    /**
     * Same on/off scheme as the knob LED, with second data byte 2 selecting the playlist button
     * LED.
     */
    private void enablePlayListButtonLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, enable ? 74 : 75, 2);
        super.sendMidiOut(ms);
    }

    /**
     * Mode 1 lights all five function keys. Mode 0 turns them all off and then calls
     * showCuePointsForActualSoundFile, which relights only the keys that have a stored cue point.
     * Any other mode value sends nothing.
     */
    void showFunctionKeysMode(int playerID){
        int functionKeysMode = prefs.getFunctionKeysMode(playerID);
        if(functionKeysMode == 1){
            enableFunctionKeyLED(playerID, 1, true, false);
            enableFunctionKeyLED(playerID, 2, true, false);
            enableFunctionKeyLED(playerID, 3, true, false);
            enableFunctionKeyLED(playerID, 4, true, false);
            enableFunctionKeyLED(playerID, 5, true, false);
        }else if(functionKeysMode == 0){
            enableFunctionKeyLED(playerID, 1, false, false);
            enableFunctionKeyLED(playerID, 2, false, false);
            enableFunctionKeyLED(playerID, 3, false, false);
            enableFunctionKeyLED(playerID, 4, false, false);
            enableFunctionKeyLED(playerID, 5, false, false);
            showCuePointsForActualSoundFile(playerID);
        }
    }

    /**
     * enables the LED on the function key 
     * @param playerID the player id
     * @param functionKeyNo the function key number
     * @param enable whether the LED should be turned on or off
     * @param dimmed whether the LED should be dimmed
     */
    private void enableFunctionKeyLED(int playerID, int functionKeyNo, boolean enable, boolean dimmed) {
        // A new stroke is built per call, so this method holds no shared state.
        MidiStroke ms = new MidiStroke();
        int ledValue;
        if(dimmed){
            // Each key owns two adjacent LED values: odd for normal and even for dimmed. For
            // example, key 1 gives 17 or 18, and key 5 gives 17 + 2 * 4 = 25 or 26.
            ledValue = 18 + 2 * (functionKeyNo - 1);
        }else{
            ledValue = 17 + 2 * (functionKeyNo - 1);
        }
        // As with the other button LEDs, 74 turns the LED on and 75 turns it off. Player 1 uses
        // channel 0 and any other ID uses channel 1.
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, enable ? 74 : 75, ledValue);
        super.sendMidiOut(ms);
    }
    
    /**
     * called when a new sound file was selected. check if we have a cue point for the sound file,
     * and show it's availability by turning on the according LEDs.
     * @param playerID the id of the player
     */
    public void showCuePointsForActualSoundFile(int playerID) {
        // In function-key mode 0, all five keys are switched off first, so keys lit for a
        // previously loaded file do not stay on. In other modes nothing is cleared before cue keys
        // are lit.
        switch(prefs.getFunctionKeysMode(playerID)){
            case 0:
                enableFunctionKeyLED(playerID, 1, false, false);
                enableFunctionKeyLED(playerID, 2, false, false);
                enableFunctionKeyLED(playerID, 3, false, false);
                enableFunctionKeyLED(playerID, 4, false, false);
                enableFunctionKeyLED(playerID, 5, false, false);
                break;
        }
        
        // Expects a panel for the ID; the loaded file is read straight from its field.
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        UMFileArchiveFile faf = sp.loadedSoundFile;
        // With no loaded file, or no stored cue map, the method ends after the clearing step,
        // leaving all keys dark in mode 0.
        if(faf == null){
            return;
        }
        
        Map<Integer, Long> map = FileArchive.getInstance().getCuePoints(faf);
        if(map == null){
            return;
        }
        
        // Cue numbers start at 0 while function keys start at 1. For example, cue 2 with a stored
        // position of 15000 lights key 3, whose undimmed LED value is 17 + 2 * 2 = 21. Positions
        // of 0 or less count as unset and are skipped.
        for(Integer cueNo : map.keySet()){
            if(map.get(cueNo) > 0){
                enableFunctionKeyLED(playerID, cueNo + 1, true, false);
            }
        }
    }
    
    /**
     * The stored jog mode is mapped onto enableJogModeButton's state numbering in reverse: mode 0
     * passes 2, mode 1 passes 1, and mode 2 passes 0. Values outside 0 to 2 send nothing.
     */
    public void showJogMode(int playerID) {
        int jogMode;
        jogMode = prefs.getJogMode(playerID);
        switch(jogMode){
            case 0:{
                enableJogModeButton(playerID, 2);
                break;
            }
            case 1:{
                enableJogModeButton(playerID, 1);
                break;
            }
            case 2:{
                enableJogModeButton(playerID, 0);
                break;
            }
        }
    }

    /**
     * Drives the two jog mode LEDs, selected by second data bytes 5 and 6. State 0 turns both off,
     * state 1 lights 5 only, and state 2 lights 6 only. Combined with showJogMode, jog mode 0
     * lights LED 6, jog mode 1 lights LED 5, and jog mode 2 leaves both dark.
     */
    private void enableJogModeButton(int playerID, int jogwheelMode) {
        MidiStroke ms = new MidiStroke();
        // Each case first turns off the LED that must be dark and then sets the other, reusing one
        // stroke object. Each send happens before the stroke's values are overwritten.
        switch(jogwheelMode){
            case 0:{
                ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 75, 5);
                super.sendMidiOut(ms);
                ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 75, 6);
                super.sendMidiOut(ms);
                break;
            }
            case 1:{
                ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 75, 6);
                super.sendMidiOut(ms);
                ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 74, 5);
                super.sendMidiOut(ms);
                break;
            }
            case 2:{
                ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 75, 5);
                super.sendMidiOut(ms);
                ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 74, 6);
                super.sendMidiOut(ms);
                break;
            }
        }
    }

    /**
     * Assigns the output strokes for the play, cue, pause, pitch bend, loop and knob LEDs. It then
     * runs the inherited listener setup and attaches listeners that mirror pitch, tempo and the
     * auto DJ button onto the hardware.
     */
    public void initListeners() {
        mo_p1_play = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 39);
        mo_p2_play = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 39);
        
        mo_p1_cue = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 38);
        mo_p2_cue = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 38);
        
        // The pause strokes reuse LED value 39, the same as play, but with 76 as the first data
        // byte. 76 is also the value enableJogwheelLED uses for blinking and the one
        // sendMidiOut(ms, on) leaves untouched.
        mo_p1_pause = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 76, 39);
        mo_p2_pause = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 76, 39);
        
        mo_p1_pitchbend_down = new MidiStroke(  1, 0, MidiKeymap.MIDI_CC, 56);
        mo_p1_pitchbend_up = new MidiStroke(    1, 0, MidiKeymap.MIDI_CC, 57);
        
        mo_p2_pitchbend_down = new MidiStroke(  2, 1, MidiKeymap.MIDI_CC, 72);
        mo_p2_pitchbend_up = new MidiStroke(    2, 1, MidiKeymap.MIDI_CC, 73);
        
        mo_p1_loop_out = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 37);
        mo_p2_loop_out = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 74, 37);
        
        mo_p1_knob_on = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 30);
        mo_p1_knob_off = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 75, 30);
        
        mo_p2_knob_on = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 74, 30);
        mo_p2_knob_off = new MidiStroke(2, 1, MidiKeymap.MIDI_CC, 75, 30);

        // The inherited initListeners runs after the strokes above are assigned, so it sees these
        // values rather than the earlier ones.
        super.initListeners();

        // The pitch fader listeners write the pitch to the LCD only while BPM display is off. The
        // LCD text listeners below write the tempo only while it is on. As a result, at most one
        // of the two sources feeds the number shown on each deck.
        this.f_pitch1 = this.getSoundPlayerPanel1().faderPitch;
        this.f_pitch1.addChangeListener(new ChangeListener(){
            private ActionMap_DenonHC4500 owner;
            {
                owner = ActionMap_DenonHC4500.this;
            }
            public void stateChanged(ChangeEvent e){
                if(!owner.prefs.isShowBPMInDisplay()){
                    owner.showPitchInLCD(1, owner.f_pitch1.getValueDouble());
                }
            }
        });
        
        this.f_pitch2 = this.getSoundPlayerPanel2().faderPitch;
        this.f_pitch2.addChangeListener(new ChangeListener(){
            private ActionMap_DenonHC4500 owner;
            {
                owner = ActionMap_DenonHC4500.this;
            }
            public void stateChanged(ChangeEvent e){
                if(!owner.prefs.isShowBPMInDisplay()){
                    owner.showPitchInLCD(2, owner.f_pitch2.getValueDouble());
                }
            }
        });
        
        // Fires whenever the on-screen LCD text changes, which is how the hardware BPM readout
        // follows tempo updates without polling.
        this.getSoundPlayerPanel1().lcdScreen.addTextChangeListener(new TextChangeListener(){
            private ActionMap_DenonHC4500 owner;
            {
                owner = ActionMap_DenonHC4500.this;
            }
            @Override
            public void onTextChanged(){
                if(owner.prefs.isShowBPMInDisplay()){
                    owner.showBPMInLCD(1);
                }
            }
        });
        
        this.getSoundPlayerPanel2().lcdScreen.addTextChangeListener(new TextChangeListener(){
            private ActionMap_DenonHC4500 owner;
            {
                owner = ActionMap_DenonHC4500.this;
            }
            @Override
            public void onTextChanged(){
                if(owner.prefs.isShowBPMInDisplay()){
                    owner.showBPMInLCD(2);
                }
            }
        });
        
        // The auto DJ toggle always drives the A1 LED on player 1's channel, whichever deck is in
        // use. SELECTED lights it, and any other state change turns it off.
        FadingPanel.getInstance().getAutoDJButton().addItemListener(new ItemListener(){
            private ActionMap_DenonHC4500 owner;
            {
                owner = ActionMap_DenonHC4500.this;
            }
            public void itemStateChanged(ItemEvent e){
                owner.enableA1LED(1, (e.getStateChange() == ItemEvent.SELECTED));
            }
        });        
    }
    
    /**
     * Public entry point used by the fader listeners. The private one-argument overload below
     * reads the fader itself and then calls this one.
     */
    public void showPitchInLCD(int playerID, double pitchPercent) {
        LcdDisplayController.getInstance().setPitch(playerID, pitchPercent);
    }

    /**
     * Reads the tempo currently shown on the player's on-screen LCD, not a value computed from the
     * player, so the hardware BPM mirrors the on-screen one.
     */
    public void showBPMInLCD(int playerID) {
        SoundPlayerPanel sp = this.getSoundPlayerPanel(playerID);
        double f = sp.lcdScreen.getTempo();
        LcdDisplayController.getInstance().setBpm(playerID, f);
    }

    /**
     * A1 LED, second data byte 36, lit with 74 and cleared with 75.
     */
    void enableA1LED(int playerID, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, on ? 74 : 75, 36);
        super.sendMidiOut(ms);
    }

    /**
     * initialises the state of the console buttons and LEDs
     */
    public void initConsoleButtons() {
        // The welcome text is shown and kept for one second before any LED state is sent. The
        // sleep blocks the calling thread, which during construction is the thread creating this
        // controller. An interrupt only cuts the wait short and is logged as a warning.
        try {
            showWelcomeDisplay();
            Thread.sleep(1000);
        }catch(InterruptedException ex){
            logger.log(Level.WARNING, "", ex);
        }
        logger.info("initMidiChoice Console Button Lights");
        // Re-notifying the listeners of the loop-in, play, cue and pitch switch buttons replays
        // their current state at startup, so listeners that mirror them get the present values.
        b_loopIn1.notifyObservableButtonListeners();
        b_loopIn2.notifyObservableButtonListeners();
        
        b_play1.notifyObservableButtonListeners();
        b_play2.notifyObservableButtonListeners();
        
        b_cue1.notifyObservableButtonListeners();
        b_cue2.notifyObservableButtonListeners();
        
        b_pitchSwitch1.notifyObservableButtonListeners();
        b_pitchSwitch2.notifyObservableButtonListeners();
        

        // The calls from here on push each stored preference to both decks. This way the hardware
        // matches the software after the segment cleanup done by showWelcomeDisplay.
        showKnobMode(1);
        showKnobMode(2);
        
        showTimeModeInDisplay(1, prefs.getTimeMode(1));
        showTimeModeInDisplay(2, prefs.getTimeMode(2));
        
        
        // The BPM flag is a single preference shared by both decks, so both get the same mode.
        enableBPMMode(1, prefs.isShowBPMInDisplay());
        enableBPMMode(2, prefs.isShowBPMInDisplay());
        
        enableKeyAdjLED(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1);
        enableKeyAdjLED(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1);
        
        // update track and artist in LCD
        showTrackAndArtist(1);
        showTrackAndArtist(2);
        
        //update time in LCD
        showTimeInDisplay(1);
        showTimeInDisplay(2);
        
        showSingleTracksStateInDisplay(1);
        showSingleTracksStateInDisplay(2);
        
        showFunctionKeysMode(1);
        showFunctionKeysMode(2);
        
        showJogMode(1);
        showJogMode(2);
        

        // Focus is reset to the flanger on both decks. Through refreshEffectLEDs this also lights
        // the flanger LED and clears the cutoff and resonance LEDs.
        setFocusToFlanger(1);
        setFocusToFlanger(2);
        
        // Pitch slider mode 1 lights both the key adjust LED and the pitch key LED. Any other mode
        // turns both off. The same rule is applied in preferenceChange.
        enablePitchKey(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1);
        enablePitchKey(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1);
    }


    /**
     * show a welcome text while starting up SolvaTo.
     */
    public void showWelcomeDisplay(){
        // remove all segments (time & cursor display)
        cleanupDisplay();
        new UMLogObject();
        // Shown on both LCDs after cleanupDisplay has cleared the segments, so no time or cursor
        // segment remains beside the text.
        LcdDisplayController.getInstance().showScrollingText(1, "Powered by", "SolvaTo");
        LcdDisplayController.getInstance().showScrollingText(2, "Powered by", "SolvaTo");
    }
    
    /**
     * Time mode 0 lights the elapsed LED. Any other value lights the remaining LED. Turning one
     * LED on and the other off in the same call keeps exactly one of them lit.
     */
    public void showTimeModeInDisplay(int playerID, int timeMode){
        if(timeMode == 0){
            // turn on elapsed LED, turn off remaining LED
            enableElapsedLED(playerID, true);
            enableRemainLED(playerID, false);
        }else{
            // turn on remaining LED, turn off elapsed LED
            enableRemainLED(playerID, true);
            enableElapsedLED(playerID, false);
        }
    }

    /**
     * The status LEDs use 77 for on and 78 for off in the first data byte, unlike the button LEDs,
     * which use 74 and 75. Second data byte 2 selects the remaining LED and 3 the elapsed LED.
     */
    public void enableRemainLED(int playerID, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, on ? 77 : 78, 2);
        super.sendMidiOut(ms);
    }

    public void enableElapsedLED(int playerID, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, on ? 77 : 78, 3);
        super.sendMidiOut(ms);
    }
    
    /**
     * The branch is chosen from the stored isShowBPMInDisplay preference. In BPM mode, the BPM LED
     * and BPM dot are lit, the pitch dot is cleared, and the tempo is written. Otherwise the
     * reverse is done and the current fader pitch is written.
     */
    public void enableBPMMode(int playerID, boolean on){
        if(prefs.isShowBPMInDisplay()){
            enableBPMLED(playerID, true);
            enableBPMDot(playerID, true);
            enablePitchDot(playerID, false);
            showBPMInLCD(playerID);
            // In BPM mode the pitch sign on the LCD is set to 0, so no pitch sign stays beside the
            // tempo.
            LcdDisplayController.getInstance().setPitchSign(playerID, 0);
        }else{
            enableBPMLED(playerID, false);
            enableBPMDot(playerID, false);
            enablePitchDot(playerID, true);
            // Leaving BPM mode writes the current fader pitch at once instead of waiting for the
            // next fader change.
            showPitchInLCD(playerID);
        }
    }
    
    /**
     * BPM LED is second data byte 6, BPM dot is 10, and pitch dot is 11. All three use 77 for on
     * and 78 for off.
     */
    private void enableBPMLED(int playerID, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, on ? 77 : 78, 6);
        super.sendMidiOut(ms);
    }
    
    private void enableBPMDot(int playerID, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, on ? 77 : 78, 10);
        super.sendMidiOut(ms);
    }
    
    private void enablePitchDot(int playerID, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, on ? 77 : 78, 11);
        super.sendMidiOut(ms);
    }

    /**
     * Reads the fader's current value and forwards it, so callers do not need the fader
     * themselves.
     */
    private void showPitchInLCD(int playerID) {
        SoundPlayerPanel sp = this.getSoundPlayerPanel(playerID);
        showPitchInLCD(playerID, sp.faderPitch.getValueDouble());
    }
    
    /**
     * Key adjust LED, second data byte 20, using the 77/78 status scheme.
     */
    private void enableKeyAdjLED(int playerID, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, on ? 77 : 78, 20);
        super.sendMidiOut(ms);
    }
    
    /**
     * updates the track and artist info of the specified player to the LCD.
     * @param playerID the specified player id
     */
    public void showTrackAndArtist(int playerID){
        // A missing panel ends the method before any output is sent.
        SoundPlayerPanel sp = this.getSoundPlayerPanel(playerID);
        if(sp == null){
            return;
        }
        // The on-screen LCD is given the loaded file first, so getTrackNumber reports that file's
        // track. A result of -1 leaves the hardware track number unchanged.
        sp.lcdScreen.setPlayListFile(sp.loadedSoundFile);
        
        int track = sp.lcdScreen.getTrackNumber();
        UMFileArchiveFile faf = sp.loadedSoundFile;
        if(track != -1){
            lcd_hc.showTrackNumber(playerID, track);
        }
        // With no file loaded, both text lines are sent empty, which blanks the scrolling text
        // instead of leaving the previous title.
        if(faf != null){
            lcd_hc.showScrollingText(playerID, faf.getArtist(), faf.getTitle());
        }else{
            lcd_hc.showScrollingText(playerID, "", "");
        }
    }

    /**
     * called on the time timer. update remain or elapsed time in LCD display.
     * @param playerID the player
     */
    public void showTimeInDisplay(int playerID) {
        // Called every 100 ms from each deck's timer thread and also directly from UI actions, so
        // it runs on more than one thread.
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        Player_IF player = sp.player;
        // Mode 1 counts down. The length comes from the loaded file, and falls back to the
        // player's own length when no file is loaded or the file reports -1. For example, a length
        // of 240000 and a position of 60000 give 180000.
        boolean remain = prefs.getTimeMode(playerID) == 1;
        long time = player.getTime();
        if(remain){
            long length = -1;
            if(getSoundPlayerPanel(playerID).loadedSoundFile != null){
                length = getSoundPlayerPanel(playerID).loadedSoundFile.getLength();
            }
            if(length == -1){
                length = player.getLength();
            }
            time = length - time;
        }
        // Zero and negative results are not sent, so the display keeps its last value. This
        // happens at position 0 in elapsed mode and at or past the end in remaining mode.
        if(time > 0){
            lcd_hc.showTime(playerID, time);
        }
    }

    /**
     * called when the tracks mode was changed in the preferences or when the sound file have loaded.
     * 
     * @param playerID the player id to enable or disable the LEDs for
     */
    public void showSingleTracksStateInDisplay(int playerID) {
        // Tracks mode on lights the continues LED and clears the single LED, and tracks mode off
        // does the reverse. Exactly one of the two is lit.
        boolean tracksModeOn = SystemPreferences.getInstance().sp_isTracksModeOn(playerID);
        enableContinuesLED(playerID, tracksModeOn);
        enableSingleLED(playerID, !tracksModeOn);
    }

    /**
     * enables or disable the LED 'continues' for the specified player
     * @param playerID the player id
     * @param enable whether the LED should be enable or disabled
     */
    private void enableContinuesLED(int playerID, boolean enable){
        // Continues LED is second data byte 4, using the 77/78 status scheme.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, enable ? 77 : 78, 4);
        super.sendMidiOut(ms);
    }
    
    /**
     * enables or disable the LED 'single' for the specified player
     * @param playerID the player id
     * @param enable whether the LED should be enable or disabled
     */
    private void enableSingleLED(int playerID, boolean enable){
        // Single LED is second data byte 5, using the 77/78 status scheme.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, enable ? 77 : 78, 5);
        super.sendMidiOut(ms);
    }

    /**
     * Resets the focused effect knob and button of player 1 or 2 to the flanger. For any other ID
     * nothing is reassigned, but refreshEffectLEDs still runs for that ID, on channel 1.
     */
    public void setFocusToFlanger(int playerID) {
        if(playerID == 1){
            focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
            focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
        }else if(playerID == 2){
            focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();
            focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
        }
        refreshEffectLEDs(playerID);
    }
    
    /**
     * turns on the LED of the focused effect of the specified player.
     * @param playerID the player to update the LEDs for
     */
    public void refreshEffectLEDs(int playerID){
        // All three effect LEDs (second data bytes 12, 14 and 16) are switched off before the
        // focused one is lit, so changing focus never leaves two lit. The single stroke object is
        // reused, and each send happens before its values are overwritten.
        MidiStroke ms = new MidiStroke();
        //switch flange
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 75, 12);
        super.sendMidiOut(ms);
        //switch cuttoff
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 75, 14);
        super.sendMidiOut(ms);
        //switch resonanz
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 75, 16);
        super.sendMidiOut(ms);
        
        // The concrete class of the focused knob picks the LED to light: flanger 12, cutoff 14,
        // resonance 16. A knob of any other class leaves all three dark.
        if(
                (playerID == 1 && focusedEffectPoti1 instanceof PotiFlanger)
                ||
                (playerID == 2 && focusedEffectPoti2 instanceof PotiFlanger)
        ){
            // turn on  flanger button
            ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 74, 12);
            super.sendMidiOut(ms);
        }else if(
                (playerID == 1 && focusedEffectPoti1 instanceof PotiCutOff)
                ||
                (playerID == 2 && focusedEffectPoti2 instanceof PotiCutOff)
        ){
            // turn on cuttoff button
            ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 74, 14);
            super.sendMidiOut(ms);
        }else if(
                (playerID == 1 && focusedEffectPoti1 instanceof PotiResonance)
                ||
                (playerID == 2 && focusedEffectPoti2 instanceof PotiResonance)
        ){
            // turn on resonanz button
            ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, 74, 16);
            super.sendMidiOut(ms);
        }
    }

    /**
     * Pitch key LED, second data byte 8, lit with 74 and cleared with 75.
     */
    private void enablePitchKey(int playerID, boolean on) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, on ? 74 : 75, 8);
        super.sendMidiOut(ms);
    }

    /**
     * The inherited handler runs first. Events without a panel are ignored. The player ID is then
     * taken from the panel's player, not from this controller.
     */
    public void playerStateChanged(SolvaToEvent event) {
        super.playerStateChanged(event);
        SoundPlayerPanel sp = event.soundPlayerPanel;
        if(sp == null){
            return;
        }
        int playerID = sp.player.getPlayerID();
        switch(event.eventType){
            // Event type 0 refreshes track, artist and time. In function-key mode 0 it also
            // refreshes the cue LEDs.
            case 0:{
                // update track and artist in LCD
                showTrackAndArtist(playerID);
                showTimeInDisplay(playerID);
                
                // show cue points for dimming LEDs
                if(MidiPreferences_DenonHC4500.getInstance().getFunctionKeysMode(playerID) == 0){
                    showCuePointsForActualSoundFile(playerID);
                }
                break;
            }
            case 1:{
                break;
            }
            case 2:{
                break;
            }
            case 3:{
                break;
            }
            // Event type 14 refreshes track and artist, forces the time readout to 0 and refreshes
            // the cue LEDs whatever the function-key mode is. The explicit 0 is needed because
            // showTimeInDisplay never sends values of 0 or less.
            case 14:{
                showTrackAndArtist(playerID);
                lcd_hc.showTime(playerID, 0L);
                showCuePointsForActualSoundFile(playerID);
                break;
            }
            // Event type 11 only refreshes the cue LEDs, and only in function-key mode 0.
            case 11:{
                if(MidiPreferences_DenonHC4500.getInstance().getFunctionKeysMode(playerID) == 0){
                    showCuePointsForActualSoundFile(playerID);
                }
                break;
            }
            default : {
            }
        }
    }
    
    /**
     * Events of the newer event interface are accepted and ignored by this controller.
     */
    public void playerStateChangedNew(SolvaToEvent_IF event) {
    }

    /**
     * Reacts to system preferences that have hardware LEDs. The key is compared as name.playerID,
     * except for the vinyl mode key, which covers both decks.
     */
    public void preferenceChange(PreferenceChangeEvent evt) {
        String key = evt.getKey();
        // The superclass handler runs first. The branches below then only update this controller's
        // LEDs or jog modes, and keys not listed fall through without effect.
        super.preferenceChange(evt);
        
        if(key.equals("soundplayer.tracks_mode_on." + 1)){
            showSingleTracksStateInDisplay(1);
        }else if(key.equals("soundplayer.tracks_mode_on." + 2)){
            showSingleTracksStateInDisplay(2);
        }else if(key.equals("soundplayerpitchslider_mode." + 1)){
            boolean on = SystemPreferences.getInstance().sp_getPitchSliderMode(1) == 1;
            enableKeyAdjLED(1, on);
            enablePitchKey(1, on);
        }else if(key.equals("soundplayerpitchslider_mode." + 2)){
            boolean on = SystemPreferences.getInstance().sp_getPitchSliderMode(2) == 1;
            enableKeyAdjLED(2, on);
            enablePitchKey(2, on);
        }else if(key.equals("soundplayerenable_cue_save_mode." + 1)){
            // The memo LED shows whether the next cue key press will save instead of load.
            // _loadOrSaveCuePoint clears this mode after one save, which turns the LED off through
            // this same branch.
            boolean on = SystemPreferences.getInstance().sp_isCueSaveModeEnabled(1);
            enableMemoLED(1, on);
        }else if(key.equals("soundplayerenable_cue_save_mode." + 2)){
            boolean on = SystemPreferences.getInstance().sp_isCueSaveModeEnabled(2);
            enableMemoLED(2, on);
        }else if(key.equals("sp.change_vinyl_mode")){
            // Vinyl mode on sets jog mode 1 on both decks, and off sets jog mode 0. These are the
            // same pairings that actionSwitchJogMode uses, so either path leaves vinyl mode and
            // jog mode consistent.
            if(SystemPreferences.getInstance().isVinylMode()){
                MidiPreferences_DenonHC4500.getInstance().setJogMode(1, 1);
                MidiPreferences_DenonHC4500.getInstance().setJogMode(2, 1);
            }else{
                MidiPreferences_DenonHC4500.getInstance().setJogMode(1, 0);
                MidiPreferences_DenonHC4500.getInstance().setJogMode(2, 0);
            }
        }
    }

    /**
     * On a press (second data byte at least data2PressedValue), the player's search bar is set to
     * 0 percent. Lower values do nothing.
     */
    protected void _backToTop() {
        put(MidiActionIds.ACTION_SP_BACK_TO_TOP, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if (data2 >= data2PressedValue) {
                    BarSearch2 bs = getSoundPlayerPanel(playerID).barSearch;
                    bs.setPercent(0.0);
                }
            }
        });
    }

    /**
     * The controller's crossfader direction is mirrored before use: 0 becomes 127, 127 becomes 0,
     * and 64 becomes 63.
     */
    public void _crossfader() {
        put(MidiActionIds.ACTION_MIXER_CROSSFADER, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                value = 127 - value;
                MixerPanel.getInstance().channelMixerMid.crossfader.setFromMidi(value);
            }
        });
    }

    /**
     * Registers three kill switches (high, mid, low). Player 1 uses mixerPlayer1's buttons and any
     * other ID uses mixerPlayer2's. A null button makes the stroke a no-op.
     */
    protected void _eq_kill() {
        put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                SoundPlayerToggleButton button;
                if(playerID == 1){
                    button = MixerPanel.getInstance().mixerPlayer1.getHighKillButton();
                }else{
                    button = MixerPanel.getInstance().mixerPlayer2.getHighKillButton();
                }
                if(button == null){
                    return;
                }
                // Only values above 64 toggle; lower values and 64 itself are ignored. Unlike the
                // actions compared with data2PressedValue, 64 does not count as a press here.
                if(value > 64){
                    button.setSelected(!button.isSelected());
                }
            }
        });
        put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                SoundPlayerToggleButton button;
                if(playerID == 1){
                    button = MixerPanel.getInstance().mixerPlayer1.getMidKillButton();
                }else{
                    button = MixerPanel.getInstance().mixerPlayer2.getMidKillButton();
                }
                if(button == null){
                    return;
                }
                if(value > 64){
                    button.setSelected(!button.isSelected());
                }
            }
        });
        put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                SoundPlayerToggleButton button;
                if(playerID == 1){
                    button = MixerPanel.getInstance().mixerPlayer1.getLowKillButton();
                }else{
                    button = MixerPanel.getInstance().mixerPlayer2.getLowKillButton();
                }
                if(button == null){
                    return;
                }
                if(value > 64){
                    button.setSelected(!button.isSelected());
                }
            }
        });
    }

    /**
     * The raw second data byte, 0 to 127, is handed to the master volume knob unscaled, and the
     * player ID is ignored.
     */
    private void _master() {
        put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                MasterVolumeGainPanel mvgp = MasterEffectsPanel.getInstance().masterVolumeGainPanel;
                mvgp.potiMasterVolume.setValueMidi(ms.getData2());
            }
        });
    }

    /**
     * Tree mode follows the button while it is held: values at or above data2PressedValue turn
     * file archive tree mode on, and any lower value turns it off.
     */
    private void actionEnableFATreeMode() {
        put(DenonHC4500Action.ACTION_FA_ENABLE_TREE_MODE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int value = ms.getData2();
                prefs.setEnableFATreeMode(value >= data2PressedValue);
            }
        });
    }
    
    /**
     * Each press toggles wishlist mode, and lower values do nothing.
     */
    private void actionSwitchPlaylistWishlistMode() {
        put(DenonHC4500Action.ACTION_SP_SWITCH_PL_WISHLIST_MODE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if(data2 >= data2PressedValue){
                    prefs.setEnableWishlistMode(!prefs.isEnableWishlistMode());
    
                    // Keyboard focus follows the new mode: the wish list table when wishlist mode
                    // is on, and the wait list table otherwise.
                    if(prefs.isEnableWishlistMode()){
                        WishListTable t = WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable();
                        UMFocusTraversalPolicy.getInstance().setFocusTo(t);
                    }else{
                        WaitListTable t = WidgetManager.getInstance().waitListWidget.waitListPanel.waitListTable;
                        UMFocusTraversalPolicy.getInstance().setFocusTo(t);
                    }
                }
            }
        });
    }

    /**
     * The breaking curve maps x to x squared, and breakAlgYtoX undoes it with a square root. For
     * example, 0.5 maps to 0.25 and back to 0.5. The pair is only inverse for non-negative values,
     * since the square root of a negative y is NaN.
     */
    protected float breakAlgXtoY(final float x){
        return x * x;
    }
    
    protected float breakAlgYtoX(final float y){
        return ((float)(Math.sqrt(y)));
    }

    /**
     * Superclass defaults are registered first, then this controller's actions. Actions that
     * forward to other ids (knob, knob click, back key) look them up at stroke time, so their
     * order here does not matter, as long as all are registered before strokes arrive.
     */
    public void createDefaultActions(){
        super.createDefaultActions();
        
        _pitch();
        actionKnob();
        actionKnobClick();
        actionSwitchKnobMode();
        actionSwitchFunctionKeysMode();
        _loadCuePoint();
        _enableCueSaveMode();
        _sampler();
        _switchPitchTimeOrPitchRange();
        _useNextPitchRange();
        actionSwitchFadingModes();
        this.actionMoveCrossfaderToLeft();
        this.actionMoveCrossfaderToCenter();
        this.actionMoveCrossfaderToRight();
        _setFocusToFlanger();
        _setFocusToCutOff();
        _setFocusToResonance();
        _turnOnOffEffects();
        _controlFX();
        actionShowBPMInDisplay();
        _switchPitchTime();
        actionSwitchTimeModeOrPitchBPM();
        actionSwitchTimeMode();
        _setLoopIn();
        _setLoopOut();
        _setLoopActive();
        _scrollInPlaylists();
        _next();
        actionScrollInFileArchive();
        _loadSelectedFileFromFocusedPlaylist();
        _setFocusToPlayer1();
        _setFocusToPlayer2();
        _switchPitchTime();
        _syncBPM();
        // The two direct play actions come from inherited factory methods rather than from a
        // registering helper in this class.
        put(MidiActionIds.ACTION_SP_DIRECT_PLAY, createDirectPlayAction());
        put(MidiActionIds.ACTION_SP_DIRECT_PLAY2, createDirectPlay2Action());
        actionSwitchTreeTableMode();
        
        actionFALoadSelectedFileInPlayer();
        actionAddSelectedFilesFromFAToPlaylist();
        actionOpenOrCloseFAGroupInTree();

        actionSwitchJogMode();
        
        _fade();
        actionMoveSelectedFileToOtherPlaylist();
        actionVolume();
        actionSetBackKeyState();
    }

    /**
     * Converts a 14-bit style fader reading into the pitch fader's scaled value, with a curve that
     * gives finer control near the centre.
     */
    public void _pitch() {
        put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                
                double value;
                
                // An exact centre reading (fine part 0, coarse part 64) calls setValueCenter on
                // the fader and skips the curve. This way the centre is reached exactly rather
                // than through the scaling arithmetic.
                if(ms.getData1() == 0 && ms.getData2() == data2CenterValue){
                    SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                    ((UMSlider)sp.faderPitch).setValueCenter();
                    return;
                }
                // data1 carries the fine part, data2 the coarse part of the fader position
                value = (double)ms.getData1() / 127.0 + ms.getData2();
                // The distance from the centre is squared and divided by 64, so small moves near
                // the centre change the pitch little and large moves reach the full range. For
                // example, coarse 96 with fine 0 gives delta 32 and value 64 + 32 * 32 / 64 = 80,
                // while coarse 32 gives 64 - 16 = 48.
                double delta;
                if(value > data2CenterValue){
                    delta = (value - (double)data2CenterValue);
                    value = (double)data2CenterValue + (delta * delta / (double)data2CenterValue);
                }else if(value < data2CenterValue){
                    delta = ((double)data2CenterValue - value);
                    value = (double)data2CenterValue - (delta * delta / (double)data2CenterValue);
                }
                // The range 0 to 128 is scaled to 0 to 10000. So 80 becomes 6250, the centre 64
                // becomes 5000, and the extremes 0 and 128 become 0 and 10000.
                value = value * 10000.0 / 128.0;
                
                final double v = value;
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                // The cast to int truncates, so 6250.9 would be set as 6250.
                sp.faderPitch.setValueFromScaled((int)v);
            }
        });
    }

    /**
     * Press and hold search. A press starts this player's repeating search timer, and a release
     * stops it. The timer array is indexed by playerID - 1, so only IDs 1 and 2 are valid.
     */
    public void _searchForward() {
        put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                // The isRunning check keeps repeated press messages from restarting the timer
                // while it already runs. The release branch checks for null before stopping.
                if(data2 >= data2PressedValue){
                    // prevent action fired continuously when button is pressed
                    if(!searchForwardTimer[playerID - 1].isRunning()){
                        searchForwardTimer[playerID - 1].start();
                    }
                }else{
                    if(searchForwardTimer[playerID - 1] != null && searchForwardTimer[playerID - 1].isRunning()){
                        searchForwardTimer[playerID - 1].stop();
                    }
                }
            }
        });
    }

    /**
     * Mirror of _searchForward, using the backward search timer for the same player index.
     */
    public void _searchBackward() {
        put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if(data2 >= data2PressedValue){
                    // prevent action fired continuously when button is pressed
                    if(!searchBackwardTimer[playerID - 1].isRunning()){
                        searchBackwardTimer[playerID - 1].start();
                    }
                }else{
                    if(searchBackwardTimer[playerID - 1] != null && searchBackwardTimer[playerID - 1].isRunning()){
                        searchBackwardTimer[playerID - 1].stop();
                    }
                }
            }
        });
    }

    /**
     * Touch on the wheel is only passed on in jog mode 1. In the other modes touching the wheel
     * has no effect.
     */
    public void _jogwheelTouched() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int jogMode = MidiPreferences_DenonHC4500.getInstance().getJogMode(playerID);
                if(jogMode != 1){
                    return;
                }
                jogwheelTouched(playerID);
            }
        });
    }

    /**
     * Release of the wheel is likewise only passed on in jog mode 1, so every touch handled in
     * that mode gets its matching release.
     */
    public void _jogwheelDeTouched() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int jogMode = MidiPreferences_DenonHC4500.getInstance().getJogMode(playerID);
                if(jogMode != 1){
                    return;
                }
                jogwheelDetouched(playerID);
            }
        });
    }

    /**
     * Routes wheel turns by the jog mode shared across both decks: mode 2 ignores them, mode 1
     * scratches, and mode 0 steps frames or bends pitch.
     */
    public void _jogwheel() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int jogMode = MidiPreferences_DenonHC4500.getInstance().getJogMode(playerID);
                
                if(jogMode == 2){
                    return;
                }
                
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                ButtonPlay b_play = null;
                if(sp != null){
                    b_play = sp.buttonPlay;
                }
                
                if(jogMode == 1){
                    jogwheelForScratching(ms, playerID);
                    return;
                }
                // In mode 0 the play button's mode decides. Button mode 1 bends the pitch, and any
                // other button mode steps frames. With no panel or no play button, the stroke goes
                // to pitching.
                if(jogMode == 0){
                    if(b_play != null && b_play.buttonMode != 1){
                        jogwheelForFrameSearching(playerID, ms);
                        return;
                    }
                    jogwheelForPitching(playerID, ms);
                }
            }
        });
    }

    /**
     * Older routing driven by the vinyl mode preference and the inherited jogwheelMode and
     * jogwheelPressed maps instead of the stored jog mode.
     */
    protected void _jogwheel_old() {
        put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                ButtonPlay b_play = null;
                if(sp != null){
                    b_play = sp.buttonPlay;
                }
                
                // In vinyl mode with a non-touch wheel, the per-player wheel mode picks: 1
                // searches, 2 scratches, and 0 pitches only when the play button's mode is neither
                // 0 nor 2, otherwise it scratches.
                if(SystemPreferences.getInstance().isVinylMode()){
                    if(!isJogwheelTouchable()){
                        int mode = jogwheelMode.get(playerID).intValue();
                        if(mode == 1){
                            jogwheelForSearching(playerID, ms);
                        }else if(mode == 2){
                            jogwheelForScratching(ms, playerID);
                        }else if(mode == 0){
                            if(b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0){
                                jogwheelForPitching(playerID, ms);
                                return;
                            }
                            jogwheelForScratching(ms, playerID);
                        }
                        return;
                    }
                    // Jogwheel is touchable
                    if(jogwheelPressed.get(playerID) || b_play == null
                            || b_play.buttonMode == 2 || b_play.buttonMode == 0){
                        // With a touch wheel, a pressed wheel, a missing play button or play
                        // button mode 0 or 2 means scratching. Otherwise control falls through to
                        // pitching at the end.
                        jogwheelForScratching(ms, playerID);
                        return;
                    }
                }else if(sp != null){
                    // Outside vinyl mode, a stopped player, an active frame search, or a touched
                    // wheel (when the wheel is touchable) all step frames. A playing, untouched
                    // wheel falls through to pitching.
                    if(!sp.player.isPlaying()){
                        jogwheelForFrameSearching(playerID, ms);
                        return;
                    }
                    if(sp.player.isFrameSearching() || isJogwheelTouchable() && jogwheelPressed.get(playerID)){
                        jogwheelForFrameSearching(playerID, ms);
                        return;
                    }
                }
                jogwheelForPitching(playerID, ms);
            }
        });
    }

    /**
     * control the search forward of the sound. 
     * @param playerID
     * @param ms
     */
    public synchronized void jogwheelForSearching(int playerID, MidiStroke ms) {
        // Synchronized on this controller, like the pitching methods, so strokes for both decks
        // are handled one at a time.
        int data2 = ms.getShortMessage().getData2();
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        // jogwheelDistance is a counter shared with jogwheelForFrameSearching. Here each stroke
        // adds 1, and only every tenth stroke seeks, after which the count restarts at 0.
        jogwheelDistance ++;
        if(jogwheelDistance < 10){
            // ignore
            return;
        }
        
        jogwheelDistance = 0;
        final double offset;
        // Values above 64 seek forward and all others seek backward, by a fixed 0.2 regardless of
        // how fast the wheel turns.
        if(data2 > 64){
            offset = 0.2;
        }else{
            offset = -0.2;
        }
        
        // The search runs on a SwingWorker background thread, so the MIDI thread is not held
        // while the player seeks.
        SwingWorker<Object, Object> sw = new SwingWorker<Object, Object>(){
            protected Object doInBackground(){
                sp.barSearch.seekBy(offset);
                return null;
            }
        };
        sw.execute();
    }
    
    
    /**
     * Accumulates wheel movement and steps one frame once the total passes
     * jogwheelSensityFrameSearching in either direction.
     */
    public void jogwheelForFrameSearching(int playerID, MidiStroke ms) {
        int data2 = ms.getData2();
        // Adds the signed distance from centre. For example, second data byte 70 adds 6, so about
        // 34 such strokes reach 204 and, with the threshold of 200 set in the constructor, trigger
        // one step.
        jogwheelDistance += (data2 - data2CenterValue);
        
        if(jogwheelDistance > -jogwheelSensityFrameSearching && jogwheelDistance < jogwheelSensityFrameSearching){
            // ignore
            return;
        }
        
        // The counter is reset after each step, so leftover distance is dropped. The direction
        // comes from the stroke that crossed the threshold, not from the accumulated sign.
        jogwheelDistance = 0;
        if(data2 > data2CenterValue){
            // run a frameForward
            UMSwingUtilities.invokeLater(new Runnable(){
                private ActionMap_DenonHC4500 owner;
                {
                    owner = ActionMap_DenonHC4500.this;
                }
                public void run(){
                    // The frame step itself runs later on the UI thread through
                    // UMSwingUtilities.invokeLater, not on the thread delivering MIDI.
                    owner.getSoundPlayerPanel(playerID).buttonFrameSearchForward.searchForward();
                }
            });
        }else{
            // run a frameBackward
            UMSwingUtilities.invokeLater(new Runnable(){
                private ActionMap_DenonHC4500 owner;
                {
                    owner = ActionMap_DenonHC4500.this;
                }
                public void run(){
                    owner.getSoundPlayerPanel(playerID).buttonFrameSearchBackward.searchBackward();
                }
            });
        }
    }
    
    /**
     * control the pitch of the sound while turning the jogwheel.
     *
     * @param playerID
     * @param ms
     */
    public synchronized void jogwheelForPitching(int playerID, MidiStroke ms) {
        // Bends the pitch while the wheel turns. The per-player pitchTimer, created in
        // createPitchTimer, is stopped here and started again after the new pitch is computed.
        int data2 = ms.getShortMessage().getData2();
        // Stopping and restarting the Swing timer restarts its delay on every stroke, so it only
        // fires once the wheel has been still for the full delay.
        javax.swing.Timer timer = pitchTimer[playerID - 1];
        if(timer.isRunning()){
            timer.stop();
        }
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        // 100 is added to the current fader value before the wheel offset is applied. The result
        // goes to the player, not back to the fader.
        double newPitch = sp.faderPitch.getValueDouble() + 100;
        int offset;
        // Above 64, the offset grows to 50: 127 gives (62 * 50) / 62 = 50, while 66 gives 50 / 62
        // = 0 by integer division. At 64 or below, 0 gives 50 and 64 gives 0.
        // jogwheelPitchingOffset is added or subtracted on top of this.
        if(data2 > 64){
            // forward/faster
            offset = (data2 - 65) * 50 / (128 - 66);
            newPitch = newPitch + jogwheelPitchingOffset + offset;
        }else{
            // stop/slower
            offset = (64 - data2) * 50 / 64;
            newPitch = newPitch - jogwheelPitchingOffset - offset;
        }
        timer.start();
        // Unless the jogwheel always-pitch preference is set, pitch switch mode 1 sends the value
        // to setTimeStretching instead of pitch and returns before the pitch call.
        if(!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels()){
            ButtonPitchSwitch bps = sp.buttonPitchSwitch;
            if(bps.getMode() == 1){
                sp.player.setTimeStretching(newPitch);
                return;
            }
        }
        sp.player.pitch(newPitch);
    }
    
    /**
     * Moves the selection in the wait list or in the deck's playlist by one row per knob stroke,
     * or jumps to an end while the back key is held.
     */
    private void _scrollInPlaylists(){
        put(MidiActionIds.ACTION_PL_SCROLL, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                final int data2 = ms.getData2();
                final SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
                // In waitlist mode the wait list table gets focus at once, while the selection
                // change is deferred to the UI thread through invokeLater.
                if(SystemPreferences.getInstance().isWaitlistMode()){
                    WidgetManager wm = WidgetManager.getInstance();
                    UMFocusTraversalPolicy.getInstance().setFocusTo(wm.waitListWidget.waitListPanel.waitListTable);
                    if(prefs.isBackKeyPressed(playerID)){
                        // With the back key held, turning below centre selects the last row and
                        // turning at or above centre selects the first row.
                        if(data2 < data2CenterValue){
                            UMSwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    WidgetManager wm = WidgetManager.getInstance();
                                    wm.waitListWidget.waitListPanel.waitListTable.selectLastRow();
                                }
                            });
                        }else{
                            UMSwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    WidgetManager wm = WidgetManager.getInstance();
                                    wm.waitListWidget.waitListPanel.waitListTable.selectFirstRow();
                                }
                            });
                        }
                    }else{
                        // Without the back key, each stroke moves one row: below centre to the
                        // next row, at or above centre to the previous row.
                        if(data2 < data2CenterValue){
                            UMSwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    WidgetManager wm = WidgetManager.getInstance();
                                    wm.waitListWidget.waitListPanel.waitListTable.selectNextRow(false);
                                }
                            });
                        }else{
                            UMSwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    WidgetManager wm = WidgetManager.getInstance();
                                    wm.waitListWidget.waitListPanel.waitListTable.selectPreviousRow(false);
                                }
                            });
                        }
                    }
                }else{
                    // Outside waitlist mode, the same four moves apply to this deck's playlist
                    // table. The panel is captured as final so the deferred runnables can use it.
                    UMFocusTraversalPolicy.getInstance().setFocusTo(soundPlayerPanel.playListPanel.getPlayListTable());
                    if(prefs.isBackKeyPressed(playerID)){
                        if(data2 < data2CenterValue){
                            UMSwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    soundPlayerPanel.playListPanel.getPlayListTable().selectLastRow();
                                }
                            });
                        }else{
                            UMSwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    soundPlayerPanel.playListPanel.getPlayListTable().selectFirstRow();
                                }
                            });
                        }
                    }else{
                        if(data2 < data2CenterValue){
                            UMSwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    soundPlayerPanel.playListPanel.getPlayListTable().selectNextRow(false);
                                }
                            });
                        }else{
                            UMSwingUtilities.invokeLater(new Runnable() {
                                public void run() {
                                    soundPlayerPanel.playListPanel.getPlayListTable().selectPreviousRow(false);
                                }
                            });
                        }
                    }
                }
            }
        });
    }
    
    /**
     * Scrolls whichever file archive view the tree-mode preference selects, focusing it first and
     * changing the selection later on the UI thread.
     */
    private void actionScrollInFileArchive(){
        put(DenonHC4500Action.ACTION_FA_SCROLL, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if(prefs.isEnableFATreeMode()){
                    FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                    UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
                    // In tree mode, values at or above centre move to the previous row and values
                    // below move to the next. The table branch uses the same direction rule.
                    if(data2 >= data2CenterValue){
                        UMSwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                tree.selectPreviousRow(false);
                            }
                        });
                    }else{
                        UMSwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                tree.selectNextRow(false);
                            }
                        });
                    }
                }else{
                    final FileArchiveTable faTable = FileArchivePanel.getInstance().getTablePanel().getTable();
                    UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
                    if(data2 < data2CenterValue){
                        UMSwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                faTable.selectNextRow(false);
                            }
                        });
                    }else{
                        UMSwingUtilities.invokeLater(new Runnable() {
                            public void run() {
                                faTable.selectPreviousRow(false);
                            }
                        });
                    }
                }
            }
        });
    }
    
    /**
     * Loads the selected entry into a player: the wait list's selection in waitlist mode, and
     * otherwise this deck's own selected playlist file.
     */
    private void _loadSelectedFileFromFocusedPlaylist(){
        put(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                if(SystemPreferences.getInstance().isWaitlistMode()){
                    // load into the other player if this one is playing and the other one is not
                    if(sp.player.isPlaying()){
                        SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().getOtherPanel(sp);
                        if(!sp2.player.isPlaying()){
                            sp = DualSoundPlayer.getInstance().getOtherPanel(sp);
                        }
                    }
                    
                    WidgetManager wm = WidgetManager.getInstance();
                    PlayListFile plf = wm.waitListWidget.waitListPanel.waitListTable.getSelectedFile2();
                    sp.loadFile(plf, true, new Runnable[0]);
                }else{
                    sp.loadSelectedFile(new Runnable[0]);
                }
            }
        });
    }
    
    /**
     * Always focuses player 1's playlist table, whichever deck sent the stroke. Only values above
     * 64 act. requestFocusInWindow is the Swing focus request and may be refused.
     */
    private void _setFocusToPlayer1(){
        put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if(data2 > 64){
                    SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel1();

                    soundPlayerPanel.playListPanel.getPlayListTable().requestFocusInWindow();
                }
            }
        });
    }
    
    /**
     * Player 2 counterpart: always focuses player 2's playlist table, on values above 64.
     */
    private void _setFocusToPlayer2(){
        put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if(data2 > 64){
                    SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel2();

                    soundPlayerPanel.playListPanel.getPlayListTable().requestFocusInWindow();
                }
            }
        });
    }
    
    /**
     * Focus change on any stroke, without a pressed-value check. setFocusToFlanger also refreshes
     * the effect LEDs.
     */
    private void _setFocusToFlanger() {
        put(MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_FLANGER, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                setFocusToFlanger(playerID);
            }
        });
    }

    /**
     * Points the deck's effect knob and on/off button at the cutoff controls and relights the
     * LEDs. IDs other than 1 and 2 only refresh LEDs on channel 1.
     */
    private void _setFocusToCutOff() {
        put(MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_CUTOFF, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                if(playerID == 1){
                    focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getCutoffPoti();
                    focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
                }else if(playerID == 2){
                    focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getCutoffPoti();
                    focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
                }
                refreshEffectLEDs(playerID);
            }
        });
    }

    /**
     * Points the deck's effect knob and on/off button at the resonance controls, with the same LED
     * refresh and ID handling as the cutoff action.
     */
    private void _setFocusToResonance() {
        put(MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_RESONANCE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                if(playerID == 1){
                    focusedEffectPoti1 = MixerPanel.getInstance().mixerPlayer1.getResonancePoti();
                    focusedEffectOnOffButton1 = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
                }else if(playerID == 2){
                    focusedEffectPoti2 = MixerPanel.getInstance().mixerPlayer2.getResonancePoti();
                    focusedEffectOnOffButton2 = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
                }
                refreshEffectLEDs(playerID);
            }
        });
    }

    /**
     * There is no pressed-value check, so every stroke received toggles the focused effect's
     * on/off button. IDs other than 1 and 2 do nothing.
     */
    private void _turnOnOffEffects(){
        put(MidiActionIds.ACTION_MIXER_EFFECTS_ONOFF, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                if(playerID == 1){
                    focusedEffectOnOffButton1.setSelected(!focusedEffectOnOffButton1.isSelected());
                }else if(playerID == 2){
                    focusedEffectOnOffButton2.setSelected(!focusedEffectOnOffButton2.isSelected());
                }
            }
        });
    }

    /**
     * Each knob detent changes the focused effect knob by 10. At or below centre raises it and
     * above centre lowers it, for both decks. For example, second data byte 65 gives -10 and 63
     * gives +10.
     */
    private void _controlFX() {
        put(MidiActionIds.ACTION_MIXER_CONTROL_EFFECTS, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                if(playerID == 1){
                    int data2 = ms.getData2();
                    if(data2 <= data2CenterValue){
                        focusedEffectPoti1.increaseValue(10);
                    }else{
                        focusedEffectPoti1.increaseValue(-10);
                    }
                }else if(playerID == 2){
                    int data2 = ms.getData2();
                    if(data2 > data2CenterValue){
                        focusedEffectPoti2.increaseValue(-10);
                    }else{
                        focusedEffectPoti2.increaseValue(10);
                    }
                }
            }
        });
    }

    /**
     * Toggles between elapsed (0) and remaining (1), and any stored value other than 0 becomes 0.
     * The new mode is stored, the LEDs are switched, and the time is rewritten at once instead of
     * on the next timer tick.
     */
    private void actionSwitchTimeMode() {
        put(DenonHC4500Action.ACTION_SP_TIME_MODE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int timeMode = prefs.getTimeMode(playerID);
                if(timeMode == 0){
                    timeMode = 1;
                }else{
                    timeMode = 0;
                }
                prefs.setTimeMode(playerID, timeMode);
                showTimeModeInDisplay(playerID, timeMode);
                showTimeInDisplay(playerID);
            }
        });
    }

    /**
     * Six actions map to cue indices 0 to 5. Each one either saves or loads that cue, depending on
     * the deck's cue save mode.
     */
    public void _loadCuePoint() {
        put(DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_1, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 0);
            }
        });
        put(DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_2, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 1);
            }
        });
        put(DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_3, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 2);
            }
        });
        put(DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_4, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 3);
            }
        });
        put(DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_5, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 4);
            }
        });
        put(DenonHC4500Action.ACTION_SP_LOAD_CUEPOINT_6, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                _loadOrSaveCuePoint(playerID, 5);
            }
        });
    }

    /**
     * called on load_cp or save_cp action.
     * @param playerID the player
     * @param cuePointNo the cue point index to load or save
     */
    protected void _loadOrSaveCuePoint(int playerID, int cuePointNo){
        // Cue save mode is one-shot. If it is enabled, the cue is saved at the current position
        // and the mode is switched off, which also clears the memo LED through preferenceChange.
        // Otherwise the cue is loaded.
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        if(SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID)){
            sp.saveCuePoint(cuePointNo);
            SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, false);
            return;
        }
        sp.loadCuePoint(cuePointNo, false);
    }
    
    /**
     * clicks the pitch/time switch of the player.
     */
    protected void _switchPitchTime(){
        // doClick(0) performs the Swing button click with no pressed delay, so listeners of the
        // pitch/time switch run as for a mouse click. There is no pressed-value check.
        put(MidiActionIds.ACTION_SP_SWITCH_PITCH_TIME, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                sp.buttonPitchSwitch.doClick(0);
            }
        });
    }

    /**
     * enables the memo LED
     * @param playerID the player id
     * @param enable whether the LED should be turned on or off
     */
    private void enableMemoLED(int playerID, boolean enable) {
        // Memo LED, second data byte 21, using the 77/78 status scheme.
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, enable ? 77 : 78, 21);
        super.sendMidiOut(ms);
    }

    /**
     * called when pressing the 'enable cue save mode' button
     */
    protected void _enableCueSaveMode(){
        // Each press flips the deck's cue save mode, and lower values do nothing. The memo LED
        // follows through preferenceChange.
        put(MidiActionIds.ACTION_SP_ENABLE_CUE_SAVE_MODE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if(data2 >= data2PressedValue){
                    SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, !SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID));
                }
            }
        });
    }

    /**
     * Without the back key held, the stroke moves keyboard focus to the deck's pitch fader. With
     * it held, this action does nothing.
     */
    protected void _switchPitchTimeOrPitchRange(){
        put(DenonHC4500Action.ACTION_PITCH_TIME_OR_RANGE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                if(!prefs.isBackKeyPressed(playerID)){
                    UMFocusTraversalPolicy.getInstance().setFocusTo(sp.faderPitch);
                }
            }
        });
    }

    /**
     * called when tree-table mode is changed.
     */
    private void actionSwitchTreeTableMode() {
        // Each press flips file archive tree mode and moves focus to the groups tree or to the
        // table to match.
        put(DenonHC4500Action.ACTION_FA_SWITCH_TREE_TABLE_MODE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if(data2 >= data2PressedValue){
                    prefs.setEnableFATreeMode(!prefs.isEnableFATreeMode());
                    if(prefs.isEnableFATreeMode()){
                        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                        UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
                    }else{
                        FileArchiveTable table = FileArchivePanel.getInstance().getTablePanel().getTable();
                        UMFocusTraversalPolicy.getInstance().setFocusTo(table);
                    }
                }
            }
        });
    }

    /**
     * switch the back key state
     */
    private void actionSetBackKeyState() {
        // Stores whether the deck's back key is held, true on a press and false on anything lower.
        // Other actions read this flag to switch behaviour.
        put(DenonHC4500Action.ACTION_BACK_KEY_STATE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                
                if(data2 >= data2PressedValue){
                    prefs.setBackKeyPressed(playerID, true);
                }else{
                    prefs.setBackKeyPressed(playerID, false);
                }
                // In knob mode 0, the same stroke is also forwarded to the tree/table switch. That
                // action only acts on a press, so pressing back flips tree mode and releasing it
                // does not.
                if(prefs.getKnobMode(playerID) == 0){
                    MidiStrokeAction a = (MidiStrokeAction)getActionMap().get(DenonHC4500Action.ACTION_FA_SWITCH_TREE_TABLE_MODE);
                    a.actOnStroke(ms, playerID);
                }
            }
        });
    }

    /**
     * switch between PL, FA or effects knob modes.
     */
    private void actionSwitchKnobMode() {
        // Advances the deck's knob mode. The LEDs change through the preference listener
        // registered in the constructor, which reacts to knob_mode.playerID.
        put(DenonHC4500Action.ACTION_SP_SWITCH_KNOB_MODE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                // With effects mode 0 the cycle is 0 to 2, 2 to 1, 1 to 0, and entering mode 0
                // focuses the file archive table. With effects mode 1 the knob alternates between
                // 0 and 1, and mode 2 returns to 0. Other effects modes change nothing.
                int i = prefs.getKnobMode(playerID);
                if(prefs.getEffectsMode() == 0){
                    switch(i){
                        case 0:{
                            prefs.setKnobMode(playerID, 2);
                            break;
                        }
                        case 1:{
                            // jump to FileArchive knob mode
                            FileArchivePanel fap = FileArchivePanel.getInstance();
                            FileArchiveTable table = fap.getTablePanel().getTable();
                            UMFocusTraversalPolicy.getInstance().setFocusTo(table);
                            prefs.setKnobMode(playerID, 0);
                            break;
                        }
                        case 2:{
                            prefs.setKnobMode(playerID, 1);
                            break;
                        }
                    }
                }else if(prefs.getEffectsMode() == 1){
                    switch(i){
                        case 0:{
                            // jump to Playlist knob mode
                            SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
                            // Entering playlist mode focuses this deck's playlist table, so the
                            // next knob turn scrolls the list the user sees.
                            UMFocusTraversalPolicy.getInstance().setFocusTo(sp.playListPanel.getPlayListTable());
                            prefs.setKnobMode(playerID, 1);
                            break;
                        }
                        case 1:{
                            // jump to FileArchive knob mode
                            FileArchivePanel fap = FileArchivePanel.getInstance();
                            FileArchiveTable table = fap.getTablePanel().getTable();
                            UMFocusTraversalPolicy.getInstance().setFocusTo(table);
                            prefs.setKnobMode(playerID, 0);
                            break;
                        }
                        case 2:{
                            // jump to FileArchive knob mode
                            FileArchivePanel fap = FileArchivePanel.getInstance();
                            FileArchiveTable table = fap.getTablePanel().getTable();
                            UMFocusTraversalPolicy.getInstance().setFocusTo(table);
                            prefs.setKnobMode(playerID, 0);
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * called when button 'show bpm in display' is pressed.
     */
    private void actionShowBPMInDisplay() {
        // Flips the BPM display flag, which is shared by both decks, but refreshes the LEDs and
        // LCD only for the deck that sent the stroke.
        put(DenonHC4500Action.ACTION_SP_SHOW_BPM_IN_DISPLAY, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                prefs.showBPMInDisplay(!prefs.isShowBPMInDisplay());
                enableBPMMode(playerID, prefs.isShowBPMInDisplay());
            }
        });
    }

    /**
     * forwards the knob stroke to the action of the current knob mode.
     */
    private void actionKnob() {
        // Forwards the knob stroke to the action of the current knob mode: 0 to file archive
        // scroll, 1 to playlist scroll, 2 to effect control. An unknown mode or a missing action
        // drops the stroke.
        put(DenonHC4500Action.ACTION_MIDI_KNOB, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                MidiStrokeAction a = null;
                int i = prefs.getKnobMode(playerID);
                switch(i){
                    case 0:{
                        a = (MidiStrokeAction)ActionMap_DenonHC4500.this.getActionMap().get(DenonHC4500Action.ACTION_FA_SCROLL);
                        break;
                    }
                    case 1:{
                        a = (MidiStrokeAction)ActionMap_DenonHC4500.this.getActionMap().get(MidiActionIds.ACTION_PL_SCROLL);
                        break;
                    }
                    case 2:{
                        a = (MidiStrokeAction)ActionMap_DenonHC4500.this.getActionMap().get(MidiActionIds.ACTION_MIXER_CONTROL_EFFECTS);
                        break;
                    }
                }
                if(a != null){
                    a.actOnStroke(ms, playerID);
                }
            }
        });
    }

    /**
     * called when the knob is clicked. 
     * depending on the knob mode the selected file of the FA or the playlist is loaded.
     */
    private void actionKnobClick() {
        put(DenonHC4500Action.ACTION_MIDI_KNOB_CLICK, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                // Index 0 is player 1 and any other ID uses index 1. The flag is set before
                // dispatching, whatever the target action does.
                int lastKnobClickIndex = playerID == 1 ? 0 : 1;
                int knobMode = prefs.getKnobMode(playerID);
                // store whether the last knob click happened in file archive mode
                lastKnobClick[lastKnobClickIndex] = knobMode == 0;
                
                MidiStrokeAction a = null;
                // Mode 0 loads from the file archive and mode 1 loads from the playlist. Mode 2,
                // the effects mode, has no click action, so the click is ignored.
                if(knobMode == 0){
                    a = (MidiStrokeAction)getActionMap().get(DenonHC4500Action.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE);
                }else if(knobMode == 1){
                    a = (MidiStrokeAction)getActionMap().get(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                }
                if(a != null){
                    a.actOnStroke(ms, playerID);
                }
            }
        });
    }

    /**
     * called when the 'load' button is pressed
     */
    private void actionFALoadSelectedFileInPlayer() {
        // Acts only on a press. In tree mode it opens or closes the selected group instead of
        // loading. Otherwise the selected archive file is loaded into this deck later on the UI
        // thread.
        put(DenonHC4500Action.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if(data2 >= data2PressedValue){
                    if(prefs.isEnableFATreeMode()){
                        openOrCloseSelectedFileArchiveGroup();
                    }else{
                        UMSwingUtilities.invokeLater(new Runnable(){
                            public void run(){
                                FileArchivePanel.getInstance().loadSelectedIntoPlayer(playerID);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * On any stroke, the selected archive files are added later on the UI thread: to the wait list
     * in waitlist mode, and otherwise to this deck's playlist.
     */
    private void actionAddSelectedFilesFromFAToPlaylist() {
        put(MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                UMSwingUtilities.invokeLater(new Runnable(){
                    public void run(){
                        if(SystemPreferences.getInstance().isWaitlistMode()){
                            FileArchivePanel fap = FileArchivePanel.getInstance();
                            fap.addSelectedToWaitlist(false);
                        }else{
                            FileArchivePanel.getInstance().addSelectedFilesToPlayer(playerID);
                        }
                    }
                });
            }
        });
    }

    /**
     * Opens or closes the selected group in the archive tree on any stroke, without a
     * pressed-value check.
     */
    private void actionOpenOrCloseFAGroupInTree() {
        put(MidiActionIds.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                openOrCloseSelectedFileArchiveGroup();
            }
        });
    }

    /**
     * The time button only acts while the back key is held. It then flips the shared BPM display
     * flag and refreshes this deck's BPM or pitch LEDs.
     */
    protected void actionSwitchTimeModeOrPitchBPM() {
        put(DenonHC4500Action.ACTION_SP_TIME_BUTTON, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                if(prefs.isBackKeyPressed(playerID)){
                    // switch BPM or pitch mode
                    prefs.showBPMInDisplay(!prefs.isShowBPMInDisplay());
                    enableBPMMode(playerID, prefs.isShowBPMInDisplay());
                }
            }
        });
    }


    /**
     * called when the jog mode should be switched.
     */
    private void actionSwitchJogMode() {
        // Cycles the jog mode shared by both decks. If vinyl mode is active, any deck still in
        // scratch mode is first released and taken out of virtual vinyl at rate 1.0, so leaving
        // scratch mode does not leave a deck held.
        put(DenonHC4500Action.ACTION_MIDI_JOG_MODE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int mode = MidiPreferences_DenonHC4500.getInstance().getJogMode(playerID);
                boolean sendJogwheelStopOrStart = SystemPreferences.getInstance().isVinylMode();
                if(sendJogwheelStopOrStart){
                    // stop scratching on both players before leaving vinyl mode
                    DualSoundPlayer dsp = DualSoundPlayer.getInstance();
                    SoundPlayerPanel sp1 = dsp.soundPlayerPanel1;
                    SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().soundPlayerPanel2;
                    if(sp1.soundplayerScratchMode){
                        jogwheelDetouched(sp1.player.getPlayerID());
                        sp1.exitVirtualVinyl(1.0);
                    }
                    if(sp2.soundplayerScratchMode){
                        jogwheelDetouched(sp2.player.getPlayerID());
                        sp2.exitVirtualVinyl(1.0);
                    }
                }
                // The cycle is 0 to 2, 2 to 1 with vinyl mode switched on, and 1 to 0 with vinyl
                // mode switched off. For example, a stored mode 2 becomes 1 and sets vinyl mode
                // true, matching the pairing used in preferenceChange.
                switch(mode){
                    case 0:{
                        mode = 2;
                        break;
                    }
                    case 1:{
                        mode = 0;
                        SystemPreferences.getInstance().setVinylMode(false);
                        break;
                    }
                    case 2:{
                        mode = 1;
                        SystemPreferences.getInstance().setVinylMode(true);
                        break;
                    }
                }
                // The new mode is stored for both players, so the decks always share one jog mode
                // after a switch. The preference listener then updates each deck's jog LEDs.
                MidiPreferences_DenonHC4500.getInstance().setJogMode(1, mode);
                MidiPreferences_DenonHC4500.getInstance().setJogMode(2, mode);
            }
        });
    }

    /**
     * called when the jog mode should be switched.
     */
    private void actionSwitchJogMode_old() {
        // Older per-deck variant that cycles 0 to 1 to 2 to 0 and stores the result in both the
        // inherited wheel mode and the jog mode preference.
        put(DenonHC4500Action.ACTION_MIDI_JOG_MODE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int mode = getJogwheelMode(playerID);
                switch(mode){
                    case 0:{
                        mode = 1;
                        break;
                    }
                    case 1:{
                        mode = 2;
                        break;
                    }
                    case 2:{
                        mode = 0;
                        break;
                    }
                }
                // set the new value
                setJogwheelMode(mode, playerID);
                // enable new jog mode LED
                MidiPreferences_DenonHC4500.getInstance().setJogMode(playerID, mode);
            }
        });
    }

    /**
     * Acts only on a press and leaves the mode unchanged on lower values.
     */
    public void actionSwitchFunctionKeysMode() {
        put(DenonHC4500Action.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE, new MidiStrokeAction() {
            public void actOnStroke(MidiStroke ms, int playerID) {
                int data2 = ms.getData2();
                if(data2 >= data2PressedValue){
                    switchFunctionKeysMode(playerID);
                }
            }
        });
    }

    /**
     * toggles the function keys mode of the player.
     */
    void switchFunctionKeysMode(int playerID) {
        // Toggles 0 and 1. Any other stored value is left as it is. The LEDs follow through the
        // preference listener for function_keys_mode.playerID.
        int mode = prefs.getFunctionKeysMode(playerID);
        switch(mode){
            case 0:{
                mode = 1;
                prefs.setFunctionKeysMode(playerID, mode);
                break;
            }
            case 1:{
                mode = 0;
                prefs.setFunctionKeysMode(playerID, mode);
                break;
            }
        }
    }

    /**
     * Jogwheel LED, second data byte 59. Blink takes precedence and sends 76. Otherwise 74 turns
     * it on and 75 turns it off.
     */
    public void enableJogwheelLED(int playerID, boolean enable, boolean blink){
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, blink ? 76 : enable ? 74 : 75, 59);
        super.sendMidiOut(ms);
    }

    /**
     * Pitch bend key LED, second data byte 4, lit with 74 and cleared with 75.
     */
    private void enablePitchBendKey(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID == 1 ? 0 : 1, MidiCommand.CONTROL_CHANGE.type, enable ? 74 : 75, 4);
        super.sendMidiOut(ms);
    }

    /**
     * control the pitch of the sound while turning the jogwheel.
     * 
     * @param playerID
     * @param ms
     */
    protected synchronized void jogwheelForPitching2(int playerID, MidiStroke ms) {
        
        // Two strokes with the same timestamp end the call before any pitch change, so duplicates
        // are skipped and lastPitchTime is not updated.
        double timeout = ms.getTime() - lastPitchTime;
        if(timeout == 0){
            return;
        }
        // 1000 is subtracted from the gap and the result is clamped to 0 to
        // jogwheelPitchingMaxSpeed. A gap of 1000 or less therefore counts as fastest, and 6000 or
        // more as slowest.
        timeout -= 1000;
        
        /* correct the timeout value */

        if(timeout > jogwheelPitchingMaxSpeed){
            timeout = jogwheelPitchingMaxSpeed;
        }
        
        if(timeout < 0){
            timeout = 0;
        }
        
        javax.swing.Timer timer = pitchTimer[playerID - 1];
        if(timer.isRunning()){
            timer.stop();
        }
        int data2 = ms.getData2();
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        double newPitch = sp.faderPitch.getValueDouble() + 100;
        
        // calculate the pitch offset to apply to the newPitch value
        int offset = (int)((1.0 - timeout / jogwheelPitchingMaxSpeed) * jogwheelPitchingSpeedOffset);
        // The offset is (1 - timeout / 5000) times jogwheelPitchingSpeedOffset, truncated. For
        // example, a gap of 1500 gives timeout 500 and (1 - 0.1) * 5 = 4.5, so 4. A gap of 1000 or
        // less gives 5, and 6000 or more gives 0.
        if(data2 > 64){
            // forward/faster
            newPitch = newPitch + jogwheelPitchingOffset + offset;
        }else{
            // stop/slower
            newPitch = newPitch - jogwheelPitchingOffset - offset;
        }
        timer.start();
        // The pitch switch mode selects time stretching only when the always-pitch jogwheel
        // preference is off. Otherwise the value is sent to pitch.
        if(!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels()){
            ButtonPitchSwitch bps = sp.buttonPitchSwitch;
            if(bps.getMode() == 1){
            	sp.player.setTimeStretching(newPitch);
            }else{
                sp.player.pitch(newPitch);
            }
        }else{
            sp.player.pitch(newPitch);
        }
        // The stroke time is stored last, so the next call measures the gap between consecutive
        // strokes.
        lastPitchTime = ms.getTime();
    }
    
    /**
     * control the pitch of the sound while scratching the jogwheel.
     * EXPERIMENTAL
     * @param playerID
     * @param ms
     */
    protected synchronized void jogwheelForPitchingScratch(int playerID, MidiStroke ms) {
        
        // Sets an absolute value instead of one relative to the fader, and restarts nothing: the
        // pitch timer is stopped here but not started again.
        int data2 = ms.getShortMessage().getData2();
        
        javax.swing.Timer timer = pitchTimer[playerID - 1];
        if(timer.isRunning()){
            timer.stop();
        }
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        sp.faderPitch.getValueDouble();
        double newPitch;
        int offset;
        
        // calculate the pitch offset to apply to the newPitch value
        if(data2 > 64){
            // forward/faster
            newPitch = (data2 - 65) * 350 / 64;
        }else{
            // stop/slower
            offset = (64 - data2) * 50 / 64;
            newPitch = 0 - jogwheelPitchingOffset - offset;
        }
        if(!MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels()){
            ButtonPitchSwitch bps = sp.buttonPitchSwitch;
            if(bps.getMode() == 1){
            	sp.player.setTimeStretching(newPitch);
            	return;
            }
        }
        sp.player.pitch(newPitch);
    }
    
    
    /**
     * control the pitch of the sound while turning the jogwheel.
     * 
     * @param playerID
     * @param ms
     */
    protected synchronized void jogwheelForPitching_(int playerID, MidiStroke ms) {
        
        // The first call seeds lastJogwheelTime with the stroke's own time, so the first gap is 0
        // and the offset is at its largest.
        if(lastJogwheelTime == -1){
            lastJogwheelTime = ms.getTime();
        }
        javax.swing.Timer timer = pitchTimer[playerID - 1];
        if(timer.isRunning()){
            timer.stop();
        }
        int data2 = ms.getData2();
        SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
        double newPitch = sp.faderPitch.getValueDouble() + 100;
        long timeout;
        int offset;
        
        // calculate the pitch offset to apply to the newPitch value
        timeout = ms.getTime() - lastJogwheelTime;
        if(timeout > 10000){
            timeout = 10000;
        }
        if(timeout <= 0){
            timeout = 0;
        }
        // The gap is clamped to 0 to 10000, and dt = 10000 - gap is divided by 10000 /
        // jogwheelPitchingSpeedOffset. For example, a gap of 3000 gives dt 7000, divided by 2000
        // gives 3. A gap of 0 gives 5 and a gap of 10000 gives 0.
        long dt = 10000 - timeout;
        offset = (int)(dt / (10000 / this.jogwheelPitchingSpeedOffset));
        if(data2 > 64){
            // forward/faster
            newPitch = newPitch + jogwheelPitchingOffset + offset;
        }else{
            // stop/slower
            newPitch = newPitch - jogwheelPitchingOffset - offset;
        }
        timer.start();
        sp.player.pitch(newPitch);
        lastJogwheelTime = ms.getTime();
    }
    
    /**
     * Returns without sending unless this controller's receiver is set and the
     * MidiControllerOldWay receiver reports an open MIDI output. The stroke passed in is modified
     * in place: its first data byte is overwritten unless it is 76.
     */
    public void sendMidiOut(MidiStroke ms, boolean on){
        if(receiver == null || MidiControllerOldWay.getInstance().getMidiReceiverAC() == null
        || MidiControllerOldWay.getInstance().getMidiReceiverAC().getMidiOut() == null
        || !MidiControllerOldWay.getInstance().getMidiReceiverAC().getMidiOut().isOpen()){
            return;
        }
        if(ms != null){
            // A first data byte of 76, the blink value, is kept as it is. Every other value is
            // replaced by 74 for on or 75 for off.
            if(ms.getData1() != 76){
                ms.setData1(on ? 74 : 75);
            }
            try{
                // In javax.sound.midi, a timestamp of -1 means no time stamp. Any exception from
                // send is logged as a warning rather than passed to the caller.
                receiver.send(ms.getShortMessage(), -1);
            }catch(Exception ex){
                logger.log(Level.WARNING, "", ex);
            }
        }
    }


    /**
     * fired when shutting down SolvaTo
     */
    public void showGoodbyDisplay(){
        // Both time timers are cancelled first, so their tasks cannot overwrite the goodbye text
        // with the time afterwards. After cancel, java.util.Timer runs no further tasks.
        if(displayTimeTimer1 != null){
            displayTimeTimer1.cancel();
            displayTimeTimer1.purge();
        }
        if(displayTimeTimer2 != null){
            displayTimeTimer2.cancel();
            displayTimeTimer2.purge();
        }
        cleanupDisplay();
        UMLogObject lo = new UMLogObject();
        // The fixed text is shown when any of the four static checks returns true. Otherwise a
        // goodbye line with the user name from UMLogObject is shown on both decks.
        if(PlayerFmod4.isUMProfessionalDemo() || PlayerFmod4.isUMProEntertainDemo() || PlayerFmod4.isUMBusiness() || PlayerFmod4.isUMBusinessDemo()){
            LcdDisplayController.getInstance().showScrollingText(1, "Powered by", "SolvaTo");
            LcdDisplayController.getInstance().showScrollingText(2, "Powered by", "SolvaTo");
        }else{
            LcdDisplayController.getInstance().showScrollingText(1, "Goodbye", lo.getUserName());
            LcdDisplayController.getInstance().showScrollingText(2, "Goodbye", lo.getUserName());
        }
    }

    /**
     * Sends, on channel 0 and then channel 1, second data bytes 1 to 65 with first data byte 78,
     * then 2 to 61 with 75, then one message with 72 and 0. That is 126 messages per channel. The
     * LCD controller's time, pitch and track fields are then cleared.
     */
    private void cleanupDisplay() {
        // remove all segments (time & cursor display)
        MidiStroke ms = new MidiStroke();
        for(int p = 0; p < 2; p++){
            for(int i = 1; i <= 65; i ++){
                ms.setMidiValues(p, MidiCommand.CONTROL_CHANGE.type, 78, i);
                super.sendMidiOut(ms);
            }
            for(int i = 2; i <= 61; i ++){
                ms.setMidiValues(p, MidiCommand.CONTROL_CHANGE.type, 75, i);
                super.sendMidiOut(ms);
            }
            ms.setMidiValues(p, MidiCommand.CONTROL_CHANGE.type, 72, 0);
            super.sendMidiOut(ms);
        }
        // The per-deck LCD fields are cleared through the controller after the raw messages, for
        // both decks.
        LcdDisplayController.getInstance().clearTimeDisplay(1);
        LcdDisplayController.getInstance().clearTimeDisplay(2);
        LcdDisplayController.getInstance().clearPitchDisplay(1);
        LcdDisplayController.getInstance().clearPitchDisplay(2);
        LcdDisplayController.getInstance().clearTrackNumber(1);
        LcdDisplayController.getInstance().clearTrackNumber(2);
    }

    /**
     * Restarts the 100 ms time refresh for the chosen decks. A java.util.Timer cannot be reused
     * after cancel, so every restart cancels the old task and timer and creates a new named timer
     * thread that starts at once.
     */
    public void startTimeTimer(boolean startForP1, boolean startForP2) {
        if(startForP1){
            // stop any old timer
            if(lastTimeTimerTask1 != null){
                lastTimeTimerTask1.cancel();
            }
            if(displayTimeTimer1 != null){
                displayTimeTimer1.cancel();
                displayTimeTimer1.purge();
            }
            lastTimeTimerTask1 = new TimerTask(){
                public void run(){
                    showTimeInDisplay(1);
                }
            };
            
            // now start timer
            displayTimeTimer1 = new Timer("Denon-lcdTimeRefreshTimer1");
            // A delay of 0 runs the first refresh immediately, and later ones run every
            // lcdTimeRefreshDelay milliseconds on the timer's own thread.
            displayTimeTimer1.schedule(lastTimeTimerTask1, 0, lcdTimeRefreshDelay);
        }
        if(startForP2){
            // stop any old timer
            if(lastTimeTimerTask2 != null){
                lastTimeTimerTask2.cancel();
            }
            // For player 2 the new task is built before the old timer is cancelled. It is only
            // scheduled on the new timer, so the result is the same as for player 1.
            lastTimeTimerTask2 = new TimerTask(){
                public void run(){
                    showTimeInDisplay(2);
                }
            };
            if(displayTimeTimer2 != null){
                displayTimeTimer2.cancel();
                displayTimeTimer2.purge();
            }
            // now start timer
            displayTimeTimer2 = new Timer("Denon-lcdTimeRefreshTimer2");
            displayTimeTimer2.schedule(lastTimeTimerTask2, 0, lcdTimeRefreshDelay);
        }
    }
    
    /**
     * Hold the currently scheduled refresh tasks so that startTimeTimer can cancel them before
     * creating new ones.
     */
    private TimerTask lastTimeTimerTask1;
    private TimerTask lastTimeTimerTask2;

    /**
     * Cancels the chosen decks' refresh timers and writes the time once more, so the display shows
     * the position at which refreshing stopped. The fields keep the cancelled timers, and
     * cancelling them again later has no effect.
     */
    public void stopTimeTimer(boolean stopForP1, boolean stopForP2) {
        if(stopForP1){
            if(displayTimeTimer1 != null){
                displayTimeTimer1.cancel();
                displayTimeTimer1.purge();
                showTimeInDisplay(1);
            }
        }
        if(stopForP2){
            if(displayTimeTimer2 != null){
                displayTimeTimer2.cancel();
                displayTimeTimer2.purge();
                showTimeInDisplay(2);
            }
        }
    }
}
