/*
 * Maps MIDI messages from a two-deck controller to player, mixer, playlist and file-archive
 * actions, and drives the controller's LEDs and LCD text from application state. Incoming strokes
 * reach MidiAction objects registered with put() in createDefaultActions(); several actions only
 * dispatch to others fetched from getActionMap(), chosen by preference state such as knob mode,
 * jog mode or tree mode. Feedback goes out through sendMidiOut and the Hc4500Controller singleton,
 * triggered by preference listeners, player events, Swing listeners and two java.util.Timer
 * threads that rewrite the time display about every 100 ms. Per-deck state sits in two-element
 * arrays indexed by playerID-1 or in paired fields for decks 1 and 2.
 */
package com.solvato.midi.denon.hc4500;

import com.solvato.main.debug.UMLogObject;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiConstants;
import com.solvato.midi.MidiConstants2;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.maudio.xponent.MidiPreferences_xponent;
import com.solvato.model.Player;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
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
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.mixer.elements.PotiCutOff;
import com.solvato.widgets.mixer.elements.PotiFlanger;
import com.solvato.widgets.mixer.elements.PotiResonance;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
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
 * Also registered for player events through PlayerListener and for preference changes through the
 * inherited preferenceChange, so the display follows changes made in the application as well as
 * those made on the controller.
 */
public class ActionMap_DenonHC4500 extends AbstractMidiMapping implements PlayerListener
{
    public static final int STATE_OFF = 0;
    public static final int BUTTON_MODE_GREEN  = 1;
    public static final int BUTTON_MODE_ORANGE  = 2;
    /**
     * Period in milliseconds of both time-display refresh timers started by startTimeTimer; with
     * 100, each deck's time is rewritten about ten times a second.
     */
    final static public int lcdTimeRefreshDelay = 100;
    public boolean isBreaking;
    protected long lastTime;
    protected boolean oldJogwheelDirectionForward;
    protected MidiPreferences_DenonHC4500 prefs;

    protected PotiAbstract potiMonLeft;
    protected PotiAbstract potiMonRight;
    /**
     * Per deck, index playerID-1: set by the knob-click hold task once it has loaded the file, so
     * the following note-off skips the short-click action; cleared on every note-off in knob mode
     * 0.
     */
    private boolean[] lastKnobClick;
    /**
     * Per deck: set when the 500 ms hold task of the pitch/range button has toggled the pitch
     * range, telling the release not to switch pitch/time as well; cleared on every release.
     */
    private boolean[] spPitchTimeRangeLock;
    /**
     * Per deck: same hold marker for the time button, set when the BPM display was toggled by a
     * long press so the release does not also flip the time mode.
     */
    private boolean[] spTimeButtonLock;
    /**
     * Poti turned by the knob in knob mode 2 and button toggled by the effects key, per deck; both
     * start on the flanger and are replaced by the set-focus actions. These initializers run
     * before the constructor body and read MixerPanel.getInstance() at that point.
     */
    private PotiAbstract focusedEffectPoti1 =MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
    private PotiAbstract focusedEffectPoti2 =MixerPanel.getInstance().getRightChannel().getFlangerPoti();

    private SoundPlayerToggleButton focusedEffectOnOffButton1 =MixerPanel.getInstance().getLeftChannel().getFlangerButton();
    private SoundPlayerToggleButton focusedEffectOnOffButton2 =MixerPanel.getInstance().getRightChannel().getFlangerButton();


	/**
	 * Same singleton as Hc4500Controller.getInstance(); the constructor hands it this mapping's
	 * receiver before anything is shown.
	 */
	private Hc4500Controller lcd_hc;

	public static long continuousfireThreshold=2000;

    /**
     * One java.util.Timer per deck for the time display; a cancelled Timer cannot take new tasks,
     * so start and stop replace the whole Timer rather than only its task.
     */
    private Timer displayTimeTimer1;
    private Timer displayTimeTimer2;

    /**
     * Time of the previous stroke seen by jogwheelForPitching2; it starts at 0, so the first call
     * sees the stroke's full time as the gap and gets the smallest speed offset.
     */
    private long lastPitchTime;
    /**
     * Upper clamp for the gap in jogwheelForPitching2; a gap of this much after subtracting 1000
     * adds no speed offset at all.
     */
    private long jogwheelPitchingMaxSpeed = 5000L;
    private javax.swing.Timer rangeButtonTimer;
    private boolean rangeButtomTimerActive = false;
    private boolean rangeButtomTimerInterrupted = false;
    /**
     * Holds the pending long-press task of the knob click in knob mode 0; a new Timer is made on
     * each press because a cancelled one cannot be rescheduled.
     */
    private Timer faLoadSelectedPlayListFileTimer;
    /**
     * Same scheme for the pitch/range button and, below, the time button: created on note-on,
     * cancelled on a short release.
     */
    private Timer spPitchTimeRangeTimer;
    private Timer spTimeButtonTimer;

    /**
     * Order matters: the center and press values and jog settings are set before listeners and
     * actions use them, the receiver reaches the display helper before anything is shown, and
     * initConsoleButtons blocks the calling thread for about a second while the welcome text is
     * visible, before the LED state is pushed and the refresh timers start.
     */
    public ActionMap_DenonHC4500 (Receiver receiver, int playerID) {
        super(receiver, playerID);

        // defaults
        data2CenterValue = 64;
        // Both the center for relative knobs and wheels and the press threshold are 64: data2 >=
        // 64 counts as pressed and below 64 as released; for turns, above 64 is one direction and
        // below the other.
        data2PressedValue = 64;

		lcd_hc = Hc4500Controller.getInstance();
        lcd_hc.setReceiver(receiver);

        lastKnobClick = new boolean[] { false,false };
        spPitchTimeRangeLock = new boolean[] { false,false };
        spTimeButtonLock = new boolean[] { false,false };

		// Speed offset used by the time-based jog pitching variants, and the frame-search step
		// size: 200 summed distance units per frame, see jogwheelForFrameSearching.
		jogwheelPitchingSpeedOffset = 5;
		this.jogwheelSensityFrameSearching = 200;

		calcJogwheelPitchingSpeedOffsetByTime = true;

        setJogwheelTouchable(true);
        setScratchSensitivityValue(1.0);

        rotaryMaxValue = 620;

        prefs = MidiPreferences_DenonHC4500.getInstance();
        // Relights the knob, function-key or jog-mode LEDs when the matching per-deck key changes;
        // the digit suffix is the deck number, and all other keys are ignored by this listener.
        prefs.addPreferencesChangeListener(new PreferenceChangeListener()
        {
            @Override
            public void preferenceChange(PreferenceChangeEvent evt)
            {
                String key=evt.getKey();
                if (key.equals("knob_mode.1"))
                    showKnobMode(1);
                else if (key.equals("knob_mode.2"))
                    showKnobMode(2);
                else if (key.equals("function_keys_mode.1"))
                    showFunctionKeysMode(1);
                else if (key.equals("function_keys_mode.2"))
                    showFunctionKeysMode(2);
                else if (key.equals("jogmode.1"))
                    showJogMode(1);
                else if (key.equals("jogmode.2"))
                    showJogMode(2);

            }
        });
        createPitchTimer();
        initListeners();
        initConsoleButtons();

		// Started last, after initConsoleButtons has cleared and filled the display, so the
		// refresh does not write over the welcome text during its one-second pause.
		startTimeTimer(true,true);

    }

	/**
	 * When on is true, sends the ten fx strokes of both decks once per pass of the loop, so each
	 * stroke goes out twice; with false nothing is sent. The strokes are fields declared below,
	 * which Java initializes together with the other fields before the constructor body runs.
	 */
	private void enableDimmedLED(boolean on) {

        for (int p=0;p<2;p++) {
            if (on) {
                sendMidiOut(mo_p1_fx1);
                sendMidiOut(mo_p1_fx2);
                sendMidiOut(mo_p1_fx3);
                sendMidiOut(mo_p1_fx4);
                sendMidiOut(mo_p1_fx5);
                sendMidiOut(mo_p2_fx1);
                sendMidiOut(mo_p2_fx2);
                sendMidiOut(mo_p2_fx3);
                sendMidiOut(mo_p2_fx4);
                sendMidiOut(mo_p2_fx5);
            }
        }
    }

    private MidiStroke mo_p1_fx1 = new MidiStroke(1,0,176,74,17);
    private MidiStroke mo_p1_fx2 = new MidiStroke(1,0,176,74,19);
    private MidiStroke mo_p1_fx3 = new MidiStroke(1,0,176,74,21);
    private MidiStroke mo_p1_fx4 = new MidiStroke(1,0,176,74,23);
    private MidiStroke mo_p1_fx5 = new MidiStroke(1,0,176,74,17);
    private MidiStroke mo_p2_fx1 = new MidiStroke(2,1,176,74,19);
    private MidiStroke mo_p2_fx2 = new MidiStroke(2,1,176,74,21);
    private MidiStroke mo_p2_fx3 = new MidiStroke(2,1,176,74,23);
    private MidiStroke mo_p2_fx4 = new MidiStroke(2,1,176,74,19);
    private MidiStroke mo_p2_fx5 = new MidiStroke(2,1,176,74,21);

    /**
     * Two LEDs per knob mode: mode 0 lights both the knob LED and the playlist-button LED, mode 1
     * only the playlist-button LED, mode 2 only the knob LED. Other modes or deck numbers send
     * nothing and leave the LEDs as they were.
     */
    private void showKnobMode(int playerID)
    {
        if (playerID==1)
        {
            int knobMode = prefs.getKnobMode(1);
            if (knobMode==0) {
                enableKnobLED(1,true);
                enablePlayListButtonLED(1,true);
            }
            else if (knobMode==1) {
                enablePlayListButtonLED(1,true);
                enableKnobLED(1,false);
            }
            else if (knobMode==2) {
                enableKnobLED(1,true);
                enablePlayListButtonLED(1,false);
            }
        }
        else if (playerID==2)
        {
            int knobMode = prefs.getKnobMode(2);
            if (knobMode==0) {
                enableKnobLED(2,true);
                enablePlayListButtonLED(2,true);
            }
            else if (knobMode==1) {
                enablePlayListButtonLED(2,true);
                enableKnobLED(2,false);
            }
            else if (knobMode==2) {
                enableKnobLED(2,true);
                enablePlayListButtonLED(2,false);
            }
        }
    }

