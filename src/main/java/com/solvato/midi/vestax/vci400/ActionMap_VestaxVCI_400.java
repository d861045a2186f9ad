/*
 * Binds the VCI-400 console's MIDI input to player, mixer, sampler, playlist and file-archive
 * actions, and drives its LEDs and level meters from application state. The constructor registers
 * every stroke action, assigns the outgoing LED strokes in initListeners, and only then pushes the
 * initial LED state, because the refresh methods read those strokes. Incoming strokes reach the
 * anonymous MidiStrokeAction handlers registered through put or am.put, and most of them judge a
 * press by comparing data2 with data2CenterValue or data2PressedValue. Outgoing feedback comes
 * from listeners on Swing buttons, from player events handled in playerStateChanged, and from a
 * 100 ms Swing timer that polls player and master levels. The shift flag and the per-player
 * function-button mode (0 sampler, 1 loop, kept in MidiPreferences_VestaxConsole) decide what the
 * cue and pad handlers do.
 */
package com.solvato.midi.vestax.vci400;

import com.solvato.gui.components.ObservableButton;
import com.solvato.gui.components.ObservableButtonListener;
import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.midi.vestax.vci100.MidiPreferences_VestaxConsole;
import com.solvato.midi.vestax.vci100.PreferenceActions;
import com.solvato.model.Player_IF;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.target.Action2;
import com.solvato.waveformcontrol.beat.LoopRange;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListPanel;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchiveGroupsTree;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.FileArchiveTable;
import com.solvato.widgets.filearchive.FileArchiveTablePanel;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.master.MasterVolumeGainPanel;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.PotiAbstract;
import com.solvato.widgets.sampleplayer.SamplePlayerPanel;
import com.solvato.widgets.sampleplayer.SamplePlayerVolumeFader;
import com.solvato.widgets.sampleplayer.SamplePlayerWidget;
import com.solvato.widgets.waitlist.WaitListWidget;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.nio.IntBuffer;
import java.util.Map;

import javax.sound.midi.Receiver;
import javax.swing.Action;
import javax.swing.Timer;

/**
 * Midi Controller class for the Vestax Console VCI-400.
 *
 */
public class ActionMap_VestaxVCI_400 extends AbstractMidiController {


	/**
	 * Polls audio levels for the console meters; it is created once by initListeners and restarted
	 * on every later call.
	 */
	private Timer levelTimer;

	/**
	 * Cue-point LED strokes for player 1, sent as note-on for notes 27 to 30; refreshCuePointLED
	 * maps cue indexes 0 to 3 onto them in order.
	 */
	private MidiStroke mo_p1_cuePoint1 = new MidiStroke(1,4, MidiKeymap.MIDI_NOTE_ON, 27);
	private MidiStroke mo_p1_cuePoint2 = new MidiStroke(1,4, MidiKeymap.MIDI_NOTE_ON, 28);
	private MidiStroke mo_p1_cuePoint3 = new MidiStroke(1,4, MidiKeymap.MIDI_NOTE_ON, 29);
	private MidiStroke mo_p1_cuePoint4 = new MidiStroke(1,4, MidiKeymap.MIDI_NOTE_ON, 30);

	/**
	 * Player 2 uses the same notes 27 to 30 as player 1 and differs only in the two leading
	 * constructor arguments.
	 */
	private MidiStroke mo_p2_cuePoint1 = new MidiStroke(2,5, MidiKeymap.MIDI_NOTE_ON, 27); 
	private MidiStroke mo_p2_cuePoint2 = new MidiStroke(2,5, MidiKeymap.MIDI_NOTE_ON, 28); 
	private MidiStroke mo_p2_cuePoint3 = new MidiStroke(2,5, MidiKeymap.MIDI_NOTE_ON, 29); 
	private MidiStroke mo_p2_cuePoint4 = new MidiStroke(2,5, MidiKeymap.MIDI_NOTE_ON, 30); 


	/**
	 * Mode-indicator LEDs for the two function-button modes, notes 21 (sampler) and 22 (loop) per
	 * player; refreshFunctionButtonsModeLED lights exactly one of each pair when the stored mode
	 * is 0 or 1.
	 */
	private MidiStroke mo_p1_functionButtonModeSampler = new MidiStroke(1,2, MidiKeymap.MIDI_NOTE_ON, 21);
	private MidiStroke mo_p2_functionButtonModeSampler = new MidiStroke(2,3, MidiKeymap.MIDI_NOTE_ON, 21);
	private MidiStroke mo_p1_functionButtonModeLoop = new MidiStroke(1,2, MidiKeymap.MIDI_NOTE_ON, 22);
	private MidiStroke mo_p2_functionButtonModeLoop = new MidiStroke(2,3, MidiKeymap.MIDI_NOTE_ON, 22);


	/**
	 * Set by the ACTION_SHIFT_ONOFF handler and read by the cue-point handlers, which delete
	 * instead of loading or saving while it is true.
	 */
	boolean shiftPressed=false;

