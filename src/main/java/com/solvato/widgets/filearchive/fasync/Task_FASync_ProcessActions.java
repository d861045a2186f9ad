/*
 * Applies a list of sync actions on a SwingWorker thread, one at a time in list order, by
 * dispatching on each item's class to the matching FileArchive or database call. Each file action
 * fires a "note" property with a description before it runs. Progress is set to a percentage after
 * each item, and "task_done" with true is fired when the loop ends. The action count is fixed when
 * the task is constructed.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.TrackGroup;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.util.List;
import java.util.logging.Logger;

import javax.swing.SwingWorker;

public class Task_FASync_ProcessActions extends SwingWorker
{

  private Logger logger = Logger.getLogger( this.getClass().getName() );
  private FileArchive fileArchive;
  private TrackGroup rootGroup;
  private List<FASyncItem_IF> actions;
  private int actionCount;

  /**
   * Constructor. Just sets up some fields.
   */
  public Task_FASync_ProcessActions( TrackGroup rootGroup, List<FASyncItem_IF> actions )
  {
    this.rootGroup = rootGroup;
    this.actions = actions;
    this.actionCount = this.actions.size();
    this.fileArchive = FileArchive.getInstance();
  }

  @Override
  protected Object doInBackground() throws Exception
  {
    this.logger.info( "Processing FileArchive synchronisation actions. count=" + this.actionCount );

    int index = 0;
    for( FASyncItem_IF item : this.actions )

    {
      index++;
      // Integer percent of items handled: item 3 of 8 gives 300 / 8 = 37, and the last item gives
      // 100.
      int progress = ( index * 100 ) / this.actionCount;

      if( item instanceof AddGroupAction )
      {
        AddGroupAction groupAction = ( AddGroupAction ) item;
        // A new group is added by moving it under the parent it was given when the actions were
        // calculated.
        this.fileArchive.moveGroup( groupAction.group.getParent(), groupAction.group );
      }
      else if( item instanceof RemoveGroupAction )
      {
        RemoveGroupAction removeGroupAction = ( RemoveGroupAction ) item;
        this.fileArchive.database.removeGroup( removeGroupAction.group, true );
      }
      else if( item instanceof AddFileAction )
      {
        AddFileAction addFileAction = ( AddFileAction ) item;
        firePropertyChange( "note", null, addFileAction.getDisplayName() );
        this.fileArchive.addFileChecked( addFileAction.group, addFileAction.file, true, false );
      }
      else if( item instanceof RemoveFileAction )
      {
        RemoveFileAction removeFileAction = ( RemoveFileAction ) item;
        firePropertyChange( "note", null, removeFileAction.getDisplayName() );
        this.fileArchive.database.deleteFile( removeFileAction.file );
      }
      else if( item instanceof UpdateFileAction )
      {
        UpdateFileAction updateFileAction = ( UpdateFileAction ) item;
        firePropertyChange( "note", null, "Updating Tags: " + updateFileAction.getDescription() );

        // 1. Re-read metadata from the physical file into the object
        TagManager.getInstance().readTags( updateFileAction.file );

        // 2. Store the current modification time of the file
        File f = new File( updateFileAction.file.getPath() );
        long currentDiskTimestamp = f.lastModified();

        // Storing the disk time as the import time means the next calculation sees no change for
        // this file unless it is modified again.
        updateFileAction.file.setImportTime( currentDiskTimestamp );

        this.fileArchive.database.updateFile( updateFileAction.file );

      }

      // Calc overall progress
      setProgress( progress );
    }

    firePropertyChange( "task_done", false, true );

    return true;
  }
}
