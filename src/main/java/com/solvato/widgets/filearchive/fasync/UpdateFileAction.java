/*
 * Holds a file whose disk timestamp is newer than its stored import time, with its group, so that
 * Task_FASync_ProcessActions can re-read its tags.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.TrackGroup;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

/**
 * A file of a group whose metadata needs to be read again.
 */
public class UpdateFileAction implements FASyncItem_IF
{
  public UMFileArchiveFile file;
  private TrackGroup group;

  public UpdateFileAction( UMFileArchiveFile faf, TrackGroup group )
  {
    this.file = faf;
    this.group = group;
  }

  public final String getDescription()
  {
    // Returns empty text when there is no file or no path file.
    if( this.file == null || file.getPathFile( false ) == null )
    {
      return ( "" );
    }
    else
    {
      // Size is in whole megabytes by integer division, e.g. 5,500,000 bytes gives 5 MB.
      return String.format( "%s %d MB", file.getTitle(), file.getPathFile( false ).length() / ( 1024 * 1024 ) );
    }
  }

  @Override
  public String toString()
  {
    return ( "UpdateFileAction: Group:" + group + " - File:" + file );
  }

}
