/*
 * Binds incoming controller MIDI strokes to player, sampler, mixer, recording and navigation
 * actions, and drives the controller's LEDs from application state. The constructor first
 * registers the actions (createDefaultActions), then defines the input and output strokes and
 * their dimmer pairs (initListeners), then sends every dimmer stroke once (initDimmerLED). That
 * order matters, because initDimmerLED walks dimmerMap, which initListeners fills. Incoming
 * strokes reach MidiStrokeAction objects stored under action ids, and several of them read the
 * shared shiftPressed map to pick an alternate function. Most LED output goes through the two
 * sendMidiOut overloads, a 100 ms Swing timer pushes the deck level meters, and playerStateChanged
 * refreshes cue LEDs on player events.
 */
package com.solvato.midi.denon.mc6000;

import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.denon.DenonActionIds;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.model.Player_IF;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.ButtonAutoDJ;
import com.solvato.widgets.dualsoundplayer.ButtonNext;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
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
import com.solvato.widgets.ui.UMSlider;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Contains all actions which are bound to midi-events.
 */
public class ActionMap_Denon_DNMC6000 extends AbstractMidiController {
	/**
	 * Per-deck shift state keyed by deck number. The shift action writes it, and the sampler, cue
	 * point, search and LED refresh code read it. Only the keys 1 and 2 exist, seeded in the
	 * constructor.
	 */
	Map<Integer,Boolean> shiftPressed = new HashMap<Integer, Boolean>(2);
	Map<Integer,Boolean> samplerMode = new HashMap<Integer, Boolean>(2);

	/**
	 * Maps an LED output stroke to its dimmer counterpart. sendMidiOut(stroke, false) sends the
	 * mapped dimmer stroke instead of switching the stroke itself off, and initDimmerLED sends
	 * every value once at start-up. Filled in initListeners.
	 */
	Map<MidiStroke,MidiStroke> dimmerMap = new HashMap<MidiStroke,MidiStroke>();

