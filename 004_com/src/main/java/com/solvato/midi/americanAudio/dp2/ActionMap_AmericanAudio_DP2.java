/*
 * Maps a two-deck MIDI controller's incoming messages to player, sampler, mixer and master
 * actions, and drives the controller's LEDs from the application's state. Input handlers are
 * anonymous MidiAction objects that are registered under action keys with put or am.put, and each
 * one receives the incoming MidiStroke and the deck number (1 or 2). Outgoing LED messages are
 * reusable MidiStroke fields that initListeners assigns, and the overridden sendMidiOut writes 127
 * or 0 into a stroke's data2 before sending it. Per-deck sampler row and jogwheel state live in
 * fields shared by the handlers and the LED helpers. The constructor must assign the strokes
 * before it sets the initial LEDs.
 */
package com.solvato.midi.americanAudio.dp2;

import com.solvato.action.ControlAction;
import com.solvato.main.controls.UMInputMap;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiConstants;
import com.solvato.midi.MidiConstants2;
import com.solvato.midi.MidiControllerOldWay;
import com.solvato.midi.MidiStroke;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;

import java.math.BigInteger;
import java.util.HashMap;
import java.util.TimerTask;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Controller mapping that also listens to player events, so cue point LEDs are refreshed when a
 * deck's state changes. Deck 1 sends and receives on MIDI channel 0 and deck 2 on channel 1.
 */
public class ActionMap_AmericanAudio_DP2 extends AbstractMidiMapping implements PlayerListener {
	protected MidiPreferences_AmericanAudio_DP2 prefs;
	public static final int STATE_OFF = 0;
	public static final int BUTTON_MODE_GREEN = 1;
	public static final int BUTTON_MODE_ORANGE = 2;
	/**
	 * Public mutable flag; it is not read or written anywhere in the code shown here.
	 */
	public boolean isBreaking = false;
	protected long lastTime;
	public static final int lcdTimeRefreshDelay = 100;
	public static long continuousfireThreshold = (long)2000;
	protected boolean oldJogwheelDirectionForward;
	protected PotiAbstract potiMonLeft, potiMonRight;
	/**
	 * Two-element per-deck arrays, index 0 for deck 1 and index 1 for deck 2; the constructor
	 * assigns new arrays again after these initializers have run.
	 */
	private boolean[] lastKnobClick = {false, false};
	private boolean [] spPitchTimeRangeLock = {false, false};
	private boolean [] spTimeButtonLock = {false, false};
	private ButtonLoopOut b_loopOut1, b_loopOut2;
	private ButtonPitchSwitch b_pitchSwitch1, b_pitchSwitch2;
	
	/**
	 * Field initializers run after the superclass constructor returns and read the MixerPanel
	 * singleton, so the mixer must already exist when this mapping is built.
	 */
	private PotiAbstract focusedEffectPoti1 = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
	private PotiAbstract focusedEffectPoti2 = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
	private SoundPlayerToggleButton focusedEffectOnOffButton1 = MixerPanel.getInstance().getLeftChannel().getOnOffButton();
	private SoundPlayerToggleButton focusedEffectOnOffButton2 = MixerPanel.getInstance().getRightChannel().getOnOffButton();
	private long lastPitchTime;
	private long jogwheelPitchingMaxSpeed = 5000;
	/**
	 * Swing timer plus two flags for range button timing; none of them is used by the code shown
	 * here.
	 */
	private Timer rangeButtonTimer;
	private boolean rangeButtomTimerActive = false;
	private boolean rangeButtomTimerInterrupted = false;
	private FaderPitch f_pitch1, f_pitch2; 
	private MidiAction actionShowBPMInDisplay;
	private MidiAction actionSwitchSwingleTracks;
	private MidiAction actionJogwheelPressed;
	private java.util.Timer faLoadSelectedPlayListFileTimer;
	private java.util.Timer spPitchTimeRangeTimer;
	private java.util.Timer spTimeButtonTimer;
	
