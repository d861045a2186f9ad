/*
 * Serves local, decrypted copies of remote files through two file caches. On a request it first
 * looks in the decrypted cache. If the file is not there, it makes sure the encrypted copy is
 * present, downloading it through the FileSender when needed. It then decrypts that copy into the
 * decrypted cache and returns the path. A FileSender must be set before any request that needs a
 * download, and download or decrypt failures surface as RetriesExhaustedException.
 */
package com.solvato.cache;

import com.solvato.p.client.RetriesExhaustedException;
import com.solvato.fileformat.CipherUtil;
import com.solvato.fileformat.ZippedFileInputStream;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * main interface to the cache <br>
 * the cache keeps encrypted files and their decrypted versions
 */
public class CryptCache {

	/**
	 * Created on the first getInstance call, using the directories from SystemPreferences.
	 */
	public static CryptCache instance;

	private FileCache encryptedCache;
	private FileCache decryptedCache;

	private FileSender fileSender;

	private static Logger logger = Logger.getLogger(CryptCache.class.getName());

	private CryptCache(File cryptPath, File decryptPath) {
		this.encryptedCache = new FileCache(cryptPath);
		this.decryptedCache = new FileCache(decryptPath);

		// These are the starting limits, and setCacheSizes can replace both later.
		decryptedCache.setMaxCacheSize(2);
		encryptedCache.setMaxCacheSize(50);
	}

	synchronized public static CryptCache getInstance() {
		if (instance == null) {
			instance = new CryptCache(
					SystemPreferences.getInstance().ms_getEncryptedFilesDirectory(), 
					SystemPreferences.getInstance().ms_getDecryptedFileDirectory());
		}
		return instance;
	}

	public void clearCaches() {
		encryptedCache.clearCache();
		decryptedCache.clearCache();
	}

	/**
	 * returns a proper path to the decrypted local file 
	 * or null
	 */
	public String getDecryptedPath(String filePath, String niceName, CacheListener fileReceiver)  throws RetriesExhaustedException {
		
		// the identifier of the encrypted file is the hash code of the path
		String fileIdentifierEncrypted = String.format("%08X", filePath.hashCode());
		// The key is the path hash as eight uppercase hex digits. For example, a hash of 255 gives
		// "000000FF", so "dir/song.mp3" maps to "000000FF_song.mp3". A negative hash such as -1
		// gives "FFFFFFFF".
		String fileNameDecrypted = fileIdentifierEncrypted + "_" + new File(filePath).getName();
		
		// check if the decrypted item exists...
		if (decryptedCache.isCached(fileNameDecrypted)) {
			// decrypted exists
			// ...just get a path and return it
			return decryptedCache.getCachedPath(fileNameDecrypted);
		}
		
		if (!encryptedCache.isCached(fileIdentifierEncrypted)) {
			// encrypted version does not exist
			// fetch it from remote
			StreamHandle handle = null;
			try {
				handle = fileSender.openFile(filePath);
				// The listener is passed only to this download step, so progress callbacks cover
				// the transfer and not the decryption.
				encryptedCache.store(handle.getStream(), fileSender.getFileSize(handle), fileIdentifierEncrypted, null, niceName, fileReceiver);
				fileSender.closeFile(handle);
			} catch (Exception e) {
				// Drops any partly written entry so that a later call downloads the file again
				// instead of treating the fragment as cached. The listener gets a null file,
				// because nothing usable was stored.
				encryptedCache.removeEntry(fileIdentifierEncrypted);
				if (fileReceiver != null) {
					fileReceiver.onError(null, niceName, e);
				}
				
				fileSender.abortFile(handle);
				logger.log(Level.WARNING, "EnhancedCache", e);
				throw new RetriesExhaustedException();
			}
		}
		
		// decrypted version does not exist
		// check if the encrypted piece exists
		if (encryptedCache.isCached(fileIdentifierEncrypted)) {
			// is cached... 
			// decrypt
			FileInputStream fileInputStream = null;
			
			try {
				fileInputStream = new FileInputStream(encryptedCache.getCachedFile(fileIdentifierEncrypted));
				ZippedFileInputStream formatStream = new ZippedFileInputStream(fileInputStream);
				InputStream decryptedStream = null;
				try {
					// The ZippedFileInputStream has read the file format header when it was made.
					decryptedStream = CipherUtil.decryptStream(formatStream);

					// The expected length comes from the file format header, not from the
					// encrypted file's size. A false result from store makes the method return
					// null rather than throw.
					if (!decryptedCache.store(
							decryptedStream, 
							formatStream.getFileFormat().getFileLength(), 
							fileIdentifierEncrypted, 
							fileNameDecrypted, 
							niceName)) {
						return null;
					}
					return decryptedCache.getCachedPath(fileNameDecrypted);
				} catch (Throwable throwable) {
					// Any failure while decrypting or storing evicts the encrypted copy, so the
					// next request fetches a fresh one.
					encryptedCache.removeEntry(fileIdentifierEncrypted);
					
					logger.log(Level.WARNING, "", throwable);
					throw new RetriesExhaustedException();
				}
				
			} catch (FileNotFoundException e1) {
				// shouldn't happen as just checked if exists
				logger.log(Level.WARNING, "", e1);
			}
		}
		
		// return nothing
		return null;
	}

	/**
	 * Needed before the first request that has to download; every download uses openFile,
	 * getFileSize and then closeFile or abortFile.
	 */
	public synchronized void setFileSender(FileSender fileSender) {
		this.fileSender = fileSender;
	}

	public synchronized void setEncryptedDir(File crypted) {
		encryptedCache.setCacheDir(crypted);
	}

	public synchronized void setDecryptedDir(File decrypted) {
		decryptedCache.setCacheDir(decrypted);
	}

	public synchronized void setCacheSizes(int encrypted, int decrypted) {
		encryptedCache.setMaxCacheSize(encrypted);
		decryptedCache.setMaxCacheSize(decrypted);
	}
}
