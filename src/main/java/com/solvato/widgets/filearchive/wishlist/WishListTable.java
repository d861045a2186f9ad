/*
 * Shows the wish list as a sortable, multi-select Swing table and turns user actions on it into
 * changes of the underlying wish list. The constructor wires a PlayListTable_TM_New model over the
 * wish list, then installs renderers, listeners, drag and drop, and key bindings, in that order.
 * Selection helpers map view rows to model rows so that sorting never changes which files an
 * action sees. Add and insert paths skip files whose path is already listed. Removal paths change
 * the wish list and then fire a data change so the view catches up. Loading a file hands it to a
 * sound player panel through a SwingWorker, and follow-up work runs in post tasks or in a second
 * worker.
 */
package com.solvato.widgets.filearchive.wishlist;

import com.bley.javax.swing.JTable_HC;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.SwingProperties;
import com.bley.nativeX.Native_HC;
import com.solvato.id3.MeterEnum;
import com.solvato.main.controls.GeneralWaitingForTaskDialog;
import com.solvato.main.controls.UMDefaultTableCellHeaderRenderer;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.main.view.swingcomponents.MyUMJOptionPane;
import com.solvato.main.view.swingcomponents.UMJComboBox;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.common.Task_BPMCalculator;
import com.solvato.widgets.common.Task_ReplayGainCalculator;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent_IF;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PLTDefaultHighlighter;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListPanel_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable;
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
import com.solvato.widgets.filearchive.TrackComparator;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.WidgetManager;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer_TCR;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;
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
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableModel;

import org.jdesktop.swingx.decorator.Highlighter;
import org.jdesktop.swingx.table.TableColumnExt;

/**
 * Subscribes to playlist changes through Observer.update and to preference changes; the
 * playlist-table base class supplies the shared selection, row navigation and sorting behaviour
 * used below.
 */
@SuppressWarnings("serial")
public class WishListTable extends PlayListTable_AC implements Observer, PreferenceChangeListener, TableModelListener
{
	/**
	 * Named after the runtime class, so a subclass logs under its own name rather than under
	 * WishListTable.
	 */
	protected Logger logger4;
	/** The swing factory. */
	protected SwingFactory_HC swingFactory;
	/** The dual sound player. */
	protected DualSoundPlayer dualSoundPlayer;
	/** The wishlist for this Table. */
	protected PlayList_new wishList;
	/** Table header of this Table. */
	@SuppressWarnings("unused")
	protected JTableHeader tableHeader3;
	/** Table model for this table. */
	protected PlayListTable_TM_New tableModel;
	/** The mouse listener used by this table. */
	protected PlayListTable_ML mouseListener;
	/** Is drag enabled? */
	protected boolean dragEnabled;
	/** Signals if the mouse is currently pressed. */
	protected boolean mousePressed = false;
	/** The drag recognizer. */
	protected DragGestureRecognizer dragRecognizer;
	/** The cell renderer. */
	protected PlayListTable_TCR cellRenderer;
	/** The wish list Panel on which this wishlist table is located. */
	protected WishListPanel panel2;
	/** The rating column. */
	protected TableColumnExt ratingColumn;
	/** TableCellRenderer for Preview Play Column. */
	protected PreviewPlayer_TCR previewRenderer;
	/** Special Highlighter for this Table. */
	protected PLTDefaultHighlighter highlighter;
	/** The UMSkin for this WishListTable. */
	protected UMSkin skin2;
	/** The column with the meter property. */
	protected TableColumnExt meterColumn;

