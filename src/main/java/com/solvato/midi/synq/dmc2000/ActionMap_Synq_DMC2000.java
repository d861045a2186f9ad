/*
 * Turns MIDI strokes from a two-deck DJ controller into actions on two sound players, the mixer,
 * the file archive and the master section, and sends strokes back to the controller to set its
 * LEDs and level meters. The constructor clears every LED and seeds the per-player state maps for
 * players 1 and 2. It then registers UI and preference listeners so the LEDs follow the on-screen
 * state, starts the level-meter timer through initListeners, and pushes the current LED states.
 * createDefaultActions registers one MidiStrokeAction per action id. Several handlers share the
 * per-player maps, such as effect-button press times, save and delete cue modes, and crossfader
 * end flags, so one stroke can change how a later stroke is read. For example, jogwheel turns
 * adjust an effect poti while that effect's button is held.
 */
package com.solvato.midi.synq.dmc2000;

import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.synq.SynqAction;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.MainModes;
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
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.specialeffects.SpecialEffectsWidget;
import com.solvato.widgets.specialeffects.SpecialFXPanel;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;
import javax.swing.tree.TreePath;

/**
 * ActionMap for mapping midi signals of Synq DMC2000 to actions, together with
 * forwarding the right signals to individual midi elements of DMC2000
 */
public class ActionMap_Synq_DMC2000 extends AbstractMidiController {

	/**
	 * Save-cue mode per player ID, seeded for 1 and 2 in the constructor. It is true while the
	 * save button is held (data2 above center), and while true a cue-point pad saves instead of
	 * loading. Readers unbox the value with booleanValue(), so an ID with no entry throws
	 * NullPointerException.
	 */
	Map<Integer, Boolean> isSaveCuePoint = new HashMap<>(2);
	/**
	 * Delete-cue mode per player ID, seeded for 1 and 2. While true, a cue-point pad deletes its
	 * slot on both press and release, because the cue-point handlers check this flag before they
	 * check data2.
	 */
	Map<Integer, Boolean> isDeleteCuePoint = new HashMap<>(2);
	/**
	 * Press time in milliseconds of the flanger button per player, reset to -1 on release. A
	 * positive value means the button is held: the jogwheel then steps the flanger poti and
	 * jogwheelTouched does nothing. A release within 250 ms of the press toggles the flanger
	 * instead.
	 */
	Map<Integer, Long> flangerClickTime = new HashMap<Integer, Long>(2);
	/**
	 * Same press-time scheme as flangerClickTime, for the cutoff button and cutoff poti.
	 */
	Map<Integer, Long> cutoffClickTime = new HashMap<Integer, Long>(2);
	/**
	 * Same press-time scheme as flangerClickTime, for the resonance button and resonance poti.
	 */
	Map<Integer, Long> resonanceClickTime = new HashMap<Integer, Long>(2);
	Map<Integer, Long> brakeClickTime = new HashMap<Integer, Long>(2);
	/**
	 * Key 1 is true when the last crossfader stroke was 0, and key 2 is true when it was 127. The
	 * end-position action also sets the key of its player. The crossfader handler reads these
	 * flags from the previous stroke to decide on fader start.
	 */
	Map<Integer, Boolean> crossfaderOnEndPosition = new HashMap<Integer, Boolean>(2);

