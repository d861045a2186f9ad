/*
 * Callback for a position in milliseconds together with its marker source.
 */
package com.solvato.model.licence;

public interface PositionListener
{
    void onPosition(MarkerSource markerSource, long millis);
}
