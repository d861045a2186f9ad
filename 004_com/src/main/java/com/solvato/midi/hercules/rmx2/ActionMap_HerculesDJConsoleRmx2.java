/*
 * Translates MIDI messages from a Hercules DJ Console RMX2 into actions on the two decks, the
 * mixer, the sampler and the file archive, and sends MIDI back to light the controller's LEDs. The
 * constructor sets the jogwheel parameters and the per-deck sampler flags, defines the LED
 * strokes, starts the level-meter timer, builds the scroll timers and registers for preference
 * changes. createDefaultActions stores one MidiAction per action name; each perform gets the
 * incoming MidiStroke and a player ID and reads data2 as a press/release or as a value. Fields
 * such as samplerMode, consoleMode, jogwheelScrolling, expandOrCollapseTree, currentSourcePlayer
 * and startTimeCueButtonPressed carry state from one action to another.
 */
package com.solvato.midi.hercules.rmx2;

import com.solvato.action.ControlAction;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.djconsolermx.DjConsoleRmxActionNames;
import com.solvato.midi.hercules.HerculesActionNames;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.model.Player;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPitchSwitch;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.EQKillButton;
import com.solvato.widgets.mixer.elements.FaderVolume;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * MIDI mapping for the Hercules DJ Console RMX2.
 */
public class ActionMap_HerculesDJConsoleRmx2 extends AbstractMidiMapping {

	/**
	 * Top of the 7-bit MIDI data range, 0 to 127.
	 */
	protected int data2MaxValue = 127;

	// Controller buttons
	private ButtonPitchSwitch b_pitchSwitchP1, b_pitchSwitchP2;

	/**
	 * Deck chosen by the last source action; the break/spin action acts on this deck instead of
	 * the one that sent the stroke. Starts at deck 1.
	 */
	private int currentSourcePlayer = 1;
	private EQKillButton b_p1_killhigh, b_p1_killmid, b_p1_killlow, b_p2_killhigh, b_p2_killmid, b_p2_killlow;

