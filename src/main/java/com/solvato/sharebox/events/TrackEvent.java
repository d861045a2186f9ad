/*
 * Empty base type for all track events; listeners receive this type and must check the subclass.
 */
package com.solvato.sharebox.events;

public class TrackEvent {
    
}
