/*
 * CD info that also keeps its tracks as UMCDTrack entries built from the CD tracks passed to the
 * superclass.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.CDTrack;
import com.solvato.id3.Id3Frame;

import java.util.ArrayList;

public class UMCDInfo extends Id3Frame {
  
  private ArrayList<UMCDTrack> tracks; 
  
  @Override
  public int getTrackCount() {
    return tracks.size();
  }
  
  public ArrayList<UMCDTrack> getTracks() {
    return tracks;
  }
  
  public void setTracks(ArrayList<UMCDTrack> list) {
    tracks = list;
  }
  
  /**
   * Each CDTrack is copied into a new UMCDTrack in the same order; tracks stays null until this or
   * setTracks runs.
   */
  @Override
  public void setCDTracks(ArrayList<CDTrack> tracks) {
    super.setCDTracks(tracks);
    this.tracks = new ArrayList<UMCDTrack>(tracks.size());
    for (CDTrack cdTrack : tracks) {
      this.tracks.add(new UMCDTrack(cdTrack));
    }
  }
  
}
