/*
 * Handles the touch of a touch-sensitive jogwheel. It marks the wheel touched, presets forward
 * direction and stops the touch rotation-detection timer so it cannot fire while the wheel is
 * held. It then puts the player back into virtual VT mode 0.
 */
package com.solvato.midi.midi_learn.actions.special_actions;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.preferences.midi.MidiPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;

import javax.swing.Timer;

public class JogwheelScratchingOnAction extends SimpleAction {

	public JogwheelScratchingOnAction(String id) {
		super(id);
	}

	@Override
	public void actionPerformed(int playerID) {
		if (MidiPreferences.getInstance().isDisableJogwheels()){
			return;
		}

		//stop timeout clear of virtual velocity timer
		MidiPreferences.getInstance().setJogwheelTouched(playerID, true);
		// Forward stays recorded until the first movement in jogwheelForScratching stores the real
		// sign.
		MidiPreferences.getInstance().setJogwheelDirection(playerID, true);
		Timer lockJogwheelRotationController = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerID);
		lockJogwheelRotationController.stop();
		
		//reset the virtual VT mode of the player
		SoundPlayerPanel soundPlayerPanel = getSoundPlayerPanel(playerID);
		soundPlayerPanel.enterVirtualVinyl(0);
	}

}
