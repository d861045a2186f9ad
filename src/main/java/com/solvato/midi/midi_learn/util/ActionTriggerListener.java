/*
 * Callback for a trigger on a channel, carrying its timestamp, active flag and action ids.
 */
package com.solvato.midi.midi_learn.util;

import java.util.EventListener;

public interface ActionTriggerListener extends EventListener{
	public void actionTriggered(int channelID, long triggerTimestamp, boolean active, String[] actionID);
}
