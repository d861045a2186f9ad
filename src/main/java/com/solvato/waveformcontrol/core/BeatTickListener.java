package com.solvato.waveformcontrol.core;

import java.util.EventListener;

/**
 *
 * Callback an die Listener, wenn der nächste Beat ansteht
 *
 */
public interface BeatTickListener extends EventListener {

    /**
     * Called on the shared scheduler thread; amplitude is always above zero.
     */
    public void beatTicked (int playerID, double amplitude, double currentBPM);
    
}
