/*
 * Opens a native open dialog limited to XML files and returns the selected file, or null when the
 * dialog returns no selection.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.nativefilechooser.JNativeFileChooser;

import java.io.File;

import javax.swing.JFileChooser;

public class ITunesLocationFC {

    public static File chooseITunesLocation() {

        JNativeFileChooser fc = new JNativeFileChooser(null, null, false, false);
        fc.setDialogTitle(SwingFactory_HC.getInstance().createMessageNew("general/dialogs/jdialog[@id='fc_browse_itunes_location']/title"));
        fc.setFileFilter(FilenameExtensionFilterEnum.XML.filter);
        // files only
        fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
        File[] files;
        // A non-null array from showOpenDialog marks a selection, but the method returns
        // getSelectedFile rather than an element of that array.
        if ((files = fc.showOpenDialog()) != null) {
            return fc.getSelectedFile();
        }
        return null;
    }
}
