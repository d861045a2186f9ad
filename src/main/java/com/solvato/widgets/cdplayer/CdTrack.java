package com.solvato.widgets.cdplayer;

import com.solvato.widgets.filearchive.TrackEntry;

/**
 * Ein Datensatz f&uuml;r einen CD-Track.
 */
public final class CdTrack extends TrackEntry
{
  /*
   * Wahr, wenn der Track selektiert ist.
   */
  private boolean selected = true;

  /*
   * Trackindex.
   */
  private int trackNumber2;

  /**
   * Gibt zur&uuml;ck, ob der Track selektiert ist.
   * @return Wahr, wenn der Track selektiert ist
   */
  public final boolean getSelected()
  {
    // Starts true, and this class has no setter for it.
    return selected;
  }

  /**
   * Gibt den Track-Index zur&uuml;ck.
   * @return Trackindex
   */
  public final int getTrackNumber2()
  {
    // This is the key the number comparator sorts by.
    return trackNumber2;
  }

  /**
   * Setzt den Trackindex.
   */
  public final void setTrackNumber2(final int trackNumber)
  {
    this.trackNumber2 = trackNumber;
  }
}
