/*
 * Single-callback listener that receives every TrackEvent subtype through one method.
 */
package com.solvato.sharebox.events;

import java.util.EventListener;

public interface TrackEventListener extends EventListener{
    public void onTrackEvent(TrackEvent info);
}
