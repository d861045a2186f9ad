/*
 * Presents a playlist's files as a Swing table model whose rows are the files and whose columns
 * are their tag and playback fields. The model observes the playlist, and each notification
 * refetches the file list through fireTableDataChanged. Cell edits are written back to the file,
 * the file archive and, depending on preferences, the file name and its stored tags. The insert,
 * add, move and remove methods change the playlist first, then fire row events carrying the
 * affected files and row indices. Where rows are inserted, the table's selection is restored
 * afterwards.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.MeterEnum;
import com.solvato.main.view.swingcomponents.UMJTable;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.JTableHeader;

import org.apache.commons.io.FilenameUtils;

/**
 * Row data comes from files, the list last fetched from the playlist; getFileAt, getRowOf and
 * getRowCount all read that list.
 */
public class PlayListTable_TM_New extends PlayListTable_TM_AC {

	/**
	 * Header labels are resolved once, when the class loads; the trailing number on each field is
	 * the column index getColumnName returns it for.
	 */
	public static String columnNr; //0
	private static String columnPos; //1
	private static String columnPreview; //2
	public static String columnArtist; //3
	public static String columnTitle; //4
	public static String columnBpm; //5
	public static String columnLength; //6
	public static String columnHits; //7
	public static String columnFilename; //8
	public static String columnGenre; //9
	public static String columnAlbum; //10
	public static String columnTrack; //11
	public static String columnRating; //12
	public static String columnComments; //13
	public static String columnYear; //14
	public static String columnBitrate; //15
	private static String columnSumTime; //16
	private static String columnMediaType; //17
	public static String columnMeter; //18
	public static String columnDanceStyle; //19
	public static String columnMpm; //20
	private static String columnVersion; //21
	private static String columnLastPlayed; //22
	private static String columnComposer; //23
	private static String columnImportTime; //24
	public static String columnSinger; //25
	public static String columnKey; //26

	/**
	 * Source of the localized header texts, looked up by path-like keys.
	 */
	private static SwingFactory_HC messageFactory;

	static {
		messageFactory = UMSwingFactory_HC.getInstance();
		columnPreview = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_previewplayer']");
		columnNr = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_nr']");
		columnPos = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_pos']");
		columnArtist = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_artist']");
		columnTitle = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_title']");
		columnBpm = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_bpm']");
		columnLength = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_length']");
		columnHits = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_hits']");
		columnFilename = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_filename']");
		columnGenre = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_genre']");
		columnAlbum = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_album']");
		columnTrack = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_track']");
		columnRating = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_rating']");
		columnComments = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_comments']");
		columnYear = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_year']");
		columnTrack = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_track']");
		columnBitrate = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_bitrate']");
		// The running-total column's header is the localized text prefixed with the Greek capital
		// sigma.
		columnSumTime = "\u03A3 " + messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_sumTime']");
		messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_replaygain']");
		columnMediaType = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_mediatype']");
		columnMeter = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_meter']");
		columnDanceStyle = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_dancestyle']");
		columnMpm = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_mpm']");
		columnVersion = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_version']");
		columnLastPlayed = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_lastplayed']");
		columnComposer = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_composer']");
		columnImportTime = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_importtime']");
		columnSinger = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_singer']");
		columnKey = messageFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_key']");
	}

	protected PlayList_IF playList;
	/**
	 * Null until the constructor's first update call; getRowCount treats null as zero rows.
	 */
	protected List<PlayListFile> files;
	protected FileArchive fileArchive;
	protected PlayListTable_AC table;
	private SystemPreferences prefs;

	protected JTableHeader tableHeader;
	protected int clickedHeaderColumn = 0;
	protected Logger logger = Logger.getLogger(this.getClass().getName());
	protected DualSoundPlayer dualSoundPlayer;

	/**
	 * The preference and archive singletons are fetched before update runs, so the model is
	 * complete before the first refresh.
	 */
	public PlayListTable_TM_New(DualSoundPlayer dualSoundPlayer, PlayList_IF playList, PlayListTable_AC table) {
		this.dualSoundPlayer = dualSoundPlayer;
		this.table = table;
		this.playList = playList;

		this.prefs = SystemPreferences.getInstance();
		this.fileArchive = FileArchive.getInstance();
		playList.addObserver(this);
		// Registering as observer first and then calling update fills files from the playlist
		// immediately, instead of waiting for the first change notification.
		this.update(null, null);
	}