    /**
     * Deck 1 uses MIDI channel 0 and any other deck channel 1; data1 74 switches the LED on and 75
     * off, and data2 picks the LED, 30 here. The other enable helpers follow this pattern with
     * their own LED number.
     */
    private void enableKnobLED(int playerID, boolean on)
    {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, on?74:75, 30);
        sendMidiOut(ms);

    }

    /**
     * Same scheme as enableKnobLED, with LED number 2.
     */
    private void enablePlayListButtonLED(int playerID, boolean on)
    {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, on?74:75, 2);
        sendMidiOut(ms);

    }

    /**
     * Mode 1 lights all five function-key LEDs; mode 0 turns them off and then relights only the
     * keys that have a stored cue point, so in mode 0 the LEDs show which cues exist. Other modes
     * send nothing.
     */
    private void showFunctionKeysMode(int playerID)
    {
        int mode = prefs.getFunctionKeysMode(playerID);

        if (mode==1)
        {
            enableFunctionKeyLED(playerID, 1, true,false);
            enableFunctionKeyLED(playerID, 2, true,false);
            enableFunctionKeyLED(playerID, 3, true,false);
            enableFunctionKeyLED(playerID, 4, true,false);
            enableFunctionKeyLED(playerID, 5, true,false);
        }
        else if (mode==0)
        {
            enableFunctionKeyLED(playerID, 1, false,false);
            enableFunctionKeyLED(playerID, 2, false,false);
            enableFunctionKeyLED(playerID, 3, false,false);
            enableFunctionKeyLED(playerID, 4, false,false);
            enableFunctionKeyLED(playerID, 5, false,false);
            showCuePointsForActualSoundFile(playerID);
        }

    }

    /**
     * LED numbers step by two per key: undimmed key 1 is 17, key 3 is 17+2*2 = 21, key 5 is 25;
     * the dimmed variant is one higher, so dimmed key 3 is 22.
     */
    private void enableFunctionKeyLED(int playerID, int functionKeyNo, boolean on, boolean dimmed) {
        MidiStroke ms = new MidiStroke();
        int v2;
        if (dimmed)
            v2=18+(2)*(functionKeyNo-1);
        else
            v2=17+(2)*(functionKeyNo-1);
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, on?74:75, v2);
        sendMidiOut(ms);

    }

    /**
     * In function-key mode 0 all five LEDs are cleared first; in other modes clearing is skipped,
     * but keys with cues are still switched on over the current LEDs. Returns early when no file
     * is loaded or the archive has no cue map for it.
     */
    public void showCuePointsForActualSoundFile(int playerID)
    {
        switch (prefs.getFunctionKeysMode(playerID))
        {
            case 0:
                enableFunctionKeyLED(playerID, 1, false,false);
                enableFunctionKeyLED(playerID, 2, false,false);
                enableFunctionKeyLED(playerID, 3, false,false);
                enableFunctionKeyLED(playerID, 4, false,false);
                enableFunctionKeyLED(playerID, 5, false,false);
                break;
            default:
                break;
        }

        SoundPlayerPanel sp=getSoundPlayerPanel(playerID);
        UMFileArchiveFile faf=sp.getPlayListFile();
        if (faf==null)
            return;

        HashMap<Integer,Long> cuePoints=FileArchive.getInstance().getCuePoints(faf);

        if (cuePoints==null)
            return;

        // Cue numbers are zero-based map keys, matching _loadOrSaveCuePoint(0..5), so cue 0 lights
        // key 1; only positions greater than zero count as set. With cue 4 at 1200, key 5 (LED 25)
        // lights.
        for (Integer cueNo:cuePoints.keySet())
        {
            if (cuePoints.get(cueNo)>0)
                enableFunctionKeyLED(playerID, cueNo+1, true,false);
        }
    }

    /**
     * Maps jog mode to button mode in reverse order: mode 0 shows button mode 2, mode 1 button
     * mode 1, mode 2 button mode 0; unknown modes send nothing.
     */
    public void showJogMode(int playerID)
    {
        int jogMode = prefs.getJogMode(playerID);

        switch (jogMode) {
            case 0:
                enableJogModeButton(playerID,2);
                break;
            case 1:
                enableJogModeButton(playerID,1);
                break;
            case 2:
                enableJogModeButton(playerID,0);
                break;
            default:
                break;
        }
    }

    /**
     * Drives LEDs 5 and 6: button mode 0 turns both off, mode 1 lights only 5, mode 2 lights only
     * 6, each time sending the off message first. One MidiStroke is reused, each value going out
     * before it is overwritten.
     */
    private void enableJogModeButton(int playerID, int buttonMode)
    {
        MidiStroke ms = new MidiStroke();
        switch (buttonMode)
        {
            case 0:
                ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 75, 5);
                sendMidiOut(ms);
                ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 75, 6);
                sendMidiOut(ms);
                break;
            case 1:
                ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 75, 6);
                sendMidiOut(ms);
                ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 74, 5);
                sendMidiOut(ms);
                break;
            case 2:
                ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 75, 5);
                sendMidiOut(ms);
                ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 74, 6);
                sendMidiOut(ms);
                break;
            default:
                break;
        }
    }

    /**
     * Builds the output strokes for play, cue, pause, pitch bend, loop and knob feedback before
     * super.initListeners() registers the base listeners, then adds the display listeners specific
     * to this controller.
     */
    @Override
    protected void initListeners()
    {
        mo_p1_play = new MidiStroke(1,0, MidiConstants2.MIDI_CC,74, 39);
        mo_p2_play = new MidiStroke(2,1,MidiConstants2.MIDI_CC, 74, 39);
        mo_p1_cue = new MidiStroke(1,0, MidiConstants2.MIDI_CC,74, 38);
        mo_p2_cue = new MidiStroke(2,1,MidiConstants2.MIDI_CC, 74, 38);
        mo_p1_pause = new MidiStroke(1,0, MidiConstants2.MIDI_CC,76, 39);
        mo_p2_pause = new MidiStroke(2,1,MidiConstants2.MIDI_CC, 76, 39);

        mo_p1_pitchbend_down = new MidiStroke(1,0, MidiConstants2.MIDI_CC,56);
        mo_p1_pitchbend_up = new MidiStroke(1,0, MidiConstants2.MIDI_CC,57);
        mo_p2_pitchbend_down = new MidiStroke(2,1,MidiConstants2.MIDI_CC, 72);
        mo_p2_pitchbend_up = new MidiStroke(2,1,MidiConstants2.MIDI_CC, 73);

        mo_p1_loop_out = new MidiStroke(1,0, MidiConstants2.MIDI_CC,74, 37);
        mo_p2_loop_out = new MidiStroke(2,1,MidiConstants2.MIDI_CC, 74, 37);

        mo_p1_knob_on = new MidiStroke(1,0, MidiConstants2.MIDI_CC,74,30);
        mo_p1_knob_off = new MidiStroke(2,1,MidiConstants2.MIDI_CC, 75,30);
        mo_p2_knob_on = new MidiStroke(1,0, MidiConstants2.MIDI_CC,74,30);
        mo_p2_knob_off = new MidiStroke(2,1,MidiConstants2.MIDI_CC, 75,30);

        super.initListeners();
        f_pitch1 = getSoundPlayerPanel1().getPitchSlider();

        // With BPM display off, each pitch slider move is mirrored to the deck's pitch readout;
        // with it on, the readout shows BPM instead and is refreshed from the LCD text listener
        // below.
        f_pitch1.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {

                if (!prefs.isShowBPMInDisplay())
                {
                    showPitchInLCD(1,f_pitch1.getValueDouble());
                }
            }
        });

        f_pitch2 = getSoundPlayerPanel2().getPitchSlider();
        f_pitch2.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {

                if (!prefs.isShowBPMInDisplay())
                {
                    showPitchInLCD(2,f_pitch2.getValueDouble());
                }

            }
        });


        // A text change on the deck's LCD panel serves only as the trigger; the text itself is
        // ignored and the BPM is read again from the panel.
        getSoundPlayerPanel1().getLCDPanel().addTextChangeListener(new TextChangeListener()
        {
            @Override
            public void textChanged(String textChanged) {
                if (prefs.isShowBPMInDisplay())
                    showBPMInLCD(1);
            }
        });


        getSoundPlayerPanel2().getLCDPanel().addTextChangeListener(new TextChangeListener()
        {
            @Override
            public void textChanged(String textChanged) {
                if (prefs.isShowBPMInDisplay())
                    showBPMInLCD(2);
            }
        });


        // The auto-DJ toggle lights LED 36 on deck 1 only, on while the item is SELECTED and off
        // otherwise.
        FadingPanel.getInstance().getAutoDJButton().addItemListener(new ItemListener()
        {

            @Override
            public void itemStateChanged(ItemEvent e) {
                enableA1LED(1, e.getStateChange()==ItemEvent.SELECTED);
            }
        });

    }

    /**
     * Called from the slider listeners and, through the one-argument overload, from enableBPMMode.
     */
    public void showPitchInLCD(int playerID, double pitch)
    {
        Hc4500Controller.getInstance().showPitch(playerID,  pitch);
    }


    public void showBPMInLCD(int playerID)
    {
        double bpm=getSoundPlayerPanel(playerID).getLCDPanel().getBPM();
        Hc4500Controller.getInstance().showBPM(playerID, bpm);
    }


    private void enableA1LED(int playerID, boolean enable)
    {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?74:75, 36);
        sendMidiOut(ms);
    }


    /**
     * Runs on the constructing thread and blocks it for one second after the welcome text; an
     * interrupt ends the pause early and is only logged. Afterwards the current state is pushed in
     * a fixed order: button LEDs, knob, time and BPM modes, pitch-mode LEDs, track text, time,
     * single or continuous state, function keys, jog mode and effect focus.
     */
    @Override
    public void initConsoleButtons() {

        try {
            showWelcomeDisplay();
            Thread.sleep(1000L);
        } catch (InterruptedException e) {

            logger.log(Level.WARNING,"",e);
        }

        logger.info("initMidiChoice Console Button Lights");

        // Button LEDs are refreshed by having the deck buttons notify their observers, rather than
        // by sending strokes from here.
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

        showTimeModeInDisplay(1,MidiPreferences_DenonHC4500.getInstance().getTimeMode(1));
        showTimeModeInDisplay(2,MidiPreferences_DenonHC4500.getInstance().getTimeMode(2));

        enableBPMMode(1,MidiPreferences_DenonHC4500.getInstance().isShowBPMInDisplay());
        enableBPMMode(2,MidiPreferences_DenonHC4500.getInstance().isShowBPMInDisplay());

        // Pitch slider mode 1 lights the key-adjust LED; any other mode turns it off.
        enableKeyAdjLED(1,
                SystemPreferences.getInstance().sp_getPitchSliderMode(1)==1);

        enableKeyAdjLED(2,
                SystemPreferences.getInstance().sp_getPitchSliderMode(2)==1);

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

        // Effect focus is reset to the flanger on both decks at startup, which also redraws the
        // effect LEDs.
        setFocusToFlanger(1);
        setFocusToFlanger(2);

        enablePitchKey(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1)==1);
        enablePitchKey(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2)==1);

    }


    /**
     * Clears every LED and text line first so that only the two-line text remains on both decks.
     */
    public void showWelcomeDisplay()
    {
        cleanupDisplay();

        UMLogObject umLogObject=new UMLogObject();
        Hc4500Controller.getInstance().showText(1,"Powered by", "MixStation");
        Hc4500Controller.getInstance().showText(2,"Powered by", "MixStation");
    }

    /**
     * Any nonzero mode lights the remain LED, while showTimeInDisplay only subtracts for mode 1;
     * actionSwitchTimeMode only stores 0 and 1, so the two agree for stored values.
     */
    public void showTimeModeInDisplay(int playerID, int timeMode)
    {

        if (timeMode==0)
        {
            enableElapsedLED(playerID,true);
            enableRemainLED(playerID,false);
        }

        else
        {
            enableRemainLED(playerID,true);
            enableElapsedLED(playerID,false);
        }
    }

    /**
     * Second LED group: data1 77 switches on and 78 off; LED 2 is remain, and elapsed below uses
     * LED 3.
     */
    public void enableRemainLED(int playerID, boolean enable) {
        MidiStroke msX = new MidiStroke();
        msX.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?77:78, 2);
        sendMidiOut(msX);
    }

    public void enableElapsedLED(int playerID, boolean enable) {
        MidiStroke msX = new MidiStroke();
        msX.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?77:78, 3);
        sendMidiOut(msX);
    }

    /**
     * The branch follows the stored preference rather than the enable argument; both callers pass
     * that same preference. BPM mode lights the BPM LED and dot, shows the BPM and sets the
     * secondary value to 0; pitch mode swaps the dots and shows the slider's pitch.
     */
    public void enableBPMMode(int playerID, boolean enable)
    {
        if (prefs.isShowBPMInDisplay())
        {
            enableBPMLED(playerID,true);
            enableBPMDot(playerID,true);
            enablePitchDot(playerID,false);
            showBPMInLCD(playerID);
            Hc4500Controller.getInstance().showSecondaryValue(playerID,0);
        }
        else
        {
            enableBPMLED(playerID,false);
            enableBPMDot(playerID,false);
            enablePitchDot(playerID,true);
            showPitchInLCD(playerID);
        }
    }

    private void enableBPMLED(int playerID, boolean enable)
    {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?77:78, 6);
        sendMidiOut(ms);

    }

    private void enableBPMDot(int playerID, boolean enable)
    {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?77:78, 10);
        sendMidiOut(ms);

    }

    private void enablePitchDot(int playerID, boolean enable)
    {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?77:78, 11);
        sendMidiOut(ms);
    }

    /**
     * Reads the deck's slider so pitch mode shows the current value at once, not only after the
     * next slider move.
     */
    private void showPitchInLCD(int playerID)
    {
        showPitchInLCD(playerID,getSoundPlayerPanel(playerID).getPitchSlider().getValueDouble());
    }

    private void enableKeyAdjLED(int playerID, boolean enable)
    {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?77:78, 20);
        sendMidiOut(ms);

    }

    /**
     * Copies the panel's track number into its LCD panel and reads it back, so the controller
     * shows the same number; -1 means no track and leaves the shown number unchanged. Without a
     * loaded file both text lines are blanked.
     */
    public void showTrackAndArtist(int playerID)
    {

        SoundPlayerPanel sp=getSoundPlayerPanel(playerID);

        if (sp==null)
            return;

        sp.getLCDPanel().setTrackNumber(sp.getTrackNumber());

        int track=sp.getLCDPanel().getTrackNumber();

        UMFileArchiveFile faf=sp.getPlayListFile();

        if (track!=-1)
            lcd_hc.showTrackNumber(playerID,track);

        if (faf!=null)
        {
            lcd_hc.showText(playerID, faf.getArtist(), faf.getTitle());
        }
        else
        {
            lcd_hc.showText(playerID, "","");
        }


    }

    /**
     * Runs on the refresh timer threads about every 100 ms and from other callers. Elapsed time is
     * player.getLatency(); in time mode 1 it is subtracted from the length, taken from the
     * playlist file's duration or, without a file or with -1, from the player. Example: length
     * 240000 and position 60000 give 180000. Only values above zero are sent, so at zero or past
     * the end the display keeps its last value.
     */
    public void showTimeInDisplay(int playerID)
    {

        Player player=getSoundPlayerPanel(playerID).getPlayer();
        boolean showMinusTime=MidiPreferences_DenonHC4500.getInstance().getTimeMode(playerID)==1;
        long time=player.getLatency();
        if (showMinusTime)
        {
            long length=-1;
            if (getSoundPlayerPanel(playerID).getPlayListFile()!=null)
                length= getSoundPlayerPanel(playerID).getPlayListFile().getDuration();
            // if the file has no length information, use the player's length
            if (length==-1) length=player.getLength();
            time=length-time;
        }


        if (time>0)
            lcd_hc.showTime(playerID,time);


    }


    /**
     * Tracks mode on lights the continuous LED and clears single; off does the reverse, so exactly
     * one of the two is lit.
     */
    public void showSingleTracksStateInDisplay(int playerID)
    {
        boolean tracksModeOn=SystemPreferences.getInstance().sp_isTracksModeOn(playerID);

        enableContinuesLED(playerID, tracksModeOn);
        enableSingleLED(playerID, !tracksModeOn);


    }

    private void enableContinuesLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?77:78, 4);
        sendMidiOut(ms);
    }

    private void enableSingleLED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?77:78, 5);
        sendMidiOut(ms);
    }


    /**
     * Deck 1 takes the left mixer channel and deck 2 the right; other ids change nothing but still
     * resend the effect LEDs.
     */
    public void setFocusToFlanger(int playerID)
    {
        if (playerID==1)
        {
            focusedEffectPoti1=MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
            focusedEffectOnOffButton1 =MixerPanel.getInstance().getLeftChannel().getFlangerButton();
        }
        else if (playerID==2)
        {
            focusedEffectPoti2=MixerPanel.getInstance().getRightChannel().getFlangerPoti();
            focusedEffectOnOffButton2 =MixerPanel.getInstance().getRightChannel().getFlangerButton();
        }

        refreshEffectLEDs(playerID);
    }

    /**
     * Switches LEDs 12, 14 and 16 off, then lights the one for the focused poti's class: flanger
     * 12, cut-off 14, resonance 16. A poti of any other class leaves all three off. Only the poti
     * of the given deck is checked.
     */
    public void refreshEffectLEDs(int playerID)
    {
        MidiStroke ms = new MidiStroke();

        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 75, 12);
        sendMidiOut(ms);

        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 75, 14);
        sendMidiOut(ms);

        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 75, 16);
        sendMidiOut(ms);

        if ((playerID==1 && focusedEffectPoti1 instanceof PotiFlanger)
                || (playerID==2 && focusedEffectPoti2 instanceof PotiFlanger))
        {
            ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 74, 12);
            sendMidiOut(ms);
        }
        else  if ((playerID==1 && focusedEffectPoti1 instanceof PotiCutOff)
                || (playerID==2 && focusedEffectPoti2 instanceof PotiCutOff))
        {
            ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 74, 14);
            sendMidiOut(ms);
        }
        else  if ((playerID==1 && focusedEffectPoti1 instanceof PotiResonance)
                || (playerID==2 && focusedEffectPoti2 instanceof PotiResonance))
        {
            ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, 74, 16);
            sendMidiOut(ms);
        }

    }

    /**
     * LED 8, lit while pitch slider mode is 1, as set at startup and in preferenceChange.
     */
    private void enablePitchKey(int playerID, boolean enable)
    {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?74:75, 8);
        sendMidiOut(ms);

    }


    /**
     * Runs the base handling first, then updates the display of the deck the event belongs to;
     * events without a panel are ignored. Type 0 refreshes track text, time and, in function-key
     * mode 0, the cue LEDs; type 11 only the cue LEDs in mode 0; type 14 refreshes the track text,
     * writes time 0 and redraws the cue LEDs in any mode.
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent)
    {
        super.playerStateChanged(solvaToEvent);


        SoundPlayerPanel sp= solvaToEvent.getSoundPlayerPanel();

        if (sp==null)
            return;

        int playerID=sp.getDeckIndex();

        int type=solvaToEvent.getType();
        switch (type)
        {
            case 0:
                showTrackAndArtist(playerID);
                showTimeInDisplay(playerID);
                if (MidiPreferences_DenonHC4500.getInstance().getFunctionKeysMode(playerID)==0)
                {
                    showCuePointsForActualSoundFile(playerID);
                }
                break;
            case 11:
                if (MidiPreferences_DenonHC4500.getInstance().getFunctionKeysMode(playerID)==0)
                {
                    showCuePointsForActualSoundFile(playerID);
                }
                break;
            case 14:
                showTrackAndArtist(playerID);
                lcd_hc.showTime(playerID,0L);
                showCuePointsForActualSoundFile(playerID);

                break;
            default:
                break;
        }



    }

    /**
     * Events of this interface type cause no feedback on the controller.
     */
    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

    }

    /**
     * The key is read before super.preferenceChange runs and matched after it, so base handling
     * comes first. Keys end in the deck number. Pitch slider mode 1 lights both the key-adjust LED
     * and the pitch key, and cue save mode drives the memo LED.
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
        String key=evt.getKey();
        super.preferenceChange(evt);
        if (key.equals("soundplayer.tracks_mode_on.1"))
        {
            showSingleTracksStateInDisplay(1);
        }
        else if (key.equals("soundplayer.tracks_mode_on.2"))
        {
            showSingleTracksStateInDisplay(2);
        }
        else if (key.equals("soundplayerpitchslider_mode.1"))
        {
            boolean timeMode=SystemPreferences.getInstance().sp_getPitchSliderMode(1)==1;
            enableKeyAdjLED(1,timeMode);
            enablePitchKey(1,timeMode);
        }
        else if (key.equals("soundplayerpitchslider_mode.2"))
        {
            boolean timeMode=SystemPreferences.getInstance().sp_getPitchSliderMode(2)==1;
            enableKeyAdjLED(2,timeMode);
            enablePitchKey(2,timeMode);
        }
        else if (key.equals("soundplayerenable_cue_save_mode.1"))
        {
            boolean en=SystemPreferences.getInstance().sp_isCueSaveModeEnabled(1);
            enableMemoED(1, en);
        }
        else if (key.equals("soundplayerenable_cue_save_mode.2"))
        {
            boolean en=SystemPreferences.getInstance().sp_isCueSaveModeEnabled(2);
            enableMemoED(2, en);
        }
        else if (key.equals("sp.change_vinyl_mode"))
        {
            // Vinyl mode on sets jog mode 1 on both decks and off sets jog mode 0, the same pairs
            // actionSwitchJogMode writes, so both paths keep jog mode and vinyl flag in step.
            if (SystemPreferences.getInstance().isVinylMode())
            {
                MidiPreferences_DenonHC4500.getInstance().setJogMode(1, 1);
                MidiPreferences_DenonHC4500.getInstance().setJogMode(2, 1);
            }
            else
            {
                MidiPreferences_DenonHC4500.getInstance().setJogMode(1, 0);
                MidiPreferences_DenonHC4500.getInstance().setJogMode(2, 0);
            }

        }

    }

    /**
     * On press (data2 >= 64) jumps the position bar to 0.0; releases are ignored.
     */
    protected void _backToTop() {
        put(MidiActions.ACTION_SP_BACK_TO_TOP, new MidiAction()
        {

            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                if(ms.getData2()>=data2PressedValue)
                    getSoundPlayerPanel(playerID).getPositionBar().setPosition(0.0);
            }

        });
    }

    /**
     * The fader direction is inverted: data2 0 gives 127, 100 gives 27 and 127 gives 0.
     */
    @Override
    protected void _crossfader()
    {

        put(MidiActions.ACTION_MIXER_CROSSFADER, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int value = 127 - ms.getData2();

                MixerPanel.getInstance().getMidChannel().getCrossfader().setValue(value,false);
            }
        });
    }


    /**
     * Each of the three kill actions toggles the kill button of the deck's channel only on values
     * above 64, so the release and a value of exactly 64 do nothing. Deck 1 takes the left
     * channel, any other id the right.
     */
    protected void _eq_kill()
    {
        put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int value = ms.getData2();
                SoundPlayerToggleButton b=null;
                if (playerID==1)
                    b=MixerPanel.getInstance().getLeftChannel().getHighKillButton();
                else
                    b=MixerPanel.getInstance().getRightChannel().getHighKillButton();

                if (b!=null && value>64) {
                    b.setSelected(!b.isSelected());
                }
            }
        });


        put(MidiActions.ACTION_MIXER_EQ_MID_KILL, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int value = ms.getData2();
                SoundPlayerToggleButton b=null;
                if (playerID==1)
                    b=MixerPanel.getInstance().getLeftChannel().getMidKillButton();
                else
                    b=MixerPanel.getInstance().getRightChannel().getMidKillButton();

                if (b!=null && value>64) {
                    b.setSelected(!b.isSelected());
                }
            }
        });

        put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int value = ms.getData2();
                SoundPlayerToggleButton b=null;
                if (playerID==1)
                    b=MixerPanel.getInstance().getLeftChannel().getLowKillButton();
                else
                    b=MixerPanel.getInstance().getRightChannel().getLowKillButton();

                if (b!=null && value>64) {
                    b.setSelected(!b.isSelected());
                }
            }
        });

    }

    /**
     * data2 goes straight to the master volume slider, so the slider receives 0..127.
     */
    private void _master()
    {
        put(MidiActions.ACTION_MIXER_MASTER_VOLUME, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID) {

                MasterEffectsPanel.getInstance().getVolumeGainPanel().getVolumeSlider()
                        .setValue(ms.getData2());

            }
        });
    }

    /**
     * Tree mode follows the key: on while held (data2 >= 64) and off on release.
     */
    private void actionEnableFATreeMode() {

        put(HC4500Actions.ACTION_FA_ENABLE_TREE_MODE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID) {

                int value=ms.getData2();
                prefs.setEnableFATreeMode(value>=data2PressedValue);

            }
        });
    }


    /**
     * Toggles wishlist mode on press and moves focus to the wish list or the wait list to match
     * the new state; releases are ignored.
     */
    private void actionSwitchPlaylistWishlistMode()
    {
        put(HC4500Actions.ACTION_SP_SWITCH_PL_WISHLIST_MODE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int value = ms.getData2();

                if (value>=data2PressedValue)
                {
                    prefs.setEnableWishlistMode(!prefs.isEnableWishlistMode());
                    if (prefs.isEnableWishlistMode())
                    {
                        WishListTable wishListTable=WidgetManager.getInstance().getWishListWidget().getWaitListPanelTable().getWishListTable();
                        UMFocusTraversalPolicy.getInstance().setFocusTo(wishListTable);
                    }
                    else
                    {
                        WaitListTable table=WidgetManager.getInstance().getWaitListWidget().getWaitListPanelTable().getWaitListTable();
                        UMFocusTraversalPolicy.getInstance().setFocusTo(table);
                    }
                }
            }
        });
    }




    /**
     * Square and square root undo each other for non-negative input: 0.5 maps to 0.25 and back to
     * 0.5; a negative y gives NaN from Math.sqrt.
     */
    protected float breakAlgXtoY(float x) {
        return (x*x);
    }

    protected float breakAlgYtoX(float y) {
        return (float)Math.sqrt(y);
    }



    /**
     * Base actions are registered first, then these puts add or replace entries by key.
     * Dispatching actions such as the knob and long-press ones look others up through
     * getActionMap() only when they run, so order among these calls does not matter, but each
     * looked-up key must be registered before a matching message arrives.
     */
    @Override
    protected void createDefaultActions()
    {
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
        actionMoveCrossfaderToLeft();
        actionMoveCrossfaderToCenter();
        actionMoveCrossfaderToRight();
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
        put(MidiActions.ACTION_SP_DIRECT_PLAY, createDirectPlayAction());
        put(MidiActions.ACTION_SP_DIRECT_PLAY2, createDirectPlay2Action());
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
     * Combines data1 as a fraction with data2 as the whole part, bends the result quadratically
     * around the center and scales it to the slider range 0..10000.
     */
    @Override
    protected void _pitch()
    {
        put(MidiActions.ACTION_SP_PITCH_FADER, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID) {

                // Exactly data1 0 with data2 64 snaps to the slider's center instead of passing
                // through the curve, where it would give 5000.
                if (ms.getData1() == 0 && ms.getData2() == data2CenterValue)
                    getSoundPlayerPanel(playerID).getPitchSlider().setValueCenter();
                else
                {
                    // data1/127 adds a fine part, so data1 127 with data2 64 gives 65; the value
                    // runs from 0 up to 128.
                    double v = ms.getData1() / 127.0 + ms.getData2();

                    // Break-Algorithmus
                    if (v > data2CenterValue) {
                        // Distance from 64 is squared and divided by 64, flattening the curve near
                        // the center: v 96 is 32 away, 32*32/64 = 16, giving 80; v 127 gives
                        // 64+62.02 = 126.02. Below center is mirrored: v 32 gives 48.
                        double v1 = v - data2CenterValue;
                        v1 = v1 * v1 / data2CenterValue;
                        v = data2CenterValue + v1;
                    } else if (v < data2CenterValue) {
                        double xV = data2CenterValue - v;
                        xV = xV * xV / data2CenterValue;
                        v = data2CenterValue - xV;
                    }

                    // Scales 0..128 to 0..10000 with center 64 at 5000: v 80 gives 6250 and v
                    // 126.02 about 9845 after truncation.
                    v = (v)*10000/128;

                    getSoundPlayerPanel(playerID).getPitchSlider().setSliderValue((int) v);

                }
            }
        });

    }



    /**
     * Key down starts the deck's forward search timer if it is not running; key up stops it, so
     * searching lasts as long as the key is held.
     */
    @Override
    protected void _searchForward() {
        put(MidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int value=ms.getData2();
                if (value>=data2PressedValue) // key down
                {
                    if (!searchForwardTimer[playerID-1].isRunning())
                    {
                        searchForwardTimer[playerID-1].start();
                    }
                }
                else // key up
                {
                    if (searchForwardTimer[playerID-1]!=null && searchForwardTimer[playerID-1].isRunning())
                    {
                        searchForwardTimer[playerID-1].stop();
                    }

                }
            }});

    }


    /**
     * Mirror of the forward search: the backward timer runs while the key is held.
     */
    @Override
    protected void _searchBackward() {

        put(MidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {

                if (ms.getData2()>=data2PressedValue) // key down
                {
                    if (!searchBackwardTimer[playerID-1].isRunning()) {

                        searchBackwardTimer[playerID-1].start();

                    }
                }
                else // key up
                {
                    if (searchBackwardTimer[playerID-1]!=null && searchBackwardTimer[playerID-1].isRunning())
                    {
                        searchBackwardTimer[playerID-1].stop();

                    }
                }
            }});

    }


    /**
     * Touch and release are passed on only in jog mode 1; in modes 0 and 2 touching the wheel has
     * no effect.
     */
    @Override
    public void _jogwheelTouched() {
        put(MidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int jogMode=MidiPreferences_DenonHC4500.getInstance().getJogMode(playerID);

                if (jogMode!=1)
                    return;

                jogwheelTouched(playerID);
            }
        });
    }

    @Override
    public void _jogwheelDeTouched() {
        put(MidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int jogMode=MidiPreferences_DenonHC4500.getInstance().getJogMode(playerID);

                if (jogMode!=1)
                    return;

                jogwheelDetouched(playerID);
            }
        });
    }

    /**
     * Jog mode 2 ignores the wheel, mode 1 scratches, mode 0 pitches when the play button is in
     * state 1 or no play button is found, and frame-steps otherwise.
     */
    @Override
    protected void _jogwheel()
    {
        put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int jogMode=MidiPreferences_DenonHC4500.getInstance().getJogMode(playerID);
                if (jogMode==2)
                    return;

                SoundPlayerPanel sp=getSoundPlayerPanel(playerID);
                ButtonPlay b_play = null;

                if (sp!=null)
                    b_play=sp.getPlayButton();

                if (jogMode==1)
                {
                    jogwheelForScratching(ms, playerID);
                }
                else if (jogMode==0) // pitching mode
                {
                    if (b_play != null &&
                            b_play.getState() != 1)
                        jogwheelForFrameSearching(playerID,ms);
                    else
                        jogwheelForPitching(playerID, ms);
                }



            }
        });
    }



    /**
     * Registers under the same key as _jogwheel, so whichever is put later wins. In vinyl mode
     * with touch sensing it pitches while untouched and the play button is in neither state 0 nor
     * 2, otherwise scratches; without touch sensing jogwheelMode picks search (1), scratch (2) or
     * that pitch-or-scratch rule (0). Otherwise an inactive or playing deck, or a touched wheel,
     * gets frame search, and the rest pitching.
     */
    protected void _jogwheel_old()
    {
        put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                SoundPlayerPanel sp=getSoundPlayerPanel(playerID);
                ButtonPlay b_play = null;

                if (sp!=null)
                    b_play=sp.getPlayButton();

                if (SystemPreferences.getInstance().isVinylMode()) // Vinyl Mode
                {
                    if (AbstractMidiMapping.isJogwheelTouchable())
                    {
                        if (!jogwheelPressed.get(playerID) && b_play!=null &&
                                b_play.getState()!=2 && b_play.getState()!=0)
                            jogwheelForPitching(playerID,ms);
                        else
                            jogwheelForScratching(ms, playerID);
                    }
                    else {

                        // 0: pitch
                        // 1: fast forward
                        // 2: vinyl mode
                        int mode=jogwheelMode.get(playerID);
                        if (mode==1)
                            jogwheelForSearching(playerID,ms);
                        else if (mode==2)
                            jogwheelForScratching(ms, playerID);
                        else if (mode==0)
                        {
                            if (b_play!=null &&
                                    b_play.getState()!=2 && b_play.getState()!=0)
                                jogwheelForPitching(playerID,ms);
                            else
                                jogwheelForScratching(ms, playerID);
                        }

                    }
                }
                else // precise mode
                {
                    if (sp!=null && (!sp.isActive() || sp.getPlayer().isPlaying() ||
                            (AbstractMidiMapping.isJogwheelTouchable() && jogwheelPressed.get(playerID))))
                        jogwheelForFrameSearching(playerID,ms);
                    else
                        jogwheelForPitching(playerID,ms);
                }



            }
        });
    }



    /**
     * Counts messages in jogwheelDistance and acts only on every tenth: nine return early, the
     * tenth resets the counter and moves the position 0.2 forward for data2 above 64, else 0.2
     * back. The counter is the one frame searching also uses, and it serves both decks. The
     * SwingWorker's background step only posts the move to the Swing thread.
     */
    @Override
    protected synchronized void jogwheelForSearching(int playerID, MidiStroke ms)
    {
        int value=ms.getShortMessage().getData2();
        SoundPlayerPanel sp=getSoundPlayerPanel(playerID);

        double i = 0;

        jogwheelDistance++;
        if (jogwheelDistance<10)
            return;
        jogwheelDistance=0;

        if (value > 64) {
            i=0.2;
        } else {
            i=-0.2;
        }

        final double speedOffset=i;

        SwingWorker sw=new SwingWorker()
        {
            @Override
            protected Object doInBackground() throws Exception {
                UMSwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        sp.getPositionBar().movePosition(speedOffset);
                    }
                });

                return true;
            }
        };
        sw.execute();
    }

    /**
     * Sums each message's distance from center, so faster turns reach a step sooner; a step fires
     * once the sum reaches plus or minus jogwheelSensityFrameSearching (200) and the sum restarts
     * at 0. Example: four messages of 127 add 63 each, 63, 126, 189, 252, and the fourth steps one
     * frame forward. The direction comes from the message that crossed the limit.
     */
    @Override
    protected void jogwheelForFrameSearching(final int playerID, MidiStroke ms) {

        int value=ms.getData2();

        jogwheelDistance = jogwheelDistance + (value - data2CenterValue);

        if (jogwheelDistance > -jogwheelSensityFrameSearching && jogwheelDistance < jogwheelSensityFrameSearching)
            return;
        else
            jogwheelDistance=0;

        if (value > data2CenterValue) {
            UMSwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    getSoundPlayerPanel(playerID).getNextFrameButton().perform();
                }
            });

        } else {
            UMSwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    getSoundPlayerPanel(playerID).getPreviousFrameButton().perform();
                }
            });

        }

    }



    /**
     * Speed is 100 plus the deck's pitch, shifted by jogwheelPitchingOffset and up to 50 more by
     * the distance from center: 127 gives (62*50)/62 = 50, 96 gives (31*50)/62 = 25, 0 gives 50
     * the other way, 64 or 65 only the base offset. The pitch timer is stopped and restarted on
     * each message, so its delay counts from the latest one.
     */
    @Override
    protected synchronized void jogwheelForPitching(int playerID, MidiStroke ms)
    {
        int value=ms.getShortMessage().getData2();
        javax.swing.Timer t=pitchTimer[playerID-1];
        if (t.isRunning())
            t.stop();


        SoundPlayerPanel sp=getSoundPlayerPanel(playerID);

        double OFFSET=sp.getPitch();

        double v=OFFSET+100;

        if (value > 64) {
            int speedOffset = ((value-65) * 50) / 62;
            v=v+jogwheelPitchingOffset+speedOffset;
        } else {
            int speedOffset = ((64-value) * 50) / 64;
            v=v-jogwheelPitchingOffset-speedOffset;
        }


        t.start();

        // When the MidiPreferences_xponent setting is on, pitch speed is always used; otherwise
        // pitch switch mode 1 sets time-stretch speed and any other mode pitch speed.
        if (MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels())
            sp.getPlayer().setPitchSpeed(v);
        else {

            int pm=sp.getPitchSwitchButton().getMode();
            if (pm==1)
            {
                sp.getPlayer().setTimeStretchSpeed(v);
            }
            else
            {
                sp.getPlayer().setPitchSpeed(v);
            }
        }
    }



    /**
     * Focus moves to the list at once, and the row change is posted to the Swing thread. Waitlist
     * mode uses the shared wait list, otherwise the deck's playlist. Turning below center goes
     * down to the next row, at or above center up. With the back key held, the selected row itself
     * is moved instead of the selection.
     */
    private void _scrollInPlaylists()
    {
        put(MidiActions.ACTION_PL_SCROLL, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                final int value=ms.getData2();
                final SoundPlayerPanel soundPlayerPanel =getSoundPlayerPanel(playerID);

                if (SystemPreferences.getInstance().isWaitlistMode())
                {
                    UMFocusTraversalPolicy.getInstance().setFocusTo(WidgetManager.getInstance().getWaitListWidget().getWaitListPanelTable().getWaitListTable());

                    if (prefs.isBackKeyPressed(playerID))
                    {
                        if (value<data2CenterValue)
                        {
                            UMSwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    WidgetManager.getInstance().getWaitListWidget().getWaitListPanelTable().getWaitListTable().moveSelectedRowDown();
                                }
                            });
                        }

                        else {

                            UMSwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    WidgetManager.getInstance().getWaitListWidget().getWaitListPanelTable().getWaitListTable().moveSelectedRowUp();
                                }
                            });
                        }
                    }
                    else
                    {
                        if (value<data2CenterValue)
                        {
                            UMSwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    WidgetManager.getInstance().getWaitListWidget().getWaitListPanelTable().getWaitListTable().selectNextRow(false);
                                }
                            });
                        }

                        else {
                            UMSwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    WidgetManager.getInstance().getWaitListWidget().getWaitListPanelTable().getWaitListTable().selectPreviousRow(false);
                                }
                            });
                        }
                    }
                }
                else
                {
                    UMFocusTraversalPolicy.getInstance().setFocusTo(soundPlayerPanel.getPlayListPanel().getPlayListTable());

                    if (prefs.isBackKeyPressed(playerID))
                    {
                        if (value<data2CenterValue)
                        {
                            UMSwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    soundPlayerPanel.getPlayListPanel().getPlayListTable().moveSelectedRowDown();
                                }
                            });
                        }

                        else {

                            UMSwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    soundPlayerPanel.getPlayListPanel().getPlayListTable().moveSelectedRowUp();
                                }
                            });
                        }
                    }
                    else
                    {
                        if (value<data2CenterValue)
                        {
                            UMSwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    soundPlayerPanel.getPlayListPanel().getPlayListTable().selectNextRow(false);
                                }
                            });
                        }

                        else {
                            UMSwingUtilities.invokeLater(new Runnable()
                            {
                                @Override
                                public void run()
                                {
                                    soundPlayerPanel.getPlayListPanel().getPlayListTable().selectPreviousRow(false);
                                }
                            });
                        }
                    }
                }

            }
        });
    }


    /**
     * Same direction rule as the playlists: below center moves down or to the next row, at or
     * above center up; tree mode drives the group tree, otherwise the file table. Focus is set
     * right away and the selection change later on the Swing thread.
     */
    private void actionScrollInFileArchive()
    {
        put(HC4500Actions.ACTION_FA_SCROLL, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int value=ms.getData2();

                if (prefs.isEnableFATreeMode())
                {
                    final FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                    UMFocusTraversalPolicy.getInstance().setFocusTo(tree);

                    if (value<data2CenterValue)
                    {
                        UMSwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                tree.moveSelectionDown(false);
                            }
                        });
                    }

                    else {

                        UMSwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                tree.moveSelectionUp(false);
                            }
                        });
                    }
                }
                else
                {
                    final FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
                    UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);

                    if (value<data2CenterValue)
                    {
                        UMSwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                faTable.selectNextRow(false);
                            }
                        });
                    }

                    else {

                        UMSwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                faTable.selectPreviousRow(false);
                            }
                        });
                    }
                }

            }
        });

    }







    /**
     * Loads the selected file from a playlist into a player.
     *
     * In waitlist mode the file goes to the other player when this player
     * is active and the other one is not, so a running track is not replaced.
     */
    private void _loadSelectedFileFromFocusedPlaylist() {

        put(MidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, new MidiAction()
        {

            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

                if (SystemPreferences.getInstance().isWaitlistMode())
                {
                    // The file goes to the other deck only when this deck is active and the other
                    // is not; if both or neither are active it stays on this deck.
                    if ((sp.isActive() && !DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC)sp).isActive()))
                        sp = DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC)sp);

                    // The wait list's current selection is what gets loaded; outside waitlist mode
                    // the deck loads from its own playlist selection instead.
                    PlayListFile plf=WidgetManager.getInstance().getWaitListWidget().getWaitListPanelTable().getWaitListTable().getSelectedPlayListFile();

                    sp.loadPlayListFile(plf, true);
                }
                else
                    sp.loadSelectedPlayListFile();
            }
        });

    }

    /**
     * Acts on values above 64 only, so the release is ignored; the deck-2 action below works the
     * same way.
     */
    private void _setFocusToPlayer1() {
        put(MidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                if (ms.getData2()>64)
                    getSoundPlayerPanel1().getPlayListPanel().getPlayListTable().setPlayerFocus();
            }
        });
    }

    private void _setFocusToPlayer2() {
        put(MidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                if (ms.getData2()>64)
                    getSoundPlayerPanel2().getPlayListPanel().getPlayListTable().setPlayerFocus();


            }
        });
    }

    private void _setFocusToFlanger()
    {
        put(MidiActions.ACTION_MIXER_SET_FOCUS_TO_FLANGER, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                setFocusToFlanger(playerID);
            }
        });
    }

    /**
     * Replaces both the poti turned by the knob and the button toggled by the effects key for this
     * deck, then redraws the effect LEDs; ids other than 1 and 2 only redraw.
     */
    private void _setFocusToCutOff()
    {
        put(MidiActions.ACTION_MIXER_SET_FOCUS_TO_CUTOFF, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                if (playerID==1)
                {
                    focusedEffectPoti1=MixerPanel.getInstance().getLeftChannel().getCutOffPoti();
                    focusedEffectOnOffButton1 =MixerPanel.getInstance().getLeftChannel().getCutOffButton();
                }
                else if (playerID==2)
                {
                    focusedEffectPoti2=MixerPanel.getInstance().getRightChannel().getCutOffPoti();
                    focusedEffectOnOffButton2 =MixerPanel.getInstance().getRightChannel().getCutOffButton();
                }

                refreshEffectLEDs(playerID);
            }
        });
    }


    /**
     * Same as the cut-off focus, with the resonance poti and button, so refreshEffectLEDs then
     * lights LED 16.
     */
    private void _setFocusToResonance()
    {
        put(MidiActions.ACTION_MIXER_SET_FOCUS_TO_RESONANCE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                if (playerID==1)
                {
                    focusedEffectPoti1=MixerPanel.getInstance().getLeftChannel().getResonancePoti();
                    focusedEffectOnOffButton1 =MixerPanel.getInstance().getLeftChannel().getResonanceButton();
                }
                else if (playerID==2)
                {
                    focusedEffectPoti2=MixerPanel.getInstance().getRightChannel().getResonancePoti();
                    focusedEffectOnOffButton2 =MixerPanel.getInstance().getRightChannel().getResonanceButton();
                }
                refreshEffectLEDs(playerID);
            }
        });
    }



    /**
     * Toggles on every call whatever data2 is; the knob click calls it on note-on only, so one
     * press toggles once.
     */
    private void _turnOnOffEffects()
    {
        put(MidiActions.ACTION_MIXER_EFFECTS_ONOFF, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                SoundPlayerToggleButton button=null;
                if (playerID==1) {
                    focusedEffectOnOffButton1.setSelected(!focusedEffectOnOffButton1.isSelected());
                }
                else if (playerID==2) {
                    focusedEffectOnOffButton2.setSelected(!focusedEffectOnOffButton2.isSelected());

                }
            }
        });
    }


    /**
     * data2 above center calls increaseValue(-10) on the deck's focused poti and any other value
     * increaseValue(10): one fixed step per message, whatever the turn speed.
     */
    private void _controlFX()
    {
        put(MidiActions.ACTION_MIXER_CONTROL_EFFECTS, new MidiAction()
        {

            @Override
            public void execute(MidiStroke ms, int playerID) {
                if (playerID==1)
                {

                    int v = ms.getData2();
                    if (v>data2CenterValue)
                        focusedEffectPoti1.increaseValue(-10);
                    else
                        focusedEffectPoti1.increaseValue(10);

                }
                else if (playerID==2)
                {

                    int v = ms.getData2();
                    if (v>data2CenterValue)
                        focusedEffectPoti2.increaseValue(-10);
                    else
                        focusedEffectPoti2.increaseValue(10);

                }

            }

        });

    }



    /**
     * Flips between 0 (elapsed) and 1 (remaining), stores it, then relights both LEDs and rewrites
     * the time at once instead of waiting for the next refresh tick.
     */
    private void actionSwitchTimeMode() {

        put(HC4500Actions.ACTION_SP_TIME_MODE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int timeMode=prefs.getTimeMode(playerID);

                if (timeMode==0)
                    timeMode=1;
                else
                    timeMode=0;
                prefs.setTimeMode(playerID,timeMode);
                showTimeModeInDisplay(playerID, timeMode);
                showTimeInDisplay(playerID);
            }
        });
    }


    /**
     * Keys 1 to 6 map to zero-based cue numbers 0 to 5. Each action runs on every message of its
     * key, since data2 is not checked here.
     */
    @Override
    protected void _loadCuePoint() {

        put(HC4500Actions.ACTION_SP_LOAD_CUEPOINT_1, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                _loadOrSaveCuePoint(playerID, 0);

            }
        });

        put(HC4500Actions.ACTION_SP_LOAD_CUEPOINT_2, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {

                _loadOrSaveCuePoint(playerID, 1);
            }
        });


        put(HC4500Actions.ACTION_SP_LOAD_CUEPOINT_3, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {

                _loadOrSaveCuePoint(playerID, 2);
            }
        });



        put(HC4500Actions.ACTION_SP_LOAD_CUEPOINT_4, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {

                _loadOrSaveCuePoint(playerID, 3);
            }
        });



        put(HC4500Actions.ACTION_SP_LOAD_CUEPOINT_5, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {

                _loadOrSaveCuePoint(playerID, 4);
            }
        });



        put(HC4500Actions.ACTION_SP_LOAD_CUEPOINT_6, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {

                _loadOrSaveCuePoint(playerID, 5);
            }
        });


    }

    /**
     * With cue save mode on for the deck, the current cue is saved and save mode switched off, so
     * each arming saves exactly one cue; otherwise the cue is loaded.
     */
    protected void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
        SoundPlayerPanel sp=getSoundPlayerPanel(playerID);
        if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID))
        {
            sp.saveCuePoint(cuePointNo);
            SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID,false);
        }

        else
            sp.loadCuePoint(cuePointNo);
    }

    /**
     * doClick(0) fires the button's click with no press delay; data2 is not checked, so every
     * message on this key switches.
     */
    protected void _switchPitchTime() {

        put(MidiActions.ACTION_SP_SWITCH_PITCH_TIME, new MidiAction() {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                ButtonPitchSwitch b1=getSoundPlayerPanel(playerID).getPitchSwitchButton();
                b1.doClick(0);
            }
        });


    }

    protected void _enableCueSaveMode() {

        put(MidiActions.ACTION_SP_ENABLE_CUE_SAVE_MODE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int value=ms.getData2();
                if (value>=data2PressedValue) // key down
                {
                    SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, !SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID));
                }
            }
        });
    }

    /**
     * Tells a short press from a long one. Note-on schedules a task 500 ms ahead; if the key is
     * still down then, the task locks the deck and toggles the pitch range. On note-off an
     * unlocked deck cancels the task and switches pitch/time instead, and the lock is cleared
     * either way. Released after 300 ms: pitch/time switches. Held 700 ms: the range toggles at
     * 500 ms and the release does nothing more.
     */
    protected void _switchPitchTimeOrPitchRange() {


        put(HC4500Actions.ACTION_PITCH_TIME_OR_RANGE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {

                if (ms.getComand()==MidiConstants2.MIDI_NOTE_ON)
                {
                    TimerTask tt = new TimerTask() {
                        @Override
                        public void run()
                        {
                            spPitchTimeRangeLock[playerID-1]=true;
                            MidiAction action=(MidiAction)getActionMap().get(MidiActions.ACTION_SP_TOGGLE_PITCHRANGE);
                            // The task runs on the Timer's thread and sets data2 to 64, equal to
                            // data2PressedValue, so a check of data2 >= data2PressedValue in the
                            // called action reads the stroke as pressed.
                            ms.setData2(data2CenterValue);
                            action.execute(ms, playerID);

                        }
                    };

                    // A new Timer per press, because a cancelled java.util.Timer cannot schedule
                    // again.
                    spPitchTimeRangeTimer = new Timer();
                    spPitchTimeRangeTimer.schedule(tt, 500);
                }
                else if (ms.getComand()==MidiConstants2.MIDI_NOTE_OFF)
                {
                    if (!spPitchTimeRangeLock[playerID-1])
                    {
                        // cancel and purge drop the pending 500 ms task and end the Timer's thread
                        // before the short-press action runs.
                        spPitchTimeRangeTimer.cancel();
                        spPitchTimeRangeTimer.purge();
                        MidiAction action=(MidiAction)getActionMap().get(MidiActions.ACTION_SP_SWITCH_PITCH_TIME);
                        action.execute(ms, playerID);
                    }
                    spPitchTimeRangeLock[playerID-1]=false;
                }
            }
        });

    }


    /**
     * Toggles tree mode on press and moves focus to the group tree or the file table to match the
     * new state.
     */
    private void actionSwitchTreeTableMode()
    {
        put(HC4500Actions.ACTION_FA_SWITCH_TREE_TABLE_MODE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int value = ms.getData2();

                if (value>=data2PressedValue)
                {
                    prefs.setEnableFATreeMode(!prefs.isEnableFATreeMode());
                    if (prefs.isEnableFATreeMode())
                    {
                        FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
                        UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
                    }
                    else
                    {
                        FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
                        UMFocusTraversalPolicy.getInstance().setFocusTo(table);
                    }
                }
            }
        });
    }


    /**
     * Stores whether the back key is held, which the playlist scroll and the knob click read
     * later. In knob mode 0 the same stroke also goes to the tree/table toggle, which reacts only
     * on press, so each press of the back key flips between tree and table there.
     */
    private void actionSetBackKeyState() {

        put(HC4500Actions.ACTION_BACK_KEY_STATE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {

                int value=ms.getData2();
                if (value>=data2PressedValue)
                    prefs.setBackKeyPressed(playerID,true);
                else
                    prefs.setBackKeyPressed(playerID,false);

                int knobMode=prefs.getKnobMode(playerID);
                if (knobMode==0)
                {
                    MidiAction action=(MidiAction)getActionMap().get(HC4500Actions.ACTION_FA_SWITCH_TREE_TABLE_MODE);
                    action.execute(ms, playerID);
                }



            }
        });

    }


    /**
     * Runs on every message of its key, since data2 is not checked. With effects mode 0 the knob
     * cycles 0, 2, 1, 0; with effects mode 1 it goes from 0 to 1 and from 2 or 1 back to 0, so
     * mode 2 is never reached from 0 or 1 there. Focus moves to the file table on entering mode 0
     * and to the playlist on entering mode 1; other effects modes change nothing.
     */
    private void actionSwitchKnobMode()
    {
        put(HC4500Actions.ACTION_SP_SWITCH_KNOB_MODE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int knobMode=prefs.getKnobMode(playerID);
                if (prefs.getEffectsMode()==0)
                {
                    switch (knobMode)
                    {
                        case 0:
                            prefs.setKnobMode(playerID, 2);
                            break;
                        case 2:
                            prefs.setKnobMode(playerID, 1);
                            break;
                        case 1:
                            // go to the file archive when leaving playlist mode
                            UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().getFileArchiveTable());
                            prefs.setKnobMode(playerID, 0);
                            break;
                        default:
                            break;
                    }
                }
                else if (prefs.getEffectsMode()==1)
                {
                    switch (knobMode)
                    {
                        case 0:
                            // go to the playlist when leaving file archive mode
                            UMFocusTraversalPolicy.getInstance().setFocusTo(getSoundPlayerPanel(playerID).getPlayListPanel().getPlayListTable());
                            prefs.setKnobMode(playerID, 1);
                            break;
                        case 2:
                            UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().getFileArchiveTable());
                            prefs.setKnobMode(playerID, 0);
                            break;
                        case 1:
                            UMFocusTraversalPolicy.getInstance().setFocusTo(FileArchivePanel.getInstance().getFileArchiveTable());
                            prefs.setKnobMode(playerID, 0);
                            break;
                        default:
                            break;
                    }
                }


            }
        });
    }

    /**
     * The BPM display preference is shared by both decks, yet only the given deck's LEDs and
     * readout are redrawn here.
     */
    private void actionShowBPMInDisplay()
    {

        put(HC4500Actions.ACTION_SP_SHOW_BPM_IN_DISPLAY, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                prefs.showBPMInDisplay(!prefs.isShowBPMInDisplay());

                enableBPMMode(playerID,prefs.isShowBPMInDisplay());

            }
        });
    }

    /**
     * Dispatches turns by knob mode: 0 scrolls the file archive, 1 the playlist, 2 adjusts the
     * focused effect; unknown modes do nothing. The original stroke is passed on, so the target
     * sees the same data2.
     */
    private void actionKnob()
    {
        put(HC4500Actions.ACTION_MIDI_KNOB, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                MidiAction action=null;

                int knobMode=prefs.getKnobMode(playerID);

                switch (knobMode)
                {
                    case 0:
                        action=(MidiAction)getActionMap().get(HC4500Actions.ACTION_FA_SCROLL);
                        break;
                    case 1:
                        action=(MidiAction)getActionMap().get(MidiActions.ACTION_PL_SCROLL);
                        break;
                    case 2:
                        action=(MidiAction)getActionMap().get(MidiActions.ACTION_MIXER_CONTROL_EFFECTS);
                        break;
                    default:
                        break;
                }

                if (action != null)
                    action.execute(ms, playerID);
            }
        });
    }

    /**
     * In knob mode 0, note-on starts a 500 ms hold timer; held that long in table mode, the task
     * loads the selected archive file into the deck and sets lastKnobClick, so the release does
     * nothing more. A short click cancels the task and opens or closes the tree group in tree
     * mode, or adds the selection to the playlist in table mode. In tree mode the task does
     * nothing, so the release always opens or closes the group.
     */
    private void actionKnobClick()
    {
        put(HC4500Actions.ACTION_MIDI_KNOB_CLICK, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                MidiAction action=null;

                final int knobMode=prefs.getKnobMode(playerID);

                switch (knobMode)
                {
                    case 0:
                        if (ms.getComand() == MidiConstants2.MIDI_NOTE_ON)
                        {

                            TimerTask tt = new TimerTask() {
                                @Override
                                public void run()
                                {
                                    if (!prefs.isEnableFATreeMode())
                                    {
                                        lastKnobClick[playerID-1] = true;
                                        MidiAction action = (MidiAction) getActionMap().get(HC4500Actions.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE);
                                        action.execute(ms, playerID);
                                    }
                                }
                            };

                            faLoadSelectedPlayListFileTimer = new Timer();
                            faLoadSelectedPlayListFileTimer.schedule(tt, 500);
                        }
                        else if (ms.getComand() == MidiConstants2.MIDI_NOTE_OFF)
                        {
                            if (!lastKnobClick[playerID - 1])
                            {
                                // single click behaviour
                                faLoadSelectedPlayListFileTimer.cancel();
                                faLoadSelectedPlayListFileTimer.purge();

                                if (prefs.isEnableFATreeMode())
                                    action=(MidiAction)getActionMap().get(MidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP);
                                else
                                    action=(MidiAction)getActionMap().get(MidiActions.ACTION_FA_ADD_TO_PLAYLIST);

                            }

                            lastKnobClick[playerID - 1] = false;
                        }
                        break;
                    // Mode 1 acts on note-on: with the back key held the selected files move to
                    // the other playlist, otherwise the selected file loads into the deck.
                    case 1:
                        if (ms.getComand() == MidiConstants2.MIDI_NOTE_ON)
                        {
                            if (prefs.isBackKeyPressed(playerID)) {
                                // move the selected files to the other playlist
                                action = (MidiAction) getActionMap().get(MidiActions.ACTION_PL_MOVE_SELECTED_FILES_TO_OTHER_PLAYLIST);
                            }
                            else {
                                action = (MidiAction) getActionMap().get(MidiActions.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE);
                            }
                        }
                        break;
                    // Mode 2 toggles the focused effect on note-on; releases in modes 1 and 2
                    // leave action null and do nothing.
                    case 2:
                        if (ms.getComand() == MidiConstants2.MIDI_NOTE_ON)
                        {
                            action=(MidiAction)getActionMap().get(MidiActions.ACTION_MIXER_EFFECTS_ONOFF);
                        }
                        break;
                    default:
                        break;
                }

                if (action != null)
                    action.execute(ms, playerID);

            }
        });
    }


    /**
     * Acts on press only. In tree mode it opens or closes the selected group; otherwise the
     * archive selection is loaded into this deck on the Swing thread.
     */
    private void actionFALoadSelectedFileInPlayer()
    {
        put(HC4500Actions.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE, new MidiAction()
        {

            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int data2 = ms.getData2();
                if (data2>=data2PressedValue)
                {
                    if (prefs.isEnableFATreeMode())
                        openOrCloseSelectedFileArchiveGroup();
                    else
                    {

                        UMSwingUtilities.invokeLater(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                FileArchivePanel.getInstance().loadSelectedFile(playerID);
                            }
                        });
                    }
                }
            }
        });

    }



    /**
     * Runs on any message. In waitlist mode the archive selection goes to the shared wait list,
     * otherwise to this deck's playlist; the preference is read only when the posted task runs.
     */
    private void actionAddSelectedFilesFromFAToPlaylist()
    {
        put(MidiActions.ACTION_FA_ADD_TO_PLAYLIST, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID)
            {

                UMSwingUtilities.invokeLater(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        if (SystemPreferences.getInstance().isWaitlistMode())
                            FileArchivePanel.getInstance().addSelectedFilesToWaitList();
                        else
                            FileArchivePanel.getInstance().addSelectedFilesToPlaylist(playerID);
                    }
                });
            }
        });

    }

    private void actionOpenOrCloseFAGroupInTree()
    {
        put(MidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, new MidiAction() {

            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                openOrCloseSelectedFileArchiveGroup();

            }
        });

    }

    /**
     * Same short/long scheme as _switchPitchTimeOrPitchRange: a press held 500 ms toggles the BPM
     * display, a shorter press toggles the time mode.
     */
    protected void actionSwitchTimeModeOrPitchBPM() {

        put(HC4500Actions.ACTION_SP_TIME_BUTTON, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {

                if (ms.getComand()==MidiConstants2.MIDI_NOTE_ON)
                {
                    TimerTask tt = new TimerTask() {
                        @Override
                        public void run()
                        {
                            spTimeButtonLock[playerID-1]=true;
                            MidiAction action=(MidiAction)getActionMap().get(HC4500Actions.ACTION_SP_SHOW_BPM_IN_DISPLAY);
                            action.execute(ms, playerID);

                        }
                    };

                    spTimeButtonTimer = new Timer();
                    spTimeButtonTimer.schedule(tt, 500);
                }
                else if (ms.getComand()==MidiConstants2.MIDI_NOTE_OFF)
                {
                    if (!spTimeButtonLock[playerID-1])
                    {
                        spTimeButtonTimer.cancel();
                        spTimeButtonTimer.purge();
                        MidiAction action=(MidiAction)getActionMap().get(HC4500Actions.ACTION_SP_TIME_MODE);
                        action.execute(ms, playerID);
                    }
                    spTimeButtonLock[playerID-1]=false;
                }
            }
        });
    }



    /**
     * Cycles the jog mode 0, 2, 1, 0 and writes it to both decks, whichever deck sent the key. The
     * local isVinylMode holds the inverse of the preference, so the scratch cleanup runs while
     * vinyl mode is currently on: any scratching deck is detouched and stopped before the mode
     * changes.
     */
    private void actionSwitchJogMode()
    {
        put(HC4500Actions.ACTION_MIDI_JOG_MODE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int jogMode= MidiPreferences_DenonHC4500.getInstance().getJogMode(playerID);

                boolean isVinylMode=!SystemPreferences.getInstance().isVinylMode();

                if (!isVinylMode)
                {
                    SoundPlayerPanel soundplayer1=DualSoundPlayer.getInstance().getSoundPlayer1();
                    SoundPlayerPanel soundplayer2=DualSoundPlayer.getInstance().getSoundPlayer2();

                    if (soundplayer1.isScratching())
                    {
                        jogwheelDetouched(soundplayer1.getDeckIndex());
                        soundplayer1.stopScratching();
                    }

                    if (soundplayer2.isScratching())
                    {
                        jogwheelDetouched(soundplayer2.getDeckIndex());
                        soundplayer2.stopScratching();
                    }

                }

                // Entering 0 turns vinyl mode off, entering 1 turns it on and entering 2 keeps the
                // flag; from 1 the next mode is 0 with vinyl off, matching what preferenceChange
                // derives from the vinyl flag.
                switch (jogMode)
                {
                    case 0:
                        jogMode=2;
                        break;
                    case 1:
                        jogMode=0;
                        SystemPreferences.getInstance().setVinylMode(false);
                        break;
                    case 2:
                        jogMode=1;
                        SystemPreferences.getInstance().setVinylMode(true);
                        break;
                    default:
                        break;
                }


                MidiPreferences_DenonHC4500.getInstance().setJogMode(1, jogMode);
                MidiPreferences_DenonHC4500.getInstance().setJogMode(2, jogMode);
            }
        });

    }

    /**
     * Cycles the base class's per-deck mode 0, 1, 2, 0 and stores it only for the sending deck; it
     * registers under the same key as actionSwitchJogMode, so the later put wins.
     */
    private void actionSwitchJogMode_old()
    {
        put(HC4500Actions.ACTION_MIDI_JOG_MODE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int jogMode=AbstractMidiMapping.getJogwheelMode(playerID);
                switch (jogMode)
                {
                    case 0:
                        jogMode=1;
                        break;
                    case 1:
                        jogMode=2;
                        break;
                    case 2:
                        jogMode=0;
                        break;
                    default:
                        break;
                }
                AbstractMidiMapping.setJogwheelMode(jogMode,playerID);

                MidiPreferences_DenonHC4500.getInstance().setJogMode(playerID, jogMode);

            }
        });

    }

    /**
     * Acts on press only, so one key press switches the function-key mode once.
     */
    public void actionSwitchFunctionKeysMode() {
        put(HC4500Actions.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE, new MidiAction()
        {
            @Override
            public void execute(MidiStroke ms, int playerID)
            {
                int value=ms.getData2();
                if (value>=data2PressedValue)
                {
                    switchFunctionKeysMode(playerID);
                }
            }
        });
    }

    /**
     * Toggles between 0 and 1; any other stored value is left as it is.
     */
    private void switchFunctionKeysMode(int playerID) {
        int fkMode=prefs.getFunctionKeysMode(playerID);
        switch (fkMode) {
            case 0:
                prefs.setFunctionKeysMode(playerID,1);

                break;
            case 1:
                prefs.setFunctionKeysMode(playerID,0);
                break;
            default:
                break;
        }
    }


    /**
     * blink takes precedence: with blink, data1 is 76 whatever on is; otherwise 74 for on and 75
     * for off, on LED 59.
     */
    public void enableJogwheelLED(int playerID, boolean on, boolean blink)
    {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, blink?76:on?74:75, 59);
        sendMidiOut(ms);

    }

    /**
     * Memo LED 21 in the 77/78 group, driven by the deck's cue save mode in preferenceChange.
     */
    private void enableMemoED(int playerID, boolean enable) {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?77:78, 21);
        sendMidiOut(ms);
    }

    /**
     * LED 4 in the 74/75 group.
     */
    private void enablePitchBendKey(int playerID, boolean enable)
    {
        MidiStroke ms = new MidiStroke();
        ms.setMidiValues(playerID==1?0:1, MidiConstants.CONTROL_CHANGE.value, enable?74:75, 4);
        sendMidiOut(ms);

    }

    /**
     * The speed offset shrinks as the gap since the previous stroke grows. The gap is reduced by
     * 1000 and clamped to 0..5000, then offset = (1 - gap/5000) * jogwheelPitchingSpeedOffset,
     * truncated. With the constructor's 5: a gap of 1000 or less gives 5, 3500 gives (1-0.5)*5 =
     * 2, 6000 or more gives 0. A stroke with the same time as the previous one is ignored.
     */
    protected synchronized void jogwheelForPitching2(int playerID, MidiStroke ms)
    {
        double timeDiff=ms.getTime()-lastPitchTime;

        if (timeDiff==0)
            return;

        timeDiff=timeDiff-1000;

        if (timeDiff>jogwheelPitchingMaxSpeed)
            timeDiff=jogwheelPitchingMaxSpeed;

        if (timeDiff<0)
            timeDiff=0;

        javax.swing.Timer t=pitchTimer[playerID-1];
        if (t.isRunning())
            t.stop();


        int value=ms.getData2();

        SoundPlayerPanel sp=getSoundPlayerPanel(playerID);

        double OFFSET=sp.getPitch();

        double v=OFFSET+100;

        int speedOffset= (int) ((1-timeDiff/jogwheelPitchingMaxSpeed)*jogwheelPitchingSpeedOffset);

        if (value > 64) {
            v=v+jogwheelPitchingOffset+speedOffset;
        } else {
            v=v-jogwheelPitchingOffset-speedOffset;
        }


        t.start();

        if (MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels())
            sp.getPlayer().setPitchSpeed(v);
        else {
            int pm=sp.getPitchSwitchButton().getMode();
            if (pm==1)
            {
                sp.getPlayer().setTimeStretchSpeed(v);
            }
            else
            {
                sp.getPlayer().setPitchSpeed(v);
            }
        }

        lastPitchTime = ms.getTime();
    }

    /**
     * Sends a speed around zero rather than around 100 plus pitch: forward turns set v1 to
     * (data2-65)*350/64 in integer arithmetic, so 127 gives 339 and 65 gives 0; backward turns
     * give -(jogwheelPitchingOffset + (64-data2)*50/64), so 0 gives the offset plus 50, negated.
     * Unlike jogwheelForPitching, the pitch timer is stopped but not restarted.
     */
    protected synchronized void jogwheelForPitchingScratch(int playerID, MidiStroke ms)
    {
        int value=ms.getShortMessage().getData2();
        javax.swing.Timer t=pitchTimer[playerID-1];
        if (t.isRunning())
            t.stop();


        SoundPlayerPanel sp=getSoundPlayerPanel(playerID);

        double OFFSET=sp.getPitch();

        double v=OFFSET+100;

        OFFSET=0;

        double v1=OFFSET;
        v1=0;
        if (value > 64) {
            int speedOffset = ((value-65) * 50) / 62;

            v1=v1+jogwheelPitchingOffset+speedOffset;

            int vM=value-65;

            v1=vM*350/64;

        } else {
            int speedOffset = ((64-value) * 50) / 64;
            v1=v1-jogwheelPitchingOffset-speedOffset;
        }

        if (MidiPreferences_xponent.getInstance().isUseAlwaysPitchModeForJogwheels())
            sp.getPlayer().setPitchSpeed(v1);
        else {
            int pm=sp.getPitchSwitchButton().getMode();
            if (pm==1)
            {
                sp.getPlayer().setTimeStretchSpeed(v1);
            }
            else
            {
                sp.getPlayer().setPitchSpeed(v1);
            }
        }

    }


    /**
     * lastJogwheelTime is set to the first stroke's time while it is still -1. The gap to the
     * previous stroke is clamped to 0..10000 and inverted, so quicker strokes give larger offsets:
     * offset = (10000 - gap) / (10000 / jogwheelPitchingSpeedOffset). With 5 the divisor is 2000,
     * a gap of 0 gives 5 and 4000 gives 3. Always sets pitch speed, without the time-stretch
     * choice.
     */
    protected synchronized void jogwheelForPitching_(int playerID, MidiStroke ms)
    {
        if (lastJogwheelTime==-1)
            lastJogwheelTime=ms.getTime();

        if (pitchTimer[playerID-1].isRunning())
            pitchTimer[playerID-1].stop();


        int value=ms.getData2();
        int speedOffset=0;

        SoundPlayerPanel sp=getSoundPlayerPanel(playerID);

        double OFFSET=sp.getPitch();

        double v=OFFSET+100;

        long timeDiff=ms.getTime()-lastJogwheelTime;

        if (timeDiff>10000 )
            timeDiff=10000;

        if (timeDiff<=0)
            timeDiff=0;

        timeDiff=10000-timeDiff;

        speedOffset=(int) (timeDiff/(10000/jogwheelPitchingSpeedOffset));

        if (value > 64) {
            v=v+jogwheelPitchingOffset+speedOffset;
        } else {
            v=v-jogwheelPitchingOffset-speedOffset;
        }

        pitchTimer[playerID-1].start();

        sp.getPlayer().setPitchSpeed(v);

        lastJogwheelTime=ms.getTime();

    }

    /**
     * Drops the stroke without sending when there is no receiver, no controller receiver, no
     * output or a closed output, or a null stroke. Otherwise data1 is rewritten to 74 for on and
     * 75 for off unless it is 76, which is kept; the caller's stroke object is changed in place.
     * Send errors are logged, not thrown.
     */
    @Override
    protected void sendMidiOut(MidiStroke midiStroke, boolean on)
    {
        if (receiver==null || MidiControllerOldWay.getInstance().getMidiReceiverAC()==null)
            return;

        if (MidiControllerOldWay.getInstance().getMidiReceiverAC().getMidiOut()==null
                || !MidiControllerOldWay.getInstance().getMidiReceiverAC().getMidiOut().isOpen())
            return;

        if (midiStroke == null)
            return;

        // Denon
        if (midiStroke.getData1() != 76)
            midiStroke.setData1(on ? 74 : 75);

        try {

            // Timestamp -1 tells the javax.sound.midi Receiver to send without timing.
            receiver.send(midiStroke.getShortMessage(), -1);

        } catch (Exception e) {

            logger.log(Level.WARNING,"",e);
        }
    }


    /**
     * Cancels both refresh timers first so no later tick rewrites the time after the display is
     * cleared; they are not restarted here. Licence checks choose between the welcome screen's
     * two-line text and a goodbye line with the user name from UMLogObject.
     */
    public void showGoodbyDisplay()
    {
		if (displayTimeTimer1!=null)
		{
			displayTimeTimer1.cancel();
			displayTimeTimer1.purge();
		}

		if (displayTimeTimer2!=null)
		{
			displayTimeTimer2.cancel();
			displayTimeTimer2.purge();
		}

        cleanupDisplay();

        UMLogObject umLogObject=new UMLogObject();

        if (NativeAudioPlayer.isLicenseType4() || NativeAudioPlayer.isProDemoLicense() || NativeAudioPlayer.isPrivateCloud() || NativeAudioPlayer.isPrivateCloudDemo())
        {
            Hc4500Controller.getInstance().showText(1,"Powered by", "MixStation");
            Hc4500Controller.getInstance().showText(2,"Powered by", "MixStation");
        }
        else
        {
            Hc4500Controller.getInstance().showText(1,"Goodbye", umLogObject.getUserName());
            Hc4500Controller.getInstance().showText(2,"Goodbye", umLogObject.getUserName());
        }


    }

    /**
     * For channels 0 and 1 sends 78 with numbers 1..65 and 75 with 2..61, then 72 with 0: 126
     * messages per deck. One stroke object is reused, each value sent before the next overwrites
     * it. Then the helper clears both decks' text, time and pitch.
     */
    private void cleanupDisplay()
    {
        MidiStroke ms=new MidiStroke();

        // switch off all indicators of both decks
        for (int p=0;p<2;p++)
        {
            for (int i = 1; i <= 65; i++) {
                ms.setMidiValues(p, MidiConstants.CONTROL_CHANGE.value, 78, i);
                sendMidiOut(ms);
            }

            for (int i = 2; i <= 61; i++) {
                ms.setMidiValues(p,  MidiConstants.CONTROL_CHANGE.value, 75, i);
                sendMidiOut(ms);
            }

            ms.setMidiValues(p, MidiConstants.CONTROL_CHANGE.value, 72, 0);
            sendMidiOut(ms);
        }


        Hc4500Controller.getInstance().clearText(1);
        Hc4500Controller.getInstance().clearText(2);
        Hc4500Controller.getInstance().clearTime(1);
        Hc4500Controller.getInstance().clearTime(2);
        Hc4500Controller.getInstance().clearPitch(1);
        Hc4500Controller.getInstance().clearPitch(2);
    }

    /**
     * Current refresh tasks, kept so a restart can cancel the old task before scheduling a new
     * one.
     */
    private TimerTask lastTimeTimerTask1;
    private TimerTask lastTimeTimerTask2;



    private TimerTask showTimeInDisplayTask1;
    private TimerTask showTimeInDisplayTask2;


    /**
     * Starts timers which refresh the time displays of the selected players
     * on the MIDI device.
     */
    public void startTimeTimer(boolean player1, boolean player2)
    {
		// For each selected deck: cancels the old task and Timer, then starts a new named Timer
		// that runs showTimeInDisplay at once and afterwards with about 100 ms between runs. Each
		// call replaces the Timer and its thread rather than adding another; unselected decks keep
		// their current timer.
		if (player1)
		{
			if (lastTimeTimerTask1 != null)
				lastTimeTimerTask1.cancel();

            if (displayTimeTimer1!=null)
            {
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

		if (player2)
		{
			if (lastTimeTimerTask2 != null)
				lastTimeTimerTask2.cancel();

			lastTimeTimerTask2 = new TimerTask() {
				@Override
				public void run() {
					showTimeInDisplay(2);
				}
			};

            if (displayTimeTimer2!=null)
            {
                displayTimeTimer2.cancel();
                displayTimeTimer2.purge();
            }

			displayTimeTimer2 = new Timer("Denon-lcdTimeRefreshTimer2");
			displayTimeTimer2.schedule(lastTimeTimerTask2, 0, lcdTimeRefreshDelay);
		}

    }


    /**
     * Stops the timer refreshing the time displays of the MIDI LCD displays.
     */
    public void stopTimeTimer(boolean player1, boolean player2)
    {
		// After cancelling, refreshes the time once on the calling thread so the display shows
		// where it stopped. A deck whose timer was never created is skipped; resuming needs
		// startTimeTimer, since a cancelled Timer cannot be rescheduled.
		if (player1)
		{
			if (displayTimeTimer1!=null)
			{
	            displayTimeTimer1.cancel();
                displayTimeTimer1.purge();
				showTimeInDisplay(1);
	        }
		}
		if (player2)
		{
			if (displayTimeTimer2!=null)
			{
				displayTimeTimer2.cancel();
                displayTimeTimer2.purge();
				showTimeInDisplay(2);
			}
		}

    }


}
