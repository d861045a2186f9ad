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


	public JogwheelScratchingAction(String id,boolean forward) {
		super(id);
		this.id = id;
		this.forward = forward;
	}

	@Override
	public void actionPerformed(ActionEvent e) {}

	synchronized public void  jogwheelForScratching(int playerID, double diff,
			int rotaryMaxValue, long timediff, boolean jogwheeltouchable) {

		if (MidiPreferences.getInstance().isDisableJogwheels()){
			return;
		}

		SoundPlayerPanel sp;

		if((sp = getSoundPlayerPanel(playerID))!=null){

			// Clamped to at least 1 so the velocity call never gets a zero or negative interval.
			if (timediff<=0){
				timediff = 1;
			}
			

			// ########## NON-DETECTED-TOUCH Methode #######################################################################################

			// Hat das Jogwheel den Touch nicht ausgelöst?
			if (!jogwheeltouchable){

				// NON-DETECTED-TOUCH Methode: VT-Modus im virtualcontrol zurücksetzen
				if (sp.virtualControl.getVirtualVTMode()!=0){
					sp.setVirtualVTMode(0.0);
				}
								
				// also muss ich gleichzeitig einen Timer auslösen, der das ganze in x-ms nach dem Ausbleiben dieser Daten so wieder auf die normale PlaySpeed setzt
				Timer t = UMActionMap_New_V2.getJogwheelRotationDetectionNonTouchTimer(playerID);

				// Delay is one interval plus 50 ms: timediff 8,000,000 gives 8 + 50 = 58 ms. Each
				// new message restarts the timer, so it fires only once messages stop.
				int timetoOverwrite = (int)((timediff/1E06)+50);
				t.setInitialDelay(timetoOverwrite);
				t.restart();
			}
			// ########### NON-DETECTED-TOUCH Methode ######################################################################################			



			long approxDiff = 0;

			// Scaling depends on the version. With diff 2 and rotaryMaxValue 128, the old formula
			// gives 2*128*1000 = 256000; the new one gives 2/128*60/33*1e6 ≈ 28409.
			if (!isnewVersion()){
				approxDiff = (long) ((diff*rotaryMaxValue)* 1000d);

			}else{
				approxDiff = (long) (((diff/rotaryMaxValue)*60d/33d)*1000000d);

			}
			// vor und zurück anhand der Änderung
			if (approxDiff>0){
				MidiPreferences.getInstance().setJogwheelDirection(playerID, true);
			}else{
				MidiPreferences.getInstance().setJogwheelDirection(playerID, false);
			}

			try {		

				sp.virtualControl.setVirtualVelocity_relativeMicroSeconds(approxDiff,timediff);

			}catch (Exception e){
				// Velocity failures are logged at FINE only, and the touch timer below is still
				// restarted.
				logger.log(Level.FINE, "", e);
			}
			// ########## DETECTED-TOUCH Methode #######################################################################################
			// ist jogwheeltouchable==true?
			if(jogwheeltouchable &&  MidiPreferences.getInstance().isUseJogwheelDetectionTimer(playerID)){

				// setzt Timer, welcher bei Wegnahme des Fingers sich selber triggert
				Timer jtm = UMActionMap_New_V2.getJogwheelRotationDetectionTouchTimerByPlayerID(playerID);

				int timetoOverwrite = (int)((timediff/1E06)+50);
				jtm.setInitialDelay(timetoOverwrite);
				jtm.restart();
			}
			// ########## DETECTED-TOUCH Methode #######################################################################################
		}
	}
}
