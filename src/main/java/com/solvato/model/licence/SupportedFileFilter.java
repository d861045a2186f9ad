/*
 * Accepts directories and audio files for both Swing file choosers and File.listFiles, because one
 * accept method serves both FileFilter types. A file passes when its extension is in the set taken
 * from PlayerFmod4.getSupportedFileTypes, with m3u removed unless the constructor asks to keep it.
 * A directory passes only when the constructor allowed directories and it is visible and readable.
 */
package com.solvato.model.licence;

import com.bley.java.io.HC_Persistence;
import com.solvato.model.pn.PlayerFmod4;

import java.io.File;
import java.util.AbstractSet;

import javax.swing.filechooser.FileFilter;

public class SupportedFileFilter extends FileFilter implements java.io.FileFilter
{
    // Members

    private AbstractSet<String> extensions;
    private String description;
    private boolean includeDirectories;

    // Setters

    private static String allSupportedDescription = "All Supported Files";
    private static String allFilesDescription = "All Files  (*.*)";

    public static void setAllSupportedDescription(String text)
    {
        allSupportedDescription = text;
    }

    /**
     * Appends the wildcard suffix, so "Every File" is stored as "Every File (*.*)".
     */
    public static void setAllFilesDescription(String text)
    {
        allFilesDescription = text + " (*.*)";
    }

    // Constructors

    public SupportedFileFilter(boolean includeDirectories, boolean includeM3U)
    {
        super();

        this.includeDirectories = includeDirectories;

        extensions = PlayerFmod4.getSupportedFileTypes();

        if (!includeM3U)
        {
            removeExtension("m3u");
        }

        description = defaultDescription();
    }

    private String defaultDescription()
    {
        return "All Supported Files";
    }

    // Getters

    public String getDescription()
    {
        return description;
    }

    // Extensions

    public void addExtension(String extension)
    {
        extensions.add(extension);
    }

    public void removeExtension(String extension)
    {
        extensions.remove(extension);
    }

    // File Filter

    @Override
    public boolean accept(File file)
    {
        // Even with includeDirectories set, a directory is rejected when it is unreadable, hidden,
        // starts with a dot or is named System Volume Information.
        if (file.isDirectory())
        {
            return includeDirectories &&
                    file.canRead()
                    && !file.isHidden()
                    && !file.getName().startsWith(".")
                    && !file.getName().equals("System Volume Information");
        }
        else
        {
            String extension = HC_Persistence.getExtension(file);

            // A file without an extension gives null and is rejected; matching relies on the set's
            // contains.
            return extension != null && extensions.contains(extension);
        }
    }
}
