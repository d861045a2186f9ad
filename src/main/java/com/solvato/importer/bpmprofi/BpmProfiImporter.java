/*
 * Imports another application's music library into the file archive as a background SwingWorker
 * task. doInBackground resets the counters and calls importAll. importAll temporarily switches off
 * two preference flags, picks a cue directory, then runs importGroups and, only when saveToDB is
 * set, importPlaylists. importGroups reads the GROUPS.GPS index and parses each listed group file,
 * turning bracketed dotted headers into nested groups and pipe-separated Track lines into file
 * entries. importPlaylists reads PLAYLIST.GPS into playlist groups and one played-songs history.
 * The archive, bpmRootDir, cueDir and the counters are shared across these calls; setBpmRootDir
 * must be called before the task runs, because every data file is resolved against that directory.
 * Progress and log text go to listeners as property change events.
 */
package com.solvato.importer.bpmprofi;

import com.bley.java.lang.Lang_HC;
import com.sun.jna.platform.win32.Advapi32Util;
import com.sun.jna.platform.win32.WinReg;
import com.solvato.id3.TrackGroup;
import com.solvato.id3.GroupItem;
import com.solvato.id3.SystemGroup;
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
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.SwingWorker;

import model.PlayerNative;

/**
 * Listeners receive progress through events named "task.logging", "precalc_done", "progress_max",
 * "progress_value" and "task_done", fired from the methods below.
 */
public class BpmProfiImporter extends SwingWorker {
	public static final int STATE_IDLE = 0;
	public static final int STATE_RUNNING = 1;
	public static final int STATE_DONE = 2;
	
	
	/**
	 * Captures the text between brackets, ignoring surrounding whitespace; e.g. "  [Rock.Classic]
	 * " captures "Rock.Classic", whose dots importGroupFile reads as nesting levels.
	 */
	private static final Pattern GROUP_HEADER_PATTERN = Pattern.compile("\\s*\\[(.+)\\]\\s*");
	/**
	 * Case-insensitive; any key beginning with "Track" followed by "=" matches, and the captured
	 * group is everything after the first "=".
	 */
	private static final Pattern TRACK_LINE_PATTERN = Pattern.compile("(?i)\\s*Track[^=]*=(.*)");
	/**
	 * The pipe is a regex metacharacter, so it is escaped to split on a literal "|".
	 */
	private static final Pattern PIPE_PATTERN = Pattern.compile("\\|");
	/**
	 * Removes only a final dot plus word characters; e.g. "SONG.MP3" becomes "SONG", while "a.b-c"
	 * is left unchanged because "-" is not a word character.
	 */
	private static final Pattern FILE_EXTENSION_PATTERN = Pattern.compile("(?i)\\.\\w+$");
	
	private static final String CHARSET_NAME = "ISO-8859-1";
	private static final String NUM_GROUPS_KEY = "NumGroups";
	private static final String NUM_FILES_KEY = "NumFiles";
	private static final String GROUP_KEY_PREFIX = "Group";
	
	private static final String BPM_PLAYLIST_ID = "BPMPL";
	/**
	 * DateFormat.parse(String) starts at the beginning and may ignore trailing text, so
	 * "07.08.2005 x" still parses as that day.
	 */
	private static final DateFormat PLAYLIST_DATE_FORMAT = new SimpleDateFormat("dd.MM.yyyy");
	
	// ###############################################################
	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * Base directory against which GROUPS.GPS, PLAYLIST.GPS, group files, playlist files and the
	 * default cue directories are resolved.
	 */
	private File bpmRootDir;

	/**
	 * Filled by importAll from the first existing candidate; if it stays null, importCuePoints
	 * does nothing and reports success.
	 */
	private File cueDir;

	/**
	 * Set lazily in importAll, and only when saveToDB is true; every other use of it sits behind
	 * saveToDB or in importPlaylists, which runs only when saving.
	 */
	private FileArchive archive;

	/**
	 * Counts only files whose add succeeded; it also drives the demo limit in importGroupFile and
	 * the "progress_value" events.
	 */
	private int importedFileCount = 0;

	/**
	 * Counts history entries added; importPlaylistGroup compares it with demoLimit.
	 */
	private int playedSongCount = 0;
	
	/**
	 * Incremented only when moveGroup reports true, whereas parsedGroupCount counts every header
	 * read.
	 */
	private int createdGroupCount = 0;
	
