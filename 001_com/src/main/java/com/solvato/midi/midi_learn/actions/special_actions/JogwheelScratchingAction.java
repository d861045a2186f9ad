/*
 * Drives scratching on one player from jogwheel rotation deltas. For a jogwheel without touch
 * sensing it resets any nonzero scratch speed and re-arms the per-player non-touch timer. The
 * delta is then scaled, its sign is stored as the jogwheel direction, and it goes with timediff to
 * the player's scratch call. For a touch-sensitive jogwheel with detection enabled, the touch
 * detection timer is re-armed after each event.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ActionEvent;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Timer;

public class JogwheelScratchingAction extends SimpleAction{

	boolean forward;
	private String id;
	private Logger logger = Logger.getLogger(getClass().getName());
	
	public JogwheelScratchingAction(String id, boolean forward) {
		super(id);
		this.id=id;
		this.forward=forward;
	}

	@Override
	public void actionPerformed(ActionEvent e) {}
           
	public synchronized void jogwheelForScratching(int playerID,double diff, int rotaryMaxValue, long timediff, boolean jogwheeltouchable) {
		if(MidiPreferences.getInstance().isDisableJogwheels())return;
		
		SoundPlayerPanel sp=getSoundPlayerPanel(playerID);
		if (sp!=null ){
			if (!jogwheeltouchable){ //nur wenn das Jogwheel nicht touchable ist, wird der Wert zurückgesetzt, falls er nicht 0 ist
				if (sp.getPlayer().getScratchSpeed()!=0){
					sp.resetScratchSpeed();
				}
				Timer nonTouchTimer = UMActionMap_New_V2.getJogwheelRotationDetectionNonTouchTimer(playerID);
				// The delay is timediff divided by one million plus 50, which the Swing timer
				// reads as milliseconds: a timediff of 20000000 gives 70.
				nonTouchTimer.setInitialDelay((int) (timediff/1000000.0+50));
				nonTouchTimer.restart();
			}
			
			long approxDiff=0;
			if (!isnewVersion()){
				approxDiff = (long) (rotaryMaxValue*diff*1000.0);
			}
			else {
				// Example: diff 1 with rotaryMaxValue 128 gives 1/128*60/33*1000000, truncated to
				// 14204.
				approxDiff = (long) ((diff/rotaryMaxValue)*60/33.0*1000000.0);
			}
			
			// Zero does not count as positive, so a zero delta stores false.
			MidiPreferences.getInstance().setJogwheelDirection(playerID, approxDiff>0);
			
			try{
				sp.getPlayer().scratch(approxDiff, timediff);
			}catch (Exception e) {
				// Failures from scratch are only logged at FINE level, and the timer handling
				// below still runs.
				logger.log(Level.FINE, "", e);
			}
			
			if (jogwheeltouchable && MidiPreferences.getInstance().isUseJogwheelDetectionTimer(playerID)){
				Timer jogwheelRotationDetectionTimer = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerID);
				jogwheelRotationDetectionTimer.setInitialDelay((int) (timediff/1000000.0+50));
				jogwheelRotationDetectionTimer.restart();
			}
		}
	}

}
