/*
 * Carries one archive file marked for removal during synchronisation; toString reads the file's
 * group, so the file must be non-null when printed.
 */
package com.solvato.widgets.filearchive.fasync;

import com.solvato.widgets.filearchive.UMFileArchiveFile;

public class RemoveFileAction implements FASyncItem_IF {
    public UMFileArchiveFile file = null;

    public RemoveFileAction(UMFileArchiveFile fileArchiveFile) {
        this.file = fileArchiveFile;
    }

    public String toString() {
        return "RemoveFileAction: Group:" + file.getGroup() + " - File:" + file;
    }
}
