/*
 * Shows the wait list as a Swing table, a shared queue that feeds two sound player panels, and
 * keeps those panels loaded as rows are removed, moved or finish playing. The constructor builds
 * the model over the wait list and installs renderers, editors, key bindings and a hidden header.
 * saveHiddenColumns stores hidden columns in the system preferences as model-index bytes, and
 * restoreState reads them back. In wait-list mode, playerStateChanged removes played files, loads
 * the next row or moves the loaded files to the top, and findNextFileFor picks a row that neither
 * panel holds or is loading. Removal runs through setFilesState, which holds both the table's
 * monitor and a private lock; onRowsMoved reloads view rows 0 and 1.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.waitlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.bley.nativeX.Native_HC;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.UMDefaultTableCellHeaderRenderer;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.SolvaTo_GUI;
import com.solvato.main.view.skinning.UMUIManager;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.common.Task_BPMCalculator;
import com.solvato.widgets.common.Task_ReplayGainCalculator;
import com.solvato.widgets.dualsoundplayer.AutoDJManager;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlaySequence;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PLTDefaultHighlighter;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_ML;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TCR;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_TM_New;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_new;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.FileArchivePanel;
import com.solvato.widgets.filearchive.MediaType_TCR;
import com.solvato.widgets.filearchive.TableRatingPanel_TCE;
import com.solvato.widgets.filearchive.TableRatingPanel_TCR;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer_TCR;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Logger;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Acts as the wait-list view and also as a listener for preference changes and table model
 * changes.
 */
public class WaitListTable extends PlayListTable_AC implements Observer, TableModelListener {

	private SwingFactory_HC swingFactory;
	private JTableHeader header;
	private PlayListTable_ML mouseListener;
	private DragGestureRecognizer dragRecognizer;
	
	WaitListPanel waitListPanel; 
	private DualSoundPlayer dualSoundPlayer;
	private PlayList_new waitList;
	private PlayListTable_TM_New model;
	boolean succMoveActual = true;
	boolean succMoveNext = true;
	boolean blockPlaylistTableChangeEvent = false;
	private PlayListTable_TCR cellRenderer;
	private PlayListFile currentLoadingFile;
	private TableColumnExt colRating;
	private Boolean removeLocking = false;
	private Boolean fileLoaded = false;
	private Logger logger = Logger.getLogger(this.getClass().getName());
	/**
	 * The DELETE key actions synchronize on this instance, so it also works as a monitor. Only its
	 * keepLoaded flag is read in this class.
	 */
	LoadFileAfterRemovingTask loadFileAfterRemovingTask = new LoadFileAfterRemovingTask();
	private List<SoundPlayerPanel> currentSoundplayerForLoad;
	private PlayListFile followingSoundfile;
	private List<SoundPlayerPanel> freePlayers;
	private PlaySequence playSequence;
	private boolean dndMove = false;
	private PreviewPlayer_TCR previewPlayerTable_tcr;
	private PLTDefaultHighlighter pltDefaultHighlighter;
	private TableColumnExt colMeter;
	/**
	 * Guards the body of setFilesState, in addition to the table's own monitor.
	 */
	private final Object lock = new Object();
	
	/**
	 * The order of steps matters: the model must be set before initSelectionListener looks up
	 * columns by model index. The header is hidden last, after the column setup and the UI update.
	 */
	public WaitListTable(WaitListPanel waitListPanel_, DualSoundPlayer dualSoundPlayer_, PlayList_new waitList) {
		this.waitListPanel = waitListPanel_;
		this.dualSoundPlayer = dualSoundPlayer_;
		this.waitList = waitList;
		swingFactory = UMSwingFactory_HC.getInstance();
		playSequence = PlaySequence.getInstance();
		currentSoundplayerForLoad = new ArrayList<>();
		setName("waitlist_table");
		model = new PlayListTable_TM_New(dualSoundPlayer, this.waitList, this);
		setModel(model);
		setFocusable(true);
		setFocusCycleRoot(true);

		setColumnControlVisible(true);
		initSelectionListener();
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setupColumnWidths();
		header = getTableHeader();
		header.setReorderingAllowed(true);
		
		/*
		 * Für den TableRowSorter!
		 */
		header.addMouseListener(new MouseAdapter() {
			// Sorting is switched off for the whole table. A click on the position column turns
			// sorting on for that column just long enough to sort it ascending, then turns it off
			// again.
			public void mouseClicked(MouseEvent e) {
				int colIndex = -1;
				// The clicked column is tested by view index, but the column whose sortability is
				// toggled is the one with model index 0.
				if((colIndex = columnAtPoint(e.getPoint())) == 0){
					// Column : Pos
					TableColumnExt colNr = WaitListTable.this.getColumnExtFromModelIndex(0);
					colNr.setSortable(true);
					setSortOrder(colIndex, SortOrder.ASCENDING);
					colNr.setSortable(false);
				}				
			}
		});

		UMDefaultTableCellHeaderRenderer cellHeaderRenderer = new UMDefaultTableCellHeaderRenderer(){

			@Override
			public Component getTableCellRendererComponent(JTable table,
					Object value, boolean isSelected, boolean hasFocus,
					int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value,
						isSelected, hasFocus, row, column);
				// Alignment is chosen by model column, so each column keeps its alignment after
				// the user reorders columns. Model columns 3, 4, 8 and 13 are left-aligned, 5 is
				// right-aligned, and every other column is centred.
				int modelColumn = table.convertColumnIndexToModel(column);
				
				JLabel label = ((JLabel) c);
				if (modelColumn == 3  || 
					modelColumn == 4 || 
					modelColumn == 8 ||
					modelColumn == 13){
					label.setHorizontalAlignment(SwingConstants.LEFT);
				}else if (modelColumn == 5) {
					label.setHorizontalAlignment(SwingConstants.RIGHT);
				}else{
					label.setHorizontalAlignment(SwingConstants.CENTER);
				}
				return label;
			}
			
		};
		header.setDefaultRenderer(cellHeaderRenderer);

