/*
 * Accepts regular files whose whole name, in any letter case, starts with backup_ and ends with
 * .ufa.
 */
package com.solvato.widgets.filearchive.filefilters;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class AllBackupFileFilter implements FileFilter {

    /**
     * Any text may sit between prefix and extension, so Backup_old.UFA passes but old_backup.ufa
     * does not.
     */
    private final Pattern pattern = Pattern.compile("(?i)backup_.*\\.ufa");

    @Override
    public boolean accept(File pathname) {
        if (pathname.isFile() && pattern.matcher(pathname.getName()).matches()) {
            return true;
        }
        return false;
    }
}
