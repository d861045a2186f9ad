/*
 * Filters directory listings, keeping visible subdirectories other than appdata and files whose
 * bare name matches an optional glob.
 */
package com.solvato.widgets.video.glutils;

import java.io.IOException;
import java.nio.file.DirectoryStream;
import java.nio.file.FileSystem;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.PathMatcher;

public class ImageDirFilter implements DirectoryStream.Filter<Path> {
	private String glob;
	private Path dir;

	public ImageDirFilter(Path dir) {
		this(dir, null);
	}
	
	public ImageDirFilter(Path dir, String glob) {
		this.glob = glob;
		this.dir = dir;
	}
	
	@Override
	public boolean accept(Path entry) throws IOException {
		// Directories pass whatever the glob is, unless the name starts with a dot or equals
		// appdata in any letter case, so .cache and AppData are dropped.
		if (Files.isDirectory(entry)) {
			if (!entry.toFile().getName().startsWith(".") && !entry.toFile().getName().equalsIgnoreCase("appdata"))
				return true;
			else
				return false;
		}

		// With a null or empty glob, no file passes and only directories come through.
		if (glob != null && !glob.equals("")) {
			if (entry.getFileName().toString().startsWith("._")) return false;
			FileSystem fs = dir.getFileSystem();
			PathMatcher matcher = fs.getPathMatcher("glob:" + glob);
			return matcher.matches(entry.getFileName());
		}

		return false;
	}
}
