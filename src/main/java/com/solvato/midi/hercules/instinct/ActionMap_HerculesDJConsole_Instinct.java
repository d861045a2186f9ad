/*
 * Adapts the inherited Hercules console action map to the Instinct controller by giving the LEDs
 * it drives their MIDI notes and keeping those LEDs in step with player, file archive and
 * preference state. initListeners sets the LED strokes and registers listeners on both loop-beat
 * buttons, the groups tree focus and the system preferences before calling the superclass. The two
 * focus actions switch consoleMode and jogwheelScrolling while their button is held. The jogwheel
 * actions read consoleMode to send each turn to scratching, pitching, file archive or playlist
 * handling. Cue pads save into empty slots and load filled ones, and player events refresh four
 * cue LEDs per player.
 */
package com.solvato.midi.hercules.instinct;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.hercules.mk1.ActionMap_HerculesDJConsole;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.midi.MidiActionIds;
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
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;

public class ActionMap_HerculesDJConsole_Instinct extends ActionMap_HerculesDJConsole {
	
	
	
	/**
	 * Set to true on each press of the tree-focus button and read on its release, where it decides
	 * whether the selected archive group is opened or closed.
	 */
	boolean expandOrCollapseTree=true;
	/**
	 * True from the press of either focus button until its release; the focus actions write it
	 * alongside consoleMode.
	 */
	boolean jogwheelScrolling=false;
	public int jogwheelDirectionValue=-1;
	
