/*
 * Imports tracks, groups, playlists and played-song history from a directory of index and list
 * files into the file archive, running off the Swing event thread as a SwingWorker. doInBackground
 * resets counters and calls runImport, which switches off archive caching and CDDB lookups, picks
 * a cue directory, then runs importGroupFiles and, only if that returns true, importPlaylistFiles,
 * restoring both preferences afterwards. Group files are read line by line: bracketed headers
 * become nested groups, and track lines become UMFileArchiveFile objects through createArchiveFile
 * and are added through addFileToGroup, which may also read binary cue files. Playlists go under a
 * group with id "BPMPL", while the played-songs list becomes play history sessions. Progress and
 * log text reach listeners only through firePropertyChange events.
 */
package com.solvato.importer.bpmstudio;

import static com.bley.java.lang.Lang_HC.round;

import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.solvato.id3.SystemGroup;
import com.solvato.id3.TrackGroup;
import com.solvato.model.audio.AudioEngineProvider;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_OS;
import com.solvato.widgets.filearchive.FileArchive;
import com.solvato.widgets.filearchive.UMFileArchiveFile;
import com.solvato.widgets.history.PlayHistoryObject;
import com.solvato.widgets.history.PlayHistorySession;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

public final class BpmProfiImportTask extends SwingWorker
{
	/**
	 * Matches a header line such as "[A.B]"; group 1 is the text inside the brackets, a dotted
	 * path that parseGroupFile uses to find the parent group.
	 */
	private static final Pattern GROUP_HEADER_PATTERN = Pattern.compile("\\s*\\[(.+)\\]\\s*");

	/**
	 * Matches any key starting with "Track" in any letter case, e.g. "track12=x|y" gives group 1
	 * "x|y"; everything up to the first '=' counts as the key.
	 */
	private static final Pattern TRACK_LINE_PATTERN = Pattern.compile("(?i)\\s*Track[^=]*=(.*)");

	private static final Pattern PIPE_PATTERN = Pattern.compile("\\|");

	/**
	 * Strips only the last extension at the end of a name, so "a.b.mp3" becomes "a.b"; used both
	 * for playlist group names and cue file names.
	 */
	private static final Pattern EXTENSION_PATTERN = Pattern.compile("(?i)\\.\\w+$");

	/**
	 * Reads day.month.year dates from play history playlist names; the single static instance is
	 * shared by all tasks.
	 */
	private static final DateFormat DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Set by the caller before the task runs; GROUPS.GPS, PLAYLIST.GPS, group files, playlist
	 * files and one cue directory candidate are all resolved against it.
	 */
	File baseDir;

	/**
	 * Found lazily in runImport; null means importCueMarkers does nothing and reports success.
	 */
	private File cueDir;

	private FileArchive archive;

	/**
	 * Counts only group-file tracks that addFileToGroup accepted; it drives progress_value and the
	 * demo limit in parseGroupFile.
	 */
	int fileCount = 0;

	/**
	 * Counts history entries over all played-song playlists; importPlaylistGroup compares it with
	 * demoLimit.
	 */
	private int playHistoryCount = 0;

	private int addedToArchiveCount = 0;

	private int groupCount = 0;

	/**
	 * Zero or less means no limit; a positive value stops reading once the matching counter
	 * reaches it.
	 */
	private int demoLimit = 0;

	private SystemPreferences preferences;

	/**
	 * When false, parseGroupFile builds groups under a detached root and neither moves groups nor
	 * adds files into the archive.
	 */
	private boolean useArchive = true;

	//--------------------------------------------------------------------------
	public BpmProfiImportTask(int demoLimit)
	{
		this.demoLimit      = demoLimit;
		// runImport switches two flags of this shared preferences object off and restores them
		// when it finishes.
		this.preferences    = SystemPreferences.getInstance();
	}

