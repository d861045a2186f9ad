package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.monitor.ConfigProperties;
import com.solvato.id3.Track2;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.model.io.UMDatabase;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.StartSolvato;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.UMS;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.filearchive.fasync.FileArchiveGroupByNameComparator;
import com.solvato.widgets.filearchive.filefilters.AllBackupFileFilter;
import com.solvato.widgets.filearchive.filefilters.BackupFileFilter;
import com.solvato.widgets.filearchive.filefilters.ExportFileArchiveFileFilter;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.filearchive.tree.FALabelGroup;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.history.PlayHistoryObject;
import com.solvato.widgets.history.PlayHistorySession;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import javax.swing.SwingWorker;

/**
 * Singleton. File-Archive Class
 */
public class FileArchive extends Observable {
    private final static Logger log = Logger.getLogger(FileArchive.class.getName());

    private final SwingFactory_HC swingFactory = SwingFactory_HC.getInstance();

    private static FileArchive instance;

    public FileArchiveDBHSQL database;

    public DatabaseQueueHandler queueHandler;

    private FileArchive() {
	Track2.setCheckFileExists(ConfigProperties.getBoolean("settings.filearchive.check_file_exists", true));

	// backup --> but max. 1 backup-file per day
	if (SystemPreferences.getInstance().isBackupFileArchive()) {
	    // 86400000 ms = 24 * 60 * 60 * 1000, one day. The backup runs before
	    // FileArchiveDBHSQL.getInstance() below, so the exported files are taken before this class
	    // opens the database.
	    FileArchive.backupIfDue(86400000L, null);
	}

	StartSolvato.getInstance().setMessage("LOADING_FILEARCHIVE", 10,
		swingFactory.createMessageNew("splash/message[@id='loading_filearchive']"));

	database = FileArchiveDBHSQL.getInstance();

	queueHandler = new DatabaseQueueHandler();

	log.info("Nr of Files: " + database.countAllFiles());
	log.info("Nr of Groups: " + countGroups());
    }

    private static final Object instanceLock = new Object();

    public static FileArchive getInstance() {
	// The second null check inside the lock stops two threads that both saw null from each
	// constructing an instance.
	if (instance == null) {
	    synchronized (instanceLock) {
		if (instance == null) {
		    instance = new FileArchive();
		}
	    }
	}
	return instance;
    }

    /**
     * Returns all possible backup-files which are available for this FileArchive.
     */
    public static File[] getAllBackupFiles() {
	File backupsDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory();
	final AllBackupFileFilter backupFileFilter = new AllBackupFileFilter();
	File[] backupFile = null;
	try {
	    // listFiles returns null when the directory is missing or cannot be read. Only a
	    // SecurityException is mapped to an empty array, so callers must handle null.
	    backupFile = backupsDir.listFiles(backupFileFilter);
	} catch (SecurityException ex) {
	    if (log != null)
		log.log(Level.WARNING, "", ex);
	    backupFile = new File[0];
	}
	return backupFile;
    }

    public static boolean createBackup() {
	return FileArchive.backupIfDue(0, null);
    }

