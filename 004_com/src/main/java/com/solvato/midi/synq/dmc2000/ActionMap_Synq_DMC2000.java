/*
 * Translates MIDI messages from a two-deck controller into player, mixer, effect and file-archive
 * operations, and mirrors program state back onto the controller's LEDs and level meters. The
 * constructor clears the LEDs, attaches listeners to loop, preference and AutoDJ controls, calls
 * initListeners to assign the LED strokes and start a 100 ms meter timer, and only then sends the
 * initial LED states. Handlers registered through createDefaultActions and the overridden methods
 * share per-player maps for cue save and delete modes, effect-button press times and crossfader
 * end flags with the jogwheel code and the LED helpers.
 */
package com.solvato.midi.synq.dmc2000;

import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiAction;
import com.solvato.midi.synq.SynqActionConstants;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiActions;
import com.solvato.model.Player;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeatLeft;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeatRight;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.FaderPitchConfig;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.specialeffects.SpecialFXPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.swing.Action;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

/*
 * Mapping of the controller's buttons to program functions.
 */ 

public class ActionMap_Synq_DMC2000 extends AbstractMidiMapping {
	
	/**
	 * Keyed by player ID 1 and 2, true while that deck's save button is held, which makes a cue
	 * pad press overwrite its slot instead of jumping to it. Both keys are seeded in the
	 * constructor because the readers unbox get(playerID) directly.
	 */
	HashMap<Integer,Boolean> isSaveCuePoint = new HashMap<Integer, Boolean>(2);
	/**
	 * Keyed by player ID 1 and 2, true while the delete button is held; any message from a cue pad
	 * then deletes that slot instead of loading or saving it.
	 */
	HashMap<Integer,Boolean> isDeleteCuePoint = new HashMap<Integer, Boolean>(2);
	/**
	 * Per-player time in milliseconds of the last flanger button press, set to -1 on release and
	 * absent before the first press. A positive value means the button is held: the jogwheel then
	 * steps the flanger poti and jogwheelTouched skips its touch setup. A release less than 250 ms
	 * after the press toggles the flanger.
	 */
	HashMap<Integer,Long> flangerClickTime = new HashMap<Integer, Long>(2);
	/**
	 * Same press-time scheme as flangerClickTime, for the cutoff button and poti.
	 */
	HashMap<Integer,Long> cutoffClickTime = new HashMap<Integer, Long>(2);
	/**
	 * Same press-time scheme as flangerClickTime, for the resonance button and poti.
	 */
	HashMap<Integer,Long> resonanceClickTime = new HashMap<Integer, Long>(2);
	HashMap<Integer,Long> brakeClickTime = new HashMap<Integer, Long>(2);
	/**
	 * Per player, whether the last crossfader value sat at that player's end: key 1 is true after
	 * data2 0, key 2 after data2 127. The next crossfader message reads it to decide on a
	 * faderstart.
	 */
	HashMap<Integer,Boolean> crossfaderOnEndPosition   = new HashMap<Integer, Boolean>(2);
	
