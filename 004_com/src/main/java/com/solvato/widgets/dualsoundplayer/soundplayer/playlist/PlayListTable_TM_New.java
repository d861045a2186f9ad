/*
 * A Swing table model that shows the files of one playlist as rows with up to 27 columns and turns
 * cell edits into changes on those files. Rows are read from rowFiles, a list taken from
 * playList.getFiles() each time fireTableDataChanged runs, which happens on construction and on
 * every playlist notification, since the model observes the playlist. Insert, append, move and
 * remove calls first change the playlist, then report the affected rows through the inherited
 * handle methods, and for inserts they restore the table selection afterwards. A committed edit
 * writes the value into the file, then may rename the file, write its tags and fire an event,
 * depending on system preferences.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.id3.MeterEnum;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.playback.NativeAudioPlayer;
import com.solvato.options.PLTableDoubleClickActions;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.DualSoundPlayer;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEvent;
import com.solvato.widgets.dualsoundplayer.events.SolvaToEventManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.TagManager;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;
import java.util.TimeZone;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.table.JTableHeader;

public class PlayListTable_TM_New extends PlayListTable_TM_AC {

	/**
	 * Column indexes used by every switch in this model; they run without gaps from 0 to 26, which
	 * matches the 27 columns getColumnCount reports. The ones declared as byte widen to int in
	 * those switches.
	 */
	public static final int COLUMN_NR = 0;
	public static final int COLUMN_POS = 1;
	public static final int COLUMN_PREVIEW_PLAYER = 2;
	public static final int COLUMN_ARTIST = 3;
	public static final int COLUMN_TITLE = 4;
	public static final int COLUMN_BPM = 5;
	public static final int COLUMN_LENGTH = 6;
	public static final int COLUMN_HITS = 7;
	public static final byte COLUMN_FILENAME = 8;
	public static final byte COLUMN_GENRE = 9;
	public static final byte COLUMN_ALBUM = 10;
	public static final byte COLUMN_TRACK = 11;
	public static final byte COLUMN_RATING = 12;
	public static final byte COLUMN_COMMENTS = 13;
	public static final byte COLUMN_YEAR = 14;
	public static final int COLUMN_BITRATE = 15;
	public static final int COLUMN_SUM_TIME = 16;
	public static final int COLUMN_MEDIA_TYPE = 17;
	public static final int COLUMN_METER = 18;
	public static final int COLUMN_DANCE_STYLE = 19;
	public static final int COLUMN_MPM = 20;
	public static final int COLUMN_VERSION = 21;
	public static final int COLUMN_LAST_PLAYED = 22;
	public static final int COLUMN_COMPOSER = 23;
	public static final int COLUMN_IMPORT_TIME = 24;
	public static final int COLUMN_SINGER = 25;
	public static final int COLUMN_KEY = 26;

    /**
     * Shared factory that turns message keys into localized header text; headerPreviewPlayer is
     * resolved at its declaration and the rest in the static block, all once when the class is
     * loaded.
     */
    protected static SwingFactory_HC swingFactory = UMSwingFactory_HC.getInstance();

	public static String headerNr;
	public static String headerPos;
	public static String  headerPreviewPlayer = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_previewplayer']");
	public static String headerArtist;
	public static String headerTitle;
	public static String headerBpm;
	public static String headerLength;
	public static String headerRating;
	public static String headerGenre;
	public static String headerTrack;
	public static String headerAlbum;

    public static String headerComments;
    public static String headerYear;
    public static String headerFilename;
    public static String headerBitrate;
    public static String headerHits;
	public static String headerSumTime;
	public static String headerMediaType;
	public static String headerReplayGain;

	public static String headerMeter;
	public static String headerDanceStyle;
	public static String headerMpm;

	public static String headerVersion;
	public static String headerLastPlayed;
	public static String headerComposer;
	public static String headerImportTime;
	public static String headerSinger;
	public static String headerKey;

    static {
	    // Each header string is looked up from its own key, so changing a column's label means
	    // changing its message entry, not this code.
	    headerNr  = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_nr']");
        headerPos = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_pos']");
        headerArtist  = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_artist']");
        headerTitle = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_title']");
        headerBpm = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_bpm']");
        headerLength = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_length']");
        headerHits = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_hits']");
        headerFilename = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_filename']");
        headerGenre = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_genre']");
        headerAlbum = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_album']");
        headerTrack = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_track']");
        headerRating = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_rating']");
        headerComments  = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_comments']");
        headerYear = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_year']");
        headerTrack = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_track']");
        headerBitrate  = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_bitrate']");
        // The running-total column header gets a sigma prefix in front of its localized text.
        headerSumTime = "Σ " + swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_sumTime']");
        headerReplayGain = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_replaygain']");
        headerMediaType  = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_mediatype']");
	    headerMeter = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_meter']");
	    headerDanceStyle = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_dancestyle']");
	    headerMpm = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_mpm']");

	    headerVersion = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_version']");
	    headerLastPlayed = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_lastplayed']");
	    headerComposer = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_composer']");
	    headerImportTime = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_importtime']");
	    headerSinger = swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_singer']");
	    headerKey =  swingFactory.createMessageNew("soundplayer/playlist/jlabel[@id='col_key']");
    }

    protected PlayList_IF playList;
    /**
     * Row list read by getRowCount, getFileAt and the row lookups; the row index is the position
     * in this list, and it is replaced only in fireTableDataChanged.
     */
    protected ArrayList<PlayListFile> rowFiles;
    protected int currentRow = 0;
    protected Logger logger = Logger.getLogger(getClass().getName());
    protected DualSoundPlayer dualSoundPlayer;
    protected PlayListTable_AC table;
    protected FileArchive fileArchive;
    private SystemPreferences preferences;
    protected JTableHeader tableHeader;

    /**
     * The observer is registered before update(null, null) runs, so rowFiles is filled from the
     * playlist before a table first asks for rows, and later playlist changes reach this model.
     */
    public PlayListTable_TM_New(DualSoundPlayer dualSoundPlayer, PlayList_IF playList,PlayListTable_AC table) {
        this.dualSoundPlayer = dualSoundPlayer;
        this.table = table;
        this.playList = playList;
        preferences = SystemPreferences.getInstance();
        fileArchive = FileArchive.getInstance();
        playList.addObserver(this);
        update(null, null);
    }

    @Override
    public void update(Observable o , Object arg) {
    // Any playlist notification, whatever its argument, reloads the full row list and repaints the
    // whole table.
    fireTableDataChanged();
    }

    public int getCurrentRow() {
        return currentRow;
    }

    public ArrayList<PlayListFile> getRowFiles() {
        return rowFiles;
    }

    @Override
    public PlayList_IF getPlayList() {
        return playList;
    }

    public void setTableHeader(JTableHeader tableHeader) {
        if (this.tableHeader != null) {

        }
        this.tableHeader = tableHeader;
    }

    @Override
	public int getRowCount() {
        // Reports no rows while no list has been loaded, so the table can paint without rows.
        if (rowFiles == null) {
            return 0;
        }
		return rowFiles.size();
	}

	@Override
	public int getColumnCount() {
    	// In limited mode only 26 columns are reported, so the table shows indexes 0 to 25 and
    	// leaves out COLUMN_KEY.
    	if (!NativeAudioPlayer.limited) {
    		return 27;
	    } else {
    		return 26;
	    }
	}

	@Override
	public String getColumnName(int column) {
		// Any index without a case, such as a negative one, gets an empty header.
		switch (column) {
		case COLUMN_NR: return headerNr;
		case COLUMN_POS: return headerPos;
			case COLUMN_PREVIEW_PLAYER: return headerPreviewPlayer;
			case COLUMN_ARTIST: return headerArtist;
			case COLUMN_TITLE: return headerTitle;
			case COLUMN_BPM: return headerBpm;
			case COLUMN_LENGTH: return headerLength;
			case COLUMN_HITS: return headerHits;
			case COLUMN_FILENAME: return headerFilename;
			case COLUMN_GENRE: return headerGenre;
			case COLUMN_ALBUM: return headerAlbum;
			case COLUMN_TRACK: return headerTrack;
			case COLUMN_RATING: return headerRating;
			case COLUMN_COMMENTS: return headerComments;
			case COLUMN_YEAR: return headerYear;
			case COLUMN_BITRATE: return headerBitrate;
			case COLUMN_SUM_TIME: return headerSumTime;
			case COLUMN_MEDIA_TYPE: return headerMediaType;
			case COLUMN_METER: return headerMeter;
			case COLUMN_DANCE_STYLE: return headerDanceStyle;
			case COLUMN_MPM: return headerMpm;
			case COLUMN_LAST_PLAYED: return headerLastPlayed;
			case COLUMN_VERSION: return headerVersion;
		case COLUMN_COMPOSER: return headerComposer;
		case COLUMN_IMPORT_TIME: return headerImportTime;
		case COLUMN_SINGER: return headerSinger;
		case COLUMN_KEY: return headerKey;
		}
		return "";
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
    // JTable picks its default renderer and sort order from this class, so these columns sort
    // numerically, BPM as a decimal, and the two time columns as Long values; every other column
    // falls back to Object.
    if (columnIndex == COLUMN_NR || columnIndex == COLUMN_RATING || columnIndex == COLUMN_TRACK || columnIndex == COLUMN_BITRATE || columnIndex == COLUMN_POS || columnIndex == COLUMN_MEDIA_TYPE) {
			return Integer.class;
		} else if (columnIndex == COLUMN_BPM) {
			return Double.class;
        } else if (columnIndex == COLUMN_LAST_PLAYED || columnIndex == COLUMN_IMPORT_TIME) {
        // timestamps are stored as Long
        return Long.class;
		} else {
		 	return Object.class;
		}
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The singer column can always be edited, whatever the preference or click count.
		if (columnIndex == COLUMN_SINGER) {
			return true;
		}
        // Other columns are editable only when the double-click preference is inline tag editing
        // and the last click on the table was a double click; for example, a single click on
        // Artist gives false. The preview, number, filename, length, bitrate and MPM columns are
        // never editable.
        return preferences.pl_getTableDoubleClickAction() == PLTableDoubleClickActions.ACTION_ID3_INLINE && table.getLastClickCount() > 1 && columnIndex != COLUMN_PREVIEW_PLAYER && columnIndex != COLUMN_NR && columnIndex != COLUMN_FILENAME && columnIndex != COLUMN_LENGTH && columnIndex != COLUMN_BITRATE && columnIndex != COLUMN_MPM;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
        // getFileAt returns null for an index outside the list, so a stale row index shows an
        // empty string instead of throwing.
        PlayListFile file = getFileAt(rowIndex);
        if (file == null) {
            return "";
        }
		switch (columnIndex) {
		case COLUMN_NR:
			// Shows a 1-based row number: row 0 shows 1 and row 9 shows 10.
			return (rowIndex + 1);
        case COLUMN_POS:
            return file.getPlayOrderPosition();
			case COLUMN_PREVIEW_PLAYER:
                // isCreated is checked first, so getInstance is only called once a preview player
                // exists; only the row matching its current index shows the player state, and
                // every other row shows 0.
                if (PreviewPlayer.isCreated()) {
                    if (rowIndex == PreviewPlayer.getInstance().getCurrentIndex()) {
                        return PreviewPlayer.getInstance().getPlayerState();
                    }
                }
				return 0;
			case COLUMN_ARTIST:
				return file.getArtist();
			case COLUMN_TITLE:
				return file.getTitle();
			case COLUMN_BPM:
				// A BPM of 0 counts as unknown and gives null, which leaves the cell empty.
				if (file.getBPM() != 0) {
					return file.getBPM();
				} else
					return null;
			case COLUMN_LENGTH:
				return file.getFormattedLength();
			case COLUMN_HITS:
				return file.getPlayCount();
			case COLUMN_FILENAME:
				return (file.getPath2());
			case COLUMN_GENRE:
				return (file.getGenreName());
			case COLUMN_ALBUM:
				return file.getAlbum();
			case COLUMN_TRACK:
				return file.getTrack();
			case COLUMN_RATING:
				return file.getRating();
			case COLUMN_COMMENTS:
                return file.getComments();
			case COLUMN_YEAR:
                return file.getYear();
			case COLUMN_BITRATE:
                return file.getBitrate();
			case COLUMN_SUM_TIME:
                return file.getPlaylistDuration();
			case COLUMN_MEDIA_TYPE:
                return file.getMediaType();
			case COLUMN_METER:
				// If getMeter() returns null, the NullPointerException from toString is caught and
				// tmp keeps its empty default, which is then shown.
				String tmp="";
                try {
	                tmp = file.getMeter().toString();
                } catch (NullPointerException npe) {

                }
                if (tmp != null) return tmp;
			case COLUMN_DANCE_STYLE:
				String text = file.getDanceStyle();
				if (text != null) return text;
				// A null dance style breaks out of the switch and reaches the empty-string return
				// at the end.
				break;
			case COLUMN_MPM:
				double mpm = file.getMpm();
				// An MPM of 0 is shown as an empty cell, the same way as BPM.
				if (mpm == 0) {
					return null;
				} else {
					return mpm;
				}
			case COLUMN_VERSION:
				return file.getVersion();
            case COLUMN_LAST_PLAYED:
                return file.getLastPlayed();
            case COLUMN_COMPOSER:
                return file.getComposer();
            case COLUMN_IMPORT_TIME:
                return file.getImportTime();
            case COLUMN_SINGER:
                return file.getSinger();
            case COLUMN_KEY:
                return file.getKey();
		}
		return "";
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// The value's runtime type must match the column: String for text columns and hits,
		// Integer for rating, MeterEnum for meter; any other type throws ClassCastException. Hits
		// must also be numeric text, or Integer.valueOf throws NumberFormatException. The columns
		// that use String.valueOf turn a null value into the text "null".
		PlayListFile umSoundFile = getFileAt(rowIndex);
		if (umSoundFile != null) {
			switch (columnIndex) {
			case COLUMN_ARTIST:
				umSoundFile.setArtist((String) aValue);
				break;
			case COLUMN_TITLE:
				umSoundFile.setTitle((String) aValue);
				break;
			case COLUMN_BPM:
                    String val = String.valueOf(aValue);
                    umSoundFile.setBPMStr(val);
                break;
			case COLUMN_HITS:
				umSoundFile.setPlayCount(Integer.valueOf((String) aValue).intValue());
				break;
			case COLUMN_GENRE:
				umSoundFile.setGenreName((String) aValue);
				break;
			case COLUMN_ALBUM:
				umSoundFile.setAlbum((String) aValue);
				break;
			case COLUMN_TRACK:
                String value = String.valueOf(aValue);
                umSoundFile.setTrack(value);
				break;
			case COLUMN_RATING:
				umSoundFile.setRating((Integer) aValue);
				break;
			case COLUMN_COMMENTS:
				umSoundFile.setComments((String) aValue);
				break;
			case COLUMN_YEAR:
				umSoundFile.setYear((String) aValue);
				break;
			case COLUMN_METER:
				MeterEnum meter = ((MeterEnum)aValue);
				umSoundFile.setMeter(meter);
				break;
			case COLUMN_DANCE_STYLE:
                value = String.valueOf(aValue);
			    umSoundFile.setDanceStyle(value);
				break;
			case COLUMN_COMPOSER:
                value = String.valueOf(aValue);
                umSoundFile.setComposer(value);
				break;
			case COLUMN_SINGER:
					value = String.valueOf(aValue);
					umSoundFile.setSinger(value);
				break;
			case COLUMN_KEY:
                    value = String.valueOf(aValue);
                    umSoundFile.setKey(value);
				break;
			default:
				break;
			}
			
			// This step and the ones after it run after any edit with a valid row, including
			// columns the switch ignores. The rename builds the new name from the preference
			// pattern, the current artist and title, and the file path, so it uses the values set
			// just above.
			if (SystemPreferences.getInstance().fa_getRenameFilesToArtistMinusTitle()) {
                String evalPattern = SystemPreferences.getInstance().fa_getRenamePattern();
                String fileName = EditID3Tag_DL.createFileName(evalPattern, umSoundFile.getArtist(), umSoundFile.getTitle(),umSoundFile.getPath2());
                EditID3Tag_DL.renameFile(umSoundFile, fileName, true);
            }
			fileArchive.isFileStored(umSoundFile);
			// Tags are written back to the audio file only when the preference to save meta
			// information to files is on.
			if (SystemPreferences.getInstance().isSaveMetaInformationToFile()) {
                TagManager.getInstance().writeTags(umSoundFile);
            }
            if (FileArchive.getInstance().isFileInAnyPlaylist(umSoundFile)) {
                // The event carries the edited file and is fired only when the file is in at least
                // one playlist.
                SolvaToEvent ev = new SolvaToEvent(31);
                ev.setFile(umSoundFile);
                SolvaToEventManager.getInstance().fireEvent(ev);
            }
		}

	}


	public void loadDirectory(File dir, boolean recurse, boolean sort) throws IOException {
		// An IOException from the playlist is logged at WARNING and not rethrown, so callers of
		// this method do not see it despite the throws clause.
		try {
			playList.loadDirectory(dir, recurse, sort);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	public void insertFile(PlayListFile playListFile, int tableInsertPosition) {
		playList.insertFile(playListFile, tableInsertPosition);
		// The selection is read before the insert notification and set again afterwards as one
		// continuous range. For example, rows 2 and 5 selected come back as rows 2 through 5.
		int[] selectedRows = table.getSelectedRows();
		handleFileInserted(playListFile, tableInsertPosition);
		if (selectedRows.length > 0) {
			table.getSelectionModel().setSelectionInterval(selectedRows[0], selectedRows[selectedRows.length-1]);
		}
	}

	public void appendFile(PlayListFile playListFile) {
		playList.appendFile(playListFile);
		// The row is found by searching the row list with equals, so if the same file appears
		// twice the first match is reported.
		int insertRow = getRowOf(playListFile);
		handleFileInserted(playListFile, insertRow);
	}
	
	public void appendFiles(ArrayList<? extends UMFileArchiveFile> files) {
		// An empty list returns before any playlist change or table notification.
		if (files.size() <= 0) {
			return;
		}
		ArrayList<Integer> rows = new ArrayList<>(files.size());
		ArrayList<PlayListFile> pFiles = new ArrayList<PlayListFile>(files.size());
		int index = -1;
		PlayListFile pf;
		for (UMFileArchiveFile faf: files) {
			// Archive files that are not already playlist files are converted before they are
			// appended.
			if (faf instanceof PlayListFile) {
				pf = (PlayListFile)faf;
			} else {
				pf = PlayListFile.fromArchiveFile(faf);
			}
			playList.appendFile(pf);
			// Only the first appended file's row is looked up; the rest are taken as the rows that
			// follow it. For example, with 10 rows and 3 files appended, the rows reported are 10,
			// 11 and 12.
			if (index == -1) {
				index = getRowOf(pf);
			}
			rows.add(index);
			pFiles.add(pf);
			index++;
		}
		
		handleFilesInserted(pFiles, rows);
	}

	public void insertFilesAt(ArrayList<PlayListFile> playListFiles, int tableInsertPosition) {
		try {
			ArrayList<Integer> rows = new ArrayList<>(rowFiles.size());
			ArrayList<PlayListFile> pFiles = new ArrayList<PlayListFile>(rowFiles.size());
			// Files go to consecutive positions starting at tableInsertPosition, and as in
			// appendFiles the reported rows count up from the first file's looked-up row.
			int i = tableInsertPosition;
			int index = -1;
			for (PlayListFile pf: playListFiles) {
				playList.insertFile(pf, i);
				if (index == -1) {
					index = getRowOf(pf);
				}
				rows.add(index);
				pFiles.add(pf);
				index++;
				i++;
			}
			
			int[] selectedRows = table.getSelectedRows();
			handleFilesInserted(pFiles, rows);
			if (selectedRows.length > 0) {
				table.getSelectionModel().setSelectionInterval(selectedRows[0], selectedRows[selectedRows.length-1]);
			}
		} catch (Exception e) {
			// Any exception is logged with its message only. Files inserted before the failure
			// stay in the playlist, but no insert notification or selection restore follows.
			logger.warning(e.getMessage());
		}

	}

	@Override
	public int getRowOf(PlayListFile file) {
		// Matching uses the files' equals; a file that is not present gives -1.
		return rowFiles.indexOf(file);
	}

	@Override
	public void updateFile(UMFileArchiveFile file) {
		if (file == null) {
			return;
		}
		
		// look up rows with a plain archive copy of a playlist file
		if (file instanceof PlayListFile) {
			file = UMFileArchiveFile.copyOf(file);
		}
		
		try {
			// indexOf compares this plain copy against the rows. On a match, the existing row
			// object is updated in place from the archive data and stays at the same index.
			int row = rowFiles.indexOf(file);
			if (row != -1) {
				PlayListFile pfile = rowFiles.get(row);
				pfile.copyFromArchiveFile(file);
				rowFiles.set(row, pfile);
				
				ArrayList<PlayListFile> files = new ArrayList<>(1);
				files.add(pfile);
				HashMap<Integer, Integer> rows = new HashMap<Integer, Integer>();
				rows.put(row, row);
				// Only a repaint follows, so visible cells show the new values but no model event
				// is sent to listeners.
				table.repaint();
			}
		} catch (Exception e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	@Override
	public void fireTableDataChanged() {
		// The row list is replaced before listeners are notified, so a table reading rows during
		// the event sees the current playlist and not the old list.
		rowFiles = playList.getFiles();
		super.fireTableDataChanged();

	}

	public FileArchive getFileArchive() {
		return FileArchive.getInstance();
	}

	public String getPlayerLabel(int row) {
		// Even rows are labelled A and odd rows B; row 0 gives A and row 3 gives B.
		return (row % 2 == 0 ? "A" : "B");
	}
	
	protected String getPlayerName(int playerID) {
		// Player ID 1 is A and every other ID, including 0, is B.
		return playerID == 1 ? "A" : "B";
	}

	public int getRowOfFile(UMFileArchiveFile file) {
		// Playlist files are converted to a plain archive copy before the lookup, as in
		// updateFile, so matching compares against archive files.
		if (file instanceof PlayListFile) {
			file = UMFileArchiveFile.copyOf(file);
		}
		return rowFiles.indexOf(file);
	}

	public boolean tryInsertFile(PlayListFile pf, int tableInsertPosition) {

				HashMap<Integer, Integer> rows = new HashMap<>();
			// The move map is keyed by the file's table position before the insert and maps it to
			// the target position. handleFilesMoved is only called when the playlist reports
			// success, and the playlist's result is returned.
			rows.put(pf.getPositionTable(), tableInsertPosition);
			ArrayList<PlayListFile> files = new ArrayList<PlayListFile>(1);
			files.add(pf);
			
			boolean succ =  playList.tryInsertFile(pf, tableInsertPosition);
			if (succ) {
				handleFilesMoved(files, rows);
			}
			return succ;
			
	}

    public void moveRow(int rowFrom, int rowTo) {

        // The file is read before the playlist changes, so the moved file object is known.
        // moveRow(2, 5), for example, reports the map {2 → 5}.
        PlayListFile pFile = getFileAt(rowFrom);

        playList.moveFile(rowFrom,rowTo);

        HashMap<Integer, Integer> rows = new HashMap<Integer, Integer>();
        rows.put(rowFrom, rowTo);
        ArrayList<PlayListFile> files = new ArrayList<PlayListFile>(1);
        files.add(pFile);

        handleFilesMoved(files, rows);
    }

    public boolean tryInsertFiles(ArrayList<PlayListFile> playListFiles, int tableInsertPosition) {
			
			HashMap<Integer, Integer> rows = new HashMap<>();
			ArrayList<PlayListFile> files = new ArrayList<PlayListFile>(playListFiles.size());
			int i = 0;
			for (PlayListFile pf: playListFiles) {
				// Null entries are skipped and do not advance the offset. Files at table positions
				// 7 and 9 inserted at 3 give {7 → 3, 9 → 4}; two files with the same earlier
				// position keep only the last mapping, since HashMap.put overwrites.
				if (pf != null) {
					int preTablePosition = pf.getPositionTable();
					rows.put(preTablePosition, tableInsertPosition + i);
					files.add(pf);
					i++;

                }
			}
			
			boolean succ = playList.tryInsertFiles(files, tableInsertPosition);
			if (succ) {
                handleFilesMoved(files, rows);
            }
			return succ;
		
	}

	private int findRow(PlayListFile pFile) {
		// temporarily switch the comparison mode for the lookup
		int em = PlayListFile.comparisonMode;
		// comparisonMode is static and is read by PlayListFile comparisons, so it is restored
		// right after the lookup; until then every comparison of PlayListFile objects runs in mode
		// 0.
		PlayListFile.comparisonMode = 0;
		
		int index = rowFiles.indexOf(pFile);
		
		PlayListFile.comparisonMode = em;
		return index;
	}

	@Override
	public PlayListFile getFileAt(int row) {
		// A negative index or one at or past the list size returns null instead of throwing.
		if (row >=0 && row < rowFiles.size()) {
			return rowFiles.get(row);
		}
		return null;
	}

	public void removeFile(PlayListFile soundFile) {
		ArrayList<Integer> rows = new ArrayList<>();
		// The row is looked up before the playlist removes the file, so it is the position the
		// file held.
		rows.add(getRowOf(soundFile));
		playList.removeFile(soundFile);
		handleFilesRemoved(rowFiles, rows);

	}
	
	public void removeFiles(ArrayList<PlayListFile> files) {
		// Rows are collected before anything is removed. When the number of files given equals the
		// playlist's file count, clearFiles is called once in place of removing them one by one;
		// for example, removing 4 files from a 4-file playlist clears it.
		ArrayList<Integer> rows = getRowsOf(files);
		if (files.size() == playList.getFileCount()) {
			playList.clearFiles();
		} else {
			for (PlayListFile plf: files) {
				playList.removeFile(plf);
			}
			
		}

		handleFilesRemoved(files, rows);
	}
	
	private ArrayList<Integer> getRowsOf(ArrayList<PlayListFile> pFiles) {

		ArrayList<Integer> rows = new ArrayList<Integer>(rowFiles.size());
		int i = -1;
		for (PlayListFile pf: pFiles) {
			// Each file's row is looked up on its own, so a non-contiguous selection keeps its
			// actual rows.
			i = getRowOf(pf);
			// A file that is not in the table adds -1 at its place in the list, so the rows stay
			// in the same order as the files.
			rows.add(i);
		}
		
		return rows;
	}

	private int truncateToRow(int rowIndex) {
		ArrayList<PlayListFile> list = playList.getFiles();
		// Removes entries from the end of the list that playList.getFiles() returns until its size
		// is rowIndex or less; a list of 10 with rowIndex 6 loses its last 4 entries. The method
		// returns rowIndex as given.
		for (int i = list.size(); i > rowIndex; i--) {
			list.remove(list.size() - 1);
		}
		long sum = 0;
		if (list.size() == 0) {
		
		} else {
			for(PlayListFile faf : list) {
    			sum += faf.getLength();
    		}
		}
		
		
		Date date = new Date(sum);
		SimpleDateFormat df = new SimpleDateFormat("HH:mm:ss");
		df.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		
		return rowIndex;
	}

	// ----------------------------------------------------------------------

	/** Removes all items from the table (notifying the observers). */
	public void clearAll() {
		// The files are cleared and the playlist is reset before the row list is reloaded, so the
		// reload picks up the empty playlist.
		playList.clearFiles();
		playList.reset();
		ArrayList<PlayList_IF> playLists = new ArrayList<>(0);
		ArrayList<PlayListFile> files = new ArrayList<>(0);
		// The whole table is reloaded from the now empty playlist.
		fireTableDataChanged();
	}
	
	@Override
	public void fireTableRowsDeleted(int firstRow, int lastRow) {
		// Deletions are reported as a PlayListTableModelEvent over the row range in place of the
		// standard Swing deletion event; the two trailing -1 arguments are passed as they stand.
		fireTableChanged(new PlayListTableModelEvent(this,
                firstRow, lastRow,
                -1, -1));
	}
	
	
}
