/*
 * Picks out sample bank files for both Swing file choosers and java.io listings through one accept
 * method, which checks the extension reported by the persistence helper.
 */
package com.solvato.main.model.io;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * Matches only files whose extension is exactly usb. acceptDirectories is always false, so
 * directories are never accepted.
 */
public class FileFilterSampleBank extends FileFilter implements UMFileFilter, java.io.FileFilter
{
	private String description;
	public FileFilterSampleBank(boolean includeDirs){
		description = "*.usb (SolvaTo Sample Bank)";
	}
	
	public String getExtension(){
		return "usb";
	}
	public String getDescription()
	{
		return description;
	}
	private boolean acceptDirectories = false;

	
	public boolean accept(File f)
	{
		if (f.isDirectory())
		{
			// Directories are accepted only when the flag is set, and that system folder is
			// excluded even then.
			if (acceptDirectories && !f.getName().equals("System Volume Information")) {
				return true;
			}else{
				return false;
			}
		}
		String extension;
		// A null extension fails the check, so files without one are rejected.
		if ((extension = com.bley.java.io.HC_Persistence.getExtension(f)) != null && extension.equals("usb"))
		{
			
			return true;
			
		}
		return false;
	}
}
