/*
 * Shows the files of one file-archive group in a sortable, editable Swing table backed by a
 * FileArchiveTable_TM built from the panel's archive data. The constructor installs the model
 * first, then sets up columns, renderers, editors, sorting, drag and drop, listeners and key
 * actions, because each later step reads columns or fields set by the earlier ones. loadGroup
 * empties the model and refills it on a SwingWorker, cancelling an unfinished earlier worker held
 * in currentWorker. Selection helpers convert view rows to model rows before reading files, and
 * the actions on a selection (preview, load into a deck, remove, delete from disk) pass those
 * files to the players, the archive and the panel. Player events and preference changes update
 * file rows, the table font and whether cells can be edited.
 */
package com.solvato.widgets.filearchive;

import com.bley.javax.swing.JTable_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.bley.nativeX.Native_HC;
import com.solvato.settings.FeatureFlags;
import com.solvato.id3.Id3DanceStyles;
import com.solvato.id3.Id3Genres;
import com.solvato.id3.MeterEnum;
import com.solvato.id3.PlaylistNode2;
import com.solvato.itunes.ITunesChooser;
import com.solvato.main.controls.UMDefaultTableCellHeaderRenderer;
import com.solvato.main.controls.UMGeneralWaitingForTaskDialog;
import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.PrioException;
import com.solvato.main.view.UMFocusTraversalPolicy;
import com.solvato.main.view.swingcomponents.MultiColumnPatternFilter;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.MyUMJTable;
import com.solvato.main.view.swingcomponents.SearchTextField;
import com.solvato.main.view.swingcomponents.UMDefaultComboBoxModel;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMJEditableComboBoxWriteable;
import com.solvato.main.view.swingcomponents.UMJTextField;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.options.FATableDoubleClickActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.rights.Right;
import com.solvato.rights.RightsManager;
import com.solvato.util.HC_OS;
import com.solvato.widgets.cdplayer.CDDialog;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.PlayerListener;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.FileArchiveFileTransferable;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlaylistLoader;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.UMAction;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer_TCR;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.AbstractAction;
import javax.swing.DefaultCellEditor;
import javax.swing.DefaultRowSorter;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingWorker;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.RowSorterEvent;
import javax.swing.event.RowSorterListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Besides being the archive view, the table receives player events, serves the sound-player table
 * interface, scrolls during drag and drop and reacts to preference changes.
 */
public class FileArchiveTable extends SolvaToListTable_AC implements PlayerListener,UMTable_IF,Autoscroll,PreferenceChangeListener {

	/**
	 * Action-map keys; the context-menu key is bound to the keyboard menu key, and the remove key
	 * is bound to Backspace only on macOS.
	 */
	public static final String CONTEXT_MENU_ACTION = "showContextMenu";
	public static final String REMOVE_TRACK_ACTION = "removeTrack";
	private FileArchivePanel archivePanel;
	private SwingFactory_HC swingFactory;
	private Logger logger;
	private JTableHeader tableHeader;
	/**
	 * Set by selectRowGuarded to record whether its last request left the selection unchanged.
	 */
	private boolean selectionSkipped = false;
	/**
	 * While true, selectRowGuarded leaves the selection unchanged; a drag gesture sets it back to
	 * false.
	 */
	private boolean selectionLocked = false;
	private PreviewPlayer_TCR previewRenderer;
	private FileArchiveTable_TM tableModel;
	/**
	 * Width of the edge band, in pixels, where a drag near the border starts autoscrolling.
	 */
	private Insets autoscrollInsets = new Insets(20, 20, 20, 20);
	private TableColumnExt ratingColumn;
	private TableColumnExt meterColumn;
	/**
	 * Most recent group-loading worker, so that the next loadGroup call can cancel it if it has
	 * not finished.
	 */
	private SwingWorker currentWorker;
	/**
	 * Click count of the last mouse click on the table body, kept for getLastClickCount.
	 */
	private int lastClickCount = 0;
	
	
	public FileArchiveTable(FileArchivePanel fileArchivePanel) {
		
		super();
		setName("fatable");
		// The model must be installed before anything else, since the column, renderer and sorter
		// setup below all read the columns it defines.
		setModel(new FileArchiveTable_TM(fileArchivePanel.getArchiveData()));
		tableModel = (FileArchiveTable_TM) getModel();
		// Gives the model a back-reference to this table.
		tableModel.setTable(this);
		
		// archivePanel must be set before configureTable and registerListeners, which hand it to
		// the drop target and the popup menu.
		archivePanel = fileArchivePanel;
		swingFactory = UMSwingFactory_HC.getInstance();
		logger = Logger.getLogger(this.getClass().getName());

		initColumnIdentifiers();
		configureTable();
		registerListeners();
		registerActions();
		
		updateUI();
	}

	/** gets the KeyStroke which is mapped to actionId
	 * @param actionId
	 * @return The current KeyStroke for actionId. null if there is none.
	 */
	public static KeyStroke findKeyStroke(InputMap inputMap,String actionId) {
		// A null map, or one in which no key maps to actionId, gives null.
		if (inputMap != null) {
			KeyStroke[] keys = inputMap.allKeys();
			// Returns the first matching key in the order allKeys lists them, which includes
			// bindings inherited from parent maps.
			for (KeyStroke key : keys) {
				String an = (String) inputMap.get(key);
				if (an.equals(actionId)) {
					return key;
				}
			}
		}
		return null;
	}
	
	/** 
	 * gives every table column an identifier based on its model index.
	 */
	private void initColumnIdentifiers() {
		
		// getColumns(true) includes hidden columns, so every model column gets an identifier;
		// model column 7, for example, becomes "col7".
		List<TableColumn> cols = getColumns(true);
		for (TableColumn tc : cols) {
			tc.setIdentifier("col"+tc.getModelIndex());
		}
	}

