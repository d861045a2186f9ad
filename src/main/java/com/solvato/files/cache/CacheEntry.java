/*
 * Pairs an identifier with a cache file. exists treats a null, missing or zero-length file as
 * absent, and touch sets the file's modification time to now.
 */
package com.solvato.files.cache;

import java.io.File;

public final class CacheEntry
{
	private String identifier;
	File file;
	
	public CacheEntry(String ident, File file) 
	{
		this.file = file;
		identifier = ident;
	}
	
	public final boolean exists() 
	{ 
		if (file == null)
			return false;
		
		if ( file.exists() && file.length() > 0 )
			return true;
		else
			return false;
	}
	public final void touch() 
	{ 
		if (file != null) 
			file.setLastModified( System.currentTimeMillis() );
	}
}
