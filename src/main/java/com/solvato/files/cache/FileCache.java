/*
 * Keeps downloaded streams as files in one directory and trims it to maxFiles files after each
 * store. The aliases table maps a URL to the file name its data was stored under. contains,
 * pathOf, getFile and remove translate through that table before resolving the name in the
 * directory; store fills it, and eviction and remove prune it. The table lives only in memory, so
 * a new FileCache finds aliased files only by their file name.
 */
package com.solvato.files.cache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class FileCache
{
	private File directory = null;
	public int maxFiles = 10;
	/**
	 * URLs stored without a file name have no entry here and serve as the file name themselves.
	 */
	private HashMap<String, String> aliases = new HashMap<String, String>();
	
	private Logger logger = Logger.getLogger( FileCache.class.getName() );
	
	public FileCache(File cacheDir) 
	{
		directory = cacheDir;
		// File.canWrite is false for a directory that does not exist, so a missing directory is
		// made by store, not here.
		if ( directory.canWrite() && directory.canRead() )
			this.ensureDirectory();
	}		
	
	public final void clear()
	{
		if ( !directory.exists() )
			directory.mkdirs();
		
		File[] victims = directory.listFiles();			
		for (File f : victims) 
		{
			// Failed deletions are ignored, and the alias table below is emptied either way.
			try	{
				f.delete();
				
			} catch (Exception e) { }
		}	
		
		aliases.clear();
	}
	
	/**
	 * Returns the first key, in HashMap iteration order, that is mapped to value, or null if there
	 * is none; value must not be null.
	 */
	private static <T, E> T findKey(Map<T, E> map, E value) 
	{
		for (Map.Entry<T, E> entry : map.entrySet())
		{
			if ( value.equals(entry.getValue()) )
				return entry.getKey();
		}
		
		return null;
	}
	
	public final boolean store(InputStream input, long expectedLength, String url, String fileName, String callbackTitle) throws Throwable 
	{
		return this.store(input, expectedLength, url, fileName, callbackTitle, null);
	}
	
	
	public final boolean store(InputStream input, long expectedLength, String url, String fileName, String callbackTitle, CacheListener receiver) throws IOException
	{
		String fileNameOut = url;
		
		// encrypted file
		if (fileName != null) {
			// The alias is recorded before the null check, so it stays even when false is
			// returned.
			aliases.put(url, fileName);
			fileNameOut = fileName;
		}
				
		if (input == null)
			return false;
		else 
		{
			File file = resolveFile(fileNameOut);
			
			CacheEntry entry = new CacheEntry(url, file);	
			
			// An existing entry, or a directory that cannot be made, is only touched, and the
			// stream is then closed unread.
			if ( entry.exists() == false && this.ensureDirectory() == true )
			{						
				file = entry.file;

				if (receiver != null)
					receiver.onStart(callbackTitle);
				
				FileOutputStream fout = new FileOutputStream(file);
				byte[] buffer = new byte[16384];
				int count;
				long fetched = 0;
				int lastProgress = 0;
				try 
				{
					while (  (count = input.read(buffer)) != -1 )
					{
						fetched += count;
						fout.write(buffer, 0, count);
						
						if (receiver != null) 
						{	
							// With 1,000,000 bytes expected, the first 16384-byte chunk gives 1
							// and the second gives 3. An expectedLength of 0 gives Infinity, which
							// is cast and clamped to 100; a negative one clamps to 0.
							int progress = (int)( ((double) fetched / (double) expectedLength) * 100.0 );
							
							// force range
							progress = Math.max(0, Math.min(progress, 100));				
							if (progress != lastProgress) 
							{							
								receiver.onProgress(progress);
								lastProgress = progress;
							}
						}
					}
				} 
				catch (IOException e) 
				{
					// The partial file is closed and deleted, and false is returned before
					// eviction runs.
					logger.log(Level.WARNING, "", e);					
					
					try { fout.close(); } catch (IOException ignored) { }
					file.delete();
					
					if (receiver != null)
						receiver.onError();
					
					input.close();
					return false;
				}
				
				fout.close();
				
				if (receiver != null)
					receiver.onComplete();
				
			}
			else 
			{
				entry.touch();
			}
		}
	
		input.close();	
		
		// Files past the first maxFiles in NewestFirstComparator order are deleted along with
		// their aliases: with maxFiles 10 and 12 files, the last two go. This also runs when the
		// entry already existed.
		File[] cacheContent = directory.listFiles();
		Arrays.sort( cacheContent, new NewestFirstComparator(this) );
		
		int c = 0;
		for (File f : cacheContent) 
		{
			c++;
			if (c > maxFiles) 
			{
				try 
				{
					f.delete();					
					// remove entry from table
					if (this.aliases != null) 
					{
						// remove entry from table
						Object key = findKey(this.aliases, f.getName());
						if (key != null)
							this.aliases.remove(key);
					}
				} 
				catch (Exception e) { }
			}
		}
		
		return true;
	}	
	
	
	private File resolveFile(String identifier) {
		return new File(directory, identifier);
	}
	
	public final boolean contains(String identifier) 
	{
		String search = identifier;
		
		if ( aliases.containsKey(identifier) )
			search = aliases.get(identifier);
		
		CacheEntry e = new CacheEntry(identifier, resolveFile(search));
		return e.exists();
	}
	
	public final String pathOf(String identifier) 
	{
		String lookup = identifier;
		
		if ( aliases.containsKey(identifier) )
			lookup = aliases.get(identifier);
		
		CacheEntry e = new CacheEntry(identifier, resolveFile(lookup));		
		
		// A hit is touched before its path is returned; a miss gives null.
		if (e.exists()) 
		{	
			// update timestamp
			e.touch(); 
			return e.file.getAbsolutePath();
		}
		
		return null;
	}	
	
	public final File getFile(String identifier) 
	{
		String name = identifier;
		
		if ( aliases.containsKey(identifier) ) 
			name = this.aliases.get(identifier);
		
		CacheEntry e = new CacheEntry(identifier, resolveFile(name));
		return e.file;
	}
	
	private boolean ensureDirectory() 
	{
		if ( !directory.exists() )
			return directory.mkdirs();
		
		return true;
	}
	
	public final void remove(String encryptedName)
	{
		// The file is found through the alias table as in getFile, but the alias removed is the
		// one whose value, not key, equals the given name.
		getFile(encryptedName).delete();
		
		if (aliases != null) 
		{
			// remove entry from table
			Object key = findKey(aliases, encryptedName);
			if (key != null)
				this.aliases.remove(key);
		}
	}
}
