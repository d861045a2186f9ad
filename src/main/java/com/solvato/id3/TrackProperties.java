/*
 * Defines the bean-style metadata a Track exposes, such as tag fields, BPM, meter, gain, track
 * numbering and cover picture, together with shared constants. Because Track implements this
 * interface, it uses the constants unqualified as field defaults and unset markers. Several
 * constants share a value, such as the three -1 long markers and UNSET_INT.
 */
package com.solvato.id3;

import java.awt.Image;
import java.io.File;

public interface TrackProperties {
    public static final long UNSET_LONG_A = -1;
    public static final float DEFAULT_REPLAY_GAIN = 999f;
    public static final MeterEnum DEFAULT_METER = null;
    public static final String DEFAULT_BITRATE_STR = "-1";
    /**
     * Marks an unset track number or total; formatTrack returns an empty string when both hold it.
     */
    public static final int UNSET_INT = -1;
    public static final int ZERO_INT_A = 0;
    public static final int ONE_INT = 1;
    public static final double ZERO_DOUBLE = 0;
    public static final int ZERO_INT_B = 0;
    public static final String NULL_STRING_A = null;
    public static final String NULL_STRING_B = null;
    public static final long UNSET_LONG_B = -1;
    public static final long UNSET_LONG_C = -1;
    /**
     * Boxed, so it can be compared with equals against the Integer returned by getRating.
     */
    public static final Integer ZERO_RATING = 0;
    public static final String APP_NAME = "SolvaTo";
    public static final String PLAYER_NAME = "Windows Media Player 9 Series";

    public File getFile();

    public String getAlbum();
    public void setAlbum(String album);

    public String getArtist();
    public void setArtist(String artist);

    public double getBPM();
    public void setBPM(double bpm);

    public String getBPMStr();

    public String getComments();
    public void setComments(String comments);

    public String getGenreName();
    public void setGenreName(String genreName);

    public long getLength();
    public void setLength(long length);

    public String getTitle();
    public void setTitle(String title);

    public String getYear();
    public void setYear(String year);

    public String getVersion();
    public void setVersion(String version);

    public double getReplayGain();
    public void setReplayGain(double replayGain);

    public int getBitrate();
    public void setBitrate(int bitrate);

    /**
     * In Track this text is derived from the number and total, and setTrack parses such text back
     * into them.
     */
    public String getTrack();
    public void setTrack(String trackText);

    public int getTrackNo();
    public void setTrackNo(int trackNo);

    public int getTracksTotal();
    public void setTracksTotal(int tracksTotal);

    public Integer getRating();
    public void setRating(int rating);

    public MeterEnum getMeter();
    public void setMeter(MeterEnum meter);

    public String getDanceStyle();
    public void setDanceStyle(String danceStyle);

    public long getLastPlayed();
    public void setLastPlayed(long lastPlayed);

    public String getComposer();
    public void setComposer(String composer);

    public String getKey();
    public void setKey(String key);

    public Image getPicture();
    public byte[] getPictureData();
    public void setPicture(File imageFile);
    public void setPicture(Image image);
}
