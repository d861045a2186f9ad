/*
 * Keeps the ordered list of entries for one playlist, loaded from a PlayListIO helper when the
 * playlist is built and written back through that helper. The playlist ID given at construction
 * maps to a player ID, or to -1 when the playlist has no player. Methods add, insert, move, remove
 * and shuffle entries, and several insertion paths also set each entry's list index to match its
 * position. addFilesFromDirectory registers files with the global FileArchive and persists them,
 * notifying observers on success. exportCsv writes the list as CSV, and updatePositions copies the
 * current order into each entry's playlist position.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.opencsv.CSVWriter;
import com.solvato.main.model.io.HC_Persistence;
import com.solvato.main.view.MultiSoundPlayerManager;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class PlayList_new extends PlayList_IF {

	public static final int PLAYLIST_TYPE_1 = 1;
	public static final int PLAYLIST_TYPE_2 = 2;
	public static final int PLAYLIST_TYPE_3 = 3;
	public static final int PLAYLIST_TYPE_4 = 4;
	public static final int PLAYLIST_TYPE_5 = 5;
	public static final int PLAYLIST_TYPE_6 = 6;
	public static final int PLAYLIST_TYPE_7 = 7;

	/**
	 * The live ordered entries; reloadFiles replaces the whole list, so a list obtained earlier
	 * from getFiles no longer reflects this playlist after a reload.
	 */
	protected ArrayList<PlayListFile> files;
	private PlayListIO io;
	private int playerID;
	/**
	 * Reset to -1 by initPlayerID when the constructor argument is not a known type.
	 */
	private int playlistID;
	private Logger logger = Logger.getLogger(getClass().getCanonicalName());

	public PlayList_new(int playlistID) {
		this.playlistID = playlistID;
		initPlayerID(playlistID);
		// The IO helper must exist before reloadFiles, which asks it for the stored entries; the
		// empty list built next is then replaced by what the helper returns.
		this.io = new PlayListIO(this);
		this.files = new ArrayList<PlayListFile>();
		this.reloadFiles();
	}

	/**
	 * Types 1, 2, 6 and 7 map to players 1, 2, 3 and 4; types 3 to 5 map to -1. Any other value
	 * leaves playerID at its default 0 and resets the playlist ID, so new PlayList_new(9) reports
	 * playlist -1 and player 0.
	 */
	private void initPlayerID(int playlistID) {
		switch (playlistID) {
			case PLAYLIST_TYPE_1:
				playerID = 1;
				break;
			case PLAYLIST_TYPE_2:
				playerID = 2;
				break;
			case PLAYLIST_TYPE_3:
				playerID = -1;
				break;
			case PLAYLIST_TYPE_4:
				playerID = -1;
				break;
			case PLAYLIST_TYPE_5:
				playerID = -1;
				break;
			case PLAYLIST_TYPE_6:
				playerID = 3;
				break;
			case PLAYLIST_TYPE_7:
				playerID = 4;
				break;
			default:
				this.playlistID = -1;
		}
	}

	@Override
	public void shuffle(boolean withoutLoadedTracks) {
		HashMap<PlayListFile, Integer> playListFilePositionMap = new HashMap<PlayListFile, Integer>();

		if (withoutLoadedTracks) {
			ArrayList<PlayListFile> loadedSoundfiles = MultiSoundPlayerManager.getInstance().getLoadedSoundFiles();
			if (loadedSoundfiles != null) {
				for (PlayListFile plf : loadedSoundfiles) {
					int index = this.files.indexOf(plf);
					if (index >= 0) {
						playListFilePositionMap.put(plf, index);
					}
				}
			}
		}
		Collections.shuffle(this.files);

		if (withoutLoadedTracks) {
			// Put the tracks loaded in the players back to their former positions.
			for (PlayListFile plf : playListFilePositionMap.keySet()) {
				Collections.swap(this.files, this.files.indexOf(plf), playListFilePositionMap.get(plf));
			}
		}
	}

	@Override
	public void shuffleKeepLoaded() {
		shuffle(true);
	}

	public PlayListIO getIO() {
		return this.io;
	}

	@Override
	public void persist() {
		this.io.persist();
	}

	@Override
	public int getPlayerID() {
		return this.playerID;
	}

	@Override
	public int getPlaylistID() {
		return this.playlistID;
	}

	private boolean persistFile(PlayListFile file) {
		return this.io.addPlayListFile(file);
	}

	/**
	 * Recurses and sorts; an IOException is logged and swallowed, so callers get no result.
	 */
	public void addDirectory(File dir) {
		try {
			addFilesFromDirectory(dir, true, true);
			
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}

	@Override
	public boolean addFilesFromDirectory(File dir, boolean recurse, boolean sort) throws IOException {
		// True if at least one file was both accepted by the archive and persisted. The single &
		// evaluates both sides, so persistFile runs even when the archive rejects the file.
		// Directory entries in the listing are skipped.
		boolean succ = false;
		ArrayList<File> files = HC_Persistence.listFiles2(dir, recurse);
		for (ListIterator<File> it = files.listIterator(); it.hasNext();) {
			File file = it.next();
			if (!file.isDirectory()) {
				PlayListFile fileArchiveFile = new PlayListFile(file);
				boolean added = FileArchive.getInstance().addFile(fileArchiveFile);
				succ |= added & persistFile(fileArchiveFile);
			}
		}
		if (succ) {
			// The count is the size of the whole listing, directories included, not the number
			// actually added.
			logger.finest(" " + files.size() + " added to playerN-playlist " + getPlayerID());
			setChanged();
			notifyObservers();
		}
		return succ;
	}

	@Override
	public boolean addFile(PlayListFile file) {
		boolean succ = false;
		succ = addToEnd(file);
		return succ;
	}

	public void insertFileAtPosition(PlayListFile fileArchiveFile, float playListInsertPosition) {
		System.out.println("clear it! old_XPTX code");
	}

	public void insertFileFromPlayer(PlayListFile fileArchiveFile, float playListInsertPosition, int fromPlayerID) {
		System.out.println("clear it! old_XPTX code");
	}

	@Override
	public boolean appendFile(PlayListFile file) {
		return addToEnd(file);
	}

	public boolean clearFiles() {
		if (this.files != null) {
			this.files.clear();
		}
		return true;
	}

	@Override
	public boolean clearPlaylist() {
		return clearFiles();
	}

	@Override
	public boolean saveChanges() {
		return io.saveChanges();
	}

	@Override
	public boolean containsFile(PlayListFile faf) {
		return this.files.contains(faf);
	}

	/**
	 * Matches on file path, ignoring case, instead of the list's equals as containsFile does; a
	 * null argument or null path gives false, and elements with a null path never match.
	 */
	public boolean containsFileByPath(final UMFileArchiveFile faf) {
		if (faf == null || faf.getFilePath(false) == null) {
			return false;
		}
		Predicate p = new Predicate() {
			@Override
			public boolean evaluate(Object o) {
				if (o == null) {
					return false;
				}
				if (o instanceof UMFileArchiveFile) {
					UMFileArchiveFile oFaf = (UMFileArchiveFile) o;
					return ((UMFileArchiveFile) o).getFilePath(false) != null
							&& faf.getFilePath(false).equalsIgnoreCase(oFaf.getFilePath(false));
				}
				return false;
			}
		};
		return CollectionUtils.exists(this.files, p);
	}

	@Override
	public boolean containsArchiveFile(UMFileArchiveFile faf) {
		if (files == null || faf == null) {
			return false;
		}
		return files.contains(faf);
	}

	@Override
	public void insertFile(PlayListFile fileArchiveFile, int playListInsertPosition) {
		// -1 appends; any other value inserts, shifting later entries without updating their list
		// indexes.
		if (playListInsertPosition == -1) {
			this.addToEnd(fileArchiveFile);
		}
		else {
			insertFileAt(playListInsertPosition, fileArchiveFile);
		}
	}

	@Override
	public void insertFiles(ArrayList<PlayListFile> files, int playListInsertPosition) {
		// A negative position appends without setting list indexes; a non-negative one inserts the
		// block and then renumbers every entry.
		if (playListInsertPosition < 0) {
			this.files.addAll(files);
		}
		else {
			this.files.addAll(playListInsertPosition, files);
			renumberFiles();
		}
	}

	/**
	 * Sets each entry's list index to its position, 0 to n-1. The equality mode is a static field
	 * shared by all entries, so it is put back to the saved value afterwards.
	 */
	public void renumberFiles() {
		// Temporarily switch the equality mode of PlayListFile while renumbering.
		int savedEqualsMethod = PlayListFile.equalsMethod;
		PlayListFile.equalsMethod = 0;
		ArrayList<PlayListFile> currentFiles = getFiles();
		int position = 0;
		for (PlayListFile plf : currentFiles) {
			plf.setListIndex(position);
			position++;
		}
		PlayListFile.equalsMethod = savedEqualsMethod;
	}

	/**
	 * Observers are not notified of the reload.
	 */
	public void reloadFiles() {
		this.files = io.loadPlayListFiles();
	}

	@Override
	public ArrayList<PlayListFile> getFiles() {
		return this.files;
	}

	@Override
	public int getFileCount() {
		return this.files.size();
	}

	@Override
	public boolean removeFile(PlayListFile file) {
		boolean succ = this.files.remove(file);
		return succ;
	}

	@Override
	public boolean removeArchiveFile(UMFileArchiveFile file) {
		return this.files.remove(file);
	}

	@Override
	public void removeFromList(PlayListFile faf) {
		this.files.remove(faf);
	}

	@Override
	public void moveFileTo(PlayListFile pFile, PlayList_IF playList) {

	}

	/**
	 * ArrayList.remove throws IndexOutOfBoundsException for an index outside 0..size-1; false is
	 * returned only when the stored element was null.
	 */
	public boolean removeFileAt(int index) {
		boolean succ = false;
		Object o = this.files.remove(index);
		succ = o != null;

		return succ;
	}

	@Override
	public boolean removeFiles(ArrayList<PlayListFile> _files) {
		return this.files.removeAll(_files);
	}

	@Override
	public boolean removeFileArray(PlayListFile[] files) {
		// True only if every element was found; &= keeps looping after a miss, so the remaining
		// elements are still removed.
		boolean succ = true;
		for (PlayListFile pf : files) {
			succ &= this.files.remove(pf);
		}
		return succ;
	}

	@Override
	public void loadFromFile(File file) throws IOException {
		PlaylistLoader playlistLoader = new PlaylistLoader();
		// Passes the live list from getFiles, not a copy.
		playlistLoader.load(getFiles(),
                file, 0);
	}

	/**
	 * Writes a header, then one row per entry numbered from 1 in list order. Returns false on an
	 * IOException while opening or writing; errors on close are only logged and still return true.
	 */
	public boolean exportCsv(File file) {
		FileWriter fileWriter = null;
		CSVWriter csvWriter = null;
		try {
			fileWriter = new FileWriter(file);
			csvWriter = new CSVWriter(fileWriter);
			ArrayList<PlayListFile> playListFiles = getFiles();
			String[] header = {
					PlayListTable_TM.COLUMN_NUMBER,
					PlayListTable_TM.COLUMN_ARTIST,
					PlayListTable_TM.COLUMN_TITLE,
					PlayListTable_TM.COLUMN_ALBUM,
					PlayListTable_TM.COLUMN_YEAR,
					PlayListTable_TM.COLUMN_GENRE,
					PlayListTable_TM.COLUMN_RATING,
					PlayListTable_TM.COLUMN_LENGTH,
					PlayListTable_TM.COLUMN_FILE_NAME,
					PlayListTable_TM.COLUMN_PLAY_COUNT,
					PlayListTable_TM.COLUMN_COMMENTS,
					PlayListTable_TM.COLUMN_BPM,
					PlayListTable_TM.COLUMN_TRACK,
					PlayListTable_TM.COLUMN_BITRATE,
					PlayListTable_TM.COLUMN_METER,
					PlayListTable_TM.COLUMN_MPM,
					PlayListTable_TM.COLUMN_DANCE_STYLE,
					PlayListTable_TM.COLUMN_KEY,
			};
			csvWriter.writeNext(header);
			int row = 1;
			for (PlayListFile faf : playListFiles) {
				String[] entries = {
						String.valueOf(row),
						faf.getArtist(),
						faf.getTitle(),
						faf.getAlbum(),
						faf.getYear(),
						faf.getGenreName(),
						String.valueOf(faf.getRating()),
						faf.getLengthText(),
						faf.getFileName(),
						String.valueOf(faf.getPlayCount()),
						faf.getComments(),
						String.valueOf(faf.getBPM()),
						faf.getTrack(),
						String.valueOf(faf.getBitrate()),
						faf.getMeter() != null ? faf.getMeter().toString() : "",
						getMeasuresPerMinute(faf),
						faf.getDanceStyle(),
						String.valueOf(faf.getKey()),
				};
				csvWriter.writeNext(entries);
				row++;
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return false;
		} finally {
			// The CSV writer is closed before the underlying FileWriter it wraps.
			if (csvWriter != null) {
				try {
					csvWriter.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (IOException e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
		return true;
	}

	/**
	 * Truncates BPM to an int before dividing by the meter numerator, so 130.7 BPM in 4/4 gives
	 * 130 / 4 = 32. An empty string means there is no meter, BPM is 0 or below, or the quotient is
	 * negative.
	 */
	public String getMeasuresPerMinute(PlayListFile faf) {
		if (faf.getMeter() == null || faf.getBPM() <= 0.0) {
			return "";
		}
		int mpm = (int) faf.getBPM() / faf.getMeter().numerator;
		if (mpm < 0) {
			return "";
		}
		return String.valueOf(mpm);
	}

	/**
	 * Unlike containsFile and removeFile, which use whatever mode is current, this lookup always
	 * runs in mode 2.
	 */
	@Override
	public int indexOf(PlayListFile pf) {
		// Look up with equality mode 2 and restore the previous mode afterwards.
		int previousEqualsMethod = PlayListFile.equalsMethod;
		PlayListFile.equalsMethod = 2;
		int index = this.files.indexOf(pf);
		PlayListFile.equalsMethod = previousEqualsMethod;
		return index;
	}

	/**
	 * Swaps the two entries' positions, sets both list indexes and returns faf's new index. Both
	 * must be in the list, since a -1 from indexOf makes set throw.
	 */
	public int swapFiles(PlayListFile faf, PlayListFile fafInsertPosition) {
		int posFrom = this.files.indexOf(faf);
		int posTo = this.files.indexOf(fafInsertPosition);
		replaceFileAt(posTo, faf);
		replaceFileAt(posFrom, fafInsertPosition);
		return posTo;
	}

	/**
	 * Null is rejected; the index set is size-1, the slot just filled.
	 */
	private boolean addToEnd(PlayListFile pf) {
		if (pf == null) {
			return false;
		}
		boolean succ = this.files.add(pf);
		if (succ) {
			pf.setListIndex(this.files.size() - 1);
		}
		return succ;
	}

	/**
	 * Valid indexes are 0 to size. Entries after the slot shift by one but keep their old list
	 * index.
	 */
	private void insertFileAt(int index, PlayListFile pf) {
		pf.setListIndex(index);
		this.files.add(index, pf);
	}

	private void replaceFileAt(int index, PlayListFile pf) {
		this.files.set(index, pf);
		pf.setListIndex(index);
	}

	@Override
	public boolean moveFile(PlayListFile faf, int rowTo) {
		boolean succ = true;
		succ &= this.files.remove(faf);
		if (succ) {
			if (rowTo == -1) {
				addToEnd(faf);
			}
			else {
				insertFileAt(rowTo, faf);
			}
		}
		return succ;
	}

	@Override
	public boolean moveFiles(ArrayList<PlayListFile> playListFiles, int rowTo) {
		boolean succ = true;
		for (PlayListFile plf : playListFiles) {
			this.files.remove(plf);
		}
		if (succ) {
			insertFiles(playListFiles, rowTo);
		}
		return succ;
	}

	@Override
	public boolean moveFileFromTo(int rowFrom, int rowTo) {
		boolean succ = true;
		PlayListFile pf = this.files.remove(rowFrom);
		if (rowTo > this.files.size()) {
			rowTo = (this.files.size()-1);
		}
		if (pf == null) {
			return false;
		}
		if (rowTo == -1) {
			addToEnd(pf);
		}
		else {
			insertFileAt(rowTo, pf);
		}
		return succ;
	}

	@Override
	public void updatePositions() {
		this.io.saveChanges();
		int row = 0;
		for (PlayListFile pf : this.files) {
			pf.setPlayListPosition((float) row);
			io.addPlayListFile(pf);
			row++;
		}
	}
}