		/* add the right click listener here */
		setComponentPopupMenu(WaitListMenu.getInstance(this));
		mouseListener = new PlayListTable_ML(this);
		addMouseListener(mouseListener);

		// Adds this table as a listener for preference changes.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		model.addTableModelListener(new WaitListTableModelListener(this));

		super.registerListeners();
		setupDragAndDrop();

		// Both DELETE bindings and the Mac backspace binding go into this input map.
		InputMap inputMap = super.createInputMap();

		/* DELETE key */
		AbstractAction abstractAction = new AbstractAction("removeTrack") { //$NON-NLS-1$
			// Removes the selected rows with removeSelectedFiles(false), which is not silent, so
			// removing a file that is playing can ask the user first.
			public void actionPerformed(ActionEvent ae) {
				synchronized (loadFileAfterRemovingTask) {
					boolean keepLoaded = loadFileAfterRemovingTask.keepLoaded;
					removeSelectedFiles(false);
				
				}
			}
		};
		getActionMap().put("removeTrack", abstractAction);  //$NON-NLS-1$
		inputMap.put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0), "removeTrack");  //$NON-NLS-1$

		AbstractAction removeReleased = new AbstractAction("removeTrackReleased") { //$NON-NLS-1$
			// Runs on DELETE key release. It only takes and releases the monitor of the removal
			// task.
			public void actionPerformed(ActionEvent ae) {
				synchronized (loadFileAfterRemovingTask) {
				}
			}
		};
		
		getActionMap().put("removeTrackReleased", removeReleased);  //$NON-NLS-1$		
		inputMap.put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_DELETE, 0, true), "removeTrackReleased");  //$NON-NLS-1$
		
		/* Auch BACKSPACE für MacOS! */
		if (HC_OS.isMacOSX()) {
			inputMap.put(KeyStroke.getKeyStroke(java.awt.event.KeyEvent.VK_BACK_SPACE, 0), "removeTrack");
		}
		
		// Registers the table with the shared Swing properties, using the default set of hidden
		// columns.
		SwingProperties.getInstance().addJTable(this, SystemPreferences.getInstance().getDefaultWaitListTableHiddenColumns());
		
		setSortable(false);
		updateUI();
		showHeader(false);
	}

	/**
	 * Unloads the removed files from the players that hold them, so that the players are free for
	 * the next files of the wait list.
	 */
	static void handleRemovedFiles(List<PlayListFile> files) {
		MultiSoundPlayerManager.getInstance().unloadLoadedFiles(files);
	}

	/**
	 * Shows or hides the column header. A hidden header takes no height in the scroll pane.
	 */
	public final void showHeader(boolean show) {
		header.setVisible(show);
		// A null preferred size lets the header compute its own height again.
		header.setPreferredSize(show ? null : new Dimension(0, 0));
	}

	@Override
	public final void initSelectionListener() {
		// Custom Renderer für alle Objects
		cellRenderer = new PlayListTable_TCR(this);
		setDefaultRenderer(Object.class, cellRenderer);
		setDefaultRenderer(Integer.class, cellRenderer);
		setDefaultRenderer(Long.class, cellRenderer);
		setDefaultRenderer(Double.class, cellRenderer);
		pltDefaultHighlighter = new PLTDefaultHighlighter(this);
        setHighlighters(new Highlighter[] { pltDefaultHighlighter });
		
        // Rating-Spalte
        colRating = getColumnExtFromModelIndex(12);
		if(colRating != null){
			colRating.setCellRenderer(new TableRatingPanel_TCR());
			colRating.setCellEditor(new TableRatingPanel_TCE());
		}
		// Meter-Spalte
		colMeter = getColumnExtFromModelIndex(18);
		if(colMeter != null){
			
			UMJComboBox meterSelector = new UMJComboBox(MeterEnum.values());
			DefaultCellEditor cellEditor = new DefaultCellEditor(meterSelector);
			colMeter.setCellEditor(cellEditor);
		}
		
		previewPlayerTable_tcr = new PreviewPlayer_TCR(this);
		TableColumnExt colPP = getColumnExtFromModelIndex(2);
		if(colPP != null){
			colPP.setCellRenderer(previewPlayerTable_tcr);
		}
		
		// media type
		MediaType_TCR mediaTypeTable_tcr = new MediaType_TCR();
		TableColumnExt colFileCategory = getColumnExtFromModelIndex(17);
		if(colFileCategory != null){
			colFileCategory.setCellRenderer(mediaTypeTable_tcr);
		}
		super.initSelectionListener();
	}
	
	@Override
	public final void removeRow(int tableInsertPosition){
		
		SoundPlayerPanel soundPlayerPanelRef = null;
		if(preferences.isPlayOrder_DJ_Mode() && AutoDJManager.getInstance().isActive()){
			
			PlayListFile p0 = getFileAtViewRow(0);
			PlayListFile p1 = getFileAtViewRow(1);
			List<SoundPlayerPanel> freePanels = DualSoundPlayer.getInstance().getFreePanels();
			if(freePanels.size() == 1){
				soundPlayerPanelRef = freePanels.get(0);
				soundPlayerPanelRef.loadFile(p1, false, new Runnable[]{});
			} else if(freePanels.size() == 2){
				soundPlayerPanelRef = freePanels.get(0);
				soundPlayerPanelRef.loadFile(p0, false, new Runnable[]{});
				
				soundPlayerPanelRef = freePanels.get(1);
				soundPlayerPanelRef.loadFile(p1, false, new Runnable[]{});
			}
			return;
		}
		
		
		List<SoundPlayerPanel> freePlayers = DualSoundPlayer.getInstance().getFreePanels();

		int index = tableInsertPosition;
		PlayListFile nextFreeFile; 
		if(freePlayers.size() == 1){
			nextFreeFile = findNextFileFor(freePlayers.get(0), index - 1, true, false);
			loadIntoPlayer(true, freePlayers.get(0), nextFreeFile);
			return;
		} else if(freePlayers.size() == 2){
			loadIntoPlayer(true, freePlayers.get(0), findNextFileFor(freePlayers.get(0), index - 1, true, false));
			loadIntoPlayer(true, freePlayers.get(1), findNextFileFor(freePlayers.get(1), index - 1, true, false));
		}
	}
	
	
	@Override
	public final void saveState(){
		SoundPlayerPanel sp1 = DualSoundPlayer.getInstance().soundPlayerPanel1, sp2 = DualSoundPlayer.getInstance().soundPlayerPanel2;
		PlayListFile p0 = sp1.loadedSoundFile, p1 = sp2.loadedSoundFile;
		ArrayList<PlayListFile> list = new ArrayList<>();
		if(p0 == null && p1 == null) return;
		if(p0 == null) list.add(p1);
		else if(p1 == null) list.add(p0);
		else{
			int i = rowOfFile(p0), j = rowOfFile(p1);
			
			if(DualSoundPlayer.getInstance().isFilePlaying(p0) || i < j && !DualSoundPlayer.getInstance().isFilePlaying(p1)){
				list.add(p0);
				list.add(p1);
			}
			else {
				list.add(p1);
				list.add(p0);
			}
		}
		moveFilesSilently(list, 0, true);
		
	}
	
	
	/**
	 * Returns the loaded files of both panels in table-row order; a row below zero means the file
	 * is not in the table. Example: rows i=4 and j=2 give [row 2 file, row 4 file]. When only
	 * panel 2's file is present, it ends up as the sole entry.
	 */
	public final List<PlayListFile> getLoadedFilesSorted(){
		List<PlayListFile> files = new ArrayList<>();
		PlayListFile p0 = DualSoundPlayer.getInstance().soundPlayerPanel1.loadedSoundFile;
		PlayListFile p1 = DualSoundPlayer.getInstance().soundPlayerPanel2.loadedSoundFile;
		int i = rowOfFile(p0), j = rowOfFile(p1);
		if(i >= 0) files.add(getFileAtViewRow(i));
		if(j >= 0){
			if(j > i) files.add(getFileAtViewRow(j));
			else files.add(0, getFileAtViewRow(j));
		}
		return files;
	}
	
	@Override
	public final int rowOfFile(PlayListFile pFile) {
		return getTableModelAC().getRowOf(pFile);
	}
	
	@Override
	public final PlayListFile[] getSelectedFiles2() {
		int[] selectedRows = getSelectedRows();
		PlayListFile[] selectedFaFiles = new PlayListFile[selectedRows.length];
		int i = 0;
		for (int row : selectedRows) {
			selectedFaFiles[i++] = getFileAtModelRow(convertRowIndexToModel(row));
		}
		return selectedFaFiles;
	}

	@Override
	public final int getPlayListId() {
		return 3;
	}

	@Override
	public final void loadSelectedTrack(boolean checkPlayState){
		SoundPlayerPanel sp;
		final PlayListFile f = getSelectedFile2();
		if(f == null) return;
		sp = dualSoundPlayer.selectPanelForLoad(f);
		if( sp != null && f != null) {
			
			Runnable postTaskPlay = new Runnable() {
				
				@Override
				public void run() {
					if(SystemPreferences.getInstance().sp_isStartPlayerOnDoubleClick())
						if(f.equals(sp.loadedSoundFile)){
							sp.buttonPlay.doClick(0);
						}
				}
			};
			
			loadFileIntoPlayer(sp, f, true, postTaskPlay);
			
		}else return;
	}
	
	

	/**
	 * If another panel already holds the file, it is moved rather than duplicated. When that panel
	 * is playing, the user must confirm first; if they decline, nothing is loaded. After the load,
	 * the swap task unloads the panel other than the target, but only if the target really ended
	 * up with the file. If no other panel holds the file, it is loaded directly with the caller's
	 * manualLoad flag and post tasks.
	 */
	public final void loadFileIntoPlayer(final SoundPlayerPanel sp, final PlayListFile fileToLoad, boolean manualLoad, Runnable...postTask){
		List<Runnable> allTasks = new ArrayList<>();
		if(postTask != null) for(Runnable task : postTask) allTasks.add(task);
		if(DualSoundPlayer.getInstance().findPanelForFile(fileToLoad) != null && !DualSoundPlayer.getInstance().findPanelForFile(fileToLoad).equals(sp)){
			boolean b = true;
			final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().findPanelForFile(fileToLoad);
			if(sourceSoundPlayerPanel.player.isPlaying()){
				b = DualSoundPlayer.getInstance().confirmPanelReplace(sourceSoundPlayerPanel, fileToLoad, false);
				// falls ja, dann werden Files usw. getauscht.
				// falls keine Bestätigung, so sind alles in Ordnung.
			}
			// After the load, if the target panel really got the file, the other panel unloads it.
			Runnable swapTask = new Runnable(){
				
				@Override
				public void run() {
					if(!sourceSoundPlayerPanel.equals(sp)){
						PlayListFile loadedSoundFile_ = sp.loadedSoundFile;
						if(loadedSoundFile_.equals(fileToLoad)){
							// nur, wenn die Files sich getauscht haben.
							DualSoundPlayer.getInstance().getOtherPanel(sp).unloadPlayer();
						}
					}
				}
			};
			if(b) sp.loadFile(fileToLoad, true, new Runnable[]{swapTask});
		} else {
			sp.loadFile(fileToLoad, manualLoad, allTasks.toArray(new Runnable[]{}));
		}
	}
	
	@Override
	public final PlayListFile getSelectedFile2() {
		// convert View row index to Model row index
		int sr = convertRowIndexToModel(getSelectedRow());
		return getFileAtModelRow(sr);
	}

	@Override
	public void removeSelectedFiles(boolean removePlayingTrackSilently) {
		ArrayList<PlayListFile> selectedPAFs = getPlayListFiles();
		setFilesState(selectedPAFs, removePlayingTrackSilently);
	}

	@Override
	public void deleteSelectedFiles(){
		final String title = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/title");
		final String msg = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/message");
		final String errorTitle = swingFactory.createMessageNew("general/dialogs/delete_file_error/title");
		final String errorMsg = swingFactory.createMessageNew("general/dialogs/delete_file_error/message");
		String delete = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/delete");
		String deleteAll = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/delete_all");
		String cancel = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/cancel");
		// Only the button labels get built-in fallbacks when their messages are empty; the titles
		// and message texts have none.
		if(delete == null || delete.length() <= 0) delete = "Delete";
		if(deleteAll == null || deleteAll.length() <= 0) deleteAll = "Delete All";
		if(cancel == null || cancel.length() <= 0) cancel = "Cancel";
		PlayListFile[] files = getSelectedFiles2();
		boolean confirmAll = false;
		String[] options;
		if(files.length > 1){
			options = new String[]{delete, deleteAll, cancel};
		}else{
			options = new String[]{delete, cancel};
		}
		for(PlayListFile faf:files){
			int dialog = 0;
			if(!confirmAll){
				dialog = MyUMJOptionPane.showOptionDialog(JFrame.getFrames()[0], String.format(msg, faf.getPath()), title, 0, 3, null, options,  options[0]);
				if(dialog >= 0 && dialog < options.length-1){
					if(dialog > 0 ) confirmAll = true;
				}else{ 
					return;
				}
			}
			boolean b = Native_HC.deleteFileFromHarddisk(faf.getPathFile(false), SystemPreferences.getInstance().isDeleteFilesToTrash());
			if(b){
				logger.info("Delete file " + faf.getPath() + " -> OK.");
				waitList.removeFile(faf);
				if(faf.playerID == 1) waitListPanel.dualSoundPlayer.soundPlayerPanel2.playListPanel.getPlayList().removeFile(faf);
				else waitListPanel.dualSoundPlayer.soundPlayerPanel1.playListPanel.getPlayList().removeFile(faf);
				FileArchive.getInstance().removeFile(faf);
				FileArchivePanel.getInstance().refreshCurrentGroup(false, false, new Runnable[]{});
			}else{
				logger.info("Delete file " + faf.getPath() + " -> ERROR.");
				MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(), String.format(errorMsg, faf.getPath()), errorTitle, 0);
			}
		}
	}

	@Override
	public final void applySkinColors() {

		// The superclass colors are applied first, so the wait-list colors set here take
		// precedence over them.
		super.applySkinColors();

		setBackground(UMUIManager.waitlistBackground);
		setBackground2(UMUIManager.waitlistBackground2);
		setForeground(UMUIManager.waitlistForeground);
		setGridColor(UMUIManager.waitlistGrid);
		
	}

	
	@Override
	public final PlayListTable_TCR getTCRTable() {
		return cellRenderer;
	}

	
	@Override
	public final void setAutoPlayEnabled(boolean b){
		dragging  = false;
		
	}

	/**
	 * Only playlist observables trigger a view update.
	 */
	@Override
	public void update(Observable o, Object arg){
		if(o instanceof PlayList_IF){
			logger.finer("PlayList has changed! Update view.");
			refreshTable();
		}
	}
	
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent){
		// Does nothing outside wait-list mode. Type 10: unless AutoDJ is active, the panel stops,
		// then the file is removed if the "remove played files" preference is set, otherwise the
		// next row is loaded if that preference is set. Type 0: in DJ order with AutoDJ active,
		// brings a listed file that is not in rows 0 or 1 next to the loaded files. Type 23: drops
		// the finished file and, with AutoDJ, loads play-sequence slot 2. Type 30: moves both
		// loaded files silently to the top.
		if(!preferences.isWaitlistMode()){
			return;
		}
		super.playerStateChanged(solvaToEvent);
		int state = solvaToEvent.type;
		int row;
		PlayListFile pf;
		switch (state) {

		case 10:{
			if(AutoDJManager.getInstance().isActive()) break;
			solvaToEvent.soundPlayerPanel.stopPlayback(true);
			// The do-while(false) lets break skip the second option, so removing the played file
			// takes priority over loading the next one.
			do{
				if(preferences.isRemovePlayedFiles()){
					setFileState(solvaToEvent.getPlayListFile(), false);
					break;
				}
				if(preferences.sp_isLoadNextTrackWhenSongHasFinished()){
					int currentRow = rowOfFile(solvaToEvent.soundPlayerPanel.loadedSoundFile);
					PlayListFile nextFile = findNextFileFor(solvaToEvent.soundPlayerPanel, currentRow, true, false);
					loadIntoPlayer(true, solvaToEvent.soundPlayerPanel, nextFile);
					break;
				}
				
			}while(false);
			break;
		}

		case 0:{
			pf = solvaToEvent.getPlayListFile();
			if(pf != null && AutoDJManager.getInstance().isActive() && preferences.isPlayOrder_DJ_Mode() &&  rowOfFile(pf) >= 0){
				final PlayListFile p = pf, p0 = getFileAtModelRow(0), p1 = getFileAtModelRow(1);
				if(p.equals(p0) || p.equals(p1)) break;
				// A negative positionTable other than -1 puts the file at row 0; any other value
				// puts it at row 1. Example: -2 gives row 0, while -1 or 5 gives row 1.
				row = (p.positionTable != -1 && p.positionTable < 0) ? 0 : 1;
				if(p0 != null && DualSoundPlayer.getInstance().isFilePlaying(p0))
					tryInsertFile(p, 0 + row);
				else{
					ArrayList<PlayListFile> list = new ArrayList<>();
					// When row 0 is not playing, the file is paired with whichever of rows 0 and 1
					// is loaded, and the pair is moved to the top. Rows 0 and 1 here are model
					// rows.
					if(p0 != null && DualSoundPlayer.getInstance().containsLoadedFile(p0)){
						list.add(p0);
						list.add(p);
						moveFilesSilently(list, 0, true);
					} else if(p1 != null && DualSoundPlayer.getInstance().containsLoadedFile(p1)){
						list.add(p);
						list.add(p1);
						moveFilesSilently(list, 0, true);
					}
				}
			}
			break;
		}
		
		case 23:{
			if(preferences.isRemovePlayedFiles() || FadingPanel.getInstance().isAutoDJSelected())
				waitList.removeFile(solvaToEvent.getPlayListFile());
			if(FadingPanel.getInstance().isAutoDJSelected()){
				SoundPlayerPanel sp;
				if((sp = solvaToEvent.soundPlayerPanel) != null){
					sp.loadFile(PlaySequence.getInstance().getFileAt(2), false, new Runnable[] {});
				}else return;
			}
			break;
		}

		case 30:{
			if(SystemPreferences.getInstance().isPlayOrder_DJ_Mode() && AutoDJManager.getInstance().isActive()){
				// The file of the panel that firstPlayerPanel names goes first, then the other
				// panel's file. Empty panels are left out of the list.
				SoundPlayerPanel sp = PlaySequence.getInstance().firstPlayerPanel;
				ArrayList<PlayListFile> list = new ArrayList<>();
				if(sp != null){
					if(sp.loadedSoundFile != null) list.add(sp.loadedSoundFile);
					if(DualSoundPlayer.getInstance().getOtherPanel(sp).loadedSoundFile != null)
						list.add(DualSoundPlayer.getInstance().getOtherPanel(sp).loadedSoundFile);
					moveFilesSilently(list, 0, true);
				}
			}
			break;
		}
		
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}
	
	@Override
	public int getRowFromFile(UMFileArchiveFile file){
		return 0;
	}

	@Override
	public void removeAllFiles(boolean removePlayingTrackSilently) {
		selectAll();
		ArrayList<PlayListFile> selectedPAFs = getPlayListFiles();
		setFilesState(selectedPAFs, removePlayingTrackSilently);
	}

	@Override
	public final void addArchiveFile(UMFileArchiveFile paf) {
		System.out.println("addFile...not implemented");
	}

	@Override
	public final void insertFileAt(PlayListFile pf, int row) {
		getTableModelAC().insertFile(pf, row);
	}

	@Override
	public final void indexOfPlayListFile(UMFileArchiveFile paf) {
		PlayListFile pf = PlayListFile.fromArchiveFile(paf);
		pf.playerID = -1; // Waitlist -> keine Player-ID!
		getTableModelAC().addFile(pf);
	}
	
	@Override
	public final void removeFile(PlayListFile playListFile) {
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
		files.add(playListFile);
		getTableModelAC().removeFiles(files);
	}

	@Override
	public final void insertFiles(ArrayList<PlayListFile> pafs, int row) {
		getTableModelAC().insertFiles(pafs, row);
	}

	@Override
	public final void clearPlayList() {
		List<UMFileArchiveFile> files = getSelectedArchiveFiles();
		Task_ReplayGainCalculator gainCalculator = new Task_ReplayGainCalculator(files);
		gainCalculator.execute();
	}
	
	
	@Override
	public final PlayListFile getFileAtModelRow(int row) {
		return (row >= 0) ? getTableModelAC().getFileAt(row) : null;
	}

	@Override
	public final void playFirstTrack() {
		List<UMFileArchiveFile> files = getSelectedArchiveFiles();
		if(!files.isEmpty()){
			Task_BPMCalculator bpmCalculator = new Task_BPMCalculator((files));
			bpmCalculator.execute();
		}
	}

	@Override
	public final void stopPlayback() {
		requestFocus();
		
	}

	@Override
	public final void clearSelection2() {
		getTableModelAC().clearRows();
		
	}

	@Override
	public final ArrayList<PlayListFile> getFilesAtRow(int startRow) {
		int maxRows = getRowCount();
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
		if(startRow < 0) return files;
		for(int i = startRow;i < maxRows;i++){
			files.add(getFileAtModelRow(convertRowIndexToModel(i)));
		}
		return files;
	}

	@Override
	public final int getSelectedCount() {
		PlayListFile currentFile = getSelectedFile2();
		dualSoundPlayer.findPanelForFile(currentFile);
		return 0;
	}
	
	private int getPlayerRow(int i){
		// An argument of 2 means panel 2, and any other value means panel 1. Returns that panel's
		// model row, or -1 if the panel is empty. The panels come from the wait-list panel.
		PlayListFile pf = null;
		if(i == 2){
			pf = waitListPanel.soundPlayerPanel2.loadedSoundFile;
			if(pf != null){
				return getTableModelAC().getRowOf(pf);
			}
		}else{
			pf = waitListPanel.soundPlayerPanel1.loadedSoundFile;
			if(pf != null){
				return getTableModelAC().getRowOf(pf);
			}
		}
		
		return -1;
	}

	
	
	@Override
	public final PlayListFile getFileByState(boolean ignoreSelectionIfNothingIsSelected, boolean stopAtEndOfPlayList) {
		int row = getSelectedCount();
		row = getNextRow(row, ignoreSelectionIfNothingIsSelected, stopAtEndOfPlayList);
		return getFileAtModelRow(row);
	}
	
	
	
	
	
	/**
	 * Takes the row after index. If the other panel is loading that file, it takes the row after
	 * index + 1 instead. The result is returned if it is null (the end of the list), if this panel
	 * is empty, or if it differs from this panel's file. Otherwise, or if the other panel is still
	 * loading the candidate, the method falls back to the first model row that neither panel
	 * holds. checkSelection and stopAtEndOfPlayList are not read.
	 */
	private PlayListFile findNextFileFor(SoundPlayerPanel soundPlayerPanel, final int index,boolean checkSelection, boolean stopAtEndOfPlayList){
		PlayListFile nextFileInWaitListTable = null;
		
		nextFileInWaitListTable = getFileAtModelRow(getNextRow(index, true, false));
		if(nextFileInWaitListTable!= null 
				&& DualSoundPlayer.getInstance().getOtherPanel(soundPlayerPanel) != null 
				&& DualSoundPlayer.getInstance().getOtherPanel(soundPlayerPanel).loadTask != null &&
					DualSoundPlayer.getInstance().getOtherPanel(soundPlayerPanel).loadTask.getSoundFile() != null &&
					DualSoundPlayer.getInstance().getOtherPanel(soundPlayerPanel).loadTask.getSoundFile().equals(nextFileInWaitListTable)){
				// already loaded in the other player, so take the following one
				nextFileInWaitListTable = getFileAtModelRow(getNextRow(index + 1, true, false));
			
		}
		
		
		
		if(nextFileInWaitListTable== null || 
				DualSoundPlayer.getInstance().getOtherPanel(soundPlayerPanel) == null ||
				DualSoundPlayer.getInstance().getOtherPanel(soundPlayerPanel).loadTask == null ||
					DualSoundPlayer.getInstance().getOtherPanel(soundPlayerPanel).loadTask.getSoundFile() == null ||
					!DualSoundPlayer.getInstance().getOtherPanel(soundPlayerPanel).loadTask.getSoundFile().equals(nextFileInWaitListTable)){
				// ... dann darf nextFile gewählt werden.
			if(nextFileInWaitListTable== null){
				// waitlist ist zuende!
				return nextFileInWaitListTable;
			}else if(soundPlayerPanel.loadedSoundFile == null){
				return nextFileInWaitListTable;
			}else{
				if(nextFileInWaitListTable.equals(soundPlayerPanel.loadedSoundFile)){
					// nextFileInWaitListTable is already loaded in this player!
				}else{
					return nextFileInWaitListTable;
				}
			}
		}
				
		// Fallback example: panel 1 at row 0 and panel 2 at row 1 give row 2. With only those two
		// rows, the result is null.
		int rowCount = getAllFilesAsList2().size();
		
		PlayListFile loadedSoundFile = DualSoundPlayer.getInstance().soundPlayerPanel1.loadedSoundFile;
		int PLAYER_1_iterationIndex = rowOfFile(loadedSoundFile);
		PlayListFile loadedSoundFile___ = DualSoundPlayer.getInstance().soundPlayerPanel2.loadedSoundFile;
		
		int PLAYER_2_iterationIndex = rowOfFile(loadedSoundFile___);
		// first row that is loaded in neither player
		for(int i = 0;i < rowCount;i++){
			int j = i;
			if(j != PLAYER_1_iterationIndex)
				if(j != PLAYER_2_iterationIndex) {
					return getFileAtModelRow(j);
				}
		}
		
		return null;
	}

	@Override
	public final PlayList_IF getPlayList() {
		return waitList;
	}

	@Override
	public final PlayListPanel_AC getPanel() {
		return waitListPanel;
	}

	@Override
	public final PlayListFile getNextFile(boolean ignoreSelectionIfNothingIsSelected) {
		int row = getSelectedCount();
		row = getPreviousRow(row, ignoreSelectionIfNothingIsSelected);
		return getFileAtModelRow(row);
	}

	@Override
	public final int getColumnValue(int index) {
		
		int newIndex = index;
		newIndex = convertRowIndexToView(newIndex);
		newIndex = newIndex - 1;

		int tmpIndex = convertRowIndexToModel(newIndex);
		if (tmpIndex < 0) {
			tmpIndex =  getTableModelAC().getRowCount(); 
		}

		return newIndex;
	}

	

	@Override
	public final ArrayList<PlayListFile> getPlayListFiles() {
		int[] selectedRows = getSelectedRows();
		ArrayList<PlayListFile> result = new ArrayList<PlayListFile>(selectedRows.length);
		for (int row : selectedRows) {
			result.add(getFileAtModelRow(convertRowIndexToModel(row)));
		}
		return result;
	}

	@Override
	public final SoundPlayerPanel getSoundPlayerPanel3() {
		return null;
	}

	
	@Override
	public final PlayListTable_TM_New getTableModelAC() {
		return (PlayListTable_TM_New) getModel();
	}


	
	@Override
	public final TableRatingPanel_TCR getRatingPanel() {
		return (TableRatingPanel_TCR) colRating.getCellRenderer();
	}

	
	@Override
	public final int indexOfPlayListFileHelper(PlayListFile plf) {
		return getTableModelAC().getRowOf(plf);
	}

	
	@Override
	public final void loadFile(PlayListFile playListFile, Runnable...postTask) {
		this.loadFileWithState(playListFile, true, postTask);
		
	}
	
	
	
	@Override
	public final void loadFileWithState(PlayListFile playListFile, boolean manualLoaded, Runnable...postTask) {
		SoundPlayerPanel sp = DualSoundPlayer.getInstance().selectPanelForLoad(playListFile);
		if(DualSoundPlayer.getInstance().containsLoadedFile(playListFile)){
			sp = DualSoundPlayer.getInstance().findPanelForFile(playListFile);
		}
		loadFileIntoPlayer(sp, playListFile, true, postTask);
	}

	

	@Override
	public final void moveSelectedFileDown() {
		int[] selectedRows = getSelectedRows();

		for (int i = selectedRows.length - 1; i >= 0; i--) {
			int fromRow = selectedRows[i];
			int toRow = getNextRow(fromRow, false, true); /* second variable false because we want the next row */
			waitList.moveFileAt(fromRow, toRow);
		}
		fireTableDataChanged();
		for(int row : selectedRows){
			int r = getNextRow(row, false, true);
			selectRow(r);
		}
		
	}

	@Override
	public final void moveSelectedFileUp() {
		int[] selectedRows = getSelectedRows();
		int[] selectedRows_ = selectedRows;
		for (int fromRow : selectedRows) {
			int toRow = getPreviousRow(fromRow, false);
			waitList.moveFileAt(fromRow, toRow);
		}
		
		fireTableDataChanged();
		for(int row : selectedRows_){
			int r = getPreviousRow(row, false);
			selectRow(r);
		}

	}
	
	
	/**
	 * Maps source rows to target rows. Reloading is needed only when a file leaves row 0 or 1 or
	 * lands on row 1; a null map always counts as needing it. Example: {5→1} or {0→3} reloads,
	 * {5→0} does not. When no reload is needed, the method returns without running postTasks.
	 */
	public final void onRowsMoved(Map<Integer, Integer> update, final Runnable...postTasks){

		boolean b = false;
		// wenn files, die schon geladen wurden , irgendwie versetzt wurden 

		if(update != null){
			for(Iterator<Map.Entry<Integer, Integer>> it = update.entrySet().iterator();it.hasNext();){
				Map.Entry<Integer, Integer> entry = it.next();
				int idxFrom = entry.getKey(), idxTo = entry.getValue();
				if(idxFrom == idxTo){
				}else{
					if(idxFrom == 0 || idxFrom == 1){
						if(idxTo < idxFrom){
							System.out.println(" Titel werden nach oben verschoben ! ");
						} else{
							System.out.println(" Titel werden verschoben nach unten ! "); 
						}
						b = true;
					}if(idxTo == 1) b = true;
				}
			}
		}else{
			b = true;
		}
		if(!b) return;
		
		
		
		// View row 0 is loaded first, into the panel not holding row 1's file, or panel 1. Row 1
		// then goes to the panel not holding row 0's file. The caller's tasks run after both
		// steps, either right away or after the row 0 load finishes.
		final PlayListFile pFile0 = getFileAtViewRow(0), pFile1 = getFileAtViewRow(1);
		Runnable postTask = new Runnable() {
			
			@Override
			public void run() {
				if(!DualSoundPlayer.getInstance().containsLoadedFile(pFile1))
					loadFileIntoPlayer(DualSoundPlayer.getInstance().getOtherPanel(DualSoundPlayer.getInstance().findPanelForFile(pFile0)), pFile1, true);
				
				for(Runnable postTask_ : postTasks){
					postTask_.run();
				}
			}
		};
		if(!DualSoundPlayer.getInstance().containsLoadedFile(pFile0)){
			SoundPlayerPanel panel;
			
			if(DualSoundPlayer.getInstance().containsLoadedFile(pFile1)){
				panel = DualSoundPlayer.getInstance().getOtherPanel(DualSoundPlayer.getInstance().findPanelForFile(pFile1));
			} else 	panel = DualSoundPlayer.getInstance().soundPlayerPanel1;
			
			loadFileIntoPlayer(panel, pFile0, true, postTask);
		}else{
			postTask.run();
		}

	}
	
	
	
	@Override
	public final void restoreState(){
		byte[] hiddenColumns = SystemPreferences.getInstance().getWaitListTableHiddenColumns();
		for(byte col : hiddenColumns){
			TableColumnExt c = getColumnExtFromModelIndex(col);
			if(c != null) c.setVisible(false);
		}
		
		if(preferences.isWaitlistMode()){
			final WaitListTable waitlist = this;
			PlayListFile file1 = DualSoundPlayer.getInstance().soundPlayerPanel1.loadedSoundFile;
			PlayListFile file2 = DualSoundPlayer.getInstance().soundPlayerPanel2.loadedSoundFile;
			// If exactly one panel is loaded, the other panel gets that file's successor in the
			// play sequence, or row 0. A file's soundPlayerPanel overrides the target once and is
			// then cleared.
			if(file1 != null && file2 == null){
				PlayListFile nextFile;
				if((nextFile = PlaySequence.getInstance().getNextFile(file1)) == null) nextFile = getFileAtModelRow(0);
				SoundPlayerPanel sp = DualSoundPlayer.getInstance().soundPlayerPanel2;
				// a panel stored on the file takes precedence once
				if(nextFile.soundPlayerPanel != null){
					sp = nextFile.soundPlayerPanel;
					nextFile.soundPlayerPanel = null;
				}
				sp.loadFile(nextFile, false, new Runnable[]{});
			} else if(file1 == null && file2 != null){
				PlayListFile nextFile;
				if((nextFile = PlaySequence.getInstance().getNextFile(file2)) == null) nextFile = getFileAtModelRow(0);
				SoundPlayerPanel sp = DualSoundPlayer.getInstance().soundPlayerPanel1;
				if(nextFile.soundPlayerPanel != null){
					sp = nextFile.soundPlayerPanel;
					nextFile.soundPlayerPanel = null;
				}
				sp.loadFile(nextFile, false, new Runnable[]{});
			} else {
				PlayListFile file1_, file2_;
				if((file1_ = PlaySequence.getInstance().getFileAt(0)) == null){
					file1_ = waitlist.getFileAtModelRow(0);
				}
				if((file2_ = PlaySequence.getInstance().getFileAt(1)) == null){
					file2_ = waitlist.getFileAtModelRow(1);
				}
				
				SoundPlayerPanel sp;
				if(file1_ != null){
					sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
					if(file1_.soundPlayerPanel != null){
						sp = file1_.soundPlayerPanel;
						file1_.soundPlayerPanel = null;
					}
					sp.loadFile(file1_, false, new Runnable[]{});
				}
				if(file2_ != null){
					sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
					if(file2_.soundPlayerPanel != null){
						sp = file2_.soundPlayerPanel;
						file2_.soundPlayerPanel = null;
					}
					sp.loadFile(file2_, false, new Runnable[]{});
				}
			}
		}
		
		// The wait-list widget's summary is refreshed in every case, including outside wait-list
		// mode.
		WidgetManager widgetManager = WidgetManager.getInstance();
		widgetManager.waitListWidget.refreshSummary();
	}

	@Override
	public final void setFileState(final PlayListFile file, final boolean b) {
		final ArrayList<PlayListFile> list = new ArrayList<>();
		list.add(file);
		setFilesState(list, b);
	}
	
	/**
	 * Removes the files from the model, keeping the selection at the same row index. A file that
	 * is playing in a panel is stopped first if the user agrees; if they refuse, it is dropped
	 * from the list and stays. Files that are not loaded, or that are removed silently, go without
	 * any question. The passed list is changed in place. Returns false only for a null list.
	 */
	@Override
	public final  synchronized boolean setFilesState(final ArrayList<PlayListFile> files, final boolean removePlayingTrackSilently) {

		if(files == null) return false;
		
		synchronized (lock) {
			
			int currentRow = getSelectedRow();
			for(Iterator<PlayListFile> it = files.iterator();it.hasNext();){
				PlayListFile f = it.next();
				if(!MultiSoundPlayerManager.getInstance().isFileLoaded(f)) continue;
				
				SoundPlayerPanel sourceSoundPlayerPanel = MultiSoundPlayerManager.getInstance().getSoundplayerPanelByFile(f);
				if(sourceSoundPlayerPanel == null) continue;
				if(sourceSoundPlayerPanel.player.isPlaying()){
					
					// The question is asked only when a preference asks for stopped-player loading
					// or for an interrupt confirmation, and only when the call is not silent.
					if(preferences.sp_isLoadTracksOnlyIfPlayerIsStopped() || preferences.isShowPlayerInterruptConfirmation()){ // Grundeinstellung
						if(!removePlayingTrackSilently){ // nur entfernen, wenn nicht passiv, also wenn vom User ausgelöst.
							boolean b = MultiSoundPlayerManager.getInstance().interruptPlayingSoundplayer(sourceSoundPlayerPanel, f, removePlayingTrackSilently);
							if(b) sourceSoundPlayerPanel.stopPlayback(true); // Song im Player abbrechen.
							// wir schließen Dateien hier nicht automatisch!
							else it.remove(); // Ausführung abbrechen.
						}
					}
				}
			}
			if(files.size() > 0) this.getTableModelAC().removeFiles(files);
		
			selectRow(currentRow);
		}
		return true;
	}
	
	public final void saveHiddenColumns(){
		// Collects the model indices of hidden columns; getColumns(true) also returns hidden
		// columns. The values are narrowed to bytes, so only indices up to 127 are kept unchanged.
		List<Byte> hiddenCols = new ArrayList<>();
		for(TableColumn c : getColumns(true)){
			TableColumnExt cext = (TableColumnExt)c;
			if(!cext.isVisible()){
				hiddenCols.add(Byte.valueOf(Integer.valueOf(cext.getModelIndex()).byteValue()));
			}
		}
		byte[] hiddenColumns = new byte[hiddenCols.size()];
		int i = 0;
		for(byte col : hiddenCols){
			hiddenColumns[i++] = col;
		}
		SystemPreferences.getInstance().setWaitListTableHiddenColumns(hiddenColumns);
	}
	
	
	
	@Override
	public final void refreshColumns() {
		final int row = getRowCount() - 1;
		if (row < 0) return;
		
		final WaitListTable waitListTable = this;
        waitListTable.scrollRectToVisible(waitListTable.getCellRect(row, 0, true));
        waitListTable.clearSelection();
        waitListTable.setRowSelectionInterval(row, row);
	}
	

	@Override
	public final int indexOfFile(PlayListFile pf) {
		int row_;
		if(preferences.isPlayOrder_DJ_Mode()){
			WidgetManager man = WidgetManager.getInstance();
			WaitListTable waitListTable = man.waitListWidget.waitListPanel.waitListTable;
			row_ = waitListTable.getNextRow(0, true, false);
			if(row_ < 0) row_ = 0;
			boolean paletteColor = DualSoundPlayer.getInstance().soundPlayerPanel1.player.isPlaying() && DualSoundPlayer.getInstance().soundPlayerPanel2.player.isPlaying();
			if(paletteColor){
				row_ = 1;
			}
		}else row_ = rowOfFile(pf);
		if(row_ < 0) row_ = 0;
		return row_;
		
	}

	public final SoundPlayerPanel getNextSoundPlayer(){
		// Returns the panel whose file sits higher in the table. An empty panel counts as row -1
		// and so wins over a loaded one. Example: panel 1 at row 3 and panel 2 at row 1 gives
		// panel 2. When both are empty, panel 1 is returned.
		int i = getPlayerRow(1), j = getPlayerRow(2);
		if(j < i) return DualSoundPlayer.getInstance().soundPlayerPanel2;
		else return DualSoundPlayer.getInstance().soundPlayerPanel1;
	}


	@Override
	public final PlayListTable_ML getPlayListTableML() {
		return mouseListener;
	}

	@Override
	public final PlayListFile getSelectedFile3() {
		return getSelectedFile2();
	}

	@Override
	public final PlayListFile getFileForPlayer(SoundPlayerPanel pPlayerPanel, boolean pWrapAround, boolean seqAutoLoad) {
		return findNextFileFor(pPlayerPanel, rowOfFile(pPlayerPanel.loadedSoundFile), pWrapAround, seqAutoLoad);
	}

	@Override
	public final PlayListFile getFileForPlayerState(SoundPlayerPanel playerPanel, boolean onlyActiveFiles) {
		// Always searches with the same defaults; onlyActiveFiles is not read.
		return findNextFileFor(playerPanel, rowOfFile(playerPanel.loadedSoundFile), true, false);
	}

	@Override
	public final boolean hasSelection() {
		return getSelectedRowCount() > 0;
	}

	@Override
	public final void setFileDropEnabled(boolean pOn) {
		dndMove = pOn;
	}

	@Override
	public final void moveRow(PlayListFile pfile, int newposition) {
		getTableModelAC().moveFile(pfile, newposition);
	}

	@Override
	public final void setFileRow(PlayListFile destinationFile, int rowPosition) {
		if(destinationFile != null) moveRow(destinationFile, rowPosition);
	}

	@Override
	public final void moveRowTo(int srcRow, int destRow) {
		waitList.moveFileAt(srcRow, destRow);
	}

	@Override
	public final void updateFileProgress(PlayListFile pfile, float progressPercent, int position) {
		getTableModelAC().updateFile(pfile);
	}

	@Override
	public UMFileArchiveFile getFile(int row) {
		return getFileAtModelRow(row);
	}


	@Override
	public UMFileArchiveFile[] getSelectedFiles() {
		return getSelectedFiles2();
	}
	@Override
	public final PlayListFile getCurrentFile() {
		return getSelectedFile2();
	}

	@Override
	public AbstractTableModel getTableModel() {
		return getTableModelAC();
	}

	/**
	 * Holds flags for reloading after a removal. In the class shown here, only keepLoaded is read,
	 * and the instance serves as the DELETE actions' lock.
	 */
	class LoadFileAfterRemovingTask{
		private boolean playingFlag = false;
		private int index = -1;
		private PlayListFile pendingFile = null;
		public boolean keepLoaded = false;
		private boolean loading = false;
		
		/**
		 * Sets playingFlag to true, which overrides its false initializer.
		 */
		public LoadFileAfterRemovingTask(){
			playingFlag = true;
			index = -1;
		}
	}
}