	private int parsedGroupCount = 0;
	
	/**
	 * Zero or negative means no limit; the constructor argument is stored unchanged.
	 */
	private int demoLimit = 0;
	
	private SystemPreferences preferences;

	/**
	 * When false, group files are still parsed and parsedGroupCount still grows, but nothing is
	 * written and playlists are skipped.
	 */
	private boolean saveToDB = true;


	/**
	 * @param limit maximum number of files to import, 0 for no limit
	 */
	public BpmProfiImporter(int limit) {
		demoLimit = limit;
		// importAll changes two flags on this preferences instance during a run and restores them
		// afterwards.
		preferences = SystemPreferences.getInstance();
	}
	
	/**
	 * Checks the current user's registry. A non-empty LastApp value replaces the default
	 * application key. Then a non-empty General\DataPath is used; otherwise AppPath with "DATA"
	 * appended is tried. E.g. AppPath "C:\Prog" gives "C:\Prog\DATA". Returns the directory only
	 * if it exists; otherwise returns null.
	 */
	public static File findDataDirectory() {
		String lastApp = "Software\\ALCATech\\BPM Profi";		
		// -2147483647 is HKEY_CURRENT_USER
		String value = PlayerNative.getReg(-2147483647, "Software\\ALCATech\\BPM", "LastApp");		
		if (value!=null && value.length()>0) {
			// Lastapp as alternate to default
			lastApp = value;
		}

		// +++++++++++++++++++++++++++++
		String path = PlayerNative.getReg(-2147483647, lastApp+"\\General", "DataPath");
		if (path!=null && path.length()>0) {
			// Data directory is configured, use it
		} else {
			// No Data directory is configured, look for extracted files in default directory
			path = PlayerNative.getReg(-2147483647, lastApp+"\\General", "AppPath");
			// A null AppPath leaves path null, which falls through to the null result below.
			if (path!=null) {
				// Ensures exactly one separator before "DATA" whether or not AppPath ends with
				// one.
				if (!path.endsWith(File.separator)) {
					path += File.separator;
				}

				path += "DATA";
			}
		}

		if (path!=null && path.length()>0) {
			// Found a Data directory, check if something is in there to import

			File directory = new File(path);
			if (directory.isDirectory()) {
				return directory;
			}				
		}

		return null;
	}

	public boolean isSaveToDB() {
		return saveToDB;
	}

	public void setSaveToDB(boolean saveToDB) {
		this.saveToDB = saveToDB;
	}

	public int getImportedFileCount() {
		return importedFileCount;
	}

	public int getCreatedGroupCount() {
		return createdGroupCount;
	}

	public int getParsedGroupCount() {
		return parsedGroupCount;
	}

