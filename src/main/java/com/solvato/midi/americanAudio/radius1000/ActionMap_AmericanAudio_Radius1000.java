/*
 * Bridges a two-deck MIDI DJ controller and the application's players, mixer and file archive in
 * both directions. Incoming strokes are turned into Swing `Action` objects registered under action
 * ids, and each one reads the stroke's data2 byte to decide what to change. Outgoing feedback
 * drives the controller's LEDs and display. It is sent from button listeners, preference listeners
 * and player events through `sendMidiOut`. The constructor must register the listeners before
 * `initConsoleButtons` pushes the current UI state to the hardware. Per-deck state, such as which
 * effect knob has focus, lives in fields indexed by player 1 or 2.
 */
package com.solvato.midi.americanAudio.radius1000;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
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

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Map;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.AbstractAction;
import javax.swing.Action;

/**
 * Controller mapping for two players. It implements `PlayerListener` so `SolvaToEventManager` can
 * report player events that refresh the cue-point LEDs.
 */
public class ActionMap_AmericanAudio_Radius1000 extends AbstractMidiController implements PlayerListener {
	
	/**
	 * Stroke templates for LED feedback, one per player. `sendMidiOut(MidiStroke, boolean)`
	 * overwrites their data2 with 127 or 0 before every send. These static objects are therefore
	 * mutated each time feedback is sent, and that state is shared by every instance of this
	 * class.
	 */
	private static final MidiStroke mo_adv1 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,47);
	private static final MidiStroke mo_adv2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,47);
	private static final MidiStroke mo_playPause1 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,42);
	private static final MidiStroke mo_playPause2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,42);
	private static final MidiStroke mo_cue1 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,48);
	private static final MidiStroke mo_cue2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,48);
	private static final MidiStroke mo_loopOut1 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,5);
	private static final MidiStroke mo_loopOut2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,5);
	private static final MidiStroke mo_smartLoop1 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,2);
	private static final MidiStroke mo_smartLoop2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,2);
	private static final MidiStroke mo_lock1 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,6);
	private static final MidiStroke mo_lock2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,6);
	private static final MidiStroke mo_pitchRange4_1 = new MidiStroke(2,0,MidiKeymap.MIDI_NOTE_ON,12);
	private static final MidiStroke mo_pitchRange4_2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,12);
	private static final MidiStroke mo_pitchRange8_1 = new MidiStroke(2,0,MidiKeymap.MIDI_NOTE_ON,49);
	private static final MidiStroke mo_pitchRange8_2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,49);
	private static final MidiStroke mo_pitchRange16_1 = new MidiStroke(2,0,MidiKeymap.MIDI_NOTE_ON,50);
	private static final MidiStroke mo_pitchRange16_2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,50);
	private static final MidiStroke mo_pitchRange100_1 = new MidiStroke(2,0,MidiKeymap.MIDI_NOTE_ON,51);
	private static final MidiStroke mo_pitchRange100_2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,51);
	private static final MidiStroke mo_jogModeScratch1 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,30);
	private static final MidiStroke mo_jogModeScratch2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,30);
	private static final MidiStroke mo_jogModeNormal1 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,24);
	private static final MidiStroke mo_jogModeNormal2 = new MidiStroke(2,1,MidiKeymap.MIDI_NOTE_ON,24);

	/**
	 * Values accepted by `enableJogModeButton`; `showJogMode` maps stored jog modes 0, 1 and 2 to
	 * orange, green and off.
	 */
	public static final int STATE_OFF = 0;
	public static final int BUTTON_MODE_GREEN = 1;
	public static final int BUTTON_MODE_ORANGE = 2;
	
	/**
	 * Values toggled by `_switchSampleCueMode` and stored through `prefs.setSampleCueMode`.
	 */
	public static final int SAMPLE_MODE = 0;
	public static final int CUE_MODE = 1;

	public boolean isBreaking;

	/**
	 * Controller-specific preference store, taken from its singleton in the constructor and read
	 * by most actions at the moment a stroke arrives.
	 */
	protected MidiPreferences_AmericanAudio_Radius1000 prefs;
	
	private boolean[] lastKnobClick;
	private boolean spPitchTimeRangeLock[];
	private boolean spTimeButtonLock[];

	private ButtonLoopBeat b_loopBeat1;
	private ButtonLoopBeat b_loopBeat2;
	private ButtonLoopOut b_loopOut1;
	private ButtonLoopOut b_loopOut2;
	private ButtonPitchSwitch b_pitchSwitch1;
	private ButtonPitchSwitch b_pitchSwitch2;
	
	/**
	 * Field initializers run before the constructor body, so the mixer's flanger controls are read
	 * as soon as an instance is created. These four fields hold the poti and on/off button that
	 * `_controlFX` and `_turnOnOffEffects` act on per player. `setFocusToFlanger`,
	 * `_setFocusToCutOff` and `_setFocusToResonance` reassign them.
	 */
	private PotiAbstract focusedEffectPoti1 = MixerPanel.getInstance().getLeftChannel().getFlangerPoti(); // = flanger, cutoff oder resonance
	private PotiAbstract focusedEffectPoti2 = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
	private SoundPlayerToggleButton focusedEffectOnOffButton1 = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
	private SoundPlayerToggleButton focusedEffectOnOffButton2 = MixerPanel.getInstance().getRightChannel().getFlangerButton();
	

	
	/**
	 * The order matters: numeric settings are assigned first, then the preference listener, then
	 * `initListeners`, then `initConsoleButtons`. `initConsoleButtons` calls
	 * `notifyObservableButtonListeners` on button fields that only `initListeners` assigns, so
	 * swapping the two calls would dereference null fields.
	 */
	public ActionMap_AmericanAudio_Radius1000(Receiver receiver, int playerID) {
		super(receiver, playerID);
		
		setJogwheelTouchable(true);
		setScratchSensitivityValue(1d);

		// Actions in this class treat a data2 above 64 as a press or as one direction of a
		// relative knob, and 64 or below as a release or the other direction.
		data2CenterValue = 64;
		rotaryMaxValue = 1000;
		
		lastKnobClick = new boolean[] { false, false };
		spPitchTimeRangeLock = new boolean[] { false, false };
		spTimeButtonLock = new boolean[] { false, false };

		jogwheelPitchingSpeedOffset = 5;
		jogwheelSensityFrameSearching = 200;

		// Only the four keys `function_keys_mode.1`/`.2` and `jogmode.1`/`.2` are handled; any
		// other key changed in this store is ignored here. The suffix is parsed into the player id
		// passed to the redraw method.
		prefs = MidiPreferences_AmericanAudio_Radius1000.getInstance();
		prefs.addPreferencesChangeListener(new PreferenceChangeListener() {
			
			@Override
			public void preferenceChange(PreferenceChangeEvent evt) {
				String key = evt.getKey();
				if (key.equals("function_keys_mode.1")){
					showFunctionKeysMode(1);
				}else if (key.equals("function_keys_mode.2")){
					showFunctionKeysMode(2);
				}else if (key.equals("jogmode.1")){
					showJogMode(1);
				}else if (key.equals("jogmode.2")){
					showJogMode(2);
				}
			}
		});
		
		initListeners();
		initConsoleButtons();

	}

	/**
	 * Extends the inherited default mapping with the effects-mode and pitch-range actions. The
	 * other registration methods in this class are not called from here.
	 */
	public void createDefaultActions() {
		super.createDefaultActions();
		_switchEffectsMode();
		_switchPitchRange();
	}

	/**
	 * Toggles the stored pitch button mode on a press. Mode 0 becomes 1, and any other stored
	 * value becomes 0. The stroke's release (data2 at or below 64) is ignored.
	 */
	private void _switch_pitchbend_pitchvalue() {
		Action action = new MidiStrokeAction(){
			public void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() > data2CenterValue) {
					int mode = MidiPreferences_AmericanAudio_Radius1000.getInstance().getPitchButtonMode();
					if (mode == 0) {
						MidiPreferences_AmericanAudio_Radius1000.getInstance().setPitchButtonMode(1);
					} else {
						MidiPreferences_AmericanAudio_Radius1000.getInstance().setPitchButtonMode(0);
					}
					
				}
			}
		};
		am.put(RadiusAction.ACTION_SWITCH_PITCHBEND_PITCHVALUE, action);
	}

	/**
	 * Sends a control change on channel playerID-1 with data1 74 when enabling and 75 when
	 * disabling, and data2 30. For example, player 2 disabled gives channel 1, data1 75, data2 30.
	 */
	private void enableKnobLED(int playerID,boolean enable){
		MidiStroke ms = new MidiStroke();
		int v = 74;
		if(!enable) v = 75;
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, v, 30);
		sendMidiOut(ms);
	}
	
	/**
	 * Same 74/75 on/off pattern as the other LED helpers, with data2 fixed at 2.
	 */
	private void enablePlayListButtonLED(int playerID,boolean enable){
		MidiStroke ms = new MidiStroke();
		if (enable) {
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 74, 2);
		}else{
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 75, 2);
		}
		sendMidiOut(ms);
	}

	/**
	 * Initialize listeners on mixer- and player-components
	 */
	public void initListeners() {	
		// A `PrioException` from registering for player events is only logged; construction
		// continues, and the remaining listeners are still installed.
		try {
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			logger.log(Level.WARNING, "", e);
		}

		// Sound player panels
		SoundPlayerPanel sp1 = getSoundPlayerPanel1();
		SoundPlayerPanel sp2 = getSoundPlayerPanel2();

		// Each button listener below mirrors a UI button onto its LED stroke. `STATE_ON` sends
		// data2 127, and every other state sends 0. Player 1 buttons use the `...1` strokes and
		// player 2 buttons the `...2` strokes.
		b_play1 = sp1.buttonPlay;
		b_play1.addObservableButtonListener(new ObservableButtonListener(){
				public void buttonModeChanged(ObservableButton observableButton, 
							ObservableButtonStates buttonState) {
					sendMidiOut(mo_playPause1, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
				}
		});

		b_play2 = sp2.buttonPlay;
		b_play2.addObservableButtonListener(new ObservableButtonListener(){
				public void buttonModeChanged(ObservableButton observableButton, 
							ObservableButtonStates buttonState) {
					sendMidiOut(mo_playPause2, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
				}
		});

		b_cue1 = sp1.buttonCue;
		b_cue1.addObservableButtonListener(new ObservableButtonListener(){
				public void buttonModeChanged(ObservableButton observableButton, 
							ObservableButtonStates buttonState) {
					sendMidiOut(mo_cue1, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
				}
		});

		b_cue2 = sp2.buttonCue;
		b_cue2.addObservableButtonListener(new ObservableButtonListener(){
				public void buttonModeChanged(ObservableButton observableButton, 
							ObservableButtonStates buttonState) {
					sendMidiOut(mo_cue2, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
				}
		});
		
		b_loopBeat1 = sp1.buttonLoopBeat;
		b_loopBeat1.addObservableButtonListener(new ObservableButtonListener(){
				public void buttonModeChanged(ObservableButton observableButton, 
							ObservableButtonStates buttonState) {
					sendMidiOut(mo_smartLoop1, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
				}
		});
		
		b_loopBeat2 = sp2.buttonLoopBeat;
		b_loopBeat2.addObservableButtonListener(new ObservableButtonListener(){
				public void buttonModeChanged(ObservableButton observableButton, 
							ObservableButtonStates buttonState) {
					sendMidiOut(mo_smartLoop2, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
				}
		});
		
		b_loopOut1 = sp1.buttonLoopOut;
		b_loopOut1.addObservableButtonListener(new ObservableButtonListener(){
				public void buttonModeChanged(ObservableButton observableButton, 
							ObservableButtonStates buttonState) {
					sendMidiOut(mo_loopOut1, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
				}
		});
		
		b_loopOut2 = sp2.buttonLoopOut;
		b_loopOut2.addObservableButtonListener(new ObservableButtonListener(){
				public void buttonModeChanged(ObservableButton observableButton, 
							ObservableButtonStates buttonState) {
					sendMidiOut(mo_loopOut2, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
				}
		});
		
		
		// Inherited channel fields are set here so that later mixer lookups by other inherited
		// code have both channels.
		channelMixerPart1 = MixerPanel.getInstance().getLeftChannel();
		channelMixerPart2 = MixerPanel.getInstance().getRightChannel();
		
		b_pitchSwitch1 = sp1.buttonPitchSwitch;
		b_pitchSwitch1.addObservableButtonListener(new ObservableButtonListener(){
				public void buttonModeChanged(ObservableButton observableButton, 
							ObservableButtonStates buttonState) {
					sendMidiOut(mo_lock1, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
				}
		});
		

		b_pitchSwitch2 = sp2.buttonPitchSwitch;
		b_pitchSwitch2.addObservableButtonListener(new ObservableButtonListener(){
				public void buttonModeChanged(ObservableButton observableButton, 
							ObservableButtonStates buttonState) {
					sendMidiOut(mo_lock2, buttonState.equals(ObservableButtonStates.STATE_ON) ? true : false);
				}
		});
		
		// Feeds system preference changes back to the controller. Pitch-range keys update four
		// LEDs per player, and the vinyl-mode key updates the scratch LEDs on both players.
		SystemPreferences systemPreferences = SystemPreferences.getInstance();
		systemPreferences.addPreferencesChangeListener(new PreferenceChangeListener(){
			public void preferenceChange(PreferenceChangeEvent evt) {
				// A key ending in ".1" selects player 1's strokes; any other pitch-range key
				// selects player 2's. The new value must parse as an integer, or
				// `Integer.parseInt` throws. For example, "audio.pitch_range.1" set to "16" sends
				// 0, 0, 127, 0 to the 4, 8, 16 and 100 strokes. A value such as 6 turns all four
				// off.
				if (evt.getKey().startsWith("audio.pitch_range.")){
					boolean isPlayer1 = evt.getKey().endsWith(".1");
					int range = Integer.parseInt(evt.getNewValue());
					sendMidiOut(isPlayer1 ? mo_pitchRange4_1 : mo_pitchRange4_2, (range == 4 ? true : false));
					sendMidiOut(isPlayer1 ? mo_pitchRange8_1 : mo_pitchRange8_2, (range == 8 ? true : false));
					sendMidiOut(isPlayer1 ? mo_pitchRange16_1 : mo_pitchRange16_2, (range == 16 ? true : false));
					sendMidiOut(isPlayer1 ? mo_pitchRange100_1 : mo_pitchRange100_2, (range == 100 ? true : false));
				}else if (evt.getKey().equals("sp.change_vinyl_mode")){
					sendMidiOut(mo_jogModeScratch1, (Boolean.parseBoolean(evt.getNewValue())));
					sendMidiOut(mo_jogModeScratch2, (Boolean.parseBoolean(evt.getNewValue())));
				}
			}
		});
		
		// The auto-DJ toggle drives the `mo_jogModeNormal` strokes of both players together.
		// SELECTED sends 127 and DESELECTED sends 0.
		FadingPanel.getInstance().getAutoDJButton().addItemListener(new ItemListener(){
			public void itemStateChanged(ItemEvent e) {
				sendMidiOut(mo_jogModeNormal1, (e.getStateChange() == ItemEvent.SELECTED ? true : false));
				sendMidiOut(mo_jogModeNormal2, (e.getStateChange() == ItemEvent.SELECTED ? true : false));
			}
		});

	}

	/**
	 * Sends a ready-made stroke with data2 forced to 127 or 0, so any data2 set by the caller is
	 * discarded. The early return makes output a no-op when there is no receiver, after
	 * `MidiControllerOldWay` reports clean-up, or for a null stroke. A timestamp of -1 asks the
	 * `Receiver` to send without a timestamp. Any exception from sending is logged and swallowed,
	 * so one failed LED update does not stop the caller.
	 */
	@Override
	public void sendMidiOut(MidiStroke midiStroke, boolean on) {
		// send midi out only if a receiver is there and the controller is not cleaned up
		if (receiver == null || MidiControllerOldWay.isCleanUped() || midiStroke == null) return;
		
		midiStroke.setData2( (on ? 127 : 0) );
		
		try {
			receiver.send(midiStroke.getShortMessage(), -1);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		
	}
	
	/**
	 * Function key n maps to data2 17+2*(n-1) when lit normally and 18+2*(n-1) when dimmed. For
	 * example, key 3 gives 21, or 22 dimmed, and key 5 gives 25. Data1 follows the 74-on / 75-off
	 * pattern on channel playerID-1.
	 */
	private void enableFunctionKeyLED(int playerID,int functionKeyNo,boolean enable,boolean dimmed){
		MidiStroke ms = new MidiStroke();
		int v = 74;
		if(!enable) v = 75;
		int v2 = 0;
		if(dimmed)v2=18+2*(functionKeyNo-1);else v2=17+2*(functionKeyNo-1);
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, v, v2);
		sendMidiOut(ms);
	}
	
	/**
	 * Same on/off pattern with data2 8. `preferenceChange` calls it alongside the key-adjust LED
	 * when the pitch slider mode changes.
	 */
	private void enablePitchKey(int playerID,boolean enable){
		MidiStroke ms = new MidiStroke();
		int v = 74;
		if(!enable) v = 75;
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, v, 8);
		sendMidiOut(ms);
	}
	/**
	 * Same on/off pattern with data2 4.
	 */
	private void enablePitchBendKey(int playerID,boolean enable){
		MidiStroke ms = new MidiStroke();
		int v = 74;
		if(!enable) v = 75;
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, v, 4);
		sendMidiOut(ms);
	}
	
	/**
	 * Brings the controller in line with the current UI after construction. The display is cleared
	 * and redrawn first, so the LED states pushed afterwards are not wiped by that clean-up.
	 */
	public void initConsoleButtons() {
		showWelcomeDisplay();
		
		// Notifying each button fires the listeners from `initListeners`, which send the button's
		// current state to its LED.
		b_loopOut1.notifyObservableButtonListeners();
		b_loopOut2.notifyObservableButtonListeners();
		b_play1.notifyObservableButtonListeners();
		b_play2.notifyObservableButtonListeners();
		b_cue1.notifyObservableButtonListeners();
		b_cue2.notifyObservableButtonListeners();
		b_pitchSwitch1.notifyObservableButtonListeners();
		b_pitchSwitch2.notifyObservableButtonListeners();

		// The key-adjust LED is lit exactly when the player's pitch slider mode is 1.
		enableKeyAdjLED(1, SystemPreferences.getInstance().sp_getPitchSliderMode(1)  == 1); 
		enableKeyAdjLED(2, SystemPreferences.getInstance().sp_getPitchSliderMode(2)  == 1); 
		showSingleTracksStateInDisplay(1);
		showSingleTracksStateInDisplay(2);
		showFunctionKeysMode(1);
		showFunctionKeysMode(2);
		showJogMode(1);
		showJogMode(2);
		// Resets both players' effect focus to the flanger and refreshes their effect LEDs.
		setFocusToFlanger(1);
		setFocusToFlanger(2);

	}

	
	/**
	 * Mode 1 lights all five function-key LEDs. Mode 0 darkens them and then relights those with
	 * stored cue points. Any other mode leaves the LEDs unchanged.
	 */
	private void showFunctionKeysMode(int playerID){
		int mode = prefs.getFunctionKeysMode(playerID);
		if(mode == 1){
			enableFunctionKeyLED(playerID,1,true,false);
			enableFunctionKeyLED(playerID,2,true,false);
			enableFunctionKeyLED(playerID,3,true,false);
			enableFunctionKeyLED(playerID,4,true,false);
			enableFunctionKeyLED(playerID,5,true,false);
		}else if(mode == 0){
			enableFunctionKeyLED(playerID,1,false,false);
			enableFunctionKeyLED(playerID,2,false,false);
			enableFunctionKeyLED(playerID,3,false,false);
			enableFunctionKeyLED(playerID,4,false,false);
			enableFunctionKeyLED(playerID,5,false,false);
			showCuePointsForActualSoundFile(playerID);
		}
	}
	
	/**
	 * The fifth constructor argument is overwritten because `sendMidiOut(ms, enabled)` sets data2
	 * to 127 or 0 anyway.
	 */
	private void enableMemoLED(int playerID,boolean enabled) {
		MidiStroke ms= new MidiStroke(playerID, playerID==1?0:1, MidiKeymap.MIDI_NOTE_ON, 28, (enabled?127:0));
		sendMidiOut(ms, enabled);
	}


	/**
	 * Refreshes the cue-point LEDs after player events. Types 0 and 11 refresh only while the
	 * function keys are in mode 0, so mode 1's all-lit LEDs are left alone. Type 14 refreshes in
	 * every mode, and other types are ignored. Events without a sound player panel are dropped.
	 */
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		if (sp == null) return;
		int playerID = sp.getPlayerID();
		int type = solvaToEvent.getType();
		
		switch (type) {
		case 0:
			if(MidiPreferences_AmericanAudio_Radius1000.getInstance().getFunctionKeysMode(playerID) == 0){
				showCuePointsForActualSoundFile(playerID);
			}
			break;
		case 11:
			if(MidiPreferences_AmericanAudio_Radius1000.getInstance().getFunctionKeysMode(playerID) == 0){
				showCuePointsForActualSoundFile(playerID);
			}
			break;
		case 14:
			showCuePointsForActualSoundFile(playerID);
			break;
		}
	}

	/**
	 * Left empty, so events delivered through this callback cause no controller feedback.
	 */
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {

	}
	
	/**
	 * The continuous and single LEDs are always driven to opposite states from the one tracks-mode
	 * flag.
	 */
	public void showSingleTracksStateInDisplay(int playerID){
		boolean tracksModeOn = SystemPreferences.getInstance().sp_isTracksModeOn(playerID);
		enableContinuesLED(playerID, tracksModeOn);
		enableSingleLED(playerID, !tracksModeOn);
	}

	/**
	 * Runs the inherited handler first, then mirrors the tracks mode, pitch slider mode and
	 * cue-save mode of the matching player onto the display. A key that matches none of the
	 * branches gets only the inherited handling.
	 */
	public void preferenceChange(PreferenceChangeEvent evt) {
		String key = evt.getKey();
		// pitch slider mode 1 is the time mode
		
		super.preferenceChange(evt);
		if(key.equals("soundplayer.tracks_mode_on.1")){
			showSingleTracksStateInDisplay(1);
		}else if (key.equals("soundplayer.tracks_mode_on.2")){
			showSingleTracksStateInDisplay(2);
		}else if(key.equals("soundplayerpitchslider_mode.1")){
			boolean timeMode = SystemPreferences.getInstance().sp_getPitchSliderMode(1)  == 1;
			enableKeyAdjLED(1,timeMode);
			enablePitchKey(1,timeMode);
		}else if(key.equals("soundplayerpitchslider_mode.2")){
			boolean timeMode = SystemPreferences.getInstance().sp_getPitchSliderMode(2)  == 1;
			enableKeyAdjLED(2,timeMode);
			enablePitchKey(2,timeMode);
		}else if(key.equals("soundplayerenable_cue_save_mode.1")){
			boolean en = SystemPreferences.getInstance().sp_isCueSaveModeEnabled(1);
			// The memo LED follows the cue-save flag. `_loadOrSaveCuePoint` clears that flag after
			// a save, so the LED goes dark again whenever that change reaches this handler.
			enableMemoLED(1, en);
		}else if(key.equals("soundplayerenable_cue_save_mode.2")){
			enableMemoLED(2, SystemPreferences.getInstance().sp_isCueSaveModeEnabled(2));
		}
	}

	/**
	 * Only a data2 of exactly 127 counts. Data1 then selects the stored effects mode: 39 gives 1,
	 * 45 gives 0 and 3 gives 2. Any other data1 leaves the mode unchanged.
	 */
	private void _switchEffectsMode() {
		Action action = new MidiStrokeAction(){
			public void actOnStroke(MidiStroke ms,int playerID) {
				int data1 = ms.getData1();
				if (ms.getData2() == 127) {
					if (data1 == 39) {
						prefs.setEffectsMode(1, playerID);
					} else if (data1 == 45) {
						prefs.setEffectsMode(0, playerID);
					} else if (data1 == 3) {
						prefs.setEffectsMode(2, playerID);
					}
				}
			}
		};
		put(RadiusAction.ACTION_SWITCH_EFFECTS_MODE, action);
	}
	
	/**
	 * Acts on data2 0 rather than on a press. Each such stroke flips between `SAMPLE_MODE` and
	 * `CUE_MODE`, and any stored value other than `SAMPLE_MODE` goes to `SAMPLE_MODE`.
	 */
	protected void _switchSampleCueMode() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms,int playerID) {
				if (ms.getData2() == 0) {
					int mode = prefs.getSampleCueMode();
					if (mode == SAMPLE_MODE) {
						prefs.setSampleCueMode(CUE_MODE);
					} else {
						prefs.setSampleCueMode(SAMPLE_MODE);
					}
				}
			}
		};
		put(RadiusAction.ACTION_SWITCH_SAMPLE_CUE_MODE, action);
	}
	
	/**
	 * On a press, moves the player's search bar to 0 percent.
	 */
	protected void _backToTop() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms,int playerID) {
				if (ms.getData2() > data2CenterValue) {
					getSoundPlayerPanel(playerID).barSearch.setPercent(0);
				}
			}
		};
		put(MidiActionIds.ACTION_SP_BACK_TO_TOP, action);
	}
	
	/**
	 * Registers two actions. `ACTION_MIXER_NEXT` is a plain `AbstractAction` that ignores the
	 * stroke and defers the fading panel's `clickNext` through `UMSwingUtilities.invokeLater`.
	 * `ACTION_MIXER_AUTODJ` toggles auto DJ on a press only.
	 */
	@Override
	protected void _fade() {
		Action action = new AbstractAction(){
			public void actionPerformed(ActionEvent e) {
				UMSwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						MixerPanel.getInstance().getMidChannel().fadingPanel.clickNext();
					}
				});
			}
		};
		put(MidiActionIds.ACTION_MIXER_NEXT, action);
		
		Action action2 = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms,int playerID) {
				if (ms.getData2() > data2CenterValue) {
					MixerPanel.getInstance().getMidChannel().fadingPanel.toggleAutoDJ();
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_AUTODJ, action2);
	}
	
	
	/**
	 * Each kill action flips its EQ kill button on a press (data2 above 64) and ignores releases.
	 * Player 1 uses the left channel and every other player id uses the right channel. A null
	 * button is skipped.
	 */
	protected void _eq_kill() {
		Action action;
		
		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerToggleButton b = null;
				
				if (playerID == 1) {
					b = MixerPanel.getInstance().getLeftChannel().getKillEQHighButton();
				} else {
					b = MixerPanel.getInstance().getRightChannel().getKillEQHighButton();
				}
				
				if (b != null) {
					if (value > 64) b.setSelected(!b.isSelected());
				}
				
			}
		};
		put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, action);
		
		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerToggleButton b = null;

				if (playerID == 1) {
					b = MixerPanel.getInstance().getLeftChannel().getKillEQMidButton();
				} else {
					b = MixerPanel.getInstance().getRightChannel().getKillEQMidButton();
				}
				
				if (b != null) { 
					if (value > 64) b.setSelected(!b.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, action);
		
		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerToggleButton b = null;
				
				if (playerID == 1) {
					b = MixerPanel.getInstance().getLeftChannel().getKillEQLowButton();
				} else {
					b = MixerPanel.getInstance().getRightChannel().getKillEQLowButton();
				}
				
				if (b != null) { 
					if (value > 64) b.setSelected(!b.isSelected());
				}
			}
		};
		put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, action);
	}
	
	/**
	 * Passes data2 straight to the master volume poti's MIDI setter with no threshold, so the
	 * whole 0 to 127 range reaches the poti.
	 */
	private void _master() {
		
		Action action = new MidiStrokeAction(){

			@Override
			public void actOnStroke(MidiStroke ms, int playerID) {
				MasterEffectsPanel.getInstance().getVolumeGainPanel().potiMasterVolume.setValueMidi(ms.getData2());
			}

		};
		
		am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, action);
	}
	
	
	/**
	 * Squares x. Together with `breakAlgYtoX` this forms an inverse pair for non-negative values:
	 * 0.5 becomes 0.25, and sqrt(0.25) gives 0.5 back. A negative y passed to `breakAlgYtoX`
	 * yields NaN.
	 */
	protected float breakAlgXtoY(float x) {
		return x*x;
	}
	
	protected float breakAlgYtoX(float y) {
		return (float) Math.sqrt(y);
	}



	/**
	 * A press toggles the player's function-keys mode. The LEDs are not touched here; they change
	 * only through the constructor's listener for `function_keys_mode` keys.
	 */
	public void actionSwitchFunctionKeysMode() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if (value > data2CenterValue){
					switchFunctionKeysMode(playerID);
				}
			}
		};
		put(RadiusAction.ACTION_MIDI_SWITCH_FUNCTION_KEYS_MODE, action);
	}

	/**
	 * Modes 0 and 1 swap. Any other stored mode is left as it is.
	 */
	private void switchFunctionKeysMode(int playerID) {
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
	
	/**
	 * A press starts the player's search timer if it is idle, and a release stops it. The same
	 * stroke id therefore acts as hold-to-search. Timers are indexed by playerID-1, so only player
	 * ids 1 and 2 fit.
	 */
	@Override
	protected void _searchForward() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if (value > data2CenterValue) {
					if (!searchForwardTimer[playerID - 1].isRunning()) {
						searchForwardTimer[playerID - 1].start();
					}
				} else {
					if (searchForwardTimer[playerID - 1] != null 
							&& searchForwardTimer[playerID - 1].isRunning()) {
						searchForwardTimer[playerID - 1].stop();
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, action);
	}
	
	/**
	 * Same hold-to-search pattern as `_searchForward`, using the backward timers.
	 */
	@Override
	protected void _searchBackward() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				
				if (value > data2CenterValue) {
					if (!searchBackwardTimer[playerID - 1].isRunning()) {
						searchBackwardTimer[playerID - 1].start();
					}
				} else {
					if (searchBackwardTimer[playerID - 1] != null 
							&& searchBackwardTimer[playerID - 1].isRunning()) {
						searchBackwardTimer[playerID - 1].stop();
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, action);
	}
	
	/**
	 * Applies data2 to the pitch fader relative to 63, deferred through
	 * `UMSwingUtilities.invokeLater`. The `MidiStroke` object is read when the `Runnable` runs,
	 * not when the stroke arrives.
	 */
	@Override
	protected void actionPitchFader() {
		put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {
			
			public void actOnStroke(MidiStroke ms, int playerID) {
				
				
				UMSwingUtilities.invokeLater(new Runnable(){
					public void run() {
						SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
						sp.faderPitch.setValueFromMidiCenter(ms.getData2(), 63);
						
					}
				});
				
			}
		});
	}
	
	/**
	 * Treats data2 as a relative knob. Above 64 it raises the cutoff poti by 15, capped at its
	 * maximum; below 64 it lowers it by 15, floored at 0. For example, a poti at 50 with data2 100
	 * becomes 65, and a poti at 10 with data2 10 becomes 0. A data2 of exactly 64 matches neither
	 * branch, so the poti is set to 64 itself.
	 */
	@Override
	protected void _cutoff() {
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				PotiAbstract poti = null;
				if (playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
				}
				int max = poti.getMaximum();
				int min = poti.getMinimum();
				
				int step = 15;
				if (value > 64) {
					
					if (poti.getValue() >= max - step) {
						value = max;
					} else {
						value = poti.getValue() + step;
					}
				} else if ( value < 64) {
					if (poti.getValue() <= step) {
						value = 0;
					} else {
						value = poti.getValue() - step;
					}
				}

				poti.setValue(value);
			}
		});
	}
	
	/**
	 * Same 15-step relative stepping as `_cutoff`, applied to the channel's flanger poti.
	 */
	@Override
	protected void _flanger() {
		Action action = new MidiStrokeAction(){
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				PotiAbstract poti = null;
				if (playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
				}
				int max = poti.getMaximum();
				int min = poti.getMinimum();
				
				int step = 15;
				if (value > 64) {
					if (poti.getValue() >= max - step) {
						value = max;
					} else {
						value = poti.getValue() + step;
					}
				} else if ( value < 64) {
					if (poti.getValue() <= step) {
						value = 0;
					} else {
						value = poti.getValue() - step;
					}
				}

				poti.setValue(value);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER, action);
	}
	
	/**
	 * Same 15-step relative stepping as `_cutoff`, applied to the channel's resonance poti.
	 */
	@Override
	protected void _resonance() {
		Action action = new MidiStrokeAction(){
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				PotiAbstract poti = null;
				if (playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
				}
				int max = poti.getMaximum();
				int min = poti.getMinimum();
				
				int step = 15;
				if (value > 64) {
					
					if (poti.getValue() >= max - step) {
						value = max;
					} else {
						value = poti.getValue() + step;
					}
				} else if ( value < 64) {
					if (poti.getValue() <= step) {
						value = 0;
					} else {
						value = poti.getValue() - step;
					}
				}

				poti.setValue(value);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE, action);
	}

	/**
	 * Moves keyboard focus to the player's playlist table before acting. The stroke's direction is
	 * then applied to the table, depending on whether the back key is held for that player.
	 */
	private void _scrollInPlaylists() {
		Action action = new MidiStrokeAction(){
			public void actOnStroke(MidiStroke ms, int playerID) {
				final int value = ms.getData2();
				final SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
				UMFocusTraversalPolicy.getInstance().setFocusTo(soundPlayerPanel.playListPanel.getPlayListTable());
				
				// Data2 below the center moves down and any other value moves up. The row index is
				// read inside the deferred `Runnable`, so it reflects the selection at run time.
				// For example, with row 3 selected and data2 63, the file moves down and row 4 is
				// selected.
				if (prefs.isBackKeyPressed(playerID)) {
					
					// with the back key held, the selected track is moved instead of the selection
					if (value < data2CenterValue) {
						
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								int selectedRow = soundPlayerPanel.playListPanel.getPlayListTable().getSelectedRow();
								soundPlayerPanel.playListPanel.getPlayListTable().moveSelectedFileDown();
								soundPlayerPanel.playListPanel.getPlayListTable().selectRow(selectedRow + 1, true);
							}
						});
						
					} else {
						
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								int selectedRow = soundPlayerPanel.playListPanel.getPlayListTable().getSelectedRow();
								soundPlayerPanel.playListPanel.getPlayListTable().moveSelectedFileUp();
								soundPlayerPanel.playListPanel.getPlayListTable().selectRow(selectedRow - 1, true);
							}
						});
						
					}
				} else {
				
					// Without the back key, only the selection moves: below center selects the
					// next row, and otherwise the previous row.
					if (value < data2CenterValue) {
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								soundPlayerPanel.playListPanel.getPlayListTable().selectNextRow(false);
							}
						});
							
					} else {
						
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								soundPlayerPanel.playListPanel.getPlayListTable().selectPreviousRow(false);
							}
						});
					}
				}
				
			}
		};
		am.put(MidiActionIds.ACTION_PL_SCROLL, action);
	}
	
	
	/**
	 * Scrolls the file archive. Tree mode scrolls the groups tree and table mode scrolls the
	 * archive table. Focus is set first in both cases, and data2 below center moves to the next
	 * row, otherwise to the previous row.
	 */
	private void actionScrollInFileArchive() {
		Action action = new MidiStrokeAction(){
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				
				
				if (prefs.isEnableFATreeMode()) {
					final FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
					UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
					if (value < data2CenterValue) {
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								tree.selectNextRow(false);
							}
						});
						
					} else {
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								tree.selectPreviousRow(false);
							}
						});
					}
				} else {
					final FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
					UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
					if (value < data2CenterValue) {
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								faTable.selectNextRow(false);
							}
						});
							
					} else {
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								faTable.selectPreviousRow(false);
							}
						});
					}
				}
				
			}
		};
		am.put(RadiusAction.ACTION_FA_SCROLL, action);
	}
	
	/**
	 * Every stroke routed here loads the selected file, whatever its data2. An empty `Runnable`
	 * array is passed.
	 */
	private void _loadSelectedFileFromFocusedPlaylist() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				sp.loadSelectedFile(new Runnable[]{});

			}
		};
		am.put(MidiActionIds.ACTION_PL_LOAD_SELECTED_PLAYLIST_FILE, action);
	}
	
	
	/**
	 * A press gives keyboard focus to player 1's playlist table; the stroke's playerID is ignored.
	 */
	private void _setFocusToPlayer1() {
		put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() > 64) {
					getSoundPlayerPanel1().playListPanel.getPlayListTable().requestFocusInWindow();
				}
			}
		});
	}
	
	/**
	 * A press gives keyboard focus to player 2's playlist table, whatever player the stroke came
	 * from.
	 */
	private void _setFocusToPlayer2() {
		put(MidiActionIds.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() > 64) {
					getSoundPlayerPanel2().playListPanel.getPlayListTable().requestFocusInWindow();
				}
			}
		});
	}
	
	
	/**
	 * Every stroke routed here, press or release, moves the effect focus back to the flanger.
	 */
	private void _setFocusToFlanger() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				setFocusToFlanger(playerID);


			}
		};
		am.put(MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_FLANGER, action);
	}

	/**
	 * Only player ids 1 and 2 change the focus fields. The LED refresh runs for any id.
	 */
	public void  setFocusToFlanger(int playerID) {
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
	 * First sends 75 for data2 12, 14 and 16 to darken all three effect LEDs. Then sends 74 for
	 * the one matching the focused poti's type: flanger 12, cutoff 14, resonance 16. A poti of
	 * none of these types leaves all three dark.
	 */
	public void refreshEffectLEDs(int playerID){
		MidiStroke ms = new MidiStroke();
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 75, 12);
		sendMidiOut(ms);
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 75, 14);
		sendMidiOut(ms);
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 75, 16);
		sendMidiOut(ms);
		if((playerID == 1 && focusedEffectPoti1 instanceof PotiFlanger)||(playerID == 2 && focusedEffectPoti2 instanceof PotiFlanger)){
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 74, 12);
			sendMidiOut(ms);
		}else if((playerID == 1 && focusedEffectPoti1 instanceof PotiCutOff)||(playerID == 2 && focusedEffectPoti2 instanceof PotiCutOff)){
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 74, 14);
			sendMidiOut(ms);
		}else if((playerID == 1 && focusedEffectPoti1 instanceof PotiResonance)||(playerID == 2 && focusedEffectPoti2 instanceof PotiResonance)){
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 74, 16);
			sendMidiOut(ms);
		}
	}
	
	/**
	 * Points the effect knob and on/off button at the cutoff controls of the stroke's channel,
	 * then redraws the effect LEDs. Any stroke, press or release, does this.
	 */
	private void _setFocusToCutOff() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				if (playerID == 1) {
					focusedEffectPoti1 = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
					focusedEffectOnOffButton1 = MixerPanel.getInstance().getLeftChannel().getCutoffOnOffButton();
				} else if (playerID == 2) {
					focusedEffectPoti2 = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
					focusedEffectOnOffButton2 = MixerPanel.getInstance().getRightChannel().getCutoffOnOffButton();
				}
				refreshEffectLEDs(playerID);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_CUTOFF, action);
	}
	
	/**
	 * Same as the cutoff focus action, but for the resonance controls.
	 */
	private void _setFocusToResonance() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				if (playerID == 1) {
					focusedEffectPoti1 = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
					focusedEffectOnOffButton1 = MixerPanel.getInstance().getLeftChannel().getResonanceOnOffButton();
				} else if (playerID == 2) {
					focusedEffectPoti2 = MixerPanel.getInstance().getRightChannel().getResonancePoti();
					focusedEffectOnOffButton2 = MixerPanel.getInstance().getRightChannel().getResonanceOnOffButton();
				}
				refreshEffectLEDs(playerID);
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_SET_FOCUS_TO_RESONANCE, action);
	}
	
	/**
	 * There is no data2 check, so each stroke routed here flips the focused effect's on/off
	 * button. Player ids other than 1 and 2 do nothing.
	 */
	private void _turnOnOffEffects() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				
				if (playerID == 1) {
					focusedEffectOnOffButton1.setSelected(!focusedEffectOnOffButton1.isSelected());
				} else if (playerID == 2) {
					focusedEffectOnOffButton2.setSelected(!focusedEffectOnOffButton2.isSelected());
				}
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_ONOFF, action);
	}
	
	/**
	 * Steps the focused effect poti by 10 per stroke. Data2 above the center lowers it by 10, and
	 * any other value, including exactly 64, raises it by 10.
	 */
	private void _controlFX() {
		Action action = new MidiStrokeAction(){
			public void actOnStroke(MidiStroke ms, int playerID) {
				if (playerID == 1) {
					int v = ms.getData2();
					if (v > data2CenterValue) {
						
						focusedEffectPoti1.increaseValue(-10);
					} else {
						focusedEffectPoti1.increaseValue(10);
					}
				} else if (playerID == 2) {
					int v = ms.getData2();
					if (v > data2CenterValue) {
						
						focusedEffectPoti2.increaseValue(-10);
					} else {
						focusedEffectPoti2.increaseValue(10);
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_CONTROL_EFFECTS, action);
	}
	

	
	/**
	 * Stored jog mode 0 shows orange, 1 shows green and 2 shows off. Any other value leaves the
	 * LEDs unchanged.
	 */
	public void showJogMode(int playerID){
		int jogMode = prefs.getJogMode(playerID);
		switch (jogMode) {
		case 0:
			enableJogModeButton(playerID,BUTTON_MODE_ORANGE);
			break;
		case 1:
			enableJogModeButton(playerID,BUTTON_MODE_GREEN);
			break;
		case 2:
			enableJogModeButton(playerID,STATE_OFF);
			break;
		default: 
				break;
		}
	}
	
	/**
	 * Each state sends two control changes with data2 5 and 6. The LED that should be dark gets
	 * 75, and the lit one gets 74. Off darkens both; green lights 5 after darkening 6; orange
	 * lights 6 after darkening 5.
	 */
	private void enableJogModeButton(int playerID, int buttonMode){
		MidiStroke ms = new MidiStroke();
		switch (buttonMode) {
		case STATE_OFF:
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 75, 5);
			sendMidiOut(ms);
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 75, 6);
			sendMidiOut(ms);
			break;
		case BUTTON_MODE_GREEN:
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 75, 6);
			sendMidiOut(ms);
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 74, 5);
			sendMidiOut(ms);
			break;
		case BUTTON_MODE_ORANGE:
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 75, 5);
			sendMidiOut(ms);
			ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, 74, 6);
			sendMidiOut(ms);
			break;
		default: 
				break;
		}

	}
	
	/**
	 * Holds the action created by the most recent call to `actionSwitchSingleTracks`.
	 */
	private MidiStrokeAction actionSwitchSwingleTracks;

	/**
	 * Every stroke toggles the player's single-tracks button, looked up through
	 * `MultiSoundPlayerManager` by player id.
	 */
	private void actionSwitchSingleTracks() {
		
		actionSwitchSwingleTracks = new MidiStrokeAction(){
				public void actOnStroke(MidiStroke ms, int playerID) {
					SoundPlayerToggleButton b = 
							MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().playListPanel.getSingleTracksButton();
					b.toggle();
				}
		};
		am.put(RadiusAction.ACTION_SP_SWITCH_SINGLE_TRACK, actionSwitchSwingleTracks);
	}
	
	/**
	 * Registers six actions that pass cue indices 0 to 5 to `_loadOrSaveCuePoint`, one per
	 * cue-point action id. They react to every stroke, with no data2 check.
	 */
	@Override
	protected void _loadCuePoint() {
		Action action = null;
		
		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID){
				_loadOrSaveCuePoint(playerID,0);
			}	
		};
		am.put(RadiusAction.ACTION_SP_LOAD_CUEPOINT_1, action);
		
		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID){
				_loadOrSaveCuePoint(playerID,1);
			}	
		};
		am.put(RadiusAction.ACTION_SP_LOAD_CUEPOINT_2, action);
		
		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID){
				_loadOrSaveCuePoint(playerID,2);
			}	
		};
		am.put(RadiusAction.ACTION_SP_LOAD_CUEPOINT_3, action);
		
		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID){
				_loadOrSaveCuePoint(playerID,3);
			}	
		};
		am.put(RadiusAction.ACTION_SP_LOAD_CUEPOINT_4, action);

		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID){
				_loadOrSaveCuePoint(playerID,4);
			}	
		};
		am.put(RadiusAction.ACTION_SP_LOAD_CUEPOINT_5, action);


		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID){
				_loadOrSaveCuePoint(playerID,5);
			}	
		};
		am.put(RadiusAction.ACTION_SP_LOAD_CUEPOINT_6, action);
	}
	
	/**
	 * Cue-save mode is one-shot. When it is on, the cue is saved and the mode is turned off at
	 * once, so the next press of any cue key loads instead of saving.
	 */
	protected void _loadOrSaveCuePoint(int playerID,int cuePointNo) {
		SoundPlayerPanel sp = (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID)).getSoundPlayerPanel();
		if (SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID)) {
			sp.saveCuePoint(cuePointNo);
			SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID,false);
		}else{
			sp.loadCuePoint(cuePointNo, false);
		}
	}
	

	/**
	 * First darkens all five function-key LEDs, then lights key cueNo+1 for each stored cue. With
	 * no loaded file or a null cue map, only the darkening happens. For example, cues {0, 2} light
	 * keys 1 and 3 (data2 17 and 21). Cue index 5 gives key 6, which maps to data2 27.
	 */
	public void showCuePointsForActualSoundFile(int playerID) {
		
		enableFunctionKeyLED(playerID,1,false,false);
		enableFunctionKeyLED(playerID,2,false,false);
		enableFunctionKeyLED(playerID,3,false,false);
		enableFunctionKeyLED(playerID,4,false,false);
		enableFunctionKeyLED(playerID,5,false,false);
		
		
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		
		UMFileArchiveFile faf = sp.loadedSoundFile;
		if (faf == null) return;
		Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if(cuePoints!=null){
			for(Integer cueNo:cuePoints.keySet()){
				enableFunctionKeyLED(playerID,cueNo+1,true,false);
			}
		}
	}
	
	
	/**
	 * A press flips the player's cue-save flag; the memo LED then follows through
	 * `preferenceChange`.
	 */
	protected void _enableCueSaveMode() {
		Action cueSaveModeEnabled = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if (value > data2CenterValue){
					SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID,!SystemPreferences.getInstance().sp_isCueSaveModeEnabled(playerID));
				}
			}
		};
		put(MidiActionIds.ACTION_SP_ENABLE_CUE_SAVE_MODE, cueSaveModeEnabled);
		}

	
	
	/**
	 * Registers under the same id as `actionPitchFader`, with the same deferred, 63-centered fader
	 * update.
	 */
	@Override
	protected void _pitch() {
		put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {
			
			public void actOnStroke(MidiStroke ms, int playerID) {
				
				
				UMSwingUtilities.invokeLater(new Runnable(){
					public void run() {
						SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
						sp.faderPitch.setValueFromMidiCenter(ms.getData2(), 63);
						
					}
				});
				
			}
		});
	}
	
	
	/**
	 * A stroke with data2 127 cycles the player's pitch range and applies it through
	 * `FaderPitchConfig`.
	 */
	protected void _switchPitchRange(){
		put(RadiusAction.ACTION_SP_PITCH_RANGE, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2()==127){
					int range = SystemPreferences.getInstance().getPitchRange(playerID);
					// 4 to 7 becomes 8; anything below 16 that is not in 4 to 7 becomes 16; 16 to
					// 99 becomes 100; 100 and above becomes 4. For example, 8 becomes 16, 100
					// becomes 4, and a range of 2 jumps to 16.
					if (range>=4 && range<8){
						range = 8;
					}else if (range <16){
						range = 16;
					}else if (range<100){
						range = 100;
					}else{
						range = 4;
					}
					FaderPitchConfig.getInstanceFor(playerID).applyPitchRange(range, true);
				}
			}
		});
	}
	
	
	
	/**
	 * Tree mode follows the stroke: on while data2 is above center, off otherwise. A press and its
	 * release therefore switch it on and back off.
	 */
	private void actionEnableFATreeMode() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				prefs.setEnableFATreeMode(value > data2CenterValue);
			}
		};
		am.put(RadiusAction.ACTION_FA_ENABLE_TREE_MODE, action);
	}
	
	
	/**
	 * A press flips tree mode and reads the new value back to decide whether the groups tree or
	 * the archive table gets focus.
	 */
	private void actionSwitchTreeTableMode() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if (value > data2CenterValue) {
					prefs.setEnableFATreeMode(!prefs.isEnableFATreeMode());
					if (prefs.isEnableFATreeMode()) {
						final FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
						UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
					} else {
						final FileArchiveTable table = FileArchivePanel.getInstance().getFileArchiveTable();
						UMFocusTraversalPolicy.getInstance().setFocusTo(table);
					}
				}
			}
		};
		am.put(RadiusAction.ACTION_FA_SWITCH_TREE_TABLE_MODE, action);
	}
	
	
	
	
	/**
	 * On a press, tree mode opens or closes the selected group instead of loading a file. Table
	 * mode defers loading the selected archive file into this player through
	 * `UMSwingUtilities.invokeLater`.
	 */
	private void actionFALoadSelectedFileInPlayer() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				final int data2 = ms.getData2();
				if (data2 > data2CenterValue) {
					
					
					if (prefs.isEnableFATreeMode()) {
						openOrCloseSelectedFileArchiveGroup();
						
					} else {
					
						UMSwingUtilities.invokeLater(new Runnable(){
							@Override
							public void run() {
								FileArchivePanel.getInstance().loadSelectedIntoPlayer(playerID);
							}
						});
					}
				}
			}
		};
		am.put(RadiusAction.ACTION_FA_LOAD_SELECTED_PLAYLIST_FILE, action);
	}

	
	/**
	 * Every stroke, with no data2 check, adds the archive's selected files to this player,
	 * deferred through `UMSwingUtilities.invokeLater`.
	 */
	private void actionAddSelectedFilesFromFAToPlaylist() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				UMSwingUtilities.invokeLater(new Runnable(){
					@Override
					public void run() {
						FileArchivePanel.getInstance().addSelectedFilesToPlayer(playerID);
					}
				});
				
			}
		};
		put(MidiActionIds.ACTION_FA_ADD_TO_PLAYLIST, action);
		
	}
	
	
	/**
	 * Opens or closes the selected archive group on every stroke routed here.
	 */
	private void actionOpenOrCloseFAGroupInTree() {
		Action action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int playerID) {
				openOrCloseSelectedFileArchiveGroup();
			}
			
		};
		am.put(MidiActionIds.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, action);
	}
	
	
	
	/**
	 * These three display helpers use data1 77 to enable and 78 to disable, on channel playerID-1.
	 * The data2 values are 4 for continuous, 20 for key adjust and 5 for single.
	 */
	private void enableContinuesLED(int playerID,boolean enable){
		MidiStroke ms = new MidiStroke();
		int v = 77;
		if(!enable) v = 78;
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, v, 4);
		sendMidiOut(ms);
	}
	
	private void enableKeyAdjLED(int playerID,boolean enable){
		MidiStroke ms = new MidiStroke();
		int v = 77;
		if(!enable) v = 78;
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, v, 20);
		sendMidiOut(ms);
	}
	
	private void enableSingleLED(int playerID,boolean enable){
		MidiStroke ms = new MidiStroke();
		int v = 77;
		if(!enable) v = 78;
		ms.setMidiValues(playerID-1, MidiCommand.CONTROL_CHANGE.type, v, 5);
		sendMidiOut(ms);
	}

	/**
	 * Clears the display and sends nothing else.
	 */
	public void showGoodbyDisplay() {
		cleanupDisplay();
	}
	/**
	 * Sends note-on with velocity 0 for notes 1 to 65 on channels 0 and 1, which is 130 messages.
	 * The same `MidiStroke` object is reused for every message.
	 */
	private void cleanupDisplay(){
		MidiStroke ms = new MidiStroke();
		for(int channel=0;channel<=1;channel++){
			for(int note=1;note<=65;note++){
				ms.setMidiValues(channel, MidiCommand.NOTE_ON.type, note, 0);
				sendMidiOut(ms);
			}
		}
	}
	
	/**
	 * Clears the display, then sets notes 25, 31 and 1 to 127 on both channels before the
	 * preference values are written back.
	 */
	public void showWelcomeDisplay() {
		cleanupDisplay();
		MidiStroke ms = new MidiStroke();
		for(int channel=0;channel<=1;channel++){
			ms.setMidiValues(channel, MidiCommand.NOTE_ON.type, 25, 127);
			sendMidiOut(ms);
			ms.setMidiValues(channel, MidiCommand.NOTE_ON.type, 31, 127);
			sendMidiOut(ms);
			ms.setMidiValues(channel, MidiCommand.NOTE_ON.type, 1, 127);
			sendMidiOut(ms);
		}
		// re-apply the stored values so the preference listeners update the LEDs
		for (int playerID:new int[] {1,2}){
			SystemPreferences.getInstance().setPitchRange(playerID, SystemPreferences.getInstance().getPitchRange(playerID));
		}
		SystemPreferences.getInstance().setVinylMode(SystemPreferences.getInstance().isVinylMode());
	}
	
}