    /**
     * Backup-Archive nur, wenn seit letztem Backup mindestens backupIntervall Millisekunden vergangen ist. Falls backupIntervall<=0 wird in jedem
     * Fall ein Backup-Archive erstellt.
     * <p/>
     * old_version kann zusaetzlich mit angegeben werden.
     */
    public static boolean backupIfDue(long backupIntervall, String old_version) {
	File backups_dir = SystemPreferences.getInstance().fa_getCurrentFileArchiveBackupsDirectory();
	final File backup_fa_files_dir = backups_dir;
	final BackupFileFilter backupFileFilter = new BackupFileFilter();
	File[] backup_files = null;
	// Files im Backup-File-Archive-Dir ermitteln, und wenn es das
	// Verzeichnis nicht gibt, wird es angelegt
	try {
	    // A null listing means the directory is missing or unreadable. It is then created and a
	    // backup is always made, with no interval check and no pruning.
	    if ((backup_files = backup_fa_files_dir.listFiles(backupFileFilter)) == null)
		backup_fa_files_dir.mkdir();

	    // genauer Backup-Archive nur, wenn seit letztem Backup mindestens
	    // backupIntervall Millisekunden vergangen ist
	    else if (backupIntervall > 0) {
		// File order here is by path name. The zero-padded yyyy-MM-dd_HHmmss stamp comes right
		// after the "backup_" prefix, so name order is creation order and the last entry is the
		// newest backup.
		Arrays.sort(backup_files);
		// This returns true, so a skipped backup is reported as success. Only the newest file's
		// lastModified decides whether the interval has passed.
		if (backup_files.length > 0 && backup_files[backup_files.length - 1].lastModified() > System.currentTimeMillis()
			- backupIntervall) {
		    return true;
		}
		// es wird ein Backup gemacht, also muessen die alten
		// Backup-Archive geloescht werden, wenn mehr als 4
		// vorhanden sind
		for (int file_i = 0; file_i < backup_files.length - 4; file_i++)
		    backup_files[file_i].delete();
	    }
	} catch (SecurityException ex) {
	    if (log != null)
		log.log(Level.WARNING, "", ex);
	    return false;
	}

	StartSolvato.getInstance().setMessage("BACKUP", 9, "Backup...");
	// Non-word characters are stripped because the suffix is placed inside a quoted
	// SimpleDateFormat literal, where an apostrophe would end the quoting. Version "5.2.1" becomes
	// "_v521", giving a name like backup_yyyy-MM-dd_HHmmss_v521.ufa.
	if (old_version != null && old_version.length() > 0)
	    old_version = "_v" + old_version.replaceAll("\\W+", "");
	else
	    old_version = "";
	// Backup_File anlegen
	SimpleDateFormat backup_sdf = new SimpleDateFormat("'backup_'yyyy-MM-dd_HHmmss'" + old_version + ".ufa'");       

        File backup_fa_file = new File(backup_fa_files_dir, backup_sdf.format(new Date()));
        return FileArchive.exportArchive(backup_fa_file);
    }

    /**
     * Writes the files of the current file archive directory into the given ZIP file.
     * @param zipOutFile
     * @return 
     */    
    public static boolean exportArchive(File zipOutFile) {

        final File fileArchiveDir;
        final ExportFileArchiveFileFilter exportFAFileFilter;
        fileArchiveDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
        if (zipOutFile == null || fileArchiveDir == null || !fileArchiveDir.isDirectory())
            return false;
        File[] exportFileArchiveFiles = null;
        exportFAFileFilter = new ExportFileArchiveFileFilter();
        // all db-files should be found
        if ((exportFileArchiveFiles = fileArchiveDir.listFiles(exportFAFileFilter)) == null)
            return true;
        else if (exportFileArchiveFiles.length <= 0)
            // when no db-files are available, everything is fine...
            return true;

        byte[] buffer = new byte[1 << 16];
        FileInputStream in = null;
        ZipOutputStream out = null;
        try {
            // backup ZIP-File erstellen
            out = new ZipOutputStream(new FileOutputStream(zipOutFile));
            // Deflate level 3 on the 0 to 9 scale, trading compression for speed. The buffer is 1
            // << 16 = 65536 bytes.
            out.setLevel(3);
            for (File inFile : exportFileArchiveFiles) {
                // Add ZIP entry to output stream.
                in = new FileInputStream(inFile);
                // Entries use only the file name, with no directory part. This flat layout is what
                // restoreBackup writes back into the archive directory.
                out.putNextEntry(new ZipEntry(inFile.getName()));
                // Transfer bytes from the file to the ZIP file
                int len;
                while ((len = in.read(buffer)) > 0)
                    out.write(buffer, 0, len);
                // Complete the entry
                out.closeEntry();
                in.close();
            }

        } catch (IOException ex) {   
            log.log(Level.WARNING, "", ex);
            return false;
        } finally {
            if (out != null)
                try {
                    out.close();
                } catch (IOException ex) {
                    log.log(Level.WARNING, "", ex);
                }
        }
        return true;
    }

    /**
     * Method returns FileArchiveIntelligentGroup_DAO.<br>
     * May return null, if the group has no intelligent group data or the byte-stream is broken or incompatible.
     *
     * @param group
     * @return
     */
    public static FileArchiveIntelligentGroup_DAO readIntelligentGroupDao(TrackGroup group) {
	ByteArrayInputStream bi = null;
	ObjectInputStream ois = null;
	try {
	    // Returns null when there is no serialised data, and when deserialisation fails with an
	    // I/O error or an unknown class.
	    if (group.intelligent_group_byteArray == null) {
		return null;
	    }
	    bi = new ByteArrayInputStream(group.intelligent_group_byteArray);
	    ois = new ObjectInputStream(bi);
	    return (FileArchiveIntelligentGroup_DAO) ois.readObject();
	} catch (IOException e) {
	    log.log(Level.WARNING, "", e);
	    return null;
	} catch (ClassNotFoundException e) {
	    log.log(Level.WARNING, "", e);
	    return null;
	} finally {
	    if (bi != null)
		try {
		    bi.close();
		} catch (IOException ex) {
		}
	    if (ois != null)
		try {
		    ois.close();
		} catch (IOException ex) {
		}
	}
    }

