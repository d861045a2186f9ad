/*
 * Shared save chooser that preselects the last save directory. On approval it makes the chosen
 * name carry the active filter's extension and then checks whether that file already exists.
 * startSingleSelection shows the dialog over the main GUI and returns null when the dialog is
 * cancelled or fails.
 */
package com.solvato.main.view;

import com.bley.java.io.HC_Persistence;
import com.solvato.main.controls.UMGeneralFileChooser;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

public class FileChooserSaveGeneral extends UMGeneralFileChooser {

    private static FileChooserSaveGeneral instance;

    public FileChooserSaveGeneral(File currentDirectory) {

        super(currentDirectory);

        // preselect the last save directory
        File f = prefs.getLastSaveDirectory();
        // A null last save directory leaves the selection empty.
        if (f != null) {
            setSelectedFile(f);
        }

    }

    public static synchronized FileChooserSaveGeneral getInstance() {
        if (instance == null) {
            instance = new FileChooserSaveGeneral(SystemPreferences.getInstance().getLastSaveDirectory());
        }
        return instance;
    }

    public static synchronized FileChooserSaveGeneral getInstance(File dir) {
        if (instance == null) {
            instance = new FileChooserSaveGeneral(dir);
        }
        return instance;
    }

    protected void init() {
    }

    @Override
    public File startSingleSelection() {

        File f = null;
        int state = showSaveDialog(SolvaTo_GUI.getInstance());
        // Any result other than cancel or error counts as approval.
        if (state != JFileChooser.CANCEL_OPTION && state != JFileChooser.ERROR_OPTION) {
            f = getSelectedFile();

            /* You have to think about files with dot in it like:
                "music.2005_best_tracks" - is there an "_best_tracks" extension?
                Also there can be various extensions like "blablabla.mp3.blablabla"
             */
            FileFilter ff = getFileFilter();
            // Only a UMFileFilter supplies an extension; with any other filter the name is kept as
            // typed.
            if (ff instanceof UMFileFilter) {
                String ffExtension = ((UMFileFilter) ff).getExtension();
                String extension = HC_Persistence.getExtension(f);
                // Example: with filter extension "m3u", if no extension is reported for "set" the
                // result is "set.m3u"; a reported "M3U" matches without regard to case and leaves
                // the name alone; a null filter extension never changes the name.
                if (ffExtension != null && (extension == null || !extension.toLowerCase().equals(ffExtension.toLowerCase()))) {
                    f = new File(f.getAbsolutePath().concat(".").concat(ffExtension));
                }
            }

            // The check runs on the final name, after any extension has been added, and whatever
            // showFileExistsMessage returns becomes the result.
            if (f.exists()) {
                f = showFileExistsMessage(f);
            }
        }

        return f;

    }

}
