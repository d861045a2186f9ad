/*
 * Walks a file-archive group tree on a SwingWorker background thread and builds a list of sync
 * actions (add or remove file, add or remove group, update file). Apart from refreshing the stored
 * paths of the recordings and YouTube groups, it does not change the archive. syncGroup compares a
 * group's stored file sources with the disk, scans its directory for new entries, and recurses
 * into new and existing child groups. Groups whose path starts with "ITUNES-PLAYLIST:" are instead
 * compared with the playlist's tracks. On Windows, confirmRemoval asks once per task before
 * removing entries on an absent drive, and cancelSync sets a flag that the walk checks.
 */
package com.solvato.widgets.filearchive.fasync;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.itunes.ITunesManager;
import com.solvato.itunes2.Track2;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JFrame;
import javax.swing.SwingWorker;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;
import org.apache.commons.io.FilenameUtils;

/**
 * This class is analysing the filearchive files issues. It is just calculating
 * which changes should be done and returning them in as a list.
 */
public class Task_FASync_CalcActions extends SwingWorker
{
  Logger logger = Logger.getLogger(this.getClass().getName());
  /**
   * Counts syncGroup calls and is sent as the first number of each progress event.
   */
  private int dirsProcessed = 0;
  /**
   * Running total of stored file sources seen so far; it grows as groups are visited, so the
   * progress total is not known in advance.
   */
  private int totalFiles = 0;

  private FileArchive fileArchive;
  private TrackGroup syncGroup;
  private FileFilterAllAccepted fileFilter;
  /**
   * null means the unavailable-drive dialog has not been answered in this task; FALSE makes
   * confirmRemoval remove, TRUE makes it keep.
   */
  Boolean userChoice = null;
  /**
   * Flag for cancelled task
   */
  private boolean cancelled = false;

  public Task_FASync_CalcActions( TrackGroup syncGroup )
  {
    this.fileFilter = new FileFilterAllAccepted( true, false, true );

    this.syncGroup = syncGroup;
    this.fileArchive = FileArchive.getInstance();
  }

  /**
   * Task execution routine
   */
  @Override
  public Object doInBackground() throws Exception
  {
    List<FASyncItem_IF> actions = new ArrayList<FASyncItem_IF>();

    // The list is filled in place by syncGroup and its recursion, so whatever was collected is
    // returned even if a Throwable stops the walk part way.
    try
    {
      logger.info( "Synchronising FileArchive group =" + syncGroup );
      this.syncGroup( syncGroup, actions );

      // task_done carries true after a complete walk and false after any Throwable.
      this.firePropertyChange( "task_done", false, true );
    }
    catch( Throwable t )
    {
      logger.log( Level.WARNING, "", t );
      this.firePropertyChange( "task_done", false, false );
    }

    return actions;
  }

