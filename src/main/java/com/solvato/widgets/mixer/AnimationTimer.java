/*
 * Drives animation with one shared Swing timer that is started as soon as the instance is created.
 * The timer fires every 50 ms, and on each tick it forwards the event to every listener registered
 * through addListener, in the order they were added. Listeners are only ever added, and
 * MixerPanel.stopAnimation is what halts the timer.
 */
package com.solvato.widgets.mixer;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.LinkedList;

import javax.swing.Timer;

public final class AnimationTimer implements ActionListener{
    
    private static AnimationTimer instance;
    private LinkedList listeners = new LinkedList();
    private Timer timer;
    private int delay = 50; // msec
    
    /**
     * Synchronized so that concurrent first calls still create only one timer.
     */
    public static synchronized AnimationTimer getInstance(){
        if(instance == null){
            instance = new AnimationTimer();
        }
        return instance;
    }
    private AnimationTimer(){
        timer = new Timer(delay, this);
        // Coalescing merges ticks that queue up while the event thread is busy, so a slow listener
        // does not cause a burst of catch-up ticks.
        timer.setCoalesce(true);
        startTimer();
    }
    private void startTimer(){
        if(!timer.isRunning())
           timer.start();
    }
    public final void actionPerformed( ActionEvent e ){
        // The size is read on every pass, so a listener added during dispatch is also called on
        // this same tick.
        for(int i = 0; i < listeners.size(); i++){
            ((ActionListener) listeners.get(i)).actionPerformed(e);
        }
    }
    public final void addListener(ActionListener l){
        listeners.addLast(l);
    }
    public final void stopTimer(){
        if(timer.isRunning())
             timer.stop();
    }
    
}
