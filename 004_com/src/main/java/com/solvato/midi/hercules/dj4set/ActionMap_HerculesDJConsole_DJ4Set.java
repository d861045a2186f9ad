/*
 * Translates MIDI strokes from a two-deck controller into player, jogwheel, mixer, cue-point,
 * sampler, master and recording actions, and lights the controller's LEDs by sending note-on
 * strokes back out. The constructor subscribes to console preference changes, sets jogwheel
 * parameters, assigns the LED strokes in initListeners and then sends the initial LED state. Most
 * underscore methods wrap their behaviour in an anonymous MidiAction and register it under an
 * action id, and createDefaultActions adds this mapping's extra actions after the superclass
 * defaults. The focus buttons and the jogwheel actions share consoleMode, jogwheelScrolling and
 * the folder flag: holding a focus button switches the wheel to browsing, and releasing it
 * restores the preference mode. playerStateChanged and preferenceChange keep the cue, vinyl and
 * kill/Fx LEDs in step with the application.
 */
package com.solvato.midi.hercules.dj4set;

import com.solvato.action.ControlAction;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.midi.AbstractMidiMapping;
import com.solvato.midi.MidiAction;
import com.solvato.midi.MidiActions;
import com.solvato.midi.MidiConstants;
import com.solvato.midi.MidiConstants2;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.denon.DenonActionIds;
import com.solvato.midi.hercules.mk1.MidiPreferences_HerculesConsole;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.mixrecording.ButtonRecord;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;

import java.awt.Component;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.util.HashMap;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.sound.midi.Receiver;
import javax.swing.Action;

/**
 * Midi Mapping for the Hercules DJ4Set console
 */
