/*
 * Acts as the single Swing panel that ties the file archive's groups tree, its track table and the
 * side widget choosers into one multi-split layout, and it carries most user actions on the
 * archive. The constructor builds a fixed split model: a row holding a left column, the table and
 * a right column, with an upper and a lower leaf in each column. Most actions follow one pattern:
 * read the group selected in the tree, collect files on a SwingWorker or a plain thread, run a
 * task, then refresh the tree or table when the task reports it is done. Tree state is shared
 * through the groupsTree field, which getGroupsTree fills lazily from the tree widget. The table
 * area can be swapped for a YouTube, karaoke or video panel depending on the group type. Layout
 * visibility and widget expansion are written back to SystemPreferences so the same layout can be
 * restored.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.JTree_HC;
import com.bley.javax.swing.JXMultiSplitPane_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.bley.nativeX.Native_HC;
import com.bley.profiling.ProfilerX;
import com.esotericsoftware.wildcard.Paths;
import com.solvato.gui.swingx.multiplitpane.UMSplit;
import com.solvato.gui.swingx.multiplitpane.NodeVisibilityLayout;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.GroupItem;
import com.solvato.id3.SystemGroup;
import com.solvato.widgets.cdplayer.CDDialog;
import com.solvato.widgets.dualsoundplayer.soundplayer.TableType;
import com.solvato.importer.dbimporter.DBImporterPanel;
import com.solvato.importer.dbimporter.DJSoftware;
import com.solvato.itunes.ITunesManager;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.main.controls.AddPlaylistsDialog;
import com.solvato.main.controls.CopyTask;
import com.solvato.main.controls.DownloadProgress;
import com.solvato.main.controls.GeneralWaitingForTaskDialog;
import com.solvato.main.controls.ProgressDialog;
import com.solvato.main.controls.ScanningHarddiskDialog;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;
import com.solvato.main.controls.UMInputMap;
import com.solvato.main.model.io.HC_Persistence;
import com.solvato.main.toolswitchpanel.ToolswitchPanel;
import com.solvato.main.view.DirChooserLoad;
import com.solvato.main.view.DirChooserLoad2;
import com.solvato.main.view.FileChooserManager;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SaveSessionHistoryAsCSV_FC;
import com.solvato.main.view.SaveSessionHistoryAsM3U_FC;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyMigLayout;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJOptionPane;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.PlayerManager;
import com.solvato.musiclibraryexchange.SolvaToMusicLibraryExporterDialog;
import com.solvato.musiclibraryexchange.SolvaToMusicLibraryImporterDialog;
import com.solvato.nativefilechooser.FC_Extension;
import com.solvato.nativefilechooser.JNativeDirectoryChooser;
import com.solvato.nativefilechooser.JNativeFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.search.SearchIndex;
import com.solvato.search.SearchJob;
import com.solvato.search.SearchQueue;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.util.HC_Lang;
import com.solvato.util.HC_Threading;
import com.solvato.util.HC_UI;
import com.solvato.util.UMSwingUtilities;
import com.solvato.widgets.common.Task_BPMCalculator;
import com.solvato.widgets.common.Task_CoverSearch;
import com.solvato.widgets.common.Task_HarddiskScanning;
import com.solvato.widgets.common.Task_ReloadID3Tags;
import com.solvato.widgets.common.Task_ReplayGainCalculator;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.EditID3Tag_DL;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistLoader;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.fasync.AutoSyncManager;
import com.solvato.widgets.filearchive.fasync.FASyncItem_IF;
import com.solvato.widgets.filearchive.fasync.Task_FASync_CalcActions;
import com.solvato.widgets.filearchive.fasync.Task_FASync_Pool;
import com.solvato.widgets.filearchive.fasync.Task_FASync_ProcessActions;
import com.solvato.widgets.filearchive.itunes.ITunesImportMonitor;
import com.solvato.widgets.filearchive.itunes.PlayListObject;
import com.solvato.widgets.filearchive.itunes.Task_ImportITunesPlaylistsToFAGroup;
import com.solvato.widgets.filearchive.itunes.iTunesImporterDialog;
import com.solvato.widgets.filearchive.tree.FADBGroupNode;
import com.solvato.widgets.filearchive.tree.FAIntelligentGroup;
import com.solvato.widgets.filearchive.tree.FAKaraokeGroup;
import com.solvato.widgets.filearchive.tree.FAVideoContentGroup;
import com.solvato.widgets.filearchive.tree.IntelligentGroupDL;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.history.PlayHistoryManager;
import com.solvato.widgets.history.PlayHistoryObject;
import com.solvato.widgets.history.PlayHistorySession;
import com.solvato.widgets.karaoke.KaraokeContentFileArchivePanel;
import com.solvato.widgets.videocontent.VideoContentFileArchivePanel;
import com.solvato.widgets.youtube.YouTubeContentFileArchivePanel;
import com.solvato.widgets.youtube.YouTubePluginManager;
import com.solvato.youtubedownloader.gui.monitor.YoutubeDownloaderListenerProxy;
import com.solvato.youtubedownloader.gui.search.YoutubeSearchDialogInterface;
import com.solvato.youtubedownloader.model.YoutubeDownloadTaskProxy;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Vector;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.ImageIcon;
import javax.swing.JColorChooser;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.ProgressMonitor;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.table.TableColumn;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreePath;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.jdesktop.swingx.JXMultiSplitPane;
import org.jdesktop.swingx.MultiSplitLayout;
import org.jdom2.Element;

public class FileArchivePanel extends JPanel {
		
	/**
	 * Names of the split model's nodes; restoreLayout adds its components under these leaf names
	 * (the four side leaves through equal string literals), so a renamed constant must also be
	 * changed in those add calls.
	 */
	public static final String SPLIT_MAIN = "split_main";
	public static final String FA_LEFT_1 = "fa_left_1";
	public static final String FA_LEFT_2 = "fa_left_2";
	public static final String FA_TABLE = "fa_table";
	public static final String FA_RIGHT_1 = "fa_right_1";
	public static final String FA_RIGHT_2 = "fa_right_2";
	
	/**
	 * Names of the two column splits that sit left and right of the table in the main row.
	 */
	public static final String SPLIT_LEFT_TO_FA = "split_left_to_fa";
	public static final String SPLIT_RIGHT_TO_FA = "split_right_to_fa";
	
	/**
	 * The archive singleton, fetched once in the constructor and used by nearly every action for
	 * groups, files and the database.
	 */
	FileArchive fileArchive;
	/**
	 * Holds the one panel created by getInstance; the inner task classes reach the panel through
	 * this field, for example ConsistencyTask calls instance.refresh().
	 */
	public static FileArchivePanel instance;
	private UMSkin skin;
	private SystemPreferences preferences;
	/**
	 * Filled lazily by getGroupsTree; several methods (dropGroup, removeSelectedGroup,
	 * syncSelectedGroup, renameGroupInTree, ResetHitsTask) read this field directly, so it is null
	 * for them until getGroupsTree has run once.
	 */
	private FileArchiveGroupsTree groupsTree;
	private FileArchiveTablePanel tablePanel;
	private SwingFactory_HC swingFactory;
	private MultiSplitLayout.Leaf rightUpperLeaf;
	Logger logger;
	private MultiSplitLayout.Divider dividerLeftMain;
	private MultiSplitLayout.Leaf tableLeaf;
	public JXMultiSplitPane splitPane;
	private MultiSplitLayout.Divider dividerMainRight;
	private MultiSplitLayout.Leaf leftLowerLeaf;
	private MultiSplitLayout.Split mainSplit;
	private MultiSplitLayout.Split leftSplit;
	private MultiSplitLayout.Split rightSplit;
	
	private MultiSplitLayout.Divider dividerLeftSplit;
	private MultiSplitLayout.Divider dividerRightSplit;
	private MultiSplitLayout.Divider dividerUnused;
	private MultiSplitLayout.Leaf leftUpperLeaf;
	private MultiSplitLayout.Leaf rightLowerLeaf;
	/**
	 * Maps a mode combination name to whether this panel is visible in that mode; updateUI
	 * replaces the whole map from the skin's filearchive element.
	 */
	private HashMap<String, Boolean> visibilityMap = new HashMap<String, Boolean>();
	/**
	 * Built on the first call to searchYoutube and reused by every later call; stays null if
	 * creating it threw.
	 */
	YoutubeSearchDialogInterface youtubeSearchDialog;
	/** Syncs the selected group when a YouTube download has finished, unless it is auto-synced. */
	YoutubeDownloaderListenerProxy youtubeDownloaderListener = new YoutubeDownloaderListenerProxy() {
		public void downloadStarted(YoutubeDownloadTaskProxy task) {}

		// The group synced is the one selected in the tree when the download finishes, not when it
		// started; auto-synced groups are skipped here.
		public void downloadFinished(YoutubeDownloadTaskProxy task) {
			if (!AutoSyncManager.getInstance().isAutoSynced(getSelectedGroup())) {
				syncGroup(getSelectedGroup());
			}
		}

		public void downloadChanged(YoutubeDownloadTaskProxy task) {}
	};
	
	/**
	 * Creates the panel on the first call; the method is synchronized so two threads calling it
	 * together still share one instance.
	 */
	public static synchronized FileArchivePanel getInstance()
	{
		if(instance == null) {
			instance = new FileArchivePanel();
		}
		return instance;
	}
	
	/**
	 * The shared singletons are read before buildLayout, which passes this panel into
	 * FileArchiveTablePanel. JPanel's own constructor calls updateUI before these lines run, while
	 * skin is still null, which is why updateUI checks skin first.
	 */
	private FileArchivePanel() {
		
		preferences = SystemPreferences.getInstance();
		fileArchive = FileArchive.getInstance();
		swingFactory = UMSwingFactory_HC.getInstance();
		logger = Logger.getLogger(this.getClass().getName());
		skin = UMSkin.getInstance();
		buildLayout();
	}
	
	private void buildLayout() {
		
		// Opaque so the panel paints its own background instead of showing what lies behind it.
		setOpaque(true);
		tablePanel = new FileArchiveTablePanel(this);
		
		// NodeVisibilityLayout is the layout that displayNode works against when the side leaves
		// are shown or hidden later.
		splitPane = new JXMultiSplitPane(new NodeVisibilityLayout()) {
		};
		splitPane.getMultiSplitLayout().setLayoutMode(2);
		// A row split, so its children are placed left to right: left column, table, right column.
		mainSplit = new MultiSplitLayout.Split();
		mainSplit.setRowLayout(true);
		mainSplit.setName(SPLIT_MAIN);
		
		leftSplit = new UMSplit(splitPane.getMultiSplitLayout());
		leftSplit.setName(SPLIT_LEFT_TO_FA);
		// false makes this split a column, so it stacks an upper and a lower leaf vertically; the
		// right split is built the same way.
		leftSplit.setRowLayout(false);
		// The three children of the main row have weights 0.2, 0.6 and 0.2, which add up to 1.0
		// and give the table the largest share.
		leftSplit.setWeight(0.2);
		leftSplit.setParent(mainSplit);
		
		rightSplit = new UMSplit(splitPane.getMultiSplitLayout());
		rightSplit.setName(SPLIT_RIGHT_TO_FA);
		rightSplit.setRowLayout(false);
		rightSplit.setWeight(0.2);
		rightSplit.setParent(mainSplit);
		
		// Each divider gets its parent here, before setChildren below fixes the order in which
		// nodes and dividers alternate.
		dividerLeftSplit = new MultiSplitLayout.Divider();
		dividerLeftSplit.setParent(leftSplit);
		
		dividerLeftMain = new MultiSplitLayout.Divider();
		dividerLeftMain.setParent(mainSplit);
		
		dividerMainRight = new MultiSplitLayout.Divider();
		dividerMainRight.setParent(mainSplit);
		
		dividerRightSplit = new MultiSplitLayout.Divider();
		dividerRightSplit.setParent(rightSplit);
		
		// Both leaves of a column have weight 0.5, so they share the column equally.
		leftUpperLeaf = new MultiSplitLayout.Leaf();
		leftUpperLeaf.setName(FA_LEFT_1);
		leftUpperLeaf.setParent(leftSplit);
		leftUpperLeaf.setWeight(0.5);
		
		leftLowerLeaf = new MultiSplitLayout.Leaf();
		leftLowerLeaf.setName(FA_LEFT_2);
		leftLowerLeaf.setParent(leftSplit);
		leftLowerLeaf.setWeight(0.5);
		
		tableLeaf = new MultiSplitLayout.Leaf();
		tableLeaf.setName(FA_TABLE);
		tableLeaf.setParent(mainSplit);
		tableLeaf.setWeight(0.6);
		
		// This leaf gets its name through the constructor instead of setName; the effect is the
		// same, it is registered as FA_RIGHT_1.
		rightUpperLeaf = new MultiSplitLayout.Leaf(FA_RIGHT_1);
		rightUpperLeaf.setParent(rightSplit);
		rightUpperLeaf.setWeight(0.5);
		
		rightLowerLeaf = new MultiSplitLayout.Leaf();
		rightLowerLeaf.setName(FA_RIGHT_2);
		rightLowerLeaf.setParent(rightSplit);
		rightLowerLeaf.setWeight(0.5);
		
		// Children must alternate node, divider, node; the main split therefore lists five entries
		// with a divider between each pair.
		leftSplit.setChildren( leftUpperLeaf, dividerLeftSplit, leftLowerLeaf );
		rightSplit.setChildren( rightUpperLeaf, dividerRightSplit, rightLowerLeaf );
		mainSplit.setChildren( leftSplit, dividerLeftMain, tableLeaf, dividerMainRight, rightSplit );
		// The model is installed only after every parent link and child list is set;
		// restoreLayoutState reinstalls this same mainSplit when a saved state fails to load.
		splitPane.setModel(mainSplit);
		
		// No insets and fill, so the split pane added with grow takes the whole panel.
		setLayout(new MyMigLayout(" insets 0, fill  ", "[]", "[]"));
		
		add(splitPane, "grow");
	}
	
	public FileArchive getFileArchive() {
		return fileArchive;
	}
	
	// On first usage fetches the tree from the tree widget
	public FileArchiveGroupsTree getGroupsTree()
	{
		// The first call copies the reference from the tree widget held by WidgetManager; later
		// calls return the cached field without asking WidgetManager again.
		if(groupsTree == null) {
			return (groupsTree = WidgetManager.getInstance().fileArchiveTreeWidget.fileArchiveGroupsTree);
		}
		else return groupsTree;
	}
	
	public FileArchiveTablePanel getTablePanel() {
		return tablePanel;
	}
	
	public HashMap<String, Boolean> getVisibilityMap() {
		return visibilityMap;
	}
	
	/**
	 * Only fires a data-changed event on the table; it does not reload the group from the archive.
	 */
	public void refreshFileTable() {
		tablePanel.getTable().fireTableDataChanged();
	}
	
	/**
	 * Lets the user pick several directories and adds each one to the selected group, or to the
	 * unsorted group when nothing is selected.
	 */
	public void addDirectories() {
		// The Thread object is handed to invokeLater as a plain Runnable, so its run method
		// executes where invokeLater schedules it rather than on a thread of its own.
		Thread thread = new Thread(new Runnable() {
            public void run() {
               DirChooserLoad dc = DirChooserLoad.getInstance();
               dc.setMultiSelectionEnabled(true);
               dc.setApproveButtonText(SwingFactory_HC.getInstance().createMessageNew("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text"));
               File[] dirs = dc.start(SolvaTo_GUI.getInstance());
               // null means the chooser was cancelled, so nothing is added.
               if (dirs == null) return;
               for (File dir : dirs) {
            	   addDirectory(dir, dc.isIncludeSubDirs());
               }
            }
        });
		UMSwingUtilities.invokeLater(thread);
	}
	
	/**
	 * Scans dir, optionally with subdirectories, and adds the found files to one group; all of it
	 * runs on a new thread because the scan is awaited with get.
	 */
	private void addDirectory(final File dir, final boolean recursive) {
		
		Thread thread = new Thread(new Runnable() {
            public void run() {
            	List<File> filesList = null;
            	// The scan task receives the main window as parent, the directory and the
            	// recursion flag.
            	Task_HarddiskScanning task1 = new Task_HarddiskScanning(SolvaTo_GUI.getInstance(), dir, recursive, false);
            	try {
					// execute starts the scan and get blocks this background thread until it ends,
					// so the file list is complete before any file is added; an interruption or a
					// failed scan is only logged and leaves the list null.
					task1.execute();
					task1.get();
					filesList = task1.getFiles();
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				} catch (ExecutionException e) {
					logger.log(Level.WARNING, "", e);
				}

            	// A failed scan (null) or a directory without files ends the method quietly, with
            	// no dialog and no event.
            	if (filesList == null || filesList.size() <= 0)
            	{
					return;
				}

            	TrackGroup selectedGroup;
            	
            	// With no group selected the files go to the archive's unsorted group.
            	if( getSelectedGroup() == null) {
            		selectedGroup = fileArchive.database.getUnsortedGroup();
            	}
            	else {
            		selectedGroup = getSelectedGroup();
            	}
            	
                // The listener is registered before execute, so the done notification cannot be
                // missed; when done it shows the target group and tells listeners the groups tree
                // changed.
                Task_AddFilesToFA task = new Task_AddFilesToFA(selectedGroup, filesList);
                task.addPropertyChangeListener(new PropertyChangeListener() {
                	public void propertyChange(PropertyChangeEvent evt) {
                		if(Swing_HC.isTaskDone(evt)) {
                			showGroup(selectedGroup);
					        SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(selectedGroup));
                		}
                	}
                });
                // The progress dialog is created around the task before it starts.
                new Dialog_AddFiles(task);
				// The last import time is stored when the import starts, not when it ends.
				SystemPreferences.getInstance().fa_refreshLastImportDateTime();
                task.execute();
            }
        });
		thread.start();
	}	
	
	/**
	 * Reads the selection through getGroupsTree, so it also works before the groupsTree field has
	 * been filled.
	 */
	public TrackGroup getSelectedGroup() {
		return getGroupsTree().getSelectedGroup();
	}
	
	/** Selects the group's node in the groups tree and scrolls it into view. */
	public void selectGroup(TrackGroup group) {
		// Searches from the tree's root by group id; when the group has no node, the selection
		// stays as it is.
		DefaultMutableTreeNode node = findTreeNode((DefaultMutableTreeNode) getGroupsTree().getModel().getRoot(), group);
		if (node != null) {
			TreePath path = new TreePath(node.getPath());
			getGroupsTree().setSelectionPath(path);
			getGroupsTree().scrollPathToVisible(path);
		}
	}

	/**
	 * Shows the group with its first row selected and the table scrolled to the top, with no tasks
	 * to run afterwards.
	 */
	public void showGroup(TrackGroup group) {
		loadGroup(group, true, true, new Runnable[] {});
	}
	
	public void addFiles(TrackGroup group, File[] files, int groupInsertPosition) {
		addFiles(group, files, groupInsertPosition, true);
	}
	
	/**
	 * Reads tags for each file and adds it to the group synchronously on the calling thread; group
	 * must not be null because its display name is logged first.
	 */
	public void addFiles(TrackGroup group, File[] files, int groupInsertPosition, boolean showGroup) {
		logger.info("Group:" + group.getDisplayName() + ", insertPosition: " + groupInsertPosition);
		
		// A null or empty array returns before any event is fired or the group is shown.
		if(files == null || files.length <= 0) return;
		for (File file : files) {
			// A directory is expanded recursively and every regular file in it goes through
			// addFile; groupInsertPosition does not affect files found inside directories.
			if (file.isDirectory()) {
				ArrayList rec_files = HC_Persistence.getFilesRecursive(file, true);
				ListIterator it = rec_files.listIterator();
				while (it.hasNext()) {
					File f1 = (File) it.next();
					if (f1.isDirectory()) continue;
					UMFileArchiveFile faf = new UMFileArchiveFile(f1);
					// Tags are read before the file enters the archive, so the stored entry
					// already carries them.
					TagManager.getInstance().readTags(faf);
					fileArchive.addFile(group, faf);
				}
			} else {
				UMFileArchiveFile faf = new UMFileArchiveFile(file);
				TagManager.getInstance().readTags(faf);
				
				// -1 uses addFile and any other value uses appendFile; the position number itself
				// is used only when selecting the row afterwards.
				if (groupInsertPosition == -1) {
					fileArchive.addFile(group, faf);
				} else {
					fileArchive.appendFile(group, faf);
				}
			}
	        // One tree-changed event is fired per entry of the array, so three dropped files fire
	        // three events.
	        SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(group));
		}
		
		// With showGroup false the files are stored but the table and the row selection stay
		// untouched.
		if( showGroup) {
			showGroup(group);
			// select last inserted row
			if (groupInsertPosition == -1) {
				getFileArchiveTable().selectLastRow();
			} else { // select first inserted row
				getFileArchiveTable().selectRow(groupInsertPosition);
			}				
		}
	}
	
	/**
	 * Opens the native chooser on a new thread and adds the chosen files to the selected group, or
	 * to the unsorted group when none is selected.
	 */
	public void addFilesFromChooser() {
		Thread t = new Thread() {
			@Override
			public void run() {
				JNativeFileChooser fc = new JNativeFileChooser(HC_UI.getSolvaToGUIInstance(), SystemPreferences.getInstance().getLastDirectory(), false, true);
				fc.setApproveButtonText(SwingFactory_HC.getInstance().createMessageNew("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text"));
				AbstractSet<String> ss = PlayerManager.getSupportedFileTypes();
				// The filter offers every file type the player supports, taken from PlayerManager.
				FC_Extension extSupportedFiles = new FC_Extension(JNativeFileChooser.i18n_allFiles, ss.toArray(new String[ss.size()]));
				fc.setExtensions(extSupportedFiles);
				File[] files = fc.showOpenDialog();
				if (files != null) {
					// The wait cursor covers only the setup of the task below.
					SolvaTo_GUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR ));
					TrackGroup selectedGroup;
		        	
	            	// The target group is fixed here, so a selection change while the task runs
	            	// does not move the files.
	            	if( getSelectedGroup() != null) {
	            		selectedGroup = getSelectedGroup();
	            	}
	            	else {
	            		selectedGroup = fileArchive.database.getUnsortedGroup();
	            	}
	            	
					// Task_AddFilesToFA takes the File array directly, unlike addDirectory, which
					// passes a scanned list.
					Task_AddFilesToFA task = new Task_AddFilesToFA(selectedGroup, files);
					task.addPropertyChangeListener(new PropertyChangeListener() {
	                	public void propertyChange(PropertyChangeEvent evt) {
	                		if(Swing_HC.isTaskDone(evt)) {
							    SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(selectedGroup));
							    
	                			// If a group is selected when the task ends, the current view is
	                			// refreshed; otherwise the unsorted group is selected, expanded
	                			// and shown, because that is where the files went.
	                			if( getSelectedGroup() != null)
	                				refresh();
	                			else {
	                				// nothing selected: select and show the default group
	                				DefaultMutableTreeNode node = findTreeNode((DefaultMutableTreeNode) getGroupsTree().getTreeModel().getRoot(), fileArchive.database.getUnsortedGroup());
	                				if(node != null) {
	                					TreePath path = new TreePath(node.getPath());
	                					getGroupsTree().setSelectionPath(path);
	                					getGroupsTree().expandPath(path);
	                				}
	                				
					                showGroup(fileArchive.database.getUnsortedGroup());
	                			}
	                		}
	                	}
	                });
	                new Dialog_AddFiles(task);
					SystemPreferences.getInstance().fa_refreshLastImportDateTime();
	                task.execute();
					// The cursor returns to default right after execute starts the task, not when
					// the task finishes.
					SolvaTo_GUI.getInstance().setCursor(Cursor.getDefaultCursor());
					
				}
			}
		};
		t.start();
	}

	/**
	 * Reloads the selected group without moving the row selection or the scroll position.
	 */
	public void refresh(Runnable... postTasks) {
		refreshCurrentGroup(false, false, postTasks);
	}
	
	/**
	 * Depth-first search by group id: each child's subtree is searched before the child itself is
	 * compared, and startParentNode itself is never compared. A null groupToFind never matches, so
	 * the result is then null.
	 */
	public DefaultMutableTreeNode findTreeNode(DefaultMutableTreeNode startParentNode, TrackGroup groupToFind)
	{	
		Enumeration nodes = startParentNode.children();
		while (nodes.hasMoreElements()) {
			
		    DefaultMutableTreeNode node = (DefaultMutableTreeNode) nodes.nextElement();
		    
		    DefaultMutableTreeNode tmp = findTreeNode(node, groupToFind);
		    if (tmp != null) {
		        return tmp; // Found it, return right away
		    }

		    // Every node in the groups tree is expected to carry a TrackGroup as its user object;
		    // a node without one is passed over.
		    TrackGroup g = (TrackGroup) node.getUserObject();
		    if (g != null && groupToFind != null && g.getId().equals(groupToFind.getId()))
		    {
		        return node;
		    }
		}
		// Tested all the children, so it's not here
		return null;
	}
	
	/**
	 * Changes only the archive, putting the group under parentGroup or under the root group; the
	 * tree model is not touched here and is left to the listeners of the event fired below.
	 */
	public void addGroup(TrackGroup parentGroup, TrackGroup newGroup)
	{
		
		if(newGroup == null) return;
		if (parentGroup == null) {
			fileArchive.moveGroup(fileArchive.database.getRootGroup(), newGroup);
		} else {
			fileArchive.moveGroup(parentGroup, newGroup);
		}
		logger.info("New group added");
        SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(newGroup));
	}
	
	/**
	 * Runs on the calling thread: the chooser result decides whether each directory becomes its
	 * own groups or only adds its files to the selected group.
	 */
	public void addDirectoriesWithOptions() {
		
       DirChooserLoad2 dc = DirChooserLoad2.getInstance();
       dc.setMultiSelectionEnabled(true);
       dc.setApproveButtonText(swingFactory.createMessageNew("general/filechooser[@id='load_directory']/jbutton[@id='add_directory']/text"));
       dc.setDialogTitle(swingFactory.createMessageNew("general/filechooser[@id='load_directory']/message[@id='title']"));
       
       File[] dirs = dc.start(SolvaTo_GUI.getInstance());
       
       // A cancelled chooser (null) or an empty choice adds nothing and leaves the import time
       // unchanged.
       if (dirs == null || dirs.length <= 0) return;
       // The last import time is refreshed once for the whole batch, before any directory is
       // processed.
       SystemPreferences.getInstance().fa_refreshLastImportDateTime();
       for (File dir : dirs) {
    	   // With createGroups set, the directory tree is mirrored as groups under the selected
    	   // group; otherwise its files go into one group through the two-argument addDirectory.
    	   if( dc.isCreateGroups()) {
    		   addDirectory(dir, dc.isIncludeSubDirs(), getSelectedGroup());
    	   }
    	   else {
    		   addDirectory(dir, dc.isIncludeSubDirs());
    	   }
       }
    }
	
	/**
	 * Builds groups from dir below parentGroup, or below the root group when parentGroup is null,
	 * then refreshes and shows the tree.
	 */
	public void addDirectory(final File dir, final boolean recursive, TrackGroup parentGroup)
	{
		SolvaTo_GUI.getInstance().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR ));
		
		if(dir != null) {
			
			if(parentGroup == null) parentGroup = fileArchive.database.getRootGroup();
			// True only when the whole archive, subgroups included, has no files yet; for example
			// an empty archive gives a count of 0, so the new groups are sorted once the task
			// ends.
			final boolean sortAtFirstImport = (fileArchive.countGroupFiles(fileArchive.database.getRootGroup(), true) == 0) ? true : false;
			final TrackGroup selectedGroup = parentGroup;
			// The last argument is the preference that decides whether directories without files
			// still become groups.
			Task_CreateGroupsFromDirs task = new Task_CreateGroupsFromDirs(this, selectedGroup, dir, recursive, SystemPreferences.getInstance().isFCCreateEmptyGroups());
			
			task.addPropertyChangeListener(new PropertyChangeListener() {
            	public void propertyChange(PropertyChangeEvent evt) {
            		if(Swing_HC.isTaskDone(evt)) {
            			
            			// The model is reloaded first because the task created groups that the old
            			// model does not contain; findTreeNode would not find them otherwise.
            			getGroupsTree().reloadModel();
            			DefaultMutableTreeNode node = findTreeNode((DefaultMutableTreeNode) getGroupsTree().getTreeModel().getRoot(), selectedGroup);
            			if(node != null) {
            				TreePath path = new TreePath(node.getPath());
            				getGroupsTree().setSelectionPath(path);
            				getGroupsTree().expandPath(path);
            			}
            			// If the parent group has no node after the reload, the root is selected
            			// and expanded instead, and that root node is what sortGroups receives.
            			if(node == null) {
            				node = (DefaultMutableTreeNode) getGroupsTree().getTreeModel().getRoot();
            				if(node != null) {
	            				TreePath path = new TreePath(node.getPath());
	            				getGroupsTree().setSelectionPath(path);
	            				getGroupsTree().expandPath(path);
            				}
            			}
            			if (sortAtFirstImport) sortGroups(node, selectedGroup);

        			    SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(selectedGroup));
            			
            			// The table shows the parent group, not one of the groups just created.
            			showGroup(selectedGroup);
            		}
            	}
            });
            new Dialog_AddFiles(task);
            task.execute();
		}

		// The cursor goes back to default as soon as the task has started, so it does not cover
		// the import itself.
		SolvaTo_GUI.getInstance().setCursor(Cursor.getDefaultCursor());
	}	
	
	/**
	 * The target group is captured before the dialog opens, so a later change of selection does
	 * not redirect the import. Only the approval property starts the import, and a null selection
	 * of playlists imports nothing.
	 */
	public void importITunesPlaylists(final boolean ownGroup) {
		
		final TrackGroup group = getGroupsTree().getSelectedGroup();
		final iTunesImporterDialog dialog = new iTunesImporterDialog();
		dialog.addPropertyChangeListener(new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if(evt.getPropertyName().equals(iTunesImporterDialog.DIALOG_APPROVED_PROPERTY)) {
					Vector<PlayListObject> playlistObjects = dialog.getSelectedPlaylists();
					if(playlistObjects != null) importPlaylistObjects(playlistObjects, group, ownGroup);
				}
			}
		});
	}
	
	/**
	 * The monitor is attached before execute so it sees the task from its start; the import time
	 * is stored at the start as well.
	 */
	public void importPlaylistObjects(final Vector<PlayListObject> playlistObjects, final TrackGroup parentGroup, final boolean ownGroup) {
		
		Task_ImportITunesPlaylistsToFAGroup task = new Task_ImportITunesPlaylistsToFAGroup(ITunesManager.getInstance(), playlistObjects, parentGroup, ownGroup);
		new ITunesImportMonitor(playlistObjects, task);
		SystemPreferences.getInstance().fa_refreshLastImportDateTime();
        task.execute();
	}

	/**
	 * The new group takes over the selected group's id and is then added under the selected group
	 * through addGroupToTree; createGroup must return a group here because setId is called on its
	 * result directly.
	 */
	public void renameSelectedGroup() {
		TrackGroup newGroup = RenameDialog.createGroup();
		TrackGroup selectedGroup = getGroupsTree().getSelectedGroup();
		newGroup.setId(selectedGroup.getId());
		addGroupToTree(selectedGroup, newGroup, true);
	}
	
	/**
	 * null and false open the intelligent group dialog for a new group; the edit variant below
	 * passes the selected group and true.
	 */
	public void showNewIntelligentGroupDialog() {
		IntelligentGroupDL dl = new IntelligentGroupDL(SolvaTo_GUI.getInstance(), null, false);
		dl.setVisible(true);
	}
	
	/** Asks for a name and adds the new group under the selected group, or under the root. */
	public void createNewGroup() {
		addGroupToTree(getGroupsTree().getSelectedGroup(), RenameDialog.createGroup(), true);
	}

	/** Opens the CD dialog without a playlist, so the chosen tracks go into the archive. */
	public void addCD() {
		CDDialog.open(null);
	}

	/** No group counts as the root too. */
	public static boolean isRootGroup(TrackGroup group) {
		return group == null || SystemGroup.ROOT.id.equals(group.getId());
	}

	public void showEditIntelligentGroupDialog() {
		TrackGroup selectedGroup = getGroupsTree().getSelectedGroup();
		IntelligentGroupDL dl = new IntelligentGroupDL(SolvaTo_GUI.getInstance(), selectedGroup, true);
		dl.setVisible(true);
	}	
	
	/**
	 * With a null parent the group goes under the root group and the root node; otherwise the
	 * archive puts it under parentGroup, but the tree node is inserted under the last selected
	 * node, so that node must belong to parentGroup.
	 */
	public void addGroupToTree(TrackGroup parentGroup, TrackGroup newGroup, boolean selectAfterAdding)
	{
		if(newGroup == null) return;
		DefaultMutableTreeNode selectedNode;
		if (parentGroup == null) {
			fileArchive.moveGroup(fileArchive.database.getRootGroup(), newGroup);
			selectedNode = (DefaultMutableTreeNode) getGroupsTree().getTreeModel().getRoot();
		} else {
			fileArchive.moveGroup(parentGroup, newGroup);
			selectedNode = (DefaultMutableTreeNode) getGroupsTree().getLastSelectedPathComponent();
		}
		
		FADBGroupNode tn = new FADBGroupNode(newGroup);
		// Inserting through the tree model fires the insertion event, so the JTree shows the node
		// without a reload; the index appends it as the last child.
		getGroupsTree().getTreeModel().insertNodeInto(tn, selectedNode, selectedNode.getChildCount());
		// Expanding and selecting the new path puts the new group in the table's focus; with
		// selectAfterAdding false the tree selection stays where it was.
		if(selectAfterAdding) {
			TreePath tp = new TreePath(tn.getPath());
			getGroupsTree().expandPath(tp);
			getGroupsTree().setSelectionPath(tp);
		}
		
		logger.info("New group added: " + tn);
        SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(newGroup));
	}

	/**
	 * Same as addFileGroup with the new group shown afterwards.
	 */
	private void addFileAsGroup(TrackGroup group, File file, boolean addAsSubgroup) {
		addFileGroup(group, file, addAsSubgroup, true);
	}
	
	/**
	 * Turns a playlist file into group content; the group name is the base name without extension,
	 * for example "party.m3u" becomes a group named "party".
	 */
	private void addFileGroup(TrackGroup group, File file, boolean addAsSubgroup, boolean showNewGroup) {
		
		String fName = file.getName();
		// A file whose name is null adds nothing and fires no event.
		if( fName == null) return;
		String name = FilenameUtils.getBaseName(fName);
		
		TrackGroup newGroup = new TrackGroup(name);
        
		if (addAsSubgroup) {
			// The subgroup is added without being selected, then the playlist's entries are loaded
			// into it by the table.
			addGroupToTree(group, newGroup, false);
			getFileArchiveTable().addPlaylistFile(file, newGroup, showNewGroup);
		}
		else {
			// Without addAsSubgroup the playlist's entries go straight into group and the new
			// TrackGroup built above is not stored in the archive.
			getFileArchiveTable().addPlaylistFile(file, group, showNewGroup);
		}
        
		// The event carries the new group object in both branches.
		SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(newGroup));
	}
	
	/**
	 * Imports playlist files chosen by the user; a chosen directory contributes each file matching
	 * the m3u pattern inside it. The work runs on a SwingWorker so the cancel dialog can stay
	 * responsive.
	 */
	public void importPlaylistFiles(final boolean addAsSubgroup) {
		
		JNativeFileChooser fc = FileChooserManager.getInstance().getImportPlaylistsFileChooser();
		// The chooser runs on the calling thread; a cancel returns null, and the worker below then
		// finishes without importing anything.
		final File[] files = fc.showOpenDialog();

		final AddPlaylistsDialog dialog = new AddPlaylistsDialog(HC_UI.getSolvaToGUIInstance());
		
		SwingWorker task = new SwingWorker() {
			
			@Override
			protected Object doInBackground() throws Exception {
				
				// The dialog appears only if the worker is still running when the delay of 500 has
				// passed, so short imports never show it.
				Runnable dialogTask = new Runnable() {
					public void run() {
						if( !isDone() && !isCancelled())
							dialog.setVisible(true);
					}
				};
				HC_Threading.executeAfterDelay(dialogTask, 500);
				
				if( files != null) {
					
					// The selected group is read once on the worker thread and used as the target
					// for every file.
					TrackGroup selectedGroup =  getGroupsTree().getSelectedGroup();
					
					if(files.length > 0) {
						
						SystemPreferences.getInstance().fa_refreshLastImportDateTime();
						
						for( File file : files) {
							// a cancel in the dialog stops the import before the next file
							if( dialog.isTaskCanceled()) break;
							
							if( file.isDirectory()) {

								// Collects the files below the directory that match the m3u
								// regular expression.
								Paths p = new Paths();
								p.regex(file.getAbsolutePath(), new String[] { ".*\\.m3u(?i)" });
					            File[] m3uFiles = p.getFiles();
					            
					            for( File m3uFile : m3uFiles) {
					            	if( dialog.isTaskCanceled()) break;
					            	// showNewGroup is false while looping so the table is not
					            	// reloaded for every playlist of the batch.
					            	addFileGroup(selectedGroup, m3uFile, addAsSubgroup, false);
					            }
							}
							else {
								addFileGroup(selectedGroup, file, addAsSubgroup, false);
							}
						}
					}
				}
				return true;
			}
			@Override
			protected void done() {
				// done runs after a finished or a cancelled import, so the dialog is disposed
				// either way.
				dialog.dispose();
			}
		};
		task.execute();
	}
	
	/**
	 * playlistID picks one of the player panels; rowsBeforeInsertion stays -1 when that panel has
	 * no SoundPlayerPanel.
	 */
	public void addSelectedFilesToPlayer(int playlistID) {
		int rowsBeforeInsertion = -1;
		SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playlistID).getSoundPlayerPanel();
		if( soundPlayerPanel != null) {
			rowsBeforeInsertion = soundPlayerPanel.playListPanel.getPlayListTable().getRowCount();
		}
		
		UMFileArchiveFile[] files = getFileArchiveTable().getSelectedFiles();
		for (UMFileArchiveFile file : files) {
			if( soundPlayerPanel != null) {
				// indexOfPlayListFile is called once for each selected archive file.
				soundPlayerPanel.playListPanel.getPlayListTable().indexOfPlayListFile(file);
			}
		}
		if( soundPlayerPanel != null) {
			// recalculates indexes
			soundPlayerPanel.playListPanel.getPlayListTable().recalculateIndexes();

			// If the playlist was empty before, its first row after insertion is loaded into the
			// player; a non-empty playlist keeps its loaded track.
			if (rowsBeforeInsertion == 0) {
				soundPlayerPanel.loadFile(soundPlayerPanel.playListPanel.getPlayListTable().getFileAtViewRow(0), true, new Runnable[] {});
			}
			// refresh ui
			soundPlayerPanel.playListPanel.getPlayListTable().refreshTable();
		}
	}
	
	public void addSelectionToWaitlist() {
		addSelectedToWaitlist(false);
	}
	
	/**
	 * Appends the table selection to the wait list, shuffled first when requested.
	 */
	public void addSelectedToWaitlist(boolean shuffle) {
		
		// The selection is copied, so shuffling reorders only this copy and not the table's list.
		ArrayList<UMFileArchiveFile> files = new ArrayList<>(getFileArchiveTable().getSelectedFileList());
		if( shuffle && files != null) {
			Collections.shuffle(files);
		}
		// The wait list table is reached through WidgetManager, so its widget must already exist.
		WaitListTable waitListTable = WidgetManager.getInstance().waitListWidget.getWaitListPanel().waitListTable;
		waitListTable.appendFiles(files);
	}
	
	/**
	 * Adds the table selection to the wish list and renumbers it once after all files are in.
	 */
	public void addSelectionToWishList() {
		WishListTable wishListTable = WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable();
		wishListTable.getRowCount();
		ArrayList<UMFileArchiveFile> files = new ArrayList<>(getFileArchiveTable().getSelectedFileList());
        
        for(UMFileArchiveFile file : files) {
        	wishListTable.indexOfPlayListFile(file);
        }
        // Renumbering runs once at the end rather than after each file.
        wishListTable.getPanel2().getWishList().renumberFiles();
	}	
	
	/**
	 * The title and message are fixed English strings, not looked up like the other dialog texts.
	 */
	public void precacheFileArchive() {
		String title = "Caching filearchive";
		String msg = "Precaching the whole filearchive...";
        // The archive builds the worker and the waiting dialog runs it.
        SwingWorker task = fileArchive.createPrecalcWorker();
        UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(task, title, msg);
        dialog.startTask();
	}
	
	/**
	 * Runs BPM analysis over the whole archive; the false argument is passed to listAllFiles
	 * unchanged.
	 */
	public void calculateBpmAll() {
		ArrayList<UMFileArchiveFile> files = new ArrayList<>(fileArchive.database.listAllFiles(false));
		// An empty archive starts no task.
		if( files != null && files.size() > 0) {
			new Task_BPMCalculator(files).execute();
		}
	}
	
	/**
	 * Runs BPM analysis on the rows selected in the table; an empty selection starts no task.
	 */
	public void calculateBpmSelected() {
		ArrayList<UMFileArchiveFile> files = getSelectedFilesOfTable();
		if( files != null && files.size() > 0) {
			new Task_BPMCalculator(files).execute();
		}
	}
	
	/**
	 * Returns a new list each call, so callers may reorder or change it without touching the
	 * table.
	 */
	public ArrayList<UMFileArchiveFile> getSelectedFilesOfTable() {
		return new ArrayList<>(getFileArchiveTable().getSelectedFileList());
	}
	
	/**
	 * Gathers the group's files on a worker while a waiting dialog shows, then starts BPM analysis
	 * on them; without a selected group nothing happens.
	 */
	public void calculateBpmForGroup(final boolean includeSubGroups) {
		final TrackGroup selectedGroup = getSelectedGroup();
		if( selectedGroup == null) return; 
		
		String title = swingFactory.createMessageNew( "general/dialogs/dialog[@id='bpm_calculator_dialog']/title");
		String msg =  swingFactory.createMessageNew( "general/dialogs/dialog[@id='bpm_calculator_dialog']/message" );
		SwingWorker taskGetFilesToProces = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				ArrayList<UMFileArchiveFile> files;
				// Three sources: the play history group uses every archive file in the history, a
				// history session uses that session's files, and any other group uses its files,
				// with subgroups when includeSubGroups is set.
				if( selectedGroup.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
					files = new ArrayList<>(PlayHistoryManager.getInstance().getArchiveFiles());
				}
				else if( selectedGroup instanceof PlayHistorySession) {
					files = new ArrayList<>(PlayHistoryManager.getInstance().getSessionFiles(selectedGroup.getId(), true));
				}
				else {
					files = new ArrayList<>(fileArchive.getGroupFiles(selectedGroup, includeSubGroups));
				}
				return files;
			}
		};
		
		taskGetFilesToProces.addPropertyChangeListener( new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// The listener reacts to the worker's state property and acts only on DONE; other
				// states and properties are ignored.
				if (evt.getPropertyName().equals("state")){
					 SwingWorker.StateValue state = (SwingWorker.StateValue)evt.getNewValue();
					 if (state.equals(SwingWorker.StateValue.DONE)){
						 ArrayList<UMFileArchiveFile> files;
							try {
								// get does not block here because the state is already DONE; on
								// failure the exception is logged and no analysis starts.
								files = (ArrayList<UMFileArchiveFile>) taskGetFilesToProces.get();
								if( files != null && files.size() > 0) {
									new Task_BPMCalculator(files).execute();
								}
							} catch (InterruptedException e) {
								logger.log(Level.WARNING, "", e);
							} catch (ExecutionException e) {
								logger.log(Level.WARNING, "", e);
							}
					 }
			     }
			}
		});

        // The dialog runs the collecting worker; the BPM task itself starts from the listener
        // above, after the dialog's worker is done.
        UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(taskGetFilesToProces, HC_UI.getSolvaToGUIInstance(), title, msg );
        dialog.startTask();
	}
	
	/**
	 * The title and message are fixed German strings, not looked up through the message factory.
	 */
	public void checkConsistency() {
		
		SwingWorker checkconsistence = new ConsistencyTask();
		String title = "Konsistencep\u00fcfung abgeschlossen";
		String msg = "Konsistencep\u00fcfung abgeschlossen";

        UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(checkconsistence, HC_UI.getSolvaToGUIInstance(), title, msg );
        dialog.startTask();
	}

	/** Recounts the archive files and refreshes the table and the four playlists. */
	public class ConsistencyTask extends SwingWorker {
			@Override
			protected Object doInBackground() throws Exception {
				// Recounts the files in the database before any view is refreshed.
				fileArchive.database.countAllFiles();
				
				// refresh everything
				instance.refresh();
				// Indexes are recalculated in the playlists of players 1 to 4, each by its fixed
				// id.
				MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).
					getSoundPlayerPanel().playListPanel.getPlayListTable().recalculateIndexes();
				MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).
					getSoundPlayerPanel().playListPanel.getPlayListTable().recalculateIndexes();
				MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).
					getSoundPlayerPanel().playListPanel.getPlayListTable().recalculateIndexes();
				MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).
					getSoundPlayerPanel().playListPanel.getPlayListTable().recalculateIndexes();
				// Keeps the worker running for another 2000 ms after the refresh calls before it
				// returns.
				Thread.sleep(2000);
				return null;
			}
	}
	
	/**
	 * Sets both side toggles from the stored preferences, so they match the layout after a
	 * restore.
	 */
	public void updateFileArchiveToggles() {
		getTablePanel().getRightWidgetToggle().setSelected( preferences.gui_isShowFARightPanel(), true);
		getTablePanel().getLeftWidgetToggle().setSelected( preferences.gui_isShowFALeftPanel(), true);
	}
	
	/**
	 * Asks first; only a Yes answer resets the play history's session tree.
	 */
	public void clearPlayHistory() {
		
		SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
		String title = sf.createMessageNew("general/dialogs/jdialog[@id='clear_playhistory_confirmation']/title");
		String msg = sf.createMessageNew("general/dialogs/jdialog[@id='clear_playhistory_confirmation']/message");
		int ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(),msg, title, JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION) return;
		
		PlayHistoryManager.getInstance().resetSessionTree();
	}	
	
	/**
	 * Wipes every archive table after a Yes answer and resets all views that show archive files:
	 * the four player playlists, the wait list, the wish list, the groups tree, the loaded players
	 * and the cover.
	 */
	public void resetFileArchive() {
		
		SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
		String title = sf.createMessageNew("general/dialogs/fa_reset_confirmation/title");
		String msg = sf.createMessageNew("general/dialogs/fa_reset_confirmation/message");
		int ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(),msg, title, JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION) return;
		
		SolvaTo_GUI.getInstance().getDualSoundPlayer();
		
		// Selections in the four playlists, the wait list and the wish list are cleared before the
		// database tables are wiped.
		SoundPlayerPanel player1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
		player1.playListPanel.getPlayListTable().clearSelection2();
		SoundPlayerPanel player2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
		player2.playListPanel.getPlayListTable().clearSelection2();
		SoundPlayerPanel player3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel();
		player3.playListPanel.getPlayListTable().clearSelection2();
		SoundPlayerPanel player4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel();
		player4.playListPanel.getPlayListTable().clearSelection2();
		
		WidgetManager.getInstance().waitListWidget.getWaitListPanel().waitListTable.clearSelection2();
		WidgetManager.getInstance().wishListWidget.getWishListPanel().getWishListTable().clearSelection2();
		fileArchive.hasFiles(fileArchive.database.getRootGroup());
		// After this the groups tree is rebuilt from the archive's group tree, and its selection
		// is cleared so no old group stays selected.
		fileArchive.database.clearTables();
		getGroupsTree().setModel(new FileArchiveGroupsTree_TM(fileArchive.getGroupTree()));
		getGroupsTree().clearSelection();
		
		// Players 1 to 4 are unloaded once the archive is empty.
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().unloadPlayer();
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().unloadPlayer();
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().unloadPlayer();
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().unloadPlayer();
		
		WidgetManager.getInstance().coverWidget.coverPanel.clearCover();
	}
	
	/**
	 * Collects the selected group's files on a worker and opens the tag editor with them in done.
	 */
	public void editId3TagsForGroup(boolean includeSubGroups) {
		
		SwingWorker task = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				
				// The selected group is read on the worker thread; with no selection the worker
				// returns null and done opens nothing.
				TrackGroup selectedGroup = getSelectedGroup();
				
				if( selectedGroup == null) return null;
				ArrayList<UMFileArchiveFile> files = null;
				
				// Same three sources as calculateBpmForGroup: play history, a history session, or
				// the group's own files.
				if( selectedGroup.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
					files = new ArrayList<>(PlayHistoryManager.getInstance().getArchiveFiles());
				}
				else if( selectedGroup instanceof PlayHistorySession) {
					PlayHistorySession his = (PlayHistorySession) selectedGroup;
					files = new ArrayList<>(PlayHistoryManager.getInstance().getSessionFiles(his.getId(), true));
				}
				else {
					files = new ArrayList<>(fileArchive.getGroupFiles(selectedGroup, includeSubGroups));
				}
				return files;
			}
			
			@Override
			protected void done() {
				
				ArrayList<UMFileArchiveFile> files = null;
				try {
					files = (ArrayList<UMFileArchiveFile>) get();
				} catch (InterruptedException e) {
					logger.log(Level.WARNING, "", e);
				} catch (ExecutionException e) {
					logger.log(Level.WARNING, "", e);
				}
				if(files != null && files.size() > 0) {
					EditID3Tag_DL dl = EditID3Tag_DL.show(files.toArray(new UMFileArchiveFile[0]), TableType.FILEARCHIVE_TABLE);
					dl.setVisible(true);
				}
			}
		};
		String title = SwingFactory_HC.getInstance().createMessageNew( "general/dialogs/jdialog[@id='editID3Tags']/title" );
		String message = SwingFactory_HC.getInstance().createMessageNew( "general/dialogs/jdialog[@id='editID3Tags']/message" );
        UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(task, title, message );
        dialog.startTask();
	}
	
	/**
	 * Opens the tag editor for the selected rows, placed over the main window.
	 */
	public void editSelectedId3Tags() {
		UMFileArchiveFile[] umSoundFile = getFileArchiveTable().getSelectedFiles();
		if (umSoundFile != null) {
			EditID3Tag_DL dl = EditID3Tag_DL.show(umSoundFile, TableType.FILEARCHIVE_TABLE);
			dl.setLocationRelativeTo(SolvaTo_GUI.getInstance());
			dl.setVisible(true);
		}

	}	
	
	/**
	 * Exports the whole archive, sorted ascending by artist, to a CSV file chosen by the user.
	 */
	public void exportCsv() {
		
		ExportFileArchiveToCvsFC fc = ExportFileArchiveToCvsFC.getInstance(SystemPreferences.getInstance().getLastSaveDirectory());
		fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
		File faCsvFile = fc.startSingleSelection();
		if (faCsvFile != null) {
			// The export covers every file in the database, not only the group shown in the table.
			ArrayList<UMFileArchiveFile> fileArchiveFiles = new ArrayList<>(fileArchive.database.listFilesSorted("artist", "ASC"));
			final Task_ExportFileArchiveToCVS task = new Task_ExportFileArchiveToCVS(faCsvFile, fileArchiveFiles);
			
			String titleCSV = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='export_filearchive_to_csv']/title");
			String msgCSV = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='export_filearchive_to_csv']/message");			
			
			// After the task the success message is shown; if get throws, the exception is dropped
			// and no message appears.
			Runnable postTask = new Runnable() {
				@Override
				public void run() {
					try	{
						Boolean succ = (Boolean) task.get();
						String title = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='export_filearchive_to_csv_succ_true']/title");
						String msg = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='export_filearchive_to_csv_succ_true']/message");						
						UMJOptionPane.showMessageDialog(JFrame.getFrames()[0], msg, title);
					}
					catch( Exception e) {}
				}
			};
			
			// runWithPostTasks runs the task with the waiting dialog and then the post task.
			UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(task, SolvaTo_GUI.getInstance(), titleCSV, msgCSV);
			dialog.runWithPostTasks(postTask);
		}
	}
	
	/**
	 * A backup of the current archive is created before the import dialog opens.
	 */
	public void importBackup() {
		
		FileArchive.createBackup();
		FAImportBackupDialog dialog = new FAImportBackupDialog(SolvaTo_GUI.getInstance());
		dialog.setVisible(true);

	}

	/**
	 * Asks for a target file on a worker, then runs the export with a waiting dialog in done.
	 */
	public void exportFileArchive() {
		// A one-element array lets the worker pass the chosen file to done; a local variable used
		// in an inner class must be effectively final.
		final File[] faZipFile = new File[1];
		
		new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				JNativeFileChooser fc = new JNativeFileChooser(SwingUtilities.getWindowAncestor(FileArchivePanel.this), SystemPreferences.getInstance().getLastSaveDirectory(), true, false);
				fc.setDialogTitle( swingFactory.createMessageNew("filearchive/dialogs/filechooser[@id='export_filearchive']/title"));
				fc.setFileFilter( FilenameExtensionFilterEnum.UFA.filter);
				fc.setApproveButtonText(swingFactory.createMessageNew("setup/keymap/fc_export/jbutton[@id='export']/text"));
				fc.setApproveButtonToolTipText(swingFactory.createMessageNew("setup/keymap/fc_export/jbutton[@id='export']/tt"));
				fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
				fc.showSaveDialog();
				// getSelectedFileWithExtension gives null when nothing was chosen, and done then
				// starts no export.
				faZipFile[0] = fc.getSelectedFileWithExtension();
				return true;
			}

			@Override
			protected void done() {
				if( faZipFile[0] != null) {
					final Task_ExportFileArchive task = new Task_ExportFileArchive(faZipFile[0]);
					
					String title = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='export_filearchive']/title");
					String msg = swingFactory.createMessageNew("filearchive/dialogs/dialog[@id='export_filearchive']/message");			
					UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(task, SolvaTo_GUI.getInstance(), title, msg);
					dialog.startTask();
				}
			}
		}.execute();
	}
	
	/**
	 * Saves the group currently shown in the table as a CSV or M3U file; with no selected group
	 * nothing happens.
	 */
	public void saveGroupAsPlaylist() {
		
		final TrackGroup selectedGroup = getSelectedGroup();
		if (selectedGroup == null) return;
		
		Thread t = new Thread() {
			@Override
			public void run() {
				
				JNativeFileChooser fc = FileChooserManager.getInstance().getSavePlaylistFileChooser();
				// The chooser proposes the group's display name as the file name.
				fc.setFileName(selectedGroup.getDisplayName());
				fc.showSaveDialog();
				File file = fc.getSelectedFileWithExtension();
				if (file == null) return;
				// The chosen file type decides the format: "csv" and "m3u" are handled, any other
				// type writes nothing.
				String ft = fc.getSelectedFileType();
				
				try {
					// The folder is remembered before writing, so it is stored even if writing
					// then fails.
					SystemPreferences.getInstance().setLastSaveDirectory(file);
					if (ft.equals( "csv" ))
					{
						exportCsvFile(file);
					}
					
					if (ft.equals( "m3u" ) ) {	
						// The files come from the table, so the playlist holds what the table
						// currently shows.
						ArrayList<UMFileArchiveFile> groupListFiles = new ArrayList<>(getFileArchiveTable().getAllFiles());
						
						PlaylistLoader playlistLoader = new PlaylistLoader();
						playlistLoader.writePlaylistFile(groupListFiles, file);
					}
				} catch (Exception e1) {
					logger.log(Level.WARNING, "Error while saving playlist as m3u/csv", e1);
				}
			}
		};
		t.start();
	}	

	/**
	 * Writes the table's current rows to file with the CSV export task; the task runs without a
	 * waiting dialog.
	 */
	public void exportCsvFile(File file) {
		ArrayList<UMFileArchiveFile> groupListFiles = new ArrayList<>(getFileArchiveTable().getAllFiles());
		final Task_ExportFileArchiveToCVS task = new Task_ExportFileArchiveToCVS(file, groupListFiles);
		task.execute();

	}
	
	/**
	 * Divides BPM by the meter's numerator; the cast applies to the BPM, e.g. 127.9 BPM in 4/4
	 * gives 127 / 4 = 31. A missing meter or a BPM of zero or below gives an empty string.
	 */
	public String getMpmStr(UMFileArchiveFile faf) {
		if( faf.getMeter()==null || faf.getBPM()<=0) return "";
		int mpm=(int)faf.getBPM()/faf.getMeter().numerator;
		if(mpm<0) return("");
		else 	 return String.valueOf(mpm);
	}
	
	public FileArchiveTable getFileArchiveTable() {
		return tablePanel.getTable();
	}
	
	/**
	 * Asks the split layout which model node holds the given chooser component.
	 */
	public MultiSplitLayout.Node getNodeForChooser(WidgetChooser wc) {
		return splitPane.getMultiSplitLayout().getNodeForComponent(wc);
	}
		
	public FileArchivePanel getSelf() {
		return this;
	}
	
	public FileArchiveFooterPanel getFooterPanel() {
		return tablePanel.getFooterPanel();
	}
	
	public UMFileArchiveFile[] getSelectedArchiveFiles() {
		return getFileArchiveTable().getSelectedFiles();
	}

	/**
	 * Opens the database importer panel for the DJ software value passed.
	 */
	public void importFromBpmStudio() {
		new DBImporterPanel(DJSoftware.BPMSTUDIO).setVisible(true);
	}
	
	public void importFaImporter() {
		new FAImporterDialog(null);
	}
	
	public void showImportBackupDialog() {
		FAImportBackupDialog dialog = new FAImportBackupDialog(SolvaTo_GUI.getInstance());
		dialog.setVisible(true);
	}
	
	/**
	 * Puts the components into the split pane under the leaf names of buildLayout; prepareLayout
	 * runs first so the table panel is ready before it is added.
	 */
	public void restoreLayout() {
		tablePanel.prepareLayout();
		// Each chooser is looked up by its id; the id with the wc_ prefix removed is the leaf name
		// it is added under.
		splitPane.add(WidgetChooserManager.getInstance().findChooser("wc_fa_left_1"), "fa_left_1");
		splitPane.add(WidgetChooserManager.getInstance().findChooser("wc_fa_left_2"), "fa_left_2");
		splitPane.add(tablePanel, FA_TABLE);
		splitPane.add(WidgetChooserManager.getInstance().findChooser("wc_fa_right_1"), "fa_right_1");
		splitPane.add(WidgetChooserManager.getInstance().findChooser("wc_fa_right_2"), "fa_right_2");
		// revalidate makes the split pane lay out the new components.
		splitPane.revalidate();
	}
	
	/**
	 * True when the database counts zero files or fewer.
	 */
	public boolean isFileArchiveEmpty() {
		return fileArchive.database.countAllFiles() <= 0;
	}

	/**
	 * Checks the files of a group
	 *
	 * @param group
	 * @param includeSubGroups if true then subgroups are checked too
	 */
	public boolean hasFilesInGroup(TrackGroup group, boolean includeSubGroups) {
		// FileArchive.hasFilesInGroup is true for an empty group.
		return !fileArchive.hasFilesInGroup(group, includeSubGroups);
	}
	
	/**
	 * Loads the first selected row into the given player; an empty selection does nothing.
	 */
	public void loadSelectedIntoPlayer(int playerID) {
		final UMFileArchiveFile faf = getFileArchiveTable().getFirstSelectedFile();
		if( faf == null) return;
		MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel().loadFile(PlayListFile.fromArchiveFile(faf), true, new Runnable[] {});
	}
	
	/**
	 * Loads the whole selection into the player's playlist, with the first selected file passed as
	 * the file to start from.
	 */
	public void loadSelectedPlaylistIntoPlayer(int playerID) {
		UMFileArchiveFile faf = getFileArchiveTable().getFirstSelectedFile();
		if( faf == null) return;
		MultiSoundPlayerManager.getInstance().loadSelectedPlaylistFilesIntoPlayer(MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel(), PlayListFile.fromArchiveFiles(getSelectedFilesOfTable()), faf);
	}
	
	/**
	 * Moves the group of nodeFrom next to or into the group of nodeTo and stores new positions for
	 * the group and its new siblings. Returns false without the edit right, when source and target
	 * are the same group, or when the target is a system group other than the root.
	 */
	public boolean moveGroup(DefaultMutableTreeNode nodeFrom, DefaultMutableTreeNode nodeTo, boolean addSameLayer) {
		
		if (!RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) return false;
		TrackGroup sourceGroup = (TrackGroup) nodeFrom.getUserObject();
		TrackGroup targetGroupTemp = (TrackGroup) nodeTo.getUserObject();
		// The target is read again from the archive by id, so its parent and position are the
		// stored ones rather than those held by the tree node.
		TrackGroup targetGroup = fileArchive.getGroupById(targetGroupTemp.getId());
		
		if( sourceGroup != null && targetGroup != null && nodeFrom.equals(nodeTo) == false) {
			if( sourceGroup.getId().equals(targetGroup.getId())) {
				return false;
			}
			else {
				// Only ordinary groups and the root can receive a group; any other system group is
				// refused.
				if( !SystemGroup.isSystemGroupId(targetGroup.getId()) || targetGroup.getId().equals(SystemGroup.ROOT.id)) {

					TrackGroup parentGroup = fileArchive.getGroupById(targetGroup.getParentId());
					// By default the source lands right after the target in the target's parent: a
					// target at position 2 gives index 3.
					int index = targetGroup.getPosition() + 1;
					
					// Without addSameLayer the target itself becomes the parent and the source
					// becomes its first child at index 0.
					if( parentGroup != null && !addSameLayer) {
						parentGroup = targetGroup;
						index = 0;
					}
					else {
						// The root has no parent, so a drop on it with addSameLayer makes the
						// source a child of the root at index 3.
						if( parentGroup == null && targetGroup.getId().equals(SystemGroup.ROOT.id)) {
							parentGroup = targetGroup;
							index = 3;
						}
					}
					
					List<TrackGroup> subgroups = new ArrayList<TrackGroup>();
					// Stays empty when there is no parent group; the source then gets an empty
					// parent id.
					String parentID = "";
					if( parentGroup != null) {
						subgroups = fileArchive.database.getChildGroups(parentGroup.getId());
						parentID = parentGroup.getId();
					}
					// The source is stored with its new position before the siblings are shifted.
					sourceGroup.setPosition(index);
					sourceGroup.setParentId(parentID);
					fileArchive.updateGroup(sourceGroup);
					
					// shift the following siblings down by one
					if( subgroups != null) {
						// Example: siblings at positions 0, 1 and 2 with index 1; the ones at 1
						// and 2 move to 2 and 3, while the one at 0 and the source keep their
						// positions.
						for ( TrackGroup group : subgroups ) {
							int pos = group.getPosition();
							if( pos >= index && group.getId().equals(sourceGroup.getId()) == false) {
								group.setPosition(pos + 1);
								fileArchive.updateGroup(group);
							}
						}
					}
					fileArchive.updateGroup(parentGroup);
					if( parentGroup != null && parentGroup.getId() != null)
						isGroupSynced(parentGroup.getId());
					if( sourceGroup != null && sourceGroup.getId() != null)
						isGroupSynced(sourceGroup.getId());
					
					// true means the archive was changed; updating the tree model is left to the
					// caller.
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Moves the group of nodeFrom under the group of nodeTo in both the archive and the tree
	 * model, then selects it; uses the groupsTree field directly.
	 */
	public boolean dropGroup(DefaultMutableTreeNode nodeFrom, DefaultMutableTreeNode nodeTo) {
		TrackGroup newGroup = (TrackGroup) nodeFrom.getUserObject();
		TrackGroup groupToAdd = (TrackGroup) nodeTo.getUserObject();
		if( newGroup != null && groupToAdd != null && nodeFrom.equals(nodeTo) == false) {
			
			// Refused when both nodes hold the same group, when nodeFrom is already a direct child
			// of nodeTo, or when the group's stored parent is already the target group.
			if( newGroup.getId().equals(groupToAdd.getId()) || nodeTo.isNodeChild(nodeFrom) || (newGroup.getParentId() != null && newGroup.getParentId().equals(groupToAdd.getId())) ) {
				return false;
			}
			else if( nodeFrom.isNodeDescendant(nodeTo)) {
				return false;
			}
			else {
				// The group object is moved between parents first, then the archive is updated,
				// and only then the tree node is moved.
				newGroup.removeFromParent();
				groupToAdd.addGroup(newGroup);
				fileArchive.updateGroup(newGroup);
				// The node is removed and inserted through the model so the JTree gets both
				// events; it becomes the last child of nodeTo.
				groupsTree.getTreeModel().removeNodeFromParent(nodeFrom);
			    groupsTree.getTreeModel().insertNodeInto(nodeFrom, nodeTo, nodeTo.getChildCount());

				// The path is computed after insertion so it points to the node's new place.
				TreePath tp = new TreePath(groupsTree.getTreeModel().getPathToRoot(nodeFrom));
				groupsTree.setSelectionPath(tp);
				return true;
			}
		}
		else return false;
	}
	
	/**
	 * Runs replay gain on every archive file; requires the edit right.
	 */
	public void replayGainAll() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) return;
		ArrayList<UMFileArchiveFile> files = new ArrayList<>(fileArchive.database.listAllFiles(false));
		if( files != null) {
			Task_ReplayGainCalculator task = new Task_ReplayGainCalculator(files);
			task.execute();
		}
	}
	
	/**
	 * Runs replay gain on the selected rows; requires the edit right.
	 */
	public void replayGainSelected() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) return;
		ArrayList<UMFileArchiveFile> files = getSelectedFilesOfTable();
		
		if( files != null) {
			Task_ReplayGainCalculator task = new Task_ReplayGainCalculator(files);
			task.execute();
		}
	}	
	
	/**
	 * Collects the selected group's files on a worker, then runs replay gain on them and refreshes
	 * the table cache after.
	 */
	public void analyzeGroup(boolean includeSubGroups) {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) return;
		final TrackGroup selectedGroup = getSelectedGroup();
		if( selectedGroup == null) return; 
		
		String title = swingFactory.createMessageNew( "general/dialogs/dialog[@id='analyzing_files']/title" );
		String msg =  swingFactory.createMessageNew( "general/dialogs/dialog[@id='analyzing_files']/message" );
		SwingWorker taskGetFilesToProces = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				ArrayList<UMFileArchiveFile> files;
				
				// Same three sources as calculateBpmForGroup: play history, a history session, or
				// the group's own files.
				if( selectedGroup.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
					files = new ArrayList<>(PlayHistoryManager.getInstance().getArchiveFiles());
				}
				else if( selectedGroup instanceof PlayHistorySession) {
					PlayHistorySession sess = (PlayHistorySession) selectedGroup;
					files = new ArrayList<>(PlayHistoryManager.getInstance().getSessionFiles(sess.getId(), true));
				}
				else {
					files = new ArrayList<>(fileArchive.getGroupFiles(selectedGroup, includeSubGroups));
				}
				return files;
			}
		};
		
		taskGetFilesToProces.addPropertyChangeListener( new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				// isTaskDone filters the events, so the code below runs once, after the worker has
				// finished.
				if( Swing_HC.isTaskDone(evt)) {
					ArrayList<UMFileArchiveFile> files = null;
						try {
							files = (ArrayList<UMFileArchiveFile>) taskGetFilesToProces.get();
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						} catch (ExecutionException e) {
							logger.log(Level.WARNING, "", e);
						}
					
					if(files == null ) return;
						
					// The post task drops the table's cached rows, so the refresh shows the new
					// gain values.
					Runnable postTask = new Runnable() {
						@Override
						public void run() {
							refreshTableCache();
						}
					};
					// Unlike replayGainAll, this task gets a post task to run after it.
					Task_ReplayGainCalculator task = new Task_ReplayGainCalculator(files, postTask);
					task.execute();
				}
			}
		});

        UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(taskGetFilesToProces, HC_UI.getSolvaToGUIInstance(), title, msg );
        dialog.startTask();
	}
	
	public void refreshTableCache() {
		// The cached group rows are dropped, so the refresh reads current rows.
		((FileArchiveTable_TM) getFileArchiveTable().getModel()).clearGroupCache();
		// refresh reloads the selected group without moving the selection.
		refresh();
	}
	
	/**
	 * Reloads the tags of every archive file and refreshes the table afterwards through
	 * ReadID3TagsPropertyChangeListener.
	 */
	public void reloadAllId3Tags() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) return;
		
		ArrayList<UMFileArchiveFile> files = new ArrayList<>(fileArchive.database.listAllFiles(false));
		if( files == null) return;
		Task_ReloadID3Tags task = new Task_ReloadID3Tags(files);
		task.addPropertyChangeListener( new ReadID3TagsPropertyChangeListener());
		task.execute();
	}

	/** Refreshes the table once a tag reading task is done. */
	public class ReadID3TagsPropertyChangeListener implements PropertyChangeListener {
			/**
			 * The reload tasks report completion through a property named "task_done"; other
			 * properties are ignored.
			 */
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("task_done")) {
					refresh();
				}
			}
	}
	
	/**
	 * Reloads the tags of the selected rows and refreshes the table once the task reports
	 * "task_done".
	 */
	public void reloadSelectedId3Tags() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) return;
		ArrayList<UMFileArchiveFile> files = getSelectedFilesOfTable();
		if( files == null) return;
		Task_ReloadID3Tags task = new Task_ReloadID3Tags(files);
		task.addPropertyChangeListener( new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("task_done")) {
					refresh();
				}
			}
		});
		task.execute();
	}
	
	/**
	 * Collects the selected group's files on a worker, then reloads their tags and refreshes the
	 * table.
	 */
	public void reloadGroupId3Tags(final boolean includeSubGroups) {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) return;
		final TrackGroup selectedGroup = getSelectedGroup();
		if( selectedGroup == null) return; 
		
		String title = swingFactory.createMessageNew( "general/dialogs/dialog[@id='reload_id3tags_dialog']/title");
		String msg =  swingFactory.createMessageNew( "general/dialogs/dialog[@id='reload_id3tags_dialog']/message" );
		SwingWorker taskGetFilesToProces = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				ArrayList<UMFileArchiveFile> files;
				// For play history this takes only the current session's files; every other group,
				// history sessions included, goes through getGroupFiles.
				if( selectedGroup.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
					files = PlayHistoryManager.getInstance().getCurrentSessionFiles();
				}
				else {
					files = new ArrayList<>(fileArchive.getGroupFiles(selectedGroup, includeSubGroups));
				}
				return files;
			}
		};
		
		taskGetFilesToProces.addPropertyChangeListener( new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if (evt.getPropertyName().equals("state")){
					 SwingWorker.StateValue state = (SwingWorker.StateValue)evt.getNewValue();
					 if (state.equals(SwingWorker.StateValue.DONE)){
						 
						 ArrayList<UMFileArchiveFile> files = null;
						 try {
							files = (ArrayList<UMFileArchiveFile>) taskGetFilesToProces.get();
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						} catch (ExecutionException e) {
							logger.log(Level.WARNING, "", e);
						}
					
						// A failed collection, logged above, leaves files null and no reload
						// starts.
						if(files == null ) return;
						Task_ReloadID3Tags task = new Task_ReloadID3Tags(files);
						task.addPropertyChangeListener( new PropertyChangeListener() {
							public void propertyChange(PropertyChangeEvent evt) {
								if (evt.getPropertyName().equals("task_done")) {
									refresh();
								}
							}
						});
						task.execute();
					 }
			     }
			}
		});

        UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(taskGetFilesToProces, SolvaTo_GUI.getInstance(), title, msg );
        dialog.startTask();
	}
	
	/**
	 * The saved layout string depends on both the wait-list mode and the main mode, so each
	 * combination keeps its own layout.
	 */
	public void restoreLayoutFromPrefs() {
		String settings_fa = preferences.getLayoutSettings(preferences.isWaitlistMode(), preferences.gui_getMainMode());
		restoreLayoutState(settings_fa);
	}
	
	/**
	 * Applies a serialized split state; with no state, the upper left and right choosers are
	 * collapsed instead.
	 */
	public void restoreLayoutState(String state) {
		// restore layout
		if (state == null) {
			// The lower leaves are hidden by collapsing the widgets of the two upper choosers.
			setWidgetExpanded(WidgetChooserManager.getInstance().findChooser("wc_fa_left_1").getCurrentWidget(), false);
			setWidgetExpanded(WidgetChooserManager.getInstance().findChooser("wc_fa_right_1").getCurrentWidget(), false);
			return;
		}		
		
		try {
			JXMultiSplitPane_HC.restoreState(splitPane, state);
		}
		catch ( Exception e ) {
			// If the saved state cannot be applied, the extra preferences file is deleted, the
			// preferences are loaded again, the original model is reinstalled and the restore runs
			// again from the reloaded preferences.
			FileUtils.deleteQuietly(preferences.getAdditionalPrefsFile());
			preferences.load();
			splitPane.setModel(mainSplit);
			restoreLayoutFromPrefs();
		}
	}
	
	/**
	 * Expanding an upper side widget shows the lower leaf of its column, collapsing hides it; for
	 * choosers other than the two upper ones only the preference is stored. A widget without a
	 * parent is ignored.
	 */
	public void setWidgetExpanded(UMWidget_AC widget, boolean expand) {
		if(widget == null || widget.getParent() == null) return;
		splitPane.revalidate();
		
		// The widget's parent is expected to be its WidgetChooser; the chooser id decides which
		// lower leaf is affected.
		WidgetChooser widgetChooser = (WidgetChooser) widget.getParent();
		MultiSplitLayout layout = splitPane.getMultiSplitLayout();
		
		if (widgetChooser.getId().equals("wc_fa_right_1")) {
			// Both the layout node and its component are toggled, so a hidden leaf takes no space
			// and paints nothing.
			layout.displayNode(rightLowerLeaf.getName(), expand);
			layout.getComponentForNode(rightLowerLeaf).setVisible(expand);
			
		} else if (widgetChooser.getId().equals("wc_fa_left_1")) {
			layout.displayNode(leftLowerLeaf.getName(), expand);
			layout.getComponentForNode(leftLowerLeaf).setVisible(expand);

		}

		// update prefs
		SystemPreferences.getInstance().gui_setWidgetChooserExpanded(SystemPreferences.getInstance().gui_getMainMode(), widgetChooser, expand);
		splitPane.revalidate();
		// Fires the same event that setLeftPanelLayout and setRightPanelLayout fire after they
		// change the layout.
		SolvaToEventManager.getInstance().fireEvent( new SolvaToEvent(27));
	}
	
	/**
	 * Rebuilds the table and turns the keyboard actions back on.
	 */
	public void refreshTableAndKeys() {
		tablePanel.resetTable();
		UMInputMap.getInstance().enableActions();
	}
	
	/**
	 * The tree state is saved before the model reload and restored after it, so the expansion and
	 * selection survive the rebuild.
	 */
	public void refreshGroupsTree() {
		FileArchiveGroupsTree fileArchiveGroupsTree = getGroupsTree();
		fileArchiveGroupsTree.persistState();
		fileArchiveGroupsTree.reloadModel();
		fileArchiveGroupsTree.restoreSelectionState();
	}
	
	public void clearSplit(MultiSplitLayout.Split split) {
		
		// Each child node is removed from the split one by one.
		List<MultiSplitLayout.Node> childlist = split.getChildren(); 
		for( MultiSplitLayout.Node child : childlist) {
			split.remove(child);
		}
	}
	
	/**
	 * After a Yes answer, either clears the current play history session or removes the selected
	 * group from the archive, then refreshes; requires the remove right.
	 */
	public void removeAllFilesFromGroup() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC)) return;
		TrackGroup fag = getSelectedGroup();
		if (fag == null) return;
		ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
		String title = swingFactory.createMessage( "general,dialogs,fa_remove_all_files_confirmation,title" );
		String msg = swingFactory.createMessage( "general,dialogs,fa_remove_all_files_confirmation,message" );
		// "$1" in the message is replaced by the group's display name.
		int ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(),msg.replace("$1", fag.getDisplayName()), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
		if (ret == JOptionPane.YES_OPTION) {
			
			// For the play history group only the current session is cleared.
			if( fag.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
				PlayHistoryManager.getInstance().clearCurrentSession();
			}
			else {
				fileArchive.removeGroup(fag);
			}

			refresh();
		}
	}
	
	/**
	 * Removes the panel from its parent container, if it has one, so it can be placed elsewhere.
	 */
	public void detach() {
		if(getParent() != null)
			getParent().remove(this);
	}
	
	/**
	 * Removes the selected group from the tree and from storage after the checks below; uses the
	 * groupsTree field directly. The root, structured groups and the running play session are
	 * never removed.
	 */
	public void removeSelectedGroup() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC)) return;
		DefaultMutableTreeNode tn = (DefaultMutableTreeNode) groupsTree.getLastSelectedPathComponent();
		if (tn == null) return;
		if (tn.isRoot()) return;
		TrackGroup group = (TrackGroup) tn.getUserObject();
		
		// structured groups are not removed
		if( fileArchive.isStructuredGroup(group)) return;

		// the currently played session group is not removed
		if( isPlayHistoryGroup(group)) {
			PlayHistorySession currentSession = PlayHistoryManager.getInstance().getCurrentSession();
			// With no current session, a play history group is not removed at all.
			if( currentSession == null) return;
			if(currentSession.getId().equals(group.getId())) return;
		}
		// Confirmation is asked when the group has subgroups or files of its own (FileArchive's
		// hasFilesInGroup is true for an empty group). An empty group is removed without asking.
		if (group.hasSubGroups() || !fileArchive.hasFilesInGroup(group, false)) {
			SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
			ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
			String title = sf.createMessageNew("general/dialogs/fa_remove_group_confirmation/title");
			String msg = sf.createMessageNew("general/dialogs/fa_remove_group_confirmation/message");
			
			int ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(),msg.replace("$1", group.getDisplayName()), title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon);
			if (ret != JOptionPane.YES_OPTION) return;
		}
		TreePath tp;
		// A node without siblings leaves its parent selected; the last node of several selects its
		// previous sibling; any other node selects its next sibling.
		if (tn.getPreviousSibling() == null && tn.getNextSibling() == null) {
			tp = new TreePath(tn.getPath());
			tp = tp.getParentPath();
		} else if (tn.getNextSibling() == null) tp = new TreePath(tn.getPreviousSibling().getPath()); else tp = new TreePath(tn.getNextSibling().getPath());
		groupsTree.expandPath(tp);
		groupsTree.setSelectionPath(tp);
		// The node is removed from the model only after the new selection is set.
		groupsTree.getTreeModel().removeNodeFromParent(tn);
		
		// History sessions are deleted by the play history manager; other groups are removed from
		// the database together with their subgroups.
		if( group instanceof PlayHistorySession)
			PlayHistoryManager.getInstance().deleteSession((PlayHistorySession)group);
		else
			fileArchive.database.removeGroup(group, true);

		SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(group));
	}
	
	/**
	 * True for the play history system group and for each of its sessions; false for null.
	 */
	public boolean isPlayHistoryGroup(TrackGroup group) {
		return group != null && (group instanceof PlayHistorySession || group.getId().equals(SystemGroup.PLAY_HISTORY.id));
	}
	
	/**
	 * Lets the user rename the selected group, then notifies the tree model so the node repaints;
	 * requires the edit right.
	 */
	public void renameGroupInTree() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) return;
		TrackGroup group = groupsTree.getSelectedGroup();
		RenameDialog.rename(group);
		MutableTreeNode tn = (MutableTreeNode) groupsTree.getLastSelectedPathComponent();
		// The node gets the same group object again, and nodeChanged makes the tree repaint its
		// label.
		tn.setUserObject(group);
		groupsTree.getTreeModel().nodeChanged(tn);
		SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(group));
	}
	
	/**
	 * After a Yes answer, resets hit counts in the four playlists and the database on a worker,
	 * with a progress dialog.
	 */
	public void resetHitsForSelection() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) return;
		SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
		String title = sf.createMessageNew("general/dialogs/jdialog[@id='fa_reset_hits_confirmation']/title");
		String msg = sf.createMessageNew("general/dialogs/jdialog[@id='fa_reset_hits_confirmation']/message");
		int ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(),msg, title, JOptionPane.YES_NO_OPTION);
		if (ret != JOptionPane.YES_OPTION) return;

		// The selection is read now, before the worker reloads the tree model.
		final TreePath[] tp = groupsTree.getSelectionPaths();
		SwingWorker sw = new ResetHitsTask(tp);
		title = sf.createMessageNew("general/dialogs/jdialog[@id='fa_reset_hits_progress']/title");
		msg = sf.createMessageNew("general/dialogs/jdialog[@id='fa_reset_hits_progress']/message");
		UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(sw, title, msg);
		dialog.startTask();

	}

	/** Resets the hits, reloads the groups tree and selects the first of the given paths again. */
	public class ResetHitsTask extends SwingWorker {
			/**
			 * The tree paths that were selected when the reset was requested.
			 */
			private final TreePath[] tp;

			public ResetHitsTask(TreePath[] tp) {
				this.tp = tp;
			}

			@Override
			protected Object doInBackground() throws Exception {
					// Hits are reset in the playlists of players 1 to 4 first, then the database
					// column.
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).
						getSoundPlayerPanel().playListPanel.resetHits();
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).
						getSoundPlayerPanel().playListPanel.resetHits();
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).
						getSoundPlayerPanel().playListPanel.resetHits();
					MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).
						getSoundPlayerPanel().playListPanel.resetHits();

					fileArchive.database.resetColumnHits();
				
					// The tree model is reloaded on the worker, so the old selection paths may no
					// longer be selected afterwards.
					groupsTree.reloadModel();
				
				return null;
			}
			@Override
			protected void done() {
				// Reselects the first path that was selected before; this needs at least one
				// selected path when the reset started.
				groupsTree.setSelectionPath(tp[0]);
				refresh();
				refreshSelectedGroup();
			}
	}
	
	/**
	 * Shows the group selected in the tree; does nothing while the groupsTree field is still null.
	 */
	public void refreshSelectedGroup()	{
		if( groupsTree != null) {
			showGroup(groupsTree.getSelectedGroup());
		}
	}	
	
	/**
	 * Calls shutdown on the file archive.
	 */
	public void startBackup() {
		fileArchive.shutdown();
	}
	
	/**
	 * Serializes the current split state into the preferences; restoreLayoutFromPrefs reads it
	 * back.
	 */
	public void saveLayoutSettings() {
		preferences.setLayoutSettings(JXMultiSplitPane_HC.serializeState(splitPane));
	}
	
	/**
	 * Writes the selected history session as CSV with the table's columns. Returns false without
	 * the export right, without a session or with an empty session, and true when the chooser is
	 * cancelled or the file was written.
	 */
	public boolean exportHistoryCsv() {
		
		if (!RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU)) return false;
		TrackGroup playSession = getSelectedGroup();
		// The selected group's id is used to load the session, so a group must be selected.
		PlayHistorySession hisSession = PlayHistoryManager.getInstance().loadSession(playSession.getId(), true);
		if( hisSession == null) return false;
		
		ArrayList<PlayHistoryObject> historyObjects = new ArrayList<>(hisSession.phFiles);
		
		if( historyObjects == null || historyObjects.size() <= 0)
			return false;
		
		SaveSessionHistoryAsCSV_FC fc = SaveSessionHistoryAsCSV_FC.getInstance();
		File file = fc.startSingleSelection();
		// A cancelled chooser returns true, not false.
		if( file == null) return true;
		SystemPreferences.getInstance().setLastSaveDirectory(file);
		
		List<TableColumn> columns = getFileArchiveTable().getColumns();
		
		final char separator = ','; 
	  	
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		
	    StringBuilder line = new StringBuilder();
	    
	    for (TableColumn column : columns) {
	    	// The column with model index 0 is left out of the header; the rows never write it
	    	// because the switch has no case 0.
	    	if( column.getModelIndex() ==  0) continue;
	      if (line.length() > 0) line.append(separator);
	      line.append(column.getHeaderValue());
	    }
	    line.append("\n");
	    
		FileWriter fw = null;
		boolean result = false;
		try {
			
			fw = new FileWriter( file);

		    fw.write(line.toString());
		    
		    String value;
		    // Row numbers start at 1 and count only written rows: history entries [A, no file, B]
		    // give rows 1 and 2.
		    int rowNo = 1;
		    
		    for (PlayHistoryObject historyObject : historyObjects) {
		    	
		    	UMFileArchiveFile faf = historyObject.file;
		    	// An entry without an archive file writes no line.
		    	if( faf == null) continue;
		    	
		    	line.setLength(0);
			    
			    for (TableColumn column : columns) {
			    	
			      // The model index decides the field: 1 is the row number, 2 the play time, 3 to
			      // 16 the track's tags and data, 23 the path and 26 the key.
			      switch (column.getModelIndex()) {
			      case 1:
			    	  value = String.valueOf(rowNo);
			    	  break;
			      case 2:
			    	  value = df.format(historyObject.playedAt);
			    	  break;
			      case 3:
			    	  value = faf.getArtist();
			    	  break;
			      case 4:
			    	  value = faf.getTitle();
			    	  break;
			      case 5:
			    	  value = faf.getBpmText();
			    	  break;
			      case 6:
			    	  value = String.valueOf(faf.getMeter());
			    	  break;
			      case 7:
			    	  value = String.valueOf(faf.getRating());
			    	  break;
			      case 8:
			    	  value = String.valueOf(faf.getFormattedLength());
			    	  break;
			      case 9:
			    	  value = faf.getGenreName();
			    	  break;
			      case 10:
					  value = faf.getAlbum();
					  break;
			      case 11:
					value = faf.getYear();
					break;
			      case 12:
					value = faf.getComments();
					break;
			      case 13:
					value = faf.getTrackString();
					break;
			      case 14:
					value = df.format(faf.getImportTime());
					break;
			      case 15:
					value = String.valueOf(faf.getReplayGain()); 
					break;
			      case 16:
			    	value = MediaTypesEnum.fromId(faf.getMediaType()).label;
			    	break;
			      case 23:
			     	value = faf.getPath();
			     	break;
			      case 26:
					value = faf.getKey();
					break;
			      // A column index without a case writes no value and no separator.
			      default:
			    	  continue;
			      }
			      if (line.length() > 0) line.append(separator);
			      
			      // A value with a comma is quoted and its quotes doubled: a,"b" becomes
			      // "a,""b""". A value without a comma is written as it is.
			      if (value.indexOf(',') >= 0) {
			        line.append('"').append(value.replace("\"", "\"\"")).append('"');
			      } else {
			        line.append(value);
			      }
			    }
			    line.append("\n");
			    
			    fw.write(line.toString());
			    
			    rowNo++;
		    }
					
			result = true;
		   
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			// An IOException ends with false; the finally block still closes the writer.
			return false;
		} finally {
			
			if (fw != null) {
				try {
					fw.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Writes the selected history session as an M3U playlist, in play order; requires the export
	 * right and a non-empty session.
	 */
	public void exportHistoryM3u() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU)) return;
		TrackGroup playSession = getSelectedGroup();
		PlayHistorySession hisSession = PlayHistoryManager.getInstance().loadSession(playSession.getId(), true);
		if( hisSession == null) return;
		
		ArrayList<PlayHistoryObject> his = new ArrayList<>(hisSession.phFiles);
		
		if( his == null || his.size() <= 0)
			return;
		
		SaveSessionHistoryAsM3U_FC fc = SaveSessionHistoryAsM3U_FC.getInstance();
		File file = fc.startSingleSelection();
		if( file == null) return;
		SystemPreferences.getInstance().setLastSaveDirectory(file);
		
		ArrayList<PlayListFile> hisFiles = new ArrayList<PlayListFile>(his.size());
		int i = 0;
		for( PlayHistoryObject o : his) {
			PlayListFile pf = PlayListFile.fromArchiveFile(o.file);
			// positionTable gets the entry's sequence number, 0 for the first played file.
			pf.positionTable = i;
			hisFiles.add(pf);
			i++;
		}
		PlaylistLoader playlistLoader = new PlaylistLoader();
		playlistLoader.writePlaylistFile(hisFiles, file);
	}

	public void resetTable() {
		tablePanel.resetTable();
	}
	
	/**
	 * Saves the intelligent group and shows it in the table; the tree model is not changed here,
	 * and the result is true in every case.
	 */
	public boolean addIntelligentGroup(TrackGroup parentGroup, FileArchiveIntelligentGroup_DAO group_DAO, String name) {
		TrackGroup group = fileArchive.saveIntelligentGroup(parentGroup, group_DAO, name);
		if (group != null) {
			loadGroup(group, true, true, new Runnable[] {});
		}
		return true;
	}		

	/**
	 * Saves an intelligent group and inserts its node under the root, or under the selected node
	 * when parentGroup is set, then selects it. Returns false only without the add right.
	 */
	public boolean addIntelligentGroupWithNode(TrackGroup parentGroup, FileArchiveIntelligentGroup_DAO group_DAO, String name) {
		if (!RightsManager.getInstance().isPermitted(Right.FA_ADD_MUSIC)) return false;
		FAIntelligentGroup group = (FAIntelligentGroup) fileArchive.saveIntelligentGroup(parentGroup, group_DAO, name);
		if (group != null) {
			DefaultMutableTreeNode selectedNode;
			if (parentGroup == null) {
				selectedNode = (DefaultMutableTreeNode) getGroupsTree().getTreeModel().getRoot();
			} else {
				selectedNode = (DefaultMutableTreeNode) getGroupsTree().getLastSelectedPathComponent();
			}
			FADBGroupNode tn = new FADBGroupNode(group);
			getGroupsTree().getTreeModel().insertNodeInto(tn, selectedNode, selectedNode.getChildCount());
			TreePath tp = new TreePath(tn.getPath());
			getGroupsTree().expandPath(tp);
			getGroupsTree().setSelectionPath(tp);
			logger.info("New group added: " + tn);
			SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(group));
		}
		return true;
	}
	
	/**
	 * Runs a search, puts the result group as the first child of the search results node and
	 * selects it. Returns true when results were found; otherwise shows a message and returns
	 * false.
	 */
	public boolean searchFiles(UMSearchSoundFile searchObject, boolean or, boolean isDetailSearch) {
		// When only the last search is kept, earlier results are cleared before the new search
		// runs.
		if( SystemPreferences.getInstance().fa_isSaveOnlyLastSearchQuery()) clearSearchGroup(false);
		TrackGroup group = fileArchive.database.searchGroup(searchObject, or);
		
		if(group != null) {

			FADBGroupNode tn = new FADBGroupNode(group);

			FADBGroupNode root = (FADBGroupNode) getGroupsTree().getTreeModel().getRoot();
			Enumeration children = root.children();
			while (children.hasMoreElements()) {
				final DefaultMutableTreeNode node = (DefaultMutableTreeNode) children.nextElement();
				// Only the root's direct children are checked for the search results node.
				if( ((TrackGroup) node.getUserObject()).getId().equals(SystemGroup.SEARCH_RESULTS.id)) {
					
					Runnable task = new Runnable() {
						public void run() {
							// Index 0 places the newest search first under the search results
							// node.
							getGroupsTree().getTreeModel().insertNodeInto(tn, node, 0);
						}
					};
					
					try {
						// The tree model is changed through invokeAndWait, which waits for the
						// Swing event thread to run the change.
						UMSwingUtilities.invokeAndWait(task);
					} catch (InterruptedException e1) {
						logger.log(Level.WARNING, "", e1);
					} catch (InvocationTargetException e1) {
						logger.log(Level.WARNING, "", e1);
					}
					break;
				}
			}
			
			// Selecting the new path runs after the insertion because both tasks go to the event
			// thread in this order.
			Runnable task = new Runnable() {
				public void run() {
					final TreePath tp = new TreePath(tn.getPath());
					getGroupsTree().expandPath(tp);
					getGroupsTree().setSelectionPath(tp);
				}
			};
			
			try {
				UMSwingUtilities.invokeAndWait(task);
			} catch (InterruptedException e1) {
				logger.log(Level.WARNING, "", e1);
			} catch (InvocationTargetException e1) {
				logger.log(Level.WARNING, "", e1);
			}
			
			return true;
			
		} 
		else { 
			String title = swingFactory.createMessageNew("filearchive/search/label");
			String message = swingFactory.createMessageNew("filearchive/search/no_results");
			int ret = MyUMJOptionPane.showConfirmDialog(SolvaTo_GUI.getInstance(), message, title, JOptionPane.DEFAULT_OPTION, JOptionPane.INFORMATION_MESSAGE);
			// Any answer other than Cancel reopens the detail search dialog, but only for a detail
			// search.
			if(ret != JOptionPane.CANCEL_OPTION && isDetailSearch) {
				SearchUMSoundFile_DL.getInstance().setVisible(true);
			}
		}
		return false;
	}	

	/**
	 * Removes every saved search result below the search results node and refreshes unless
	 * shutting down; requires the remove right.
	 */
	public void clearSearchGroup(boolean isShutdown) {
		if (!RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC)) return;
		
		DefaultMutableTreeNode tn = null;
		TrackGroup group = null;
    	DefaultMutableTreeNode root = (DefaultMutableTreeNode) getGroupsTree().getModel().getRoot();
    	Enumeration children = root.children();
    	// The loop stops at the first root child with the search results id.
    	while (children.hasMoreElements()) {
    		tn = (DefaultMutableTreeNode) children.nextElement(); 
    		group = (TrackGroup) tn.getUserObject();
    		// search for results group node
    		if( group.getId().equals(SystemGroup.SEARCH_RESULTS.id)) {
    			break;
    		}
    	}

    	if (group != null && group.hasSubGroups()) {
        	// The first child is removed until none is left, so removing does not disturb an
        	// index-based loop.
        	while (tn.getChildCount() > 0) {
        		getGroupsTree().getTreeModel().removeNodeFromParent((MutableTreeNode)tn.getFirstChild());
        	}
    		fileArchive.removeGroup(group);
    	}
    	
    	// hasChanges decides whether the warning below is logged.
    	boolean succ = fileArchive.hasChanges();
    	
    	// On shutdown the table is not refreshed.
    	if( !isShutdown)
    		refresh();
    	
    	if( !succ) {
    		logger.warning("Couldn't clear search group...");
    	}
	}

	public void showSearchDialog() {
		SearchUMSoundFile_DL.getInstance().setVisible(true);
	}

	public void searchAll() {
		applySearch( (String) null);
	}

	public void applySearch( String searchTerm) {
	}

	/**
	 * Selects every row of the table.
	 */
	public void selectAllRows() {
		getFileArchiveTable().selectAll();
	}

	public void chooseGroupColor() {
		TrackGroup selectedGroup = getSelectedGroup();
		if( selectedGroup != null) {
			String title = swingFactory.createMessageNew( "filearchive/dialogs/dialog[@id='set_group_fgcolor']/title" );
			JColorChooser jColorChooser = new JColorChooser();
			jColorChooser.setForeground(Color.white);
			jColorChooser.repaint();
			
			// The dialog starts with the group's current color; showDialog returns null when the
			// user cancels, and nothing is changed then.
			Color c = JColorChooser.showDialog(this, title, selectedGroup.getColor());
			if (c != null) {
				selectedGroup.setColor(c);
				MutableTreeNode tn = (MutableTreeNode) getGroupsTree().getLastSelectedPathComponent();
				// Without a selected node the color is set on the group, but no tree update or
				// event follows.
				if (tn == null) return;
				tn.setUserObject(selectedGroup);
				getGroupsTree().getTreeModel().nodeChanged(tn);
		        SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(selectedGroup));
			}
		}
	}	
	
	/**
	 * Hides or shows the left panel and updates the toggle
	 * @param show true shows the left panel
	 */
	public void setLeftPanelVisible(boolean show) {
		
		// The layout is changed first, then the toggle is set to match it.
		setLeftPanelLayout(show);
		
		tablePanel.getLeftWidgetToggle().setSelected(show, true);
	}
	
	/**
	 * Hides or shows the left panel in the layout and stores the state in the preferences
	 * @param show true shows the left panel
	 */	
	public void setLeftPanelLayout(boolean show) {
		
		// FA_LEFT_1 follows show directly; FA_LEFT_2 also needs the stored expanded state of the
		// upper chooser.
		MultiSplitLayout layout = splitPane.getMultiSplitLayout();

		layout.displayNode(FA_LEFT_1, show);

		// the lower part is only shown if the upper chooser is expanded
		if (show && preferences.gui_isWidgetChooserExpanded( preferences.gui_getMainMode(), getChooserForNode(leftUpperLeaf))) {
			layout.displayNode(FA_LEFT_2, true);
		} else {
			layout.displayNode(FA_LEFT_2, false);
		}

		SolvaToEventManager.getInstance().fireEvent( new SolvaToEvent(27));
		
		splitPane.revalidate();
		// The left panel state is stored in every call, unlike the right panel, which stores it
		// only on request.
		preferences.gui_showFALeftPanel(show);		
	}	
	
	/**
	 * Hides or shows the right panel and updates the toggle
	 * @param show true shows the right panel
	 */	
	public void setRightPanelVisible(boolean show, boolean saveToPrefs) {
		
		// The layout is changed first, then the toggle is set to match it.
		setRightPanelLayout(show, saveToPrefs);
		
		tablePanel.getRightWidgetToggle().setSelected(show, true);
	}
	
	/**
	 * Hides or shows the right panel in the layout
	 * @param show true shows the right panel
	 * @param saveToPrefs true stores the state in the preferences
	 */	
	public void setRightPanelLayout(boolean show, boolean saveToPrefs) {
		
		MultiSplitLayout layout = splitPane.getMultiSplitLayout();

		layout.displayNode(FA_RIGHT_1, show);

		// the lower part is only shown if the upper chooser is expanded
		if (show && preferences.gui_isWidgetChooserExpanded( preferences.gui_getMainMode(), getChooserForNode(rightUpperLeaf))) {
			layout.displayNode(FA_RIGHT_2, true);
		} else {
			layout.displayNode(FA_RIGHT_2, false);
		}

		SolvaToEventManager.getInstance().fireEvent( new SolvaToEvent(27));
		
		splitPane.revalidate();
		// The right panel state is written to the preferences only when saveToPrefs is true.
		if( saveToPrefs) preferences.gui_showFARightPanel(show);	
	}

	/**
	 * Shows or hides the table leaf and the left panel together.
	 */
	public void setTableVisible(boolean show) {
		
		MultiSplitLayout layout = splitPane.getMultiSplitLayout();
		
		layout.displayNode(FA_TABLE, show);
		// Also stores the left panel state in the preferences, through setLeftPanelLayout.
		setLeftPanelLayout(show);
	}

	/**
	 * The component at a leaf is expected to be a WidgetChooser; the side leaves hold the choosers
	 * added by restoreLayout.
	 */
	public WidgetChooser getChooserForNode(MultiSplitLayout.Node leaf) {
		return (WidgetChooser) splitPane.getMultiSplitLayout().getComponentForNode(leaf);
	}

	/**
	 * Opens the folder of the first selected file in the system file browser, on a new thread; a
	 * failure is only logged.
	 */
	public void openFileInExplorer() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                UMFileArchiveFile file = getFileArchiveTable().getFirstSelectedFile();
                if (file == null) return;
                boolean succ = Native_HC.openFileInExplorer(file.getPathFile());
                if (!succ) logger.info("Failed opening file " + file.getPathFile() + " in Explorer");
             }
         });
         t.start();
	}

	/**
	 * Reloads the selected group with the given selection and scroll options.
	 */
	public void refreshCurrentGroup(final boolean selectFirstRow, final boolean scrollToTop, Runnable... postTasks) {
		loadGroup(getGroupsTree().getSelectedGroup(), selectFirstRow, scrollToTop, postTasks);
	}
	
	/**
	 * from and to are both -1 here; the table's reloadGroup receives them unchanged.
	 */
	public void loadGroup(TrackGroup group, final boolean selectFirstRow, final boolean scrollToTop, Runnable... postTasks) {
		loadGroupInTable(group, selectFirstRow, scrollToTop, -1, -1, postTasks);
	}

	/**
	 * Puts the view that matches the group into the table slot: a YouTube panel for the YouTube
	 * group, a karaoke or a video panel for those group types, otherwise the normal table with the
	 * group loaded.
	 */
	public void loadGroupView(TrackGroup group, boolean selectFirstRow, boolean scrollToTop, int from, int to, Runnable... postTasks) {
		
		if( group != null && group.getId().equals(SystemGroup.YOUTUBE.id)) {
			// A new panel is built each time this group is loaded, and it replaces whatever sat in
			// the table slot.
			youtubePanel = new YouTubeContentFileArchivePanel();

			splitPane.remove(tablePanel);
			if( karaokePanel != null) splitPane.remove(karaokePanel);
			if( videoPanel != null) splitPane.remove(videoPanel);
			splitPane.add(youtubePanel, FA_TABLE);
			splitPane.repaint();
		}
		else if( group != null && group instanceof FAKaraokeGroup) {
			karaokePanel = new KaraokeContentFileArchivePanel();

			splitPane.remove(tablePanel);
			if( youtubePanel != null) splitPane.remove(youtubePanel);
			if( videoPanel!= null) splitPane.remove(videoPanel);
			splitPane.add(karaokePanel, FA_TABLE);
			splitPane.repaint();	
		}
		else if( group != null && group instanceof FAVideoContentGroup) {
			videoPanel = new VideoContentFileArchivePanel();

			splitPane.remove(tablePanel);
			if( youtubePanel != null) splitPane.remove(youtubePanel);
			if( karaokePanel != null) splitPane.remove(karaokePanel);
			splitPane.add(videoPanel, FA_TABLE);
			splitPane.repaint();
		}
		else {
			// The table panel has no parent only while one of the special panels holds its slot,
			// so it is put back only then.
			if( tablePanel.getParent() == null) {
				if( youtubePanel != null) splitPane.remove(youtubePanel);
				if( karaokePanel != null) splitPane.remove(karaokePanel);
				if( videoPanel != null) splitPane.remove(videoPanel);
				splitPane.add(tablePanel, FA_TABLE);
				splitPane.repaint();
			}
			// Only the normal table loads the group's rows; the special panels receive no group.
			getFileArchiveTable().reloadGroup(group, selectFirstRow, scrollToTop, from, to, postTasks);
		}
	}

	/**
	 * Reloads the group in the table without swapping views.
	 */
	public void loadGroupInTable(TrackGroup group, final boolean selectFirstRow, final boolean scrollToTop, int from, int to, Runnable... postTasks) {
		getFileArchiveTable().reloadGroup(group, selectFirstRow, scrollToTop, from, to, postTasks);
	}
	
	/**
	 * The special panels that loadGroupView puts in place of the table; each is null until its
	 * group type is first loaded.
	 */
	private YouTubeContentFileArchivePanel youtubePanel;
	private KaraokeContentFileArchivePanel karaokePanel;
	private VideoContentFileArchivePanel videoPanel;
	
	/**
	 * Opens the selected group's folder in the system file browser on a new thread; groups without
	 * a path are skipped.
	 */
	public void openGroupFolder() {
        Thread t = new Thread(new Runnable() {
            public void run() {
                TrackGroup group = getGroupsTree().getSelectedGroup();
                if (group == null) return;
                if (group.getPath() == null) return;
                File folder = new File(group.getPath());
                boolean succ = Native_HC.openFileInExplorer(folder);
                if (!succ) logger.info("Failed opening folder " + folder + " in Explorer");
             }
         });
         t.start();
	}
	
	/**
	 * Sends files to the wait list in wait-list mode, otherwise splits them between the two
	 * players' playlists.
	 */
	public void addFilesToPlayers(ArrayList<? extends UMFileArchiveFile> files, boolean randomly) {
	
		if( files == null) return;
		
        if(randomly) {
        	// Shuffling reorders the caller's own list, not a copy.
        	Collections.shuffle(files);
        }
        
        if( SystemPreferences.getInstance().isWaitlistMode()) {
        	WaitListTable waitListTable = WidgetManager.getInstance().waitListWidget.getWaitListPanel().waitListTable;
            waitListTable.appendFiles(files);
        }
        else {
        	SoundPlayerPanel soundPlayerPanel1 = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel1;
    		SoundPlayerPanel soundPlayerPanel2 = SolvaTo_GUI.getInstance().getDualSoundPlayer().soundPlayerPanel2;
    		
    		ArrayList<UMFileArchiveFile> filesPlayList1 = new ArrayList<UMFileArchiveFile>();
    		ArrayList<UMFileArchiveFile> filesPlayList2 = new ArrayList<UMFileArchiveFile>();
            
    		// distribute the files alternately on both players
    		int i=0;
        	// Even indexes go to player 1 and odd to player 2: five files give indexes 0, 2, 4 to
        	// player 1 and 1, 3 to player 2.
        	int fz=files.size();
            while (i<fz) {  
            	if( i % 2 == 0)
            		filesPlayList1.add(files.get(i));
            	else
            		filesPlayList2.add(files.get(i));
            	i++;
            }
            
            soundPlayerPanel1.playListPanel.getPlayListTable().appendFiles(filesPlayList1);
            soundPlayerPanel2.playListPanel.getPlayListTable().appendFiles(filesPlayList2);
        }
	}	
	
	/**
	 * Turns off floating dividers and lays out the split again.
	 */
	public void disableFloatingDividers() {
		
		splitPane.getMultiSplitLayout().setFloatingDividers(false);
		splitPane.revalidate();
	}
	
	/**
	 * Synchronizes the root group
	 */
    public void refreshRoot() {
    	// Syncs the root group with the sync dialog shown.
    	TrackGroup selectedGroup = fileArchive.database.getRootGroup();
    	syncGroup(selectedGroup);
	}	
	
	/**
	 * Synchronizes the group with its directories on disk and shows the sync dialog
	 * @param group group to synchronize
	 */
    public void syncGroup(final TrackGroup group) {
    	syncGroupWithDialog(group, true);
    }
    
    /**
     * Synchronizes the group with its directories on disk
     * @param group group to synchronize
     * @param showdialog shows the sync dialog if true
     */
    public void syncGroupWithDialog(final TrackGroup group, boolean showdialog) {
    	
    	// The tree's expansion state is saved before the sync so it can be restored after the
    	// model reload.
    	String expState = JTree_HC.getExpansionState(getGroupsTree());
		// The selection is saved now and reselected when processing ends; the group being synced
		// may be a different one.
		final TrackGroup selectedGroup = getSelectedGroup();
		
		// First phase: this task works out the sync actions for the group; a second task carries
		// them out.
		Task_FASync_CalcActions taskCalcActions = new Task_FASync_CalcActions( group);

		// The scanning dialog shows the directory and file counts reported by the first phase.
		final ScanningHarddiskDialog dialog = new ScanningHarddiskDialog(SolvaTo_GUI.getInstance(), taskCalcActions);
		
		final TrackGroup selectedGroup1 = group;
		taskCalcActions.addPropertyChangeListener(new PropertyChangeListener() {

			public void propertyChange(PropertyChangeEvent evt) {
				// Progress events carry a ProgressObject with the running counts of directories
				// and files.
				if (evt.getPropertyName().equals("progress")) {
					Task_FASync_CalcActions.ProgressObject progressObject = (Task_FASync_CalcActions.ProgressObject) evt.getNewValue();
					dialog.lDirsFoundValue.setText(String.valueOf(progressObject.dirsCount));
					dialog.lFilesFoundValue.setText(String.valueOf(progressObject.filesCount));
				} else {
					if (evt.getPropertyName().equals("task_done"))
					{
						// The first phase is finished, so the scanning dialog is closed before the
						// actions are processed.
						dialog.dispose();
						ArrayList<FASyncItem_IF> actions = null;
						
						try {
							// get does not block here because the task has already reported done.
							actions = (ArrayList<FASyncItem_IF>) taskCalcActions.get();
							
							String message = swingFactory.createMessageNew("filearchive/table/progress_add");
							// The monitor runs from 0 to 100; "$1" in the message becomes the
							// number of actions.
							final ProgressMonitor monitor = new ProgressMonitor(SolvaTo_GUI.getInstance(), message.replace("$1", String.valueOf(actions.size())), "", 0, 100);
							// Second phase: the actions computed above are carried out on the
							// synced group.
							final Task_FASync_ProcessActions task2 = new Task_FASync_ProcessActions(selectedGroup1, actions);
							task2.addPropertyChangeListener(new PropertyChangeListener() {
								
								public void propertyChange(PropertyChangeEvent evt) {
									
									if (evt.getPropertyName().equals("progress")) {

										// Progress values from the processing task go straight to
										// the monitor.
										int v = ((Integer) evt.getNewValue()).intValue();
										monitor.setProgress(v);
									} else {
										if (evt.getPropertyName().equals("task_done"))
										{
											// refresh left dir tree
											groupsTree.reloadModel();
											
											// retrieve previous expanded state
											JTree_HC.restoreExpanstionState(groupsTree, expState);

											// select previously selected node
											DefaultMutableTreeNode node = findTreeNode((DefaultMutableTreeNode) groupsTree.getTreeModel().getRoot(), selectedGroup);
											if(node != null) {
												TreePath path = new TreePath(node.getPath());
												groupsTree.setSelectionPath(path);
											}
											
											// update table if the previously selected group is still selected
											if( groupsTree.getSelectedGroup() != null && selectedGroup.getId() != null && groupsTree.getSelectedGroup().getId().equals(selectedGroup.getId()))
												showGroup(selectedGroup);
										}
									}
								}
							});
							// The last import time is updated right before the actions run.
							SystemPreferences.getInstance().fa_refreshLastImportDateTime();
							try {
								task2.execute();
							}
							catch( Exception e) {
								logger.log(Level.WARNING, "", e);
							}
							
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						} catch (ExecutionException e) {
							logger.log(Level.WARNING, "", e);
						}
					}
				}
			}
		});
		 // The first phase runs through the shared sync pool, not through execute on the task
		 // itself.
		 Task_FASync_Pool.getInstance().addTask( taskCalcActions);
		 // With showdialog false the scanning dialog is never made visible, but it is still
		 // disposed when the first phase ends.
		 dialog.setVisible(showdialog);
    }	
	
  public void syncSelectedGroup() {
    // Uses the groupsTree field directly; with no selection nothing is synced.
    TrackGroup selectedGroup = groupsTree.getSelectedGroup();
    if (selectedGroup == null) return;
    syncGroup(selectedGroup);
  }

  /**
   * Switches the selected group between auto-synced and not auto-synced.
   */
  public void toggleAutoSync() {
	  
	  TrackGroup group = getSelectedGroup();
	  boolean isAutoSyncedGroup = AutoSyncManager.getInstance().isAutoSynced( group);
	  if( isAutoSyncedGroup) {
		  AutoSyncManager.getInstance().removeGroup( group);
	  }
	  else
		  AutoSyncManager.getInstance().addAutoSyncedGroup( group);
  }
   
	@Override
	public void updateUI() {
		
		// Called while JPanel's constructor is still running, before skin is set, so everything
		// below is skipped on that first call.
		super.updateUI();
		
		if( skin != null) {
			splitPane.setBackground( UMUIManager.bannerDarkGray );
			
			Element elemFilearchive = skin.getElementNew("filearchive");
			// Without a filearchive element in the skin, visibility stays as it is.
			if(elemFilearchive == null) return;
			visibilityMap = HC_Skinning.getModeVisibility(elemFilearchive);
			if ( ToolswitchPanel.getInstance() != null) {
				String mode = ToolswitchPanel.getInstance().getModeCombinationName();
				// The panel's visibility follows the skin's entry for the current mode
				// combination; modes without an entry leave it unchanged.
				if( mode != null && visibilityMap.get(mode) != null)
					setVisible(visibilityMap.get(mode).booleanValue());
			}
		}
	}

	/**
	 * Shows the archive statistics dialog owned by the main window.
	 */
	public void showStatistics() {
		FileArchiveStatisticDL.getInstance(SolvaTo_GUI.getInstance()).setVisible(true);
	}
	
	/**
	 * Starts a cover search for the selected rows.
	 */
	public void searchCovers() {
		ArrayList<UMFileArchiveFile> files = getSelectedFilesOfTable();
		if( files == null) return;
		
		Task_CoverSearch task = new Task_CoverSearch(files);
		task.execute();
	}

	/**
	 * Returns true if the file is among the selected files of the table
	 * @param faf
	 * @return
	 */
	public boolean isFileInTable(UMFileArchiveFile faf) {
		// The selection is copied and searched with contains, which compares with equals.
		ArrayList<UMFileArchiveFile> files = new ArrayList<>(tablePanel.getTable().getSelectedFileList());
		
		if( files.contains(faf)) {
			return true;
		}
		else {
			return false;
		}
		
	}
	
	/**
	 * Collects the selected group's files on a worker, then starts a cover search for them.
	 */
	public void searchCoversGroup(final boolean includeSubGroups) {
		final TrackGroup selectedGroup = getSelectedGroup();
		if( selectedGroup == null) return; 
		
		String title = swingFactory.createMessageNew( "general/dialogs/dialog[@id='analyzing_files']/title" );
		String msg =  swingFactory.createMessageNew( "general/dialogs/dialog[@id='analyzing_files']/message" );
		SwingWorker taskGetFilesToProces = new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				ArrayList<UMFileArchiveFile> files;
				
				// Same three sources as calculateBpmForGroup: play history, a history session, or
				// the group's own files.
				if( selectedGroup.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
					files = new ArrayList<>(PlayHistoryManager.getInstance().getArchiveFiles());
				}
				else if( selectedGroup instanceof PlayHistorySession) {
					PlayHistorySession sess = (PlayHistorySession) selectedGroup;
					files = new ArrayList<>(PlayHistoryManager.getInstance().getSessionFiles(sess.getId(), true));
				}
				else {
					files = new ArrayList<>(fileArchive.getGroupFiles(selectedGroup, includeSubGroups));
				}
				return files;
			}
		};
		
		taskGetFilesToProces.addPropertyChangeListener( new PropertyChangeListener() {
			public void propertyChange(PropertyChangeEvent evt) {
				if( Swing_HC.isTaskDone(evt)) {
					ArrayList<UMFileArchiveFile> files = null;
						try {
							files = (ArrayList<UMFileArchiveFile>) taskGetFilesToProces.get();
						} catch (InterruptedException e) {
							logger.log(Level.WARNING, "", e);
						} catch (ExecutionException e) {
							logger.log(Level.WARNING, "", e);
						}
					
					if(files == null ) return;
					
					Task_CoverSearch task = new Task_CoverSearch(files);
					task.execute();
				}
			}
		});

        UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(taskGetFilesToProces, HC_UI.getSolvaToGUIInstance(), title, msg );
        dialog.startTask();
	}

	/**
	 * Returns true for every group id.
	 */
	public boolean isGroupSynced(final String groupID) {
		return true;
	}
	
	/**
	 * Null node and group are passed on to SortGroupsTask.
	 */
	public void sortGroups() {
		sortGroups(null, null);
	}

	/**
	 * Stores the parent and the position of every group below parentNode as they stand in the
	 * tree, system groups aside, and optionally selects the node.
	 */
	public void refreshGroupNode(DefaultMutableTreeNode node, DefaultMutableTreeNode parentNode, boolean select) {
		// For example, children A, B and C of parentNode get positions 0, 1 and 2 with
		// parentNode's group as parent; system groups among them are skipped.
		String parentId = ((TrackGroup) parentNode.getUserObject()).getId();
		for (int i = 0; i < parentNode.getChildCount(); i++) {
			TrackGroup group = (TrackGroup) ((DefaultMutableTreeNode) parentNode.getChildAt(i)).getUserObject();
			if (SystemGroup.isSystemGroupId(group.getId())) continue;
			group.setParentId(parentId);
			group.setPosition(i);
			fileArchive.updateGroup(group);
		}
		if (select) {
			getGroupsTree().setSelectionPath(new TreePath(node.getPath()));
		}
	}

	/**
	 * Opens the YouTube search dialog, created on first use off the event thread, and searches
	 * for the query unless it is null.
	 */
	public void searchYoutube(final String query) {
		new SwingWorker() {
			@Override
			protected Object doInBackground() throws Exception {
				// The dialog is built on the worker thread and only once; later calls reuse it.
				if (youtubeSearchDialog == null) {
					try {
						youtubeSearchDialog = YouTubePluginManager.getInstance().createYoutubeSearchDialog(youtubeDownloaderListener, SystemPreferences.getInstance().getYoutubeDownloadsDirectory().getAbsolutePath());
					} catch (Throwable e) {
						logger.log(Level.WARNING, "", e);
					}
				}
				return null;
			}

			@Override
			protected void done() {
				if (youtubeSearchDialog != null) {
					// A null query only brings the dialog to the front without searching.
					if (query != null) {
						youtubeSearchDialog.search(query);
					}
					youtubeSearchDialog.setVisible(true);
					youtubeSearchDialog.toFront();
				}
			}
		}.execute();
	}

	/**
	 * Runs SortGroupsTask inside a waiting dialog.
	 */
	public void sortGroups(DefaultMutableTreeNode externalNode, TrackGroup externalGroupToSort) {
		SortGroupsTask task = new SortGroupsTask(externalNode, externalGroupToSort, groupsTree, this);
		
		GeneralWaitingForTaskDialog dialog = new GeneralWaitingForTaskDialog(task,swingFactory.createMessageNew( "general/dialogs/jdialog[@id='sort_groups_dialog']/title" ),
			swingFactory.createMessageNew( "general/dialogs/jdialog[@id='sort_groups_dialog']/message"  ) );
		// The task is given its dialog before the dialog starts it.
		task.setWaitingDialog(dialog);
		dialog.startTask();
	}

	/**
	 * Copies files into a folder chosen by the user and shows the progress
	 *
	 * @param files Files to copy to the chosen folder
	 */
	public void exportFilesToDisk(final File[] files) {

		// Copies the files to a folder the user picks, with a progress dialog that can cancel the
		// copy.
		File destDir = null;

		JNativeDirectoryChooser fc = new JNativeDirectoryChooser(Swing_HC.getTopFrame(), 1, "", SystemPreferences.getInstance().getLastSaveDirectory(), false);
		// null means the chooser was cancelled, and nothing is copied.
		destDir = fc.getDirectory();
		if (destDir == null) return;

		SystemPreferences.getInstance().setLastSaveDirectory(destDir);

		final ProgressDialog dialog = new ProgressDialog();

		// The headline gets the number of files and a link with the folder name; clicking the link
		// runs headlineTask.
		String s = String.format(SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='export_group']/message[@id='headline']"), files.length,
				"<a href=\"cmd:headlineTask();\">" + destDir.getName() + "</a>");

		dialog.setHeadline(s);
		dialog.setCancelMessage(SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='export_group']/message[@id='cancel_message']"),
				SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='export_group']/message[@id='canceling_message']"));

		final File finalDestDir1 = destDir;
		// Opening the folder runs on a new thread, not on the thread that handles the click.
		dialog.headlineTask = (new Runnable() {
			@Override
			public void run() {
				Thread t = new Thread() {
					@Override
					public void run() {
						Native_HC.openFileInExplorer(finalDestDir1);
					}
				};
				t.start();
			}
		});

		ProfilerX prof = new ProfilerX(false);

		final CopyTask task = new CopyTask(files, destDir);
		task.changeSupport.addPropertyChangeListener(new PropertyChangeListener() {
			// The remaining time reported by the previous progress event, starting at 0.
			long lastProgress = 0;

			@Override
			public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
				if (propertyChangeEvent.getPropertyName().equals("evt.progress")) {
					DownloadProgress dp = (DownloadProgress) propertyChangeEvent.getNewValue();
					dialog.updateProgress(dp);

					// show the remaining time only once the estimate has settled
					if (Math.abs(dp.remainingTime - lastProgress) < 5000) {
						dialog.setStatus(String.format(SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='export_group']/message[@id='progress_message1']"),
								HC_Lang.formatBytes((long) dp.bytes), HC_Lang.formatBytes((long) dp.totalBytes), HC_Lang.formatDuration(dp.remainingTime)));
					} else {
						// While the estimate jumps by 5000 or more between events, the status
						// shows a placeholder instead of a time.
						dialog.setStatus(String.format(SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='export_group']/message[@id='progress_message2']"),
								HC_Lang.formatBytes((long) dp.bytes), HC_Lang.formatBytes((long) dp.totalBytes), SwingFactory_HC.getInstance().createMessageNew(
										"general/dialogs/jdialog[@id='export_group']/message[@id='estimating_remaining_time']")));
					}

					// The current estimate becomes the value the next event is compared with.
					lastProgress = dp.remainingTime;

				} else if (propertyChangeEvent.getPropertyName().equals("evt.task_done")) {
					// The dialog closes when the copy task reports that it is done.
					dialog.dispose();
				}
			}
		});

		// Cancelling sets the task's cancelled flag and closes the dialog.
		Runnable cancelTask = new Runnable() {
			@Override
			public void run() {
				task.cancelled = true;
				dialog.dispose();
			}
		};

		dialog.cancelTask = cancelTask;
		dialog.setVisible(true);
		prof.start();
		// The copy starts only after the dialog has been made visible.
		task.start();
	}

	/**
	 * Copies the selected group's files, subgroups included, to a folder the user picks, with a
	 * cancellable progress dialog; requires the export right.
	 */
	public void exportGroupToDisk() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU)) {
			return;
		}

		final TrackGroup group = getSelectedGroup();
		// The count includes subgroups and is shown in the headline.
		final int noFiles = fileArchive.countGroupFiles(group, true);

		File destDir = null;

		JNativeDirectoryChooser fc = new JNativeDirectoryChooser(Swing_HC.getTopFrame(), 1, "",
				SystemPreferences.getInstance().getLastSaveDirectory(), false);
		fc.setShowAsSheet(true);
		destDir = fc.getDirectory();
		if (destDir == null) return;

		SystemPreferences.getInstance().setLastSaveDirectory(destDir);

		final ProgressDialog dialog = new ProgressDialog();

		String s = String.format(SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='export_group']/message[@id='headline']"), noFiles,
				"<a href=\"cmd:headlineTask();\">" + destDir.getName() + "</a>");

		dialog.setHeadline(s);
		dialog.setCancelMessage(SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='export_group']/message[@id='cancel_message']"),
				SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='export_group']/message[@id='canceling_message']"));

		final File finalDestDir1 = destDir;
		dialog.headlineTask = (new Runnable() {
			@Override
			public void run() {
				Thread t = new Thread() {
					@Override
					public void run() {
						Native_HC.openFileInExplorer(finalDestDir1);
					}
				};
				t.start();
			}
		});

		final File finalDestDir = destDir;
		// Besides the link, a click anywhere on the headline label opens the folder, here without
		// a separate thread.
		dialog.l_headline.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				Native_HC.openFileInExplorer(finalDestDir);
			}
		});

		ProfilerX prof = new ProfilerX(false);

		// The copy task gets the group itself, not a file list.
		final CopyGroupToDiskTask task = new CopyGroupToDiskTask(group, destDir);
		task.changeSupport.addPropertyChangeListener(new PropertyChangeListener() {
			long lastProgress = 0;

			@Override
			public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
				if (propertyChangeEvent.getPropertyName().equals("evt.progress")) {
					DownloadProgress dp = (DownloadProgress) propertyChangeEvent.getNewValue();
					dialog.updateProgress(dp);

					// show the remaining time only once the estimate has settled
					if (Math.abs(dp.remainingTime - lastProgress) < 5000) {
						dialog.setStatus(String.format(SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='export_group']/message[@id='progress_message1']"),
								HC_Lang.formatBytes((long) dp.bytes), HC_Lang.formatBytes((long) dp.totalBytes), HC_Lang.formatDuration(dp.remainingTime)));
					} else {
						dialog.setStatus(String.format(SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='export_group']/message[@id='progress_message2']"),
								HC_Lang.formatBytes((long) dp.bytes), HC_Lang.formatBytes((long) dp.totalBytes), SwingFactory_HC.getInstance().createMessageNew(
										"general/dialogs/jdialog[@id='export_group']/message[@id='estimating_remaining_time']")));
					}

					lastProgress = dp.remainingTime;

				} else if (propertyChangeEvent.getPropertyName().equals("evt.task_done")) {
					dialog.dispose();
				}
			}
		});

		Runnable cancelTask = new Runnable() {
			@Override
			public void run() {
				task.cancelled = true;
				dialog.dispose();
			}
		};

		dialog.cancelTask = cancelTask;
		dialog.setVisible(true);
		prof.start();
		task.start();
	}

	/**
	 * Same as exportGroupToDisk.
	 */
	public void exportGroup() {
		exportGroupToDisk();
	}

	/**
	 * Copies the selected rows' files to a folder the user picks; requires the export right.
	 */
	public void exportSelectedFiles() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU)) return;
		UMFileArchiveFile[] files = getSelectedArchiveFiles();
        // The File array keeps the order of the selection.
        File[] filesA = new File[files.length];
        
        int i=0;
        for (UMFileArchiveFile faf : files) {
			filesA[i] = faf.getFile();
			i++;
        }
        
		// The export runs on a new thread, so the folder chooser opens there.
		Thread t = new Thread() {
			@Override
			public void run() {
				exportFilesToDisk(filesA);
			}
		};
		t.start();
	}

	/**
	 * Syncs the directories group with the sync dialog shown.
	 */
	public void syncDirectoriesGroup() {
		syncGroup(fileArchive.getDirectoriesGroup());
	}

	/**
	 * Rebuilds the search index: pauses the queue, clears the index, queues a job for every
	 * archive file, then resumes the queue.
	 */
	public void reindexSearch() {
		ProfilerX prof = new ProfilerX(true);
		prof.start("reindexing FileArchiv...");
		// Pausing first keeps queued jobs from running while the index is being cleared.
		SearchQueue.getInstance().pause();
		ProfilerX singleProf = new ProfilerX(true);
		singleProf.start(">clear index...");
		SearchIndex.getInstance().clearIndex();
		singleProf.stop("<clear index...");
		singleProf.start(">getAllFiles...");
		// The list is read after clearing, so every current file gets a new job.
		ArrayList<UMFileArchiveFile> files = new ArrayList<>(fileArchive.database.getAllFiles());
		singleProf.stop("<getAllFiles...");
		singleProf.start(">adding and processing...");
		for (UMFileArchiveFile faf : files) {
			System.out.println("faf = " + faf);
			SearchQueue.getInstance().submit(new SearchJob(0, faf));
		}
		// The queue is resumed after all jobs are submitted, so they all run against the cleared
		// index.
		SearchQueue.getInstance().resume();
		singleProf.stop("<adding and processing...");
		prof.stop(">finished reindexing");
	}

	/**
	 * Opens the dialog for changing stored file paths.
	 */
	public void showChangeFilePathDialog() {
		ChangeFilePathDialog dialog = new ChangeFilePathDialog();
		dialog.setVisible(true);
	}

	/**
	 * Opens the music library exporter; requires the export right.
	 */
	public void exportMusicLibrary() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EXPORT_MENU)) return;
		SolvaToMusicLibraryExporterDialog dialog = new SolvaToMusicLibraryExporterDialog(Swing_HC.getFrameForComponent(this));
		dialog.showDialog(true);
	}

	/**
	 * Opens the music library importer; requires the import right.
	 */
	public void importMusicLibrary() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_IMPORT_MENU)) return;
		SolvaToMusicLibraryImporterDialog dialog = new SolvaToMusicLibraryImporterDialog(Swing_HC.getFrameForComponent(this));
		dialog.showDialog(true);
	}

	/**
	 * Flips the selected group's hidden flag and repaints its node; requires the edit right.
	 */
	public void toggleGroupHidden() {
		if (!RightsManager.getInstance().isPermitted(Right.FA_EDIT_MUSIC)) return;
		TrackGroup group = groupsTree.getSelectedGroup();
		group.setHidden(!group.isHidden());
		MutableTreeNode tn = (MutableTreeNode) groupsTree.getLastSelectedPathComponent();
		tn.setUserObject(group);
		groupsTree.getTreeModel().nodeChanged(tn);
		SolvaToEventManager.getInstance().fireNewEvent(new FileArchiveGroupsTreeChangedEvent(group));
		// When hidden groups are not shown, the tree is rebuilt so a group just hidden disappears
		// from it.
		if (!SystemPreferences.getInstance().fa_isShowHiddenGroups()) {
			getInstance().refreshGroupsTree();
		}
	}
	
}