	/** Player 1 saved (hot) cue point 1. */
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 0, 144, 8);
	
	/** Player 1 saved (hot) cue point 2. */
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, 144, 9);
	
	/** Player 1 saved (hot) cue point 3. */
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, 144, 10);
	
	/** Player 1 saved (hot) cue point 4. */
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 0, 144, 11);
	
	/** Player 2 saved (hot) cue point 1. */
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 2, 144, 8);
	
	/** Player 2 saved (hot) cue point 2. */
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 2, 144, 9);
	
	/** Player 2 saved (hot) cue point 3. */
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 2, 144, 10);
	
	/** Player 2 saved (hot) cue point 4. */
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 2, 144, 11);
	
	/** Player 1 loop range 1. */
	private MidiStroke mo_p1_loopRange1 = new MidiStroke(1, 0, 144, 5);
	
	/** Player 1 loop range 2. */
	private MidiStroke mo_p1_loopRange2 = new MidiStroke(1, 0, 144, 6);
	
	/** Player 1 loop range 3. */
	private MidiStroke mo_p1_loopRange3 = new MidiStroke(1, 0, 144, 21);
	
	/** Player 1 loop range 4. */
	private MidiStroke mo_p1_loopRange4 = new MidiStroke(1, 0, 144, 22);
	
	/** Player 2 loop range 1. */
	private MidiStroke mo_p2_loopRange1 = new MidiStroke(2, 2, 144, 5);
	
	/** Player 2 loop range 2. */
	private MidiStroke mo_p2_loopRange2 = new MidiStroke(2, 2, 144, 6);
	
	/** Player 2 loop range 3. */
	private MidiStroke mo_p2_loopRange3 = new MidiStroke(2, 2, 144, 21);
	
	/** Player 2 loop range 4. */
	private MidiStroke mo_p2_loopRange4 = new MidiStroke(2, 2, 144, 22);
	
	/** Player 1 Cue Scratch Mode. */
	private MidiStroke mo_p1_CueScratchMode = new MidiStroke(1, 0, 144, 24);
	
	/** Player 2 Cue Scratch Mode. */
	private MidiStroke mo_p2_CueScratchMode = new MidiStroke(2, 2, 144, 24);

	/** Player 1 Vinyl Mode. */
	private MidiStroke mo_p1_VinylMode = new MidiStroke(1, 0, 144, 25);
	
	/** Player 2 Vinyl Mode. */
	private MidiStroke mo_p2_VinylMode = new MidiStroke(2, 2, 144, 25);
	
	/** Player 1 CD Mode. */
	private MidiStroke mo_p1_CDMode = new MidiStroke(1, 0, 144, 26);
	
	/** Player 2 CD Mode. */
	private MidiStroke mo_p2_CDMode = new MidiStroke(2, 2, 144, 26);
	
	/**
	 * LED showing whether the meters display master output rather than each deck; like mo_autoDJ
	 * it takes -1 and 1 as its first arguments instead of a deck's pair.
	 */
	private MidiStroke mo_masterLevel = new MidiStroke(-1, 1, 144, 45);
	
	/** Player 1 Save Cue Point. */
	private MidiStroke mo_p1_saveCue = new MidiStroke(1, 0, 144, 7);
	
	/** Player 2 Save Cue Point. */
	private MidiStroke mo_p2_saveCue = new MidiStroke(2, 2, 144, 7);
	
	/** Player 1 Delete Cue Point. */
	private MidiStroke mo_p1_deleteCue = new MidiStroke(1, 0, 144, 12);
	
	/** Player 2 Delete Cue Point. */
	private MidiStroke mo_p2_deleteCue = new MidiStroke(2, 2, 144, 12);

	/** Player 1 Pitchrange 6. */
	private MidiStroke mo_p1_pitchRange_6 = new MidiStroke(1, 0, 144, 34);
	
	/** Player 1 Pitchrange 10. */
	private MidiStroke mo_p1_pitchRange_10 = new MidiStroke(1, 0, 144, 30);
	
	/** Player 1 Pitchrange 16. */
	private MidiStroke mo_p1_pitchRange_16 = new MidiStroke(1, 0, 144, 28);
	
	/** Player 2 Pitchrange 6. */
	private MidiStroke mo_p2_pitchRange_6 = new MidiStroke(2, 2, 144, 34);
	
	/** Player 2 Pitchrange 10. */
	private MidiStroke mo_p2_pitchRange_10 = new MidiStroke(2, 2, 144, 30);
	
	/** Player 2 Pitchrange 16. */
	private MidiStroke mo_p2_pitchRange_16 = new MidiStroke(2, 2, 144, 28);
	
	/** Player 1 Brake button LED. */
	private MidiStroke mo_p1_brake_onoff		= new MidiStroke(1, 0, 144, 19);
	
	/** Player 2 Brake button LED. */
	private MidiStroke mo_p2_brake_onoff		= new MidiStroke(2, 2, 144, 19);	
	
	/**
	 * Created once in initListeners and firing every 100 ms on the Swing event thread to refresh
	 * the two level meters; the null check there keeps a repeated initListeners call from building
	 * a second timer.
	 */
	private Timer levelTimer;
	
	/** Monitor fader. */
	private int maxMonitorVolume = 100;
	
	/** PFL-Cut-Level */
	private int plfMixValue = data2CenterValue;
	
	
	
	/**
	 * Constructor with MIDI Sender to LED's.
	 * 
	 * @param receiver
	 *            MIDI LED sender.
	 */
	public ActionMap_Synq_DMC2000(Receiver receiver, int playerID) {
		super(receiver, playerID);
		
		// Clears the controller before anything is shown; the current states are sent at the end
		// of the constructor.
		turnOffAllLED();
	
		// Enables the touch-sensitive path that the vinyl branch of _jogwheel checks through
		// isJogwheelTouchable, alongside the isTouchableJogwheel preference.
		setJogwheelTouchable(true);

		rotaryMaxValue = 150;

		// init saveCuePoint
		isSaveCuePoint.put(1, false);
		// The handlers unbox these map values directly, so keys 1 and 2 must exist before the
		// first MIDI message arrives; a message for any other player ID would throw
		// NullPointerException on unboxing.
		isSaveCuePoint.put(2, false);
		isDeleteCuePoint.put(1, false);
		isDeleteCuePoint.put(2, false);
		crossfaderOnEndPosition.put(1, false);
		crossfaderOnEndPosition.put(2, false);
		
		// The loop LEDs follow the deck's loop range: selecting the loop-beat button, or shifting
		// the range with its left or right buttons, relights the matching range LED. Deselecting
		// the loop button sends nothing.
		ButtonLoopBeat b_p1 = getSoundPlayerPanel(1).getLoopBeat();
		b_p1.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					refreshLoopRangeLED(1);
				}
			}
		});
		ButtonLoopBeatLeft b_p1_left = getSoundPlayerPanel(1).getLoopBeatLeft();
		b_p1_left.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshLoopRangeLED(1);
			}
		});
		ButtonLoopBeatRight b_p1_right = getSoundPlayerPanel(1).getLoopBeatRight();
		b_p1_right.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshLoopRangeLED(1);
			}
		});
		ButtonLoopBeat b_p2 = getSoundPlayerPanel(2).getLoopBeat();
		b_p2.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == ItemEvent.SELECTED) {
					refreshLoopRangeLED(2);
				}
			}
		});
		ButtonLoopBeatLeft b_p2_left = getSoundPlayerPanel(2).getLoopBeatLeft();
		b_p2_left.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshLoopRangeLED(2);
			}
		});
		ButtonLoopBeatRight b_p2_right = getSoundPlayerPanel(2).getLoopBeatRight();
		b_p2_right.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				refreshLoopRangeLED(2);
			}
		});
		
		// Any change of a deck's pitch range, from the UI or from _togglePitchRange, relights that
		// deck's range LEDs; the keys ending in .1 and .2 map to players 1 and 2, and every other
		// preference key is ignored.
		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() {
			@Override
			public void preferenceChange(PreferenceChangeEvent evt) {
				if (evt.getKey().equals("audio.pitch_range.1")) {
					refreshPitchRangeLED(1);
				} else if (evt.getKey().equals("audio.pitch_range.2")) {
					refreshPitchRangeLED(2);
				}
			}
		});
		
		// The AutoDJ LED mirrors the mixer's AutoDJ button on every item change; mo_autoDJ is read
		// when the listener fires, so it uses the stroke assigned later in initListeners.
		b_autoDJ = MixerPanel.getInstance().getMidChannel().getFadingPanel().getAutoDJButton();
		b_autoDJ.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
			}
		});
		
		// Must run before the refresh calls below: it assigns the inherited effect and AutoDJ
		// strokes that refreshFXButtonLED sends through, and starts the meter timer.
		initListeners();
		
		/*
		 * Set the initial LED states.
		 */
		refreshJogwheelModeLED();
		refreshShowMasterLevelLED();
		refreshPitchRangeLED(1);
		refreshPitchRangeLED(2);
		// The FX LEDs copy the selection state of the mixer's cutoff, flanger and resonance toggle
		// buttons, so they start in step with the UI.
		refreshFXButtonLED(1);
		refreshFXButtonLED(2);
	}
	
	/**
	 * Calls super first, so the base handlers are registered before this controller's own.
	 */
	@Override
	protected void createDefaultActions() {
		super.createDefaultActions();
		
		_shiftOnOff();
		shift();
		_cueVDJ_2Buttons();
		_master();
		_cuePoint();
		saveCuePointMode();
		deleteCuePointMode();
		cueScratchMode();
		vinylMode();
		cdMode();
		switchSingleTracks();
		showMasterLevels();
		_brake_onoff();
		filearchiveTree();
		filearchiveTree_collapse();
		_changeRowInFocusedComponent();
		crossfader_endposition();
		crossfaderStart_on();
		crossfaderStart_off();
		useKFade();
		useXFade();
		useTFade();
		_monitor();
	}
	
	/**
	 * Assigns the inherited LED strokes with this controller's values, creates and starts the
	 * meter timer, then hands over to super.initListeners.
	 */
	@Override
	protected void initListeners() {
		// Player 1 strokes take 1, 0 as their first arguments and player 2 strokes 2, 2; the two
		// decks' strokes for the same button differ only in those first arguments and share the
		// last one.
		mo_p1_play = new MidiStroke( 1, 0, 144, 32);
		mo_p2_play = new MidiStroke( 2, 2, 144, 32);
		mo_p1_cue = new MidiStroke( 1, 0, 144, 31);
		mo_p2_cue = new MidiStroke( 2, 2, 144, 31);
		mo_p1_key = new MidiStroke( 1, 0, 144, 29);
		mo_p2_key = new MidiStroke( 2, 2, 144, 29);
		
		// Loops
		mo_p1_loop_beat = new MidiStroke( 1, 0, 144, 4);
		mo_p2_loop_beat = new MidiStroke( 2, 2, 144, 4);
		mo_p1_loop_in = new MidiStroke( 1, 0, 144, 2);
		mo_p1_loop_out = new MidiStroke( 1, 0, 144, 3);
		mo_p2_loop_in = new MidiStroke( 2, 2, 144, 2);
		mo_p2_loop_out = new MidiStroke( 2, 2, 144, 3);
		
		mo_killEQHigh1   = new MidiStroke( 1, 0, 144, 36);
		mo_killEQHigh2   = new MidiStroke( 2, 2, 144, 36);
		mo_killEQMid1    = new MidiStroke( 1, 0, 144, 37);
		mo_killEQMid2    = new MidiStroke( 2, 2, 144, 37);
		mo_killEQLow1 = new MidiStroke( 1, 0, 144, 38);
		mo_killEQLow2 = new MidiStroke( 2, 2, 144, 38);
		
		
		mo_p1_pitchbend_up  = new MidiStroke(1,  0, 144, 35);
		mo_p2_pitchbend_up  = new MidiStroke(2, 2, 144, 35);	
		mo_p1_pitchbend_down = new MidiStroke(1,  0, 144, 34);
		mo_p2_pitchbend_down = new MidiStroke(2, 2, 144, 34);
		
		mo_p1_flanger_onoff = new MidiStroke(1, 0, 144, 16);
		mo_p2_flanger_onoff = new MidiStroke(2, 2, 144, 16);
		mo_p1_cutoff_onoff    = new MidiStroke(1, 0, 144, 18);
		mo_p2_cutoff_onoff    = new MidiStroke(2, 2, 144, 18);
		mo_p1_resonance_onoff    = new MidiStroke(1, 0, 144, 15);
		mo_p2_resonance_onoff    = new MidiStroke(2, 2, 144, 15);
		
		// Deck-independent, like mo_masterLevel.
		mo_autoDJ = new MidiStroke( -1, 1, 144, 44);
		
		// The two Player objects are captured when the timer is built; the timer reads their
		// waveform buffers on every tick.
		final Player player1 = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayer();
		final Player player2 = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayer();
		if (levelTimer == null) {
			levelTimer = new Timer(100, new ActionListener() {
				// Start at -1, outside the 0..10 meter range, so the first tick always sends both
				// meters.
				int lastLevel1 = -1;
				int lastLevel2 = -1;
				
				@Override
				public void actionPerformed(ActionEvent e) {
					IntBuffer levels_1 = null;
					IntBuffer levels_2 = null;
					int l_1 = 0;
					int l_2 = 0;
					int lev_1 = 0;
					int lev_2 = 0;
					// The preference is read on every tick, so toggling master levels switches the
					// meter source within one period. Master mode feeds entries 0 and 1 of the
					// master level buffer to the two meters; otherwise each deck's waveform buffer
					// entry 0 drives its own meter.
					if (MidiPreferences_Synq_DMC2000.getInstance().isShowMasterLevels()) {
						levels_1 = NativeAudioPlayer.getMasterLevels();
						lev_1 = levels_1.get(0) - 1000;
						lev_2 = levels_1.get(1) - 1000;
					} else {
						levels_1 = player1.getWaveformBuffer();
						levels_2 = player2.getWaveformBuffer();
						lev_1 = levels_1.get(0) - 1000;
						lev_2 = levels_2.get(0) - 1000;
					}
					// Raw values at or below 1000 leave the level at 0. Above that, the excess
					// maps linearly onto 0..10 and is clamped: raw 7562 gives 6562 * 10 / 13125 =
					// 4, raw 14125 gives exactly 10, and anything higher stays at 10.
					if (lev_1 > 0) {
						l_1 = lev_1 * 10 / 13125;
						l_1 = Math.min(10, Math.max(0, l_1));
					}
					if (lev_2 > 0) {
						l_2 = lev_2 * 10 / 13125;
						l_2 = Math.min(10, Math.max(0, l_2));
					}
					// Only changed levels are sent, so a steady signal causes no MIDI traffic.
					// Meter channel 0 serves deck 1 and channel 2 serves deck 2, matching the
					// second argument of each deck's strokes.
					if (l_1 != lastLevel1) {
						setLevel(0, l_1);
					}
					if (l_2 != lastLevel2) {
						setLevel(2, l_2);
					}
					lastLevel1 = l_1;
					lastLevel2 = l_2;
				}
			});
		}
		levelTimer.start();
		super.initListeners();
	}
	
	/**
	 * Switch LEDs so that they reflect the current jogwheel mode.
	 */
	private void refreshJogwheelModeLED() {
		// Exactly one LED pair is lit: cue-scratch mode wins over the vinyl preference, and CD
		// mode is lit only when neither is set. For example, cue scratch on with vinyl on lights
		// only the cue-scratch LEDs. Both decks show the same mode because both settings are
		// global.
		boolean cueScratchMode = MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode();
		boolean vinylMode = (!MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode()) & SystemPreferences.getInstance().isVinylMode();
		boolean cdMode = (!MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode()) & !SystemPreferences.getInstance().isVinylMode();
		
		sendMidiOut(mo_p1_CueScratchMode, cueScratchMode);
		sendMidiOut(mo_p2_CueScratchMode, cueScratchMode);
		sendMidiOut(mo_p1_VinylMode, vinylMode);
		sendMidiOut(mo_p2_VinylMode, vinylMode);
		sendMidiOut(mo_p1_CDMode, cdMode);
		sendMidiOut(mo_p2_CDMode, cdMode);
	}
	
	/**
	 * Update LEDs to reflect whether the master level is shown on the equalizers.
	 */
	private void refreshShowMasterLevelLED() {
		if (mo_masterLevel != null) {
			sendMidiOut(mo_masterLevel, MidiPreferences_Synq_DMC2000.getInstance().isShowMasterLevels());
		}
	}
	
	/**
	 * Update LEDs for a specific player so that they reflect the isSaveCuePoint mode for that player.
	 * 
	 * @param playerID The playerID.
	 */
	private void refreshSaveCueLED(int playerID) {
		// Expects player 1 or 2: the map holds only those keys, so any other ID fails on unboxing
		// before the branch is reached.
		boolean on = isSaveCuePoint.get(playerID);
		if (playerID == 1) {
			sendMidiOut(mo_p1_saveCue, on);
		} else if (playerID == 2) {
			sendMidiOut(mo_p2_saveCue, on);
		}
	}
	
	/**
	 * Update LEDs for a specific player so that they reflect the isDeleteCuePoint mode for that player.
	 * 
	 * @param playerID The playerID.
	 */
	private void refreshDeleteCueLED(int playerID) {
		boolean on = isDeleteCuePoint.get(playerID);
		if (playerID == 1) {
			sendMidiOut(mo_p1_deleteCue, on);
		} else if (playerID == 2) {
			sendMidiOut(mo_p2_deleteCue, on);
		}
	}
	
	/**
	 * Update LEDs for a specific player, given a file archive. 
	 * 
	 * @param playerID The player id.
	 * 
	 * @param file The file archive file.
	 */
	private void refreshCueLED(int playerID, UMFileArchiveFile file) {
		// A null file leaves the LEDs as they are.
		if (file == null) {
			return;
		}
		// Slots 0..3 map to pads 1..4; a slot lights only when its stored position is above 0, so
		// deleted slots (stored as -1) and a position of 0 stay dark.
		for (int i = 0; i < 4; i++) {
			refreshCuePointLED(i, playerID, file.getCuePoint(i) > 0);
		}
	}
	
	/**
	 * Reset all cue/loop LEDs for a given player. 
	 * 
	 * @param playerID The PLayer ID.
	 */
	private void refreshCueLED(int playerID) {
		
		// Cue and loop-range LEDs are cleared together, as in refreshLoopRangeLED, so after shift
		// is released only the cue group is lit. If no file is loaded the pads stay off.
		turnCueLoopLEDOff(playerID);
		
		UMFileArchiveFile file = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getLoadedFile();
		
		refreshCueLED(playerID, file);
	}
	
	/**
	 * Set LED for a specific cue point.
	 * 
	 * @param cuepoint The cue point ID.
	 * @param playerID The PLayer ID.
	 * @param enable Indicate whether the cue point should be considered enabled.
	 */
	private void refreshCuePointLED(int cuepoint, int playerID, boolean enable) {
		// Cue index 0..3 selects pad LED 1..4; other indices or player IDs send nothing.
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
	 * Set LED for a specific Loop
	 * @param playerID
	 */
	private void refreshLoopRangeLED(int playerID) {
		
		// Loop ranges 1, 2, 4 and 8 light pad LEDs 1 to 4, for example LOOP_RANGE_4 lights the
		// third; any other range leaves all of them off after the clear. Any ID other than 2 uses
		// player 1's strokes.
		turnCueLoopLEDOff(playerID);
		
		boolean p2 = playerID == 2;
		ButtonLoopBeat b = getSoundPlayerPanel(playerID).getLoopBeat();
		LoopRange loopRange = b.getLoopRange();
		if (loopRange == LoopRange.LOOP_RANGE_1) {
			sendMidiOut(p2 ? mo_p2_loopRange1 : mo_p1_loopRange1, true);
		} else if (loopRange == LoopRange.LOOP_RANGE_2) {
			sendMidiOut(p2 ? mo_p2_loopRange2 : mo_p1_loopRange2, true);
		} else if (loopRange == LoopRange.LOOP_RANGE_4) {
			sendMidiOut(p2 ? mo_p2_loopRange3 : mo_p1_loopRange3, true);
		} else if (loopRange == LoopRange.LOOP_RANGE_8) {
			sendMidiOut(p2 ? mo_p2_loopRange4 : mo_p1_loopRange4, true);
		}
	}
	
	/**
	 * Switches off the eight pad LEDs of one deck, the four cue points and the four loop ranges;
	 * IDs other than 1 and 2 send nothing.
	 */
	private void turnCueLoopLEDOff(int playerID) {
		if (playerID == 1) {
			sendMidiOut(mo_p1_cuePoint1, false);
			sendMidiOut(mo_p1_cuePoint2, false);
			sendMidiOut(mo_p1_cuePoint3, false);
			sendMidiOut(mo_p1_cuePoint4, false);
			sendMidiOut(mo_p1_loopRange1, false);
			sendMidiOut(mo_p1_loopRange2, false);
			sendMidiOut(mo_p1_loopRange3, false);
			sendMidiOut(mo_p1_loopRange4, false);
		} else if (playerID == 2) {
			sendMidiOut(mo_p2_cuePoint1, false);
			sendMidiOut(mo_p2_cuePoint2, false);
			sendMidiOut(mo_p2_cuePoint3, false);
			sendMidiOut(mo_p2_cuePoint4, false);
			sendMidiOut(mo_p2_loopRange1, false);
			sendMidiOut(mo_p2_loopRange2, false);
			sendMidiOut(mo_p2_loopRange3, false);
			sendMidiOut(mo_p2_loopRange4, false);
		}
	}
	
	/**
	 * Refresh LEDs for a given player to reflect current pitch range.
	 * 
	 * @param playerID
	 */
	private void refreshPitchRangeLED(int playerID) {
		// Ranges 6, 10 and 16 each light their own LED, and 100 lights all three; any other value
		// leaves all three off. For example 10 lights only the pitchRange_10 LED.
		int currentPitchRange = SystemPreferences.getInstance().getPitchRange(playerID);
		if (playerID == 1) {
			sendMidiOut(mo_p1_pitchRange_6, currentPitchRange == 6 || currentPitchRange == 100);
			sendMidiOut(mo_p1_pitchRange_10, currentPitchRange == 10 || currentPitchRange == 100);
			sendMidiOut(mo_p1_pitchRange_16, currentPitchRange == 16 || currentPitchRange == 100);
		} else if (playerID == 2) {
			sendMidiOut(mo_p2_pitchRange_6, currentPitchRange == 6 || currentPitchRange == 100);
			sendMidiOut(mo_p2_pitchRange_10, currentPitchRange == 10 || currentPitchRange == 100);
			sendMidiOut(mo_p2_pitchRange_16, currentPitchRange == 16 || currentPitchRange == 100);
		}
	}
	
	/**
	 * Player 1 reads the mixer's left channel and player 2 the right channel.
	 */
	private void refreshFXButtonLED(int playerID) {
		if (playerID == 1) {
			SoundPlayerToggleButton b = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
			sendMidiOut(mo_p1_cutoff_onoff, b.isSelected());
			b = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
			sendMidiOut(mo_p1_flanger_onoff, b.isSelected());
			b = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
			sendMidiOut(mo_p1_resonance_onoff, b.isSelected());
		} else if (playerID == 2) {
			SoundPlayerToggleButton b = MixerPanel.getInstance().getRightChannel().getCutoffButton();
			sendMidiOut(mo_p2_cutoff_onoff, b.isSelected());
			b = MixerPanel.getInstance().getRightChannel().getFlangerButton();
			sendMidiOut(mo_p2_flanger_onoff, b.isSelected());
			b = MixerPanel.getInstance().getRightChannel().getResonanceButton();
			sendMidiOut(mo_p2_resonance_onoff, b.isSelected());
		}
	}
	
	/**
	 * A meter value of 0..10 becomes controller 1 with data2 11 + 11 * value on the given channel:
	 * 0 sends 11 and 10 sends 121.
	 */
	private void setLevel(int channel, int value) {
		MidiStroke ms_1 = new MidiStroke();
		int data2 = 11 * value;
		ms_1.setMidiValues(channel, ShortMessage.CONTROL_CHANGE, 1, 11 + data2);
		sendMidiOut(ms_1);
	}
	
	/*
	 * Enable the monitor volume slider. 
	 */
	@Override
	protected void _monitor() {
		// Example: data2 64 gives 64 * 100 / 127 = 50. Each move recomputes both monitor potis
		// together with the stored PFL value.
		put(MidiActions.ACTION_MIXER_MONITOR, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				maxMonitorVolume = ms.getData2() * 100 / 127; 
				updateMonitorVolumes();
			}
		});
	}

	/**
	 * Set poti values according to pfl-cut fader and monitor settings. 
	 */
	private void updateMonitorVolumes() {
		// The two potis always sum to maxMonitorVolume, and higher PFL values move volume toward
		// the left channel's poti. With PFL 127 and monitor 100: 127 * 100 / 127 = 100, volRight =
		// 100 and volLeft = 0, so the left poti gets 100 and the right gets 0. With PFL 64 and
		// monitor 50: 50, then 25 and 25. plfMixValue starts at data2CenterValue until the PFL
		// fader first reports.
		int monitorVolumeRight = plfMixValue * 100 / 127;
		int volRight = monitorVolumeRight * maxMonitorVolume / 100;
		int volLeft = maxMonitorVolume - volRight;
		
		PotiAbstract poti_left = MixerPanel.getInstance().getLeftChannel().getMonitorPoti();
		PotiAbstract poti_right = MixerPanel.getInstance().getRightChannel().getMonitorPoti();
		
		poti_left.setValue(volRight);
		poti_right.setValue(volLeft);
	}

	/**
	 * Set Listener on the PFL/Cut fader.
	 */
	@Override
	protected void _pflMix() {
		// Stores the raw fader value for updateMonitorVolumes, so a move of either the monitor
		// fader or the PFL fader recomputes both potis.
		put(MidiActions.ACTION_MIXER_PFL_MIX, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				plfMixValue = ms.getData2();
				updateMonitorVolumes();
			}
		});
	}
	
	/**
	 * Any value at or above the centre clicks the X preset button of the fading panel; lower
	 * values, such as a release, do nothing. useKFade and useTFade do the same for the K and T
	 * presets.
	 */
	protected void useXFade() {
		put (SynqActionConstants.ACTION_MIXER_XFADE, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					FadingPanel fadingPanel = MixerPanel.getInstance().getMidChannel().getFadingPanel();
					fadingPanel.getPresetsX().doClick();
				}
			}
		});
		
	}
	
	protected void useKFade() {
		put (SynqActionConstants.ACTION_MIXER_KFADE, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					FadingPanel fadingPanel = MixerPanel.getInstance().getMidChannel().getFadingPanel();
					fadingPanel.getPresetsK().doClick();
				}
			}
		});
		
	}
	
	protected void useTFade() {
		put (SynqActionConstants.ACTION_MIXER_TFADE, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					FadingPanel fadingPanel = MixerPanel.getInstance().getMidChannel().getFadingPanel();
					fadingPanel.getPresetsT().doClick();
				}
			}
		});
		
	}

	/*
	 * Crossfader must be behaved differently in this mapping:
	 * If there's already a faderstart player flagged and the
	 * crossfader hasn't been touched yet (crossfaderOnEndPosition[this player])
	 * and the crossfader was now moved to the end which is
	 * reflected by this player, start the other player.
	 */
	@Override
	protected void _crossfader() {
		// The end flags are read before they are overwritten, so the start fires on the crossfader
		// message that follows one at the end. Example with right faderstart: value 0 sets flag 1;
		// the next value, say 5, activates player 2 and then clears flag 1. If the panel to
		// activate is null, the method returns before updating the flags or the fader position.
		put(MidiActions.ACTION_MIXER_CROSSFADER, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				if(MidiPreferences_Synq_DMC2000.getInstance().isFaderstartRight() && crossfaderOnEndPosition.get(1)){
					SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel(); 
					if (sp == null) { return; }
					sp.setActive2(true);
				} else if (MidiPreferences_Synq_DMC2000.getInstance().isFaderstartLeft() && crossfaderOnEndPosition.get(2)) {
					SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel(); 
					if (sp == null) { return; }
					sp.setActive2(true);
				}
				// Key 1 marks the data2 0 end and key 2 the 127 end; any value in between clears
				// both.
				crossfaderOnEndPosition.put(1, (ms.getData2()==0));
				crossfaderOnEndPosition.put(2, (ms.getData2()==127));
			
				MixerPanel.getInstance().getMidChannel().getCrossFader().setPosition(ms.getData2(),false);
			}
		});
	}

	/*
	 * Reflect the crossfader's end positions in playerID's perspective.
	 */
	private void crossfader_endposition() {
		// Only a value at or above data2MaxValue counts. It flags the crossfader end for playerID
		// and, when faderstart for the opposite side is enabled (right for player 1, left for
		// player 2), asks the other deck to start on end. Without another deck it returns before
		// setting the flag.
		put(SynqActionConstants.ACTION_CROSSFADER_END_POSITION, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2()>=data2MaxValue) {
					SoundPlayerPanel sp = DualSoundPlayer.getInstance().getOtherPlayer((SoundPlayerPanel_AC) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel());
					if (sp == null) {
						return;
					}
					
					crossfaderOnEndPosition.put(playerID, true);
					
					if (playerID==1 && MidiPreferences_Synq_DMC2000.getInstance().isFaderstartRight())
						sp.setStartOnEnd(true);
					else if (playerID==2 && MidiPreferences_Synq_DMC2000.getInstance().isFaderstartLeft()) {
						sp.setStartOnEnd(true);						
					}
				}
			}

		});
	}
	
	/**
	 * Turn manual faderstart for a player on.
	 */
	private void crossfaderStart_on() {
		// On a press, player 1 enables left faderstart and player 2 enables right faderstart;
		// _crossfader and crossfader_endposition read these stored preferences. Releases and other
		// IDs are ignored.
		put(SynqActionConstants.ACTION_FADERSTART_ON, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) { 
					if ( 1==playerID ){ 
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartLeft(true); 
					} else if ( 2==playerID ){ 
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartRight(true); 
					}
				}
			}
		});
	}
	
	/**
	 * Turn manual faderstart for a player off.
	 */
	private void crossfaderStart_off() {
		// Mirror of crossfaderStart_on that clears the same preference on a press.
		put(SynqActionConstants.ACTION_FADERSTART_OFF, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) { 
					if ( 1==playerID ){ 
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartLeft(false); 
					} else if ( 2==playerID ){ 
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartRight(false); 
					}
				}
			}
		});
	}

	/*
	 * open or collapse Selected Group
	 */
	protected void filearchiveTree_collapse() {
		// On a press the archive view is shown first; the selected group is then collapsed if
		// expanded and opened otherwise. Without a selection, only the view switch happens.
		put(MidiActions.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
					if (tree == null) { return; }
					ToolswitchPanel.getInstance().showArchiveMode();
					
					TreePath tp = tree.getSelectionPath();
					if(tp==null) return;
					
					if(tree.isExpanded(tp)){
						closeSelectedFileArchiveGroup();
					} else {
						openSelectedFileArchiveGroup();
					}
				}
			}
		});
	}
	
	/**
	 * When the groups tree has focus, the message only moves focus to the archive's file list.
	 * Otherwise data2 above the centre selects the next row, and anything else, including exactly
	 * the centre, selects the previous row. The stroke's data2 is overwritten in place with
	 * data2MaxValue before delegating, so the row action always sees a full press.
	 */
	@Override
	/**
	 * Act slightly differently if this is the filearchive. 
	 */
	protected void _changeRowInFocusedComponent() {
		put(MidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
			
				/*
				 * if the groups tree has the focus
				 * 	move the focus to the file archive's files
				 * else just change rows
				 */
				Component focusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				
				if ( focusedcomponent instanceof FileArchiveGroupsTree ){
					FileArchivePanel.getInstance().getFilesComponent().requestFocus();
				} else {
					if (ms.getData2() > data2CenterValue) { 
						ms.setData2(data2MaxValue);
						((MidiAction) am.get(MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).execute(ms,playerID);
					} else {
						ms.setData2(data2MaxValue);
						((MidiAction) am.get(MidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).execute(ms,playerID);
					}
				}
				
			}
		});
	}

	/*
	 * Show and focus standard archive groups tree while
	 * scrolling and enter opens/closes selected group
	 */
	protected void filearchiveTree() {
		// Every message scrolls, with no press threshold: above the centre selects the next group,
		// otherwise the previous one. The archive view is shown and the tree is given focus before
		// the selection moves.
		put(SynqActionConstants.ACTION_MIDI_FA_TREE, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				
				FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
				if (tree == null) { return; }
				
				ToolswitchPanel.getInstance().showArchiveMode();
				if(!tree.hasFocus()){
					tree.requestFocus();
				}

				if (ms.getData2() > data2CenterValue) { 
					tree.selectNextRow();
				} else {
					tree.selectPreviousRow();
				}
			}
		});
	}
	
	/**
	 * On a press the stroke is rewritten to data2MaxValue, keeping its channel, command and data1,
	 * and passed to ACTION_CHANGE_FOCUS, which reads values above the centre as forward, so this
	 * button always moves focus forward. If no focus action is registered, nothing happens.
	 */
	@Override
	/**
	 * Work properly together with _changeFocus()
	 */
	protected void _setFocusNext() {
		put(MidiActions.ACTION_FOCUS_NEXT, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					ms.setMidiValues(ms.getShortMessage().getChannel(), ms.getComand(), ms.getData1(), data2MaxValue);
					MidiAction action = (MidiAction) getActionMap().get(MidiActions.ACTION_CHANGE_FOCUS);
					if (action != null) {
						action.execute(ms, playerID);
					}
				}
			}
		});
	}
	
	/*
	 * Work properly together with _setFocusNext()
	 */
	@Override
	protected void _changeFocus() {
		// Above the centre moves focus forward, otherwise backward. Forward traversal that lands
		// on the groups tree jumps on to the archive's file list, so going forward from the
		// controller never stops in the tree; backward traversal has no such jump.
		put(MidiActions.ACTION_CHANGE_FOCUS, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				Component focusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				if (ms.getData2() > data2CenterValue) {
					focusedcomponent.transferFocus();
					
					if ( UMFocusTraversalPolicy.getInstance().getFocusedComponent() instanceof FileArchiveGroupsTree ){
						FileArchivePanel.getInstance().getFilesComponent().requestFocus();
					}
				} else {
					focusedcomponent.transferFocusBackward();
				}

				checkRowSelectionOfFocusedComponent();
			}
		});
	}
	
	
	/**
	 * Cycle the pitch range through 6, 10, 16 and 100. 
	 */
	@Override
	public void _togglePitchRange() {
		// Acts only on a press at or above data2PressedValue.
		put(MidiActions.ACTION_SP_TOGGLE_PITCHRANGE, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					int newPitchRange;
					
					int currentPitchRange = SystemPreferences.getInstance().getPitchRange(playerID);
					// Each step goes to the next range after the smallest of 6, 10, 16 and 100
					// that is at or above the current value, and anything above 16 wraps to 6: 8
					// becomes 16, 12 becomes 100, and 100 becomes 6.
					if (currentPitchRange <= 6) {
						newPitchRange = 10;
					} else if (currentPitchRange <= 10) {
						newPitchRange = 16;
					} else if (currentPitchRange <= 16) {
						newPitchRange = 100;
					} else {
						newPitchRange = 6;
					}
					
					// The new range goes to the deck's pitch fader config, and its LEDs are
					// refreshed right away.
					FaderPitchConfig.forPlayer(playerID).setPitchRange(newPitchRange, true);
					
					refreshPitchRangeLED(playerID);
				}
			}
		});
	}
	
	/**
	 * A press stores the current time; a release sets it to -1 and toggles the flanger only if it
	 * comes within 250 ms of the press, so holding the button to turn the poti with the jogwheel
	 * does not toggle it. A release with no recorded press compares against 0 and never toggles.
	 * Any player other than 1 uses the right channel.
	 */
	@Override
	protected void _flanger_onoff() {
		put(MidiActions.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				long currentTime = System.currentTimeMillis()	;
				long lastTime = 0;	
		
				if (ms.getData2() > data2CenterValue) {
					flangerClickTime.put(playerID, currentTime);
				} else {
					if (flangerClickTime.get(playerID)!=null) {
						lastTime = flangerClickTime.get(playerID);
						flangerClickTime.put(playerID, -1L);
					}
					if ((currentTime  - lastTime) < 250) {
						SoundPlayerToggleButton b;
						if (playerID == 1) {
							b = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
						} else {
							b = MixerPanel.getInstance().getRightChannel().getFlangerButton();
						}
						if (b != null) {
							b.setSelected(!b.isSelected());
						}				
					}
				}
			}
		});
	}
	
	/**
	 * Same tap-or-hold scheme as _flanger_onoff, for the resonance button.
	 */
	@Override
	protected void _resonance_onoff() {
		put(MidiActions.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				long currentTime = System.currentTimeMillis()	;
				long lastTime = 0;	
		
				if (ms.getData2() > data2CenterValue) {
					resonanceClickTime.put(playerID, currentTime);
				} else {
					if (resonanceClickTime.get(playerID)!=null) {
						lastTime = resonanceClickTime.get(playerID);
						resonanceClickTime.put(playerID, -1L);
					}
					if ((currentTime  - lastTime) < 250) {
						SoundPlayerToggleButton b;
						if (playerID == 1) {
							b = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
						} else {
							b = MixerPanel.getInstance().getRightChannel().getResonanceButton();
						}
						if (b != null) {
							b.setSelected(!b.isSelected());
						}				
					}
				}
			}
		});
	}
	
	/**
	 * Same tap-or-hold scheme as _flanger_onoff, for the cutoff button.
	 */
	@Override
	protected void _cutoff_onoff() {
		put(MidiActions.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				long currentTime = System.currentTimeMillis()	;
				long lastTime = 0;	
		
				if (ms.getData2() > data2CenterValue) {
					cutoffClickTime.put(playerID, currentTime);
				} else {
					if (cutoffClickTime.get(playerID)!=null) {
						lastTime = cutoffClickTime.get(playerID);
						cutoffClickTime.put(playerID, -1L);
					}
					if ((currentTime  - lastTime) < 250) {
						SoundPlayerToggleButton b;
						if (playerID == 1) {
							b = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
						} else {
							b = MixerPanel.getInstance().getRightChannel().getCutoffButton();
						}
						if (b != null) {
							b.setSelected(!b.isSelected());
						}				
					}
				}
			}
		});
	}
	
	/**
	 * Change an effect's parameter according to a given direction.
	 * 
	 * @param poti The poti slider that represents the affected parameter.
	 * @param direction The direction (negative or positive).
	 */
	private void setEffectPoti(PotiAbstract poti, int direction) {
		// Only the sign of direction counts: positive adds 1, negative subtracts 1, and zero
		// writes the value back unchanged. The result is clamped to 0..getMaximum(), for example
		// 99 of 100 moving up gives 100 and 1 moving down gives 0. A null poti is ignored.
		if (poti == null) {
			return;
		}
		int max = poti.getMaximum();
		int step = 1;
		int value = poti.getValue();
		if (direction > 0) {
			if (poti.getValue() >= max-step) {
				value = max;
			} else {
				value = poti.getValue()+step;
			}
		} else if (direction < 0) {
			if (poti.getValue() <= step) {
				value = 0;
			} else {
				value = poti.getValue()-step;
			}
		}
		poti.setValue(value);
	}
	
	 /**
	  * A press toggles the deck's brake in the special-effects panel; the LED then copies the
	  * brake button's selection, read after the click.
	  */
	 protected void _brake_onoff() {
		put(MidiActions.ACTION_MIXER_EFFECTS_BRAKE_ONOFF, new MidiAction(){
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					SpecialFXPanel specialEffektsPanel = WidgetManager.getInstance().getSpecialEffectsWidget().getSpecialFXPanel();
					specialEffektsPanel.clickBrake(playerID);
					
					if(playerID == 1){
						sendMidiOut(mo_p1_brake_onoff, specialEffektsPanel.getBrakeButton(playerID).isSelected());
					} else if(playerID == 2){
						sendMidiOut(mo_p2_brake_onoff, specialEffektsPanel.getBrakeButton(playerID).isSelected());
					}
				}
			}
		});
	}

	/**
	 * While shift is held the pads show the loop-range LEDs; on release they switch back to the
	 * cue-point LEDs of the loaded file. Both refreshes clear all eight pad LEDs first.
	 */
	private void shift() {
		Action action = null;
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() > data2CenterValue) {        // shift is pressed
					refreshLoopRangeLED(playerID);
				} else {									   // shift is released
					refreshCueLED(playerID);
				}
			}
		};
		am.put(SynqActionConstants.ACTION_SHIFT, action);
	}
	
	/**
	 * A press clicks the deck's track switcher button; releases are ignored.
	 */
	private void switchSingleTracks() {
		Action action = null;
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() > data2CenterValue) {
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getTrackSwitcher().getSwitchButton().doClick();
				}
			}
		};
		am.put(SynqActionConstants.ACTION_SP_SWITCH_SINGLE_TRACKS, action);
	}
	
	/**
	 * Acts on every message, press and release alike, and both set the same state, so a release
	 * repeats the press. Cue scratch also turns the vinyl preference on, and
	 * refreshJogwheelModeLED then lights only the cue-scratch LEDs.
	 */
	private void cueScratchMode() {
		Action action = null;
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				SystemPreferences.getInstance().setVinylMode(true);
				MidiPreferences_Synq_DMC2000.getInstance().setCueScratchMode(true);
				
				refreshJogwheelModeLED();
			}
		};
		am.put(SynqActionConstants.ACTION_SP_CUE_SCRATCH_MODE, action);
	}
	
	/**
	 * A press leaves cue-scratch mode and turns vinyl on.
	 */
	private void vinylMode() {
		Action action = null;
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					MidiPreferences_Synq_DMC2000.getInstance().setCueScratchMode(false);
					SystemPreferences.getInstance().setVinylMode(true);
					
					refreshJogwheelModeLED();
				}
			}
		};
		am.put(SynqActionConstants.ACTION_SP_VINYL_MODE, action);
	}
	
	private void cdMode() {
		Action action = null;
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// Before vinyl mode is switched off, each loaded deck first gets jogwheelDetouched
				// for its deck index and is then unloaded; decks with nothing loaded are left
				// alone. Both mode flags are then cleared, which refreshJogwheelModeLED shows as
				// CD mode.
				if (ms.getData2() >= data2PressedValue) {
					SoundPlayerPanel soundplayer1 = DualSoundPlayer.getInstance().getSoundPlayer1();
					SoundPlayerPanel soundplayer2 = DualSoundPlayer.getInstance().getSoundPlayer2();
					
					if (soundplayer1.isLoaded()) {
						jogwheelDetouched(soundplayer1.getDeckIndex());
						soundplayer1.unload();
					}
					if (soundplayer2.isLoaded()) {
						jogwheelDetouched(soundplayer2.getDeckIndex());
						soundplayer2.unload();
					}
					
					MidiPreferences_Synq_DMC2000.getInstance().setCueScratchMode(false);
					SystemPreferences.getInstance().setVinylMode(false);
					
					refreshJogwheelModeLED();
				}
			}
		};
		am.put(SynqActionConstants.ACTION_SP_CD_MODE, action);
	}
	
	/**
	 * Jogwheel movement relative to the center value 64.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		// Decodes the wheel's relative value around 64: 66 gives +2, 60 gives -4, and 64 gives 0.
		int value = 0;
		int data2 = ms.getData2();
		if (data2 != 64) {
			value = data2 - 64;
		} 
		return value;
	}

	@Override
	protected void _jogwheel() {
		put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int value = 0;
				value = getValueFromMidiStrokeForJogwheel(ms);
				// A held effect button takes over the wheel, checked in the order flanger,
				// resonance, cutoff; held means a positive press time, since a release stores -1.
				// Each message moves that poti one step in the wheel's direction.
				if (flangerClickTime.get(playerID)!=null && flangerClickTime.get(playerID)>0) {
					PotiAbstract poti = null;
					if (playerID == 1) {
						poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
					} else if (playerID == 2) {
						poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
					}
					setEffectPoti(poti, value);					
				} else if (resonanceClickTime.get(playerID)!=null && resonanceClickTime.get(playerID)>0) {
					PotiAbstract poti = null;
					if (playerID == 1) {
						poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
					} else if (playerID == 2) {
						poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
					}
					setEffectPoti(poti, value);					
				}  else if (cutoffClickTime.get(playerID)!=null && cutoffClickTime.get(playerID)>0) {
					PotiAbstract poti = null;
					if (playerID == 1) {
						poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
					} else if (playerID == 2) {
						poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
					}
					setEffectPoti(poti, value);					
				} else {

					SoundPlayerPanel sp =  getSoundPlayerPanel(playerID);
					ButtonPlay b_play = null;
					if (sp != null) {
						b_play = sp.getPlayButton();
					}
					// Neither vinyl nor cue scratch: a playing deck, or one that is not active,
					// gets frame searching; an active deck that is not playing, or a null panel,
					// gets pitching.
					if (!SystemPreferences.getInstance().isVinylMode() && !MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode() ) {
						/*
						* Non-Vinyl-Mode
						*/
						if (sp != null && (!sp.isActive() || sp.getPlayer().isPlaying())) {
							jogwheelForFrameSearching(playerID, value);
						} else {
							jogwheelForPitching(playerID, value);
						}	
					} else {
						/*
						 * Vinyl-Mode
						 */
						if (AbstractMidiMapping.isJogwheelTouchable() && MidiPreferences_Synq_DMC2000.getInstance().isTouchableJogwheel() ) {
							// With touch detection on, an untouched wheel on a deck whose play
							// button state is neither 0 nor 2 bends the pitch, while a touched
							// wheel or those states scratch. Without touch detection the wheel
							// always scratches.
							if (!(Boolean) jogwheelPressed.get(playerID) && b_play != null && b_play.getState() != 2 && b_play.getState() != 0) {
								jogwheelForPitching(playerID, value);
							} else {
								jogwheelForScratching(playerID, value);
							}
						} else {
							jogwheelForScratching(playerID, value);
						}	
					}
	
				// Updated only on this playback path; effect adjustments leave the stored
				// direction alone.
				jogwheelLastDirection = currentJogwheelDirection;
				}
			}
		});
	}
	
	@Override
	public void jogwheelTouched(int playerID) {
		// The setup runs once per touch, while no drag is in progress. If an effect button is
		// held, the method returns before marking the drag or setting jogwheelPressed.
		if (!jogwheelDraggingMap.get(playerID)) {
			if (flangerClickTime.get(playerID)!=null && flangerClickTime.get(playerID)>0 ||
				resonanceClickTime.get(playerID)!=null && resonanceClickTime.get(playerID)>0 ||
				cutoffClickTime.get(playerID)!=null && cutoffClickTime.get(playerID)>0) { return; }

			if (SystemPreferences.getInstance().isVinylMode() || MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode() ) {
				// In cue-scratch mode the current playback position is stored as the player's
				// latency; the latency read back after prepareVinylMode becomes the deck's vinyl
				// start position, and the offset counter restarts at 0.
				if (MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode()) {
					Player player = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().getPlayer();
					player.setLatency(player.getPosition());
				} 
				
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				sp.prepareVinylMode();
				
				offsetcounterMap.put(playerID, 0);
				final long vinylpositionMSnew = sp.getPlayer().getLatency();
				vinylpositionMS.put(playerID, Long.valueOf(vinylpositionMSnew));
			}
			
			jogwheelDraggingMap.put(playerID, true);
		}
		// Set on every touch that is not diverted to an effect; _jogwheel reads it to choose
		// between pitching and scratching.
		jogwheelPressed.put(playerID, true);
	}
	
	@Override
	protected void _threeButtons() {
		// Each kill button acts on values above the centre. In threeButtonMode 0 it toggles the
		// channel's high, mid or low kill; in mode 1 it toggles flanger, cutoff or resonance
		// respectively, but only for data2 exactly 127. Other modes do nothing, and any player
		// other than 1 uses the right channel.
		put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				if (data2 > data2CenterValue) {
					SoundPlayerToggleButton poti;
					if (playerID == 1) {
						if (threeButtonMode == 0) {
							poti = MixerPanel.getInstance().getLeftChannel().getHighKillButton();
							poti.setSelected(!poti.isSelected());
						} else if (threeButtonMode == 1) {
							poti = MixerPanel.getInstance().getLeftChannel().getFlangerButton();
							if (data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					} else {
						if (threeButtonMode == 0) {
							poti = MixerPanel.getInstance().getRightChannel().getHighKillButton();
							poti.setSelected(!poti.isSelected());
						} else if (threeButtonMode == 1) {
							poti = MixerPanel.getInstance().getRightChannel().getFlangerButton();
							if (data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}
				} 
			}
		});
		put(MidiActions.ACTION_MIXER_EQ_MID_KILL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				if (data2 > data2CenterValue) {
					SoundPlayerToggleButton poti;
					if (playerID == 1) {
						if (threeButtonMode == 0) {
							poti = MixerPanel.getInstance().getLeftChannel().getMidKillButton();
							poti.setSelected(!poti.isSelected());
						} else if (threeButtonMode == 1) {
							poti = MixerPanel.getInstance().getLeftChannel().getCutoffButton();
							if (data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					} else {
						if (threeButtonMode == 0) {
							poti = MixerPanel.getInstance().getRightChannel().getMidKillButton();
							poti.setSelected(!poti.isSelected());
						} else if (threeButtonMode == 1) {
							poti = MixerPanel.getInstance().getRightChannel().getCutoffButton();
							if (data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}
				} 
			}
		});
		put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				if (data2 > data2CenterValue) {
					SoundPlayerToggleButton poti;
					if (playerID == 1) {
						if (threeButtonMode == 0) {
							poti = MixerPanel.getInstance().getLeftChannel().getLowKillButton();
							poti.setSelected(!poti.isSelected());
						} else if (threeButtonMode == 1) {
							poti = MixerPanel.getInstance().getLeftChannel().getResonanceButton();
							if (data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					} else {
						if (threeButtonMode == 0) {
							poti = MixerPanel.getInstance().getRightChannel().getLowKillButton();
							poti.setSelected(!poti.isSelected());
						} else if (threeButtonMode == 1) {
							poti = MixerPanel.getInstance().getRightChannel().getResonanceButton();
							if (data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					}
				} 
			}
		});
	}
	
	/**
	 * Mirrors the save button's state: above the centre counts as held and anything else as
	 * released, and the LED follows.
	 */
	private void saveCuePointMode() {
		Action action = null;
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				isSaveCuePoint.put(playerID, ms.getData2() > data2CenterValue);
				refreshSaveCueLED(playerID);
			}
		};
		am.put(SynqActionConstants.ACTION_SP_SAVE_CUE_POINT, action);
	}
	
	/**
	 * Same held-state scheme as saveCuePointMode, for the delete button.
	 */
	private void deleteCuePointMode() {
		Action action = null;
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				isDeleteCuePoint.put(playerID, ms.getData2() > data2CenterValue);
				refreshDeleteCueLED(playerID);
			}
		};
		am.put(SynqActionConstants.ACTION_SP_DELETE_CUE_POINT, action);
	}
	
	/**
	 * While shift is pressed, this command is redirected to cue point 1.
	 */
	protected void _cue_or_loop() {
		// Forwards to cue point 1's handler only while shift is held; otherwise the message is
		// dropped.
		Action action = null;
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (shiftPressed) {
					((MidiAction) am.get(SynqActionConstants.ACTION_SP_CUEPOINT_1)).execute(ms,playerID);
				}
			}
		};
		am.put(SynqActionConstants.ACTION_CUE_OR_LOOP, action);
	}
	
	protected void _cuePoint() {
		Action action = null;
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// Delete mode takes precedence and acts on every pad message without a press
				// check; otherwise a press at or above the centre loads or saves slot 0. The other
				// three pads repeat this for slots 1 to 3.
				if (isDeleteCuePoint.get(playerID)) {
					_deleteCuePoint(playerID, 0);
				} else if (ms.getData2() >= data2CenterValue){
					_loadOrSaveCuePoint(playerID, 0);
				}
			}
		};
		am.put(SynqActionConstants.ACTION_SP_CUEPOINT_1, action);
		
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isDeleteCuePoint.get(playerID)) {
					_deleteCuePoint(playerID, 1);
				} else if (ms.getData2() >= data2CenterValue){
					_loadOrSaveCuePoint(playerID, 1);
				}
			}
		};
		am.put(SynqActionConstants.ACTION_SP_CUEPOINT_2, action);
		
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isDeleteCuePoint.get(playerID)) {
					_deleteCuePoint(playerID, 2);
				} else if (ms.getData2() >= data2CenterValue){
					_loadOrSaveCuePoint(playerID, 2);
				}
			}
		};
		am.put(SynqActionConstants.ACTION_SP_CUEPOINT_3, action);
		
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				if (isDeleteCuePoint.get(playerID)) {
					_deleteCuePoint(playerID, 3);
				} else if (ms.getData2() >= data2CenterValue){
					_loadOrSaveCuePoint(playerID, 3);
				}
			}
		};
		am.put(SynqActionConstants.ACTION_SP_CUEPOINT_4, action);
	}
	
	/**
	 * Nothing happens without a loaded file or its cue-point map. An empty slot (missing, 0 or -1)
	 * or a held save button stores the current position into the slot; a set slot makes the deck
	 * jump to it. Example: pressing pad 2 after it was deleted saves a new cue there.
	 */
	private void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getLoadedFile();
		if (faf == null) {
			return;
		}
		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if (cuePoints == null) {
			return;
		}
		if (cuePoints.get(cuePointNo) == null || cuePoints.get(cuePointNo) <= 0 || isSaveCuePoint.get(playerID)) {
			getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
			// isSaveCuePoint is not changed here, so the LED keeps showing whether save is still
			// held.
			refreshSaveCueLED(playerID);
		} else {
			sp.jumpToCue(cuePointNo);
		}
	}
	/**
	 * Sets the player position to -1 and stores -1 for the slot. When setCuePoint returns true,
	 * event type 11 is fired with the file, a type that playerStateChanged in this class handles
	 * by relighting the cue LEDs. The delete LED is refreshed either way.
	 */
	private void _deleteCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getLoadedFile();
		if (faf == null) {
			return;
		}
		sp.getPlayer().setPosition(-1);
		if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1)) {
			SolvaToEventManager.getInstance().fire(new SolvaToEvent(sp, 11, faf));
		}
		refreshDeleteCueLED(playerID);
	}
	
	/**
	 * The master fader receives the raw data2 value 0..127 directly.
	 */
	public void _master() { 
		Action action = new MidiAction() {

			@Override
			public void execute(MidiStroke ms, int playerID) {
				MasterEffectsPanel.getInstance().getVolumeGainPanel().getMasterFader().setVolume(ms.getData2());
			}
		};
		am.put(MidiActions.ACTION_MIXER_MASTER_VOLUME, action);
	}
	
	private void showMasterLevels() {
		Action action = null;
		action = new MidiAction() {
			@Override
			public void execute(MidiStroke ms, int playerID) {
				// A press flips the preference; the meter timer picks it up on its next tick, and
				// the LED is refreshed here.
				if (ms.getData2() > data2CenterValue) {
					MidiPreferences_Synq_DMC2000.getInstance().setShowMasterLevels(!MidiPreferences_Synq_DMC2000.getInstance().isShowMasterLevels());
					refreshShowMasterLevelLED();
				}
			}
		};
		am.put(SynqActionConstants.ACTION_MASTER_SHOW_LEVELS, action);
	}
	
	/**
	 * Turn off all LEDs of the controller.
	 */
	@Override
	public void turnOffAllLED() {
		
		// Sends off for every LED stroke of both decks and then zeroes the meters.
		sendMidiOut(mo_p1_play, false);
		sendMidiOut(mo_p2_play, false);
		sendMidiOut(mo_p1_cue, false);
		sendMidiOut(mo_p2_cue, false);
		sendMidiOut(mo_p1_sync, false);
		sendMidiOut(mo_p2_sync, false);
		sendMidiOut(mo_p1_key, false);
		sendMidiOut(mo_p2_key, false);
		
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
		
		sendMidiOut(mo_p1_CueScratchMode, false);
		sendMidiOut(mo_p2_CueScratchMode, false);
		sendMidiOut(mo_p1_VinylMode, false);
		sendMidiOut(mo_p2_VinylMode, false);
		sendMidiOut(mo_p1_CDMode, false);
		sendMidiOut(mo_p2_CDMode, false);
		
		sendMidiOut(mo_p1_loop_in, false);
		sendMidiOut(mo_p2_loop_in, false);
		sendMidiOut(mo_p1_loop_out, false);
		sendMidiOut(mo_p2_loop_out, false);
		sendMidiOut(mo_p1_loop_beat, false);
		sendMidiOut(mo_p2_loop_beat, false);
		
		sendMidiOut(mo_p1_saveCue, false);
		sendMidiOut(mo_p2_saveCue, false);
		sendMidiOut(mo_p1_deleteCue, false);
		sendMidiOut(mo_p2_deleteCue, false);
		
		sendMidiOut(mo_p1_cuePoint1, false);
		sendMidiOut(mo_p1_cuePoint2, false);
		sendMidiOut(mo_p1_cuePoint3, false);
		sendMidiOut(mo_p1_cuePoint4, false);
		sendMidiOut(mo_p2_cuePoint1, false);
		sendMidiOut(mo_p2_cuePoint2, false);
		sendMidiOut(mo_p2_cuePoint3, false);
		sendMidiOut(mo_p2_cuePoint4, false);
		sendMidiOut(mo_p1_loopRange1, false);
		sendMidiOut(mo_p1_loopRange2, false);
		sendMidiOut(mo_p1_loopRange3, false);
		sendMidiOut(mo_p1_loopRange4, false);
		sendMidiOut(mo_p2_loopRange1, false);
		sendMidiOut(mo_p2_loopRange2, false);
		sendMidiOut(mo_p2_loopRange3, false);
		sendMidiOut(mo_p2_loopRange4, false);

		sendMidiOut(mo_p1_pitchRange_6, false);
		sendMidiOut(mo_p1_pitchRange_10, false);
		sendMidiOut(mo_p1_pitchRange_16, false);
		sendMidiOut(mo_p2_pitchRange_6, false);
		sendMidiOut(mo_p2_pitchRange_10, false);
		sendMidiOut(mo_p2_pitchRange_16, false);

		// A meter value of 0 still sends data2 11 through setLevel.
		setLevel(0, 0);
		setLevel(1, 0);

	}
	
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Null panels are ignored, and the deck index serves as the player ID. Types 0 and 11 both
		// relight the cue LEDs from the event's file, 11 being the type _deleteCuePoint fires;
		// every other type is ignored. Unlike refreshCueLED(int), the pads are not cleared first;
		// each of the four cue LEDs is set on or off individually.
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayer();
		if (sp == null) {
			return;
		}
		int playerID = sp.getDeckIndex();
			
		switch (solvaToEvent.getType()) {
			case 0 : { 
				UMFileArchiveFile file = solvaToEvent.getFile();
				refreshCueLED(playerID, file);
				break;
			}
			case 11 : { 
				UMFileArchiveFile file = solvaToEvent.getFile();
				refreshCueLED(playerID, file);
				break;
			}
		}
	}
	
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

}
