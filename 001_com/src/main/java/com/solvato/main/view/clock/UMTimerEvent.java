package com.solvato.main.view.clock;

import java.util.EventObject;

/**
 * UMTimerEvent general purpose timer event notification of UMTimerListener instance
 * from UMTimerSupport instance.
 *
 * @see	UMTimerListener
 * @see UMTimerSupport
 * @see UMTimer
 */
class UMTimerEvent extends EventObject {
    /**
     * The source is the owning UMTimer, passed through UMTimerSupport.
     */
    public UMTimerEvent(Object source) {
	super(source);
    }
}
