package com.solvato.widgets.cdplayer;

import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Das Ergebnis einer CD-Datenbank-Abfrage.
 */
public final class CddbQueryResult
{
  /*
   * Logger.
   */
  private Logger logger = Logger.getLogger(getClass().getName());

  /*
   * Laenge der CD in Sekunden.
   */
  private long length;

  /*
   * Discid.
   */
  private String discId;

  /*
   * Track-Offset.
   */
  private int[] trackOffsets;

  /*
   * Track-Liste.
   */
  private ArrayList tracks;

  /*
   * CDDB-Query.
   */
  private String query;

  /*
   * CD-Titel.
   */
  private String title;

  /*
   * CD-Genre.
   */
  private String genre;

  /*
   * CD-Jahr.
   */
  private String year;

  /*
   * CD-Artist.
   */
  private String artist;

  /**
   * Gets the time of this disc in seconds.
   * @return Lenght in sec
   */
  public final long getLength()
  {
    return this.length;
  }

  /**
   * Sets the time of this disc in seconds.
   * @param length The lenght in sec
   */
  public final void setLength(final long length)
  {
    this.length = length;
  }

  /**
   * Gets the disc id
   * @return The disc id as String
   */
  public final String getDiscId()
  {
    return this.discId;
  }

  /**
   * Sets the disc id
   * @param discIdParam The disc id
   */
  public final void setDiscId(final String discIdParam)
  {
    this.discId = discIdParam;
  }

  /**
   * Sets the tracks on this disc.
   * @param tracksParam Tracks and Offsets
   */
  public final void setTracks(final ArrayList tracksParam)
  {
    this.tracks = tracksParam;
  }

  /**
   * Gets the Tracks on this disc.
   * @return a ArrayList of {@link CdTrack}s - one for each track
   */
  public final ArrayList getTracks()
  {
    return this.tracks;
  }

  /**
   * Gets the CDDB-Query.
   * @return Der Query-String
   */
  public final String getQuery()
  {
    return this.query;
  }

  /**
   * Sets the CDDB-Query.
   * @param query The query string
   */
  public final void setQuery(final String query)
  {
    this.query = query;

    // Tokens are read by position: the first two are skipped, the middle ones are track offsets
    // and the last is the disc length in seconds. Example: "x y 150 18150 2400" gives offsets
    // [150, 18150] and length 2400.
    String[] cats = query.split("\\s+");//By (multiple) spaces

    try
    {
      // If the last token is not a number, length keeps its previous value.
      length = Integer.parseInt(cats[cats.length - 1]);
    }
    catch (NumberFormatException nfe)
    {
      logger.log(Level.WARNING, "Wrong offset format = " + cats[cats.length - 1],
                 nfe);
      logger.log(Level.WARNING, "CDDBQuery = " + query);
    }

    // One slot for each token between the first two and the last. The query needs at least three
    // tokens, or the array size turns negative.
    trackOffsets = new int[cats.length - 3];
    for (int i = 2; i < cats.length - 1; i++)
    {
      try
      {
        // An offset that does not parse stays 0 in its slot.
        trackOffsets[i - 2] = Integer.parseInt(cats[i]);
      }
      catch (NumberFormatException nfe)
      {
        logger.log(Level.WARNING, "Wrong offset format = " + cats[i], nfe);
      }
    }
  }

  /**
   * Setzt den CD-Titel.
   * @param title Der CD-Titel
   */
  public final void setTitle(String title)
  {
    this.title = title;
  }

  /**
   * Setzt das CD-Genre.
   * @param genre Das CD-Genre
   */
  public final void setGenre(String genre)
  {
    this.genre = genre;
  }

  /**
   * Gets the year of this disc.
   * @return Year of the disc
   */
  public final String getYear()
  {
    return this.year;
  }

  /**
   * Sets the release year of this disc.
   * @param yearParam The year of this disc
   */
  public final void setYear(String yearParam)
  {
    this.year = yearParam;
  }

  /**
   * Gets the artist of this disc
   * @return The artist of this disc
   */
  public final String getArtist()
  {
    return this.artist;
  }

  /**
   * Sets the artist of this disc
   * @param artistParam The artist of this disc
   */
  public final void setArtist(String artistParam)
  {
    this.artist = artistParam;
  }

  /**
   * Gets the genre of this disc
   * @return The genre of this disc
   * */
  public final String getGenre()
  {
    return this.genre;
  }

  /**
   * Gets the title of this disc (album)
   * @return The title of this disc
   * */
  public final String getTitle()
  {
    return this.title;
  }

  /**
   * The formated description string of this disc.
   * @return Description {@link String}
   */
  public final String toString()
  {
    return title + " (" + discId + " / " + query + ")";
  }

  /**
   * Returns the play length of a specific track in ms.
   */
  public final long getTrackLength(final int trackNumber)
  {
    // Returns 0 before setQuery has run, and -1 for an index outside the offsets.
    if (trackOffsets == null)
    {
      return 0;
    }

    if ((trackNumber < 0) || (trackNumber >= trackOffsets.length))
    {
      return -1;
    }

    // Offsets are CD frames, 75 per second. Integer division drops partial seconds. Example:
    // length 2400 with a last offset of 150 gives (2400 - 2) * 1000 = 2398000 ms.
    if (trackNumber == trackOffsets.length - 1)
    {
      // last track of the cd...  there is no next track offset...
      return (length - (trackOffsets[trackNumber] / 75)) * 1000;
    }

    // Example: offsets 150 and 18150 give 18000 / 75 = 240, so 240000 ms.
    return ((trackOffsets[trackNumber + 1] - trackOffsets[trackNumber]) / 75) *
           1000;
  }

}