    public final void reopenDatabase() {
	// wieder alles in die alte Datenbank reinschreiben:
	database.connection = UMDatabase.getInstance().getConnection();
	// The closed flag is cleared only when initialisation succeeds; on failure it keeps its
	// previous value.
	boolean success = database.initialize(true);
	if (success) {
	    // die alte Datenbank wieder dran haengen
	    database.closed = false;
	}
    }

    // =========================== private methods
    // ==================================
    private boolean addFileToGroup(TrackGroup group, UMFileArchiveFile fileArchiveFile) {
        boolean add_multiple_files = true;
        boolean read_tags_onDisk = true;
        return this.addFileWithTags(group, fileArchiveFile, read_tags_onDisk, add_multiple_files);
    }

    private boolean addFileWithTags(TrackGroup group, UMFileArchiveFile fileArchiveFile, boolean read_tags_onDisk, boolean add_multiple_files) {
        // loadFileTags copies the stored row into fileArchiveFile when the path is known. After
        // that, getLastModified() is the value from the database, not from disk.
        boolean exists_in_FA = this.loadFileTags(fileArchiveFile, read_tags_onDisk);
        if (exists_in_FA) {
            if (read_tags_onDisk) {
                // Tags nur neu einlesen, wenn das File auf der Platte
                // neuer ist als der Stand in der Datenbank
                long file_lastModified = new File(fileArchiveFile.getPath()).lastModified();
                long db_lastModified = fileArchiveFile.getImportTime();
                // File.lastModified() is 0 for a missing file, so a file gone from disk never
                // triggers a re-read. Storing the disk time afterwards stops the next call from
                // reading the tags again.
                if (file_lastModified > db_lastModified) {
                    TagManager tagManager = TagManager.getInstance();
                    tagManager.readTags(fileArchiveFile);
                    fileArchiveFile.setImportTime(file_lastModified);
                    database.updateFile(fileArchiveFile);
                    log.fine("Updated existing file metadata in DB: " + fileArchiveFile.getPath());
                }
            }
            // Known files are linked by id only. Unknown files are inserted with the tags that
            // loadFileTags just read.
            return database.addFileToGroup(group, fileArchiveFile.getId(), add_multiple_files);
        } else
            return database.addFileToGroup(group, fileArchiveFile);
    }

    // ========================== CUE-Points =====================
    /**
     * Hierbei wird in der Datenbank nachgesehen, ob und welche diese CuePoints zum UMFileArchiveFile vorhanden sind, und diese werden - wenn
     * vorhanden - eingelesen, welche bei Bedarf in umSoundFile gesetzt werden.
     * <p/>
     * Die CuePoints werden erst beim ersten Zugriff aus der Datenbank geladen.
     */
    public final Map<Integer, Long> getCuePoints(UMFileArchiveFile umSoundFile) {
	// A null map means the cue points were not loaded yet, so the database is only queried on
	// first access. A null file gives null.
	if (umSoundFile != null)
	    if (umSoundFile.getCuePoints() == null)
		database.loadCuePoints(umSoundFile);
	Map<Integer, Long> cuePoints = umSoundFile != null ? umSoundFile.getCuePoints() : null;

	return cuePoints;
    }

    /**
     * Setzen eines (neuen) Cue-Points in die Datenbank.
     *
     * @returns false, if the cue point could not be set
     */
    public final boolean setCuePoint(UMFileArchiveFile umSoundFile, int cue_point, long cue_positionInMS) {
	// The in-memory cue point is set before the database write. If addCuePoint fails, the object
	// keeps the new value while false is returned.
	boolean succ = umSoundFile != null;
	if (succ)
	    succ = umSoundFile.setCuePoint(cue_point, cue_positionInMS);
	if (succ) {
	    // !!! es wird SOFORT in die Datenbank geschrieben
	    succ = database.addCuePoint(umSoundFile, cue_point, cue_positionInMS);
	}
	return succ;
    }

