/*
 * Event carrying a track together with the playlist it belongs to. The playlist can be set after
 * construction, so the track and playlist may change after the event is created.
 */
package com.solvato.event;

import com.solvato.zeroconf.model.Playlist;
import com.solvato.zeroconf.model.ShareBoxItem;

public class PlaylistTrackEvent extends PlayerEvent {
	
	private ShareBoxItem track;
	private Playlist playlist;
	
	public PlaylistTrackEvent(ShareBoxItem track, Playlist playlist) {
		this.track=track;
		this.playlist=playlist;
	}

	public Playlist getPlaylist() {
		return playlist;
	}

	public void setPlaylist(Playlist playlist) {
		this.playlist = playlist;
	}

	/**
	 * Leaves playlist null, so getPlaylist returns null until setPlaylist is called.
	 */
	public PlaylistTrackEvent(ShareBoxItem track) {
		this.track=track;
	}

	public ShareBoxItem getTrack() {
		return track;
	}

	public void setTrack(ShareBoxItem track) {
		this.track = track;
	}
}
