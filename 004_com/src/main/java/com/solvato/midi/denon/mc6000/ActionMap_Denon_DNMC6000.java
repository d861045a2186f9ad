/*
 * Maps one controller's incoming MIDI strokes to player, sampler, mixer and browser actions, and
 * drives the controller's LEDs from the program's state. Each registered MidiAction receives a
 * stroke and a player id (1 or 2), compares data2 with data2PressedValue or data2CenterValue, and
 * then calls Swing actions, panels or the file archive. The per-player shift state in shiftPressed
 * switches the pads, cue buttons and search buttons to their alternate function. LED output goes
 * through sendMidiOut, which sends a paired dimmer stroke instead of an off value wherever
 * dimmerMap holds one. A 100 ms Swing timer turns the two players' waveform levels into two
 * ten-step LED meters.
 */
package com.solvato.midi.denon.mc6000;

import com.solvato.action.ControlAction;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiConstants2;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.denon.DenonActionIds;
import com.solvato.model.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.mixrecording.ButtonRecord;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Denon DN-MC6000
 */
public class ActionMap_Denon_DNMC6000 extends AbstractMidiMapping {

	public ActionMap_Denon_DNMC6000(Receiver receiver, int playerID) {
		super(receiver, playerID);

		// Data2 values at or above 64 count as a press in the search, focus and knob handlers, and
		// lower values count as a release.
		data2PressedValue = 64;

		rotaryMaxValue = 1200;
		rotaryMaxValue = 800;
		
		//jogwheel
		jogwheelPitchingOffset = 0.0;
		jogwheelSensityFrameSearching = 14;
		jogwheelPitchingSpeedOffset = 8;
		calcJogwheelPitchingSpeedOffsetByTime = false;
		setJogwheelTouchable(true);

		// createDefaultActions registers the MidiActions, and initListeners then assigns the
		// output strokes, fills dimmerMap and starts the level timer. initDimmerLED must run after
		// both, because it walks dimmerMap to send every dimmer stroke.
		createDefaultActions();
		initListeners();

		initDimmerLED();
		initConsoleButtons();

		// Seeds both players as unshifted. isShiftPressed unboxes these values, so a player id
		// without an entry here would throw a NullPointerException.
		shiftPressed.put(1, false);
		shiftPressed.put(2, false);

		samplerMode.put(1, false);
		samplerMode.put(2, false);
		
		// Caches the last data1 sent for each of the ten meter LEDs per channel, so setLevel only
		// sends on change. The arrays are assigned after initListeners has started levelTimer,
		// which is why setLevel checks them for null. Their initial 0 matches neither 80 nor 81,
		// so the first setLevel call for a channel sends all ten LEDs.
		level1Data1 = new int[10];
		level2Data1 = new int[10];
		
		for (int i = 0; i < 9; i++) {
			level1Data1[i] = 0;
			level2Data1[i] = 0;
		}
		
		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() {

			public void preferenceChange(PreferenceChangeEvent evt) {
				if (evt.getKey().equals("sp.change_vinyl_mode")) {
				}
			}
		});
	}

	/**
	 * HashMap containing the information if shift button is pressed on soundplayer.
	 */
	HashMap<Integer, Boolean> shiftPressed = new HashMap<Integer, Boolean>(2);
	HashMap<Integer, Boolean> samplerMode = new HashMap<Integer, Boolean>(2);
	/**
	 * Maps an LED stroke to the dimmer stroke that sendMidiOut(MidiStroke, boolean) sends in its
	 * place when that LED is switched off. It is filled in initListeners and walked by
	 * initDimmerLED.
	 */
	HashMap<MidiStroke, MidiStroke> dimmerMap = new HashMap<MidiStroke, MidiStroke>();

	//MidiStrokes for the LEDs and their dimmers
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 0, 176, 74, 17); 
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, 176, 74, 19); 
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, 176, 74, 21); 
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 0, 176, 74, 23); 
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 2, 176, 74, 17); 
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 2, 176, 74, 19); 
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 2, 176, 74, 21); 
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 2, 176, 74, 23); 
	
	/**
	 * Each cue dimmer stroke matches its LED stroke except for the last value, which is one
	 * higher: 17 pairs with 18, 19 with 20, and so on for both players.
	 */
	private MidiStroke mo_p1_cuePoint1_dimmer = new MidiStroke(1, 0, 176, 74, 18);
	private MidiStroke mo_p1_cuePoint2_dimmer = new MidiStroke(1, 0, 176, 74, 20); 
	private MidiStroke mo_p1_cuePoint3_dimmer = new MidiStroke(1, 0, 176, 74, 22); 
	private MidiStroke mo_p1_cuePoint4_dimmer = new MidiStroke(1, 0, 176, 74, 24); 
	private MidiStroke mo_p2_cuePoint1_dimmer = new MidiStroke(2, 2, 176, 74, 18); 
	private MidiStroke mo_p2_cuePoint2_dimmer = new MidiStroke(2, 2, 176, 74, 20); 
	private MidiStroke mo_p2_cuePoint3_dimmer = new MidiStroke(2, 2, 176, 74, 22); 
	private MidiStroke mo_p2_cuePoint4_dimmer = new MidiStroke(2, 2, 176, 74, 24); 
	
	/**
	 * Pads 1 to 4 and 5 to 8 use identical values, as do 9 to 12 and 13 to 16, so each player
	 * drives one set of four pads. refreshSamplerLED uses the shift state to choose which slot
	 * bank those pads show. The pad-to-dimmer steps are uneven: 25 to 26, 27 to 28, 29 to 31 and
	 * 32 to 33.
	 */
	private MidiStroke mo_samplePlayerButton_1_dimmer = new MidiStroke(1, 0, 176, 74, 26); 
	private MidiStroke mo_samplePlayerButton_2_dimmer = new MidiStroke(1, 0, 176, 74, 28); 
	private MidiStroke mo_samplePlayerButton_3_dimmer = new MidiStroke(1, 0, 176, 74, 31); 
	private MidiStroke mo_samplePlayerButton_4_dimmer = new MidiStroke(1, 0, 176, 74, 33); 
	private MidiStroke mo_samplePlayerButton_5_dimmer = new MidiStroke(1, 0, 176, 74, 26); 
	private MidiStroke mo_samplePlayerButton_6_dimmer = new MidiStroke(1, 0, 176, 74, 28); 
	private MidiStroke mo_samplePlayerButton_7_dimmer = new MidiStroke(1, 0, 176, 74, 31); 
	private MidiStroke mo_samplePlayerButton_8_dimmer = new MidiStroke(1, 0, 176, 74, 33); 	
	private MidiStroke mo_samplePlayerButton_9_dimmer = new MidiStroke(2, 2, 176, 74, 26);  
	private MidiStroke mo_samplePlayerButton_10_dimmer = new MidiStroke(2, 2, 176, 74, 28); 
	private MidiStroke mo_samplePlayerButton_11_dimmer = new MidiStroke(2, 2, 176, 74, 31); 
	private MidiStroke mo_samplePlayerButton_12_dimmer = new MidiStroke(2, 2, 176, 74, 33); 
	private MidiStroke mo_samplePlayerButton_13_dimmer = new MidiStroke(2, 2, 176, 74, 26); 
	private MidiStroke mo_samplePlayerButton_14_dimmer = new MidiStroke(2, 2, 176, 74, 28); 
	private MidiStroke mo_samplePlayerButton_15_dimmer = new MidiStroke(2, 2, 176, 74, 31); 
	private MidiStroke mo_samplePlayerButton_16_dimmer = new MidiStroke(2, 2, 176, 74, 33); 

	/**
	 * The loop dimmers do not follow a fixed offset: 83 goes with the beat LED at 43, 62 with loop
	 * in at 36, and 42 with loop out at 64. The pairing therefore exists only in dimmerMap.
	 */
	private MidiStroke mo_p1_loop_beat_dimmer = new MidiStroke(1, 0, 176, 74, 83);
	private MidiStroke mo_p2_loop_beat_dimmer = new MidiStroke(2, 2, 176, 74, 83);

	private MidiStroke mo_p1_loop_in_dimmer = new MidiStroke(1, 0, 176, 74, 62);
	private MidiStroke mo_p1_loop_out_dimmer = new MidiStroke(1, 0, 176, 74, 42);
	private MidiStroke mo_p2_loop_in_dimmer = new MidiStroke(2, 2, 176, 74, 62);
	private MidiStroke mo_p2_loop_out_dimmer = new MidiStroke(2, 2, 176, 74, 42);

	/**
	 * The monitor strokes carry 80 where most others carry 74, so an off send in sendMidiOut
	 * changes their data1 to 81 rather than 75.
	 */
	private MidiStroke mo_p1_mon_dimmer = new MidiStroke(1, 0, 176, 80, 76);
	private MidiStroke mo_p2_mon_dimmer = new MidiStroke(2, 0, 176, 80, 82);

	private int[] level1Data1;
	private int[] level2Data1;
	/**
	 * Polls both players' waveform buffers every 100 ms. It is created once in initListeners and
	 * started there.
	 */
	private Timer levelTimer;
	
	
	
	@Override
	protected void initListeners() {
		
		// Output strokes for the transport and effect LEDs. For an off send, sendMidiOut turns
		// their data1 of 74 or 76 into 75 and restores the original value afterwards.
		mo_p1_play = new MidiStroke(1, 0, 176, 74, 39); 
		mo_p2_play = new MidiStroke(2, 2, 176, 74, 39); 
		mo_p1_pause = new MidiStroke(1, 0, 176, 76, 39); 
		mo_p2_pause = new MidiStroke(2, 2, 176, 76, 39); 

		mo_p1_cue = new MidiStroke(1, 0, 176, 74, 38); 
		mo_p2_cue = new MidiStroke(2, 2, 176, 74, 38); 

		mo_p1_sync = new MidiStroke(1, 0, 176, 74, 9); 
		mo_p2_sync = new MidiStroke(2, 2, 176, 74, 9); 

		mo_p1_key = new MidiStroke(1, 0, 176, 74, 8); 
		mo_p2_key = new MidiStroke(2, 2, 176, 74, 8); 
		
		mo_p1_loop_beat = new MidiStroke(1, 0, 176, 74, 43); 
		mo_p2_loop_beat = new MidiStroke(2, 2, 176, 74, 43); 
		
		mo_p1_loop_in = new MidiStroke(1, 0, 176, 74, 36); 
		mo_p1_loop_out = new MidiStroke(1, 0, 176, 74, 64); 
		mo_p2_loop_in = new MidiStroke(2, 2, 176, 74, 36); 
		mo_p2_loop_out = new MidiStroke(2, 2, 176, 74, 64); 
		
		mo_p1_mon = new MidiStroke(1, 0, 176, 80, 75); 
		mo_p2_mon = new MidiStroke(2, 0, 176, 80, 81); 
		
		mo_p1_flanger_onoff = new MidiStroke(1, 0, 176, 74, 92); 
		mo_p2_flanger_onoff = new MidiStroke(2, 0, 176, 74, 96); 
		
		mo_p1_cutoff_onoff = new MidiStroke(1, 0, 176, 74, 93); 
		mo_p2_cutoff_onoff = new MidiStroke(2, 0, 176, 74, 97); 
		
		mo_p1_resonance_onoff = new MidiStroke(1, 0, 176, 74, 94); 
		mo_p2_resonance_onoff = new MidiStroke(2, 0, 176, 74, 98); 
		
		// Sampler pad LED strokes; the dimmer fields explain why pads 1 and 5 share the same
		// values.
		mo_samplePlayerButton_1 = new MidiStroke(1, 0, 176, 74, 25);
		mo_samplePlayerButton_2 = new MidiStroke(1, 0, 176, 74, 27);
		mo_samplePlayerButton_3 = new MidiStroke(1, 0, 176, 74, 29);
		mo_samplePlayerButton_4 = new MidiStroke(1, 0, 176, 74, 32);
		mo_samplePlayerButton_5 = new MidiStroke(1, 0, 176, 74, 25); 
		mo_samplePlayerButton_6 = new MidiStroke(1, 0, 176, 74, 27); 
		mo_samplePlayerButton_7 = new MidiStroke(1, 0, 176, 74, 29); 
		mo_samplePlayerButton_8 = new MidiStroke(1, 0, 176, 74, 32); 
		mo_samplePlayerButton_9 = new MidiStroke(2, 2, 176, 74, 25); 
		mo_samplePlayerButton_10 = new MidiStroke(2, 2, 176, 74, 27); 
		mo_samplePlayerButton_11 = new MidiStroke(2, 2, 176, 74, 29); 
		mo_samplePlayerButton_12 = new MidiStroke(2, 2, 176, 74, 32); 
		mo_samplePlayerButton_13 = new MidiStroke(2, 2, 176, 74, 25); 
		mo_samplePlayerButton_14 = new MidiStroke(2, 2, 176, 74, 27); 
		mo_samplePlayerButton_15 = new MidiStroke(2, 2, 176, 74, 29); 
		mo_samplePlayerButton_16 = new MidiStroke(2, 2, 176, 74, 32); 

		mo_autoDJ = new MidiStroke(-1, 0, 176, 80, 99); 
		mo_next = new MidiStroke(-1, 0, 176, 80, 100); 
		

		
		// The timer below captures these final locals, so the meters read the players that existed
		// when initListeners ran.
		final Player player1 = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayer();
		final Player player2 = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayer();
		
		// The null check stops a repeated initListeners call from creating a second timer; the
		// existing one is reused and started.
		if (levelTimer == null) {
			levelTimer = new Timer(100, new ActionListener() {
				// Both start at -1, which no computed level equals, so the first tick sends both
				// meters.
				int lastLevel1 = -1, lastLevel2 = -1;
				
				public void actionPerformed(ActionEvent e) {
						// Only the first entry of each waveform buffer is read. A
						// javax.swing.Timer runs this on the Swing event thread.
						IntBuffer levels_1 = player1.getWaveformBuffer();
						IntBuffer levels_2 = player2.getWaveformBuffer();
						int level1 = 0, level2 = 0;
						
						// The raw level is offset by 1000 and scaled so that 13125 above the
						// offset fills all ten LEDs. For example, a raw 7562 gives 6562 * 10 /
						// 13125 = 4 with integer division, and anything at or below 1000 leaves
						// the level at 0.
						int lev_1 = levels_1.get(0) - 1000;
						int lev_2 = levels_2.get(0) - 1000;
						if (lev_1 > 0) {
							level1 = lev_1 * 10 / 13125;
							level1 = Math.min(10, Math.max(0, level1));
						}
						if (lev_2 > 0) {
							level2 = lev_2 * 10 / 13125;
							level2 = Math.min(10, Math.max(0, level2));
						}
						
						// Unchanged levels are skipped here, and setLevel also skips LEDs whose
						// cached value already matches, so a steady level sends no MIDI.
						if (level1 != lastLevel1)
							setLevel(0, level1);
						if (level2 != lastLevel2)
							setLevel(1, level2);
						lastLevel1 = level1; lastLevel2 = level2;
				}
			});
		}
		levelTimer.start();
		
		
		//Put the dimmer to the HashMap
		dimmerMap.put(mo_p1_loop_in, mo_p1_loop_in_dimmer);
		// Every LED that has a dimmer is registered here, including pads 5 to 8 and 13 to 16,
		// which reuse the values of pads 1 to 4 and 9 to 12.
		dimmerMap.put(mo_p1_loop_out, mo_p1_loop_out_dimmer);
		dimmerMap.put(mo_p1_loop_beat, mo_p1_loop_beat_dimmer);
		dimmerMap.put(mo_p1_cuePoint1, mo_p1_cuePoint1_dimmer);
		dimmerMap.put(mo_p1_cuePoint2, mo_p1_cuePoint2_dimmer);
		dimmerMap.put(mo_p1_cuePoint3, mo_p1_cuePoint3_dimmer);
		dimmerMap.put(mo_p1_cuePoint4, mo_p1_cuePoint4_dimmer);
		dimmerMap.put(mo_samplePlayerButton_1, mo_samplePlayerButton_1_dimmer);
		dimmerMap.put(mo_samplePlayerButton_2, mo_samplePlayerButton_2_dimmer);
		dimmerMap.put(mo_samplePlayerButton_3, mo_samplePlayerButton_3_dimmer);
		dimmerMap.put(mo_samplePlayerButton_4, mo_samplePlayerButton_4_dimmer);
		dimmerMap.put(mo_samplePlayerButton_5, mo_samplePlayerButton_5_dimmer);
		dimmerMap.put(mo_samplePlayerButton_6, mo_samplePlayerButton_6_dimmer);
		dimmerMap.put(mo_samplePlayerButton_7, mo_samplePlayerButton_7_dimmer);
		dimmerMap.put(mo_samplePlayerButton_8, mo_samplePlayerButton_8_dimmer);
		dimmerMap.put(mo_p2_loop_in, mo_p2_loop_in_dimmer);
		dimmerMap.put(mo_p2_loop_out, mo_p2_loop_out_dimmer);
		dimmerMap.put(mo_p2_loop_beat, mo_p2_loop_beat_dimmer);
		dimmerMap.put(mo_p2_cuePoint1, mo_p2_cuePoint1_dimmer);
		dimmerMap.put(mo_p2_cuePoint2, mo_p2_cuePoint2_dimmer);
		dimmerMap.put(mo_p2_cuePoint3, mo_p2_cuePoint3_dimmer);
		dimmerMap.put(mo_p2_cuePoint4, mo_p2_cuePoint4_dimmer);
		dimmerMap.put(mo_samplePlayerButton_9, mo_samplePlayerButton_9_dimmer);
		dimmerMap.put(mo_samplePlayerButton_10, mo_samplePlayerButton_10_dimmer);
		dimmerMap.put(mo_samplePlayerButton_11, mo_samplePlayerButton_11_dimmer);
		dimmerMap.put(mo_samplePlayerButton_12, mo_samplePlayerButton_12_dimmer);
		dimmerMap.put(mo_samplePlayerButton_13, mo_samplePlayerButton_13_dimmer);
		dimmerMap.put(mo_samplePlayerButton_14, mo_samplePlayerButton_14_dimmer);
		dimmerMap.put(mo_samplePlayerButton_15, mo_samplePlayerButton_15_dimmer);
		dimmerMap.put(mo_samplePlayerButton_16, mo_samplePlayerButton_16_dimmer);
		dimmerMap.put(mo_p1_mon, mo_p1_mon_dimmer);
		dimmerMap.put(mo_p2_mon, mo_p2_mon_dimmer);

		// Mirrors the auto-DJ toggle onto the controller: each item state change sends the stroke
		// on or off to match isSelected.
		final ButtonAutoDJ b_autoDJ_1 = MixerPanel.getInstance().getMidChannel().getAutoDJControls().getAutoDJButton();
		b_autoDJ_1.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				sendMidiOut(mo_autoDJ, b_autoDJ_1.isSelected());
			}
		
		});
		
		// The next button is mirrored the same way, using mo_next.
		final ButtonNext b_next = MixerPanel.getInstance().getMidChannel().getAutoDJControls().getNextButton();
		b_next.addItemListener(new ItemListener() {

			public void itemStateChanged(ItemEvent e) {
				sendMidiOut(mo_next, b_next.isSelected());
			}
		
		});

		super.initListeners();
	}

	@Override
	protected void createDefaultActions() {
		// The inherited default actions are registered first, and the calls below then add this
		// controller's own handlers.
		super.createDefaultActions();
		
		_pitch();
		_shiftOnOff();
		_cuePoint();
		_sampler();
		_master();
		startStopRecording();
		
		_knob();
	
		_loadLoopRange();
		
		
	}


	/**
	 * Each pad handler runs the matching sampler slot action on press and on release. It uses slot
	 * N normally and slot N+4 while that player's shift is held, so pads 1 to 4 reach slots 1 to 8
	 * and pads 9 to 12 reach slots 9 to 16.
	 */
	@Override
	public void _sampler() {
		MidiAction a = null;

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					// The Swing action is looked up by id in the shared input map on every call
					// and run with a null event.
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_ON.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_ON.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_ON.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_ON.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID)) {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionId);
					action.actionPerformed(null);
				} else {
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId);
					action.actionPerformed(null);
				}
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				SamplePlayerVolumeFader fader = WidgetManager.getInstance().getSamplePlayerWidget().getSamplePlayerPanel().getVolumeFader();
				// Scales data2 from 0..data2MaxValue onto the fader range with integer division.
				// For example, if the fader maximum were 100 and data2MaxValue 127, data2 64 would
				// give 6400 / 127 = 50.
				int value = (ms.getData2() * fader.getMaximum()) / data2MaxValue;
				fader.setValue(value, false);
			}
		};
		put(MidiActions.ACTION_SAMPLEPLAYER_VOLUME, a);

	}

	@Override
	protected void _pitch() {
		MidiAction a = null;
		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// data1 0 with data2 at data2CenterValue snaps the fader to centre. Otherwise
				// data2 acts as the high part and data1 as the low part of one value, with data2
				// weighted by 127.
				if (ms.getData1() == 0 && ms.getData2() == data2CenterValue)
					getSoundPlayerPanel(playerID).getPitchFader().setValueCenter();
				else if (ms.getData1() <= 127) {
					// With data2 127 and data1 0 the sum is 16129 (127 * 127), which maps to
					// 10000. With data2 32 and data1 0 it is 4064 * 10000 / 16129 = 2519.7, which
					// is cast to 2519. The result is clamped to 0..10000, and strokes with data1
					// above 127 are ignored.
					double v = (ms.getData2() * 127) + ms.getData1();
					v = v * 10000 / 16129;
					double value = Math.abs(Math.min(10000.0, Math.max(0.0, v)));
					getSoundPlayerPanel(playerID).getPitchFader().setPitch((int) value);
				}
			}
		};
		put(MidiActions.ACTION_SP_PITCH_FADER, a);
	}

	protected void _cuePoint() {
		MidiAction a = null;

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// With shift held, the cue point is deleted on any data2 value, press or release.
				// Without shift, only values at or above data2CenterValue act, so the release does
				// nothing.
				if (isShiftPressed(playerID))
					_deleteCuePoint(playerID, 0);
				else if (ms.getData2() >= data2CenterValue)
					_loadOrSaveCuePoint(playerID, 0);
			}
		};
		actionMap.put(DenonActionIds.ACTION_SP_CUEPOINT_1, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID))
					_deleteCuePoint(playerID, 1);
				else if (ms.getData2() >= data2CenterValue)
					_loadOrSaveCuePoint(playerID, 1);
			}
		};
		actionMap.put(DenonActionIds.ACTION_SP_CUEPOINT_2, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID))
					_deleteCuePoint(playerID, 2);
				else if (ms.getData2() >= data2CenterValue)
					_loadOrSaveCuePoint(playerID, 2);
			}
		};
		actionMap.put(DenonActionIds.ACTION_SP_CUEPOINT_3, a);

		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isShiftPressed(playerID))
					_deleteCuePoint(playerID, 3);
				else if (ms.getData2() >= data2CenterValue)
					_loadOrSaveCuePoint(playerID, 3);
			}
		};
		actionMap.put(DenonActionIds.ACTION_SP_CUEPOINT_4, a);
	}

	/**
	 * Unboxes the stored shift flag, so playerID must be one of the keys seeded in the
	 * constructor, 1 or 2.
	 */
	private boolean isShiftPressed(int playerID) {
		return shiftPressed.get(playerID);
	}

	@Override
	protected void _shiftOnOff() {
		MidiAction a = null;
		a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				// Any value at or above data2CenterValue counts as held. The pads are then re-lit
				// so they show the slot bank the new shift state selects.
				boolean del = (value >= data2CenterValue);
				shiftPressed.put(playerID, del);
				refreshSamplerLED(playerID);
			}
		};
		put(DenonActionIds.ACTION_SP_SHIFT, a);
	}

	/**
	 * Clears both the player's cue position and the archived cue point by writing -1. The type-11
	 * event is fired only when setCuePoint returns true, and playerStateChanged turns that event
	 * into a refresh of the cue LEDs.
	 */
	private void _deleteCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getFile();
		if (faf == null)
			return;
		sp.getPlayer().setCuePosition(-1L);
		if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L))
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, faf));
	}

	/**
	 * A stored position above 0 is jumped to, and playback starts through the play button if the
	 * player is not playing. A missing, zero or deleted (-1) slot is saved through saveCuePoint
	 * instead.
	 */
	private void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getFile();
		if (faf == null)
			return;
		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		// If the archive has no cue-point map for the file, neither load nor save happens.
		if (cuePoints == null)
			return;
		if (cuePoints.get(cuePointNo) != null && cuePoints.get(cuePointNo) > 0) {
			sp.loadCuePoint(cuePointNo);
			if (!sp.isPlaying())
				sp.getPlayButton().doClick(0);
		} else
			getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
	}

	public void _master() {
		
		// The raw data2 is passed to the master fader's setMidiValue without scaling.
		Action a = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				MasterEffectsPanel.getInstance().getVolumeGainPanel().getMasterFader().setMidiValue(ms.getData2());
			}
		};
		actionMap.put(MidiActions.ACTION_MIXER_MASTER_VOLUME, a);
		
	}
	
	@Override
	protected void _searchForward() {
		// With shift held, a press switches vinyl mode off, mirroring search backward, which
		// switches it on. Otherwise a press starts and a release stops the normal search timer
		// while the player plays unpaused, or the frame-search timer while it is stopped or
		// paused. The timer arrays are indexed by playerID - 1.
		put(MidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();

				if (isShiftPressed(playerID)) {
					if (data2 >= data2PressedValue) {
						SystemPreferences.getInstance().setVinylMode(false);
					}
				} else {
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					// A null normal-search timer for this player also sends the stroke to the
					// frame-search branch.
					if (sp.isPlaying() && !sp.getPlayer().isPaused() && searchForwardTimer[playerID - 1] != null) { // normal search
						if (data2 >= data2PressedValue) {
							if (!searchForwardTimer[playerID - 1].isRunning())
								searchForwardTimer[playerID - 1].start();
						} else {
							if (searchForwardTimer[playerID - 1].isRunning())
								searchForwardTimer[playerID - 1].stop();
						}
					} else { // frame search
						// Nothing happens if the frame-search timer for this player does not
						// exist.
						if (frameSearchForwardTimer[playerID - 1] != null) {
							if (data2 >= data2PressedValue) {
								if (!frameSearchForwardTimer[playerID - 1].isRunning())
									frameSearchForwardTimer[playerID - 1].start();
							} else {
								if (frameSearchForwardTimer[playerID - 1].isRunning())
									frameSearchForwardTimer[playerID - 1].stop();
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void _searchBackward() {
		// Mirrors the forward handler: shift with a press turns vinyl mode on, and otherwise the
		// backward timers start on press and stop on release.
		put(MidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();

				if (isShiftPressed(playerID)) {
					if (data2 >= data2PressedValue) {
						SystemPreferences.getInstance().setVinylMode(true);
					}
				} else {
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					if (sp.isPlaying() && !sp.getPlayer().isPaused() && searchBackwardTimer[playerID - 1] != null) { // normal search
						if (data2 >= data2PressedValue) {
							if (!searchBackwardTimer[playerID - 1].isRunning())
								searchBackwardTimer[playerID - 1].start();
						} else {
							if (searchBackwardTimer[playerID - 1].isRunning())
								searchBackwardTimer[playerID - 1].stop();
						}
					} else { // frame search
						if (frameSearchBackwardTimer[playerID - 1] != null) {
							if (data2 >= data2PressedValue) {
								if (!frameSearchBackwardTimer[playerID - 1].isRunning())
									frameSearchBackwardTimer[playerID - 1].start();
							} else {
								if (frameSearchBackwardTimer[playerID - 1].isRunning())
									frameSearchBackwardTimer[playerID - 1].stop();
							}
						}
					}
				}
			}
		});
	}

	@Override
	protected void _jogwheel() {
		// Picks the jog mode. In vinyl mode, a wheel not marked pressed on a player whose play
		// button state is neither 0 nor 2 pitches, and every other case scratches. Outside vinyl
		// mode, a stopped or paused player frame-searches, and a playing player or a null panel
		// pitches.
		put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int value = getValueFromMidiStrokeForJogwheel(ms);
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				ButtonPlay b_play = null;
				if (sp != null)
					b_play = sp.getPlayButton();

				if (SystemPreferences.getInstance().isVinylMode()) {
					if (!jogwheelPressed.get(playerID) && b_play != null && b_play.getState() != 2 && b_play.getState() != 0)
						jogwheelForPitching(playerID, value);
					else
						jogwheelForScratching(playerID, value);
				} else {
					if (sp != null && (!sp.isPlaying() || sp.getPlayer().isPaused()))
						jogwheelForFrameSearching(playerID, value);
					else
						jogwheelForPitching(playerID, value);
				}

				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}

	/**
	 * Treats 64 as rest, so 65 gives +1, 63 gives -1 and 0 gives -64: the sign carries the
	 * direction and the magnitude the step size.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		int value = 0;
		int data2 = ms.getData2();
		if (data2 != 64) {
			value = data2 - 64;
		}
		return value;
	}

	@Override
	protected void _setFocusPrevious() {
		put(MidiActions.ACTION_FOCUS_PREVIOUS, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// While the preview player is active, the stroke clicks its previous button and
				// passes whether data2 is at least 64. Otherwise only a press acts, and it is
				// handed to the focus-change action with data2 rewritten to 0.
				PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
				if (previewPlayer != null && previewPlayer.isPreviewActive())
					previewPlayer.getPreviousButton().doClick(ms.getData2() >= 64);
				else if (ms.getData2() >= data2PressedValue) {
					// Modifies the incoming stroke in place, so any later reader of this
					// MidiStroke sees data2 as 0.
					ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), 0);
					MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_CHANGE_FOCUS);
					if (action != null)
						action.execute(ms, playerID);
				}
			}
		});
	}

	@Override
	protected void _setFocusNext() {
		put(MidiActions.ACTION_FOCUS_NEXT, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
				if (previewPlayer != null && previewPlayer.isPreviewActive())
					previewPlayer.getNextButton().doClick(ms.getData2() >= 64);
				else if (ms.getData2() >= data2PressedValue) {
					// Here data2 is set to data2MaxValue, the counterpart of the 0 that the
					// previous-focus handler sends to the same focus-change action.
					ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), data2MaxValue);
					MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_CHANGE_FOCUS);
					if (action != null)
						action.execute(ms, playerID);
				}
			}
		});
	}

	@Override
	protected void _changeRowInFocusedComponent() {
		put(MidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// Values below data2CenterValue select the next row and all others the previous
				// row. In both cases data2 is forced to data2MaxValue before delegating, so the
				// row action sees the same value whatever arrived.
				if (ms.getData2() < data2CenterValue) {
					ms.setData2(data2MaxValue);
					((MidiAction) actionMap.get(MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).execute(ms, playerID);
				} else {
					ms.setData2(data2MaxValue);
					((MidiAction) actionMap.get(MidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).execute(ms, playerID);
				}
			}
		});
	}

	private void startStopRecording() {
		put(DenonActionIds.ACTION_MASTER_START_STOP_RECORDING, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// Only strokes below data2CenterValue act, and the master view is shown before the
				// record button is clicked.
				if (ms.getData2() < data2CenterValue) {
					ToolswitchPanel.getInstance().showMasterMode();
					ButtonRecord b_record = MasterEffectsPanel.getInstance().getRecordingPanel().getRecordButton();
					b_record.doClick();
				}
			}
		});
	}

	@Override
	protected void _moveSelectedFileInPlaylist() {
		put(MidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// Files are locked while data2 is below 64 and unlocked from 64 up.
				moveFileLocked = ms.getData2() < 64;
			}
		});
	}

	protected void _knob() {
		MidiAction knob = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// On a press, a focused table runs its previewTrack action if it has one, and a
				// focused archive groups tree opens or closes the selected group. Any other
				// component, or no focus, is ignored.
				if (ms.getData2() >= data2PressedValue) {
					Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					if (focusedComponent != null && focusedComponent instanceof UMJTable) {
						Action action = ((UMJTable) focusedComponent).getActionMap().get("previewTrack");
						if (action != null)
							action.actionPerformed(null);
					} else if (focusedComponent instanceof FileArchiveGroupsTree)
						openOrCloseSelectedFileArchiveGroup();
				}
			}
		};
		put(DenonActionIds.ACTION_KNOB, knob);
	}

	private void refreshSamplerLED(int playerID) {
		// shows the slot states of the bank selected by the shift button
		UMToggleButton[] slots = WidgetManager.getInstance().getSamplePlayerWidget().getSamplePlayerPanel().getSlotButtons();
		if (playerID == 1) {
			if (isShiftPressed(playerID)) {
				sendMidiOut(mo_samplePlayerButton_5, slots[4].isSelected());
				sendMidiOut(mo_samplePlayerButton_6, slots[5].isSelected());
				sendMidiOut(mo_samplePlayerButton_7, slots[6].isSelected());
				sendMidiOut(mo_samplePlayerButton_8, slots[7].isSelected());
			} else {
				sendMidiOut(mo_samplePlayerButton_1, slots[0].isSelected());
				sendMidiOut(mo_samplePlayerButton_2, slots[1].isSelected());
				sendMidiOut(mo_samplePlayerButton_3, slots[2].isSelected());
				sendMidiOut(mo_samplePlayerButton_4, slots[3].isSelected());
			}
		} else if (playerID == 2) {
			if (isShiftPressed(playerID)) {
				sendMidiOut(mo_samplePlayerButton_13, slots[12].isSelected());
				sendMidiOut(mo_samplePlayerButton_14, slots[13].isSelected());
				sendMidiOut(mo_samplePlayerButton_15, slots[14].isSelected());
				sendMidiOut(mo_samplePlayerButton_16, slots[15].isSelected());
			} else {
				sendMidiOut(mo_samplePlayerButton_9, slots[8].isSelected());
				sendMidiOut(mo_samplePlayerButton_10, slots[9].isSelected());
				sendMidiOut(mo_samplePlayerButton_11, slots[10].isSelected());
				sendMidiOut(mo_samplePlayerButton_12, slots[11].isSelected());
			}
		}
	}

	/**
	 * A slot with a stored position above 0 lights its LED, the same test _loadOrSaveCuePoint uses
	 * to choose load over save. A null file leaves the LEDs unchanged.
	 */
	private void refreshCueLED(int playerID, UMFileArchiveFile f) {
		if (f == null) {
			return;
		}
		for (int i = 0; i < 4; i++)
			refreshCuePointLED(i, playerID, (f.getCuePoint(i) > 0));
	}

	private void refreshCuePointLED(int cuepoint, int playerID, boolean enable) {

		// Cue indices outside 0..3 and player ids other than 1 and 2 send nothing.
		switch (cuepoint) {
		case 0:
			if (playerID == 1) {
				sendMidiOut(mo_p1_cuePoint1, enable);
			} else if (playerID == 2) {
				sendMidiOut(mo_p2_cuePoint1, enable);
			}
			break;
		case 1:
			if (playerID == 1) {
				sendMidiOut(mo_p1_cuePoint2, enable);
			} else if (playerID == 2) {
				sendMidiOut(mo_p2_cuePoint2, enable);
			}
			break;
		case 2:
			if (playerID == 1) {
				sendMidiOut(mo_p1_cuePoint3, enable);
			} else if (playerID == 2) {
				sendMidiOut(mo_p2_cuePoint3, enable);
			}
			break;
		case 3:
			if (playerID == 1) {
				sendMidiOut(mo_p1_cuePoint4, enable);
			} else if (playerID == 2) {
				sendMidiOut(mo_p2_cuePoint4, enable);
			}
			break;
		}
	}

	/**
	 * Lights a ten-step meter: LEDs 1..value get data1 80 and the rest get 81, so value 3 sends 80
	 * to LEDs 0 to 2 and 81 to LEDs 3 to 9. Channel 0 uses data2 23 to 32 and channel 1 uses data2
	 * 39 to 48, both on MIDI channel 0. Only LEDs whose cached data1 differs are sent.
	 */
	private void setLevel(int channel, int value) {
		MidiStroke levelStroke = new MidiStroke();
		if (levelStroke == null) {
			return;
		}
		for (int i = 0; i < 10; i++) {
			int data1 = (i + 1 <= value) && value > 0 ? 80 : 81;
			if (channel == 0) {
				if (level1Data1 != null && data1 != level1Data1[i]) {
					levelStroke.setMidiValues(0, MidiConstants2.MIDI_CC, data1, 23 + i);
					sendMidiOut(levelStroke);
					level1Data1[i] = data1;
				}
			} else if (channel == 1) {
				if (level2Data1 != null && data1 != level2Data1[i]) {
					levelStroke.setMidiValues(0, MidiConstants2.MIDI_CC, data1, 39 + i);
					sendMidiOut(levelStroke);
					level2Data1[i] = data1;
				}
			}
		}
	}
	
	/**
	 * Disables all dimmers on device 
	 */
	private void initDimmerLED() {
		//Disables all dimmer LEDs
		dimmerMap.entrySet();
		// Each dimmer stroke is sent with dimmer true, so its data1 goes out unchanged.
		for (MidiStroke ms : dimmerMap.keySet()) {
			sendMidiOut(dimmerMap.get(ms) , false , true);
		}
	}

	@Override
	public void turnOffAllLED() {
		// The three-argument sends pass dimmer false, so dimmed LEDs get the plain off value
		// instead of their dimmer stroke. None of the two-argument strokes here are in dimmerMap,
		// so they take the same plain path.
		sendMidiOut(mo_p1_play, false);
		sendMidiOut(mo_p2_play, false);
		sendMidiOut(mo_p1_pause, false);
		sendMidiOut(mo_p2_pause, false);
		sendMidiOut(mo_p1_cue, false);
		sendMidiOut(mo_p2_cue, false);
		sendMidiOut(mo_p1_sync, false);
		sendMidiOut(mo_p2_sync, false);
		sendMidiOut(mo_p1_key, false);
		sendMidiOut(mo_p2_key, false);
		sendMidiOut(mo_p1_loop_beat, false, false);
		sendMidiOut(mo_p2_loop_beat, false, false);
		sendMidiOut(mo_p1_loop_in, false, false);
		sendMidiOut(mo_p1_loop_out, false, false);
		sendMidiOut(mo_p2_loop_in, false, false);
		sendMidiOut(mo_p2_loop_out, false, false);
		sendMidiOut(mo_p1_flanger_onoff, false);
		sendMidiOut(mo_p2_flanger_onoff, false);
		sendMidiOut(mo_p1_cutoff_onoff, false);
		sendMidiOut(mo_p2_cutoff_onoff, false);
		sendMidiOut(mo_p1_resonance_onoff, false);
		sendMidiOut(mo_p2_resonance_onoff, false);

		sendMidiOut(mo_killEQHigh1, false);
		sendMidiOut(mo_killEQMid1, false);
		sendMidiOut(mo_killEQLow1, false);
		sendMidiOut(mo_killEQHigh2, false);
		sendMidiOut(mo_killEQMid2, false);
		sendMidiOut(mo_killEQLow2, false);

		sendMidiOut(mo_samplePlayerButton_1, false, false);
		sendMidiOut(mo_samplePlayerButton_2, false, false);
		sendMidiOut(mo_samplePlayerButton_3, false, false);
		sendMidiOut(mo_samplePlayerButton_4, false, false);
		sendMidiOut(mo_samplePlayerButton_5, false, false);
		sendMidiOut(mo_samplePlayerButton_6, false, false);
		sendMidiOut(mo_samplePlayerButton_7, false, false);
		sendMidiOut(mo_samplePlayerButton_8, false, false);
		
		sendMidiOut(mo_p1_cuePoint1, false, false);
		sendMidiOut(mo_p1_cuePoint2, false, false);
		sendMidiOut(mo_p1_cuePoint3, false, false);
		sendMidiOut(mo_p1_cuePoint4, false, false);
		sendMidiOut(mo_p2_cuePoint1, false, false);
		sendMidiOut(mo_p2_cuePoint2, false, false);
		sendMidiOut(mo_p2_cuePoint3, false, false);
		sendMidiOut(mo_p2_cuePoint4, false, false);
		
		sendMidiOut(mo_p1_mon, false, false);
		sendMidiOut(mo_p2_mon, false, false);
		
		// A value of 0 clears both meters, and setLevel sends only the LEDs not already cached as
		// 81.
		setLevel(0, 0);
		setLevel(1, 0);
	}

	/**
	 * An off request for a stroke that has a dimmer sends the dimmer stroke with its data1
	 * unchanged in place of an off value. Every other request takes the plain path with dimmer
	 * false.
	 */
	@Override
	protected void sendMidiOut(MidiStroke midiStroke, boolean on) {
		
		//If the MIDI stroke has a dimmer AND it needs to set to off
		if(dimmerMap.containsKey(midiStroke) && !on) {
			sendMidiOut(dimmerMap.get(midiStroke), on, true);
		}
		//If there is no dimmer OR the stroke needs to get turned on
		else
			sendMidiOut(midiStroke, on, false);
	}
	
	/**
	 * For an off send, data1 is rewritten temporarily: 80 becomes 81, any other value becomes 75,
	 * and dimmer strokes stay as they are. The message is sent with timestamp -1, which
	 * javax.sound.midi treats as no timestamp. A null receiver or stroke sends nothing, and send
	 * failures are logged rather than thrown.
	 */
	protected void sendMidiOut(MidiStroke midiStroke, boolean on, boolean dimmer) {
		if (receiver != null && midiStroke != null) {
			int data1 = midiStroke.getData1();
			if (!on) {
				if(dimmer) {
					// dimmer strokes are sent unchanged
				} else if (midiStroke.getData1() == 80)
					midiStroke.setData1(81);
				else
					midiStroke.setData1(75);
			}
			try {
				receiver.send(midiStroke.getShortMessage(), -1);
			} catch (Exception e) {
				logger.log(Level.WARNING, "", e);
			}
			// Restores the saved data1 even after a failed send, so the shared stroke keeps its on
			// value for the next call.
			midiStroke.setData1(data1);
		}
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		// Events without a sound player panel are ignored.
		if(sp == null)
			return;
		int playerID = sp.getPlayerID();
		int type = solvaToEvent.getType();

		// Event types 0 and 11 both redraw the four cue LEDs from the event's file; type 11 is the
		// one _deleteCuePoint fires. Other types change nothing here.
		switch (type) {
		case 0: {
			UMFileArchiveFile f = solvaToEvent.getFile();
			refreshCueLED(playerID, f);
		}
			break;

		case 11: {
			UMFileArchiveFile f = solvaToEvent.getFile();
			refreshCueLED(playerID, f);
		}
			break;
		}
	}
	


	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}
}
