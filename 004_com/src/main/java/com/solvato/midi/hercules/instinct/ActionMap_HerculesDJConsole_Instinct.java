/*
 * Adapts the Hercules console action map for the Instinct model by giving the inherited output
 * fields this console's note numbers and then keeping its LEDs in step with the GUI: the loop-beat
 * buttons, focus on the file-archive tree, the vinyl preference and the cue points of loaded
 * files. Several MIDI actions are replaced. Jogwheel bytes become signed steps that are routed by
 * the shared consoleMode field: 0 goes to scratching or pitching, 1 to file-archive navigation and
 * 2 to playlist navigation. The folder and file buttons set consoleMode to 1 on press and restore
 * the preferred mode on release, so jogwheel behavior depends on which of them is held.
 */
package com.solvato.midi.hercules.instinct;

import com.solvato.gui.components.ButtonState;
import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;

/**
 * Extends the mk1 mapping and overrides only the outputs, actions and event handling that differ
 * on this console.
 */
public class ActionMap_HerculesDJConsole_Instinct extends ActionMap_HerculesDJConsole
{
	/**
	 * Set on each press of the folder button; on release it decides whether the selected archive
	 * group is opened or closed.
	 */
	private boolean expandOrCollapseTree = true;
	/**
	 * True from the press to the release of either the folder or the file button.
	 */
	private boolean jogwheelScrolling = false;
	public int jogwheelDirectionValue = -1;
	
	public ActionMap_HerculesDJConsole_Instinct(Receiver receiver, int playerID)
	{
		super(receiver, playerID);
		setJogwheelTouchable(true);
		setScratchSensitivityValue(1d);
		// Assigned after super() returns, so these values replace whatever the inherited
		// constructor stored in these fields.
		data2CenterValue = 63;
		rotaryMaxValue = 125d;
	}
	
