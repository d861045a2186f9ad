/*
 * Marker TrackEvent that carries no data; its type alone identifies a playback event.
 */
package com.solvato.sharebox.events;

public class PlaybackEvent extends TrackEvent {

}
