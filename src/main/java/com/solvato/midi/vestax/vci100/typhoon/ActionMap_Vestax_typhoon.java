/*
 * Controller logic for the Vestax Typhoon on two decks. The constructor sets the jogwheel
 * parameters and clears the LED caches, then registers actions, strokes, console buttons and the
 * vinyl LED in that order. Jogwheel strokes are routed to scratching, pitching or frame searching
 * depending on vinyl mode, touch state, play-button mode and player state. A Swing Timer polls
 * both players every 100 ms and lights five level LEDs per deck through setLevel, which sends only
 * the LEDs that changed. Pitch fader strokes are inverted and applied to the slider on the Swing
 * thread.
 */
package com.solvato.midi.vestax.vci100.typhoon;

import com.solvato.midi.AbstractMidiController;
import com.solvato.midi.MidiActionIds;
import com.solvato.midi.MidiKeymap;
import com.solvato.midi.MidiStroke;
import com.solvato.midi.MidiStrokeAction;
import com.solvato.model.Player_IF;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.ButtonPlay;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.ui.UMSlider;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.nio.IntBuffer;

import javax.sound.midi.Receiver;
import javax.swing.Timer;

public class ActionMap_Vestax_typhoon extends AbstractMidiController {

	public ActionMap_Vestax_typhoon(Receiver receiver, int playerID) {
		super(receiver, playerID);
		
		// Centre value for the jog and pitch controls; InvertedPitchFaderRunnable passes it to the
		// slider.
		data2CenterValue = 64;
		rotaryMaxValue = 300.0;
		setScratchSensitivityValue(1.0);
		
		setJogwheelTouchable(true);
		
		jogwheelPitchingOffset = 0.0;
		calcJogwheelPitchingSpeedOffsetByTime = false;
	
		// Last data2 sent to each of the five level LEDs per deck; starting at 0 means the first
		// setLevel sends only the LEDs that are lit.
		level1Data2 = new int[5];
		level2Data2 = new int[5];
		for (int i = 0 ; i < 5 ; i++){
			level1Data2[i] = 0;
			level2Data2[i] = 0;
		}
		
		
		// create essential map
		createDefaultActions();
		
		initListeners();
		
		
		initConsoleButtons();

		initLED();
		
	}