  /**
   * Compares the files of an iTunes playlist group with the tracks of the
   * playlist and collects the needed add and remove actions.
   */
  private void addPlaylistActions( TrackGroup group, List<FASyncItem_IF> actions )
  {
    ITunesManager it = ITunesManager.getInstance();
    // When checkMacOSVersion(10, 15) holds, the library is read from the plist at the configured
    // media library location; otherwise the default library is loaded.
    if( SystemPreferences.getInstance().checkMacOSVersion( 10, 15 ) )
    {
      it.loadLibraryFromPlist( SystemPreferences.getInstance().fa_getMusikMediathekLocation() );
    }
    else
    {
      it.loadDefaultLibrary();
    }

    // Example: "ITUNES-PLAYLIST:42" gives 42; if the rest is not a number, the ID stays -1 and is
    // still passed to getPlaylistTracks.
    String playlistIDStr = group.path.replace( "ITUNES-PLAYLIST:", "" );
    int playListID = -1;
    try
    {
      playListID = Integer.valueOf( playlistIDStr );
    }
    catch( NumberFormatException ex )
    {
      this.logger.log( Level.WARNING, "", ex );
    }
    List<Track2> playlistTracks = it.getPlaylistTracks( playListID );

    List<UMFileArchiveFile> groupFiles;
    if( ( groupFiles = fileArchive.getFilesInGroup( group ) ) != null )
    {
      // First pass: each archive file whose path equals no track's file path gets a
      // RemoveFileAction; a track whose URI cannot be turned into a path never matches.
      for( final UMFileArchiveFile faf : groupFiles )
      {
        Predicate query = new Predicate()
        {
          private Task_FASync_CalcActions owner = Task_FASync_CalcActions.this;

          @Override
          public boolean evaluate( Object o )
          {
            if( o instanceof Track2 )
            {
              String itrackPath = null;

              try
              {
                itrackPath = ( ( Track2 ) o ).getFilePath();
              }
              catch( URISyntaxException ex )
              {
                this.owner.logger.log( Level.WARNING, "", ex );
              }

              String fafPath = faf.getPath();

              if( itrackPath != null && fafPath != null )
              {
                if( itrackPath.equals( fafPath ) ) { return true; }
              }
            }

            return false;
          }
        };

        boolean exists = false;
        if( !( exists = CollectionUtils.exists( playlistTracks, query ) ) )
        {
          RemoveFileAction remAction = new RemoveFileAction( faf );
          actions.add( remAction );
        }
      }

    }

    if( playlistTracks != null )
    {
      // Second pass: each playlist track whose path matches no file of the group gets an
      // AddFileAction built from that path.
      for( Track2 track : playlistTracks )
      {
        String itrackPath = null;
        try
        {
          itrackPath = track.getFilePath();
        }
        catch( URISyntaxException ex )
        {
          this.logger.log( Level.WARNING, "", ex );
        }

        final String finalItrackPath = itrackPath;
        Predicate query = new Predicate()
        {
          @Override
          public boolean evaluate( Object o )
          {
            if( o instanceof UMFileArchiveFile )
            {
              String fafPath = ( ( UMFileArchiveFile ) o ).getPath();

              if( finalItrackPath != null && fafPath != null )
              {
                if( finalItrackPath.equals( fafPath ) ) { return true; }
              }
            }

            return false;
          }
        };

        boolean exists = false;
        if( !( exists = CollectionUtils.exists( groupFiles, query ) ) )
        {

          UMFileArchiveFile newFaf = new UMFileArchiveFile( itrackPath );
          actions.add( new AddFileAction( newFaf, group ) );
        }
      }
    }
  }

