/*
 * Archive file entry for a CD track, with a selection flag that starts true in both constructors.
 */
package com.solvato.widgets.filearchive;

import com.solvato.id3.CDTrack;

public class UMCDTrack extends UMFileArchiveFile {

  private boolean selected;

  public UMCDTrack(CDTrack cdTrack) {
    selected = true;
    copyFrom(cdTrack);
  }
  
  public UMCDTrack() {
    selected = true;
  }
  
  public boolean getSelected() {
    return selected;
  }

  public void setSelected(boolean selected) {
    this.selected = selected;
  }

}
