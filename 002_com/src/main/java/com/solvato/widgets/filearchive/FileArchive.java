package com.solvato.widgets.filearchive;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.logging.Logger;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Broker between the user interface and the underlying archive store.
 */
public final class FileArchive extends Observable {
   
   private Logger logger;
   /**
    * Created lazily in the synchronized getInstance, so concurrent first calls share one instance.
    */
   private static FileArchive instance;
   private FileArchive2 store;

   /**
    * Creates the archive and connects it to the archive store.
    */
   private FileArchive() {
      super();
      logger = Logger.getLogger(this.getClass().getName());
      
      store = FileArchive2.getInstance();
   }
   
   /**
    * Returns this singleton's instance.
    */
   public synchronized static FileArchive getInstance() {
      if (null == instance) {
         instance = new FileArchive();
      }
      return instance;
   }

   /**
   * Adds a file to a certain group. A file already known to the store is
   * only linked to the group if it is not yet in it.
   * @param group The folder group the file will be inserted to
   * @param file The file to be inserted
   * @return the result of the store operation
   */
   private boolean addFile(ArchiveFolder group, TrackEntry file) {
     // insert file into group if new, ignore if already in group
     boolean res = registerFile(file, true);
     // True means the store already knew the path and file now carries the stored data, so only a
     // missing group link is added. False means a new file goes to store.addFile.
     if(res) {
       // file already in storage but updated
       if(!isFileInGroup(file, group)) {
          // and now link this file to the specified group
          return store.linkFileToGroup(group, file);
       }
       else {
         // nothing needs to be done
         return true;
       }
     } else {
       return store.addFile(group, file);
     }
   }

   
   /**
    * Updates the cue point information in the TrackEntry and, if that
    * succeeds, in the store.
    * @param track
    */
   public boolean updateFile(TrackEntry track, int hits, long resumePosition) {
	   // The store is written only when the track accepts the cue point; a refused cue point
	   // leaves the store untouched.
	   boolean res = track.addCuePoint(hits, resumePosition);
	   if(res) {
		  res = store.saveCuePoint(track, hits, resumePosition);
	   }
	   return res;
   }
   
   /**
    * Uses addFile(ArchiveFolder, TrackEntry) internally; the root group is refused.
    * @param group
    * @param file
    * @return
    */
   public boolean addFileToGroup(ArchiveFolder group, TrackEntry file) {
      // The group with guid "root" is refused with a warning and false, so callers use another
      // group such as the default one.
      if (group.getGuid().equals("root")) {
         logger.warning("It is not allowed to add a file to the root group! " +
            "Use group 'unsorted' e.g.");
            return false;
      }
      return addFile(group, file);
   }
   
   /**
    * Adds a file to the default group.
    * @param file
    * @return
    */
   public boolean addToDefaultGroup(TrackEntry file) {
   	// This call goes through the same root-group check.
   	return addFileToGroup(getDefaultGroup(), file);
   }

   /**
    * @param parent
    * @param child
    * @return
    */
   public boolean moveGroup(ArchiveFolder parent, ArchiveFolder child) {
	   return store.addSubgroup(parent, child);
   }

   /**
    * @return
    */
   public int getFileCount() {
      return store.countMissingFiles();
   }

   /**
    * Looks the file up in the store by its path. If it is known, the stored
    * data is copied into it and true is returned. Otherwise the path is
    * corrected, the tags are read if requested, and false is returned.
    */
   public boolean registerFile(TrackEntry file, boolean doScan) {
     TrackEntry curFile;
     // The lookup is by exact path string.
     if((curFile = findFileByName(file.getPath())) != null) {
        file.copyFrom(curFile);
        return true;
     }
     else {
        file.setPath(file.getPath().replace("file", "")); // strip "file" from the path
        // Tags are read only for files the store does not know yet, and only when doScan is set.
        if(doScan) {
          MetadataReader.getInstance().readTags(file);
        }
        return false;
     }
   }

