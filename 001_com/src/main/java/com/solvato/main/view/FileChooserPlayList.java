/*
 * Shared open-dialog chooser with multi-selection and a single M3U filter, created once on the
 * first getInstance call.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterM3U;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserPlayList extends UMGeneralFileChooser {

    private static FileChooserPlayList instance;

    /**
     * Only the first call's dir is used; later calls return the existing chooser.
     */
    public static synchronized FileChooserPlayList getInstance(File dir) {
        if (instance == null) {
            instance = new FileChooserPlayList(dir);
        }
        return instance;
    }

    public FileChooserPlayList(File currentDirectory) {
        super(currentDirectory);
        prefs.getLastDirectory();
    }

    protected void init() {
        setDialogType(JFileChooser.OPEN_DIALOG);
        addChoosableFileFilter(new FileFilterM3U(true));
        setMultiSelectionEnabled(true);
    }

}
