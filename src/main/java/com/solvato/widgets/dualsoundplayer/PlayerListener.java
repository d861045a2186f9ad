package com.solvato.widgets.dualsoundplayer;

import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;

/**
 * Notified by SolvaToEventManager. PlaySequence registers itself as one of these in its
 * constructor.
 */
public interface PlayerListener {
    public void playerStateChanged(SolvaToEvent solvaToEvent);
    public void playerStateChangedNew(SolvaToEvent_IF event);
}
