/*
 * Singleton that owns one Swing timer, which starts ticking as soon as the instance is created.
 * Each tick is handed, in list order, to the ActionListeners in its listener list.
 */
package com.solvato.widgets.mixer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Timer;

/**
 * Singleton MixerTimerManager
 *
 */
public class MixerTimerManager implements ActionListener {

    private static MixerTimerManager instance;
    //------------------------------------------------------------------------------------------------------------------
    // members
    //------------------------------------------------------------------------------------------------------------------
    private LinkedList listeners = new LinkedList();
    /**
     * Package-private so MixerPanel can stop it.
     */
    Timer timer;
    /**
     * A 50 ms delay gives up to 20 ticks per second.
     */
    private int timerDelay = 50;

    /**
     * Holds a reference on the only instance of this class
     *
     * @return
     */
    synchronized public static MixerTimerManager getInstance() {

        if (instance == null) {
            instance = new MixerTimerManager();
        }

        return instance;
    }

    /**
     * Prevents an instance being created outside of this class
     */
    private MixerTimerManager() {

        timer = new Timer(timerDelay, this);
        // Ticks that pile up while the event thread is busy are merged into one instead of fired
        // back to back.
        timer.setCoalesce(true);
        if (!timer.isRunning()) {
            timer.start();
        }
    }

    @Override
    public void actionPerformed(ActionEvent aEvent) {

        // Runs on the Swing event thread, so a slow listener delays the rest and the next tick.
        for (int i = 0; i < listeners.size(); i++) {
            ((ActionListener) listeners.get(i)).actionPerformed(aEvent);
        }
    }

}
