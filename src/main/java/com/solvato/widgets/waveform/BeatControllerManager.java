/*
 * Provides one shared BeatControllerManager through a lazily created, unsynchronized getInstance,
 * with a field mapping integer keys to amplitude beat notifiers.
 */
package com.solvato.widgets.waveform;

import com.solvato.waveformcontrol.beat.AmplitudeBeatNotifier;

import java.util.HashMap;

public class BeatControllerManager {

    public static BeatControllerManager instance;

    public static BeatControllerManager getInstance(){
        if (instance == null) {
            instance = new BeatControllerManager();
        }
        return instance;
    }

    private HashMap<Integer, AmplitudeBeatNotifier> controllers;

}
