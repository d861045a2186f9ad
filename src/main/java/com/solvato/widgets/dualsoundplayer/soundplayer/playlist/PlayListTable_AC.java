package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.javax.swing.JTable_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.nativeX.Native_HC;
import com.solvato.itunes.ITunesAddDialog;
import com.solvato.itunes.ITunesManager;
import com.solvato.track.table.TrackColumn;
import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.DirChooserLoad;
import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.PlayerManager;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.nativefilechooser.FC_Extension;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.IsDirectoryPredicate;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.blacklist.BlackListTable;
import com.solvato.widgets.cdplayer.CDDialog;
import com.solvato.widgets.common.Task_CoverSearch;
import com.solvato.widgets.common.Task_HarddiskScanning;
import com.solvato.widgets.common.Task_ReloadID3Tags;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.PreviewPlayerEventObject;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.DateTime_TCR;
import com.solvato.widgets.filearchive.Dialog_AddFiles;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.PreviewPlayerMouseListener;
import com.solvato.widgets.filearchive.TableRatingPanel_TCR;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.itunes.ITunesImportMonitor;
import com.solvato.widgets.filearchive.itunes.PlayListObject;
import com.solvato.widgets.filearchive.itunes.Task_ImportITunesPlaylistsToPlaylist;
import com.solvato.widgets.filearchive.itunes.iTunesImporterDialog;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.wishlist.WishListTable;

import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;

import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.KeyStroke;
import javax.swing.SwingWorker;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;

import org.apache.commons.collections.CollectionUtils;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Defines the interface of a playlist table
 *
 */
public abstract class PlayListTable_AC extends SolvaToListTable_AC implements PlayerListener, UMTable_IF, Autoscroll
{

    public boolean autoScrollEnabled = false;
    protected boolean dragging = false;
    protected boolean loading;
    protected PlayListPanel panel;
    protected PlayListFile currentFile;
    protected Logger logger = Logger.getLogger(getClass().getName());
    protected SystemPreferences preferences;
    protected JTableHeader tableHeader;

    /**
     * Width in pixels of the band along each edge of the visible area where a drag starts
     * autoscrolling.
     */
    private Insets autoscrollInsets = new Insets(20, 20, 20, 20);    // insets

    /**
     * The click count of the last mouse click.
     */
    private int clickCount = 0;

    protected PlayListTable_AC()
    {
        super();

        preferences = SystemPreferences.getInstance();
        // The table listens for preference changes from construction on, so preferenceChange can
        // run before registerListeners is called.
        preferences.addPreferencesChangeListener(this);

        // Drag is enabled here already. setupDragAndDrop enables it again when it adds the gesture
        // recognizer.
        setDragEnabled(true);
        setFont(SystemPreferences.getInstance().gui_getTableFont());

        setAutoscrolls(true);   //enable autoscrolling

        addMouseListener(new MouseAdapter()
        {

            public void mouseClicked(MouseEvent e)
            {
                // Stored on every click and returned by getLastClickCount. It keeps the last value
                // until the next click.
                clickCount = e.getClickCount();
            }
        });


    }

    public PlayListFile getCurrentFile()
    {
        return currentFile;
    }

    public abstract int indexOfFile(PlayListFile pfile);

    /**
     *
     * Implementation of player state changes => color row of current track
     *
     */
    @Override
    public void playerStateChanged(SolvaToEvent solvaToEvent)
    {

        switch (solvaToEvent.getType())
        {
            case 0:
                {
                    // With no current file, indexOfCurrentFile returns -1 until a later event sets
                    // one.
                    currentFile = null;
                    repaint();
                    break;
                }
            case 11:
            case 34:
                {
                    // a negative direction is ignored
                    Object dirObject = solvaToEvent.getData();
                    // A negative Integer in the event data returns from the whole method. Any
                    // other data, including null, goes on to the lookup.
                    if (dirObject instanceof Integer && ((Integer) dirObject).intValue() < 0)
                    {
                        return;
                    }
                    indexOfFile((PlayListFile) solvaToEvent.getFile());
                    break;
                }
            case 13:
                {
                    // Takes the file from the event as the current file, so the repaint colours
                    // its row.
                    currentFile = (PlayListFile) solvaToEvent.getLoadedFile();
                    repaint();
                    break;
                }
            case 29:
                {
                    repaint();
                    break;
                }
            case 31:
                {
                    indexOfFile(solvaToEvent.getPlayListFile());
                    break;
                }
        }
    }


    @Override
    public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
    {
    }

    /**
     * The preference change event is fired if the user makes changes in the preferences dialog
     * @param evt PreferenceChangeEvent
     */
    @Override
    public void preferenceChange(PreferenceChangeEvent evt)
    {
        // Prefix match, so every key beginning with gui.table.font reapplies the font.
        if (evt.getKey().startsWith("gui.table.font"))
        {
            applyTableFont();
        }
        if (evt.getKey().equals("sp.table.dblclick_action"))
        {
            // Cells are editable only when the double-click action is inline ID3 editing.
            if (SystemPreferences.getInstance().pl_getTableDoubleClickAction() == PLTableDoubleClickActions.ACTION_ID3_INLINE)
            {
                setEditable(true);
            }
            else
            {
                setEditable(false);
            }
        }

        // The superclass handles the event after the table-specific keys.
        super.preferenceChange(evt);
    }

    @Override
    public void fileHasChanged(UMFileArchiveFile faFile)
    {
        // Goes through updateFile on the model, so a file the model already holds is updated
        // rather than added.
        getTableModelAC().updateFile(faFile);
    }

    @Override
    public abstract void removeAllFiles(boolean isEnabled);

    @Override
    public abstract void removeSelectedFiles(boolean filterEnabled);

    /**
     * Reloads the displayable content of the model. <br>
     * This method shall be called if the table still displays the same information but
     * values still should be re-read
     */
    @Override
    public abstract void deleteSelectedFiles();

