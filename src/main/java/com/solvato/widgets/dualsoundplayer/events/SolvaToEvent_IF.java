package com.solvato.widgets.dualsoundplayer.events;

/**
 * Has no methods. Implementing it is all an event needs to be passed to fireNewEvent.
 */
public interface SolvaToEvent_IF {
    
    //marker interface for events passed to PlayerListener.playerStateChangedNew
    
}
