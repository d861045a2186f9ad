/*
 * Callback through which listeners receive any ShareBoxEvent, marked with the standard
 * EventListener interface.
 */
package com.solvato.sharebox.event;

import java.util.EventListener;

public interface ShareBoxEventListener extends EventListener {

    void shareBoxEventOccurred(ShareBoxEvent shareBoxEvent);
}
