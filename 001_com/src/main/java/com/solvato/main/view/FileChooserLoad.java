/*
 * Shared open-dialog chooser with multi-selection and file filters for music, for video when a
 * preference allows it, and for all files.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterAllAccepted;
import com.solvato.main.model.io.FileFilterMusicFilesAccepted;
import com.solvato.main.model.io.FileFilterVideoFilesAccepted;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserLoad extends UMGeneralFileChooser {

    private static FileChooserLoad instance;

    /**
     * Only the first call creates the chooser, using that call's dir; later calls return the same
     * chooser whatever dir they pass, and synchronization keeps two threads from each creating
     * one.
     */
    public static synchronized FileChooserLoad getInstance(File dir) {
        if (instance == null) {
            instance = new FileChooserLoad(dir);
        }
        return instance;
    }

    public FileChooserLoad(File currentDirectory) {
        super(currentDirectory);
        prefs.getLastDirectory();
    }

    protected void init() {
        setDialogType(JFileChooser.OPEN_DIALOG);

        // Filter order is music, then video only when isSolvaToProEntertain() is true, then all
        // files.
        addChoosableFileFilter(new FileFilterMusicFilesAccepted(true, true));

        // The video filter depends on this preference as read at the time init() runs.
        if (prefs.isSolvaToProEntertain()) {
            addChoosableFileFilter(new FileFilterVideoFilesAccepted(true, true));
        }
        addChoosableFileFilter(new FileFilterAllAccepted(true, true, true));

        setMultiSelectionEnabled(true);
    }

}
