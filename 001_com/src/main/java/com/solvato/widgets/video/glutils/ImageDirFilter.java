package com.solvato.widgets.video.glutils;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;

/**
 * A directory filter for accepting files matching glob type filters.
 */
public class ImageDirFilter implements DirectoryStream.Filter<Path> {

    private String glob;
    private Path dir;

    /**
     * Without a glob, only directories are accepted.
     */
    public ImageDirFilter(Path dir) {
        this(dir, null);
    }

    public ImageDirFilter(Path dir, String glob) {
        this.glob = glob;
        this.dir = dir;
    }

    /**
     * Checks the file entry and returns true if the file matching the filter
     *
     * @param entry a file entry to check, must not be null
     * @return true, if a match of the filter parameters, false otherwise
     * @throws IOException in case of an error reading the file entry
     */
    @Override
    public boolean accept(Path entry) throws IOException {
        // Directories pass so a walk can descend into them, except hidden ones starting with "."
        // and any named "appdata" in any case. toFile works only for paths on the default file
        // system.
        if (Files.isDirectory(entry)) {
            if (entry.toFile().getName().startsWith(".") || entry.toFile().getName().equalsIgnoreCase("appdata")) {
                return false;
            } else {
                return true;
            }

        }

        if (glob == null || glob.equals("")) {
            return false;
        }

        // Files starting with "._" are rejected even if they match the glob.
        if (entry.getFileName().toString().startsWith("._")) {
            return false;
        }
        final FileSystem fs = dir.getFileSystem();
        // The glob is matched against the file name alone, so a pattern with a directory part
        // never matches. Example: "*.png" accepts "a.png".
        final PathMatcher matcher = fs.getPathMatcher("glob:" + glob);
        return matcher.matches(entry.getFileName());

    }
}
