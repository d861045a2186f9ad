package com.solvato.model.pn;

import com.bley.java.io.HC_Persistence;

import java.io.File;
import java.util.AbstractSet;

import javax.swing.filechooser.FileFilter;

/**
 * File filter class used by JFileChooser.
 */
public class FileFilterAllAccepted extends FileFilter implements java.io.FileFilter
{
	private AbstractSet<String> fileTypes;
	private String     description;
	private boolean    includeDirectories;

	private static String i18n_allSupportedFiles   = "All Supported Files";
	private static String i18n_allFiles            = "All Files  (*.*)";

	public static void setI18n_AllSupportedFiles(String txt) {
		i18n_allSupportedFiles = txt;
	}
	public static void setI18n_allFiles(String i18n_allFiles) {
		// Unlike the supported-files label, this setter appends " (*.*)" itself, so pass the bare
		// label.
		FileFilterAllAccepted.i18n_allFiles = i18n_allFiles+" (*.*)";
	}


	/**
	 * Creates a new file filter for the supported file types.
	 */
	public FileFilterAllAccepted(boolean includeDirectories, boolean includeM3U)
	{
		this.includeDirectories = includeDirectories;
		this.fileTypes = PlayerFmod4.getSupportedFileTypes();

		// Removes m3u from the set this filter keeps, so playlists are not listed.
		if(!includeM3U)
			removeExtension("m3u");

		this.description = createDescription();
	}

	/**
	 * Returns a description for this filter.
	 */
	private String createDescription()
	{
		return "All Supported Files";
	}

	/**
	 * Returns the type of files this filter will accept.
	 */
	@Override
	public String getDescription()
	{
		return this.description;
	}

	/**
	 * Adds an extension type to this filter.
	 * @param extension
	 */
	public void addExtension(String extension)
	{
		fileTypes.add(extension);
	}

	/**
	 * Removes an extension type from this filter.
	 * @param extension
	 */
	public void removeExtension(String extension)
	{
		fileTypes.remove(extension);
	}


	/**
	 * Determines if a file should be accepted.
	 */
	@Override
	public boolean accept(File f)
	{
		String extension;
		
		// Directories pass only when enabled, readable, not hidden and not dot-prefixed. The
		// Windows "System Volume Information" folder is also skipped.
		if( f.isDirectory() )
			return this.includeDirectories && f.canRead() && !f.isHidden() &&
					!f.getName().startsWith(".") && !f.getName().equals("System Volume Information");

		// A file without an extension is rejected. Otherwise its extension must be in fileTypes.
		if( (extension = HC_Persistence.getExtension(f)) != null  &&
				this.fileTypes.contains(extension) )
			return true;

		return false;
	}
}
