package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.GroupType;
import com.solvato.id3.PlaylistNode2;
import com.solvato.id3.Track;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.StartSolvato;
import com.solvato.preferences.SystemPreferences;
import com.solvato.settings.FeatureFlags;
import com.solvato.util.UMS;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_IF;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.filearchive.tree.FALabelGroup;
import com.solvato.widgets.filearchive.tree.FARecordsGroup;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;
import com.solvato.widgets.filearchive.tree.FATreeNode;
import com.solvato.widgets.filearchive.tree.PlaylistNode;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.history.PlayHistoryObject;
import com.solvato.widgets.history.PlayHistorySession;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingWorker;

/**
 * File archive which delegates its storage to the embedded database.
 */
public class FileArchive extends Observable {
    /**
     * Created lazily by getInstance(), and construction may write a backup before the database is
     * opened.
     */
    private static FileArchive instance;
    private static Logger logger = Logger.getLogger(FileArchive.class.getName());
    private FileArchiveDBHSQL db;
    private SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();
    private FARecordsGroup recordsGroup;
    /**
     * Cache for getRecordingFiles(). A null or empty list means it is rebuilt on the next call.
     */
    private ArrayList<UMFileArchiveFile> recordingFiles;
    
    /**
     * Connect to that embedded database and create Archive
     */
    private FileArchive() {
        // Set first, before the database is obtained, with true as the fallback passed to the flag
        // lookup.
        Track.setCheckFileExists( FeatureFlags.getBooleanWrapperProperty("settings.filearchive.check_file_exists", true) );
        
        if( SystemPreferences.getInstance().isBackupFileArchive() ) {
            // Backup at most once a day
            backupIfDue( 86400000L, null );
        }
        
        StartSolvato.getInstance().setMessage(10, swingFactory.createMessageNew("splash/message[@id='loading_filearchive']"));
        
        db = FileArchiveDBHSQL.getInstance();
        // These counts query db, so they must stay after the assignment above.
        logger.info("Nr of Files: " + getNrOfFiles());
        logger.info("Nr of Groups: " + this.getNrOfGroups());
    }
    
    /**
     * Synchronized so that concurrent first calls construct only one instance, and the startup
     * backup and database setup run once.
     */
    public synchronized static FileArchive getInstance() {
        if( instance == null ) instance = new FileArchive();
        return instance;
    }
    
    /**
     * Get all backup files.
     * 
     * @return all backup files, null if the directory cannot be listed or an empty array if access is denied
     */
    public static File[] listBackupFiles() {
        File backupsDirectory = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory();
        
        // Accept all backup files with their proper naming 
        FileFilter fileFilter = new FileFilter() {
            // This pattern is looser than the one in backupIfDue. Any name starting with "backup_"
            // and ending in ".ufa", in any letter case, is listed, including versioned backups.
            private final Pattern pattern = Pattern.compile(
                    "(?i)backup_.*\\.ufa");

            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pattern.matcher(pathname.getName()).matches();
            }
            
        }; 
        
