/*
 * Pairs a cache key with the file that backs it, and reports whether that file exists and holds
 * data.
 */
package com.solvato.cache;

import java.io.File;

// more an entry/node than a read+write file
// cache file means a file potentially managed by a LRU-cache
public class CacheFile {
	
	// cache identifier
	private String identifier;
	
	private File file;
	
	public CacheFile(String fileIdentifier, File file) {
		this.file = file;
		identifier = fileIdentifier;
	}
	
	public boolean isValid() {
		if (file==null) return false;
		// An existing file of zero length counts as not valid.
		return file.exists() && file.length()>0;
	}

	public File getFile() {
		return file;
	}

	public void touch() {
		if (file!=null) {
			// Sets the modification time to now, so the file's timestamp shows recent use.
			file.setLastModified(System.currentTimeMillis());
		}
	}
	
	public String getPath() {
		return file.getAbsolutePath();
	}

}
