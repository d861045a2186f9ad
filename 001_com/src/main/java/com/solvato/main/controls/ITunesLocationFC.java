/*
 * Opens a native open-file chooser, with no owner and no start directory, that accepts only files
 * and filters to XML. It returns the chosen file, or null when the chooser returns no file array.
 */
package com.solvato.main.controls;

import com.bley.javax.swing.SwingFactory_HC;
import com.solvato.main.FilenameExtensionFilterEnum;
import com.solvato.nativefilechooser.JNativeFileChooser;

import java.io.File;

import javax.swing.JFileChooser;

public class ITunesLocationFC
{
    public static File chooseLocation()
    {
        JNativeFileChooser fc = new JNativeFileChooser(null, null, false, false);
        fc.setDialogTitle( SwingFactory_HC.getInstance().createMessageNew( "general/dialogs/jdialog[@id='fc_browse_itunes_location']/title" ));
        fc.setFileFilter( FilenameExtensionFilterEnum.XML.filter );
        fc.setFileSelectionMode( JFileChooser.FILES_ONLY );
        File[] files = fc.showOpenDialog();
        return (files != null) ? fc.getSelectedFile() : null;
    }
}