    // ========================== LOOP-Ranges ====================
    public final Map<Integer, long[]> getLoopRanges(UMFileArchiveFile umSoundFile) {
	// Loop ranges are loaded lazily in the same way as cue points.
	if (umSoundFile != null)
	    if (umSoundFile.getLoopRanges() == null)
		database.loadLoopRanges(umSoundFile);
	return umSoundFile != null ? umSoundFile.getLoopRanges() : null;
    }

    public final boolean setLoopRange(UMFileArchiveFile umSoundFile, int loopRange_id, long loop_positionIn, long loop_positionOut) {
	// Same order as setCuePoint: the object is updated first, and a failed database write still
	// leaves it changed.
	boolean succ = umSoundFile != null;
	if (succ)
	    succ = umSoundFile.setLoopRange(loopRange_id, loop_positionIn, loop_positionOut);
	if (succ) {

	    // !!! es wird SOFORT in die Datenbank geschrieben
	    succ = database.addLoopRange(umSoundFile, loopRange_id, loop_positionIn, loop_positionOut);
	}
	return succ;
    }

    /**
     * Adds given File to given Group. False when it is not possible to add File to group.
     */
    public final boolean addFile(TrackGroup group, UMFileArchiveFile faf) {
	// Files may never be linked to the root group directly; the call is refused and false is
	// returned.
	if (group.getId().equals(SystemGroup.ROOT.id)) {
	    log.warning("It is not allowed to add a file to the root group! Use group 'unsorted' e.g.");
	    return false;
	}

	return addFileToGroup(group, faf);
    }

    /**
     * Adds given file to given group. Tags are always read from disk and multiple adding is not allowed.
     */
    public final boolean addFileChecked(TrackGroup group, UMFileArchiveFile file, boolean read_tags_onDisk, boolean add_multiple_files) {
	if (group.getId().equals(SystemGroup.ROOT.id)) {
	    log.warning("It is not allowed to add a file to the root group! Use group 'unsorted' e.g.");
	    return false;
	}

	// Tags are always read from disk here and duplicates are refused, whatever the arguments say.
	return this.addFileWithTags(group, file, true, false);
    }

    /**
     * Adds the file to the group; inserting at a certain position is not supported yet.
     *
     * @param selected_group
     * @param faf
     */
    public final void appendFile(TrackGroup selected_group, UMFileArchiveFile faf) {
	addFile(selected_group, faf);

	log.info("Files koennen noch nicht an bestimmten Position eingefuegt werden, da DB angepasst werden muss dafuer!");
    }

    /**
     * Adds file to Archive Group 'unsorted'
     */
    public final boolean addFileToUnsorted(UMFileArchiveFile faf) {
	return addFile(database.getUnsortedGroup(), faf);
    }

    public final boolean moveGroup(TrackGroup parent, TrackGroup child) {
	return database.insertGroup(parent, child, 0);
    }

    /**
     * Loads the file from the database if present, otherwise reads its tags from disk.
     *
     * @param faf
     * @return true, falls im FileArchive das File schon vorhanden war
     */
    public final boolean loadFileTags(UMFileArchiveFile faf, boolean read_tags_onDisk) {
	// Wenn das FileArchiveFile schon im File-Archive vorhaden ist, wird
	// dieses geladen
	UMFileArchiveFile af_file = database.getFileByPath(faf.getPath());
	if (af_file != null) {
	    faf.copyFrom(af_file);
	    return true;
	} else {
	    faf.setPath(faf.getResolvedPath(false).replace("file://", ""));

	    if (af_file == null || read_tags_onDisk && !SystemPreferences.getInstance().isUseFACaching()) {
		try {
		    // A tag read failure is only logged. The file is still reported as new (false) and can
		    // be added with whatever fields it already has.
		    TagManager.getInstance().readTags(faf);
		} catch (Exception e) {
		    log.log(Level.WARNING, "the Id3Tag is corrupted: " + faf.getPathFile(false));
		}
	    }
	}
	return false;
    }

    /**
     * Clears the given group in the database.
     */
    public final boolean removeGroup(TrackGroup group) {
	return database.clearGroup(group);
    }

    /**
     * Builds the Directory-Tree-Structure of the FileArchive
     */
    public final FADBGroupNode buildTree() {
	return database.buildTree();
    }