	@Override
	protected void initListeners()
	{
		// Each output stroke is a note-on status (0x90) with the console's note number for that
		// LED, and deck 2 uses higher numbers than deck 1. Strokes are set before
		// super.initListeners() runs, so anything that method does with these fields sees the
		// Instinct values. Fields set to null get no stroke on this console.
		mo_p1_play = new MidiStroke(0, 0x90, 22);
		mo_p2_play = new MidiStroke(0, 0x90, 48);
		mo_p1_cue = new MidiStroke(0, 0x90, 21);
		mo_p2_cue = new MidiStroke(0, 0x90, 47);
		
		mo_p1_cue_start = null;
		mo_p2_cue_start = null;
		
		mo_p1_pause = null;
		mo_p2_pause = null;
		
		mo_p1_pitchbend_up = new MidiStroke(0, 0x90, 18);
		mo_p2_pitchbend_up = new MidiStroke(0, 0x90, 44);
		mo_p1_pitchbend_down = new MidiStroke(0, 0x90, 17);
		mo_p2_pitchbend_down = new MidiStroke(0, 0x90, 43);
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
		
		mo_p1_loop1 = new MidiStroke(0, 0x90, 9);
		mo_p1_loop2 = new MidiStroke(0, 0x90, 10);
		mo_p1_loop4 = new MidiStroke(0, 0x90, 11);
		mo_p1_loop8 = new MidiStroke(0, 0x90, 12);
		mo_p2_loop1 = new MidiStroke(0, 0x90, 35);
		mo_p2_loop2 = new MidiStroke(0, 0x90, 36);
		mo_p2_loop4 = new MidiStroke(0, 0x90, 37);
		mo_p2_loop8 = new MidiStroke(0, 0x90, 38);
		
		mo_p1_flanger_onoff = new MidiStroke(0, 0x90, 1);
		mo_p1_cutoff_onoff = new MidiStroke(0, 0x90, 2);
		mo_p1_resonance_onoff = new MidiStroke(0, 0x90, 3);
		mo_p2_flanger_onoff = new MidiStroke(0, 0x90, 27);
		mo_p2_cutoff_onoff = new MidiStroke(0, 0x90, 28);
		mo_p2_resonance_onoff = new MidiStroke(0, 0x90, 29);
		
		mo_p1_flanger_onoff = new MidiStroke(0, 0x90, 1);
		mo_p1_cutoff_onoff = new MidiStroke(0, 0x90, 2);
		mo_p1_resonance_onoff = new MidiStroke(0, 0x90, 3);
		mo_p2_flanger_onoff = new MidiStroke(0, 0x90, 27);
		mo_p2_cutoff_onoff = new MidiStroke(0, 0x90, 28);
		mo_p2_resonance_onoff = new MidiStroke(0, 0x90, 29);
		
		mo_p1_sync = new MidiStroke(0, 0x90, 23);
		mo_p2_sync = new MidiStroke(0, 0x90, 49);
		
		mo_p1_knob_on = null;
		mo_p1_knob_off = null;
		mo_p2_knob_on = null;
		mo_p2_knob_off = null;
		mo_p1_encue = null;
		mo_p2_encue = null;
		mo_p1_source = null;
		mo_p2_source = null;
		mo_p1_mon = new MidiStroke(0, 0x90, 24);
		mo_p2_mon = new MidiStroke(0, 0x90, 50);
		
		mo_p1_isVinyl = null;
		mo_p2_isVinyl = null;
		mo_talkover = null;
		
		mo_samplePlayerButton_1 = new MidiStroke(0, 0x90, 5);
		mo_samplePlayerButton_2 = new MidiStroke(0, 0x90, 6);
		mo_samplePlayerButton_3 = new MidiStroke(0, 0x90, 7);
		mo_samplePlayerButton_4 = new MidiStroke(0, 0x90, 8);
		mo_samplePlayerButton_5 = new MidiStroke(0, 0x90, 31);
		mo_samplePlayerButton_6 = new MidiStroke(0, 0x90, 32);
		mo_samplePlayerButton_7 = new MidiStroke(0, 0x90, 33);
		mo_samplePlayerButton_8 = new MidiStroke(0, 0x90, 34);
		mo_samplePlayerButton_9 = null;
		mo_samplePlayerButton_10 = null;
		mo_samplePlayerButton_11 = null;
		mo_samplePlayerButton_12 = null;
		mo_samplePlayerButton_13 = null;
		mo_samplePlayerButton_14 = null;
		mo_samplePlayerButton_15 = null;
		mo_samplePlayerButton_16 = null;
		
		mo_files = new MidiStroke(0, 0x90, 56);
		mo_folders = new MidiStroke(0, 0x90, 57);
		
		// This later assignment is the one that takes effect, and the single vinyl LED is driven
		// through the deck 1 field.
		mo_p1_isVinyl = new MidiStroke(0, 0x90, 53);
		
		// Each time the deck 1 loop-beat button changes mode, at most one of the four loop LEDs is
		// lit, and only when the new state is ON; the other three are switched off. Example: range
		// 4 with STATE_ON turns note 11 on and notes 9, 10 and 12 off. Ranges that have no LED (16
		// and the fractions) and the default case turn all four off.
		final ButtonLoopBeat b_loopBeat1 = DualSoundPlayer.getInstance().getSoundPlayer1().getLoopBeatButton();
		b_loopBeat1.addObservableButtonListener(new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonstate)
			{
				switch (b_loopBeat1.getLoopRange())
				{
					default:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
					case LOOP_RANGE_1:
						sendMidiOut(mo_p1_loop1, buttonstate.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
					case LOOP_RANGE_2:
						sendMidiOut(mo_p1_loop2, buttonstate.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
					case LOOP_RANGE_4:
						sendMidiOut(mo_p1_loop4, buttonstate.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
					case LOOP_RANGE_8:
						sendMidiOut(mo_p1_loop8, buttonstate.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						break;
					case LOOP_RANGE_16:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
					case LOOP_RANGE_1_16:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
					case LOOP_RANGE_1_8:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
					case LOOP_RANGE_1_4:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
					case LOOP_RANGE_1_2:
						sendMidiOut(mo_p1_loop1, false);
						sendMidiOut(mo_p1_loop2, false);
						sendMidiOut(mo_p1_loop4, false);
						sendMidiOut(mo_p1_loop8, false);
						break;
				}
			}
		});
		
		// Same LED logic as deck 1, using deck 2's loop notes 35 to 38.
		final ButtonLoopBeat b_loopBeat2 = DualSoundPlayer.getInstance().getSoundPlayer2().getLoopBeatButton();
		b_loopBeat2.addObservableButtonListener(new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged(ObservableButton observableButton, ButtonState buttonstate)
			{
				switch (b_loopBeat2.getLoopRange())
				{
					default:
						sendMidiOut(mo_p2_loop1, false);
						sendMidiOut(mo_p2_loop2, false);
						sendMidiOut(mo_p2_loop4, false);
						sendMidiOut(mo_p2_loop8, false);
						break;
					case LOOP_RANGE_1:
						sendMidiOut(mo_p2_loop1, buttonstate.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p2_loop2, false);
						sendMidiOut(mo_p2_loop4, false);
						sendMidiOut(mo_p2_loop8, false);
						break;
					case LOOP_RANGE_2:
						sendMidiOut(mo_p2_loop2, buttonstate.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p2_loop1, false);
						sendMidiOut(mo_p2_loop4, false);
						sendMidiOut(mo_p2_loop8, false);
						break;
					case LOOP_RANGE_4:
						sendMidiOut(mo_p2_loop4, buttonstate.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p2_loop1, false);
						sendMidiOut(mo_p2_loop2, false);
						sendMidiOut(mo_p2_loop8, false);
						break;
					case LOOP_RANGE_8:
						sendMidiOut(mo_p2_loop8, buttonstate.equals(ButtonState.STATE_ON));
						sendMidiOut(mo_p2_loop1, false);
						sendMidiOut(mo_p2_loop2, false);
						sendMidiOut(mo_p2_loop4, false);
						break;
					case LOOP_RANGE_16:
						sendMidiOut(mo_p2_loop1, false);
						sendMidiOut(mo_p2_loop2, false);
						sendMidiOut(mo_p2_loop4, false);
						sendMidiOut(mo_p2_loop8, false);
						break;
					case LOOP_RANGE_1_16:
						sendMidiOut(mo_p2_loop1, false);
						sendMidiOut(mo_p2_loop2, false);
						sendMidiOut(mo_p2_loop4, false);
						sendMidiOut(mo_p2_loop8, false);
						break;
					case LOOP_RANGE_1_8:
						sendMidiOut(mo_p2_loop1, false);
						sendMidiOut(mo_p2_loop2, false);
						sendMidiOut(mo_p2_loop4, false);
						sendMidiOut(mo_p2_loop8, false);
						break;
					case LOOP_RANGE_1_4:
						sendMidiOut(mo_p2_loop1, false);
						sendMidiOut(mo_p2_loop2, false);
						sendMidiOut(mo_p2_loop4, false);
						sendMidiOut(mo_p2_loop8, false);
						break;
					case LOOP_RANGE_1_2:
						sendMidiOut(mo_p2_loop1, false);
						sendMidiOut(mo_p2_loop2, false);
						sendMidiOut(mo_p2_loop4, false);
						sendMidiOut(mo_p2_loop8, false);
						break;
				}
			}
		});
		
		// Focus is set to the Folders
		FileArchivePanel.getInstance().getGroupsTree().addFocusListener(new FocusListener()
		{
			@Override
			public void focusGained(FocusEvent focusevent)
			{
				sendMidiOut(mo_folders, true);
				sendMidiOut(mo_files, false);
			}
			
			@Override
			public void focusLost(FocusEvent focusEvent)
			{
				// Focus is set to the Files
				sendMidiOut(mo_files, true);
				sendMidiOut(mo_folders, false);
			}
		});
		
		// Reacts only to the "sp.change_vinyl_mode" key, and it reads the current mode from
		// SystemPreferences instead of from the event's value.
		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener()
		{
			@Override
			public void preferenceChange(PreferenceChangeEvent evt)
			{
				if (evt.getKey().equals("sp.change_vinyl_mode"))
				{
					boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
					sendMidiOut(mo_p1_isVinyl, vinylMode);
				}
			}
		});
		
		refreshVinylLED();
		
		// Runs after this class's strokes and listeners are set up; play and cue are then assigned
		// again so the Instinct note numbers are in effect even if the inherited method changes
		// those fields.
		super.initListeners();
		
		mo_p1_play = new MidiStroke(0, 0x90, 22);
		mo_p2_play = new MidiStroke(0, 0x90, 48);
		mo_p1_cue = new MidiStroke(0, 0x90, 21);
		mo_p2_cue = new MidiStroke(0, 0x90, 47);
	}
	