	public void setBpmRootDir(File bpmRootDir) {
		this.bpmRootDir = bpmRootDir;
	}

	
	/**
	 * reads all group names and their hierarchy, doesn't save the data
	 * @param fileGroups
	 * @return
	 */
	@Deprecated
	public TrackGroup loadGroupTree(File fileGroups) {
		// groups collects the top-level nodes; rootGroups holds the latest group seen at each
		// indentation depth so that deeper lines can attach to it.
		TrackGroup groups = new TrackGroup();
		TrackGroup rootGroups = new TrackGroup();
		InputStreamReader fin = null;
		BufferedReader reader = null;
		try {
			fin=new InputStreamReader(new FileInputStream(fileGroups), "ISO-8859-1");
			reader = new BufferedReader(fin);
			String line=null;
			while((line=reader.readLine()) != null) {
				logger.info("line = "+line);

				// This pattern matches any line, so every line becomes a group, and its count of
				// leading whitespace characters is its depth; e.g. "  Pop" has depth 2 and
				// attaches to the last depth-1 group.
				Pattern p = Pattern.compile("(\\s*)(.*)");
				Matcher m =  p.matcher(line);
				if (m.matches()) {
					String spaces = m.group(1);
					int layer = spaces.length();
					TrackGroup group = new TrackGroup();
					group.setName(m.group(2));
					if (layer>=rootGroups.size() || rootGroups.get(layer)==null) {
						rootGroups.add(layer, group);
					}

					rootGroups.set(layer, group);

					if (layer == 0) {
						// Node is root
						groups.addGroup(group);
						logger.info("Add "+group+" to root");
					} else {
						// Node is not root
						((TrackGroup)rootGroups.getItem(layer-1)).addGroup(group);
						logger.info("Add "+group+" to "+groups.get(layer-1));
					}
				}
			}

		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			try {
				fin.close();
				reader.close();
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}

		return groups;
	}

	@Override
	protected Object doInBackground() throws Exception {
		importedFileCount = 0;

		playedSongCount = 0;
		
		createdGroupCount = 0;

		// Any Throwable is only logged and the task still returns true; the "task_done" event from
		// importAll is fired only when importAll returns normally.
		try {
			importAll();
		} catch (Throwable e) {
			logger.log(Level.WARNING,"",e);
		}

		return true;
	}

	public boolean importAll() {
		// The original flag values are saved so the finally block can restore them even if an
		// import step throws.
		boolean useFACaching = preferences.isUseFACaching();
		boolean readFromCDDB = preferences.isReadFromCDDB();
		preferences.setUseFACaching(false);
		preferences.setReadFromCDDB(false);

		if (archive==null && saveToDB) {
			archive = FileArchive.getInstance();
		}

		// Candidates are tried in order and the first existing directory wins. The registry reads
		// are each wrapped in a catch, so a missing key or a platform without the registry just
		// drops that candidate.
		if (cueDir==null) {
			ArrayList<File> cueDirectories = new ArrayList<File>();

			if (HC_OS.isWindows()) {
				// Look into the Windows registry for a hint for the Cue Directory
				try {		
					cueDirectories.add(new File(Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, "Software\\ALCATech\\BPM Profi\\General", "CuePath")));
				} catch(Throwable t) {/* Registry not available, ignore! */}

				try {		
					cueDirectories.add(new File(Advapi32Util.registryGetStringValue(WinReg.HKEY_CURRENT_USER, "Software\\ALCATech\\BPM Profi\\General", "DataPath"), "CUES"));
				} catch(Throwable t) {/* Registry not available, ignore! */}
			}

			cueDirectories.add(new File(bpmRootDir, "CUES"));
			cueDirectories.add(new File(bpmRootDir, "libs"+File.separator+""+File.separator+"CUES"));

			for (File directory : cueDirectories) {
				if (directory.isDirectory()) {
					cueDir = directory;
					break;
				}
			}
		}

		boolean success = false;
		try {
			// Short-circuit order: playlists are imported only after group import succeeds, and
			// only when saving; without saving, the result is importGroups' result alone.
			success = importGroups() && (!saveToDB || importPlaylists());
		} finally {

			preferences.setUseFACaching(useFACaching);
			preferences.setReadFromCDDB(readFromCDDB);
		}

		firePropertyChange("task_done",false,true);

		return success;
	}

	private boolean importGroups() {
		Properties groupsIDX = new Properties();
		try {
			// Properties.load reads key=value pairs in ISO-8859-1; if the index is missing, its
			// message is sent as a log event and the import stops with false.
			groupsIDX.load(new FileInputStream(new File(bpmRootDir, "GROUPS.GPS")));
		} catch (IOException e) {
			firePropertyChange("task.logging",null,e.getLocalizedMessage());
			logger.log(Level.WARNING, "", e);
			return false;
		}

		// Absent counts default to Integer.MAX_VALUE. They only feed log text and "progress_max";
		// the loop below does not use them. A non-numeric value throws NumberFormatException,
		// which reaches doInBackground's catch.
		int numberOfGroups = Integer.valueOf(groupsIDX.getProperty(NUM_GROUPS_KEY,String.valueOf(Integer.MAX_VALUE)));
		logger.info("numberOfGroups = "+numberOfGroups);
		int numberOfFiles = Integer.valueOf(groupsIDX.getProperty(NUM_FILES_KEY,String.valueOf(Integer.MAX_VALUE)));
		logger.info("numberOfFiles = "+numberOfFiles);

		firePropertyChange("task.logging",null,"Nr of groups to import: "+numberOfGroups);
		firePropertyChange("task.logging",null,"Nr of files to import: "+numberOfFiles);
		firePropertyChange("precalc_done",false,true);
		firePropertyChange("progress_max",0,numberOfFiles);

		int i = 1;
		String groupFilename = null;
		// Keys are read as Group1, Group2 and so on, stopping at the first missing or empty key;
		// e.g. with Group1, Group2 and Group4 present, Group4 is never read. A listed file that
		// does not exist is skipped but still advances i.
		while ((groupFilename = groupsIDX.getProperty(GROUP_KEY_PREFIX+i))!=null && groupFilename.length()>0) {
			logger.info("> groupFilename = "+groupFilename);
			File groupFile = new File(bpmRootDir, groupFilename);
			if (groupFile.exists()) {
				firePropertyChange("task.logging",null,"parseGroupFile "+i+"/"+numberOfGroups+": "+groupFile.getName());
				importGroupFile(groupFile);
			}

			i++;
		}

		firePropertyChange("task.logging",null,"----------------------");
		firePropertyChange("task.logging",null,"Nr of files to import: "+numberOfFiles);
		firePropertyChange("task.logging",null,"Nr of files imported: "+getImportedFileCount());
		firePropertyChange("task.logging",null,"----------------------");

		return true;
	}