        try {
            File[] backupFiles = backupsDirectory.listFiles(fileFilter);
            
            return backupFiles;
        } catch(SecurityException ex) {
            if( logger != null )
                logger.log(Level.WARNING, "", ex);
        }
        // Program says, we cannot access
        return new File[0];
    }
    
    /**
     * An interval of 0 skips both the recency check and the cleanup, so a backup is always
     * attempted.
     */
    public static boolean backupNow() {
        return backupIfDue( 0L, null );
    }
    
    /**
     * Backup file archive if due. Backups run at most in a given interval.
     * 
     * @param backupIntervall intervall in millis to repeat creating backups if possible.
     * @param oldVersion version information to append before file extension
     * @return false if an error occurred, true otherwise
     */
    public static boolean backupIfDue( long backupIntervall, String oldVersion ) {
        // Backups
        File backupsDirectory = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory();
        // Accept all backup files with their proper naming 
        FileFilter fileFilter = new FileFilter() {
            // Only plain timestamp names match here. Backups carrying a "_v" version suffix are
            // never counted for the recency check and never removed by the cleanup below.
            private final Pattern pattern = Pattern.compile(
                    "(?i)backup_\\d{4}-\\d{2}-\\d{2}_\\d{6}\\.ufa");

            @Override
            public boolean accept(File pathname) {
                return pathname.isFile() && pattern.matcher(pathname.getName()).matches();
            }
            
        }; 
        
        try {
            // A null listing means the directory could not be listed, and mkdir then creates only
            // its last level. Otherwise Arrays.sort below orders the File objects by path name.
            // The zero-padded yyyy-MM-dd_HHmmss part makes that order chronological, so the last
            // entry is taken as the newest backup, and its lastModified time decides whether a new
            // one is due.
            File[] backupFiles = backupsDirectory.listFiles(fileFilter);
            // Does directory exist?
            if( backupFiles == null ) {
                // Create it and go on
                backupsDirectory.mkdir();
            } else {
                // Check if backup is due by intervall
                if( backupIntervall > 0 ) {
                    // Check if we can find a fresh backup
                    Arrays.sort(backupFiles);

                    // Sorted ascending, so last item is most recent
                    if( backupFiles.length > 0 && backupFiles[backupFiles.length-1].lastModified() > System.currentTimeMillis() - backupIntervall ) {
                        // No need to create a backup because we have a recent one
                        // It is not an error
                        return true;
                    }
                    // Cleanup old backup files
                    for( int i = 0; i < backupFiles.length-4; ++i ) {
                        // Cleanup runs only when an interval is set and no fresh backup exists,
                        // and it keeps the four newest matches. With 7 files, indices 0 to 2 are
                        // deleted, and 5 remain once the new backup is written.
                        backupFiles[i].delete();
                    }
                }
            }
        } catch(SecurityException ex) {
            if( logger != null )
                logger.log(Level.WARNING, "", ex);
            return false;
        }
        
        StartSolvato.getInstance().setMessage(9, "Backup...");
        
        // We can create a new backup
        if( oldVersion != null && oldVersion.length() > 0 ) {
            // Non-word characters are removed, so a version "4.2.1" becomes the suffix "_v421". A
            // null or empty version adds no suffix.
            oldVersion = "_v" + oldVersion.replaceAll("\\W+", "");
        } else oldVersion = "";
        
        // The prefix, version and extension sit inside single quotes and are written literally.
        // Stripping non-word characters above also removes any apostrophe that would end the
        // quoted part early.
        SimpleDateFormat dateFormat = new SimpleDateFormat( "'backup_'yyyy-MM-dd_HHmmss'" + oldVersion + ".ufa'" );
        File zipOutFile = new File(backupsDirectory, dateFormat.format(new Date()));
        return zipFileArchiveTo(zipOutFile);
    }
    
    /**
     * Create zip file of complete file archive.
     *
     * @param zipOutFile
     * @return false if an error occurred or true otherwise
     */
    public static boolean zipFileArchiveTo(File zipOutFile) {
        File fileArchiveDirectory = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();

        // A null target or a missing archive directory returns false before anything is written.
        if (zipOutFile != null && fileArchiveDirectory != null && fileArchiveDirectory.isDirectory()) {
            // match all database files "default.*" in this folder except lock files
            FileFilter fileFilter = new FileFilter() {

                @Override
                public boolean accept(File pathname) {
                    if (pathname.isFile()) {
                        String name = pathname.getName().toLowerCase();

                        // Only files whose lowercased name starts with "default." are archived,
                        // and any ".lck" lock file is left out. "DEFAULT.script" is included,
                        // "default.lck" is not.
                        boolean include = pathname.isFile() && !name.endsWith(".lck");

                        try {
                            include &= name.startsWith("default.");
                        } catch (Exception e) {
                            logger.log(Level.WARNING, "", e);
                        }

                        return include;
                    } else {
                        return false;
                    }
                }
            };

            File[] filenames = fileArchiveDirectory.listFiles(fileFilter);

            // An empty match list returns true without creating a ZIP file, so a true result does
            // not mean the file exists.
            if (filenames != null && filenames.length > 0) {
                // One 64 KiB buffer is reused for every file written into the ZIP.
                byte[] buffer = new byte[65536];

                ZipOutputStream out = null;

                try {
                    out = new ZipOutputStream(new FileOutputStream(zipOutFile));
                    // Deflate level 3 on the 0 to 9 scale, favouring speed over size.
                    out.setLevel(3);

                    for (File inFile : filenames) {
                        FileInputStream in = new FileInputStream(inFile);
                        // Entries are stored under the bare file name with no directory, which is
                        // the form extractZipArchive resolves against the archive directory.
                        out.putNextEntry(new ZipEntry(inFile.getName()));

                        // Transfer bytes from the file to the ZIP file
                        int len;
                        while ((len = in.read(buffer)) > 0) {
                            out.write(buffer, 0, len);
                        }
                        out.closeEntry();

                        in.close();
                    }

                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                    return false;
                } finally {
                    if (out != null) {
                        try {
                            // Closing the stream writes the ZIP's central directory, and the file
                            // is not a readable archive until this has run.
                            out.close();
                        } catch (IOException ex) {
                            logger.log(Level.WARNING, "", ex);
                        }
                    }
                }

                return true;
            } else {
                // Not an error if there is nothing to archive
                return true;
            }
        } else {
            // No directory or no archive file
            return false;
        }
    }
    
    /**
     * Read {@link FileArchiveIntelligentGroup_DAO} from a {@link PlaylistNode2} binary object.
     *
     * @param group to read intelligent group data access object
     * @return the group read or null if not available
     */
    public static FileArchiveIntelligentGroup_DAO readGroupDao( PlaylistNode2 group) {
        ByteArrayInputStream bi = null;
        ObjectInputStream ois = null;
        try {
            // Without binary data there is no stored group definition, and null is returned
            // without logging.
            if( group.getBinaryData() == null ) return null;

            bi = new ByteArrayInputStream( group.getBinaryData() );
            ois = new ObjectInputStream(bi);

            // Only IOException and ClassNotFoundException are caught, so a stored object of
            // another class throws ClassCastException to the caller.
            FileArchiveIntelligentGroup_DAO dao = (FileArchiveIntelligentGroup_DAO) ois.readObject();
            if (dao != null) {
                // All done, daoGroup found
                return dao;
            }
        } catch (IOException e) {
            logger.log(Level.WARNING, "", e);
        } catch (ClassNotFoundException e) {
            logger.log(Level.WARNING, "", e);
        } finally {
            if (bi != null) {
                try {
                    bi.close();
                } catch (IOException ignore) {
                }
            }
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException ignore) {
                }
            }
        }

        // Reached on a read failure or when the stored object is null.
        return null;
    }
    
    private int countEntries() {
        return db.countGenres();
    }
    
    public void clearDatabase() {
        db.connectDatabase2();
    }
    
    public SwingWorker createPrecalcWorker() {
        SwingWorker task = new SwingWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                
                PlaylistNode2 allGrousp = db.loadRootGroup();
                // "precalc_done" is fired as soon as the root group is loaded, before any group is
                // precalculated. Listeners of a SwingWorker are notified on the event dispatch
                // thread.
                firePropertyChange("precalc_done", false, true);
                int i=0;
                // Progress events use 0 as the old value, so a root group with no entries fires no
                // "progress_max" event, since old and new values are equal. "progress_value" then
                // counts from 1 to the size.
                firePropertyChange("progress_max", 0, allGrousp.size());
            
                for( Object fagO : allGrousp ) {
                    PlaylistNode2 fag = (PlaylistNode2)fagO;
                    FileArchivePanel.getInstance().getTreePanel().getGroupTree().precalculate(fag);
                    ++i;
                    firePropertyChange("progress_value", 0, i);
                }
                
                return true;
            }
            
            @Override
            protected void done() {
                super.done();
                
                // done() runs on the event dispatch thread after doInBackground ends, also when it
                // threw or was cancelled, so "task_done" does not mean the precalculation
                // finished.
                firePropertyChange("task_done", false, true);
            }
        };
        return task;
    }
    
    /**
     * Copy file to other group.
     *
     * <p>If a group is not given or not assignable, false is returned.</p>
     *
     * @param faf sound file to assing to other group
     * @param groupToCopy target group to move into
     * @return true if file was copied to group or false otherwise
     */
    public boolean copyFileToGroup(UMFileArchiveFile faf, PlaylistNode2 groupToCopy) {
        return db.copyFileToGroup(groupToCopy, faf.getFileArchiveID());
    }
    
    /**
     * Add file to group
     *
     * 1. check which files are in which group, read from info file
     * 2. save files into it's group if exists or default group "unsorted"
     * @param group to add the file
     * @param fileArchiveFile sound file with all tags to add
     * @return true if it was successfully added, false otherwise.
     */
    private boolean addFileToGroupUnchecked(PlaylistNode2 group, UMFileArchiveFile fileArchiveFile) {
        // The defaults read tags for new files and allow the same file to be added to a group more
        // than once.
        return addFileToGroupUnchecked( group, fileArchiveFile, true );
    }
    
    /**
     * Add file to group
     *
     * 1. check which files are in which group, read from info file
     * 2. save files into it's group if exists or default group "unsorted"
     * @param group to add the file
     * @param fileArchiveFile sound file with all tags to add
     * @param readTags indicates true if tags should be read if file is new
     * @return true if it was successfully added, false otherwise.
     */
    private boolean addFileToGroupUnchecked( PlaylistNode2 group, UMFileArchiveFile fileArchiveFile, boolean readTags) {
        return addFileToGroupUnchecked(group, fileArchiveFile, readTags, true);
    }
    
    /**
     * Add file to group.
     * 
     * Optional check if file is already added to that group.
     * 
     * 1. check which files are in which group, read from info file
     * 2. save files into it's group if exists or default group "unsorted"
     * @param group to add the file
     * @param fileArchiveFile sound file with all tags to add
     * @param readTags indicates true if tags should be read if file is new
     * @param allowMultipleAdding indicates true if adding file multiple times is allowed, false if not.
     * @return true if it was successfully added, false otherwise.
     */
    private boolean addFileToGroupUnchecked( PlaylistNode2 group, UMFileArchiveFile fileArchiveFile, boolean readTags, boolean allowMultipleAdding ) {
        // Tags are loaded first because the result decides the path. A file already in the archive
        // is linked by its archive ID, and an unknown one is inserted as a new record.
        boolean isInFA = loadFileTags(fileArchiveFile, readTags);
        
        if( isInFA ) {
            return db.addFileToGroup(group, fileArchiveFile.getFileArchiveID(), allowMultipleAdding);
        } else {
            return db.addNewFile(group, fileArchiveFile);
        }
    }
    
    /**
     * Get cue points
     *
     * @param fileArchiveFile
     * @return cue points for that file or null if no file is given
     */
    public HashMap<Integer, Long> getCuePoints( UMFileArchiveFile fileArchiveFile ) {
        if( fileArchiveFile != null ) {
            // Load cue points here
            if( fileArchiveFile.getCuePoints() == null ) { // Not already loaded ?
                // Cue points are loaded from the database only while the file's map is null, and a
                // map once set is reused.
                getDatabase().loadCuePoints(fileArchiveFile);
            }
            
            return fileArchiveFile.getCuePoints();
        } else return null;
    }
    
    /**
     * Set cue point for ID and update listener
     * 
     * @param fileArchiveFile
     * @param cue_point ID. Starting with 1
     * @param cue_positionInMS position in milliseconds
     * 
     * @return True, if database updated successfully, false otherwise.
     */
    public boolean setCuePoint(UMFileArchiveFile fileArchiveFile, int cue_point, long cue_positionInMS) {
        // The in-memory object is updated first, and the database only if that succeeded. A null
        // file returns false without touching the database, and if the database write fails the
        // in-memory value stays changed.
        boolean succ = fileArchiveFile != null && fileArchiveFile.setCuePoint(cue_point, cue_positionInMS);
        
        if( succ ) {
            succ = db.setCuePoint(fileArchiveFile, cue_point, cue_positionInMS);
        }
        
        return succ;
    }
    
    /**
     * Set cue point for ID and update listener
     * 
     * @param fileArchiveFile
     * @param cue_point ID. Starting with 1
     * 
     * @return True, if database updated successfully, false otherwise.
     */
    public boolean setCuePoint(UMFileArchiveFile fileArchiveFile, int cue_point) {
        // -1 marks the cue point as unassigned, both in memory and in the database.
        boolean succ = fileArchiveFile != null && fileArchiveFile.setCuePoint(cue_point, -1L); // Set to -1 for not assigned
        
        if( succ ) {
            succ = db.setCuePoint(fileArchiveFile, cue_point, -1L);
        }
        
        return succ;
    }
    
    /**
     * Get loop ranges.
     *
     * @param fileArchiveFile
     * @return loop ranges are HashMap<Integer,long[]>() with propertyKey in the first long[0] and propertyValue in long[1] for that file or null if no file is given
     */
    public HashMap<Integer,long[]> getLoopRanges( UMFileArchiveFile fileArchiveFile ) {
        if( fileArchiveFile != null ) {
            // Load loop ranges from database
            if( fileArchiveFile.getLoopRanges() == null ) {
                // Loop ranges are loaded only while the file's map is null, the same way as cue
                // points.
                getDatabase().loadLoopRanges(fileArchiveFile);
            }

            return fileArchiveFile.getLoopRanges();
        } else return null;
    }
    
    /**
     * Set loop range for ID and update listener
     * 
     * @param fileArchiveFile
     * @param loopRangeID
     * @param lowPointInMS start of the loop in milliseconds
     * @param highPointInMS end of the loop in milliseconds
     * 
     * @return True, if database updated successfully, false otherwise.
     */
    public boolean setLoopRange(UMFileArchiveFile fileArchiveFile, int loopRangeID, long lowPointInMS, long highPointInMS) {
        boolean succ = fileArchiveFile != null && fileArchiveFile.setLoopRange( loopRangeID, lowPointInMS, highPointInMS );
        
        if( succ ) {
            succ = db.setLoopRange(fileArchiveFile, loopRangeID, lowPointInMS, highPointInMS);
        }
        
        return succ;
    }
    
    /**
     * Add file to group.
     * 
     * 1. check which files are in which group, read from info file
     * 2. save files into it's group if exists or default group "unsorted"
     * @param group to add the file
     * @param file to find in FA and add to given group
     * @return true if it was successfully added, false otherwise.
     */
    public boolean addFile(PlaylistNode2 group, UMFileArchiveFile file) {
        // group must not be null, since its GUID is compared. The root group is rejected before
        // anything is read or stored.
        if( group.getGuid().equals(GroupType.ROOT.getGuid())) {
            // Root group is a faked group, to make sure files are not added here
            logger.warning("It is not allowed to add a file to the root group! Use group 'unsorted' e.g.");
            return false;
        } else {
            return addFileToGroupUnchecked(group, file);
        }
    }
    
    /**
     * Add file to group.
     * 
     * 1. check which files are in which group, read from info file
     * 2. save files into it's group if exists or default group "unsorted"
     * @param group to add the file
     * @param file to find in FA and add to given group
     * @param readTags indicates true if tags should be read if file is new
     * @return true if it was successfully added, false otherwise.
     */
    public boolean addFile(PlaylistNode2 group, UMFileArchiveFile file, boolean readTags ) {
        return addFile(group, file, readTags, true);
    }
    
    /**
     * Add file to group.
     * 
     * Optional check if file is already added to that group.
     * 
     * 1. check which files are in which group, read from info file
     * 2. save files into it's group if exists or default group "unsorted"
     * @param group to add the file
     * @param file to find in FA and add to given group
     * @param readTags indicates true if tags should be read if file is new
     * @param allowMultipleAdding indicates true if adding file multiple times is allowed, false if not.
     * @return true if it was successfully added, false otherwise.
     */
    public boolean addFile( PlaylistNode2 group, UMFileArchiveFile file, boolean readTags, boolean allowMultipleAdding ) {
        if( group.getGuid().equals(GroupType.ROOT.getGuid())) {
            // Root group is a faked group, to make sure files are not added here
            logger.warning("It is not allowed to add a file to the root group! Use group 'unsorted' e.g.");
            return false;
        } else {
            return addFileToGroupUnchecked(group, file, readTags, allowMultipleAdding);
        }
    }
    
    /**
     * Add file to given group and indicate position
     *
     * @param selected_group
     * @param insertPositon
     * @param faf
     */
    public void addFileAt(PlaylistNode2 selected_group, int insertPositon, UMFileArchiveFile faf) {
        // Add file to group
        addFile(selected_group, faf);
        // TODO the insert position is ignored, because group order is not adjusted in the DB
        logger.info("Files koennen noch nicht an bestimmten Position eingefuegt werden, da DB angepasst werden muss dafuer!");
    }
    
    /**
     * Add file to default group
     *
     * @param faf file to add
     * @return true if file was added successfully or false otherwise.
     */
    public boolean addFileToDefaultGroup( UMFileArchiveFile faf ) {
        return addFile(getDefaultGroup(), faf);
    }
    
    /**
     * Add subgroup to parent group
     *
     * @param parent group to add other sugroup to
     * @param child group to add
     * @return true if successfully added or false otherwise
     */
    public boolean addSubGroup(PlaylistNode2 parent, PlaylistNode2 child) {
        return db.addSubgroup(parent, child);
    }
    
    /**
     * Get the count of records in FA or 0 if not deletable or not available, -1 on error
     *
     * @return count of file records without reading all of those files.
     */
    public int getRecordCount() {
        return db.deleteMissingFiles();
    }
    
    /**
     * Load sound file tags
     *
     * @param file to load
     * @param readTags only reread tags once per file; cache otherwise
     * @return true if file is known by fileArchive and in fileArchive or false otherwise
     */
    public boolean loadFileTags(UMFileArchiveFile file, boolean readTags) {
        UMFileArchiveFile fileLoaded = findFileByPath(file.getPath2());
        
        // Found file already in FA ?
        if(fileLoaded != null) {
            // Reuse values from FA
            file.copyValuesFrom(fileLoaded);

            // Reuse values
            return true;
        } else {
            // Reload from file
            file.setPathString(file.getPathString(false).replace( "file://", ""));

            // Check if reload was necessary
            if (fileLoaded == null || (readTags && !SystemPreferences.getInstance().isUseFACaching())) {
                // Read all tags from file
                TagManager.getInstance().readTags(file);
            }

            // False means the file is not yet in the archive, and addFileToGroupUnchecked then
            // inserts it as new.
            return false;
        }
    }
    
    /**
     * Get the count of records in database or 0 if not available
     *
     * @return count of file records without reading all of those files.
     */
    public int getTotalCount() {
        return db.getTotalCount();
    }
    
    public boolean hasFiles() {
        return db.clearTables();
    }
    
    /**
     * Remove group content
     *
     * @param group to delete
     * @return true if successfully removed files or false otherwise
     */
    public boolean removeGroup(PlaylistNode2 group) {
        return db.clearGroupFiles(group);
    }
    
    /**
     * Get group tree of database with nodes, displaying nodes, therefore.
     *
     * @return group tree node
     */
    public FATreeNode getGroupTree() {
        return db.buildStandardTree();
    }
    
    /**
     * Get group tree of database with nodes, displaying nodes, therefore.
     *
     * @return group tree node
     */
    public FATreeNode getRecordsTree() {
        return db.buildPlaylistTree();
    }
    
    /**
     * Get file by path
     * 
     * @param pathStr
     * @return the file for that path or null if it does not exist in FA
     */
    public UMFileArchiveFile getFileByPath(String pathStr) {
        return db.loadFileByPath(pathStr);
    }
    
    /**
     * Find file by path String
     *
     * @param path to find in FileArchive
     * @return file found, with all information of FileArchive
     */
    public UMFileArchiveFile findFileByPath(String path) {
        return db.getFileByPath(path);
    }
    
    /**
     * Get all files from this group or empty list if it contains nothing.
     *
     * @param group to read all files from
     * @return files in group or empty list on error or group is runs
     */
    public ArrayList<UMFileArchiveFile> getFilesInGroup(PlaylistNode2 group) {
        return getFilesInGroup(group, (String) null, (String) null);
    }
    
    public ArrayList<UMFileArchiveFile> getFilesInGroup(PlaylistNode2 group, String sortColumnName, String sortDirection) {
        return getFilesInGroup(group, sortColumnName, sortDirection, -1, -1);
    }
    
    public ArrayList<UMFileArchiveFile> getFilesInGroup(PlaylistNode2 group, String sortColumnName, String sortDirection, int from, int to) {
        return db.getFilesInGroup(group, sortColumnName, sortDirection, from, to);
    }
    
    public ArrayList<UMFileArchiveFile> getFilesByGenre(String genre) {
        return db.getFilesByGenre(genre);
    }
    
    public ArrayList<UMFileArchiveFile> getFilesByArtist(String artist) {
        return db.getFilesByArtist(artist);
    }
    
    public ArrayList<UMFileArchiveFile> getFilesByYear(String year) {
        return db.getFilesByYear(year);
    }
    
    public ArrayList<UMFileArchiveFile> getFilesByDanceStyle(String dancestyle) {
        return db.getFilesByDanceStyle(dancestyle);
    }
    
    /**
     * Get all files from that group starting with "from" position to "to".
     *
     * @param group to read all files from
     * @param from position
     * @param to position; abd including condition
     * @return sorted files in group or empty list on error or group is empty
     */
    public ArrayList<UMFileArchiveFile> getFilesInGroup(PlaylistNode2 group, int from, int to) {
        return db.getFiles(group, from, to);
    }
    
    /**
     * Get all files from that group and all subgroups or empty list if it contains nothing.
     *
     * @param selectedGroup to read all files from
     * @param includeSubGroups true for all files from all subgroups or false for only files of given group.
     * @return files in group or empty list on error or group is runs
     */
    public ArrayList<UMFileArchiveFile> getFilesInGroupWithSubs(PlaylistNode2 selectedGroup, boolean includeSubGroups ) {
        return getFilesInGroupWithSubs(selectedGroup, includeSubGroups, -1, -1);
    }
    
    /**
     * Get all files from that group and all subgroups or empty list if it contains nothing.
     *
     * @param selectedGroup to read all files from
     * @param includeSubGroups true for all files from all subgroups or false for only files of given group.
     * @param from position
     * @param to position; and including condition
     * @return files in group or empty list on error or group is runs
     */
    public ArrayList<UMFileArchiveFile> getFilesInGroupWithSubs(PlaylistNode2 selectedGroup, boolean includeSubGroups, int from, int to ) {
        return getFilesInGroupWithSubs( selectedGroup, includeSubGroups, null, null, from, to );
    }
    
    /**
     * Get all files from that group and all subgroups or empty list if it contains nothing.
     *
     * @param selectedGroup to read all files from
     * @param includeSubGroups true for all files from all subgroups or false for only files of given group.
     * @param sortColumnName sort by that column or null if not sorted
     * @param sortDirection
     * @return files in group or empty list on error or group is runs
     */
    public ArrayList<UMFileArchiveFile> getFilesInGroupWithSubs(PlaylistNode2 selectedGroup, boolean includeSubGroups, String sortColumnName, String sortDirection) {
        return getFilesInGroupWithSubs(selectedGroup, includeSubGroups, sortColumnName, sortDirection, -1, -1);
    }
    
    /**
     * Count files in group and if needed in subgroups.
     * 
     * @param group to count files in
     * @param includeSubGroups indicate true if files from subgroups also counted, false otherwise
     * @return number of files in group
     */
    public int countFilesInGroup(PlaylistNode2 group, boolean includeSubGroups) {
        if( includeSubGroups ) {
            // Additionally count subgroups
            String groupAndSubgroupIDs = db.getGroupAndSubgroupIDs(group);
            // With no group ID list the result is 0, without a count query.
            if( groupAndSubgroupIDs == null ) return 0;
            // Count files in groups
            return db.countFilesInGroups(groupAndSubgroupIDs);
        } else {
            // Simple counting of
            return countFiles(group, includeSubGroups);
        }
    }
    
    /**
     * Get all files from that group and all subgroups or empty list if it contains nothing.
     *
     * @param selectedGroup to read all files from
     * @param includeSubGroups true for all files from all subgroups or false for only files of given group.
     * @param sortColumnName sort by that column or null if not sorted
     * @param sortDirection
     * @param from position
     * @param to position; and including condition
     * @return files in group or null if no group is given
     */
    public ArrayList<UMFileArchiveFile> getFilesInGroupWithSubs(PlaylistNode2 selectedGroup, boolean includeSubGroups, String sortColumnName, String sortDirection, int from, int to ) {
        ArrayList<UMFileArchiveFile> files = null;
        if( selectedGroup == null ) {
            // Branch order matters. A null group returns null, and the root group with subgroups
            // uses the whole-archive query. A history session yields its played files, and a
            // structure group yields the tree panel's current list; these last two ignore sorting
            // and from/to.
            return files;
        } else if(selectedGroup.getGuid().equals(GroupType.ROOT.getGuid()) && includeSubGroups ) {
            files = db.compareNames(sortColumnName, sortDirection);
        } else if( selectedGroup instanceof PlayHistorySession ) {
            PlayHistorySession hisSession = ((PlayHistorySession) selectedGroup);
            ArrayList<PlayHistoryObject> sessionHistories = getHistoryObjects(hisSession.getGuid());
            // Merge file results with history
            files = new ArrayList<UMFileArchiveFile>();
            for( PlayHistoryObject his : sessionHistories) {
                if( his != null && his.getFile() != null) {
                    files.add( his.getFile() );
                }
            }
            
            return files;
        } else if( selectedGroup instanceof FAStructureGroup_AC ) {
            return FileArchivePanel.getInstance().getTreePanel().getStructureGroupFiles();
        } else {
            // Read files from current group, optionally with subgroups
            if( includeSubGroups ) {
                String groupAndSubgroupIDs = db.getGroupAndSubgroupIDs(selectedGroup);
                // With subgroups the sort column and direction are not passed on, and only from
                // and to apply.
                files = db.getFilesInGroups( groupAndSubgroupIDs, from, to );
            } else {
                files = this.getFilesInGroup(selectedGroup, sortColumnName, sortDirection, from, to);
            }
        }
        
        return files;
    }
    
    public ArrayList<UMFileArchiveFile> getSortedFilesInGroup(PlaylistNode2 selectedGroup, boolean includeSubDirs, Comparator<UMFileArchiveFile> comparator) {
        ArrayList<UMFileArchiveFile> files = getFilesInGroupWithSubs(selectedGroup, includeSubDirs);
        // selectedGroup must not be null, because the lookup then returns null and sorting it
        // throws.
        Collections.sort(files, comparator);
        return files;
    }
    
    /**
     * Get all files in database
     * @return all files in database
     */
    public ArrayList<UMFileArchiveFile> getAllFiles() {
        return db.getAllFiles();
    }
    
    /**
     * Read all files with special parameter configuration.
     *
     * @param includeOnlyFilePath true if only path is necessary and no fancy title information.
     * @return all files by specific configuration parameter
     */
    public ArrayList<UMFileArchiveFile> getAllFilePaths( boolean includeOnlyFilePath ) {
        return db.loadAllFiles(includeOnlyFilePath);
    }
    
    /**
     * Find files in directory
     *
     * @param includeOnlyFilePath if only the file path and no fancy tags sokuld be loaded.
     * @param musicDir to filter files
     * @return files in directory
     */
    public ArrayList<UMFileArchiveFile> getFilesInDirectory( boolean includeOnlyFilePath, String musicDir) {
        return db.loadFilesByDirectory(includeOnlyFilePath, musicDir);
    }
    
    public ArrayList<UMFileArchiveFile> getFilesSorted( boolean includeOnlyFilePath, String sortColumn, String sortDirection) {
        return db.queryFiles(includeOnlyFilePath, sortColumn, sortDirection);
    }
    
    /**
     * Get group by groupKey.
     *
     * @param id of group to read
     * @return group of null if nit available
     */
    public PlaylistNode2 getGroupByKey(String id) {
        return db.getGroup(id);
    }
    
    /**
     * Get group by group type or as filter condition name.
     *
     * @param name of group to get
     * @return group of null if nit available
     */
    public PlaylistNode2 getGroupByName(String name) {
        return db.getGroupByName(name);
    }
    
    /**
     * Get the default group "unassigned" and create if it does not exists
     *
     * @return
     */
    public PlaylistNode2 getUnsortedGroup() {
        return db.getUnassignedGroup();
    }
    
    /**
     * Get the default group "unassigned" and create if it does not exists
     *
     * @return
     */
    public PlaylistNode2 getDefaultGroup() {
        return db.getUnsortedGroup();
    }
    
    public PlaylistNode2 getPlayHistoryGroup() {
        return db.getPlayHistoryGroup();
    }
    
    /**
     * Get the root group, without any files
     *
     * @return root group
     */
    public PlaylistNode2 getRootGroup() {
        return db.getRootGroup2();
    }
    
    public PlaylistNode2 getSearchGroup() {
        return db.getYoutubeGroup();
    }
    
    public PlaylistNode2 getFavoritesGroup() {
        return db.getIosGroup();
    }
    
    /**
     * Assign file to group, only.
     *
     * <p>If a group is not given or not assignable, false is returned.</p>
     *
     * @param fileArchiveFile sound file to assing to other group
     * @param group target group to move into
     * @return true if file was assigned to group or false otherwise
     */
    public boolean assignFileToGroup( UMFileArchiveFile fileArchiveFile, PlaylistNode2 group){
        return db.assignFileToGroup(fileArchiveFile, group);
    }
    
    /**
     * Import zipped file archive to database
     * 
     * @param zippedFileArchive 
     */
    public synchronized void importZipArchive(File zippedFileArchive) {
        logger.info("Not yet implemented");
    }
    
    /**
     * Remove file from FileArchive
     *
     * @param faf to remove
     * @return true if successfully deleted or false otherwise
     */
    public boolean removeFile(UMFileArchiveFile faf) {
        return db.removeFile(faf);
    }
    
    /**
     * Check if file is stored in DB and in FA
     *
     * @param faf
     * @return 
     */
    public boolean isFileInArchive(UMFileArchiveFile faf) {
        return db.isFileInArchive(faf);
    }
    
    /**
     * Remove file record from FileArchive
     *
     * @param faf to remove
     * @return true if successfully deleted or false otherwise
     */
    public boolean removeFileRecord(UMFileArchiveFile faf) {
        return db.removeFileRecord(faf);
    }
    
    /**
     * Remove file from FileArchive
     *
     * @param faf to remove
     * @return true if successfully deleted or false otherwise
     */
    public boolean removeFiles(UMFileArchiveFile[] faf) {
        return db.removeFiles(faf);
    }
    
    /**
     * Delete current group and it's content. If not empty but deletable (parent +1), also child groups are deleted.
     *
     * @param child to delete
     * @return true if successfully removed files or false otherwise
     */
    public boolean deleteGroup(PlaylistNode2 child) {
        return db.deleteGroup(child);
    }
    
    /**
     * Remove group (and subgroup) tree
     *
     * @param child
     * @param includingSubGroups
     * @return
     */
    public boolean removeGroupTree(PlaylistNode2 child, boolean includingSubGroups) {
        return db.removeGroupTree(child, includingSubGroups);
    }
    
    /**
     * Check if database is empty or not
     *
     * @return
     */
    public boolean isEmpty() {
        return db.isEmpty();
    }
    
    public boolean isLoaded() {
        return db.isLoaded();
    }
    
    /**
     * Save all files in play history to file tags if enabled
     */
    private void writeHistoryTags() {
        // This runs only when saving meta information to files is enabled. A missing session, list
        // or entry is skipped.
        if( !SystemPreferences.getInstance().isSaveMetaInformationToFile() ) return;
        
        PlayHistorySession currentHistorySession = PlayHistoryManager.getInstance().getCurrentSession();
        if( currentHistorySession == null ) return;
        ArrayList<PlayHistoryObject> phFiles = currentHistorySession.getHistoryObjects();
        if( phFiles == null ) return;
        
        for( PlayHistoryObject hisObject : phFiles ) {
            if( hisObject != null ) {
                TagManager.getInstance().writeTags(hisObject.getFile());
            }
        }
    }
    
    /**
     * Close FA, flush and compact data
     */
    public void saveAll() {
        // History tags are written first, while the database is still open, and shutdownCompact
        // comes last.
        writeHistoryTags();
        db.shutdownCompact();
    }
    
    /**
     * Extract file archive from ZIP
     * 
     * DANGER: This overwrites the database and it is also not possible to tell what database is replaced.
     * 
     * @param zippedFileArchive ZIP file which contains all necessary database files to extract properly.
     * @return true if all files are extracted or false otherwise
     */
    public boolean extractZipArchive(File zippedFileArchive) {
        File fileArchiveDirectory = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
        
        // Archive not operational?
        if(  zippedFileArchive == null || !zippedFileArchive.isFile() || fileArchiveDirectory == null || !fileArchiveDirectory.isDirectory() ) return false;
        
        // One 64 KiB buffer serves all entries.
        byte[] buffer = new byte[65536];
        
        ZipInputStream in = null;
        try {
            in = new ZipInputStream(new FileInputStream(zippedFileArchive));
            
            ZipEntry zipEntry = null;
            // A ZIP with no entries extracts nothing and still returns true.
            while((zipEntry = in.getNextEntry()) != null) {
                
                File outFile = new File(fileArchiveDirectory, zipEntry.getName());
                
                // Skip entries which would be written outside of the archive directory
                if (!outFile.getCanonicalPath().startsWith(fileArchiveDirectory.getCanonicalPath() + File.separator)) {
                    continue;
                }
                
                // An existing file of the same name is overwritten, in the order the entries
                // appear in the ZIP.
                OutputStream out = new FileOutputStream(outFile);
                int len;
                while ((len = in.read(buffer)) > 0) {
                    out.write(buffer, 0, len);
                }
                out.close();
            }
            
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
        
        // No error occured
        return true;
    }
    
    /**
     * Check if group is a structure group or not
     *
     * @param group to check
     */
    public boolean isStructuredGroup(PlaylistNode2 group) {
        // A null group is never a structured group.
        return group != null && ( group instanceof FAStructureGroup_AC || group instanceof FALabelGroup || GroupType.isSpecialGroup(group.getGuid()) );
    }
    
    /**
     * Update intelligent group
     *
     * @param selectedGroup to edit
     * @param fileArchiveIntelligentGroup_dao data access object for intelligent groups
     * @param groupName
     * 
     * @return the group that was edited from the selected group
     */
    public PlaylistNode2 createIntelligentGroup(PlaylistNode2 selectedGroup, FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_dao, String groupName) {
        return db.updateIntelligentGroup(selectedGroup, fileArchiveIntelligentGroup_dao, groupName);
    }
    
    /**
     * Create new intelligent group
     *
     * @param parentGroup
     * @param fileArchiveIntelligentGroup_dao
     * @param groupName
     * @return the group that was created
     */
    public FAIntelligentGroup createIntelligentGroup2(PlaylistNode2 parentGroup, FileArchiveIntelligentGroup_DAO fileArchiveIntelligentGroup_dao, String groupName) {
        return db.createIntelligentGroup(parentGroup, fileArchiveIntelligentGroup_dao, groupName);
    }
    
    /**
     * Create search result group
     *
     * @param searchSoundFile search request for database
     * @param isORSelected operator for connecting search results
     * @return new or already existing search group
     */
    public PlaylistNode2 getSearchResultGroup(UMSearchSoundFile searchSoundFile, boolean isORSelected) {
        return db.createSearchGroup(searchSoundFile, isORSelected);
    }
    
    /**
     * Indicate if FA is storing given file
     *
     * @param umSoundFile to check
     * @return true if FA is storing it or false otherwise
     */
    public boolean isFileStored(UMFileArchiveFile umSoundFile) {
        return db.updateFile(umSoundFile);
    }
    
    /**
     * Indicate if FA is storing given file as missing file
     *
     * @param faf to check
     * @return true if FA is storing it or false otherwise
     */
    public boolean isFileMissing(UMFileArchiveFile faf) {
        return db.updateReplayGain(faf);
    }
    
    /**
     * Indicate if FA is storing given file as available file
     *
     * @param faf to check
     * @return true if FA is storing it or false otherwise
     */
    public boolean isFileAvailable(UMFileArchiveFile faf) {
        return db.updateBPM(faf);
    }
    
    /**
     * Indicate if FA is storing given file as recorded file
     *
     * @param faf to check
     * @return true if FA is storing it or false otherwise
     */
    public boolean isFileRecorded(UMFileArchiveFile faf) {
        return db.updateLastPlayed(faf);
    }
    
    /**
     * Indicate if FA is storing given file as favorite file
     *
     * @param faf to check
     * @return true if FA is storing it or false otherwise
     */
    public boolean isFileFavorite(UMFileArchiveFile faf) {
        return db.updateFileHitsAndLength(faf);
    }
    
    /**
     * Indicate if FA is storing given group
     *
     * @param group to check
     * @return true if FA is storing it or false otherwise
     */
    public boolean isGroupEmpty(PlaylistNode2 group) {
        return db.updateGroup(group);
    }
    
    /**
     * Move file from one group to another group.
     *
     * <p>If file is not assigned to given group, file is assigned, only.</p>
     *
     * @param faf sound file to move to other group
     * @param groupToMove target group to move into
     * @return true if file was assigned/moved to group or false otherwise
     */
    public boolean moveFileToGroup(UMFileArchiveFile faf, PlaylistNode2 groupToMove) {
        return db.moveFileToGroup(faf, groupToMove);
    }
    
    /**
     * Check if file is in the playlist of any of the four players or in the wait list
     * 
     * @param faf to search in playlists
     * 
     * @return true if the file is in any playlist, false otherwise.
     */
    public boolean isFileInAnyPlaylist(UMFileArchiveFile faf) {
        // Players 1 to 4 are checked in order and then the wait list, and the first hit returns
        // true.
        PlayList_IF playlist1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlayListPanel().getPlayList();
        if(playlist1.contains(faf)) {
            return true;
        }
        PlayList_IF playlist2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlayListPanel().getPlayList();
        if(playlist2.contains(faf)) {
            return true;
        }
        PlayList_IF playlist3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlayListPanel().getPlayList();
        if(playlist3.contains(faf)) {
            return true;
        }
        PlayList_IF playlist4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlayListPanel().getPlayList();
        if(playlist4.contains(faf)) {
            return true;
        }
        PlayList_IF waitlist = WidgetManager.getInstance().getWaitListWidget().getPlayListPanel().getPlayList();
        if(waitlist.contains(faf)) {
            return true;
        }
        // Not found in any playlist
        return false;
    }
    
    /**
     * Get number of files in core or total number of files
     * 
     * @param selectedGroup to count files.
     * @param areSubgroupsAlowed subgroups are considered if true
     * @return nr of files in group
     */
    public int countFiles( PlaylistNode2 selectedGroup, boolean areSubgroupsAlowed ) {
        return db.countFiles( selectedGroup, areSubgroupsAlowed );
    }
    
    /**
     * Check if group contains any file.
     *
     * It is not yet checked - but should be - if children contains other files, which are are beehived or only existent in a parent group.
     *
     * @param selectedGroup to read for files
     * @param areSubgroupsAlowed
     * @return true if group contains any file or false otherwise.
     */
    public boolean hasFilesInGroup(PlaylistNode2 selectedGroup, boolean areSubgroupsAlowed) {
        if( selectedGroup != null ) {
            if(selectedGroup instanceof PlayHistorySession) {
                ArrayList<PlayHistoryObject> historyFiles = getHistoryObjects(selectedGroup.getGuid());
                return historyFiles != null && !historyFiles.isEmpty();
            } else if(selectedGroup.getGuid().equals(GroupType.PLAY_HISTORY.getGuid())) {
                // The play history group itself reports false here, before the database is asked.
                return false;
            }
        }
        
        return db.containsFiles( selectedGroup, areSubgroupsAlowed );
    }
    
    /**
     * Set a secret value that could get encrypted
     * 
     * @param key to save
     * @param value to save, which could be from multiple types
     * @param encrypt
     */
    public boolean setSetting( String key, String value, boolean encrypt ) {
        return db.setSetting(key, value, encrypt);
    }
    
    /**
     * Delete secret value
     * 
     * @param key to delete
     * @return true if deleted successfully, false otherwise.
     */
    public boolean removeSetting( String key ) {
        return db.removeSetting(key);
    }
    
    public FileArchiveDBHSQL getDatabase() {
        return db;
    }
    
    /**
     * Get a secret value
     * 
     * @param key
     * @param decrypt true if the value is encrypted and should get decrypted, false if not. If in doubt - false
     * @return the secret string or null if not available
     */
    public String getSetting( String key, boolean decrypt ) {
        String value = db.getSetting(key);
        // Decryption is applied only to a non-null value and only when asked, so a missing key
        // returns null either way.
        if( value != null && decrypt )
            value = UMS.getInstance().decrypt(value);
        return value;
    }
    
    /**
     * Returns true upon success and false if it failed to disconnect from database
     *
     * @return true upon success and false if it failed to disconnect from database
     */
    public boolean isDatabaseConnected() {
        return UMDatabase.getInstance().deleteDatabaseFiles();
    }
    
    /**
     * Return true any database changes ahe been saved or read
     * @return True for changes, false otherwise
     */
    public boolean hasChanges() {
        return db.hasChanges();
    }
    
    /**
     * Creates seesion into database
     *
     * @param hisSession to add
     * @return
     */
    public boolean addHistorySession(PlayHistorySession hisSession) {
        return db.addHistorySession(hisSession);
    }
    
    /**
     * Get play history session
     *
     * @param umHistorySessionID session ID
     * @param loadHisFiles true if files should get loaded into session as well
     * @return Session with that ID
     */
    public PlayHistorySession getHistorySession(String umHistorySessionID, boolean loadHisFiles) {
        return db.getHistorySession(umHistorySessionID, loadHisFiles);
    }
    
    /**
     * Get all play history session
     */
    public ArrayList<PlayHistorySession> getHistorySessions() {
        return db.getHistorySessions();
    }
    
    /**
     * Delete play his session
     *
     * @param hisSessionID ID of play h session to delete
     * @return true of false if failed
     */
    public boolean deleteHistorySession(String hisSessionID) {
        return db.deleteHistorySession(hisSessionID);
    }
    
    public boolean isHistoryEmpty() {
        return db.isHistoryEmpty();
    }
    
    /**
     * Get all file in play |history session.
     *
     * @param hisSessionID session UUID
     * @return all file in play |history session
     */
    public ArrayList<PlayHistoryObject> getHistoryObjects(String hisSessionID) {
        return db.getHistoryObjects(hisSessionID);
    }
    
    /**
     * add tree entry
     *
     * @param hisSessionID id of session
     * @param hisObj to add to that session
     * @return
     */
    public boolean addHistoryObject(String hisSessionID, PlayHistoryObject hisObj) {
        return db.addHistoryObject(hisSessionID, hisObj);
    }
    
    /**
     * Update tree history entry
     *
     * @param his to update
     * @return flag of success
     */
    public boolean updateHistorySession(PlayHistorySession his) {
        return db.updateHistorySession(his);
    }
    
    /**
     * Returns all files in fileArchive whose parent does not exist in Fa
     *
     * @return list of files whose directory does not exist
     */
    public ArrayList<UMFileArchiveFile> getOrphanFiles() {
        return db.getOrphanFiles();
    }
    
    /**
     * Replace that deviceMark or other prefixual path with that for a whole database.
     *
     * @param oldDeviceLetter
     * @param newDeviceLetter
     * @return
     */
    public boolean replaceDeviceLetter(String oldDeviceLetter, String newDeviceLetter) {
        return db.replaceDeviceLetter(oldDeviceLetter, newDeviceLetter);
    }

    /**
     * Replace that deviceMark or other prefixual path with that for a single file.
     * 
     * @param oldDeviceLetter
     * @param newDeviceLetter
     * @return 
     */
     public boolean updateDeviceLetter(String oldDeviceLetter, String newDeviceLetter) {
        return db.updateDeviceLetter(oldDeviceLetter, newDeviceLetter);
    }

    /**
     * Get all groups :) with that groupKey, probably only one.
     * 
     * @param groupKey
     * @return 
     */
    public ArrayList<FAStructureGroup_AC> getStructureGroups(String groupKey) {
        return db.getStructureGroups(groupKey);
    }

    /**
     * Get all groups :) with that groupKey extended by the additional queries
     * 
     * @param groupKey
     * @param additionalQueryList full queries which are added with a disjunction ("or select *")
     */
    public ArrayList<FAStructureGroup_AC> getStructureGroupsWithQuery(String groupKey, ArrayList<String> additionalQueryList) {
        return db.getStructureGroupsWithQuery( groupKey, additionalQueryList );
    }

    /**
     * Build a list of all FileArchive playlist nodes available
     *
     * @return always null
     */
    public ArrayList<PlaylistNode> getPlaylistNodes() {
        return null;
    }
    
    /**
     * Returns the number of files in the database
     * 
     * @return count of file records
     */
    public int getNrOfFiles() {
        return db.getNrOfFiles();
    }
    
    /**
     * Get the total amount of groups, including special groups.
     * 
     * @return 
     */
    public int getNrOfGroups() {
        return db.getNrOfGroups(true);
    }
    
    public FARecordsGroup getRecordingsGroup() {
        return recordsGroup;
    }
    
    /**
     * Get general recordings group designed for local files recotrded on that system.
     * 
     * @return root recording group for that system
     */
    public FARecordsGroup getRecordsGroup() {
        return recordsGroup;
    }
    
    /**
     * Get recent recording file names or update them.
     * 
     * @param updateGroup
     * @return all recordings in a cached group node
     */
    public ArrayList<UMFileArchiveFile> getRecordingFiles(boolean updateGroup) {
        String recordingPath = SystemPreferences.getInstance().getRecordingsDirectory();
        PlaylistNode2 recordingGroup = getRecordsGroup();
        // The group's path is refreshed from the preferences on every call, even when the cached
        // list is returned.
        recordingGroup.setPath(recordingPath);
        
        // The cached list is reused unless it is null, empty or updateGroup is true, so an empty
        // recordings directory is rescanned on every call.
        if( recordingFiles == null || recordingFiles.size() <= 0 || updateGroup) {
            ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>();
        
            File dir = new File(recordingPath);
            File[] subData = dir.listFiles(new FileFilterAllAccepted(true, false, true));
            for(File file : subData) {
                if( file.isFile() ) {
                    UMFileArchiveFile newFaf = new UMFileArchiveFile(file);
                    TagManager.getInstance().readTags(newFaf);
                    files.add(newFaf);
                }
            }

            recordingFiles = files;
        }
        return this.recordingFiles;
    }
    
    public ArrayList<UMFileArchiveFile> getFilesBySql(String sqlFileList) {
        return db.getFilesBySql(sqlFileList);
    }
    
    public ArrayList<UMFileArchiveFile> getUnassignedFiles() {
        return db.getUnassignedFiles();
    }
    
    public long getGroupSize(PlaylistNode2 group) {
        return db.getGroupSize(group);
    }
    
    public void flushDatabase() {
        db.shutdownCompact();
    }
    
    /**
     * Get the results in comparison to exact given search result
     * 
     * @param soundFile search criteria
     * @param operandOR segregate by OR operator if true, AND operator if false;
     * @return search results
     */
    public ArrayList<? extends Track> getSearchResults( UMSearchSoundFile soundFile, boolean operandOR ) {
        return db.searchFiles(soundFile, operandOR);
    }
}
