package com.solvato.widgets.waveform;

import com.solvato.waveformcontrol.core.BeatController;

import java.util.HashMap;

/**
 * Manager for shared beat controllers.
 */
public class BeatControllerManager {
    public static BeatControllerManager instance;
    private HashMap<Integer,BeatController> beatControllers;

    /**
     * Gets the Singleton instance of this class.
     *
     * @return the Singleton instance.
     */
    public static BeatControllerManager getInstance() {
        // Created on the first call and returned on every later call. The field is public, so it
        // can also be replaced directly.
        if ( instance == null ) {
            instance = new BeatControllerManager();
        }
        return instance;
    }
}
