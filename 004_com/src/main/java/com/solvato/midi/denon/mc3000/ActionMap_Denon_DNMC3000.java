/*
 * Connects a two-player MIDI console to the application in both directions. The constructor
 * registers MidiAction handlers under action IDs. Each handler takes a stroke and a player ID and
 * drives the sound player panels, sampler slots, cue points, master section or focus navigation. A
 * shift state per player, set by the shift handler, changes what pads and search buttons do. LED
 * output goes through sendMidiOut: for pads in dimmerMap it sends a dimmed stroke instead of
 * "off", and it rewrites data1 for off messages. A 100 ms Swing timer turns each player's waveform
 * buffer head into a ten-segment level meter.
 */
package com.solvato.midi.denon.mc3000;

import com.solvato.action.ControlAction;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiConstants2;
import com.solvato.midi.MidiControllerOldWay;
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
 * Mapping between the DENON DN-MC3000 console and the SolvaTo.
 */

public class ActionMap_Denon_DNMC3000 extends AbstractMidiMapping
{

	/**
	 * Shift state per player ID. The constructor fills it for 1 and 2, and the shift handler flips
	 * it. isShiftPressed unboxes the entry, so any other ID throws NullPointerException.
	 */
	HashMap<Integer, Boolean> shiftPressed = new HashMap<Integer, Boolean>(2);
	HashMap<Integer, Boolean> samplerMode = new HashMap<Integer, Boolean>(2);
	/**
	 * Maps an LED stroke to its dimmed counterpart. For any key here, the two-argument sendMidiOut
	 * sends the counterpart instead of an off message. initDimmerLED sends every counterpart once.
	 * The keys are the stroke objects assigned in initListeners, so the map is filled only after
	 * that method has run.
	 */
	HashMap<MidiStroke, MidiStroke> dimmerMap = new HashMap<MidiStroke, MidiStroke>();
	
