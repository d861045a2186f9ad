/*
 * Keeps one playlist as an in-memory list of PlayListFile entries backed by a PlayListIO store.
 * The constructor maps the playlist id to a player slot, creates the store and replaces the list
 * with what the store returns. Insert, move and remove methods change only the in-memory list, and
 * several of them set positionTable to the entry's index. saveAll writes the list back by clearing
 * the store and re-adding every entry in order. addDirectoryContents is the only method here that
 * both persists entries immediately and notifies observers; the list can also be exported as CSV.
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
import java.util.List;
import java.util.ListIterator;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.collections.CollectionUtils;
import org.apache.commons.collections.Predicate;

public class PlayList_new extends PlayList_IF {

	/**
	 * Playlist ids. mapIdToSlot turns 1 and 2 into slots 1 and 2, 6 and 7 into slots 3 and 4, and
	 * 3, 4 and 5 into slot -1.
	 */
	public static final int PLAYER_ONE              	= 1;
	public static final int PLAYER_TWO              	= 2;
	public static final int WAITLIST             		= 3;
	public static final int FILE_ARCHIVE_A          	= 4;
	public static final int FILE_ARCHIVE_B          	= 5;
	public static final int PLAYER_THREE            	= 6;
	public static final int PLAYER_FOUR            		= 7;

	/**
	 * The live list handed out by getFiles; reloadFromIo replaces it with a new list object.
	 */
	protected ArrayList<PlayListFile> files;

	private PlayListIO io;

	/**
	 * Player slot set by mapIdToSlot; it stays 0 for an unknown id.
	 */
	private int playerSlot;

	private int playlistId;

	private Logger logger = Logger.getLogger(this.getClass().getCanonicalName());

	/**
	 * mapIdToSlot runs first, so an unknown id is reset to -1 before the store is created with
	 * this playlist. The empty list assigned here is then replaced by reloadFromIo with the
	 * store's contents.
	 */
	public PlayList_new(int playlistID) {
		this.playlistId = playlistID;
		mapIdToSlot(playlistID);
		this.io = new PlayListIO(this );
		files = new ArrayList<>();
		reloadFromIo();
	}


	/**
	 * Example: id 6 gives slot 3; id 9 hits the default, which sets playlistId to -1 and leaves
	 * playerSlot untouched.
	 */
	private void mapIdToSlot(int playlistID) {
		switch (playlistID) {
		case PLAYER_ONE:
			playerSlot=1;
			break;

		case PLAYER_TWO:
			playerSlot=2;
			break;

		case WAITLIST:
			playerSlot=-1;
			break;

		case FILE_ARCHIVE_A:
			playerSlot=-1;
			break;

		case FILE_ARCHIVE_B:
			playerSlot=-1;
			break;

		case PLAYER_THREE:
			playerSlot=3;
			break;

		case PLAYER_FOUR:
			playerSlot=4;
			break;

		default:
			this.playlistId=-1;
			break;
		}
	}


	@Override
	public void shuffle(boolean withoutLoadedTracks) {
		// remember where loaded tracks are so they can be put back after shuffling
		HashMap<PlayListFile, Integer> playListFilePositionMap = new HashMap<>();
		// Loaded files that are not in this playlist are skipped. Example: a loaded file at index
		// 2 that the shuffle moves to 5 is swapped with index 2, so it returns to 2 and the entry
		// shuffled to 2 moves to 5.
		if (withoutLoadedTracks) {
			List<PlayListFile> loadedSoundfiles = MultiSoundPlayerManager.getInstance().getLoadedSoundFiles();
			if (loadedSoundfiles != null) {
				for (PlayListFile plf : loadedSoundfiles) {
					int index = files.indexOf(plf);
					if (index >= 0) {
						playListFilePositionMap.put(plf, index);
					}
				}
			}
		}

		Collections.shuffle(files);

		if (withoutLoadedTracks) {
			for (PlayListFile plf : playListFilePositionMap.keySet()) {
				Collections.swap(files, files.indexOf(plf), playListFilePositionMap.get(plf));
			}
		}
	}

	@Override
	public void shuffleKeepingLoaded() {
		this.shuffle(true);
	}


	public PlayListIO getIo() {
		return io;
	}

	@Override
	public void save() {
		// Only calls initConnection on the store; no entries are written.
		this.io.initConnection();
	}


	@Override
	public int getPlayerSlot() {
		return this.playerSlot;
	}

	@Override
	public int getPlaylistId() {
		return playlistId;
	}

	/**
	 * Writes one entry to the store; addDirectoryContents uses it, so directory imports are stored
	 * immediately, unlike the other add methods.
	 */
	private boolean persistFile(final PlayListFile file) {
		return io.addFile(file);
	}

	/**
	 * Recursive import; an IOException is logged instead of propagated.
	 */
	public void addDirectory(final File dir) {
		try {
			addDirectoryContents(dir, true, true);
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}

	}

	/**
	 * Only regular files are added; directories in the listing are skipped. The result is true, and
	 * observers are notified, once any file was added and persisted. An empty or directory-only
	 * listing returns false and notifies nobody.
	 */
	@Override
	public boolean addDirectoryContents(final File dir, final boolean recurse, final boolean sort) throws IOException {

		boolean succ = false;

		ArrayList<File> dirFiles = HC_Persistence.getFilesRecursive(dir, recurse);

		ListIterator<File> it = dirFiles.listIterator();
		while (it.hasNext()) {
			File file = it.next();

			if (!file.isDirectory()) {

				PlayListFile fileArchiveFile = new PlayListFile(file);

				boolean added = FileArchive.getInstance().addFileToUnsorted(fileArchiveFile);

				// The non-short-circuit & still persists the file when adding it to the archive
				// failed.
				succ |= added & persistFile(fileArchiveFile);
			}

		}


		if(succ) {
			// The logged count is the size of the whole listing, including directories and files
			// that failed.
			logger.finest(" "+dirFiles.size()+" added to playerN-playlist "+this.getPlayerSlot());
			setChanged();
			notifyObservers();
		}

		return succ;

	}


	@Override
	public boolean addFile(final PlayListFile file){

		boolean succ = false;
		// Appends at the end like addFileAtEnd; a null file returns false.
		succ = appendFile(file);

		return succ;
	}


	public void insertFileAtPosition(final PlayListFile fileArchiveFile,
			float playListInsertPosition) {
		System.out.println("clear it! old_XPTX code");
	}


	public void insertFileFromPlayer(final PlayListFile fileArchiveFile,
			float playListInsertPosition, int fromPlayerID) {
		System.out.println("clear it! old_XPTX code");
	}

	@Override
	public boolean addFileAtEnd(PlayListFile file) {
		return appendFile(file);
	}

	/**
	 * Empties only the in-memory list; the store keeps its entries until saveAll or saveToIo runs.
	 */
	public boolean clearFiles() {
		if (files != null) {
			files.clear();
		}
		return true;
	}
	@Override
	public boolean clear() {
		return clearFiles();
	}

	@Override
	public boolean saveToIo() {
		// Only clears the store through io; none of the in-memory entries are written, which
		// saveAll does.
		return io.clearPlayList();
	}



	@Override
	public boolean containsFile(PlayListFile faf) {
		return (this.files.contains( faf ));
	}

	public boolean containsSameFileName(final UMFileArchiveFile faf) {
		// A null file or a null resolved path gives false, so the predicate can call
		// equalsIgnoreCase on faf's path without a null check.
		if ((faf == null) || (faf.getResolvedPath(false) == null)) {
			return false;
		}
		// matches entries whose path equals the given file's path, ignoring case
		Predicate p = new Predicate() {
			public boolean evaluate(final Object o) {
				if (o == null) {
					return false;
				}
				if (o instanceof UMFileArchiveFile) {
					UMFileArchiveFile oFaf = (UMFileArchiveFile) o;

					return ((((UMFileArchiveFile) o).getResolvedPath(false) != null) && faf
							.getResolvedPath(false).equalsIgnoreCase(oFaf
									.getResolvedPath(false)));
				}
				return false;
			}

		};

		return (CollectionUtils.exists(this.files, p));
	}


	@Override
	public boolean containsFileArchiveFile(final UMFileArchiveFile faf) {

		// A null list or a null argument gives false rather than an exception.
		if ((files == null) || (faf == null)) {
			return false;
		}

		return files.contains(faf);
	}



	@Override
	public void insertFile(PlayListFile fileArchiveFile,
			int playListInsertPosition) {

		// -1 appends and sets positionTable to the new last index. Any other value inserts at that
		// index and sets positionTable only on the inserted file, so later entries keep their old
		// numbers until renumberFiles runs.
		if (playListInsertPosition == -1) {
			appendFile(fileArchiveFile);
		} else {
			insertFileAt(playListInsertPosition, fileArchiveFile);
		}
	}

	@Override
	public void insertFiles(ArrayList<PlayListFile> newFiles, int playListInsertPosition) {
		// A negative position appends the whole batch without touching positionTable; otherwise
		// the batch is inserted and every entry is renumbered. Example: inserting [x, y] at 1 into
		// [a, b, c] gives [a, x, y, b, c] with positions 0 to 4.
		if (playListInsertPosition < 0) {
			files.addAll(newFiles);
		} else {
			files.addAll(playListInsertPosition, newFiles);
			renumberFiles();
		}
	}


	public void renumberFiles() {

		// positions are assigned with comparison mode 0, the previous mode is restored afterwards
		int previousMode = PlayListFile.equalityMode;
		PlayListFile.equalityMode = 0;

		ArrayList<PlayListFile> allFiles = getFiles();

		int position = 0;
		// positionTable becomes each entry's list index, starting at 0.
		for (PlayListFile plf : allFiles) {
			plf.positionTable = position;
			position++;
		}

		PlayListFile.equalityMode = previousMode;

	}


	public void reloadFromIo() {
		// Replaces the list reference, so a list obtained earlier from getFiles no longer belongs
		// to this playlist.
		this.files = this.io.getFiles();
	}


	@Override
	public ArrayList<PlayListFile> getFiles() {
		// Returns the live list, not a copy, so changes made through it change the playlist.
		return files;
	}

	@Override
	public int getSize() {
		return files.size();
	}



	@Override
	public boolean removeFile(final PlayListFile file) {
		return files.remove(file);
	}
	@Override
	public boolean removeFileArchiveFile(final UMFileArchiveFile file) {
		return files.remove(file);

	}


	@Override
	public void discardFile(PlayListFile faf) {
		this.files.remove(faf);
	}

	@Override
	public void transferFile(PlayListFile pFile, PlayList_IF playList) {
	}

	public boolean removeAt(int index) {
		boolean succ = false;
		// An out-of-range index throws IndexOutOfBoundsException; false comes back only when the
		// removed slot held null.
		Object o = files.remove(index);
		if (o != null) {
			succ = true;
		}
		return succ;
	}

	@Override
	public boolean removeFiles(final ArrayList<PlayListFile> _files) {
		return (files.removeAll(_files));
	}

	@Override
	public boolean removeFileArray(final PlayListFile[] toRemove) {
		// True only if every array entry was found. Each call removes one equal entry, so a
		// duplicate in the array needs a duplicate in the list. Example: removing [a, a] from [a,
		// b] removes a once and returns false.
		boolean succ = true;
		for (PlayListFile pf : toRemove) {
			succ &= files.remove(pf);
		}
		return succ;
	}



	@Override
	public void loadFromFile(File file) throws IOException {
		PlaylistLoader playlistLoader = new PlaylistLoader();
		playlistLoader.writePlaylistFile(getFiles(), file);
	}

	/**
	 * Writes a header of the table's column names, then one row per entry, numbered from 1 in list
	 * order. A missing meter becomes an empty cell, and measures per minute come from
	 * getMeasuresPerMinuteText. An IOException while writing is logged and returns false. Both
	 * writers are closed in finally either way, and close failures are only logged.
	 */
	public boolean exportCsv(File file) {
		FileWriter fileWriter = null;
		CSVWriter csvWriter = null;
		try {
			fileWriter = new FileWriter(file);
			csvWriter = new CSVWriter(fileWriter);

			ArrayList<PlayListFile>	playListFiles = getFiles();

			String[] header = {
					PlayListTable_TM_New.columnNr,
					PlayListTable_TM_New.columnArtist,
					PlayListTable_TM_New.columnTitle,
					PlayListTable_TM_New.columnAlbum,
					PlayListTable_TM_New.columnYear,
					PlayListTable_TM_New.columnGenre,
					PlayListTable_TM_New.columnRating,
					PlayListTable_TM_New.columnFilename,
					PlayListTable_TM_New.columnLength,
					PlayListTable_TM_New.columnHits,
					PlayListTable_TM_New.columnComments,
					PlayListTable_TM_New.columnBpm,
					PlayListTable_TM_New.columnTrack,
					PlayListTable_TM_New.columnBitrate,
					PlayListTable_TM_New.columnMeter,
					PlayListTable_TM_New.columnMpm,
					PlayListTable_TM_New.columnDanceStyle,
					PlayListTable_TM_New.columnKey};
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
						faf.getPath(),
						faf.getFormattedLength(),
						String.valueOf(faf.getHits()),
						faf.getComments(),
						String.valueOf(faf.getBPM()),
						faf.getTrackString(),
						String.valueOf(faf.getBitrate()),
						faf.getMeter() != null ? faf.getMeter().toString() : "",
						getMeasuresPerMinuteText(faf),
						faf.getDanceStyle(),
						String.valueOf(faf.getKey())};
				csvWriter.writeNext(entries);
				row++;

			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
			return false;
		} finally {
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

	public String getMeasuresPerMinuteText(
			final PlayListFile faf) {
		// BPM is truncated to an int and divided by the meter's numerator with integer division.
		// Example: 122.7 BPM with numerator 4 gives 122 / 4 = 30. A missing meter, a BPM of 0 or
		// less, or a negative result gives an empty string.
		if ((faf.getMeter() == null) || (faf.getBPM() <= 0)) {
			return "";
		}
		int mpm = ((int) faf.getBPM()) / faf.getMeter().numerator;

		if (mpm < 0) {
			return "";
		}

		return String.valueOf(mpm);
	}


	@Override
	public int indexOf(final PlayListFile pf) {

		// the lookup runs with comparison mode 2, the previous mode is restored afterwards
		int previousMode = PlayListFile.equalityMode;
		PlayListFile.equalityMode = 2;

		int index = files.indexOf(pf);

		PlayListFile.equalityMode = previousMode;

		return index;
	}


	/**
	 * Both positions are looked up before either write, then each file is put into the other's
	 * slot with positionTable updated; returns faf's new index. Example: swapping a and c in [a,
	 * b, c] gives [c, b, a] and returns 2. A file not in the list makes indexOf return -1, which
	 * set rejects with an exception.
	 */
	public int swapFiles(final PlayListFile faf,
			final PlayListFile fafInsertPosition) {
		int posFrom = 0;
		int posTo = 0;

		posFrom = files.indexOf(faf);
		posTo = files.indexOf(fafInsertPosition);

		replaceFileAt(posTo, faf);
		replaceFileAt(posFrom, fafInsertPosition);

		return posTo;
	}

	private boolean appendFile(final PlayListFile pf) {

		if (pf == null) {
			return false;
		}

		boolean succ = files.add(pf);

		// positionTable is set to the new last index only when the add succeeded.
		if (succ) {
			pf.positionTable = files.size() - 1;
		}

		return succ;
	}


	private void insertFileAt(int index, final PlayListFile pf) {
		pf.positionTable = index;
		files.add(index, pf);
	}

	private void replaceFileAt(int index, final PlayListFile pf) {
		files.set(index, pf);
		pf.positionTable = index;
	}

	@Override
	public boolean moveFile(final PlayListFile faf,
			final int rowTo) {
		// Removes the first equal entry, then appends for -1 or inserts at rowTo counted in the
		// shortened list. Example: moving a to 2 in [a, b, c, d] gives [b, c, a, d]. A file not in
		// the list returns false, and nothing is inserted.
		boolean succ = true;

		succ &= this.files.remove(faf);

		if (succ) {
			if(rowTo == -1) {
				appendFile(faf);
			}
			else {
				insertFileAt(rowTo, faf);
			}

		}

		return succ;
	}

	@Override
	public boolean moveFiles(final ArrayList<PlayListFile> playListFiles,
			final int rowTo) {
		boolean succ = true;


		// Every given file is removed first, and the batch is then inserted through insertFiles at
		// rowTo counted in the shortened list. The result is always true, and files that were
		// absent are inserted as well.
		for (PlayListFile plf : playListFiles) {
			files.remove(plf);
		}

		if (succ) {
			insertFiles(playListFiles, rowTo);
		}

		return succ;
	}

	@Override
	public boolean moveFileAt(final int rowFrom, int rowTo) {
		boolean succ = true;

		// The entry is removed before rowTo is checked, so rowTo counts in the shortened list.
		PlayListFile pf = this.files.remove(rowFrom);

		// A rowTo above the new size is clamped to size - 1, which inserts before the last entry:
		// with 4 entries left, rowTo 6 becomes 3. A rowTo equal to the size appends through
		// add(index).
		if (rowTo > this.files.size()) {
			rowTo = this.files.size() - 1;

		}

		if (pf == null) {
			return false;
		}

		if(rowTo == -1) {
			appendFile(pf);
		}
		else {
			insertFileAt(rowTo, pf);
		}

		return succ;
	}

	@Override
	public void saveAll() {
		// Rewrites the store from scratch: it is cleared, then each entry is added in list order
		// with positionDB set to its index as a float (0.0, 1.0, and so on). The io results are
		// not checked.
		this.io.clearPlayList();
		int position =0;
		for (PlayListFile pf : this.files) {
			pf.positionDB = (float) position;
			this.io.addFile(pf);
			position++;
		}
	}

}
