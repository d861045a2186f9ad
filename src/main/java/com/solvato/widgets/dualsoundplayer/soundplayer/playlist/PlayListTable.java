/*
 * Shows one deck's playlist as a JXTable and ties it to that deck's SoundPlayerPanel. Selection,
 * key, drag and context-menu actions load, move, remove or delete tracks, and player events decide
 * what loads or starts next. The constructor builds a PlayListTable_TM_New over the panel's
 * PlayList_IF and installs renderers and editors by model column index. It then observes the
 * playlist, so every playlist notification refreshes the view. Row lookups go through the table
 * model after view indices are converted, next and previous rows wrap around, and removals funnel
 * into setFilesState, which guards the playing track and reselects a nearby row.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.bley.nativeX.Native_HC;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.UMDefaultTableCellHeaderRenderer;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.options.SetupDialogActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.blacklist.BlackListTable;
import com.solvato.widgets.common.Task_BPMCalculator;
import com.solvato.widgets.common.Task_ReplayGainCalculator;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlaySequence;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseFinishedEvent;
import com.solvato.widgets.dualsoundplayer.events.AutoDJPauseStartedEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.waitlist.WaitListTable;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.MediaType_TCR;
import com.solvato.widgets.filearchive.TableRatingPanel_TCE;
import com.solvato.widgets.filearchive.TableRatingPanel_TCR;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer_TCR;
import com.solvato.widgets.filearchive.wishlist.WishListTable;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.Timer;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Playlist table for one deck. As Observer it watches its own PlayList_IF, as PlayerListener it
 * reacts to SolvaToEvents, and as DragGestureListener it starts drags of the selected rows.
 */
public class PlayListTable extends PlayListTable_AC implements PlayerListener,DragGestureListener, Observer, PreferenceChangeListener{

	@Override
	public int indexOfFile(PlayListFile playListFile) {
		int row = rowOfFile(soundPlayerPanel.loadedSoundFile);
		if(row<0)row=0;
		return row;
	}

	/**
	 * Flags kept around removal. In this table only removing is read, by the Delete key action,
	 * which skips removal while it is set.
	 */
	class LoadFileAfterRemovingTask{
		public boolean initialized = false;
		public int pendingRow = -1;
		public PlayListFile pendingFile = null;
		public boolean removing = false;
		
		public boolean reloading = false;
		public LoadFileAfterRemovingTask(){
			initialized = true;
			pendingRow = -1;
		}
		
	}


	private PlayListPanel playListPanel;
	private PlayList_IF playList;
	private Logger logger2;
	private SwingFactory_HC swingFactory;
	private PlayListTable_ML mouseListener;
	private SoundPlayerPanel soundPlayerPanel;
	private PlayListTable_TCR tableCellRenderer;

	private TableColumnExt ratingColumn;
	/**
	 * Monitor held by setFilesState around removal and reselection.
	 */
	private Boolean selectionLock = false;
	
	/**
	 * Shared lock object for the Delete key actions; its removing flag blocks removal while set.
	 */
	private LoadFileAfterRemovingTask removeTask = new LoadFileAfterRemovingTask();

	private PlayListTable_TM_New tableModel;

	private PreviewPlayer_TCR previewPlayer;

	/**
	 * Receives the result of tryInsertFile when refreshPlayOrder moves the loaded file to the top.
	 */
	private boolean loadedFileRow = true;

	private boolean stateFlag = false;
	/**
	 * Set only while restoreState loads the first file. The finish branch of playerStateChanged
	 * checks it and then takes the plain path, which removes the track or loads the next one,
	 * instead of the timed auto DJ start.
	 */
	private boolean autoDJPausing = false;
	private TableColumnExt meterColumn;
	/**
	 * The one pending auto DJ start timer. A new finish stops it before replacing it, so two
	 * starts cannot stack up.
	 */
	private Timer autoDJTimer;

	static{
		// Runs once at class load and changes a static flag for every UMJTable, so selecting a row
		// does not request focus in any of them.
		UMJTable.requestFocusWhenSelectingRow = false;
	}
	
	
	/**
	 * The order of steps matters. initTable creates the model and renderers, the playlist observer
	 * is added once the model exists, and the listeners go onto that model. The singer column is
	 * hidden only after SwingProperties has applied the saved hidden columns, so those settings do
	 * not show it at startup.
	 */
	public PlayListTable(SoundPlayerPanel soundPlayerPanel,PlayListPanel playListPanel) {

		this.soundPlayerPanel = soundPlayerPanel;
		this.swingFactory = UMSwingFactory_HC.getInstance();
		this.logger2 = Logger.getLogger(getClass().getName());
		
		this.umSkin = UMSkin.getInstance();
		
		this.playListPanel = playListPanel;
		this.playList = playListPanel.getPlayList();
		
		setName("playlisttable" + soundPlayerPanel.getPlayerID());
		
		initTable();
		
		playList.addObserver(this);
		
		initListeners();
		setupDragAndDrop();
		initKeyBindings();
		
		SwingProperties.getInstance().addJTable(this, SystemPreferences.getInstance().getDefaultPlayListTableHiddenColumns());
		setSortable(false);
		
		this.updateUI();
		
		// hide the singer column
		hideSingerColumn();

	}
	
	


	/**
	 * Called from initTable after setModel, so the columns exist when they are looked up. Each
	 * lookup is by model index and is null-checked, so a missing column just skips its renderer or
	 * editor. Column 12 gets the rating renderer and editor, 18 a combo box editor over the
	 * MeterEnum values, 2 the preview player renderer and 17 the media type renderer.
	 */
	@Override
	protected void initSelectionListener() {
		tableCellRenderer = new PlayListTable_TCR(this,playListPanel.getPlayList());

		setDefaultRenderer(Object.class,            tableCellRenderer );
		setDefaultRenderer(Integer.class,   tableCellRenderer );
		setDefaultRenderer(Double.class, tableCellRenderer    );
		setDefaultRenderer(Long.class, tableCellRenderer	);
		
		PLTDefaultHighlighter pltDefaultHighlighter = new PLTDefaultHighlighter(this);
		
		setHighlighters(new Highlighter[]{pltDefaultHighlighter});
		
		ratingColumn = getColumnExtFromModelIndex(12);
		if(ratingColumn!=null)	{
			ratingColumn.setCellRenderer(new TableRatingPanel_TCR());		
			ratingColumn.setCellEditor(new TableRatingPanel_TCE());
		}
		
		meterColumn = getColumnExtFromModelIndex(18);
		if(meterColumn!=null)	{
			UMJComboBox cbox_meter = new UMJComboBox(MeterEnum.values());
		    DefaultCellEditor defaultCellEditor = new DefaultCellEditor(cbox_meter);
		    meterColumn.setCellEditor(defaultCellEditor);
		}

		previewPlayer = new PreviewPlayer_TCR(this);

		TableColumnExt colPP = getColumnExtFromModelIndex(2);

		if(colPP!=null){
			 colPP.setCellRenderer(previewPlayer);
		}
		
		MediaType_TCR mediaTypeTable_tcr = new MediaType_TCR();
		TableColumnExt colFileCategory = getColumnExtFromModelIndex(17);
		if(colFileCategory!=null){
			 colFileCategory.setCellRenderer(mediaTypeTable_tcr);
		}

		
		// The superclass part runs last, after the custom renderers are in place.
		super.initSelectionListener();
	}
	
	

