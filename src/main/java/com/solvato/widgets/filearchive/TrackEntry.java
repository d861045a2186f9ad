/*
 * Holds one archived track: its absolute path, a generated guid, tag fields, length in
 * milliseconds, bpm, play count, gain and a map of cue points, along with the folder it belongs
 * to. Most members are plain accessors; the logic lies in copyFrom, the path-based equals, cue
 * point lookup, the mm:ss length text and cover art read lazily from the file's tags. Instances
 * are serializable except for the transient logger and cached tag reader.
 */
package com.solvato.widgets.filearchive;

import com.bley.j2ee.util.TBJ2EEUtils;
import com.bley.java.io.FileOperations_HC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.AudioFileTags;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.TrackTags;

import entagged.audioformats.exceptions.CannotReadException;

import java.awt.Image;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TrackEntry implements ArchiveItem, TrackTags, Serializable {

  /**
   * Folder the entry belongs to, read through getCriteria and used by getQuery.
   */
  protected ArchiveFolder playlist;
  protected String guid;
  protected String path;
  protected String title = "";
  protected String artist = "";
  protected String album = "";
  protected String genre = "";
  protected String year = "";
  protected String category = "";
  protected String comment = "";
	protected long length = 0;
	protected double bpm = 0;
	protected float position;
	protected int trackNumber = 0;
	protected int playCount = 0;
	/**
	 * Gain value exposed through getReplayGain and setVolume.
	 */
	protected float volume = 0;
  /**
   * Cue times keyed by Integer index with Long values, filled by addCuePoint.
   */
  protected HashMap cuePoints;
  
  protected transient Logger logger;
  /**
   * Cached tag reader for getImage; being transient, it is not restored on deserialization and is
   * created again when needed.
   */
  private transient AudioFileTags fileTag;
  
  public TrackEntry() {
    logger = Logger.getLogger(getClass().getName());
    // Every new entry gets a fresh guid; copyFrom and setGuid can replace it.
    guid = TBJ2EEUtils.createGUID();
    cuePoints = new HashMap(6);
  }

  public TrackEntry(String filePath) throws FileNotFoundException {
    this(new File(filePath));
  }

  public TrackEntry(File trackFile) throws FileNotFoundException {
    this();
    // Windows shortcut files are resolved to their target before the absolute path is stored.
    path = FileOperations_HC.resolveWindowsShortcutFiles(trackFile).getAbsolutePath();
  }

  public final String getAlbum() {
    return album;
  }

  public final void setAlbum(String newAlbum) {
    album = newAlbum;
  }

  public final String getArtist() {
    return artist;
  }

  public final void setArtist(String newArtist) {
    artist = newArtist;
  }

  public final String getComment() {
    return comment;
  }

  public final void setComment(String s) {
    comment = s;
  }

  public final HashMap getCuePoints() {
    return cuePoints;
  }

  public final ArchiveFolder getCriteria() {
    return playlist;
  }

  public final void setCriteria(ArchiveFolder folder) {
    playlist = folder;
  }

  public final int getPlayCount() {
    return playCount;
  }

  public final void setPlayCount(int count) {
    playCount = count;
  }

  public final long getLength() {
    return length;
  }

  public final void setLength(long l) {
    length = l;
  }

  public final float getPosition() {
    return position;
  }

  public final void setPosition(float position) {
    this.position = position;
  }

  public final int getTrackNumber() {
    return trackNumber;
  }

  public final void setTrackNumber(int i) {
    trackNumber = i;
  }

  public final float getReplayGain() {
    return volume;
  }

  public final void setVolume(float f) {
    volume = f;
  }

  public final String getTitle() {
    return title;
  }

  public final void setTitle(String s) {
    title = s;
  }

  public final String getGenre() {
    return genre;
  }

  public final void setGenre(String genre) {
    this.genre = genre;
  }

  public final String getYear() {
    return year;
  }

  public final void setYear(String year) {
    this.year = year;
  }

  public final void setQuery(String newQuery) {}

  /**
   * Copies every tag and position field, including guid and path, but not the folder or the cached
   * tag reader; the cue point map is shared with the source, not duplicated.
   */
  public final void copyFrom (TrackEntry from) {
    guid = from.getGuid();
   	title = from.getTitle();
    artist = from.getArtist();
    trackNumber = from.getTrackNumber();
    playCount = from.getPlayCount();
    album = from.getAlbum();
		year = from.getYear();
    category = from.getCategory();
    genre = from.getGenre();
    bpm = from.getBpm();
    comment = from.getComment();
    cuePoints = from.getCuePoints();
    length = from.getLength();
    path = from.getPath();
    position = from.getPosition();
    volume = from.getReplayGain();
  }

  /**
   * Compares two entries by path
   * @param other TrackEntry to compare
   * @return true if same entries
   */
  public boolean equals (Object other) {
    boolean result = false;
    if (other instanceof TrackEntry) {
      int i = 0;
       // Entries are equal when their paths match, regardless of guid or tags.
       result = getPath().equals(((TrackEntry)other).getPath());
    } else {
       result = super.equals(other);
    }
    return result;
  }

	public final double getBpm() {
  	return bpm;
  }

  public final String getBpmText() {
    return String.valueOf(bpm);
  }

  public final long getCuePoint(int idx) {
    // idx is boxed to an Integer key; an index never added gives null and makes longValue throw a
    // NullPointerException.
    Long hMap = (Long)cuePoints.get(idx);
    return hMap.longValue();
  }

  public final String getCategory() {
    return category;
  }

  public final String getGuid() {
    return guid;
  }

  public final int getQuery() {
    // Requires a folder set through setCriteria; returns this entry's position in it.
    return getCriteria().indexOf(this);
  }

  public final String getLengthText() {
    // length is in milliseconds, e.g. 125000 gives 02:05, and minutes don't wrap at an hour, so
    // 3723000 gives 62:03.
    return String.format("%02d:%02d", length/1000/60, (length/1000)%60);
  }

  public final String getQueryLabel() {
    String label = "file:";
    try {
      // Appends the File's string form, which is its path.
      label += getFile();
    } catch(Exception e) {
     logger.log(Level.WARNING, "", e);
      label += "no title";
    }
    return label;
  }

  public final File getFile() {
    return new File(path);
  }

  public final String getPath() {
    return path;
  }

  public final Image getImage() {
    // The tag reader is created on first use and kept; if reading fails, null is returned and the
    // next call tries again.
    if (fileTag == null) {
      try {
        fileTag = new AudioFileTags(path);
      } catch(CannotReadException cre) {
        Logger.getLogger(getClass().getName()).log(Level.WARNING, "", cre);
        return null;
      }
    }

    return fileTag.getCoverArt();
  }

  public final void incrementPlayCount() {
    playCount++;
  }

  public final void setBpm(double bpm) {
    this.bpm = bpm;
  }

  public final boolean addCuePoint(int idx, long time) {
		// Replaces any time already stored for idx; always reports true.
		cuePoints.put(idx, time);
    return true;
  }

  public final void setCategory(String category) {
    this.category = category;
  }

  public final void setGuid(String guid)
  {
    this.guid = guid;
  }

  public final void setPath(String path) {
    this.path = path;
  }
  
  /**
   * @return Position + Artistname
   */
  public String toString() {
    return "Pos="+getPosition()+" - Artist="+getArtist();
  }
}
