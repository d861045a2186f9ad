/*
 * Disk cache that keeps at most maxCacheSize entries in one directory and evicts the least
 * recently modified ones. store copies a stream into a file named by the file name or the
 * identifier, reports progress to an optional CacheListener, then trims the directory. Lookups
 * resolve an identifier through identifierToName before they build the path. The map lives only in
 * memory, so after a restart identifiers are used as file names directly. Nothing in the class is
 * synchronized.
 */
package com.solvato.cache;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileCache {
	
	private static final String tempDirName = "temp";
	
	private File cacheDir = null;
	/**
	 * Counts directory entries, not bytes; removeExcessFiles keeps this many of the newest.
	 */
	private int maxCacheSize = 10;
	
	// maps 'identifier' -> 'cached file name'
	private HashMap<String,String> identifierToName = new HashMap<String,String>();
	
	private Logger logger = Logger.getLogger(FileCache.class.getName());
	
	public FileCache(File cacheDir) {
		setCacheDir(cacheDir);
	}

	public int getMaxCacheSize() {
		return maxCacheSize;
	}

	public void setMaxCacheSize(int maximumCacheSize) {
		this.maxCacheSize = maximumCacheSize;
	}

	public String getCacheDirPath() {
		return cacheDir.getAbsolutePath();
	}
	
	/**
	 * returns a file handle to a file inside the cache's 'temp' directory
	 */
	public File getTempFile(String filename) {
		// The temp folder sits inside cacheDir, so getFileCount counts it and removeExcessFiles
		// treats it like any cached entry.
		File f = new File(cacheDir, tempDirName);
		
		if (!f.exists()) {
			f.mkdirs();
		}
		
		return new File(f, filename);
	}
	
	public void clearCache() {
		// Created when missing, so listFiles returns an array rather than null.
		if (!cacheDir.exists())
            cacheDir.mkdirs();

        File[] files = cacheDir.listFiles();
		for (File f : files) {
			try {
				// File.delete returns false rather than throwing when it fails, so a non-empty
				// directory such as temp stays.
				f.delete();
			} catch (Exception e) {
			}
		}
		identifierToName.clear();
	}
	
	/**
	 * Linear scan that returns the first key mapped to value; value must not be null.
	 */
	private static <T, E> T findKeyByValue(Map<T, E> map, E value) {
		for (Map.Entry<T, E> entry : map.entrySet()) {
			if (value.equals(entry.getValue())) {
				return entry.getKey();
			}
		}
		return null;
	}
	
	public void removeExcessFiles() {
		// sort files newest to oldest
		
		File[] files = cacheDir.listFiles();
		// Newest first, so the loop keeps the first maxCacheSize entries: with a limit of 10 and
		// 12 files, the two oldest are deleted.
		Arrays.sort(files, new Comparator<File>() {
			public int compare(File f1, File f2) {
				// return reverse order!!! => descending
				return Long.valueOf(f2.lastModified()).compareTo(f1.lastModified());
			}
		});
		
		int counter = 0;
		for (File f : files) {
			counter++;
			if (counter > maxCacheSize) {
				try {
					f.delete();
					
					// also remove reference from identifierToName map
					if (identifierToName != null) {
						// Drops the first identifier mapped to the deleted file's name.
						Object key = findKeyByValue(identifierToName, f.getName());
						if (key != null) {
							identifierToName.remove(key);
						}
					}
				} catch (Exception e) {
				}
			}
		}
	}
	
	
	
	/**
	 * adds the data of a stream to the cache.
	 * If 'fileName' is 'null', 'fileIdentifier' will be used for naming the file in the cache directory.
	 */
	public boolean store(InputStream is, long fileSize, String fileIdentifier, String fileName, String niceName) throws Throwable {
		// Same as the listener version, with no CacheListener.
		return store(is, fileSize, fileIdentifier, fileName, niceName, null);
	}
	
	public boolean store(InputStream is, long fileSize, String fileIdentifier, String fileName, String niceName, CacheListener fileReceiver) throws IOException {
		String actualPath = fileIdentifier; // default
		boolean storeData = true;
		
		// The mapping is recorded before the null-stream check, so it stays even when false is
		// returned.
		if (fileName != null) {
			identifierToName.put(fileIdentifier, fileName);
			actualPath = fileName;
		}
		
		if (is == null)
			return false;
		
		File encryptedFile = getCacheFile(actualPath);
		// When newFile.isValid() is false the data is written. Otherwise the cached copy is
		// touched and not rewritten, and the stream is only closed.
		CacheFile newFile = new CacheFile(fileIdentifier, encryptedFile);
		
		// if file doesn't exist yet
		
		if (!newFile.isValid()) {
			storeData = true;
			
			if (!ensureDirectory()) {
				// couldn't store data, but don't return here to remove excess files
				storeData = false;
			}
		} else {
			newFile.touch(); // make file the most current
			storeData = false;
		}
		
		File targetFile = newFile.getFile();
		if (storeData == true) {
			// start receiving and write data to cache
			if (fileReceiver != null) {
				fileReceiver.onStart(targetFile, niceName, 0);
			}
			// An existing file at this path is overwritten.
			FileOutputStream fileOutputStream = new FileOutputStream(targetFile);
			// 16 KiB buffer; onProgress gets the size of the latest chunk, not the running total.
			byte[] data = new byte[16384];
			int read = 0;

			long fileRead = 0;
			
			try {
				
				int oldPos = 0;
				
				while( ( read = is.read( data ) ) != -1 )
				{
					fileRead += read;
					fileOutputStream.write( data, 0, read );

					// pass over progress to the fileReceiver
					if (fileReceiver != null) {

						
						// Percent of fileSize, clamped to 0..100. After 16384 of 100000 bytes this
						// is 16. A fileSize of 0 gives infinity and so 100. A negative fileSize
						// stays at 0, so progress is never reported.
						int newPos = Math.max(0, Math.min((int) ((double)fileRead/fileSize*100), 100));

						// Reported only when the whole percent rises, so there are at most 100
						// calls per file.
						if (newPos != oldPos) {
							fileReceiver.onProgress(targetFile, niceName, read, fileSize, newPos );
							oldPos = newPos;
						}
					}
				}
			} catch (IOException e) {
				// A failed read or write deletes the partial file, sends onError to the listener
				// and closes the input stream; removeExcessFiles is skipped on this path.
				logger.log(Level.WARNING,"", e);
				
				try { fileOutputStream.close(); } catch (IOException ignored) { }
				targetFile.delete();
								
				if (fileReceiver != null) {
					fileReceiver.onError(targetFile, niceName, e);
				}
				
				is.close();
				return false;
			}

			fileOutputStream.close();

			if (fileReceiver != null) {
				fileReceiver.onComplete(targetFile, niceName);
			}
		}

		// The caller's stream is closed here, whether or not data was written.
		is.close();
		
		removeExcessFiles(); // removes old entries, also when no new entry was added
		
		return true;
	}
	
	private File getCacheFile(String filename)  {
		return new File(cacheDir, filename);
	}

	public int getFileCount() {
		if (cacheDir != null) {
			// Counts every entry, including the temp folder.
			return cacheDir.listFiles().length;
		}
		return 0;
	}

	/**
	 * A name with no mapping is used as the file name itself.
	 */
	public boolean isCached(String fileName) {
		String actualName = fileName;

		if (identifierToName.containsKey(fileName))
			actualName = identifierToName.get(fileName);
		
		CacheFile file = new CacheFile(fileName, getCacheFile(actualName));
		return file.isValid();
	}
	
	// warning: returns null if the file is not validly cached
	public String getCachedPath(String fileName) {
		String actualName = fileName;

		if (identifierToName.containsKey(fileName)) {
			actualName = identifierToName.get(fileName);
		}
		
		CacheFile file = new CacheFile(fileName, getCacheFile(actualName));
		if (file.isValid()) {
			file.touch(); // make file the most current
			return file.getPath();
		}
		return null;
	}
	
	public File getCachedFile(String fileName) {
		String actualName = fileName;
		
		if (identifierToName.containsKey(fileName)) {
			actualName = identifierToName.get(fileName);
		}
		CacheFile file = new CacheFile(fileName, getCacheFile(actualName));
		// Returns the handle without checking it, so the file may not exist.
		return file.getFile();
	}
	
	/**
	 * Demo that stores each file of a folder under its own name and then clears the cache.
	 */
	public static void main(String[] args) {
		
		String cacheLocation = "/home/user/dev/cache/temp";
		String srcLocation = "/home/user/music";
		
		FileCache fileCache = new FileCache(new File(cacheLocation));
		
		File srcDir = new File(srcLocation);
		File[] files = srcDir.listFiles();
		for (File f : files) {
			
			try {
				FileInputStream fos = new FileInputStream(f);
				
				fileCache.store(fos, f.length(), f.getName(), f.getName(), "NiceName");
			} catch (Exception e) {
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}
		
		fileCache.clearCache();
		
		System.out.println("finished...");
	}

	public boolean setCacheDir(File directory) {
		this.cacheDir = directory;
		// cacheDir is replaced even when false is returned. A directory that does not exist yet
		// fails canWrite, so it is not created here; store creates it before its first write.
		if (!cacheDir.canWrite() || !cacheDir.canRead()) {
			return false;
		}
		
		return ensureDirectory();
	}
	
	private boolean ensureDirectory() {
		if (!cacheDir.exists()) {
			// mkdirs also creates missing parents; false means the directory could not be made.
			return cacheDir.mkdirs();
		}
		return true;
	}

	public void removeEntry(String fileIdentifierEncrypted) {
		
		// Resolves the argument as an identifier or a file name, like getCachedFile, before
		// deleting.
		this.getCachedFile(fileIdentifierEncrypted).delete();
		// also remove reference from identifierToName map
		if (identifierToName != null) {
			// Removes the mapping whose file name equals the argument.
			Object key = findKeyByValue(identifierToName, fileIdentifierEncrypted);
			if (key != null) {
				identifierToName.remove(key);
			}
		}
	}
	
}
