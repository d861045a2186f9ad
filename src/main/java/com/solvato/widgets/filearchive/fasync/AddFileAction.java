/*
 * Sync item that pairs a file archive file with the track group it is to be added to; its display
 * name shows the title and the size in whole megabytes.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.id3.TrackGroup;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

public class AddFileAction implements FASyncItem_IF {

    public TrackGroup group;
    public UMFileArchiveFile file;

    public AddFileAction(UMFileArchiveFile faf, TrackGroup group) {
        this.file = faf;
        this.group = group;
    }
    
    public final String getDisplayName() {
        if (file == null) {
            return "";
        }
        // Integer division rounds down: 5,500,000 bytes gives 5 MB, and any file under 1,048,576
        // bytes shows 0 MB.
        long sizeMB = file.getPathFile(false).length() / (1024 * 1024);
        return String.format("%s %d MB", file.getTitle(), sizeMB);
    }

    @Override
    public String toString() {
        return "AddFileAction: Group:" + group + " - File:" + file;
    }
    
    
}