	private TimerTask showTimeInDisplayTask1;
	private TimerTask showTimeInDisplayTask2;
	private TimerTask lastTimeTimerTask1;
	private TimerTask lastTimeTimerTask2;
	/**
	 * Single jogwheel enable toggle shared by both decks, so pressing the enable button on either
	 * deck flips it for both.
	 */
	private boolean seekJogwheel = false;
	

	/**
	 * Order matters here: the tuning fields and the sampler rows are set first, then the outgoing
	 * strokes are created in initListeners, and only then are the LEDs initialised, because
	 * initLED sends through those stroke fields.
	 */
	public ActionMap_AmericanAudio_DP2(Receiver receiver, int playerID){
		super(receiver, playerID);
		
		 // Inherited tuning values for this controller; 365 - 165 gives a frame-search sensitivity
		 // of 200.
		 rotaryMaxValue = 80.0;
		 lastKnobClick = new boolean[]{false, false};
		 spPitchTimeRangeLock = new boolean[]{false, false};
		 spTimeButtonLock = new boolean[]{false, false};
		 jogwheelPitchingSpeedOffset = 5;
		 jogwheelSensityFrameSearching = 365 - 165;
		 jogwheelDirectionValue = 1;
		 
		 // Both decks start on sampler row 0, and the sampler handlers need these entries because
		 // they unbox samplerRow.get(playerID) in a switch.
		 samplerRow.put(1, 0);
		 samplerRow.put(2, 0);
		 
		 // Jogwheel touch handling is turned off for this controller.
		 setJogwheelTouchable(false);
		 
		// Controller-specific preferences singleton.
		prefs = MidiPreferences_AmericanAudio_DP2.getInstance();

		// createPitchTimer and initConsoleButtons are inherited and run before the LED setup.
		createPitchTimer();
		initListeners();
		
		// Runs after initListeners, so every outgoing stroke is already assigned by this point.
		initConsoleButtons();
		
		// Must come last: the LED helpers send through the stroke fields and through
		// ACTION_SP_SET_LOOP_RANGE_LED, and all of these have to exist first.
		initLED();
	}
	
	/**
	 * Puts the controller LEDs in line with the current application state: the loop length LEDs,
	 * the key button LEDs, the vinyl LEDs and the lit sampler row for each deck.
	 */
	private void initLED()
	{
		setLoopRangeLED();
		setPitchTimeLED();
		refreshVinylLED();
		setSamplerRowLED(1);
		setSamplerRowLED(2);
	}
	
	/**
	 * Adds the sampler, master volume and sampler-row handlers to the inherited defaults; the row
	 * handlers are registered after the slot handlers that read the row.
	 */
	@Override
	protected void createDefaultActions() {
		super.createDefaultActions();
		_sampler();
		_master();
		switchSamplerRow();
	}
	
	/**
	 * Lights exactly one of the four row LEDs for a deck, using notes 1 to 4 on that deck's
	 * channel. For example, row 2 sends note 3 with velocity 127 and notes 1, 2 and 4 with
	 * velocity 0.
	 */
	private void setSamplerRowLED(int playerID) {
		int currentSamplerRow = samplerRow.get(playerID);
		// Any playerID other than 2 is sent on channel 0.
		int channel = 0;
		if(playerID == 2)
			channel = 1;
		// The note number given here is a placeholder; the loop replaces it with each note from 1
		// to 4.
		MidiStroke ms = new MidiStroke(playerID, channel, MidiConstants2.MIDI_NOTE_ON, currentSamplerRow+1);
		
		// One stroke object is reused for all four messages, and sendMidiOut changes its data2 to
		// 127 or 0 before each send.
		for (int i = 0; i < 4; i++) {
			boolean on = i == currentSamplerRow;
			ms.setData1(i+1);
			sendMidiOut(ms, on);
		}
	}
	
