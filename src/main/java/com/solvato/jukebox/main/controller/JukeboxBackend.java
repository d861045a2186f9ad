/*
 * Defines what the jukebox UI needs from a music backend. It covers browsing a group tree and
 * artist, album and genre groups, listing and searching tracks, and queueing tracks on a waitlist.
 * It also covers playability checks, cover images resampled to a given size, a cover cache
 * directory, and window focus, hide and cleanup notifications.
 */
package com.solvato.jukebox.main.controller;

import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;

import java.io.File;
import java.util.ArrayList;

public interface JukeboxBackend {
   TrackGroup getGroups();

   ArrayList<? extends TrackGroup> getArtists();

   ArrayList<? extends TrackGroup> getAlbums();

   ArrayList<? extends Track2> getFilesForGroup(TrackGroup group, int maxFiles);

   ArrayList<? extends Track2> getAllFiles();

   void addToWaitlistEnd(Track2 file);

   void setCurrentPlayingTrack(Track2 file);

   ArrayList<? extends Track2> search(String keyword);

   ArrayList<? extends TrackGroup> getGenres();

   void hideJukeBoxEvent();

   boolean checkPlayableFile(Track2 file);

   boolean inWaitList(Track2 file);

   void ensureUMJukeBoxState();

   byte[] getResampledCoverRGB(Track2 file, int width, int height);

   File getCoverCacheDirectory();

   void clean();

   void fireFocusGained();
}