	//--------------------------------------------------------------------------
	public static File getDataDirectory() {
		// -2147483647 is the registry root HKEY_CURRENT_USER
		String lastApp = "Software\\ALCATech\\BPM Profi";
		String value;
		// A non-empty LastApp value replaces the default key path; the "General" subkey under the
		// chosen path holds DataPath and AppPath.
		if ((value = AudioEngineProvider.getEngine().getRegistryString(-2147483647, "Software\\ALCATech\\BPM", "LastApp")) != null && value.length() > 0) lastApp = value;

		String dataPath;
		// DataPath wins when set; otherwise AppPath plus "DATA" is used, e.g. "C:\App" or
		// "C:\App\" both become "C:\App\DATA".
		if ((dataPath = AudioEngineProvider.getEngine().getRegistryString(-2147483647, lastApp+"\\General", "DataPath")) == null || dataPath.length() <=0) {
			// With neither value present there is no directory to offer, so the caller gets null.
			if ((dataPath = AudioEngineProvider.getEngine().getRegistryString(-2147483647, lastApp+"\\General", "AppPath")) == null)
				return null;
			if (!dataPath.endsWith(File.separator))
				dataPath += (File.separator);
			dataPath+="DATA";
		}

		File directory;
		// The path is returned only when it names an existing directory, so a null result means
		// nothing can be imported.
		if (dataPath != null && dataPath.length() > 0 && (directory = new File(dataPath)) != null && directory.isDirectory()) {
			return directory;
		} else {
			return null;
		}
	}

	//--------------------------------------------------------------------------
	@Override
	protected final Object doInBackground() throws Exception
	{
		// These counters feed progress events and the demo limit checks.
		fileCount = 0;
		playHistoryCount = 0;
		addedToArchiveCount = 0;

		// Any Throwable from the import is only logged, so the worker always ends with TRUE and
		// its result says nothing about success; "task_done" is fired only when runImport returns
		// normally.
		try
		{
			this.runImport();
		}
		catch (Throwable e)
		{
			logger.log(Level.WARNING, "", e);
		}

		return Boolean.TRUE;
	}

	//--------------------------------------------------------------------------
	private boolean runImport()
	{
		boolean useFACaching = preferences.isUseFACaching();
		boolean readFromCDDB = preferences.isReadFromCDDB();
		// Both flags stay off for the whole import and are restored in the finally block below
		// even if a step throws.
		preferences.setUseFACaching(false);
		preferences.setReadFromCDDB(false);

		if (archive==null && useArchive)
			archive = FileArchive.getInstance();

		if (cueDir==null)
		{
			// Candidates are checked in order and the first existing directory wins; registry
			// reads happen only on Windows, and a missing key just leaves that candidate out
			// because every Throwable is caught.
			List<File> cueDirectories = new ArrayList<>();
			if (HC_OS.isWindows())
			{
				try {cueDirectories.add(new File(Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, "Software\\ALCATech\\BPM Profi\\General", "CuePath")));} catch (Throwable e) {}
				try {cueDirectories.add(new File(Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, "Software\\ALCATech\\BPM Profi\\General", "DataPath"), "CUES"));} catch (Throwable e) {}
			}
			cueDirectories.add(new File(baseDir, "CUES"));
			cueDirectories.add(new File(baseDir, "libs" + File.separator+File.separator + "CUES"));

