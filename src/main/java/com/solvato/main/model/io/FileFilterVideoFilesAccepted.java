/*
 * Filters files to the player's supported video types, optionally keeping m3u playlists, and
 * optionally lets readable, visible directories through for browsing. The constructor fixes the
 * extension set and a localized description, falling back to English text when the message lookup
 * yields nothing.
 */
package com.solvato.main.model.io;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.PlayerManager;

import java.io.File;
import java.util.AbstractSet;

import javax.swing.filechooser.FileFilter;

public class FileFilterVideoFilesAccepted extends FileFilter implements java.io.FileFilter
{
	private AbstractSet<String> extensions;
	private boolean acceptDirectories;
	private String description;
    public FileFilterVideoFilesAccepted(boolean includeDirs, boolean includeM3U){
    	acceptDirectories = includeDirs;
		PlayerManager pm = PlayerManager.getInstance();
		extensions = pm.getSupportedVideoFileTypes();
		if(!includeM3U){
			// Removal acts on the set returned by the player manager, not on a private one built
			// here.
			extensions.remove("m3u");
		}
		UMSwingFactory_HC factory = UMSwingFactory_HC.getUMInstance();
		String s = factory.createMessageNew("general/filechooser/message[@id='videofiles']");
		
		if(s == null || s.length() <= 0){
			s = "Video files only";
		}
		
		description = s;
    }
    
    public String getDescription()
	{
		return description;
	}
    
    public boolean accept(File f)
    {
    	if (f.isDirectory())
		{
			// Hidden, dot-prefixed and System Volume Information folders are refused even when
			// directories are enabled.
			if (acceptDirectories && f.canRead() && !f.isHidden() && !f.getName().startsWith(".") && !f.getName().equals("System Volume Information")) {
				
				return true;
			}else{
				return false;
			}
		}else{
			String extension;
			if ((extension = com.bley.java.io.HC_Persistence.getExtension(f)) != null && extensions.contains(extension))
			{
				return true;
			}
		}
    	return false;
	   
    }

}
