/*
 * Pairs the file being processed with a progress count for state_update events.
 */
package com.solvato.widgets.filearchive;

import java.io.File;

public class Task_AddingFilesStateObject {

    public File file;
    public int progress;

    public Task_AddingFilesStateObject(File file, int progress) {
        this.file = file;
        this.progress = progress;
    }
}