	// Cue LED
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1, 0, 176, 74, 17); 
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1, 0, 176, 74, 19); 
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1, 0, 176, 74, 21); 
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1, 0, 176, 74, 23); 
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2, 2, 176, 74, 17);  
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2, 2, 176, 74, 19); 
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2, 2, 176, 74, 21); 
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2, 2, 176, 74, 23);
	
	// for loading or setting Cue Dimmer LED
	private MidiStroke mo_p1_cuePoint1_dimmer = new MidiStroke(1, 0, 176, 74, 18); 
	private MidiStroke mo_p1_cuePoint2_dimmer = new MidiStroke(1, 0, 176, 74, 20); 
	private MidiStroke mo_p1_cuePoint3_dimmer = new MidiStroke(1, 0, 176, 74, 22); 
	private MidiStroke mo_p1_cuePoint4_dimmer = new MidiStroke(1, 0, 176, 74, 24); 
	private MidiStroke mo_p2_cuePoint1_dimmer = new MidiStroke(2, 2, 176, 74, 18);  
	private MidiStroke mo_p2_cuePoint2_dimmer = new MidiStroke(2, 2, 176, 74, 20); 
	private MidiStroke mo_p2_cuePoint3_dimmer = new MidiStroke(2, 2, 176, 74, 22); 
	private MidiStroke mo_p2_cuePoint4_dimmer = new MidiStroke(2, 2, 176, 74, 24); 
	
	// SamplerButton Dimmer LED
	private MidiStroke mo_samplePlayerButton_1_dimmer = new MidiStroke(1, 0, 176, 74, 26);
	private MidiStroke mo_samplePlayerButton_2_dimmer = new MidiStroke(1, 0, 176, 74, 28);
	private MidiStroke mo_samplePlayerButton_3_dimmer = new MidiStroke(1, 0, 176, 74, 31);
	private MidiStroke mo_samplePlayerButton_4_dimmer = new MidiStroke(1, 0, 176, 74, 33);
	private MidiStroke mo_samplePlayerButton_5_dimmer = new MidiStroke(1, 0, 176, 74, 26);
	private MidiStroke mo_samplePlayerButton_6_dimmer = new MidiStroke(1, 0, 176, 74, 28);
	private MidiStroke mo_samplePlayerButton_7_dimmer = new MidiStroke(1, 0, 176, 74, 31);
	private MidiStroke mo_samplePlayerButton_8_dimmer = new MidiStroke(1, 0, 176, 74, 33);
	private MidiStroke mo_samplePlayerButton_9_dimmer = new MidiStroke(2, 2, 176, 74, 66);
	private MidiStroke mo_samplePlayerButton_10_dimmer = new MidiStroke(2, 2, 176, 74, 68);
	private MidiStroke mo_samplePlayerButton_11_dimmer = new MidiStroke(2, 2, 176, 74, 70);
	private MidiStroke mo_samplePlayerButton_12_dimmer = new MidiStroke(2, 2, 176, 74, 72);
	private MidiStroke mo_samplePlayerButton_13_dimmer = new MidiStroke(2, 2, 176, 74, 66);
	private MidiStroke mo_samplePlayerButton_14_dimmer = new MidiStroke(2, 2, 176, 74, 68);
	private MidiStroke mo_samplePlayerButton_15_dimmer = new MidiStroke(2, 2, 176, 74, 70);
	private MidiStroke mo_samplePlayerButton_16_dimmer = new MidiStroke(2, 2, 176, 74, 72);
	
	// loop Dimmer LED
	private MidiStroke mo_p1_loop_beat_dimmer = new MidiStroke(1, 0, 176, 74, 83);
	private MidiStroke mo_p2_loop_beat_dimmer = new MidiStroke(2, 2, 176, 74, 83);
	private MidiStroke mo_p1_loop_in_dimmer = new MidiStroke(1, 0, 176, 74, 62);
	private MidiStroke mo_p1_loop_out_dimmer = new MidiStroke(1, 0, 176, 74, 42);
	private MidiStroke mo_p2_loop_in_dimmer = new MidiStroke(2, 2, 176, 74, 62);
	private MidiStroke mo_p2_loop_out_dimmer = new MidiStroke(2, 2, 176, 74, 42);
	
	// monitor Dimmer LED
	private MidiStroke mo_p1_mon_dimmer = new MidiStroke(1, 0, 176, 80, 70);
	private MidiStroke mo_p2_mon_dimmer = new MidiStroke(2, 2, 176, 80, 82);
	
	/**
	 * Holds the last data1 sent for each of the ten meter segments of the first and second deck.
	 * setLevel compares against these values so that it sends only segments that changed.
	 */
	private int[] level1Data1;
	private int[] level2Data1;
	
	/**
	 * Polls both players every 100 ms for the level meters; it is created once in initListeners
	 * and started there.
	 */
	private Timer levelTimer;
	
	/**
	 * The steps run in a fixed order. Handlers are registered first, then initListeners builds the
	 * output strokes and dimmerMap, then the shift and level state is set. Only after that are the
	 * dimmer and monitor LEDs sent, because both read fields that initListeners creates.
	 */
	public ActionMap_Denon_DNMC3000(Receiver receiver, int playerID)
	{
		super(receiver, playerID);
		
		// The search, focus and knob handlers treat data2 at or above 64 as a press; the jogwheel
		// values that follow tune the inherited jogwheel handling.
		data2PressedValue = 64;
		rotaryMaxValue = 1200;
		 
		jogwheelPitchingOffset = 0d;
		jogwheelSensityFrameSearching = 14;
		jogwheelPitchingSpeedOffset = 8;
		calcJogwheelPitchingSpeedOffsetByTime = false;
		setJogwheelTouchable(true);
		
		this.createDefaultActions();
		this.initListeners();
		this.initConsoleButtons();
		
		// Both players start unshifted; these entries must exist before any handler calls
		// isShiftPressed.
		shiftPressed.put(1, false);
		shiftPressed.put(2, false);
		
		samplerMode.put(1, false);
		samplerMode.put(2, false);
		
		// Java zero-fills new arrays, and zero matches neither 80 nor 81. So the first setLevel
		// call for each deck sends all ten segments.
		level1Data1 = new int[10];
		level2Data1 = new int[10];
		
		for (int i = 0; i < 9; i++)
		{
			level1Data1[i] = 0;
			level2Data1[i] = 0;
		}
		
		SystemPreferences.getInstance().addPreferencesChangeListener(
				new PreferenceChangeListener()
				{
					public void preferenceChange(PreferenceChangeEvent evt)
					{
						if (evt.getKey().equals("sp.change_vinyl_mode"))
						{
						}
					}
				});
		
		// Sends the dimmed form of every pad in dimmerMap, after the off messages that
		// turnOffAllLED sent during initListeners.
		initDimmerLED();
		
		// Mirrors each mixer channel's monitor button. mo_p1_mon and mo_p2_mon are dimmerMap keys,
		// so an unselected button produces the dimmed LED rather than off.
		sendMidiOut(mo_p1_mon, MixerPanel.getInstance().getChannelByPlayer(1).getMonitorButton().isSelected());
		sendMidiOut(mo_p2_mon, MixerPanel.getInstance().getChannelByPlayer(2).getMonitorButton().isSelected());
	}
	
	/**
	 * Creates the output strokes, the level meter timer, dimmerMap and the auto DJ and next
	 * listeners, then clears the LEDs before calling the superclass. The strokes must be assigned
	 * before the dimmerMap puts below, since those puts use these objects as keys.
	 */
	protected void initListeners()
	{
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
	    mo_p1_mon = new MidiStroke(1, 0, 176, 80, 69); 
	    mo_p2_mon = new MidiStroke(2, 2, 176, 80, 81); 
	    mo_p1_flanger_onoff = new MidiStroke(1, 0, 176, 74, 92); 
	    mo_p2_flanger_onoff = new MidiStroke(2, 2, 176, 74, 96); 
	    mo_p1_cutoff_onoff = new MidiStroke(1, 0, 176, 74, 93); 
	    mo_p2_cutoff_onoff = new MidiStroke(2, 2, 176, 74, 97); 
	    mo_p1_resonance_onoff = new MidiStroke(1, 0, 176, 74, 94); 
	    mo_p2_resonance_onoff = new MidiStroke(2, 2, 176, 74, 98); 
	    mo_samplePlayerButton_1 = new MidiStroke(1, 0, 176, 74, 25); 
	    mo_samplePlayerButton_2 = new MidiStroke(1, 0, 176, 74, 27); 
	    mo_samplePlayerButton_3 = new MidiStroke(1, 0, 176, 74, 29); 
	    mo_samplePlayerButton_4 = new MidiStroke(1, 0, 176, 74, 32); 
	    mo_samplePlayerButton_5 = new MidiStroke(1, 0, 176, 74, 25); 
	    mo_samplePlayerButton_6 = new MidiStroke(1, 0, 176, 74, 27); 
	    mo_samplePlayerButton_7 = new MidiStroke(1, 0, 176, 74, 29); 
	    mo_samplePlayerButton_8 = new MidiStroke(1, 0, 176, 74, 32); 
	    mo_samplePlayerButton_9 = new MidiStroke(2, 2, 176, 74, 65); 
	    mo_samplePlayerButton_10 = new MidiStroke(2, 2, 176, 74, 67); 
	    mo_samplePlayerButton_11 = new MidiStroke(2, 2, 176, 74, 69); 
	    mo_samplePlayerButton_12 = new MidiStroke(2, 2, 176, 74, 71); 
	    mo_samplePlayerButton_13 = new MidiStroke(2, 2, 176, 74, 65); 
	    mo_samplePlayerButton_14 = new MidiStroke(2, 2, 176, 74, 67); 
	    mo_samplePlayerButton_15 = new MidiStroke(2, 2, 176, 74, 69); 
	    mo_samplePlayerButton_16 = new MidiStroke(2, 2, 176, 74, 71); 
	    mo_autoDJ = new MidiStroke(-1, 0, 176, 74, 90); 
	    mo_next = new MidiStroke(-1, 0, 176, 74, 91); 
		
		// The players are fetched once and captured by the timer, so the meters keep reading these
		// two Player objects.
		final Player player1 = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayer();
		final Player player2 = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayer();
		
		// The null check stops a repeated call from creating a second timer; start still runs on
		// every call.
		if (levelTimer == null)
		{
			levelTimer = new Timer(100, new ActionListener() 
			{
				// No clamped level equals -1, so the first tick always sends both meters.
				int lastLevel1 = -1;
				int lastLevel2 = -1;
				public void actionPerformed(ActionEvent e) 
				{
			       	// The level is (buffer head − 1000) × 10 / 13125 in integer math, clamped to
			       	// 0..10; a head of 1000 or less gives 0. Example: a head of 7562 gives raw
			       	// 6562, and 65620 / 13125 = 4, so four segments light. A head of 14125 gives
			       	// exactly 10.
			       	final int comComp = 1000;
			       	final int comCompP = 13125;
			       	IntBuffer buffer1 = player1.getWaveformBuffer();
			       	IntBuffer buffer2 = player2.getWaveformBuffer();
			       	
			       	int level1 = 0, level2 = 0, rawLevel1, rawLevel2;
					
			       	rawLevel1 = buffer1.get(0) - comComp;
			       	rawLevel2 = buffer2.get(0) - comComp;

			       	if (rawLevel1 > 0)
			       	{
			       		level1 = (int) (rawLevel1 * 10) / comCompP;
			       		level1 = Math.min(10, Math.max(0, level1));
			        }

			        if (rawLevel2 > 0)
			        {
			        	level2 = (int) (rawLevel2 * 10) / comCompP;
			        	level2 = Math.min(10, Math.max(0, level2));
			        }

			        // Only a changed level is passed on, and setLevel in turn sends only the
			        // segments that differ from its cache.
			        if (level1 != lastLevel1)
			        {
			        	setLevel(0, level1);
			        }
			        if (level2 != lastLevel2)
			        {
			        	// The second meter uses channel 2, one of the two channel values setLevel
			        	// handles.
			        	setLevel(2, level2);
			        }
			        lastLevel1 = level1;
			        lastLevel2 = level2;
			    }
			});
		}
		levelTimer.start();
		
		dimmerMap.put(mo_p1_loop_in, mo_p1_loop_in_dimmer);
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
		
		// The monitor strokes are keys too. This is why the constructor's monitor sync shows the
		// dimmed LED for an unselected monitor button.
		dimmerMap.put(mo_p1_mon, mo_p1_mon_dimmer);
		dimmerMap.put(mo_p2_mon, mo_p2_mon_dimmer);
		
		// The auto DJ and next LEDs follow their buttons. Every item change resends the current
		// selection state, so both selecting and deselecting reach the console.
		final ButtonAutoDJ b_autoDJ_1 = MixerPanel.getInstance().getMidChannel().getAutoDJSection().getAutoDJButton();
		b_autoDJ_1.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
					sendMidiOut(mo_autoDJ, b_autoDJ_1.isSelected());
			}
		});
		
		final ButtonNext b_next = MixerPanel.getInstance().getMidChannel().getAutoDJSection().getNextButton();
		b_next.addItemListener(new ItemListener()
		{
			public void itemStateChanged(ItemEvent e)
			{
					sendMidiOut(mo_next, b_next.isSelected());
			}
		});
	
		turnOffAllLED(); // turn off all LEDs because each MidiMapping must turn on set LEDs itself
		super.initListeners();
	}
	
	/**
	 * Runs the superclass defaults first, then registers this console's handler groups.
	 */
	protected void createDefaultActions() 
	{
		super.createDefaultActions();
	    this._pitch();
	    this._shiftOnOff();
	    this._cuePoint();
	    this._sampler();
	    this._master();
	    this.startStopRecording();
	    this._knob();
	    this._loadLoopRange();
	    this._cueVDJ_2Buttons();
	}
	
	/**
	 * Each pad's ON and OFF handler runs the application action of its own slot. With the player's
	 * shift held it runs the slot four higher: pads 1–4 reach slots 5–8, and pads 9–12 reach slots
	 * 13–16. The action is fetched from UMInputMap on every message and fired with a null event.
	 */
	public void _sampler()
	{
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))					
				{
					// Player1 Slot 5
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId);
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))
				{
					// Player1 Slot 5
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId);
					action.actionPerformed(null);					
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))					
				{
					// Player1 Slot 6
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId);
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))
				{
					// Player1 Slot 6
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId);
					action.actionPerformed(null);					
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))					
				{
					// Player1 Slot 7
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId);
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))
				{
					// Player1 Slot 7
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId);
					action.actionPerformed(null);					
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))					
				{
					// Player1 Slot 8
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId);
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))
				{
					// Player1 Slot 8
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId);
					action.actionPerformed(null);					
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))					
				{
					// Slot 13
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_ON.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId);
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))
				{
					// Slot 13
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT13_OFF.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId);
					action.actionPerformed(null);					
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))					
				{
					// Slot 14
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_ON.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId);
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))
				{
					// Slot 14
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT14_OFF.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId);
					action.actionPerformed(null);					
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))					
				{
					// Slot 15
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_ON.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId);
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))
				{
					// Slot 15
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT15_OFF.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId);
					action.actionPerformed(null);					
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))					
				{
					// Slot 16
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_ON.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId);
					action.actionPerformed(null);
				}
			}
		});
		
		put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))
				{
					// Slot 16
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT16_OFF.actionId);
					action.actionPerformed(null);
				}
				else
				{
					Action action = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId);
					action.actionPerformed(null);					
				}
			}
		});
		
		// Maps data2 linearly onto the sample player volume fader, from 0 up to the fader maximum
		// at data2MaxValue.
		put(MidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction() 
		{
			public void execute(MidiStroke ms, int playerID) {

				SamplePlayerVolumeFader fader = WidgetManager.getInstance().getSamplePlayerWidget().getSamplePlayerPanel().getVolumeFader();
								
				// The multiplication comes before the division to keep integer precision. For
				// example, with a fader maximum of 100 and a data2MaxValue of 127, data2 64 gives
				// 6400 / 127 = 50.
				int value = (ms.getData2() * fader.getMaximum()) / data2MaxValue;
				fader.setValue(value, false);
			}
	    });
	}

	/**
	 * Combines data2 as the coarse part (times 127) and data1 as the fine part into one position.
	 * It then scales that position onto 0..10000, where 16129 is 127 × 127.
	 */
	protected void _pitch()
	{
		put(MidiActions.ACTION_SP_PITCH_FADER, new MidiAction() 
		{
			public void execute(MidiStroke ms, int playerID)
			{
				// data1 0 together with data2 at data2CenterValue snaps the fader exactly to its
				// center instead of going through the scaled value.
				if (ms.getData1()==0 && ms.getData2() == data2CenterValue)
				{
					getSoundPlayerPanel(playerID).getPitchFader().setValueCenter();	
				}
				else if(ms.getData1()<=127)
				{
					// Example: data2 64 and data1 0 give 8128, and 8128 × 10000 / 16129 is about
					// 5039.3, so the fader gets 5039. data2 127 and data1 127 give 16256, about
					// 10078.7, which is clamped to 10000. Strokes with data1 above 127 are
					// ignored.
					double v = (double)ms.getData2()*127 + ms.getData1();
					v = v*10000d/16129d;
					double value = Math.abs(Math.min(10000, Math.max(0, v)));
					getSoundPlayerPanel(playerID).getPitchFader().setValue((int)value);
				}
			}
		});
	}
	
	/**
	 * Registers four pad handlers for cue points 0 to 3. With shift held, every message for a pad
	 * deletes its cue point, whatever its data2. Without shift, only data2 at or above
	 * data2CenterValue jumps to or sets the cue; lower values do nothing.
	 */
	protected void _cuePoint()
	{
		MidiAction action = null;
		action = new MidiAction() 
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if(isShiftPressed(playerID))
				{
					_deleteCuePoint(playerID, 0);
				}
				else
				{
					if(ms.getData2() >= data2CenterValue)
						_loadOrSaveCuePoint(playerID, 0);
				}
			}
		};
		am.put(DenonActionIds.ACTION_SP_CUEPOINT_1, action);
		
		action = new MidiAction() 
		{
			public void execute(MidiStroke ms, int playerID) 
			{
				if(isShiftPressed(playerID))
					_deleteCuePoint(playerID, 1);
				else
				{
					if(ms.getData2() >= data2CenterValue)
						_loadOrSaveCuePoint(playerID, 1);
				}
			}
		};
		am.put(DenonActionIds.ACTION_SP_CUEPOINT_2, action);

		action = new MidiAction() 
		{
			public void execute(MidiStroke ms, int playerID) 
			{
				if(isShiftPressed(playerID))
					_deleteCuePoint(playerID, 2);
				else
				{
					if(ms.getData2() >= data2CenterValue)
						_loadOrSaveCuePoint(playerID, 2);
				}
			}
		};
		am.put(DenonActionIds.ACTION_SP_CUEPOINT_3, action);

		action = new MidiAction() 
		{
			public void execute(MidiStroke ms, int playerID) 
			{
				if(isShiftPressed(playerID))
					_deleteCuePoint(playerID, 3);
				else
				{
					if(ms.getData2() >= data2CenterValue)
						_loadOrSaveCuePoint(playerID, 3);
				}
			}
		};
		am.put(DenonActionIds.ACTION_SP_CUEPOINT_4, action);
	}

	private boolean isShiftPressed(int playerID)
	{
		return shiftPressed.get(playerID);
	}
	
	/**
	 * data2 at or above data2CenterValue marks the player's shift as held, and lower values
	 * release it. The sampler LEDs are then redrawn so the pads show the slot bank that the shift
	 * state now selects.
	 */
	protected void _shiftOnOff()
	{
		put(DenonActionIds.ACTION_SP_SHIFT, new MidiAction() 
		{		
			public void execute(MidiStroke ms, int playerID) 
			{
				int value = ms.getData2();
				boolean del = value >= data2CenterValue;
				shiftPressed.put(playerID, del);
				
				refreshSamplerLED(playerID);
			}
		});
	}
	
	/**
	 * Does nothing if no playlist file is loaded. Otherwise it sets the player position to -1 and
	 * stores -1 as the cue. _loadOrSaveCuePoint treats any position not above 0 as empty, so the
	 * next unshifted press sets a new cue there.
	 */
	private void _deleteCuePoint(int playerID, int cuePointNo)
	{
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getPlayListFile();
		
		if(faf == null)
			return;
		
		sp.getPlayer().setPosition(-1L);
		
		if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L))
		{
			// playerStateChanged answers event type 11 by redrawing the cue LEDs from the file.
			// The event is dispatched only when FileArchive reports that the cue was set.
			SolvaToEventManager.getInstance().dispatch(new SolvaToEvent(sp, 11, faf));
		}		
	}
	
	/**
	 * A stored position above 0 means the cue exists. The panel then loads it and, if the panel is
	 * not active, clicks play so the deck starts from that cue. A missing, zero or negative
	 * position makes the panel set that cue point instead. With no file or no cue map, nothing
	 * happens.
	 */
	@SuppressWarnings("unchecked")
	private void _loadOrSaveCuePoint(int playerID, int cuePointNo)
	{
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getPlayListFile();
		
		if(faf == null)
			return;
		
		HashMap<Integer,Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
		
		if(cuePoints == null)
			return;
		
		if(cuePoints.get(cuePointNo) != null && cuePoints.get(cuePointNo) > 0) // jump to cue point
		{
			sp.loadCue(cuePointNo);
			
			if(!sp.isActive())
				sp.getPlayButton().doClick(0);
		}
		else // Set new cuePointNo
		{
			getSoundPlayerPanel(playerID).setCuePoint(cuePointNo);
		}
	}

	/**
	 * Passes data2 to the master volume fader without scaling.
	 */
	public void _master()
	{
		MidiAction action = new MidiAction()
		{
			public void execute(MidiStroke ms, int playerID)
			{
				MasterEffectsPanel.getInstance().getVolumeGainPanel().getVolumeFader().setValue(ms.getData2());
			}
		};
		am.put(MidiActions.ACTION_MIXER_MASTER_VOLUME, action);
	}

	/**
	 * With shift held, a press turns vinyl mode off and the release is consumed. Without shift, a
	 * press starts and a release stops one per-player timer. That timer is searchForwardTimer when
	 * the panel is active, not playing and has that timer, and otherwise frameSearchForwardTimer
	 * if it exists. Timers are indexed by playerID − 1.
	 */
	protected void _searchForward() {
		put(MidiActions.ACTION_SP_SEARCH_FORWARD, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				if (isShiftPressed(playerID)) {
					if (data2 >= data2PressedValue) {
						SystemPreferences.getInstance().setVinylMode(false);
					}
					return;
				} else {
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					if (sp.isActive() && !sp.getPlayer().isPlaying()
							&& searchForwardTimer[playerID - 1] != null) {
						if (data2 >= data2PressedValue) {
							if (!searchForwardTimer[playerID - 1].isRunning()) {
								searchForwardTimer[playerID - 1].start();
							}
						} else {
							if (searchForwardTimer[playerID - 1].isRunning()) {
								searchForwardTimer[playerID - 1].stop();
							}
						}
					} else if (frameSearchForwardTimer[playerID - 1] != null) {
						if (data2 >= data2PressedValue) {
							if (!frameSearchForwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchForwardTimer[playerID - 1].start();
							}
						} else {
							if (frameSearchForwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchForwardTimer[playerID - 1].stop();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * Mirrors _searchForward: a shifted press turns vinyl mode on, and otherwise the backward
	 * timers are started and stopped the same way.
	 */
	protected void _searchBackward() {
		put(MidiActions.ACTION_SP_SEARCH_BACKWARD, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				int data2 = ms.getData2();
				if (isShiftPressed(playerID)) {
					if (data2 >= data2PressedValue) {
						SystemPreferences.getInstance().setVinylMode(true);
					}
					return;
				} else {
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					if (sp.isActive() && !sp.getPlayer().isPlaying()
							&& searchBackwardTimer[playerID - 1] != null) {
						if (data2 >= data2PressedValue) {
							if (!searchBackwardTimer[playerID - 1].isRunning()) {
								searchBackwardTimer[playerID - 1].start();
							}
						} else {
							if (searchBackwardTimer[playerID - 1].isRunning()) {
								searchBackwardTimer[playerID - 1].stop();
							}
						}
					} else if (frameSearchBackwardTimer[playerID - 1] != null) {
						if (data2 >= data2PressedValue) {
							if (!frameSearchBackwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchBackwardTimer[playerID - 1].start();
							}
						} else {
							if (frameSearchBackwardTimer[playerID - 1]
									.isRunning()) {
								frameSearchBackwardTimer[playerID - 1].stop();
							}
						}
					}
				}
			}
		});
	}

	/**
	 * In vinyl mode, the wheel pitches when it is not touched and the play button state is neither
	 * 0 nor 2, and scratches otherwise. Outside vinyl mode, it frame-searches when the panel
	 * exists and is inactive or playing, and pitches otherwise, including when no panel is found.
	 * Afterwards the current direction is saved as the last direction.
	 */
	protected void _jogwheel() {
		put(MidiActions.ACTION_SP_JOGWHEEL, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {

				int value = getValueFromMidiStrokeForJogwheel(ms);
				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
				ButtonPlay b_play = null;
				if (sp != null) {
					b_play = sp.getPlayButton();
				}
				if (SystemPreferences.getInstance().isVinylMode()) {
					// The jogwheelPressed entry is unboxed, so the map needs an entry for this
					// player ID.
					if (!(Boolean) jogwheelPressed.get(playerID)
							&& b_play != null
							&& b_play.getState() != 2
							&& b_play.getState() != 0) {
						jogwheelForPitching(playerID, value);
					} else {
						jogwheelForScratching(playerID, value);
					}
				} else {
					if (sp != null
							&& (!sp.isActive() || sp.getPlayer().isPlaying())) {
						jogwheelForFrameSearching(playerID, value);

					} else {
						jogwheelForPitching(playerID, value);
					}
				}
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}
	
	/**
	 * Turns data2 into a signed step around 64: 65 gives +1, 70 gives +6, 58 gives −6, and 64
	 * gives 0.
	 */
	private int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
	{
		int value = 0;					
		int data2 = ms.getData2();
		if(data2 != 64)
			value = data2 - 64;
		return value;
	}

	/**
	 * While the preview player window is visible, the message drives its seek-backward button:
	 * pressed for data2 at or above 64, released below. Otherwise a press rewrites the incoming
	 * stroke's data2 to 0, keeping channel, command and data1, and passes it to the
	 * ACTION_CHANGE_FOCUS handler. The two focus handlers differ only in this data2 value.
	 */
	protected void _setFocusPrevious() {
		put(MidiActions.ACTION_FOCUS_PREVIOUS, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
			
				PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
				
				if(previewPlayer != null && previewPlayer.isWindowVisible())
				{
					previewPlayer.getSeekBackwardButton().doClick(ms.getData2() >= 64);	
				}
				else if (ms.getData2() >= data2PressedValue) {
					ms.setMidiValues(ms.getShortMessage().getChannel(),
							ms.getComand(), ms.getData1(), 0);

					MidiAction action = (MidiAction) getActionMap().get(
							MidiActions.ACTION_CHANGE_FOCUS);

					if (action != null) {
						action.execute(ms, playerID);
					}
				}
			}
		});
	}

	/**
	 * Same as _setFocusPrevious, but it uses the seek-forward button and sets data2 to
	 * data2MaxValue before delegating.
	 */
	protected void _setFocusNext() {
		put(MidiActions.ACTION_FOCUS_NEXT, new MidiAction() {
			public void execute(MidiStroke ms, int playerID) {
				
			 PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
					
				if(previewPlayer != null && previewPlayer.isWindowVisible())
				{
					previewPlayer.getSeekForwardButton().doClick(ms.getData2() >= 64);					
				}
				else if (ms.getData2() >= data2PressedValue) {
					ms.setMidiValues(ms.getShortMessage().getChannel(),
							ms.getComand(), ms.getData1(), data2MaxValue);

					MidiAction action = (MidiAction) getActionMap().get(
							MidiActions.ACTION_CHANGE_FOCUS);

					if (action != null) {
						action.execute(ms, playerID);
					}
				}
			}
		});
	}

	/**
	 * data2 below data2CenterValue selects the next row, and anything else selects the previous
	 * row. Both branches set data2 to data2MaxValue first, so the row handler gets a full-value
	 * message whatever the control sent. Both handlers are looked up in am on every call.
	 */
	protected void _changeRowInFocusedComponent() 
	{
		put(MidiActions.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiAction() 
		{	
			public void execute(MidiStroke ms, int playerID)
			{
				if (ms.getData2() < data2CenterValue) 
				{
					ms.setData2(data2MaxValue);
					((MidiAction) am.get(MidiActions.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).execute(ms, playerID);
				} 
				else 
				{
					ms.setData2(data2MaxValue);
					((MidiAction) am.get(MidiActions.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).execute(ms, playerID);
				}
			}
		});
	}
	
	/**
	 * Acts only on data2 below data2CenterValue. It switches the tool panel to master mode, then
	 * clicks the record button, so each qualifying message toggles the button once.
	 */
	private void startStopRecording()
	{
		put(DenonActionIds.ACTION_MASTER_START_STOP_RECORDING, new MidiAction() 
		{	
			public void execute(MidiStroke ms, int playerID)
			{
				if (ms.getData2() < data2CenterValue)
				{
					ToolswitchPanel.getInstance().showMasterMode();
					ButtonRecord b_record = MasterEffectsPanel.getInstance().getRecordingPanel().getRecordButton();
					b_record.doClick();
				}				
			}
		});
	}
	   
	/**
	 * moveFileLocked is true while data2 is below 64 and false from 64 up.
	 */
	protected void _moveSelectedFileInPlaylist() 
	{
		put(MidiActions.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiAction() 
		{
			public void execute(MidiStroke ms, int playerID) 
			{
				moveFileLocked = (ms.getData2() < 64);
			}
		});
	}
	
	/**
	 * On a press, a focused UMJTable runs its "previewTrack" action if one is bound. A focused
	 * FileArchiveGroupsTree opens or closes the selected group. Any other component, or none, does
	 * nothing; instanceof is false for null.
	 */
	protected void _knob()
	{
		put(DenonActionIds.ACTION_KNOB, new MidiAction() 
		{
			public void execute(MidiStroke ms, int playerID)
			{
				if (ms.getData2() >= data2PressedValue)
				{
					Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					if(focusedComponent != null && focusedComponent instanceof UMJTable)
					{
						Action action = ((UMJTable)focusedComponent).getActionMap().get("previewTrack");
						if(action != null)
							action.actionPerformed(null);
					}
					else if(focusedComponent instanceof FileArchiveGroupsTree)
					{
						openOrCloseSelectedFileArchiveGroup();
					}
				}				
			}
		});
	}
	
	/**
	 * Redraws one player's four pads from the sample player's slot buttons. Player 1 shows slots
	 * 1–4, or 5–8 with shift; player 2 shows slots 9–12, or 13–16 with shift. Array indices are
	 * the slot number minus one, so the slot array needs 16 entries. Unselected slots go through
	 * dimmerMap and show dimmed.
	 */
	private void refreshSamplerLED(int playerID)
	{
		UMToggleButton[] slots = WidgetManager.getInstance().getSamplePlayerWidget().getSamplePlayerPanel().getSlotButtons();
		
		if(playerID == 1)
		{
			if(isShiftPressed(playerID))
			{
				sendMidiOut(mo_samplePlayerButton_5, slots[4].isSelected());
				sendMidiOut(mo_samplePlayerButton_6, slots[5].isSelected());
				sendMidiOut(mo_samplePlayerButton_7, slots[6].isSelected());
				sendMidiOut(mo_samplePlayerButton_8, slots[7].isSelected());					
			}
			else
			{
				sendMidiOut(mo_samplePlayerButton_1, slots[0].isSelected());
				sendMidiOut(mo_samplePlayerButton_2, slots[1].isSelected());
				sendMidiOut(mo_samplePlayerButton_3, slots[2].isSelected());
				sendMidiOut(mo_samplePlayerButton_4, slots[3].isSelected());
			}
		}
		else if(playerID == 2)
		{
			if(isShiftPressed(playerID))
			{
				sendMidiOut(mo_samplePlayerButton_13, slots[12].isSelected());
				sendMidiOut(mo_samplePlayerButton_14, slots[13].isSelected());
				sendMidiOut(mo_samplePlayerButton_15, slots[14].isSelected());
				sendMidiOut(mo_samplePlayerButton_16, slots[15].isSelected());
			}
			else
			{
				sendMidiOut(mo_samplePlayerButton_9, slots[8].isSelected());
				sendMidiOut(mo_samplePlayerButton_10, slots[9].isSelected());
				sendMidiOut(mo_samplePlayerButton_11, slots[10].isSelected());
				sendMidiOut(mo_samplePlayerButton_12, slots[11].isSelected());
			}					
		}
	}
	
	/**
	 * Lights cue LEDs 0 to 3 for each cue whose position is above 0. This is the same test
	 * _loadOrSaveCuePoint uses to decide that a cue exists. A null file leaves the LEDs unchanged.
	 */
	private void refreshCueLED(int playerID, UMFileArchiveFile file)
	{
		if(file == null)
			return;
		
		for (int i = 0; i < 4; i++)
		{
			refreshCuePointLED(i, playerID, file.getCuePosition(i)>0);
		}
	}
	
	/**
	 * Picks the output stroke by cue index and player. Indices outside 0..3 and player IDs other
	 * than 1 and 2 send nothing. Cleared cues go through dimmerMap and show dimmed.
	 */
	private void refreshCuePointLED(int cuepoint, int playerID, boolean enable)
	{
		switch (cuepoint)
		{
			case 0:
			{
				if(playerID == 1)			// Player 1
					sendMidiOut(mo_p1_cuePoint1, enable);
				else if(playerID == 2)		// Player 2
					sendMidiOut(mo_p2_cuePoint1, enable);	
				break;
			}case 1:
			{
				if(playerID == 1)			// Player 1
					sendMidiOut(mo_p1_cuePoint2, enable);
				else if(playerID == 2)		// Player 2
					sendMidiOut(mo_p2_cuePoint2, enable);	
				break;
			}case 2:
			{
				if(playerID == 1)			// Player 1
					sendMidiOut(mo_p1_cuePoint3, enable);
				else if(playerID == 2)		// Player 2
					sendMidiOut(mo_p2_cuePoint3, enable);	
				break;
			}case 3:
			{
				if(playerID == 1)			// Player 1
					sendMidiOut(mo_p1_cuePoint4, enable);
				else if(playerID == 2)		// Player 2
					sendMidiOut(mo_p2_cuePoint4, enable);					
				break;
			}
		}		
	}
	
	/**
	 * setzt den Lautstärkepegel
	 * @param channel
	 * @param value
	 */
	private void setLevel(int channel, int value)
	{
		// Segment i, counted from 0, gets data1 80 when i + 1 ≤ value and value > 0, and 81
		// otherwise. For example, value 3 gives 80 to segments 0–2 and 81 to segments 3–9. Meter
		// channel 0 sends on MIDI channel 0 with data2 10+i, and channel 2 sends on MIDI channel 2
		// with data2 42+i; other channels send nothing. One stroke object is reused for every
		// send.
		MidiStroke midiStroke = new MidiStroke();
		
		if (midiStroke == null)
		{
			return;
		}
		for (int i = 0; i < 10; i++)
		{
			int data1 = (i+1 > value || value <= 0)?81:80;
			if (channel == 0)
			{
				if (level1Data1 != null && data1 != level1Data1[i])
				{
					midiStroke.setMidiValues(0, MidiConstants2.MIDI_CC, data1, 10+i); // 10 = Level Meter Channel1
					sendMidiOut(midiStroke);
					// The cache is updated after sending, so a repeated call with the same level
					// sends nothing.
					level1Data1[i] = data1;
				}
			}
			else if (channel == 2)
			{
				if (level2Data1 != null && data1 != level2Data1[i])
				{
					midiStroke.setMidiValues(2, MidiConstants2.MIDI_CC, data1, 42+i); // 42 = Level Meter Channel2
					sendMidiOut(midiStroke);
					level2Data1[i] = data1;
				}
			}
		}
	}
	
	/**
	 * Sends every dimmed counterpart with dimmer true, so data1 is left as it is. The order
	 * follows HashMap iteration.
	 */
	private void initDimmerLED()
	{
		for(MidiStroke ms: dimmerMap.keySet())
		{
			sendMidiOut(dimmerMap.get(ms), false, true);
		}
	}
	
	/**
	 * LEDs that are not dimmerMap keys use the two-argument form and get the off message. Pads
	 * with a dimmed state use the three-argument form with dimmer false, so they go fully off
	 * instead of dim. Finally both meters are set to level 0, which sends 81 for every segment
	 * whose cache holds a different value.
	 */
	public void turnOffAllLED()
	{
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
		 sendMidiOut(mo_samplePlayerButton_9, false, false);  
		 sendMidiOut(mo_samplePlayerButton_10, false, false);
		 sendMidiOut(mo_samplePlayerButton_11, false, false);
		 sendMidiOut(mo_samplePlayerButton_12, false, false);
		 sendMidiOut(mo_samplePlayerButton_13, false, false);
		 sendMidiOut(mo_samplePlayerButton_14, false, false);
		 sendMidiOut(mo_samplePlayerButton_15, false, false);
		 sendMidiOut(mo_samplePlayerButton_16, false, false);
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
		 
		 setLevel(0, 0);
		 setLevel(2, 0);
	}
	
	/**
	 * For dimmerMap keys, "off" sends the counterpart with dimmer true, leaving data1 untouched,
	 * and "on" sends the stroke itself. Other strokes go out unchanged when on and get the off
	 * rewrite when off.
	 */
	protected void sendMidiOut(MidiStroke midiStroke, boolean on)
	{		
		if(dimmerMap.containsKey(midiStroke))
		{
			if(on == false) // off
			{
				sendMidiOut(dimmerMap.get(midiStroke), on, true);				
			}
			else // on
			{
				sendMidiOut(midiStroke, on, false);
			}
		}
		else
		{  
			sendMidiOut(midiStroke, on, false);
		}
	}
	
	/**
	 * Sendet einen bestimmten Controllerbefehl über midiOut
	 * @param midiStroke Der Controllerbefehl
	 * @param on gibt an, ob die LED eingeschaltet werden soll
	 * @param dimmer gibt an, ob der Dimmerwert auf die Hardware geschrieben werden soll
	 */
	protected void sendMidiOut(MidiStroke midiStroke, boolean on, boolean dimmer)
	{
		// Nothing is sent without a receiver, once MidiControllerOldWay reports cleanup, or for a
		// null stroke.
		if (receiver == null || MidiControllerOldWay.isCleanUped() || midiStroke == null)
		{
			return;
		}
		
		// The off rewrite changes data1 of the passed stroke for this one send: 80 becomes 81, and
		// any other value becomes 75. The original data1 is saved here and restored after the
		// send. This also happens when the send throws, because the exception is caught and logged
		// at WARNING.
		int data1 = midiStroke.getData1();

		if (!on && !dimmer)
		{
			if (midiStroke.getData1() == 80)
			{
				midiStroke.setData1(81);
			}
			else
			{
				midiStroke.setData1(75);
			}
		}
		try
		{
			receiver.send(midiStroke.getShortMessage(), getNextTimeStamp());
		}
		catch (Exception e)
		{
			logger.log(Level.WARNING, "", e);
		}
		midiStroke.setData1(data1);
	}
	
	/**
	 * Uses the event panel's deck index as the player ID. Types 0 and 11 both redraw the four cue
	 * LEDs from the event's file. Other types, and events without a panel, are ignored.
	 */
	public void playerStateChanged(SolvaToEvent solvaToEvent)
	{
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		
		if(sp == null)
			return;
		
		int playerID = sp.getDeckIndex();
		
		switch (solvaToEvent.getType())
		{
			case 0:
			{				
				UMFileArchiveFile file = solvaToEvent.getFile();

				refreshCueLED(playerID, file); 
				break;
			}
			case 11:
			{
				UMFileArchiveFile file = solvaToEvent.getFile();
				
				refreshCueLED(playerID, file); 
				break;
			}
			default:
				break;
		}
	}

	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{
	}
}