			for (File directory : cueDirectories)
			{
				if (directory.isDirectory())
				{
					cueDir = directory;
					break;
				}
			}
		}




		boolean success;
		try
		{
			// The && short-circuits: playlists are imported only when importGroupFiles could load
			// GROUPS.GPS.
			success = importGroupFiles() && importPlaylistFiles();
		}
		finally
		{
			preferences.setUseFACaching(useFACaching);
			preferences.setReadFromCDDB(readFromCDDB);
		}
		// Fired after the preferences are restored, so listeners see the original settings again.
		firePropertyChange("task_done", false, true);
		return success;
	}

	//--------------------------------------------------------------------------
	private boolean importGroupFiles()
	{
		Properties groupsIDX = new Properties();
		try
		{
			// GROUPS.GPS is read as a Java properties file with keys NumGroups, NumFiles, Group1,
			// Group2 and so on.
			groupsIDX.load(new FileInputStream(new File(baseDir, "GROUPS.GPS")));
		}
		catch (IOException e)
		{
			// A missing or unreadable index is reported to listeners, and returning false also
			// skips the playlist import.
			firePropertyChange("task.logging", null, e.getLocalizedMessage());
			logger.log(Level.WARNING, "", e);
			return false;
		}

		// wie viele gruppen/dateien sind zu importieren
		int numberOfGroups = Integer.valueOf(groupsIDX.getProperty("NumGroups", "2147483647"));
		logger.info ("numberOfGroups = "+numberOfGroups);
		// Missing counts default to Integer.MAX_VALUE and are used only for logging and the
		// progress maximum; a non-numeric value throws NumberFormatException, which doInBackground
		// catches.
		int numberOfFiles  = Integer.valueOf(groupsIDX.getProperty("NumFiles",  "2147483647"));
		logger.info ("numberOfFiles = "+numberOfFiles);

		firePropertyChange("task.logging", null, "Nr of groups to import: " + numberOfGroups);
		firePropertyChange("task.logging", null, "Nr of files to import: " + numberOfFiles);

		firePropertyChange("precalc_done", false, true);
		firePropertyChange("progress_max", 0, numberOfFiles);

		String groupFilename;
		// Keys are read as Group1, Group2, ... until the first missing or empty one, so a gap in
		// numbering ends the loop; listed files that do not exist are skipped.
		for (int i = 1; (groupFilename = groupsIDX.getProperty("Group" + i)) != null && groupFilename.length() > 0; i++)
		{
			logger.info ("> groupFilename = "+groupFilename);
			File groupFile;
			if ((groupFile = new File(baseDir, groupFilename)).exists())
				parseGroupFile(groupFile, i, numberOfGroups);
		}

		firePropertyChange("task.logging", null, "----------------------");
		firePropertyChange("task.logging", null, "Nr of files to import: " + numberOfFiles);
		firePropertyChange("task.logging", null, "Nr of files imported: " + fileCount);
		firePropertyChange("task.logging", null, "----------------------");

		return true;
	}

	private boolean parseGroupFile (File groupFile, int groupIndex, int numberOfGroups)
	{
		firePropertyChange("task.logging", null, "parseGroupFile " + groupIndex + "/" + numberOfGroups + ": " + groupFile.getName());

		// der rootgroup der zu importierenden gruppen
		TrackGroup rootGroup;
		if (useArchive)
		{
			// With the archive the new groups hang under its real root; otherwise under a fresh
			// group that is not stored anywhere.
			rootGroup = archive.database.getRootGroup();
		}
		else
		{
			rootGroup = new TrackGroup("root");
		}

		boolean trackDirectory = false;
		File commonDirectory = null;

		List<GroupEntry> groupEntries = new ArrayList<>();

		// parentEntry is the current group; it starts as an entry mirroring the root so the first
		// header attaches to the root.
		GroupEntry parentEntry = new GroupEntry();
		parentEntry.setName(rootGroup.getDisplayName());
		parentEntry.setId(rootGroup.getId());
		GroupEntry rootEntry = parentEntry;

		InputStreamReader fin = null;
		BufferedReader reader = null;
		try
		{
			fin = new InputStreamReader(new FileInputStream(groupFile), "ISO-8859-1");
			reader = new BufferedReader(fin);

			String line;
			int groups = 0;
			// Reading ends at end of file or, with a demo limit, once fileCount reaches it, even
			// in the middle of a group.
			while ((line = reader.readLine()) != null)
			{
				// Stop processing if demo limit is set.
				if ((demoLimit > 0) && (fileCount >= demoLimit))
				{
					break;
				}

				logger.info ("\nline = "+line);

				Matcher matcher = GROUP_HEADER_PATTERN.matcher(line);
				if (matcher.matches())
				{
					// Set the common directory when a group change happens
					if (trackDirectory
							&& commonDirectory != null
							&& (parentEntry.path == null || parentEntry.path.length() <= 0))
					{
						// When every track of the group just finished lay in one folder and the
						// group has no path yet, that folder becomes its path before the next
						// header starts a new group.
						parentEntry.path = commonDirectory.getPath();
						archive.updateGroup(parentEntry);
					}

					// Folder tracking restarts for each new group.
					trackDirectory = true;
					commonDirectory = null;

					String groupPath = matcher.group(1).trim();
					// For every header after the first, the groups seen so far in this file are
					// searched from newest to oldest for one whose groupPath followed by a
					// separator starts this header; with no match the group goes under the root.
					if (groups > 0) {
						GroupEntry parentGroupEntry = null;
						for (int i = groupEntries.size() - 1; i >= 0; i--) {
							GroupEntry entry = groupEntries.get(i);
							if (groupPath.startsWith(entry.groupPath + ".")) {
								parentGroupEntry = entry;
								break;
							}
						}
						parentEntry = parentGroupEntry != null ? parentGroupEntry : rootEntry;
					}
					if (parentEntry != rootEntry && groups > 0) {
						// Removes the parent's groupPath and the separator after it once, e.g.
						// "A.B" under a parent with groupPath "A" becomes "B", so the entry holds
						// the part relative to its parent.
						groupPath = groupPath.replaceFirst(Pattern.quote(parentEntry.groupPath) + ".", "");
					}
					// The entry keeps both the relative path and the full header text.
					GroupEntry groupEntry = new GroupEntry(groupPath, matcher.group(1).trim());
					groupEntries.add(groupEntry);
					groups++;
					logger.info ("+++ Add "+groupEntry+"("+groupEntry.getId()+")"+" to "+parentEntry+"("+parentEntry.getId()+")");

					groupCount++;
					if (useArchive)
					{
						// moveGroup's result decides whether this group counts as added to the
						// archive.
						if (archive.moveGroup(parentEntry, groupEntry))
							addedToArchiveCount++;
					}
					firePropertyChange("task.logging", null, "Import Group " + groupEntry.getDisplayName());
					// The new group receives the following track lines and is the starting point
					// for the next header.
					parentEntry = groupEntry;
				}

				else if ((matcher = TRACK_LINE_PATTERN.matcher(line)).matches())
				{
					String fileLine = matcher.group(1).trim();
					logger.info ("fileLine = "+fileLine);

					// Fields are pipe-separated; a line with fewer than nine fields gives null and
					// is skipped by the continue below.
					String[] data = fileLine.split("\\|");
					UMFileArchiveFile faf = createArchiveFile(data);
					logger.info ("add file "+(fileCount+1)+" to group "+parentEntry+" => faf = "+faf);
					if (faf == null)
						continue;

					// Check if these tracks share a common parent directory
					if (trackDirectory) {
						// The first track sets the common folder; a track in any other folder
						// clears it and stops tracking for this group.
						File pathFile = faf.getPathFile(false).getParentFile();
						if (commonDirectory == null)
							commonDirectory = pathFile;
						else if (!commonDirectory.equals(pathFile)) {
							trackDirectory = false;
							commonDirectory = null;
						}
					}

					if (useArchive)
					{
						// fileCount grows only when the add succeeded, so the demo limit and
						// progress count files actually added.
						if (addFileToGroup(parentEntry, faf))
						{
							fileCount++;
							firePropertyChange("progress_value", 0, fileCount);
						}
					}
				}
			}

			// Set the common directory at the end of the file
			if (trackDirectory
				&& commonDirectory != null
				&& (parentEntry.path == null || parentEntry.path.length() <= 0))
			{
				// The last group in the file gets the same folder check here, since no following
				// header triggers it.
				parentEntry.path = commonDirectory.getPath();
				archive.updateGroup(parentEntry);
			}
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
		}
		finally
		{
			try
			{
				fin.close();
				reader.close();
			}
			catch (IOException e)
			{
				logger.log(Level.WARNING, "", e);
			}
		}

		// Returns true whatever happened; read errors are only logged.
		return true;
	}

	//----------------------------------------------------------------------
	private boolean importPlaylistFiles()
	{
		Properties groupsIDX = new Properties();
		try {
			// PLAYLIST.GPS uses the same Group1, Group2, ... keys as GROUPS.GPS.
			groupsIDX.load(new FileInputStream(new File(baseDir, "PLAYLIST.GPS")));
		}
		catch (IOException e1)
		{
			logger.log(Level.WARNING, "", e1);
			// Without the playlist index the import result becomes false.
			return false;
		}


		// The "BPMPL" container is reused when it exists, otherwise created under the archive root
		// with a caption in the preferred language, falling back to English.
		TrackGroup rootGroup = archive.getGroupById("BPMPL");
		if (rootGroup == null) {
			Map<String, String> localizations = new HashMap<>();
			localizations.put("de", "Playlisten Archiv");
			localizations.put("en", "Playlist Archive");
			localizations.put("es", "Archivo de Playlist");
			localizations.put("fr", "Playliste Archive");
			localizations.put("nl", "Playlist Archief");
			localizations.put("se", "Spelliste Arkiv");

			String groupCaption = localizations.get(preferences.getLocale().getLanguage());
			if (groupCaption == null) {
				groupCaption = localizations.get("en");
			}

			rootGroup = new TrackGroup(archive.database.getRootGroup(), groupCaption);
			rootGroup.setId("BPMPL");
			archive.moveGroup(archive.database.getRootGroup(), rootGroup);
		}

		File playHistoryFile = null;
		// Names of the played-songs list in several languages, compared after the extension is
		// removed and the name is upper-cased.
		final Set<String> PLAY_HISTORY_STRINGS = new HashSet<>();
		PLAY_HISTORY_STRINGS.add("GESPIELTE LIEDER");
		PLAY_HISTORY_STRINGS.add("PLAYED SONGS");
		PLAY_HISTORY_STRINGS.add("PISTAS REPRODUCIDAS");
		PLAY_HISTORY_STRINGS.add("CHANSONS JOUEES");
		PLAY_HISTORY_STRINGS.add("GESPEELDE NUMMERS");
		PLAY_HISTORY_STRINGS.add("SPELATE L\u00c5TAR");

		String groupFilename;
		for (int i = 1; (groupFilename = groupsIDX.getProperty("Group" + i)) != null && groupFilename.length() > 0; i++)
		{
			String groupIDX = EXTENSION_PATTERN.matcher(groupFilename).replaceFirst("");
			// Only the first matching file is kept as play history; any later match is imported as
			// a normal playlist, whose id joins the container id and the base name, e.g.
			// "Party.lst" gives "BPMPL/Party".
			if (playHistoryFile == null && PLAY_HISTORY_STRINGS.contains(groupIDX.toUpperCase())) {
				playHistoryFile = new File(baseDir, groupFilename);
			} else {
				String groupID = rootGroup.getId().concat("/").concat(groupIDX);
				TrackGroup group = archive.getGroupById(groupID);

				// Create a new group for the playlist is none exists
				if (group == null) {
					group = new TrackGroup(rootGroup, groupIDX);
					group.setId(groupID);
					archive.moveGroup(rootGroup, group);
				}

				importPlaylistGroup(group, new File(baseDir, groupFilename));
			}
		}

		// Process the Play History file last
		if (playHistoryFile != null) {
			// Play history is imported only after all other playlists.
			importPlaylistGroup(archive.database.getPlayHistoryGroup(), playHistoryFile);
		}

		return true;
	}

	//--------------------------------------------------------------------------
	private boolean importPlaylistGroup (TrackGroup rootGroup, File groupFile)
	{
		// Each line has the form "name=file"; lines without '=' or with nothing after it are
		// skipped.
		boolean success = false;

		if (rootGroup == null || groupFile == null || (!groupFile.isFile()))
		{
			return success;
		}

		InputStreamReader fin = null;
		BufferedReader reader = null;
		try
		{
			fin = new InputStreamReader(new FileInputStream(groupFile), "ISO-8859-1");
			reader = new BufferedReader(fin);

			String line;
			while ((line = reader.readLine()) != null)
			{
				int pos = line.indexOf('=');
				if (pos>=0)
				{
					String playlistName = line.substring(0, pos);
					String playlistFilename = line.substring(pos+1);

					if (playlistFilename != null && playlistFilename.length() > 0)
					{
						// Ids are built from the parent id, so importing the same files twice
						// finds the existing groups instead of creating new ones.
						String playlistID = rootGroup.getId().concat("/").concat(playlistName);
						TrackGroup playlist;

						// Play History is special
						if (rootGroup.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
							// Check if the history is already imported
							if (archive.loadHistorySession(playlistID, false) != null) {
								// A session that is already stored is skipped, so repeating the
								// import does not duplicate history.
								continue;
							}

							// Try to extract the date
							long dateMS = System.currentTimeMillis();
							// Characters before the first digit are skipped and the rest is parsed
							// as day.month.year; with no digit or an unparsable date the current
							// time is kept.
							try {
								int i = 0;
								while (i < playlistName.length() && !Character.isDigit(playlistName.codePointAt(i))) {
									i++;
								}
								dateMS = DATE_FORMAT.parse(playlistName.substring(i)).getTime();
							} catch (ParseException e) { }
							Timestamp date = new Timestamp(dateMS);

							// Create the play history object
							PlayHistorySession session = new PlayHistorySession(playlistName, date);
							session.setId(playlistID);
							// The session is saved before its tracks are added, since
							// addHistoryObject refers to it by id.
							archive.saveHistorySession(session);
							playlist = session;
						} else {
							playlist = archive.getGroupById(playlistID);

							// Create a new group for the playlist is none exists
							if (playlist == null) {
								playlist = new TrackGroup(rootGroup, playlistName);
								playlist.setId(playlistID);
								archive.moveGroup(rootGroup, playlist);
							}
						}

						// Playlist file names are taken relative to baseDir.
						File playlistFile = new File(baseDir, playlistFilename);
						importPlaylistFile(playlist, playlistFile);
						// The demo limit is checked only after a whole playlist file, so the count
						// can pass the limit by up to one file's entries.
						if (demoLimit > 0 && playHistoryCount >= demoLimit) {
							break;
						}
					}
				}
			}
			success = true;
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}

		return success;
	}

	//----------------------------------------------------------------------
	private boolean importPlaylistFile (TrackGroup playlist, File playlistFile)
	{
		boolean success = false;

		if (playlist == null || (!playlistFile.isFile()))
		{
			return success;
		}

		firePropertyChange("task.logging", null, (playlist instanceof PlayHistorySession ? "Import Played Songs " : "Import Playlist ")+ playlist.getDisplayName());

		// History sessions start at their own date; normal playlists and sessions without a date
		// use the current time.
		Timestamp date = null;
		if (playlist instanceof PlayHistorySession) {
			date = ((PlayHistorySession) playlist).date;
		}
		if (date == null) {
			date = new Timestamp(System.currentTimeMillis());
		}

		InputStreamReader fin = null;
		BufferedReader reader = null;
		try
		{
			fin = new InputStreamReader(new FileInputStream(playlistFile), "ISO-8859-1");
			reader = new BufferedReader(fin);

			String line;
			while ((line = reader.readLine()) != null)
			{
				// Lines with fewer than nine pipe-separated fields give null and are ignored.
				UMFileArchiveFile faf = createArchiveFile(PIPE_PATTERN.split(line));

				if (faf != null)
				{
					if (playlist instanceof PlayHistorySession) {
						// An archive file with the same path is reused; otherwise the new file
						// goes to the unsorted files so the history entry points at an archived
						// file.
						UMFileArchiveFile historyFaf = archive.database.findFileBySrc(faf.getPath());
						if (historyFaf == null) {
							historyFaf = faf;
							archive.addFileToUnsorted(historyFaf);
						}
						PlayHistoryObject historyObject = new PlayHistoryObject(historyFaf);
						historyObject.playedAt = date;
						archive.addHistoryObject(playlist.getId(), historyObject);
						playHistoryCount++;
						// The timestamp moves forward one second after each entry in this
						// playlist.
						date.setTime(date.getTime() + 1000);
					} else {
						addFileToGroup(playlist, faf);
					}
				}
			}
			success = true;
		}
		catch (IOException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		return success;
	}

	//--------------------------------------------------------------------------
	/**
	 * Creates an archive file from the pipe separated fields of a track line.
	 *
	 * @param data the fields; at least 9 are needed
	 * @return the archive file, or null if there are too few fields
	 */
	private UMFileArchiveFile createArchiveFile(String[] data)
	{
		if (data == null || data.length < 9)
		{
			return null;
		}

		UMFileArchiveFile faf = new UMFileArchiveFile();

		// Field 0 is the path, made canonical when possible and kept as written if that fails;
		// field 1 is not read.
		String fileS = data[0].trim();
		File fileF = new File(fileS);
		try
		{
			faf.setPath(fileF.getCanonicalPath());
		}
		catch (IOException e)
		{
			faf.setPath(fileS);
		}

		faf.setArtist(data[2].trim());
		faf.setTitle(data[3].trim());
		faf.setVersion(data[4].trim());
		faf.setAlbum(data[5].trim());
		faf.setYear(data[6].trim());
		faf.setComments(data[7].trim());
		faf.setGenreName(data[8].trim());

		try
		{
			// Field 9 is not read; BPM at index 10 and length at index 11 are optional, and a bad
			// number is logged and left unset without dropping the other fields.
			if (data.length > 10)
			{
				String bpm = data[10].trim();
				// Decimal commas are turned into points before parsing, e.g. "128,5" becomes
				// "128.5", which is then rounded with 2 as the second argument.
				bpm = bpm.replaceAll(",", ".");
				faf.setBPM(round(Double.valueOf(bpm), 2));
			}
		}
		catch (NumberFormatException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		try
		{
			if (data.length > 11)
			{
				faf.setLength(Long.valueOf(data[11].trim()).longValue());
			}
		}
		catch (NumberFormatException e)
		{
			logger.log(Level.WARNING, "", e);
		}

		return faf;
	}

	//----------------------------------------------------------------------
	private boolean addFileToGroup (TrackGroup group, UMFileArchiveFile f)
	{
		// Cue markers are imported only when the file is added directly, not when it goes through
		// addFile.
		if (archive.loadFileTags(f, false))
		{
			// When addFile does not take the file, it is linked to the group by id as a fallback
			// and that result is returned.
			if (!archive.addFile(group, f))
			{
				return archive.database.addFileToGroup(group, f.getId(), true);
			}
			return true;
		}
		else if (archive.database.addFileToGroup(group, f) && importCueMarkers(f))
		{
			// Reached only when the database add and the cue import both succeed; a successful add
			// followed by a failed cue read still returns false.
			return true;
		}
		else
		{
			return false;
		}
	}

	//--------------------------------------------------------------------------
	private boolean importCueMarkers(UMFileArchiveFile faf)
	{
		if (cueDir != null)
		{
			// The cue file name is the audio file's base name upper-cased plus ".CUE", e.g.
			// "Song.mp3" becomes "SONG.CUE" in cueDir.
			String cueFilename = faf.getPathFile(false).getName();
			cueFilename = EXTENSION_PATTERN.matcher(cueFilename).replaceFirst("");
			cueFilename = cueFilename.toUpperCase().concat(".CUE");
			File cueFile = new File(cueDir, cueFilename);
			if (cueFile.isFile())
			{
				RandomAccessFile in = null;
				try
				{
					in = new RandomAccessFile(cueFile, "r");
					// Records sit at a fixed stride from a fixed start offset; each gives two
					// four-byte values summed into a position and, further on, a one-byte cue
					// number.
					for (int i = 0x14; i < in.length(); i += 247852)
					{
						in.seek(i);

						// The four bytes are joined least significant first, e.g. bytes 10 27 00
						// 00 give 0x2710, which is 10000.
						long samplePos1 = in.readUnsignedByte() |
							(in.readUnsignedByte() << 8) |
							(in.readUnsignedByte() << 16) |
							(in.readUnsignedByte() << 24);

						long samplePos2 = in.readUnsignedByte() |
							(in.readUnsignedByte() << 8) |
							(in.readUnsignedByte() << 16) |
							(in.readUnsignedByte() << 24);

						// little endian positions, 176.4 per millisecond
						long cuePointPositionMs = Math.round((samplePos1 + samplePos2) / 176.4);

						in.seek(i + 0x24);
						int cuePointNumber = in.readUnsignedByte();

						// The cue number comes from an unsigned byte and so is never negative;
						// only records whose rounded position is at least 1 ms are stored.
						if (cuePointNumber >= 0 && cuePointPositionMs > 0)
						{
							archive.setCuePoint(faf, cuePointNumber, cuePointPositionMs);
						}
					}
				}
				catch (IOException e)
				{
					// Any read error, such as running past the end in a short last record, makes
					// the import report failure; cue points set before it stay in place.
					return false;
				}
				finally
				{
					if (in != null)
					{
						try
						{
							in.close();
						}
						catch (IOException e)
						{
							logger.log(Level.WARNING, "", e);
						}
					}
				}
			}
		}
		// Having no cue directory or no matching cue file counts as success.
		return true;
	}
}