	/**
	 * Import all playlists from file "PLAYLIST.GPS"
	 *  
	 */
	private boolean importPlaylists() {
		Properties groupsProperties = new Properties();
		try {
			groupsProperties.load(new FileInputStream(new File(bpmRootDir, "PLAYLIST.GPS")));
		}
		catch (IOException ex) {
			logger.log(Level.WARNING, "", ex);
			return false;
		}

		// The playlist parent is found by a fixed id and is created under the database root only
		// once, so repeated imports reuse it.
		TrackGroup parentGroup = archive.getGroupById(BPM_PLAYLIST_ID);

		if (parentGroup==null) {
			HashMap<String, String> captions = new HashMap<String, String>();
			captions.put("de", "Playlisten Archiv");
			captions.put("en", "Playlist Archive");
			captions.put("es", "Archivo de Playlist");
			captions.put("fr", "Playliste Archive");
			captions.put("nl", "Playlist Archief");
			captions.put("se", "Spelliste Arkiv");
			
			// +++++++++++++++++++++++++++++++++
			String caption = captions.get(preferences.getLocale().getLanguage());
			// Any language without an entry falls back to the English caption.
			if (caption==null) {
				caption = captions.get("en");
			}
			
			parentGroup = new TrackGroup(archive.database.getRootGroup(), caption);
			parentGroup.setId(BPM_PLAYLIST_ID);
			archive.moveGroup(archive.database.getRootGroup(), parentGroup);
		}

		File playedSongsFile = null;
		// Names of the played-songs list in several languages, compared against the upper-cased
		// entry name. Only the first match becomes the history source; later matches are imported
		// as ordinary playlist groups.
		HashSet<String> playedSongsIDs = new HashSet<String>();
		playedSongsIDs.add("GESPIELTE LIEDER");
		playedSongsIDs.add("PLAYED SONGS");
		playedSongsIDs.add("PISTAS REPRODUCIDAS");
		playedSongsIDs.add("CHANSONS JOUEES");
		playedSongsIDs.add("GESPEELDE NUMMERS");
		playedSongsIDs.add("SPELATE L\u00c5TAR");
		

		int i = 1;
		String groupFilename;
		while ((groupFilename = groupsProperties.getProperty(GROUP_KEY_PREFIX+i))!=null && groupFilename.length()>0) {
			// e.g. "Familienfeier 02-10.PLS" -> "Familienfeier 02-10"
			String groupName = FILE_EXTENSION_PATTERN.matcher(groupFilename).replaceFirst("");
			
			if (playedSongsFile==null && playedSongsIDs.contains(groupName.toUpperCase())) {
				// File with played songs
				playedSongsFile = new File(bpmRootDir, groupFilename);
			} else {
				// The id is the parent id plus "/" plus the name, e.g. "BPMPL/Party". An existing
				// group with that id is reused instead of created again.
				String groupId = parentGroup.getId().concat("/").concat(groupName);
				TrackGroup group = archive.getGroupById(groupId);
				if (group==null) {
					group = new TrackGroup(parentGroup, groupName);
					group.setId(groupId);
					archive.moveGroup(parentGroup, group);
				}
				
				importPlaylistGroup(group, new File(bpmRootDir, groupFilename));
			}
			
			i++;
		}
		
		// The played-songs list is imported into the system play-history group after all ordinary
		// playlists.
		if (playedSongsFile!=null) {
			importPlaylistGroup(archive.database.getPlayHistoryGroup(), playedSongsFile);
		}

		return true;
	}

