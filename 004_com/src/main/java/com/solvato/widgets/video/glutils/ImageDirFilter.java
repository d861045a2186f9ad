/*
 * Chooses which entries of a directory listing to keep. Subdirectories pass unless their name
 * starts with a dot or equals appdata in any letter case. Other entries pass only when a non-empty
 * glob matches their file name, so with a null or empty glob only directories pass.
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
		if(Files.isDirectory(entry)) {
			if(entry.toFile().getName().startsWith(".") || entry.toFile().getName().equalsIgnoreCase("appdata")) {
				return false;
			}
			return true;
		}else if( glob!= null && !glob.equals("")) {
			// The matcher is taken from the listed directory's file system so that the glob fits
			// its path syntax, and it is built again on each call.
			FileSystem fs = dir.getFileSystem();
			final PathMatcher matcher = 
					fs.getPathMatcher("glob:" + glob);
			return matcher.matches(entry.getFileName());
			
		}
		return false;
		
	}

}
