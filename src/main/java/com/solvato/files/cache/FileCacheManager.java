/*
 * Lazily creates one shared two-tier cache: downloaded containers go into the encrypted cache and
 * their decrypted payloads into the decrypted cache. fetch maps a URL to cache keys and returns a
 * cached decrypted path when there is one. Otherwise it downloads through the StreamProvider given
 * to setSender, unpacks the container with PackedInputStream and decrypts it with DesCipher into
 * the decrypted cache. setSender must be called before any fetch that needs a download. A failed
 * download or decryption drops the encrypted entry and ends in ServerUnavailableException.
 */
package com.solvato.files.cache;

import com.solvato.files.crypt.DesCipher;
import com.solvato.files.crypt.PackedInputStream;
import com.solvato.remote.ServerConnection;
import com.solvato.remote.ServerUnavailableException;
import com.solvato.preferences.SystemPreferences;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileCacheManager 
{	
	private static FileCacheManager instance;
	
	public FileCache encryptedCache;
	public FileCache decryptedCache;
	
	private StreamProvider sender;
	
	private static Logger logger = Logger.getLogger( FileCacheManager.class.getName() );
	
	private FileCacheManager(File cryptPath, File decryptPath) 
	{
		encryptedCache = new FileCache( cryptPath );
		decryptedCache = new FileCache( decryptPath );
		// The decrypted tier keeps far fewer files than the encrypted tier, 2 against 50.
		decryptedCache.maxFiles = 2;
		encryptedCache.maxFiles = 50;
	}
	
	/**
	 * The directories are read from SystemPreferences only on the first call, and every later call
	 * returns that same instance.
	 */
	public static synchronized FileCacheManager getInstance() 
	{
		if (instance == null)
			instance = new FileCacheManager( 
					SystemPreferences.getInstance().ms_getEncryptedFilesDirectory(), 
					SystemPreferences.getInstance().ms_getDecryptedFileDirectory() );

		return instance;
	}			
	
	public final String fetch(String url, String callbackTitle, CacheListener receiver) throws ServerUnavailableException
	{		
		// The encrypted key is the URL's hashCode as eight uppercase hex digits. The decrypted key
		// adds an underscore and the URL's last path segment, so a hash of 255 and a URL ending
		// /a.mp3 give 000000FF and 000000FF_a.mp3. URLs with equal hash codes share one encrypted
		// entry.
		String encryptedName = url;			
		
		// convert URL to encrypted filename
		encryptedName = String.format("%08X", encryptedName.hashCode() );
		
		// resolve filename
		String decryptedName = encryptedName + "_" + new File(url).getName();
		
		if ( decryptedCache.contains(decryptedName) ) {	
			return decryptedCache.pathOf(decryptedName);
		}
		// Downloads only on an encrypted-cache miss. Any failure removes the partial entry,
		// notifies the receiver, resets the provider and rethrows as ServerUnavailableException.
		if ( encryptedCache.contains( encryptedName ) == false ) 
		{
			try 
			{			
				StreamHandle streambox = sender.open(url);
				encryptedCache.store(streambox.stream, sender.lengthOf(streambox), encryptedName, null, callbackTitle, receiver);
				// The handle is released only after store returns. When an exception is thrown,
				// release is skipped and the catch calls reset instead.
				sender.release(streambox);
			} 
			catch (Exception e) 
			{ 
				encryptedCache.remove(encryptedName);
				
				if (receiver != null) {
					receiver.onError();	
				}
				// reset sender
				sender.reset();
				logger.log(Level.WARNING, "EnhancedCache", e);
				throw new ServerUnavailableException();
			}
		}
		
		// Checked again after the download step. If the entry is still absent, fetch falls through
		// and returns null.
		if ( encryptedCache.contains( encryptedName ) ) 
		{
			try 
			{
				FileInputStream fin = new FileInputStream( encryptedCache.getFile( encryptedName ) );
				// The constructor consumes the description entry and leaves the stream at the data
				// entry, so decrypt sees only the encrypted payload.
				PackedInputStream zip = new PackedInputStream(fin);
				
				InputStream decryptedStream = null;
				
				try 
				{
					decryptedStream = DesCipher.decrypt(zip);
					
					String songName = zip.header.fileName;						
					// Stores under decryptedName with the plain length taken from the header. A
					// false result from store makes fetch return null. A null header throws here,
					// and the catch below turns that into removal of the encrypted entry.
					if ( !decryptedCache.store(decryptedStream, zip.header.fileLength, encryptedName, decryptedName, callbackTitle) )
						return null;
					else
						return decryptedCache.pathOf(decryptedName);
								
				} catch (Throwable e) 
				{
					/* crypt failed - removing corrupted cache entry */
					encryptedCache.remove( encryptedName );
					logger.log(Level.WARNING, "", e);
					throw new ServerUnavailableException();
				}
				
			} 
			catch (FileNotFoundException e1) 
			{
				// If the encrypted file cannot be opened, fetch logs the error and returns null
				// rather than throwing.
				logger.log(Level.WARNING, "", e1);
				return null;
			}
		}
		
		return null;
	}
	
	/**
	 * Any ServerConnection is accepted here as the StreamProvider used for downloads.
	 */
	public final synchronized void setSender(ServerConnection sender) {
		this.sender = sender;
	}
}