	/**
	 * Define midi event strokes for Play, Cue, Loop
	 */
	@Override
	public void initListeners(){ 
		
		// Play, Cue and Sync
		mo_p1_play 				=	new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 50);
		mo_p2_play 				=	new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 50);
		mo_p1_cue 				=	new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 53);
		mo_p2_cue 				=	new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 53);
		mo_p1_cue_start			=	new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 51);
		mo_p2_cue_start			=	new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 51);
		mo_p1_sync				=	new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 70);
		mo_p2_sync				=	new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 70);

		// Jogwheels
		mo_p1_isVinyl 			=	new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 36);
		mo_p2_isVinyl 			=	new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 36);
 
		// Loop
		mo_p1_loop_beat 		=	new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 32);
		mo_p2_loop_beat 		=	new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 32);
		
		// Monitor
		mo_p1_mon 				=	new MidiStroke(0, MidiKeymap.MIDI_NOTE_ON, 37);
		mo_p2_mon 				=	new MidiStroke(1, MidiKeymap.MIDI_NOTE_ON, 37);
		
		// Cutoff on/off
		mo_p1_cutoff_onoff	=	new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 41);
		mo_p2_cutoff_onoff	=	new MidiStroke(2, MidiKeymap.MIDI_NOTE_ON, 40);
		
		// Both player panels must already exist, because the players are read here and captured
		// for the timer.
		DualSoundPlayer dsp = DualSoundPlayer.getInstance();
		final Player_IF player1 = dsp.soundPlayerPanel1.player;
		final Player_IF player2 = dsp.soundPlayerPanel2.player;
		
		// Created only once, so a repeated initListeners call restarts the same timer instead of
		// adding a second one.
		if (levelTimer == null){
			levelTimer = new Timer(100, new ActionListener() {
				private int lastLevel1 = -1;
				private int lastLevel2 = -1;
				private ActionMap_Vestax_typhoon owner = ActionMap_Vestax_typhoon.this;
				
				@Override
				public final void actionPerformed(ActionEvent e){
					IntBuffer levels_1 = player1.getLevels();
					IntBuffer levels_2 = player2.getLevels();
	
					int l_1 = 0;
					int l_2 = 0;
					
					// Levels at or below 1000 light no LED. Example: level 14125 gives 13125,
					// times 4 is 52500, divided by 13125 is 4, clamped then plus 1 gives 5 LEDs;
					// level 4281 gives 13124/13125 = 0, which becomes 1 LED.
					int lev_1 = levels_1.get(0)-1000;
					int lev_2 = levels_2.get(0)-1000;
	
					// scale the level above the offset to 1..5 LEDs
					if (lev_1 > 0)
					{
						l_1 = (lev_1 << 2) / 13125;
						l_1 = (Math.min(4, Math.max(0, l_1)))+1;
					}
					if (lev_2 > 0)
					{
						// Same scaling as deck 1.
						l_2 = (levels_2.get(0)-1000 << 2) / 13125;
						l_2 = (Math.min(4, Math.max(0, l_2)))+1;
					}
					
					// lastLevel starts at -1, so the first tick always sends; after that setLevel
					// is called only when the LED count changes.
					if (l_1 != lastLevel1)
						owner.setLevel(0, l_1);
					if (l_2 != lastLevel2)
						owner.setLevel(1, l_2);
					
					lastLevel1 = l_1;
					lastLevel2 = l_2;
				}
			});
		}
		
		levelTimer.start();

		super.initListeners();
		
		
	}
	
	/** 
	 * polls the player levels and updates the level LEDs
	 */
	private Timer levelTimer;
	
	
	private int[] level1Data2;
	private int[] level2Data2;
	
	/**
	 * channel 0 and 1 select both the MIDI channel and that deck's cache; any other channel sends
	 * nothing. Example: value 3 sends 127 on notes 41, 42 and 43 and 0 on 44 and 45, and skips any
	 * note whose cached value already matches. One MidiStroke is reused for every message.
	 */
	void setLevel(int channel, int value){
		

		MidiStroke ms_1 = new MidiStroke();
		
		// LEDs 41..45: the first "value" LEDs are lit, only changed LEDs are sent
		for (int i=0;i<5;i++)
		{
			int data2 = (i+1) <= value && value > 0 ? 127 : 0; 
			if (channel == 0)
			{
				if (data2 != level1Data2[i])
				{
					ms_1.setMidiValues(channel, MidiKeymap.MIDI_NOTE_ON, 41+i, data2);
					sendMidiOut(ms_1);
					level1Data2[i] = data2;
				}
			}
			else if (channel == 1)
			{
				if (data2 != level2Data2[i])
				{
					ms_1.setMidiValues(channel, MidiKeymap.MIDI_NOTE_ON, 41+i, data2);
					sendMidiOut(ms_1);
					level2Data2[i] = data2;
				}
			}
		}
	}
	
	private void initLED(){
		// Only the vinyl LED is set at start; the level LEDs follow from the timer.
		this.refreshVinylLED();
		
	}

	/**
	 * Define which action for an event stroke 
	 * has to do what
	 */
	@Override
	public void createDefaultActions(){
		
		// The base actions are registered first, so the jogwheel and pitch puts below come after
		// them for the same ids.
		super.createDefaultActions();
				
		// actions for jogwheel are more complex
		_jogwheel();
		_pitch();
		actionPitchFaderReset();
		
	}
	
	/**
	 * 
	 * @param ms
	 * @return the jogwheel offset from the center value 64
	 */
	int getValueFromMidiStrokeForJogwheel(MidiStroke ms){
		int data2 = 0;
		int value = 0;
		
		data2 = ms.getData2();
		if (data2 != 64){
			value = data2-64;
		}
		
		return value;
	}

	
	
	
	/**
	 * 
	 * overrides AbstractMidiController._jogwheel()
	 */
	@Override
	public void _jogwheel(){
		put(MidiActionIds.ACTION_SP_JOGWHEEL,
			new MidiStrokeAction(){

				@Override
				public final void actOnStroke(MidiStroke ms, int playerID) {
					
					int value = getValueFromMidiStrokeForJogwheel(ms);
					ButtonPlay b_play = null;
					SoundPlayerPanel sp = getSoundPlayerPanel(playerID);
					
					if (sp != null){
						b_play = sp.buttonPlay;
					}
					
					// Vinyl mode with touch: scratch when the wheel is pressed, there is no play
					// button, or its buttonMode is 0 or 2; otherwise pitch. Without touch it
					// always scratches.
					if (SystemPreferences.getInstance().isVinylMode()){
						// JOGWHEEL IN SERATO/TRAKTOR/etc. MODE
							
						// Serato / Traktor mode
						if (isJogwheelTouchable()){
							if ((jogwheelPressed.get(playerID)
								|| b_play == null)
								|| b_play.buttonMode == 2
								|| b_play.buttonMode == 0
								){
								jogwheelForScratching(playerID, value);
							}
							else{
								jogwheelForPitching(playerID, value);
							}
						}
						else{
							jogwheelForScratching(playerID, value);
						}
					}
					else{
						// JOGWHEEL IN CDJ MODE
						if (sp == null){
							jogwheelForPitching(playerID, value);
						}
						else{
							if (sp.player.isPlaying()
								&&
								(!sp.player.isFrameSearching()
								&&
									(!isJogwheelTouchable()
									||
									// playing and not touched - pitch instead of frame searching
									!jogwheelPressed.get(playerID))
								)
							){
								jogwheelForPitching(playerID, value);
							}
							else {
								jogwheelForFrameSearching(playerID, value);
							}
						}
					}
					
					// Runs after whichever handler was chosen, saving currentJogwheelDirection as
					// the last direction for the next stroke.
					jogwheelLastDirection = currentJogwheelDirection;
				}});
	}
	
	
	/**
	 * forced scratching via jogwheel
	 */
	@Override
	public void _jogwheelForScratching(){	
		put(MidiActionIds.ACTION_SP_JOGWHEEL_SCRATCHING,
			new MidiStrokeAction(){
	
				@Override
				public final void actOnStroke(MidiStroke ms, int playerID) {
					// Scratches whatever the vinyl, touch or play state.
					int value = getValueFromMidiStrokeForJogwheel(ms);
					jogwheelForScratching(playerID, value);
				}
			});
	}
	
	
	/**
	 * overrides AbstractMidiController._pitch
	 */
	@Override
 	public void _pitch(){
		// Registers the inverted fader action under the pitch fader id.
		put(MidiActionIds.ACTION_SP_PITCH_FADER, new InvertedPitchFaderAction(this));
	}
	
	/**
	 * Overwritten for closing timer as well
	 */
	@Override
	public void close(){
		super.close();
		// levelTimer is set in initListeners, which the constructor always calls, so it is not
		// null here.
		levelTimer.stop();
	}
	
	/**
	 * Player state events are ignored by this controller.
	 */
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
}

