package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.util.HC_Persistence;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlaylistLoader {

	private Logger logger = Logger.getLogger(getClass().getName());

	/**
	 * detect the format from the file extension ( DEFAULT )
	 */
	public final static int FORMAT_AUTO = -1;
	/**
	 * M3U playlist
	 */
	public final static int FORMAT_M3U = 0;
	/**
	 * format without a reader, loading returns <code>null</code>
	 */
	public final static int FORMAT_OTHER = 1;
	/**
	 * LST playlist
	 */
	public final static int FORMAT_LST = 2;

	public static ArrayList<String> PLAYLIST_EXTENSIONS = new ArrayList<String>(2);

	static {
		PLAYLIST_EXTENSIONS.add("m3u");
		PLAYLIST_EXTENSIONS.add("lst");
	}

	/**
	 * Loads a playlist from <code>playlistFile</code> and returns an <code>ArrayList</code> with the file paths found.
	 * 
	 * @param playlistFile
	 *            the selected playlist file
	 * @return ArrayList, containing all file paths, if the format is supported, else <code>null</code>
	 * @throws IOException
	 *             error loading playlist-file
	 */
	public ArrayList<String> loadPlaylist(File playlistFile) throws IOException {
		// -1 is FORMAT_AUTO, so the format is taken from the file extension.
		return loadPlaylist(playlistFile, -1);
	}

	/**
	 * Loads a playlist from <code>m3uFile</code> and returns an <code>ArrayList</code> with the file paths found.
	 * 
	 * @param m3uFile
	 *            the selected playlist file
	 * @return ArrayList, containing all file paths, if the format is supported, else <code>null</code>
	 * @throws IOException
	 *             error loading playlist-file
	 */
	public ArrayList<String> loadPlaylist(File m3uFile, int format) throws IOException {
		// The file is opened before the format is known, so a missing file throws here even when
		// the format would yield null.
		FileReader in = new FileReader(m3uFile);
		BufferedReader reader = new BufferedReader(in);

		if (format == FORMAT_AUTO) {
			// The extension is lowercased, so "SET.M3U" loads as M3U. Any other extension leaves
			// FORMAT_AUTO, which falls to the default branch and returns null.
			String ext = HC_Persistence.getExtension(m3uFile).toLowerCase();
			if (ext.equals("m3u")) {
				format = FORMAT_M3U;
			} else if (ext.equals("lst")) {
				format = FORMAT_LST;
			}
		}

		ArrayList<String> playlist = null;
		try {
			switch (format) {
			case PlaylistLoader.FORMAT_M3U:
				playlist = readM3uPlaylist(m3uFile, reader);
				break;
			case PlaylistLoader.FORMAT_LST:
				playlist = readLstPlaylist(m3uFile, reader);
				break;
			default:
				playlist = null;
				break;
			}
		} finally {
			// Closing in finally releases the file even when a reader method throws.
			reader.close();
			in.close();
		}
		return playlist;
	}

	private ArrayList<String> readLstPlaylist(File lstFile, BufferedReader reader) {
		ArrayList<String> files = new ArrayList<String>();
		Scanner scanner = new Scanner(reader);
		// Entries are split on the running platform's line separator, not on every kind of line
		// ending.
		scanner.useDelimiter(System.getProperty("line.separator"));
		while (scanner.hasNext()) {
			String line = scanner.next();
			// Entries without '|' are skipped. Only the text before the first one is kept, e.g.
			// "C:\a.mp3|x|y" gives "C:\a.mp3".
			int sep = line.indexOf("|");
			if (sep < 0) {
				continue;
			}
			String path = line.substring(0, sep);
			files.add(path);
		}
		return files;
	}

	private ArrayList<String> readM3uPlaylist(File m3uFile, BufferedReader reader) throws IOException {
		String str;
		ArrayList<String> files = new ArrayList<String>();
		// directory of the playlist (for relative path detection)
		String root = m3uFile.getParentFile().getAbsolutePath().concat(File.separator);
		// For "C:\lists\set.m3u" the device becomes "C:". Without a ':' it is empty, so
		// root-relative entries stay as written.
		String device = m3uFile.getAbsolutePath();
		// get position of the first ':' of the playlist's absolute path
		int index = device.indexOf(':');
		if (index >= 0) {
			// drive letter found -> keep it for absolute path detection
			device = device.substring(0, index + 1);
		} else {
			device = "";
		}

		while ((str = reader.readLine()) != null) {
			// remove whitespace
			str = str.trim();
			// skip empty lines and comments
			if (str.length() > 0 && str.charAt(0) != '#') {
				String path = resolvePath(str, device, root);
				files.add(path);
			}
		}
		return files;
	}

	/**
	 * Resolves a playlist entry against the device and directory of the playlist.
	 * 
	 * @return the resolved path
	 */
	public static String resolvePath(String path, String device, String root) {
		if (path.indexOf(':') >= 0) {
			// drive letter is already given, assume absolute
			return path;
		} else if (path.startsWith("/") || (path.startsWith("\\") && !path.startsWith("\\\\"))) {
			// absolute path on the playlist's device
			return device.concat(path);
		} else if (path.startsWith("\\\\")) {
			// UNC
			return path;
		} else {
			// relative file path
			String newPath = root.concat(path);
			// The playlist's directory is tried first. If nothing exists there, the entry is put
			// on the device root: "a.mp3" with device "C:" gives "C:\a.mp3", and with an empty
			// device gives "/a.mp3" on Unix.
			if (!(new File(newPath).exists())) {
				newPath = device.concat(File.separator).concat(path);
			}
			return newPath;
		}
	}

	/**
	 * Writes the playlist to the given file. Only the M3U format is written.
	 * 
	 * @param files
	 *            selected tracks to write into playlist
	 * @param m3uFile
	 *            selected playlist
	 * @param format
	 *            playlist format
	 */
	public void writePlaylist(ArrayList<? extends UMFileArchiveFile> files, File m3uFile, int format) {
		// Any other format writes nothing, and the target file is left untouched.
		if (format == FORMAT_M3U) {
			writeM3uFile(files, m3uFile);
		}
	}

	private void writeM3uFile(ArrayList<? extends UMFileArchiveFile> files, File m3uFile) {

		PrintWriter fileWriter = null;
		try {
			fileWriter = new PrintWriter(m3uFile, "UTF-8");
			// The header has no line break. Each entry starts with println, so the file ends
			// without a trailing newline.
			fileWriter.write("#EXTM3U");
			for (UMFileArchiveFile file : files) {
				// Length is in milliseconds and written as whole seconds: 215000 gives "215". %2d
				// pads single digits, so 5000 gives " 5".
				fileWriter.println();
				// write EXTINF tag
				fileWriter.write(String.format("#EXTINF:%2d,%s - %s", file.getLength() / 1000l, file.getArtist(),
						file.getTitle()));
				fileWriter.println();
				// write path
				fileWriter.write(file.getPath2());
			}
		} catch (IOException e) {
			// An IOException is only logged, so the caller is not told that nothing was written.
			logger.log(Level.WARNING, "", e);
		} finally {
			if (fileWriter != null) {
				try {
					fileWriter.close();
				} catch (Exception e) {
					logger.log(Level.WARNING, "", e);
				}
			}
		}
	}

	public static boolean isPlaylistFile(File file) {
		if ((file == null) || (!file.exists()))
			return false;
		String ext = HC_Persistence.getExtension(file);
		if (ext == null)
			return false;
		// The extension is compared as returned, without lowercasing. Only files that exist can
		// qualify.
		return PLAYLIST_EXTENSIONS.contains(ext);
	}
}