	@Override
	protected void _setFocusToFATree()
	{
		// Handles the folder button, which brings focus to the group tree and switches the
		// jogwheel into file-archive mode while the button is held.
		put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, new MidiAction()
		{
			@Override
			public void performAction(MidiStroke ms, int playerID)
			{
				// The focus change is queued for the Swing event thread, while the mode flags
				// below change at once on the calling thread, before focus has actually moved.
				UMSwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
						UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
					}
				});
				
				// A data2 value at or above data2PressedValue counts as a press. The release
				// restores the mode from the MIDI preferences and then opens or closes the
				// selected group, so each full press and release of the button toggles that group.
				if (ms.getData2() >= data2PressedValue)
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
	
	@Override
	protected void _setFocusToFATable()
	{
		// Handles the file button in the same way as the folder button, but it gives focus to the
		// file table and does not open or close a group on release.
		put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, new MidiAction()
		{
			@Override
			public void performAction(MidiStroke ms, int playerID)
			{
				UMSwingUtilities.invokeLater(new Runnable()
				{
					@Override
					public void run()
					{
						FileArchiveTable faTable = FileArchivePanel.getInstance().getTable();
						// Selects the first row only when nothing is selected and rows exist, so
						// focus lands on a selected row; an empty table stays unselected.
						if (faTable.getSelectedRow() < 0 && faTable.getRowCount() > 0)
						{
							faTable.selectFirstRow();
						}
						UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
					}
				});
				
				if (ms.getData2() >= data2PressedValue)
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
	
	// Values below 0x40 turn forward, values from 0x40 on are negative steps (128 - data2)
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
	{
		int value = 0;
		int data2 = ms.getData2();
		// Examples: data2 5 gives +5, data2 126 (0x7E) gives -(128-126) = -2, and data2 64 (0x40)
		// gives -64.
		if (data2 < 0x40)
		{
			value = data2;
		}
		else
		{
			value = -1 * (128 - data2);
		}
		return value;
	}
	
	@Override
	protected void _jogwheelForScratching()
	{
		// In mode 0 the vinyl preference chooses between scratching and pitching for the same step
		// value. A consoleMode other than 0, 1 or 2 dispatches nothing.
		put(MidiActions.ACTION_SP_JOGWHEEL_SCRATCHING, new MidiAction()
		{
			@Override
			public void performAction(MidiStroke ms, int playerID)
			{
				if (consoleMode == 0)
				{
					if (SystemPreferences.getInstance().isVinylMode())
					{
						jogwheelForScratching(playerID, getValueFromMidiStrokeForJogwheel(ms));
					}
					else
					{
						jogwheelForPitching(playerID, getValueFromMidiStrokeForJogwheel(ms));
					}
				}
				else if (consoleMode == 1)
				{
					jogwheelForFAMode(playerID, getValueFromMidiStrokeForJogwheel(ms));
				}
				else if (consoleMode == 2)
				{
					jogwheelForPlaylistMode(playerID, getValueFromMidiStrokeForJogwheel(ms));
				}
				// Copied after the dispatch for every event, in every mode, so the stored last
				// direction is refreshed even when nothing was dispatched.
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	@Override
	protected synchronized void _jogwheelForPitching()
	{
		// Same routing as the scratching action, except that mode 0 always pitches whatever the
		// vinyl preference is.
		put(MidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, new MidiAction()
		{
			@Override
			public void performAction(MidiStroke ms, int playerID)
			{
				if (consoleMode == 0)
				{
					jogwheelForPitching(playerID, getValueFromMidiStrokeForJogwheel(ms));
				}
				else if (consoleMode == 1)
				{
					jogwheelForFAMode(playerID, getValueFromMidiStrokeForJogwheel(ms));
				}
				else if (consoleMode == 2)
				{
					jogwheelForPlaylistMode(playerID, getValueFromMidiStrokeForJogwheel(ms));
				}
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	/**
	 * Cue point LED strokes use the four-argument constructor, with 0x01 as its first argument for
	 * deck 1 and 0x02 for deck 2; the notes are 13 to 16 and 39 to 42.
	 */
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(0x01, 0, 0x90, 13);
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(0x01, 0, 0x90, 14);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(0x01, 0, 0x90, 15);
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(0x01, 0, 0x90, 16);
	
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(0x02, 0, 0x90, 39);
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(0x02, 0, 0x90, 40);
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(0x02, 0, 0x90, 41);
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(0x02, 0, 0x90, 42);
	
	@Override
	protected void _loadCuePoint()
	{
		Action action = null;
		
		// The six load actions map to zero-based cue indexes 0 to 5 on the player that sent the
		// stroke. Only indexes 0 to 3 have LEDs in refreshCuePointLED.
		action = new MidiAction()
		{
			@Override
			public void performAction(MidiStroke midistroke, int playerID)
			{
				_loadOrSaveCuePoint(playerID, 0);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_1, action);
		
		action = new MidiAction()
		{
			@Override
			public void performAction(MidiStroke midistroke, int playerID)
			{
				_loadOrSaveCuePoint(playerID, 1);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_2, action);
		
		action = new MidiAction()
		{
			@Override
			public void performAction(MidiStroke midistroke, int playerID)
			{
				_loadOrSaveCuePoint(playerID, 2);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_3, action);
		
		action = new MidiAction()
		{
			@Override
			public void performAction(MidiStroke midistroke, int playerID)
			{
				_loadOrSaveCuePoint(playerID, 3);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_4, action);
		
		action = new MidiAction()
		{
			@Override
			public void performAction(MidiStroke midistroke, int playerID)
			{
				_loadOrSaveCuePoint(playerID, 4);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_5, action);
		
		action = new MidiAction()
		{
			@Override
			public void performAction(MidiStroke midistroke, int playerID)
			{
				_loadOrSaveCuePoint(playerID, 5);
			}
		};
		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_6, action);
	}
	
	/**
	 * Loads the given cue point of the player. If it can not be loaded,
	 * the cue point is saved instead and the cue save mode is switched off.
	 */
	public void _loadOrSaveCuePoint(int playerID, int cuePointNo)
	{
		SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID)
		    .getSoundPlayerPanel();
		// Example: the button for cue 2 on an empty slot makes loadCuePoint(1) return false, so
		// cue 1 is saved and cue save mode for that player is turned off in the preferences.
		boolean succ = sp.loadCuePoint(cuePointNo);
		if (!succ)
		{
			sp.saveCuePoint(cuePointNo);
			SystemPreferences.getInstance().sp_setCueSaveModeEnabled(playerID, false);
		}
	}
	
	private void refreshCueLED(int playerID, UMFileArchiveFile file)
	{
		// A null file leaves every cue LED as it was, without clearing it.
		if (file == null)
		{
			return;
		}
		
		// Only the first four cue points have LEDs. A stored position greater than 0 counts as
		// set, so a cue at position 0 shows as off.
		for (int i = 0; i < 4; i++)
		{
			refreshCuePointLED(i, playerID, file.getCuePointPosition(i) > 0L);
		}
	}
	
	private void refreshCuePointLED(int cuepoint, int playerID, boolean enable)
	{
		// The cue index picks Mark-1 to Mark-4. Any index outside 0 to 3, or any player ID other
		// than 1 or 2, sends nothing.
		switch (cuepoint)
		{
			case 0: // Mark-1
				if (playerID == 1)
				{
					sendMidiOut(mo_p1_cuePoint1, enable);
				}
				else if (playerID == 2)
				{
					sendMidiOut(mo_p2_cuePoint1, enable);
				}
				break;
			case 1: // Mark-2
				if (playerID == 1)
				{
					sendMidiOut(mo_p1_cuePoint2, enable);
				}
				else if (playerID == 2)
				{
					sendMidiOut(mo_p2_cuePoint2, enable);
				}
				break;
			case 2: // Mark-3
				if (playerID == 1)
				{
					sendMidiOut(mo_p1_cuePoint3, enable);
				}
				else if (playerID == 2)
				{
					sendMidiOut(mo_p2_cuePoint3, enable);
				}
				break;
			case 3: // Mark-4
				if (playerID == 1)
				{
					sendMidiOut(mo_p1_cuePoint4, enable);
				}
				else if (playerID == 2)
				{
					sendMidiOut(mo_p2_cuePoint4, enable);
				}
				break;
		}
	}
	
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent)
	{
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		// Events without a sound player panel are ignored, because the player ID comes from the
		// panel.
		if (sp == null)
		{
			return;
		}
		
		int playerID = sp.getPlayerID();
		int type = solvaToEvent.getType();
		// Event types 0 and 11 both refresh the cue LEDs from the event's file, and every other
		// type is ignored.
		switch (type)
		{
			case 0:
				UMFileArchiveFile file = solvaToEvent.getFile();
				refreshCueLED(playerID, file);
				break;
			case 11:
				UMFileArchiveFile file2 = solvaToEvent.getFile();
				refreshCueLED(playerID, file2);
				break;
		}
	}
	
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{}
}
