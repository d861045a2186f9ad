/*
 * Shows the wait list, the queue that feeds the two sound players, as a sortable SwingX table over
 * a PlayListTable_TM_New model built on the PlayList_new given at construction. The top rows, 0
 * and 1, are the loading block: the files there are what the two players are meant to hold, and
 * many methods move files into or out of that block. Player events reach playerStateChanged, which
 * removes finished files, queues files or loads follow-up tracks. Removals go through
 * setFilesState, which may ask before interrupting a playing player. Loads go through
 * loadFileIntoPlayer, which moves a file between players when the other one already holds it.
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
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayList;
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
import java.awt.Rectangle;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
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
import javax.swing.JOptionPane;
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
 * Registered as an Observer of play lists and as a table model listener. Several overridden hooks
 * carry wait-list actions: reloadContent deletes the selected files from disk, and clearPlayList
 * and playFirstTrack start replay-gain and BPM calculation tasks for the selection.
 */
public class WaitListTable
		extends PlayListTable_AC
		implements Observer, TableModelListener {
	public final static String playPreviewPlayerKey = "playPreviewPlayer";
	boolean sortingEnabled = true;
	boolean autoSelectFirst = true;
	boolean manualSelection = false;
	private Logger logger3 = Logger.getLogger(getClass().getName());
	private SwingFactory_HC swingFactory;
	private JTableHeader tableHeader2;
	private PlayListTable_ML mouseListener;
	private DragGestureRecognizer dragRecognizer;
	private WaitListPanel waitListPanel;
	private DualSoundPlayer dualSoundPlayer;
	private PlayList_new waitList;
	private PlayListTable_TM_New waitListModel;
	private PlayListTable_TCR cellRenderer;
	private PlayListFile selectedFile;
	private TableColumnExt ratingColumn;
	/**
	 * Serves only as the lock object that setFilesState synchronizes on.
	 */
	private Boolean removeLock = false;
	private Boolean busy = false;
	/**
	 * Monitor for the Delete key actions; its removing flag decides whether a Delete press removes
	 * the selected tracks.
	 */
	private LoadFileAfterRemovingTask removeTask = new LoadFileAfterRemovingTask();
	/**
	 * Rebuilt by refreshSelectedPlayers with each player whose loaded file is among the selected
	 * rows.
	 */
	private ArrayList<SoundPlayerPanel> selectedPlayers;
	private PlayListFile pendingFile;
	private ArrayList<SoundPlayerPanel> players;
	private PlaySequence playSequence;
	/**
	 * Written by setLoopEnabled with the drag-move state.
	 */
	private boolean dragMoving = false;
	private PreviewPlayer_TCR previewRenderer;
	private PLTDefaultHighlighter highlighter;
	private TableColumnExt meterColumn;

	/**
	 * The model must be installed before initHeader. initSelectionListener looks columns up with
	 * getColumnExtFromModelIndex, and each lookup is null-guarded, so without a model the custom
	 * renderers and editors would silently not be installed. Sorting is turned off only after the
	 * table is registered with SwingProperties.
	 */
	public WaitListTable(WaitListPanel waitListPanel_,
	                     DualSoundPlayer dualSoundPlayer_,
	                     PlayList_new waitList_) {
		waitListPanel = waitListPanel_;
		dualSoundPlayer = dualSoundPlayer_;
		waitList = waitList_;
		swingFactory = UMSwingFactory_HC.getInstance();
		playSequence = PlaySequence.getInstance();
		selectedPlayers = new ArrayList<SoundPlayerPanel>();
		setName("waitlist_table");
		waitListModel = new PlayListTable_TM_New(dualSoundPlayer_, waitList_, this);
		setModel(waitListModel);
		initHeader();
		initListeners();
		setupDragAndDrop();
		initKeyBindings();
		SwingProperties.getInstance().addJTable(this,
				SystemPreferences.getInstance().getDefaultWaitListTableHiddenColumns());
		// Turns off header-click sorting; the header mouse listener re-enables it only for the
		// moment it sorts column 0.
		setSortable(false);
		updateUI();
		setKaraokeMode(false);
	}

	private void initHeader() {
		setFocusable(true);
		setFocusCycleRoot(true);
		setColumnControlVisible(true);
		initSelectionListener();
		setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		setupColumnWidths();

		tableHeader2 = getTableHeader();
		tableHeader2.setReorderingAllowed(true);

		// A click on view column 0 sorts ascending. The column with model index 0 is made sortable
		// just for the setSortOrder call and then locked again, so clicks on other headers never
		// sort.
		tableHeader2.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				int colIndex = columnAtPoint(e.getPoint());

				if (colIndex == 0) {
					TableColumnExt colNr = getColumnExtFromModelIndex(0);
					colNr.setSortable(true);
					setSortOrder(colIndex, SortOrder.ASCENDING);
					colNr.setSortable(false);
				}
			}
		});

		// Header alignment is keyed by model index so it follows a column's content after the user
		// reorders columns. Model indexes 3, 4, 8 and 13 align left, 5 aligns right, and every
		// other column is centered.
		UMDefaultTableCellHeaderRenderer chr = new UMDefaultTableCellHeaderRenderer() {
			public Component getTableCellRendererComponent(JTable table,
			                                               Object value, boolean isSelected, boolean hasFocus,
			                                               int row, int column) {
				Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
				JLabel l = (JLabel) c;
				int modelIndex = table.convertColumnIndexToModel(column);

				if (modelIndex == 3 || modelIndex == 4 || modelIndex == 8 || modelIndex == 13) {
					l.setHorizontalAlignment(SwingConstants.LEFT);
				} else if (modelIndex == 5) {
					l.setHorizontalAlignment(SwingConstants.RIGHT);
				} else {
					l.setHorizontalAlignment(SwingConstants.CENTER);
				}
				return l;
			}
		};

		tableHeader2.setDefaultRenderer(chr);
		setComponentPopupMenu(WaitListMenu.getInstance(this));
	}

	/**
	 * Runs from initHeader before the inherited selection setup. One WaitListTable_TCR renders
	 * Object, Integer, Long and Double cells alike. Model index 12 gets the rating renderer and
	 * editor, 18 a combo box editor listing every MeterEnum value, 2 the preview-player renderer,
	 * and 17 the media-type renderer. A column missing from the model is skipped.
	 */
	@Override
	protected void initSelectionListener() {
		cellRenderer = new WaitListTable_TCR(this);
		setDefaultRenderer(Object.class, cellRenderer);
		setDefaultRenderer(Integer.class, cellRenderer);
		setDefaultRenderer(Long.class, cellRenderer);
		setDefaultRenderer(Double.class, cellRenderer);
		highlighter = new PLTDefaultHighlighter(this);
		setHighlighters(new Highlighter[]{highlighter});

		ratingColumn = getColumnExtFromModelIndex(12);
		if (ratingColumn != null) {
			ratingColumn.setCellRenderer(new TableRatingPanel_TCR());
			ratingColumn.setCellEditor(new TableRatingPanel_TCE());
		}

		meterColumn = getColumnExtFromModelIndex(18);
		if (meterColumn != null) {
			UMJComboBox cbox_meter = new UMJComboBox(MeterEnum.values());
			meterColumn.setCellEditor(new DefaultCellEditor(cbox_meter));
		}

		previewRenderer = new PreviewPlayer_TCR(this);
		TableColumnExt colPP =
				getColumnExtFromModelIndex(2);

		if (colPP != null) {
			colPP.setCellRenderer(previewRenderer);
		}

		MediaType_TCR mediaTypeTable_tcr = new MediaType_TCR();
		TableColumnExt colFileCategory = getColumnExtFromModelIndex(17);
		if (colFileCategory != null) {
			colFileCategory.setCellRenderer(mediaTypeTable_tcr);
		}

		super.initSelectionListener();
	}

	/**
	 * In DJ play order with auto DJ active, firstRow is ignored and view rows 0 and 1 are used.
	 * One free player gets row 1's file; two free players get rows 0 and 1. In every other mode
	 * the start row is decremented before the search, so findNextFreeFile, which begins at
	 * getNextRow of what it is given, starts from firstRow itself. With zero or more than two free
	 * players nothing is loaded.
	 */
	void loadFromRow(int firstRow) {
		if (preferences.isPlayOrder_DJ_Mode() && AutoDJManager.getInstance().isAutoDJActive()) {
			PlayListFile pf1 = getFileAtViewRow(0);
			PlayListFile pf2 = getFileAtViewRow(1);

			ArrayList<SoundPlayerPanel> freePlayers = DualSoundPlayer.getInstance().getFreePlayers();

			if (freePlayers.size() == 1) {
				freePlayers.get(0).loadPlayListFile(pf2);
			} else if (freePlayers.size() == 2) {
				freePlayers.get(0).loadPlayListFile(pf1);
				freePlayers.get(1).loadPlayListFile(pf2);
			}
		} else {
			ArrayList<SoundPlayerPanel> freePlayers = DualSoundPlayer.getInstance().getFreePlayers();
			firstRow = firstRow - 1;

			if (freePlayers.size() == 1) {
				PlayListFile plf = findNextFreeFile(freePlayers.get(0), firstRow, true, false);
				loadIntoPlayer(true, freePlayers.get(0), plf);
			} else if (freePlayers.size() == 2) {
				// Both searches get the same start row. Only findNextFreeFile's check against the
				// other player's sound file can give the second player a different file.
				loadIntoPlayer(true, freePlayers.get(0), findNextFreeFile(freePlayers.get(0), firstRow, true, false));
				loadIntoPlayer(true, freePlayers.get(1), findNextFreeFile(freePlayers.get(1), firstRow, true, false));
			}
		}
	}

	/**
	 * Unlike loadFromRow, this does not decrement the row, so the search begins after firstRow.
	 * playerStateChanged passes a finished file's row here, which loads the track that follows it.
	 */
	void loadRowIntoPlayer(int firstRow, SoundPlayerPanel soundPlayerPanel) {
		PlayListFile plf = findNextFreeFile(soundPlayerPanel, firstRow, true, false);
		loadIntoPlayer(true, soundPlayerPanel, plf);
	}

	/**
	 * Registers this table itself as the preference-change listener and attaches a
	 * WaitListTableModelListener to the model before the inherited listeners are registered.
	 */
	private void initListeners() {
		mouseListener = new PlayListTable_ML(this);
		addMouseListener(mouseListener);
		SystemPreferences.getInstance().addPreferencesChangeListener(this);
		waitListModel.addTableModelListener(new WaitListTableModelListener(this));
		super.registerListeners();
	}

	/**
	 * Runs from restoreState2 in wait-list mode. When exactly one player holds a file, the empty
	 * player gets the file PlaySequence names as next after it, falling back to model row 0. In
	 * every other case sequence positions 0 and 1 go to players 1 and 2, falling back to model
	 * rows 0 and 1, and any null file is skipped.
	 */
	public void loadPlayersFromSequence() {
		PlayListFile loadedFile1 = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayListFile();
		PlayListFile loadedFile2 = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayListFile();

		if (loadedFile1 != null && loadedFile2 == null) {
			PlayListFile pFile = PlaySequence.getInstance().getNextDjFile(loadedFile1);

			if (pFile == null) {
				pFile = getFileAtModelRow(0);
			}

			SoundPlayerPanel sp = DualSoundPlayer.getInstance().getSoundPlayer2();
			// A file that carries a SoundPlayerPanel is loaded into that panel instead of the
			// default one. The reference is cleared first, so the override is used only once.
			if (pFile.getSoundPlayerPanel() != null) {
				sp = pFile.getSoundPlayerPanel();
				pFile.setSoundPlayerPanel(null);
			}

			sp.loadPlayListFile(pFile);
		} else if (loadedFile1 == null && loadedFile2 != null) {
			PlayListFile pFile = PlaySequence.getInstance().getNextDjFile(loadedFile2);

			if (pFile == null) {
				pFile = getFileAtModelRow(0);
			}

			SoundPlayerPanel sp = DualSoundPlayer.getInstance().getSoundPlayer1();
			if (pFile.getSoundPlayerPanel() != null) {
				sp = pFile.getSoundPlayerPanel();
				pFile.setSoundPlayerPanel(null);
			}

			sp.loadPlayListFile(pFile);
		} else {
			PlayListFile pFile0 = PlaySequence.getInstance().getFileAt(0);

			if (pFile0 == null) {
				pFile0 = getFileAtModelRow(0);
			}

			PlayListFile pFile1 = PlaySequence.getInstance().getFileAt(1);

			if (pFile1 == null) {
				pFile1 = getFileAtModelRow(1);
			}

			if (pFile0 != null) {
				SoundPlayerPanel sp1 = DualSoundPlayer.getInstance().getSoundPlayer1();
				if (pFile0.getSoundPlayerPanel() != null) {
					sp1 = pFile0.getSoundPlayerPanel();
					pFile0.setSoundPlayerPanel(null);
				}

				sp1.loadPlayListFile(pFile0);
			}

			if (pFile1 != null) {
				SoundPlayerPanel sp2 = DualSoundPlayer.getInstance().getSoundPlayer2();
				if (pFile1.getSoundPlayerPanel() != null) {
					sp2 = pFile1.getSoundPlayerPanel();
					pFile1.setSoundPlayerPanel(null);
				}

				sp2.loadPlayListFile(pFile1);
			}
		}
	}

	/**
	 * Moves pFile to the first slot not held by a playing file. Row 0 if view row 0 is not
	 * playing, else row 1, else row 2. Example: the top file is playing and the second is not, so
	 * pFile lands at row 1, next in line behind the playing track. A move is skipped when the file
	 * already sits at the target. A null file does nothing.
	 */
	@Override
	public void setFileRow(PlayListFile pFile, int selectedRow) {
		if (pFile == null) {
			return;
		}

		int row = rowOfFile(pFile);

		PlayListFile pFile0 = getFileAtViewRow(0);
		PlayListFile pFile1 = getFileAtViewRow(1);

		if (!DualSoundPlayer.getInstance().isFilePlaying(pFile0)) {
			if (row != 0) {
				moveFileToRow(pFile, 0);
			}
		} else if (!DualSoundPlayer.getInstance().isFilePlaying(pFile1)) {
			if (row != 1) {
				this.moveFileToRow(pFile, 1);
			}
		} else {
			if (row != 2) {
				moveFileToRow(pFile, 2);
			}
		}
	}

	/**
	 * Puts the given player's file first and the other player's second at the top of the list. A
	 * player without a file adds nothing. A null player returns before anything is moved.
	 */
	public void loadFilesOfPlayer(SoundPlayerPanel actualSoundPlayer) {
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();

		if (actualSoundPlayer == null) {
			return;
		}

		if (actualSoundPlayer.getPlayListFile() != null) {
			files.add(actualSoundPlayer.getPlayListFile());
		}

		if (DualSoundPlayer.getInstance().getOtherPlayer(actualSoundPlayer).getPlayListFile() != null) {
			files.add(DualSoundPlayer.getInstance().getOtherPlayer(actualSoundPlayer).getPlayListFile());
		}

		moveFilesSilently(files, 0, true);
	}


	/**
	 * Orders the two loaded files before moving them to rows 0 and 1. Player 1's file goes first
	 * if it is playing, or if it sits above player 2's file while player 2 is not playing;
	 * otherwise player 2's goes first. Example: player 1 at row 5, player 2 at row 3, neither
	 * playing, gives player 2's file first. Both playing puts player 1 first. No loaded file means
	 * no move.
	 */
	@Override
	public void moveLoadedFilesToTop() {
		PlayListFile pFile1 = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayListFile();
		PlayListFile pFile2 = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayListFile();

		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();

		if (pFile1 == null && pFile2 == null) {
			return;
		}

		if (pFile1 == null) {
			files.add(pFile2);
		} else if (pFile2 == null) {
			files.add(pFile1);
		} else {

			int pFile1Row1 = rowOfFile(pFile1);
			int pFile1Row2 = rowOfFile(pFile2);

			if (DualSoundPlayer.getInstance().isFilePlaying(pFile1) ||
					((pFile1Row1 < pFile1Row2) &&
							!DualSoundPlayer.getInstance().isFilePlaying(pFile2))) {
				files.add(pFile1);
				files.add(pFile2);
			} else {
				files.add(pFile2);
				files.add(pFile1);
			}
		}

		moveFilesSilently(files, 0, true);
	}

	/**
	 * Called on player events under auto DJ. A file already at model row 0 or 1 is left alone.
	 */
	public void queuePlayableFile(PlayListFile pFile) {
		PlayListFile pFile0 = getFileAtModelRow(0);
		PlayListFile pFile1 = getFileAtModelRow(1);

		if (pFile.equals(pFile0) || pFile.equals(pFile1)) {
			return;
		}

		// p picks the target offset. It becomes 0 only for a negative table position other than
		// -1; for example, position -2 gives row 0, while -1 or any position of 0 or more gives
		// row 1.
		int p = 1;
		if ((pFile.getPositionTable() != -1) &&
				(pFile.getPositionTable() < 0)) {
			p = 0;
		}

		// When the top file is absent or not playing, pFile is paired with whichever of rows 0 and
		// 1 is loaded and both go to the top in that order. If neither is loaded, nothing moves.
		// When the top file is playing, pFile goes directly below it, or to row 0 when p is 0.
		if (!(pFile0 != null &&
				DualSoundPlayer.getInstance().isFilePlaying(pFile0))) {
			ArrayList<PlayListFile> loadedFiles = new ArrayList<PlayListFile>();
			if (pFile0 != null && DualSoundPlayer.getInstance().isLoaded(pFile0)) {
				loadedFiles.add(pFile0);
				loadedFiles.add(pFile);

				moveFilesSilently(loadedFiles, 0, true);
			} else if (pFile1 != null && DualSoundPlayer.getInstance().isLoaded(pFile1)) {
				loadedFiles.add(pFile);
				loadedFiles.add(pFile1);

				moveFilesSilently(loadedFiles, 0, true);
			}
		} else {
			moveFileToRow(pFile, 0 + p);
		}
	}

	/**
	 * Returns the players' files in table order. A file with a negative row, meaning not in the
	 * table, is left out. Example: player 1's file at row 4 and player 2's at row 2 gives player
	 * 2's file first. If player 1's file is missing (-1), player 2's is simply appended.
	 */
	public ArrayList<PlayListFile> getLoadedFilesSorted() {
		ArrayList<PlayListFile> loadedFilesSorted = new ArrayList<PlayListFile>();
		int pFile0_row, pFile1_row;

		PlayListFile pFile0 = DualSoundPlayer.getInstance().getSoundPlayer1().getPlayListFile();
		PlayListFile pFile1 = DualSoundPlayer.getInstance().getSoundPlayer2().getPlayListFile();
		pFile0_row = rowOfFile(pFile0);
		pFile1_row = rowOfFile(pFile1);

		if (pFile0_row >= 0) {
			loadedFilesSorted.add(getFileAtViewRow(pFile0_row));
		}

		if (pFile1_row >= 0) {
			if (pFile1_row > pFile0_row) {
				loadedFilesSorted.add(getFileAtViewRow(pFile1_row));
			} else {
				loadedFilesSorted.add(0, getFileAtViewRow(pFile1_row));
			}
		}

		return loadedFilesSorted;
	}

	/**
	 * Returns a model row, not a view row, taken from the model's getRowOf.
	 */
	@Override
	public int rowOfFile(PlayListFile file) {
		return getTableModelAC().getRowOf(file);
	}

	public int getNextRowIndex(int rowModelIndex) {
		return getNextRow(rowModelIndex, true, false);
	}

	/**
	 * Each selected view row is converted to its model row, so the result follows the selection's
	 * view order even when the view is sorted.
	 */
	@Override
	public PlayListFile[] getSelectedFiles2() {
		int[] selectedRows = getSelectedRows();
		PlayListFile[] files = new PlayListFile[selectedRows.length];
		int i = 0;

		for (int row : selectedRows) {
			files[i] = getFileAtModelRow(convertRowIndexToModel(row));
			++i;
		}
		return files;
	}

	@Override
	public int getListTypeId() {
		return 3;
	}

	/**
	 * Delete runs removeTrack, which removes the selected files through setFilterEnabled unless
	 * removeTask is marked as removing. On macOS, Backspace is bound to the same action.
	 */
	private void initKeyBindings() {
		InputMap im = super.createInputMap();

		// Delete key removes the selected tracks
		AbstractAction actionRemoveTrack = new AbstractAction("removeTrack") {
			@Override
			public void actionPerformed(ActionEvent ae) {
				// Locking removeTask makes the removing check and the removal start together with
				// respect to any other code holding the same monitor.
				synchronized (removeTask) {
					if (!removeTask.removing) {
						setFilterEnabled(false);
					}
				}
			}
		};

		getActionMap().put("removeTrack", actionRemoveTrack);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0), "removeTrack");

		AbstractAction actionRemoveTrackReleased = new AbstractAction("removeTrackReleased") {
			@Override
			public void actionPerformed(ActionEvent ae) {
				synchronized (removeTask) {
				}
			}
		};


		getActionMap().put("removeTrackReleased", actionRemoveTrackReleased);
		im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, true), "removeTrackReleased");

		//remove file with backspace
		if (HC_OS.isMacOSX()) {
			im.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, 0), "removeTrack");
		}
	}

	/**
	 * The post task presses play only when the start-on-double-click preference is on and the
	 * chosen player really holds the file after loading, so a refused or redirected load never
	 * starts playback. doClick(0) presses the button with no visible delay.
	 */
	@Override
	public void loadSelectedTrack(final boolean userDriven) {
		final PlayListFile pFile = getSelectedFile2();

		if (pFile == null) {
			return;
		}

		final SoundPlayerPanel sp = dualSoundPlayer.chooseLoadPlayer(pFile);

		if (sp == null || pFile == null) {
			return;
		}

		Runnable postTaskPlay = new Runnable() {
			public void run() {
				if (SystemPreferences.getInstance().sp_isStartPlayerOnDoubleClick() &&
						pFile.equals(sp.getPlayListFile())) {
					sp.getPlayButton().doClick(0);
				}
			}
		};

		loadFileIntoPlayer(sp, pFile, userDriven, postTaskPlay);
	}

	/**
	 * When another player already holds the file, it is moved rather than duplicated. If that
	 * source player is active, canRemoveTrack must agree first. The load then always uses manual
	 * mode, and its post task unloads the other player once sp holds the file. In that branch the
	 * caller's postTasks are not passed on. Otherwise sp loads the file with manualLoad and every
	 * given post task. A null postTasks array is treated as empty.
	 */
	public void loadFileIntoPlayer(final SoundPlayerPanel sp,
	                               final PlayListFile plfForLoading_new,
	                               final boolean manualLoad,
	                               Runnable... postTasks) {
		ArrayList<Runnable> tasks = new ArrayList<Runnable>();

		if (postTasks != null) {
			for (Runnable r : postTasks) {
				tasks.add(r);
			}
		}

		if (DualSoundPlayer.getInstance().getPlayerForFile(plfForLoading_new) != null
				&& !DualSoundPlayer.getInstance().getPlayerForFile(plfForLoading_new).equals(sp)) {
			boolean interrupt = true;

			final SoundPlayerPanel sourceSoundPlayerPanel = DualSoundPlayer.getInstance().getPlayerForFile(plfForLoading_new);
			if (sourceSoundPlayerPanel.isActive()) {
				interrupt = DualSoundPlayer.getInstance().canRemoveTrack
						(sourceSoundPlayerPanel, plfForLoading_new, false);
			}

			Runnable postTask = new Runnable() {
				public void run() {
					if (!sourceSoundPlayerPanel.equals(sp) &&
							sp.getPlayListFile().equals(plfForLoading_new)) {
						DualSoundPlayer.getInstance().getOtherPlayer(sp).unload();
					}
				}
			};

			if (interrupt) {
				sp.loadPlayListFileWithState(plfForLoading_new, true, postTask);
			}
		} else {
			sp.loadPlayListFileWithState(plfForLoading_new, manualLoad, tasks.toArray(new Runnable[tasks.size()]));
		}
	}

	/**
	 * getFileAtModelRow returns null for a negative model row.
	 */
	@Override
	public PlayListFile getSelectedFile2() {
		int selectedRow = convertRowIndexToModel(getSelectedRow());
		return getFileAtModelRow(selectedRow);
	}

	/**
	 * Removes every selected file through setFilesState. The flag decides whether a playing track
	 * is removed without the interrupt prompt.
	 */
	@Override
	public void setFilterEnabled(boolean removePlayingTrackSilently) {
		ArrayList<PlayListFile> files = getPlayListFiles();
		setFilesState(files, removePlayingTrackSilently);
	}

	/**
	 * Deletes the selected files from disk after asking. A missing or empty localized button text
	 * falls back to an English label. The message texts are used with String.format and the file
	 * path.
	 */
	@Override
	public void reloadContent() {
		String title = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/title");
		String msg = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/message");

		String title2 = swingFactory.createMessageNew("general/dialogs/delete_file_error/title");
		String msg2 = swingFactory.createMessageNew("general/dialogs/delete_file_error/message");

		String optionDelete = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/delete");
		String optionDeleteAll = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/delete_all");
		String optionCancel = swingFactory.createMessageNew("general/dialogs/delete_file_confirmation/cancel");

		optionDelete = (optionDelete == null || optionDelete.length() <= 0) ? "Delete" : optionDelete;
		optionDeleteAll = (optionDeleteAll == null || optionDeleteAll.length() <= 0) ? "Delete All" : optionDeleteAll;
		optionCancel = (optionCancel == null || optionCancel.length() <= 0) ? "Cancel" : optionCancel;

		PlayListFile[] files = getSelectedFiles2();
		boolean deleteAll = false;
		String[] options;

		// With more than one file there are three buttons: index 0 deletes this file, 1 deletes
		// all, 2 cancels. With one file, index 1 cancels.
		if (files.length > 1) {
			options = new String[]{optionDelete, optionDeleteAll, optionCancel};
		} else {
			options = new String[]{optionDelete, optionCancel};
		}

		for (PlayListFile faf : files) {
			// Show confirm dialog
			if (!deleteAll) {
				int index = MyUMJOptionPane.showOptionDialog(JFrame.getFrames()[0],
						String.format(msg, faf.getPath2()),
						title,
						JOptionPane.YES_NO_OPTION,
						JOptionPane.QUESTION_MESSAGE,
						null,
						options,
						options[0]);

				// Closing the dialog (negative index) or choosing the last button stops the whole
				// loop, so later files are kept. Example with three options: index 1 passes this
				// check and sets deleteAll, so no further dialogs appear and every remaining file
				// is deleted.
				if (index < 0 || index >= options.length - 1) {
					break;
				}
				if (index > 0) {
					deleteAll = true;
				}
			}

			// Real deletion of the file happens here.
			boolean succ = Native_HC.deleteFileFromHarddisk(faf.getFileOnDisk(),
					SystemPreferences.getInstance().isDeleteFilesToTrash());

			if (!succ) {
				logger3.info("Delete file " + faf.getPath2() + " -> ERROR.");
				MyUMJOptionPane.showMessageDialog(SolvaTo_GUI.getInstance(),
						String.format(msg2, faf.getPath2()),
						title2,
						JOptionPane.ERROR_MESSAGE);
			} else {
				logger3.info("Delete file " + faf.getPath2() + " -> OK.");

				// After a successful delete the file leaves the wait list, then the file list of
				// the player opposite its player number (1 leads to player 2's list, any other
				// number to player 1's), then the archive, whose panel is refreshed.
				waitList.removeFile(faf);

				// Remove the file from the players' lists and the archive
				if (faf.getPlayerNumber() == 1) {
					waitListPanel.getDualSoundPlayer()
							.getSoundPlayer2()
							.getFileListPanel()
							.getTable()
							.removeFile(faf);
				} else {
					waitListPanel.getDualSoundPlayer()
							.getSoundPlayer1()
							.getFileListPanel()
							.getTable()
							.removeFile(faf);
				}

				FileArchive.getInstance().removeFile(faf);
				FileArchivePanel.getInstance().refresh();
			}
		}
	}

	/**
	 * Inherited skin colors are applied first so these wait-list colors override them.
	 */
	@Override
	protected void applySkinColors() {
		super.applySkinColors();

		setBackground(UMUIManager.waitListBackground);
		setBackground2(UMUIManager.waitListAlternateBackground);
		setForeground(UMUIManager.waitListForeground);
		setGridColor(UMUIManager.waitListGridColor);
	}

	@Override
	public PlayListTable_TCR getTCRTable() {
		return cellRenderer;
	}


	public WaitListPanel getWaitListPanel() {
		return waitListPanel;
	}

	@Override
	public boolean hasSelection() {
		return loading;
	}

	/**
	 * Stores the flag as the drag-move state.
	 */
	@Override
	public void setLoopEnabled(boolean dndMove) {
		dragMoving = dndMove;
	}

	/**
	 * Stores the mouse-pressed state in the inherited dragging flag.
	 */
	@Override
	public void setAutoPlayEnabled(boolean mousePressed) {
		dragging = mousePressed;
	}

	/**
	 * Handling of Observer calls from PlayList.
	 */
	@Override
	public void update(Observable o, Object arg) {
		// Observables other than PlayList are ignored.
		if (o instanceof PlayList) {
			logger3.finer("PlayList has changed! Update view.");
			refreshTable();
		}
	}

	/**
	 * Handle Events from solvato
	 */
	@Override
	public void playerStateChanged(SolvaToEvent solvaToEvent) {
		if (!preferences.isWaitlistMode()) {
			return;
		}

		super.playerStateChanged(solvaToEvent);

		if (solvaToEvent.getType() == 10) {

			// For type 10 without auto DJ, the player is marked finished. Its file is then removed
			// when played files should be removed; otherwise, if that preference is set, the track
			// after the finished file's row is loaded into the same player.
			if (!AutoDJManager.getInstance().isAutoDJActive()) {
				solvaToEvent.getSoundPlayerPanel().setFinished(true);

				if (preferences.isRemovePlayedFiles()) {
					// Removal goes through setFilesState, so an active player can still trigger
					// the interrupt prompt.
					setFileState(solvaToEvent.getPlayListFile(), false);
				} else if (preferences.sp_isLoadNextTrackWhenSongHasFinished()) {
					loadRowIntoPlayer(rowOfFile(solvaToEvent.getSoundPlayerPanel().getPlayListFile()),
							solvaToEvent.getSoundPlayerPanel());
				}
			}
		} else if (solvaToEvent.getType() == 0) {

			PlayListFile pf = solvaToEvent.getPlayListFile();

			// For type 0 the file is queued only under auto DJ in DJ play order, and only if it is
			// in the table (row 0 or more).
			if (pf != null &&
					(AutoDJManager.getInstance().isAutoDJActive() &&
							preferences.isPlayOrder_DJ_Mode() &&
							rowOfFile(pf) >= 0)) {
				queuePlayableFile(pf);
			}

		} else if (solvaToEvent.getType() != 28) {
			// For type 23 the file leaves the list when played files are removed or auto DJ is
			// selected. With auto DJ selected, the player then loads sequence position 2 in
			// non-manual mode.
			if (solvaToEvent.getType() == 23) {
				if (preferences.isRemovePlayedFiles() ||
						FadingPanel.getInstance().isAutoDJSelected()) {

					waitList.removeFile(solvaToEvent.getPlayListFile());
				}

				if (FadingPanel.getInstance().isAutoDJSelected()) {
					final SoundPlayerPanel soundPlayerPanel = solvaToEvent.getSoundPlayerPanel();
					if (soundPlayerPanel != null) {
						soundPlayerPanel.loadPlayListFileWithState(PlaySequence.getInstance().getFileAt(2), false);
					}
				}

			} else if (solvaToEvent.getType() != 8 &&
					solvaToEvent.getType() != 7 &&
					solvaToEvent.getType() == 30) {
				if (SystemPreferences.getInstance().isPlayOrder_DJ_Mode() &&
						AutoDJManager.getInstance().isAutoDJActive()) {
					loadFilesOfPlayer(PlaySequence.getInstance().getFirstPlayer());
				}
			}
		}
	}

	@Override
	public void playerStateChangedNew(SolvaToEvent_IF solvaToEvent) {
	}

	@Override
	public int rowOfArchiveFile(UMFileArchiveFile file) {
		return 0;
	}

	/**
	 * Selects all rows and removes them through setFilesState, so the whole list is cleared apart
	 * from files whose interruption the user refuses.
	 */
	@Override
	public void setSortingEnabled(boolean removePlayingTrackSilently) {
		selectAll();
		ArrayList<PlayListFile> files = getPlayListFiles();
		setFilesState(files, removePlayingTrackSilently);
	}

	@Override
	public void addArchiveFile(UMFileArchiveFile fileArchiveFile) {
		System.out.println("addFile...not implemented");
	}

	/**
	 * Both insertArchiveFile and appendArchiveFile go through this; the new entry's player id is
	 * reset to -1 before it is added.
	 */
	private PlayListFile toPlayListFile(UMFileArchiveFile fileArchiveFile) {
		PlayListFile pfile = PlayListFile.fromArchiveFile(fileArchiveFile);
		pfile.setPlayerId(-1);
		return pfile;
	}

	/**
	 * The position is a model row; the model handles the insert directly.
	 */
	@Override
	public void insertPlayListFile(PlayListFile playListFile, int playListInsertPosition) {
		getTableModelAC().insertFile(playListFile, playListInsertPosition);
	}

	public void logUnusedInsert(UMFileArchiveFile fileArchiveFile, float playListInsertPosition) {
		System.out.println("unused?");
	}

	public void insertArchiveFile(UMFileArchiveFile fileArchiveFile, int playListInsertPosition) {
		getTableModelAC().insertFile(toPlayListFile(fileArchiveFile), playListInsertPosition);
	}

	@Override
	public void updateFileProgress(PlayListFile faf, float playListInsertPosition, int playerID) {
		System.out.println("todo: unused.delete...");
	}

	@Override
	public void appendArchiveFile(UMFileArchiveFile fileArchiveFile) {
		PlayListFile listFile = toPlayListFile(fileArchiveFile);
		getTableModelAC().appendFile(listFile);
	}

	/**
	 * Goes straight to the model, so unlike setFileState there is no interrupt check for a file
	 * loaded in a player.
	 */
	@Override
	public void removeFile(PlayListFile playListFile) {
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
		files.add(playListFile);
		getTableModelAC().removeFiles(files);
	}

	public void logUnusedArchiveFile(UMFileArchiveFile fileArchiveFile, int fromPlayerID) {
		System.out.println("not used !!!!!");
	}

	@Override
	public void insertFileAt(PlayListFile playListFile, int fromPlayerID) {
		System.out.println("not used !!!!!");
	}

	@Override
	public void insertFiles(ArrayList<PlayListFile> playListFiles, int tableInsertPosition) {
		boolean succ = true;

		if (succ) {
			getTableModelAC().insertFilesAt(playListFiles, tableInsertPosition);
		}
	}

	/**
	 * Starts a replay-gain calculation task for the selected archive files; a null selection does
	 * nothing.
	 */
	@Override
	public void clearPlayList() {
		ArrayList<UMFileArchiveFile> files = getSelectedArchiveFiles();
		if (files == null) {
			return;
		}

		Task_ReplayGainCalculator task = new Task_ReplayGainCalculator(files);
		task.execute();
	}

	/**
	 * Negative rows give null, so -1 results from rowOfFile or getPlayerRow chain through without
	 * an exception. The upper bound is left to the model.
	 */
	@Override
	public PlayListFile getFileAtModelRow(int rowModelIndex) {
		if (rowModelIndex >= 0) {
			return getTableModelAC().getFileAt(rowModelIndex);
		}

		return null;
	}

	/**
	 * Starts a BPM calculation task only when at least one archive file is selected.
	 */
	@Override
	public void playFirstTrack() {
		ArrayList<UMFileArchiveFile> files = getSelectedArchiveFiles();
		if (files != null && files.size() > 0) {
			Task_BPMCalculator task = new Task_BPMCalculator(files);
			task.execute();
		}
	}

	@Override
	public void stopPlayback() {
		requestFocus();
	}

	/**
	 * Clears every row of the model, not just the selection.
	 */
	@Override
	public void clearSelection2() {
		getTableModelAC().clearAll();
	}

	/**
	 * Compares identifiers against every file from getAllFiles. The loop does not stop at the
	 * first match, but the result is the same.
	 */
	private boolean matchesWishEntry(PlayListFile plf) {
		boolean equalEntry = false;
		for (UMFileArchiveFile plfWish : getAllFiles()) {
			if (plfWish.getIdentifier().equals(plf.getIdentifier())) {
				equalEntry = true;
			}
		}

		return equalEntry;
	}

	/**
	 * startPosition is a view row. Each row from there to the end is converted to its model row. A
	 * negative start, or a start at or past the row count, gives an empty list.
	 */
	@Override
	public ArrayList<PlayListFile> getFilesAtRow(int startPosition) {
		int rowCount = getRowCount();
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();

		if (startPosition < 0) {
			return files;
		}

		for (int i = startPosition; i < rowCount; i++) {
			files.add(this.getFileAtModelRow(convertRowIndexToModel(i)));
		}
		return files;
	}

	@Override
	public PlayListTable_ML getPlayListTableModel() {
		return null;
	}

	/**
	 * An active player's row is advanced with getNextRow (no wrap, no stop at end). Any negative
	 * result becomes -1.
	 */
	public int getRowOfPlayer(SoundPlayerPanel soundPlayerPanel) {
		int fileRow = rowOfFile(soundPlayerPanel.getPlayListFile());
		if (soundPlayerPanel.isActive()) {
			fileRow = getNextRow(fileRow, false, false);
		}

		if (fileRow < 0) {
			fileRow = -1;
		}

		return fileRow;
	}

	/**
	 * getSelectedCount returns 0 in every case, so this reads the file after row 0.
	 */
	@Override
	public PlayListFile getSelectedFile3() {
		return getFileAtModelRow(getNextRowIndex(getSelectedCount()));
	}

	@Override
	public int getSelectedCount() {
		getPlayerForFile(getSelectedFile2());
		return 0;
	}

	public SoundPlayerPanel getPlayerForFile(PlayListFile plf1) {
		return dualSoundPlayer.getPlayerForFile(plf1);
	}

	/**
	 * Chains player row to next row to file. A player without a file starts from -1.
	 */
	public PlayListFile getPlayerNextFile(int playerID) {
		return getFileAtModelRow(getNextRowIndex(getPlayerRow(playerID)));
	}

	/**
	 * Id 2 selects player 2; any other id falls to player 1.
	 */
	public int getPlayerRow(int playerID) {
		if (playerID == 2) {
			return getPlayer2Row();
		}

		return getPlayer1Row();
	}

	/**
	 * Returns -1 when the player holds nothing; otherwise the model row reported by getRowOf.
	 */
	public int getPlayer2Row() {
		PlayListFile playListFile = waitListPanel.getSoundPlayer2().getPlayListFile();

		if (playListFile == null) {
			return -1;
		}

		int playingFileRow = getTableModelAC().getRowOf(playListFile);

		return playingFileRow;
	}

	public int getPlayer1Row() {
		PlayListFile playListFile = waitListPanel.getSoundPlayer1().getPlayListFile();
		if (playListFile == null) {
			return -1;
		}

		int playingFileRow = getTableModelAC().getRowOf(playListFile);

		return playingFileRow;
	}

	/**
	 * Starts from row 0, since getSelectedCount always returns 0.
	 */
	@Override
	public PlayListFile getFileByState(final boolean wrap, final boolean stopAtEnd) {
		int nextRow = getNextRow(getSelectedCount(), wrap, stopAtEnd);
		return getFileAtModelRow(nextRow);
	}

	/**
	 * Takes the row after the player's file. If that row holds the other player's file, it steps
	 * once more. Example: player at row 3, other player at row 4, so row 4 matches and row 5's
	 * file is returned. Fewer than two rows gives null.
	 */
	@Override
	public PlayListFile getNextFileForPlayer(SoundPlayerPanel soundPlayerPanel,
	                                         final boolean wrap, final boolean stopAtEnd) {
		PlayListFile nextFile = null;

		int row = getNextRowIndex(rowOfFile(soundPlayerPanel.getPlayListFile()));
		int rowOtherPlayerFile = rowOfFile(DualSoundPlayer.getInstance().getOtherPlayer(
				soundPlayerPanel).getPlayListFile());

		if (getRowCount() < 2) {
			return null;
		}

		if (row == rowOtherPlayerFile) {
			nextFile = getFileAtModelRow(getNextRowIndex(row));
		} else {
			nextFile = getFileAtModelRow(row);
		}

		return nextFile;
	}

	/**
	 * Takes the file after row. If the other player's audio player has it as its sound file, the
	 * search moves one row further.
	 */
	public PlayListFile findNextFreeFile(SoundPlayerPanel soundPlayerPanel,
	                                     int row, final boolean wrap, final boolean stopAtEnd) {
		PlayListFile plf = getFileAtModelRow(getNextRow(row, wrap, stopAtEnd));
		if (plf != null &&
				DualSoundPlayer.getInstance().getOtherPlayer(soundPlayerPanel) != null &&
				DualSoundPlayer.getInstance().getOtherPlayer(soundPlayerPanel).getAudioPlayer() != null &&
				DualSoundPlayer.getInstance().getOtherPlayer(soundPlayerPanel).getAudioPlayer().getSoundFile() != null &&
				DualSoundPlayer.getInstance().getOtherPlayer(soundPlayerPanel).getAudioPlayer().getSoundFile().equals(plf)) {
			row++;
			plf = getFileAtModelRow(getNextRow(row, wrap, stopAtEnd));
		}

		// If the candidate is still the other player's file, or is this player's own file, the
		// method falls back to the first model row that holds neither player's loaded file.
		// Example: players at rows 0 and 1 and the candidate is this player's own file, so row 2's
		// file is returned. If every row is loaded, the result is null.
		if ((plf != null &&
				DualSoundPlayer.getInstance().getOtherPlayer(soundPlayerPanel) != null &&
				DualSoundPlayer.getInstance().getOtherPlayer(soundPlayerPanel).getAudioPlayer() != null &&
				DualSoundPlayer.getInstance().getOtherPlayer(soundPlayerPanel).getAudioPlayer().getSoundFile() != null &&
				DualSoundPlayer.getInstance().getOtherPlayer(soundPlayerPanel).getAudioPlayer().getSoundFile().equals(plf)) ||
				(plf != null && soundPlayerPanel.getPlayListFile() != null && plf.equals(soundPlayerPanel.getPlayListFile()))) {

			int size = getAllPlayListFiles().size();
			int rowLoadedFile1 = rowOfFile(DualSoundPlayer.getInstance().getSoundPlayer1().getPlayListFile());
			int rowLoadedFile2 = rowOfFile(DualSoundPlayer.getInstance().getSoundPlayer2().getPlayListFile());

			// first row whose file is not loaded in either player
			for (int i = 0; i < size; i++) {
				if ((i != rowLoadedFile1) && (i != rowLoadedFile2)) {
					return getFileAtModelRow(i);
				}
			}

			return null;
		}

		return plf;
	}

	/**
	 * Starts from row 0, since getSelectedCount always returns 0.
	 */
	public int getNextRowFromCurrent() {
		return getNextRowIndex(getSelectedCount());
	}

	@Override
	public PlayList_IF getPlayList() {
		return waitList;
	}

	@Override
	public PlayListPanel_AC getPlayListPanel() {
		return waitListPanel;
	}

	/**
	 * Uses getPreviousRow from row 0 with the given wrap flag.
	 */
	@Override
	public PlayListFile getNextFile(boolean wrap) {
		return getFileAtModelRow(getPreviousRow(getSelectedCount(), wrap));
	}

	/**
	 * Steps one row up from the player's file with getColumnValue. If that row holds the other
	 * player's file, it steps up once more.
	 */
	@Override
	public PlayListFile getPreviousFileForPlayer(SoundPlayerPanel soundPlayerPanel,
	                                             boolean wrap) {
		PlayListFile previousFile = null;

		int row = getColumnValue(rowOfFile(soundPlayerPanel.getPlayListFile()));
		int rowOtherPlayerFile = rowOfFile(DualSoundPlayer.getInstance().getOtherPlayer(
				soundPlayerPanel).getPlayListFile());

		if (row == rowOtherPlayerFile) {
			previousFile = getFileAtModelRow(getColumnValue(row));
		} else {
			previousFile = getFileAtModelRow(row);
		}

		return previousFile;
	}

	/**
	 * Returns the view row just above the given model row. Example: model row 4 shown at view row
	 * 4 gives 3. Only the local model index is adjusted by the conversion and fallback below; the
	 * returned value is the view row.
	 */
	@Override
	public int getColumnValue(int row) {
		int nextRowModelIndex = row;
		int nextRowViewIndex = convertRowIndexToView(nextRowModelIndex) - 1;
		nextRowModelIndex = convertRowIndexToModel(nextRowViewIndex);

		if (nextRowModelIndex < 0) {
			nextRowModelIndex = getTableModelAC().getRowCount() - 1;
		}

		return nextRowViewIndex;
	}

	/**
	 * Same as getSelectedFiles2 but as a list pre-sized to the selection.
	 */
	@Override
	public ArrayList<PlayListFile> getPlayListFiles() {
		int[] selectedRows = getSelectedRows();
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>(selectedRows.length);

		for (int row : selectedRows) {
			files.add(getFileAtModelRow(convertRowIndexToModel(row)));
		}

		return files;
	}

	@Override
	public SoundPlayerPanel getSoundPlayerPanel3() {
		return null;
	}

	/**
	 * The cast holds because the constructor installs a PlayListTable_TM_New as the model.
	 */
	@Override
	public PlayListTable_TM_New getTableModelAC() {
		return (PlayListTable_TM_New) this.getModel();
	}

	/**
	 * Relies on the rating renderer installed in initSelectionListener.
	 */
	@Override
	public TableRatingPanel_TCR getRatingPanel() {
		return (TableRatingPanel_TCR) ratingColumn.getCellRenderer();
	}

	@Override
	public int indexOfPlayListFile(PlayListFile fileArchiveFile) {
		return getTableModelAC().getRowOf(fileArchiveFile);
	}

	public PlayListTable_TM_New getWaitListModel() {
		return waitListModel;
	}

	/**
	 * Only selected files currently loaded in a player contribute, and each adds that player.
	 */
	private void refreshSelectedPlayers() {
		ArrayList<PlayListFile> soundplayerFiles = dualSoundPlayer.getLoadedFiles();
		PlayListFile[] selectedFiles = getSelectedFiles2();

		selectedPlayers.clear();

		for (PlayListFile plf : selectedFiles) {
			if (soundplayerFiles.contains(plf)) {
				selectedPlayers.add(dualSoundPlayer.getPlayerForFile(plf));
			}
		}
	}

	@Override
	public void loadFile(PlayListFile playListFile,
	                     Runnable... postTasks_) {
		loadFileWithState(playListFile, true, postTasks_);
	}

	/**
	 * A file already loaded stays with its current player, so loadFileIntoPlayer takes its
	 * plain-load branch with the post tasks. The manual flag passed on is always true, whatever
	 * manualLoaded holds.
	 */
	@Override
	public void loadFileWithState(PlayListFile playListFile, boolean manualLoaded,
	                              Runnable... postTasks_) {
		SoundPlayerPanel sp = DualSoundPlayer.getInstance().chooseLoadPlayer(playListFile);

		if (DualSoundPlayer.getInstance().isLoaded(playListFile)) {
			sp = DualSoundPlayer.getInstance().getPlayerForFile(playListFile);
		}

		loadFileIntoPlayer(sp, playListFile, true, postTasks_);
	}

	/**
	 * In DJ play order the player's file is removed from the list through setFileState, which may
	 * prompt before interrupting.
	 */
	public void handlePlayerFileCleared(SoundPlayerPanel soundPlayerPanel) {
		PlaySequence.getInstance().getNextPlayableFile(soundPlayerPanel.getPlayListFile());

		if (preferences.isPlayOrder_DJ_Mode()) {
			setFileState(soundPlayerPanel.getPlayListFile(), false);
		}
	}

	@Override
	public void moveRow(final int rowFrom, final int rowTo) {
		getTableModelAC().moveRow(rowFrom, rowTo);
	}

	public void logUnusedFile(PlayListFile faf) {
		System.out.println("not used !!!");
	}

	/**
	 * An empty table gives row -1 and therefore null.
	 */
	public UMFileArchiveFile getLastFile() {
		return getFileAtModelRow(getTableModelAC().getRowCount() - 1);
	}


	/**
	 * Moves each selected row down one step, from the bottom selection up, so a lower row leaves
	 * its slot before the row above takes it. Example: rows 2 and 3 selected, so 3 moves to 4,
	 * then 2 moves to 3. The list is changed directly, so fireTableDataChanged is needed before
	 * the rows are reselected.
	 */
	@Override
	public void restoreState() {
		int[] rowsToMove = getSelectedRows();

		int count = rowsToMove.length;
		for (int i = count - 1; i >= 0; i--) {
			int r = rowsToMove[i];
			int rowTo = getNextRow(r, false, true);
			waitList.moveFileAt(r, rowTo);
		}
		fireTableDataChanged();

		for (int r : rowsToMove) {
			int rowTo = getNextRow(r, false, true);
			selectRow(rowTo);
		}
	}

	/**
	 * The mirror of restoreState, from the top selection down. Example: rows 2 and 3 become 1 and
	 * 2, with row 2 moved first.
	 */
	@Override
	public void moveSelectedRowsUp() {
		int[] rowsToMove = getSelectedRows();

		for (int r : rowsToMove) {
			int rowTo = getPreviousRow(r, false);
			waitList.moveFileAt(r, rowTo);
		}
		fireTableDataChanged();

		for (int r : rowsToMove) {
			int rowTo = getPreviousRow(r, false);
			selectRow(rowTo);
		}
	}

	// updatedRows maps each moved row's old position to its new position
	public void updateRowOrder(HashMap<Integer, Integer> updatedRows,
	                           Runnable... postTasks) {
		Map.Entry e;
		int posFrom, posTo;
		boolean loadNewTracks = false;
		int loadingblockPosition = 0;

		if (updatedRows != null) {
			for (Iterator i = updatedRows.entrySet().iterator(); i.hasNext(); ) {
				e = (Map.Entry) i.next();
				posFrom = (Integer) e.getKey();
				posTo = (Integer) e.getValue();

				if (posFrom == posTo) {
					continue;
				}

				if ((posFrom == loadingblockPosition || posFrom == loadingblockPosition + 1)) {
					if (posTo < posFrom) {
						System.out.println(" Titel werden nach oben verschoben ! ");
					} else {
						System.out.println(" Titel werden verschoben nach unten ! ");
					}

					loadNewTracks = true;
				}

				if (posTo == loadingblockPosition + 1) {
					loadNewTracks = true;
				}
			}
		} else {
			loadNewTracks = true;
		}

		if (!loadNewTracks) {
			return;
		}

		// Captured before loading so the post task sees the same top pair even if the list changes
		// meanwhile.
		final PlayListFile pFile0 = getFileAtViewRow(0);
		final PlayListFile pFile1 = getFileAtViewRow(1);

		Runnable postTask = new Runnable() {
			public void run() {
				// Row 1's file goes to the player opposite the one holding row 0's file, unless it
				// is already loaded. The caller's post tasks run afterwards.
				if (!DualSoundPlayer.getInstance().isLoaded(pFile1)) {
					loadFileIntoPlayer(
							DualSoundPlayer.getInstance().getOtherPlayer(
									DualSoundPlayer.getInstance().getPlayerForFile(pFile0)),
							pFile1, true);
				}

				for (Runnable task : postTasks) {
					task.run();
				}
			}
		};

		// An unloaded top file goes to the player not holding row 1's file, or to player 1, and
		// the second load waits for that load's post task. If the top file is already loaded, the
		// post task runs immediately.
		if (!DualSoundPlayer.getInstance().isLoaded(pFile0)) {
			SoundPlayerPanel sp = null;

			if (DualSoundPlayer.getInstance().isLoaded(pFile1)) {
				sp = DualSoundPlayer.getInstance().getOtherPlayer(
						DualSoundPlayer.getInstance().getPlayerForFile(pFile1));
			} else {
				sp = DualSoundPlayer.getInstance().getSoundPlayer1();
			}

			loadFileIntoPlayer(sp, pFile0, true, postTask);
		} else {
			postTask.run();
		}
	}

	/**
	 * Counterpart of saveHiddenColumns: hides each stored model index that still exists. In
	 * wait-list mode the players are then loaded from the sequence, and the wait-list widget is
	 * refreshed last.
	 */
	public void restoreState2() {
		byte[] hiddenCols = SystemPreferences.getInstance().getWaitListTableHiddenColumns();

		for (byte modelIndex : hiddenCols) {
			TableColumnExt col = getColumnExtFromModelIndex(modelIndex);

			if (col != null) {
				col.setVisible(false);
			}
		}

		if (preferences.isWaitlistMode()) {
			loadPlayersFromSequence();
		}

		WidgetManager.getInstance().getWaitListWidget().refresh();
	}

	@Override
	public void setFileState(PlayListFile pFile, boolean removePlayingTrackSilently) {
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
		files.add(pFile);
		setFilesState(files, removePlayingTrackSilently);
	}

	/**
	 * index is a model row.
	 */
	public void removeRow(final int index, boolean removePlayingTrackSilently) {
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>();
		files.add(getTableModelAC().getFileAt(index));
		setFilesState(files, removePlayingTrackSilently);
	}

	/**
	 * Returns false only for a null list. A file loaded in an active player, with either
	 * stop-first or interrupt-confirmation preference on, needs interruptPlayingSoundplayer's
	 * consent unless removal is silent. A refusal drops the file from the caller's own list, so it
	 * stays in the table; consent marks the player finished. The remaining files are removed and
	 * the previous view row is reselected.
	 */
	@Override
	public synchronized boolean setFilesState(ArrayList<PlayListFile> files, boolean removePlayingTrackSilently) {
		if (files == null) {
			return false;
		}

		synchronized (removeLock) {
			int row = getSelectedRow();

			for (Iterator it = files.iterator(); it.hasNext(); ) {
				PlayListFile file = (PlayListFile) it.next();

				if (MultiSoundPlayerManager.getInstance().isFileLoaded(file)) {
					SoundPlayerPanel soundPlayerPanel = MultiSoundPlayerManager
							.getInstance().getSoundplayerPanelByFile(file);

					if (soundPlayerPanel != null &&
							soundPlayerPanel.isActive() &&
							(preferences.sp_isLoadTracksOnlyIfPlayerIsStopped() ||
									preferences.isShowPlayerInterruptConfirmation())) {
						if (!removePlayingTrackSilently) {
							boolean succ = MultiSoundPlayerManager
									.getInstance().interruptPlayingSoundplayer(soundPlayerPanel, file, removePlayingTrackSilently);

							if (!succ) {
								// keep the file in the list
								it.remove();
							} else {
								soundPlayerPanel.setFinished(true);
							}
						}
					}
				}
			}

			if (files.size() > 0) {
				getTableModelAC().removeFiles(files);
			}

			selectRow(row);
		}


		return true;
	}


	/**
	 * getColumns(true) includes hidden columns, so every invisible one is found. Model indexes are
	 * stored as bytes, which holds for indexes up to 127.
	 */
	public void saveHiddenColumns() {
		ArrayList<Byte> hiddenColsObj = new ArrayList<Byte>();
		List<TableColumn> cols = getColumns(true);

		for (TableColumn col : cols) {
			TableColumnExt ext = (TableColumnExt) col;

			if (!ext.isVisible()) {
				hiddenColsObj.add(Integer.valueOf(ext.getModelIndex()).byteValue());
			}
		}

		int hiddenColsCount = hiddenColsObj.size();
		byte[] hiddenCols = new byte[hiddenColsCount];

		for (int i = 0; i < hiddenColsCount; i++) {
			hiddenCols[i] = hiddenColsObj.get(i);
		}

		SystemPreferences.getInstance().setWaitListTableHiddenColumns(hiddenCols);
	}


	/**
	 * Scrolls to and selects the last row; an empty table is left alone.
	 */
	@Override
	public void refreshColumns() {
		if (getRowCount() > 0) {
			scrollToRow(getRowCount() - 1);
		}
	}

	public void scrollToRow(int row) {
		selectAndScroll(row, 0);
	}

	/**
	 * The row is a view row. The cell is scrolled into view first, then the selection is replaced
	 * by that single row.
	 */
	public void selectAndScroll(int row, int column) {
		Rectangle rect = getCellRect(row, column, true);
		this.scrollRectToVisible(rect);
		clearSelection();
		setRowSelectionInterval(row, row);
	}


	@Override
	public void loadRowIntoSecondPlayer(int insertposition) {
		PlaySequence.getInstance().getSecondPlayer().loadPlayListFileWithState(
				getFileAtModelRow(insertposition), true);
	}

	/**
	 * In DJ play order the row is the one after row 0, read through the wait-list widget's table,
	 * or 1 when both players are playing. Otherwise it is the file's own row. Any negative result
	 * becomes 0; for example, a file not in the table gives 0.
	 */
	@Override
	public int indexOfFile(PlayListFile loadedSoundFile) {
		int row = 0;

		if (preferences.isPlayOrder_DJ_Mode()) {
			row = WidgetManager.getInstance().getWaitListWidget().getWaitListPanel()
					.getTable().getNextRowIndex(0);

			if (row < 0) {
				row = 0;
			}

			if (DualSoundPlayer.getInstance().areBothPlaying()) {
				row = 1;
			}
		} else {
			row = rowOfFile(loadedSoundFile);
		}

		if (row < 0) {
			row = 0;
		}

		return row;
	}

	/**
	 * Returns the player whose file sits higher; ties go to player 1. An empty player counts as
	 * row -1: player 2 empty and player 1 at row 3 gives player 2.
	 */
	public SoundPlayerPanel getActivePlayerPanel() {
		int row0 = getPlayerRow(1);
		int row1 = getPlayerRow(2);

		if (row1 < row0) {
			return DualSoundPlayer.getInstance().getSoundPlayer2();
		}

		return DualSoundPlayer.getInstance().getSoundPlayer1();
	}

	/**
	 * Acts only for view row 1. The file is loaded if no player holds it and the chosen player is
	 * not already holding that same object.
	 */
	public void loadRowPlayer(final int row) {
		if (row != 1) {
			return;
		}

		PlayListFile plf = getFileAtViewRow(row);

		if (plf != null && !DualSoundPlayer.getInstance().isLoaded(plf)) {
			final SoundPlayerPanel sp = dualSoundPlayer.chooseLoadPlayer(plf);

			if (sp != null && plf != sp.getPlayListFile()) {
				loadFileIntoPlayer(sp, plf, true);
			}
		}
	}

	@Override
	public UMFileArchiveFile getArchiveFileAt(int i) {
		return getFileAtModelRow(i);
	}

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

	/**
	 * Holds flags for the Delete key actions; in this table only removing is read. The constructor
	 * sets initialized and resets rowIndex to -1.
	 */
	class LoadFileAfterRemovingTask {
		public boolean initialized = false;
		public int rowIndex = -1;
		public PlayListFile file = null;

		public boolean removing = false;
		public boolean finished = false;

		public LoadFileAfterRemovingTask() {
			initialized = true;
			rowIndex = -1;
		}
	}
}