    /**
     * Builds the tree of the playlist groups below a root node named "Playlists".
     */
    public final FADBGroupNode getGroupTree() {
	TrackGroup playlistsRoot = new TrackGroup("Playlists");
	database.playlistTree = new FADBGroupNode(playlistsRoot);
	playlistsRoot.clear();
	List groups = database.loadAllGroups();
	database.groupsByParent = new HashMap<>();
	// Sorting by name before bucketing keeps each parent's child list in name order for
	// buildSubTree. Both playlistTree and groupsByParent on the database object are replaced on
	// every call.
	Collections.sort(groups, new FileArchiveGroupByNameComparator());
	// groups are collected per parent
	for (TrackGroup group : (List<TrackGroup>) groups) {
	    List children = database.groupsByParent.get(group.getParentId());
	    if (children == null) {
		children = new ArrayList<>();
		database.groupsByParent.put(group.getParentId(), children);
	    }
	    children.add(group);
	}
	database.addChildNodes(database.groupsByParent, database.playlistTree, playlistsRoot);
	return database.playlistTree;
    }

    /**
     * Method returns a List of all UMSoundFile-Objects which are stored in the given group.
     */
    public final List<UMFileArchiveFile> getFilesInGroup(TrackGroup group) {
	String sort_column_name = null;
	String sort_order = null;
	int from = -1, to = -1;
	return queryFiles(group, sort_column_name, sort_order, from, to);
    }

    /**
     * @param group
     * @param sort_column_name
     * @param sort_order
     * @param from
     * @param to
     * @return the files of the group, sorted
     */
    private List<UMFileArchiveFile> queryFiles(TrackGroup group, String sort_column_name, String sort_order, int from, int to) {
	return database.getGroupFilesSorted(group, sort_column_name, sort_order);
    }

    /**
     * Method returns a List of all UMSoundFile-Objects which are stored in the given group and, if includeSubGroups is set, in all its subgroups.
     *
     * @param includeSubGroups
     */
    public final List<UMFileArchiveFile> getGroupFiles(TrackGroup group, boolean includeSubGroups) {
	return getGroupFilesRange(group, includeSubGroups, -1, -1);
    }

    public final List<UMFileArchiveFile> getGroupFilesRange(TrackGroup group, boolean includeSubGroups, int from, int to) {
	return getFiles(group, includeSubGroups, null, null, from, to);
    }

    public final int countGroupFiles(TrackGroup group, boolean includeSubGroups) {
	String group_ids = database.getGroupAndSubgroupIDs(group);
	// A null id list means nothing to count, so the result is 0.
	if (group_ids == null) {
	    return 0;
	}
	return database.countFilesInGroups(group_ids);
    }

    public final List<UMFileArchiveFile> getFiles(TrackGroup group, boolean includeSubGroups, String sort_column_name, String sort_order,
	    int from, int to) {
	List<UMFileArchiveFile> searchingFiles = null;
	// A null group yields null, not an empty list.
	if (group == null)
	    return null;

	// Branch order matters. Root with subgroups returns every file. History sessions are resolved
	// from the history table before the generic group branches. Root without subgroups falls
	// through to queryFiles.
	if (group.getId().equals(SystemGroup.ROOT.id) && includeSubGroups)
	    searchingFiles = database.listFilesSorted(sort_column_name, sort_order);
	else if (group instanceof PlayHistorySession) {
	    // History-groups should be handled separately and executed first
	    PlayHistorySession hisSession = (PlayHistorySession) group;
	    List<PlayHistoryObject> files = getHistoryObjects(hisSession.getId());
	    searchingFiles = new ArrayList<UMFileArchiveFile>();
	    for (PlayHistoryObject his : files)
		if (his != null && his.file != null) {
		    searchingFiles.add(his.file);
		}
	} else if (group instanceof FAStructureGroup_AC) {
	    // Structure groups return whatever the archive table currently displays, ignoring sort and
	    // range arguments. This needs FileArchivePanel to be built.
	    FileArchivePanel faPanel = FileArchivePanel.getInstance();
	    FileArchiveTablePanel fileArchiveTablePanel = faPanel.getTablePanel();
	    FileArchiveTable fileArchiveTable = fileArchiveTablePanel.getTable();
	    FileArchiveTable_TM fileArchiveTable_tm = (FileArchiveTable_TM) fileArchiveTable.getModel();
	    return fileArchiveTable_tm.getDisplayedFiles();
	} else if (includeSubGroups) {
	    // fetch all files within the sub-folders of a certain folder.
	    String group_ids = database.getGroupAndSubgroupIDs(group);
	    searchingFiles = database.listFiles2(group_ids, from, to);
	} else {
	    searchingFiles = queryFiles(group, sort_column_name, sort_order, from, to);
	}
	return searchingFiles;
    }