	@Override
	public void update(Observable o, Object arg) {
		// Goes through the overridden fireTableDataChanged, which reloads files before notifying
		// listeners.
		fireTableDataChanged();
	}

	/**
	 * Returns the model's held list itself, not a copy.
	 */
	public final List<PlayListFile> getFiles() {
		return this.files;
	}

	/**
	 * @return Playlist Object
	 */
	public final PlayList_IF getPlayList() {
		return this.playList;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		if (files == null) {
			return 0;
		} else {
			return files.size();
		}
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() {
		// With the flag off, the count drops to 26, so the last index, 26 (key), is not shown.
		if (!PlayerFmod4.MODEL_OFF) {
			return 27;
		} else {
			return 26;
		}
	}

	/**
	 * @param column
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName(int column) {
		// Indices outside 0 to 26 get an empty header.
		switch (column) {
		case 0:
			return columnNr;
		case 1:
			return columnPos;
		case 2:
			return columnPreview;
		case 3:
			return columnArtist;
		case 4:
			return columnTitle;
		case 5:
			return columnBpm;
		case 6:
			return columnLength;
		case 7:
			return columnHits;
		case 8:
			return columnFilename;
		case 9:
			return columnGenre;
		case 10:
			return columnAlbum;
		case 11:
			return columnTrack;
		case 12:
			return columnRating;
		case 13:
			return columnComments;
		case 14:
			return columnYear;
		case 15:
			return columnBitrate;
		case 16:
			return columnSumTime;
		case 17:
			return columnMediaType;
		case 18:
			return columnMeter;
		case 19:
			return columnDanceStyle;
		case 20:
			return columnMpm;
		case 21:
			return columnVersion;
		case 22:
			return columnLastPlayed;
		case 23:
			return columnComposer;
		case 24:
			return columnImportTime;
		case 25:
			return columnSinger;
		case 26:
			return columnKey;
		default:
			return "";
		}
	}

	/**
	 * @param columnIndex
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	@Override
	public Class<?> getColumnClass(int columnIndex) {
		// Integer columns are number, position, track, rating, bitrate and media type; BPM is
		// Double; last played and import time are Long.
		if (columnIndex == 0 || columnIndex == 12 || columnIndex == 11 || columnIndex == 15
				|| columnIndex == 1 || columnIndex == 17) {
			return Integer.class;
		} else if (columnIndex == 5) {
			return Double.class;
		} else if (columnIndex == 22 || columnIndex == 24) {
			return Long.class;
		} else {
			return Object.class;
		}
	}

	@Override
	public boolean isCellEditable(int r, int c) {
		// The singer column is editable in every mode; all other columns depend on the
		// double-click preference.
		if (c == 25) {
			return true;
		}
		// In inline mode everything is editable except number, preview, length, file name, bitrate
		// and MPM; for example, the title (4) is editable only in this mode.
		if (prefs.pl_getTableDoubleClickAction() == PLTableDoubleClickActions.ACTION_ID3_INLINE) {
			if (c == 2 || c == 0 || c == 8 || c == 6 || c == 15 || c == 20) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * @param rowIndex
	 * @param columnIndex
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		PlayListFile file;
		// A row outside the held list shows an empty string in every column.
		if ((file = getFileAt(rowIndex)) == null) {
			return "";
		} else {
			switch (columnIndex) {
			case 0:
				// Displayed numbers are one-based: row 0 shows 1.
				return rowIndex + 1;
			case 1:
				return file.playOrderPosition;
			case 2:
				// Only the row the preview player currently holds shows its mode; every other row,
				// or any row before the player exists, shows 0.
				if (PreviewPlayer.isCreated() && rowIndex == PreviewPlayer.getInstance().currentRow) {
					return PreviewPlayer.getInstance().mode;
				} else {
					return 0;
				}

			case 3:
				return file.getArtist();
			case 4:
				return file.getTitle();
			case 5:
				// A BPM of 0 returns null, so the cell is left blank rather than showing 0.
				if (file.getBPM() != 0) {
					return file.getBPM();
				} else {
					return null;
				}
			case 6:
				return file.getFormattedLength();
			case 7:
				return file.getHits();
			case 8:
				return FilenameUtils.getName(file.getResolvedPath(false));
			case 9:
				return file.getGenreName();
			case 10:
				return file.getAlbum();
			case 11:
				return file.getTrackString();
			case 12:
				return file.getRating();
			case 13:
				return file.getComments();
			case 14:
				return file.getYear();
			case 15:
				return file.getBitrate();
			case 16:
				return file.playlistDuration;
			case 17:
				return file.getMediaType();
			case 18:
				String meterValue;
				try {
					// A missing meter throws on toString and is caught, giving an empty cell.
					meterValue = file.getMeter().toString();
				} catch (NullPointerException ex) {
					return "";
				}
				if (meterValue != null) {
					return meterValue;
				}
				// without a meter text the dance style is shown
			case 19:
				String danceStyle;
				if ((danceStyle = file.getDanceStyle()) != null) {
					return danceStyle;
				} else {
					return "";
				}
			case 20:
				double meterOfMusic;
				// A ratio of 0 gives null and therefore a blank cell, as with BPM.
				if ((meterOfMusic = file.getBpmPerBeat()) == 0) {
					return null;
				} else {
					return meterOfMusic;
				}
			case 21:
				return file.getVersion();
			case 22:
				return file.getLastPlayed();
			case 23:
				return file.getComposer();
			case 24:
				return file.getImportTime();
			case 25:
				return file.singer;
			case 26:
				return file.getKey();
			default:
				return "";
			}
		}
	}

	/**
	 * @param aValue
	 * @param rowIndex
	 * @param columnIndex
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		PlayListFile file;
		// Out-of-range rows are ignored. For any column in range, including those with no case,
		// the rename, archive update, tag write and event steps below still run.
		if ((file = this.getFileAt(rowIndex)) != null) {
			switch (columnIndex) {
			case 3:
				file.setArtist((String) aValue);
				break;
			case 4:
				file.setTitle((String) aValue);
				break;
			case 5:
				file.setBpmFromString(String.valueOf(aValue));
				break;
			case 7:
				// The edited text must be numeric; otherwise NumberFormatException leaves this
				// method before the archive is updated.
				file.setHits(Integer.valueOf((String) aValue));
				break;
			case 9:
				file.setGenreName((String) aValue);
				break;
			case 10:
				file.setAlbum((String) aValue);
				break;
			case 11:
				file.setTrack(String.valueOf(aValue));
				break;
			case 12:
				// These casts expect the editor to deliver an Integer for rating and a MeterEnum
				// for meter.
				file.setRating((Integer) aValue);
				break;
			case 13:
				file.setComments((String) aValue);
				break;
			case 14:
				file.setYear((String) aValue);
				break;
			case 18:
				file.setMeter((MeterEnum) aValue);
				break;
			case 19:
				file.setDanceStyle(String.valueOf(aValue));
				break;
			case 23:
				file.setComposer(String.valueOf(aValue));
				break;
			case 25:
				file.singer = String.valueOf(aValue);
				break;
			case 26:
				file.setKey(String.valueOf(aValue));
				break;

			}
				
				// When the rename preference is on, the file is renamed from the configured
				// pattern filled with its current tags, before the archive update and tag write.
				if(SystemPreferences.getInstance().fa_getRenameFilesToArtistMinusTitle()) {
					String filePattern = EditID3Tag_DL.buildPattern(SystemPreferences.getInstance().fa_getRenamePattern(), file);
					EditID3Tag_DL.renameFile(file, filePattern, true);
				}
				// The edited file is stored in the archive on every accepted edit.
				fileArchive.updateFile(file);
			// Tags are written into the media file only when the preference asks for it; a failure
			// is printed and does not stop the event below.
			if (SystemPreferences.getInstance().isSaveMetaInformationToFile()) {
				try {
					TagManager.getInstance().writeTags(file);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			FileArchive.getInstance();
			// Event 31 goes out only when the file is loaded in a player, and carries the file.
			if (FileArchive.isFileLoadedInPlayer(file)) {
				SolvaToEvent ev = new SolvaToEvent(31);
				ev.file = file;
				SolvaToEventManager.getInstance().fireEvent(ev);
			}
		}
	}

	public final void insertFile(PlayListFile playListFile, int tableInsertPosition) {
		// update playlist
		playList.insertFile(playListFile, tableInsertPosition);
		// The selected rows are read after the playlist insert but before the row event, and the
		// same index range is selected again afterwards.
		int[] selectRows = ((UMJTable)table).getSelectedRows();
		// update table
		fireRowUpdated(playListFile, tableInsertPosition);
		// select file
 			if(selectRows.length > 0) {
 				// The selection is restored as one continuous interval from the first to the last
 				// previously selected index.
 				table.getSelectionModel().setSelectionInterval(selectRows[0], selectRows[selectRows.length-1]);
 			}
	}

	public final void addFile(PlayListFile file) {
		playList.addFile(file);
		// The row is looked up after the add, so it is wherever the playlist placed the file.
		int insertRow = this.getRowOf(file);
		this.fireRowUpdated(file, insertRow);
	}

	/**
	 * @param files (PlayListFile)
	 */
	public final void removeInvalidRows(List<? extends UMFileArchiveFile> files) {

		// An empty list returns at once and fires no event.
		if(files.isEmpty()) {
			return;
		}

		int index = -1;
		List<Integer> rows = new ArrayList<Integer>(files.size());
		List<PlayListFile> pFiles = new ArrayList<PlayListFile>(files.size());
		for(UMFileArchiveFile f : files) {

			PlayListFile pf;
			if(f instanceof PlayListFile) {
				pf = (PlayListFile)f;
			} else {
				// Entries that are not yet playlist files are converted before being appended to
				// the playlist.
				pf = PlayListFile.fromArchiveFile(f);
 			}
			playList.addFile(pf);
			// Only the first file's row is looked up; the rest are assumed to follow it, so a
			// first row of 10 gives rows 10, 11 and 12 for three files.
			if(index == -1) index = this.getRowOf(pf);
			rows.add(index);
			pFiles.add(pf);
			++index;
		}

		fireRowsUpdated(pFiles, rows);
	}

	public final void insertFiles(List<PlayListFile> playListFiles, int tableInsertPosition) {

		try{
			// Any exception in this block, such as one from the list being null, is logged with
			// its message only, and no row event follows.
			List<Integer> rows = new ArrayList<Integer>(files.size());
			List<PlayListFile> pFiles = new ArrayList<PlayListFile>(files.size());
			int row = tableInsertPosition;
			int index = -1;
			for(PlayListFile f : playListFiles) {
				// update playlist
				playList.insertFile(f, row);
				// The files are inserted at consecutive positions from tableInsertPosition. As
				// with removeInvalidRows, only the first row is looked up and the rest are
				// numbered on from it.
				if(index == -1) index = this.getRowOf(f);
				rows.add(index);
				pFiles.add(f);
				++index;
				++row;
			}
			int[] selectRows = ((UMJTable)table).getSelectedRows();
			// update table
			fireRowsUpdated(pFiles, rows);
			// select file
			if (selectRows.length > 0) {
				table.getSelectionModel().setSelectionInterval(selectRows[0],
						selectRows[selectRows.length - 1]);
			}
		} catch (Exception ex) {
			logger.warning(ex.getMessage());
		}
	}

	public final int getRowOf(PlayListFile file) {
		// Uses equals on the held list and gives -1 when the file is absent.
		return files.indexOf(file);
	}

	public final void updateFile(UMFileArchiveFile file) {
		// Null is ignored. A playlist file is first replaced by an archive copy, and the held list
		// is then searched for an entry equal to that copy.
		if(file == null) return;
		if(file instanceof PlayListFile) {
			// work on a plain archive copy of the playlist file
			file = UMFileArchiveFile.copy(file);
		}
		try{
			int row = files.indexOf(file);
			// On a match, the existing row's object takes over the copy's fields in place and the
			// whole table is repainted. With no match, nothing changes.
			if (row != -1) {
				PlayListFile pfile;
				(pfile = files.get(row)).copyFrom(file);
				files.set(row, pfile);
				List<PlayListFile> rF = new ArrayList<PlayListFile>(1);
				rF.add(pfile);
				
				Map<Integer, Integer> rr = new HashMap<Integer, Integer>();
				rr.put(row, row);
				table.repaint();
			}
		} catch(Exception ex) {
			logger.log(Level.WARNING, "", ex);
		}
	}


	@Override
	public void fireTableDataChanged() {
		// The list is reloaded before super notifies listeners, so redraws triggered by the event
		// read the new rows.
		files = playList.getFiles();
		super.fireTableDataChanged();
	}

	/**
	 * @param pf
	 * @param tableInsertPosition
	 * @return true/false
	 */
	public final boolean moveFile(PlayListFile pf, int tableInsertPosition) {
		Map<Integer, Integer> rows = new HashMap<Integer, Integer>();
		// The old position comes from the file's positionTable, read before the playlist move.
		rows.put(pf.positionTable, tableInsertPosition);
		List<PlayListFile> files = new ArrayList<PlayListFile>(1);
		files.add(pf);

		// The reorder event is fired only when the playlist reports the move succeeded.
		boolean succ = playList.moveFile(pf, tableInsertPosition);
		if(succ) this.fireRowsReordered(files, rows);
		return succ;
	}
	
	/**
	 * @param List of SoundFiles and position where to insert it
	 * @return true/false
	 */
	public final boolean moveFiles(List<PlayListFile> playListFiles, int tableInsertPosition) {
		PlayListFile pf;
		Map<Integer, Integer> rows = new HashMap<Integer, Integer>();
		ArrayList<PlayListFile> files = new ArrayList<PlayListFile>(playListFiles.size());
		int i=0;
		for(PlayListFile f : playListFiles) {
			// Null entries are skipped and do not advance the offset: for files at rows 2 and 5
			// moved to 8, the map is 2→8 and 5→9.
			if((pf = f) != null) {
				int preTablePosition = f.positionTable;
				rows.put(preTablePosition, tableInsertPosition+i);
				files.add(pf);
				++i;
			}
		}

		// The map and list are built before the move, so they hold the positions from before it.
		boolean succ = playList.moveFiles(files, tableInsertPosition);
		if(succ) this.fireRowsReordered(files, rows);
		return succ;
	}

	public final PlayListFile getFileAt(int row) {
		// Rows outside 0 to size−1 give null, which getValueAt and setValueAt rely on.
		if (row >= 0 && row < files.size()) {
			return files.get(row);
		} else {
			return null;
		}
	}

	/**
	 * @param files (PlayListFile)
	 */
	public final void removeFiles(List<PlayListFile> files) {
		// Rows are computed before removal, since getRowOf returns -1 once a file is gone. Each
		// file's row is looked up on its own, and the rows are sorted, as the event's range runs
		// from the first to the last entry.
		List<Integer> rows = new ArrayList<Integer>(this.files.size());
		for(PlayListFile f : files) {
			rows.add(this.getRowOf(f));
		}
		Collections.sort(rows);
		// Removing every file is done with a single clear instead of one removal per file. A file
		// not in the list contributes a row of -1, which the sort places first.
		if(files.size() == playList.getSize()) {
			playList.clear();
		} else {
			for (PlayListFile plf : files) {
				playList.removeFile(plf);
			}
		}
		// update table
		fireRowsRemoved(files, rows);
	}

	public final void clearRows() {
		// The size is taken before clearing, since it is needed for the deleted range afterwards.
		int size = playList.getSize();
		playList.clear();
		// The cleared playlist is saved immediately.
		this.playList.saveAll();
		List<Integer> rows = new ArrayList<Integer>(0);
		List<PlayListFile> files = new ArrayList<PlayListFile>(0);
		// An empty playlist gives the range 0 to -1, which the override below drops without an
		// event.
		fireTableRowsDeleted(0, size - 1);
	}

	@Override
	public void fireTableRowsDeleted(int firstRow, int lastRow) {
		// no event is fired for an empty range
		if (lastRow < firstRow) {
			return;
		}
		// Fires a PlayListTableModelEvent of type DELETE for all columns in place of the standard
		// table event.
		fireTableChanged(new PlayListTableModelEvent(this, firstRow, lastRow,
				PlayListTableModelEvent.ALL_COLUMNS, PlayListTableModelEvent.DELETE));
	}
}
