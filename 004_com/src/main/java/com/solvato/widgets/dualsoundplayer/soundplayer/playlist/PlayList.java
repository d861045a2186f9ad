/*
 * Playlist whose entries live in a PlayListIO store; add, remove and clear operations delegate to
 * that store and notify registered observers only when the store reports success. The constructor
 * maps the given playlist id to a player id and loads a snapshot of the tracks, which only indexOf
 * uses. Batch operations collect per-file results and send a single notification for the whole
 * batch. indexOf temporarily switches the global PlayListFile comparison mode so that the lookup
 * matches on table position.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.main.model.io.HC_Persistence;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlayList extends PlayList_IF {

   private ArrayList<PlayListFile> tracks;

   // access to the playlist storage
   private PlayListIO playListIO;

   private int playerId;

   private int playlistId;
   private Logger logger = Logger.getLogger(getClass().getCanonicalName());

   /**
    * The argument is stored as the playlist id; the player id is derived from it. The tracks list
    * is read once here and not reassigned afterwards.
    */
   public PlayList(int playerID) {
      playlistId = playerID;
      playerId = playerIdFor(playlistId);
      playListIO = new PlayListIO(this);
      tracks = playListIO.getAllFiles();
   }

   public PlayListIO getPlayListIO() {
      return playListIO;
   }

   /**
    * Mapping: playlist 1 to player 1, 2 to 2, 3 to 5 to -1, 6 to 3, 7 to 4. Any other id returns
    * -1 and also overwrites the playlistId field with -1. For example, PlayList(9) ends with both
    * ids at -1.
    */
   private int playerIdFor(int playlistID) {
      int playerID = -1;
      switch (playlistID) {
         case 1:
            playerID = 1;
            break;
         case 2:
            playerID = 2;
            break;
         case 3:
            playerID = -1;
            break;
         case 4:
            playerID = -1;
            break;
         case 5:
            playerID = -1;
            break;
         case 6:
            playerID = 3;
            break;
         case 7:
            playerID = 4;
            break;
         default:
            playlistId = -1;
            break;
      }
      return playerID;
   }

   @Override
   public void initialize() {
      playListIO.initialize();
   }

   /**
    * Gets the PlayerId of the current playlist.
    * 
    * @return the player id, otherwise -1
    */
   @Override
   public int getPlayerId() {
      return playerId;
   }

   /**
    * Gets the PlaylistId of the current playlist.
    * 
    * @return the playlist id, otherwise -1
    */
   @Override
   public int getPlaylistId() {
      return playlistId;
   }

   private boolean addToDb(PlayListFile file) {
      return playListIO.addFile(file);
   }

   /**
    * Add all files in this directory incl. subfolders.
    */
   public void addDirectory(File dir) {
      // An IOException is only logged as a warning, so the caller gets no indication of failure.
      try {
         addDirectoryFiles(dir, true, true);
      }
      catch (IOException e) {
         logger.log(Level.WARNING, "", e);
      }
   }

   /**
    * Write all files in this directory into the playlist
    * 
    * @throws IOException
    */
   @Override
   public boolean addDirectoryFiles(File dir, boolean recurse, boolean sort) throws IOException {
      // The result is true only if at least one file was added and every non-directory entry
      // succeeded. For example, with 3 files of which 2 succeed, observers are notified but the
      // method returns false. An empty directory returns false and sends no notification.
      boolean succ = true;
      boolean added = false;
      final ArrayList<File> files = HC_Persistence.listFiles(dir, recurse);
      final ListIterator<File> it = files.listIterator();
      while (it.hasNext()) {
         final File file = it.next();
         if (!file.isDirectory()) {
            final PlayListFile fileArchiveFile = new PlayListFile(file);
            boolean fileSucc = FileArchive.getInstance().addFileToDefaultGroup(fileArchiveFile);

            // The compound &= does not short-circuit, so the store add is attempted even when
            // adding to the archive group failed.
            fileSucc &= addToDb(fileArchiveFile);
            succ &= fileSucc;
            added |= fileSucc;
         }
      }
      // Observers are notified once for the whole batch, not once per file, and not at all when
      // no file was added.
      if (added) {
         // The logged count includes every listed entry, including directories and failed files.
         logger.finest(" " + files.size() + " added to playerN-playlist " + getPlayerId());
         setChanged();
         notifyObservers();
      }
      return succ && added;
   }

   @Override
   public boolean addFile(PlayListFile file) {
      boolean succ = false;
      succ = addToDb(file);

      if (succ) {
         logger.finest("File " + file + " added to db.");
         setChanged();
         notifyObservers();
      }
      return succ;
   }

   @Override
   public boolean appendFile(PlayListFile file) {
      boolean succ = false;
      // Unlike addFile, a successful append does not notify observers.
      succ = playListIO.appendFile(file);
      if (succ) {
         logger.finest("File " + file + " added to db.");
      }
      return succ;
   }

   @Override
   public boolean addFiles(ArrayList<PlayListFile> files) {
      return false;
   }

   /**
    * Delete all playlist entries.
    * 
    * @return success
    */
   @Override
   public boolean clearPlaylist() {
      boolean succ = false;
      succ = playListIO.clearPlaylist();
      if (succ) {
         setChanged();
         notifyObservers();
      }
      return succ;
   }

   /**
    * Checks if file is in the playlist.
    */
   @Override
   public boolean containsFile(PlayListFile faf) {
      return playListIO.containsFile(faf);
   }

   @Override
   public boolean containsArchiveFile(UMFileArchiveFile faf) {
      return playListIO.containsArchiveFile(faf);
   }

   @Override
   public ArrayList<PlayListFile> getAllFiles() {
      return playListIO.getAllFiles(); 
   }

   /**
    * Gets the number files in this playlist.
    * 
    * @return number of files
    */
   @Override
   public int getFileCount() {
      return playListIO.getFileCount();
   }

   /**
    * Removes a file from the current playlist
    * 
    * @param file playlist file
    */
   @Override
   public boolean removeFile(PlayListFile file) {
      boolean succ = false;
      succ = playListIO.removeFile(file);
      if (succ) {
         setChanged();
         notifyObservers();
      }
      return succ;
   }

   /**
    * Removes a file from the current playlist
    * 
    * @param file playlist file
    */
   @Override
   public boolean removeArchiveFile(UMFileArchiveFile file) {
      boolean succ = false;
      succ = playListIO.removeArchiveFile(file);
      if (succ) {
         setChanged();
         notifyObservers();
      }
      return succ;
   }

   /**
    * Not implemented.
    * 
    * @return always false
    */
   public boolean selectIndex(int index) {
      boolean succ = false;
      logger.warning("Not implemented");
      return succ;
   }

   /**
    * Removes an array of files from the current playlist
    */
   @Override
   public boolean removeFiles(PlayListFile[] files) {
      // Same pattern as addDirectoryFiles: one notification if anything was removed, and true only
      // if all removals succeeded. An empty array returns false.
      boolean succ = true;
      boolean removed = false;
      for (int i = 0; i < files.length; i++) {
         boolean fileSucc = playListIO.removeFile(files[i]);
         succ &= fileSucc;
         removed |= fileSucc;
      }
      if (removed) {
         setChanged();
         notifyObservers();
      }
      return succ && removed;
   }

   @Override
   public int indexOf(PlayListFile pf) {
      // comparisonMode is static and shared by every PlayListFile, so it is saved and restored
      // around the lookup. During the lookup, equality requires the same file and the same table
      // position.
      int em = PlayListFile.comparisonMode;
      PlayListFile.comparisonMode = PlayListFile.MODE_TABLE_POSITION; // compare by TABLE_POSITION
      int index = tracks.indexOf(pf);

      PlayListFile.comparisonMode = em;
      return index;
   }

   @Override
   public void savePlaylist(File file) throws IOException {
      
      PlaylistLoader playlistLoader = new PlaylistLoader();
      // The written list comes from the store, not from the tracks snapshot.
      playlistLoader.writePlaylist(getAllFiles(), file, 0);

   }

   @Override
   public void insertFile(PlayListFile fileArchiveFile, int playListInsertPosition) {
   }

   @Override
   public void insertFiles(ArrayList<PlayListFile> files, int playListInsertPosition) {
   }

   @Override
   public void updateFile(PlayListFile faf) {
   }

   @Override
   public void transferFile(PlayListFile pFile, PlayList_IF playList) {
   }

   @Override
   public boolean clearAll() {
      // Clearing everything is the same as clearing the playlist, including the observer
      // notification.
      return clearPlaylist();
   }

   @Override
   public void reload() {
   }

   @Override
   public void clearTracks(boolean withoutLoadedTracks) {
   }

   @Override
   public void reset() {
   }

   @Override
   public boolean moveRow(int rowFrom, int rowTo) {
      return false;
   }

   @Override
   public boolean moveFile(PlayListFile faf, int rowTo) {
      return false;
   }

   @Override
   public boolean moveFiles(ArrayList<PlayListFile> playListFiles, int rowTo) {
      return false;
   }

}