    // fetch all files from all sub-folders of a certain folder.
    public final List<UMFileArchiveFile> getFilesIncludingSubgroups(TrackGroup group, boolean ArtistTitleFile_selected) {
	if (group == null) {
	    return null;
	}
	// These group kinds have no group-id subtree in the database, so they go through getFiles with
	// subgroups included.
	if ((group instanceof PlayHistorySession) || group instanceof FAStructureGroup_AC || group.getId().equals(SystemGroup.ROOT.id)) {
	    return getGroupFiles(group, true);
	}
	String group_ids = database.getGroupAndSubgroupIDs(group);
	return database.listFilesInGroups(group_ids);
    }

    public final List<UMFileArchiveFile> getAllFiles(boolean ArtistTitleFile_selected) {
	return database.listAllFiles(false);
    }

    public final List<UMFileArchiveFile> getFilesInDirectory(boolean ArtistTitleFile_selected, String directoryPath) {
	return database.findFilesByDirectory(true, directoryPath);
    }

    /**
     * Returns TrackGroup for given group-id
     */
    public final TrackGroup getGroupById(String group_id) {
	return database.getGroupById(group_id);
    }

    /**
     * Method checks whether a given UMSoundFile is contained in a given group. Returns true, if the element is found.
     */
    public final boolean isFileInGroup(UMFileArchiveFile faf, TrackGroup group) {
	return database.isFileInGroup(faf, group);
    }

    /**
     * Method checks whether a given file is contained in the file archive. Returns true, if the element is found.
     */
    public final boolean containsFile(UMFileArchiveFile faf) {
	return database.getFileByPath(faf.getPath()) != null;
    }

    /**
     * Returns true if given group and subgroups does not contain a file
     */
    public final boolean hasFiles(TrackGroup group) {
	return database.isGroupEmpty(group, true);
    }

    private static void writeHistoryTags() {
	// History tags are written to the audio files only when saving meta information to files is
	// enabled.
	if (!SystemPreferences.getInstance().isSaveMetaInformationToFile()) {
	    // nur wenn dies gewuenscht ist, machen wir ueberhaupt
	    // irgendeine Aenderung
	    return;
	}

	PlayHistoryManager playHistoryManager = PlayHistoryManager.getInstance();
	PlayHistorySession session = playHistoryManager.currentSession;
	if (session == null) {
	    return;
	}
	List<PlayHistoryObject> phFiles = session.phFiles;
	if (phFiles == null) {
	    return;
	}

	// Each entry is written separately, so an exception on one file does not stop the rest from
	// being written.
	for (PlayHistoryObject hisObject : phFiles) {
	    if (hisObject != null) {
		try {
		    TagManager tagManager = TagManager.getInstance();
		    tagManager.writeTags(hisObject.file);
		} catch (Exception e) {
		    e.printStackTrace();
		}
	    }
	}

    }

    public final void shutdown() {
        // Tags are written before the database is compacted and shut down.
        writeHistoryTags();
        database.shutdownCompact();
    }

