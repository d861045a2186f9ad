/*
 * Maps the inputs of a two-player MIDI controller onto player, mixer, playlist, file archive and
 * sample player actions, and sends LED and level meter state back to the controller over MIDI. The
 * constructor first registers every MIDI action through createDefaultActions and then adds GUI
 * listeners that send button state to the LEDs. Next, initListeners builds the output strokes, and
 * only after that does initLED send the first LED state, because the LED code needs those strokes.
 * Incoming strokes reach MidiAction objects stored under action constants, and many of them look
 * up and call other actions in the same map when they run. The shared state is the shift flag, the
 * function button mode per player kept in MidiPreferences_VestaxConsole, and a Swing timer that
 * pushes player and master levels every 100 ms.
 */
package com.solvato.midi.vestax.vci400;

import com.solvato.action.ControlAction;
import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.vestax.vci100.MidiPreferences_VestaxConsole;
import com.solvato.midi.vestax.vci100.VestaxActions;
import com.solvato.model.Player;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.preferences.SystemPreferences;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.HashMap;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Player IDs 1 and 2 choose the strokes for each player throughout this class. Any other ID falls
 * through the if/else chains and sends nothing.
 */
public class ActionMap_VestaxVCI_400 extends AbstractMidiMapping {

	/**
	 * These are Note On strokes (MIDI status 144) for the four cue pad LEDs of player 1, with
	 * data1 27 to 30. refreshCuePointLED maps cue indexes 0 to 3 onto them in that order.
	 */
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 4, 144, 27);
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 4, 144, 28);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 4, 144, 29);
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 4, 144, 30);

	/**
	 * These use the same cue pad notes as player 1 and differ only in the first two constructor
	 * arguments, 2 and 5 instead of 1 and 4.
	 */
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 5, 144, 27);
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 5, 144, 28);
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 5, 144, 29);
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 5, 144, 30);

	/**
	 * This is the sampler mode button LED (data1 21) for each player.
	 * refreshFunctionButtonsModeLED lights it when the stored mode is 0.
	 */
	private MidiStroke mo_p1_functionButtonModeSampler = new MidiStroke(1, 2, 144, 21);
	private MidiStroke mo_p2_functionButtonModeSampler = new MidiStroke(2, 3, 144, 21);

	/**
	 * This is the loop mode button LED (data1 22), lit when the stored mode is 1. For mode 0 or 1
	 * exactly one LED of the pair is on; for any other mode both are off.
	 */
	private MidiStroke mo_p1_functionButtonModeLoop = new MidiStroke(1, 2, 144, 22);
	private MidiStroke mo_p2_functionButtonModeLoop = new MidiStroke(2, 3, 144, 22);
	
	/**
	 * Created once in initListeners and started on every call to it. It drives the level meter
	 * output.
	 */
	private Timer levelTimer;

	/**
	 * Hold down shift key to get shift function
	 */
	private boolean shiftPressed = false;

	/**
	 * Field initializers have already run when this body starts, so the cue and mode strokes above
	 * exist. initLED runs last because the effect and sample pad strokes it sends are only
	 * assigned in initListeners.
	 */
	public ActionMap_VestaxVCI_400(final Receiver receiver,
			final int playerID) {

		super(receiver, playerID);
		// Clears the controller LEDs before any current state is sent.
		turnOffAllLED();
		// Enables the inherited jogwheel touch handling for this controller.
		setJogwheelTouchable(true);

		// Inherited jogwheel settings are set here, before any action is created.
		rotaryMaxValue = 1600d;
		jogwheelScrollSensitivity = 0;

		// Fills the action map with the inherited actions and this controller's own actions.
		createDefaultActions();

		// The mixer's auto DJ button is observed so its LED follows the button, whether the change
		// comes from the GUI or from the _adj actions that toggle the same button.
		b_autoDJ = MixerPanel.getInstance().getMidChannel().getAutoDjSection()
				.getAutoDjButton();
		b_autoDJ.addItemListener(new ItemListener() {
			@Override
			public void itemStateChanged(ItemEvent e) {
				// Sends the LED on or off to match the selection after the change.
				sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
			}
		});

    	// The loop beat and loop out buttons of each player refresh only that player's function
    	// pad LEDs. In loop mode those pads show loop state, so any loop button change has to be
    	// mirrored.
    	ButtonLoopBeat b_loopBeat1 = DualSoundPlayer.getInstance().getSoundPlayer1().getLoopBeatButton();
    	b_loopBeat1.addObservableButtonListener(new ObservableButtonListener() {
    		@Override
			public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
    			refreshFunctionButtonsModeLED(1);
    		}
    	});

		ButtonLoopBeat b_loopBeat2 = DualSoundPlayer.getInstance().getSoundPlayer2().getLoopBeatButton();
		b_loopBeat2.addObservableButtonListener(new ObservableButtonListener() {
    		@Override
			public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
    			refreshFunctionButtonsModeLED(2);
    		}
    	});

		ButtonLoopOut b_loopOut1 = DualSoundPlayer.getInstance().getSoundPlayer1().getLoopOutButton();
    	b_loopOut1.addObservableButtonListener(new ObservableButtonListener() {
    		@Override
			public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
    			refreshFunctionButtonsModeLED(1);
    		}
    	});

		ButtonLoopOut b_loopOut2 = DualSoundPlayer.getInstance().getSoundPlayer2().getLoopOutButton();
		b_loopOut2.addObservableButtonListener(new ObservableButtonListener() {
    		@Override
			public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonState) {
    			refreshFunctionButtonsModeLED(2);
    		}
    	});

		// Assigns the output strokes and starts the level timer. This has to happen before initLED
		// below.
		initListeners();

		initConsoleButtons();
		initLED();
	}

	/**
	 * Sends the current vinyl, effect and function mode state so the controller matches the
	 * application right after construction. The function LEDs are refreshed for both players
	 * explicitly.
	 */
	private void initLED() {
		refreshVinylLED();
		refreshEffectsLED();

		refreshFunctionButtonsModeLED(1);
		refreshFunctionButtonsModeLED(2);
	}

	/**
	 * Sends an effect on/off stroke only for effect buttons that exist. A null button leaves its
	 * LED as turnOffAllLED left it.
	 */
	private void refreshEffectsLED() {
		if (b_flangerOnOff1 != null)
			sendMidiOut(mo_p1_flanger_onoff);
		if (b_flangerOnOff2 != null)
			sendMidiOut(mo_p2_flanger_onoff);

		if (b_cutoffOnOff1 != null)
			sendMidiOut(mo_p1_cutoff_onoff);
		if (b_cutoffOnOff2 != null)
			sendMidiOut(mo_p2_cutoff_onoff);

		if (b_resonanceOnOff1 != null)
			sendMidiOut(mo_p1_resonance_onoff);
		if (b_resonanceOnOff2 != null)
			sendMidiOut(mo_p2_resonance_onoff);
	}

	/**
	 * Lights each of the player's four cue pads whose slot i has file.getFileSize(i) above zero,
	 * and darkens the rest. Example: values 0, 5, 0, 0 light only the second pad. A null file
	 * sends nothing, so the pads keep their previous state.
	 */
	private void refreshCueLED(int playerID, UMFileArchiveFile file) {
		if (file == null)
			return;
		for (int i = 0; i < 4; i++) {
			refreshCuePointLED(i, playerID, file.getFileSize(i) > 0);
		}
	}

	/**
	 * The cue index 0 to 3 picks the pad, and playerID 1 or 2 picks the stroke set. Any other
	 * index or ID sends nothing.
	 */
	private void refreshCuePointLED(final int cuepoint, final int playerID,
			final boolean enable) {

		switch (cuepoint) {
		case 0:
			if (playerID == 1)
				sendMidiOut(mo_p1_cuePoint1, enable);
			else if (playerID == 2)
				sendMidiOut(mo_p2_cuePoint1, enable);
			break;
		case 1:
			if (playerID == 1)
				sendMidiOut(mo_p1_cuePoint2, enable);
			else if (playerID == 2)
				sendMidiOut(mo_p2_cuePoint2, enable);
			break;
		case 2:
			if (playerID == 1)
				sendMidiOut(mo_p1_cuePoint3, enable);
			else if (playerID == 2)
				sendMidiOut(mo_p2_cuePoint3, enable);
			break;
		case 3:
			if (playerID == 1)
				sendMidiOut(mo_p1_cuePoint4, enable);
			else if (playerID == 2)
				sendMidiOut(mo_p2_cuePoint4, enable);
			break;
		}
	}

	// mode 0 = sampler, mode 1 = loop
	private void refreshFunctionButtonsModeLED(int playerID) {
    	// The mode is stored per player in MidiPreferences_VestaxConsole. The two mode button LEDs
    	// are sent first, then the eight pads of that player: 1 to 8 for player 1, 9 to 16 for
    	// player 2.
    	int mode = MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID);

    	if (playerID == 1) {
			// Example: mode 0 lights the sampler LED and darkens the loop LED, mode 1 does the
			// reverse, and mode 2 darkens both.
			sendMidiOut(mo_p1_functionButtonModeSampler, mode == 0 );
			sendMidiOut(mo_p1_functionButtonModeLoop, mode == 1 );
    	} else if (playerID == 2) {
			sendMidiOut(mo_p2_functionButtonModeSampler, mode == 0 );
			sendMidiOut(mo_p2_functionButtonModeLoop, mode == 1 );
    	}

    	// In sampler mode each pad mirrors the selection of its sample player button.
    	switch (MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID)) {
		case 0:
			if (playerID == 1) {
				sendMidiOut(mo_samplePlayerButton_1, samplePlayerButton_1.isSelected());
				sendMidiOut(mo_samplePlayerButton_2, samplePlayerButton_2.isSelected());
				sendMidiOut(mo_samplePlayerButton_3, samplePlayerButton_3.isSelected());
				sendMidiOut(mo_samplePlayerButton_4, samplePlayerButton_4.isSelected());
				sendMidiOut(mo_samplePlayerButton_5, samplePlayerButton_5.isSelected());
				sendMidiOut(mo_samplePlayerButton_6, samplePlayerButton_6.isSelected());
				sendMidiOut(mo_samplePlayerButton_7, samplePlayerButton_7.isSelected());
				sendMidiOut(mo_samplePlayerButton_8, samplePlayerButton_8.isSelected());
			}
			else if (playerID == 2) {
				sendMidiOut(mo_samplePlayerButton_9, samplePlayerButton_9.isSelected());
				sendMidiOut(mo_samplePlayerButton_10, samplePlayerButton_10.isSelected());
				sendMidiOut(mo_samplePlayerButton_11, samplePlayerButton_11.isSelected());
				sendMidiOut(mo_samplePlayerButton_12, samplePlayerButton_12.isSelected());
				sendMidiOut(mo_samplePlayerButton_13, samplePlayerButton_13.isSelected());
				sendMidiOut(mo_samplePlayerButton_14, samplePlayerButton_14.isSelected());
				sendMidiOut(mo_samplePlayerButton_15, samplePlayerButton_15.isSelected());
				sendMidiOut(mo_samplePlayerButton_16, samplePlayerButton_16.isSelected());
			}
			break;
		// Loop mode uses the same pad layout as the _sampler actions. Pads 1 and 2 (loop in and
		// loop out) show the loop out button, pads 3 and 4 (range down and up) stay dark, and pad
		// 5 shows loop beat. Pads 6, 7 and 8 light for loop range 1, 2 or 4, but only while loop
		// beat is selected.
		case 1:
			{
				// The panel is looked up by playerID and only its loop beat range is read from it.
				// The selection states come from the b_loopOut and b_loopBeat buttons.
				SoundPlayerPanel sp = (SoundPlayerPanel) MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
				if (playerID == 1) {
					sendMidiOut(mo_samplePlayerButton_1, b_loopOut1.isSelected());
					sendMidiOut(mo_samplePlayerButton_2, b_loopOut1.isSelected());
					sendMidiOut(mo_samplePlayerButton_3, false);
					sendMidiOut(mo_samplePlayerButton_4, false);
					sendMidiOut(mo_samplePlayerButton_5, b_loopBeat1.isSelected());
					sendMidiOut(mo_samplePlayerButton_6,
							(sp.getLoopBeatButton().getLoopRange().equals(LoopRange.LOOP_RANGE_1)) && b_loopBeat1.isSelected());
					sendMidiOut(mo_samplePlayerButton_7,
							(sp.getLoopBeatButton().getLoopRange().equals(LoopRange.LOOP_RANGE_2)) && b_loopBeat1.isSelected());
					sendMidiOut(mo_samplePlayerButton_8,
							(sp.getLoopBeatButton().getLoopRange().equals(LoopRange.LOOP_RANGE_4)) && b_loopBeat1.isSelected());
				}
				else if (playerID == 2) {
					sendMidiOut(mo_samplePlayerButton_9, b_loopOut2.isSelected());
					sendMidiOut(mo_samplePlayerButton_10, b_loopOut2.isSelected());
					sendMidiOut(mo_samplePlayerButton_11, false);
					sendMidiOut(mo_samplePlayerButton_12, false);
					sendMidiOut(mo_samplePlayerButton_13, b_loopBeat2.isSelected());
					sendMidiOut(mo_samplePlayerButton_14,
							(sp.getLoopBeatButton().getLoopRange().equals(LoopRange.LOOP_RANGE_1)) && b_loopBeat2.isSelected());
					sendMidiOut(mo_samplePlayerButton_15,
							(sp.getLoopBeatButton().getLoopRange().equals(LoopRange.LOOP_RANGE_2)) && b_loopBeat2.isSelected());
					sendMidiOut(mo_samplePlayerButton_16,
							(sp.getLoopBeatButton().getLoopRange().equals(LoopRange.LOOP_RANGE_4)) && b_loopBeat2.isSelected());
				}
			}
			break;
		// Any mode other than 0 or 1 turns all eight pads of the player off.
		default:
			if (playerID == 1) {
				sendMidiOut(mo_samplePlayerButton_1, false);
				sendMidiOut(mo_samplePlayerButton_2, false);
				sendMidiOut(mo_samplePlayerButton_3, false);
				sendMidiOut(mo_samplePlayerButton_4, false);
				sendMidiOut(mo_samplePlayerButton_5, false);
				sendMidiOut(mo_samplePlayerButton_6, false);
				sendMidiOut(mo_samplePlayerButton_7, false);
				sendMidiOut(mo_samplePlayerButton_8, false);
			}
			else if (playerID == 2) {
				sendMidiOut(mo_samplePlayerButton_9, false);
				sendMidiOut(mo_samplePlayerButton_10, false);
				sendMidiOut(mo_samplePlayerButton_11, false);
				sendMidiOut(mo_samplePlayerButton_12, false);
				sendMidiOut(mo_samplePlayerButton_13, false);
				sendMidiOut(mo_samplePlayerButton_14, false);
				sendMidiOut(mo_samplePlayerButton_15, false);
				sendMidiOut(mo_samplePlayerButton_16, false);
			}
			break;
		}	
	}

	@Override
	protected void createDefaultActions() {

		super.createDefaultActions();
		_sampler();
		_switchVinylCDMode();

		scrollPlaylist();
		loadSelectedFileFromPlaylist();

		scrollFA();
		scrollFA_Tree();
		expandOrCollapseFATree();
		
		loadSelectedTrack_FA();

		_master();

		_cuePoint();

		_shiftOnOff();

		_fx();
		_knob();
		_adj();

		functionButtonsMode();
	}

	@Override
	protected void initListeners() {

		// Listener and LEDs

		// ------------------------------------------------------------------------
		// Vinyl-CD mode

		mo_p1_isVinyl = new MidiStroke(2, 144, 6);
		mo_p2_isVinyl = new MidiStroke(3, 144, 6);

		// ------------------------------------------------------------------------
		// Effects on/off

		mo_p1_flanger_onoff = new MidiStroke(12, 144, 1);
		// The flanger and resonance strokes use 12 and 13, while cutoff uses the per-player values
		// 2 and 3.
		mo_p1_cutoff_onoff = new MidiStroke(2, 144, 3);
		mo_p1_resonance_onoff = new MidiStroke(12, 144, 2);

		mo_p2_flanger_onoff = new MidiStroke(13, 144, 1);
		mo_p2_cutoff_onoff = new MidiStroke(3, 144, 3);
		mo_p2_resonance_onoff = new MidiStroke(13, 144, 2);

		// ------------------------------------------------------------------------
		// Play button

		mo_p1_play = new MidiStroke(2, 144, 26);
		mo_p2_play = new MidiStroke(3, 144, 26);

		// ------------------------------------------------------------------------
		// Cue button

		mo_p1_cue = new MidiStroke(2, 144, 25);
		mo_p2_cue = new MidiStroke(3, 144, 25);
		
		// ------------------------------------------------------------------------
		// Monitor button

		mo_p1_mon = new MidiStroke(2, 144, 5);
		mo_p2_mon = new MidiStroke(3, 144, 5);

		// Pads 1 to 8 belong to player 1 and pads 9 to 16 to player 2. Within each player, data1
		// runs from 7 to 14.
		mo_samplePlayerButton_1 = new MidiStroke(2, 144, 7);
		mo_samplePlayerButton_2 = new MidiStroke(2, 144, 8);
		mo_samplePlayerButton_3 = new MidiStroke(2, 144, 9);
		mo_samplePlayerButton_4 = new MidiStroke(2, 144, 10);
		mo_samplePlayerButton_5 = new MidiStroke(2, 144, 11);
		mo_samplePlayerButton_6 = new MidiStroke(2, 144, 12);
		mo_samplePlayerButton_7 = new MidiStroke(2, 144, 13);
		mo_samplePlayerButton_8 = new MidiStroke(2, 144, 14);

		mo_samplePlayerButton_9 = new MidiStroke(3, 144, 7);
		mo_samplePlayerButton_10 = new MidiStroke(3, 144, 8);
		mo_samplePlayerButton_11 = new MidiStroke(3, 144, 9);
		mo_samplePlayerButton_12 = new MidiStroke(3, 144, 10);
		mo_samplePlayerButton_13 = new MidiStroke(3, 144, 11);
		mo_samplePlayerButton_14 = new MidiStroke(3, 144, 12);
		mo_samplePlayerButton_15 = new MidiStroke(3, 144, 13);
		mo_samplePlayerButton_16 = new MidiStroke(3, 144, 14);

		// ------------------------------------------------------------------------
		// Talkover button
		mo_talkover = new MidiStroke(14, 144, 108);

		// The auto DJ LED uses the same first argument, 14, as the master level strokes in
		// setLevelMaster.
		mo_autoDJ = new MidiStroke(14, 144, 107);

		// The timer below captures these players. They are read once here, so later ticks keep
		// using the players present at this call.
		Player player1 = DualSoundPlayer.getInstance().getSoundPlayer1()
				.getPlayer();
		Player player2 = DualSoundPlayer.getInstance().getSoundPlayer2()
				.getPlayer();

		// Guarded so that a second initListeners call restarts the existing timer instead of
		// creating another one.
		if (levelTimer == null) {
			// javax.swing.Timer runs this listener on the Swing event thread every 100 ms, which
			// gives about ten meter updates per second.
			levelTimer = new Timer(100, new ActionListener() {

				// The last raw level seen for each meter. They start at -1, so the first positive
				// reading always differs and is sent.
				int lastLevel1 = -1;
				int lastLevel2 = -1;

				public int lastMasterLeft = -1;
				public int lastMasterRight = -1;

				@Override
				public void actionPerformed(ActionEvent e) {

					// Only index 0 of each player buffer and indexes 0 and 1 of the master buffer
					// are read. 1000 is subtracted from each value before scaling.
					IntBuffer levels_1 = player1.getWaveformBuffer();
					IntBuffer levels_2 = player2.getWaveformBuffer();

					IntBuffer masterLevels = NativeAudioPlayer.getMasterLevels();

					int lev_1 = levels_1.get(0) - 1000;
					int lev_2 = levels_2.get(0) - 1000;

					int lev_master_l = masterLevels.get(0) - 1000;
					int lev_master_r = masterLevels.get(1) - 1000;

					// A meter is sent only when its level is above zero and has changed since the
					// last tick. Scaling maps 13125 to 127: a raw value of 7562 becomes 6562, and
					// 6562 * 127 / 13125 gives 63 by integer division. Anything at or above 13125
					// clamps to 127.
					if (lev_1 > 0 && lev_1 != lastLevel1) {
						int l_1 = lev_1 * 127 / 13125;
						l_1 = Math.min(127, Math.max(0, l_1));
						// Player 1's level is sent on channel 2 and player 2's on channel 3.
						setLevelPlayer(2, l_1);
					}

					if (lev_2 > 0 && lev_2 != lastLevel2) {
						int l_2 = lev_2 * 127 / 13125;
						l_2 = Math.min(127, Math.max(0, l_2));
						setLevelPlayer(3, l_2);
					}
					
					//Master left and right
					if (lev_master_l > 0 && lev_master_l != lastMasterLeft) {
						int l_1 = lev_master_l * 127 / 13125;
						l_1 = Math.min(127, Math.max(0, l_1));
						setLevelMaster(true, l_1);
					}

					if (lev_master_r > 0 && lev_master_r != lastMasterRight) {
						int l_2 = lev_master_r * 127 / 13125;
						l_2 = Math.min(127, Math.max(0, l_2));
						setLevelMaster(false, l_2);
					}

					// Updated on every tick, including ticks that sent nothing, so the next
					// comparison is against the latest reading.
					lastLevel1 = lev_1;
					lastLevel2 = lev_2;
					lastMasterLeft = lev_master_l;
					lastMasterRight = lev_master_r;
				}
			});
		}
		levelTimer.start();
		// The base listener setup runs only once the strokes above exist.
		super.initListeners();
	}

	/**
	 * Builds a Control Change message (status 176) for controller 17 on the given channel. The
	 * value should be in 0 to 127, which the timer's clamping ensures.
	 */
	private void setLevelPlayer(int channel, int value) {
		MidiStroke ms_1 = new MidiStroke();
		ms_1.setMidiValues(channel, 176, 17,
				value);
		sendMidiOut(ms_1);
	}
	
	private void setLevelMaster(boolean leftside, int value) {
		MidiStroke ms_1 = new MidiStroke();
		// The left side uses controller 43 and the right side 44, both with the first argument 14.
		int data1 = (leftside == true) ? 43: 44;
		ms_1.setMidiValues(14, 176, data1,
				value);
		sendMidiOut(ms_1);
	}

	@Override
	protected void _switchVinylCDMode() {
		put(MidiActions.ACTION_SP_SWITCH_VINYL_CD_MODE, new MidiAction() {

			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				// This is read before the mode changes, so whether the jogwheels are released
				// depends on the old mode.
				boolean isVinylMode = SystemPreferences.getInstance()
						.isVinylMode();

				if (isVinylMode) {

					SoundPlayerPanel soundplayer1 = DualSoundPlayer
							.getInstance().getSoundPlayer1();
					SoundPlayerPanel soundplayer2 = DualSoundPlayer
							.getInstance().getSoundPlayer2();

					// Any jogwheel still touched in vinyl mode is released on either player before
					// the mode switch, so neither player stays in the held state afterwards.
					if (soundplayer1.isJogwheelTouched()) {
						jogwheelDetouched(soundplayer1.getPlayerId());
						soundplayer1.releaseJogwheel();
					}
					if (soundplayer2.isJogwheelTouched()) {
						jogwheelDetouched(soundplayer2.getPlayerId());
						soundplayer2.releaseJogwheel();
					}
				}

				// Vinyl mode is on when data2 reaches data2PressedValue. Both vinyl LEDs then send
				// the preference read back after setting it, not the stroke value.
				SystemPreferences.getInstance().setVinylMode(
						ms.getData2() >= data2PressedValue);

				sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
				sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
			}
		});
	}

	/**
	 * In waitlist mode both players share the waitlist table and playerID is ignored. Otherwise
	 * each player gets the playlist table of its own sound player panel. Callers treat a null
	 * table as nothing to do.
	 */
	private PlayListTable_AC getPlaylistTable(int playerID) {

        PlayListTable_AC table = null;

        if (SystemPreferences.getInstance().isWaitlistMode()) {
    		table = WidgetManager.getInstance().getWaitListWidget().getPanel().getPlayListTable();

        } else {
			final SoundPlayerPanel sp = (SoundPlayerPanel) MultiSoundPlayerManager.getInstance()
					.getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
			table = sp.getPlayListPanel().getPlayListTable();
        }
		return table;
	}

	private void loadSelectedFileFromPlaylist() {
		put(VestaxActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER,
				new MidiAction() {

					@Override
					public void perform(final MidiStroke ms, final int playerID) {

						PlayListTable_AC table = getPlaylistTable(playerID);
						if (table == null) return;

						// Acts only when data2 is at or above data2CenterValue, so a low value
						// does nothing. The table takes focus first, and the file is loaded only
						// if one is selected, with an empty Runnable array passed in.
						if (ms.getData2() >= data2CenterValue) {

							if (!table.hasFocus())
								table.requestFocus();

							PlayListFile plf = table.getSelectedFile2();

							if (plf != null)
								table.loadFileWithState(plf, true,
						 				new Runnable[0]);
						}
					}
				});
	}

	private void scrollPlaylist() {

		put(VestaxActions.ACTION_MIDI_SCROLL_PLAYLIST, new MidiAction() {

			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				// data2 is read relative to 64, and 64 means no movement, so the action returns
				// before focusing anything. Example: 65 gives +1 and selects the previous row, 63
				// gives -1 and selects the next row. The size of the step is ignored, so each
				// message moves exactly one row.
				int value = ms.getData2() - 64;

				if (value == 0)
					return;

				PlayListTable_AC table = getPlaylistTable(playerID);
                if(table == null) return;

				if (!table.hasFocus())
					table.requestFocus();

				if (value > 0)
					table.selectPreviousRow(true);
				else if (value < 0)
					table.selectNextRow(true);

			}
		});
	}

	private void loadSelectedTrack_FA() {
		put(VestaxActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA, new MidiAction() {

			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				// Acts only on data2 at or above data2CenterValue.
				if (ms.getData2() >= data2CenterValue) {

    				FileArchiveTable faTable = FileArchivePanel.getInstance().getFileArchiveTable();
    				// Returns when the archive table is missing or not on screen, so a hidden
    				// archive never gets this load.
    				if (faTable == null || !faTable.isShowing())
    					return;

    				// The archive table is focused first. The load is then handed to the action
    				// stored under ACTION_SP_LOAD_SELECTED_FILE, which is looked up in the action
    				// map when this runs and receives the same stroke.
    				if (!faTable.hasFocus())
    					faTable.requestFocus();

					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_LOAD_SELECTED_FILE)).perform(ms, playerID);
				}
			}
		});
	}

	private void expandOrCollapseFATree() {
		put(VestaxActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE, new MidiAction() {

			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				// A data2 value at or above data2CenterValue opens or closes the selected archive
				// group.
				if (ms.getData2() >= data2CenterValue) {
					openOrCloseSelectedFileArchiveGroup();
				}
			}
		});
	}

	private void scrollFA() {
		put(VestaxActions.ACTION_MIDI_SCROLL_FA, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				// The sign here is the reverse of scrollFA_Tree: data2 63 gives +1 here but -1
				// there. The offset goes to jogwheelForFAMode with mode 2, and 64 sends nothing.
				int value = 64 - ms.getData2();

				if (value == 0)
					return;

				jogwheelForFAMode(2, value);
			}
		});
	}

	private void scrollFA_Tree() {
		put(VestaxActions.ACTION_MIDI_SCROLL_FA_TREE, new MidiAction() {

			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				// The offset data2 - 64 goes to jogwheelForFAMode with mode 1. For example, data2
				// 66 gives +2.
				int value = ms.getData2() - 64;

				if (value == 0)
					return;

				jogwheelForFAMode(1, value);
			}
		});
	}

	/**
	 * Passes data2 to the master volume slider's setVolume without any scaling. The action is
	 * stored with am.put directly instead of the put helper.
	 */
	public void _master() {
		Action action = new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				MasterEffectsPanel.getInstance().getVolumeGainPanel()
						.getVolumeSlider()
						.setVolume(ms.getData2());
			}
		};
		am.put(MidiActions.ACTION_MIXER_MASTER_VOLUME, action);
	}

	/**
	 * Read by the cue point actions. It holds whatever the shift button or FX button 1 last set.
	 */
	private boolean isShiftPressed() {
		return shiftPressed;
	}

	private void _deleteCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		// Cue points belong to the loaded file, so nothing happens when no file is loaded.
		UMFileArchiveFile faf = sp.getLoadedFile();
		if (faf == null)
			return;

		// Sets the player position to -1, then clears the slot by storing -1 as its cue point. The
		// type 11 event fires only when setCuePoint returns true, and playerStateChanged handles
		// type 11 by refreshing the cue LEDs.
		sp.getPlayer().setPosition(-1L);
		if(FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L)) {
			SolvaToEventManager.getInstance().fire(new SolvaToEvent(sp, 11, faf));
		}
	}

	private void _loadOrSaveCuePoint(int playerID, int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getLoadedFile();
		if (faf == null)
			return;

		// The cue map is keyed by slot index, which is 0 to 3 in this class's calls. A null map
		// does nothing.
		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if(cuePoints == null)
			return;
		
		// A slot that is missing or holds a value of zero or less is empty, so the current
		// position is stored into it. A set slot is loaded instead, and the load button is clicked
		// with argument 0 if the panel is not active. Example: with the map {0=0, 1=48000}, pad 1
		// stores into slot 0 and pad 2 loads slot 1.
		if (cuePoints.get(cuePointNo) == null || cuePoints.get(cuePointNo) <= 0)
			getSoundPlayerPanel(playerID).storeCuePoint(cuePointNo);
		else {
			sp.loadCuePoint(cuePointNo);
			if(!sp.isActive())
				sp.getLoadButton().doClick(0);
		}
	}
	
	protected void _cuePoint() {

		Action action = null;

		// While shift is held, each pad action deletes its cue point on any data2 value, release
		// included. Without shift it loads or saves only when data2 is at or above
		// data2CenterValue. Pads 1 to 4 use indexes 0 to 3, and the actions for pads 5 and 6 both
		// use index 3.
		action = new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 0);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 0);
				}
			}
		};
		am.put(VestaxActions.ACTION_SP_CUEPOINT_1, action);

		action = new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 1);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 1);
				}
			}
		};
		am.put(VestaxActions.ACTION_SP_CUEPOINT_2, action);

		action = new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 2);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 2);
				}
			}
		};
		am.put(VestaxActions.ACTION_SP_CUEPOINT_3, action);

		action = new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 3);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 3);
				}
			}
		};
		am.put(VestaxActions.ACTION_SP_CUEPOINT_4, action);

		action = new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 3);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 3);
				}
			}
		};
		am.put(VestaxActions.ACTION_SP_CUEPOINT_5, action);

		action = new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 3);
				} else if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 3);
				}
			}
		};
		am.put(VestaxActions.ACTION_SP_CUEPOINT_6, action);
	}

	@Override
	protected void _shiftOnOff() {

		// Shift is held while data2 is at or above data2CenterValue, and a lower value clears it.
		// FX button 1 in _fx also sets the same flag.
		put(MidiActions.ACTION_SHIFT_ONOFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				int value = ms.getData2();
				boolean del = value >= data2CenterValue;
				shiftPressed  = del;
			}
		});
	}

	private void _fx() {
		// FX button 1 writes the same shift flag as the shift button, so holding either one
		// switches the cue pads to deletion.
		put(VestaxActions.ACTION_MIXER_FX_BUTTON_1, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				int value = ms.getData2();
				boolean del = value >= data2CenterValue;
				//TODO şu anlık sadece shift olayı yapılacak. Fx yapılacak
				shiftPressed  = del;
			}
		});
	}

	protected void _knob() {
		// Acts only when data2 reaches data2PressedValue, not data2CenterValue as most other
		// actions here use.
		put(VestaxActions.ACTION_KNOB, new MidiAction() {

			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				if (ms.getData2() >= data2PressedValue) {

					Component focusedComponent = UMFocusTraversalPolicy
							.getInstance().getFocusedComponent();

					// In a focused playlist or archive table, the first selected file is previewed
					// by firing event type 24. The event carries the file, its table and its row
					// or index.
					if (focusedComponent instanceof PlayListTable_AC) {
						PlayListFile file = ((PlayListTable_AC) focusedComponent)
								.getSelectedFiles2()[0];

						if (file != null) {
							SolvaToEventManager.getInstance().fire(
									new SolvaToEvent(
											24,
											new PreviewPlayerEventObject(
													file,
													((PlayListTable_AC) focusedComponent),
													((PlayListTable_AC) focusedComponent)
															.rowOfFile(file))));
						}
					}
					if (focusedComponent instanceof FileArchiveTable) {

						UMFileArchiveFile file = ((FileArchiveTable) focusedComponent)
								.getSelectedFiles()[0];

						if (file != null) {
							SolvaToEventManager.getInstance().fire(
									new SolvaToEvent(
											24,
											new PreviewPlayerEventObject(
													file,
													((FileArchiveTable) focusedComponent),
													((FileArchiveTable) focusedComponent)
															.indexOfFile(file))));
						}
					}

					// In the groups tree the knob opens or closes the selected group instead. Any
					// other focused component does nothing.
					if (focusedComponent instanceof FileArchiveGroupsTree) {
						openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		});
	}

	@Override
	protected void _changeRowInFocusedComponent() {
		// A data2 below data2CenterValue selects the next row and anything else the previous row.
		// The stroke's data2 is overwritten with data2MaxValue before the row action is called, so
		// that action sees a full press and the caller's stroke object keeps the changed value.
		put(MidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				if (ms.getData2() < data2CenterValue) {
					ms.setData2(data2MaxValue);
					((MidiAction) am.get(MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).perform(ms, playerID);
				} else {
					ms.setData2(data2MaxValue);
					((MidiAction) am.get(MidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).perform(ms, playerID);
				}
			}
		});
	}

	protected void _adj() {
		// ON toggles the auto DJ button only when it is not yet selected, and OFF only when it is
		// selected, so repeated messages leave it unchanged. When the selection does change, the
		// LED follows through the item listener added in the constructor.
		put(VestaxActions.ACTION_MIXER_AUTODJ_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				if (!MixerPanel.getInstance().getMidChannel().getAutoDjSection()
						.getAutoDjButton().isSelected())
					MixerPanel.getInstance().getMidChannel()
							.getAutoDjSection().getAutoDjButton()
							.toggle();
			}
		});

		put(VestaxActions.ACTION_MIXER_AUTODJ_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {

				if (MixerPanel.getInstance().getMidChannel().getAutoDjSection()
						.getAutoDjButton().isSelected())
					MixerPanel.getInstance().getMidChannel()
							.getAutoDjSection().getAutoDjButton()
							.toggle();
			}
		});

	}

	private void functionButtonsMode() {
		// Stores mode 0 or 1 for the player that sent the stroke and immediately refreshes that
		// player's mode and pad LEDs. data2 is not checked, so any message on these keys switches
		// the mode.
		put(VestaxActions.ACTION_SET_MODE_SAMPLER, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				MidiPreferences_VestaxConsole.getInstance().setFunctionButtonMode(0, playerID);
				refreshFunctionButtonsModeLED(playerID);
			}
		});

		put(VestaxActions.ACTION_SET_MODE_LOOP, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				MidiPreferences_VestaxConsole.getInstance().setFunctionButtonMode(1, playerID);
				refreshFunctionButtonsModeLED(playerID);
			}
		});
	}

	// In sampler mode (0) the slots trigger the sample player, in loop mode (1) they control the loop
	@Override
	public void _sampler() {

		// Each ON and OFF slot action in mode 0 calls the keyboard input map's sample player
		// action of the same slot, with a null event. In mode 1 the slot becomes a loop control
		// and passes the stroke on: slots 1 and 9 set loop in, 2 and 10 set loop out, 3 and 11
		// decrease the range, and 4 and 12 increase it. Slots 5 and 13 activate the loop, and
		// 6/14, 7/15 and 8/16 pick ranges 1, 2 and 4.
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				// The mode is read on every message, so a mode change affects the next pad press
				// without registering anything again. In loop mode, slots 1 to 5 forward both ON
				// and OFF, while the other slots forward only ON.
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction) getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_IN)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_IN)).perform(ms, playerID);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction) getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_OUT)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_OUT)).perform(ms, playerID);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE)).perform(ms, playerID);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE)).perform(ms, playerID);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_ACTIVATE)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_ACTIVATE)).perform(ms, playerID);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_1)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionName));
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_2)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionName));
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionName));
					// Slot 8's ON action reaches loop range 4 for any mode other than 0, not only
					// for mode 1.
					action.actionPerformed(null);
				} else {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_4)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionName));
					action.actionPerformed(null);
				} 
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_IN)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionName));
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_OUT)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionName));
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_DECREASE)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionName));
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_INCREASE)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionName));
					action.actionPerformed(null);
				} 
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT13_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_ACTIVATE)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT13_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionName));
					action.actionPerformed(null);
				} 
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT14_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_1)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT14_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionName));
					action.actionPerformed(null);
				} 
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT15_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_2)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT15_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionName));
					action.actionPerformed(null);
				} 
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT16_ON, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_ON.actionName));
					action.actionPerformed(null);
				} else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiAction)getActionMap().get(MidiActions.ACTION_SP_SET_LOOP_RANGE_4)).perform(ms, playerID);
				}
			}
		});
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT16_OFF, new MidiAction() {
			@Override
			public void perform(final MidiStroke ms, final int playerID) {
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action action = ((Action)UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionName));
					action.actionPerformed(null);
				} 
			}
		});

	
	    put(MidiActions.ACTION_SAMPLEPLAYER_VOLUME,
				new MidiAction() {
					@Override
					public void perform(final MidiStroke ms, final int playerID) {
				        SamplePlayerVolumeFader fader = WidgetManager.getInstance().getSamplePlayerWidget().getSamplePlayerPanel().getVolumeFader();
						// Scales data2 onto the fader range by multiplying before dividing, so the
						// integer division loses as little as possible. A data2 equal to
						// data2MaxValue gives the fader's maximum.
						int value = ms.getData2() * fader.getMaximum() / data2MaxValue;
						fader.setValue(value, false);
					}
				});
	}
	
	/**
	 * Reads the jogwheel as a signed offset from 64: 64 gives 0, 70 gives 6 and 58 gives -6.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms) {

		int value = 0;

		int data2 = (int) ms.getData2();
		if (data2 == 64) {
			return value;
		}

		value = data2 - 64;

		return value;
	}

	@Override
	protected void jogwheelForFrameSearching(final int playerID,
			final MidiStroke ms) {
		// Converts the stroke to that offset and passes it to the inherited int overload.
		int value = getValueFromMidiStrokeForJogwheel(ms);
		jogwheelForFrameSearching(playerID, value);
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		// Events without a sound player panel are ignored.
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		if (sp == null)
			return;

		// The player ID comes from the event's panel, so the LED refresh targets the player the
		// event names.
		int playerID = sp.getPlayerId();

		int type = solvaToEvent.getType();

		// Event types 0 and 11 refresh the player's cue LEDs from the file the event carries. Type
		// 11 is the type _deleteCuePoint fires, and all other types are ignored.
		switch (type) {
		case 0:

			UMFileArchiveFile file = solvaToEvent.getFile();
		    refreshCueLED(playerID, file);

			break;
		case 11:

			UMFileArchiveFile file1 = solvaToEvent.getFile();
		    refreshCueLED(playerID, file1);

		    break;
		default:
			break;
		}

	}

	/**
	 * Left empty. Within this class, player state only reaches the LEDs through
	 * playerStateChanged.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}

	/**
	 * Sends off for every LED stroke this class uses and zero to both player meters and both
	 * master meters. It also runs in the constructor, before initLED sends the current state.
	 */
	@Override
	public void turnOffAllLED() {

		sendMidiOut(mo_p1_play, false);
		sendMidiOut(mo_p2_play, false);
		sendMidiOut(mo_p1_cue, false);
		sendMidiOut(mo_p2_cue, false);
		sendMidiOut(mo_p1_sync, false);
		sendMidiOut(mo_p2_sync, false);

		sendMidiOut(mo_p1_flanger_onoff, false);
		sendMidiOut(mo_p2_flanger_onoff, false);

		sendMidiOut(mo_p1_cutoff_onoff, false);
		sendMidiOut(mo_p2_cutoff_onoff, false);

		sendMidiOut(mo_p1_resonance_onoff, false);
		sendMidiOut(mo_p2_resonance_onoff, false);

		sendMidiOut(mo_p1_cuePoint1, false);
		sendMidiOut(mo_p1_cuePoint2, false);
		sendMidiOut(mo_p1_cuePoint3, false);
		sendMidiOut(mo_p1_cuePoint4, false);

		sendMidiOut(mo_p2_cuePoint1, false);
		sendMidiOut(mo_p2_cuePoint2, false);
		sendMidiOut(mo_p2_cuePoint3, false);
		sendMidiOut(mo_p2_cuePoint4, false);

		sendMidiOut(mo_p1_mon, false);
		sendMidiOut(mo_p2_mon, false);

		sendMidiOut(mo_samplePlayerButton_1, false);
		sendMidiOut(mo_samplePlayerButton_2, false);
		sendMidiOut(mo_samplePlayerButton_3, false);
		sendMidiOut(mo_samplePlayerButton_4, false);
		sendMidiOut(mo_samplePlayerButton_5, false);
		sendMidiOut(mo_samplePlayerButton_6, false);
		sendMidiOut(mo_samplePlayerButton_7, false);
		sendMidiOut(mo_samplePlayerButton_8, false);

		sendMidiOut(mo_samplePlayerButton_9, false);
		sendMidiOut(mo_samplePlayerButton_10, false);
		sendMidiOut(mo_samplePlayerButton_11, false);
		sendMidiOut(mo_samplePlayerButton_12, false);
		sendMidiOut(mo_samplePlayerButton_13, false);
		sendMidiOut(mo_samplePlayerButton_14, false);
		sendMidiOut(mo_samplePlayerButton_15, false);
		sendMidiOut(mo_samplePlayerButton_16, false);

		sendMidiOut(mo_p1_functionButtonModeSampler, false);
		sendMidiOut(mo_p2_functionButtonModeSampler, false);
		sendMidiOut(mo_p1_functionButtonModeLoop, false);
		sendMidiOut(mo_p2_functionButtonModeLoop, false);
		
		// The level meters are zeroed through the same helpers the level timer uses, on channels 2
		// and 3 and on the left and right master controllers.
		setLevelPlayer(2, 0);
		setLevelPlayer(3, 0);
		
		//Master left and right
		setLevelMaster(true, 0);
		setLevelMaster(false, 0);
	}
}
