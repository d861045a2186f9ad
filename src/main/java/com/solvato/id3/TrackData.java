package com.solvato.id3;

import java.awt.Image;
import java.io.File;

/**
 * Tag fields of a track. Track2 implements this with -1 for an unset number or total and empty
 * strings for unset text.
 */
public interface TrackData {
    /**
     * Interface fields are implicitly public, static and final. This one is null.
     */
    static final public MeterEnum defaultMeter = null;

    /**
     * Rückgabe der Tondatei als File-Objekt
     *
     * @return Tondatei als File-Objekt
     *
     */
    File getFile();

    String getAlbum();

    void setAlbum(String newAlbum);

    String getArtist();

    /**
     * Setzt den Namen des Künstlers.
     *
     * @param artist Neuer Name des Künstlers
     *
     */
    void setArtist(String artist);

    /**
     * Rückgabe der BPM(Beats per minute) eines Songs als Double-Wert
     *
     * @return bpm
     *
     */
    double getBPM();

    /**
     * Setzt die BPM des Songs
     *
     * @param newBPM Neuer BPM-Wert
     *
     */
    void setBPM(double newBPM);

    /**
     * Rückgabe des Kommentars
     *
     * @return Kommentar
     *
     */
    String getComments();

    /**
     * Setzt den Kommentar des Musikstückes
     *
     * @param newComments Neuer Kommentar
     *
     */
    void setComments(String newComments);

    /**
     * Rückgabe des Musikgenres
     *
     * @return Musikgenre
     *
     */
    String getGenreName();

    /**
     * setzt den Namen des Genres.
     *
     * @param newGenreName Neuer Name des Genres
     *
     */
    void setGenreName(String newGenreName);

    /**
     * Liefert den Musiknamen zurück.
     *
     * @return Musiknamen
     *
     */
    String getTitle();

    /**
     * Setzt den Musiknamen
     *
     * @param newTitle Neuer Musiknamen
     *
     */
    void setTitle(String newTitle);

    /**
     * @return Production Year
     *
     */
    String getYear();

    /**
     * @param newYear new Production Year
     *
     */
    void setYear(String newYear);

    /**
     * @return Version
     *
     */
    String getVersion();

    /**
     * Version des Musikstückes
     *
     * @param newVersion neue Version des Musikstückes
     *
     */
    void setVersion(String newVersion);

    /**
     * Rückgabe des ReplayGain.
     *
     * @return ReplayGain
     *
     */
    double getReplayGain();

    /**
     * setzt den ReplayGain.
     *
     * @param newReplaygain Neuer ReplayGain
     *
     */
    void setReplayGain(double newReplaygain);

    /**
     * Liefert die Bitrate
     *
     * @return Bitrate
     *
     */
    int getBitrate();

    /**
     * setzt die Track Nummer.
     *
     * @param newTrack - ein Integer oder eine Integerzahl, bei der die Anzahl
     * der Tracks per Slash getrennt an diesen angehängt wurde
     *
     */
    void setTrack(String newTrack);

    /**
     * In Track2, -1 means no track number. setTrack always writes this and the total together.
     */
    int getTrackNo();

    void setTrackNo(int newTrackno);

    /**
     * In Track2, -1 means no total. With a mandatory total in the format it is printed as 0.
     */
    int getTracksTotal();

    void setTracksTotal(int newTracksTotal);

    /**
     * Liefert die Bewertung
     *
     * @return
     */
    Integer getRating();

    /**
     * Setzt die Bewertung
     *
     * @param newRating Neue Bewertung
     *
     */
    void setRating(int newRating);

    /**
     * Rückgabe der Taktart
     *
     * @return Taktart
     *
     */
    MeterEnum getMeter();

    /**
     * Setzt die Taktart für das Musikstück.
     *
     * @param newMeter Neue Taktart
     *
     */
    void setMeter(MeterEnum newMeter);

    /**
     * Liefert den Tanzstil des Musikstückes
     *
     * @return Tanzstil
     *
     */
    String getDanceStyle();

    /**
     * Setzt den Tanzstil des Musikstückes
     *
     * @param newDancestyle Neuer Tanzstil
     *
     */
    void setDanceStyle(String newDancestyle);

    /**
     * Liefert den Zeitstempel des letzten Abspielens.
     *
     */
    long getLastPlayed();

    /**
     * setzt den Zeitstempel des letzten Abspielens.
     *
     * @param newLastplayed Zeitstempel des letzten Abspielens
     *
     */
    void setLastPlayed(long newLastplayed);

    /**
     * Rückgabe des Komponisten
     *
     */
    String getComposer();

    /**
     * Setzt den Komponisten
     *
     */
    void setComposer(String newComposer);

    /**
     * Rückgabe der Tonart des Musikstückes
     *
     */
    String getKey();

    /**
     * Setzt die Tonart des Musikstückes
     *
     */
    void setKey(String key);

    /**
     * @return Bild des Musikstückes
     *
     */
    Image getPicture();

    /**
     * @return Bilddaten des Musikstückes
     *
     */
    byte[] getPictureData();

    /**
     * Setzt ein Bild für das Musikstück
     *
     * @param picture Neues Bild für das Musikstück
     *
     */
    void setPicture(Image picture);

    /**
     * Track2 unboxes this as the initial rating of every track.
     */
    static public final Integer defaultRating = 0;
    static public final String nullText = null;

}
