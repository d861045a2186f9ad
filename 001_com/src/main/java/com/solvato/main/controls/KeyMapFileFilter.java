/*
 * File filter that shows key map files and folders in a file chooser.
 */
package com.solvato.main.controls;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

//====================================================================
//   CLASS  KeyMapFileFilter
//====================================================================
public class KeyMapFileFilter extends FileFilter implements UMFileFilter
{
    //-- Instance Methods -----------------------------------------------

    public boolean accept(File f)
    {
        // Checks only the last three characters of the absolute path, so "keys.ukm" passes.
        // Directories always pass so the user can browse into them.
        return f.getAbsolutePath().endsWith("ukm") || f.isDirectory();
    }

    public String getDescription()
    {
        return "*.ukm";
    }

    public String getExtension()
    {
        return "ukm";
    }
    
    
}