    @Override
    public void addPlayListByFC()
    {
        // has to be done asynchronously!
        Thread t = new Thread()
        {

            public void run()
            {
                JNativeFileChooser fc = FileChooserManager.getInstance().getImportPlaylistsFileChooser();
                File[] files = fc.showOpenDialog();
                if (files != null)
                {
                    ArrayList<File> filesList = new ArrayList<File>(files.length);
                    for (File f : files)
                    {
                        filesList.add(f);
                    }

                    // The file list is handed back to the UI thread before adding. Playlist files
                    // are included in the import here.
                    UMSwingUtilities.invokeLater(new Runnable()
                    {

                        public void run()
                        {
                            addFiles(filesList, true);
                        }
                    });
                }
            }
        };

        t.start();
    }

    @Override
    public void addFilesToPlayListByFC()
    {
        // has to be done asynchronously!
        Thread t = new Thread()
        {

            public void run()
            {
                JNativeFileChooser fc = new JNativeFileChooser(SolvaTo_GUI.instance, SystemPreferences.getInstance().getLastDirectory(), false, true);

                // build File Chooser according to dir and allowed files
                fc.setApproveButtonText(SwingFactory_HC.getInstance().createMessageNew("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text"));
                AbstractSet<String> supportedExtensions = PlayerManager.getSupportedFileTypes();
                FC_Extension extSupportedFiles = new FC_Extension(JNativeFileChooser.i18n_allFiles, supportedExtensions.toArray(new String[supportedExtensions.size()]));
                fc.setExtensions(extSupportedFiles);

                File[] files = fc.showOpenDialog();
                if (files != null)
                {
                    // Arrays.asList gives a fixed-size view of the array, so this list must not be
                    // resized.
                    List<File> filesList = Arrays.asList(files);

                    // define last add directory
                    if (filesList.size() > 0)
                    {
                        // get first file
                        File firstFile = filesList.get(0);
                        File dir = null;
                        // A path that is neither a file nor a directory, for example one that no
                        // longer exists, leaves the last load directory unchanged.
                        if (firstFile.isFile())
                        {
                            dir = firstFile.getParentFile();
                        }
                        else if (firstFile.isDirectory())
                        {
                            dir = firstFile;
                        }
                        if (dir != null)
                        {
                            SystemPreferences.getInstance().setLastLoadDirectory(dir);
                        }
                    }

                    // find insert position
                    int insetPosition = getPlayList().getFiles().size();

                    // Unlike importPlaylists, this call runs on the chooser thread, not through
                    // invokeLater.
                    addFilesAt(filesList, insetPosition, false);
                }
            }
        };

        t.start();
    }