	/**
	 * init JTable
	 */
	private void initTable() {


		this.setFocusable(true);
		this.setFocusCycleRoot(true);
		this.setColumnControlVisible(true);

		this.setFillsViewportHeight(true);

		// The model is built from the DualSoundPlayer singleton, this table's playlist and the
		// table itself. getTableModelAC casts back to this type, so installing any other model
		// class breaks every row lookup.
		tableModel = new PlayListTable_TM_New(DualSoundPlayer.getInstance(),playList,this);

		this.setModel(tableModel);

		
		initSelectionListener();
		
		//-- Selection mode & extended selection mode
		this.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);


		setupColumnWidths();

		if (!UMSkin.getInstance().useNativeLookAndFeel()) {
		}
		
		tableHeader = getTableHeader();
		
		tableHeader.setReorderingAllowed(true);

		// Alignment is chosen by model index, not by view column. Column reordering is switched
		// on, so a column keeps its alignment after the user drags it elsewhere.
		UMDefaultTableCellHeaderRenderer chr = new UMDefaultTableCellHeaderRenderer() {	
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component component = super.getTableCellRendererComponent(table,value,isSelected,hasFocus, row, column);
				JLabel label = (JLabel)component;
				int modelIndex = table.convertColumnIndexToModel(column);
				// text columns are left aligned, column 5 right aligned, all others centered
				if((modelIndex==3) || (modelIndex==4) || (modelIndex==8) || (modelIndex==10) || (modelIndex==13)){
					label.setHorizontalAlignment(JLabel.LEFT);
				}
				else if (modelIndex==5)
					label.setHorizontalAlignment(JLabel.RIGHT);
				else{
					label.setHorizontalAlignment(JLabel.CENTER);
				}
				return label;
			}


		};

		tableHeader.setDefaultRenderer(chr);

		// -- Set Contextmenu-POPUP
		setComponentPopupMenu(new PlayListMenu(this));

	}
	
	

	/**
	 * init listeners
	 */
	private void initListeners() {

		// The mouse listener is kept in a field so getPlayListTableML can hand it out. The model
		// listener attaches to the model installed by initTable, so this must run after initTable.
		mouseListener = new PlayListTable_ML(this);
		addMouseListener(mouseListener);
		getModel().addTableModelListener(new PlayListTableModelListener(this));

		super.registerListeners();

	}
	
	/**
	 * Delete, plus Backspace on macOS, calls removeSelectedFiles(false). A playing track therefore
	 * still goes through the interrupt checks in setFilesState.
	 */
	private void initKeyBindings(){

		InputMap im = super.createInputMap();
		

		AbstractAction actionRemoveTrack = new AbstractAction("removeTrack") {
		
			@Override
			public void actionPerformed(ActionEvent ae) {
				
				// Locking removeTask keeps the removing check and the removal together against any
				// other code that locks the same object.
				synchronized(removeTask){
					if(!removeTask.removing){
						removeSelectedFiles(false);
					}
				}

		    }


		};
		
		getActionMap().put("removeTrack", actionRemoveTrack);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0),"removeTrack");
		
		if(HC_OS.isMacOSX()){
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0),"removeTrack");	
		}
		
		AbstractAction actionRemoveTrackReleased = new AbstractAction("removeTrackReleased") {

			@Override
			public void actionPerformed(ActionEvent ae) {
				
				synchronized (removeTask) {
				}
			}
		};
		
		getActionMap().put("removeTrackReleased", actionRemoveTrackReleased);
		// Releasing Delete is bound as a separate keystroke, because the third argument true of
		// getKeyStroke marks the key release.
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true),"removeTrackReleased");
		
	}

	
	/**
	 * Loads the selected row's file into this deck through loadFileWithState. The post task
	 * presses play only if the start-on-double-click preference is on and the deck really holds
	 * that file afterwards, so nothing starts if the deck ended up with another file.
	 */
	@Override
	public void loadSelectedTrack(boolean userDriven) {
		
		PlayListFile pFile = getSelectedFile2();
		
		if (soundPlayerPanel != null
				&& pFile != null) {
		
			if (soundPlayerPanel != null && pFile != null) {
				
				final PlayListFile pFile2 = pFile;
				
				Runnable postTaskPlay = new Runnable() {
					@Override
					public void run() {
						
						if(SystemPreferences.getInstance().sp_isStartPlayerOnDoubleClick() && pFile2.equals(soundPlayerPanel.loadedSoundFile)){
							soundPlayerPanel.buttonPlay.doClick(0);
						}
					}
				};
				
				loadFileWithState(pFile,userDriven,new Runnable[]{postTaskPlay});
			}
		}
	}


	@Override
	public PlayListFile getSelectedFile2() {
		// getFileAtModelRow turns any negative model index into null.
		int selectedRow = convertRowIndexToModel(getSelectedRow());
		return getFileAtModelRow(selectedRow);
	}

	/**
	 * Puts pFile at the top of the table. If the file in view row 0 is playing on some deck, pFile
	 * goes to row 1 just below it instead. Nothing moves when the file is already in that row.
	 */
	@Override
	public void setFileRow(PlayListFile pFile, int selectedRow) {

		if (pFile == null) {
			return;
		}

		int row = rowOfFile(pFile);
		PlayListFile pFile0 = getFileAtViewRow(0);
		if (!MultiSoundPlayerManager.getInstance().isPlaying(pFile0)) {
			if(row!=0){
				tryInsertFile(pFile,0);
			}
		}
		else {
			if(row!=1){
				tryInsertFile(pFile,1);
			}
		}
	}

	@Override
	public int rowOfFile(PlayListFile file) {
		// The lookup is done in the model, so the result is a model index.
		return getTableModelAC().getRowOf(file);
	}


	@Override
	public void loadFile(PlayListFile fileArchiveFile, Runnable... postTasks) {
		soundPlayerPanel.loadFile(fileArchiveFile, false, postTasks);
	}

	/**
	 * Removes the selected rows' files. Passing false means a playing track is not removed
	 * silently, so the interrupt rules in setFilesState apply.
	 */
	@Override
	public void removeSelectedFiles(boolean removePlayingTrackSilently) {
		ArrayList<PlayListFile> files = getPlayListFiles();
		setFilesState(files, removePlayingTrackSilently);
	}

	/**
	 * Deletes the selected files from disk after confirmation, inside a SwingWorker run by a
	 * waiting dialog. The selection is captured before the worker starts, so later selection
	 * changes do not alter what gets deleted.
	 */
	@Override
	public void deleteSelectedFiles() {
				
		final PlayListFile files[] = getSelectedFiles2();
		SwingWorker sw = new SwingWorker(){

			@Override
			protected Object doInBackground() throws Exception {

				String title = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/title");
				String msg = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/message");
				String title2 = swingFactory.createMessageNew("general/dialogs/delete_file_error/title");
				String msg2 = swingFactory.createMessageNew("general/dialogs/delete_file_error/message");
				String optionDelete = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/delete");
				String optionDeleteAll = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/delete_all");
				String optionCancel = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/cancel");
				// Fallback button labels for a message key that yields nothing.
				if(optionDelete==null || optionDelete.length()<=0) optionDelete = "Delete";
				if(optionDeleteAll==null || optionDeleteAll.length()<=0) optionDeleteAll = "Delete All";
				if(optionCancel==null || optionCancel.length()<=0) optionCancel = "Cancel";
				try {

					boolean deleteAll=false;

					String options[];
					// With several files a third choice, Delete All, sits between Delete and
					// Cancel. Cancel is always the last option.
					if(files.length>1){
						options = new String[]{
								optionDelete,
								optionDeleteAll,
								optionCancel
						};
					}
					else{
						options = new String[]{
								optionDelete,
								optionCancel
						};
					}

					for (PlayListFile faf0 : files) {
						final PlayListFile faf = faf0;

						// Once Delete All has been chosen, the remaining files are deleted without
						// asking again.
						if(!deleteAll){
							int index = MyUMJOptionPane.showOptionDialog(
									JFrame.getFrames()[0],
									String.format(msg,faf.getPath()),
									title,
									JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
									null, options, options[0] );
							// dialog closed or cancel pressed
							if(index<0 || index>=(options.length-1)){
								// Ends the loop. Files already deleted stay deleted, and the rest
								// are left untouched.
								break;
							}
							// Only reachable with three options, where index 1 is Delete All.
							// Example: with two files selected, answering Delete All on the first
							// deletes both without a second prompt. With a single file, index 1 is
							// Cancel and the check above catches it.
							if(index>0){
								deleteAll=true;
							}
						}

						// Deletes the file either to the trash or permanently, depending on the
						// preference. A failure shows an error dialog and the loop goes on with
						// the next file.
						boolean succ = Native_HC.deleteFileFromHarddisk(faf.getPathFile(), SystemPreferences.getInstance().isDeleteFilesToTrash());

						if(!succ){
							logger2.info("Delete file " + faf.getPath() + " -> ERROR.");
							MyUMJOptionPane.showMessageDialog(
									String.format(msg2,faf.getPath()),
									title2,
									JOptionPane.ERROR_MESSAGE);
						}
						else{
							logger2.info("Delete file " + faf.getPath() + " -> OK.");
							// The playlist, table model and file archive are changed on the event
							// dispatch thread, and the worker waits for that before it handles the
							// next file. setFileState removes the file from this table through
							// setFilesState, and the panel's playlist and the FileArchive drop it
							// too.
							SwingUtilities.invokeAndWait(new Runnable() {
								@Override
								public void run() {
									playList.markChanged();
									setFileState(faf, false);
									soundPlayerPanel.playListPanel.getPlayList().removeFile(faf);
									FileArchive.getInstance().removeFile(faf);
								}
							});
						}
					}

					FileArchive.getInstance().getRecordCount();

				} catch (Throwable e) {
					// Any failure, including an interrupted invokeAndWait, is logged so the worker
					// still returns and done still runs.
					logger2.log(Level.WARNING,"",e);
				}
				return true;
			}

			// Runs on the event dispatch thread after the worker. It refreshes this table and the
			// file archive panel whatever was deleted.
			@Override
			protected void done() {

				fireTableDataChanged();
				
				FileArchivePanel.getInstance().refresh(new Runnable[]{});
				
			}
		};

		String swTitle = swingFactory.createMessageNew("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/title");
		String swMsg = swingFactory.createMessageNew("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/message");

		UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(sw,swTitle,swMsg);
		dialog.startTask();
		
	}

	@Override
	public PlayListFile[] getSelectedFiles2() {

		// Files come back in selection order, each view row converted to a model row before the
		// lookup.
		int[] selectedRows = getSelectedRows();
		PlayListFile[] files = new PlayListFile[selectedRows.length];

		int i = 0;
		for (int row : selectedRows) {
			files[i] = getFileAtModelRow(convertRowIndexToModel(row));
			i++;
		}

		return files;
	}


	@Override
	public PlayListTable_ML getPlayListTableML() {
		return mouseListener;
	}

	@Override
	public PlayList_IF getPlayList() {
		return playList;
	}



	public PlayListPanel getPlayListPanel() {
		return playListPanel;
	}

	/**
	 * Returns the model row of the file loaded in this deck, or -1 when the deck is empty. The
	 * next, previous and following-file helpers below start from this row.
	 */
	@Override
	public int getSelectedCount() {

		PlayListFile playListFile = soundPlayerPanel.loadedSoundFile;
		if (playListFile == null) {
			return -1;
		}
		int playingFileRow = getTableModelAC().getRowOf(playListFile);
		return playingFileRow;
	}

	@Override
	public SoundPlayerPanel getSoundPlayerPanel3() {
		return soundPlayerPanel;
	}

	@Override
	public PlayListTable_TCR getTCRTable() {
		return tableCellRenderer;
	}

	@Override
	public boolean hasSelection() {
		// Reports the loading flag that changeRowSelection sets.
		return loading;
	}

	@Override
	public void setFileDropEnabled(boolean dndMove) {
		// Stores the argument in the inherited autoScrollEnabled flag.
		autoScrollEnabled =dndMove;
	}

	@Override
	public void setAutoPlayEnabled(boolean mousePressed) {
		// Stores the argument in the inherited dragging flag. While that flag is set,
		// changeRowSelection leaves the selection alone.
		dragging = mousePressed;
	}

	/**
	 * Packs the selected files with an id for the source table, so the receiving side can tell
	 * where they came from. For this table the id follows the deck id: 1 and 2 pass through, 3
	 * becomes 6 and 4 becomes 7. Any other deck id leaves -1.
	 */
	@Override
	public void dragGestureRecognized(DragGestureEvent dge) {
		PlayListFile[] files = getSelectedFiles2();
		
		int playlistID=-1;

		if (dge.getComponent() instanceof WaitListTable) {
			playlistID = 3;
		}
		else if (dge.getComponent() instanceof PlayListTable) {
			if (getPlayListId() == 1) {
				playlistID = 1;
			}
			else if (getPlayListId() == 2) {
				playlistID = 2;
			}
			else if (getPlayListId() == 3) {
				playlistID = 6;
			}
			else if (getPlayListId() == 4) {
				playlistID = 7;
			}
		}
		else if (dge.getComponent() instanceof WishListTable) {
			playlistID = 4;
		}
		else if (dge.getComponent() instanceof BlackListTable) {
			playlistID = 5;
		}
		
		PlayListFileTransferable transferable =
			new PlayListFileTransferable(playlistID, files);

		dge.startDrag(null, transferable);

		// Clears dragging once the drag has started, so later clicks change the selection again.
		dragging = false;
	}
	

	/**
	 * Registered on the playlist in the constructor. Each playlist notification rebuilds the view
	 * through refreshTable.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// Only playlists trigger a refresh.
		if (o instanceof PlayList_IF) {
			logger2.finer("PlayList has changed! Update view.");
			refreshTable();
		}
	}

	/**
	 * Does nothing in wait list mode. Otherwise the superclass handles the event first, and then
	 * events from this deck are handled by their type.
	 */
	@Override
	public void playerStateChanged(final SolvaToEvent solvaToEvent) {
		
		if(preferences.isWaitlistMode()){
			return;
		}
		
		super.playerStateChanged(solvaToEvent);
		
		
		if(solvaToEvent.getSoundPlayerPanel() == getSoundPlayerPanel3()){
			if(solvaToEvent.getType() == 10){

				if(!AutoDJManager.getInstance().isActive()){							
					solvaToEvent.getSoundPlayerPanel().stopPlayback(true);
	
					// Inside this block wait list mode is off and the auto DJ is inactive, so this
					// test comes down to two things: whether tracks mode is off for this deck, or
					// whether autoDJPausing is set.
					if((preferences.isWaitlistMode()) || AutoDJManager.getInstance().isActive() || (!preferences.sp_isTracksModeOn(getPlayListId())) || autoDJPausing){
						// Plain path. The finished file is dropped if played files are to be
						// removed; otherwise the row after it is loaded, wrapping to the top.
						if(preferences.isRemovePlayedFiles()){
							setFileState(solvaToEvent.getPlayListFile(), false);
						}
						else if(preferences.sp_isLoadNextTrackWhenSongHasFinished()){
							loadNextRow(rowOfFile(solvaToEvent.getSoundPlayerPanel().loadedSoundFile));							
						}
					}
					else{
						// Tracks mode path. The next row's file is loaded first, then the post
						// task removes the finished file if required and starts a one-shot timer
						// that starts this deck after the auto DJ pause from the preferences. The
						// pause start and finish events fire only for a positive pause; with 0,
						// the deck starts when the timer fires and no events are sent.
						final PlayListFile plf = solvaToEvent.getPlayListFile();
						
						 Runnable postTask = new Runnable(){
								@Override
								public void run() {
									if(preferences.isRemovePlayedFiles()){
										setFileState(plf,false);
									}		
									
									if(autoDJTimer!=null){
										autoDJTimer.stop();
									}
									
									// start timer
									
									final int timeToWaitInMS = preferences.mixer_getAutoDJPauseInMS();
									
									autoDJTimer = new Timer(timeToWaitInMS,new ActionListener() {
										
										@Override
										public void actionPerformed(ActionEvent actionEvent) {
											getSoundPlayerPanel3().startPlayer(true, false);
											
											if(timeToWaitInMS>0){
												SolvaToEventManager.getInstance().fireNewEvent(new AutoDJPauseFinishedEvent(getSoundPlayerPanel3()));
											}
										}
									});
									
									// The initial delay equals the pause and repeats are off, so
									// each finished track starts the player once.
									autoDJTimer.setInitialDelay(timeToWaitInMS);
									autoDJTimer.setRepeats(false);
									autoDJTimer.start();
									
									
									if(timeToWaitInMS>0){
										SolvaToEventManager.getInstance().fireNewEvent(new AutoDJPauseStartedEvent(getSoundPlayerPanel3(),timeToWaitInMS));
									}
									
								}
						 };
						 
						 // The next row is found from the finished file's row, not from the
						 // selection, and wraps to the top at the end.
						 int row = rowOfFile(plf);
						 PlayListFile plfnew = getFileAtModelRow(getNextRow(row, true,false));
						 loadFileWithState(plfnew, true, new Runnable[]{postTask});
					}						
				}
			}
			else if(solvaToEvent.getType() != 28 && solvaToEvent.getType() == 0){
				
				getSelectedRow();
				
				soundPlayerPanel.getInfoPanel().setInfoText(soundPlayerPanel.getTrackInfo());				
				
				// With the auto DJ active in DJ play order, the event's file is moved into row 0.
				// Otherwise the player may start on its own, as decided below.
				if(AutoDJManager.getInstance().isActive()){
					if(preferences.isPlayOrder_DJ_Mode()){
						
							PlayListFile pf = solvaToEvent.getPlayListFile();
							loadIntoFirstDeck(pf);
					}
				}
				else {
				
					// manualLoaded defaults to true. If the event data is not a Boolean, or is
					// null so that unboxing fails, the exception is logged and the default keeps
					// the player from starting. Only a load marked as not manual starts the deck,
					// and only in tracks mode.
					boolean manualLoaded=true;
					try{
						manualLoaded = (Boolean)solvaToEvent.getData();
					}catch (Exception e) {
						logger2.log(Level.WARNING,"",e);
					}
					if ((preferences.sp_isTracksModeOn(getPlayListId())) && !manualLoaded){
						getSoundPlayerPanel3().startPlayer(true, false);
					}
				}

			}
			
			
			// Three settings decide whether the event's file is discarded from the playlist. With
			// auto DJ selected or tracks mode on, the event's deck is then given the file at index
			// 2 of PlaySequence.
			if(solvaToEvent.getType() == 23){
				if(preferences.isRemovePlayedFiles() || FadingPanel.getInstance().isAutoDJSelected() || preferences.sp_isTracksModeOn(getPlayListId())){
					playList.discardFile(solvaToEvent.getPlayListFile());
				}
				
				if(FadingPanel.getInstance().isAutoDJSelected()||(preferences.sp_isTracksModeOn(getPlayListId()))){
					
					SoundPlayerPanel eventPanel = solvaToEvent.getSoundPlayerPanel();
					if ( eventPanel != null ) {
						eventPanel.loadFile(PlaySequence.getInstance().getFileAt(2),false,new Runnable[]{});
					}

				}	
			}
		}
		
		// This check runs for events from any deck. In DJ play order with the auto DJ active,
		// saveState moves this deck's loaded file to the top.
		if(!preferences.isWaitlistMode() && solvaToEvent.getType() == 30
				&& SystemPreferences.getInstance().isPlayOrder_DJ_Mode() && AutoDJManager.getInstance().isActive()){
			saveState();
		}
		
		if(solvaToEvent.getType() == 29){
			stateFlag = true;
			stateFlag = false;
		}
	}
	
	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
	
	
	/**
	 * Moves pFile to row 0, but only when the table has a row 0; an empty table is left as it is.
	 */
	private void loadIntoFirstDeck(PlayListFile pFile){
		PlayListFile pFile0 = getFileAtModelRow(0);
		if(pFile0 != null){
			tryInsertFile(pFile, 0);
		}
	}
	
	
	/**
	 * The inner if has no braces and belongs to the key test, so only changes of the setup dialog
	 * action key get past it. The rest runs when that action is not yet the playlist reset, rows
	 * are selected and double-click edits ID3 tags inline. Table editing is then switched off and
	 * the action is set to the reset value, so a change event caused by that write stops at the
	 * first check.
	 */
	@Override
	public void preferenceChange(final PreferenceChangeEvent evt) {
		super.preferenceChange(evt);

		if(evt.getKey().equals("fa.setupdialog.use.action"))
		if(SystemPreferences.getInstance().getUseSetupDialogAction() != SetupDialogActions.ACTION_SETUPDIALOG_RESET_PL
				&& !(selectionModel.isSelectionEmpty())
				){

			if(SystemPreferences.getInstance().pl_getTableDoubleClickAction() == PLTableDoubleClickActions.ACTION_ID3_INLINE){
				setEditable(false);
				
				SystemPreferences.getInstance().setUseSetupDialogAction(SetupDialogActions.ACTION_SETUPDIALOG_RESET_PL);
			}
		}
		
	}


	@Override
	public int getRowFromFile(UMFileArchiveFile file) {
		return 0;
	}

	@Override
	public void removeAllFiles(boolean removePlayingTrackSilently) {
		ArrayList<PlayListFile> files = getAllFilesAsList2();
		setFilesState(files, removePlayingTrackSilently);
	}



	@Override
	public void addArchiveFile(UMFileArchiveFile fileArchiveFile) {
		System.out.println("unused?");
	}
	
	/**
	 * Copies an archive file into a PlayListFile tagged with this deck's id.
	 */
	private PlayListFile toPlayListFile(UMFileArchiveFile fileArchiveFile){
		
		PlayListFile pfile = PlayListFile.fromArchiveFile(fileArchiveFile);
		pfile.playerID = getPlayListId();
		return pfile;
		
	}


	@Override
	public int getPlayListId() {
		// The id comes from the deck panel that the playlist panel belongs to.
		return playListPanel.getSoundPlayerPanel().getPlayerID();
	}


	@Override
	public void insertFileAt(PlayListFile playListFile, int playListInsertPosition) {
		getTableModelAC().insertFile(playListFile,playListInsertPosition);
	}


	public void insertArchiveFileFromPlayer(final UMFileArchiveFile fileArchiveFile, final float playListInsertPosition, final int fromPlayerID) {
		System.out.println("not used !!!!!!");
	}
	
	@Override
	public void updateFileProgress(final PlayListFile playListFile, final float playListInsertPosition, final int fromPlayerID) {
		System.out.println("not used !!!!!!");
	}

	@Override
	public void indexOfPlayListFile(UMFileArchiveFile fileArchiveFile) {
		// Converts the archive file and appends it through the model's addFile.
		getTableModelAC().addFile(toPlayListFile(fileArchiveFile));
	}
	
	@Override
	public void removeFile(final PlayListFile playListFile){
		getTableModelAC().addFile(playListFile);
	}


	@Override
	public void moveRow(PlayListFile playListFile, int fromPlayerID) {
		System.out.println("not used !!!!!");
	}


	@Override
	public void insertFiles(ArrayList<PlayListFile> fileArchiveFiles,int tableInsertPosition) {
		getTableModelAC().insertFiles(fileArchiveFiles,tableInsertPosition);
	}


	@Override
	public void clearPlayList() {
		// Starts a replay gain calculation over the selected rows' files. With no selection no
		// task is started.
		ArrayList<UMFileArchiveFile> files = getSelectedArchiveFiles();
		if(files==null || files.size()<=0)return;

		Task_ReplayGainCalculator task = new Task_ReplayGainCalculator(files);
		task.execute();
	}


	/**
	 * Selected rows in view order, each converted to its model row.
	 */
	@Override
	public ArrayList<UMFileArchiveFile> getSelectedArchiveFiles() {
			int[] selectedRows = getSelectedRows();
			ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>(selectedRows.length);
			for (int row : selectedRows) {
				files.add(getFileAtModelRow(convertRowIndexToModel(row)));
			}
		
		return files;
		
	}
	


	@Override
	public void playFirstTrack() {
		// Starts a BPM calculation over the selected files, or returns when nothing is selected.
		ArrayList<UMFileArchiveFile> files = getSelectedArchiveFiles();
		if(files==null || files.size()<=0)return;
		new Task_BPMCalculator(files).execute();		
	}


	@Override
	public void stopPlayback() {
		// Only requests keyboard focus for the table.
		requestFocus();
	}
	
	/**
	 * Changes the selection only if the row is not already selected and no drag is in progress.
	 */
	public void changeRowSelection(int rowIndex,int columnIndex,boolean toggle,boolean extend){
		// Rows past the end are ignored. loading becomes true when the click lands on a row that
		// is already selected or a drag is running, and hasSelection reports that flag. A
		// multi-row selection thus survives pressing on one of its rows.
		if(rowIndex>=getRowCount())return;
		if(!isRowSelected(rowIndex) && !dragging){
			loading=false;
			super.changeSelection(rowIndex, columnIndex, toggle, extend);
		}
		else{
			loading=true;
		}
	}


	public void loadFirstIfEmptyDeck(){
		// Loads view row 0 only when the deck holds some other file. An empty deck, or a deck
		// already holding row 0, is left alone.
		PlayListFile pFile0 = getFileAtViewRow(0);
		if(soundPlayerPanel.loadedSoundFile!=null && !soundPlayerPanel.loadedSoundFile.equals(pFile0)){
			loadFile(pFile0,new Runnable[]{});
		}
	}


	@Override
	public void clearSelection2() {
		getTableModelAC().clearRows();
	}


	public void loadFirstFileIfNoPlaying() {
		// With nothing loaded, view row 0 is loaded and the load counts as manual.
		PlayListFile plf = soundPlayerPanel.loadedSoundFile;
		if(plf==null){
			PlayListFile pfile0 = null;
			pfile0 = getFileAtViewRow(0);
			soundPlayerPanel.loadFile(pfile0,true,new Runnable[]{});
		}
	}


	@Override
	public ArrayList<PlayListFile> getFilesAtRow(int startPosition) {
		
		// A negative start returns every file. Otherwise the view rows from startPosition to the
		// end are returned, converted to model rows. A start at or past the row count gives an
		// empty list.
		int rowCount = getRowCount();
		
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
		
		if(startPosition<0){
			return getAllFilesAsList2();
		}
		else{
			for(int i=startPosition;i<rowCount;i++){
				files.add(getFileAtModelRow(convertRowIndexToModel(i)));
			}
		}
		return files;
	}


	public UMFileArchiveFile getLastArchiveFile() {
		
		// On an empty model the index is -1, which getFileAtModelRow turns into null.
		return getFileAtModelRow(getTableModelAC().getRowCount()-1);
		
	}


	@Override
	public PlayListFile getSelectedFile3() {
		// The file after the one loaded in this deck, wrapping to row 0.
		return getFileAtModelRow(getNextRowIndex(getSelectedCount()));
	}


	/**
	 * Steps one row down in view order and maps the result back to the model. Any model index past
	 * the last row becomes 0. Example: in unsorted order, row 1 of four gives 2.
	 */
	public int getNextRowIndex(int row) {
		
		int nextRowModelIndex = row;
		int nextRowViewIndex = (convertRowIndexToView(nextRowModelIndex))+1;
		nextRowModelIndex = convertRowIndexToModel(nextRowViewIndex);
		
		if(nextRowModelIndex>getTableModelAC().getRowCount()-1){
			nextRowModelIndex = 0;
		}
		
		return nextRowModelIndex;		
	}

	@Override
	public PlayListFile getFileByState(boolean wrap, boolean stopAtEnd) {
		// Starts from the row that getNextRow picks after the loaded file, using the given wrap
		// and stop flags. While the file found fails exists2, further rows are read.
		int nextRow = getNextRow(getSelectedCount(), wrap,stopAtEnd);
		PlayListFile pf = getFileAtModelRow(nextRow);
		while(pf!=null && !pf.exists2()){
			pf = getFileAtModelRow(nextRow++);
		}
		return pf;
	}


	@Override
	public PlayListFile getFileForPlayer(SoundPlayerPanel soundPlayerPanel, boolean wrap, boolean stopAtEnd) {
		
		
		
		return null;
	}
	
	/**
	 * Works in plain model order rather than view order. Example: with three rows and row 2
	 * loaded, 3 is past the end, so row 0 is returned. With nothing loaded, -1 + 1 gives row 0.
	 */
	public PlayListFile getFollowingFile() {

		int nextRowModelIndex = getSelectedCount()+1;
		
		if(nextRowModelIndex>getTableModelAC().getRowCount()-1){
			nextRowModelIndex = 0;
		}
		
		return getFileAtModelRow(nextRowModelIndex);		
	}

	
	
	/**
	 * Prepares the renderer of every cell in the row and takes the tallest preferred height plus
	 * the margin on both sides. The result is never less than the table's row height. Example: row
	 * height 20, tallest cell 18 and margin 3 give 24.
	 */
	public int getRowHeightWithMargin(int rowIndex,final int margin) {
		
		int height = getRowHeight();

		for (int column = 0; column < getColumnCount(); column++) {
			TableCellRenderer renderer = getCellRenderer(rowIndex, column);
			Component comp = prepareRenderer(renderer, rowIndex, column);
			int cellHeight = comp.getPreferredSize().height + (2 * margin);
			height = Math.max(height, cellHeight);
		}
		return height;
	}


	public PlayListFile getPreviousFile() {
		
		
		// The file before the loaded one, found by getColumnValue.
		return getFileAtModelRow(getColumnValue(getSelectedCount()));
	}


	/**
	 * Steps one row up in view order and maps the result back to the model. A negative result
	 * wraps to the last model row; with five rows, that gives row 4.
	 */
	@Override
	public int getColumnValue(int row) {
		
		int nextRowModelIndex = row;
		int nextRowViewIndex = (convertRowIndexToView(nextRowModelIndex))-1;
		nextRowModelIndex = convertRowIndexToModel(nextRowViewIndex);
		
		if(nextRowModelIndex<0){
			nextRowModelIndex = getTableModelAC().getRowCount()-1;
		}
		
		return nextRowModelIndex;
	}


	@Override
	public PlayListFile getNextFile(boolean wrap) {
		// Passes the loaded row to getPreviousRow with the given wrap flag.
		return getFileAtModelRow(getPreviousRow(getSelectedCount(), wrap));
	}


	@Override
	public PlayListFile getFileForPlayerState(SoundPlayerPanel soundPlayerPanel,
			boolean wrap) {	
		return null;
	}


	@Override
	public ArrayList<PlayListFile> getPlayListFiles() {
			// Files of the selected rows, with view rows converted to model rows, returned as a
			// list for setFilesState.
			int[] selectedRows = getSelectedRows();
			ArrayList<PlayListFile> files = new ArrayList<PlayListFile>(selectedRows.length);
			for (int row : selectedRows) {
				files.add(getFileAtModelRow(convertRowIndexToModel(row)));
			}
		
		return files;
	}


	public void checkFirstTwoTracks(){
		System.out.println("checkPlayListForFirstTwoTracks todo!");
	}


	/**
	 * Finds the row after rowFromFile with wrapping on, and hands its file to loadIntoPlayer for
	 * this deck.
	 */
	private void loadNextRow(int rowFromFile) {

		PlayListFile plf = getFileAtModelRow(getNextRow(rowFromFile, true,false));

		loadIntoPlayer(false,soundPlayerPanel, plf);
		
	}


	/**
	 * In DJ play order with the auto DJ active, an empty deck gets view row 0. Otherwise an empty
	 * deck gets the file returned by the next-row lookup.
	 */
	public void loadIfDeckEmpty(int firstRow) {
		if(preferences.isPlayOrder_DJ_Mode() && AutoDJManager.getInstance().isActive()){
			PlayListFile pf1 = getFileAtViewRow(0);
			if(soundPlayerPanel.loadedSoundFile==null){
				soundPlayerPanel.loadFile(pf1, false, new Runnable[]{});
			}
		}
		else{
			// The row is stepped back one before the next-row lookup; with firstRow 3, the lookup
			// starts from 2.
			firstRow--;
			if(soundPlayerPanel.loadedSoundFile==null){
				PlayListFile plf = getFileAtModelRow(getNextRow(firstRow, true,false));
				loadIntoPlayer(true,soundPlayerPanel, plf);
			}
		}
	}


	/**
	 * Loads the file in model row 0 as a manual load. It then reapplies the play order and
	 * reselects the currently selected row.
	 */
	@Override
	public void removeRow(int insertposition) {
		loadFileWithState(getFileAtModelRow(0),true,new Runnable[]{});
		refreshPlayOrder(getSelectedRow());
	}


	/**
	 * Unlike loadFile, which always passes false, this lets the caller decide whether the load
	 * counts as manual.
	 */
	@Override
	public void loadFileWithState(PlayListFile playListFile, boolean manualLoaded, Runnable... postTasks) {
		soundPlayerPanel.loadFile(playListFile,manualLoaded,postTasks);
	}


	@Override
	public PlayListFile getFileAtModelRow(int	rowModelIndex) {

		// Negative indices give null. Upper bounds are left to the model.
		if (rowModelIndex >=0 ){
			return getTableModelAC().getFileAt(rowModelIndex);
		}
		return null;

	}
	
	/**
	 * In DJ play order, a loaded file that is in the playlist but not first is moved to row 0, and
	 * the table is told to redraw. The given row is selected again whether or not anything moved.
	 */
	public void refreshPlayOrder(int selectedRow){
		if(SystemPreferences.getInstance().isPlayOrder_DJ_Mode()){
			PlayListFile loadedFile = getSoundPlayerPanel3().loadedSoundFile;
			if(loadedFile!=null && playList.containsFile(loadedFile) && playList.indexOf(loadedFile)!=0){
				loadedFileRow = tryInsertFile(loadedFile, 0);
				fireTableDataChanged();						
			}
		}
		selectRow(selectedRow);
	}


	@Override
	public PlayListTable_TM_New getTableModelAC() {
		// The cast must hold; initTable installs this model type.
		return (PlayListTable_TM_New) getModel();
	}


	@Override
	public void moveRowTo(int rowFrom, int rowTo) {
		
		// Moves are made in the playlist, not directly in the model.
		playList.moveFileAt(rowFrom, rowTo);
	}


	@Override
	public TableRatingPanel_TCR getRatingPanel() {
		return (TableRatingPanel_TCR)ratingColumn.getCellRenderer();
	}


	@Override
	public int indexOfPlayListFileHelper(PlayListFile playListFile) {
		return getTableModelAC().getRowOf(playListFile);
	}


	/**
	 * Hands the file to the other table's playlist through this playlist's transferFile.
	 */
	public void copyToPlayList(PlayListFile pFile, PlayListTable playListTable) {
		playList.transferFile(pFile,playListTable.getPlayListPanel().getPlayList());
	}


	@Override
	public void saveState() {
		
		// Does nothing while the deck is empty.
		if(soundPlayerPanel.loadedSoundFile!=null){
			tryInsertFile(soundPlayerPanel.loadedSoundFile, 0);
		}
	}


	@Override
	public void moveSelectedFileDown() {
		
		// Moves run from the bottom selected row upwards, so each target slot below is settled
		// before the row above moves into it. Example: with rows 2 and 3 selected, 3 moves to 4
		// first, then 2 moves to 3. In the other order, row 2 would land on 3 and the next step
		// would move it again.
		int[] rowsToMove = getSelectedRows();
		int rowTo;
		
		int count = rowsToMove.length;
		
		for(int i=count-1;i>=0;i--){
			int row = rowsToMove[i];
			rowTo = getNextRow(row,false,true);
			playList.moveFileAt(row, rowTo);			
		}
		
		// Targets are recomputed from the old row numbers to reselect the moved files.
		for(int row:rowsToMove){
			rowTo = getNextRow(row,false,true);
			selectRow(rowTo);
		}
	}


	@Override
	public void moveSelectedFileUp() {
		// Mirrors moving down by working top-down, with targets from getPreviousRow without
		// wrapping. The targets are reselected after the table redraws.
		int[] rowsToMove = getSelectedRows();
		
		for(int r:rowsToMove){
			int rowTo = getPreviousRow(r,false);
			playList.moveFileAt(r, rowTo);
		}
		
		fireTableDataChanged();
		for(int r:rowsToMove){
			int rowTo = getPreviousRow(r,false);
			selectRow(rowTo);
		}
	}


	/**
	 * Selects the first row and, outside wait list mode, loads it into an empty deck. saveState put
	 * the loaded file there at the last exit.
	 */
	@Override
	public void restoreState() {
		
		selectFirstRow();
		
		if(!preferences.isWaitlistMode()){

			// autoDJPausing is raised around the load, so the finish branch in playerStateChanged
			// takes the plain path meanwhile.
			autoDJPausing  = true;
			loadFirstFileIfNone();
			autoDJPausing = false;			
		}
		
	}
	
	/**
	 * Loads getFirstFile as a manual load, but only when the deck is empty.
	 */
	public void loadFirstFileIfNone(){
		
		PlayListFile pFile = soundPlayerPanel.loadedSoundFile;		
		if(pFile==null){
			pFile = getFirstFile();
			soundPlayerPanel.loadFile(pFile,true,new Runnable[]{});
		}
	}

	@Override
	public void setFileState(PlayListFile pFile, boolean removePlayingTrackSilently) {		
		// Wraps one file in a list so that single and bulk removals share setFilesState.
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
		files.add(pFile);
		setFilesState(files,removePlayingTrackSilently);
		
	}

	/**
	 * Removes the given files from the playlist. A file loaded in an active player is only
	 * removed if interrupting the player succeeds.
	 * 
	 * @param files
	 * @return false if files is null, else true
	 */
	@Override
	public synchronized boolean setFilesState(ArrayList<PlayListFile> files,boolean removePlayingTrackSilently) {

		if(files == null){
			return false;
		}
		// The row of the first file is taken before removal, so the selection can stay at that
		// position afterwards.
		synchronized(selectionLock){
			int row_index = -1;
			
			if(files.size()>0 && rowOfFile(files.get(0))>-1){
				row_index = rowOfFile(files.get(0));
			}
	
	
			Iterator<PlayListFile> it = files.iterator();
		    while (it.hasNext()) {
		        PlayListFile file = it.next();
		        // A playing file is interrupted only when not removing silently and either loading
		        // only into stopped players or confirming interrupts is switched on. Otherwise it
		        // is removed without touching the player.
		        if(soundPlayerPanel.isLoaded((UMFileArchiveFile) file) && soundPlayerPanel != null && soundPlayerPanel.player.isPlaying()){
		                if(   ((preferences.sp_isLoadTracksOnlyIfPlayerIsStopped()) || preferences.isShowPlayerInterruptConfirmation()) &&
		                   !removePlayingTrackSilently){
	
		                	// A refused interrupt drops the file from the list through the
		                	// iterator, so it stays in the table. An accepted one stops the deck
		                	// before the removal.
		                	boolean succ = MultiSoundPlayerManager.getInstance().interruptPlayingSoundplayer(soundPlayerPanel,file,removePlayingTrackSilently);
	
		                	if(!succ){
		                		it.remove();
		                	}
		                	else{
		                		
		                		soundPlayerPanel.stopPlayback(true);
		                	}
		                }
		        }
		    }
			
			// An empty list, including one emptied by refused interrupts, does not reach the
			// model.
			if(files.size()>0){
				getTableModelAC().removeFiles(files);
			}
			
			// Example: the first file was at row 4 of six, and two files were removed, leaving
			// four rows. Row 4 no longer exists, so the last row, 3, is selected.
			if ((row_index != -1) && (row_index > -1)){
				if (row_index < getRowCount()){
					selectRow(row_index);
				}
				else{
					selectLastRow();
				}
			}
			
		}		
		return true;
	}
	
	/**
	 * Collects the model indices of invisible columns, including hidden ones through
	 * getColumns(true), and stores them as bytes under this deck's id. A byte holds indices up to
	 * 127.
	 */
	public void saveHiddenColumns() {
		ArrayList<Byte> hiddenColsObj = new ArrayList<Byte>();
		List<TableColumn> cols = getColumns(true);
		for(TableColumn col:cols){
			TableColumnExt ext = (TableColumnExt)col;
			if(ext.isVisible()==false){
				hiddenColsObj.add((byte)Integer.valueOf(((TableColumnExt)col).getModelIndex()).intValue());
			}
		}
		
		int hiddenColsCount = hiddenColsObj.size();
		byte[] hiddenCols = new byte[hiddenColsCount];
		
		for(int i=0;i<hiddenColsCount;i++){
			hiddenCols[i] = hiddenColsObj.get(i);
		}
		
		SystemPreferences.getInstance().setPlayListTableHiddenColumns(soundPlayerPanel.getPlayerID(), hiddenCols);
		
	}


	@Override
	public void refreshColumns() {
		// Scrolls to the last row, which scrollToCell also makes the only selected row. An empty
		// table is left alone.
		if(getRowCount()>0){
			scrollToRow(getRowCount()-1);
		}
	}

	public void scrollToRow(int row) {
		scrollToCell(row,0);
	}


	/**
	 * Besides scrolling, replaces the selection with the given row. The column only affects where
	 * it scrolls to.
	 */
	public void scrollToCell(int row, int column) {
		 
		Rectangle rect = getCellRect(row, column, true);
		scrollRectToVisible(rect);
		 
		 clearSelection();
		 setRowSelectionInterval(row, row);
	}


	/**
	 * Shows model column 25 and switches the column control to karaoke mode when it is the custom
	 * button; hideSingerColumn reverses both.
	 */
	private void showSingerColumn() {
		TableColumnExt colSinger = getColumnExtFromModelIndex(25);
		if(colSinger!=null && !colSinger.isVisible()){
			colSinger.setVisible(true);
		}
		if(getColumnControl() instanceof MyUMJTable.MyColumnControlButton){
			((MyUMJTable.MyColumnControlButton)getColumnControl()).useKaraokeMode(true);
		}
	}
	
	
	private void hideSingerColumn() {
		TableColumnExt colSinger = getColumnExtFromModelIndex(25);
		if(colSinger!=null && colSinger.isVisible()){
			colSinger.setVisible(false);
		}
		
		if(getColumnControl() instanceof MyUMJTable.MyColumnControlButton){
			((MyUMJTable.MyColumnControlButton)getColumnControl()).useKaraokeMode(false);
		}
		
	}


	@Override
	public PlayListPanel_AC getPanel() {
		return getPlayListPanel();
	}


	@Override
	public UMFileArchiveFile getFile(int i) {
		// i is treated as a model index.
		return getFileAtModelRow(i);
	}


	/**
	 * The archive-typed accessors return the same PlayListFile results as their PlayListFile-typed
	 * counterparts.
	 */
	@Override
	public UMFileArchiveFile[] getSelectedFiles() {
		return getSelectedFiles2();
	}


	@Override
	public UMFileArchiveFile getSelectedFile() {
		return getSelectedFile2();
	}


	@Override
	public AbstractTableModel getTableModel() {
		return getTableModelAC();
	}
	
	
	
	
}
