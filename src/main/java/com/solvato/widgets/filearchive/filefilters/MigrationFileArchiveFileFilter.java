/*
 * Accepts any regular file with a length above zero, whatever its name; empty files and
 * directories are rejected.
 */
package com.solvato.widgets.filearchive.filefilters;

import java.io.File;
import java.io.FileFilter;

public class MigrationFileArchiveFileFilter implements FileFilter {

    @Override
    public boolean accept(File file) {
        if (file.isFile() && file.length() > 0) {
            return true;
        }
        return false;
    }
}
