/*
 * Shared open-dialog chooser for a single file; despite the class name, the only filter it adds is
 * the music-file filter.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterMusicFilesAccepted;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserLoadTextFiles extends UMGeneralFileChooser {

    private static FileChooserLoadTextFiles instance;

    /**
     * Created on the first call with that dir; later dir arguments are ignored and the same
     * chooser comes back.
     */
    public static synchronized FileChooserLoadTextFiles getInstance(File dir) {
        if (instance == null) {
            instance = new FileChooserLoadTextFiles(dir);
        }
        return instance;
    }

    public FileChooserLoadTextFiles(File currentDirectory) {
        super(currentDirectory);
        prefs.getLastDirectory();
    }

    protected void init() {
        setDialogType(JFileChooser.OPEN_DIALOG);
        addChoosableFileFilter(new FileFilterMusicFilesAccepted(true, true));
        // Single selection, whereas the other load file choosers here allow several files.
        setMultiSelectionEnabled(false);
    }

}