   /**
    * Walks the groups below the main group and returns true when none of them holds a file.
    * @return
    */
   public boolean isEmpty() {
      ArrayList groups = store.getChildGroups(getMainGroup().getGuid());
      for (int i = 0; i < groups.size(); i++) {
         ArchiveFolder group = (ArchiveFolder)groups.get(i);
         if (!getFilesInGroup(group).isEmpty()) {
            return false;
         }
         groups.addAll(store.getChildGroups(group.getGuid()));
      }
      return true;
   }

   /**
    * @param group
    */
   public boolean deleteGroup(ArchiveFolder group) {
      return store.clearGroupFiles(group);
   }

   /**
    * Returns the tree structure of the archive.
    * @return
    */
   public DefaultMutableTreeNode getTreeRoot() {
      return store.getTreeModel();
   }

   /**
    * Returns the stored TrackEntry for the given file name.
    * @param filename
    * @return
    */
   private TrackEntry findFileByName(String filename) {
      return store.getFileBySrc(filename);
   }

   /**
   * Returns all files in the specified group.
   * @param group
   * @return
   */
   public ArrayList getFilesInGroup(ArchiveFolder group) {
      return store.getFilesInGroup(group);
   }

   /**
    * Returns all files in the specified group including the files
    * of its child groups.
    * @param group
    * @return
    */
   public ArrayList getFilesInGroupTree(ArchiveFolder group) {
      TrackEntry[] fileArray = null;
      // Files of the group come first, then those of each child group in the order the store
      // returns them. A file linked to several of these groups appears once per group.
      ArrayList result = getFilesInGroup(group);

      ArrayList resEntries = store.getChildGroups(group.getGuid());
      for(Iterator iter = resEntries.iterator(); iter.hasNext();) {
         ArchiveFolder curGroup = (ArchiveFolder)iter.next();
         result.addAll(getFilesInGroup(curGroup));
      }
      return result;
   }
   
   /**
    * @return
    */
   public ArchiveFolder getRootGroup() {
   	return store.getSearchGroup();
   }
   
   /**
    * Returns the default group.
    * @return
    */
   public ArchiveFolder getDefaultGroup() {
   	return store.getUnsortedGroup();
   }
   
   /**
    * Returns the topmost group in this archive (main).
    */
   public ArchiveFolder getMainGroup() {
   	return store.getRootGroup();
   }


   /**
    * Returns whether the file belongs to the given group.
    * @param file
    * @param group
    * @return
    */
   private boolean isFileInGroup(TrackEntry file, ArchiveFolder group) {
      return store.isFileInGroup(file, group);
   }
   
   /**
    * @param fileEntry
    * @return
    */
   public boolean replaceFile(TrackEntry fileEntry) {
      return store.removeFileFromGroup(fileEntry.getCriteria(), fileEntry);
   }

   /**
   * Passes an array of entries together with a group to the store.
   * @param group the group
   * @param files the entries
   */
   public boolean addFiles(ArchiveFolder group, TrackEntry[] files) {
     return store.removeFilesFromGroup(group, files);
   }

   /**
    * @param group
    */
   public boolean clearGroup(ArchiveFolder group) {
     return store.deleteGroup(group);
   }
   
   //////////////// Hilfsmethoden /////////////////////

   public boolean isDirty() {
      return store.resetHits();
   }

   /**
    * Shuts the store down.
    */
   public void reset() {
      store.shutdown();
   }

   /**
    * Not implemented yet; only logs a message.
    */
   public void saveArchive() {
        // Only logs; nothing is written.
        logger.info("saveFileArchive: not yet implemented");
   }

   /**
   * Determines the group a certain file resides in.
   * @param file
   * @return
   */
   public ArchiveFolder findGroupOfFile(ArchiveFile file, boolean andQuery) {
      // The store takes true as "any criteria", so an AND query passes false.
      return store.search(file, !andQuery);
   }
   
   /**
    * Removes a file from the archive.
    */
   public boolean unlinkFile(TrackEntry file) {
     return store.updateFile(file);
   }

   /**
    * @param file
    * @return
    */
   public boolean deleteFile(TrackEntry file) {
      return store.updateFileHits(file);
   }
   
   /**
    * @param group
    * @return
    */
   public boolean removeGroup(ArchiveFolder group) {
      return store.updateGroup(group);
   }
}