	/**
	 * The order matters: actions are created first, initListeners then assigns the outgoing
	 * sample-pad and transport strokes, and initLED comes last because
	 * refreshFunctionButtonsModeLED sends through those strokes.
	 */
	public ActionMap_VestaxVCI_400(Receiver receiver, int playerID){
		super(receiver, playerID);
		turnOffAllLED();
		this.setJogwheelTouchable(true);
		// Jogwheel scaling for this console; a sensitivity of 0 is passed on to the inherited
		// jogwheel handling.
		rotaryMaxValue = 1600.0;
		this.jogwheelScrollSensitivity =0;
		createDefaultActions();

		MixerPanel m = MixerPanel.getInstance();

		// mirror action
		b_autoDJ = m.channelMixerMid.fadingPanel.getAutoDJButton();
		// Keeps the console's auto DJ LED in step with the on-screen button whatever changed it,
		// including the ACTION_MIXER_AUTODJ_ON and _OFF handlers, which only toggle the button and
		// never send MIDI themselves.
		b_autoDJ.addItemListener(new ItemListener(){

			@Override
			public final void itemStateChanged(ItemEvent e) {
				sendMidiOut(mo_autoDJ, b_autoDJ.isSelected());
			}

		});

		DualSoundPlayer d= DualSoundPlayer.getInstance();

		// A mode change on either loop button redraws the pad LEDs of that deck, because in loop
		// mode the pads show loop-beat, loop-out and loop-range state.
		d.soundPlayerPanel1.buttonLoopBeat.addObservableButtonListener(new ObservableButtonListener(){
			@Override public void buttonModeChanged(ObservableButton c, ObservableButtonStates buttonState){
				refreshFunctionButtonsModeLED(1);
				
				
			}
		});

		d.soundPlayerPanel2.buttonLoopBeat.addObservableButtonListener(new ObservableButtonListener(){
			@Override public void buttonModeChanged(ObservableButton c, ObservableButtonStates buttonState){
				refreshFunctionButtonsModeLED(2);
				
			}
		});	
		
		d.soundPlayerPanel1.buttonLoopOut.addObservableButtonListener(new ObservableButtonListener(){
			@Override public void buttonModeChanged(ObservableButton c, ObservableButtonStates buttonState){
				refreshFunctionButtonsModeLED(1);
				
			}
		});

		d.soundPlayerPanel2.buttonLoopOut.addObservableButtonListener(new ObservableButtonListener(){
			@Override public void buttonModeChanged(ObservableButton c, ObservableButtonStates buttonState){
				refreshFunctionButtonsModeLED(2);
				
			}
		});	


		
		
		// Must run before initLED: it assigns mo_samplePlayerButton_1 to _16 and the other LED
		// strokes used by the refresh methods.
		initListeners();

		// initialize console LEDs
		initConsoleButtons();

		// Pushes the starting state to the hardware once every stroke and listener exists.
		this.initLED();
	}

	/**
	 * Sends the current vinyl, effect and function-mode state so the LEDs match the application
	 * right after construction.
	 */
	private void initLED(){
		refreshVinylLED();
		refreshEffectsLED();
		refreshFunctionButtonsModeLED(1);
		refreshFunctionButtonsModeLED(2);
	}

	/**
	 * Each effect LED is sent only when its matching on-screen button field is non-null; with a
	 * null button the LED keeps whatever it last received, for instance the off sent by
	 * turnOffAllLED.
	 */
	private void refreshEffectsLED() {

		if( b_flangerOnOff1!=null) {
			this.sendMidiOut( mo_p1_flanger_onoff );
		}
		if( b_flangerOnOff2!=null) {
			this.sendMidiOut(mo_p2_flanger_onoff);
		}
		
		if( b_cutoffOnOff1!=null) {
			this.sendMidiOut( mo_p1_cutoff_onoff );
		}
		if( b_cutoffOnOff2!=null) {
			this.sendMidiOut(mo_p2_cutoff_onoff);
		}
		

		if( b_resonanceOnOff1!=null) {
			this.sendMidiOut( mo_p1_resonance_onoff );
		}
		
		if( b_resonanceOnOff2!=null) {
			this.sendMidiOut(mo_p2_resonance_onoff);
		}

	}

	/**
	 * Lights cue-pad LED n when the file's cue point n is greater than zero; a null file returns
	 * without touching the LEDs, so they keep their previous state.
	 */
	private void refreshCueLED(int playerID, UMFileArchiveFile file){

		if( file == null )
			return;

		// Only cue points 0 to 3 have LEDs, although the cue handlers store up to six; cue points
		// 4 and 5 are never shown.
		for (int cuePoint=0; cuePoint<4; cuePoint++) {
			refreshCuePointLED(cuePoint, playerID, file.getCuePoint(cuePoint) > 0);
		}	 
	}

	/**
	 * Picks one of the eight cue LED strokes by cue index and player; a cue index outside 0 to 3
	 * or a playerID other than 1 or 2 sends nothing.
	 */
	private void refreshCuePointLED(int cuepoint, int playerID, boolean enable){

		switch (cuepoint){
			case 0:
				if( playerID == 1)
					this.sendMidiOut( mo_p1_cuePoint1, enable );
				else if( playerID == 2 )
					this.sendMidiOut( mo_p2_cuePoint1, enable );	
				break;

			case 1:
				if(playerID == 1)
					this.sendMidiOut( mo_p1_cuePoint2, enable );
				else if( playerID == 2)
					this.sendMidiOut( mo_p2_cuePoint2, enable );
				break;

			case 2:
				if( playerID == 1)
					this.sendMidiOut( mo_p1_cuePoint3, enable );
				else if( playerID == 2)
					this.sendMidiOut(mo_p2_cuePoint3, enable );
				break;

			case 3:
				if( playerID == 1)
					this.sendMidiOut( mo_p1_cuePoint4, enable );
				else if( playerID == 2)
					this.sendMidiOut(mo_p2_cuePoint4, enable );	
				break;
		}


	}

	/**
	 * Redraws the mode LEDs and the eight pad LEDs of one deck from the stored function-button
	 * mode; player 1 owns pads 1 to 8 and player 2 pads 9 to 16.
	 */
	void refreshFunctionButtonsModeLED(int playerID) {

			
				// For a mode other than 0 or 1 both mode LEDs go dark, and a playerID other than 1
				// or 2 sends no mode LED at all.
				int mode = MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID);
				
				
				if(playerID==1) {
					sendMidiOut(mo_p1_functionButtonModeSampler, mode ==0);
					sendMidiOut(mo_p1_functionButtonModeLoop, mode ==1);
					
				}else if(playerID==2) {
					sendMidiOut(mo_p2_functionButtonModeSampler, mode ==0);
					sendMidiOut(mo_p2_functionButtonModeLoop, mode ==1);
				}
			
