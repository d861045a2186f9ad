/*
 * Binds the MIDI messages of a two-deck controller to player, mixer, effects and browser actions,
 * and drives the controller's LEDs from the application's state. Each binding is a
 * MidiStrokeAction stored under an action id; the handler gets the incoming stroke and the deck
 * number (1 or 2) and compares data2 with the center value 64 to tell presses, releases and turn
 * directions apart. Per-deck mode flags (cue delete, manual or auto loop, effects on) live in
 * fields; the mode buttons flip them and the pad and loop handlers read them. LED feedback goes
 * out as NOTE_ON strokes, refreshed from button listeners, focus changes and cue-point events, so
 * initListeners must create the output strokes before initLED sends them.
 */
package com.solvato.midi.numark.mixtrack_pro;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.numark.NumarkActionNames;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopBeat;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopIn;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonLoopOut;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import java.awt.Component;
import java.util.Map;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ActionMap_Numark_Mixtrack_Pro extends AbstractMidiController
{
	/**
	 * Per-deck delete mode set by the load/delete switch. While a flag is true, every message from
	 * that deck's cue pads deletes instead of loading or saving.
	 */
	private boolean p1_deleteCuePoint = false;
	private boolean p2_deleteCuePoint = false;
	/**
	 * LED output strokes on channel 0 as NOTE_ON, one note number per lamp. The delete-mode LED
	 * follows the flag above.
	 */
	private MidiStroke mo_p1_deleteCuePoint = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x59);
	private MidiStroke mo_p2_deleteCuePoint = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x5D);
	
	/**
	 * Pad LEDs for cue points 0 to 2 of each deck, switched by refreshCuePointLED.
	 */
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x5A);
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x5B);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x5C);
	
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x5E);
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x5F);
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x60);
	
	/**
	 * Effects LED per deck, switched together with the three effect buttons of the mixer channel.
	 */
	private MidiStroke mo_p1_effects = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x63);
	private MidiStroke mo_p2_effects = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x64);
	
	
	/**
	 * Created in initListeners and not here, so these are null until initListeners has run.
	 * refreshLoopLED dereferences them and must not run earlier.
	 */
	private MidiStroke mo_p1_manualLoop;
	private MidiStroke mo_p2_manualLoop;
	
	/**
	 * True means the loop buttons set loop in, loop out and activate; false means they shrink the
	 * range, activate and grow the range. Both decks start in manual mode.
	 */
	private boolean p1_manualLoop = true;
	private boolean p2_manualLoop = true;
	
	private MidiStroke mo_p1_loop_1;
	private MidiStroke mo_p2_loop_1;
	
	private MidiStroke mo_p1_loop_2;
	private MidiStroke mo_p2_loop_2;
	
	private MidiStroke mo_p1_loop_3;
	private MidiStroke mo_p2_loop_3;
	
	/**
	 * Holds the state of whichever deck's effects were toggled last, not a combined state of both
	 * decks.
	 */
	private boolean effectsON = false;
	private boolean p1_effectsON = false;
	private boolean p2_effectsON = false;
	
	public ActionMap_Numark_Mixtrack_Pro(final Receiver receiver, final int playerID)
	{
		super(receiver, playerID);
		
		// Data2 64 is the threshold used throughout: above it counts as a press or forward turn,
		// and 64 itself is the pitch fader's center.
		this.data2CenterValue = 64;
		this.rotaryMaxValue = 600;
		
		// Jogwheel tuning passed to the superclass: sensitivity factor 1.0, a touch-sensitive
		// wheel, and no time-based pitching speed offset.
		setScratchSensitivityValue(1.0);
		setJogwheelTouchable(true);
		jogwheelPitchingOffset = 0.0;
		calcJogwheelPitchingSpeedOffsetByTime = false;
		
		// Order matters: actions are registered first, then initListeners creates the output
		// strokes, and only then can initLED send them.
		createDefaultActions();
		initListeners();
		initConsoleButtons();
		initLED();
	}

	@Override
	public void createDefaultActions()
	{
		// The superclass registers its default actions first. The same ids put here afterwards
		// replace them, and the overridden hooks such as _jogwheel and _crossfader supply this
		// controller's versions.
		super.createDefaultActions();

		_master();
		_switchLoadOrDeleteCuePoint();
		_switchManualAutoLoop();
		_cuePoint();
		_changeFocus();
		loop();
		_turnOnOffEffects();
	}

	/**
	 * Brings every LED in line with the current state once at startup: vinyl mode, loop mode and
	 * buttons, and the browser focus.
	 */
	private void initLED()
	{
		refreshVinylLED();
		refreshLoopLED(false);
		refreshLEDFocusedComponent(UMFocusTraversalPolicy.getInstance().getFocusedComponent());		
	}
	
	/**
	 * Rewrites the loop LEDs of both decks, whichever deck changed. With switchMode true it first
	 * stores new data2 values on the strokes to suit the deck's current mode, so a mode switch
	 * changes which value is sent from then on.
	 */
	private void refreshLoopLED(boolean switchMode)
	{
		// The auto-mode branches call receiver.send directly, so without a receiver nothing is
		// sent at all.
		if (receiver == null)
			return;
		
		// Manual mode: the first two loop LEDs follow the loop-out button and the third follows
		// the loop-beat button, while the manual-mode LED stays lit.
		if (p1_manualLoop)
		{
			if (switchMode)
			{
				mo_p1_loop_1.setData2(127);
				mo_p1_loop_2.setData2(127);
				mo_p1_loop_3.setData2(127);
				mo_p1_manualLoop.setData2(127);
			}
			
			sendMidiOut(mo_p1_loop_1, b_loopOut1.isSelected());
			sendMidiOut(mo_p1_loop_2, b_loopOut1.isSelected());
			sendMidiOut(mo_p1_loop_3, b_loopBeat1.isSelected()); 
			sendMidiOut(mo_p1_manualLoop, true);
		}
		else
		{
			// Auto mode: loops 1 and 3 and the mode LED are sent with whatever data2 they hold,
			// which is 1 after a switch into this mode.
			if (switchMode)
			{
				mo_p1_loop_1.setData2(1);
				mo_p1_loop_3.setData2(1);
				mo_p1_manualLoop.setData2(1);
			}
			
			receiver.send(mo_p1_loop_1.getShortMessage(), -1);
			receiver.send(mo_p1_loop_3.getShortMessage(), -1);
			
			// Loop 2's LED shows the loop-beat state as data2 1 or 0 and not through sendMidiOut.
			if (b_loopBeat1.isSelected())
			{
				mo_p1_loop_2.setData2(1);
				receiver.send(mo_p1_loop_2.getShortMessage(), -1);
			}				
			else
			{
				mo_p1_loop_2.setData2(0);
				receiver.send(mo_p1_loop_2.getShortMessage(), -1);
			}
			
			receiver.send(mo_p1_manualLoop.getShortMessage(), -1);
		}
		
		if (p2_manualLoop)
		{
			if (switchMode)
			{
				mo_p2_loop_1.setData2(127);
				mo_p2_loop_3.setData2(127);
				mo_p2_manualLoop.setData2(127);
			}
			
			sendMidiOut(mo_p2_loop_1, b_loopOut2.isSelected());
			sendMidiOut(mo_p2_loop_2, b_loopOut2.isSelected());
			sendMidiOut(mo_p2_loop_3, b_loopBeat2.isSelected()); 
			sendMidiOut(mo_p2_manualLoop, true);
		}
		else
		{
			if (switchMode)
			{
				mo_p2_loop_1.setData2(1);
				mo_p2_loop_3.setData2(1);
				mo_p2_manualLoop.setData2(1);
			}
			
			receiver.send(mo_p2_loop_1.getShortMessage(), -1);
			receiver.send(mo_p2_loop_3.getShortMessage(), -1);
			
			if (b_loopBeat2.isSelected())
			{
				mo_p2_loop_2.setData2(1);
				receiver.send(mo_p2_loop_2.getShortMessage(), -1);
			}
			else
			{
				mo_p2_loop_2.setData2(0);
				receiver.send(mo_p2_loop_2.getShortMessage(), -1);
			}
			
			receiver.send(mo_p2_manualLoop.getShortMessage(), -1);
		}
	}
	
	/**
	 * Exactly one browser LED is lit when the archive file table or the groups tree has focus, and
	 * neither is lit for any other component or for null.
	 */
	private void refreshLEDFocusedComponent(Component newFocusedcomponent)
	{
		sendMidiOut(mo_files, newFocusedcomponent instanceof FileArchiveTable);
		sendMidiOut(mo_folders, newFocusedcomponent instanceof FileArchiveGroupsTree);
	}
	
	/**
	 * Maps cue index 0 to 2 and deck 1 or 2 onto the matching pad LED. Any other index or deck
	 * number sends nothing.
	 */
	private void refreshCuePointLED(final int cuepoint, final int playerID, boolean enable)
	{
		switch (cuepoint)
		{
			case 0:
				if (playerID == 1)
				{
					sendMidiOut(mo_p1_cuePoint1, enable);
				}
				else
				if (playerID == 2)
				{
					sendMidiOut(mo_p2_cuePoint1, enable);
				}
				break;
				
			case 1:
				if (playerID == 1)
				{
					sendMidiOut(mo_p1_cuePoint2, enable);
				}
				else
				if (playerID == 2)
				{
					sendMidiOut(mo_p2_cuePoint2, enable);
				}
				break;
				
			case 2:
				if (playerID == 1)
				{
					sendMidiOut(mo_p1_cuePoint3, enable);
				}
				else
				if (playerID == 2)
				{
					sendMidiOut(mo_p2_cuePoint3, enable);
				}
				break;
		}
	}
	
	@Override
	public void initListeners()
	{				
		
		// Output strokes for the superclass's LED fields, all NOTE_ON on channel 0 with the
		// controller's note numbers.
		mo_p1_play			= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x3b);
		mo_p2_play			= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x42);
		
		mo_p1_cue_start	= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x4a);
		mo_p2_cue_start	= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x4c);
		
		mo_p1_cue		= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x33);
		mo_p2_cue		= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x3c);
		
		mo_p1_sync			= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x40);
		mo_p2_sync			= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x47);
		
		mo_p1_key				= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x51);
		mo_p2_key				= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x52);
		
		mo_p1_loop_1				= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x53);
		mo_p2_loop_1				= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x56);
		
		mo_p1_loop_2				= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x54);
		mo_p2_loop_2				= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x57);
		
		mo_p1_loop_3				= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x55);
		mo_p2_loop_3				= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x58);
		
		
		mo_p1_mon				= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x65);
		mo_p2_mon				= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x66);
		
		mo_p1_isVinyl			= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x48);
		mo_p2_isVinyl			= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x50);
		
		mo_p1_pitchbend_up	= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x44);
		mo_p2_pitchbend_up	= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x46);
		
		mo_p1_pitchbend_down	= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x43);
		mo_p2_pitchbend_down	= new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x45);
			
		mo_p1_pitch_reset = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x70);
		mo_p2_pitch_reset = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x71);
		
		mo_files = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x72);
		mo_folders = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x73);
		
		mo_p1_manualLoop = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x61);
		mo_p2_manualLoop = new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 0x62);
		
		// Listeners on both decks' loop-beat, loop-in and loop-out buttons re-run
		// refreshLoopLED(false), so the lamps follow the buttons whether they were clicked on
		// screen or triggered from MIDI.
		SoundPlayerPanel sp1 = DualSoundPlayer.getInstance().soundPlayerPanel1;
		SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().soundPlayerPanel2;
		
		ButtonLoopBeat b_loopBeat1 = sp1.buttonLoopBeat;
		b_loopBeat1.addObservableButtonListener(new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState)
			{
				refreshLoopLED(false);
			}
		});
		
		ButtonLoopBeat b_loopBeat2 = sp2.buttonLoopBeat;
		b_loopBeat2.addObservableButtonListener(new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState)
			{
				refreshLoopLED(false);
			}
		});
		
		ButtonLoopIn b_loopIn1 = sp1.buttonLoopIn;
		b_loopIn1.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(final ChangeEvent e)
			{
				refreshLoopLED(false);
			}
		});
		
		ButtonLoopIn b_loopIn2 = sp2.buttonLoopIn;
		b_loopIn2.addChangeListener(new ChangeListener()
		{
			@Override
			public void stateChanged(final ChangeEvent e)
			{
				refreshLoopLED(false);
			}
		});
		
		ButtonLoopOut b_loopOut1 = sp1.buttonLoopOut;
		b_loopOut1.addObservableButtonListener(new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState)
			{
				refreshLoopLED(false);
			}
		});
		
		ButtonLoopOut b_loopOut2 = sp2.buttonLoopOut;
		b_loopOut2.addObservableButtonListener(new ObservableButtonListener()
		{
			@Override
			public void buttonModeChanged(final ObservableButton observableButton, final ObservableButtonStates buttonState)
			{
				refreshLoopLED(false);
			}
		});
				
		// Called last, after the output strokes above exist.
		super.initListeners();
	}
	
	private void _master()
	{
		// The stroke's data2 (0 to 127) goes unchanged to the master volume knob.
		Action action = new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				MasterEffectsPanel.getInstance().getVolumeGainPanel().potiMasterVolume.setValueMidi(ms.getData2());
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, action);
	}
	
	@Override
	protected void _crossfader()
	{
		put(MidiActionIds.ACTION_MIXER_CROSSFADER, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				// Inverts and clamps the fader: data2 0 gives 127, 127 gives 0 and 100 gives 27.
				// After the clamp the value is never negative.
				int value = Math.abs(Math.min(127,Math.max(0,127-ms.getData2())));
				MixerPanel.getInstance().getMidChannel().crossfader.setFromMidi(value);
			}
		});
	}
	
	private void _switchLoadOrDeleteCuePoint()
	{
		// Acts as a held switch: a message above 64 turns delete mode on for the deck and lights
		// its LED, and any message at or below 64 turns both off again.
		put(NumarkActionNames.ACTION_SP_SWITCH_LOAD_OR_DELETE_CUE_POINT, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				int value = ms.getData2();
				boolean del = value > data2CenterValue;
				
				if(playerID == 1)
				{
					p1_deleteCuePoint = del;
					sendMidiOut(mo_p1_deleteCuePoint, del);
				}
				else
				if (playerID == 2)
				{
					p2_deleteCuePoint = del;
					sendMidiOut(mo_p2_deleteCuePoint, del);
				}
			}
		});
	}
	
	private void _switchManualAutoLoop()
	{
		// Only messages above 64 toggle the mode, so a press and its release give a single toggle.
		// Deck numbers other than 1 or 2 toggle nothing but still refresh the LEDs.
		put(NumarkActionNames.ACTION_SP_SWITCH_MANUAL_AUTO_LOOP, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				int value = ms.getData2();
				if (value > data2CenterValue)
				{
					if(playerID == 1)
					{
						p1_manualLoop = !p1_manualLoop;
					}
					else
					if (playerID == 2)
					{
						p2_manualLoop = !p2_manualLoop;
					}
										
					// True makes refreshLoopLED store the new mode's data2 values on the strokes
					// before it sends them.
					refreshLoopLED(true);
				}
			}
		});
	}
	
	private void loop()
	{
		// Each loop button looks up the target action in the action map when it runs, on the Swing
		// thread, and forwards the unchanged stroke, release messages included. Manual mode uses
		// in, out and activate; auto mode uses decrease, activate and increase.
		put(NumarkActionNames.ACTION_SP_LOOPBUTTON_1, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						if (isManualLoop(playerID))
						{
							MidiStrokeAction action = (MidiStrokeAction)getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_IN);
							action.actOnStroke(ms, playerID);
						}
						else
						{
							MidiStrokeAction action = (MidiStrokeAction)getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE);
							action.actOnStroke(ms, playerID);
						}
					}
				});
			}
		});
		
		put(NumarkActionNames.ACTION_SP_LOOPBUTTON_2, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{		
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						if (isManualLoop(playerID))
						{
							MidiStrokeAction action = (MidiStrokeAction)getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_OUT);
							action.actOnStroke(ms, playerID);
						}
						else
						{
							MidiStrokeAction action = (MidiStrokeAction)getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
							action.actOnStroke(ms, playerID);
						}
					}
				});		
			}
		});
		
		put(NumarkActionNames.ACTION_SP_LOOPBUTTON_3, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{		
				
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						if (isManualLoop(playerID))
						{
							MidiStrokeAction action = (MidiStrokeAction)getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE);
							action.actOnStroke(ms, playerID);
						}
						else
						{
							MidiStrokeAction action = (MidiStrokeAction)getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE);
							action.actOnStroke(ms, playerID);
						}
					}
				});
				
			}
		});
	}
	
	/**
	 * Any deck number other than 1 reads deck 2's flag.
	 */
	private boolean isDeleteCuePoint(final int playerID)
	{
		if (playerID == 1)
		{
			return p1_deleteCuePoint;
		}
		else
		{
			return p2_deleteCuePoint;
		}
	}
	
	/**
	 * Any deck number other than 1 reads deck 2's flag, as with the delete flag.
	 */
	private boolean isManualLoop(final int playerID)
	{
		if (playerID == 1)
		{
			return p1_manualLoop;
		}
		else
		{
			return p2_manualLoop;
		}
	}
	
	/**
	 * Reads data2 as a signed 7-bit delta: 0 to 63 stay positive and 64 to 127 become data2 - 128.
	 * For example 3 gives 3, 127 gives -1 and 64 gives -64.
	 */
	private int getValueFromMidiStrokeForJogwheel(final MidiStroke ms)
	{
		int value = 0;
		int data2 = ms.getData2();
		if(data2<64)
		{
			value = data2;
		}
		else
		{
			value = -1*(128-data2);
		}
		
		return value;
	}
	
	@Override
	protected void _jogwheel()
	{
		put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				
				int value = getValueFromMidiStrokeForJogwheel(ms);
				
				// The panel may be null for an unknown deck. In vinyl mode that forces scratching,
				// and otherwise pitching.
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				ButtonPlay b_play = null;
				if (sp!= null)
					b_play = sp.buttonPlay;
				
				// In vinyl mode the wheel scratches whenever it is touched or the play button is
				// in mode 0 or 2. Otherwise it bends the pitch.
				if(SystemPreferences.getInstance().isVinylMode())
				{	
					// jogwheel not pressed and play button in neither state 0 nor 2 -> pitching, otherwise scratching
					if (!jogwheelPressed.get(playerID) && b_play != null && b_play.buttonMode != 2 && b_play.buttonMode != 0)
					{
						jogwheelForPitching(playerID, value);
					}
					else
					{
						jogwheelForScratching(playerID, value);
					}
				}
				else
				{
					// player inactive or playback paused -> fast backward or forward
					if(sp != null && (sp.activeButton.isSelected() == false || sp.player.isPausing()) )
					{
						jogwheelForFrameSearching(playerID, value);
					}
					else // otherwise -> pitching
					{
						jogwheelForPitching(playerID, value);
					}
				}
				
				// Stores this stroke's direction as the last direction for the next jogwheel
				// stroke.
				jogwheelLastDirection = currentJogwheelDirection;
			}

		});
	}
	
	/**
	 * Each of the three pads checks delete mode first and deletes on every message, press and
	 * release alike. Otherwise it acts only on presses above 64.
	 */
	protected void _cuePoint()
	{
		Action action = null;
		
		action = new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				if (isDeleteCuePoint(playerID))
				{
					_deleteCuePoint(playerID, 0);
				}
				else
				if (ms.getData2()>data2CenterValue)
				{
					_loadOrSaveCuePoint(playerID, 0);
				}
			}
		};
		am.put(NumarkActionNames.ACTION_SP_CUEPOINT_1, action);
		
		action = new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				if (isDeleteCuePoint(playerID))
				{
					_deleteCuePoint(playerID, 1);
				}
				else
				if (ms.getData2()>data2CenterValue)
				{
					_loadOrSaveCuePoint(playerID, 1);
				}
			}
		};
		am.put(NumarkActionNames.ACTION_SP_CUEPOINT_2, action);
		
		action = new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				if (isDeleteCuePoint(playerID))
				{
					_deleteCuePoint(playerID, 2);
				}
				else
				if (ms.getData2()>data2CenterValue)
				{
					_loadOrSaveCuePoint(playerID, 2);
				}
			}
		};
		am.put(NumarkActionNames.ACTION_SP_CUEPOINT_3, action);
				
	}
	
	/**
	 * Needs a panel for the deck. It does nothing when no file is loaded; otherwise it clears the
	 * player's active cue (-1) and the stored cue point.
	 */
	private void _deleteCuePoint(int playerID, int cuePointNo)
	{
		final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.loadedSoundFile;
		if(faf==null)
			return;
		
		sp.player.setCuePoint(-1);
		
		// The event is fired only when the archive reports a change. Type 11 is the type
		// playerStateChanged answers by relighting the pad LEDs.
		if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1))
		{
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, faf));
		}
	}
	
	/**
	 * A pad with a stored position above 0 jumps there. An empty pad, or one stored as 0, saves
	 * the current position instead: stored 0 saves, stored 5000 loads.
	 */
	protected void _loadOrSaveCuePoint(final int playerID, final int cuePointNo)
	{
		final SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.loadedSoundFile;
		if(faf==null)
			return;
		
		Map<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		// Without a cue-point map for the file the pad does nothing, neither load nor save.
		if(cuePoints == null)
			return;
		
		if(cuePoints.get(cuePointNo) != null && cuePoints.get(cuePointNo).longValue()>0)
		{
			sp.loadCuePoint(cuePointNo, false);
		}
		else
		{
			getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
		}
	}
	
	@Override
	protected void _pitch()
	{
		put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				
				// Runs on the Swing thread. The reset LED lights only when the fader sits exactly
				// at 64, and deck numbers other than 1 use deck 2's LED.
				UMSwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run()
					{
						int value = ms.getData2();
						if(playerID==1)
						{
							sendMidiOut(mo_p1_pitch_reset, value == data2CenterValue);
						}
						else
						{
							sendMidiOut(mo_p2_pitch_reset, value == data2CenterValue);
						}
						// The fader maps data2 relative to the center, so 64 is the neutral pitch.
						getSoundPlayerPanel(playerID).faderPitch.setValueFromMidiCenter(value, data2CenterValue);
					}
				});
			}
		});
	}
	
	@Override
	protected void _changeRowInFocusedComponent()
	{
		put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				// Values below 64 move to the next row, and 64 or more to the previous one: data2
				// 1 steps down and 127 steps up. data2 is overwritten on the incoming stroke so
				// the row action sees a full press.
				if(ms.getData2()<data2CenterValue)
				{
					ms.setData2(data2MaxValue);
					((MidiStrokeAction)am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms,playerID);
				}
				else
				{
					ms.setData2(data2MaxValue);
					((MidiStrokeAction)am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms,playerID);
				}
			}
		});
	}
	
	@Override
	protected void _changeFocus()
	{
		put(MidiActionIds.ACTION_CHANGE_FOCUS, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{						
				// The focused component is read before and after the transfer so the browser LEDs
				// follow the new focus. Values above 64 move forward, and 64 or less move
				// backward.
				Component focusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				if(ms.getData2()>data2CenterValue)
				{
					focusedcomponent.transferFocus();
				}
				else
				{
					focusedcomponent.transferFocusBackward();
				}	
				Component newFocusedcomponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				
				refreshLEDFocusedComponent(newFocusedcomponent);
			}
		});
	}
	
	@Override
	protected void _loadSelectedFile()
	{
		
		put(MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE, new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				// Only presses at or above data2PressedValue load. The work is deferred to the
				// Swing thread because it reads focus and changes player panels.
				if(ms.getData2() >= data2PressedValue)
				{
					UMSwingUtilities.invokeLater(new Runnable() {
						
						@Override
						public void run() {
							Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
							if (focusedComponent instanceof PlayListTable_AC)
							{
								// A wish list loads straight into the requested deck. A deck
								// number of -1 loads the selection with the table's own loadFile.
								if(focusedComponent instanceof WishListTable)
								{
									((WishListTable)focusedComponent).loadIntoPlayer(playerID, true);
								}
								else
								{
									PlayListTable_AC focusedPlaylisttable = (PlayListTable_AC)focusedComponent;
									
									if (playerID == -1)
									{
										((PlayListTable_AC)focusedComponent).loadFile(((PlayListTable_AC)focusedComponent).getSelectedFile2(), new Runnable[]{});
									}
									else
									{								
										final PlayListFile plf = ((PlayListTable_AC)focusedComponent).getSelectedFile2();
										
										// A play list that belongs to a different deck loads a
										// converted copy into the requested deck.
										if(focusedPlaylisttable instanceof PlayListTable && focusedPlaylisttable.getPanel().getSoundPlayerPanel().getPlayerID()!=playerID)
										{
		
											ArrayList<PlayListFile> newfiles = new ArrayList<PlayListFile>();
											PlayListFile plfForLoad = PlayListFile.fromArchiveFile(plf);
											newfiles.add(plfForLoad);
											// load a copy of the file into the requested player,
											// unless the player beside it already holds the same file
											if(!Objects.equals(DualSoundPlayer.getInstance().getOtherPanel(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel()).loadedSoundFile, plf))
											{
												MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel(), newfiles, newfiles.get(0));
											}
										}
										else
										{
											final SoundPlayerPanel sp1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
											// A wait-list file already held by another panel is
											// taken over. If that panel is active the user must
											// confirm first, and a refusal stops the load.
											if(focusedPlaylisttable instanceof WaitListTable)
											{
												if(DualSoundPlayer.getInstance().findPanelForFile(plf)!=null && !DualSoundPlayer.getInstance().findPanelForFile(plf).equals(sp1))
												{
												    // the file is held by another player
												    boolean interrupt = true;
												    final SoundPlayerPanel sourceSoundPlayerPanel  = DualSoundPlayer.getInstance().findPanelForFile(plf);
												    if (sourceSoundPlayerPanel.activeButton.isSelected())
												    {
													boolean canRemoveTrack = DualSoundPlayer.getInstance().confirmPanelReplace(sourceSoundPlayerPanel, plf, false);
													
													if (!canRemoveTrack)
													{
													    interrupt = false;
													}
												    }
												    Runnable postTask = new Runnable()
												    {
													@Override
													public void run()
													{
													    // once the file is loaded, reactivate the player beside the target
													    if(!sourceSoundPlayerPanel.equals(sp1) && sp1.loadedSoundFile.equals(plf))
													    {
														DualSoundPlayer.getInstance().getOtherPanel(sp1).activeButton.setSelected(true);
													    }
													}
												    };
												    
												    if(interrupt)
												    {
													sp1.loadFile(plf, true,new Runnable[]{postTask});
												    }
												}
												else
												{
													sp1.loadFile(plf, true,new Runnable[]{});
												}
											}
											else
											{
												// Any other list type loads into deck 1 for deck
												// number 1 and into deck 2 for every other number.
												if(playerID == 1)
												{
													getSoundPlayerPanel1().loadFile(plf, true, new Runnable[]{});
												}							
												else
												{
													getSoundPlayerPanel2().loadFile(plf, true, new Runnable[]{});
												}
											}
										}
									}
								}
							}
	
							// Checked separately from the play-list branch. The archive table
							// passes the deck number on to its panel, and a focused groups tree
							// loads nothing.
							if (focusedComponent instanceof FileArchiveTable)
							{
								((FileArchiveTable)focusedComponent).fileArchivePanel.loadSelectedIntoPlayer(playerID);
							}
	
							if (focusedComponent instanceof FileArchiveGroupsTree)
							{								
							}						
						}
					});
				}
			}
		});
	}
	
	private void _turnOnOffEffects()
	{
		Action action = new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{				
				// The deck's flag flips on every incoming message regardless of data2. All three
				// effect buttons of the channel, and the effects LED, follow it.
				if(playerID == 1)
				{
					p1_effectsON = !p1_effectsON;
					effectsON = p1_effectsON;
					MixerPanel.getInstance().getLeftChannel().getResonanceOnOffButton().setSelected(effectsON);
					MixerPanel.getInstance().getLeftChannel().getCutoffOnOffButton().setSelected(effectsON);
					MixerPanel.getInstance().getLeftChannel().getFlangerOnOffButton().setSelected(effectsON);
					
					sendMidiOut(mo_p1_effects, effectsON);
				}
				else
				if (playerID == 2)
				{
					p2_effectsON = !p2_effectsON;
					effectsON = p2_effectsON;
					MixerPanel.getInstance().getRightChannel().getResonanceOnOffButton().setSelected(effectsON);
					MixerPanel.getInstance().getRightChannel().getCutoffOnOffButton().setSelected(effectsON);
					MixerPanel.getInstance().getRightChannel().getFlangerOnOffButton().setSelected(effectsON);	
					
					sendMidiOut(mo_p2_effects, effectsON);
				}
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_ONOFF, action);
	}

	@Override
	protected void _cutoff()
	{
		Action action = new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				// Inverts data2 (127 - data2, clamped to 0..127) and then uses only which side of
				// 64 it falls on. The knob moves in steps of 5, snapping to the maximum or to 0
				// near the ends: at 98 of 100 a step up gives 100, and at 3 a step down gives 0.
				int value = Math.abs(Math.min(127,Math.max(0,127-ms.getData2())));

				PotiAbstract poti=null;
				if(playerID == 1)
				{
					poti = MixerPanel.getInstance().getLeftChannel().getCutoffPoti();
				}
				else
				{
					poti = MixerPanel.getInstance().getRightChannel().getCutoffPoti();
				}
				int max = poti.getMaximum();
				poti.getMinimum();
				
				int step = 5;
				
				if(value > 64)
				{
					if(poti.getValue()>=max-step)
					{
						value = max;
					}
					else
					{
						value = poti.getValue()+step;
					}
				}
				else
				if(value < 64)
				{
					if(poti.getValue()<=step)
					{
						value = 0;
					}
					else
					{
						value = poti.getValue()-step;
					}
				}
				
				poti.setValue(value);				
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_CUTOFF, action);
	}
	
	@Override
	protected void _flanger()
	{
		Action action = new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				// Same stepping as cutoff but without the inversion, so here data2 above 64 steps
				// the knob up.
				int value = ms.getData2();

				PotiAbstract poti=null;
				if(playerID == 1)
				{
					poti = MixerPanel.getInstance().getLeftChannel().getFlangerPoti();
				}
				else
				{
					poti = MixerPanel.getInstance().getRightChannel().getFlangerPoti();
				}
				int max = poti.getMaximum();
				poti.getMinimum();
				
				int step = 5;
				
				if(value > 64)
				{
					if(poti.getValue()>=max-step)
					{
						value = max;
					}
					else
					{
						value = poti.getValue()+step;
					}
				}
				else
				if(value < 64)
				{
					if(poti.getValue()<=step)
					{
						value = 0;
					}
					else
					{
						value = poti.getValue()-step;
					}
				}
				
				poti.setValue(value);				
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_FLANGER, action);
	}
	
	@Override
	protected void _resonance()
	{
		Action action = new MidiStrokeAction()
		{
			@Override
			public void actOnStroke(final MidiStroke ms, final int playerID)
			{
				// Same inverted, step-of-5 handling as cutoff, applied to the deck's resonance
				// knob.
				int value = Math.abs(Math.min(127,Math.max(0,127-ms.getData2())));

				PotiAbstract poti=null;
				if(playerID == 1)
				{
					poti = MixerPanel.getInstance().getLeftChannel().getResonancePoti();
				}
				else
				{
					poti = MixerPanel.getInstance().getRightChannel().getResonancePoti();
				}
				int max = poti.getMaximum();
				poti.getMinimum();
				
				int step = 5;
				
				if(value > 64)
				{
					if(poti.getValue()>=max-step)
					{
						value = max;
					}
					else
					{
						value = poti.getValue()+step;
					}
				}
				else
				if(value < 64)
				{
					if(poti.getValue()<=step)
					{
						value = 0;
					}
					else
					{
						value = poti.getValue()-step;
					}
				}
				
				poti.setValue(value);				
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_EFFECTS_RESONANCE, action);
	}
	
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent)
	{
		// Events without a panel are ignored. The deck number comes from the panel and not from
		// the event.
		final SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		if (sp == null)
			return;
		
		final int playerID = sp.getPlayerID();
		
		int type = solvaToEvent.getType();
		switch (type)
		{
			// cue points of a file changed
			case 11:
				UMFileArchiveFile file = solvaToEvent.getFile();
				if (file == null)
					break;
				
				// Pad LED i is lit when the file stores a cue position above 0 for index i, so a
				// position of 0 shows as empty.
				for (int i = 0; i < 3; i++)
				{
					refreshCuePointLED(i, playerID, file.getCuePoint(i) > 0);
				}
				
				break;
				
			default:
				break;
		}
	}
	
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{
	}
}