	/**
	 * Import playlists from file "*.PL" 
	 *  
	 */
	private boolean importPlaylistGroup(TrackGroup parentGroup, File playlistGroupFile) {
		// Returns false at once for a null group, a null file or a path that is not a regular
		// file.
		if (parentGroup==null || playlistGroupFile==null || !playlistGroupFile.isFile()) {
			return false;
		}
		
		try {
			InputStreamReader fin = new InputStreamReader(new FileInputStream(playlistGroupFile), CHARSET_NAME);
			BufferedReader reader = new BufferedReader(fin);
			
			String line;
			while ((line=reader.readLine())!=null) {
				// Lines are split at the first "=", so any later "=" stays in the file name; lines
				// without "=" are ignored.
				int pos = line.indexOf('=');
				if (pos<0){
					continue;
				}
				
				// e.g. "07.08.2005=GESPIELTE LIEDER\20050807.TXT" -> [ "07.08.2005", "GESPIELTE LIEDER\20050807.TXT" ]
				String playlistName = line.substring(0, pos);
				String playlistFilename = line.substring(pos+1);
				if (playlistFilename==null || playlistFilename.length()<=0) {
					continue;
				}
				
				String groupId = parentGroup.getId().concat("/").concat(playlistName);
				TrackGroup group;
				// History sessions are identified by id; a session that already exists is skipped
				// entirely, so its songs are not added a second time.
				if (parentGroup.getId().equals(SystemGroup.PLAY_HISTORY.id)) {
					if (archive.loadHistorySession(groupId, false)!=null) {
						// Ok, already exists
						continue;
					}
					
					// +++++++++++++++++++++++
					long time = System.currentTimeMillis();
					// +++++++++++++++++++++++
					int pos1 = 0;
					try {
						// Skips leading non-digits and parses the rest as day.month.year; e.g.
						// "Party 07.08.2005" gives pos1 6 and the date 07.08.2005. A name without
						// digits leaves an empty string, whose ParseException keeps the current
						// time.
						for (; pos1<playlistName.length() && !Character.isDigit(playlistName.codePointAt(pos1)); pos1++);
						time = PLAYLIST_DATE_FORMAT.parse(playlistName.substring(pos1)).getTime();
					} catch (ParseException e) {
						// The group name isn't formatted as date, keep the current time
					}

					// +++++++++++++++++++++++
					Timestamp date = new Timestamp(time);
					// +++++++++++++++++++++++
					
					group = new PlayHistorySession(playlistName, date);
					group.setId(groupId);
					archive.saveHistorySession((PlayHistorySession)group);
				} else {
					group = archive.getGroupById(groupId);
					if (group==null) {
						group = new TrackGroup(parentGroup, playlistName);
						group.setId(groupId);
						archive.moveGroup(parentGroup, group);
					}
				}

				// The playlist file named after "=" is resolved against bpmRootDir, not against
				// the directory of the list file.
				importPlaylistFile(group, new File(bpmRootDir, playlistFilename));
				
				// The limit is checked only after a whole playlist file, so the count can pass
				// demoLimit by up to one file's entries.
				if (demoLimit>0 && playedSongCount>=demoLimit) 							{return true;}
			}
			
			return true;
		} catch (IOException e) {
			e.printStackTrace();
		}		
		
		return false;
	}

	/**
	 * Import file entries from a playlist file "*.TXT" 
	 *  
	 */
	private boolean importPlaylistFile(TrackGroup group, File playlistFile) {
		if (group==null || playlistFile==null || !playlistFile.isFile()) {
			return false;
		}
		
		firePropertyChange("task.logging",null,(group instanceof PlayHistorySession ? "Import Played Songs " : "Import Playlist ")+group.getDisplayName());
		
		Timestamp date = null;
		// Only history sessions use their own date; the fallback current time is used only in the
		// history branch below.
		if (group instanceof PlayHistorySession) {
			date = ((PlayHistorySession)group).date;
		}
		
		if (date==null) {
			date = new Timestamp(System.currentTimeMillis());
		}
		
		try {
			InputStreamReader fin = new InputStreamReader(new FileInputStream(playlistFile), CHARSET_NAME);
			BufferedReader reader = new BufferedReader(fin);
			
			String line;
			UMFileArchiveFile faf; 
			while ((line=reader.readLine())!=null) {
				// parseFileLine returns null for lines with fewer than nine pipe-separated fields,
				// so such lines are skipped.
				String[] fileLineData = PIPE_PATTERN.split(line);								
				faf = parseFileLine(fileLineData);
				if (faf==null) {
					continue;
				}
				
				if (group instanceof PlayHistorySession) {
					// An already archived file with the same path is reused; otherwise the parsed
					// entry is added to the unsorted files first, so the history object refers to
					// a stored file.
					UMFileArchiveFile historyFile = archive.database.getFileByPath(faf.getPath()); 
					if (historyFile==null) {
						historyFile = faf;
						archive.addFileToUnsorted(historyFile);
					}

					// +++++++++++++++++++++++
					PlayHistoryObject pho = new PlayHistoryObject(historyFile);
					pho.playedAt = date;
					// +++++++++++++++++++++++
					archive.addHistoryObject(group.getId(), pho);
					playedSongCount++;
					// Each later entry is given a time 1000 ms after the previous one.
					date.setTime(date.getTime()+1000);
				} else {
					addFileToGroup(group, faf);
				}
			}
			
			return true;
		} catch (IOException ex) {
			logger.log(Level.WARNING, "", ex);
		}
		
		return false;
	}