public class ActionMap_HerculesDJConsole_DJ4Set extends AbstractMidiMapping 
implements PlayerListener, PreferenceChangeListener
{
	/**
	 * the time (System.currentTimeMillis()) when a cue button was pressed
	 */
	private long startTimeCueButtonPressed; 
	
	/**
	 * Note On midi stroke for the pitch zero LED of player 1
	 */
	public static final MidiStroke mo_p1_pitch_zero = new MidiStroke(0, MidiConstants2.MIDI_NOTE_ON, 21);
	
	/**
	 * Note On midi stroke for the pitch zero LED of player 2
	 */
	public static final MidiStroke mo_p2_pitch_zero = new MidiStroke(0, MidiConstants2.MIDI_NOTE_ON, 53);
	
	/**
	 * if true, the selected folder is opened or closed when the focus button for the tree is released
	 */
	private boolean expandOrCloseSelectedFolderAfterSettingFocusToTree = true;
	
	/**
	 * if true, the jogwheel scrolls through the file archive
	 */
	private boolean jogwheelScrolling = false;
	
	/**
	 * constructor
	 * @param receiver
	 */
    public ActionMap_HerculesDJConsole_DJ4Set(Receiver receiver, int player_id)
	{
		// The superclass receives the MIDI receiver and player id. The mapping then subscribes to
		// the console preferences, so preferenceChange below runs whenever those preferences
		// change.
		super(receiver, player_id);
		MidiPreferences_HerculesConsole.getInstance().addPreferencesChangeListener(this);
		
        // basic settings for the jogwheels 
        rotaryMaxValue = 256;
        // Touch handling is enabled here and is switched off only briefly around file-archive
        // browsing in the jogwheel actions. In vinyl mode, _jogwheel also needs the DJ4Set touch
        // preference before it separates touched scratching from untouched pitching.
        setJogwheelTouchable(true);
        setScratchSensitivityValue(1.0);
        calcJogwheelPitchingSpeedOffsetByTime = true;
        // 64 is the split point the button actions use. A data2 above it counts as a press in the
        // kill, cue and talkover actions, while _changeFocus and the recording action test for
        // values below it.
        data2CenterValue = 64;
        jogwheelDirectionValue = -1;
        jogwheelPitchingOffset = 0;
        
        // initListeners assigns the LED strokes, so it runs before initLED, which sends the first
        // LED states through them.
        initListeners();
        initLED();
	}
    
    /**
     * Inits the pitch time LEDs and the Vinyl LEDs
     */
    private void initLED()
    {
    	// Sent once after construction so the key and vinyl LEDs match the GUI before any MIDI
    	// arrives.
    	setPitchTimeLED();
    	refreshVinylLED();
    }
    
    /**
     * Sets the key LEDs of both players according to their key buttons
     */
    private void setPitchTimeLED()
    {
    	// Each LED is sent on when the player's key button is selected and off otherwise. Both
    	// sound player panels must already exist when the mapping is constructed.
    	sendMidiOut(mo_p1_key, getSoundPlayerPanel1().getKeyButton().isSelected());
    	sendMidiOut(mo_p2_key, getSoundPlayerPanel2().getKeyButton().isSelected());
    }
    
    /**
	 * Initializes the midi out strokes for the LEDs and the focus listener of the folder tree
	 */
    protected void initListeners()
    {

    	//------------------------------------------------------
    	// players
    	//------------------------------------------------------
        mo_p1_play = new MidiStroke(0, 144, 14);
        
        // Every LED stroke here is a note-on (status 144) on channel 0, addressed by its note
        // number. Player 2 mostly uses player 1's note plus 32, for example play 14 → 46, cue 13 →
        // 45, sync 17 → 49, monitor 15 → 47.
        mo_p2_play = new MidiStroke(0, 144, 46);
        
        mo_p1_cue = new MidiStroke(0, 144, 13);
        
        mo_p2_cue = new MidiStroke(0, 144, 45);
        
        mo_p1_pause = null;
        
        mo_p2_pause = null;
        
        mo_p1_encue = null;
        mo_p2_encue = null;
        
        // pitch bend
        mo_p1_pitchbend_up = new MidiStroke(0, 144, 30);
        // Pitch-bend notes of player 2 are offset by 38 rather than 32: 30 → 68 and 29 → 67.
        mo_p2_pitchbend_up = new MidiStroke(0, 144, 68);
        mo_p1_pitchbend_down = new MidiStroke(0, 144, 29);
        mo_p2_pitchbend_down = new MidiStroke(0, 144, 67);
        mo_p1_pitch_reset = null;
        mo_p2_pitch_reset = null; 
        
        // loop in/out/beat
        mo_p1_loop_beat = null;
        // The loop in, out and beat strokes cleared here are given real notes later in this
        // method, and those later values are the ones kept. Only the loop beat LED strokes stay
        // null.
        mo_p2_loop_beat = null;
        mo_p1_loop_in = null;
        mo_p2_loop_in = null;
        mo_p1_loop_out = null;
        mo_p2_loop_out = null;
        mo_p1_loop_beat_led = null;
        mo_p2_loop_beat_led = null;
        
        mo_p1_sync = new MidiStroke(0, 144, 17);
        mo_p2_sync = new MidiStroke(0, 144, 49);
        
        // Knob on/off and source
        mo_p1_knob_on = null;
        mo_p1_knob_off = null;
        mo_p2_knob_on = null;
        mo_p2_knob_off = null;
        mo_p1_source = null;
        mo_p2_source = null;
        
        mo_p1_mon = new MidiStroke(0, 144, 15);
        mo_p2_mon = new MidiStroke(0, 144, 47);
        
        // vinyl mode
        mo_p1_isVinyl = new MidiStroke(0, 144, 61);
        // Only player 1 gets a vinyl LED note (61); preferenceChange still sends the vinyl state
        // to both strokes.
        mo_p2_isVinyl = null;
        
        //Automix
        mo_autoDJ = new MidiStroke(0, 144, 60);
        // Note 45 is also the note of mo_p2_cue, so both strokes address the same note.
        mo_next = new MidiStroke(0, 144, 45);
        
        //Talkover
        mo_talkover = null;
        
        //------------------------------------------------------
        // sampler player
        //------------------------------------------------------
        mo_samplePlayerButton_1 = new MidiStroke(0, 144, 1);
        // Sampler buttons 1 to 6 use notes 1 to 6, and buttons 7 to 12 use notes 33 to 38, the
        // same 32 offset as the players. Buttons 13 to 16 get no stroke.
        mo_samplePlayerButton_2 = new MidiStroke(0, 144, 2);
        mo_samplePlayerButton_3 = new MidiStroke(0, 144, 3);
        mo_samplePlayerButton_4 = new MidiStroke(0, 144, 4);
        mo_samplePlayerButton_5 = new MidiStroke(0, 144, 5);
        mo_samplePlayerButton_6 = new MidiStroke(0, 144, 6);
        mo_samplePlayerButton_7 = new MidiStroke(0, 144, 33);
        mo_samplePlayerButton_8 = new MidiStroke(0, 144, 34);
        mo_samplePlayerButton_9 = new MidiStroke(0, 144, 35);
        mo_samplePlayerButton_10 = new MidiStroke(0, 144, 36);
        mo_samplePlayerButton_11 = new MidiStroke(0, 144, 37);
        mo_samplePlayerButton_12 = new MidiStroke(0, 144, 38);
        mo_samplePlayerButton_13 = null;
        mo_samplePlayerButton_14 = null;
        mo_samplePlayerButton_15 = null;
        mo_samplePlayerButton_16 = null;
        
        //------------------------------------------------------
        // mixer kill buttons
        //------------------------------------------------------
        
        mo_killEQHigh1 = new MidiStroke(0, 144, 23);
        // Player 2's kill LEDs are again player 1's note plus 32 (23 → 55, 24 → 56, 25 → 57).
        // _threeButtons and preferenceChange also use these six strokes for the Fx buttons.
        mo_killEQHigh2 = new MidiStroke(0, 144, 55);
        mo_killEQMid1 = new MidiStroke(0, 144, 24);
        mo_killEQMid2 = new MidiStroke(0, 144, 56);
        mo_killEQLow1 = new MidiStroke(0, 144, 25);
        mo_killEQLow2 = new MidiStroke(0, 144, 57);
        
        //------------------------------------------------------
        // loop in/out/beat
        //------------------------------------------------------
        
        mo_p1_loop_in = new MidiStroke(0, 144, 7);
        mo_p1_loop_out = new MidiStroke(0, 144, 8);
        mo_p1_loop_beat = new MidiStroke(0, 144, 9);
        
        mo_p2_loop_in = new MidiStroke(0, 144, 39);
        mo_p2_loop_out = new MidiStroke(0, 144, 40);
        mo_p2_loop_beat = new MidiStroke(0, 144, 41);
        
        //------------------------------------------------------
        // Folders / Files
        //------------------------------------------------------
        mo_folders = new MidiStroke(0, 144, 63);
        mo_files = new MidiStroke(0, 144, 62);
        
        // The folder and file LEDs act as a pair. Gaining focus in the group tree lights folders
        // and darkens files, and any loss of focus, wherever it goes, does the reverse.
        FileArchivePanel.getInstance().getGroupsTree().addFocusListener(new FocusListener(){
			public void focusGained(FocusEvent e) {
				 sendMidiOut(mo_folders, true);
				 sendMidiOut(mo_files, false);
			}
			public void focusLost(FocusEvent e) {
				sendMidiOut(mo_files, true);
				 sendMidiOut(mo_folders, false);
			} 	
        });
        
        // call super method
    	super.initListeners();
    }
    
    /**
     * Converts the data2 value of a jogwheel stroke to a signed value:
     * values below 64 stay positive, higher values become negative (value - 128)
     * @param ms the jogwheel MidiStroke
     * @return the signed jogwheel value
     */
    private int getValueFromMidiStrokeForJogwheel(MidiStroke ms)
    {
    	// Maps the 7-bit data2 to a signed step. Values 0–63 stay as they are and 64–127 become
    	// negative, for example 5 → 5, 123 → -(128 - 123) = -5, and 64 → -64.
    	int value = 0;
    	int data2 = ms.getData2();
    	if (data2 < 64)
    		value = data2;
    	else
    		value = (-1) * (128 - data2);
    	
    	return value;
    }
    
    /**
     * set the focus to the File Archive tree
     */
    protected void _setFocusToFATree()
    {
    	// The focus change is queued to the Swing event thread through invokeLater, but the flags
    	// below change at once on the calling thread. The jogwheel mode can therefore switch
    	// before the tree actually has focus.
    	Action a = new MidiAction()
    	{
			public void perform(MidiStroke ms, int playerID)
			{
				UMSwingUtilities.invokeLater(new Runnable(){
					public void run()
					{
						FileArchiveGroupsTree tree = FileArchivePanel.getInstance().getGroupsTree();
						UMFocusTraversalPolicy.getInstance().setFocusTo(tree);
					}
				});
				
				
				// button pressed: activate the scrolling by jogwheel in the folder tree,
				// button released: restore the console mode and open or close the
				// selected folder, if the jogwheel was not turned meanwhile
				if (ms.getData2() >= data2PressedValue)
				{
					// Armed on every press; the first jogwheel stroke while scrolling clears it in
					// _jogwheel. Pressing and releasing without turning therefore opens or closes
					// the selected folder, while turning the wheel in between only moves through
					// the tree.
					expandOrCloseSelectedFolderAfterSettingFocusToTree = true;
					jogwheelScrolling = true;
					// Mode 1 sends jogwheel strokes to jogwheelForFAMode in _jogwheel and
					// _jogwheelForPitching, and makes the touch actions ignore touches.
					consoleMode = 1;
				}
				else
				{
					jogwheelScrolling = false;
					// On release the mode is read back from the console preferences rather than
					// from a saved value, so any mode set elsewhere while the button was held is
					// replaced.
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
					if (expandOrCloseSelectedFolderAfterSettingFocusToTree == true)
						openOrCloseSelectedFileArchiveGroup();
				}
			}
    	};
    	
    	// Registered under the tree-focus action id. Press and release of the same button both
    	// reach perform and are told apart by comparing data2 with data2PressedValue.
    	put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATREE, a);
    }

    
    /**
     * set the focus to the File Archive table
     */
    protected void _setFocusToFATable()
    {
    	Action a = new MidiAction()
    	{
			public void perform(MidiStroke ms, int playerID)
			{
				UMSwingUtilities.invokeLater(new Runnable(){
					public void run()
					{
						FileArchiveTable faTable = FileArchivePanel.getInstance().getTable();
						UMFocusTraversalPolicy fc = UMFocusTraversalPolicy.getInstance();
						// A table with no selection but at least one row gets its first row
						// selected before focus moves, so jogwheel browsing has a row to start
						// from. An empty table is only focused.
						if (faTable.getSelectedRow() < 0 && faTable.getRowCount() > 0)
							faTable.selectFirstRow();
						fc.setFocusTo(faTable);
					}
				});
				
				// button pressed: activate the scrolling by jogwheel through the files,
				// button released: restore the console mode
				if (ms.getData2() >= data2PressedValue)
				{
					// Unlike the tree button, this arms no folder flag, so release only ends
					// scrolling and restores the preference mode.
					jogwheelScrolling = true;
					consoleMode = 1;
				}
				else
				{
					jogwheelScrolling = false;
					consoleMode = MidiPreferences_HerculesConsole.getInstance().getConsoleMidiMode();
				}
			}
    	};
    	
    	put(MidiActions.ACTION_GUI_SET_FOCUS_TO_FATABLE, a);
    }
    
	/**
	 * This method does all stuff connected with incoming MidiStrokes for the jogwheels.
	 * If you want to change the 'reactions' of the jogwheels to different MidiStrokes
	 * overwrite this method
	 */
	protected void _jogwheel()
	{
    	Action a = new MidiAction()
    	{
    		public void perform(MidiStroke ms, int playerID)
    		{
    			// Signed step from getValueFromMidiStrokeForJogwheel, e.g. data2 2 → 2 and data2
    			// 126 → -2.
    			int value = getValueFromMidiStrokeForJogwheel(ms);
    			// correction of the player ID if jogwheelScrolling and
    			// expandOrCloseSelectedFolderAfterSettingFocusToTree are active
    			if (jogwheelScrolling && expandOrCloseSelectedFolderAfterSettingFocusToTree)
    			{
    				// Reached only on the first stroke after a tree-focus press. The flag is
    				// cleared so the release no longer toggles the folder, and playerID is set to
    				// -1 for this stroke alone; later strokes keep the ID they arrive with.
    				expandOrCloseSelectedFolderAfterSettingFocusToTree = false;
    				playerID = -1;
    			}
    			
    			// consoleMode picks what the wheel drives: 0 the player, 1 jogwheelForFAMode, 2
    			// jogwheelForPlaylistMode. Any other value does nothing except update
    			// jogwheelLastDirection.
    			if (consoleMode == 0)
    			{
    				SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
    				// b_play stays null when getSoundPlayerPanel returns null. In that case the
    				// vinyl branch scratches and the non-vinyl branch pitches.
    				ButtonPlay b_play = null;
    				if (sp != null)
    					b_play = sp.getPlayButton(); 
    				// In vinyl mode with touch enabled both globally and in the DJ4Set
    				// preferences, an untouched wheel pitches only while the play button state is
    				// neither 0 nor 2; every other case scratches. With touch disabled the wheel
    				// always scratches. Outside vinyl mode, a stopped or paused player gets frame
    				// searching, and a playing one gets pitching.
    				if (SystemPreferences.getInstance().isVinylMode())
    				{
    					/*************************************************
    					* Vinyl mode 
    					**************************************************/
    					if (AbstractMidiMapping.isJogwheelTouchable() &&
    							MidiPreferences_Hercules_DJ4Set.getInstance().isTouchableJogwheel())
    					{
    						/*************************************************
    						* Touch ON 
    						**************************************************/
    	    				if (jogwheelPressed.get(playerID) == false && b_play != null && 
    	    					b_play.getState() != 2 && b_play.getState() != 0)
    	    				{ 
    	    					// jogwheel pitching
    	    					jogwheelForPitching(playerID, value);
    	    				}
    	    				else
    	    				{
    	            			// jogwheel scratching
    	    					jogwheelForScratching(playerID, value);
    	    				}
    					}
    					else
    					{
        					/*************************************************
        					* Touch OFF 
        					**************************************************/
        					// jogwheel scratching
        					jogwheelForScratching(playerID, value);
    					}
    				}
    				else
    				{
    					/*************************************************
    					* No vinyl mode 
    					**************************************************/
    					// dependent of the 'pitching' behavior of the SP the jogwheel have different reactions
    					if (sp != null && (!sp.isPlaying() || sp.getSoundDevice().isPaused()))  
    						// jogwheel forward/backward
    						jogwheelForFrameSearching(playerID, value);
    					else 
    						// jogwheel pitching
    						jogwheelForPitching(playerID, value);
    				}
    			}
    			else if (consoleMode == 1)
    			{
        			// jogwheel for jumps up/down in the folder tree
        			setJogwheelTouchable(false);
    				// Touch handling is off only for the duration of the browsing call and is set
    				// back to true afterwards.
    				jogwheelForFAMode(playerID, value);
    				setJogwheelTouchable(true);
    			}
    			else if (consoleMode == 2)
    			{
    				// jogwheel for file selection (jumps up/down)
    				setJogwheelTouchable(false);
    				jogwheelForPlaylistMode(playerID, value);
    				setJogwheelTouchable(true);
    			}
        		// Stored after every stroke, in every mode, so the next stroke can compare against
        		// this one's direction.
        		jogwheelLastDirection = currentJogwheelDirection;
    		}
    	};
    	
    	put(MidiActions.ACTION_SP_JOGWHEEL, a);
	}

	public void _jogwheelTouched()
	{
		MidiAction a = new MidiAction() {
			public void perform(MidiStroke ms, int playerID)
			{
				// Touches are ignored while the wheel browses the archive or playlist (mode 1 or
				// 2), so touching the wheel during navigation never reaches jogwheelTouched.
				if (consoleMode != 0)
					return;
				jogwheelTouched(playerID);
			}
		};
		put(MidiActions.ACTION_SP_JOGWHEEL_TOUCH_ON, a);
	}
	
	public void _jogwheelDeTouched()
	{
		MidiAction a = new MidiAction() {
			public void perform(MidiStroke ms, int playerID)
			{
				// Releasing the wheel is ignored in the same browsing modes; jogwheelDetouched
				// runs only in mode 0.
				if (consoleMode != 0)
					return;
				jogwheelDetouched(playerID);
			}
		};
		put(MidiActions.ACTION_SP_JOGWHEEL_TOUCH_OFF, a);
	}
	
	/**
	 * Do a jogwheel pitching for the Hercules Console mode or set selected-index
	 * in browser-lists if in 'none-Hercules'-modes
	 */
    protected synchronized void _jogwheelForPitching()
    {
    	// Same mode dispatch as _jogwheel, but mode 0 always pitches with no vinyl or touch check,
    	// playerID is never corrected, and jogwheelLastDirection is not updated. The synchronized
    	// modifier covers only building and registering this action, not later perform calls.
    	MidiAction a = new MidiAction(){
			@Override
			public void perform(MidiStroke ms, int playerID)
			{
				int value = getValueFromMidiStrokeForJogwheel(ms);
				if (consoleMode == 0)
					jogwheelForPitching(playerID, value);
				else if (consoleMode == 1)
				{
					// jogwheel for jumps up/down in the folder tree
        			setJogwheelTouchable(false);
    				jogwheelForFAMode(playerID, value);
    				setJogwheelTouchable(true);
				}
				else if (consoleMode == 2)
				{
    				// jogwheel for file selection (jumps up/down)
    				setJogwheelTouchable(false);
    				jogwheelForPlaylistMode(playerID, value);
    				setJogwheelTouchable(true);
				}
			}
    	};
    	put(MidiActions.ACTION_SP_JOGWHEEL_PITCHBEND, a);
    }
    
	/**
	 * Kill buttons for high, mid and low of both mixer channels; dependent on the
	 * three button mode they toggle the EQ kill buttons or the effect buttons
	 */
	protected void _threeButtons() 
	{
    	// Player 1 drives the left mixer channel and any other playerID the right. threeButtonMode
    	// 0 toggles the high kill button, 1 toggles Fx button 1, and other values do nothing; the
    	// LED is sent with the button's new state.
    	Action a1 = new MidiAction()
    	{
			public void perform(MidiStroke ms, int playerID) 
			{
				int value = ms.getData2();
				// only react on button press
				if (playerID == 1)
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getKillHighButton();
						// Only strokes above 64 toggle, so a press of 127 flips the button once
						// and the following release of 0 is ignored.
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQHigh1, poti.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getFxButton1();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQHigh1, poti.isSelected());
						}
					}
				}
				else 
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getKillHighButton();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQHigh2, poti.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getFxButton1();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQHigh2, poti.isSelected());
						}
					}
				}
			}
    	};

		am.put(MidiActions.ACTION_MIXER_EQ_HIGH_KILL, a1);

    	// Mid kill action: same pattern as the high one, using the kill mid button or Fx button 2
    	// and the mid LEDs.
    	Action a2 = new MidiAction()
    	{
			public void perform(MidiStroke ms, int playerID) 
			{
				int value = ms.getData2();
				// only react on button press
				if (playerID == 1)
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getKillMidButton();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQMid1, poti.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getFxButton2();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQMid1, poti.isSelected());
						}
					}
				}
				else 
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getKillMidButton();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQMid2, poti.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getFxButton2();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQMid2, poti.isSelected());
						}
					}
				}
			}
    	};

		am.put(MidiActions.ACTION_MIXER_EQ_MID_KILL, a2);
     	// Low kill action: same pattern, using the kill low button or Fx button 3 and the low
     	// LEDs.
     	Action a3 = new MidiAction()
    	{
			public void perform(MidiStroke ms, int playerID) 
			{
				int value = ms.getData2();
				// only react on button press
				if (playerID == 1)
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getKillLowButton();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQLow1, poti.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getLeftChannel().getFxButton3();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQLow1, poti.isSelected());
						}
					}
				}
				else 
				{
					if (threeButtonMode == 0)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getKillLowButton();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQLow2, poti.isSelected());
						}
					}
					else if (threeButtonMode == 1)
					{
						SoundPlayerToggleButton poti = MixerPanel.getInstance().getRightChannel().getFxButton3();
						if (value > data2CenterValue)
						{
							poti.setSelected(!poti.isSelected());
							sendMidiOut(mo_killEQLow2, poti.isSelected());
						}
					}
				}
			}
    	};

		am.put(MidiActions.ACTION_MIXER_EQ_LOW_KILL, a3);
	}
		
 	protected void _changeFocus()
    {
    	Action a = new MidiAction()
    	{
			public void perform(MidiStroke ms, int playerID)
			{
				// The focused component is taken from UMFocusTraversalPolicy at the time of the
				// stroke. A data2 below 64 (e.g. 1) moves focus forward, and 64 or above (e.g.
				// 127) moves it backward.
				UMFocusTraversalPolicy fc = UMFocusTraversalPolicy.getInstance();
				Component c = fc.getFocusedComponent();
				int value = ms.getData2();
				if (value < data2CenterValue)
					c.transferFocus();
				else
					c.transferFocusBackward();
			}
    	};
    	
    	put(MidiActions.ACTION_CHANGE_FOCUS, a);
    }
	
 	protected void createDefaultActions()
 	{
 		// Superclass defaults are created first; this mapping's sampler, master volume, pitch
 		// fader, recording and manual talkover actions are registered after them.
 		super.createDefaultActions();
 		_sampler();
 		_master();
 		_pitch();
 		startStopRecording();
 		_manualTalkOver();
 	}
 	
 	
 	/**
 	 * PreferenceChange Listener for changing properties from 'outside' (e.g. preference pages)
 	 */
 	public void preferenceChange(PreferenceChangeEvent evt)
 	{
 		// super.preferenceChange runs first, then the DJ4Set-specific keys are handled. Keys other
 		// than the two below reach only the superclass.
 		String key = evt.getKey();
 		// call super method
 		super.preferenceChange(evt);
 		// change vinyl mode -> change LED for vinyl mode
 		if (key.equals("sp.change_vinyl_mode")) 
 		{
 			// Both vinyl LEDs take the current SystemPreferences vinyl mode, read at this moment
 			// rather than taken from the event.
 			sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
 			sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
 		}
 		
 		// change EQ/Fx mode
 		if (key.equals("change_eq_fx_mode"))
 		{
 			// In EQ mode the six kill LEDs show the kill high, mid and low buttons of both
 			// channels. Otherwise the same six strokes show Fx buttons 1 to 3 of each channel.
 			if (MidiPreferences_HerculesConsole.getInstance().isEqMode())
 			{
 				sendMidiOut(mo_killEQHigh1, MixerPanel.getInstance().getLeftChannel().getKillHighButton().isSelected());
 				sendMidiOut(mo_killEQMid1, MixerPanel.getInstance().getLeftChannel().getKillMidButton().isSelected());
 				sendMidiOut(mo_killEQLow1, MixerPanel.getInstance().getLeftChannel().getKillLowButton().isSelected());
 				
 				sendMidiOut(mo_killEQHigh2, MixerPanel.getInstance().getRightChannel().getKillHighButton().isSelected());
 				sendMidiOut(mo_killEQMid2, MixerPanel.getInstance().getRightChannel().getKillMidButton().isSelected());
 				sendMidiOut(mo_killEQLow2, MixerPanel.getInstance().getRightChannel().getKillLowButton().isSelected());			
 			}
 			else
 			{
 				sendMidiOut(mo_killEQHigh1, MixerPanel.getInstance().getLeftChannel().getFxButton1().isSelected());
 				sendMidiOut(mo_killEQMid1, MixerPanel.getInstance().getLeftChannel().getFxButton2().isSelected());
 				sendMidiOut(mo_killEQLow1, MixerPanel.getInstance().getLeftChannel().getFxButton3().isSelected());
 				
 				sendMidiOut(mo_killEQHigh2, MixerPanel.getInstance().getRightChannel().getFxButton1().isSelected());
 				sendMidiOut(mo_killEQMid2, MixerPanel.getInstance().getRightChannel().getFxButton2().isSelected());
 				sendMidiOut(mo_killEQLow2, MixerPanel.getInstance().getRightChannel().getFxButton3().isSelected());	
 			}

 		}
 	}
 	
 	/**
 	 * Empty, so events delivered through this method change no LEDs; cue LED updates come from
 	 * playerStateChanged.
 	 */
 	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{
	}
 	
 	
 	
	/**
	 * Refreshes the function key LEDs for event types 11, 0 and 14 and ignores all other types.
	 * Type 11, which _deleteCuePoint fires, also sets the cue-end LED from the device's jump time.
	 */
	public void playerStateChanged(SolvaToEvent solvaToEvent)
	{
		// the instance of the changed event
		SoundPlayerPanel sp = solvaToEvent.getSoundPlayerPanel();
		// Events without a sound player panel are dropped before the type is read.
		if (sp == null)
			return;
		int player_id = sp.getPlayerID();
		
		switch (solvaToEvent.getType())
		{
			case 11:
				// A jump time of 0 or less turns the player's cue-end LED off, and a positive one
				// turns it on. _deleteCuePoint sets the jump time to -1 before firing, so a
				// deletion switches the LED off. Any ID other than 1 uses player 2's stroke.
				if (solvaToEvent.getSoundPlayerPanel().getSoundDevice().getJumpTime() <= 0)
				{
					if (solvaToEvent.getSoundPlayerPanel().getPlayerID() == 1)
						sendMidiOut(mo_p1_encue, false);
					else
						sendMidiOut(mo_p2_encue, false);
				}
				else
				{
					if (solvaToEvent.getSoundPlayerPanel().getPlayerID() == 1)
						sendMidiOut(mo_p1_encue, true);
					else
						sendMidiOut(mo_p2_encue, true);
				}
				showCuePointsForActualSoundFile(player_id);
				break;
			case 0:
				showCuePointsForActualSoundFile(player_id);
				break;
			case 14:
				showCuePointsForActualSoundFile(player_id);
				break;
		}
	}
	
	/**
	 * This method is called by playerStateChanged(SolvaToEvent solvaToEvent) to decide,
 	 * whether a function key LED should be on or off, according to the positions
	 * of the cue points (set by DJ or saved to database). A cue point is only set,
	 * if its value is > 0. 
 	 * 
 	 * @param player_id
 	 */
 	public void showCuePointsForActualSoundFile(int player_id)
 	{
 		// All three LEDs are cleared first, so a cue point that was deleted or belonged to the
 		// previous file leaves no LED lit.
 		enableFunctionKeyLED(player_id, 1, false);
		enableFunctionKeyLED(player_id, 2, false);
		enableFunctionKeyLED(player_id, 3, false);
 		
 		SoundPlayerPanel sp = getSoundPlayerPanel(player_id);
 		UMFileArchiveFile faf = sp.getFileArchiveFile();
 		// do nothing, if no sound file is in sound player
 		if (faf == null) 
 			return;
 		// cue points are stored as map: cue point index -> position
 		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
 		// do nothing if cuePoints == null
 		if (cuePoints == null)
 			return;
 		
 		// cue point was set, then activate the corresponding FunctionKey LED
 		for (Integer cueNo : cuePoints.keySet())
 		{
 			// Cue indexes 0, 1 and 2 map to function keys 1, 2 and 3. Only a positive position
 			// lights the key, so the -1 written by _deleteCuePoint leaves it off; for {0: 12000,
 			// 1: -1}, only key 1 lights.
 			if (cuePoints.get(cueNo) > 0)
 				enableFunctionKeyLED(player_id, cueNo + 1, true);
 		}
 	}
 	
 	
 	/**
 	 * This method enables or disables one function key LED (of three function keys) to be on or off.
 	 * @param player_id ID of player, to which the LEDs depends
 	 * @param function_key_no number of the function key (1, 2 or 3)
 	 * @param on if true, the LEDs will enabled, otherwise disabled
 	 */
 	private void enableFunctionKeyLED(int player_id, int function_key_no, boolean on)
 	{
 		MidiStroke ms = new MidiStroke();
		
 		// note offset of the LEDs of player 2
 		int deltaPlayer = 32;
 		
 		// The LED note is 9 plus the key number, with 32 added for player 2. For example, key 1 of
 		// player 1 is note 10 and key 3 of player 2 is 12 + 32 = 44; every other player_id uses
 		// player 1's notes.
 		int v1 = 9 + function_key_no;
 		if (player_id == 2)
 			v1 += deltaPlayer; 
		int v2 = 0;
		// Velocity 127 lights the LED and 0 turns it off.
		if (on)
			v2 = 127;
		ms.setMidiValues(0, MidiConstants.NOTE_ON.command, v1, v2);
		sendMidiOut(ms);
 	}
 	
 	/**
 	 * The 3 buttons of the player load and set cue points: a short press jumps to
 	 * the cue point or stores the actual position, if no cue point is set; holding
 	 * the button down for more than half a second deletes the cue point.
 	 */
 	protected void _loadCuePoint()
 	{
 		// All three buttons of both players share startTimeCueButtonPressed, so the held time is
 		// measured from the latest press of any of them.
 		Action a = null;
 		
 		/**
 		 * button 1 action
 		 */
 		a = new MidiAction()
 		{
 			// A press (data2 above 64) records the time, and the release decides. Held 700 ms: 700
 			// > 500, so the cue is deleted; held 300 ms or exactly 500 ms, it is loaded or saved.
 			public void perform(MidiStroke ms, int playerID)
 			{
 				// button on
 				if (ms.getData2() > data2CenterValue)
 					startTimeCueButtonPressed = System.currentTimeMillis();
 				// button off
 				else
 				{
 					// more than 1/2 second -> delete
 					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500)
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
 		// Button 1 works on cue index 0; buttons 2 and 3 below use indexes 1 and 2 with the same
 		// timing.
 		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_1, a);
 		
 		/**
 		 * button 2 action
 		 */
 		a = new MidiAction()
 		{
 			public void perform(MidiStroke ms, int playerID)
 			{
 				// button on
 				if (ms.getData2() > data2CenterValue)
 					startTimeCueButtonPressed = System.currentTimeMillis();
 				// button off
 				else
 				{
 					// more than 1/2 second -> delete
 					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500)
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
 		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_2, a);
 		
 		/**
 		 * button 3 action
 		 */
 		a = new MidiAction()
 		{
 			public void perform(MidiStroke ms, int playerID)
 			{
 				// button on
 				if (ms.getData2() > data2CenterValue)
 					startTimeCueButtonPressed = System.currentTimeMillis();
 				// button off
 				else
 				{
 					// more than 1/2 second -> delete
 					if (System.currentTimeMillis() - startTimeCueButtonPressed > 500)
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
 		am.put(MidiActions.ACTION_SP_LOAD_CUEPOINT_3, a);
 	}
 	
 	private void _deleteCuePoint(int playerID, int cueNo)
 	{
		// Requires a loaded file; without one, nothing changes and no event is fired.
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getFileArchiveFile();
		if (faf == null)
			return;
		// The jump time is cleared to -1 before the event, so the type 11 handling in
		// playerStateChanged turns the cue-end LED off.
		sp.getSoundDevice().setJumpTime(-1L);
		// The cue position is overwritten with -1, which showCuePointsForActualSoundFile treats as
		// unset. The type 11 event is fired only when setCuePoint returns true.
		if (FileArchive.getInstance().setCuePoint(faf, cueNo, -1L))
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, faf));
 	}
 	
 	private void _loadOrSaveCuePoint(int playerID, int cueNo)
 	{
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
		UMFileArchiveFile faf = sp.getFileArchiveFile();
		if (faf == null)
			return;
		
		// if a cue point for the button is set, then jump to the cue point
		// otherwise save the actual position as cue point
 		HashMap<Integer, Long> cuePoints = FileArchive.getInstance().getCuePoints(faf);
 		// Without a cue map, nothing is jumped to, saved or lit.
 		if (cuePoints == null)
 			return;
 		
 		// A stored position above 0 means the cue is set, so the player jumps to it. A missing
 		// entry or a value of 0 or less saves the current position under this index instead.
 		if (cuePoints.get(cueNo) != null && cuePoints.get(cueNo) > 0)
 		{
			sp.jumpToCuePoint(cueNo);
 		}
		else
		{
 			getSoundPlayerPanel(playerID).saveCuePoint(cueNo);
 		}
 		
		// The key LED is lit after either a jump or a save, before any event refreshes the cue
		// LEDs.
		enableFunctionKeyLED(playerID, cueNo + 1, true);
 	}
 	
 	
 	
    /**
     * Each of the twelve sampler slots gets an ON and an OFF action. Each one looks up the
     * matching ControlAction in the UMInputMap action map and runs it with a null event, ignoring
     * the MIDI stroke and player ID.
     */
    public void _sampler()
    {
        /**
         * slot1 action
         */
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiAction()
	    {
			public void perform(MidiStroke ms, int playerID)
			{
				// The action is looked up on every stroke rather than cached, so it uses whatever
				// action the input map holds at that moment.
				Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_ON.actionId); 
				a.actionPerformed(null);
				return;
			}
	    });
        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiAction()
	    {
			public void perform(MidiStroke ms, int playerID)
			{
				Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT1_OFF.actionId); 
				a.actionPerformed(null);
				return;
			}
	    });
            /**
             * slot2 action
             */
            put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiAction()
	        {
				public void perform(MidiStroke ms, int playerID)
				{
					Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_ON.actionId); 
					a.actionPerformed(null);
					return;
				}
		    });
            put(MidiActions.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiAction()
		    {
				public void perform(MidiStroke ms, int playerID)
				{
					Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT2_OFF.actionId); 
					a.actionPerformed(null);
					return;
				}
		    });
                /**
                 * slot3 action
                 */
                put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiAction()
		        {
					public void perform(MidiStroke ms, int playerID)
					{
						Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_ON.actionId); 
						a.actionPerformed(null);
						return;
					}
			    });
                put(MidiActions.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiAction()
			    {
					public void perform(MidiStroke ms, int playerID)
					{
						Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT3_OFF.actionId); 
						a.actionPerformed(null);
						return;
					}
			    });
                /**
                 * slot4 action
                 */
                put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiAction()
		        {
					public void perform(MidiStroke ms, int playerID)
					{
						Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_ON.actionId); 
						a.actionPerformed(null);
						return;
					}
			    });
                put(MidiActions.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiAction()
			    {
					public void perform(MidiStroke ms, int playerID)
					{
						Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT4_OFF.actionId); 
						a.actionPerformed(null);
						return;
					}
			    });
                    /**
                     * slot5 action
                     */
                    put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiAction()
			        {
						public void perform(MidiStroke ms, int playerID)
						{
							Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_ON.actionId); 
							a.actionPerformed(null);
							return;
						}
				    });
                    put(MidiActions.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiAction()
				    {
						public void perform(MidiStroke ms, int playerID)
						{
							Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT5_OFF.actionId); 
							a.actionPerformed(null);
							return;
						}
				    });
                        /**
                         * slot6 action
                         */
                        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiAction()
				        {
							public void perform(MidiStroke ms, int playerID)
							{
								Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_ON.actionId); 
								a.actionPerformed(null);
								return;
							}
					    });
                        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiAction()
					    {
							public void perform(MidiStroke ms, int playerID)
							{
								Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT6_OFF.actionId); 
								a.actionPerformed(null);
								return;
							}
					    });
                            /**
                             * slot7 action
                             */
                            put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiAction()
					        {
								public void perform(MidiStroke ms, int playerID)
								{
									Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_ON.actionId); 
									a.actionPerformed(null);
									return;
								}
						    });
                            put(MidiActions.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiAction()
						    {
								public void perform(MidiStroke ms, int playerID)
								{
									Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT7_OFF.actionId); 
									a.actionPerformed(null);
									return;
								}
						    });
                                /**
                                 * slot8 action
                                 */
                                put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiAction()
						        {
									public void perform(MidiStroke ms, int playerID)
									{
										Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_ON.actionId); 
										a.actionPerformed(null);
										return;
									}
							    });
                                put(MidiActions.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiAction()
							    {
									public void perform(MidiStroke ms, int playerID)
									{
										Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT8_OFF.actionId); 
										a.actionPerformed(null);
										return;
									}
							    });
                                    /**
                                     * slot9 action
                                     */
                                    put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiAction()
						            {
										public void perform(MidiStroke ms, int playerID)
										{
											Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_ON.actionId); 
											a.actionPerformed(null);
											return;
										}
								    });
                                    put(MidiActions.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiAction()
								    {
										public void perform(MidiStroke ms, int playerID)
										{
											Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT9_OFF.actionId); 
											a.actionPerformed(null);
											return;
										}
								    });
                                        /**
                                         * slot10 action
                                         */
                                        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiAction()
								        {
											public void perform(MidiStroke ms, int playerID)
											{
												Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_ON.actionId); 
												a.actionPerformed(null);
												return;
											}
									    });
                                        put(MidiActions.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiAction()
									    {
											public void perform(MidiStroke ms, int playerID)
											{
												Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT10_OFF.actionId); 
												a.actionPerformed(null);
												return;
											}
									    });
                                            /**
                                             * slot11 action
                                             */
                                            put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiAction()
									        {
												public void perform(MidiStroke ms, int playerID)
												{
													Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_ON.actionId); 
													a.actionPerformed(null);
													return;
												}
										    });
                                            put(MidiActions.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiAction()
										    {
												public void perform(MidiStroke ms, int playerID)
												{
													Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT11_OFF.actionId); 
													a.actionPerformed(null);
													return;
												}
										    });
                                                /**
                                                 * slot12 action
                                                 */
                                                put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiAction()
										        {
													public void perform(MidiStroke ms, int playerID)
													{
														Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_ON.actionId); 
														a.actionPerformed(null);
														return;
													}
											    });
                                                put(MidiActions.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiAction()
											    {
													public void perform(MidiStroke ms, int playerID)
													{
														Action a = UMInputMap.getInstance().getActionMap().get(ControlAction.ACTION_SAMPLEPLAYER_SLOT12_OFF.actionId); 
														a.actionPerformed(null);
														return;
													}
											    });
         
        put(MidiActions.ACTION_SAMPLEPLAYER_VOLUME, new MidiAction()
	    {
			public void perform(MidiStroke ms, int playerID)
			{
				// Scales data2 from 0..data2MaxValue to 0..fader maximum with integer arithmetic,
				// multiplying first. If data2MaxValue were 127 and the maximum 100, data2 64 would
				// give 6400 / 127 = 50.
				SamplePlayerVolumeFader fader = WidgetManager.getInstance().getSamplePlayerWidget().getSamplePlayerPanel().getVolumeFader();
				int value = ms.getData2() * fader.getMaximum() / data2MaxValue;
				fader.setValue(value, false);
			}
	    });
    }
    
    private void _master()
    {
    	Action a = null;
     	a = new MidiAction()
    	{
			public void perform(MidiStroke ms, int playerID) 
			{
				// data2 goes to the master volume control unscaled, so the control receives the
				// raw 0–127 MIDI data range.
				MasterEffectsPanel.getInstance().getVolumeGainPanel().getMasterVolumeControl().setValue(ms.getData2());
			}
    	};

		put(MidiActions.ACTION_MIXER_MASTER_VOLUME, a);
    }
    
    
    /**
     * Do a pitching
     */
    protected void _pitch()
    {
    	Action up = new MidiAction(){
			public void perform(MidiStroke ms, int playerID) 
			{
				int value = ms.getData2();
				// The pitch fader receives data2 unscaled, and the pitch-zero LED is lit only for
				// exactly 64: 64 → on, 63 or 65 → off. IDs other than 1 and 2 move the fader but
				// send no LED.
				getSoundPlayerPanel(playerID).getPitchFader().setValue(value, true);
				// activate the LED, if the ms had value 64 (no pitching)
				if (playerID == 1)
				{
					sendMidiOut(mo_p1_pitch_zero, value == 64);
				}
				else if (playerID == 2)
				{
					sendMidiOut(mo_p2_pitch_zero, value == 64);
				}
			}
		};

    	put(MidiActions.ACTION_SP_PITCH_FADER, up);
		
    }
    
    
    
    /**
     * Start or stop recording 
     */
    private void startStopRecording()
    {  
    	put(DenonActionIds.ACTION_MASTER_START_STOP_RECORDING, new MidiAction()
		{
			public void perform(MidiStroke ms, int playerID)
			{
				// Only values below 64 act, so of a 127-then-0 pair, only the 0 clicks the record
				// button.
				if (ms.getData2() < data2CenterValue)
				{		
					// The master view is shown first, then the record button is clicked through
					// doClick, which fires its listeners as a user click would.
					ToolswitchPanel.getInstance().showMasterMode();
					ButtonRecord b_record = MasterEffectsPanel.getInstance().getRecordingPanel().getRecordButton();
					b_record.doClick();
				}
			}
		});
    }
     
    /**
     * Manual Talkover
     */
    public void _manualTalkOver()
    {
    	Action a = new MidiAction()
    	{
			public void perform(MidiStroke ms, int playerID)
			{
				int value = ms.getData2();
				// The manual talkover button follows the stroke directly: above 64 selects it, and
				// 64 or below deselects it. It stays on only while the control keeps sending high
				// values.
				MixerPanel.getInstance().getMidChannel().getTalkoverPanel().getManualTalkoverButton().setSelected(value > data2CenterValue);
			}
    	};
    	am.put(MidiActions.ACTION_MIXER_TALKOVER_MANUAL, a);
    }
    

}
