/*
 * File filter for key-map files. It accepts directories, so the user can still browse into
 * folders, and it reports ukm as the extension to append to saved names.
 */
package com.solvato.main.controls;

import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class KeyMapFileFilter extends FileFilter implements UMFileFilter {

    @Override
    public boolean accept(File f) {

        // A plain, case-sensitive suffix test on the full path; any path ending in ukm matches.
        if (f.getAbsolutePath().endsWith("ukm") || f.isDirectory()) {
            return true;
        }

        return false;
    }

    @Override
    public String getDescription() {
        return "*.ukm";
    }

    @Override
    public String getExtension() {
        return "ukm";
    }
}