	@Deprecated
	private void printGroupTree() {
		TrackGroup groups = new TrackGroup();
		TrackGroup rootGroups = new TrackGroup();
		InputStreamReader fin = null;
		BufferedReader reader = null;
		try {
			fin=new InputStreamReader(new FileInputStream(new File(bpmRootDir, "GROUPS.GPS")), "ISO-8859-1");
			reader = new BufferedReader(fin);
			String line=null;
			while((line=reader.readLine()) != null) {
				logger.info("line = "+line);

				Pattern p = Pattern.compile("(\\s*)(.*)");
				Matcher m =  p.matcher(line);
				if (m.matches()) {
					String spaces = m.group(1);
					int layer = spaces.length();
					TrackGroup group = new TrackGroup();
					group.setName(m.group(2));
					if (layer>=rootGroups.size() || rootGroups.get(layer)==null) {
						rootGroups.add(layer, group);
					}

					rootGroups.set(layer, group);

					if (layer == 0) {
						// Node is root
						groups.addGroup(group);
						logger.info("Add "+group+" to root");
					} else {
						// Node is not root
						((TrackGroup)rootGroups.getItem(layer-1)).addGroup(group);
						logger.info("Add "+group+" to "+groups.get(layer-1));
					}
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			try {
				fin.close();
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void importGroupFile(File groupFile) {
		TrackGroup groupRoot;
		// Without saving, groups hang under a detached "root" group, so nothing reaches the
		// database.
		if (saveToDB) {
			groupRoot = archive.database.getRootGroup();
		} else {
			groupRoot = new TrackGroup("root");
		}

		// These track whether all files of the current group share one parent directory; they are
		// reset at each header.
		boolean hasUniquePath = false;
		File uniquePath = null;

		// Holds every group created from this file in order; findParentGroup searches it from
		// newest to oldest.
		ArrayList<GroupFolder> bpmsGroups = new ArrayList<GroupFolder>();

		GroupFolder groups = new GroupFolder();
		groups.setName(groupRoot.getDisplayName());
		groups.setId(groupRoot.getId());

		InputStreamReader fin = null;
		BufferedReader reader = null;
		try {
			fin=new InputStreamReader(new FileInputStream(groupFile), CHARSET_NAME);
			reader = new BufferedReader(fin);
			String line=null;
			GroupFolder parentGroup = groups;
			UMFileArchiveFile faf;
			int groupsNr=0;
			// A line is read before the limit is checked. importedFileCount spans all group files,
			// so once the limit is reached, later group files stop after their first line.
			while(((line=reader.readLine()) != null) && (demoLimit<=0 || importedFileCount<demoLimit)) {
				logger.info("\nline = "+line);

				Matcher m =  GROUP_HEADER_PATTERN.matcher(line);
				if (m.matches()) {
					// Update an empty group's path, if there is only one unique path for the contained files
					if (parentGroup!=null && (parentGroup.getPath()==null || parentGroup.getPath().length()<=0) 
							&& hasUniquePath && uniquePath!=null) {

						// This applies to the group that just ended, before parentGroup switches
						// to the new header's group.
						parentGroup.setPath(uniquePath.getPath());

						if (saveToDB) {
							archive.updateGroup(parentGroup);
						}
					}

					hasUniquePath = true;
					uniquePath = null;

					// Add a new group
					String groupPath = m.group(1).trim();
					// The first header always goes under the root. E.g. for the headers "Rock",
					// "Rock.Classic", "Pop": "Rock.Classic" finds "Rock" and is named "Classic",
					// while "Pop" finds nothing and goes to the root.
					if (groupsNr>0) {
						parentGroup = findParentGroup(groupPath, bpmsGroups);
					}
					String groupName = groupPath;
					if (parentGroup!=null && groupsNr>0) {
						// Removes the parent path and the character after it; e.g. parent "Rock"
						// turns "Rock.Classic" into "Classic". The first header keeps its full
						// path as its name.
						groupName = groupPath.replaceFirst(Pattern.quote(parentGroup.getGroupPath())+".", "");
					}
					// A header with no earlier group as its prefix goes below the root.
					if (parentGroup==null) {
						parentGroup = groups;
					}
					GroupFolder group = new GroupFolder(groupName, groupPath);
					bpmsGroups.add(group);
					groupsNr++;
					logger.info("+++ Add "+group+"("+group.getId()+") to "+parentGroup+"("+parentGroup.getId()+")");
					parsedGroupCount++;
					if (saveToDB && archive.moveGroup(parentGroup, group)) {
						createdGroupCount++;
					}

					firePropertyChange("task.logging",null,"Import Group "+group.getDisplayName());

					// Following Track lines attach to this group until the next header.
					parentGroup = group;
				} else {
					// Read a line with a file specification
					m =  TRACK_LINE_PATTERN.matcher(line);
					if (m.matches()) {
						String fileLine = m.group(1).trim();
						logger.info("fileLine = "+fileLine);

						String[] fileLineData = PIPE_PATTERN.split(fileLine);

						faf = parseFileLine(fileLineData);

						logger.info("add file "+(importedFileCount+1)+" to group "+parentGroup+" => faf = "+faf);

						if (faf==null) {
							continue;
						}

						// E.g. files in C:\M\a.mp3 and C:\M\b.mp3 give uniquePath C:\M; a third
						// file in C:\N clears it for the rest of the group.
						if(hasUniquePath) {
							File currentPath = faf.getPathFile().getParentFile();

							if (uniquePath==null) {
								uniquePath = currentPath;
							} else if (!uniquePath.equals(currentPath)) {
								hasUniquePath = false;
								uniquePath = null;
							}
						}

						// Progress is reported as the running total, measured against the NumFiles
						// value sent as "progress_max".
						if (saveToDB && addFileToGroup(parentGroup, faf)) {
							importedFileCount++;
							firePropertyChange("progress_value",0, importedFileCount);
						}
					}
				}
			}

			// Update an empty group's path, if there is only one unique path for the contained files
			if (parentGroup!=null && (parentGroup.getPath()==null || parentGroup.getPath().length()<=0) 
					&& hasUniquePath && uniquePath!=null) {

				// The last group has no following header, so its path is settled here after the
				// loop.
				parentGroup.setPath(uniquePath.getPath());

				if (saveToDB) {
					archive.updateGroup(parentGroup);
				}
			}
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		} finally {
			try {
				fin.close();
				reader.close();
			} catch (IOException e) {
				logger.log(Level.WARNING, "", e);
			}
		}
	}

	/**
	 * Returns the most recently added group whose path is a prefix of the given group path.
	 * 
	 * @param groupName
	 * @param groups
	 * @return
	 */
	private GroupFolder findParentGroup(String groupName, ArrayList<GroupFolder> groups) {
		// Searching newest-first picks the most recent matching ancestor; e.g. with [Rock,
		// Rock.Classic], "Rock.Classic.70s" gets Rock.Classic. The trailing "." keeps "Rocky" from
		// matching "Rock".
		for (int i=groups.size()-1; i>=0; i--) {
			GroupFolder group = groups.get(i);
			if (groupName.startsWith(group.getGroupPath()+".")) {
				return group;
			}
		}

		return null;
	}

	protected void updateProgress(Object... objects) {
		int i = (int) objects[0];
		if (i != 0) {
			// With a null old value the event is always delivered, even when the number repeats.
			firePropertyChange("progress_value",null,(int) objects[1]);
		}
	}

	/**
	 * Needs at least nine pipe-separated fields: 0 is the path, 2 to 8 are artist, title, version,
	 * album, year, comments and genre, 10 is BPM and 11 is length, the last two only when present.
	 * Fields 1 and 9 are not read. The path is canonicalized, and the raw text is kept if that
	 * fails.
	 */
	public UMFileArchiveFile parseFileLine(String[] data) {
		if (data!=null && data.length>=9) {
			// Create the file entry from the line's fields
			UMFileArchiveFile file = new UMFileArchiveFile();

			String fileS = data[0].trim();
			File fileObj = new File(fileS);

			try {
				file.setPath(fileObj.getCanonicalPath());
			} catch (IOException e) {
				file.setPath(fileS);
			}

			file.setArtist(data[2].trim());
			file.setTitle(data[3].trim());
			file.setVersion(data[4].trim());
			file.setAlbum(data[5].trim());
			file.setYear(data[6].trim());
			file.setComments(data[7].trim());
			file.setGenreName(data[8].trim());

			try {
				if (data.length>10) {
					String bpmStr = data[10].trim();
					// A decimal comma becomes a dot, e.g. "128,5" becomes "128.5". A value that
					// still fails to parse is logged and the BPM is left unset.
					bpmStr = bpmStr.replaceAll(",", ".");

					file.setBPM(Lang_HC.round(Double.valueOf(bpmStr), 2));
				}
			} catch(NumberFormatException e) {
				logger.log(Level.WARNING,"",e);
			}

			try {
				if (data.length>11) {
					file.setLength(Long.valueOf(data[11].trim()));
				}
			} catch(NumberFormatException e) {
				logger.log(Level.WARNING,"",e);
			}

			return file;
		} else {
			return null;
		}
	}

	/**
	 * If tags load, addFile is tried first, and when it reports false the file is linked to the
	 * group by id. If tags cannot be loaded, the parsed entry is stored as it is and its cue
	 * points are imported; cue import happens only in that branch.
	 */
	private boolean addFileToGroup(TrackGroup group, UMFileArchiveFile faf) {
		if (archive.loadFileTags(faf, false)) {
			if (!archive.addFile(group, faf)) {
				return archive.database.addFileToGroup(group, faf.getId(), true);
			} else {
				return true;
			}
		} else {
			return archive.database.addFileToGroup(group, faf) && importCuePoints(faf);
		}
	}

	private boolean importCuePoints(UMFileArchiveFile faf) {
		if (cueDir != null) {
			// Create Cue-Filename by switching the File-Extension with ".CUE"
			String cueFilename = FILE_EXTENSION_PATTERN.matcher(faf.getPathFile().getName())
					.replaceFirst("").toUpperCase().concat(".CUE");
			
			
			File cueFile = new File(cueDir, cueFilename);

			if (cueFile.isFile()) {		
				long abs;
				long rel;
				
				RandomAccessFile in = null;
				try {
					in = new RandomAccessFile(cueFile,"r");
					
					// Read the data in a loop
					for (int pos = 0x14; pos<in.length(); pos=pos+0x3C82C) {
						// Read absolute position
						in.seek(pos);
						// The bytes are assembled least significant first; e.g. 0x10 0x27 0x00
						// 0x00 gives 0x2710, which is 10000.
						abs = (	(in.readUnsignedByte()) | 
								(in.readUnsignedByte()<<8) | 
								(in.readUnsignedByte()<<16) | 
								(in.readUnsignedByte()<<24));

						// Read relative position
						rel = (	(in.readUnsignedByte()) | 
								(in.readUnsignedByte()<<8) | 
								(in.readUnsignedByte()<<16) | 
								(in.readUnsignedByte()<<24));

						// calculate ms from bytes
						long cuePointPositionMs = Math.round((abs+rel) / 176.4);

						// read cue point index
						in.seek(pos+0x24);
						int cuePointNumber = in.readUnsignedByte();
						
						// readUnsignedByte returns 0 to 255, so the position test is the one that
						// filters records.
						if (cuePointNumber>=0 && cuePointPositionMs>0) {
							// Memorize the cuepoint in the Database
							archive.setCuePoint(faf, cuePointNumber, cuePointPositionMs);
						}
					}
				} catch(IOException e) {
					// A read error makes addFileToGroup return false, so importGroupFile does not
					// count this file.
					return false;
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							logger.log(Level.WARNING,"",e);
						}
					}
				}				
			}
		}
		
		// A missing cue directory or cue file still counts as success.
		return true;
	}
}