	/**
	 * Output strokes for the four cue point LEDs of each deck, sent by refreshCuePointLED. Each
	 * one is a dimmerMap key, paired with the stroke below whose last value is one higher.
	 */
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x11);
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x13);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x15);
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x17);
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x11);
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x13);
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x15);
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x17);

	/**
	 * Dimmer partners of the cue point strokes above, sent in their place when a cue point LED is
	 * switched off.
	 */
	private MidiStroke mo_p1_cuePoint1_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x12);
	private MidiStroke mo_p1_cuePoint2_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x14);
	private MidiStroke mo_p1_cuePoint3_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x16);
	private MidiStroke mo_p1_cuePoint4_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x18);
	private MidiStroke mo_p2_cuePoint1_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x12);
	private MidiStroke mo_p2_cuePoint2_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x14);
	private MidiStroke mo_p2_cuePoint3_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x16);
	private MidiStroke mo_p2_cuePoint4_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x18);

	/** Dimmer LEDs for Sample Players */
	private MidiStroke mo_samplePlayerButton_1_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x1a);
	private MidiStroke mo_samplePlayerButton_2_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x1c);
	private MidiStroke mo_samplePlayerButton_3_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x1f);
	private MidiStroke mo_samplePlayerButton_4_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x21);
	private MidiStroke mo_samplePlayerButton_5_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x1a);
	private MidiStroke mo_samplePlayerButton_6_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x1c);
	private MidiStroke mo_samplePlayerButton_7_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x1f);
	private MidiStroke mo_samplePlayerButton_8_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x21);
	private MidiStroke mo_samplePlayerButton_9_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x1a);
	private MidiStroke mo_samplePlayerButton_10_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x1c);
	private MidiStroke mo_samplePlayerButton_11_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x1f);
	private MidiStroke mo_samplePlayerButton_12_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x21);
	private MidiStroke mo_samplePlayerButton_13_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x1a);
	private MidiStroke mo_samplePlayerButton_14_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x1c);
	private MidiStroke mo_samplePlayerButton_15_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x1f);
	private MidiStroke mo_samplePlayerButton_16_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x21);

	/** Dimmer LEDs for Loop Buttons */
	private MidiStroke mo_p1_loop_beat_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x53);
	private MidiStroke mo_p2_loop_beat_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x53);
	private MidiStroke mo_p1_loop_in_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x3e);
	private MidiStroke mo_p1_loop_out_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x4a,0x2a);
	private MidiStroke mo_p2_loop_in_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x3e);
	private MidiStroke mo_p2_loop_out_dimmer = new MidiStroke(2,2,MidiKeymap.MIDI_CC,0x4a,0x2a);

	/**
	 * Dimmer partners of mo_p1_mon and mo_p2_mon, registered in dimmerMap next to them.
	 */
	private MidiStroke mo_p1_mon_dimmer = new MidiStroke(1,0,MidiKeymap.MIDI_CC,0x50,0x4c);
	private MidiStroke mo_p2_mon_dimmer = new MidiStroke(2,0,MidiKeymap.MIDI_CC,0x50,0x52);

	/**
	 * Last data1 value sent to each of the ten level LEDs of deck 1; level2Data1 does the same for
	 * deck 2. setLevel compares against it and sends only the LEDs that changed. Both arrays are
	 * created in the constructor after initListeners has already started the level timer.
	 */
	private int[] level1Data1;
  private int[] level2Data1;

	/** Interval to refresh level LEDs */
  private Timer levelTimer;

	/**
	 * Configures the inherited controller settings, then runs the setup steps in a fixed order:
	 * actions, then stroke definitions and dimmerMap (initListeners), then initDimmerLED, which
	 * only sees entries already in dimmerMap. Both decks start with shift released. The level
	 * caches start at zero, and setLevel only ever writes 80 or 81, so the first setLevel call
	 * sends every LED.
	 */
	public ActionMap_Denon_DNMC6000(Receiver receiver, int a_deckNumber) {
		super(receiver, a_deckNumber);
		// A data2 of 64 or more counts as pressed in the search, focus and knob actions that
		// compare against data2PressedValue.
		data2PressedValue = 64;
		rotaryMaxValue 	  = 1200;	
		rotaryMaxValue 	  = 800;	
		jogwheelPitchingOffset 		= 0f;
		jogwheelSensityFrameSearching = 14;
		jogwheelPitchingSpeedOffset = 8;
		calcJogwheelPitchingSpeedOffsetByTime=false;
		setJogwheelTouchable(true);
		createDefaultActions();
		initListeners();
		initDimmerLED();
		initConsoleButtons();
	    shiftPressed.put(1, false);
	    shiftPressed.put(2, false);
	    samplerMode.put(1, false);
	    samplerMode.put(2, false);
	    level1Data1 = new int[10];
	    level2Data1 = new int[10];
	    for(int i=0; i<9; ++i) {
	      level1Data1[i] = 0;
	      level2Data1[i] = 0;
	    }

	    SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener()
	    {
	      public final void preferenceChange(final PreferenceChangeEvent evt)
	      {
	        if(evt.getKey().equals("sp.change_vinyl_mode"))
	        {
	        }
	      }

	    });
	}

	/**
	 * Sets the MidiStroke-Listeners. If you want to change midi-ids for your set
	 * of midi-hardware you can exchange the parameters for the appropriate hardware.
	 */
	public void initListeners() {
		// Strokes inherited from the base class. For play, pause, cue, sync, key and loop, both
		// decks share the trailing two values, and only the leading arguments (1,0 versus 2,2)
		// tell the decks apart.
		mo_p1_play = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x27);
		mo_p2_play = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x27);
		
		mo_p1_pause = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4c, 0x27);
		mo_p2_pause = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4c, 0x27);
		
		mo_p1_cue = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x26);
		mo_p2_cue = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x26);
		
		mo_p1_sync 	= new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x9);
		mo_p2_sync 	= new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x9);
	 	
		mo_p1_key	= new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x8);
		mo_p2_key	= new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x8);

		mo_p1_loop_beat = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x2b);
		mo_p2_loop_beat = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x2b);

		mo_p1_loop_in = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x24);
		mo_p1_loop_out = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x40);
		mo_p2_loop_in = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x24);
		mo_p2_loop_out = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x40);

		mo_p1_mon = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x50, 0x4b);
		mo_p2_mon = new MidiStroke(2, 0, MidiKeymap.MIDI_CC, 0x50, 0x51);

		mo_p1_flanger_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x5c);
		mo_p2_flanger_onoff = new MidiStroke(2, 0, MidiKeymap.MIDI_CC, 0x4a, 0x60);
		
		mo_p1_cutoff_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x5d);
		mo_p2_cutoff_onoff = new MidiStroke(2, 0, MidiKeymap.MIDI_CC, 0x4a, 0x61);
		
		mo_p1_resonance_onoff = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x5e);
		mo_p2_resonance_onoff = new MidiStroke(2, 0, MidiKeymap.MIDI_CC, 0x4a, 0x62);
				
		// Card Sample Player
    /** Sample Player 1 */
    mo_samplePlayerButton_1 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x19);
    mo_samplePlayerButton_2 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x1b);
    mo_samplePlayerButton_3 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x1d);
    mo_samplePlayerButton_4 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x20);
    // Slots 5 to 8 reuse the values of slots 1 to 4, and the same holds for 13 to 16 against 9 to
    // 12. refreshSamplerLED picks, by shift state, which slot's selection those pads show.
    mo_samplePlayerButton_5 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x19);
    mo_samplePlayerButton_6 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x1b);
    mo_samplePlayerButton_7 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x1d);
    mo_samplePlayerButton_8 = new MidiStroke(1, 0, MidiKeymap.MIDI_CC, 0x4a, 0x20);
    /** Sample Player 2 */
    mo_samplePlayerButton_9 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x19);
    mo_samplePlayerButton_10 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x1b);
    mo_samplePlayerButton_11 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x1d);
    mo_samplePlayerButton_12 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x20);
    mo_samplePlayerButton_13 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x19);
    mo_samplePlayerButton_14 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x1b);
    mo_samplePlayerButton_15 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x1d);
    mo_samplePlayerButton_16 = new MidiStroke(2, 2, MidiKeymap.MIDI_CC, 0x4a, 0x20);

    // Unlike the deck strokes, these pass -1 as the first argument. Here they are only sent out,
    // by the item listeners further down.
    mo_autoDJ  = new MidiStroke(-1, 0, MidiKeymap.MIDI_CC, 0x50, 0x63);
    mo_next    = new MidiStroke(-1, 0, MidiKeymap.MIDI_CC, 0x50, 0x64); // NEXT

    // The level timer reads levels from both decks' players, so DualSoundPlayer and its two panels
    // must already exist when initListeners runs.
    DualSoundPlayer dsp = DualSoundPlayer.getInstance();
    SoundPlayerPanel sp1 = dsp.soundPlayerPanel1;
    final Player_IF p1 = sp1.player;
    
    dsp = DualSoundPlayer.getInstance();
    SoundPlayerPanel sp2 = dsp.soundPlayerPanel2;
    final Player_IF p2 = sp2.player;

    // The timer is created once; a later call of initListeners reuses it and only starts it again.
    if(levelTimer == null)
    {
      // Every 100 ms on the Swing event thread, turns the first value of each player's level
      // buffer into an LED count from 0 to 10. It passes that count to setLevel only when it
      // differs from the previous tick.
      levelTimer = new Timer(100, new ActionListener()
      {
        private ActionMap_Denon_DNMC6000 outer = ActionMap_Denon_DNMC6000.this;
        // Both start at -1, which no computed level equals, so the first tick calls setLevel for
        // both decks.
        private int lastLevel1 = -1;
        private int lastLevel2 = -1;
        public final void actionPerformed(final ActionEvent e)
        {
        	final IntBuffer levels_1 = p1.getLevels();
        	final IntBuffer levels_2 = p2.getLevels();
          int l_1 = 0;
          int l_2 = 0;
          // Readings up to 1000 give level 0, and the excess above 1000 is scaled so that 13125
          // maps to 10. Example: a reading of 7600 gives 6600, and 66000 / 13125 = 5 LEDs; a
          // reading of 14125 or more ends at 10 after clamping.
          int lev_1 = levels_1.get(0) - 1000;
          int lev_2 = levels_2.get(0) - 1000;
          if(lev_1 > 0)
          {
            l_1 = (lev_1 * 10) / 13125;
            l_1 = Math.min(10, Math.max(0, l_1));
          }
          if(lev_2 > 0)
          {
            l_2 = (lev_2 * 10) / 13125;
            l_2 = Math.min(10, Math.max(0, l_2));
          }
          // setLevel also skips LEDs whose value has not changed, so this check only saves the
          // call itself.
          if(l_1 != lastLevel1)
          {
          	outer.setLevel(0, l_1);
          }
          if(l_2 != lastLevel2)
          {
          	outer.setLevel(1, l_2);
          }
          lastLevel1 = l_1;
          lastLevel2 = l_2;
        }
      });
    }
    levelTimer.start();	    
	    
	    

		// Pairs each LED stroke with its dimmer stroke. sendMidiOut(stroke, false) consults these
		// pairs, and because initDimmerLED runs after this method, every pair added here is sent
		// once at start-up.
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
		dimmerMap.put(mo_p1_mon, mo_p1_mon_dimmer);
		dimmerMap.put(mo_p2_mon, mo_p2_mon_dimmer);


    MixerPanel mixerPanel = MixerPanel.getInstance();
    ChannelMixerMid cm = mixerPanel.channelMixerMid;
    final ButtonAutoDJ b_autoDJ = cm.fadingPanel.getAutoDJButton();
    // Mirrors the AutoDJ button's selection on the controller LED whenever its item state changes;
    // the Next button below works the same way.
    b_autoDJ.addItemListener(new ItemListener() {	
      public void itemStateChanged(ItemEvent e) {
        sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
      }
    });
    MixerPanel mixerPanel2 = MixerPanel.getInstance();
    ChannelMixerMid cm2 = mixerPanel2.channelMixerMid;
    final ButtonNext b_next = cm2.fadingPanel.getNextButton();
    b_next.addItemListener(new ItemListener() {
      public void itemStateChanged(ItemEvent e) {
        sendMidiOut(mo_next, b_next.isSelected());
      }
    });

    // The base class setup runs last, after all strokes above have been assigned.
    super.initListeners();
	}

	/**
	 * Adds the actions to the actionMap.
	 */
	@Override
	public void createDefaultActions() {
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
	 * Sampler Actions
	 */
	public void _sampler() {

		// Each slot action looks up the application action with the same slot id in UMInputMap and
		// runs it with a null event. With shift held on the deck, slot n is redirected to slot
		// n+4, so slots 1 to 4 become 5 to 8. The looked-up action must be registered: a missing
		// entry gives null, and the actionPerformed call then throws.
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_ON.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_ON.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT5_OFF.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT1_OFF.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_ON.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_ON.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT6_OFF.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT2_OFF.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_ON.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_ON.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT7_OFF.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT3_OFF.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_ON.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_ON.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT8_OFF.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT4_OFF.id);
				a.actionPerformed(null);
			}
		});

		// Second sampler bank: under shift, slots 9 to 12 are redirected to 13 to 16 in the same
		// way.
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_ON.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_ON.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT13_OFF.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT9_OFF.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_ON.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_ON.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT14_OFF.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT10_OFF.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_ON.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_ON.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT15_OFF.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT11_OFF.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_ON.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_ON.id);
				a.actionPerformed(null);
			}
		});

		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT16_OFF.id);
					a.actionPerformed(null);
					return;					
				}
				Action a = UMInputMap.getInstance().getComponentActionMap().get(UMMIDIActionsEnum_New.ACTION_SAMPLEPLAYER_SLOT12_OFF.id);
				a.actionPerformed(null);
			}
		});

		// Always targets the first sample player widget, whichever deck the stroke came from.
		put(MidiActionIds.ACTION_SAMPLEPLAYER_VOLUME, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
        final WidgetManager wm = WidgetManager.getInstance();
        final SamplePlayerWidget spw = wm.samplePlayerWidget1;
        final SamplePlayerPanel p = spw.samplePlayerPanel;
        final SamplePlayerVolumeFader f = p.samplePlayerVolumeFader;
        int d = ms.getData2();
        // map from 0..127 to the fader range
        int v = d * f.getMaximum() / data2MaxValue;
				f.setValue(v, false);
			}
		});

	}

	/**
	 * SetPitch
	 */
	public void _pitch() {
		put(MidiActionIds.ACTION_SP_PITCH_FADER, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				// A stroke with data1 0 and data2 at the center value snaps the pitch fader to its
				// center. Every other stroke combines the two data bytes into one value from 0 to
				// 10000.
				if ((ms.getData1()==0)&&(ms.getData2()==data2CenterValue)) {
					SoundPlayerPanel sp = getSoundPlayerPanel(iPlayerNumber);
					((UMSlider)sp.faderPitch).setValueCenter();
				} else {
					// A data1 above 0x7F is rejected, so the combined value below stays within its
					// scale.
					if (ms.getData1() > 0x7F) return;
					double x1 = ms.getData2();
					// data2 is weighted by 127 and data1 added, then the sum is scaled so that
					// 16129 (127 * 127) maps to 10000. Example: data2 127 and data1 0 give 10000;
					// data2 64 and data1 0 give 81280000 / 16129 = 5039.36, which the int cast
					// truncates to 5039.
					double x = (0x7F * x1 + ms.getData1())*10000 / 16129;
					double a = 10000;
					double value = Math.abs(Math.min(a, Math.max(0, x)));
					SoundPlayerPanel sp = getSoundPlayerPanel(iPlayerNumber);
					sp.faderPitch.setValueFromScaled((int)value);
				}
			}
		});

	}

	/**
	 * SetCuePoint
	 */
	protected void _cuePoint() {
		// Four cue point actions, for cue indexes 0 to 3. With shift held, any stroke deletes the
		// cue point. Otherwise only a stroke with data2 at or above the center value loads or
		// saves it, so a stroke below center does nothing.
		Action action = null;
		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					_deleteCuePoint(iPlayerNumber, 0);
					return;
				}

				int value = ms.getData2();
				if (value >= data2CenterValue){
					_loadOrSaveCuePoint(iPlayerNumber, 0);
				}
			}
		};
		am.put(DenonActionIds.ACTION_SP_CUEPOINT_1, action);

		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					_deleteCuePoint(iPlayerNumber, 1);
					return;
				}

				int value = ms.getData2();
				if (value >= data2CenterValue){
					_loadOrSaveCuePoint(iPlayerNumber, 1);
				}
			}
		};
		am.put(DenonActionIds.ACTION_SP_CUEPOINT_2, action);

		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					_deleteCuePoint(iPlayerNumber, 2);
					return;
				}

				int value = ms.getData2();
				if (value >= data2CenterValue){
					_loadOrSaveCuePoint(iPlayerNumber, 2);
				}
			}
		};
		am.put(DenonActionIds.ACTION_SP_CUEPOINT_3, action);

		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(isShiftPressed(iPlayerNumber))
				{
					_deleteCuePoint(iPlayerNumber, 3);
					return;
				}

				int value = ms.getData2();
				if (value >= data2CenterValue){
					_loadOrSaveCuePoint(iPlayerNumber, 3);
				}
			}
		};
		am.put(DenonActionIds.ACTION_SP_CUEPOINT_4, action);
	}

	/**
	 * Precondition: iPlayerNumber must be 1 or 2, the only keys in shiftPressed. Any other key
	 * returns null, and unboxing that null throws NullPointerException.
	 */
	boolean isShiftPressed(int iPlayerNumber)
	{
		return shiftPressed.get(iPlayerNumber);

	}

	/**
	 * Shift On Off
	 */
	public void _shiftOnOff() {
    // A data2 at or above center marks shift as held, and anything below marks it released. The
    // sampler LEDs are refreshed right away so the pads switch between their two slot banks.
    put(DenonActionIds.ACTION_SP_SHIFT, new MidiStrokeAction() {
      public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
      	final boolean del = ms.getData2() >= data2CenterValue;
      	shiftPressed.put(iPlayerNumber, del);
    		refreshSamplerLED(iPlayerNumber);
      }
    });
	}

	/**
	 * Does nothing when no file is loaded. Otherwise it clears the player's cue point with -1 and
	 * writes -1 for that cue index in the file archive. An event of type 11 is fired only when the
	 * archive reports success, and playerStateChanged turns that event into a cue LED refresh. The
	 * loaded file must be a PlayListFile for the cast to succeed.
	 */
	void _deleteCuePoint(int deckNumber, int iCuePointNumber)
	{
		SoundPlayerPanel sp = getSoundPlayerPanel(deckNumber);
		if(sp.loadedSoundFile == null)
			return;

		sp.player.setCuePoint(-1);
		UMFileArchiveFile faf = sp.loadedSoundFile;
		if(FileArchive.getInstance().setCuePoint(faf, iCuePointNumber, -1))
		{
			SolvaToEventManager uee = SolvaToEventManager.getInstance();
			uee.fireEvent(new SolvaToEvent(sp, 11, (PlayListFile) faf));

		}
	}


	/**
	 * Loads a stored cue point, starting playback if the deck is stopped, or calls saveCuePoint
	 * for that index when the slot is empty. A missing entry or a value of 0 or less counts as
	 * empty, so a cue deleted with -1 is saved over on the next press. Nothing happens without a
	 * loaded file, or when the archive returns no cue point map.
	 */
	@Override
	protected void _loadOrSaveCuePoint(int iPlayerNumber, int iCuePointNumber) {
		SoundPlayerPanel sp = getSoundPlayerPanel(iPlayerNumber);
		if(sp.loadedSoundFile == null)
			return;

		UMFileArchiveFile faf  = sp.loadedSoundFile;
		Map<Integer, Long> h = FileArchive.getInstance().getCuePoints(faf);

		if(h == null)
			return;
		if(h.get(iCuePointNumber) != null && (h.get(iCuePointNumber)).longValue() > 0)
		{
			sp.loadCuePoint(iCuePointNumber, false);
			if(!sp.player.isPlaying())
				sp.buttonPlay.doClick(0);
		}
		else
			getSoundPlayerPanel(iPlayerNumber).saveCuePoint(iCuePointNumber);
	}

	/**
	 * handles master keys
	 */
	public void _master() {
		// Master volume follows data2 alone; the raw value goes straight to the knob's MIDI
		// setter.
		Action action = null;
		action = new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
        MasterEffectsPanel mep  = MasterEffectsPanel.getInstance();
        MasterVolumeGainPanel p = mep.masterVolumeGainPanel;
        ((PotiAbstract)p.potiMasterVolume).setValueMidi(ms.getData2());
			}
		};
		am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, action);
	}

	/**
	 * SetSearch on Forward
	 */
	public void _searchForward() {
		// With shift held, a press switches vinyl mode off and any other stroke is ignored.
		// Without shift, a deck that is playing and not frame searching uses its search timer, and
		// every other case uses the frame search timer; a press starts the chosen timer and a
		// lower value stops it. The timer arrays are indexed by deck number minus one, and a null
		// timer turns the stroke into a no-op.
		put(MidiActionIds.ACTION_SP_SEARCH_FORWARD, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				int value = ms.getData2();

				if(isShiftPressed(iPlayerNumber))
				{
					if (value >= data2PressedValue){
						SystemPreferences.getInstance().setVinylMode(false);
					}

					return;
				}

				SoundPlayerPanel sp = getSoundPlayerPanel(iPlayerNumber);
				if (sp.player.isPlaying() && !sp.player.isFrameSearching()
						&& searchForwardTimer[iPlayerNumber-1] != null) {
					if (value >= data2PressedValue){
						if (!searchForwardTimer[iPlayerNumber-1].isRunning()) {
							searchForwardTimer[iPlayerNumber-1].start();
						}
					}else {
						if (searchForwardTimer[iPlayerNumber-1].isRunning()) {
							searchForwardTimer[iPlayerNumber-1].stop();
						}
					}
				}else if (frameSearchForwardTimer[iPlayerNumber-1] != null){
					if (value >= data2PressedValue){
						if (!frameSearchForwardTimer[iPlayerNumber-1].isRunning()) {
							frameSearchForwardTimer[iPlayerNumber-1].start();
						}
					}else {
						if (frameSearchForwardTimer[iPlayerNumber-1].isRunning()) {
							frameSearchForwardTimer[iPlayerNumber-1].stop();
						}
					}
				}
			}
		});
	}

	/**
	 * SetSearch on Backward
	 */
	public void _searchBackward() {
		// Mirror of _searchForward: shift plus a press turns vinyl mode on. Otherwise the backward
		// search or frame search timer is started on press and stopped below the press value.
		put(MidiActionIds.ACTION_SP_SEARCH_BACKWARD, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				int value = ms.getData2();

				if(isShiftPressed(iPlayerNumber))
				{
					if (value >= data2PressedValue){
						SystemPreferences.getInstance().setVinylMode(true);
					}

					return;
				}

				SoundPlayerPanel sp = getSoundPlayerPanel(iPlayerNumber);
				if (sp.player.isPlaying() && !sp.player.isFrameSearching()
						&& searchBackwardTimer[iPlayerNumber-1] != null) {
					if (value >= data2PressedValue){
						if (!searchBackwardTimer[iPlayerNumber-1].isRunning()) {
							searchBackwardTimer[iPlayerNumber-1].start();
						}
					}else {
						if (searchBackwardTimer[iPlayerNumber-1].isRunning()) {
							searchBackwardTimer[iPlayerNumber-1].stop();
						}
					}
				}else if (frameSearchBackwardTimer[iPlayerNumber-1] != null){
					if (value >= data2PressedValue){
						if (!frameSearchBackwardTimer[iPlayerNumber-1].isRunning()) {
							frameSearchBackwardTimer[iPlayerNumber-1].start();
						}
					}else {
						if (frameSearchBackwardTimer[iPlayerNumber-1].isRunning()) {
							frameSearchBackwardTimer[iPlayerNumber-1].stop();
						}
					}
				}
			}
		});
	}

	/**
	 * SetJogWheel
	 */
	public void _jogwheel() {

		// Outside vinyl mode, the wheel pitches while the deck plays and is not frame searching,
		// or when no panel exists; otherwise it frame-searches. In vinyl mode it pitches only when
		// the wheel is not pressed and the play button mode is neither 0 nor 2, and every other
		// case scratches. The current direction is then stored for the next stroke.
		put(MidiActionIds.ACTION_SP_JOGWHEEL, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {

				int value = getValueFromMidiStrokeForJogwheel(ms);
				ButtonPlay btnPlay = null;
				SoundPlayerPanel sp = getSoundPlayerPanel(iPlayerNumber);
				if (sp != null) {
					btnPlay = sp.buttonPlay;
				}
				if(!SystemPreferences.getInstance().isVinylMode())
				{
					if (sp == null) {
						jogwheelForPitching(iPlayerNumber, value);
					}else if (sp.player.isPlaying() && !sp.player.isFrameSearching()){
						jogwheelForPitching(iPlayerNumber, value);
					}else{
						jogwheelForFrameSearching(iPlayerNumber, value);
					}
				}
				else if (!jogwheelPressed.get(iPlayerNumber) && btnPlay != null && btnPlay.buttonMode != 2 && btnPlay.buttonMode != 0) {
					jogwheelForPitching(iPlayerNumber, value);
				}
				else{
					jogwheelForScratching(iPlayerNumber, value);
				}
				jogwheelLastDirection = currentJogwheelDirection;
			}
		});
	}

	/**
	 * Turns a wheel value centered on 0x40 into a signed step. Examples: 0x43 gives 3, 0x3E gives
	 * -2, and 0x40 gives 0.
	 */
	int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
	{
		int value = 0;
		int d2 = ms.getData2();
		if(d2 == 0x40)
		{
			value = 0;
		}
		else 
			value = ms.getData2()-0x40;
		return value;
	}

	/**
	 * When the preview player's external frame is visible, the stroke drives its b_fb button
	 * instead, pressed while data2 is 64 or more. Otherwise, on press, the incoming stroke itself
	 * is rewritten with data2 0 and handed to the change-focus action, which reads the direction
	 * from data2. The caller's stroke object is changed in place.
	 */
	public void _setFocusPrevious() {
		put(MidiActionIds.ACTION_FOCUS_PREVIOUS, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
				if (previewPlayer != null && previewPlayer.isExternalFrameVisible()){
					previewPlayer.b_fb.doClick(ms.getData2() >= 64);
					return;
				}
				if (ms.getData2() >= data2PressedValue){
					ms.setMidiValues(
							ms.getShortMessage().getChannel(),
							ms.getComand(),
							ms.getData1(),
							0);
					MidiStrokeAction action = (MidiStrokeAction)getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS);
					if (action != null){
						action.actOnStroke(ms, iPlayerNumber);
					}
				}
			}
		});
	}

	/**
	 * Same routing as _setFocusPrevious, but uses the preview player's b_ff button and hands
	 * data2MaxValue to the change-focus action.
	 */
	public void _setFocusNext() {
		put(MidiActionIds.ACTION_FOCUS_NEXT, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				PreviewPlayer previewPlayer = PreviewPlayer.getInstance();
				if (previewPlayer != null && previewPlayer.isExternalFrameVisible()){
					previewPlayer.b_ff.doClick(ms.getData2() >= 64);
					return;
				}
				if (ms.getData2() >= data2PressedValue){
					ms.setMidiValues(
							ms.getShortMessage().getChannel(),
							ms.getComand(),
							ms.getData1(),
							data2MaxValue);
					MidiStrokeAction action = (MidiStrokeAction)getActionMap().get(MidiActionIds.ACTION_CHANGE_FOCUS);
					if (action != null){
						action.actOnStroke(ms, iPlayerNumber);
					}
				}
			}
		});
	}

	/**
	 * A data2 below center selects the next row, and anything else the previous row. data2 is
	 * first set to the maximum so the delegated action sees a full press. Both delegated actions
	 * must be registered: a missing entry gives null, and the call on it throws.
	 */
	public void _changeRowInFocusedComponent() {
		put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(ms.getData2() < data2CenterValue)
				{
					ms.setData2(data2MaxValue);
					((MidiStrokeAction)am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, iPlayerNumber);
					return;
				}
				ms.setData2(data2MaxValue);
				((MidiStrokeAction)am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms,iPlayerNumber);
			}
		});
	}

	/**
	 * starts recording with SolvaTo-Recorder
	 */
	private void startStopRecording() {
		// Acts only when data2 is below the center value. Master mode is shown first, and then the
		// record start button is clicked.
		put(DenonActionIds.ACTION_MASTER_START_STOP_RECORDING, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if(ms.getData2() >= data2CenterValue)
					return;
				ToolswitchPanel.getInstance().showMasterMode();
        final MasterEffectsPanel mep = MasterEffectsPanel.getInstance();
        final RecordingPanel rp = mep.recordingPanel;
        final ButtonRecord p = rp.b_recordStart;
        p.doClick();
			}
		});

	}

	/**
	 * moves the Selected File In Playlist
	 */
	public void _moveSelectedFileInPlaylist() {
		// Sets the move lock while data2 is below 0x40 and clears it at 0x40 or above; each stroke
		// overwrites the flag.
		put(MidiActionIds.ACTION_PL_MOVE_SELECTED_FILES_IN_PLAYLIST, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
        moveFileLocked = ms.getData2() < 0x40;
			}
		});
	}

	/**
	 * Action bei Druecken der Midi-Taste
	 * 
	 */
	protected void _knob() {
		// Acts on press only. A focused UMJTable runs its "previewTrack" action if it has one, a
		// focused FileArchiveGroupsTree opens or closes its selected group, and any other focus is
		// ignored.
		put(DenonActionIds.ACTION_KNOB, new MidiStrokeAction() {
			public void actOnStroke(MidiStroke ms, int iPlayerNumber) {
				if (ms.getData2() < data2PressedValue){
					return;
				}
				Component c = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
				if (c != null && c instanceof UMJTable){
					Action a = ((UMJTable)c).getActionMap().get("previewTrack");
					if(a != null)
						a.actionPerformed(null);
				}else if (c instanceof FileArchiveGroupsTree){
					openOrCloseSelectedFileArchiveGroup();
				}
			}
		});
	}

  /**
   * Reads the selection of the first sample player's slot buttons and sends it to the four pads of
   * the given deck. Deck 1 shows slots 1 to 4, or 5 to 8 while shift is held; deck 2 shows 9 to
   * 12, or 13 to 16. Other deck numbers send nothing, and the button array needs at least 16
   * entries. Unselected slots go through dimmerMap and are sent as their dimmer strokes.
   */
  void refreshSamplerLED(final int iPlayerNumber)
  {
    final WidgetManager wm = WidgetManager.getInstance();
    final SamplePlayerWidget spw = wm.samplePlayerWidget1;
    final SamplePlayerPanel p = spw.samplePlayerPanel;
    final UMToggleButton[] tba = p.slotButtons;
    if(iPlayerNumber == 1)
    {
  		if(isShiftPressed(iPlayerNumber))
  		{
        final boolean p5s = tba[4].isSelected();
        final boolean p6s = tba[5].isSelected();
        final boolean p7s = tba[6].isSelected();
        final boolean p8s = tba[7].isSelected();
        sendMidiOut(mo_samplePlayerButton_5, p5s);
        sendMidiOut(mo_samplePlayerButton_6, p6s);
        sendMidiOut(mo_samplePlayerButton_7, p7s);
        sendMidiOut(mo_samplePlayerButton_8, p8s);
        return;
  		}
      final boolean p1s = tba[0].isSelected();
      final boolean p2s = tba[1].isSelected();
      final boolean p3s = tba[2].isSelected();
      final boolean p4s = tba[3].isSelected();
      sendMidiOut(mo_samplePlayerButton_1, p1s);
      sendMidiOut(mo_samplePlayerButton_2, p2s);
      sendMidiOut(mo_samplePlayerButton_3, p3s);
      sendMidiOut(mo_samplePlayerButton_4, p4s);
    }
    else if(iPlayerNumber == 2)
    {
  		if(isShiftPressed(iPlayerNumber))
  		{
        final boolean p13s = tba[12].isSelected();
        final boolean p14s = tba[13].isSelected();
        final boolean p15s = tba[14].isSelected();
        final boolean p16s = tba[15].isSelected();
        sendMidiOut(mo_samplePlayerButton_13, p13s);
        sendMidiOut(mo_samplePlayerButton_14, p14s);
        sendMidiOut(mo_samplePlayerButton_15, p15s);
        sendMidiOut(mo_samplePlayerButton_16, p16s);
        return;
  		}
      final boolean p9s = tba[8].isSelected();
      final boolean p10s = tba[9].isSelected();
      final boolean p11s = tba[10].isSelected();
      final boolean p12s = tba[11].isSelected();
      sendMidiOut(mo_samplePlayerButton_9, p9s);
      sendMidiOut(mo_samplePlayerButton_10, p10s);
      sendMidiOut(mo_samplePlayerButton_11, p11s);
      sendMidiOut(mo_samplePlayerButton_12, p12s);
    }
  }


	/**
	 * Sends the four cue LED states of a deck from the file's stored cue points; an LED is lit
	 * when its value is above 0. With no file nothing is sent, and the LEDs keep their previous
	 * state.
	 */
	private void refreshCueLED(final int iPlayerNumber, final UMFileArchiveFile faf)
	{
  	if(faf == null)
  	{
  		return;
  	}

  	for(int i=0; i<4; ++i)
  	{
  		final long cuePointMs = faf.getCuePoint(i);
  		refreshCuePointLED(i, iPlayerNumber, cuePointMs > 0);
  	}
	}

	/*
	 * iPlayerNumber 1,2
	 * cuepoint 0,1,2,3
	 */
	private void refreshCuePointLED(final int cuepoint, final int iPlayerNumber, final boolean on)
	{
		// Maps cue index 0 to 3 and deck 1 or 2 to the matching LED stroke; other indexes or decks
		// send nothing. The cue strokes are dimmerMap keys, so switching one off sends its dimmer
		// stroke.
		switch(cuepoint)
		{
		case 0:
			if(iPlayerNumber == 1)
				sendMidiOut(mo_p1_cuePoint1, on);
			else if(iPlayerNumber == 2)
				sendMidiOut(mo_p2_cuePoint1, on);
			break;
		case 1:
			if(iPlayerNumber == 1)
				sendMidiOut(mo_p1_cuePoint2, on);
			else if(iPlayerNumber == 2)
				sendMidiOut(mo_p2_cuePoint2, on);
			break;
		case 2:
			if(iPlayerNumber == 1)
				sendMidiOut(mo_p1_cuePoint3, on);
			else if(iPlayerNumber == 2)
				sendMidiOut(mo_p2_cuePoint3, on);
			break;
		case 3:
			if(iPlayerNumber == 1)
				sendMidiOut(mo_p1_cuePoint4, on);
			else if(iPlayerNumber == 2)
				sendMidiOut(mo_p2_cuePoint4, on);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Drives a ten-LED meter. LED i gets data1 80 when i + 1 <= value and 81 otherwise, sent with
	 * data2 0x17 + i on channel 0 and 0x27 + i on channel 1. Example: value 3 gives 80 for LEDs 0
	 * to 2 and 81 for LEDs 3 to 9. Only LEDs whose data1 differs from the cache are sent, and the
	 * cache is updated after each send. One MidiStroke is reused for all ten messages.
	 */
	void setLevel(final int channel, final int value)
	{
    int data1 = 0;
    MidiStroke ms = new MidiStroke();
		for(int i=0; i<10; ++i) {
			data1 = 81;
      if((i + 1) <= value && value > 0) {
				data1 = 80;
			}
			if(channel == 0) {
				if(level1Data1 == null) // missing on system boot
					continue;
				if(data1 != level1Data1[i]) {
		    	ms.setMidiValues(0, MidiKeymap.MIDI_CC, data1, 0x17+i);
		    	sendMidiOut(ms);
		    	level1Data1[i] = data1;
				}
			}
			else if(channel == 1) {
				if(level2Data1 == null) // missing on system boot
					continue;
				if(data1 != level2Data1[i]) {
		    	ms.setMidiValues(0, MidiKeymap.MIDI_CC, data1, 0x27+i);
		    	sendMidiOut(ms);
		    	level2Data1[i] = data1;
				}
			}
		}
	}
	
	
	/**
	 * Sends each dimmer stroke once with dimmer set, so its data1 goes out unchanged. dimmerMap
	 * must already be filled, which the constructor ensures by calling initListeners first. The
	 * sending order follows HashMap iteration and is not fixed.
	 */
	private void initDimmerLED()
	{
		Set<Map.Entry<MidiStroke, MidiStroke>> entrySet = dimmerMap.entrySet();
		Set<MidiStroke> keySet = dimmerMap.keySet();
		Iterator<MidiStroke> iter = keySet.iterator();
		MidiStroke global = null;
		MidiStroke dimmer = null;
		while(iter.hasNext())
		{
			global = iter.next();
			dimmer = dimmerMap.get(global);
			sendMidiOut(dimmer,false,true);
		}
	}

	/**
	 * Switches off the deck, effect, EQ kill, sampler, cue and monitor LEDs and sets both meters
	 * to zero. Calls in the two-argument form go through dimmerMap. Calls that pass dimmer as
	 * false send the stroke itself with its data1 swapped, so the loop and cue LEDs here go out in
	 * that swapped form rather than as dimmer strokes.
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

		sendMidiOut(mo_p1_loop_beat, false,false);
		sendMidiOut(mo_p2_loop_beat, false,false);

		sendMidiOut(mo_p1_loop_in, false,false);
		sendMidiOut(mo_p1_loop_out, false,false);
		sendMidiOut(mo_p2_loop_in, false,false);
		sendMidiOut(mo_p2_loop_out, false,false);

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

    setLevel(0, 0);
    setLevel(1, 0);
	}

	/**
	 * For a dimmerMap key, switching off sends the paired dimmer stroke with dimmer set, which
	 * leaves its data1 unchanged. Every other case sends the stroke itself.
	 */
	public void sendMidiOut(final MidiStroke midiStroke, boolean on) {
		if(dimmerMap.containsKey(midiStroke) && !on)
		{
			sendMidiOut(dimmerMap.get(midiStroke), on, true);
		}
		else
			sendMidiOut(midiStroke, on, false);
	}

	/**
	 * Does nothing without a receiver or a stroke. When a plain stroke is switched off, its data1
	 * is replaced for the send (0x50 becomes 0x51, any other value 0x4b) and then restored, so the
	 * shared stroke object keeps its original value. A send failure is caught and logged as a
	 * warning, and the restore still runs. The timestamp -1 means the message carries no
	 * timestamp.
	 */
	protected void sendMidiOut(final MidiStroke midiStroke, boolean on, boolean dimmer) {
		if(receiver == null || midiStroke == null)
			return;
		int d1 = midiStroke.getData1();
		if( !on && !dimmer)
		{
			if(midiStroke.getData1() == 0x50)
				midiStroke.setData1(0x51);
			else
				midiStroke.setData1(0x4b);
		}

		try {
			receiver.send(midiStroke.getShortMessage(), -1);
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
		midiStroke.setData1(d1);
	}

  /**
   * Reacts to event types 0 and 11 by refreshing the cue LEDs of the event's deck from the event's
   * file; other types are ignored. Events without a sound player panel are dropped. The deck comes
   * from the player's id, so it must be 1 or 2 for any LED to be sent.
   */
  public void playerStateChanged(final SolvaToEvent solvaToEvent) {
  	SoundPlayerPanel sp= solvaToEvent.soundPlayerPanel;
  	if(sp == null)
  		return;
  	final int playerID = sp.player.getPlayerID();

    switch(solvaToEvent.type)
    {
    case 0:
    	final UMFileArchiveFile faf = solvaToEvent.file;
    	refreshCueLED(playerID, faf);
    	break;
    case 11:
    	final UMFileArchiveFile faf2 = solvaToEvent.file;
    	refreshCueLED(playerID, faf2);
    	break;

    }
  }

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

}
