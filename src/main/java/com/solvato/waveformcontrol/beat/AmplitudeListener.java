package com.solvato.waveformcontrol.beat;

import java.util.EventListener;

/**
 * Called on AmplitudeBeatNotifier's own thread, not the Swing event thread.
 */
public interface AmplitudeListener extends EventListener {
	
	/**
	 * Notifies listeners about the current amplitude of the player in a beat focused manner. 
	 * @param value the current amplitude of the player
	 * @param bpm the current bpm
	 */
	public void onAmplitudeBeat(double value, double bpm);
	
}
