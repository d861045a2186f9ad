/*
 * Reads and writes playlist files as lists of path strings. readPlaylistFile detects the charset
 * from the whole file's bytes, then parses it as m3u (format 0) or pipe-separated lst (format 2),
 * choosing by extension when given -1. writePlaylistFile emits an extended M3U with an EXTINF line
 * per file, and isPlaylistFile tests a file against a fixed list of two extensions.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer.playlist;

import com.solvato.util.EncodingsFileDetector;
import com.solvato.util.HC_Persistence;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PlaylistLoader {

    private final Logger logger = Logger.getLogger(this.getClass().getName());
    /**
     * Enables fine-level logging, used only while parsing lst playlists.
     */
    public boolean verbose = false;
    /**
     * Stored in lowercase; isPlaylistFile compares the extension as returned, without lowercasing
     * it first.
     */
    private static List<String> playlistExtensions;

    static {
        playlistExtensions = new ArrayList(2);
        playlistExtensions.add("m3u");
        playlistExtensions.add("lst");
    }

    /**
     * Retrieves the list of file paths of a playlist.
     * In m3u playlists #-comments are ignored.
     *
     * @param m3uFile the playlist file
     * @param format  -1 means: detect using the extension<br/>
     *                0 means m3u, 2 means lst (path before the first pipe of each line)
     * @return
     * @throws java.io.IOException
     */
    public final List<String> readPlaylistFile(File m3uFile, int format) throws IOException {
        //detect encoding
        byte[] byteArray = Files.readAllBytes(m3uFile.toPath());
        // The whole file is read into memory once just to pick the charset, then opened again for
        // parsing.
        EncodingsFileDetector encodingDetector = new EncodingsFileDetector();
        Charset cset = encodingDetector.detectEncoding(byteArray);

        // An unrecognized encoding returns an immutable empty list without parsing.
        if (cset == null) {
            logger.warning("the encoding was not recognized the Playlist");
            return Collections.EMPTY_LIST;
        }

        try (FileInputStream fis = new FileInputStream(m3uFile);
             InputStreamReader isr = new InputStreamReader(fis, cset);
             BufferedReader br = new BufferedReader(isr);) {
            //check extension
            if (format == -1) {
                // An extension other than m3u or lst leaves format at -1, which reaches the
                // default case and yields an empty list.
                String ext = HC_Persistence.getExtension(m3uFile).toLowerCase();
                if (ext.equals("m3u")) {
                    format = 0;
                } else if (ext.equals("lst")) {
                    format = 2;
                }
            }
            String line, path;
            List<String> paths = null;
            switch (format) {
                case 2: {
                    ArrayList<String> myPaths = new ArrayList<>();
                    if (verbose) logger.fine("Lade BPM-Playlist: " + m3uFile.getAbsolutePath());
                    Scanner scanner = new Scanner(br);
                    // Accepts \r\n, \n and \r line endings alike.
                    scanner.useDelimiter("\\r?\\n|\\r");
                    while (scanner.hasNext()) {
                        line = scanner.next();
                        if (verbose) logger.fine("Roh-Zeile gelesen: >" + line + "<");
                        // Lines without a pipe are skipped; a line starting with a pipe yields an
                        // empty path and is skipped too. Example: "C:\music\a.mp3|128|x" gives
                        // "C:\music\a.mp3".
                        if (line != null && !line.contains("|")) {
                            if (verbose) {
                                if (line != null && !line.trim().isEmpty()) {
                                    logger.fine("Zeile ignoriert (keine Pipe): " + line);
                                }
                            }
                            continue;
                        }
                        line = line.substring(0, line.indexOf("|"));
                        if (line.isEmpty()) continue;
                        if (verbose) logger.fine("Pfad extrahiert: " + line);
                        myPaths.add(line);
                    }
                    return myPaths;
                }
                case 0: {
                    //default m3u
                    paths = new ArrayList<>();
                    // Relative entries are first resolved against the playlist's own directory.
                    String remoteBaseDir = m3uFile.getParentFile().getAbsolutePath() + File.separator;
                    int i = -1;
                    String drive = "";
                    // Example: for "C:\lists\a.m3u" the drive is "C:"; a path without a colon
                    // gives an empty drive.
                    if ((i = m3uFile.getAbsolutePath().indexOf(':')) >= 0) {
                        drive = m3uFile.getAbsolutePath().substring(0, i + 1);
                    }
                    while ((line = br.readLine()) != null) {
                        line = line.trim();
                        if (line.length() > 0 && line.charAt(0) != '#') {
                            // Any colon marks the line as absolute and keeps it unchanged; a line
                            // starting with "/" or a single backslash gets the playlist's drive
                            // prepended.
                            if (line.indexOf(':') >= 0) {
                                //absolute path, c:\abc.mp3...
                                path = line;
                            } else if (line.startsWith("/") || (line.startsWith("\\") && !line.startsWith("\\\\"))) {
                                //add current drive
                                path = drive + line;
                            } else {
                                // A double-backslash network path is kept unchanged.
                                if (line.startsWith("\\\\")) {
                                    path = line;
                                } else {
                                    path = remoteBaseDir + line;
                                    File f = new File(path);
                                    // If the entry does not exist beside the playlist, it falls
                                    // back to the drive root, e.g. "music\a.mp3" becomes
                                    // "C:\music\a.mp3"; the fallback itself is not checked for
                                    // existence.
                                    if (!f.exists()) {
                                        path = drive + File.separator + line;
                                    }
                                }
                            }

                            paths.add(path);
                        }
                    }
                    break;
                }
                default:
                    // Any other format, such as 1, returns an immutable empty list.
                    return Collections.emptyList();
            }
            return paths;
        }
    }

    /**
     * Writes UTF-8 with a header, and each entry is preceded by a line break, so the file has no
     * trailing newline. The EXTINF number is the length integer-divided by 1000, e.g. 215000 gives
     * 215, padded to width 2. Open failures are logged, not thrown.
     */
    public void writePlaylistFile(List<? extends UMFileArchiveFile> files, File m3uOutputFile) {
        PrintWriter writer = null;
        try {
            writer = new PrintWriter(m3uOutputFile, "UTF-8");
            writer.write("#EXTM3U");
            for (UMFileArchiveFile af : files) {
                writer.println();
                writer.write(String.format("#EXTINF:%2d,%s - %s", af.getLength() / 1000, af.getArtist(), af.getTitle()));
                writer.println();
                writer.write(af.getPath());
            }
        } catch (IOException ex) {
            logger.log(Level.WARNING, "", ex);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (Exception ex) {
                    logger.log(Level.WARNING, "", ex);
                }
            }
        }
    }

    public static boolean isPlaylistFile(File m3uFile) {
        // A null or nonexistent file is never a playlist, whatever its name.
        if (m3uFile == null || !m3uFile.exists()) return false;
        String ext = HC_Persistence.getExtension(m3uFile);
        if (ext == null) return false;
        else return playlistExtensions.contains(ext);
    }

}