  /**
   *
   * @param group The group relative to which the sync is made.
   * @param actions The list that receives the calculated actions.
   */
  private void syncGroup( TrackGroup group, List<FASyncItem_IF> actions )
  {
    // Counted before any filtering, so skipped groups and playlist groups also raise the directory
    // count.
    dirsProcessed++;
    firePropertyChange( "progress", null, new ProgressObject( dirsProcessed, totalFiles ) );


    // STOP PROCESSING FILTER -----------------------------------------------
    SystemGroup playHistory;
    // A null group and the play-history system group produce no actions and no recursion.
    if( group != null && !group.getId().equals( ( playHistory = SystemGroup.PLAY_HISTORY ).id ) )
    {

      // PLAYLIST ITUNES ------------------------------------------------------
      TrackGroup x = group;
      // Playlist groups are handled only by comparison with the playlist; the directory scan and
      // child recursion below are skipped.
      if( group.path != null && x.path.startsWith( "ITUNES-PLAYLIST:" ) )
      {
        this.addPlaylistActions( group, actions );
        return; // skip this and the rest of the code
      }

      SystemGroup recordings;
      // The recordings and YouTube groups follow directories set in preferences; if the preference
      // differs, the group path is rewritten and saved first, so the scan uses the current
      // directory.
      if( group.path != null && group.getId().equals( ( recordings = SystemGroup.RECORDINGS ).id ) )
      {
        //make sure recordings groupd dir is up to date
        if( !group.path.equals( SystemPreferences.getInstance().master_getMixRecordingOutputDirectory() ) )
        {
          group.path = SystemPreferences.getInstance().master_getMixRecordingOutputDirectory();
          FileArchive.getInstance().database.updateGroup( group );
        }
      }

      SystemGroup youtube;
      if( group.path != null && group.getId().equals( ( youtube = SystemGroup.YOUTUBE ).id ) )
      {
        //make sure youtube groupd dir is up to date
        if( !group.path.equals( SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath() ) )
        {
          group.path = SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath();
          FileArchive.getInstance().database.updateGroup( group );
        }
      }

      // GROUP FILES ----------------------------------------------------------
      List<TrackGroup> subGroups = this.fileArchive.database.getChildGroups(group.getId());
      List<String> groupFiles = this.fileArchive.database.getGroupFileSources( group );

      // A null result is treated as an empty group, so the scan below offers every file found on
      // disk as an add.
      if( groupFiles == null )
      {
        groupFiles = new ArrayList<String>();
      }

      /* ======================================================================= */
      // LOOK FOR NON EXISTING FILES
      /* ======================================================================= */
      if( groupFiles != null )
      {
        // The new total is reported at once, before the files are checked.
        totalFiles += groupFiles.size();
        firePropertyChange( "progress", null, new ProgressObject( dirsProcessed, totalFiles ) );

        for( String filePath : groupFiles )
        {
          if( filePath != null )
          {
            File file = new File( filePath );

            // A missing file is removed by default; on Windows, confirmRemoval may keep it when
            // its drive root is absent.
            if( !file.exists() )
            {
              //Default true for other OS's than windows
              boolean remove = true;

              //Ask before removing files of a drive that is not available
              if( HC_OS.isWindows() )
              {
                remove = confirmRemoval( file );
              }

              if( remove )
              {

                UMFileArchiveFile faf;
                // The stored path is looked up first; if nothing is found, the canonical form is
                // tried, for example when the stored path goes through a link. An IOException only
                // skips that second lookup.
                if( ( faf = this.fileArchive.database.getFileByPath( filePath ) ) == null )
                {
                  //Maybe path is a reference, check if a canonical path can resolve the faf
                  try
                  {
                    String canonicalPath;
                    if( !( canonicalPath = new File( filePath ).getCanonicalPath() ).equals( filePath ) )
                    {
                      faf = this.fileArchive.database.getFileByPath( canonicalPath );
                    }
                  }
                  catch( IOException canonicalException )
                  {
                    this.logger.log( Level.FINE, "Could not verify canonical path for: " + filePath, canonicalException );
                  }
                }

                if( faf != null )
                {
                  RemoveFileAction remAction = new RemoveFileAction( faf );
                  actions.add( remAction );
                }
                else
                {
                  this.logger.severe( "SYNC-ERROR: File found in DB, but object not loadable (ID missing): " + filePath );
                  // When neither lookup finds a record, the remove action still gets a new object
                  // built from the bare path.
                  actions.add( new RemoveFileAction( new UMFileArchiveFile( filePath ) ) );
                }
              }
            }
            else
            {

              // FILE EXISTS: CHECK FOR METADATA CHANGES ------------------------------
              UMFileArchiveFile faf = this.fileArchive.database.getFileByPath( filePath );

              if( faf != null )
              {
                long lastModifiedOnDisk = file.lastModified();
                long lastModifiedInDB = faf.getImportTime();

                // Use a tolerance of 2 seconds
                if( lastModifiedOnDisk > lastModifiedInDB + 2000 )
                {
                  logger.fine( "Sync: Metadata change detected for " + filePath );
                  actions.add( new UpdateFileAction( faf, group ) );
                }
              }
            }

            // Checked after every file source, so a cancel from the dialog stops before the next
            // file.
            if( cancelled )
            {
              return;
            }
          }
        }
      }

      if( cancelled )
      {
        return;
      }


      // ------------------------------------------------------------------------
      // SYNCHRONIZE SUB-GROUPS
      // ------------------------------------------------------------------------
      {
        String groupPath;
        if( ( groupPath = group.path ) != null )
        {
          File subGroupFile = new File( groupPath );
          // If the group's own directory is gone, the group gets a RemoveGroupAction (after
          // confirmation on Windows) and is not scanned; its existing child groups are still
          // visited below.
          if( !subGroupFile.exists() )
          {
            boolean remove = true;
            if( HC_OS.isWindows() )
            {
              remove = confirmRemoval( subGroupFile );
            }

            if( remove )
            {
              RemoveGroupAction rga = new RemoveGroupAction( group );
              actions.add( rga );
            }
          }
          else
          {
            File groupDir;
            String groupPath1;
            File[] entries;
            if( ( groupPath1 = group.path ) != null && ( groupDir = new File( groupPath1 ) ) != null
                && ( entries = groupDir.listFiles( fileFilter ) ) != null )
            {
              for( File f : entries )
              {
                if( cancelled )
                {
                  return;
                }

                if( f.isDirectory() )
                {
                  // Create a new sub-group only, if it does not exist below this
                  // parent group
                  final String filePath = f.getAbsolutePath();
                  // A subdirectory counts as known when a child group has that absolute path, or
                  // when a child without a path has a display name equal to it.
                  Predicate query = new Predicate()
                  {
                    @Override
                    public boolean evaluate( Object o )
                    {
                      TrackGroup candidate = ( TrackGroup ) o;
                      if( candidate.path != null )
                      {
                        return candidate.path.equals( filePath );
                      }
                      else
                      {
                        // Compare name instead
                        return candidate.getDisplayName().equals( filePath );
                      }
                    }
                  };


                  boolean exists = false;
                  if( !( exists = CollectionUtils.exists( subGroups, query ) ) )
                  {
                    // SYNCHRONIZE SUB-GROUP
                    TrackGroup newSubGroup = new TrackGroup( group, f.getName() );
                    String path = f.getPath();
                    newSubGroup.path = path;
                    newSubGroup.setParent( group );
                    actions.add( new AddGroupAction( newSubGroup ) );

                    // PROCESS SUB-GROUP -------------------------------------------------
                    this.syncGroup( newSubGroup, actions );
                  }
                }
                else if( f.isFile() )
                {
                  // SYNCHRONIZE FILE
                  UMFileArchiveFile newFaf = new UMFileArchiveFile( f );
                  if( groupFiles != null )
                  {
                    // New files are detected by an exact string match of the absolute path against
                    // the stored sources, so a stored path spelled differently still yields an add
                    // action.
                    if( !groupFiles.contains( f.getAbsolutePath() ) )
                    {
                      actions.add( new AddFileAction( newFaf, group ) );
                    }
                  }
                }
              }
            }
          }
        }
      }

      // ------------------------------------------------------------------------
      // SYNCHRONIZE GROUPS
      // ------------------------------------------------------------------------
      for( TrackGroup subGroup : subGroups )
      {
        // Child groups already in the database are visited after the directory scan, each after
        // its own cancel check.
        if( cancelled )
        {
          return;
        }
        // PROCESS SUB-GROUP -------------------------------------------------
        this.syncGroup( subGroup, actions );
      }
    }
  }