    /**
     * Restores exported/zipped File Archive.
     * @param zippedFileArchive
     * @return 
     */
    public static boolean restoreBackup(File zippedFileArchive) {
        File fileArchiveDir;
        fileArchiveDir = SystemPreferences.getInstance().fa_getCurrentFileArchiveDirectory();
        // Returns false without touching anything unless both the ZIP file and the current archive
        // directory exist. An archive with no entries still returns true.
        if ((zippedFileArchive == null) || (!zippedFileArchive.isFile()) || (fileArchiveDir == null || !fileArchiveDir.isDirectory())) {
            return false;
        }
        byte[] buffer = new byte[1 << 16];
        ZipInputStream in = null;
        OutputStream out = null;
        ZipEntry entry;
        try {
            in = new ZipInputStream(new FileInputStream(zippedFileArchive));
            String archiveDirPath = fileArchiveDir.getCanonicalPath() + File.separator;
            // Entry names are resolved against the archive directory, and their canonical form
            // must lie below it. The trailing separator on archiveDirPath stops a sibling such as
            // ".../fa2" from matching the prefix ".../fa". Existing files with the same name are
            // overwritten.
            while ((entry = in.getNextEntry()) != null) {
                File outFile = new File(fileArchiveDir, entry.getName());
                // entries pointing outside of the archive directory are skipped
                if (!outFile.getCanonicalPath().startsWith(archiveDirPath))
                    continue;
                out = new FileOutputStream(outFile);
                int len;
                while ((len = in.read(buffer)) > 0)
                    out.write(buffer, 0, len);
                out.close();
            }
        } catch (IOException ex) {
            log.log(Level.WARNING, "", ex);
            return false;
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException ex1) {
                    log.log(Level.WARNING, "", ex1);
                }
        }
        return true;
    }

    /**
     * @return true for a structure group (artists, genres, ...), a label group or a system group;
     *         false for a null group
     */
    public final boolean isStructuredGroup(TrackGroup group) {
        return group != null && (group instanceof FAStructureGroup_AC || group instanceof FALabelGroup
                || SystemGroup.isSystemGroupId(group.getId()));
    }

    /**
     * Returns true if the given group is a system group, e.g. 'Unsorted'...
     */
    public static boolean isSystemGroup(TrackGroup group) {
        // null is never a system group. Structure and label groups count as system groups
        // regardless of their id.
        return group != null && ((group instanceof FAStructureGroup_AC) || (group instanceof FALabelGroup) || SystemGroup.isSystemGroupId(group.getId()));
    }

    /**
     * Saves an Intelligent Group. The list of files corresponding to the search object is saved in the database for the given group, if it is an
     * intelligent group. <br>
     * Returns the given Group.
     */
    public final TrackGroup saveIntelligentGroup(TrackGroup selected_group, FileArchiveIntelligentGroup_DAO dao, String group_name) {
        List<String> search_results_fileIds = database.findIntelligentGroupFiles(dao);
        // A blank or null name falls back to a name generated from the search criteria.
        String name = (group_name == null || group_name.trim().length() <= 0) ? database.buildSearchName(dao) : group_name;
        // Only FAIntelligentGroup instances are changed; any other group, or null, is returned
        // untouched. Clearing first makes a re-save replace the old members instead of adding to
        // them.
        if (selected_group != null && selected_group instanceof FAIntelligentGroup) {

            database.clearGroup(selected_group);
            selected_group.setName(name);
            byte[] intelligentGr = FileArchiveDBHSQL.toBytes(dao);
            selected_group.intelligent_group_byteArray = intelligentGr;

            for (String id : search_results_fileIds) {
                database.addFileToGroup(selected_group, id, true);
            }
            // The group row, including the new name and serialised search data, is written only
            // after its members have been added.
            database.updateGroup(selected_group);
        }

        return selected_group;
    }

    /**
     * Updates given file within archive file.
     *
     * @param umSoundFile
     *            file which will be updated.
     */
    public final boolean updateFile(UMFileArchiveFile umSoundFile) {
	return database.updateFile(umSoundFile);
    }

    public final boolean removeFile(UMFileArchiveFile faf) {
	return database.deleteFile(faf);
    }

    public final boolean deleteFile(PlayListFile faf) {
	return database.deleteFile(faf);
    }

    public final boolean updateGroup(TrackGroup group) {
	return database.updateGroup(group);
    }

    public static boolean isFileLoadedInPlayer(UMFileArchiveFile faf) {
	// Checks the playlists of players 1 to 4 and then the wait list, stopping at the first match.
	if (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().playListPanel.playList
		.containsFileArchiveFile(faf))
	    return true;
	if (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().playListPanel.playList
		.containsFileArchiveFile(faf))
	    return true;
	if (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().playListPanel.playList
		.containsFileArchiveFile(faf))
	    return true;
	if (MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().playListPanel.playList
		.containsFileArchiveFile(faf))
	    return true;
	if (WidgetManager.getInstance().waitListWidget.waitListPanel.waitList.containsFileArchiveFile(faf))
	    return true;
	return false;
    }

    public final boolean hasFilesInGroup(TrackGroup selected_group, boolean containsOnlyFiles) {
	if (selected_group != null) {
	    // The result is true when the group counts as empty. A history session with at least one
	    // entry is not empty, and the play-history system group itself is never reported empty.
	    if (selected_group instanceof PlayHistorySession) {
		// Bei einer PlayHistorySession genuegt ein File in der
		// Session, damit sie nicht als leer gilt.
		List<PlayHistoryObject> historyFiles = getHistoryObjects(selected_group.getId());
		if (historyFiles != null && !historyFiles.isEmpty())
		    return false;
		else
		    return true;
	    }
	    if (selected_group.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
		return false;
	    }
	}
	return database.isGroupEmpty(selected_group, containsOnlyFiles);
    }

    /**
     * Creates a new key/value-pair.
     *
     * @param key
     * @param value
     * @param encrypt
     * @return false if operation was not performed
     */
    public final boolean setSetting(String key, String value, boolean encrypt) {
	return database.setSystemValue(key, value, encrypt);
    }

    /**
     * Removes an existing key/value-pair.
     *
     * @param key
     * @return false if operation was not performed
     */
    public final boolean deleteSetting(String key) {
	return database.removeSystemKey(key);
    }

    /**
     * Fetches the setting with the given key. When no value for key could be found, `null` is returned.
     *
     * @param key
     * @param decrypt
     * @return The value found in database, otherwise `null`.
     */
    public final String getSetting(String key, boolean decrypt) {
	String value = database.getSystemValue(key);
	// Decryption only happens when a value was found and decrypt is set. A missing key gives null
	// either way.
	if (value != null && decrypt) {
	    value = UMS.getInstance().decrypt(value);
	}
	return value;
    }

    /**
     * Creates a new PlayHistorySession in the database.
     */
    public final boolean saveHistorySession(PlayHistorySession hisSession) {
	return database.addHistorySession(hisSession);
    }

    /**
     * Loads PlayHistorySession with given p_history_session_id.
     */
    public final PlayHistorySession loadHistorySession(String p_history_session_id, boolean fileIDs) {
	return database.getHistorySession(p_history_session_id, fileIDs);
    }

    public final boolean deleteHistorySession(String p_history_session_ID) {
	return database.removePlayHistorySession(p_history_session_ID);
    }

    public final List<PlayHistoryObject> getHistoryObjects(String hisSessionID) {
	return database.getHistoryFiles(hisSessionID);
    }

    public final boolean addHistoryObject(String p_history_session_id, PlayHistoryObject hisObj) {
	// speichert das PlayHistoryObject in den Files ab
	return database.addFileToHistory(p_history_session_id, hisObj);
    }

    /**
     * db_update
     */
    public final boolean replaceDeviceLetter(String oldDeviceLetter, String newDeviceLetter, boolean valid) {
	return database.replaceDeviceLetterInFiles(oldDeviceLetter, newDeviceLetter, valid);
    }

    /**
     * db_update
     *
     * @param oldDeviceLetter
     * @param newDeviceLetter
     * @return
     */
    public final boolean updateDeviceLetter(String oldDeviceLetter, String newDeviceLetter) {
	return database.replaceDeviceLetterInGroups(oldDeviceLetter, newDeviceLetter);
    }

    /**
     *
     * @param typeName
     * @return collection of groups with certain type
     */
    public final List<FAStructureGroup_AC> getGroupsOfType(String typeName) {
	return database.queryStructureGroups(typeName, (List) null);
    }

    /**
     *
     * @return number of all groups
     */
    public final int countGroups() {
	return database.countGroups(true);
    }

    /**
     *
     * @param searchSoundFile
     * @param isORSelected
     * @return searches for specific files
     */
    public final List<? extends Track2> searchFiles(UMSearchSoundFile searchSoundFile, boolean isORSelected) {
	return database.searchFiles(searchSoundFile, isORSelected);
    }

    /**
     * Reads the files of every group once. Fires "precalc_done" when the groups are known, then
     * "progress_max" and "progress_value" per group, and "task_done" at the end.
     */
    public final SwingWorker createPrecalcWorker() {
	return new SwingWorker() {
	    @Override
	    protected Object doInBackground() throws Exception {
		List<TrackGroup> groups = database.loadAllGroups();
		firePropertyChange("precalc_done", false, true);
		firePropertyChange("progress_max", 0, groups.size());
		int i = 0;
		for (TrackGroup group : groups) {
		    getFilesInGroup(group);
		    firePropertyChange("progress_value", 0, ++i);
		}
		return true;
	    }

	    @Override
	    protected void done() {
		firePropertyChange("task_done", false, true);
	    }
	};
    }

    /**
     * @return true while the database is open, so that changes made through the archive are stored
     */
    public final boolean hasChanges() {
	return !database.isClosed();
    }

    /**
     * @return the root group, below which the groups of the added directories lie
     */
    public final TrackGroup getDirectoriesGroup() {
	return database.getRootGroup();
    }

    /**
     * Tells the observers of the archive that its content has changed.
     */
    public final void refresh() {
	setChanged();
	notifyObservers();
    }

    /**
     * Stores the length that the player found for a file just loaded, if the archive holds it.
     */
    public final void fileLoaded(PlayListFile file) {
	if (file.getId() != null) {
	    queueHandler.enqueue(() -> database.updateHits(file));
	}
    }

    /**
     * @return number of file records in the archive
     */
    public final int getRecordCount() {
	return database.countAllFiles();
    }
}
