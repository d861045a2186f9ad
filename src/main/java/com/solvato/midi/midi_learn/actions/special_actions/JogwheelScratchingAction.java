/*
 * Converts jogwheel movement into a virtual-vinyl velocity for a player's sound player.
 * jogwheelForScratching does nothing when jogwheels are disabled or the player has no panel. For
 * wheels without touch sensing, it resets the virtual VT mode and restarts a non-touch
 * rotation-detection timer. It then scales the delta by one of two formulas chosen by
 * isnewVersion, records the direction and passes the velocity and interval to the player.
 * Touch-capable wheels restart the touch detection timer only when that preference is enabled.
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

public class JogwheelScratchingAction extends SimpleAction {

	private String id;
	boolean forward;
	private Logger logger = Logger.getLogger(getClass().getName());

	public JogwheelScratchingAction(String id, boolean forward) {
		super(id);
		this.id= id;
		this.forward = forward;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
	}


	public synchronized void jogwheelForScratching(int playerID, double diff, int rotaryMaxValue, long timediff, boolean jogwheeltouchable) {
		if (MidiPreferences.getInstance().isDisableJogwheels()){
			return;
		}

		SoundPlayerPanel sp = null;
		if ((sp = getSoundPlayerPanel(playerID)) != null) {
			// Non-positive intervals become 1, so the player and the timer delays get a positive
			// interval.
			if (timediff <= 0){
				timediff = 1;
			}
			if(!jogwheeltouchable) {
				if (sp.player.getVirtualVTMode() != 0) {
					sp.enterVirtualVinyl(0);
				}
				Timer t = UMActionMap_New_V2.getJogwheelRotationDetectionNonTouchTimer(playerID);
				// Example: timediff 20,000,000 gives 20 + 50 = 70, used as the Swing timer delay
				// in milliseconds.
				t.setInitialDelay((int) (timediff / 1E06 + 50.0));
				t.restart();
			}

			
			// Example, old formula: rotaryMaxValue 1, diff 0.5 give 500; new formula: diff 2,
			// rotaryMaxValue 128 give 2/128*60/33*1e6 ≈ 28409.
			long approxDiff;
			if (!isnewVersion())
				approxDiff=(long)(rotaryMaxValue*diff*1000);
			else
				approxDiff = (long) (diff / rotaryMaxValue * 60.0 / 33.0 * 1000000);

			// store the jogwheel direction in the MIDI preferences
			MidiPreferences.getInstance().setJogwheelDirection(playerID, approxDiff > 0);
			// A zero delta is stored above as backward direction; failures from the player are
			// logged at FINE and swallowed, so the timer restart below still runs.
			try{
				sp.player.setVirtualVelocity_relativeMicroSeconds(approxDiff, timediff);
			} catch(Exception e){
				logger.log(Level.FINE, "", e);
			}

			// JogwheelScratchingOffAction turns this preference on.
			if (jogwheeltouchable
					&& MidiPreferences.getInstance().isUseJogwheelDetectionTimer(
							playerID))
			{
				Timer lockJogwheelRotationController = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerID);
				lockJogwheelRotationController.setInitialDelay((int) (timediff / 1E06 + 50.0));
				lockJogwheelRotationController.restart();
			}
		}

	}

}
