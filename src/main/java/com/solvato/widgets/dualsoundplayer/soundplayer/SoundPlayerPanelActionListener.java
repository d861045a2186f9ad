/*
 * Runs MIDI-learn triggers as actions. Each non-null ID found in UMActionMap_New_V2 is performed
 * with that action's own player ID, but only while the trigger is active. Any exception, including
 * a failed cast, is printed.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.midi.midi_learn.actions.SimpleAction;
import com.solvato.midi.midi_learn.actions.UMActionMap_New_V2;
import com.solvato.midi.midi_learn.util.ActionTriggerListener;

import javax.swing.Action;

class SoundPlayerPanelActionListener implements ActionTriggerListener
{
	SoundPlayerPanelActionListener(SoundPlayerPanel player)
	{
	}

	/**
	 * Performs every known action of the given IDs while the trigger is active.
	 */
	@Override
	public void actionTriggered(int playerID, long time, boolean isactive, String[] actionID)
	{
		try{
			Action action;
			if(actionID!=null){
				for (String actID : actionID) {
					if(actID!=null && (action=UMActionMap_New_V2.getActionByID(actID))!=null){
						// Every mapped action is assumed to be a SimpleAction.
						if(isactive)((SimpleAction)action).actionPerformed(((SimpleAction)action).getPlayerID());
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
