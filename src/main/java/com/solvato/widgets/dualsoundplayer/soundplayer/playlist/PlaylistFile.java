package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.widgets.filearchive.TrackEntry;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.regex.Matcher;

/**
 * Reads/Writes Playlist Files
 */
public final class PlaylistFile {

//**********************************************************************************************************************
// ATTRIBUTES
//************

	private Logger logger;

	private File baseDir;

//**********************************************************************************************************************
// CONSTRUCTOR
//*************

	public PlaylistFile() {
		logger = Logger.getLogger(getClass().getName());
	}

//**********************************************************************************************************************

	/**
	 * Lese Eintrage in Datei ein
	 * @param file
	 */
	public final Vector read(File file)
			throws FileNotFoundException, IOException {
		FileReader frdr = null;
		BufferedReader brdr=null;
		frdr = new FileReader(file);
		brdr = new BufferedReader(frdr);
		baseDir = file.getAbsoluteFile().getParentFile();
		Vector entries = parse(brdr);
		brdr.close();
		frdr.close();
		return entries;
	}

	private Vector parse(BufferedReader brdr) throws IOException {
		Vector entries = new Vector();
		// Absolute path of the playlist's folder, used as base for relative
		// entries.
		String _tempDir = baseDir.getAbsolutePath();
		String line = "";
		line = brdr.readLine();
		// The header must be the exact first line; anything else is logged and yields no entries.
		if ("#EXTM3U".equals(line)) {
			while (true) {
				if ((line = brdr.readLine()) == null) {
					break;
				}
				// EXTINF metadata lines and blank lines are skipped; every other line counts as a
				// path.
				if ((line.indexOf("EXTINF:") != -1) || (line.length() == 0)) {
					continue;
				}
				// Überprüfen, ob absoluter Pfad angegeben wurde:
				// "/" = Linux, ":" = Windows
				// ACHTUNG: MUSS VIELLEICHT HIER DIE PLATTFORM UNTERSCHIEDEN WERDEN???
				if (line.charAt(0) != '/' && line.indexOf(":") == -1) {
					// A line without a leading '/' and without ':' counts as relative, e.g.
					// "music/a.mp3" is resolved inside the playlist's folder.
					line = new File(_tempDir, line).getPath();
				}
		
				entries.add(line);
			}
		}
		else {
			logger.info("This is no EXTM3U-Playlist");
		}
		return entries;
	}

	/**
	 * Save all current entries into a playlist file
	 */
	public final void save(ArrayList<TrackEntry> entries, File toFile, int format) {
		// Only format 0 writes anything; other values return silently.
		if (format == 0) {
			writeEntries(entries, toFile);
		}
	}

	/**
	 * Write Entries into file
	 */
	private void writeEntries(ArrayList<TrackEntry> entries, File toFile) {
		FileWriter fw=null;
		BufferedWriter bw=null;
		try {
			fw = new FileWriter(toFile);
			bw = new BufferedWriter(fw);
			// Each entry begins with a newline, so the file has no trailing newline.
			bw.write("#EXTM3U");
			for (TrackEntry fm : entries) {
				bw.newLine();
			
				String _metaData = "#EXTINF:$length,$artist - $title";
				_metaData = _metaData.replaceFirst("\\$length",
						String.format("%2d", fm.getLength() / 1000L));
				// quoteReplacement keeps '$' or '\' in artist and title from being read as group
				// references.
				_metaData = _metaData.replaceFirst("\\$artist", Matcher.quoteReplacement(fm.getArtist()));
				_metaData = _metaData.replaceFirst("\\$title", Matcher.quoteReplacement(fm.getTitle()));
				bw.write(_metaData);
				bw.newLine();
				bw.write(fm.getPath());
			}
			bw.close();
		} catch (IOException e) {
			logger.log(Level.WARNING, "", e);
		}
	}
}
