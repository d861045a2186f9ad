package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.java.awt.event.ComponentKeyEventHelper;
import com.bley.javax.swing.JTable_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.view.MainFrame;
import com.solvato.main.view.ThemeManager;
import com.solvato.main.view.swingcomponents.ComponentFactory;
import com.solvato.main.view.swingcomponents.OptionPane;
import com.solvato.preferences.AppPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.filearchive.TrackEntry;

import java.awt.Font;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.Observable;
import java.util.Observer;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;

import org.jdesktop.jdic.fileutil.FileUtil;

/**
 * Table view of one Playlist. It redraws whenever the playlist notifies, acts as the drag source
 * for the selected entries, and reapplies the playlist font when that preference changes.
 */
public final class PlayListTable extends JTable
		implements Observer, DragGestureListener, PreferenceChangeListener	{

//**********************************************************************************************************************
	// ATTRIBUTES
	//*****************

	private PlaylistPanel playerContext;
	private Playlist playListModel;
	private Logger logger;
	private SwingFactory_HC messageFactory;
	private JTableHeader header;
	private PlaylistMouseHandler mouseListener;
	private boolean selectionFlag;
	private boolean dragging = false;
	private DragGestureRecognizer dragRecognizer;

	/**
	 * FileUtil for delete actions
	 */
	private FileUtil fileUtil;

	/**
	 * Parent SoundPlayerPanel
	 */
	private SoundPlayerPanel soundPlayer;

//**********************************************************************************************************************
	// CONSTRUCTOR
	//**************************

	public PlayListTable(SoundPlayerPanel soundPlayer, PlaylistPanel playerContext) {
		super();
		this.soundPlayer = soundPlayer;
		messageFactory = ComponentFactory.getInstance();
		logger = Logger.getLogger(this.getClass().getName());
		this.playerContext = playerContext;
		playListModel = playerContext.getPlaylistModel();
		// initTable must run before any playlist notification arrives, because update() casts
		// getModel() to PlaylistTableModel.
		playListModel.addObserver(this);
		initTable();
		initListeners();
		// This sets dragRecognizer, which the header click handler dereferences.
		initDragAndDrop();
	}

//**********************************************************************************************************************
	// METHODS
	//*****************
	
	/**
	 * Returns This PlayList Instance's Context
	 */
	public final PlaylistPanel getPlayerContext() {
		return playerContext;
	}
	
	public final void addFile(File file, boolean appendMode) {
		try {
		    playListModel.addFiles(file, appendMode);
		} catch (IOException ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}
	
	public final void setFileGain(TrackEntry fileMeta, float gain) {
		playListModel.insertTrack(fileMeta, gain);
	}
	
	public final void setFileGainAt(TrackEntry fileMeta, float gain, int index) {
		playListModel.insertTrackAt(fileMeta, gain, index);
	}
	
	public final void appendFile(TrackEntry fileMeta) {
		playListModel.addTrack(fileMeta);
	}
	
	public final void insertFile(TrackEntry fileMeta, int row) {
		playListModel.insertTrackAtIndex(fileMeta, row);
	}
	
	/**
	 * Registers mouse, key and preference listeners
	 */
	private void initListeners() {
		mouseListener = new PlaylistMouseHandler(this);
		addMouseListener(mouseListener);
		addKeyListener(new PlayListKeyListener(playerContext.getPlaylistModel(), this));
		AppPreferences.getInstance().addChangeListener(this);
	}

	/**
	 * Apply font
	 */
	private void applyFont(Font font) {
		// Set the font and adjust row height
		setFont(font);
		// Rows are 13% taller than the font, e.g. a 15 px font height gives 16 px rows (16.95
		// truncated).
		setRowHeight((int) (getFontMetrics(getFont()).getHeight() * 1.13));
	}
	
	/**
	 * Sets up model, renderer, columns and header
	 */
	private void initTable() {
		// Lets create a new model for this playlist-table:
		setModel(new PlaylistTableModel(playerContext.getPlaylistModel()));

		// The renderer paints row-striping and marks the currently played entry
		setDefaultRenderer(Object.class, new PlayListCellRenderer(playerContext.getPlaylistModel()));

		// We want the selection to span multiple rows.
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		applyFont(AppPreferences.getInstance().getPlaylistFont());

		// The columns can't be resized to very small sizes.
		initColumnWidths();

		// The table header
		header = getTableHeader();
		header.setReorderingAllowed(true); // Spaltenmanagement aktivieren
		// Hintergrund des Headers
		header.setBackground(ThemeManager.paleSteel);
		header.setFont(ThemeManager.getInstance().smallFont.deriveFont(9f));

		// Handle the sorting by column click...
		header.addMouseListener(new MouseAdapter() {
			private TableColumn column;

			@Override
			public void mousePressed(MouseEvent e) {
				super.mousePressed(e);
				// Remembers the column the header reports as dragged when pressed. A null here
				// makes the following click a no-op.
				column = header.getDraggedColumn();
			}
	
			@Override
			public void mouseClicked(MouseEvent e) {
				super.mouseClicked(e);
				if (column == null) {
					return;
				}
				// Rows can only be dragged out after sorting by model column 0; sorting by any
				// other column switches the drag source off.
				if (column.getModelIndex() == 0) {
					dragRecognizer.setSourceActions(DnDConstants.ACTION_COPY_OR_MOVE);
				}
				else {
					dragRecognizer.setSourceActions(DnDConstants.ACTION_NONE);
				}

				if (column != null) {
					((PlaylistTableModel) getTableModel()).sortByColumn(column);
				}
			}
		});

		((PlaylistTableModel) getModel()).installHeader(header);

		// Show visible lines borders, but no horizontal...
		setShowVerticalLines(true);
		setShowHorizontalLines(false);

		// Ignore ENTER-Keys
		ComponentKeyEventHelper.ignoreKeyEvent(this, KeyEvent.VK_ENTER);
	}

	/**
	 * Delete the selected file(s) from disk
	 */
	public final void deleteSelectedFiles() {
		// initialize the FileUtil
		if (fileUtil == null) {
			// Created once on first delete and reused afterwards.
			fileUtil = new FileUtil();
		}

		// get the selected row index
		int[] selRowArray = getSelectedRows();
		TrackEntry[] selEntries = getSelectedFiles();

		// get the files that are selected to be deleted
		for (int i = 0; i < selRowArray.length; i++) {
			// get the TrackEntry from the current row to be deleted
			TrackEntry entryToDelete = selEntries[i];

			// Warn, if the file is still being played.
			if (entryToDelete.equals(
					getPlayerContext().getSoundPlayer()
							.getLoadedTrack())) {
				// TODO Show Error
				System.out.println("playing file soll gel\u00f6scht werden. dann erst cleanuppen.");
			}

			// language messages
			String dialogTitle = messageFactory.createMessageNew("general/dialogs/delete_file_confirmation/title");
			String dialogMessage = messageFactory.createMessageNew("general/dialogs/delete_file_confirmation/message");

			// Ask if the user really wants to delete the file
			int id = OptionPane.showDialog(MainFrame.setFrameIcon(),
					dialogMessage.replace("$1", entryToDelete.getPath()), dialogTitle, 0);

			if (id == 0) { // ok clicked
				// delete boolean return value
				boolean is_deleted = false;

				// Delete the file
				try {
					// The preference picks trash or permanent deletion. An IOException from either
					// leaves is_deleted false, so the error dialog is shown.
					if (AppPreferences.getInstance().isDeleteFilesToTrash()) {
						// Delete to trash
						is_deleted = fileUtil.recycle(entryToDelete.getFile());
					} else {
						// Delete permanently from disk
						is_deleted = entryToDelete.getFile().delete();
					}
				} catch (IOException e) {}

				// Check file_deleted success
				if (!is_deleted) {
					logger.info("Delete file " + entryToDelete.getPath() + " -> ERROR.");

					// show fail message dialog
					String errorDialogTitle = messageFactory.createMessageNew("general/dialogs/delete_file_error/title");
					String errorDialogMessage = messageFactory.createMessageNew("general/dialogs/delete_file_error/message");
					OptionPane.showMessageDialog(MainFrame.setFrameIcon(),
							errorDialogMessage.replace("$1", entryToDelete.getPath()),
									errorDialogTitle, OptionPane.ERROR_MESSAGE);
				} else {
					// Everything went well, lets remove the file from the playlist 
					logger.info("Delete file " + entryToDelete.getPath() + " -> OK.");
					// The entry leaves the playlist only after the file is gone from disk; a
					// failed delete keeps it listed.
					playListModel.removeTrack(entryToDelete);
				}
			}
		}
	}

	public final TrackEntry getFileAt(int row) {
		// A negative row, such as -1 from getSelectedRow with no selection, yields null.
		return row >= 0 ? getTableModel().getFileAt(row) : null;
	}

	public final TrackEntry getNextFile() {
		// Wraps around: with 10 rows and row 9 playing, the next file is row 0.
		int nextRow = getPlayingIndex()+1;
		if (nextRow > getTableModel().getRowCount()-1) {
			nextRow = 0; // first
		}
		return getFileAt(nextRow);
	}

	public final int getPlayerNumber() {
		return playerContext.getSoundPlayer().playerId();
	}
	
	public final int getPlayingIndex() {
		return getTableModel().indexOfFile(soundPlayer.getLoadedTrack());
	}
	
	public final TrackEntry getPreviousFile() {
		// Clamps without wrapping: with row 0 playing, row 0 is returned again.
		int nextRow = getPlayingIndex()-1;
		if (nextRow < 0) {
			nextRow = 0;
		}
		return getFileAt(nextRow);
	}
	
	public final TrackEntry getSelectedFile() {
		return getFileAt(getSelectedRow());
	}
	
	public final TrackEntry[] getSelectedFiles() {
		int[] selRows = getSelectedRows();
		TrackEntry[] entries = new TrackEntry[selRows.length];
		int i=0;
		for (int row : selRows) {
			entries[i++] = getFileAt(row);
		}
		return entries;
	}

	public final PlaylistTableModel getTableModel() {
		return (PlaylistTableModel) getModel();
	}

	//***************************
	// DRAG AND DROP
	//***************************
	
	private void initDragAndDrop() {
		setDropTarget(new PlaylistDropHandler(this));
		// DragGesture
		dragRecognizer = DragSource.getDefaultDragSource().createDefaultDragGestureRecognizer(this,
				DnDConstants.ACTION_COPY_OR_MOVE, this);
	}

	/**
	 * Keeps an existing selection while a selected row is clicked or a drag is running
	 */
	public void changeSelection(int row, int column, boolean toggle, boolean extend) {
		// Clicking an already selected row, or any change during a drag, forces toggle+extend so
		// the existing multi-row selection survives. selectionFlag records which branch ran.
		if (isRowSelected(row) || dragging) {
			selectionFlag = true;
			super.changeSelection(row, column, true, true);
		}
		else {
			selectionFlag = false;
			super.changeSelection(row, column, toggle, extend);
		}
	}

	public final void removeFile(TrackEntry medium) {	
		boolean result = playListModel.removeTrack(medium);
		if (!result) {
			logger.warning("Player "+playerContext.getSoundPlayer().playerId()+": Couldn't remove File "+medium+" from playlist!");
		}
	}
	
	public final void removeSelectedFiles() {
		// Lowest selected index, read before removal so the selection can be restored at the same
		// position.
		int selectedRow = getSelectedRow();
		TrackEntry[] files = getSelectedFiles();
		playListModel.removeTracks(files);
		
		if (selectedRow == -1) {
			return;
		}

		else
		if (selectedRow < getRowCount()) {
			// The following entry moves into the freed index. If the removed rows were at the end,
			// the last row is selected instead, e.g. 10 rows with 8 and 9 removed selects row 7.
			selectRow(selectedRow);
		}
		
		else {
			selectLastRow();
		}
	}
	
	public final void selectFirstRow() {
		selectRow(0);
	}
	
	private void selectLastRow() {
		selectRow(this.getRowCount()-1);
	}
	
	public final void selectRow(int row) {
		// Rows out of range, including -1 on an empty table, are ignored.
		if (row >= 0 && row < getRowCount()) {
			this.setRowSelectionInterval(row, row);
			this.requestFocus(true);
		}
	}
	
	private void initColumnWidths() {
		// Messages
		SwingFactory_HC msgfac = ComponentFactory.getInstance();
		String str_nr = msgfac.createMessage("soundplayer,playlist,table_nr");
		String str_bpm = msgfac.createMessage("soundplayer,playlist,table_bpm");
		String str_time = msgfac.createMessage("soundplayer,playlist,table_length");

		// Columns are looked up by their localized header text; JTable.getColumn throws
		// IllegalArgumentException if no header matches.
		TableColumn nrColumn = getColumn(str_nr);
		TableColumn bpmColumn = getColumn(str_bpm);
		TableColumn timeColumn = getColumn(str_time);
		JTable_HC.setTableColumnWidth(nrColumn, 20, 80, 20);
		JTable_HC.setTableColumnWidth(bpmColumn, 40, 100, 40);
		JTable_HC.setTableColumnWidth(timeColumn, 35, 100, 35);
	}

	public void update(Observable o, Object arg) {
		// Only Playlist notifications trigger a refresh.
		if (o instanceof Playlist) {
			// If the currently selected playlist's model has changed,
			// this table-view is informed for doing the right stuff.
			logger.finer("PlayList has changed! Update view.");
			refreshView();
		}
	}

	public final void refreshView() {
		((PlaylistTableModel) getModel()).fireTableDataChanged();
	}

	public final boolean isSelectionFlag() {
		return selectionFlag;
	}

	public final void setDragging(boolean dragging) {
		this.dragging = dragging;
	}
	
	/**
	 * The SoundPlayerPanel this PlayListTable resides on
	 */
	public final SoundPlayerPanel getSoundPlayer() {
		return soundPlayer;
	}

	/**
	 * Start the drag
	 */
	public void dragGestureRecognized(DragGestureEvent dge) {
		
		TrackEntry[] selEntries = getSelectedFiles();

		// The player number travels as the playlist id so the drop side can tell which player the
		// entries came from.
		dge.startDrag(null, new PlayListTransferable(getPlayerNumber(), selEntries));

		dragging = false;
	}

	/**
	 * Get notified if font changes
	 */
	public void preferenceChange(PreferenceChangeEvent event) {

		// Substring match: any preference key containing this text reapplies the font, not only
		// the font key.
		if (event.getKey().contains("soundplayer.playlist")) {

			// playlistFont
			applyFont(AppPreferences.getInstance().getPlaylistFont());

			// repaint ui
			repaint();
		}

	}
}