	private void configureTable() {
		
		setFocusable(true);
		setFocusCycleRoot(true);
		// Resizing a column takes or gives the width only to its right-hand neighbour, so the
		// other columns keep their widths.
		setAutoResizeMode(JTable.AUTO_RESIZE_NEXT_COLUMN);
		setColumnSelectionAllowed(false);

		applyTableFont();

		setupRenderers();
		
		// The text editor takes the table font, so applyTableFont has to run before it.
		UMJTextField tf = new UMJTextField();
		tf.setFont(getFont());
		setDefaultEditor(Object.class, new FileArchiveTable_TCE(tf));

		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		// Despite its name this call sets column widths and packs the columns; it does not
		// register a listener.
		initSelectionListener();
		configureSorting();

		tableHeader = getTableHeader();
		
		tableHeader.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent e) {
				
			}
		});

		UMDefaultTableCellHeaderRenderer chr = new UMDefaultTableCellHeaderRenderer() {
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				JLabel l = (JLabel) c;

				// Alignment is chosen by model index so it stays with the column after the user
				// reorders columns; for example, model column 5 is right-aligned wherever it is
				// shown.
				int modelIndex = table.convertColumnIndexToModel(column);

				// Model columns 3, 4, 10, 12 and 23 are left-aligned, column 5 is right-aligned,
				// and all other columns, such as 7, are centred.
				if (	modelIndex == 3 || 
						modelIndex == 4 || 
						modelIndex == 23 || 
						modelIndex == 10 || 
						modelIndex == 12) {
					l.setHorizontalAlignment(SwingConstants.LEFT);
				} else if (modelIndex == 5) {
					l.setHorizontalAlignment(SwingConstants.RIGHT);
				} else {
					l.setHorizontalAlignment(SwingConstants.CENTER);
				}

				return l;
			}
		};
		
		tableHeader.setDefaultRenderer(chr);
		tableHeader.setUpdateTableInRealTime(false);

		// Typing a key on a selected cell does not start editing; editing only starts through the
		// editors' own click rules.
		setAutoStartEditOnKeyStroke(false);

		setupDragAndDrop();

		// Registers the table with SwingProperties together with the default set of hidden columns
		// from the preferences.
		SwingProperties.getInstance().addJTable(this, SystemPreferences.getInstance().fa_getDefaultTableHiddenColumns());
		
		//remembers the click count of the last click on the table
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				// Overwritten on every click, so it always holds the count of the most recent
				// click.
				lastClickCount = e.getClickCount();
			}
		});
		
	}
	
	private void setupRenderers() {
		
		FileArchiveTable_TCR tcr = new FileArchiveTable_TCR(this);
		// A single date-time renderer instance is shared by the last-played, import-time and date
		// columns.
		DateTime_TCR dateTimeTCR = new DateTime_TCR();
		
		// One shared renderer covers Object and the numeric classes, so number cells do not fall
		// back to JTable's own number renderers; getObjectRenderer relies on the Object.class
		// entry being this FileArchiveTable_TCR.
		setDefaultRenderer(Object.class, tcr);
		setDefaultRenderer(Integer.class, tcr);
		setDefaultRenderer(Long.class, tcr);
		setDefaultRenderer(Double.class, tcr);
		
		// Each column is looked up by model index and is only configured if it exists, so a model
		// without that column is skipped silently.
		TableColumnExt colRG = getColumnExtFromModelIndex(15);
		if (colRG != null) {
			colRG.setCellRenderer(new ReplayGainCellRenderer());
		}
		
		// The rating column is kept in a field because the Enter action uses its editor to commit
		// a rating edit.
		ratingColumn = getColumnExtFromModelIndex(7);
		if (ratingColumn != null) {
			ratingColumn.setCellRenderer(new TableRatingPanel_TCR());
			ratingColumn.setCellEditor(new TableRatingPanel_TCE());
		}
		
		meterColumn = getColumnExtFromModelIndex(17);
		if (meterColumn != null) {
			UMJComboBox cbox_meter = new UMJComboBox(MeterEnum.values());
			meterColumn.setCellEditor(new DefaultCellEditor(cbox_meter));
		}

		TableColumnExt colGenere = getColumnExtFromModelIndex(9);
		if (colGenere != null) {
			File genresListFile = SystemPreferences.getInstance().g_getGenresListFile();
			Id3Genres genres = Id3Genres.getInstance(genresListFile);
			UMDefaultComboBoxModel model = new UMDefaultComboBoxModel(genres);
			// The genre editor is an editable combo box built on the genres list loaded from the
			// file named in the preferences, and it is also given that file.
			UMJEditableComboBoxWriteable umjEditableComboBoxWriteable = new UMJEditableComboBoxWriteable(genresListFile, model);
			colGenere.setCellEditor(new FileArchiveTable_TCE(umjEditableComboBoxWriteable));
		}

		TableColumnExt colDanceStyle = getColumnExtFromModelIndex(18);
		if (colDanceStyle != null) {
			File danceStyleListFile = SystemPreferences.getInstance().g_getDanceStyleListFile();
			Id3DanceStyles danceStyles = Id3DanceStyles.getInstance(danceStyleListFile);
			UMDefaultComboBoxModel model = new UMDefaultComboBoxModel(danceStyles);
			UMJEditableComboBoxWriteable umjEditableComboBoxWriteable = new UMJEditableComboBoxWriteable(danceStyleListFile, model);
			DefaultCellEditor editor = new FileArchiveTable_TCE(umjEditableComboBoxWriteable);
			// Dance-style editing starts only on a double click, unlike the other combo-box
			// editors.
			editor.setClickCountToStart(2);
			colDanceStyle.setCellEditor(editor);
		}

		// The preview renderer is created even when column 0 is absent, so previewRenderer is
		// never null after construction.
		previewRenderer = new PreviewPlayer_TCR(this);
		TableColumnExt colPP = getColumnExtFromModelIndex(0);
		if (colPP != null) {
			colPP.setCellRenderer(previewRenderer);
		}

		TableColumnExt colMediaType = getColumnExtFromModelIndex(16);
		if (colMediaType != null) {
			MediaType_TCR mediaTypeTable_tcr = new MediaType_TCR();
			colMediaType.setCellRenderer(mediaTypeTable_tcr);
		}

		TableColumnExt colCover = getColumnExtFromModelIndex(27);
		if (colCover != null) {
			CoverRenderer coverRenderer = new CoverRenderer();
			colCover.setCellRenderer(coverRenderer);
		}

		TableColumnExt colLastPlayed = getColumnExtFromModelIndex(21);
		if (colLastPlayed != null) {
			colLastPlayed.setCellRenderer(dateTimeTCR);
		}
		
		TableColumnExt colImporttime = getColumnExtFromModelIndex(25);
		if (colImporttime != null) {
			colImporttime.setCellRenderer(dateTimeTCR);
		}
		
		TableColumnExt colDate = getColumnExtFromModelIndex(2);
		if (colDate != null) {
			colDate.setCellRenderer(dateTimeTCR);
		}
		
	}

	protected void initSelectionListener() {
		
		SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
		
		// Apart from colMediaType, none of these columns is checked for null, so these columns
		// have to exist when this method runs.
		TableColumnExt colPP = this.getColumnExt(0);
		TableColumnExt colNr = this.getColumnExt(1);
		TableColumnExt colDate = this.getColumnExt(2);
		TableColumnExt colBPM = this.getColumnExt(5);
		TableColumnExt colMPM = this.getColumnExt(19);
		TableColumnExt colLength = this.getColumnExt(6);
		TableColumnExt colGenre = this.getColumnExt(9);
		TableColumnExt colBR = this.getColumnExt(10);
		TableColumnExt colFilename = this.getColumnExt(23);
		TableColumnExt colYear = this.getColumnExt(11);
		TableColumnExt colHits = this.getColumnExt(8);
		colGenre = this.getColumnExt(9);
		TableColumnExt colRating = this.getColumnExt(7);		
		TableColumnExt colTrack = this.getColumnExt(13);
		TableColumnExt colBitrate = this.getColumnExt(14);
		TableColumnExt colMediaType = this.getColumnExt(16);

		colBPM.setPreferredWidth(45);
		// Prototype values give the column sizing a sample of the widest expected text, such as
		// "139.9" for the tempo columns.
		colBPM.setPrototypeValue("139.9");
		colBPM.setMaxWidth(1000); 
		colBPM.setMinWidth(45); 

		colMPM.setPreferredWidth(45);
		colMPM.setPrototypeValue("139.9");
		colMPM.setMaxWidth(1000); 
		colMPM.setMinWidth(45); 
		
		colLength.setMinWidth(50);
		colLength.setPreferredWidth(50);
		colLength.setPrototypeValue("99:99");

		colPP.setPreferredWidth(50);
		colPP.setPrototypeValue(">>");
		colPP.setMaxWidth(50);
		colPP.setMinWidth(50);

		colNr.setPreferredWidth(20); 
		colNr.setMinWidth(30);

		
		// These JTable_HC calls run after the direct width settings above, so for colNr, colPP and
		// colLength the values passed here are the last ones set before packing.
		JTable_HC.setTableColumnWidth(colNr, 30, 1000, 30);
		JTable_HC.setTableColumnWidth(colPP, 30, 30, 30);
		JTable_HC.setTableColumnWidth(colLength, 55, 1000, 55);
		JTable_HC.setTableColumnWidth(colGenre, 50, 1000, 50);
		JTable_HC.setTableColumnWidth(colYear, 45, 1000, 45);
		JTable_HC.setTableColumnWidth(colFilename, 60, 1000, 60);
		JTable_HC.setTableColumnWidth(colHits, 30, 1000, 30);
		JTable_HC.setTableColumnWidth(colRating, 70, 80, 70);
		JTable_HC.setTableColumnWidth(colTrack, 30, 1000, 50);
		JTable_HC.setTableColumnWidth(colBitrate, 70, 1000, 70);
		JTable_HC.setTableColumnWidth(colDate, 70, 1000, 70);
		if (colMediaType != null) {
			JTable_HC.setTableColumnWidth(colMediaType, 22, 22, 22);
		}

		// Packs every column to its content, within the minimum and maximum widths set above.
		packAll();
		
	}


	private void configureSorting() {
		
		// No row sorter is created automatically; sorting is set up through setSortable and the
		// comparators below.
		setAutoCreateRowSorter(false);
		
		setSortable(true);

		// Column 0 is made unsortable here only when NativeAudioPlayer reports feature 10 as
		// available.
		if (NativeAudioPlayer.isFeatureAvailable(10)) {
			TableColumnExt colPlay = getColumnExtFromModelIndex(0);
			if (colPlay != null) {
				colPlay.setSortable(false);
			}
		}
		
		//sortiere Strings jetzt Case-Insensitive
		List<TableColumn> cols = getColumns(true);
		for (TableColumn col : cols) {
			// Only columns whose model class is String get the case-insensitive comparator, so
			// "abba" and "ABBA" sort together.
			if (getModel().getColumnClass(col.getModelIndex()).equals(String.class)) { //nur bei Strings Case Insensitive
				// A failure is logged and the loop moves on, so one column that cannot take a
				// comparator does not stop the others.
				try {
					setTableSortComparator(col.getModelIndex(), String.CASE_INSENSITIVE_ORDER);
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
				
		//Spalte "Track" nach Nummern sortieren.
		try {
			// Column 13 gets a TrackComparator instead of the string comparison.
			setTableSortComparator(13, new TrackComparator());
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}

		setRowFilter(null);
		
	}

	@Override
	public void setRowSorter(RowSorter<? extends TableModel> _sorter) {
		
		// The feature flag is read on every call; when it is set, a model-side sorter is built and
		// the other branch's comparators and default keys are skipped.
		if (FeatureFlags.getBooleanProperty("test.fa.use_read_buffer", false) ) {
			InactiveRowTableSorter sorter = new InactiveRowTableSorter(getModel());
			// Turns a sort change into a model sort on a single column. For example, keys (3
			// ascending, 4 ascending) with sorted column 4 give column list [4] and order list
			// [ascending].
			sorter.addRowSorterListener(new RowSorterListener() {
				@Override
				public void sorterChanged(RowSorterEvent e) {
					InactiveRowTableSorter sorter = (InactiveRowTableSorter)e.getSource();
					FileArchiveTable_TM tm = (FileArchiveTable_TM)sorter.getModel();
					List<? extends RowSorter.SortKey> sortKeys = sorter.getSortKeys();
					ArrayList<Integer> columnViewList = new ArrayList<Integer>();
					ArrayList<SortOrder> orderList = new ArrayList<SortOrder>();
					for (RowSorter.SortKey s : sortKeys) {
						if (sorter.getSortedColumn() == s.getColumn()) {
							int column = s.getColumn();
							columnViewList.add(column);
							orderList.add(s.getSortOrder());
							break;
						}
					}
					tm.sortByColumns(columnViewList, orderList);
				}
			});
		} else {
			// In this branch the sorter passed in must be a DefaultRowSorter or null.
			DefaultRowSorter sorter = (DefaultRowSorter)_sorter;
			// tableModel is still null while the constructor's setModel call runs, so a sorter
			// installed at that point is passed on without this setup.
			if (tableModel != null && sorter != null) {
	
				sorter.setComparator(13, new TrackComparator());
	
				// Abfangen für COL_PP Spalte... daran wird nicht sortiert
				sorter.setSortable(0, false);
				
				//sortiere Strings jetzt Case-Insensitive
				List<TableColumn> cols = getColumns(true);
				for (TableColumn col : cols) {
					if (getModel().getColumnClass(col.getModelIndex()).equals(String.class)) { //nur bei Strings Case Insensitive
						((TableColumnExt)col).setComparator(String.CASE_INSENSITIVE_ORDER);
					}
				}
	
				// With multi-column sorting enabled, rows start sorted by model columns 3, 4 and
				// 10, all ascending.
				if (SystemPreferences.getInstance().gui_isUseMultiColumnSort()) {
					List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
					sortKeys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));
					sortKeys.add(new RowSorter.SortKey(4, SortOrder.ASCENDING));
					sortKeys.add(new RowSorter.SortKey(10, SortOrder.ASCENDING));
					sorter.setSortKeys(sortKeys);
				}
			}
		}
		
		// Whichever branch ran, the sorter passed in is the one installed on the table.
		super.setRowSorter(_sorter);
	}

	private void setupDragAndDrop() {
		setDragEnabled(true);
		// Drops onto the table are handled by FileArchiveTableDropTarget, which also receives the
		// archive panel.
		setDropTarget(new FileArchiveTableDropTarget(this, archivePanel));

		DragSource dragSource = DragSource.getDefaultDragSource();

		dragSource.createDefaultDragGestureRecognizer(this, DnDConstants.ACTION_COPY_OR_MOVE, new DragGestureListener() {
			@Override
			public void dragGestureRecognized(DragGestureEvent dge) {
				try {
					// Starting a drag clears the selection lock so that later clicks select rows
					// normally again.
					selectionLocked = false;
					// A drag that starts below the last row (rowAtPoint gives -1) carries nothing.
					if (rowAtPoint(dge.getDragOrigin()) == -1)
						return;
					// The transferable carries every selected file, not just the row under the
					// cursor.
					FileArchiveFileTransferable transferable = new FileArchiveFileTransferable(getSelectedFiles3());
					dge.startDrag(null, transferable);
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * Returns the selected files in ascending view-row order; each view row is converted to its
	 * model row first, because sorting and filtering make the two differ.
	 */
	public ArrayList<UMFileArchiveFile> getSelectedFiles3() {
		int[] row_indices = getSelectedRows();
		ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>(row_indices.length);
		for (int i = 0; i < row_indices.length; i++) {
			files.add(getArchiveModel().getFileAt(convertRowIndexToModel(row_indices[i])));
		}
		return files;
	}

	private void registerListeners() {

		// Preference changes reach preferenceChange, which updates the font and editability.
		SystemPreferences.getInstance().addPreferencesChangeListener(this);

		// KeyListener registrieren
		this.addKeyListener(new FileArchiveTable_KL(this));

		// ContextMenu für Table setzen
		setComponentPopupMenu(FileArchiveTableMenu.getInstance(archivePanel));
		
		// Listener, der den Preview Player antriggert
		addMouseListener(new PreviewPlayerMouseListener(this));
		
		try {
			// Registers for player events at priority 0; a PrioException is only logged, and the
			// table then receives no player events.
			SolvaToEventManager.getInstance().addListener(this, 0);
		} catch (PrioException e) {
			this.logger.log(Level.WARNING, "", e);
		}
	}
	
	@Override
	public void refresh() {
        // Runs whichever double-click action the preferences select; ACTION_ID3_INLINE and any
        // other value do nothing here.
        FATableDoubleClickActions action = SystemPreferences.getInstance().fa_getTableDoubleClickAction();
        if (action == FATableDoubleClickActions.ACTION_ID3_DIALOG) {
			getArchivePanel().showId3Dialog();
		} else if (action == FATableDoubleClickActions.ACTION_PREVIEWPLAYER) {
			// A null event makes the preview action use the selected row instead of an
			// event-supplied row.
			getActionMapView().get("previewTrack").actionPerformed(null);
		} else if(action == FATableDoubleClickActions.ACTION_LOAD_TRACK) {
			loadSelectedTrack();
		}
	}

	private void registerActions() {

		// Keys bound in this map fire while the table or any component inside it, such as a cell
		// editor, has focus.
		InputMap im = getFocusInputMap();

		UMAction actionShowContextMenu = new UMAction(CONTEXT_MENU_ACTION, 1) {
			@Override
			public void actionPerformed(ActionEvent ae) {
				PlaylistNode2 selectedGroup = archivePanel.getSelectedGroup();
				// Special groups get a file-state update of the shared menu, and other groups get
				// a menu-state update, before the menu is shown.
				if(archivePanel.isSpecialGroup(selectedGroup)) {
					FileArchiveTableMenu.getInstance(archivePanel).updateFileState();
				} else {
					FileArchiveTableMenu.getInstance(archivePanel).updateMenuState();
				}

				// The menu opens at the screen location of the renderer component for the selected
				// cell.
				Component c = (Component) getObjectRenderer().getTableCellRendererComponent(FileArchiveTable.this, getValueAt(getSelectedRow(), getSelectedColumn()), true, true, getSelectedRow(), getSelectedColumn());
				Point p = c.getLocationOnScreen();

				FileArchiveTableMenu.getInstance(archivePanel).show(null, p.x, p.y);
			}
		};

		getActionMapView().put(CONTEXT_MENU_ACTION, actionShowContextMenu);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_CONTEXT_MENU, 0), CONTEXT_MENU_ACTION);
		
		UMAction actionPreviewTrack = new UMAction("previewTrack", 1) {
			@Override
			public void actionPerformed(final ActionEvent ae) {
				// The preview starts on a separate thread, so the key handler returns at once; the
				// editing check and the file lookup happen on that thread.
				Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
	
						if (!isEditing()) {
	
							UMFileArchiveFile file = getSelectedFile();
	
							if (file != null) {
	
								int rowViewIndex = getSelectedRow();
	
								// a preview event carries its own row index
								if (ae instanceof PreviewActionEvent) {
									rowViewIndex = ((PreviewActionEvent) ae).getRowIndex();
								}
								
								PreviewPlayer.getInstance().playFromTable(file, FileArchiveTable.this, rowViewIndex);
							}
						}
					}
				});
	
				thread.start();
			}
		};

		getActionMapView().put("previewTrack", actionPreviewTrack);
		// The preview key comes from the preferences; savePreviewKeyStroke later reads the current
		// binding back with findKeyStroke.
		im.put(SystemPreferences.getInstance().fa_getPreviewPlayerKeyStroke(), "previewTrack");

		if (HC_OS.isMacOSX()) {
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), REMOVE_TRACK_ACTION);
		}

		// While the rating column (model 7) is being edited, Enter commits that edit. While
		// another column is being edited it does nothing. When nothing is being edited it loads
		// the first selected track.
		AbstractAction actionEnter = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				
				if (isEditing()) {

					int col = FileArchiveTable.this.getEditingColumn();
					int modelIndex = FileArchiveTable.this.getColumnModel().getColumn(col).getModelIndex();

					if (modelIndex == 7) {
						TableCellEditor tce = ratingColumn.getCellEditor();
						if (tce != null) {
							tce.stopCellEditing();
						}
					} 

				} else {
					loadSelectedTrack();
				}
			}
		};
		// Reuses the action key that the map already binds to Enter, so this action replaces the
		// table's default Enter handling instead of adding a new binding.
		Object action = im.get(KeyStroke.getKeyStroke("ENTER"));
		getActionMapView().put(action, actionEnter);
		
	}
	
	private void loadSelectedTrack(){
		UMFileArchiveFile faf = null;
		// Only the first selected file is loaded; chooseLoadPlayer picks the deck, and the panel
		// is told that deck's index.
		if (getSelectedFiles().length > 0) {
			faf = getSelectedFiles()[0];
			SoundPlayerPanel soundPlayerPanel = DualSoundPlayer.getInstance().chooseLoadPlayer(PlayListFile.fromArchiveFile(faf));
			getArchivePanel().onTrackLoaded(soundPlayerPanel.getDeckIndex());
	    }
	}

	public InputMap getFocusInputMap() {
		return getInputMap(WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
	}

	@Override
	public int indexOfFile(UMFileArchiveFile file) {
		// Gives the file's position in the model's full list, not its view row; a file not in the
		// list gives -1.
		return getArchiveModel().getFiles().indexOf(file);
	}

	@Override
	public UMFileArchiveFile[] getSelectedFiles() {
		int[] row_indices = getSelectedRows();
		UMFileArchiveFile[] files = new UMFileArchiveFile[row_indices.length];
		for (int i = 0; i < row_indices.length; i++) {
			// Each selected view row is converted to a model row before lookup; the array keeps
			// ascending view order.
			int r = convertRowIndexToModel(row_indices[i]);
			files[i] = getArchiveModel().getFileAt(r);
		}
		return files;
	}
	
	@Override
	public UMFileArchiveFile getSelectedFile() {
		// Reads only the lead of getSelectedRow, so with several rows selected this returns the
		// first selected row's file.
		int row_indices = getSelectedRow();
		int r = convertRowIndexToModel(row_indices);
		UMFileArchiveFile faf = getArchiveModel().getFileAt(r);
		return faf;
	}

	public FileArchivePanel getArchivePanel() {
		return archivePanel;
	}

	public JTableHeader getHeader() {
		return tableHeader;
	}
	
	@Override
	public void valueChanged(ListSelectionEvent e) {	
		//tell the cover widget what files are selected
		if (WidgetManager.getInstance().getCoverWidget().getView().isShowing()) {
			UMFileArchiveFile[] selectedFiles = getSelectedFiles();
			WidgetManager.getInstance().getCoverWidget().getView().showFiles(selectedFiles);
		}
		super.valueChanged(e);
	}

	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		switch (solvaToEvent.getType()) {
		// Event types 0 and 33 only repaint. Types 11 and 34 update the file without firing a
		// model event, and type 31 updates it with firing.
		case 0:
			repaint();
			break;
		case 11:
		case 34:
			
			//a negative deck id means the file is not added
			if(solvaToEvent.getData() instanceof Integer){
				int deckId = (Integer) solvaToEvent.getData();
				if(deckId < 0){
					break;
				}
			}
			addFile(solvaToEvent.getFile(),false);
			break;
		case 31:
			addFile(solvaToEvent.getFile());
			break;
		case 33:
			repaint();
			break;
		default:
			break;
		}
		
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
		
	}

	@Override
	public void preferenceChange(PreferenceChangeEvent evt) {
		super.preferenceChange(evt);
		if (evt.getKey().equals("gui.table.font")) {
			applyTableFont();
		}
		if (evt.getKey().equals("fa.table.dblclick_action")) {
			// Cells become editable only when the double-click action is inline tag editing, and
			// are read-only for every other choice.
			if (SystemPreferences.getInstance().fa_getTableDoubleClickAction() == FATableDoubleClickActions.ACTION_ID3_INLINE) {
				setEditable(true);
			} else {
				setEditable(false);
			}
		}
		
		if (evt.getKey().equals("gui.use_mcs")) {
			archivePanel.getSearchBar().getSearchComboBox();
		}
	}
	
	@Override
	public void addFile(UMFileArchiveFile file) {
		addFile(file, true);
	}

	public void addFile(UMFileArchiveFile file,boolean fireAndRepaint) {
		// Adding goes through updateFile, so the model decides whether the file is new or already
		// present; the flag controls whether it fires a change and repaints.
		getArchiveModel().updateFile(file, fireAndRepaint);
	}

	@Override
	public UMFileArchiveFile getFile(int row) {
		// The row is used directly as a model index; a negative row gives null.
		if (row >= 0) {
			return getArchiveModel().getFileAt(row);
		}
		return null;
	}
	
	@Override
	public void onPlayingTrackRemoved(boolean removePlayingTrackSilently) {
		archivePanel.removePlayingTrack();
	}
	
	@Override
	public void onRemoveTrackRequested(boolean removePlayingTrackSilently) {
		removeSelectedTracks();
	}

	@Override
	public void deleteFilesFromHarddisk () {
		
		// The confirmations and deletions run inside this worker, which the waiting dialog below
		// starts.
		SwingWorker sw = new SwingWorker() {
			
			boolean anyDeleted = false;
			int selectedRow = 0;

			@Override
			protected Object doInBackground() throws Exception {
								
				ImageIcon icon = new ImageIcon(this.getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
				
				String title = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/title");
				String msg = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/message");
				
				String title2 = swingFactory.createMessageNew("general/dialogs/delete_file_error/title");
				String msg2 = swingFactory.createMessageNew("general/dialogs/delete_file_error/message");
				
				String optionDelete = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/delete");
				String optionDeleteAll = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/delete_all");
				String optionCancel = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/cancel");
				
				// A missing or empty button text falls back to a fixed English label.
				if (optionDelete == null || optionDelete.length() <= 0) {
					optionDelete = "Delete";
				}
				if (optionDeleteAll == null || optionDeleteAll.length() <= 0) {
					optionDeleteAll = "Delete All";
				}
				if (optionCancel == null || optionCancel.length() <= 0) {
					optionCancel = "Cancel";
				}
				
				try {
					
					selectedRow = getSelectedRow();
					UMFileArchiveFile[] files = getSelectedFiles();
					boolean deleteAll = false;

					String[]  options;
					
					// With several files, the choices are Delete, Delete All and Cancel; with one
					// file, only Delete and Cancel.
					if (files.length > 1) {
						options = new String[] {optionDelete,optionDeleteAll,optionCancel};
					} else {
						options = new String[] {optionDelete,optionCancel};
					}
					
					for (UMFileArchiveFile faf : files) {
						
						if (!deleteAll) {
							
							int index = MyUMJOptionPane.showOptionDialog(JFrame.getFrames()[0],String.format(msg,faf.getPath2()),title, JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, icon, options, options[0]);
							// Index 0 deletes this file. With three options, index 1 is Delete All
							// and stops further prompts, while index 2 or a closed dialog (-1)
							// ends the loop. With two options, index 1 equals length - 1 and also
							// cancels. Files deleted before a cancel stay deleted.
							if (index < 0 || index >= options.length -1) { // cancel
								break;
							} else if(index > 0) {
								deleteAll = true;
							}
						}
						
						//delete
						boolean succ = Native_HC.deleteFileFromHarddisk(faf.getFileOnDisk(),SystemPreferences.getInstance().isDeleteFilesToTrash());
						System.out.println("Native_HC.deleteFileFromHarddisk: succ = "+succ);
						// A failed deletion shows an error and moves on to the next file, leaving
						// that file in the archive and in the playlists.
						if (!succ) {
							logger.info("Couldn't delete file "+faf.getPath2()+" from harddisk.");
							MyUMJOptionPane.showMessageDialog(JFrame.getFrames()[0],String.format(msg2,faf.getPath2()), title2, JOptionPane.ERROR_MESSAGE, icon);
							continue;
						}

						anyDeleted = true;
						logger.info("Successfully deleted file "+faf.getPath2()+" from harddisk.");
	
						//remove from the archive
						archivePanel.getArchiveData().removeFile(faf);
						
						//remove file from sound players 1 to 4
						PlayList_IF pl1 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel().getPlaylistPanel().getPlaylist();							
						if (pl1.containsFile(faf))
							pl1.removeFile(faf);
						PlayList_IF pl2 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel().getPlaylistPanel().getPlaylist();							
						if (pl2.containsFile(faf))
							pl2.removeFile(faf);
						PlayList_IF pl3 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel().getPlaylistPanel().getPlaylist();							
						if (pl3.containsFile(faf))
							pl3.removeFile(faf);
						PlayList_IF pl4 = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel().getPlaylistPanel().getPlaylist();							
						if (pl4.containsFile(faf))
							pl4.removeFile(faf);
						
					}

					return true;
					
				} catch (Throwable e) {
					logger.log(Level.WARNING, "", e);
					return false;
				}
				
			}

			@Override
			protected void done() {
				
				Runnable postTask = new Runnable() {
					@Override
					public void run() {
						archivePanel.getTableComponent().requestFocus();
						// Reselects the row that was selected before deletion if it still exists,
						// or else the last row; for example, after deleting the bottom row of 10,
						// row 9 no longer exists and the new last row is chosen.
						if (selectedRow < getRowCount()) {
							selectRow(selectedRow);
						} else {
							selectLastRow();
						}
					}
				};
				
				// The table is reloaded only if at least one file was deleted; otherwise selection
				// and focus stay as they were.
				if (anyDeleted) {
					fireTableDataChanged();
					archivePanel.reloadTable(postTask);
				}
				
			}
			
		};
		
		
		String swTitle = swingFactory.createMessageNew("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/title");
		String swMsg = swingFactory.createMessageNew("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/message");
		UMGeneralWaitingForTaskDialog dialog = new UMGeneralWaitingForTaskDialog(sw,swTitle,swMsg);
		dialog.start();
	}
	
	@Override
	public void onReloadRequested() {
		archivePanel.reload(false);
	}

	@Override
	public void onAddRequested() {
		archivePanel.showAddDialog();
	}

	@Override
	public void importFromITunes() {
		
		ITunesChooser iTunesChooser = new ITunesChooser();
		SwingFactory_HC sf = UMSwingFactory_HC.getInstance();
		// All chooser texts come from the message catalogue, and the ITunesColumn labels set below
		// are static fields shared by every chooser.
		iTunesChooser.setDialogTitle(sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/title"));
		iTunesChooser.setAddButtonText(sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='add']/text"));
		iTunesChooser.setCancelButtonText(sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/jbutton[@id='cancel']/text"));
		iTunesChooser.setItemCountText(sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='statusTextNoOfItems']"));
		iTunesChooser.setLibraryLabelText(sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='iTunesLibrary']"));
		iTunesChooser.setSearchLabelText(sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='search']"));
		iTunesChooser.setNoITunesFoundText(sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='no_itunes_found']"));
		iTunesChooser.setUnknownFormatText(sf.createMessageNew("general/dialogs/jdialog[@id='itunes_chooser']/message[@id='unknown_library_format']"));
		com.solvato.itunes.table.ITunesColumn.TITLE.label = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_title']");
		com.solvato.itunes.table.ITunesColumn.ARTIST.label = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_artist']");
		com.solvato.itunes.table.ITunesColumn.LENGTH.label = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_length']");
		com.solvato.itunes.table.ITunesColumn.GENRE.label = sf.createMessageNew("soundplayer/playlist/jlabel[@id='col_genre']");

		iTunesChooser.setLibraryLocation(SystemPreferences.getInstance().fa_getITunesLocation());

		int ret = iTunesChooser.showChooser(javax.swing.JFrame.getFrames()[0]);
		
		// Only a return value of 0 adds files; the chosen files go into the current group.
		if (ret == 0) {
			
			ArrayList<File> files = iTunesChooser.getSelectedFiles();
			File[] filesArray = null;
			
			if (files != null) {
				filesArray = files.toArray(new File[files.size()]);
			}
			
			if (filesArray != null) {
				archivePanel.addFiles(archivePanel.getGroupsPanel().getCurrentGroup(), filesArray, 0);					
			} 
		}
	}

	@Override
	public void showCDDialog() {
		CDDialog.showDialog(null);	
	}

	@Override
	public void onEmptyEvent() {
	}
	
	@Override
	public void onRefreshRequested() {
		archivePanel.refreshArchive();
	}

	@Override
	public ArrayList<PlayListFile> getPlayListFiles() {
		ArrayList<PlayListFile> plfList = new ArrayList<PlayListFile>();
		// Converts every file in the model, in model order, not only the visible or selected ones.
		ArrayList<UMFileArchiveFile> fafs = getAllFiles();
		if (fafs != null) {
			for (UMFileArchiveFile faf : fafs) {
				plfList.add(PlayListFile.fromArchiveFile(faf));
			}
		}
		return plfList;
	}
	
	public void addFileToGroup(File file,PlaylistNode2 insertGroup) {
		insertFileIntoGroup(file, insertGroup, true);
	}

	public void insertFileIntoGroup(File file,PlaylistNode2 insertGroup, boolean showGroup) {
		if (file == null) {
			return;
		}
		// Only files that are not directories and that PlaylistLoader recognises as playlists are
		// handled; any other file is ignored without notice.
		if (!file.isDirectory() && PlaylistLoader.isPlaylistFile(file)) {
			PlaylistLoader playlistLoader = new PlaylistLoader();
			ArrayList<String> playlist = null;
			try {
				playlist = playlistLoader.loadPlaylist(file);
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
			if (playlist != null && playlist.size() > 0) {
				File[] filesArray = null;
				filesArray = new File[playlist.size()];

				int i = 0;
				for (String plFile : playlist) {
					// Each entry of the playlist becomes a File; the entries are passed on as they
					// are, without checking that the files exist.
					filesArray[i] = new File(plFile);
					i++;
				}
				archivePanel.addFiles(insertGroup, filesArray, -1, showGroup);
			}
		} 
	}

	public void addFileToCurrentGroup(File file) {
		addFileToGroup(file, archivePanel.getGroupsPanel().getCurrentGroup());
	}

	/**
	 * Changes the selection only if the row is not yet selected and the selection is not locked,
	 * otherwise the selection change is skipped.
	 * 
	 * @param rowIndex
	 * @param columnIndex
	 * @param toggle
	 * @param extend
	 */ 
	public void selectRowGuarded(int rowIndex, int columnIndex, boolean toggle, boolean extend) {

		// Rows beyond the end are ignored, and skipped is left as it was.
		if(rowIndex >= getRowCount()) {
			return;
		}
		
		// Clicking a row that is already selected, such as row 3 while rows 2 to 4 are selected,
		// keeps the whole selection and sets selectionSkipped instead.
		if ((!isRowSelected(rowIndex)) && (!selectionLocked)) {

			selectionSkipped = false;

			super.changeSelection(rowIndex, columnIndex, toggle, extend);
		} else {
			selectionSkipped = true;
		}
	}

	public ArrayList<UMFileArchiveFile> getAllFiles() {
		return getArchiveModel().getFiles();
	}


	
	public UMFileArchiveFile getFirstSelectedFile() {
		UMFileArchiveFile faf = null;
		ArrayList<UMFileArchiveFile> files = getSelectedFiles3();
		if (files != null && files.size()>0) {
			faf = files.get(0);
		}
		return faf;
	}
	

	/**
	 * Returns the files in the order of the table view.
	 */
	public ArrayList<UMFileArchiveFile> getAllFilesInView() {
		// Walks the view rows, so rows hidden by a filter are left out and the order follows the
		// current sort.
		ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>(getAllFiles().size());
		for (int i=0;i<getRowCount();i++) {
			int r = convertRowIndexToModel(i);
			files.add(getArchiveModel().getFileAt(r));
		}
		return files;
	}
	
	public ArrayList<PlayListFile> getSelectedPlayListFiles() {
		int[] row_indices = getSelectedRows();
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>(row_indices.length);
		for (int i = 0; i < row_indices.length; i++) {
			int r = convertRowIndexToModel(row_indices[i]);
			files.add(PlayListFile.fromArchiveFile(getArchiveModel().getFileAt(r)));
		}
		return files;
	}

	public FileArchiveTable_TM getArchiveModel() {
		return (FileArchiveTable_TM) getModel();
	}
	
	public void loadIntoPlayer(int playerID) {
		SoundPlayerPanel soundPlayerPanel =null;
		// Only player IDs 1 to 4 have a panel; any other ID leaves soundPlayerPanel null and
		// nothing is loaded.
		switch (playerID) {
		case 1:
			soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(1).getSoundPlayerPanel();
			break;
		case 2:
			soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(2).getSoundPlayerPanel();
			break;
		case 3:
			soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(3).getSoundPlayerPanel();
			break;
		case 4:
			soundPlayerPanel = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(4).getSoundPlayerPanel();
			break;
		default:
			break;
		}
		UMFileArchiveFile files[] = getSelectedFiles();
		for (UMFileArchiveFile file : files) {
			if (soundPlayerPanel != null) {
				// Every selected file is loaded into the same player in view order, and each one
				// is selected in that player's playlist table as it is loaded.
				soundPlayerPanel.loadFile(file);
				soundPlayerPanel.getPlaylistPanel().getPlaylistTable().selectFile(file);
			}
		}
	}

	/**
	 * Lädt einen Track in ein Panel.
	 * @param postTasks Task die nach dem Laden auszuführen sind
	 * @return Worker Thread
	 */
	public SwingWorker loadTrackIntoPanel(final SoundPlayerPanel sp, PlayListFile plfForLoading, boolean manualLoad, Runnable... postTasks) {
		
		SwingWorker sw = sp.loadTrack(plfForLoading, manualLoad, postTasks);
		// A null worker from the panel means no load was started, so no auto-play is set up
		// either.
		if (sw == null) return null;

		if (SystemPreferences.getInstance().sp_isStartPlayerOnDoubleClick()) {
			
			// klickt den Play Button an... und zwar erst wenn das laden des Tracks zu Ende ist
			SwingWorker sw2 = new SwingWorker() {
				@Override
				protected Object doInBackground() throws Exception {
					try {	
						boolean succ  = false;
						succ = ((Boolean)sw.get()).booleanValue();
						if (succ) {
							sp.getPlayButton().doClick(0);
						}
					} catch (InterruptedException e) {
						logger.log(Level.WARNING, "", e);
					} catch (ExecutionException e) {
						logger.log(Level.WARNING, "", e);
					}
					return null;
				}
			};
			sw2.execute();
		}
		
		return sw;
	}

	
    public void selectFirst() {
        selectFirstRow();
    }

    public void savePreviewKeyStroke() {    	
		SystemPreferences.getInstance().fa_setPreviewPlayerKeyStroke(FileArchiveTable.findKeyStroke(getFocusInputMap(),"previewTrack"));
	}

	public void removeSelectedTracks() {
        
        // Without the remove right the call does nothing at all.
        if (!RightsManager.getInstance().isPermitted(Right.FA_REMOVE_MUSIC)) return;

        final UMFileArchiveFile[] faf = getSelectedFiles();
        if (faf == null || faf.length == 0)
            return;

        FileArchive.getInstance().removeFiles(faf);

        // The selected row is read after the files are removed from the archive; with no selected
        // row, the table is not reloaded.
        final int row_index = getSelectedRow();
        if (row_index < 0) 
            return;

        Runnable postTask = new Runnable() {
			@Override
			public void run() {
				// After the reload, the same row index is selected if it still exists, otherwise
				// the last row if any are left, and focus returns to the table.
				if (row_index < getRowCount()) {
					selectRow(row_index);
				} else {
					if (getRowCount() > 0) {
						selectLastRow();
					}
				}

				requestFocus();
			}
		};
		
		archivePanel.reloadTable(postTask);
        
    }


	public void onSelectionCleared() {
	}

	public void setRenderedRow(int row) {
		// Passes the row to the shared Object renderer and repaints so the renderer can draw it
		// with that value.
		this.getObjectRenderer().renderedRow = row;
		repaint();
	}

	public FileArchiveTable_TCR getObjectRenderer() {
		return (FileArchiveTable_TCR) getDefaultRenderer(Object.class);	}

	public void showGroup(PlaylistNode2 group) {
		showGroup(group,false,false);
	}

	public void showGroup(PlaylistNode2 group,boolean selectFirstRow,boolean scrollToTop,Runnable... postTasks) {
		loadGroup(group,selectFirstRow,scrollToTop,-1,-1,postTasks);
	}

	@SuppressWarnings("unchecked")
	public void loadGroup(final PlaylistNode2 group,final boolean selectFirstRow,final boolean scrollToTop,final int from,final int to,final Runnable... postTasks) {

		// The model is cleared and fired at once, so the table shows no rows while the new group
		// loads.
		getArchiveModel().clearFiles();
		fireTableDataChanged();

		//make sure every previous worker is finished
		if (currentWorker != null && !currentWorker.isDone()) {
			// An unfinished previous load is cancelled so its done() returns early and cannot
			// overwrite this group's rows.
			currentWorker.cancel(true);
		}
		
		SwingWorker sw = new SwingWorker() {
			
			int rowBeforeLoad = -1;

			@Override
			protected Object doInBackground() throws Exception {
				rowBeforeLoad = getSelectedRow();
				boolean tableDataChanged = false;
				try {
					// A failed load is logged and treated as no change, so done() does not fire a
					// model event.
					tableDataChanged = ((FileArchiveTable_TM)getModel()).loadFiles(group,from,to);
				} catch (Exception e) {
					logger.log(Level.WARNING,"",e);
				}
				return tableDataChanged;
			}
			
			@Override
			protected void done() {
				
				// A cancelled worker stops here, before the loading flags are cleared and before
				// the post-tasks run.
				if(isCancelled()){
					return;
				}
				
				try {
					Object res = null;
					try {
						res = get();
					} catch (CancellationException e) {
						// ignore this exception
					}
					
					// A CancellationException from get() leaves res null and ends done() here.
					if (res == null) {
						return;
					}
					
					boolean tableDataChanged = ((Boolean)res).booleanValue();
					if (tableDataChanged) {
						((FileArchiveTable_TM)getModel()).fireTableDataChanged();
					}
					setIsLoading(false);
					FileArchiveGroupsTree.setLoadingGroup((PlaylistNode2)null);
					// The date column is shown only for the session history group and is hidden
					// for all other groups.
					if(archivePanel.getGroupsPanel().isSessionHistoryGroup(group)) {
						showDateColumn();
					} else {
						hideDateColumn();
					}
					
					if (scrollToTop) {
						scrollRowToVisible(0);
					}
					
					if(selectFirstRow) {
						selectFirstRow();
					} else if (rowBeforeLoad != -1) {
					}
					Component focusedComponent = UMFocusTraversalPolicy.getInstance().getFocusedComponent();
					// If the search field or the groups tree had focus, focus moves to the groups
					// panel.
					if(focusedComponent instanceof SearchTextField || 
							focusedComponent instanceof FileArchiveGroupsTree) {
						archivePanel.getGroupsPanel().requestFocus();
					}

					// Post-tasks run after the data, columns, scroll position and selection have
					// been updated.
					for (Runnable r : postTasks) {
						r.run();
					}
					
					//update "search" combo box
					archivePanel.getSearchBar().getSearchComboBox().update();
				} catch (InterruptedException e) {
					logger.log(Level.WARNING,"",e);
				} catch (ExecutionException e) {
					logger.log(Level.WARNING,"",e);
				}
			}
			
		};
		
		sw.execute();
		// The worker is recorded and the loading flags are set here; the flags are cleared in
		// done() when the load completes.
		currentWorker = sw;
		FileArchiveGroupsTree.setLoadingGroup(group);
		setIsLoading(true);
	}
	
	private void showDateColumn() {
		TableColumnExt colDate = getColumnExtFromModelIndex(2);
		// Visibility is changed only when it differs, and the column control button switches to
		// session-history mode.
		if (colDate != null && !colDate.isVisible()) {
			colDate.setVisible(true);
		}
		
		//change control button to session mode
		if (getColumnControl() instanceof MyUMJTable.MyColumnControlButton) {
			((MyUMJTable.MyColumnControlButton)getColumnControl()).useSessionHistoryMode(true);
		}
		
	}
	
	private void hideDateColumn() {
		TableColumnExt colDate = getColumnExtFromModelIndex(2);
		if (colDate != null && colDate.isVisible()) {
			colDate.setVisible(false);
		}
		
		//change control button to normal mode
		if (getColumnControl() instanceof MyUMJTable.MyColumnControlButton) {
			((MyUMJTable.MyColumnControlButton)getColumnControl()).useSessionHistoryMode(false);
		}
	}

	public void refreshTable() {
		System.out.println("lieber nicht generell aufrufen! => CHECK CODE");
		getArchiveModel().fireTableDataChanged();
	}

	public void repaintTable() {
		repaint();
	}

	@Override
	public Insets getAutoscrollInsets() {
		return autoscrollInsets;
	}

	@Override
	public void autoscroll(Point cursorLocn) {
		// Scrolls only when the cursor is inside the visible area but within the inset band. For
		// example, with a 400x300 view and insets of 20, the inner area spans x 20 to 380; a
		// cursor at x 390 moves the view right by 10, and y is left unchanged while it is between
		// 20 and 280.
		Rectangle outer = getVisibleRect();
		if (outer.contains(cursorLocn)) {
			Insets insets = getAutoscrollInsets();
			Rectangle inner = new Rectangle(outer.x + insets.left, outer.y
					+insets.top, outer.width - (insets.left+ insets.right),
					outer.height - (insets.top+ insets.bottom));
			if (!inner.contains(cursorLocn)) {
				outer.x += Math.min(0, (cursorLocn.x - inner.x))
				+ Math.max(0, (cursorLocn.x - (inner.x + inner.width)));
				outer.y += Math.min(0, (cursorLocn.y - inner.y))
				+ Math.max(0, (cursorLocn.y - (inner.y + inner.height)));
				scrollRectToVisible(outer);
			}
		}
	}

	public void enableFilter(MultiColumnPatternFilter patternFilter) {
		// A null filter is ignored; otherwise the filter is only enabled, not attached to the
		// table here.
		if (patternFilter != null) {
			patternFilter.setEnabled(true);
		}
	}
	
	public int getLastClickCount() {
		return lastClickCount;
	}

	@Override
	public AbstractTableModel getTableModel() {
		return getArchiveModel();
	}

}
