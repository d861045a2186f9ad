/*
 * Shared open-dialog chooser that allows multiple selection and adds no file filters of its own.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMGeneralFileChooser;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserLoadGeneral extends UMGeneralFileChooser {

    private static FileChooserLoadGeneral instance;

    /**
     * Created lazily once; only the first call's dir is used, and later calls return the same
     * chooser.
     */
    public static synchronized FileChooserLoadGeneral getInstance(File dir) {
        if (instance == null) {
            instance = new FileChooserLoadGeneral(dir);
        }
        return instance;
    }

    public FileChooserLoadGeneral(File currentDirectory) {
        super(currentDirectory);
        prefs.getLastDirectory();
    }

    protected void init() {
        setDialogType(JFileChooser.OPEN_DIALOG);
        setMultiSelectionEnabled(true);
    }

}
