/*
 * Turns jogwheel rotation into a pitch change for one player, unless the pitch-bend lock set on
 * jogwheel release is active. Each call first checks whether the sign of the rotation has flipped
 * since the last pitched event; a flip clears the lock and the scratch-replacement flag. Otherwise
 * an active lock restarts the per-player lock timer and, while replacement is on, hands the event
 * to the embedded scratching action. Events that get through restart the per-player pitch timer,
 * add the scaled rotation to the current pitch and write the result back.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.actions.UMMIDIActionsEnum_New;
import com.solvato.preferences.SystemPreferences;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import java.awt.event.ActionEvent;

import javax.swing.Timer;

public class JogwheelPitchBendAction extends SimpleAction{

	/**
	 * Receives the events that are diverted while pitch bending is replaced by scratching.
	 */
	private final JogwheelScratchingAction jogwheelScratchingAction;

	/**
	 * Last diff that reached the pitch code; it is null until the first such call, so the first
	 * event never counts as a change of direction.
	 */
	private Double olddiff=null;
	
	public JogwheelPitchBendAction(String id, boolean forward) {
		super(id);
		jogwheelScratchingAction=new JogwheelScratchingAction(UMMIDIActionsEnum_New.ACTION_SP_JOGWHEEL_SCRATCHING.getId(),forward);
	}

	@Override
	public void actionPerformed(ActionEvent e) {}

	public synchronized void pitching(int playerID,double diff, int rotaryMaxValue, long timediff, boolean jogwheeltouchable) {
		if(MidiPreferences.getInstance().isDisableJogwheels()) return;
		
		// Richtungswechsel des Jogwheels hebt die Pitch-Bend-Sperre auf
		if (olddiff!=null && olddiff!=diff && ((olddiff>0 && diff<=0) || (olddiff<0 && diff>=0))){
			MidiPreferences.getInstance().setUsePitchBendLockingTimer(playerID, false);
			MidiPreferences.getInstance().setReplacePitchBendingByScratching(playerID, false);
		}
		else{
			// Diverted events return before olddiff is updated, so the direction check keeps
			// comparing against the last pitched diff.
			if (MidiPreferences.getInstance().isUsePitchBendLockingTimer(playerID)){
				Timer pitchBendingLockTimer=UMActionMap_New_V2.getLockPitchBendingTimerByPlayerID(playerID);
				pitchBendingLockTimer.restart();
				if (MidiPreferences.getInstance().isReplacePitchBendingByScratching(playerID)){
					jogwheelScratchingAction.jogwheelForScratching(playerID, diff, rotaryMaxValue, timediff, jogwheeltouchable);
					return;
				}
			}
		}
		
		olddiff=diff;
		
		Timer pitchTimer=UMActionMap_New_V2.getJogwheelPitchTimerByPlayerID(playerID);
		pitchTimer.restart();
		SoundPlayerPanel sp=getSoundPlayerPanel(playerID);
		long approxpos=0;
		double pitch=0;
		if (!isnewVersion()){
			// The cast truncates toward zero. With rotaryMaxValue 2 and diff 1.5 the offset is 3,
			// so a pitch percent of 5 gives 5+100+3=108, which is then held within 0 to 200.
			approxpos = (long) (rotaryMaxValue*diff);
			pitch=sp.getPitchPercent()+100+approxpos;
			pitch=Math.min(200, Math.max(0, pitch));
		}
		else{
			approxpos = (long) (rotaryMaxValue*diff);
			pitch=sp.getPitchPercent()+100+approxpos;
			pitch=Math.min(200, Math.max(0, pitch));
		}
		
		if(SystemPreferences.getInstance().sp_getPitchSliderMode(playerID)==1)
			sp.getPlayer().setPitchInSliderMode(pitch);
		else
			sp.getPlayer().setPitch(pitch);
	}

}
