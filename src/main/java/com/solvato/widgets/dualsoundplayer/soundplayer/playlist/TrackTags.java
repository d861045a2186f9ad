package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

/**
 * Tag access for one track. getReplayGain returns decibels: for example, -6.5 means play 6.5 dB
 * quieter.
 */
public interface TrackTags {

	/** @return the music album name. */
	public String getAlbum();

	/** @return the music artist name. */
	public String getArtist();

	/** @return the music comment text. */
	public String getComment();

	/** @return the music track title. */
	public String getTitle();

	/** @return the year string. */
	public String getYear();

	/** Sets the music album name. */
	public void setAlbum(String album);

	/** Sets the music artist name. */
	public void setArtist(String artist);

	/** Sets the music comment text. */
	public void setComment(String comment);

	/** Sets the music track title. */
	public void setTitle(String title);

	/** Sets the year string. */
	public void setYear(String year);

	/** Sets the music genre. */
	public void setGenre(String genre);

	/**
	 * Gets the replay gain value in dB.
	 * 
	 * @return replay gain value in dB.
	 */
	public float getReplayGain();
}
