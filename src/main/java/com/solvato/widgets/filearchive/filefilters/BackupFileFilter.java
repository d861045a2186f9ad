/*
 * Accepts only regular files whose name follows a fixed timestamp-style backup pattern, ignoring
 * letter case.
 */
package com.solvato.widgets.filearchive.filefilters;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

public class BackupFileFilter implements FileFilter {

    /**
     * Needs digits in groups of 4-2-2, an underscore, then 6 digits, as in
     * backup_1234-56-78_123456.ufa; backup_latest.ufa is rejected.
     */
    private final Pattern pattern = Pattern.compile("(?i)backup_\\d{4}-\\d{2}-\\d{2}_\\d{6}\\.ufa");

    @Override
    public boolean accept(File pathname) {
        if (pathname.isFile() && pattern.matcher(pathname.getName()).matches()) {
            return true;
        }
        return false;
    }
}
