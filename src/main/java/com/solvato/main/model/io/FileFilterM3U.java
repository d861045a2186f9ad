/*
 * Filters a file chooser to folders and M3U playlists, describing itself with a fixed English
 * label.
 */
package com.solvato.main.model.io;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class FileFilterM3U extends FileFilter implements UMFileFilter
{
	private String extensions[] = { "m3u" };
	private String description;
	public String getExtension(){
		return "m3u";
	}
	public String getDescription()
	{
		return description;
	}
	private boolean acceptDirectories = true;
	public FileFilterM3U(boolean includeDirs){
	    String s = "";
		for(int i = 0; i < extensions.length; i++){
			s = s.concat("*.").concat(extensions[i]);
			if(i+1 < extensions.length){
				s = s.concat("; ");
			}
		}
		description = "*.m3u (Winamp Playlist)";
	}
	
	/**
	 * Directories always pass because acceptDirectories starts true and is never changed; files
	 * pass only when their extension equals "m3u" exactly, so the match is case-sensitive on
	 * whatever the extension helper returns.
	 */
	public boolean accept(File f)
	{
		if (f.isDirectory())
		{
			return acceptDirectories;
		}
		String extension;
		if ((extension = com.bley.java.io.HC_Persistence.getExtension(f)) != null)
		{
			for (int i = 0; i < extensions.length; i++)
			{
				if (extension.equals(extensions[i]))
				{
					return true;
				}
			}
		}
		return false;
	}
}
