package com.solvato.main.view.clock;

import java.util.EventListener;

/**
 * UMTimerListener interface used by objects needing to provide temporary
 * timed events to implementation listeners.
 *
 * @see UMTimer
 */
interface UMTimerListener extends EventListener {
    /**
     * onTimer provides a callback to the timer indicating a delayed event.
     * @param evt	UMTimer timer event being announced.
     */
    public void onTimer(UMTimerEvent evt);
}
