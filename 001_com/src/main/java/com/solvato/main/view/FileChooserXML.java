/*
 * Shared open-dialog chooser with multi-selection and an XML filter.
 */
package com.solvato.main.view;

import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.main.model.io.FileFilterXML;

import java.io.File;

import javax.swing.JFileChooser;

public class FileChooserXML extends UMGeneralFileChooser {

    private static FileChooserXML instance;

    /**
     * Created on the first call with that dir; later calls get the same chooser and their dir is
     * ignored.
     */
    public static FileChooserXML getInstance(File dir) {
        if (instance == null) {
            instance = new FileChooserXML(dir);
        }
        return instance;
    }

    public FileChooserXML(File currentDirectory) {
        super(currentDirectory);
        prefs.getLastDirectory();
    }

    protected void init() {
        setDialogType(JFileChooser.OPEN_DIALOG);
        addChoosableFileFilter(new FileFilterXML(true));
        setMultiSelectionEnabled(true);
    }

}
