/*
 * Turns incoming MIDI strokes from a two-deck DJ console into actions on the application's sound
 * players, mixer, sampler, master section and file archive, and sends button-LED states back to
 * the device through sendMidiOut. The constructor tunes the inherited jogwheel settings, assigns
 * the output strokes in initListeners, and then pushes the first LED states. createDefaultActions
 * and the overridden underscore methods register one MidiStrokeAction per action id, and each
 * handler gets the stroke plus the deck's playerID. The fields consoleMode, jogwheelScrolling and
 * expandOrCollapseTree link the file-archive focus buttons to the jogwheel handlers. Preference
 * changes and player events are also received here and used to refresh the LEDs.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.main.controls.UMInputMap;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiCommand;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.denon.DenonActionIds;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.target.Action2;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.master.mixrecording.ButtonRecord;
import com.solvato.widgets.master.mixrecording.RecordingPanel;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.Map;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;

/**
 * Controller for the Hercules DJ Console and DJ4 Set 
 *
 */

public class ActionMap_HerculesDJConsole_DJ4Set extends AbstractMidiController implements PlayerListener, PreferenceChangeListener {
	/**
	 * Time in milliseconds of the most recent press of any of the three cue-point buttons. All
	 * three handlers share this one field, so a release is timed from the latest press of any cue
	 * button, not only its own.
	 */
	long startTimeCueButtonPressed;
	