	/** Constructor */
	public ActionMap_HerculesDJConsoleRmx2(Receiver receiver, int playerID) {
		// The base constructor runs first, so the settings below replace whatever defaults it
		// leaves in the shared jogwheel and mode fields.
		super(receiver, playerID);

		// Both jogwheel offsets come from the console preferences; preferenceChange reloads them
		// when the "jpso" or "jpo" keys change.
		jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
		jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();

		// Jogwheel and touch settings: a rotary range of 256, a touch-sensitive wheel and a
		// scratch factor of 1.0.
		rotaryMaxValue = 256;
		setJogwheelTouchable(true);
		setScratchSensitivityValue(1.0);
		calcJogwheelPitchingSpeedOffsetByTime = true;
		// Data2 values above 64 count as a press in most actions below; 64 itself counts as a
		// release for them.
		data2CenterValue = 64;
		// Sets the jogwheel direction value to -1.
		jogwheelDirectionValue = -1;
		// Sets the pitching offset to zero, replacing the value read from preferences two lines
		// up, until a "jpo" preference change reloads it.
		jogwheelPitchingOffset = 0d;
		// Both decks need an entry: the function actions unbox samplerMode.get(playerID), which
		// throws NullPointerException for a deck with no entry.
		samplerMode.put(1, false);
		samplerMode.put(2, false);

		// The LED strokes must exist before createScroll…/LED-off calls and before any preference
		// event can call sendMidiOut with them.
		initListeners();
		initConsoleButtons();

		// Index 0 of each timer array scrolls deck 1's playlist and index 1 scrolls deck 2's.
		createScrollPrevTimers();
		createScrollNextTimers();

		// Registered last, so a preference event cannot arrive before the strokes and fields it
		// uses are set.
		MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);
	}

	/**
	 * Defines the MIDI output strokes for the controller LEDs and starts
	 * the timer that drives the level meter LEDs.
	 */
	@Override
	protected void initListeners() {

		// Player buttons
		// STATUS = 144 (-112), DATA1 = NOTE, DATA2 = VELOCITY
		mo_p1_play = new MidiStroke(0, 144, 33);
		mo_p2_play = new MidiStroke(0, 144, 50);
		mo_p1_cue = new MidiStroke(0, 144, 34);
		mo_p2_cue = new MidiStroke(0, 144, 51);
		mo_p1_pause = new MidiStroke(0, 144, 13);
		mo_p2_pause = new MidiStroke(0, 144, 37);
		mo_p1_encue = new MidiStroke(0, 144, 12);
		mo_p2_encue = new MidiStroke(0, 144, 36);
		mo_p1_sync = new MidiStroke(0, 144, 35);
		mo_p2_sync = new MidiStroke(0, 144, 52);
		mo_p1_mon = new MidiStroke(0, 144, 46);
		mo_p2_mon = new MidiStroke(0, 144, 63);
		// The vinyl LED and the auto DJ LED share note 71, so preferenceChange decides which state
		// that one LED shows.
		mo_p1_isVinyl = new MidiStroke(0, 144, 71);
		mo_autoDJ = new MidiStroke(0, 144, 71);
		mo_p1_key = new MidiStroke(0, 144, 8);
		mo_p2_key = new MidiStroke(0, 144, 21);
		mo_p1_source = new MidiStroke(0, 144, 19);
		mo_p2_source = new MidiStroke(0, 144, 23);

		// Sampler pad LEDs: pads 1–4 and 9–12 use note-on status 144, and pads 5–8 and 13–16 use
		// control-change status 176 with the same data1 numbers.
		mo_samplePlayerButton_1 = new MidiStroke(0, 144, 5);
		mo_samplePlayerButton_2 = new MidiStroke(0, 144, 6);
		mo_samplePlayerButton_3 = new MidiStroke(0, 144, 7);
		mo_samplePlayerButton_4 = new MidiStroke(0, 144, 8);
		mo_samplePlayerButton_5 = new MidiStroke(0, 176, 5);
		mo_samplePlayerButton_6 = new MidiStroke(0, 176, 6);
		mo_samplePlayerButton_7 = new MidiStroke(0, 176, 7);
		mo_samplePlayerButton_8 = new MidiStroke(0, 176, 8);
		mo_samplePlayerButton_9 = new MidiStroke(0, 144, 21);
		mo_samplePlayerButton_10 = new MidiStroke(0, 144, 22);
		mo_samplePlayerButton_11 = new MidiStroke(0, 144, 23);
		mo_samplePlayerButton_12 = new MidiStroke(0, 144, 24);
		mo_samplePlayerButton_13 = new MidiStroke(0, 176, 21);
		mo_samplePlayerButton_14 = new MidiStroke(0, 176, 22);
		mo_samplePlayerButton_15 = new MidiStroke(0, 176, 23);
		mo_samplePlayerButton_16 = new MidiStroke(0, 176, 24);

		// Kill LEDs: notes 40–42 belong to deck 1 and 57–59 to deck 2.
		mo_killEQHigh1 = new MidiStroke(0, 144, 40);
		mo_killEQHigh2 = new MidiStroke(0, 144, 57);
		mo_killEQMid1 = new MidiStroke(0, 144, 41);
		mo_killEQMid2 = new MidiStroke(0, 144, 58);
		mo_killEQLow1 = new MidiStroke(0, 144, 42);
		mo_killEQLow2 = new MidiStroke(0, 144, 59);

		// Both players are read once here and captured by the timer listener, so later ticks keep
		// polling these same Player objects.
		final Player player1 = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayer();
		final Player player2 = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayer();

		// The guard keeps a repeated initListeners call from creating a second timer; start below
		// still runs each time.
		if (levelTimer == null) {
			levelTimer = new Timer(100, new ActionListener() {
				// Raw levels from the previous tick, starting at -1, so the first tick always
				// writes the player meters.
				int lastLevelPlayer1 = -1;
				int lastLevelPlayer2 = -1;
				public int lastMasterLeft = -1;
				public int lastMasterRight = -1;

				@Override
				public void actionPerformed(ActionEvent e) {

					// javax.swing.Timer fires on the Swing event thread, so this polling and the
					// LED output below run there every 100 ms.
					IntBuffer levels_1 = player1.getWaveformBuffer();
					IntBuffer levels_2 = player2.getWaveformBuffer();
					IntBuffer masterLevels = NativeAudioPlayer.getMasterLevels();

					//Baseline correction 
					int lev_1 = levels_1.get(0)-1000;
					int lev_2 = levels_2.get(0)-1000;
					int lev_master_l = masterLevels.get(0)-1000;
					int lev_master_r = masterLevels.get(1)-1000;

					// Scale each level to the six LEDs of a meter
					if (lev_1 != lastLevelPlayer1) {
						// Scales the corrected level to 0–6 lit LEDs with integer division, then
						// clamps it. Example: raw 7562 gives 6562 * 6 / 13125 = 2; raw 14125 gives
						// 6; anything below 1000 gives a negative value that clamps to 0.
						int l_1 = (lev_1) * 6 / 13125;
						l_1 = Math.min(6, Math.max(0, l_1)); 
						setLevelPlayer(1, l_1);
					}
					if (lev_2 != lastLevelPlayer2) {
						int l_2 = (lev_2) * 6 / 13125;
						l_2 = Math.min(6, Math.max(0, l_2)); 
						setLevelPlayer(2, l_2);
					}

					// Unlike the deck meters, master levels are passed on only when positive, so a
					// level that drops to or below the baseline sends no update.
					if (lev_master_l > 0 && lev_master_l != lastMasterLeft) {
						int l_1 = (lev_master_l) * 6 / 13125;
						l_1 = Math.min(6, Math.max(0, l_1)); 
						setLevelMaster(true, l_1);
					}
					if (lev_master_r > 0 && lev_master_r != lastMasterRight) {
						int l_2 = (lev_master_r) * 6 / 13125;
						l_2 = Math.min(6, Math.max(0, l_2)); 
						setLevelMaster(false, l_2);
					}

					// The last values are stored on every tick, whether or not an update was sent.
					lastLevelPlayer1 = lev_1;
					lastLevelPlayer2 = lev_2;
					lastMasterLeft = lev_master_l;
					lastMasterRight = lev_master_r;
				}
			});
		}

		// Started on every call; starting a javax.swing.Timer that is already running has no extra
		// effect.
		levelTimer.start();

		refreshVinylLED();

		super.initListeners();
	}

	/**
	 * Drives one deck's six meter LEDs. Deck 1 uses notes 73–78 and any other ID uses 79–84. LED i
	 * is lit at velocity 127 when value > i, so value 2 lights the first two LEDs and turns off
	 * the other four.
	 */
	private void setLevelPlayer(int playerID, int value) {

		MidiStroke ms = new MidiStroke();
		
		// One MidiStroke is reused and resent for each LED, so each sendMidiOut has to use its
		// values before the next setMidiValues call.
		for (int i = 0; i < 6; i++) {
			ms.setMidiValues(0, 144, playerID == 1 ? 73 + i : 79 + i, value > i ? 127 : 0);
			sendMidiOut(ms);
		}
	}
	
	private void setLevelMaster(boolean leftside, int value) {
		// The master level LEDs are not driven.
	}

	/**
	 * Clears one cue point of the deck's loaded file. Nothing happens when no file is loaded.
	 */
	private void _deleteCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getFileArchiveFile();
		
		if (faf == null)
			return;

		// Sets the player position to -1 before the cue point is overwritten with -1.
		sp.getPlayer().setPosition(-1L);
		// The event fires only when the archive reports a change. Type 11 makes playerStateChanged
		// refresh the deck's encue LED.
		if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L)) {
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, faf));
		}
			
	}
	
	/** Declaration of timers for scrolling in the playlist table. */
	private Timer[] scrollPrevTimers = null;
	/** Declaration of timers for scrolling in the playlist table. */
	private Timer[] scrollNextTimers = null;

	/** Delay between scrolling in the playlist table. */
	private int scrollDelay = 100;
		
	/** Create timers for scrolling in the playlist table. */
	protected void createScrollPrevTimers() {		
		// A held scroll runs one step as soon as the timer starts, because the initial delay is 0,
		// and then one step every scrollDelay (100 ms) until it is stopped.
		scrollPrevTimers = new Timer[2];
		scrollPrevTimers[0] = new Timer(scrollDelay, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The row change is posted to the event queue through invokeLater instead of
				// running inside the timer callback.
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel1().getPlaylistPanel().getPlaylistTable().selectPreviousRow(false);
					}
				});
			}
		});
		scrollPrevTimers[0].setInitialDelay(0);

		scrollPrevTimers[1] = new Timer(scrollDelay, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel2().getPlaylistPanel().getPlaylistTable().selectPreviousRow(false);
					}
				});
			}
		});
		scrollPrevTimers[1].setInitialDelay(0);
			
	}
	
	/** Create timers for scrolling in the playlist table. */
	protected void createScrollNextTimers() {		
		// Mirrors createScrollPrevTimers and moves to the next row instead.
		scrollNextTimers = new Timer[2];
		scrollNextTimers[0] = new Timer(scrollDelay, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel1().getPlaylistPanel().getPlaylistTable().selectNextRow(false);
					}
				});
			}
		});
		scrollNextTimers[0].setInitialDelay(0);
		
		scrollNextTimers[1] = new Timer(scrollDelay, new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						getSoundPlayerPanel2().getPlaylistPanel().getPlaylistTable().selectNextRow(false);
					}
				});
			}
		});
		scrollNextTimers[1].setInitialDelay(0);
			
	}

	/**
	 * Per-deck flag: true means function buttons 1–6 trigger sampler slots, false means loop and
	 * cue functions. Toggled by the switch-function-mode action.
	 */
	private HashMap<Integer,Boolean> samplerMode = new HashMap<Integer,Boolean>(2);
	/**
	 * Press time of function button 4, 5 or 6. One timestamp is shared by those three buttons on
	 * both decks, so a release is measured from the latest press of any of them.
	 */
	private long startTimeCueButtonPressed;
	/**
	 * True while a file-archive focus button is held. Jogwheel strokes are then sent to player ID
	 * -1, which drives the archive.
	 */
	private boolean jogwheelScrolling = false;
	/**
	 * Set when the tree focus button is pressed and cleared by any jogwheel turn while it is held.
	 * On release, the selected group is expanded or collapsed only if the flag is still set.
	 */
	private boolean expandOrCollapseTree = true;
	private Timer levelTimer;
	
	/**
	 * We are using the Solvato event handling system to monitor state changes in solvato
	 * to control the led status.
	 *
	 * playerStateChanged
	 *
	 * @param solvaToEvent SolvaToEvent
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Events without a panel are ignored.
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		if (sp == null)
			return;
		sp.getPlayerID();
		int type = solvaToEvent.getType();
		switch (type) {
			// Only type 11 is handled. It is the type _deleteCuePoint fires, and the encue LED is
			// lit when the deck's encue position is above 0.
			case 11 :
				boolean hasEncue = false;
				// A position of 0 or less counts as no encue point.
				if (solvaToEvent.getSoundPlayerPanel().getPlayer().getEncuePosition() > 0) hasEncue = true;

				if (solvaToEvent.getSoundPlayerPanel().getPlayerID() == 1 ) {
					if (hasEncue == true) {
						sendMidiOut(mo_p1_encue, true);
					} else 
						sendMidiOut(mo_p1_encue, false);
				} else {
					if (hasEncue == true)
						sendMidiOut(mo_p2_encue, true);
					else 
						sendMidiOut(mo_p2_encue, false);
				}
				break;
		}
	}

	/** Not used by this mapping. */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	/**
	 * Keeps the mapping in step with the console preferences. The three jogwheel keys reload a
	 * value, and the vinyl and auto-DJ keys decide what the shared note-71 LED shows.
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {

		if (evt.getKey().equals("jpo")) {
			jogwheelPitchingOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingOffset();
		}
		else if (evt.getKey().equals("jpso")) {
			jogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().getJogwheelPitchingSpeedOffset();
		}
		else if (evt.getKey().equals("ujpso")) {
			useJogwheelPitchingSpeedOffset = MidiPreferences_HerculesConsole.getInstance().isUseJogwheelPitchingSpeedOffset();
		}
		else if (evt.getKey().equals("sp.change_vinyl_mode")) {
			// While the scratch button is set to drive auto DJ, the vinyl state is not shown and
			// the LED is switched off.
			if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ()) {
				sendMidiOut(mo_p1_isVinyl, false);
			}
			else {
				boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
				sendMidiOut(mo_p1_isVinyl, vinylMode);
			}
		}
		else if(evt.getKey().equals("use_scratch_button_for_autodj")) {
			// Turning the option on adds the listener so that auto-DJ changes drive the LED, then
			// shows the current state at once. Turning it off removes the listener and shows the
			// vinyl mode again.
			if (MidiPreferences_HerculesConsole.getInstance().isUseScratchButtonForAutoDJ()) {
				b_autoDJ.addObservableButtonListener(b_autoDJButtonListener);
				sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
			}
			else {
				b_autoDJ.removeObservableButtonListener(b_autoDJButtonListener);
				sendMidiOut(mo_autoDJ, false);
  			boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
  			sendMidiOut(mo_p1_isVinyl, vinylMode);
			}
		}
	}

	/**
	 * Registers the EQ kill actions for both three-button modes.
	 */
	@Override
	protected void _threeButtons() {

		// Each kill action picks the left channel for deck 1 and the right channel otherwise. Mode
		// 0 toggles the regular kill button and mode 1 the alternate one; other modes do nothing.
		final MidiAction eqHighKill = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if (playerID == 1) {
					if (threeButtonMode == 0) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getButtonKillHigh();
						// Only the press toggles the button, so a press and its release make one
						// toggle.
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					} else if (threeButtonMode == 1) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getButtonAltKillHigh();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					}

				} else {
					if (threeButtonMode == 0) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getButtonKillHigh();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					} else if (threeButtonMode == 1) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getButtonAltKillHigh();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					}
				}
			}
		};

		am.put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, eqHighKill);
		final MidiAction eqMidKill = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if (playerID == 1) {
					if (threeButtonMode == 0) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getButtonKillMid();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					} else if (threeButtonMode == 1) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getButtonAltKillMid();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					}
				} else {
					if (threeButtonMode == 0) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getButtonKillMid();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					} else if (threeButtonMode == 1) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getButtonAltKillMid();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					}
				}
			}
		};
		am.put(MidiActions.ACTION_MIXER_EQ_MID_KILL, eqMidKill);

		final MidiAction eqLowKill = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if (playerID == 1) {
					if (threeButtonMode == 0) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getButtonKillLow();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					} else if (threeButtonMode == 1) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getButtonAltKillLow();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					}
				} else {
					if (threeButtonMode == 0) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getButtonKillLow();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					} else if (threeButtonMode == 1) {
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getButtonAltKillLow();
						if (value > data2CenterValue) poti.setSelected(!poti.isSelected());
					}
				}
			}
		};
		am.put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, eqLowKill);
	}

	/** Set the default mapping for button functions */
	@Override
	protected void createDefaultActions() {

		// The base actions are registered first; the mapping-specific ones follow, some of them
		// under names the base class also uses.
		super.createDefaultActions();

		_volumeIncremental();
		_masterVolumePlayer();
		_pflMix();
		_gain();
		_switchSources();
		_panning();
		_sampler();
		_encue();
		_pitchreset();

		_breakAndSpinDown();
		_setFocusToPlayer1();
		_setFocusToPlayer2();

		_manualTalkOver();

		_jogwheel();

		functions();
		switchFunctionMode();
		
		// VirtualDJ mode
		_cueVDJ_3Buttons();

		// Switch source and encue LEDs off
		sendMidiOut(mo_p1_source, false);
		sendMidiOut(mo_p2_source, false);
		sendMidiOut(mo_p1_encue, false);
		sendMidiOut(mo_p2_encue, false);
		
	}
	
	/**
	 * One press flips the deck's sampler mode and shows the new state on that deck's source LED.
	 * _switchSources writes to the same two LEDs, so whichever action runs last decides what they
	 * show.
	 */
	private void switchFunctionMode() {
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_SWITCH_FUNCTION_MODE, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() > data2CenterValue) {
					// The release (data2 ≤ 64) is ignored, so each press toggles once.
					samplerMode.put(playerID, !samplerMode.get(playerID));
					if (playerID == 1)	sendMidiOut(mo_p1_source, samplerMode.get(playerID));
						else sendMidiOut(mo_p2_source, samplerMode.get(playerID));
				}
			}
		});
	}
	
	/**
	 * In sampler mode, buttons 1–6 press and release sampler slots 1–6 on deck 1 and slots 7–12 on
	 * deck 2. Otherwise buttons 1–3 set loop in, loop out and loop activation on press, and
	 * buttons 4–6 work cue points 0–2.
	 */
	private void functions() {
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_1_ON, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
	
			// Looks up the application's Swing action by slot ID and runs it with a null event.
			if (samplerMode.get(playerID)) {
					
				Action a;
				if (playerID == 1)
					a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId);
				else
					a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId);
				a.actionPerformed(null);
					
				} else { 
					
					// Reuses the MidiAction already registered for loop in, passing the same
					// stroke and deck, so this button acts the same as a dedicated loop-in
					// control.
					MidiAction ma = (MidiAction) getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_IN);
					ma.perform(ms, playerID);
					
				}
			}
			
		});
		
		// Release handlers act only in sampler mode; in loop mode a release does nothing.
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_1_OFF,new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId);
						a.actionPerformed(null);
				} 
			}
		});
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_2_ON, new MidiAction() {
			
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId);
					a.actionPerformed(null);
					
				} else {
					
					MidiAction ma = (MidiAction) getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_OUT);
					ma.perform(ms, playerID);
					
				}
			}
			
		});
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_2_OFF, new MidiAction() {
			
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId);
					a.actionPerformed(null);
					
				}
			}
			
		});
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_3_ON, new MidiAction() {
			
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId);
					a.actionPerformed(null);
					
				} else {
					
					MidiAction ma = (MidiAction) getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_ACTIVATE);
					ma.perform(ms, playerID);
					
				}
			}
			
		});
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_3_OFF, new MidiAction() {
			
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId);
					a.actionPerformed(null);
				} 
			}
			
		});
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_4_ON, new MidiAction() {
			
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId);
					a.actionPerformed(null);
					
				} else {
					
					// The press time is stored before the cue point is jumped to or saved, so the
					// matching release can tell a short press from a long one.
					startTimeCueButtonPressed = System.currentTimeMillis();
					_loadOrSaveCuePoint(playerID, 0);
					
				}
			}
			
		});
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_4_OFF, new MidiAction() {
			
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId);
					a.actionPerformed(null);
					
				} else {
					// A long press deletes the cue point
					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500)
						_deleteCuePoint(playerID, 0);
				}
			}
			
		});
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_5_ON, new MidiAction() {
			
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId);
					a.actionPerformed(null);
					
				} else {
					
					startTimeCueButtonPressed = System.currentTimeMillis();
					_loadOrSaveCuePoint(playerID, 1);
					
				}
			}
			
		});
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_5_OFF, new MidiAction() {
			
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId);
					a.actionPerformed(null);
					
				} else { 
										
					// Example: a press at t and a release at t+800 ms gives 800 > 500, so cue
					// point 1 is deleted. A long press first saves or jumps on the press, then
					// deletes on the release.
					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500)
						_deleteCuePoint(playerID, 1);
				}
			}
			
		});
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_6_ON, new MidiAction() {
			
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId);
					a.actionPerformed(null);
					
				} else {
					
					startTimeCueButtonPressed = System.currentTimeMillis();
					_loadOrSaveCuePoint(playerID, 2);
					
				}
			}
			
		});
		
		put(DjConsoleRmxActionNames.ACTION_MIDI_FUNCTION_6_OFF, new MidiAction() {
			
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (samplerMode.get(playerID)) {
					Action a;
					if (playerID == 1)
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId);
					else
						a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId);
					a.actionPerformed(null);
					
				} else { 
										
					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500)
						_deleteCuePoint(playerID, 2);
				}
			}
			
		});
		
	}
	
	/**
	 * Relative volume control: every tick moves the deck's fader by a fixed 500, whatever the size
	 * of the turn.
	 */
	private void _volumeIncremental() {
		final MidiAction up = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				FaderVolume volume;

				if (playerID == 1)
					volume = MixerPanel.getInstance().getLeftChannel().getFaderVolume();
				else
					volume = MixerPanel.getInstance().getRightChannel().getFaderVolume();

				if (volume == null) return;

				// Data2 1 to 63 counts as one direction and 64 to 127 as the other. Example: 1
				// adds 500 and 127 subtracts 500.
				if (value < 64)
					volume.increaseValue(500.0);
				else
					volume.increaseValue(-500.0);
			}
		};
		put(MidiActions.ACTION_MIXER_VOLUME_INCREMENTAL, up);
	}


	private void _masterVolumePlayer() {
		final MidiAction up = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				// The raw 0–127 controller value goes straight to the master volume knob without
				// scaling.
				MasterEffectsPanel.getInstance().getVolumeGainPanel().getPotiMasterVolume().setValue(ms.getData2());
			}
		};
		put(MidiActions.ACTION_MIXER_MASTER_VOLUME, up);
	}


	@Override
	protected void _gain() {
		// The raw data2 value sets the deck's gain knob: the left channel for deck 1, the right
		// channel otherwise.
		Action gainAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				PotiAbstract poti = null;

				if (playerID == 1) {
					poti = MixerPanel.getInstance().getLeftChannel().getPotiGain();
				} else {
					poti = MixerPanel.getInstance().getRightChannel().getPotiGain();
				}

				poti.setValue(value);
			}
		};
		
		am.put(MidiActions.ACTION_MIXER_GAIN, gainAction);
	}

	/**
	 * Marks the sending deck as the source, lights its source LED and turns off the other deck's.
	 * Press and release both run this, with the same result.
	 */
	protected void _switchSources() {
		Action sourceAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				// Read later by the break/spin action.
				currentSourcePlayer = playerID;
				if (currentSourcePlayer == 1)
				{
					sendMidiOut(mo_p1_source, true);
					sendMidiOut(mo_p2_source, false);
				}
				else
				{ 
					sendMidiOut(mo_p1_source, false);
					sendMidiOut(mo_p2_source, true);					
				}
			}
		};
		am.put(MidiActions.ACTION_MIXER_SOURCE, sourceAction);
			
	}


	// Panning

	@Override
	protected void _panning() {
		// One control sets both pan knobs in opposite directions. Example: data2 100 sets the left
		// pan to 27 and the right to 100; data2 0 sets them to 127 and 0.
		put(MidiActions.ACTION_MIXER_PAN, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				MixerPanel.getInstance().getLeftChannel().getPotiPan().setValue(127 - value);
				MixerPanel.getInstance().getRightChannel().getPotiPan().setValue(value);
			}
		});
	}

	// /////////////////////// ENCUE DEFINITION ///////////////////////////

	@Override
	protected void _encue() {
		// Sets the encue point only on press.
		put(MidiActions.ACTION_SP_ENCUE, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() > data2CenterValue) getSoundPlayerPanel(playerID).encue();
			}
		});
	}
	
	// /////////////////////// PITCHRESET DEFINITION ///////////////////////////

	protected void _pitchreset() {
		// Clicks the deck's pitch-reset button on press, with a hold time of 0.
		Action pitchResetAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() > data2CenterValue) getSoundPlayerPanel(playerID).getButtonPitchReset().doClick(0);
			}
		};
		am.put(MidiActions.ACTION_SP_PITCH_RESET, pitchResetAction);
	}


	/**
	 * On press, stops the source deck if it is playing and otherwise ramps it up. The playerID of
	 * the stroke is not used.
	 */
	protected void _breakAndSpinDown() {
		Action breakAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				if (value > data2CenterValue) {
					if (getSoundPlayerPanel(currentSourcePlayer).isPlaying()) {
						getSoundPlayerPanel(currentSourcePlayer).getButtonPlay().stop();
					}
					else {
						getSoundPlayerPanel(currentSourcePlayer).getButtonPlay().rampUp();
					}
				}
			}
		};
		am.put(MidiActions.ACTION_SP_BREAK_AND_SPIN_UP, breakAction);
	}

	
	
	private void _setFocusToPlayer1() {
		put(MidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER1, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				// The literal 64 gives the same threshold as data2CenterValue, which the
				// constructor sets to 64.
				if (ms.getData2() > 64) {
					getSoundPlayerPanel1().getPlaylistPanel().getPlaylistTable().requestTableFocus();
				}
			}
		});
	}
	private void _setFocusToPlayer2() {
		put(MidiActions.ACTION_GUI_SET_PLAYER_FOCUS_TO_PLAYER2, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() > 64) {
					getSoundPlayerPanel2().getPlaylistPanel().getPlaylistTable().requestTableFocus();
				}
			}
		});
	}

	/**
	 * The manual talk-over button stays selected while the control is held and is cleared on
	 * release.
	 */
	public void _manualTalkOver() {
		final MidiAction talkOver = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = ms.getData2();
				MixerPanel.getInstance().getMidChannel().getTalkOverPanel().getButtonManualTalkOver().setSelected(value > data2CenterValue);
			}
		};
		am.put(MidiActions.ACTION_MIXER_TALKOVER_MANUAL, talkOver);
	}


	@Override
	protected void _setFocusToFATree() {
		// Press and release both move focus to the groups tree. The press puts the console in
		// archive mode (consoleMode 1) with jogwheel scrolling; the release restores the preferred
		// mode.
		put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				// The focus change is posted with invokeLater; the mode changes below run right
				// away on the calling thread.
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
						UMFocusTraversalPolicy.getInstance().setFocusTo(tree);	
						
					}
				});
				// Unlike most actions here, this press test uses data2PressedValue and ">=".
				if (ms.getData2() >= data2PressedValue) {
					expandOrCollapseTree = true;
					jogwheelScrolling = true;
					consoleMode = 1;
				} else {
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					// Toggles the group only when the jogwheel was not turned while the button was
					// held; the jogwheel action clears expandOrCollapseTree.
					if (expandOrCollapseTree) openOrCloseSelectedFileArchiveGroup();
				}
			}
	
		});
	}

	@Override
	protected void _setFocusToFATable() {
		// Same press/release mode switch as the tree action, without the expand/collapse step.
		put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
						// If the table has rows but none is selected, the first row is selected so
						// that jogwheel scrolling starts from a defined row.
						if ((faTable.getSelectedRow() < 0) && (faTable.getRowCount() > 0)) faTable.selectFirstRow();						
						UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);							
					}
				});
						
				if (ms.getData2() >= data2PressedValue) {
					jogwheelScrolling = true;
					consoleMode = 1;
				} else {
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}
			}
	
		});
	}

	
	
	/** Cue points */
	protected void _cuePoint() {

		Action cuePointAction = null;

		// Put new cue point or jump to existing cue point - #1
		cuePointAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				// These use ">=", so a data2 of exactly 64 also triggers the action. Slots 0–3 map
				// to buttons 1–4.
				if (ms.getData2() >= data2CenterValue) _loadOrSaveCuePoint(playerID, 0);
			}
		};
		am.put(HerculesActionNames.ACTION_SP_CUEPOINT_1, cuePointAction);

		// Put new cue point or jump to existing cue point - #2
		cuePointAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) _loadOrSaveCuePoint(playerID, 1);
			}
		};
		am.put(HerculesActionNames.ACTION_SP_CUEPOINT_2, cuePointAction);

		// Put new cue point or jump to existing cue point - #3
		cuePointAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) _loadOrSaveCuePoint(playerID, 2);
			}
		};
		am.put(HerculesActionNames.ACTION_SP_CUEPOINT_3, cuePointAction);

		// Put new cue point or jump to existing cue point - #4
		cuePointAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) _loadOrSaveCuePoint(playerID, 3);
			}
		};
		am.put(HerculesActionNames.ACTION_SP_CUEPOINT_4, cuePointAction);

		// Delete existing cue point - #1
		cuePointAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) _deleteCuePoint(playerID, 0);
			}
		};
		am.put(HerculesActionNames.ACTION_SP_CUEPOINT_1_DELETE, cuePointAction);

		// Delete existing cue point - #2
		cuePointAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) _deleteCuePoint(playerID, 1);
			}
		};
		am.put(HerculesActionNames.ACTION_SP_CUEPOINT_2_DELETE, cuePointAction);

		// Delete existing cue point - #3
		cuePointAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) _deleteCuePoint(playerID, 2);
			}
		};
		am.put(HerculesActionNames.ACTION_SP_CUEPOINT_3_DELETE, cuePointAction);

		// Delete existing cue point - #4
		cuePointAction = new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (ms.getData2() >= data2CenterValue) _deleteCuePoint(playerID, 3);
			}
		};
		am.put(HerculesActionNames.ACTION_SP_CUEPOINT_4_DELETE, cuePointAction);

	}

	/**
	 * Jumps to a stored cue point and starts playback if the deck is stopped; an empty slot
	 * instead saves the current position. Returns quietly when no file is loaded or the archive
	 * returns no cue-point map.
	 */
	private void _loadOrSaveCuePoint(int playerID, int cuePointNo) {

		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

		UMFileArchiveFile faf = sp.getFileArchiveFile();
		if (faf == null) return;

		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if (cuePoints == null) return;

		// If a cue point puts the position at the beginning of the song, we assume it is unused.
		if (cuePoints.get(cuePointNo) != null && cuePoints.get(cuePointNo) > 0) {
			sp.jumpToCuePoint(cuePointNo);

			if (!sp.isPlaying()) {
				sp.getButtonPlay().doClick(0);
			}
		} else  {
			// A missing entry, 0, or the -1 left by _deleteCuePoint all lead to a save, so a
			// deleted slot is filled again on the next press.
			getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
		}

	}

	/**
	 * Decodes the 7-bit relative jogwheel value, where 0–63 are positive steps and 64–127 stand
	 * for data2 − 128. Example: 1 gives +1, 127 gives -1, 64 gives -64.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {
		int value = 0;
		int data2 = ms.getData2();
		if (data2 < 64)
			value = data2;
		else
			value = -1 * (128 - data2);

		return value;
	}

	@Override
	protected void _jogwheel() {
		// Sends each jogwheel step to pitching, scratching, frame searching, archive scrolling or
		// playlist scrolling, based on consoleMode, vinyl mode, touch state and play state.
		put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = getValueFromMidiStrokeForJogwheel(ms);

				// While an archive focus button is held, the wheel drives the archive (player ID
				// -1) and cancels the pending tree expand/collapse.
				if (jogwheelScrolling) {
					expandOrCollapseTree = false;
					playerID = -1;
				}

				// Mode 0 is deck control, 1 the file archive and 2 the playlist. Other values only
				// update the last direction.
				if (consoleMode == 0) {

					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					ButtonPlay b_play = null;
					if (sp != null)	b_play = sp.getButtonPlay();
	
					if (SystemPreferences.getInstance().isVinylMode()) {
						if (isJogwheelTouchable()) {
							// With a touch-sensitive wheel, an untouched wheel pitch-bends when
							// the play button's state is neither 0 nor 2. A touched wheel, or any
							// other play state, scratches.
							if (!jogwheelPressed.get(playerID) && b_play != null && b_play.getState() != 2 &&
								b_play.getState() != 0) {
								
								jogwheelForPitching(playerID, value);
	
							} else {
								jogwheelForScratching(playerID, value);
							}
						} else {
							jogwheelForScratching(playerID, value);
						}
					} else {
						// Outside vinyl mode the wheel frame-searches when the panel is not
						// playing or its player is; otherwise, or when there is no panel, it
						// pitch-bends.
						if (sp != null && (!sp.isPlaying() || sp.getPlayer().isPlaying())){
							jogwheelForFrameSearching(playerID, value);
						} else {
							jogwheelForPitching(playerID, value);
						}

					}
				}
				else if (consoleMode == 1) {
					// Touch sensing is turned off during archive and playlist navigation and then
					// set back to true, whatever it was before.
					setJogwheelTouchable(false);
					jogwheelForFAMode(playerID, value);
					setJogwheelTouchable(true);

				}
				else if (consoleMode == 2) {
					setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, value);
					setJogwheelTouchable(true);
				}
				// Stores the direction of this step as the last direction for the next call.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	

	@Override
	public void _jogwheelTouched() {
		// Touch events count only in deck mode (consoleMode 0), so touching the wheel while
		// navigating does not start scratching.
		put(MidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (consoleMode != 0) return;
				jogwheelTouched(playerID);
			}
		});
	}

	@Override
	public void _jogwheelDeTouched() {
		put(MidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				if (consoleMode != 0) return;
				jogwheelDetouched(playerID);
			}
		});
	}

	/**
	 * The synchronized keyword covers only this registration, not later perform calls.
	 */
	@Override
	synchronized protected void _jogwheelForPitching() {
		put(MidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction() {
			@Override
			public void perform(MidiStroke ms, int playerID) {
				int value = getValueFromMidiStrokeForJogwheel(ms);

				// Same routing as the jogwheel action, except that mode 0 always pitch-bends and
				// turning this control does not clear expandOrCollapseTree.
				if (jogwheelScrolling) playerID = -1;

				if (consoleMode == 0)
					jogwheelForPitching(playerID, value);
				else if (consoleMode == 1) {
					setJogwheelTouchable(false);
					jogwheelForFAMode(playerID, value);
					setJogwheelTouchable(true);
				}
				else if (consoleMode == 2) {
					setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, value);
					setJogwheelTouchable(true);
				}
			}
		});
	}

}