  /**
   * Asks the user once whether files of a drive that is not available should
   * be removed.
   *
   * @return true if the file should be removed
   */
  private boolean confirmRemoval( final File file )
  {
    // WINDOWS ONLY WORKAROUND ----------------------------------------------
    boolean remove = true;

    // The prefix is the drive root, e.g. C:\ for C:\Music\a.mp3. If that root exists, the file is
    // simply gone and removal is returned without asking.
    String prefix = FilenameUtils.getPrefix( file.getAbsolutePath() );
    {

      File root = new File( prefix );
      if( !root.exists() )
      {
        // The dialog appears at most once per task; later missing files on absent roots reuse
        // userChoice, even on another drive.
        if( userChoice == null )
        {
          Runnable r = new Runnable()
          {
            private Task_FASync_CalcActions owner = Task_FASync_CalcActions.this;

            @Override
            public void run()
            {
              String msg = SwingFactory_HC.getInstance().createMessageNew( "filearchive/dialogs/dialog[@id='sync_fa_unavailable_device']/message" );
              msg = msg.replace( "{device}", prefix );
              String title = SwingFactory_HC.getInstance().createMessageNew( "filearchive/dialogs/dialog[@id='sync_fa_unavailable_device']/title" );

              // 0 = yes (remove), 1 = no (keep), anything else cancels the sync
              int ret = MyUMJOptionPane.showHTMLConfirmDialog( new JFrame(), msg, title, 1 );

              // A yes stores FALSE so that removal follows. Any answer other than 0 or 1 also
              // keeps files and cancels the sync.
              if( ret == 0 )
              {
                this.owner.userChoice = Boolean.FALSE;
              }
              else if( ret == 1 )
              {
                this.owner.userChoice = Boolean.TRUE;
              }
              else
              {
                // Cancel sync and set userchoice to avoid more dialogs
                this.owner.userChoice = Boolean.TRUE;
                this.owner.cancelSync();
              }
            }
          };

          try
          {
            // Runs the dialog on the Swing event thread and blocks this worker thread until it is
            // closed.
            UMSwingUtilities.invokeAndWait( r );
          }
          catch( InterruptedException ex )
          {
            this.logger.log( Level.WARNING, "", ex );
          }
          catch( InvocationTargetException ex )
          {
            this.logger.log( Level.WARNING, "", ex );
          } // Waits until button is clicked
        }


        if( !userChoice )
        {
          remove = true;
        }
        else
        {
          remove = false;
        }
      }
    }


    return remove;
  }

  /**
   * Stops the synchronisation at the next check of the cancel flag.
   */
  public final synchronized void cancelSync()
  {
    this.cancelled = true;
  }


  /**
   * This class encapsulates progress information
   */
  public class ProgressObject
  {
    /**
     * Number of syncGroup calls so far and running total of stored file sources, sent as the new
     * value of a progress property change.
     */
    public int dirsCount = 0;
    public int filesCount = 0;

    public ProgressObject( int dirsCount, int filesCount )
    {
      this.dirsCount = dirsCount;
      this.filesCount = filesCount;
    }
  }
}
