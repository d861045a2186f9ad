/*
 * Accepts regular files whose lowercased name starts with default. and does not end with .lck.
 */
package com.solvato.widgets.filearchive.filefilters;

import java.io.File;
import java.io.FileFilter;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ExportFileArchiveFileFilter implements FileFilter {

    private static Logger logger = Logger.getLogger(ExportFileArchiveFileFilter.class.getName());

    @Override
    public boolean accept(File pathname) {
        if (pathname.isFile()) {
            // Lowercasing makes both name tests case-insensitive, so DEFAULT.LCK is rejected and
            // Default.xml is accepted.
            String name = pathname.getName().toLowerCase();
            boolean result = pathname.isFile() && !name.endsWith(".lck");
            try {
                // &= keeps a false from the .lck test, so a file passes only when both conditions
                // hold.
                result &= name.startsWith("default.");
            } catch (Exception ignored) {
                logger.log(Level.WARNING, "", ignored);
            }
            return result;
        }
        return false;

    }
}