	/**
	 * Cue point LEDs for player 1, built with the four-argument constructor unlike the strokes in
	 * initListeners; refreshCuePointLED maps slot 0 to mo_p1_cuePoint1 and so on up to slot 3.
	 */
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,13);
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,14);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,15);
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1,0,MidiKeymap.MIDI_NOTE_ON,16);
	
	/**
	 * Player 2 counterparts of the cue LED strokes above, chosen when refreshCuePointLED receives
	 * playerID 2.
	 */
	private MidiStroke mo_p2_cuePoint1   = new MidiStroke(2,0,MidiKeymap.MIDI_NOTE_ON,39);
	private MidiStroke mo_p2_cuePoint2   = new MidiStroke(2,0,MidiKeymap.MIDI_NOTE_ON,40);
	private MidiStroke mo_p2_cuePoint3   = new MidiStroke(2,0,MidiKeymap.MIDI_NOTE_ON,41);
	private MidiStroke mo_p2_cuePoint4   = new MidiStroke(2,0,MidiKeymap.MIDI_NOTE_ON,42);
	
	
	
	/**
	 * The assignments after super() replace whatever the superclass constructor put into these
	 * inherited fields, so this controller always starts touch-only, with sensitivity 1.0, centre
	 * 63 and rotary maximum 125.0.
	 */
	public ActionMap_HerculesDJConsole_Instinct(Receiver receiver, int instanceID){
		super(receiver,instanceID);
		
		setJogwheelTouchable(true); // Player scratches/pitchbends only on touch
		setScratchSensitivityValue(1.0);
		
		//default values
		this.data2CenterValue=63;
		this.rotaryMaxValue=125.0;
	}
	
	
	/**
	 * Stroke fields are assigned first, then the listeners are registered, then the superclass
	 * runs its own initListeners. Play and cue are assigned again after that call, so those four
	 * strokes end up with the values here whatever the superclass call does to them.
	 */
	@Override
	public void initListeners(){
		
		this.mo_p1_play       = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,22);
		this.mo_p2_play       = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,48);
		
		this.mo_p1_cue        = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,21);
		this.mo_p2_cue        = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,47);
		
		this.mo_p1_cue_start  = null;  // no LED for this function on Hercules
		this.mo_p2_cue_start  = null;  // no LED for this function on Hercules
		
		this.mo_p1_pause      = null;  // no LED for this function on Hercules
		this.mo_p2_pause      = null;  // no LED for this function on Hercules
		
		this.mo_p1_pitchbend_up   = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,18);
		this.mo_p2_pitchbend_up   = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,44);
		
		this.mo_p1_pitchbend_down     = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,17);
		this.mo_p2_pitchbend_down     = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,43);
		
		this.mo_p1_pitch_reset        = null;  // no LED for this function on Hercules
		this.mo_p2_pitch_reset        = null;  // no LED for this function on Hercules
		
		this.mo_p1_loop_beat      = null;  // no LED for loop score (use mo_p1_loop1,2,4,8 instead)
		this.mo_p2_loop_beat      = null;  // no LED for loop score (use mo_p2_loop1,2,4,8 instead)
		
		this.mo_p1_loop_in        = null;   // no LED for this function on Hercules
		this.mo_p2_loop_in        = null;   //no LED for this function on Hercules
		
		this.mo_p1_loop_out       = null;   // no LED for this function on Hercules
		this.mo_p2_loop_out       = null;   // no LED for this function on Hercules
		
		this.mo_p1_loop_beat_led  = null;  // no loop beat LED on Hercules
		this.mo_p2_loop_beat_led  = null;  // no loop beat LED on Hercules
		this.mo_p1_loop1 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,9);
		this.mo_p1_loop2 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,10);
		this.mo_p1_loop4 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,11);
		this.mo_p1_loop8 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,12);
		
		this.mo_p2_loop1 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,35);
		this.mo_p2_loop2 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,36);
		this.mo_p2_loop4 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,37);
		this.mo_p2_loop8 = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,38);
		
		this.mo_p1_flanger_onoff    = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,1);
		this.mo_p1_cutoff_onoff     = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,2);
		this.mo_p1_resonance_onoff  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,3);
		this.mo_p2_flanger_onoff    = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,27);
		this.mo_p2_cutoff_onoff     = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,28);
		this.mo_p2_resonance_onoff  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,29);
		
		this.mo_p1_flanger_onoff    = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,1);
		this.mo_p1_cutoff_onoff     = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,2);
		this.mo_p1_resonance_onoff  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,3);
		this.mo_p2_flanger_onoff    = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,27);
		this.mo_p2_cutoff_onoff     = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,28);
		this.mo_p2_resonance_onoff  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,29);
		
		this.mo_p1_sync             = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,23);
		this.mo_p2_sync             = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,49);
		
		this.mo_p1_knob_on          = null;  // no On/Off knob for Player 1 on Hercules
		this.mo_p1_knob_off         = null;  // no On/Off knob for Player 1 on Hercules
		this.mo_p2_knob_on          = null;  // no On/Off knob for Player 2 on Hercules
		this.mo_p2_knob_off         = null;  // no On/Off knob for Player 2 on Hercules
		
		this.mo_p1_encue            = null;  // no EnCue for Quick Cue on Hercules
		this.mo_p2_encue            = null;  // no EnCue for Quick Cue on Hercules
		
		this.mo_p1_source           = null;  // no Source Button on Hercules for Player 1
		this.mo_p2_source           = null;  // no Source Button on Hercules for Player 2
		
		// Monitor LEDs: note 24 for player 1 and 50 for player 2, which keeps the same offset of
		// 26 between the two decks that the play, cue and loop notes use.
		this.mo_p1_mon              = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,24);
		this.mo_p2_mon              = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,50);
		
		this.mo_p1_isVinyl          = null;
		this.mo_p2_isVinyl          = null;
		
		this.mo_talkover            = null; // no Talkover button on Hercules
		
		// sampler pad LEDs
		this.mo_samplePlayerButton_1  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,5);
		this.mo_samplePlayerButton_2  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,6);
		this.mo_samplePlayerButton_3  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,7);
		this.mo_samplePlayerButton_4  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,8);
		
		this.mo_samplePlayerButton_5  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,31);
		this.mo_samplePlayerButton_6  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,32);
		this.mo_samplePlayerButton_7  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,33);
		this.mo_samplePlayerButton_8  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,34);
		
		// Only pads 1 to 8 get notes (5–8 and 31–34); slots 9 to 16 are left null.
		this.mo_samplePlayerButton_9   = null;
		this.mo_samplePlayerButton_10  = null;
		this.mo_samplePlayerButton_11  = null;
		this.mo_samplePlayerButton_12  = null;
		this.mo_samplePlayerButton_13  = null;
		this.mo_samplePlayerButton_14  = null;
		this.mo_samplePlayerButton_15  = null;
		this.mo_samplePlayerButton_16  = null;
		
		// The groups tree focus listener below lights these two as opposites, so after any focus
		// change only one of them is on.
		this.mo_files  = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,56);
		this.mo_folders = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,57);
		
		// mo_p1_isVinyl, set to null above, gets note 53 here and this later value is the one
		// kept; mo_p2_isVinyl stays null, so the preference listener drives only this stroke.
		this.mo_p1_isVinyl          = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,53);
		
		DualSoundPlayer player = DualSoundPlayer.getInstance();
		SoundPlayerPanel panel1 = player.soundPlayerPanel1;
		final ButtonLoopBeat b_loopBeat1 = panel1.buttonLoopBeat;
		// On every state change of the player 1 loop-beat button, the LED for the current loop
		// range takes the button's on state and the other three are switched off. For example,
		// range 4 with STATE_ON lights loop4 and clears 1, 2 and 8. Range 16 and any other range
		// clear all four, because only four loop LEDs exist.
		b_loopBeat1.addObservableButtonListener(new ObservableButtonListener(){
			@Override
			public void buttonModeChanged(ObservableButton ob,ObservableButtonStates buttonState){
				
				switch(b_loopBeat1.getLoopRange()){
					case LOOP_RANGE_1: 
						sendMidiOut(mo_p1_loop1,buttonState.equals(ObservableButtonStates.STATE_ON));
						sendMidiOut(mo_p1_loop2,false);
						sendMidiOut(mo_p1_loop4,false);
						sendMidiOut(mo_p1_loop8,false);
						break;
					case LOOP_RANGE_2: 
						sendMidiOut(mo_p1_loop2,buttonState.equals(ObservableButtonStates.STATE_ON));
						sendMidiOut(mo_p1_loop1,false);
						sendMidiOut(mo_p1_loop4,false);
						sendMidiOut(mo_p1_loop8,false);
						break;
					case LOOP_RANGE_4: 
						sendMidiOut(mo_p1_loop4,buttonState.equals(ObservableButtonStates.STATE_ON));
						sendMidiOut(mo_p1_loop1,false);
						sendMidiOut(mo_p1_loop2,false);
						sendMidiOut(mo_p1_loop8,false);
						break;
					case LOOP_RANGE_8: 
						sendMidiOut(mo_p1_loop8,buttonState.equals(ObservableButtonStates.STATE_ON));
						sendMidiOut(mo_p1_loop1,false);
						sendMidiOut(mo_p1_loop2,false);
						sendMidiOut(mo_p1_loop4,false);
						break;
					case LOOP_RANGE_16:
						sendMidiOut(mo_p1_loop1,false);
						sendMidiOut(mo_p1_loop2,false);
						sendMidiOut(mo_p1_loop4,false);
						sendMidiOut(mo_p1_loop8,false);
						break;
					default: // OFF
						sendMidiOut(mo_p1_loop1,false);
						sendMidiOut(mo_p1_loop2,false);
						sendMidiOut(mo_p1_loop4,false);
						sendMidiOut(mo_p1_loop8,false);
						break;
				}
			}
		});
		
		SoundPlayerPanel panel2 = DualSoundPlayer.getInstance().soundPlayerPanel2;
		final ButtonLoopBeat b_loopBeat2 = panel2.buttonLoopBeat;
		// Same mapping as for player 1, read from the second panel's button and written to the
		// mo_p2 loop strokes.
		b_loopBeat2.addObservableButtonListener(new ObservableButtonListener(){
			@Override
			public void buttonModeChanged(ObservableButton ob,ObservableButtonStates buttonState){
				
				switch(b_loopBeat2.getLoopRange()){
					case LOOP_RANGE_1: 
						sendMidiOut(mo_p2_loop1,buttonState.equals(ObservableButtonStates.STATE_ON));
						sendMidiOut(mo_p2_loop2,false);
						sendMidiOut(mo_p2_loop4,false);
						sendMidiOut(mo_p2_loop8,false);
						break;
					case LOOP_RANGE_2: 
						sendMidiOut(mo_p2_loop2,buttonState.equals(ObservableButtonStates.STATE_ON));
						sendMidiOut(mo_p2_loop1,false);
						sendMidiOut(mo_p2_loop4,false);
						sendMidiOut(mo_p2_loop8,false);
						break;
					case LOOP_RANGE_4: 
						sendMidiOut(mo_p2_loop4,buttonState.equals(ObservableButtonStates.STATE_ON));
						sendMidiOut(mo_p2_loop1,false);
						sendMidiOut(mo_p2_loop2,false);
						sendMidiOut(mo_p2_loop8,false);
						break;
					case LOOP_RANGE_8: 
						sendMidiOut(mo_p2_loop8,buttonState.equals(ObservableButtonStates.STATE_ON));
						sendMidiOut(mo_p2_loop1,false);
						sendMidiOut(mo_p2_loop2,false);
						sendMidiOut(mo_p2_loop4,false);
						break;
					case LOOP_RANGE_16:
						sendMidiOut(mo_p2_loop1,false);
						sendMidiOut(mo_p2_loop2,false);
						sendMidiOut(mo_p2_loop4,false);
						sendMidiOut(mo_p2_loop8,false);
						break;
					default: // OFF
						sendMidiOut(mo_p2_loop1,false);
						sendMidiOut(mo_p2_loop2,false);
						sendMidiOut(mo_p2_loop4,false);
						sendMidiOut(mo_p2_loop8,false);
						break;
				}
			}
		});
		
		
		FileArchiveGroupsTree groupsTree = FileArchivePanel.getInstance().getGroupsTree();
		// Gaining focus lights folders and clears files; losing focus does the reverse. The files
		// LED therefore stays lit whenever the tree does not hold focus.
		groupsTree.addFocusListener(new FocusListener(){
			@Override
			public void focusGained(FocusEvent e) {
				sendMidiOut(mo_folders,true);
				sendMidiOut(mo_files,false);
			}
			
			@Override
			public void focusLost(FocusEvent e) {
				sendMidiOut(mo_files,true);
				sendMidiOut(mo_folders,false);
			}
			
		});
		
			
		// Reacts only to the key sp.change_vinyl_mode. The new state is read back from
		// SystemPreferences rather than taken from the event's value.
		SystemPreferences.getInstance().addPreferencesChangeListener(new PreferenceChangeListener(){
			
			@Override
			public void preferenceChange(PreferenceChangeEvent evt) {
				if (evt.getKey().equals("sp.change_vinyl_mode")) {
					boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
					sendMidiOut(mo_p1_isVinyl,vinylMode);
				}
				
			}
			
		});
		
		
		refreshVinylLED();
		
		super.initListeners();
		
		this.mo_p1_play       = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,22);
		this.mo_p2_play       = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,48);
		
		this.mo_p1_cue        = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,21);
		this.mo_p2_cue        = new MidiStroke(0,MidiKeymap.MIDI_NOTE_ON,47);
	}
	
	@Override
	public void _setFocusToFATree(){
		
		// Registers the tree-focus action. The focus change is queued on the Swing event thread
		// with invokeLater, while the mode switch below runs at once on the thread that delivered
		// the MIDI stroke. A later jog turn can therefore already see mode 1 before the tree has
		// actually gained focus.
		put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATREE,new MidiStrokeAction(){
			
			@Override
			public void actOnStroke(MidiStroke ms,int instanceID){
				// Swing components are meant to be touched only on the event dispatch thread, so
				// the focus request is posted there instead of run directly from the MIDI
				// callback.
				UMSwingUtilities.invokeLater(new Runnable(){
					
					@Override
					public void run(){
						FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
						UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
					}
					
				});
				
				// A press is any data2 at or above data2PressedValue. It enters console mode 1, so
				// jog turns go to jogwheelForFAMode for as long as the button is held.
				if(ms.getData2()>=data2PressedValue){
					expandOrCollapseTree=true;
					jogwheelScrolling=true;
					consoleMode=1;
				}else{
					// A release restores the console mode saved in the Hercules MIDI preferences,
					// which hands the jogwheel back to whatever mode the user chose.
					jogwheelScrolling=false;
					consoleMode=MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					// This runs on the release and not on the press, so holding the button to
					// scroll with the jogwheel does not toggle the group first.
					if(expandOrCollapseTree)openOrCloseSelectedFileArchiveGroup();
				}
			}
			
		});
		
	}
	
	@Override
	public void _setFocusToFATable(){
		
		// Same press and release mode switching as the tree action, but without opening or closing
		// anything, and with the table as the focus target.
		put(MidiActionIds.ACTION_GUI_SET_FOCUS_TO_FATABLE,new MidiStrokeAction(){
			
			@Override
			public void actOnStroke(MidiStroke ms,int instanceID){
				
				UMSwingUtilities.invokeLater(new Runnable(){
					
					@Override
					public void run(){
						FileArchivePanel faPanel = FileArchivePanel.getInstance();
						FileArchiveTablePanel atp = faPanel.getTablePanel();
						FileArchiveTable faTable = atp.getTable();
						// A selected row below 0 means none is selected. With rows present, the
						// first one is chosen so that focus lands on an actual entry; an empty
						// table is focused with no selection.
						if(faTable.getSelectedRow()<0 && faTable.getRowCount()>0){
							faTable.selectFirstRow();
						}
						UMFocusTraversalPolicy.getInstance().setFocusTo(faTable);
					}
					
				});
				if(ms.getData2()>=data2PressedValue){
					jogwheelScrolling=true;
					consoleMode=1;
				}else{
					jogwheelScrolling=false;
					consoleMode=MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}
				
			}
			
		});
		
	}
	
	
	// values below 64 turn forward, values from 64 on turn backward
	int getValueFromMidiStrokeForJogwheel(MidiStroke ms){
		// Maps the 7-bit data2 to a signed step. Data2 5 gives 5, data2 127 gives -(128-127) = -1,
		// and data2 64 gives -64, so values from 0 to 127 yield -64 to 63.
		int value;
		if(ms.getData2()<64) value=ms.getData2();
		else value=-1*(128-ms.getData2());
		return value;
	}
	
	
	/**
	 * 'Jogwheel for scratching'
	 * 
	 */
	@Override
	public void _jogwheelForScratching(){
		
		// In mode 0 the vinyl preference picks scratching or pitching; mode 1 scrolls the file
		// archive and mode 2 the playlist. Any other mode ignores the turn, but
		// jogwheelLastDirection is still updated from currentJogwheelDirection after the dispatch.
		put(MidiActionIds.ACTION_SP_JOGWHEEL_SCRATCHING,new MidiStrokeAction(){
			
			@Override
			public void actOnStroke(MidiStroke ms,int instanceID){
				if(consoleMode==0){
					if(SystemPreferences.getInstance().isVinylMode()){
						jogwheelForScratching(instanceID,getValueFromMidiStrokeForJogwheel(ms));
					}else{
						jogwheelForPitching(instanceID,getValueFromMidiStrokeForJogwheel(ms));
					}
				}else if(consoleMode==1){
					jogwheelForFAMode(instanceID,getValueFromMidiStrokeForJogwheel(ms));
				}else if(consoleMode==2){
					jogwheelForPlaylistMode(instanceID,getValueFromMidiStrokeForJogwheel(ms));
				}
				
				jogwheelLastDirection=currentJogwheelDirection;
			}
			
		});
		
	}
	
	/**
	 * 'Jogwheel for pitching'
	 */
	@Override
	public synchronized void _jogwheelForPitching(){
		
		// Unlike the scratching action, mode 0 always pitches, whatever the vinyl preference says.
		// The synchronized keyword guards only this registration, not each later run of the
		// action.
		put(MidiActionIds.ACTION_SP_JOGWHEEL_PITCHBEND,new MidiStrokeAction(){
			
			@Override
			public void actOnStroke(MidiStroke ms,int instanceID){
				if(consoleMode==0){
					jogwheelForPitching(instanceID,getValueFromMidiStrokeForJogwheel(ms));
				}else if(consoleMode==1){
					jogwheelForFAMode(instanceID,getValueFromMidiStrokeForJogwheel(ms));
				}else if(consoleMode==2){
					jogwheelForPlaylistMode(instanceID,getValueFromMidiStrokeForJogwheel(ms));
				}
				jogwheelLastDirection=currentJogwheelDirection;
			}
			
		});
		
	}
	
	@Override
	public void _loadCuePoint(){
		
		// Six actions are registered with am.put, mapping cue point IDs 1 to 6 to slot indexes 0
		// to 5. Each pad therefore saves or loads through _loadOrSaveCuePoint, depending on
		// whether its slot is filled.
		Action a = new MidiStrokeAction(){
			
			@Override
			public void actOnStroke(MidiStroke ms,int instanceID){
				_loadOrSaveCuePoint(instanceID,0);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_1,a);
		
		a = new MidiStrokeAction(){
			
			@Override
			public void actOnStroke(MidiStroke ms,int instanceID){
				_loadOrSaveCuePoint(instanceID,1);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_2,a);
		
		a = new MidiStrokeAction(){
			
			@Override
			public void actOnStroke(MidiStroke ms,int instanceID){
				_loadOrSaveCuePoint(instanceID,2);
			}
		};
		
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_3,a);
		a = new MidiStrokeAction(){
			
			@Override
			public void actOnStroke(MidiStroke ms,int instanceID){
				_loadOrSaveCuePoint(instanceID,3);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_4,a);
		
		a = new MidiStrokeAction(){
			
			@Override
			public void actOnStroke(MidiStroke ms,int instanceID){
				_loadOrSaveCuePoint(instanceID,4);
			}
		};
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_5,a);
		
		a = new MidiStrokeAction(){
			
			@Override
			public void actOnStroke(MidiStroke ms,int instanceID){
				_loadOrSaveCuePoint(instanceID,5);
			}
		};
		
		am.put(MidiActionIds.ACTION_SP_LOAD_CUEPOINT_6, a);
	}
	
	@Override
	public void _loadOrSaveCuePoint(final int instanceID,int cuePointNo){
		
		// The panel is found by the instanceID passed with the stroke, so the same pad action
		// serves whichever player the stroke names.
		SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(instanceID).getSoundPlayerPanel();
		// Saves only into an empty slot; a slot that already holds a cue point is loaded. After
		// a save, cue save mode is turned off for that player.
		if(sp.loadedSoundFile.getCuePoint(cuePointNo) < 0){
			sp.saveCuePoint(cuePointNo);
			SystemPreferences.getInstance().sp_setCueSaveModeEnabled(instanceID,false);
		}else{
			sp.loadCuePoint(cuePointNo,false);
		}
		
	}
	
	
	/**
	 * A null file leaves every LED unchanged. Only slots 0 to 3 are checked because each player
	 * has four cue LED strokes, so slots 4 and 5 never light anything.
	 */
	private void refreshCueLED(int playerID,UMFileArchiveFile f){
		if(f==null)return;
		for(int i=0;i<4;i++){
			
			// An LED lights only for a value above 0, so an empty slot (negative) and a cue point
			// at 0 both leave it off.
			final boolean on = f.getCuePoint(i)>0L;
			refreshCuePointLED(i,playerID,on);
			
		}
		
	}
	
	/**
	 * A slot outside 0 to 3, or a playerID other than 1 or 2, sends nothing.
	 */
	private void refreshCuePointLED(int cuepoint,int playerID,boolean on){
		
		switch(cuepoint){
			case 0:
				if(playerID==1){
					this.sendMidiOut(mo_p1_cuePoint1,on);
				}else if(playerID==2){
					this.sendMidiOut(mo_p2_cuePoint1,on);
				}
				break;
			
			case 1:
				if(playerID==1){
					this.sendMidiOut(mo_p1_cuePoint2,on);
				}else if(playerID==2){
					this.sendMidiOut(mo_p2_cuePoint2,on);
				}
				break;
			
			case 2:
				if(playerID==1){
					this.sendMidiOut(mo_p1_cuePoint3,on);
				}else if(playerID==2){
					this.sendMidiOut(mo_p2_cuePoint3,on);
				}
				break;
			
			case 3:
				if(playerID==1){
					this.sendMidiOut(mo_p1_cuePoint4,on);
				}else if(playerID==2){
					this.sendMidiOut(mo_p2_cuePoint4,on);
				}
				break;
		}
		
	}
	
	/**
	 * Events that carry no panel are ignored. Event types 0 and 11 redraw the cue LEDs from the
	 * event's file for the player that owns the panel, and all other types are ignored here.
	 */
	@Override
	public void playerStateChanged(SolvaToEvent ume){
		
		final SoundPlayerPanel sp = ume.soundPlayerPanel;
		if(sp==null)return;
		final int playerID = sp.player.getPlayerID();
		switch(ume.type){
			
			case 0:
				
				refreshCueLED(playerID,ume.file);
				break;
			
			
			case 11:
				refreshCueLED(playerID,ume.file);
				break;
			
		}
	}
	
	/**
	 * Left empty, so events that arrive through this interface never touch the Instinct LEDs.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF ume){
	}
	
}