	/**
	 * Instantiates a new wish list table.
	 * 
	 * @param wishListPanel
	 *            the wish list panel
	 * @param dualSoundPlayer
	 *            the dual sound player
	 * @param wishList
	 *            the wish list
	 */
	public WishListTable(WishListPanel wishListPanel, DualSoundPlayer dualSoundPlayer, PlayList_new wishList)
	{
		// Every field read by the init methods is assigned first, because initTable, initListeners
		// and initKeyBindings all depend on the panel, the player, the wish list and the
		// factories.
		panel2 = wishListPanel;
		this.dualSoundPlayer = dualSoundPlayer;
		this.wishList = wishList;
		logger4 = Logger.getLogger(getClass().getName());
		swingFactory = UMSwingFactory_HC.getInstance();
		skin2 = UMSkin.getInstance();
		setName("wishlisttable4");
		// set table model
		tableModel = new PlayListTable_TM_New(dualSoundPlayer, wishList, this);
		// The model has to be in place before initTable, because the getColumnExtFromModelIndex
		// lookups there only find columns that were created from this model.
		setModel(tableModel);
		// initialization
		initTable();
		initListeners();
		setupDragAndDrop();
		initKeyBindings();

		// Hands the table to SwingProperties together with the default hidden-column set from the
		// preferences; sorting is switched on only after all columns are set up.
		SwingProperties.getInstance().addJTable(this, SystemPreferences.getInstance().getDefaultWishListTableHiddenColumns());
		setSortable(true);
		updateUI();
		setKaraokeMode(false);
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC#setFileRow(com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile, int)
	 */
	@Override
	public void setFileRow(PlayListFile pFile, int selectedRow)
	{
		return;
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC#initSelectionListener()
	 */
	@Override
	protected void initSelectionListener()
	{
		// One renderer instance serves plain objects and the three numeric types, so every cell
		// without a column-specific renderer shares the same look.
		cellRenderer = new PlayListTable_TCR(this);
		setDefaultRenderer(Object.class, cellRenderer);
		setDefaultRenderer(Integer.class, cellRenderer);
		setDefaultRenderer(Long.class, cellRenderer);
		setDefaultRenderer(Double.class, cellRenderer);

		highlighter = new PLTDefaultHighlighter(WishListTable.this);
		setHighlighters(new Highlighter[] { (Highlighter) highlighter });
		// The superclass step runs last, after the renderer and the single highlighter are
		// installed.
		super.initSelectionListener();
	}

	/**
	 * Inits the table.
	 */
	protected void initTable()
	{

		// Called from the constructor once the model is set. initSelectionListener runs first so
		// that the column-specific renderers assigned below take precedence over the default ones.
		setFocusable(true);
		setFocusCycleRoot(true);
		initSelectionListener();
		setColumnControlVisible(true);
		setFillsViewportHeight(true);
		/* Disable sorting for column 12 */
		TableColumnExt colNr = getColumnExtFromModelIndex(12);
		// Model column 12 holds the rating. It is made unsortable and gets a rating-panel renderer
		// and editor, so ratings are edited in place; each step is skipped if the model has no
		// such column.
		if (colNr != null)
		{
			colNr.setSortable(false);
		}
		/* Set Column Rating */
		ratingColumn = getColumnExtFromModelIndex(12);
		if (ratingColumn != null)
		{
			ratingColumn.setCellRenderer(new TableRatingPanel_TCR());
			ratingColumn.setCellEditor(new TableRatingPanel_TCE());
		}
		// Model column 18 is edited through a combo box that lists every MeterEnum constant.
		meterColumn = getColumnExtFromModelIndex(18);
		if (meterColumn != null)
		{
			final UMJComboBox cbox_meter = new UMJComboBox(MeterEnum.values());
			meterColumn.setCellEditor(new DefaultCellEditor(cbox_meter));
		}
		// The preview renderer is kept in a field and installed on model column 2 only if that
		// column exists.
		previewRenderer = new PreviewPlayer_TCR(this);
		TableColumnExt colPP = getColumnExtFromModelIndex(2);
		if (colPP != null)
		{
			colPP.setCellRenderer(previewRenderer);
		}
		// Model column 17 shows the media type through its own renderer.
		MediaType_TCR mediaTypeTable_tcr = new MediaType_TCR();
		TableColumnExt colFileCategory = getColumnExtFromModelIndex(17);
		if (colFileCategory != null)
		{
			colFileCategory.setCellRenderer(mediaTypeTable_tcr);
		}

		// Multiple-interval selection is what the multi-file actions below rely on, such as
		// delete, remove and moving rows up or down.
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setupColumnWidths();

		tableHeader3 = getTableHeader();
		tableHeader3.setReorderingAllowed(true);

		// Header alignment is chosen by model index rather than view index, so a header keeps its
		// alignment after the user drags the column elsewhere. For example, a column at model
		// index 5 stays right-aligned wherever it is shown.
		UMDefaultTableCellHeaderRenderer chr = new UMDefaultTableCellHeaderRenderer()
		{
			@Override
			public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
			{
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				JLabel l = (JLabel) c;
				int modelIndex = table.convertColumnIndexToModel(column);
				// align these headers to the left
				if (modelIndex == 3 || modelIndex == 4 || modelIndex == 8
						|| modelIndex == 10 || modelIndex == 13)
				{
					l.setHorizontalAlignment(SwingConstants.LEFT);
				}
				else if (modelIndex == 5)
				{
					l.setHorizontalAlignment(SwingConstants.RIGHT);
				}
				else
				// align all other headers to center
				{
					l.setHorizontalAlignment(SwingConstants.CENTER);
				}
				return l;
			}
		};

		tableHeader3.setDefaultRenderer(chr);

		// add a default popupmenu
		setComponentPopupMenu(WishListMenu.getInstance(this));

	}

	@Override
	public int indexOfFile(PlayListFile playListFile) {
		return 0;
	}

	/**
	 * Inits the listeners.
	 */
	protected void initListeners()
	{
		// The mouse listener is kept in a field so getPlayListTableML returns the same instance.
		// The table also registers for preference changes and hangs a WishListTableModelListener
		// on its model before the base class registers its own listeners.
		mouseListener = new PlayListTable_ML(WishListTable.this);
		addMouseListener(mouseListener);
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		tableModel.addTableModelListener(new WishListTableModelListener(this));
		super.registerListeners();
	}

	@Override
	public PlayListFile[] getSelectedFiles2()
	{
		// Each selected view row is converted to a model row before the lookup. With the table
		// sorted, view row 0 may be model row 7, and the file from model row 7 is the one
		// returned. An empty selection yields an empty array.
		int[] selectedRows = getSelectedRows();
		PlayListFile[] files = new PlayListFile[selectedRows.length];
		int i = 0;
		for (int row : selectedRows)
		{
			files[i] = getFileAtModelRow(convertRowIndexToModel(row));
			i++;
		}

		return files;
	}

	@Override
	public int getPlayListId() {
		// This id is stamped onto every file converted by toPlayListFile and appears in removal
		// warnings.
		return 4;
	}

	/**
	 * Inits the key bindings.
	 */
	protected void initKeyBindings()
	{
		// register for delete key
		InputMap im = super.createInputMap();
		// Delete triggers the removeTrack action, which removes every selected file without the
		// silent flag.
		AbstractAction actionRemoveTrack = new AbstractAction("removeTrack") 
		{
			@Override
			public void actionPerformed(ActionEvent ae) 
			{
				removeSelectedFiles(false);
			}
		};
		getActionMap().put ("removeTrack", actionRemoveTrack);
		im.put (KeyStroke.getKeyStroke (KeyEvent.VK_DELETE, 0), "removeTrack");
		//also bind to backspace key, because on MacOSX, the Delete key of smaller Keyboards is backspace
		if(HC_OS.isMacOSX())
		{
			im.put (KeyStroke.getKeyStroke (KeyEvent.VK_BACK_SPACE, 0), "removeTrack");
		}
		
	}

	@Override
	public void loadSelectedTrack(boolean userDriven)
	{
		// The dual sound player decides which panel should receive the selected file; when it
		// returns null, nothing is loaded.
		SoundPlayerPanel sp = dualSoundPlayer.selectPanelForLoad(getSelectedFile2());
		if (sp != null)
			loadIntoPlayer(sp.getPlayerID(), userDriven);
	}

	/**
	 * Returns the selected File from model Do not use this method inside modelling methods as it is always the row currently selected by user index is mapped to model index if table is sorted get file object from model if it is a playlistfile if model empty or file not present return null
	 * 
	 * @return the selected file2
	 */
	@Override
	public PlayListFile getSelectedFile2()
	{
		int viewRow = getSelectedRow();
		// Without a selection, getSelectedRow gives -1, which is passed on unchanged so that
		// getFileAtModelRow answers null; otherwise the view row is mapped to its model row.
		int selectedRow = viewRow < 0 ? -1 : convertRowIndexToModel(viewRow);
		return getFileAtModelRow(selectedRow);
	}

	@Override
	public PlayListFile getFileAtModelRow(int rowModelIndex)
	{
		// Negative indices stand for "no row" and yield null; every other index is resolved by the
		// model.
		if (rowModelIndex >= 0)
			return getTableModelAC().getFileAt(rowModelIndex);
		else
			return null;
	}

	public void loadIntoPlayer(int playerID, boolean userDriven) {
		// Loads the first selected file into the player with the given id. It then inserts all
		// selected files into that player's playlist, or into the wait list when wait-list mode is
		// on, at the row of the file the player had loaded.
		final SoundPlayerPanel sp = MultiSoundPlayerManager.getInstance().getMultiSoundPlayerPanelByPlayerID(playerID).getSoundPlayerPanel();
		
		final ArrayList<PlayListFile> plffiles = getPlayListFiles();
		
		PlayListFile playlistFile2 = null;
		int i=0;
		// Only the first element is kept; with an empty selection playlistFile2 stays null.
		for(PlayListFile plf : plffiles)
		{
			if(i==0) {
				playlistFile2 =plf;
			}
			i++;
		}
		// A one-element array, because the anonymous post task must update the row after the
		// method has returned, and captured locals have to be effectively final.
		final int[] row={-1};
		// The target row is looked up before the load starts, in the same table the post task will
		// insert into.
		if(SystemPreferences.getInstance().isWaitlistMode())
		{
			row[0] = WidgetManager.getInstance().waitListWidget.getWaitListPanel().waitListTable.rowOfFile(sp.loadedSoundFile);
		}
		else
		{
			row[0] = sp.playListPanel.getPlayListTable().rowOfFile(sp.loadedSoundFile);
		}
		
		final PlayListFile playlistFile = playlistFile2;
		// Runs after the player's load and inserts the whole selection at the remembered row.
		Runnable postTask = new Runnable()
		{
			@Override
			public void run()
			{
				if(SystemPreferences.getInstance().isWaitlistMode())
				{	
					// If the loaded file differs from the first selected one, the insert point
					// moves one row further, so the selection goes after the loaded track instead
					// of in front of it.
					if (playlistFile != null && !playlistFile.equals(sp.loadedSoundFile))
						row[0] = WidgetManager.getInstance().waitListWidget.getWaitListPanel().waitListTable.getNextRow(row[0], false, false);

					WidgetManager.getInstance().waitListWidget.getWaitListPanel().waitListTable.insertFiles(plffiles, row[0]);
					WidgetManager.getInstance().waitListWidget.getWaitListPanel().waitListTable.fireTableDataChanged();
				}
				else
				{
					if (playlistFile != null && !playlistFile.equals(sp.loadedSoundFile))
					{
						row[0] = sp.playListPanel.getPlayListTable().getNextRow(row[0], false, false);						
						
					}
					sp.playListPanel.getPlayListTable().insertFiles(plffiles, row[0]);
				}
			}
		};
		// The post task is passed through to the sound player panel's loadFile and runs once the
		// load is done.
		loadFileIntoPanel(sp, playlistFile2, userDriven, postTask);
	}
	
	@Override
	public ArrayList<PlayListFile> getPlayListFiles()
	{
		// Same view-to-model mapping as getSelectedFiles2, but returned as a list sized to the
		// selection.
		int[] selectedRows = getSelectedRows();
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>(selectedRows.length);
		for (int row : selectedRows)
		{
			files.add(getFileAtModelRow(convertRowIndexToModel(row)));
		}

		return files;
	}
	
	
	public SwingWorker loadFileIntoPanel(SoundPlayerPanel sp, PlayListFile plfForLoading, boolean manualLoad, Runnable ... postTasks)
	{
		// A null worker means the panel did not start a load, and then neither a worker nor a play
		// click follows.
		final SwingWorker sw = sp.loadFile(plfForLoading, manualLoad, postTasks);
		if (sw == null)
			return null;

		// With start-on-double-click enabled, a second worker waits in the background for the load
		// result and, only if it is true, clicks play on the event thread. An interrupt or a
		// failed load is logged, and play is not clicked.
		if (SystemPreferences.getInstance().sp_isStartPlayerOnDoubleClick())
		{
			SwingWorker sw2 = new SwingWorker()
			{
				@Override
				protected Object doInBackground() throws Exception
				{
					try
					{
						// wait and fetch return value from load song action
						boolean succ = false;
						// get blocks this background thread until the load worker finishes, which
						// keeps the event thread free while waiting.
						succ = (Boolean) sw.get();
						if (succ)
						{
							SwingUtilities.invokeLater(() -> sp.buttonPlay.doClick(0));
						}
					}
					catch (InterruptedException e)
					{
						logger4.log(Level.WARNING, "", e);
					}
					catch (ExecutionException e)
					{
						logger4.log(Level.WARNING, "", e);
					}
					return null;
				}
			};
			sw2.execute();
		}
		return sw;
	}

	@Override
	public void removeSelectedFiles(boolean removePlayingTrackSilently)
	{
		// Removes the current selection through the same path as removeAllFiles, including
		// reselection of a nearby row afterwards.
		ArrayList<PlayListFile> files = getPlayListFiles();
		setFilesState(files, removePlayingTrackSilently);
	}

	/**
	 * Asks for confirmation and deletes the selected files from the hard disk.
	 */
	@Override
	public void deleteSelectedFiles()
	{
		// The whole confirmation and deletion loop runs inside a SwingWorker that is started by a
		// waiting dialog; done then refreshes this table and the archive panel.
		SwingWorker sw = new SwingWorker()
		{
			@Override
			protected Object doInBackground() throws Exception
			{
				ImageIcon icon = new ImageIcon(getClass().getResource("/res/pics/icon/app_icon_32x32.png"));
				String title = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/title");
				String msg = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/message");
				String title2 = swingFactory.createMessageNew("general/dialogs/delete_file_error/title");
				String msg2 = swingFactory.createMessageNew("general/dialogs/delete_file_error/message");
				String optionDelete = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/delete");
				String optionDeleteAll = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/delete_all");
				String optionCancel = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/cancel");
				// A missing or empty message text falls back to a fixed English label, so the
				// option dialog never shows a blank button.
				if (optionDelete == null || optionDelete.length() <= 0)
				{
					optionDelete = "Delete";
				}
				if (optionDeleteAll == null || optionDeleteAll.length() <= 0)
				{
					optionDeleteAll = "Delete All";
				}
				if (optionCancel == null || optionCancel.length() <= 0)
				{
					optionCancel = "Cancel";
				}
				boolean succ = false;
				PlayListFile[] files = getSelectedFiles2();
				boolean deleteAll = false;
				String[] options;
				// "Delete All" is offered only when more than one file is selected, which shifts
				// the index of cancel: with three options cancel is 2, with two options it is 1.
				if (files.length > 1)
				{
					options = new String[] { optionDelete, optionDeleteAll, optionCancel };
				}
				else
				{
					options = new String[] { optionDelete, optionCancel };
				}
				for (PlayListFile faf : files)
				{
					if (!deleteAll)
					{
						// The message is a format string whose %s is filled with the file name.
						// While deleteAll is false, the user is asked once per file.
						int index = MyUMJOptionPane.showOptionDialog(JFrame.getFrames()[0], String.format(msg, faf.getFile().getName()),
								title, 0, 3, icon, options, options[0]);
						// the last option is always "cancel"
						if (index < 0 || index >= options.length - 1)
						{
							break;
						}
						// Any index between 0 and the last option is either Delete or Delete All.
						// For example, with three files, Delete on the first (0) deletes only it,
						// and Delete All on the second (1) deletes the second and the third
						// without further prompts.
						if (index > 0)
						{
							deleteAll = true;
						}
					}
					// The trash preference decides how Native_HC deletes the file. A failure shows
					// an error and moves on to the next file, so a failed file never stops the
					// loop.
					succ = Native_HC.deleteFileFromHarddisk(faf.getFile(),
							SystemPreferences.getInstance().isDeleteFilesToTrash());
					if (!succ)
					{
						logger4.info("Delete file " + faf.getFile().getName() + " -> ERROR.");
						MyUMJOptionPane.showMessageDialog(JFrame.getFrames()[0], String.format(msg2, faf.getFile().getName()), title2,
								0, icon);
					}
					else
					{
						logger4.info("Delete file " + faf.getFile().getName() + " -> OK.");
						// A deleted file is removed from the wish list, discarded from one
						// player's playlist chosen by the wish list's id, and removed from the
						// file archive.
						int id = wishList.getPlaylistId();
						wishList.removeFile(faf);
						if (id == 1)
						{
							dualSoundPlayer.soundPlayerPanel2.playListPanel.getPlayList().discardFile(faf);
						}
						else
						{
							dualSoundPlayer.soundPlayerPanel1.playListPanel.getPlayList().discardFile(faf);
						}
						FileArchive.getInstance().removeFile(faf);
					}
				}
				// The archive is refreshed once after the loop, even when the user cancelled part
				// way; files deleted before cancelling stay deleted.
				FileArchive.getInstance().refresh();
				return true;
			}

			@Override
			protected void done()
			{
				// done runs on the event thread, so it is safe to touch this table and the archive
				// panel here.
				WishListTable.this.fireTableDataChanged();
				FileArchivePanel.getInstance().refresh(new Runnable[0]);
			}
		};
		String swTitle = swingFactory.createMessageNew("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/title");
		String swMsg = swingFactory.createMessageNew("general/dialogs/jdialog[@id='task_deleting_file_from_harddisk']/message");
		// The waiting dialog starts the worker and shows the task's title and message while it
		// runs.
		GeneralWaitingForTaskDialog dialog = new GeneralWaitingForTaskDialog(sw, swTitle, swMsg);
		dialog.startTask();
	}

	/**
	 * Row of file.
	 * 
	 * @param file
	 *            the file
	 * 
	 * @return the int
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable#rowOfFile(com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListFile)
	 */
	@Override
	public int rowOfFile(PlayListFile file)
	{
		// Returns a model row index, not a view index.
		return getTableModelAC().getRowOf(file);
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC#getPlayListTableML()
	 */
	@Override
	public PlayListTable_ML getPlayListTableML()
	{
		return mouseListener;
	}

	/**
	 * Gets the Playlist Panel where this PlaylistTable is located.
	 * 
	 * @return the panel
	 */
	public PlayListPanel getPlayListPanel()
	{
		return panel;
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC#getTCRTable()
	 */
	@Override
	public PlayListTable_TCR getTCRTable()
	{
		return cellRenderer;
	}

	/**
	 * Retrieve the wish list panel.
	 * 
	 * @return the panel2
	 */
	public WishListPanel getPanel2()
	{
		return panel2;
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC#hasSelection()
	 */
	@Override
	public boolean hasSelection()
	{
		return dragEnabled;
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC#setAutoPlayEnabled(boolean)
	 */
	@Override
	public void setAutoPlayEnabled(boolean mousePressed)
	{
		this.mousePressed = mousePressed;
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC#update(java.util.Observable, java.lang.Object)
	 */
	@Override
	public void update(Observable o, Object arg)
	{
		// Only playlist observables trigger a refresh; other notifications are ignored.
		if ((o instanceof PlayList_IF))
		{
			logger4.finer("PlayList has changed! Update view.");
			refreshTable();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC#preferenceChange(java.util.prefs.PreferenceChangeEvent)
	 */
	@Override
	public void preferenceChange(PreferenceChangeEvent evt)
	{
		super.preferenceChange(evt);

	}

	/**
	 * Passes the given file to the table model.
	 * 
	 * @param file
	 */
	@Override
	public void fileHasChanged(final UMFileArchiveFile file)
	{
		getTableModelAC().updateFile(file);
	}

	@Override
	public int getRowFromFile(UMFileArchiveFile file) {
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC#removeAllFiles(boolean)
	 */
	@Override
	public void removeAllFiles(boolean removePlayingTrackSilently)
	{
		// Takes every file in the table and goes through the same removal and reselection logic as
		// removeSelectedFiles.
		ArrayList<PlayListFile> files = getAllFilesAsList2();
		setFilesState(files, removePlayingTrackSilently);
	}

	@Override
	public void addArchiveFile(UMFileArchiveFile fileArchiveFile)
	{
		PlayListFile pf = toPlayListFile(fileArchiveFile);
		// positionTable is set to the current size before the add, so the new file gets the next
		// slot: in a list of 4, it receives 4.
		pf.positionTable = wishList.getSize();
		wishList.addFile(pf);
	}

	protected PlayListFile toPlayListFile(UMFileArchiveFile fileArchiveFile)
	{
		PlayListFile pfile = PlayListFile.fromArchiveFile(fileArchiveFile);
		// Every converted file is tagged with this table's id, 4.
		pfile.playerID = getPlayListId();
		return pfile;
	}

	@Override
	public void moveRow(PlayListFile playListFile, int playListInsertPosition)
	{
		// Inserts at the given position only if no listed file has the same path.
		if (!isInWishList(playListFile))
			getTableModelAC().insertFile(playListFile, playListInsertPosition);
	}

	protected boolean isInWishList(UMFileArchiveFile plf)
	{
		// Duplicates are detected by equal path strings in a linear scan over all files; the first
		// match ends the scan.
		boolean equalEntry = false;
		for (UMFileArchiveFile plfWish : getAllFiles())
		{
			if (plfWish.getPath().equals(plf.getPath()))
			{
				equalEntry = true;
				break;
			}
		}
		return equalEntry;
	}

	@Override
	public ArrayList<PlayListFile> getFilesAtRow(int startPosition)
	{
		return null;
	}

	public void unsupportedInsertArchive(UMFileArchiveFile fileArchiveFile, float playListInsertPosition)
	{
		System.out.println("not used  !!!!!");
	}

	public void unsupportedInsertFile(PlayListFile playListFile, float playListInsertPosition)
	{
		System.out.println("not used  !!!!!");
	}

	public void unsupportedInsertArchiveFrom(UMFileArchiveFile fileArchiveFile, float playListInsertPosition, int fromPlayerID)
	{
		System.out.println("not used !!!!!!");
	}

	@Override
	public void indexOfPlayListFile(UMFileArchiveFile fileArchiveFile)
	{
		// Converts the archive file and adds it to the model only when its path is not yet listed.
		PlayListFile pfile = toPlayListFile(fileArchiveFile);
		if (!isInWishList(pfile))
			getTableModelAC().addFile(pfile);
	}

	@Override
	public void appendFiles(ArrayList<? extends UMFileArchiveFile> files)
	{
		// The caller's list is filtered in place before the superclass appends it.
		removeDuplicates(files);
		super.appendFiles(files);
	}

	@Override
	public void removeFile(PlayListFile playListFile)
	{
		if (!isInWishList(playListFile))
			getTableModelAC().addFile(playListFile);
	}

	public void unsupportedInsertArchiveAt(UMFileArchiveFile fileArchiveFile, int fromPlayerID)
	{
		System.out.println("not used  !!!!!");
	}

	@Override
	public void insertFiles(ArrayList<PlayListFile> playListFiles, int tableInsertPosition)
	{
		// The caller's list loses every file whose path is already in the wish list. Only files
		// already listed count as duplicates: two entries with the same path inside the incoming
		// list are both kept.
		removeDuplicates(playListFiles);
		getTableModelAC().insertFiles(playListFiles, tableInsertPosition);
	}

	protected void removeDuplicates(ArrayList<? extends UMFileArchiveFile> playListFiles)
	{
		// Iterator.remove is used so entries can be dropped while iterating without a
		// ConcurrentModificationException.
		Iterator<? extends UMFileArchiveFile> it = playListFiles.iterator();
		while (it.hasNext())
		{
			UMFileArchiveFile pf = it.next();
			if (isInWishList(pf))
				it.remove();
		}
	}

	@Override
	public void clearPlayList()
	{		
		ArrayList<UMFileArchiveFile> files = getSelectedArchiveFiles();
		if(files == null)
			return;		
		// Starts a replay-gain calculation task over the selected files.
		Task_ReplayGainCalculator task = new Task_ReplayGainCalculator(files);
		task.execute();
	}

	@Override
	public ArrayList<UMFileArchiveFile> getSelectedArchiveFiles()
	{
		int[] selectedRows = getSelectedRows();
		ArrayList<UMFileArchiveFile> files = new ArrayList<UMFileArchiveFile>(selectedRows.length);
		for (int row : selectedRows)
		{
			// The cast works because getFileAtModelRow returns a PlayListFile, which is a
			// UMFileArchiveFile.
			files.add((UMFileArchiveFile) getFileAtModelRow(convertRowIndexToModel(row)));
		}

		return files;
	}

	@Override
	public void playFirstTrack()
	{
		ArrayList<UMFileArchiveFile> files = getSelectedArchiveFiles();
		if (files == null || files.size() <= 0)
			return;
		// Starts a BPM calculation task over the selected files; an empty selection starts
		// nothing.
		new Task_BPMCalculator(files).execute();
	}

	@Override
	public void stopPlayback()
	{
		// Only requests keyboard focus for the table.
		requestFocus();
	}

	@Override
	public void clearSelection2()
	{
		// Empties the model's playlist and fires a full data change so the view drops every row.
		getTableModelAC().getPlayList().clear();
		fireTableDataChanged();

	}

	@Override
	public PlayListFile getFileAtViewRow(int rowViewIndex)
	{
		// The bounds check uses the view row count; only a row that is in range is mapped to its
		// model index.
		if (rowViewIndex >= 0 && rowViewIndex < getRowCount())
		{
			int modelIndex = convertRowIndexToModel(rowViewIndex);
			return getTableModelAC().getFileAt(modelIndex);
		}
		return null;
	}

	public UMFileArchiveFile getLastFile()
	{
		// Uses the last model row, not the last view row. In an empty model the index is -1, which
		// yields null.
		return getFileAtModelRow(getTableModelAC().getRowCount() - 1);
	}

	@Override
	public PlayListFile getSelectedFile3()
	{
		return getFileAtModelRow(getNextRowIndex(getSelectedCount()));
	}

	public int getNextRowIndex(int row)
	{
		// Steps one row forward in view order and maps back to the model. If the result lies past
		// the last model row, it wraps to model row 0.
		int nextRowModelIndex = row;
		int nextRowViewIndex = convertRowIndexToView(nextRowModelIndex) + 1;
		nextRowModelIndex = convertRowIndexToModel(nextRowViewIndex);
		if (nextRowModelIndex > getTableModelAC().getRowCount() - 1)
			nextRowModelIndex = 0;
		return nextRowModelIndex;
	}

	@Override
	public int getSelectedCount()
	{
		return 0;
	}

	@Override
	public PlayListFile getFileByState(boolean wrap, boolean stopAtEnd) {
		int nextRow = getNextRow(getSelectedCount(), wrap, stopAtEnd);
		PlayListFile pf = getFileAtModelRow(nextRow);
		while (pf != null && !pf.exists2())
		{
			pf = getFileAtModelRow(nextRow++);
		}
		return pf;
	}

	@Override
	public PlayListFile getFileForPlayer(SoundPlayerPanel soundPlayerPanel, boolean wrap, boolean stopAtEnd) {
		return null;
	}

	public PlayListFile peekNextFile()
	{
		// Steps in model order, not view order, and wraps to 0 past the last row; for example, in
		// a three-row model, index 2 plus one is 3, which becomes 0.
		int nextRowModelIndex = getSelectedCount() + 1;
		if (nextRowModelIndex > getTableModelAC().getRowCount() - 1)
			nextRowModelIndex = 0;
		return getFileAtModelRow(nextRowModelIndex);
	}

	@Override
	public PlayList_IF getPlayList()
	{
		return wishList;
	}

	public PlayListFile getPreviousFile()
	{
		return getFileAtModelRow(getColumnValue(getSelectedCount()));
	}

	@Override
	public int getColumnValue(int row)
	{
		// Mirror image of getNextRowIndex: one view row back, mapped to the model, and a negative
		// result wraps to the last model row.
		int nextRowModelIndex = row;
		int nextRowViewIndex = convertRowIndexToView(nextRowModelIndex) - 1;
		nextRowModelIndex = convertRowIndexToModel(nextRowViewIndex);
		if (nextRowModelIndex < 0)
		{
			nextRowModelIndex = getTableModelAC().getRowCount() - 1;
		}
		return nextRowModelIndex;
	}

	@Override
	public PlayListFile getNextFile(boolean wrap)
	{
		return getFileAtModelRow(getPreviousRow(getSelectedCount(), wrap));
	}

	@Override
	public PlayListFile getFileForPlayerState(SoundPlayerPanel soundPlayerPanel, boolean wrap)
	{
		return null;
	}

	@Override
	public SoundPlayerPanel getSoundPlayerPanel3()
	{
		return null;
	}

	@Override
	public PlayListTable_TM_New getTableModelAC()
	{
		// Reads the live model instead of the tableModel field, so it reflects any later setModel
		// call.
		return (PlayListTable_TM_New) getModel();
	}

	@Override
	public TableRatingPanel_TCR getRatingPanel()
	{
		// Returns the renderer that initTable installed on the rating column.
		return (TableRatingPanel_TCR) ratingColumn.getCellRenderer();
	}

	@Override
	public int indexOfPlayListFileHelper(PlayListFile fileArchiveFile)
	{
		return getTableModelAC().getRowOf(fileArchiveFile);
	}

	public PlayListTable_TM_New getTableModelNew()
	{
		return tableModel;
	}

	@Override
	public void loadFile(PlayListFile fileArchiveFile, Runnable... postTasks)
	{
		loadFileWithState(fileArchiveFile, true, postTasks);
	}

	@Override
	public void loadFileWithState(PlayListFile playListFile, boolean manualLoaded, Runnable... postTasks)
	{

	}

	@Override
	public void removeRow(int insertposition)
	{
		
	}

	public SwingWorker loadFileAsync(boolean b)
	{
		return null;
	}

	@Override
	public SwingWorker loadIntoPlayer(boolean manualLoaded, final SoundPlayerPanel soundPlayerPanel, final PlayListFile plf) {
		
		return null;
	}

	@Override
	public void moveRowTo(int rowFrom, int rowTo)
	{
		// Row moves and transfers delegate straight to the wish list, which notifies its observers
		// itself.
		wishList.moveFileAt(rowFrom, rowTo);

	}

	@Override
	public boolean tryInsertFile(PlayListFile faf, int tableInsertPosition)
	{
		// The result of the wish list's move is returned unchanged.
		return wishList.moveFile(faf, tableInsertPosition);
	}

	@Override
	public void saveState()
	{
		

	}

	public void moveFileToTable(PlayListFile pFile, PlayListTable playListTable)
	{
		// Moves the file from the wish list into the playlist of the given table.
		wishList.transferFile(pFile, playListTable.getPlayList());

	}

	@Override
	public void moveSelectedFileDown()
	{
			// The selected rows are captured before any move, because the moves and the data
			// change below alter the selection.
			int[] rowsToMove = getSelectedRows();
			//move in reverse order, i.e. from last to first row, so we don't mess up
			int count = rowsToMove.length;
			for(int i = count - 1; i >=0; i--)			
			{
				int r = rowsToMove[i];
				int rowTo = getNextRow(r, false, true);
				wishList.moveFileAt(r, rowTo);
			}
		// A full data change clears the JTable selection, so the moved rows are selected again at
		// their target rows afterwards.
		fireTableDataChanged();

		//select the new rows
		for(int r : rowsToMove)
		{
			int rowTo = getNextRow(r, false, true);
			selectRow(rowTo);
		}
			
	}

	@Override
	public void insertFileAt(PlayListFile playListFile, int fromPlayerID)
	{
		System.out.println("not used  !!!!!");
	}

	@Override
	public void updateFileProgress(PlayListFile playListFile, float playListInsertPosition, int fromPlayerID)
	{
		System.out.println("not used !!!!!!");
	}

	@Override
	public void moveSelectedFileUp()
	{
		int[] rowsToMove = getSelectedRows();
			// Rows are moved in ascending order, mirroring moveSelectedFileDown. With rows 2 and 3
			// selected, row 2 moves up first, freeing its slot before row 3 follows.
			for(int r : rowsToMove)
			{
				int rowTo = getPreviousRow(r, false);
				wishList.moveFileAt(r, rowTo);
			}
		// Same reselection step as in moveSelectedFileDown, with targets from getPreviousRow.
		fireTableDataChanged();

		//select the new rows
		for(int r : rowsToMove)
		{
			int rowTo = getPreviousRow(r, false);
			selectRow(rowTo);
		}
			
	}

	/**
	 * Hides all columns which are stored as hidden in the system preferences.
	 */
	@Override
	public void restoreState()
	{
		// Hidden columns are stored as model indices; a stored index with no matching column is
		// skipped.
		byte[] hiddenCols = SystemPreferences.getInstance().getWishListTableHiddenColumns();
		for (byte modelIndex : hiddenCols)
		{
			TableColumnExt col = getColumnExtFromModelIndex(modelIndex);
			if (col != null) 
				col.setVisible(false);
		}
		setColumnControlVisible(true);
		setFillsViewportHeight(false);
		// Column widths are fitted to their content after hidden columns are removed from view.
		packAll();
	}

	/**
	 * Clears the current WishList and refreshes the file archive table.
	 */
	public void clearWishList()
	{
		// Besides refreshing this table, the file archive table is repainted so it redraws against
		// the emptied wish list.
		wishList.clear();	
		fireTableDataChanged();
		FileArchivePanel.getInstance().getFileArchiveTable().repaint();
		
	}

	@Override
	public void setFileState(PlayListFile pFile, boolean removePlayingTrackSilently)
	{
		// A failed removal is logged but the table is still refreshed.
		boolean succ = wishList.removeFile(pFile);
		if (!succ)
		{
			logger4.warning("Player " + getPlayListId() + ": Couldn't remove File " + pFile + " from playlist!");
		}
		fireTableDataChanged();		
	}
	
	public boolean removeFileList(ArrayList<PlayListFile> files)
	{
		// Passes the list straight to the wish list and returns its result.
		return wishList.removeFiles(files);
	}

	@Override
	public boolean setFilesState(ArrayList<PlayListFile> files, boolean removePlayingTrackSilently) {

		// The view row of the first file is recorded before removal so that the selection can stay
		// in place afterwards. If there are no files, or the first one is not in the table,
		// nothing is reselected.
		int rowModelIndex = -1;
		if(files.size() > 0 && rowOfFile(files.get(0)) > -1)
		{
			rowModelIndex = rowOfFile(files.get(0));
		}
		
		// Converted to a view index now, because after the removal the model row no longer points
		// to the same place.
		int rowViewIndex = rowModelIndex > -1 ? convertRowIndexToView(rowModelIndex) : -1;
				
		//do the removal		
		for(PlayListFile pFile : files)
		{
			removeFileFromList(pFile);		
		}
		//refresh the table
		getTableModelAC().fireTableDataChanged();

		//set new row selection
		if(rowViewIndex != -1  && rowViewIndex > -1)
		{			
			// For example, removing the file at view row 5 in a six-row table leaves five rows;
			// index 5 is then out of range, so the last row is selected instead.
			if(rowViewIndex < this.getRowCount())
			{
				selectRow(rowViewIndex);
			}
			else
			{
				selectLastRow();
			}
		}
		return true;
	}
	

	public void removeFileFromList(PlayListFile pFile)
	{
		// Removes one file without firing a table event; setFilesState fires once after the whole
		// batch.
		boolean succ = wishList.removeFile(pFile);
		if (!succ)
		{
			logger4.warning("Player " + panel.getSoundPlayerPanel().getPlayerID() + ": Couldn't remove File " + pFile + " from playlist!");
		}	
	}

	@Override
	public void setRowSorter(RowSorter<? extends TableModel> sorter) 
	{		
		//at Startup. table model is not set correctly
		//if current model is not PlayListTable_TM_New replace sorter with default sorter
		if (!(getModel() instanceof PlayListTable_TM_New)) 
		{
			// When the model is not yet a PlayListTable_TM_New, the sorter is passed through
			// untouched.
			super.setRowSorter(sorter);
			return;
		}
		//now sorter is casted to DefaultRowSorter
		DefaultRowSorter s = (DefaultRowSorter) sorter;
		// A null sorter skips the customisation and is handed to the superclass as it is.
		// Otherwise model column 11 is compared with TrackComparator, and the sort keys put column
		// 3 first, then 4, then 10 to break ties.
		if (s != null)
		{
			//generic natural Sorter for Column 11
			s.setComparator(11, new TrackComparator());
			//new List of Sortkeys
			List<RowSorter.SortKey> sortKeys = new ArrayList<RowSorter.SortKey>();
			//Default Sortkeys: columns 3, 4 and 10
			sortKeys.add(new RowSorter.SortKey(3, SortOrder.ASCENDING));
			sortKeys.add(new RowSorter.SortKey(4, SortOrder.ASCENDING));
			sortKeys.add(new RowSorter.SortKey(10, SortOrder.ASCENDING));
			//replace sortkeys
			s.setSortKeys(sortKeys);
		}
		//set the replaced values
		super.setRowSorter(s);

	}
	
	/**
	 * Method saves all table columns which are not displayed (is visible = false)
	 * to the system preferences
	 */
	public void saveHiddenColumns()
	{
		// Every column is visited, hidden ones included, and the model index of each invisible one
		// is collected; restoreState reads this same list back.
		ArrayList<Byte> hiddenColsObj = new ArrayList<Byte>();
		List<TableColumn> cols = getColumns(true);
		for (TableColumn col : cols)
		{
			TableColumnExt ext = (TableColumnExt) col;
			if (ext.isVisible() == false)
			{
				// store the column which is not visible
				hiddenColsObj.add(Integer.valueOf(ext.getModelIndex()).byteValue());
			}
		}
		//copy all non visible column indexes to byte array
		int hiddenColsCount = hiddenColsObj.size();
		// The collected indices are narrowed to bytes, which is the form the preference setter
		// takes.
		byte[] hiddenCols = new byte[hiddenColsCount];
		for (int i = 0; i < hiddenColsCount; i++)
		{
			hiddenCols[i] = hiddenColsObj.get(i).byteValue();
		}
		//store all hidden columns
		SystemPreferences.getInstance().setWishListTableHiddenColumns(hiddenCols);
		
	}
	
	/**
	 * Method sets the default size of the columns
	 */
	protected void setColumnWidths()
	{
		// Of these columns, only the media type column is null-checked before its widths are set.
		TableColumnExt colNr = getColumnExtFromModelIndex(0);
		TableColumnExt colBPM = getColumnExtFromModelIndex(5);
		TableColumnExt colLength = getColumnExtFromModelIndex(6);
		TableColumnExt colRating = getColumnExtFromModelIndex(12);
		TableColumnExt colGenre = getColumnExtFromModelIndex(9);
		TableColumnExt colTrack = getColumnExtFromModelIndex(11);
		TableColumnExt colMediaType = getColumnExtFromModelIndex(17);

		JTable_HC.setTableColumnWidth(colNr, 25, 55, 25);
		JTable_HC.setTableColumnWidth(colBPM, 40, 60, 40);
		JTable_HC.setTableColumnWidth(colLength, 55, 80, 55);
		JTable_HC.setTableColumnWidth(colRating, 68, 80, 68);
		JTable_HC.setTableColumnWidth(colGenre, 65, 180, 65);
		JTable_HC.setTableColumnWidth(colTrack, 30, 80, 50);
		if (colMediaType != null)
			JTable_HC.setTableColumnWidth(colMediaType, 22, 22, 22);
	}

	@Override
	public void setFileDropEnabled(boolean dndMove)
	{
		//not used when in WishList case
	}

	@Override
	public void refreshColumns()
	{
		// Scrolls to the last view row and selects it.
		scrollToRow(getRowCount() - 1);		
	}

	public void scrollToRow(int row)
	{
		scrollAndSelect(row, 0);
		
	}

	public void scrollAndSelect(int row, int column)
	{
		// Scrolls so the cell becomes visible, then replaces any selection with that single row.
		Rectangle rect = getCellRect(row, column, true);
		scrollRectToVisible(rect);
		clearSelection();
		setRowSelectionInterval(row, row);
	}

	protected void updateStandbyTimes()
	{
		long standbyTime = 0;
		long standbystarttime = 0;
		String timeStr = "00:00:00";
		for(PlayListFile paf :tableModel.getFiles())
		{
			standbystarttime = paf.getPlaylistStandbyStartTime();
			String starttimestring = String.format(" %02d:%02d:%02d", (standbystarttime/1000)/60, (standbystarttime/1000) % 60, ((standbystarttime/10) % 100));
			if(starttimestring.equals(" 00:00:00"))
			{
				paf.setPlaylistStandbyStartTime(System.nanoTime());
			}
			else
			{
				standbyTime = System.nanoTime() - standbystarttime;
			}
			timeStr = String.format(" %02d:%02d ", ((((standbyTime/1000)/60)/1000) % 60)/10 % 100, (((standbyTime/1000) % 60))/10 % 100);
			paf.setPlaylistStandbyTime(timeStr);
		}

	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent)
	{

	}

	@Override
	public PlayListPanel_AC getPanel()
	{
		// The remaining accessors delegate to their counterparts above: getFile to a model-row
		// lookup, the selection getters to the view-mapped versions, and getTableModel to the live
		// model.
		return getPlayListPanel();
	}

	@Override
	public UMFileArchiveFile getFile(int i) {
		return getFileAtModelRow(i);
	}

	@Override
	public UMFileArchiveFile[] getSelectedFiles() {
		// Returns the same view-mapped array as getSelectedFiles2.
		return getSelectedFiles2();
	}

	@Override
	public UMFileArchiveFile getSelectedFile() {
		return getSelectedFile2();
	}

	@Override
	public AbstractTableModel getTableModel() {
		// Returns the live model cast to PlayListTable_TM_New.
		return getTableModelAC();
	}

}