/**
 * Pitch fader action, handled on the Swing thread.
 */
final class InvertedPitchFaderAction extends MidiStrokeAction {
	
	final ActionMap_Vestax_typhoon typhoonActionMap;
	
	InvertedPitchFaderAction(ActionMap_Vestax_typhoon typhoonActionMap){
		this.typhoonActionMap = typhoonActionMap;
	}
	
	@Override
	public final void actOnStroke(final MidiStroke ms, final int playerID) {
		
		// The slider is a Swing component, so the stroke is applied later on the Swing thread.
		UMSwingUtilities.invokeLater(new InvertedPitchFaderRunnable(this, ms, playerID));
	}
}

/**
 * Applies a pitch fader stroke to the player's pitch slider.
 */
final class InvertedPitchFaderRunnable implements Runnable {
	
	private MidiStroke stroke;
	
	private int playerID;
	
	private InvertedPitchFaderAction outerAction;
	
	InvertedPitchFaderRunnable(InvertedPitchFaderAction outerAction, MidiStroke stroke, int playerID){
		this.stroke = stroke;
		this.playerID = playerID;
		this.outerAction = outerAction;
	}

	@Override
	public final void run() {
					
		int value ;
	
		// fader direction is inverted
		value = Math.abs(Math.min(127, Math.max(0, 127-stroke.getData2())));
		
		// 63 comes from a data2 of 64, the fader midpoint, which snaps the slider to its exact
		// centre.
		if (value == 63){
			SoundPlayerPanel sp = outerAction.typhoonActionMap.getSoundPlayerPanel(playerID);
			((UMSlider) sp.faderPitch).setValueCenter();
		}
		else{
			SoundPlayerPanel sp = outerAction.typhoonActionMap.getSoundPlayerPanel(playerID);
			// Any other value is passed with the centre value 64.
			sp.faderPitch.setValueFromMidiCenter(value, outerAction.typhoonActionMap.data2CenterValue);
		}
	}
}