				// Sampler mode copies each sample-player button's selection; loop mode shows loop
				// state; any other mode clears the deck's pads.
				switch(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID)) {
				
					case 0:
						if(playerID==1) {
							sendMidiOut(mo_samplePlayerButton_1, samplePlayerButton_1.isSelected());
							sendMidiOut(mo_samplePlayerButton_2, samplePlayerButton_2.isSelected());
							sendMidiOut(mo_samplePlayerButton_3, samplePlayerButton_3.isSelected());
							sendMidiOut(mo_samplePlayerButton_4, samplePlayerButton_4.isSelected());
							sendMidiOut(mo_samplePlayerButton_5, samplePlayerButton_5.isSelected());
							sendMidiOut(mo_samplePlayerButton_6, samplePlayerButton_6.isSelected());
							sendMidiOut(mo_samplePlayerButton_7, samplePlayerButton_7.isSelected());
							sendMidiOut(mo_samplePlayerButton_8, samplePlayerButton_8.isSelected());
						
						}else if(playerID==2) {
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
						
				// In loop mode the pads mirror loop controls: pads 1 and 2 follow b_loopOut1, pads
				// 3 and 4 stay off, pad 5 follows the loop-beat button, and pads 6, 7 and 8 light
				// for loop ranges 1, 2 and 4 only while loop-beat is selected. Pads 9 to 16 do the
				// same for player 2.
				case 1:
					SoundPlayerPanel sp= MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();	
						if(playerID==1) {

		sendMidiOut(mo_samplePlayerButton_1, b_loopOut1.isSelected());
							sendMidiOut(mo_samplePlayerButton_2, b_loopOut1.isSelected());
							sendMidiOut(mo_samplePlayerButton_3, false);
							sendMidiOut(mo_samplePlayerButton_4, false);
							sendMidiOut(mo_samplePlayerButton_5, b_loopBeat1.isSelected());
							sendMidiOut(mo_samplePlayerButton_6, sp.buttonLoopBeat.getLoopRange().equals(LoopRange.LOOP_RANGE_1) && b_loopBeat1.isSelected());
							sendMidiOut(mo_samplePlayerButton_7, sp.buttonLoopBeat.getLoopRange().equals(LoopRange.LOOP_RANGE_2) && b_loopBeat1.isSelected());
							sendMidiOut(mo_samplePlayerButton_8, sp.buttonLoopBeat.getLoopRange().equals(LoopRange.LOOP_RANGE_4) && b_loopBeat1.isSelected());
						
						}else if(playerID==2) {
							sendMidiOut(mo_samplePlayerButton_9, b_loopOut2.isSelected());
							sendMidiOut(mo_samplePlayerButton_10, b_loopOut2.isSelected());
							sendMidiOut(mo_samplePlayerButton_11, false);
							sendMidiOut(mo_samplePlayerButton_12, false);
							sendMidiOut(mo_samplePlayerButton_13, b_loopBeat2.isSelected());
							sendMidiOut(mo_samplePlayerButton_14, sp.buttonLoopBeat.getLoopRange().equals(LoopRange.LOOP_RANGE_1) && b_loopBeat2.isSelected());
							sendMidiOut(mo_samplePlayerButton_15, sp.buttonLoopBeat.getLoopRange().equals(LoopRange.LOOP_RANGE_2) && b_loopBeat2.isSelected());
							sendMidiOut(mo_samplePlayerButton_16, sp.buttonLoopBeat.getLoopRange().equals(LoopRange.LOOP_RANGE_4) && b_loopBeat2.isSelected());
						}
					
					break;

						// Covers every stored mode other than 0 and 1, turning all eight of the
						// deck's pads off.
						default:
							if(playerID==1) {
								sendMidiOut(mo_samplePlayerButton_1, false);
								sendMidiOut(mo_samplePlayerButton_2, false);
								sendMidiOut(mo_samplePlayerButton_3, false);
								sendMidiOut(mo_samplePlayerButton_4, false);
								sendMidiOut(mo_samplePlayerButton_5, false);
								sendMidiOut(mo_samplePlayerButton_6, false);
								sendMidiOut(mo_samplePlayerButton_7, false);
								sendMidiOut(mo_samplePlayerButton_8, false);
							
							}else if(playerID==2) {
								sendMidiOut(mo_samplePlayerButton_9, false);
								sendMidiOut(mo_samplePlayerButton_10, false);
								sendMidiOut(mo_samplePlayerButton_11, false);
								sendMidiOut(mo_samplePlayerButton_12, false);
								sendMidiOut(mo_samplePlayerButton_13, false);
								sendMidiOut(mo_samplePlayerButton_14, false);
								sendMidiOut(mo_samplePlayerButton_15, false);
								sendMidiOut(mo_samplePlayerButton_16, false);
							}
						
				}
				
			
		
		
	}

	/**
	 * Registers this console's stroke actions after the inherited defaults, so any id registered
	 * in both places is registered here last.
	 */
	@Override
	public void createDefaultActions() {
		// Must come first so the overrides below are added after the base set.
		super.createDefaultActions();

		// SAMPLER
		this._sampler();
		this._switchVinylCDMode();
		this.scrollPlaylist();
		this.loadSelectedFileFromPlaylist();

		// FA
		this.scrollFA();
		this.scrollFA_Tree();
		this.expandOrCollapseFATree();
		this.loadSelectedTrack_FA();

		// MASTER
		this._master();
		this._cuePoint();
		this._shiftOnOff();
		this._fx();
		this._knob();
		this._adj();

		
		this.functionButtonsMode();
	}


	/**
	 * Builds the LED strokes that need hex note numbers, then starts the level meter timer before
	 * handing over to the base class.
	 */
	@Override
	public void initListeners() {
		// Channel 2 carries player 1's deck LEDs and channel 3 player 2's; flanger and resonance
		// use channels 0xC and 0xD instead.
		mo_p1_isVinyl = new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x06); 
		mo_p2_isVinyl = new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x06); 

		mo_p1_flanger_onoff = new MidiStroke(0xC, MidiKeymap.MIDI_NOTE_ON, 0x01); 
		mo_p1_cutoff_onoff = new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x03); 
		mo_p1_resonance_onoff = new MidiStroke(0xC, MidiKeymap.MIDI_NOTE_ON, 0x02); 

		mo_p2_flanger_onoff = new MidiStroke(0xD, MidiKeymap.MIDI_NOTE_ON, 0x01); 
		mo_p2_cutoff_onoff = new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x03); 
		mo_p2_resonance_onoff = new MidiStroke(0xD, MidiKeymap.MIDI_NOTE_ON, 0x02); 

		mo_p1_play = new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x1a); 
		mo_p2_play = new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x1a); 

		mo_p1_cue = new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x19); 
		mo_p2_cue = new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x19); 

		mo_p1_mon = new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x05); 
		mo_p2_mon = new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x05); 


		// Each deck has eight pads on notes 0x07 to 0x0e, channel 2 for pads 1 to 8 and channel 3
		// for pads 9 to 16, in the same order as the sampler slots.
		mo_samplePlayerButton_1= new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x07); 
		mo_samplePlayerButton_2= new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x08); 
		mo_samplePlayerButton_3= new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x09); 
		mo_samplePlayerButton_4= new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x0a); 
		mo_samplePlayerButton_5= new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x0b); 
		mo_samplePlayerButton_6= new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x0c); 
		mo_samplePlayerButton_7= new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x0d); 
		mo_samplePlayerButton_8= new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 0x0e);

		mo_samplePlayerButton_9= new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x07); 
		mo_samplePlayerButton_10= new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x08); 
		mo_samplePlayerButton_11= new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x09); 
		mo_samplePlayerButton_12= new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x0a); 
		mo_samplePlayerButton_13= new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x0b); 
		mo_samplePlayerButton_14= new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x0c); 
		mo_samplePlayerButton_15= new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x0d); 
		mo_samplePlayerButton_16= new MidiStroke(3, MidiKeymap.MIDI_NOTE_ON, 0x0e); 


		mo_talkover = new MidiStroke(0xe, MidiKeymap.MIDI_NOTE_ON, 0x6c); 
		mo_autoDJ = new MidiStroke(0xe, MidiKeymap.MIDI_NOTE_ON, 0x6b); 

		// The timer closes over these two player references, so it keeps polling the players that
		// were loaded when initListeners ran.
		DualSoundPlayer d= DualSoundPlayer.getInstance();
		final Player_IF player1 = d.soundPlayerPanel1.player;
		final Player_IF player2 = d.soundPlayerPanel2.player;


		// The null check stops a second call from creating a second timer; start is still called
		// each time, and calling it on a running Swing timer has no effect.
		if (levelTimer == null) {
			levelTimer = new Timer(100, new ActionListener() {
				// Last value seen per meter; -1 cannot come from the subtraction below when the
				// raw level is non-negative, so the first positive reading is always sent.
				private int lastLevelPlayer1 = -1;
				private int lastLevelPlayer2 = -1;
				private int lastMasterLevelLeft = -1;
				private int lastMasterLevelRight = -1;

				@Override
				public final void actionPerformed(final ActionEvent e) {
					IntBuffer levels_1 = player1.getLevels();
					IntBuffer levels_2 = player2.getLevels();

					IntBuffer masterLevels = PlayerFmod4.getMasterLevels();

					// Raw levels are shifted down by 1000 before scaling; a result of zero or less
					// sends nothing, so that meter keeps its last LED value.
					int lev_1 = levels_1.get(0) - 1000;
					int lev_2 = levels_2.get(0) - 1000;
					int lev_master_l = masterLevels.get(0) - 1000;
					int lev_master_r = masterLevels.get(1) - 1000;

					// LEFT
					if (lev_1 > 0 && lev_1 != lastLevelPlayer1) {
						// Scales to the 0 to 127 MIDI range with integer division; a raw level of
						// 7562 gives 6562 * 127 / 13125 = 63, and 13125 or more reaches 127.
						int l_1 = lev_1 * 127 / 13125;

						// Clamps the scaled value, so a level above 13125 still sends 127 rather
						// than an out-of-range data byte.
						l_1 = Math.min(127, Math.max(0, l_1));
						setLevelPlayer(2, l_1);

					} 
					// RIGHT
					if (lev_2 > 0 && lev_2 != lastLevelPlayer2) {
						int l_2 = lev_2 * 127 / 13125;

						l_2 = Math.min(127, Math.max(0, l_2));
						setLevelPlayer(3, l_2);
					} 

					// LEFT
					if (lev_master_l > 0 && lev_master_l != lastMasterLevelLeft) {
						int l_1 = lev_master_l * 127 / 13125;

						l_1 = Math.min(127, Math.max(0, l_1));
						setLevelMaster(true, l_1);

					} 

					// RIGHT
					if (lev_master_r > 0 && lev_master_r != lastMasterLevelRight) {
						int l_2 = lev_master_r * 127 / 13125;

						l_2 = Math.min(127, Math.max(0, l_2));
						setLevelMaster(false, l_2);
					} 

					// Updated every tick, even when nothing was sent, so a value is resent only
					// after it actually changes.
					lastLevelPlayer1 = lev_1;
					lastLevelPlayer2 = lev_2;
					lastMasterLevelLeft = lev_master_l;
					lastMasterLevelRight = lev_master_r;

				}

			});

		}
		// javax.swing.Timer runs the listener on the Swing event thread every 100 ms, so a MIDI
		// message goes out at most every 100 ms per meter.
		levelTimer.start();

		// Called last, after this class's strokes exist, so anything the base class does with them
		// sees them assigned.
		super.initListeners();
	}

	/**
	 * Sends control change 0x11 on the given channel; the timer uses channel 2 for player 1 and 3
	 * for player 2, and turnOffAllLED sends 0 to both.
	 */
	void setLevelPlayer(int channel, int value) {
		MidiStroke mo_level = new MidiStroke();
		mo_level.setMidiValues(channel, MidiKeymap.MIDI_CC, 0x11, value);
		this.sendMidiOut(mo_level);  	  	

	}    

	/**
	 * Master meters share channel 14 and differ by controller number, 0x2b for left and 0x2c for
	 * right.
	 */
	void setLevelMaster(boolean leftside, int value) {
		MidiStroke mo_level = new MidiStroke();
		int data1 = leftside ? 0x2b : 0x2c;
		mo_level.setMidiValues(14, MidiKeymap.MIDI_CC, data1, value);
		this.sendMidiOut(mo_level);  	  	

	}    


	/**
	 * Switches between vinyl and CD jogwheel mode and lights both decks' vinyl LEDs to match the
	 * stored mode.
	 */
	@Override
	public void _switchVinylCDMode() {
		put(MidiActionIds.ACTION_SP_SWITCH_VINYL_CD_MODE, new MidiStrokeAction() {
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				boolean vinylMode = SystemPreferences.getInstance().isVinylMode();
				// A deck still scratching when the mode changes would stay in virtual-vinyl mode,
				// so each scratching deck is released from its jogwheel and leaves virtual vinyl
				// first.
				if (vinylMode) {
					DualSoundPlayer d = DualSoundPlayer.getInstance();
					SoundPlayerPanel soundplayer1 = d.soundPlayerPanel1;
					SoundPlayerPanel soundplayer2 = d.soundPlayerPanel2;

					if (soundplayer1.soundplayerScratchMode) {
						jogwheelDetouched(soundplayer1.player.getPlayerID());
						soundplayer1.exitVirtualVinyl(1.0);
					}
					if (soundplayer2.soundplayerScratchMode) {
						jogwheelDetouched(soundplayer2.player.getPlayerID());
						soundplayer2.exitVirtualVinyl(1.0);
					}
				}

				// The new mode is on only for data2 at or above data2PressedValue. The LEDs below
				// are sent with the mode just stored.
				SystemPreferences.getInstance().setVinylMode(ms.getData2() >= data2PressedValue ? true : false);

				sendMidiOut(mo_p1_isVinyl, SystemPreferences.getInstance().isVinylMode());
				sendMidiOut(mo_p2_isVinyl, SystemPreferences.getInstance().isVinylMode());
			}
		});
	}

	/**
	 * In waitlist mode both decks share the single wait list table; otherwise each deck uses the
	 * playlist table of its own sound player panel.
	 */
	PlayListTable_AC getPlaylistTable(final int playerID) {
		PlayListTable_AC playListTable;

		// check waitlist mode
		if (SystemPreferences.getInstance().isWaitlistMode()) {
			WidgetManager wm = WidgetManager.getInstance();
			WaitListWidget w = wm.waitListWidget;
			WaitListPanel p = w.waitListPanel;
			playListTable = p.waitListTable;
		} else {
			SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
			PlayListPanel p = sp.playListPanel;
			playListTable = p.getPlayListTable();
		}
		return playListTable;
	}

	/**
	 * Loads the highlighted playlist row into the deck that sent the stroke, on press only.
	 */
	private void loadSelectedFileFromPlaylist() {

		put(PreferenceActions.ACTION_MIDI_LOAD_SELECTED_FILE_INTO_PLAYER, new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				PlayListTable_AC table = getPlaylistTable(playerID);
				if (table == null) {
					return;
				}

				// Strokes with data2 below data2CenterValue, such as a button release, are
				// ignored.
				if (ms.getData2() >= data2CenterValue) {

					if (!table.hasFocus()) {
						table.requestFocus();
					}

					// When no row is selected nothing loads, but focus has already moved to the
					// table.
					PlayListFile plf = table.getSelectedFile2();
					if (plf != null) {
						table.loadFileWithState(plf, true);
					}

				}
			}
		});

	}

	/**
	 * Moves the selection one row per stroke whatever the size of the offset from 64; data2 of
	 * exactly 64 is treated as no movement.
	 */
	private void scrollPlaylist() {

		put(PreferenceActions.ACTION_MIDI_SCROLL_PLAYLIST, new MidiStrokeAction(){


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				// A relative encoder value: 65 gives x = 1 and moves up a row, 63 gives x = -1 and
				// moves down.
				int x = ms.getData2() - 64;
				if (x == 0) {
					return;
				}
				PlayListTable_AC table = getPlaylistTable(playerID);
				if (table == null) {
					return;
				}

				if (!table.hasFocus()) {
					table.requestFocus();
				}		
				if (x > 0) {
					((UMJTable) table).selectPreviousRow(true);
				} else if (x < 0) {
					((UMJTable) table).selectNextRow(true);
				}
			}

		});
	}

	/**
	 * Loads the file archive's selected track through the existing ACTION_SP_LOAD_SELECTED_FILE
	 * handler, after making sure the table is visible and focused.
	 */
	private void loadSelectedTrack_FA() {
		put(PreferenceActions.ACTION_MIDI_LOAD_SELECTED_TRACK_FA, new MidiStrokeAction(){


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if (ms.getData2() >= data2CenterValue) {

					FileArchivePanel panel = FileArchivePanel.getInstance();
					FileArchiveTablePanel ftb = panel.getTablePanel();
					FileArchiveTable faTable = ftb.getTable();
					if (faTable == null) {
						return;
					}

					// A hidden archive table is skipped so that a stroke cannot load a file the
					// user cannot see.
					if (!faTable.isShowing()) {
						return;
					}

					if (!faTable.hasFocus()) {
						faTable.requestFocus();
					}

					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_LOAD_SELECTED_FILE)).actOnStroke(ms, playerID);

				}
			}


		});
	}

	/**
	 * On press, opens or closes the file-archive group that is currently selected.
	 */
	private void expandOrCollapseFATree() {

		put(PreferenceActions.ACTION_MIDI_EXPAND_OR_COLLAPSE_FA_TREE, new MidiStrokeAction(){


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if (ms.getData2() >= data2CenterValue) {
					openOrCloseSelectedFileArchiveGroup();
				}

			}
		});


	}

	/**
	 * The offset is inverted relative to the tree: data2 65 gives x = -1 here but +1 in
	 * scrollFA_Tree, and 64 does nothing.
	 */
	private void scrollFA() {

		put(PreferenceActions.ACTION_MIDI_SCROLL_FA, new MidiStrokeAction(){ 

			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				int x = 64 - ms.getData2();
				if (x == 0) {
					return;
				}

				jogwheelForFAMode(2, x);
			}


		});

	}

	/**
	 * Scrolls the archive's group tree, passing 1 as the first argument where the archive table
	 * passes 2.
	 */
	private void scrollFA_Tree() {

		put(PreferenceActions.ACTION_MIDI_SCROLL_FA_TREE, new MidiStrokeAction(){


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				int x = ms.getData2() - 64;
				if (x == 0) {
					return;
				}

				jogwheelForFAMode(1, x);
			}
		});

	}

	/**
	 * The master volume knob passes its raw data2 straight to the master volume control through
	 * setValueMidi.
	 */
	public void _master() {

		Action masterAction = new MidiStrokeAction() {

			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				MasterEffectsPanel me = MasterEffectsPanel.getInstance(); 

				MasterVolumeGainPanel mv = me.masterVolumeGainPanel;
				((PotiAbstract) mv.potiMasterVolume).setValueMidi(ms.getData2());
			}

		};
		am.put(MidiActionIds.ACTION_MIXER_MASTER_VOLUME, masterAction);
	}

	/**
	 * Read on every cue stroke, so shift only has effect while the shift stroke that set it is
	 * still the latest one.
	 */
	boolean isShiftPressed() {
		return shiftPressed;
	}

	/**
	 * Clears a cue point both on the player and in the file archive, and fires event type 11 only
	 * when the archive reports a change.
	 */
	void _deleteCuePoint(final int playerID, final int cuePointNo) {

		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);


		UMFileArchiveFile faf = sp.loadedSoundFile;
		if (faf == null) {
			return;
		}

		// The player's current cue is set to -1 whichever cue index is being deleted.
		sp.player.setCuePoint(-1L);
		// Event type 11 comes back through playerStateChanged, which redraws the cue LEDs so the
		// cleared pad goes dark.
		if (FileArchive.getInstance().setCuePoint(faf, cuePointNo, -1L)) {
			SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(sp, 11, (PlayListFile) faf));
		}
	}

	/**
	 * A stored cue point greater than zero is jumped to and playback starts; an absent or
	 * non-positive one is saved from the current position instead.
	 */
	@Override
	protected void _loadOrSaveCuePoint(final int playerID, final int cuePointNo) {
		SoundPlayerPanel sp = getSoundPlayerPanel(playerID);

		UMFileArchiveFile faf = sp.loadedSoundFile;

		if (faf == null) {
			return;
		}

		// With no cue map for the file, the stroke does nothing, neither load nor save.
		Map<Integer, Long> cp = FileArchive.getInstance().getCuePoints(faf);

		if (cp == null) {
			return;
		}

		if (cp.get(cuePointNo) != null && cp.get(cuePointNo) > 0) {
			sp.loadCuePoint(cuePointNo, false);
			// Starts playback only when the player is stopped, so jumping to a cue on a playing
			// deck leaves it playing; doClick(0) presses the button with no visible delay.
			if (!sp.player.isPlaying())
				sp.buttonPlay.doClick(0);

		} else {
			getSoundPlayerPanel(playerID).saveCuePoint(cuePointNo);
		}

	}

	/**
	 * Registers six cue actions, one per index 0 to 5, that differ only in the index they pass on.
	 */
	protected void _cuePoint() {

		Action cuePointAction = new MidiStrokeAction(){ 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				// Shift is checked before data2, so while shift is held both the press and the
				// release of a cue pad call _deleteCuePoint.
				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 0);
					return;
				}

				// Without shift only a press, data2 at or above data2CenterValue, loads or saves.
				if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 0);
				}

			}

		};
		am.put(PreferenceActions.ACTION_SP_CUEPOINT_1, cuePointAction);

		cuePointAction = new MidiStrokeAction(){

			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 1);
					return;
				}

				if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 1);
				}

			}

		};
		am.put(PreferenceActions.ACTION_SP_CUEPOINT_2, cuePointAction);

		cuePointAction = new MidiStrokeAction(){ 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 2);
					return;
				}

				if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 2);
				}

			}

		};
		am.put(PreferenceActions.ACTION_SP_CUEPOINT_3, cuePointAction);

		cuePointAction = new MidiStrokeAction(){


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 3);
					return;
				}

				if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 3);
				}

			}

		};
		am.put(PreferenceActions.ACTION_SP_CUEPOINT_4, cuePointAction);

		// Cue indexes 4 and 5 work the same way but have no LEDs in refreshCuePointLED.
		cuePointAction = new MidiStrokeAction(){


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 4);
					return;
				}

				if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 4);
				}

			}

		};
		am.put(PreferenceActions.ACTION_SP_CUEPOINT_5, cuePointAction);

		cuePointAction = new MidiStrokeAction(){


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if (isShiftPressed()) {
					_deleteCuePoint(playerID, 5);
					return;
				}

				if (ms.getData2() >= data2CenterValue) {
					_loadOrSaveCuePoint(playerID, 5);
				}

			}

		};
		am.put(PreferenceActions.ACTION_SP_CUEPOINT_6, cuePointAction);
	}

	@Override
	public void _shiftOnOff() {

		put(MidiActionIds.ACTION_SHIFT_ONOFF, new MidiStrokeAction() {


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				// True for data2 at or above data2CenterValue, so the press sets it and a release
				// below the centre value clears it.
				shiftPressed = ms.getData2() >= data2CenterValue ? true : false;

			}
		});

	}

	private void _fx() {

		put(PreferenceActions.ACTION_MIXER_FX_BUTTON_1, new MidiStrokeAction() {


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				shiftPressed = ms.getData2() >= data2CenterValue ? true : false;

			}
		});

	}

	/**
	 * On a knob press, acts on whichever component has focus: previews the first selected playlist
	 * or archive row, or opens or closes the selected archive group.
	 */
	protected void _knob() {

		put(PreferenceActions.ACTION_KNOB, new MidiStrokeAction() {


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				// Uses data2PressedValue, unlike the centre-value checks elsewhere, to decide that
				// the knob was pressed.
				if (ms.getData2() >= data2PressedValue) {

					PlayListFile file;

					// The focused component comes from the application's focus traversal policy,
					// so the knob follows whichever list the user last moved to.
					Component comp = UMFocusTraversalPolicy.getInstance().getFocusedComponent();

					// Event type 24 carries the file, its table and its row; other components that
					// have focus are ignored.
					if (comp instanceof PlayListTable_AC) {
						file = ((PlayListTable_AC) comp).getSelectedFiles2()[0];
						if (file != null) {
							SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24, new PreviewPlayerEventObject(file, (PlayListTable_AC) comp, ((PlayListTable_AC) comp).getRowFromFile(file))));
						}

					}

					UMFileArchiveFile f;
					if (comp instanceof FileArchiveTable) {
						f = ((FileArchiveTable) comp).getSelectedFiles()[0];
						if (f != null) {
							SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24, new PreviewPlayerEventObject(f, (FileArchiveTable) comp, ((FileArchiveTable) comp).getRowFromFile(f))));
						}
					}

					// The tree check runs independently of the two table checks, so exactly one
					// branch matches for a given component.
					if (comp instanceof FileArchiveGroupsTree) {
						openOrCloseSelectedFileArchiveGroup();
					}
				}
			}
		});

	}

	/**
	 * Reuses the select-next and select-previous actions with data2 forced to data2MaxValue, so
	 * the delegates always see a full press whichever way the control moved.
	 */
	@Override
	public void _changeRowInFocusedComponent() {

		put(MidiActionIds.ACTION_PL_CHANGE_ROW_IN_FOCUSED_COMPONENT, new MidiStrokeAction() {


			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				// A value below the centre moves to the next row, one at or above it to the
				// previous row.
				if (ms.getData2() < data2CenterValue) {
					ms.setData2(data2MaxValue);
					((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_NEXT_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);
				} else {
					ms.setData2(data2MaxValue);
					((MidiStrokeAction) am.get(MidiActionIds.ACTION_PL_SELECT_PREVIOUS_ROW_IN_FOCUSED_COMPONENT)).actOnStroke(ms, playerID);

				}

			}

		});

	}

	protected void _adj() {

		// Toggles only while the auto DJ button is not selected, so repeated strokes change it at
		// most once. The item listener in the constructor then updates the LED.
		put(PreferenceActions.ACTION_MIXER_AUTODJ_ON, new MidiStrokeAction(){ 

			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				MixerPanel m = MixerPanel.getInstance();

				if (!m.channelMixerMid.fadingPanel.getAutoDJButton().isSelected()) {
					MixerPanel m1 = MixerPanel.getInstance();
					m1.channelMixerMid.fadingPanel.getAutoDJButton().toggle();
				}
			}



		});




		// Toggles only while the button is selected, so repeated strokes change it at most
		// once.
		put(PreferenceActions.ACTION_MIXER_AUTODJ_OFF, new MidiStrokeAction(){ 

			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				MixerPanel m = MixerPanel.getInstance();

				if (m.channelMixerMid.fadingPanel.getAutoDJButton().isSelected()) {
					MixerPanel m1 = MixerPanel.getInstance();
					m1.channelMixerMid.fadingPanel.getAutoDJButton().toggle();
				}
			}



		});
	}


	/**
	 * Stores the chosen mode per player, then redraws that deck's mode and pad LEDs so the pads
	 * show the new meaning right away.
	 */
	private void functionButtonsMode(){
		
		put(PreferenceActions.ACTION_SET_MODE_SAMPLER, new MidiStrokeAction() {

 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				// Mode 0 is sampler mode; the stored value is what every slot handler in _sampler
				// reads.
				MidiPreferences_VestaxConsole.getInstance().setFunctionButtonMode(0, playerID);
				refreshFunctionButtonsModeLED(playerID);
			}
		});
		
		put(PreferenceActions.ACTION_SET_MODE_LOOP, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				MidiPreferences_VestaxConsole.getInstance().setFunctionButtonMode(1, playerID);
				refreshFunctionButtonsModeLED(playerID);
			}
		});

		
		
		
		
		
		
		
		
	}

	/**
	 * Registers on and off handlers for sixteen pads; slots 1 to 8 belong to player 1's pads and 9
	 * to 16 to player 2's. In mode 0 each forwards to the sample player action of the same slot;
	 * in mode 1 the pads map to loop in, loop out, range decrease, range increase, loop activate,
	 * and loop ranges 1, 2 and 4.
	 */
	@Override
	public void _sampler() {

		// slot1
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_ON, new MidiStrokeAction() {

 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				// The mode is read fresh on every stroke, so switching modes changes pad behaviour
				// immediately.
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_ON.id);

					// Runs the same Action the component action map holds for this slot, passing a
					// null event.
					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_IN)).actOnStroke(ms, playerID);
					
				}
			}
		});

		// slot1
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT1_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT1_OFF.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_IN)).actOnStroke(ms, playerID);
					
				}
			}
		});

		// slot2
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_ON.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_OUT)).actOnStroke(ms, playerID);
					
				}
			}
		});

		// slot2
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT2_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT2_OFF.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_OUT)).actOnStroke(ms, playerID);
					
				}
				
				
			}
		});

		// slot3
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_ON.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE)).actOnStroke(ms, playerID);
					
				}
			}
		});

		// slot3
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT3_OFF, new MidiStrokeAction() {

			 
			// For slots 1 to 5 and 9 to 13 the off stroke also reaches the loop action in mode 1,
			// so the loop handler receives both press and release strokes.
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT3_OFF.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE)).actOnStroke(ms, playerID);
					
				}
				
			}
		});


		// slot4
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_ON.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE)).actOnStroke(ms, playerID);
					
				}
			}
		});

		// slot4
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT4_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT4_OFF.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE)).actOnStroke(ms, playerID);
					
				}
				
			}
		});


		// slot5
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_ON.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE)).actOnStroke(ms, playerID);
					
				}
			}
		});

		// slot5
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT5_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT5_OFF.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE)).actOnStroke(ms, playerID);
					
				}
				
			}
		});


		// slot6
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_ON.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1)).actOnStroke(ms, playerID);
					
				}
			}
		});

		// slot6
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT6_OFF, new MidiStrokeAction() {

			 
			// For slots 6, 7, 8 and their player 2 counterparts only sampler mode reacts to the
			// off stroke; the loop-range actions get presses only.
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT6_OFF.id);

					ac.actionPerformed(null);
				}
				
			}
		});

		// slot7
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_ON.id);

					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2)).actOnStroke(ms, playerID);
					
				}
				
			
				
			
				
			}
		});

		// slot7
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT7_OFF, new MidiStrokeAction() {

			
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT7_OFF.id);

					ac.actionPerformed(null);
				}
				
			}
		});

		// slot8
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_ON, new MidiStrokeAction() {

			 
			// The loop branch here is a plain else, so every mode other than 0 sets loop range 4,
			// while the other slots react in mode 1 only.
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_ON.id);

					ac.actionPerformed(null);
					
				}else {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4)).actOnStroke(ms, playerID);
					
				}
				
				
				
			}
		});

		// slot8
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT8_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT8_OFF.id);

					ac.actionPerformed(null);
				}
				
			}
		});

		// slot9
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_ON, new MidiStrokeAction() {

			 
			// Slot 9 is the first pad of player 2 and repeats slot 1's mapping.
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_ON.id);
					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_IN)).actOnStroke(ms, playerID);
					
				}	
			
				
				
			}
		});

		// slot9
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT9_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT9_OFF.id);
					ac.actionPerformed(null);
				}
				
				
			}
		});

		// slot10
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_ON.id);
					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_OUT)).actOnStroke(ms, playerID);
					
				}	
			
				
				
				
				
			}
		});

		// slot10
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT10_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT10_OFF.id);
					ac.actionPerformed(null);
				}
				
				
			}
		});

		// slot11
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_ON.id);
					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_DECREASE)).actOnStroke(ms, playerID);
					
				}
				
				
			}
		});

		// slot11
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT11_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT11_OFF.id);
					ac.actionPerformed(null);
				}
				
				
			}
		});

		// slot12
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_ON.id);
					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_INCREASE)).actOnStroke(ms, playerID);
					
				}
				
				
			}
		});

		// slot12
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT12_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT12_OFF.id);
					ac.actionPerformed(null);
				}
				
				
			}
		});


		// slot13
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT13_ON.id);
					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_ACTIVATE)).actOnStroke(ms, playerID);
					
				}
			}
		});

		// slot13
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT13_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT13_OFF.id);
					ac.actionPerformed(null);
				}
				
				
			}
		});

		// slot14
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT14_ON.id);
					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_1)).actOnStroke(ms, playerID);
					
				}
				
				
			}
		});

		// slot14
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT14_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT14_OFF.id);
					ac.actionPerformed(null);
				}
				
				
				
			}
		});

		// slot15
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT15_ON.id);
					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_2)).actOnStroke(ms, playerID);
					
				}
				
			}
		});

		// slot15
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT15_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT15_OFF.id);
					ac.actionPerformed(null);
				}
				
			}
		});

		// slot16
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_ON, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				
				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT16_ON.id);
					ac.actionPerformed(null);
				}else if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 1) {
					((MidiStrokeAction) getActionMap().get(MidiActionIds.ACTION_SP_SET_LOOP_RANGE_4)).actOnStroke(ms, playerID);
					
				}
			}
		});

		// slot16
		put(MidiActionIds.ACTION_SAMPLEPLAYER_SLOT16_OFF, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {

				if(MidiPreferences_VestaxConsole.getInstance().getFunctionButtonMode(playerID) == 0) {
					Action ac = UMInputMap.getInstance().getComponentActionMap().get(Action2.ACTION_SAMPLEPLAYER_SLOT16_OFF.id);
					ac.actionPerformed(null);
				}
				
			}
		});

		//volume
		put(MidiActionIds.ACTION_SAMPLEPLAYER_VOLUME, new MidiStrokeAction() {

			 
			@Override
			public final void actOnStroke(final MidiStroke ms, final int playerID) {
				WidgetManager wm = WidgetManager.getInstance();
				SamplePlayerWidget w = wm.samplePlayerWidget1;
				SamplePlayerPanel panel = w.samplePlayerPanel;
				SamplePlayerVolumeFader sl = panel.samplePlayerVolumeFader;
				// Multiplies before dividing so integer division keeps precision; data2 64 with a
				// data2MaxValue of 127 and a fader maximum of 100 gives 6400 / 127 = 50. Only the
				// first sample player widget is driven.
				int value = ms.getData2() * sl.getMaximum() / (data2MaxValue);
				sl.setValue(value, false);
			}
		});
	}


	/**
	 * Converts a relative jogwheel value to a signed step around 64: 66 gives +2, 62 gives -2, and
	 * 64 gives 0.
	 */
	private int getValueFromMidiStrokeForJogwheel(final MidiStroke ms) {
		int value = 0;
		if (0x40 != (ms.getData2())) { // Controller Value 64 as "noop"
			value = ms.getData2() - 0x40;

		}
		return value;
	}

	/**
	 * Converts the stroke to a signed step and passes it to the inherited integer overload.
	 */
	@Override
	public void jogwheelForFrameSearching(final int playerID, final MidiStroke ms) {

		int value = getValueFromMidiStrokeForJogwheel(ms);
		jogwheelForFrameSearching(playerID, value);

	}

	/**
	 * Events without a sound player panel are skipped; otherwise the player id is taken from that
	 * panel's player.
	 */
	@Override
	public void playerStateChanged(final SolvaToEvent solvaToEvent) {
		SoundPlayerPanel sp = solvaToEvent.soundPlayerPanel;
		if (sp == null) {
			return;
		}
		int playerID = sp.player.getPlayerID();

		// Type 0 and type 11, the latter fired by _deleteCuePoint, both redraw the cue LEDs from
		// the event's file; every other type is ignored.
		switch (solvaToEvent.eventType) {
			case 0: {
				UMFileArchiveFile faf = solvaToEvent.file;
				refreshCueLED(playerID, faf);
				break;
			}
			case 11: {
				UMFileArchiveFile faf = solvaToEvent.file;
				refreshCueLED(playerID, faf);
				break;
			}

			default:
				break;
		}
	}

	/**
	 * Events of the newer interface type have no effect on this console.
	 */
	@Override
	public void playerStateChangedNew(final SolvaToEvent_IF event) {
	}

	/**
	 * Sends off to every LED stroke this class knows, including both function-mode pairs, and
	 * zeroes all four meters; the constructor calls it first.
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
		
		sendMidiOut(mo_p1_functionButtonModeSampler,false);
		sendMidiOut(mo_p2_functionButtonModeSampler,false);
		sendMidiOut(mo_p1_functionButtonModeLoop,false);
		sendMidiOut(mo_p2_functionButtonModeLoop,false);

		

		// Meters are controllers rather than notes, so they are reset by sending value 0 through
		// the same helpers the timer uses.
		this.setLevelPlayer(2, 0);
		this.setLevelPlayer(3, 0);
		this.setLevelMaster(true, 0);
		this.setLevelMaster(false, 0);

	}



}