	/**
	 * Copies the selected state of each deck's key button to that deck's key LED, note 57.
	 */
	private void setPitchTimeLED()
	{
		sendMidiOut(mo_p1_key, getSoundPlayerPanel1().getKeyButton().isSelected());
		sendMidiOut(mo_p2_key, getSoundPlayerPanel2().getKeyButton().isSelected());
	}
	
	/**
	 * Fires the loop range LED handler once for each deck, using a synthetic stroke. It relies on
	 * ACTION_SP_SET_LOOP_RANGE_LED already being in the action map, because a missing entry leaves
	 * action null and the execute call then fails.
	 */
	private void setLoopRangeLED()
	{
		MidiAction action = (MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_LED);
		
		MidiStroke midiStroke = new MidiStroke();
		// data2 is 127, the MIDI maximum, so the handler's data2 >= data2PressedValue check passes
		// for any threshold up to 127.
		midiStroke.setMidiValues(1, MidiConstants.NOTE_ON.f, 21, 127);
		action.execute(midiStroke, 1);
		action.execute(midiStroke, 2);
	}
	
	/**
	 * Selected sampler row per deck (key 1 or 2, value 0 to 3). The row picks which bank of four
	 * sample slots the pads trigger.
	 */
	private HashMap<Integer, Integer> samplerRow = new HashMap<Integer, Integer>(2);
	/**
	 * Registers one handler per row button. A press (data2 above data2CenterValue) stores the row
	 * for the sending deck and relights that deck's row LEDs, while a release does nothing.
	 */
	private void switchSamplerRow() {
		put(MidiActions_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_0, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() > data2CenterValue)
				{
					samplerRow.put(playerID, 0);
					setSamplerRowLED(playerID);
				}
			}
		});
		put(MidiActions_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_1, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() > data2CenterValue)
				{
					samplerRow.put(playerID, 1);
					setSamplerRowLED(playerID);
				}
			}
		});
		put(MidiActions_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_2, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() > data2CenterValue)
				{
					samplerRow.put(playerID, 2);
					setSamplerRowLED(playerID);
				}
			}
		});
		put(MidiActions_AmericanAudio_DP2.ACTION_MIDI_SAMPLEPLAYER_ROW_3, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(ms.getData2() > data2CenterValue)
				{
					samplerRow.put(playerID, 3);
					setSamplerRowLED(playerID);
				}
			}
		});
	}
	
	/**
	 * Pads map to sample slot column + 4 × row, where column is 1 to 4. Handlers for pads 1 to 4
	 * and pads 5 to 8 use the same mapping, so pad 3 and pad 7 on row 2 both trigger slot 11. The
	 * ON and OFF handlers are separate actions and must stay symmetric.
	 */
	@Override
	public void _sampler() {
		// Looks up the application-wide Swing Action for the computed slot and fires it with a
		// null event; the incoming stroke values are not used.
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				// A row outside 0 to 3 falls back to row 0's slot, but a deck with no entry in
				// samplerRow makes the unboxing here fail.
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_ON.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId); 
				}
				// Throws if the computed slot has no entry in UMInputMap's action map, because
				// action is then null.
				action.actionPerformed(null);
				
			}
		});
		// Release counterpart of the handler above, resolving the same slot from the same row.
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_ON.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_ON.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_ON.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		// Pads 5 to 8 repeat the slot mapping of pads 1 to 4, which gives each deck the same four
		// slots for the selected row.
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_ON.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_ON.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_ON.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_ON.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				Action action;
				switch(samplerRow.get(playerID)){
					case 0: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId);
						break;
					case 1: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId);
						break;
					case 2: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId);
						break;
					case 3: 
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionId);
						break;
					default:
						action = (Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId); 
				}
				action.actionPerformed(null);
			}
		});
		
		// Absolute fader: scales the 0 to data2MaxValue controller range onto the sample player's
		// volume fader range.
		put(MidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				SamplePlayerVolumeFader fader = WidgetManager.getInstance().getSamplePlayerWidget().getVideosPreviewWidget().getVolumeFader();
				int value = ms.getData2();
				// Multiplying before dividing keeps integer precision. For example, with data2 64,
				// a fader maximum of 100 and data2MaxValue 127, the result is 6400 / 127 = 50.
				value = value * fader.getMaximum() / data2MaxValue;
				fader.setValue(value, false);
			}
		});
		
	}
	
	/**
	 * Clears the four function key LEDs and then lights key cueNo + 1 for each stored cue position
	 * greater than 0. A deck with no loaded file, or a file with no cue map, leaves all four LEDs
	 * off.
	 */
	public void showCuePointsForActualSoundFile(int playerID) {
		
		// Clearing first ensures cues from the previously loaded file don't stay lit.
		enableFunctionKeyLED(playerID, 1, false);
		enableFunctionKeyLED(playerID, 2, false);
		enableFunctionKeyLED(playerID, 3, false);
		enableFunctionKeyLED(playerID, 4, false);
		
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getPlayListFile();
		// Return here with every LED already cleared.
		if (faf == null)
			return;
		// A cue position of 0 counts as unset, so it is not shown.
		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if (cuePoints == null)
			return;
		
		// Cue number 0 lights function key 1, which is note 9.
		for (Integer cueNo : cuePoints.keySet()) {
			if (cuePoints.get(cueNo) > 0)
				enableFunctionKeyLED(playerID, cueNo+1, true);
		}
		
	}
	
	/**
	 * Function key n uses note 8 + n on the deck's channel, with velocity 127 for on and 0 for
	 * off. For example, deck 2 key 3 sends note 11 on channel 1.
	 */
	private void enableFunctionKeyLED(int playerID, int functionKeyNo, boolean enable) {
		MidiStroke ms = new MidiStroke();
		// Key 1 maps to note 9 and key 4 to note 12.
		int v1 = 8 + functionKeyNo;
		int v2 = 0;
		if (enable)
			v2 = 127;
		// Uses the one-argument sendMidiOut, so the data2 set here is sent as given and not
		// rewritten to 127 or 0.
		ms.setMidiValues(playerID == 1 ? 0 : 1, MidiConstants.NOTE_ON.f , v1 , v2);
		sendMidiOut(ms);
	}

	/**
	 * Turns the jogwheel enable button into a toggle that acts only on press.
	 */
	@Override
	protected void _enableJogwheel() {
		put(MidiActions.ACTION_MIDI_JOGWHEEL_ENABLE, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				
				// Releases (data2 at or below data2CenterValue) are ignored, so each physical
				// press flips the state exactly once.
				if (ms.getData2() > data2CenterValue) {
					
					// The flag is shared by both decks, so both enable LEDs are set to the same
					// state.
					seekJogwheel=(!seekJogwheel);
					
					// toggle buttons
					sendMidiOut(mo_p1_jogwheelEnable,seekJogwheel);
					sendMidiOut(mo_p2_jogwheelEnable,seekJogwheel);
				}
					
				}
		});
	}
	
	/**
	 * Shows the current loop length on the deck's beat LEDs. The length is converted to quarter
	 * beats, and the bit length of that count chooses the LED note, 13 + v.
	 */
	@Override
	protected void _setLoopRangeLED() {
		
		put(MidiActions.ACTION_SP_SET_LOOP_RANGE_LED, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				// Only a press value, data2 >= data2PressedValue, updates the LED.
				if (ms.getData2() >= data2PressedValue) {
					// The loop information is read on the Swing thread because it comes from the
					// player panel.
					UMSwingUtilities.invokeLater(new Runnable() {
						
						
						public void run() {
							double beats = getSoundPlayerPanel(playerID).getLoopInfo().getBeats();
							// Loops shorter than a quarter beat show no LED.
							if (beats * 4 < 1)
								return;
							// Examples: 0.25 beats gives 1 and bit length 1, so note 14; 1 beat
							// gives 4 and bit length 3, so note 16; 2 beats gives 8, so note 17.
							// Lengths that are not powers of two share a note with the next lower
							// power, for example 1.5 beats gives 6 and shares note 16.
							int v = BigInteger.valueOf((int)(beats * 4)).bitLength();
							
							int data1 = 13;

							// led_on
							if (playerID == 1) {
								// Keeps the stroke's channel and command and changes only the
								// note; sendMidiOut then overwrites the fourth value, data2, with
								// 127.
								mo_p1_loop_beat_led.setMidiValues(mo_p1_loop_beat_led.getShortMessage().getChannel(), mo_p1_loop_beat_led.getComand(), data1 + v, mo_p1_loop_beat_led.getData1());
								sendMidiOut(mo_p1_loop_beat_led,true);
							}
							else {
								mo_p2_loop_beat_led.setMidiValues(mo_p2_loop_beat_led.getShortMessage().getChannel(), mo_p2_loop_beat_led.getComand(), data1 + v, mo_p2_loop_beat_led.getData1());
								sendMidiOut(mo_p2_loop_beat_led,true);
							}
						}
						
					});
				}
		}});
	}
	
	/**
	 * Master volume handler: data2 from 0 to 127 is passed unscaled to the master gain fader.
	 */
	public void _master() {
		Action action = new MidiAction() {

			public void execute(MidiStroke ms, int playerID) {
				// Unlike the sample player volume, no range conversion is done, so the fader
				// receives the raw controller value.
				MasterEffectsPanel.getInstance().getVolumeGainPanel().getFader().setValue(ms.getData2());
			}
			
		};
		
		am.put(MidiActions.ACTION_MIXER_MASTER_VOLUME, (MidiAction)action);
	}
	
	/**
	 * Assigns every outgoing LED stroke: the deck number, then the MIDI channel (0 for deck 1, 1
	 * for deck 2), the command and the note. The inherited initListeners is called only after all
	 * strokes are set.
	 */
	@Override
	protected void initListeners() {
		
		// Play
		mo_p1_play = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 26);
		// Each feature uses the same note number on both decks, and only the channel tells them
		// apart.
		mo_p2_play = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 26);
		
		// Cue
		mo_p1_cue = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 25);
		mo_p2_cue = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 25);
		
		// Cue Start
		mo_p1_cue_start = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 55);
		mo_p2_cue_start = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 55);
		
		// Loop In
		mo_p1_loop_in = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 22);
		mo_p2_loop_in = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 22);
		
		// Loop Out
		mo_p1_loop_out = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 23);
		mo_p2_loop_out = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 23);
		
		// Loop Beat
		mo_p1_loop_beat = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 24);
		mo_p2_loop_beat = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 24);
		
		// Sync
		mo_p1_sync = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 56);
		mo_p2_sync = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 56);
		
		// Vinyl
		mo_p1_isVinyl = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 52);
		mo_p2_isVinyl = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 52);
		
		// Encue
		mo_p1_encue = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 53);
		mo_p2_encue = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 53);
		
		// Key
		mo_p1_key = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 57);
		mo_p2_key = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 57);
		
		// Knobs enable
		mo_p1_knob_on = new MidiStroke(1, 0, MidiConstants2.MIDI_CC, 74, 30);
		// The knob enable strokes are control change messages on controllers 74 and 75 with data
		// value 30, and they are not split per deck the way the other strokes are.
		mo_p1_knob_off = new MidiStroke(2, 1, MidiConstants2.MIDI_CC, 75, 30);
		mo_p2_knob_on = new MidiStroke(1, 0, MidiConstants2.MIDI_CC, 74, 30);
		mo_p2_knob_off = new MidiStroke(2, 1, MidiConstants2.MIDI_CC, 75, 30);
		
		
		// Samplebutton 1 - 4
		mo_samplePlayerButton_1 = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 5);
		// Pads 1 to 4 use notes 5 to 8 on channel 0, and pads 5 to 8 use notes 5 to 8 on channel
		// 1.
		mo_samplePlayerButton_2 = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 6);
		mo_samplePlayerButton_3 = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 7);
		mo_samplePlayerButton_4 = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 8);
		
		// Samplebutton 5 - 8
		mo_samplePlayerButton_5 = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 5);
		mo_samplePlayerButton_6 = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 6);
		mo_samplePlayerButton_7 = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 7);
		mo_samplePlayerButton_8 = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 8);
		
		// Samplebutton 9 - 12
		mo_samplePlayerButton_9 = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 5);
		mo_samplePlayerButton_10 = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 6);
		mo_samplePlayerButton_11 = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 7);
		mo_samplePlayerButton_12 = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 8);
		
		// Samplebutton 13 - 16
		mo_samplePlayerButton_13 = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 5);
		mo_samplePlayerButton_14 = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 6);
		mo_samplePlayerButton_15 = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 7);
		mo_samplePlayerButton_16 = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 8);

		// setup LED Loop Beats
		mo_p1_loop_beat_led = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 14);
		// The note 14 set here is replaced by 13 + v each time the loop range LED handler runs.
		mo_p2_loop_beat_led = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 14);
		
		// Pitch bend
		mo_p1_pitchbend_up = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 60);
		// The pitch bend strokes pass deck number 1 for both decks; only the channel differs
		// between them.
		mo_p2_pitchbend_up = new MidiStroke(1, 1, MidiConstants2.MIDI_NOTE_ON, 60);
		mo_p1_pitchbend_down = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 59);
		mo_p2_pitchbend_down = new MidiStroke(1, 1, MidiConstants2.MIDI_NOTE_ON, 59);
		
		// Jogwheel enable
		mo_p1_jogwheelEnable = new MidiStroke(1, 0, MidiConstants2.MIDI_NOTE_ON, 54);
		mo_p2_jogwheelEnable = new MidiStroke(2, 1, MidiConstants2.MIDI_NOTE_ON, 54);
		
		// Called last, after every stroke field has been assigned.
		super.initListeners();
	}
	
	/**
	 * Relative encoder for the per-deck cutoff poti: a data2 above 64 raises it by 5, and a data2
	 * below 64 lowers it by 5.
	 */
	@Override
	protected void _cutoff() {
		Action action1 = new MidiAction() {
			
			public void execute(MidiStroke ms, int playerID) {
				
				int value = ms.getData2();
				PotiAbstract poti = null;
				if (playerID == 1)
					poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
				else
					poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
				
				// min is read but the lower bound used below is 0.
				int max = poti.getMaximum();
				int min = poti.getMinimum();
				// Step size applied for each encoder tick, whatever the size of the encoder's
				// offset from 64.
				int step = 5;

				// Clamped at both ends. With a maximum of 100, a current value of 97 jumps to 100;
				// on the way down, a current value of 4 drops to 0.
				if (value > 64) // raise
					if (poti.getValue() >= max - step)
						value = max;
					else
						value = poti.getValue() + step;
				else if (value < 64) // fall
					if (poti.getValue() <= step)
						value = 0;
					else
						value = poti.getValue() - step;
				// Deck 1 uses the left mixer channel and any other playerID uses the right.
				poti.setValue(value);
							
			}
		};
		am.put(MidiActions.ACTION_MIXER_EFFECTS_CUTOFF, (MidiAction) action1);
	}
	

	/**
	 * Same relative encoder logic as cutoff, steps of 5 clamped to 0 and the maximum, applied to
	 * the flanger poti of the deck's mixer channel.
	 */
	@Override
	protected void _flanger() {
		Action action1 = new MidiAction() {
			
			public void execute(MidiStroke ms, int playerID) {
				
				int value = ms.getData2();
				PotiAbstract poti = null;
				if (playerID == 1)
					poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
				else
					poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
				
				int max = poti.getMaximum();
				int min = poti.getMinimum();
				int step = 5;
				
				
				if (value > 64) // raise
					if (poti.getValue() >= max - step)
						value = max;
					else
						value = poti.getValue() + step;
				else if (value < 64) // fall
					if (poti.getValue() <= step)
						value = 0;
					else
						value = poti.getValue() - step;
				poti.setValue(value);
							
			}
		};
		am.put(MidiActions.ACTION_MIXER_EFFECTS_FLANGER, (MidiAction) action1);
	}

	/**
	 * Same relative encoder logic, applied to the resonance poti of the deck's mixer channel.
	 */
	@Override
	protected void _resonance() {
		Action action1 = new MidiAction() {
			
			public void execute(MidiStroke ms, int playerID) {
				
				int value = ms.getData2();
				PotiAbstract poti = null;
				if (playerID == 1)
					poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
				else
					poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
				
				int max = poti.getMaximum();
				int min = poti.getMinimum();
				int step = 5;
				
				
				if (value > 64) // raise
					if (poti.getValue() >= max - step)
						value = max;
					else
						value = poti.getValue() + step;
				else if (value < 64) // fall
					if (poti.getValue() <= step)
						value = 0;
					else
						value = poti.getValue() - step;
				poti.setValue(value);
							
			}
		};
		am.put(MidiActions.ACTION_MIXER_EFFECTS_RESONANCE, (MidiAction) action1);
	}
	
	/**
	 * Sends a stroke as an on/off LED message by setting its data2 to 127 or 0. The shared stroke
	 * object is modified in place, so the last state stays in it.
	 */
	@Override
	protected void sendMidiOut(MidiStroke midiStroke, boolean on) {
		// Nothing is sent when there is no receiver, after the MIDI controller has been cleaned
		// up, or for a null stroke.
		if (receiver != null && !MidiControllerOldWay.isCleanUped() && midiStroke != null) {
			if (on) {
				// The value is written before the null and cleanup checks could change, so data2
				// always matches the message that is actually sent.
				midiStroke.setData2(127);
			} else {
				midiStroke.setData2(0);
			}
			
			try {
				// A timestamp of -1 tells the javax.sound.midi Receiver that the message has no
				// timestamp.
				receiver.send(midiStroke.getShortMessage(), -1);
				
			} catch (Exception e) {
				// Send failures are logged as warnings and not thrown, so a disconnected device
				// does not interrupt the handler that called this.
				logger.log(Level.WARNING, "",e);
			}
		}
	}
	
	/**
	 * Refreshes the cue point LEDs of the deck that raised the event, for event types 0, 11 and
	 * 14; every other type is ignored.
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		if (sp == null)
			return;
		int playerID = sp.getDeckIndex();
		int type = solvaToEvent.getType();
		// getDeckIndex supplies the playerID used by the LED helpers, so 1 selects channel 0 and
		// any other value selects channel 1.
		switch (type) {
		case 0 :
		case 11 :
		case 14 : 
		{
			showCuePointsForActualSoundFile(playerID);
			break;
		}
		}
	}
	
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	
	/**
	 * Passes every preference change on to the superclass; this mapping adds no handling of its
	 * own.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt){
		evt.getKey();
		super.preferenceChange(evt);
	}
	

	
	/**
	 * Chooses the deck for focus-dependent actions: deck 2 only when its playlist table currently
	 * owns keyboard focus, and deck 1 otherwise.
	 */
	@Override
	public SoundPlayerPanel getFocusedSoundPlayerPanel() {
		SoundPlayerPanel sp2 = (SoundPlayerPanel)DualSoundPlayer.getInstance().getSoundPlayer2();
		PlayListTable_AC plt2 = (PlayListTable_AC)sp2.getPlayListPanel().getPlayListTable();
		// The casts assume both decks use a SoundPlayerPanel with a PlayListTable_AC; any other
		// type throws ClassCastException.
		if (plt2.isFocusOwner())
			return sp2;
		
		SoundPlayerPanel sp1 = (SoundPlayerPanel)DualSoundPlayer.getInstance().getSoundPlayer1();
		PlayListTable_AC plt1 = (PlayListTable_AC)sp1.getPlayListPanel().getPlayListTable();
		
		// Deck 1 is the fallback, whether or not its own table has focus.
		return sp1;
	}
	
}