    @Override
    public void addITunesMusicByFC()
    {
        ITunesAddDialog iTunesChooser = new ITunesAddDialog();

        SwingFactory_HC sf = UMSwingFactory_HC.getInstance();

        // add all translations
        iTunesChooser.title = sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/title");
        iTunesChooser.addLabel = sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='add']/text");
        iTunesChooser.cancelLabel = sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='cancel']/text");
        iTunesChooser.statusFormat = sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='statusTextNoOfItems']");
        sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='iTunesLibrary']");
        iTunesChooser.searchHint = sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='search']");
        iTunesChooser.noLibraryMessage = sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='no_itunes_found']");
        iTunesChooser.badFormatMessage = sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='unknown_library_format']");

        TrackColumn.TITLE.name = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_title']");
        TrackColumn.ARTIST.name = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_artist']");
        TrackColumn.LENGTH.name = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_length']");
        TrackColumn.GENRE.name = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_genre']");

        // set location
        iTunesChooser.importFile(SystemPreferences.getInstance().fa_getITunesLocation());

        // The chooser is owned by the first frame in the process. Only a return of 0 adds the
        // selected files, and playlist files are excluded.
        int ret = iTunesChooser.showDialog(JFrame.getFrames()[0]);
        if (ret == 0)
        {
            ArrayList<File> files = iTunesChooser.getSelectedFiles();
            if (files != null)
            {
                addFiles(files, false);
            }
        }
    }

    @Override
    public void addCD()
    {
        CDDialog.open(this);
    }

    @Override
    public void addDirToPlayListByFC()
    {
        DirChooserLoad dc = DirChooserLoad.getInstance();

        dc.setMultiSelectionEnabled(true);
        dc.setApproveButtonText(SwingFactory_HC.getInstance().createMessageNew("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text"));
        dc.setDialogTitle(SwingFactory_HC.getInstance().createMessageNew("general/filechooser[@id='load_directory']/message[@id='title']"));

        File[] dirs = dc.start(SolvaTo_GUI.getInstance());
        // A cancelled or empty choice leaves the last import time unchanged.
        if (dirs != null && dirs.length > 0)
        {
            // remove last imported reference
            SystemPreferences.getInstance().fa_refreshLastImportDateTime();

            for (File dir : dirs)
            {
                scanDirectory(dir, dc.isIncludeSubDirs());
            }
        }


    }

    public ArrayList<PlayListFile> scanDirectory(File dir, boolean recursive)
    {
        int insertPosition = getPlayList().getFiles().size();
        return scanDirectoryAt(dir, recursive, insertPosition);
    }

    /**
     * insertPosition is fixed when this is called. Rows added or removed while the scan runs do
     * not shift it.
     */
    public ArrayList<PlayListFile> scanDirectoryAt(final File dir, final boolean recursive, final int insertPosition)
    {
        Thread thread = new Thread(new Runnable()
        {

            public void run()
            {
                List<File> filesList = null;

                final Task_HarddiskScanning task = new Task_HarddiskScanning(SolvaTo_GUI.getInstance(), dir, recursive, true);

                try
                {
                    task.execute();
                    // get() blocks this background thread until the scan finishes. On interruption
                    // or failure filesList stays null and nothing is added.
                    task.get();

                    filesList = task.getFiles();
                }
                catch (InterruptedException e)
                {
                    logger.log(Level.WARNING, "", e);
                }
                catch (ExecutionException e)
                {
                    logger.log(Level.WARNING, "", e);
                }

                if (filesList != null && filesList.size() > 0)
                {
                    addFilesAt(filesList, insertPosition, false);
                }
            }
        });

        thread.start();

        // Always returns null. The scanned files are added later from the scan thread, so callers
        // cannot use the return value.
        return null;
    }

    /**
     * Returns the playlist instance the table based on
     * @return the playlist
     */
    public abstract PlayList_IF getPlayList();

    public void recalculateIndexes()
    {
        getPlayList().renumberFiles();
    }

    public void refreshTable()
    {
        // Passes false, so the selection is not restored after the refresh.
        refreshSelection(false);
    }

    /**
     * Adds a file from the filearchive panel to the playlist
     * <br>
     * File is NEVER in playlist at this time!!
     * @param fafile
     */
    public abstract void addArchiveFile(final UMFileArchiveFile fafile);

    /**
     * @param pfile
     * @param newposition
     */
    public abstract void moveRow(PlayListFile pfile, int newposition);

    /**
     * @param pfile
     * @param progressPercent
     * @param position
     */
    public abstract void updateFileProgress(PlayListFile pfile, float progressPercent, int position);

    public abstract void indexOfPlayListFile(UMFileArchiveFile fafile);

    public abstract void removeFile(PlayListFile file);

    public abstract void insertFileAt(PlayListFile file, int index);

    public abstract void insertFiles(ArrayList<PlayListFile> files, int startindex);

    public void appendFiles(ArrayList<? extends UMFileArchiveFile> files)
    {
        ArrayList<PlayListFile> pFiles = new ArrayList<PlayListFile>(files.size());
        for (UMFileArchiveFile faf : files)
        {
            pFiles.add(faf instanceof PlayListFile ? (PlayListFile) faf : PlayListFile.fromArchiveFile(faf));
        }
        getTableModelAC().insertFiles(pFiles, getTableModelAC().getRowCount());
    }

    public void addFiles(List<File> files, boolean includePlayLists, Runnable... tasks)
    {
        int insertPosition = getPlayList().getFiles().size();
        addFilesAt(files, insertPosition, includePlayLists, tasks);
    }

    public void addFilesAt(List<File> files, final int insertPosition, boolean includePlayLists, Runnable... tasks)
    {
        // A null list does nothing, and then the last import time is not refreshed.
        if (files != null)
        {
            Task_AddFilesToPlaylist task = new Task_AddFilesToPlaylist(this, files, insertPosition, includePlayLists, tasks);
            Dialog_AddFiles dialog = new Dialog_AddFiles(task);

            // remove last imported reference
            SystemPreferences.getInstance().fa_refreshLastImportDateTime();

            task.execute();
        }
    }

    /**
     * Adds files to play list and start asynchronous harddisc scan if dirs are contained
     * @param files
     * @param insertPosition
     * @param includePlayLists
     * @param tasks
     */
    public void addDirectoryFiles(List<File> files, int insertPosition, boolean includePlayLists, Runnable... tasks)
    {
        // scan for dir
        List<File> dirs = (List<File>) CollectionUtils.select(files, new IsDirectoryPredicate());

        // add all files
        addFilesAt(files, insertPosition, includePlayLists, tasks);

        // sort in reverse order!!
        Collections.sort(dirs, Collections.reverseOrder());

        // iterate dirs
        for (File dir : dirs)
        {
            scanDirectoryAt(dir, true, insertPosition);
        }
    }

    /**
     * Registers listeners for keyboard etc.
     */
    public void registerListeners()
    {


        addKeyListener(new KeyAdapter()
        {

            public void keyPressed(KeyEvent keyEvent)
            {
                // Tab handling here duplicates the TAB and SHIFT+TAB bindings in createInputMap.
                if (keyEvent.getKeyCode() == KeyEvent.VK_TAB && keyEvent.isShiftDown())
                    transferFocusBackward();
                else if (keyEvent.getKeyCode() == KeyEvent.VK_TAB)
                    transferFocus();
                else if (keyEvent.getKeyCode() == KeyEvent.VK_RIGHT && NativeAudioPlayer.isFeatureAvailable(10))
                {
                    // The arrow keys seek the preview player by plus or minus 5 only when feature
                    // 10 is reported available. Otherwise they fall through to the table.
                    PreviewPlayer.getInstance().searchSlider.seekBy(5);
                }
                else if (keyEvent.getKeyCode() == KeyEvent.VK_LEFT && NativeAudioPlayer.isFeatureAvailable(10))
                {
                    PreviewPlayer.getInstance().searchSlider.seekBy(-5);
                }
            }
        });

        addMouseListener(new PreviewPlayerMouseListener(this));


        try
        {
            // Registers with priority 0. If registration fails, the exception is only logged, and
            // the table then gets no player events.
            SolvaToEventManager.getInstance().addListener(this, 0);
        }
        catch (PrioException prioException)
        {
            logger.log(Level.WARNING, "", prioException);
        }
    }

    public abstract void clearPlayList();

    public abstract void playFirstTrack();

    public abstract void stopPlayback();

    /**
     * Method is used by j_list2 to notify other tables about a new selection
     */
    public abstract void clearSelection2();

    /**
     * Returns a vector with all files in the tablemodel
     * @return
     */
    public ArrayList<? extends UMFileArchiveFile> getAllFiles()
    {
        return new ArrayList<PlayListFile>(getTableModelAC().getFiles());
    }

    /**
     * Returns a vector with all files in the tablemodel, it's guaranteed that the files are of PlayListFile type
     * @return
     */
    @Override
    public ArrayList<PlayListFile> getAllFilesAsList2()
    {
        // Rows are read in model order, so sorting and filtering do not affect the result.
        int rowCount = getTableModelAC().getRowCount();
        ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();

        for (int i = 0; i < rowCount; i++)
        {
            files.add(getFileAtModelRow(i));
        }
        return files;
    }

    /**
     * Returns the PlayListFiles for the given rows (addresses rows on the model!!)
     * @param pRowIndices
     * @return
     */
    public abstract ArrayList<PlayListFile> getFilesAtRow(int pRowIndices);

    /**
     * Returns the index of the current file
     * @return
     */
    public int indexOfCurrentFile()
    {
        // Returns -1 when no file is current. Otherwise it returns the view position that
        // rowOfFile gives.
        if (currentFile == null)
        {
            return -1;
        }

        return rowOfFile(currentFile);
    }

    /**
     * Returns the position of the lagiven file in the view
     * @param pFile
     * @return
     */
    public abstract int rowOfFile(PlayListFile pFile);


    /**
     * Returns the UMFileArchiveFile for the given view row
     * @param i
     * @return
     */
    public PlayListFile getFileAtViewRow(int i)
    {
        // Takes a view index. Out-of-range indices return null instead of throwing.
        if ((i < 0) || (i >= getRowCount()))
        {
            return null;
        }

        int modelIndex = convertRowIndexToModel(i);
        return getTableModelAC().getFileAt(modelIndex);
    }

    public PlayListFile getFirstFile()
    {
        // Returns model row 0, which need not be the first visible row.
        return getFileAtModelRow(0);
    }

    /**
     * Returns instance to pl manager
     * @return
     */
    public abstract PlayListTable_ML getPlayListTableML();

    /**
     * Returns the selected file in context menu
     * @return PlayListFile
     */
    public abstract PlayListFile getSelectedFile3();

    /**
     * Returns the next playlist file based on the play order mode
     * <br>
     * @param pWrap if wrap around is true or not
     * @return
     */
    public abstract PlayListFile getFileByState(boolean forward, boolean pWrap);

    /**
     * Returns the next file to handle for samplePlayerPanel
     * @param pPlayerPanel
     * @param pWrapAround
     * @return
     */
    public abstract PlayListFile getFileForPlayer(SoundPlayerPanel pPlayerPanel, boolean pWrapAround, boolean seqAutoLoad);

    /**
     * Returns the panel belonging to this playlist
     * @return
     */
    public abstract PlayListPanel_AC getPanel();

    /**
     * Returns the number of selected rows
     * @return
     */
    public abstract int getSelectedCount();

    public abstract int getColumnValue(int col);

    /**
     * returns next files depending on play order mode
     * @param pWrapAround
     * @return
     */
    public abstract PlayListFile getNextFile(boolean pWrapAround);

    /**
     * Returns a file fitting to the given player state
     * @param playerPanel
     * @param onlyActiveFiles
     * @return
     */
    public abstract PlayListFile getFileForPlayerState(SoundPlayerPanel playerPanel, boolean onlyActiveFiles);

    /**
     * Returns all PlayListFiles as ArrayList<PlayListFile>-instance (COPIED!)
     * @return
     */
    public abstract ArrayList<PlayListFile> getPlayListFiles();

    /**
     * Returns the coresponding samplePlayerPanel instance
     * @return
     */
    public abstract SoundPlayerPanel getSoundPlayerPanel3();

    /**
     * Returns the tablemodel associated with the view
     * @return
     */
    public abstract PlayListTable_TM_New getTableModelAC();

    /**
     * Returns a reference to the table's view rating panel
     * @return
     */
    public abstract TableRatingPanel_TCR getRatingPanel();


    /**
     * Helper function for indexOfPlayListTableFile to handle IndexOutOfBounds etc.
     * @param pFile
     * @return Integer index of file
     */
    public abstract int indexOfPlayListFileHelper(PlayListFile pFile);

    /**
     * Returns the version of the table used in wait list: the view is the same but the model is exchanged
     * @return
     */
    public abstract PlayListTable_TCR getTCRTable();

    /**
     * Creates dragsource and TableDropTarget
     * dragsource initiated by clicking at the viewposition of the rendered PlayListPanel
     */
    protected void setupDragAndDrop()
    {
        setDropTarget(new TableDropTarget(this));
        setDragEnabled(true);

        //Create Drag Source
        DragSource dragSource = DragSource.getDefaultDragSource();
        dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener()
        {

            public void dragGestureRecognized(DragGestureEvent dge)
            {
                dragging = false; // to check if dropped within target component

                int row = rowAtPoint(dge.getDragOrigin());
                // A drag only starts on a row. The files dragged are the current selection, not
                // just the row under the drag origin.
                if (row == -1)
                {
                    return; // if no data, then return
                }

                PlayListFile[] files = getSelectedFiles2();
                // Maps the source component to the id stored in the transferable: wait list 3,
                // playlist ids 1..4 become 1, 2, 6, 7, wish list 4, black list 5. Any other
                // source, or a playlist id outside 1..4, keeps -1.
                int playlistID = -1;

                // WaitListTable is tested first, so it gets id 3 even if it is also a
                // PlayListTable.
                if (dge.getComponent() instanceof WaitListTable)
                {
                    playlistID = 3;
                }
                else
                {
                    if (dge.getComponent() instanceof PlayListTable)
                    {
                        // set target according to current playlist
                        if (PlayListTable_AC.this.getPlayListId() == 1)
                        {
                            playlistID = 1;
                        }
                        else if (PlayListTable_AC.this.getPlayListId() == 2)
                        {
                            playlistID = 2;
                        }
                        else if (PlayListTable_AC.this.getPlayListId() == 3)
                        {
                            playlistID = 6;
                        }
                        else if (PlayListTable_AC.this.getPlayListId() == 4)
                        {
                            playlistID = 7;
                        }
                    }
                    else
                    {
                        if (dge.getComponent() instanceof WishListTable)
                        {
                            playlistID = 4;
                        }
                        else
                        {
                            if (dge.getComponent() instanceof BlackListTable)
                            {
                                playlistID = 5;
                            }
                        }
                    }
                }

                PlayListFileTransferable transferable = new PlayListFileTransferable(playlistID, files);
                // A null cursor lets the drag source pick its default drag cursor.
                dge.startDrag(null, transferable);
            }
        });
    }

    /**
     * Returns the selected files for playlist handling
     * @return
     */
    public abstract PlayListFile[] getSelectedFiles2();

    /**
     * Returns the playlistid the table is based on
     * @return
     */
    public abstract int getPlayListId();

    public boolean isFileLoaded2(PlayListFile pf)
    {
        return MultiSoundPlayerManager.getInstance().isFileLoaded(pf);
    }

    /**
     * Tells whether the file at the given view row is loaded in a player
     */
    public boolean isSongUp(int row)
    {
        return isFileLoaded2(getFileAtViewRow(row));
    }

    /**
     * Selects the row of the given file; a file not in the table changes nothing
     */
    public void selectFile(UMFileArchiveFile file)
    {
        int modelRow = getTableModelAC().getFiles().indexOf(file);
        if (modelRow != -1)
        {
            selectRow(convertRowIndexToView(modelRow));
        }
    }

    /**
     * Sorts the rows again by the sort keys of the table
     */
    public void sortRows()
    {
        if (getRowSorter() != null)
        {
            getRowSorter().allRowsChanged();
        }
    }

    /**
     * Drops the sort keys, so the rows show the playlist order again
     */
    public void resetRows()
    {
        resetSortOrder();
    }

    /**
     * Marks any selection in table
     * @return true if there is a selection, false if not
     */
    public abstract boolean hasSelection();

    /**
     * Loads the given PlayListFile into the given player
     * This is the consolidated entry point for loading files into a player
     * This method sets the manualLoad-flag false and leaves the active state unchanged
     * description for loadFileWithState
     * @param plf
     * @param runAfter
     */
    public abstract void loadFile(PlayListFile plf, Runnable... runAfter);

    /**
     * Decides if loading of the given file must be interrupted or not
     * @param plf
     * @param manualUserLoad
     * @param runAfter
     */
    public abstract void loadFileWithState(PlayListFile plf, boolean manualUserLoad, Runnable... runAfter);

    /**
     * The method calls the SoundplayerPanel equivalent
     *
     * @param manualLoad flag indicating if a load occured manually / auto dj
     * @param pSP the target panel
     * @param plf target file to load
     * @return the worker loading the file, or null if the player has been unloaded
     */
    public SwingWorker loadIntoPlayer(boolean manualLoad, SoundPlayerPanel pSP, PlayListFile plf)
    {
        SwingWorker sw = null;
        if (plf != null)
        {

            // The panel is set active right after the load is started. It does not wait for the
            // worker to finish.
            sw = pSP.loadFile(plf, manualLoad);
            pSP.activeButton.setSelected(true);

        }
        else
        {
            // unload the player
            pSP.unloadPlayer();
        }
        return sw;
    }

    public abstract void loadSelectedTrack(boolean manual);

    public abstract void removeRow(int position);

    public abstract void moveRowTo(final int srcRow, final int destRow);

    public boolean tryInsertFile(PlayListFile plf, int tableInsertPosition)
    {
        boolean succ = true;

        if (!succ)
        {
            return succ;
        }

        return getTableModelAC().moveFile(plf, tableInsertPosition);
    }

    /** Called when a file in a play list is loaded.
     * This is a callback originated by the AppModel
     * @param destinationFile
     * @param rowPosition
     */
    public abstract void setFileRow(PlayListFile destinationFile, int rowPosition);

    /**
     * Helper for fireRowDragged method to pass user options to the moving functionality.
     * @param files Files to move into another PlayList
     * @param tableInsertPosition Destination index in local PlayList (table view!)
     * @param silentMode Flag to deactivate UI dialogues such as currently loaded file
     */
    public boolean moveFilesSilently(ArrayList<PlayListFile> files, int tableInsertPosition, boolean silentMode)
    {
        // Returns true in every case. The insert result from the model is not passed on, and
        // silentMode is not read here.
        boolean succ = true;

        if (succ)
        {
            getTableModelAC().moveFiles(files, tableInsertPosition);
        }

        return succ;
    }

    /**
     * Moves the given file into the given position (view index)
     * @param files
     * @param newRow
     * @return
     */
    public boolean moveFilesToRow(ArrayList<PlayListFile> files, int newRow)
    {
        boolean succ = true;

        // Files are only checked when DJ play order is set and auto DJ is active. Otherwise this
        // returns true without touching any player. This method does not move any rows itself.
        if (SystemPreferences.getInstance().isPlayOrder_DJ_Mode()
                && AutoDJManager.getInstance().isActive())
        {
            ArrayList<PlayListFile> filesForAsk = new ArrayList<PlayListFile>();

            // check if current row is loaded and ask for deactivating it
            if (MultiSoundPlayerManager.getInstance().isFileLoaded(getFileAtViewRow(newRow))
                    && MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(getFileAtViewRow(newRow)).player.isPlaying())
            {
                filesForAsk.add(getFileAtViewRow(newRow));
            }

            for (PlayListFile plf : files)
            {
                if (MultiSoundPlayerManager.getInstance().isFileLoaded(plf)
                        && MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(plf).player.isPlaying())
                {

                    filesForAsk.add(plf);
                }
            }

            // iterate over files
            for (PlayListFile pf : filesForAsk)
            {
                // A failed interruption makes the result false, but the loop still goes on to the
                // remaining files. On success the file's panel is set active again.
                boolean succ01 = MultiSoundPlayerManager.getInstance().interruptPlayingSoundplayer(MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(pf), pf, false);
                if (!succ01)
                {
                    succ = false;
                }
                else
                {
                    MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(pf).activeButton.setSelected(true);
                }
            }
        }

        return succ;
    }

    /**
     * Puts the loaded files at the top of the list, so the next start loads them again
     */
    public abstract void saveState();

    /**
     * Restores the state of the table at start
     */
    public abstract void restoreState();

    /**
     * Moves the selected files one row down
     */
    public abstract void moveSelectedFileDown();

    /**
     * Moves the selected files one row up
     */
    public abstract void moveSelectedFileUp();

    /**
     * Reloads ID3 tags for the currently selected files
     */
    public void reloadID3Tags()
    {
        // get the current selected files
        ArrayList<UMFileArchiveFile> selectedFiles = getSelectedArchiveFiles();
        // Only a null result stops here. An empty selection still starts the task with an empty
        // list.
        if (selectedFiles == null)
        {
            return;
        }

        Task_ReloadID3Tags task = new Task_ReloadID3Tags(selectedFiles);
        task.execute();
    }

    /**
     * Initiate cover search for the selected tracks
     */
    public void searchCovers()
    {
        // get the current selected files
        ArrayList<UMFileArchiveFile> selectedFiles = getSelectedArchiveFiles();
        if (selectedFiles == null)
        {
            return;
        }

        Task_CoverSearch task = new Task_CoverSearch(selectedFiles);
        task.execute();
    }

    /**
     * Return list of selected UMFileArchiveFiles
     * @return
     */
    public ArrayList<UMFileArchiveFile> getSelectedArchiveFiles()
    {
        int[] selectedRows = getSelectedRows();
        // Sized to the selection. An empty selection gives an empty list, never null.
        ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>(selectedRows.length);
        // adapt indices to model, essential for support of sorting/filtering
        for (int row : selectedRows)
        {
            files.add(getFileAtModelRow(convertRowIndexToModel(row)));
        }
        return files;
    }

    /**
     * Returns the Java object for a model index.
     *
     * @param row
     * @return
     */
    public abstract PlayListFile getFileAtModelRow(int row);

    public abstract void setFileState(PlayListFile file, boolean state);

    public abstract boolean setFilesState(ArrayList<PlayListFile> files, boolean removePlayingTrackSilently);

    /**
     * Must appropriately default the column widths here.
     * This method is called from TrackTable to prevent the column widths from being assigned to table columns that
     * have not yet been instantiated.
     */
    protected void setupColumnWidths()
    {
        // Play and position
        TableColumnExt colPP = getColumnExtFromModelIndex(2);
        TableColumnExt colNr = getColumnExtFromModelIndex(0);
        TableColumnExt colPlayPos = getColumnExtFromModelIndex(1);

        getColumnExtFromModelIndex(3);
        getColumnExtFromModelIndex(4);

        // Song settings
        TableColumnExt colLength = getColumnExtFromModelIndex(6);
        TableColumnExt colBPM = getColumnExtFromModelIndex(5);
        TableColumnExt colMPM = getColumnExtFromModelIndex(20);
        TableColumnExt colRating = getColumnExtFromModelIndex(12);
        TableColumnExt colGenre = getColumnExtFromModelIndex(9);
        TableColumnExt colTrack = getColumnExtFromModelIndex(11);
        TableColumnExt colAlbum = getColumnExtFromModelIndex(10);

        getColumnExtFromModelIndex(13);
        getColumnExtFromModelIndex(14);

        // Audio properties
        TableColumnExt colFilename = getColumnExtFromModelIndex(8);
        TableColumnExt colHits = getColumnExtFromModelIndex(7);
        TableColumnExt colBitrate = getColumnExtFromModelIndex(15);
        TableColumnExt colSummtime = getColumnExtFromModelIndex(16);
        TableColumnExt colMediaType = getColumnExtFromModelIndex(17);
        getColumnExtFromModelIndex(18);

        // Special
        TableColumnExt colKey = getColumnExtFromModelIndex(26);

        JTable_HC.setTableColumnWidth(colPP, 30, 1000, 30);
        JTable_HC.setTableColumnWidth(colNr, 25, 1000, 25);
        JTable_HC.setTableColumnWidth(colPlayPos, 30, 1000, 30);

        JTable_HC.setTableColumnWidth(colLength, 55, 1000, 55);
        JTable_HC.setTableColumnWidth(colBPM, 50, 1000, 50);
        JTable_HC.setTableColumnWidth(colMPM, 50, 1000, 50);
        JTable_HC.setTableColumnWidth(colKey, 50, 1000, 50);
        JTable_HC.setTableColumnWidth(colRating, 68, 1000, 68);
        JTable_HC.setTableColumnWidth(colGenre, 65, 1000, 65);
        // The track column is the only one whose last width value differs from its second one (30
        // and 50).
        JTable_HC.setTableColumnWidth(colTrack, 30, 1000, 50);
        JTable_HC.setTableColumnWidth(colAlbum, 60, 1000, 60);

        JTable_HC.setTableColumnWidth(colFilename, 60, 1000, 60);
        JTable_HC.setTableColumnWidth(colHits, 30, 1000, 30);
        JTable_HC.setTableColumnWidth(colBitrate, 70, 1000, 70);
        JTable_HC.setTableColumnWidth(colSummtime, 65, 1000, 65);
        // Only the media type column may be missing here. All other columns are passed on without
        // a null check.
        if (colMediaType != null) // some tables do not show the media type column
        {
            JTable_HC.setTableColumnWidth(colMediaType, 22, 1000, 22);
        }
    }

    /**
     * Sets whether rows are being moved by drag and drop
     * @param pOn true while a move is under way
     */
    public abstract void setFileDropEnabled(final boolean pOn);

    /**
     * Shows/hides singer column in karaoke mode
     * @param mode
     */
    public void setKaraokeModeAbstract(boolean mode)
    {
        setKaraokeMode(mode);
    }

    /**
     * Calls reset columns from column control button.
     */
    public abstract void refreshColumns();

    /**
     * Sets the pressed state of the mouse while dragging rows.
     */
    public abstract void setAutoPlayEnabled(boolean mousePressed);

    /**
     * Saves the hidden columns of the table to preferences.
     */
    public abstract void saveHiddenColumns();

    /**
     * Opens the folder in the explorer for the selected file.
     * Not applicable for all OS.
     */
    public void openFolderInExplorer()
    {
        // Runs on its own thread, so opening the folder never blocks the UI thread.
        Thread t = new Thread(new Runnable()
        {

            public void run()
            {
                PlayListFile file = getSelectedFile2();
                // Nothing happens without a selected file or one that is on disk. A failure to
                // open the folder is only logged.
                if (file == null || file.getPathFile() == null)
                {
                    return;
                }

                boolean succ = Native_HC.openFileInExplorer(file.getPathFile());
                if (!succ)
                {
                    logger.info("Failed opening folder " + file.getPathFile() + " in Explorer");
                }
            }
        });
        t.start();
    }

    /**
     * Returns instnace of the selected file
     * @return
     */
    public abstract PlayListFile getSelectedFile2();

    /**
     * Unloads the given files if they are loaded in table/list
     * @param pFiles
     */
    public ArrayList<PlayListFile> unloadFiles(ArrayList<PlayListFile> pFiles)
    {
        return new ArrayList<PlayListFile>(MultiSoundPlayerManager.getInstance().unloadLoadedFiles(pFiles));
    }

    /**
     * Refresh the current selection
     * @param restoreSelection if true, old selection is restored.
     */
    public void refreshSelection(boolean restoreSelection)
    {
        // The selected row has to be read before fireTableDataChanged, because JTable clears the
        // selection on a full data change.
        int row = getSelectedRow();
        getTableModelAC().fireTableDataChanged();
        if (restoreSelection)
        {
            // The old row index is reused as it was, even if the data change moved or removed that
            // row.
            this.selectRow(row, true);
        }
    }

    @Override
    public Insets getAutoscrollInsets()
    {
        return autoscrollInsets;
    }

    /**
     * Perform autoscrolling.
     * @param cursorLocn  location of the Cursor
     */
    @Override
    public void autoscroll(Point cursorLocn)
    {
        Rectangle visible = getVisibleRect();
        // Scrolling only happens while the cursor is inside the visible rectangle and also inside
        // the inset band along its edges.
        if (visible.contains(cursorLocn))
        {
            // get the insets
            Insets insets = getAutoscrollInsets();
            Rectangle inner = new Rectangle(visible.x + insets.left,
                    visible.y + insets.top,
                    visible.width - insets.left - insets.right,
                    visible.height - insets.top - insets.bottom);
            // scroll if outside of the 'inner' area
            if (!inner.contains(cursorLocn))
            {
                // change a bit of x and y in a speed position...
                visible.x += Math.min(0, cursorLocn.x - inner.x) + Math.max(0, cursorLocn.x - inner.x - inner.width);
                // Scrolls by how far the cursor has gone past the inner edge, so the deeper it is
                // in the band, the faster it scrolls. Example: visible y=100, h=300 and insets of
                // 20 give inner y=120, h=260, so the inner bottom is at 380. A cursor at y=390
                // adds max(0, 390-120-260)=10, so the view moves down 10 px. A cursor at y=105
                // adds min(0, 105-120)=-15, so it moves up 15 px.
                visible.y += Math.min(0, cursorLocn.y - inner.y) + Math.max(0, cursorLocn.y - inner.y - inner.height);
                // ... and scroll
                scrollRectToVisible(visible);
            }
        }
    }

    /**
     * Fires an event so that preview player registers it as a request.
     */
    public void showPreviewPlayer()
    {
        // Requires at least one selected file, because element 0 is read directly.
        PlayListFile file = getSelectedFiles2()[0];

        if (file != null)
        {
            // The event carries the file, this table and the file's view row so the preview player
            // can relate it back to the table.
            SolvaToEventManager.getInstance().fireEvent(new SolvaToEvent(24, new PreviewPlayerEventObject(file, this, rowOfFile(file))));
        }
    }

    /**
     * Starts the iTunesImporterDialog
     */
    @Override
    public void addITunesPlaylistsByFC()
    {
        final iTunesImporterDialog dialog = new iTunesImporterDialog();

        dialog.addPropertyChangeListener(new PropertyChangeListener()
        {

            public void propertyChange(PropertyChangeEvent evt)
            {
                // Only the approved property triggers an import. A null selection imports nothing.
                if (evt.getPropertyName().equals(iTunesImporterDialog.DIALOG_APPROVED_PROPERTY))
                {

                    Vector<PlayListObject> playlistObjects = dialog.getSelectedPlaylists();
                    if (playlistObjects != null)
                    {
                        // import the selected playlists
                        importPlaylistObjects(playlistObjects);
                    }
                }
            }
        });
    }

    /**
     * Import the selected playlists, called from the iTunesImporterDialog
     * @param playlistObjects
     */
    protected void importPlaylistObjects(Vector<PlayListObject> playlistObjects)
    {
        Task_ImportITunesPlaylistsToPlaylist task = new Task_ImportITunesPlaylistsToPlaylist(ITunesManager.getInstance(), playlistObjects, this, false, false, null);
        // the monitor observes the task, no reference to it is kept here
        ITunesImportMonitor monitor = new ITunesImportMonitor(playlistObjects, task);
        task.execute();
    }

    @Override
    public void reloadData()
    {
        // get the double click action to take from preferences
        PLTableDoubleClickActions action = SystemPreferences.getInstance().pl_getTableDoubleClickAction();

        // take action according to preferences. An upcall is made so that the object can re-implement loadSelectedTrack ()
        if (action == PLTableDoubleClickActions.ACTION_ID3_DIALOG)
        {
            editID3TagsOfSelectedSoundFiles();
        }
        else if (action == PLTableDoubleClickActions.ACTION_PREVIEWPLAYER)
        {
            showPreviewPlayer();
        }
        else if (action == PLTableDoubleClickActions.ACTION_LOAD_TRACK)
        {
            loadSelectedTrack(true);
        }
    }

    /**
     * Executes the export file dialog with the selected files.
     */
    public void exportSelectedFiles()
    {
        PlayListFile[] files = getSelectedFiles2();
        // One slot per selected file, filled in the same order.
        File[] filesA = new File[files.length];
        int i = 0;
        for (UMFileArchiveFile faf : files)
        {
            filesA[i] = faf.getFile();
            i++;
        }

        FileArchivePanel.getInstance().exportFilesToDisk(filesA);
    }

    protected InputMap createInputMap()
    {
        // Bindings in this map also fire while focus is on a child of the table, such as a cell
        // editor.
        InputMap inputMap = getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);

        // "select file": create AbstractAction
        AbstractAction actionLoadTrack = new AbstractAction("loadTrack")
        {

            public void actionPerformed(ActionEvent ae)
            {
                loadSelectedTrack(true);
            }
        };
        getActionMap().put("loadTrack", actionLoadTrack);

        // ENTER selects row
        inputMap.put(KeyStroke.getKeyStroke("ENTER"), "loadTrack");

        // "delete track from hd": create abstract action
        AbstractAction actionDeleteFileFromHD = new AbstractAction("deleteFile")
        {

            // This action calls deleteSelectedFiles and nothing else.
            public void actionPerformed(ActionEvent ae)
            {
                deleteSelectedFiles();
            }
        };
        getActionMap().put("deleteFile", actionDeleteFileFromHD);

        // CTRL+DELETE deletes file from HD
        (inputMap).put(KeyStroke.getKeyStroke(127, InputEvent.CTRL_DOWN_MASK), "deleteFile");

        // SHIFT+TAB focusses preview player
        AbstractAction tabFocusBackward = new AbstractAction("tabFocusBackward")
        {

            public void actionPerformed(ActionEvent ae)
            {
                transferFocusBackward();
            }
        };
        getActionMap().put("tabFocusBackward", tabFocusBackward);
        (inputMap).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "tabFocusBackward");

        // TAB focusses next player
        AbstractAction tabFocusForward = new AbstractAction("tabFocusForward")
        {

            public void actionPerformed(ActionEvent ae)
            {
                transferFocus();
            }
        };
        getActionMap().put("tabFocusForward", tabFocusForward);
        (inputMap).put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "tabFocusForward");

        // preview the selected track
        UMAction actionPreviewTrack = new UMAction("previewTrack", 1)
        {

            public void actionPerformed(ActionEvent ae)
            {
                Thread thread = new Thread(new Runnable()
                {

                    public void run()
                    {
                        // While a cell is being edited, the key does not start a preview.
                        if (isEditing() == false)
                        {
                            UMFileArchiveFile file = (UMFileArchiveFile) getSelectedFile2();
                            if (file != null)
                            {
                                // The row passed is the selected view row.
                                PreviewPlayer.queuePreviewEvent(file, PlayListTable_AC.this, getSelectedRow());
                            }
                        }
                    }
                });
                thread.start();
            }
        };
        getActionMap().put("previewTrack", actionPreviewTrack);

        // The preview key stroke is read from preferences once, when the map is built.
        inputMap.put(SystemPreferences.getInstance().fa_getPreviewPlayerKeyStroke(), "previewTrack");

        return inputMap;
    }

    protected void initSelectionListener()
    {
        // One renderer instance is shared by both date columns. Tables without a column simply
        // skip it.
        DateTime_TCR dateTimeTCR = new DateTime_TCR();

        // "Last Played"
        TableColumnExt colLastPlayed = getColumnExtFromModelIndex(22);
        if (colLastPlayed != null)
        {
            colLastPlayed.setCellRenderer(dateTimeTCR);
        }

        // "Import Time"
        TableColumnExt colImportTime = getColumnExtFromModelIndex(24);
        if (colImportTime != null)
        {
            colImportTime.setCellRenderer(dateTimeTCR);
        }
    }

    /**
     * Shows/hides the singer column in karaoke table.
     * @param use
     */
    public void setKaraokeMode(boolean use)
    {
        // get column and set visibility
        TableColumnExt colSinger = getColumnExtFromModelIndex(25);
        // Tables without a singer column only update the column control.
        if (colSinger != null)
        {
            colSinger.setVisible(use);
        }

        // dispatch key visibility to control button
        if (getColumnControl() instanceof MyUMJTable.MyColumnControlButton)
        {
            ((MyUMJTable.MyColumnControlButton) getColumnControl()).useKaraokeMode(use);
        }

    }

    /**
     * Returns the click count for the last mouse click
     * @return
     */
    public int getLastClickCount()
    {
        return clickCount;
    }

    @Override
    public UMFileArchiveFile[] getSelectedFiles()
    {
        return getSelectedFiles2();
    }

    public UMFileArchiveFile getSelectedFile()
    {
        return getSelectedFile2();
    }

    @Override
    public UMFileArchiveFile getFile(int row)
    {
        // row is a model index, not a view index.
        return (UMFileArchiveFile) getFileAtModelRow(row);
    }

    @Override
    public AbstractTableModel getTableModel()
    {
        return this.getTableModelAC();
    }
}
