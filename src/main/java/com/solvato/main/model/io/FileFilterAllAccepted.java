/*
 * Decides which entries a chooser or directory scan shows: readable, visible folders and files
 * whose extension is among the player's supported types and larger than 8000 bytes. The
 * constructor fixes the extension set and a localized description once; accept then only reads
 * that state.
 */
package com.solvato.main.model.io;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.PlayerManager;
import com.solvato.util.HC_OS;

import java.io.File;
import java.util.AbstractSet;
import java.util.HashSet;

import javax.swing.filechooser.FileFilter;

public class FileFilterAllAccepted extends FileFilter implements java.io.FileFilter
{
	private AbstractSet<String> extensions = new HashSet<String>();
	private boolean acceptDirectories;
	private String description;
    public FileFilterAllAccepted(boolean includeDirs, boolean includeM3U){
    	this(false, false, true);
	}
    public FileFilterAllAccepted(boolean includeDirs, boolean includeM3U, boolean includeLNK){
    	acceptDirectories = includeDirs;
    	// Shortcut files are only offered on Windows, so elsewhere lnk is always dropped even when
    	// requested.
    	if(!HC_OS.isWindows()){
    		includeLNK = false;
    	}
		PlayerManager pm = PlayerManager.getInstance();
		// The set built at the field is replaced here, so removals below act on the set the player
		// manager returns.
		extensions = pm.getSupportedFileTypes();
		if(!includeM3U){
			removeExtension("m3u");
		}
		if(!includeLNK){
			removeExtension("lnk");
		}
		
		UMSwingFactory_HC factory = UMSwingFactory_HC.getUMInstance();
		String s = factory.createMessageNew("general/filechooser/message[@id='allfiles']");
		
		if(s == null || s.length() <= 0){
			s = "All supported files";
		}
		
		description = s;
    }
    
    public String getDescription()
	{
		return description;
	}
    
    
    private void removeExtension(String extend){
    	extensions.remove(extend);
    }
    
    public boolean accept(File f)
    {
    	if (f.isDirectory())
		{
			if (acceptDirectories && f.canRead() && !f.isHidden() && !f.getName().startsWith(".") && !f.getName().equals("System Volume Information")) {
				
				return true;
			}else{
				return false;
			}
		}else{
			String extension;
			if ((extension = com.bley.java.io.HC_Persistence.getExtension(f)) != null && extensions.contains(extension))
			{
				// The limit is 8 * 1000 = 8000 bytes: an 8000-byte file is rejected, an 8001-byte
				// one accepted.
				if (f.length() > 8 * 1000)	// ignore files < 8kb
				{
					return true;
				}
			}
		}
    	return false;
	   
    }

}