	// this is only for MidiOut
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 8);
	/**
	 * Player 1 and player 2 strokes use the same note numbers, 8 to 11 for cue points 1 to 4, and
	 * differ only in their first two constructor arguments. The same pairing holds for every
	 * output stroke below.
	 */
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 9);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 10);
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 11);
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 8);
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 9);
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 10);
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 11);

	// this is only for MidiOut
	private MidiStroke mo_p1_loopRange1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 5);
	/**
	 * Loop-range LEDs for notes 5, 6, 21 and 22, lit for loop ranges of 1, 2, 4 and 8 beats. They
	 * share the pad row with the cue-point LEDs. turnCueLoopLEDOff clears both sets, and the shift
	 * action chooses which set is shown.
	 */
	private MidiStroke mo_p1_loopRange2 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 6);
	private MidiStroke mo_p1_loopRange3 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 21);
	private MidiStroke mo_p1_loopRange4 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 22);
	private MidiStroke mo_p2_loopRange1 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 5);
	private MidiStroke mo_p2_loopRange2 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 6);
	private MidiStroke mo_p2_loopRange3 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 21);
	private MidiStroke mo_p2_loopRange4 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 22);
	
	/**
	 * Jogwheel mode LEDs. refreshJogwheelModeLED always lights exactly one of cue-scratch, vinyl
	 * and CD for both players.
	 */
	private MidiStroke mo_p1_CueScratchMode = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 24);
	private MidiStroke mo_p2_CueScratchMode = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 24);
	private MidiStroke mo_p1_VinylMode = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 25);
	private MidiStroke mo_p2_VinylMode = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 25);
	private MidiStroke mo_p1_CDMode = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 26);
	private MidiStroke mo_p2_CDMode = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 26);
	
	/**
	 * LED for the show-master-levels toggle. Its state decides whether the level timer shows
	 * master levels or per-player levels.
	 */
	private MidiStroke mo_masterLevel = new MidiStroke(-1, 1, MidiKeymap.MIDI_NOTE_ON, 45);
	private MidiStroke mo_p1_saveCue = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 7);
	private MidiStroke mo_p2_saveCue = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 7);
	private MidiStroke mo_p1_deleteCue = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 12);
	private MidiStroke mo_p2_deleteCue = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 12);
	/**
	 * Pitch-range LEDs for 6, 10 and 16 percent. A range of 100 lights all three.
	 */
	private MidiStroke mo_p1_pitchRange_6 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 34);
	private MidiStroke mo_p1_pitchRange_10 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 30);
	private MidiStroke mo_p1_pitchRange_16 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 28);
	private MidiStroke mo_p2_pitchRange_6 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 34);
	private MidiStroke mo_p2_pitchRange_10 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 30);
	private MidiStroke mo_p2_pitchRange_16 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 28);
	/**
	 * Brake LEDs, sent after each brake click with the brake button's new selection state.
	 */
	MidiStroke mo_p1_brake_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 19);
	MidiStroke mo_p2_brake_onoff = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 19);

	/**
	 * Swing timer that drives both level meters every 100 ms. It is created only once, because
	 * initListeners checks for null before creating it.
	 */
	private Timer levelTimer;
	/**
	 * Monitor volume ceiling from 0 to 100, derived from the monitor knob. updateMonitorVolumes
	 * splits it between the two monitor potis.
	 */
	int maxMonitorVolume = 100;
	/**
	 * Raw PFL mix knob value, 0 to 127. It starts at the center value so the monitor split starts
	 * near even.
	 */
	int plfMixValue = data2CenterValue;

	/**
	 * The order of steps matters: LEDs are cleared first, the state maps are seeded before any
	 * handler can unbox them, listeners are attached, and then the current UI and preference state
	 * is pushed so the cleared LEDs show the real state.
	 */
	public ActionMap_Synq_DMC2000(Receiver receiver, int playerID) {
		super(receiver, playerID);
		turnOffAllLED();
		setJogwheelTouchable(true);
		rotaryMaxValue = 150.0;
		// Seeding both players is needed because the handlers and
		// refreshSaveCueLED/refreshDeleteCueLED call get(playerID).booleanValue() without a null
		// check.
		isSaveCuePoint.put(1, Boolean.valueOf(false));
		isSaveCuePoint.put(2, Boolean.valueOf(false));
		isDeleteCuePoint.put(1, Boolean.valueOf(false));
		isDeleteCuePoint.put(2, Boolean.valueOf(false));
		crossfaderOnEndPosition.put(1, Boolean.valueOf(false));
		crossfaderOnEndPosition.put(2, Boolean.valueOf(false));

		// The loop-beat toggle refreshes the loop LEDs only when it becomes selected (state change
		// 1 is ItemEvent.SELECTED). The left and right buttons refresh on every action, so the lit
		// LED follows the changed loop range.
		ButtonLoopBeat b_loopBeat1 = getSoundPlayerPanel(1).buttonLoopBeat;
		b_loopBeat1.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == 1) {
					refreshLoopRangeLED(1);
				}
			}
		});
		ButtonLoopBeatLeft b_loopBeatLeft1 = getSoundPlayerPanel(1).buttonLoopBeatLeft;
		b_loopBeatLeft1.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				refreshLoopRangeLED(1);
			}
		});
		ButtonLoopBeatRight b_loopBeatRight1 = getSoundPlayerPanel(1).buttonLoopBeatRight;
		b_loopBeatRight1.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				refreshLoopRangeLED(1);
			}
		});

		ButtonLoopBeat b_loopBeat2 = getSoundPlayerPanel(2).buttonLoopBeat;
		b_loopBeat2.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(ItemEvent e) {
				if (e.getStateChange() == 1) {
					refreshLoopRangeLED(2);
				}
			}
		});
		ButtonLoopBeatLeft b_loopBeatLeft2 = getSoundPlayerPanel(2).buttonLoopBeatLeft;
		b_loopBeatLeft2.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				refreshLoopRangeLED(2);
			}
		});
		ButtonLoopBeatRight b_loopBeatRight2 = getSoundPlayerPanel(2).buttonLoopBeatRight;
		b_loopBeatRight2.addActionListener(new ActionListener() {
			@Override
			public final void actionPerformed(ActionEvent e) {
				refreshLoopRangeLED(2);
			}
		});

		// Pitch-range changes arrive as preference keys with the player number as suffix. Only
		// players 1 and 2 are handled, and other keys are ignored.
		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener() {
			@Override
			public final void preferenceChange(PreferenceChangeEvent evt) {
				if (evt.getKey().equals("audio.pitch_range.1")) {
					refreshPitchRangeLED(1);
				} else if (evt.getKey().equals("audio.pitch_range.2")) {
					refreshPitchRangeLED(2);
				}
			}
		});
		// Assigns the inherited auto-DJ button and mirrors its selection on the auto-DJ LED.
		// mo_autoDJ is assigned in initListeners, which runs a few lines below.
		b_autoDJ = MixerPanel.getInstance().channelMixerMid.fadingPanel.getAutoDJButton();
		b_autoDJ.addItemListener(new ItemListener() {
			@Override
			public final void itemStateChanged(ItemEvent e) {
				sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
			}
		});
		// initListeners assigns the remaining output strokes and starts the level timer. The
		// refresh calls after it restore the LEDs that turnOffAllLED switched off.
		initListeners();
		refreshJogwheelModeLED();
		refreshShowMasterLevelLED();
		refreshPitchRangeLED(1);
		refreshPitchRangeLED(2);
		refreshFXButtonLED(1);
		refreshFXButtonLED(2);
	}

	@Override
	public void createDefaultActions() {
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

	@Override
	public void initListeners() {
		mo_p1_play = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 32);
		mo_p2_play = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 32);
		mo_p1_cue = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 31);
		mo_p2_cue = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 31);
		mo_p1_key = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 29);
		mo_p2_key = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 29);
		mo_p1_loop_beat = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 4);
		mo_p2_loop_beat = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 4);
		mo_p1_loop_in = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 2);
		mo_p1_loop_out = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 3);
		mo_p2_loop_in = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 2);
		mo_p2_loop_out = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 3);
		mo_killEQHigh1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 36);
		mo_killEQHigh2 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 36);
		mo_killEQMid1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 37);
		mo_killEQMid2 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 37);
		mo_killEQLow1 = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 38);
		mo_killEQLow2 = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 38);
		mo_p1_pitchbend_up = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 35);
		mo_p2_pitchbend_up = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 35);
		mo_p1_pitchbend_down = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 34);
		mo_p2_pitchbend_down = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 34);
		mo_p1_flanger_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 16);
		mo_p2_flanger_onoff = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 16);
		mo_p1_cutoff_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 18);
		mo_p2_cutoff_onoff = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 18);
		mo_p1_resonance_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_NOTE_ON, 15);
		mo_p2_resonance_onoff = new MidiStroke(2, 2, MidiKeymap.MIDI_NOTE_ON, 15);
		mo_autoDJ = new MidiStroke(-1, 1, MidiKeymap.MIDI_NOTE_ON, 44);

		// Both players are read once here and captured by the timer listener. The per-player meter
		// branch always reads these two player objects.
		DualSoundPlayer dsp = DualSoundPlayer.getInstance();
		SoundPlayerPanel spp0 = dsp.soundPlayerPanel1;
		Player_IF player1 = spp0.player;
		dsp = DualSoundPlayer.getInstance();
		spp0 = dsp.soundPlayerPanel2;
		Player_IF player2 = spp0.player;
		if (levelTimer == null) {
			levelTimer = new Timer(100, new ActionListener() {
				private int lastLevel1;
				private int lastLevel2;

				{
					// Starting at -1, a value the computed levels (0 to 10) never take, makes the
					// first tick send both meters.
					lastLevel1 = -1;
					lastLevel2 = -1;
				}

				@Override
				public final void actionPerformed(ActionEvent e) {
					int lev_1;
					int lev_2;
					// When master levels are shown, both meters come from the master output's two
					// values. Otherwise each meter shows the first level value of its own player.
					if (MidiPreferences_Synq_DMC2000.getInstance().isShowMasterLevels()) {
						IntBuffer levels = PlayerFmod4.getMasterLevels();
						// Raw levels are offset by 1000. Any value at or below that offset leaves
						// the meter at 0.
						lev_1 = levels.get(0) - 1000;
						lev_2 = levels.get(1) - 1000;
					} else {
						IntBuffer levels = player1.getLevels();
						IntBuffer levels_2 = player2.getLevels();
						lev_1 = levels.get(0) - 1000;
						lev_2 = levels_2.get(0) - 1000;
					}
					int l_1 = 0;
					int l_2 = 0;
					if (lev_1 > 0) {
						// Scales to 0 to 10 LED steps. For example, lev_1 = 6563 gives 65630 /
						// 13125 = 5, and anything at or above 13125 is clamped to 10.
						l_1 = lev_1 * 10 / 13125;
						l_1 = Math.min(10, Math.max(0, l_1));
					}
					if (lev_2 > 0) {
						l_2 = lev_2 * 10 / 13125;
						l_2 = Math.min(10, Math.max(0, l_2));
					}
					// Only changed values are sent, so a steady signal produces no MIDI traffic.
					// Meter one uses channel 0 and meter two uses channel 2.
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
	 * Cue-scratch takes priority: when it is on, vinyl and CD are both off whatever the vinyl
	 * preference says. Otherwise the vinyl preference picks between vinyl and CD. For example,
	 * cue-scratch false with vinyl true lights only the vinyl LEDs.
	 */
	void refreshJogwheelModeLED() {
		boolean cueScratchMode = MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode();
		boolean vinylMode = !MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode()
				& SystemPreferences.getInstance().isVinylMode();
		boolean cdMode = !MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode()
				& !SystemPreferences.getInstance().isVinylMode();
		sendMidiOut(mo_p1_CueScratchMode, cueScratchMode);
		sendMidiOut(mo_p2_CueScratchMode, cueScratchMode);
		sendMidiOut(mo_p1_VinylMode, vinylMode);
		sendMidiOut(mo_p2_VinylMode, vinylMode);
		sendMidiOut(mo_p1_CDMode, cdMode);
		sendMidiOut(mo_p2_CDMode, cdMode);
	}

	void refreshShowMasterLevelLED() {
		if (mo_masterLevel != null) {
			sendMidiOut(mo_masterLevel, MidiPreferences_Synq_DMC2000.getInstance().isShowMasterLevels());
		}
	}

	void refreshSaveCueLED(int playerID) {
		// playerID must be 1 or 2. Any other ID has no map entry, and unboxing it throws
		// NullPointerException.
		boolean on = isSaveCuePoint.get(playerID).booleanValue();
		if (playerID == 1) {
			sendMidiOut(mo_p1_saveCue, on);
		} else if (playerID == 2) {
			sendMidiOut(mo_p2_saveCue, on);
		}
	}

	void refreshDeleteCueLED(int playerID) {
		// Same precondition as refreshSaveCueLED: only IDs 1 and 2 have entries in
		// isDeleteCuePoint.
		boolean on = isDeleteCuePoint.get(playerID).booleanValue();
		if (playerID == 1) {
			sendMidiOut(mo_p1_deleteCue, on);
		} else if (playerID == 2) {
			sendMidiOut(mo_p2_deleteCue, on);
		}
	}

	/**
	 * Lights a cue pad when the file's stored position for that slot is above 0, so 0 and the -1
	 * written on delete both show as off. A null file leaves the LEDs as they are. This overload
	 * does not clear the pads first, so the playerStateChanged path only switches individual pads
	 * on or off.
	 */
	private void refreshCueLED(int playerID, UMFileArchiveFile file) {
		if (file == null) return;
		for (int i = 0; i < 4; i++) {
			refreshCuePointLED(i, playerID, file.getCuePoint(i) > 0L);
		}
	}

	void refreshCueLED(int playerID)
	{
		// Clearing first also turns off the loop-range LEDs that share the pads, which is how
		// switching to the cue view hides them.
		turnCueLoopLEDOff(playerID);
		SoundPlayerPanel soundPlayer = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID)
				.getSoundPlayerPanel();
		UMFileArchiveFile file = soundPlayer.loadedSoundFile;
		refreshCueLED(playerID, file);
	}

	private void refreshCuePointLED(int cuepoint, int playerID, boolean enable)
	{
		switch (cuepoint){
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
			default:
				break;
		}
	}

	void refreshLoopRangeLED(int playerID) {
		// All pads are cleared, then at most one loop-range LED is lit. Ranges other than 1, 2, 4
		// and 8 beats leave all four dark. Any playerID other than 2 uses player 1's strokes.
		turnCueLoopLEDOff(playerID);
		SoundPlayerPanel soundPlayerPanel1 = getSoundPlayerPanel(playerID);
		ButtonLoopBeat b_loopBeat1 = soundPlayerPanel1.buttonLoopBeat;
		LoopRange loopRange = b_loopBeat1.getLoopRange();
		boolean on = true;
		if (loopRange == LoopRange.LOOP_RANGE_1) {
			sendMidiOut(playerID == 2 ? mo_p2_loopRange1 : mo_p1_loopRange1, on);
		} else if (loopRange == LoopRange.LOOP_RANGE_2) {
			sendMidiOut(playerID == 2 ? mo_p2_loopRange2 : mo_p1_loopRange2, on);
		} else if (loopRange == LoopRange.LOOP_RANGE_4) {
			sendMidiOut(playerID == 2 ? mo_p2_loopRange3 : mo_p1_loopRange3, on);
		} else if (loopRange == LoopRange.LOOP_RANGE_8) {
			sendMidiOut(playerID == 2 ? mo_p2_loopRange4 : mo_p1_loopRange4, on);
		}
	}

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

	void refreshPitchRangeLED(int playerID) {
		// A range of 100 lights all three LEDs, which matches the last step of the toggle cycle in
		// _togglePitchRange. For example, 10 lights only the 10 LED, and 12 lights none.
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

	private void refreshFXButtonLED(int playerID) {
		// Mirrors the current selection of the cutoff, flanger and resonance buttons, so the LEDs
		// match the UI after startup.
		SoundPlayerToggleButton b;
		if (playerID == 1) {
			b = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
			sendMidiOut(mo_p1_cutoff_onoff, b.isSelected());
			b = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
			sendMidiOut(mo_p1_flanger_onoff, b.isSelected());
			b = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
			sendMidiOut(mo_p1_resonance_onoff, b.isSelected());
		} else if (playerID == 2) {
			b = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
			sendMidiOut(mo_p2_cutoff_onoff, b.isSelected());
			b = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
			sendMidiOut(mo_p2_flanger_onoff, b.isSelected());
			b = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
			sendMidiOut(mo_p2_resonance_onoff, b.isSelected());
		}
	}

	void setLevel(int channel, int value) {
		// Sends a control change on controller 1 with data2 = 11 + value * 11. Values 0 to 10 map
		// to 11 to 121; for example, 5 gives 66.
		MidiStroke ms_1 = new MidiStroke();
		int data2 = value * 11;
		ms_1.setMidiValues(channel, MidiKeymap.MIDI_CC, 1, 11 + data2);
		sendMidiOut(ms_1);
	}

	@Override
	public void _monitor() {
		put(MidiActionIds.ACTION_MIXER_MONITOR, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				maxMonitorVolume = ms.getData2() * 100 / 127;
				updateMonitorVolumes();
			}
		});
	}

	void updateMonitorVolumes() {
		// mixPercent sets the share that goes to player 2's monitor poti, and player 1 gets the
		// rest of the ceiling. For example, plfMixValue 64 and ceiling 80 give mixPercent 50, so
		// right = 40 and left = 40. plfMixValue 127 sends the whole ceiling to the right.
		int mixPercent = plfMixValue * 100 / 127;
		int volRight = mixPercent * maxMonitorVolume / 100;
		int volLeft = maxMonitorVolume - volRight;
		PotiAbstract poti_left = MixerPanel.getInstance().mixerPlayer1.getMonitorPoti();
		PotiAbstract poti_right = MixerPanel.getInstance().mixerPlayer2.getMonitorPoti();
		poti_left.setValue(volLeft);
		poti_right.setValue(volRight);
	}

	@Override
	public void _pflMix() {
		put(MidiActionIds.ACTION_MIXER_PFL_MIX, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				plfMixValue = ms.getData2();
				updateMonitorVolumes();
			}
		});
	}

	protected void useXFade() {
		// Acts only on strokes at or above the center value, so a button release does not click
		// the preset again.
		put(SynqAction.ACTION_MIXER_XFADE, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					MixerPanel.getInstance().channelMixerMid.fadingPanel.getPresetX().doClick();
				}
			}
		});
	}

	protected void useKFade() {
		// Same press threshold as useXFade, for the K preset.
		put(SynqAction.ACTION_MIXER_KFADE, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					MixerPanel.getInstance().channelMixerMid.fadingPanel.getPresetK().doClick();
				}
			}
		});
	}

	protected void useTFade() {
		// Same press threshold as useXFade, for the T preset.
		put(SynqAction.ACTION_MIXER_TFADE, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					MixerPanel.getInstance().channelMixerMid.fadingPanel.getPresetT().doClick();
				}
			}
		});
	}

	@Override
	public void _crossfader() {
		put(MidiActionIds.ACTION_MIXER_CROSSFADER, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				SoundPlayerPanel sp;
				if ((MidiPreferences_Synq_DMC2000.getInstance().isFaderstartRight())
						&& (crossfaderOnEndPosition.get(1).booleanValue())) {
					sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
					if (sp == null) {
						return;
					}
					sp.startPlayer(true, false);
				} else if ((MidiPreferences_Synq_DMC2000.getInstance().isFaderstartLeft())
						&& (crossfaderOnEndPosition.get(2).booleanValue())) {
					sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
					if (sp == null) {
						return;
					}
					sp.startPlayer(true, false);
				}
				// Only the exact extremes count: 0 sets flag 1 and 127 sets flag 2. Every other
				// value clears both flags, so fader start fires on the stroke that leaves an end.
				crossfaderOnEndPosition.put(1, Boolean.valueOf(ms.getData2() == 0));
				crossfaderOnEndPosition.put(2, Boolean.valueOf(ms.getData2() == 127));
				MixerPanel.getInstance().channelMixerMid.crossfader.setFromMidi(ms.getData2());
			}
		});
	}

	private void crossfader_endposition() {
		// A stroke at or above the max value marks this player's end flag. If the matching fader
		// start is enabled, it stops the other panel, so leaving the end later can start it again
		// through the crossfader handler. Player 1 pairs with right fader start and player 2 with
		// left.
		put(SynqAction.ACTION_CROSSFADER_END_POSITION, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2MaxValue) {
					SoundPlayerPanel spp = DualSoundPlayer.getInstance().getOtherPanel(
							MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel());
					if (spp == null) return;
					crossfaderOnEndPosition.put(playerID, Boolean.TRUE);
					if ((playerID == 1) && (MidiPreferences_Synq_DMC2000.getInstance().isFaderstartRight())) {
						spp.stopPlayback(true);
					} else if ((playerID == 2) && (MidiPreferences_Synq_DMC2000.getInstance().isFaderstartLeft())) {
						spp.stopPlayback(true);
					}
				}
			}
		});
	}

	private void crossfaderStart_on() {
		// Press only: player 1 enables left fader start and player 2 enables right fader start.
		// Other IDs are ignored.
		put(SynqAction.ACTION_FADERSTART_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					if (1 == playerID) {
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartLeft(true);
					} else if (2 == playerID) {
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartRight(true);
					}
				}
			}
		});
	}

	private void crossfaderStart_off() {
		// Mirror of crossfaderStart_on: a press disables the fader start that belongs to the
		// player.
		put(SynqAction.ACTION_FADERSTART_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					if (1 == playerID) {
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartLeft(false);
					} else if (2 == playerID) {
						MidiPreferences_Synq_DMC2000.getInstance().setFaderstartRight(false);
					}
				}
			}
		});
	}

	protected void filearchiveTree_collapse() {
		// Ignores strokes below the center value. It switches the main view to the file archive
		// before toggling, so the view changes even when no group is selected. The selected group
		// is closed if expanded and opened otherwise.
		put(MidiActionIds.ACTION_FA_OPEN_OR_CLOSE_SELECTED_GROUP, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() < data2CenterValue) return;
				FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
				if (tree == null) return;
				ToolswitchPanel tp = ToolswitchPanel.getInstance();
				tp.setMainMode(MainModes.MAINMODE_FILEARCHIVE);
				TreePath tp_1 = tree.getSelectionPath();
				if (tp_1 == null) return;
				if (tree.isExpanded(tp_1)) {
					closeSelectedFileArchiveGroup();
				} else {
					openSelectedFileArchiveGroup();
				}
			}
		});
	}

	@Override
	public void _changeRowInFocusedComponent() {
		put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				final Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				if (focusedComponent instanceof FileArchiveGroupsTree) {
					FileArchivePanel.getInstance().getTablePanel().getTable().requestFocus();
					return;
				}
				if (ms.getData2() > data2CenterValue) {
					ms.setData2(data2MaxValue);
					((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
				} else {
					ms.setData2(data2MaxValue);
					((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
				}
			}
		});
	}

	protected void filearchiveTree() {
		// Acts like a relative encoder: values above center select the next tree row and all
		// others select the previous row. It switches to the file archive view and focuses the
		// tree first, so the selection moves where the user can see it.
		put(SynqAction.ACTION_MIDI_FA_TREE, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
				if (tree == null) return;
				ToolswitchPanel tp = ToolswitchPanel.getInstance();
				tp.setMainMode(MainModes.MAINMODE_FILEARCHIVE);
				if (!tree.hasFocus())
					tree.requestFocus();
				if (ms.getData2() > data2CenterValue) {
					tree.selectNextRow(true);
				} else {
					tree.selectPreviousRow(true);
				}
			}
		});
	}

	@Override
	public void _setFocusNext() {
		put(MidiActionIds.ACTION_FOCUS_NEXT, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					ms.setMidiValues(ms.getShortMessage().getChannel(),
							ms.getComand(), ms.getData1(), data2MaxValue);
					MidiStrokeAction action = (MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS);
					if (action != null)
						action.actOnStroke(ms, playerID);
				}
			}
		});
	}

	@Override
	public void _changeFocus() {
		put(MidiActionIds.ACTION_CHANGE_FOCUS, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				Component focusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				if (ms.getData2() > data2CenterValue) {
					focusedcomponent.transferFocus();
					if (UMFocusTraversalPolicy.getInstance().getFocusedComponent() instanceof FileArchiveGroupsTree) {
						FileArchivePanel.getInstance().getTablePanel().getTable().requestFocus();
					}
				} else {
					focusedcomponent.transferFocusBackward();
				}
				checkRowSelectionOfFocusedComponent();
			}
		});
	}

	@Override
	public void _togglePitchRange() {
		put(MidiActionIds.ACTION_SP_TOGGLE_PITCHRANGE, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					int pitchRange = SystemPreferences.getInstance().getPitchRange(playerID);
					int newPitchRange = 16;
					if (pitchRange <= 6) {
						newPitchRange = 10;
					} else if (pitchRange <= 10) {
						newPitchRange = 16;
					} else if (pitchRange <= 16) {
						newPitchRange = 100;
					} else {
						newPitchRange = 6;
					}
					FaderPitchConfig.getInstanceFor(playerID).applyPitchRange(newPitchRange, true);
					refreshPitchRangeLED(playerID);
				}
			}
		});
	}

	@Override
	public void _flanger_onoff() {
		put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER_ONOFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				long currentTime = System.currentTimeMillis();
				long lastTime = 0L;
				if (ms.getData2() > data2CenterValue) {
					flangerClickTime.put(Integer.valueOf(playerID), Long.valueOf(currentTime));
				} else {
					if (flangerClickTime.get(playerID) != null) {
						lastTime = flangerClickTime.get(playerID).longValue();
						flangerClickTime.put(playerID, Long.valueOf(-1L));
					}
					if (currentTime - lastTime < 250L) {
						SoundPlayerToggleButton b;
						if (playerID == 1) {
							b = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
						} else {
							b = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
						}
						if (b != null) {
							b.setSelected(!b.isSelected());
						}
					}
				}
			}
		});
	}

	@Override
	public void _resonance_onoff() {
		put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE_ONOFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				long currentTime = System.currentTimeMillis();
				long lastTime = 0L;
				if (ms.getData2() > data2CenterValue) {
					resonanceClickTime.put(Integer.valueOf(playerID), Long.valueOf(currentTime));
				} else {
					if (resonanceClickTime.get(playerID) != null) {
						lastTime = resonanceClickTime.get(playerID).longValue();
						resonanceClickTime.put(playerID, Long.valueOf(-1L));
					}
					if (currentTime - lastTime < 250L) {
						SoundPlayerToggleButton b;
						if (playerID == 1) {
							b = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
						} else {
							b = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
						}
						if (b != null) {
							b.setSelected(!b.isSelected());
						}
					}
				}
			}
		});
	}

	@Override
	public void _cutoff_onoff() {
		put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF_ONOFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				long currentTime = System.currentTimeMillis();
				long lastTime = 0L;
				if (ms.getData2() > data2CenterValue) {
					cutoffClickTime.put(playerID, currentTime);
				} else {
					if (cutoffClickTime.get(playerID) != null) {
						lastTime = cutoffClickTime.get(playerID);
						cutoffClickTime.put(playerID, Long.valueOf(-1L));
					}
					if (currentTime - lastTime < 250L) {
						SoundPlayerToggleButton b;
						if (playerID == 1) {
							b = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
						} else {
							b = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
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
	 * Moves the poti by exactly one step in the sign of direction, whatever its size, and clamps
	 * to the range 0 to max. For example, a value of max - 1 stepping up becomes max, and a value
	 * of 1 stepping down becomes 0. A direction of 0 writes the current value back, and a null
	 * poti does nothing.
	 */
	void setEffectPoti(PotiAbstract poti, int direction) {
		if (poti == null) return;
		int max = poti.getMaximum();
		int value = poti.getValue();
		if (direction > 0) {
			if (poti.getValue() >= max - 1) {
				value = max;
			} else {
				value = poti.getValue() + 1;
			}
		} else if (direction < 0) {
			if (poti.getValue() <= 1) {
				value = 0;
			} else {
				value = poti.getValue() - 1;
			}
		}
		poti.setValue(value);
	}

	protected void _brake_onoff() {
		// A press clicks the brake button of the player in the special-effects panel. The LED is
		// then sent from the button's state after the click, so it follows the actual toggle
		// result.
		put(MidiActionIds.ACTION_MIXER_EFFECTS_BRAKE_ONOFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) {
					SpecialEffectsWidget sew = WidgetManager.getInstance().specialEffectsWidget12;
					SpecialFXPanel specialEffektsPanel = sew.specialEffectsPanel;
					specialEffektsPanel.getBrakeButton(playerID).doClick();
					if (playerID == 1) {
						sendMidiOut(mo_p1_brake_onoff, specialEffektsPanel.getBrakeButton(playerID).isSelected());
					} else if (playerID == 2) {
						sendMidiOut(mo_p2_brake_onoff, specialEffektsPanel.getBrakeButton(playerID).isSelected());
					}
				}
			}
		});
	}

	private void shift() {
		// Holding shift (data2 above center) shows the loop-range LEDs on the shared pads, and
		// releasing shows the cue-point LEDs again. Both paths clear the pads first.
		Action action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() > data2CenterValue) {
					refreshLoopRangeLED(playerID);
				} else {
					refreshCueLED(playerID);
				}
			}
		};
		am.put(SynqAction.ACTION_SHIFT, action);
	}

	/**
	 * Clicks the single tracks button of the player's playlist.
	 * */
	private void switchSingleTracks() {
		// Clicks only on strokes strictly above the center value, so a release does nothing.
		Action action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() > data2CenterValue) {
					SoundPlayerPanel soundPlayer = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID)
							.getSoundPlayerPanel();
					PlayListPanel plp = soundPlayer.playListPanel;
					plp.getSingleTracksButton().doClick();
				}
			}
		};
		am.put(SynqAction.ACTION_SP_SWITCH_SINGLE_TRACKS, action);
	}

	/** Cue Scratch scratch mode */
	private void cueScratchMode() {
		// Runs on every stroke, press or release. Cue-scratch also turns the vinyl preference on,
		// and refreshJogwheelModeLED still shows cue-scratch because that mode takes priority.
		Action action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				SystemPreferences.getInstance().setVinylMode(true);
				MidiPreferences_Synq_DMC2000.getInstance().setCueScratchMode(true);
				refreshJogwheelModeLED();
			}
		};
		am.put(SynqAction.ACTION_SP_CUE_SCRATCH_MODE, action);
	}

	/** scratch mode with vinyl emulation */
	private void vinylMode() {
		// Press only: clears cue-scratch and turns vinyl mode on, leaving the vinyl LEDs lit.
		Action action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					MidiPreferences_Synq_DMC2000.getInstance().setCueScratchMode(false);
					SystemPreferences.getInstance().setVinylMode(true);
					refreshJogwheelModeLED();
				}
			}
		};
		am.put(SynqAction.ACTION_SP_VINYL_MODE, action);
	}

	/** dual cd mode. Leaves scratching and turns vinyl mode off */
	private void cdMode() {
		Action action = new MidiStrokeAction() {
			// Any panel still in scratch mode is released through jogwheelDetouched and leaves
			// virtual vinyl before both mode flags are cleared. Without this, a deck could be left
			// in scratch mode after the switch to CD.
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2PressedValue) {
					DualSoundPlayer dsp = DualSoundPlayer.getInstance();
					SoundPlayerPanel spp1 = dsp.soundPlayerPanel1;
					dsp = DualSoundPlayer.getInstance();
					SoundPlayerPanel spp2 = dsp.soundPlayerPanel2;
					if (spp1.soundplayerScratchMode) {
						ActionMap_Synq_DMC2000.this.jogwheelDetouched(spp1.player.getPlayerID());
						spp1.exitVirtualVinyl(1.0);
					}
					if (spp2.soundplayerScratchMode) {
						ActionMap_Synq_DMC2000.this.jogwheelDetouched(spp2.player.getPlayerID());
						spp2.exitVirtualVinyl(1.0);
					}
					MidiPreferences_Synq_DMC2000.getInstance().setCueScratchMode(false);
					SystemPreferences.getInstance().setVinylMode(false);
					refreshJogwheelModeLED();
				}
			}
		};
		am.put(SynqAction.ACTION_SP_CD_MODE, action);
	}

	/**
	 * The jogwheel sends relative values around 64: 66 gives +2, 60 gives -4, and 64 gives 0.
	 */
	int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		int value = 0;
		int data2;
		if ((data2 = ms.getData2()) != 64) {
			value = data2 - 64;
		}
		return value;
	}

	@Override
	public void _jogwheel() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int value = getValueFromMidiStrokeForJogwheel(ms);
				if (flangerClickTime.get(playerID) != null && flangerClickTime.get(playerID).longValue() > 0) {
					PotiAbstract poti = null;
					if (playerID == 1) {
						poti = MixerPanel.getInstance().mixerPlayer1.getFlangerPoti();
					} else if (playerID == 2) {
						poti = MixerPanel.getInstance().mixerPlayer2.getFlangerPoti();
					}
					setEffectPoti(poti, value);
				} else if (resonanceClickTime.get(playerID) != null && resonanceClickTime.get(playerID).longValue() > 0) {
					PotiAbstract poti = null;
					if (playerID == 1) {
						poti = MixerPanel.getInstance().mixerPlayer1.getResonancePoti();
					} else if (playerID == 2) {
						poti = MixerPanel.getInstance().mixerPlayer2.getResonancePoti();
					}
					setEffectPoti(poti, value);
				} else if (cutoffClickTime.get(playerID) != null && cutoffClickTime.get(playerID).longValue() > 0) {
					PotiAbstract poti = null;
					if (playerID == 1) {
						poti = MixerPanel.getInstance().mixerPlayer1.getCutoffPoti();
					} else if (playerID == 2) {
						poti = MixerPanel.getInstance().mixerPlayer2.getCutoffPoti();
					}
					setEffectPoti(poti, value);
				} else {
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					ButtonPlay b_play = null;
					if (sp != null) {
						b_play = sp.buttonPlay;
					}
					if ((SystemPreferences.getInstance().isVinylMode())
							|| (MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode())) {
						if ((isJogwheelTouchable()) && (MidiPreferences_Synq_DMC2000.getInstance().isTouchableJogwheel())) {
							if ((jogwheelPressed.get(playerID).booleanValue())
									|| (b_play == null)
									|| (b_play.buttonMode == 2)
									|| (b_play.buttonMode == 0)) {
								jogwheelForScratching(playerID, value);
							} else {
								jogwheelForPitching(playerID, value);
							}
						} else {
							jogwheelForScratching(playerID, value);
						}
					} else if (sp != null) {
						if ((sp.player.isPlaying()) && (!sp.player.isFrameSearching())) {
							jogwheelForPitching(playerID, value);
						} else {
							jogwheelForFrameSearching(playerID, value);
						}
					} else {
						jogwheelForPitching(playerID, value);
					}
					// The last direction is updated only on the playback branch. Effect-poti turns
					// leave it unchanged.
					jogwheelLastDirection = currentJogwheelDirection;
				}
			}
		});
	}

	@Override
	public void jogwheelTouched(int playerID) {
		if (!jogwheelDraggingMap.get(playerID).booleanValue()) {
			if ((flangerClickTime.get(playerID) != null && flangerClickTime.get(playerID).longValue() > 0)
					|| (resonanceClickTime.get(playerID) != null && resonanceClickTime.get(playerID).longValue() > 0)
					|| (cutoffClickTime.get(playerID) != null && cutoffClickTime.get(playerID).longValue() > 0)) {
				return;
			}
			if ((SystemPreferences.getInstance().isVinylMode())
					|| (MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode())) {
				if (MidiPreferences_Synq_DMC2000.getInstance().isCueScratchMode()){
					SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
					Player_IF playerif = sp.player;
					playerif.setTime(playerif.getCuePoint());
				}
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				sp.enterVirtualVinyl(0.0D);
				offsetcounterMap.put(playerID, Integer.valueOf(0));
				long vinylpositionMSnew = sp.player.getTime();
				vinylpositionMS.put(playerID, Long.valueOf(vinylpositionMSnew));
			}
			jogwheelDraggingMap.put(playerID, Boolean.TRUE);
		}
		jogwheelPressed.put(playerID, Boolean.TRUE);
	}

	@Override
	public void _threeButtons() {
		put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				SoundPlayerToggleButton poti;
				if (data2 > data2CenterValue) {
					if (playerID == 1) {
						if (threeButtonMode == 0) {
							poti = MixerPanel.getInstance().mixerPlayer1.getKillHighButton();
							poti.setSelected(!poti.isSelected());
						} else if (threeButtonMode == 1) {
							poti = MixerPanel.getInstance().mixerPlayer1.getFlangerButton();
							if (data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					} else if (threeButtonMode == 0) {
						poti = MixerPanel.getInstance().mixerPlayer2.getKillHighButton();
						poti.setSelected(!poti.isSelected());
					} else if (threeButtonMode == 1) {
						poti = MixerPanel.getInstance().mixerPlayer2.getFlangerButton();
						if (data2 == 127) {
							poti.setSelected(!poti.isSelected());
						}
					}
				}
			}
		});
		put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				SoundPlayerToggleButton poti;
				if (data2 > data2CenterValue) {
					if (playerID == 1) {
						if (threeButtonMode == 0) {
							poti = MixerPanel.getInstance().mixerPlayer1.getKillMidButton();
							poti.setSelected(!poti.isSelected());
						} else if (threeButtonMode == 1) {
							poti = MixerPanel.getInstance().mixerPlayer1.getCutoffButton();
							if (data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					} else if (threeButtonMode == 0) {
						poti = MixerPanel.getInstance().mixerPlayer2.getKillMidButton();
						poti.setSelected(!poti.isSelected());
					} else if (threeButtonMode == 1) {
						poti = MixerPanel.getInstance().mixerPlayer2.getCutoffButton();
						if (data2 == 127) {
							poti.setSelected(!poti.isSelected());
						}
					}
				}
			}
		});
		put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				SoundPlayerToggleButton poti;
				if (data2 > data2CenterValue) {
					if (playerID == 1) {
						if (threeButtonMode == 0) {
							poti = MixerPanel.getInstance().mixerPlayer1.getKillLowButton();
							poti.setSelected(!poti.isSelected());
						} else if (threeButtonMode == 1) {
							poti = MixerPanel.getInstance().mixerPlayer1.getResonanceButton();
							if (data2 == 127) {
								poti.setSelected(!poti.isSelected());
							}
						}
					} else if (threeButtonMode == 0) {
						poti = MixerPanel.getInstance().mixerPlayer2.getKillLowButton();
						poti.setSelected(!poti.isSelected());
					} else if (threeButtonMode == 1) {
						poti = MixerPanel.getInstance().mixerPlayer2.getResonanceButton();
						if (data2 == 127) {
							poti.setSelected(!poti.isSelected());
						}
					}
				}
			}
		});
	}

	private void saveCuePointMode() {
		// Tracks whether save is held: press sets true and release sets false. The LED follows
		// immediately.
		Action action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				isSaveCuePoint.put(playerID,
						ms.getData2() > data2CenterValue);
				refreshSaveCueLED(playerID);
			}
		};
		am.put(SynqAction.ACTION_SP_SAVE_CUE_POINT, action);
	}

	private void deleteCuePointMode() {
		// Same hold tracking as save mode, for delete mode.
		Action action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				isDeleteCuePoint.put(playerID,
						ms.getData2() > data2CenterValue);
				refreshDeleteCueLED(playerID);
			}
		};
		am.put(SynqAction.ACTION_SP_DELETE_CUE_POINT, action);
	}

	protected void _cue_or_loop() {
		// Forwards to the cue point 1 handler only while shift is held, with the stroke unchanged.
		Action action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (shiftPressed) {
					((MidiStrokeAction) am.get(SynqAction.ACTION_SP_CUEPOINT_1)).actOnStroke(ms, playerID);
				}
			}
		};
		am.put(SynqAction.ACTION_CUE_OR_LOOP, action);
	}

	protected void _cuePoint() {
		// The four handlers differ only in slot index 0 to 3. Delete mode acts on every stroke,
		// while load or save acts only on strokes at or above the center value.
		Action action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (isDeleteCuePoint.get(playerID).booleanValue()) {
					_deleteCuePoint(playerID, 0);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 0);
				}
			}
		};
		am.put(SynqAction.ACTION_SP_CUEPOINT_1, action);
		action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (isDeleteCuePoint.get(playerID).booleanValue()) {
					_deleteCuePoint(playerID, 1);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 1);
				}
			}
		};
		am.put(SynqAction.ACTION_SP_CUEPOINT_2, action);
		action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (isDeleteCuePoint.get(playerID).booleanValue()) {
					_deleteCuePoint(playerID, 2);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 2);
				}
			}
		};
		am.put(SynqAction.ACTION_SP_CUEPOINT_3, action);
		action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (isDeleteCuePoint.get(playerID).booleanValue()) {
					_deleteCuePoint(playerID, 3);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 3);
				}
			}
		};
		am.put(SynqAction.ACTION_SP_CUEPOINT_4, action);
	}

	@Override
	protected void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.loadedSoundFile;
		if (faf == null) return;
		Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if (cuePoints == null) return;
		if ((cuePoints.get(cuePointNo) != null) && (cuePoints.get(cuePointNo).longValue() > 0L)
				&& !isSaveCuePoint.get(playerID).booleanValue()) {
			sp.loadCuePoint(cuePointNo, false);
		} else {
			getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
			refreshSaveCueLED(playerID);
		}
	}

	void _deleteCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		PlayListFile faf = sp.loadedSoundFile;
		if (faf == null) return;
		// Clears the player's active cue point and writes -1 to the slot. The event of type 11 is
		// fired only when the archive reports the change, and playerStateChanged handles that type
		// by refreshing the cue LEDs.
		sp.player.setCuePoint(-1L);
		if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L)) {
			SolvaToEventManager.getInstance().fireEvent(
					new SolvaToEvent(sp, 11, faf));
		}
		refreshDeleteCueLED(playerID);
	}

	public void _master() {
		// Passes the raw 0 to 127 value straight to the master volume poti's MIDI setter.
		Action action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				MasterVolumeGainPanel masterVolumeGainPanel = MasterEffectsPanel.getInstance().masterVolumeGainPanel;
				((PotiAbstract) masterVolumeGainPanel.potiMasterVolume).setValueMidi(ms.getData2());
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, action);
	}

	private void showMasterLevels() {
		// Press toggles the preference and updates its LED. The level timer reads the preference
		// on its next tick and switches its source.
		Action action = new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID) {
				if (ms.getData2() > data2CenterValue) {
					MidiPreferences_Synq_DMC2000.getInstance()
							.setShowMasterLevels(!MidiPreferences_Synq_DMC2000.getInstance().isShowMasterLevels());
					refreshShowMasterLevelLED();
				}
			}
		};
		am.put(SynqAction.ACTION_MASTER_SHOW_LEVELS, action);
	}

	@Override
	public void turnOffAllLED() {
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

		setLevel(0, 0);
		setLevel(1, 0);
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		SoundPlayerPanel sp;
		if ((sp = solvaToEvent.soundPlayerPanel) == null) return;
		int playerID = sp.player.getPlayerID();
		switch (solvaToEvent.type) {
		case 0:
			refreshCueLED(playerID, solvaToEvent.file);
			break;
		case 11:
			refreshCueLED(playerID, solvaToEvent.file);
			break;
		default:
			break;
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}
}
