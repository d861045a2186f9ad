/*
 * Sync item for removing a file archive file, displayed as its title plus its size in whole
 * megabytes, rounded down.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

public class RemoveFileAction implements FASyncItem_IF {

    public UMFileArchiveFile file;

    public RemoveFileAction(UMFileArchiveFile fileArchiveFile) {
        this.file = fileArchiveFile;
    }
    
    public final String getDisplayName() {
        if (file == null) {
            return "";
        }
        long sizeMB = file.getPathFile(false).length() / (1024 * 1024);
        return String.format("%s %d MB", file.getTitle(), sizeMB);
    }

    @Override
    public String toString() {
        // Calls getParent on file, so toString needs a non-null file.
        return "RemoveFileAction: Group:" + this.file.getParent() + " - File:" + this.file;
    }
    
    
}