	/**
	 * LED strokes for each deck's pitch-zero light. The pitch fader handler lights them only when
	 * the fader's MIDI value is exactly 64.
	 */
	public static final MidiStroke mo_p1_pitch_zero = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 21);
	public static final MidiStroke mo_p2_pitch_zero = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 53);
	/**
	 * Set to true when the tree-focus button is pressed, and cleared by the first jogwheel stroke
	 * that arrives while scrolling. On release, the selected archive group is opened or closed
	 * only if the flag is still true, so a press and release with no wheel turn toggles the group,
	 * and turning the wheel while holding the button cancels the toggle.
	 */
	boolean expandOrCollapseTree = true;
	/**
	 * True while one of the two file-archive focus buttons is held down. While it is set, the
	 * jogwheel handler may consume expandOrCollapseTree.
	 */
	boolean jogwheelScrolling = false;
	
	/**
	 * The superclass constructor runs first, then this object registers as a preference listener
	 * so preferenceChange receives console preference events. initListeners runs before initLED,
	 * so any output strokes it assigns exist when the first LED messages go out.
	 */
	public ActionMap_HerculesDJConsole_DJ4Set(Receiver receiver, int playerID)
	{
		super(receiver, playerID);
		MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);

		rotaryMaxValue = 256.0d;
		setJogwheelTouchable(true);
		setScratchSensitivityValue(1.0);
		calcJogwheelPitchingSpeedOffsetByTime = true;
		// 64 is the threshold for most handlers here. A data2 above it counts as a press for the
		// cue, three-button and talk-over actions, and _changeFocus and startStopRecording use it
		// to pick a direction or a trigger.
		data2CenterValue = 64;
		jogwheelDirectionValue = -1;
		jogwheelPitchingOffset = 0.0d;
		initListeners();
		initLED();
	}
	
	/**
	 * Sends the present pitch-switch and vinyl states to the device, so its lights match the
	 * application's state from the start.
	 */
	private void initLED()
	{
		setPitchTimeLED();
		refreshVinylLED();
	}
	
	/**
	 * Copies each deck's pitch-switch selection to that deck's key LED: deck 1 goes to mo_p1_key
	 * and deck 2 to mo_p2_key.
	 */
	private void setPitchTimeLED() 
	{
		// pitch time LED of controller
		SoundPlayerPanel sp1 = getSoundPlayerPanel1();
		sendMidiOut(mo_p1_key, sp1.buttonPitchSwitch.isSelected());
		SoundPlayerPanel sp2 = getSoundPlayerPanel2();
		sendMidiOut(mo_p2_key, sp2.buttonPitchSwitch.isSelected());
	}

	/**
	 * Assigns every output stroke this device uses, with channel 0 and NOTE_ON. Functions without
	 * a stroke on this device are set to null. It then registers a tree focus listener and calls
	 * the superclass last, after all strokes have been assigned.
	 */
	@Override
	public void initListeners()
	{
		mo_p1_play = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 14);
		mo_p2_play = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 46);
		mo_p1_cue = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 13);
		mo_p2_cue = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 45);
		mo_p1_pause = null;
		mo_p2_pause = null;
		mo_p1_encue = null;
		mo_p2_encue = null;
		mo_p1_pitchbend_up = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 30);
		mo_p2_pitchbend_up = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 68);
		mo_p1_pitchbend_down = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 29);
		mo_p2_pitchbend_down = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 67);
		mo_p1_pitch_reset = null;
		mo_p2_pitch_reset = null;
		mo_p1_loop_beat = null;
		mo_p2_loop_beat = null;
		mo_p1_loop_in = null;
		mo_p2_loop_in = null;
		mo_p1_loop_out = null;
		mo_p2_loop_out = null;
		mo_p1_loop_beat_led = null;
		mo_p2_loop_beat_led = null;
		mo_p1_sync = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 17);
		mo_p2_sync = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 49);
		mo_p1_knob_on = null;
		mo_p1_knob_off = null;
		mo_p2_knob_on = null;
		mo_p2_knob_off = null;
		mo_p1_source = null;
		mo_p2_source = null;
		mo_p1_mon = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 15);
		mo_p2_mon = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 47);
		mo_p1_isVinyl = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 61);
		mo_p2_isVinyl = null;
		mo_autoDJ = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 60);
		mo_next = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 45);
		mo_talkover = null;
		mo_samplePlayerButton_1 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x01);
		mo_samplePlayerButton_2 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x02);
		mo_samplePlayerButton_3 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x03);
		mo_samplePlayerButton_4 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x04);
		mo_samplePlayerButton_5 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x05);
		mo_samplePlayerButton_6 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x06);
		mo_samplePlayerButton_7 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x21);
		mo_samplePlayerButton_8 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x22);
		mo_samplePlayerButton_9 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x23);
		mo_samplePlayerButton_10 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x24);
		mo_samplePlayerButton_11 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x25);
		mo_samplePlayerButton_12 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x26);
		mo_samplePlayerButton_13 = null;
		mo_samplePlayerButton_14 = null;
		mo_samplePlayerButton_15 = null;
		mo_samplePlayerButton_16 = null;
		mo_killEQHigh1 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x17);
		mo_killEQHigh2 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x37);
		mo_killEQMid1 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x18);
		mo_killEQMid2 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x38);
		mo_killEQLow1 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x19);
		mo_killEQLow2 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 0x39);

		// The loop strokes that were set to null above receive their values here, and these later
		// assignments are the ones that stay in effect.
		mo_p1_loop_in = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 7);
		mo_p1_loop_out = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 8);
		mo_p1_loop_beat = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 9);
		mo_p2_loop_in = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 39);
		mo_p2_loop_out = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 40);
		mo_p2_loop_beat = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 41);

		mo_folders = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 63);
		mo_files = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON, 62);

		// Keeps the folders and files LEDs in step with tree focus. While the tree has focus the
		// folders LED is on and the files LED is off, and the two are swapped when the tree loses
		// focus.
		FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
		tree.addFocusListener(new FocusListener() {
			// Holds a reference to the enclosing controller, set in an instance initializer. The
			// focus callbacks use it to reach sendMidiOut and the two strokes.
			private ActionMap_HerculesDJConsole_DJ4Set owner;
			{ owner  = ActionMap_HerculesDJConsole_DJ4Set.this; } 
			@Override
			public final void focusGained(FocusEvent e)
			{
				owner.sendMidiOut(owner.mo_folders, true);
				owner.sendMidiOut(owner.mo_files, false);
			}

			@Override
			public final void focusLost(FocusEvent e)
			{
				owner.sendMidiOut(owner.mo_files, true);
				owner.sendMidiOut(owner.mo_folders, false);
			}
		});
		
		super.initListeners();
	}
	

	/**
	 * Converts the wheel's data2 byte into a signed step. Values below 64 are positive and values
	 * from 64 up wrap to negative. Examples: 3 gives 3, 125 gives -(128-125) = -3, 127 gives -1
	 * and 64 gives -64, so the result always lies in -64..63.
	 */
	int getValueFromMidiStrokeForJogwheel (MidiStroke ms)
	{
		int data2 = ms.getData2();
		int value;
		

		if (data2 < 64)
			value = data2;
		else
			value = -1 * (128-data2);
		return value;
	}
	
	/**
	 * CONTROLLER ACTIONS
	 * 
	 */

	@Override
	public void _setFocusToFATree()
	{
		// On every stroke, press or release, the tree-focus handler schedules the focus move onto
		// the Swing event thread. A press (data2 >= data2PressedValue) arms the group toggle,
		// starts scrolling and switches consoleMode to 1, so wheel strokes go to
		// jogwheelForFAMode. A release restores consoleMode from the console preference and
		// toggles the selected group only if the wheel did not turn in between.
		put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE , new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{ 
					@Override
					public final void run()
					{
						FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
						UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
					}
				});
				int data2 = ms.getData2();

				if (data2 >= data2PressedValue)
				{
					expandOrCollapseTree = true;
					jogwheelScrolling = true;
					consoleMode = 1;
				}
				else
				{
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					if (expandOrCollapseTree)
					{
						openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		});
	}

	/**
	 * Works like the tree-focus action but for the archive table, and it never touches
	 * expandOrCollapseTree. Before focusing, it selects the first row when nothing is selected and
	 * the table has rows, so wheel navigation has a row to start from.
	 */
	@Override
	public void _setFocusToFATable() {
		put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE , new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{ 
					@Override
					public final void run()
					{
						FileArchivePanel fa = FileArchivePanel.getInstance();
						FileArchiveTablePanel tp = fa.getTablePanel();
						FileArchiveTable table = tp.getTable();
						// getSelectedRow is negative when there is no selection. An empty table is
						// left unselected and still receives focus.
						if (table.getSelectedRow() < 0)
						{
							if (table.getRowCount() > 0)
							{
								table.selectFirstRow();
							}
						}
						UMFocusTraversalPolicy.getInstance().setFocusTo(table);
					}
				});
				int data2 = ms.getData2();

				if (data2 >= data2PressedValue)
				{
					jogwheelScrolling = true;
					consoleMode = 1;
				}
				else
				{
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}
			}
		});
	}


	@Override
	public void _jogwheel() {
		// Handles wheel rotation. The raw byte is first converted to a signed step, and the work
		// is then routed by consoleMode: 0 is deck control, 1 goes to jogwheelForFAMode and 2 goes
		// to jogwheelForPlaylistMode. Any other consoleMode value only updates
		// jogwheelLastDirection.
		put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				int value = getValueFromMidiStrokeForJogwheel(ms);
				
				// This applies only to the first wheel stroke after a focus-button press. It
				// clears the toggle flag and replaces playerID with -1 for that single stroke.
				// Later strokes keep the deck ID that came in with them.
				if (jogwheelScrolling)
				{
					if (expandOrCollapseTree)
					{
						expandOrCollapseTree = false;
						playerID = -1;
					}
				}
				if (consoleMode == 0)
				{
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					ButtonPlay b = (sp != null) ? sp.buttonPlay : null;
					// In vinyl mode, the wheel scratches unless touch sensing is on, meaning both
					// the static flag and the preference are set. With touch sensing on, it
					// scratches when the wheel is pressed, when there is no play button, or when
					// buttonMode is 0 or 2, and pitches otherwise.
					if (SystemPreferences.getInstance().isVinylMode())
					{
						if (AbstractMidiController.isJogwheelTouchable() && MidiPreferences_Hercules_DJ4Set.getInstance().isTouchableJogwheel())
						{
							if (jogwheelPressed.get(playerID) || b==null || b.buttonMode == 2 || b.buttonMode == 0)
								jogwheelForScratching(playerID, value);
							else
								jogwheelForPitching(playerID, value);
						}
						else
						{
							jogwheelForScratching(playerID, value);
						}
					}
					else if (sp != null)
					{
						// Outside vinyl mode, a playing deck that is not already frame-searching
						// is pitched, and a stopped or searching deck is moved frame by frame
						// instead.
						if (sp.player.isPlaying() && !sp.player.isFrameSearching())
						{
							jogwheelForPitching(playerID, value);
						}
						else
						{
							jogwheelForFrameSearching(playerID, value);
						}
					}
					else
					{
						// With no panel for this playerID, for example the -1 substituted above,
						// the step still goes to jogwheelForPitching.
						jogwheelForPitching(playerID, value);
					}
				}
				else if (consoleMode == 1)
				{
					// Touch handling is switched off only for the duration of the browse call. It
					// is then set back to true, not to whatever value it had before.
					AbstractMidiController.setJogwheelTouchable(false);
					jogwheelForFAMode(playerID, value);
					AbstractMidiController.setJogwheelTouchable(true);
				}
				else if (consoleMode == 2)
				{
					AbstractMidiController.setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, value);
					AbstractMidiController.setJogwheelTouchable(true);
				}
				// Stored after every stroke in every mode, so the next stroke can compare against
				// this direction.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	@Override
	public void _jogwheelTouched() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				// Touch events are ignored outside deck mode, so touching the wheel while browsing
				// the archive or playlist does nothing.
				if (consoleMode != 0)
					return;
				jogwheelTouched(playerID);
			} 
		});
	}
	@Override
	public void _jogwheelDeTouched() {
		put(MidiActionIds.ACTION_SP_JOGWHEEL_TOUCH_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				// As with touch-on, a release of the wheel counts only in deck mode.
				if (consoleMode != 0)
					return;
				jogwheelDetouched(playerID);
			} 
		});
	}

	@Override
	public synchronized void _jogwheelForPitching()
	{
		// Handles the pitch-bend wheel message. It uses the same signed step and mode routing as
		// _jogwheel, but in deck mode it always pitches, with no vinyl, scratch or frame-search
		// branching. The synchronized modifier covers only this registration, and actOnStroke runs
		// without that lock.
		put(MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND , new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				int value = getValueFromMidiStrokeForJogwheel(ms);
				if (consoleMode == 0)
				{
					jogwheelForPitching(playerID, value);
				}
				else if (consoleMode == 1)
				{
					AbstractMidiController.setJogwheelTouchable(false);
					jogwheelForFAMode(playerID, value);
					AbstractMidiController.setJogwheelTouchable(true);
				}
				else if (consoleMode == 2)
				{
					AbstractMidiController.setJogwheelTouchable(false);
					jogwheelForPlaylistMode(playerID, value);
					AbstractMidiController.setJogwheelTouchable(true);
				}
			}
		});
	}

	@Override
	public void _threeButtons()
	{
		// Each of the three handlers (high, mid, low) acts only on a press (data2 > 64) and
		// ignores the release. playerID 1 selects deck 1 and any other ID selects deck 2.
		// threeButtonMode 0 toggles the EQ kill button and 1 toggles the flanger, cutoff or
		// resonance button. In both modes the same LED stroke reports the new state, and any other
		// mode does nothing.
		Action highKillAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();
				if (playerID == 1)
				{
					if (threeButtonMode == 0)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer1.getEqHighKillButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQHigh1, b.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer1.getFlangerButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQHigh1, b.isSelected());
						}
					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer2.getEqHighKillButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQHigh2, b.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer2.getFlangerButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQHigh2, b.isSelected());
						}
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EQ_HIGH_KILL, highKillAction);
		// Same pattern as the high handler: mode 0 toggles the mid EQ kill and mode 1 toggles
		// cutoff, both shown on the mid-kill LED.
		Action midKillAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();
				if (playerID == 1)
				{
					if (threeButtonMode == 0)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer1.getEqMidKillButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQMid1, b.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer1.getCutoffButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQMid1, b.isSelected());
						}
					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer2.getEqMidKillButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQMid2, b.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer2.getCutoffButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQMid2, b.isSelected());
						}
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EQ_MID_KILL, midKillAction);

		// Same pattern again: mode 0 toggles the low EQ kill and mode 1 toggles resonance, both
		// shown on the low-kill LED.
		Action lowKillAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();
				if (playerID == 1)
				{
					if (threeButtonMode == 0)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer1.getEqLowKillButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQLow1, b.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer1.getResonanceButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQLow1, b.isSelected());
						}
					}
				}
				else
				{
					if (threeButtonMode == 0)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer2.getEqLowKillButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQLow2, b.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						MixerPanel m = MixerPanel.getInstance();
						SoundPlayerToggleButton b = m.mixerPlayer2.getResonanceButton();
						if (value > data2CenterValue)
						{
							b.setSelected(!b.isSelected());
							sendMidiOut(mo_killEQLow2, b.isSelected());
						}
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EQ_LOW_KILL, lowKillAction);
	}

	@Override
	public void _changeFocus()
	{
		// Moves keyboard focus away from the component that currently holds it. data2 below 64
		// moves focus forward and 64 or more moves it backward. For example, 1 moves forward and
		// 127 moves backward.
		put(MidiActionIds.ACTION_CHANGE_FOCUS , new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				Component c = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				if (ms.getData2() < data2CenterValue)
				{
					c.transferFocus();
				}
				else
				{
					c.transferFocusBackward();
				}
			}
		});
	}

	@Override
	public void createDefaultActions()
	{
		super.createDefaultActions();
		
		_sampler();
		_master();
		_pitch();
		startStopRecording();
		_manualTalkOver();

	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt)
	{
		// The superclass handles the event first, then the device LEDs are refreshed for the two
		// keys handled here. A vinyl-mode change resends both decks' vinyl LEDs.
		String property = evt.getKey();
		super.preferenceChange(evt);

		if (property.equals("sp.change_vinyl_mode"))
		{
			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
		}
		// Refreshes all six three-button LEDs from whichever button set the preference now
		// selects. In EQ mode they show the kill buttons; otherwise they show flanger, cutoff and
		// resonance, so the lights match the buttons that are in effect.
		if (property.equals("change_eq_fx_mode"))
		{
			// switch LED
			if (MidiPreferences_HerculesConsole.getInstance().isEqMode())
			{
				MixerPanel m = MixerPanel.getInstance();
				SoundPlayerToggleButton b = m.mixerPlayer1.getEqHighKillButton();
				sendMidiOut(mo_killEQHigh1, b.isSelected());
				
				m = MixerPanel.getInstance();
				b = m.mixerPlayer1.getEqMidKillButton();
				sendMidiOut(mo_killEQMid1, b.isSelected());
				
				m = MixerPanel.getInstance();
				b = m.mixerPlayer1.getEqLowKillButton();
				sendMidiOut(mo_killEQLow1, b.isSelected());
				
				m = MixerPanel.getInstance();
				b = m.mixerPlayer2.getEqHighKillButton();
				sendMidiOut(mo_killEQHigh2, b.isSelected());
				
				m = MixerPanel.getInstance();
				b = m.mixerPlayer2.getEqMidKillButton();
				sendMidiOut(mo_killEQMid2, b.isSelected());
				
				m = MixerPanel.getInstance();
				b = m.mixerPlayer2.getEqLowKillButton();
				sendMidiOut(mo_killEQLow2, b.isSelected());
			}
			else
			{
				MixerPanel m = MixerPanel.getInstance();
				SoundPlayerToggleButton b = m.mixerPlayer1.getFlangerButton();
				sendMidiOut(mo_killEQHigh1, b.isSelected());
				
				m = MixerPanel.getInstance();
				b = m.mixerPlayer1.getCutoffButton();
				sendMidiOut(mo_killEQMid1, b.isSelected());
				
				m = MixerPanel.getInstance();
				b = m.mixerPlayer1.getResonanceButton();
				sendMidiOut(mo_killEQLow1, b.isSelected());
				
				m = MixerPanel.getInstance();
				b = m.mixerPlayer2.getFlangerButton();
				sendMidiOut(mo_killEQHigh2, b.isSelected());
				
				m = MixerPanel.getInstance();
				b = m.mixerPlayer2.getCutoffButton();
				sendMidiOut(mo_killEQMid2, b.isSelected());
				
				m = MixerPanel.getInstance();
				b = m.mixerPlayer2.getResonanceButton();
				sendMidiOut(mo_killEQLow2, b.isSelected());
			}
			
		}
	}
	
	@Override
	public void playerStateChanged(SolvaToEvent evt) 
	{
		// Events without a panel are dropped. Types 0, 11 and 14 refresh the function-key cue LEDs
		// of the event's deck, and type 11 also sets the encue LED from whether the player's cue
		// point is above 0. Types 1, 2 and 3 and any other type do nothing.
		SoundPlayerPanel sp = evt.soundPlayerPanel;
		if (sp == null)
			return;

		int playerID = sp.player.getPlayerID();

		switch (evt.eventType)
		{	
		case 0:
			showCuePointsForActualSoundFile(playerID);
			break;

		case 1:

			break;

		case 2:

			break;

		case 3:

			break;

		case 11:
			if (evt.soundPlayerPanel.player.getCuePoint() <= 0)
			{
				if (evt.soundPlayerPanel.player.getPlayerID() == 1)
					sendMidiOut(mo_p1_encue, false);
				else
					sendMidiOut(mo_p2_encue, false);
			}
			else
			{
				if (evt.soundPlayerPanel.player.getPlayerID() == 1)
					sendMidiOut(mo_p1_encue, true);
				else
					sendMidiOut(mo_p2_encue, true);
			}
			showCuePointsForActualSoundFile(playerID);
			break;
		case 14:
			showCuePointsForActualSoundFile(playerID);
			break;
		}
	}
	
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF evt) 
	{

	}
	
	/**
	 * Turns off function-key LEDs 1 to 3, then lights key cueNo+1 for each stored cue point above
	 * 0. For example, a map {0:1200, 2:0} lights key 1 and leaves key 3 off. With no loaded file
	 * or no cue map, the method returns with all three LEDs off.
	 */
	public void showCuePointsForActualSoundFile(int playerID) 
	{
		enableFunctionKeyLED(playerID, 1, false);
		enableFunctionKeyLED(playerID, 2, false);
		enableFunctionKeyLED(playerID, 3, false);
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.loadedSoundFile;
		if (faf == null)
			return; 
		
		Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if (cuePoints == null)
			return;
		for (int cueNo : cuePoints.keySet())
		{
			long cuePoint = cuePoints.get (cueNo);
			if (cuePoint > 0)
			{
				enableFunctionKeyLED(playerID, cueNo+1, true);
			}
		}
	}


	/**
	 * Builds a NOTE_ON message on channel 0 with note 9 + key number, plus 32 for deck 2, and
	 * velocity 127 for on or 0 for off. Examples: deck 1 key 1 gives note 10, and deck 2 key 3
	 * gives 12+32 = 44.
	 */
	private void enableFunctionKeyLED(int playerID, int functionKeyNo,
			boolean enable) {
		MidiStroke ms = new MidiStroke();
		int note = 9 + functionKeyNo;
		if (playerID == 2)
		{
			note += 32;
		}
		int velocity = 0;
		if (enable)
			velocity = 127;
		ms.setMidiValues(0, MidiCommand.NOTE_ON.type, note, velocity);
		sendMidiOut(ms);
	}

	@Override
	public void _loadCuePoint()
	{
		// The three cue buttons differ only in cue index (0, 1, 2). A press (data2 > 64) records
		// the time, and the release decides the action: a hold longer than 500 ms deletes the cue,
		// while a shorter one loads or saves it. Example: a press at t and a release at t+700
		// deletes; a release at t+300 loads or saves.
		Action action = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				if (ms.getData2() > data2CenterValue)
				{
					startTimeCueButtonPressed = System.currentTimeMillis();
				}
				else
				{
					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) // time limit for key long pressed
					{
						_deleteCuePoint(playerID, 0);
					}
					else
					{
						_loadOrSaveCuePoint(playerID, 0);
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1, action);

		action = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				if (ms.getData2() > data2CenterValue)
				{
					startTimeCueButtonPressed = System.currentTimeMillis();
				}
				else
				{
					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) // time limit for key long pressed
					{
						_deleteCuePoint(playerID, 1);
					}
					else
					{
						_loadOrSaveCuePoint(playerID, 1);
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2, action);

		action = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				if (ms.getData2() > data2CenterValue)
				{
					startTimeCueButtonPressed = System.currentTimeMillis();
				}
				else
				{
					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500) // time limit for key long pressed
					{
						_deleteCuePoint(playerID, 2);
					}
					else
					{
						_loadOrSaveCuePoint(playerID, 2);
					}
				}
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3, action);
	}


	/**
	 * Deletes the cue point of the loaded sound file and fires a cue point change event.
	 */
	void _deleteCuePoint(int playerID, int cuePointNo) 
	{
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.loadedSoundFile;
		if (faf == null)
			return; 

		sp.player.setCuePoint(-1);
		// delete cue point in the file archive
		if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1) == true)
		{
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, (PlayListFile) faf));

		}
	}


	@Override
	protected void _loadOrSaveCuePoint(int playerID, int cuePointNo) 
	{

		// When the archive holds a cue above 0 at this index, the player jumps to it; otherwise
		// the current position is saved there. Either way, the key LED for index+1 is lit.
		// Example: index 1 with no entry calls saveCuePoint(1) and lights key 2. A missing file or
		// a null cue map returns early with no change.
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.loadedSoundFile;
		if (faf == null)
			return; 

		Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		if (cuePoints == null)
			return;
		if ( cuePoints.get(cuePointNo) != null && cuePoints.get(cuePointNo) > 0)
		{
			sp.loadCuePoint(cuePointNo, false);
		}
		else
		{
			getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
		}

		enableFunctionKeyLED(playerID, cuePointNo+1, true);
	}

	@Override
	public void _sampler()
	{
		// Each of the 24 slot handlers (slots 1 to 12, on and off) looks up the component action
		// with the matching Action2 id and calls it with a null event. A MIDI slot press therefore
		// runs the same action as the application's own input binding.
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id);
				action.actionPerformed(null);
			}
		}
				);
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				UMInputMap in = UMInputMap.getInstance();
				Action action = in.getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id);
				action.actionPerformed(null);
			}
		}
				);
		// Only sampler widget 1 is driven. data2 is scaled to the fader range by integer math,
		// with the multiplication done before the division. For example, a maximum of 1000 with a
		// data2MaxValue of 127 turns data2 64 into 64000/127 = 503.
		put(MidiActionIds.ACTION_SAMPLEPLAYER_VOLUME, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				WidgetManager wm = WidgetManager.getInstance();
				SamplePlayerWidget sw = wm.samplePlayerWidget1;
				SamplePlayerPanel sp = sw.samplePlayerPanel;
				SamplePlayerVolumeFader svf = sp.samplePlayerVolumeFader;
				int value = midiStroke.getData2() * svf.getMaximum() / data2MaxValue;
				svf.setValue (value, false);
			}
		}
				);
	}
	
	private void _master() 
	{
		// Passes the raw data2 to the master volume pot, and setValueMidi does any scaling.
		put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				MasterEffectsPanel mp = MasterEffectsPanel.getInstance();
				MasterVolumeGainPanel pmv1 = mp.masterVolumeGainPanel;
				PotiAbstract pot = pmv1.potiMasterVolume;
				pot.setValueMidi(midiStroke.getData2());
			}
		});	
	}

	@Override
	public void _pitch() {
		// Moves the deck's pitch fader from the MIDI value and lights that deck's pitch-zero LED
		// only at exactly 64, the center. Player IDs other than 1 and 2 still move the fader but
		// send no LED.
		Action up = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();
				SoundPlayerPanel sp = getSoundPlayerPanel (playerID);
				sp.faderPitch.setValueFromMidi(value);
				if (playerID == 1)
				{
					sendMidiOut(mo_p1_pitch_zero, value == 64);
				}
				else if (playerID ==2 )
				{
					sendMidiOut(mo_p2_pitch_zero, value == 64);
				}
			}
		};
		put(MidiActionIds.ACTION_SP_PITCH_FADER, up);
	}

	private void startStopRecording()
	{
		// Acts only when data2 is below 64 and ignores all other values. It shows the master tool
		// view first and then clicks the record button, so the button's own listeners decide
		// whether recording starts or stops.
		put(DenonActionIds.ACTION_MASTER_START_STOP_RECORDING, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(MidiStroke midiStroke, int playerID)
			{
				int value = midiStroke.getData2();
				if ( value < data2CenterValue)
				{
					ToolswitchPanel tp = ToolswitchPanel.getInstance();
					tp.showMasterMode();

					MasterEffectsPanel mp = MasterEffectsPanel.getInstance();
					RecordingPanel pmv1 = mp.recordingPanel;
					ButtonRecord b = pmv1.b_recordStart;
					b.doClick();				
				}
			}
		});	
	}
	
	public void _manualTalkOver()
	{
		// Unlike the three buttons, which toggle on a press, talk-over follows the button as it is
		// held. It is selected while data2 is above 64 and cleared on release.
		Action talkOverAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(MidiStroke ms, int playerID)
			{
				int midiData2 = ms.getData2();
				MixerPanel mixerPanel = MixerPanel.getInstance();
				ChannelMixerMid channelMixer = mixerPanel.channelMixerMid;
				channelMixer.fadingPanel.getTalkOverButton().setSelected(midiData2 > data2CenterValue);
			} 
		};
		am.put(MidiActionIds.ACTION_MIXER_TALKOVER_MANUAL, talkOverAction);
	}

}
