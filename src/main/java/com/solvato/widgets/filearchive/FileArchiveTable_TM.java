/*
 * Serves as the Swing table model behind the file archive's track table, feeding one row per track
 * from one of two lists: the files of the selected group, or the entries of a play-history
 * session. The showGroupTable flag picks the list, and setGroup sets that flag together with the
 * list. getRowCount, getValueAt, setValueAt and getFileAt all read through it. Twenty-seven
 * columns are addressed by fixed indexes, and those indexes must stay in step across
 * getColumnName, getColumnClass, getValueAt, isCellEditable, setValueAt and applySortOrder. Cell
 * edits update the file object, go to the archive and can be written to the tags. The model also
 * listens to preference changes, which toggle group caching and clear the cache.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.monitor.ConfigProperties;
import com.solvato.id3.MeterEnum;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.SystemGroup;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.EditID3Tag_DL;
import com.solvato.widgets.filearchive.coverreader.CoverReader;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.tree.FANewTracksGroup;
import com.solvato.widgets.filearchive.tree.FAStructureGroup_AC;
import com.solvato.widgets.history.PlayHistoryObject;
import com.solvato.widgets.history.PlayHistorySession;

import java.awt.image.BufferedImage;
import java.io.File;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;

public class FileArchiveTable_TM extends UMAbstractTableModel implements PreferenceChangeListener {

    /**
     * Header texts are resolved once, when the class loads, from localized message keys; the
     * public ones can be read by other classes.
     */
    private static String previewPlayerHeader;
    private static String numberHeader;
    public static String artistHeader;
    public static String titleHeader;
    public static String filePathHeader;
    public static String bpmHeader;
    public static String ratingHeader;
    private static String lengthHeader;
    public static String hitsHeader;
    public static String genreHeader;
    public static String albumHeader;
    public static String yearHeader;
    private static String replayGainHeader;
    private static String fileNameHeader;
    public static String commentsHeader;
    private static String trackHeader;
    private static String bitrateHeader;
    public static String dateHeader;
    public static String mediaTypeHeader;
    public static String meterHeader;
    public static String danceStyleHeader;
    private static String mpmHeader;
    public static String versionHeader;
    public static String lastPlayedHeader;
    public static String composerHeader;
    public static String importTimeHeader;
    private static String keyHeader;

    protected SwingFactory_HC sf;
    protected FileArchive fileArchive;
    protected List<UMFileArchiveFile> groupFiles;
    protected JTableHeader tableHeader;
    /**
     * Starts at 3, which is the artist column in getColumnName.
     */
    protected int clickedHeaderColumn = 3;
    protected Logger logger = Logger.getLogger(this.getClass().getName());
    protected FileArchiveTable fileArchiveTable;
    /**
     * Filled only by cacheGroupFiles and emptied, but never replaced, by clearGroupCache; stays
     * null until the first cached load.
     */
    private Map<String, List<UMFileArchiveFile>> cachedGroups;     // loaded group files, keyed by group id
    /**
     * Rows used while showGroupTable is false; each entry's file supplies the cells, and its
     * playedAt supplies column 2.
     */
    private List<PlayHistoryObject> sessionHistories;
    /**
     * True reads rows from groupFiles, false from sessionHistories; only setGroup and
     * removeInvalidRows change it.
     */
    private boolean showGroupTable = true;
    private Thread allFilesLoadingThread;
    /**
     * Read from preferences in the constructor and re-read by preferenceChange when the caching
     * key changes.
     */
    boolean faViewCachingEnabled;
    private SystemPreferences prefs;
    private CoverReader coverReader;
    /**
     * Smallest stored position of the current group; when set, column 1 numbers rows relative to
     * it. setGroup resets it on every call.
     */
    private Long startPos = null;

    static {
        SwingFactory_HC sf = SwingFactory_HC.getInstance();
        sf.createMessageNew("filearchive/tree/systemgroups/jlabel[@id='empty']/text");
        previewPlayerHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_previewplayer']");
        numberHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_nr']");
        artistHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_artist']");
        titleHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_title']");
        bpmHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_bpm']");
        lengthHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_length']");
        ratingHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_rating']");
        hitsHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_hits']");
        filePathHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_filepath']");
        genreHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_genre']");
        albumHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_album']");
        yearHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_year']");
        commentsHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_comments']");
        trackHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_track']");
        bitrateHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_bitrate']");
        dateHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_date']");
        replayGainHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_replaygain']");
        mediaTypeHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_mediatype']");
        meterHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_meter']");
        danceStyleHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_dancestyle']");
        mpmHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_mpm']");
        versionHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_version']");
        // A non-empty version message is replaced by the header text kept in system preferences; a
        // null or blank message is kept as it is.
        if (versionHeader != null && !versionHeader.trim().isEmpty()) {
            versionHeader = SystemPreferences.getInstance().getTableHeaderVersionContent();
        }
        lastPlayedHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_lastplayed']");
        sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_cover']");
        composerHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_composer']");
        fileNameHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_filename']");
        importTimeHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_importtime']");
        keyHeader = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_key']");
    }

    /**
     * Registers itself as a preference listener, so later caching or subgroup changes reach
     * preferenceChange; the caching flag is read once here.
     */
    public FileArchiveTable_TM(FileArchive fileArchive) {

        super();
        this.sf = UMSwingFactory_HC.getInstance();
        this.fileArchive = fileArchive;
        prefs = SystemPreferences.getInstance();
        prefs.addPreferencesChangeListener(this);
        faViewCachingEnabled = prefs.isUseFAViewCaching();
    }

    /**
     * Must be set before rows are shown: column 1 in group mode without startPos, and
     * fireTableRowsUpdated, both call into this table.
     */
    public final void setFileArchiveTable(FileArchiveTable fileArchiveTable) {

        this.fileArchiveTable = fileArchiveTable;
    }

    @Override
    public void preferenceChange(PreferenceChangeEvent evt) {
        if (evt.getKey().equals("fa.use_view_caching")) {
            this.faViewCachingEnabled = prefs.isUseFAViewCaching();
        } else if (evt.getKey().equals("fa.group_and_subgroups")) {
            this.clearGroupCache();
        }
    }

    @Override
    public int getRowCount() {

        if (this.showGroupTable) {
            if (this.groupFiles != null) {
                
                return this.groupFiles.size();
            } else {
                return 0;
            }
        } else {
            if (this.sessionHistories != null)
            {
                return this.sessionHistories.size();
            } else {
                return 0;
            }
        }
    }

    @Override
    public int getColumnCount() {

        return 27;
    }

    

    @Override
    public String getColumnName(int column) {

        switch (column) {
            case 0:
                return FileArchiveTable_TM.previewPlayerHeader;
            case 1:
                return FileArchiveTable_TM.numberHeader;
            case 2:
                return FileArchiveTable_TM.dateHeader;
            case 3:
                return FileArchiveTable_TM.artistHeader;
            case 4:
                return FileArchiveTable_TM.titleHeader;
            case 5:
                return FileArchiveTable_TM.bpmHeader;
            case 6:
                return FileArchiveTable_TM.lengthHeader;
            case 7:
                return FileArchiveTable_TM.ratingHeader;
            case 8:
                return FileArchiveTable_TM.hitsHeader;
            case 9:
                return FileArchiveTable_TM.genreHeader;
            case 10:
                return FileArchiveTable_TM.albumHeader;
            case 11:
                return FileArchiveTable_TM.yearHeader;
            case 12:
                return FileArchiveTable_TM.commentsHeader;
            case 13:
                return FileArchiveTable_TM.trackHeader;
            case 14:
                return FileArchiveTable_TM.bitrateHeader;
            case 15:
                return FileArchiveTable_TM.replayGainHeader;
            case 16:
                return FileArchiveTable_TM.mediaTypeHeader;
            case 17:
                return FileArchiveTable_TM.meterHeader;
            case 18:
                return FileArchiveTable_TM.danceStyleHeader;
            case 19:
                return FileArchiveTable_TM.mpmHeader;
            case 20:
                return FileArchiveTable_TM.versionHeader;
            case 21:
                return FileArchiveTable_TM.lastPlayedHeader;
            case 22:
                return FileArchiveTable_TM.composerHeader;
            case 23:
                return FileArchiveTable_TM.filePathHeader;
            case 24:
                return FileArchiveTable_TM.fileNameHeader;
            case 25:
                return FileArchiveTable_TM.importTimeHeader;
            case 26:
                return FileArchiveTable_TM.keyHeader;
            case 27:
                return "";
        }

        return "";
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {

        switch (columnIndex) {
            case 0:
                return Double.class;
            case 1:
                return Long.class;
            case 6:
                return String.class;
            case 5:
                return Double.class;
            case 7:
                return Double.class;
            case 8:
                return Double.class;
            case 14:
                return Double.class;
            case 15:
                return Double.class;
            case 21:
                return Long.class;
            case 2:
                return Timestamp.class;
            case 19:
                return Double.class;
            case 27:
                return BufferedImage.class;
            case 16:
                return Integer.class;
            case 25:
                return Long.class;
        }

        return String.class;
    }

    @Override
    public boolean isCellEditable(int r, int c) {

        if (this.prefs.fa_getTableDoubleClickAction() == FATableDoubleClickActions.ACTION_ID3_INLINE && c != 2 && c != 0 && c != 1 && c != 23 && c != 24 && c != 6 && c != 14 && c != 15 && c != 19 && c != 21 && c != 27 && c != 16 && c != 25) {
            // only if preference is set to ID3_INLINE
            // and we are on one of the editable columns
            return true;
        } else {
            return false;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {

        if (rowIndex < 0) {
            return null;
        }

        PlayHistoryObject his = null;
        UMFileArchiveFile file = null;

        if (this.showGroupTable) {
            
            if (this.groupFiles == null || rowIndex >= this.groupFiles.size()) {
                
                return null;
            }
            
        } else {

            if (this.sessionHistories == null) {
                
                return null;
                
            } else if (rowIndex >= this.sessionHistories.size()) {
                
                return null;
            }
        }

        if (this.showGroupTable) {
            
            file = this.groupFiles.get(rowIndex);
            
        } else {
            
            his = this.sessionHistories.get(rowIndex);
            
            file = his.file;
        }

        if (file == null) {
            
            return "";
        }

        switch (columnIndex) {

            case 0:
                // Only the row the preview player reports as current shows the player's mode;
                // every other row shows 0.
                if (rowIndex == PreviewPlayer.getInstance().currentRow) {
                    return PreviewPlayer.getInstance().mode;
                } else {
                    return 0;
                }

            case 1:
                // With startPos known, the number is relative to the group, e.g. position 105 with
                // startPos 100 gives 6. Otherwise it is the view row plus one, so numbers follow
                // the current sort; history rows use model order.
                if (this.showGroupTable) {
                    Long pos = file.getPosition();
                    if (this.startPos != null && pos != null) {
                        return (pos - this.startPos) + 1L;
                    } else {
                        return this.fileArchiveTable.convertRowIndexToView(rowIndex) + 1L;
                    }
                } else {
                    return rowIndex + 1L;
                }

            case 3:
                return file.getArtist();

            case 4:
                return file.getTitle();

            case 5:
                // A BPM of zero or less becomes null, so the cell shows blank instead of 0.
                if (file.getBPM() > 0) {
                    return file.getBPM();
                }
                return null;

            case 6:
                return file.getFormattedLength();

            case 7:
                return file.getRating();

            case 8:
                return file.getHits();

            case 21:
                return file.getLastPlayed();

            // Only history rows have a play time; group rows give null here.
            case 2:

                if (his != null) {
                    return his.playedAt;
                }
                return null;

            case 9:
                return file.getGenreName();

            case 10:
                return file.getAlbum();

            case 11:
                return file.getYear();

            case 12:
                return file.getComments();

            case 13:
                return file.getTrackString();

            case 23:
                return file.getResolvedPath(false);

            case 24:
                // Keeps only the last path element of the resolved path.
                return new File(file.getResolvedPath(false)).getName(); //get short filename

            case 14:
                return file.getBitrate();

            case 15:
                return file.getReplayGain();

            case 16:
                return file.getMediaType();

            case 17:
                String meter;
                // A file without a meter makes toString throw, and that case is shown as an empty
                // string.
                try {
                    meter = file.getMeter().toString();
                } catch (NullPointerException e) {
                    return "";
                }
                if (meter != null) {
                    return meter;
                }
            case 18:
                String danceStyle = file.getDanceStyle();
                if (danceStyle != null) {
                    return danceStyle;
                }
                return "";

            case 19:
                // A value of exactly 0 becomes null, so the cell stays blank.
                double mpm = file.getBpmPerBeat();
                if (mpm == 0) {
                    return null;
                } else {
                    return mpm;
                }

            case 20:
                return file.getVersion();

            case 22:

                return file.getComposer();

            case 25:
                return file.getImportTime();

            case 26:
                return file.getKey();

            case 27:
                return "";
        }

        return "";
    }


    /**
     * Saves edited values into ID3 tag and database
     */
    @Override
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

        if (rowIndex < 0) {
            return;
        }

        PlayHistoryObject hiso;

        UMFileArchiveFile soundFile = null;

        // Group mode is used only when its list exists and the row is inside it; otherwise the
        // history list is tried, even while in group mode.
        if (this.groupFiles != null && this.showGroupTable && rowIndex >= 0 && rowIndex < this.groupFiles.size()) {
            try {
                soundFile = this.groupFiles.get(rowIndex);

            } catch (IndexOutOfBoundsException e) {
                this.logger.log(Level.WARNING, "", e);
            }
        } else if (this.sessionHistories != null && rowIndex >= 0 && rowIndex < this.sessionHistories.size()) {

            hiso = this.sessionHistories.get(rowIndex);

            if (hiso != null) {
                soundFile = hiso.file;
            }
        }

        if (soundFile != null) {
            // Each cast assumes the editor for that column supplies that type; columns without a
            // case change nothing, yet the rename, update, tag-write and event steps below still
            // run.
            switch (columnIndex) {

                case 3:
                    soundFile.setArtist((String) aValue);
                    break;

                case 4:
                    soundFile.setTitle((String) aValue);
                    break;

                case 5:
                    soundFile.setBPM((Double) aValue);
                    break;

                case 7:
                    soundFile.setRating((Integer) aValue);
                    break;

                case 8:
                    int hits = (int) Math.floor(((Double) aValue));
                    soundFile.setHits(hits);
                    break;

                case 9:
                    soundFile.setGenreName((String) aValue);
                    break;

                case 10:
                    soundFile.setAlbum((String) aValue);
                    break;

                case 11:
                    soundFile.setYear((String) aValue);
                    break;

                case 12:
                    soundFile.setComments((String) aValue);
                    break;

                case 13:
                    soundFile.setTrack((String) aValue);
                    break;

                case 17:
                    soundFile.setMeter((MeterEnum) aValue);
                    break;

                case 18:
                    soundFile.setDanceStyle((String) aValue);
                    break;

                case 20:
                    soundFile.setVersion((String) aValue);
                    break;

                case 22:
                    soundFile.setComposer((String) aValue);
                    break;

                // Only strings of at most three characters are stored, e.g. "11B" is accepted and
                // "Abm7" is ignored; a rejected key still reaches the update below.
                case 26:
                    String s;
                    if (aValue instanceof String) {
                        s = (String) aValue;
                        if (s.length() <= 3) {
                            soundFile.setKey((String) aValue);
                        }
                    }
                    break;
            }


            // When enabled, each edit renames the file on disk to the configured pattern, before
            // the archive is updated.
            if (SystemPreferences.getInstance().fa_getRenameFilesToArtistMinusTitle()) {
                String newName = EditID3Tag_DL.buildPattern(SystemPreferences.getInstance().fa_getRenamePattern(), soundFile);
                EditID3Tag_DL.renameFile(soundFile, newName, true);
            }

            // The archive update runs for every resolved file, whatever column was edited.
            this.fileArchive.updateFile(soundFile);
            if (SystemPreferences.getInstance().isSaveMetaInformationToFile()) {
                // Tags are written to the file outside multi-instance mode, or inside it only on
                // the server instance. Failures are printed and not passed on, so the archive
                // update stands.
                if (!SystemPreferences.getInstance().fa_isMultiInstanceMode()
                        || SystemPreferences.getInstance().fa_isMultiInstanceMode() && SystemPreferences.getInstance().fa_isServerInstance()) {
                    try {
                        TagManager.getInstance().writeTags(soundFile);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }

            // outside multi-instance mode, only notify when the file is loaded in a player
            if (SystemPreferences.getInstance().fa_isMultiInstanceMode() == false && FileArchive.getInstance().isFileLoadedInPlayer(soundFile) == false) {

                return;
            }

            // inform listeners that the file's tags were edited
            SolvaToEvent ev = new SolvaToEvent(31);
            // Event 31 carries the edited file.
            ev.file = soundFile;

            // In multi-instance mode this event fires for every edit; otherwise only when a player
            // has the file loaded.
            SolvaToEventManager.getInstance().fireEvent(ev);
        }
    }

    /**
     * Empties the map but keeps it, so the next cached setGroup reloads from the archive; the
     * result is always true.
     */
    public final boolean clearGroupCache() {
        if (this.cachedGroups != null) {
            this.cachedGroups.clear();
        }

        return true;
    }

    /**
     * Finds the row holding an equal file and copies the new values into that held instance, so
     * the row shows them; nothing happens when no row matches. A row event fires only when a row
     * was found and fireAndRepaint is true. Any exception is logged, not thrown.
     */
    public final void refreshFile(final UMFileArchiveFile file, boolean fireAndRepaint) {
        if (file == null) {
            return;
        }
        try {
            int row = -1;
            // History rows are searched when the group list is null even in group mode; only the
            // first matching history entry is updated.
            if (this.groupFiles == null || this.showGroupTable == false) {
                if (this.sessionHistories == null) {
                    return;
                }
                int i = 0;

                for (PlayHistoryObject soundFile : this.sessionHistories) {
                    if (soundFile.file.equals(file)) {
                        row = i;
                        break;
                    }
                    i++;
                }

                if (row != -1) {
                    PlayHistoryObject his = this.sessionHistories.get(row);
                    his.file.copyFrom(file);
                }
            } else {
                row = this.groupFiles.indexOf(file);
                if (row >= 0) {
                    this.groupFiles.get(row).copyFrom(file);
                }
            }

            if (row != -1 && fireAndRepaint) {

                this.fireTableRowsUpdated(row, row);
            }
        } catch (Exception ex) {
            this.logger.log(Level.WARNING, "", ex);
        }
    }

    @Override
    public void fireTableRowsUpdated(int firstRow, int lastRow) {

        if (firstRow < this.fileArchiveTable.getRowCount() && lastRow < this.fileArchiveTable.getRowCount()) {
            if (firstRow != -1 && lastRow != -1) {
                super.fireTableRowsUpdated(firstRow, lastRow);
            } else {
                super.fireTableDataChanged();
            }
        } else {
            this.logger.info("row-index out of row count! firstRow=" + firstRow + " - lastrow=" + lastRow);
        }
    }

    /**
     * The index is a model row of whichever list is active.
     */
    public final UMFileArchiveFile getFileAt(int index) {
        if (this.showGroupTable) {
            return this.getGroupFileAt(index);
        } else {
            return this.getSessionFileAt(index);
        }
    }

    private UMFileArchiveFile getGroupFileAt(int index) {
        if (this.groupFiles != null && index < this.groupFiles.size() && index >= 0) {
            return this.groupFiles.get(index);
        }

        return null;
    }

    private UMFileArchiveFile getSessionFileAt(int index) {

        if (this.sessionHistories != null && index < this.sessionHistories.size() && index >= 0) {

            PlayHistoryObject his = this.sessionHistories.get(index);

            if (his != null) {
                return his.file;
            }
        }

        return null;
    }

    /**
     * In group mode this is the live list itself, possibly null; in history mode a new list is
     * built, with entries that have no file skipped.
     */
    public final List<UMFileArchiveFile> getDisplayedFiles() {
        if (this.showGroupTable) {
            return this.groupFiles;
        }
        List<UMFileArchiveFile> sessionHistoryFiles = new ArrayList<>();
        if (this.sessionHistories == null) {
            return sessionHistoryFiles;
        }

        for (PlayHistoryObject faf : this.sessionHistories) {
            UMFileArchiveFile file;
            if ((file = faf.file) != null) {
                sessionHistoryFiles.add(file);
            }
        }

        return sessionHistoryFiles;
    }

    /** Appends a row for the file; the caller fires the table change. */
    public final void addFile(UMFileArchiveFile file) {
        // Creates the list on first use; the display mode is not changed.
        if (this.groupFiles == null) {
            this.groupFiles = new ArrayList<>();
        }
        this.groupFiles.add(file);
    }

    /**
     * Deletes the files from the hard disk (to the trash when the preference says so). Each file
     * that was deleted leaves the archive and the rows.
     */
    public final void delete(UMFileArchiveFile[] files) {
        // Collects only files that were actually removed from disk and the archive; failed
        // deletions are logged and keep their rows.
        final List<UMFileArchiveFile> deletedFiles = new ArrayList<>();
        for (UMFileArchiveFile faf : files) {
            boolean deleted = Native_HC.deleteFileFromHarddisk(faf.getPathFile(false), SystemPreferences.getInstance().isDeleteFilesToTrash());
            if (deleted) {
                this.fileArchive.removeFile(faf);
                deletedFiles.add(faf);
            } else {
                this.logger.info("Delete file " + faf.getPath() + " -> ERROR.");
            }
        }
        // The rows leave the shown list on the event thread, which paints from it.
        SwingUtilities.invokeLater(() -> {
            if (this.groupFiles != null) {
                deletedFiles.forEach(this.groupFiles::remove);
            }
            fireTableDataChanged();
        });
    }

    /**
     * The table then shows zero group rows; no change event is fired here.
     */
    public final void clearGroupFiles() {
        this.groupFiles = null;
    }

    /**
     * Loads the rows for the selected group and switches modes to match. It returns false only for
     * a null group while no group files exist. A null group otherwise replaces the current list
     * with an empty one. Only structure groups fire a data-changed event here; other callers must refresh the
     * view themselves.
     */
    public final boolean setGroup(TrackGroup group, int from, int to) {
        boolean succ = false;
        // Cleared first so an offset from the previous group is never applied; only the general
        // branch sets it again.
        this.startPos = null;
        if (group == null) {
            if (this.groupFiles == null) {
                return succ;
            }
            this.groupFiles = new ArrayList<>();
        } else if (group.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
            this.sessionHistories = null;
            this.showGroupTable = false;
        } else if (group instanceof PlayHistorySession) {

            PlayHistorySession hisSession = (PlayHistorySession) group;

            // A history session loads its entries from the archive by session id.
            this.sessionHistories = this.fileArchive.getHistoryObjects(hisSession.getId());
            this.showGroupTable = false;

        } else if (group instanceof FANewTracksGroup) { // new tracks group
            List<UMFileArchiveFile> files_new = this.fileArchive.database.getRecentlyImportedFiles();
            // If the loading thread was interrupted, the fetched list is dropped and the previous
            // rows stay; isInterrupted leaves the flag set.
            if (!Thread.currentThread().isInterrupted()) {
                this.groupFiles = files_new;
                this.showGroupTable = true;
            }
        } else if (group instanceof FAStructureGroup_AC) {

            // An existing list is swapped for an empty one, so a failed lookup below leaves no
            // stale rows; a null list stays null.
            if (this.groupFiles != null) {
                this.groupFiles = new ArrayList<>();
            }

            FAStructureGroup_AC structureGroup = (FAStructureGroup_AC) group;

            String groupType;

            // A structure group with a type runs its own SQL without a range. Without a type, all
            // files are listed only when subgroups are shown; otherwise the list and the mode stay
            // as they were.
            if ((groupType = structureGroup.groupType) != null) {
                this.groupFiles = this.fileArchive.database.queryFiles(structureGroup.sql, -1, -1);
                this.showGroupTable = true;

            } else {
                // show all files when searching all levels has been activated
                if (this.prefs.fa_isShowGroupAndSubgroups()) {
                    this.groupFiles = this.fileArchive.database.listFilesSorted(null, null);
                    this.showGroupTable = true;
                }
            }

            this.fireTableDataChanged();
        } else {

            List<UMFileArchiveFile> files;
            // Caching needs both the preference and the test read-buffer property to be false or
            // absent.
            if (faViewCachingEnabled && !ConfigProperties.getBoolean("test.fa.use_read_buffer", false)) {

                if (this.cachedGroups == null) {
                    this.cachedGroups = new HashMap<>();
                }

                // cached files are only used when we are not in multi-instance mode
                if (this.cachedGroups.containsKey(group.getId()) && this.prefs.fa_isMultiInstanceMode() == false) {
                    files = this.cachedGroups.get(group.getId());
                    if (files == null) {
                        files = this.cacheGroupFiles(group);
                    }
                } else {
                    // not cached or multi-instance mode is on
                    files = this.cacheGroupFiles(group);

                }
            } else {
                // caching is not enabled
                files = this.loadGroupFiles(group, from, to);
            }
            // Numbering becomes relative only when the group is shown without subgroups, e.g. a
            // group whose smallest position is 40 numbers that file 1.
            if (!this.prefs.fa_isShowGroupAndSubgroups() || !group.hasSubGroups()) {
                this.startPos = this.fileArchive.database.getMinGroupPos(group).longValue();
            }
            if (!Thread.currentThread().isInterrupted()) {
                this.groupFiles = files;
                this.showGroupTable = true;
            }
        }

        // Any non-null group reports success, including loads dropped after an interrupt.
        succ = true;

        return succ;
    }

    /**
     * Subgroup files are included only when the group has subgroups and the preference asks for
     * them.
     */
    private List<UMFileArchiveFile> loadGroupFiles(TrackGroup group, int from, int to) {

        return this.fileArchive.getGroupFilesRange(group, group.hasSubGroups() && this.prefs.fa_isShowGroupAndSubgroups(), from, to);
    }

    /**
     * Loads the full group with no range and stores it under the group id, replacing any earlier
     * entry.
     */
    private List<UMFileArchiveFile> cacheGroupFiles(TrackGroup group) {
        List<UMFileArchiveFile> files = this.loadGroupFiles(group, -1, -1);
        this.cachedGroups.put(group.getId(), files);

        return files;
    }

    /**
     * Passes the sort order to the database-backed group file list and reloads it.
     */
    public final void applySortOrder(List<Integer> columnViewList, List<SortOrder> orderList) {
        // Only database-backed lists can be re-sorted here; any other list, or none, is left as it
        // is.
        if (this.groupFiles == null) {

            return;
        } else if (!(this.groupFiles instanceof ArrayListDBBacked)) {

            return;
        }

        String orderBy = null;
        List<String> listOrderByColumn = new ArrayList<>();
        List<String> listSortDirection = new ArrayList<>();
        SortOrder sortOrder;
        int columnCounter = 0;

        // Each column index is mapped to a database column, in priority order, and paired with
        // orderList at the same position, so orderList must be at least as long. Column 0 keeps
        // the previous pass's name (null on the first pass); unknown columns sort by title.
        // Example: columns [3, 5] with [ASCENDING, DESCENDING] give artist ASC, then bpm DESC.
        for (Integer columnView : columnViewList) {


            switch (columnView) {
                case 4:
                    orderBy = "title";
                    break;
                case 3:
                    orderBy = "artist";
                    break;
                case 8:
                    orderBy = "hits";
                    break;

                case 16:
                    orderBy = "mediatype";
                    break;

                case 0:
                    // no sorting
                    break;

                case 7:
                    orderBy = "rating";
                    break;

                case 5:
                    orderBy = "bpm";
                    break;

                case 6:
                    orderBy = "length";
                    break;

                case 1:
                    orderBy = "id";
                    break;

                default:
                    orderBy = "title";
                    break;
            }

            String sortDirection = "ASC";

            sortOrder = orderList.get(columnCounter);

            if (sortOrder.equals(SortOrder.DESCENDING)) {
                sortDirection = "DESC";
            }


            listOrderByColumn.add(orderBy);
            listSortDirection.add(sortDirection);

            columnCounter++;
        }

        ((ArrayListDBBacked) this.groupFiles).listOrderByColumn = listOrderByColumn;
        ((ArrayListDBBacked) this.groupFiles).listSortDirection = listSortDirection;


        ((ArrayListDBBacked) this.groupFiles).refresh();

    }

    /**
     * Replaces the rows wholesale with the given list, switches to group mode and fires a full
     * table refresh.
     */
    public final void removeInvalidRows(List<UMFileArchiveFile> files) {
        this.groupFiles = files;
        this.showGroupTable = true;
        this.fireTableDataChanged();
    }

}
