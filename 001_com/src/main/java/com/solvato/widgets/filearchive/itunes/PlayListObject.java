package com.solvato.widgets.filearchive.itunes;

import com.solvato.itunes.model.ITunesPlaylist;

/**
 * Wraps an iTunes playlist together with the user's import choice and whether it has been
 * imported.
 */
public class PlayListObject
{
	/**
	 * Playlists start selected and not imported.
	 */
	private boolean selected = true;
	private boolean imported = false;
	private ITunesPlaylist playList;
	
	public PlayListObject( ITunesPlaylist playList )
	{
		this.playList = playList;
	}
	
	// --------------------------------------------------------------------------------------------
	
	/**
	 * Tells whether this playlist is selected by user for importing
	 */
	public boolean getSelected() { return selected; }
	
	/**
	 * Set if this playlist is selected for import or not
	 */
	public void setSelected(boolean selectedToImport) { this.selected = selectedToImport; }
	
	
	/**
	 * Tells whether this playlist is already imported
	 */
	public boolean getImported() {
		return imported;
	}

	public void setImported(boolean imported) {
		this.imported = imported;
	}

	/**
	 * The playlist (itunes) itself 
	 */
	public ITunesPlaylist getPlayList() {
		return playList;
	}

	public void setPlayList(ITunesPlaylist playList) {
		this.playList = playList;
	}
	
	/**
	 * This lets default renderers show the playlist's own text. It throws NullPointerException
	 * when no playlist is set.
	 */
	public String toString() {
		return playList.toString();
	}


}
