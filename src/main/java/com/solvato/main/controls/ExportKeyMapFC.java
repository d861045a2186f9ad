/*
 * Builds one save dialog for exporting a key map, created on first use and opened in the last
 * key-mapping directory stored in SystemPreferences. init sets up a files-only save dialog with
 * the key-map filter and localized title and button texts. startSingleSelection shows the dialog
 * and appends the filter's extension when the chosen name lacks it. It then passes an existing
 * file to showFileExistsMessage and stores the parent folder of the resulting file as the new last
 * key-mapping directory.
 */
package com.solvato.main.controls;

import com.bley.java.io.HC_Persistence;
import com.bley.javax.swing.SwingFactory_HC;
import com.bley.javax.swing.Swing_HC;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.io.UMFileFilter;

import java.io.File;

import javax.swing.filechooser.FileFilter;

public class ExportKeyMapFC extends UMGeneralFileChooser {

    private static ExportKeyMapFC instance = null;

    public static ExportKeyMapFC getInstance() {

        if (instance == null) {
            instance = new ExportKeyMapFC(SystemPreferences.getInstance().getLastKeyMappingDirectory());
        }
        return instance;
    }

    private SwingFactory_HC sf;

    private ExportKeyMapFC(File currentDirectory) {
    	super(currentDirectory);
    }

    @Override
    protected void init() {
    	sf = SwingFactory_HC.getInstance();
        setDialogTitle(sf.createMessageNew("setup/keymap/fc_export/jlabel[@id='fc_title']/text"));
        setDialogType(SAVE_DIALOG);
        addChoosableFileFilter(new KeyMapFileFilter());
        setFileSelectionMode(FILES_ONLY);
        setApproveButtonText(sf.createMessageNew("setup/keymap/fc_export/jbutton[@id='export']/text"));
        setApproveButtonToolTipText(sf.createMessageNew("setup/keymap/fc_export/jbutton[@id='export']/tt"));
    }

    @Override
    public File startSingleSelection() {

        File f = null;
        int showSaveDialog = showSaveDialog(Swing_HC.getTopFrame());
        if (showSaveDialog == APPROVE_OPTION) {
			f = getSelectedFile();
			FileFilter ff = getFileFilter();
			String ffExt;
			if (ff instanceof UMFileFilter) {
				UMFileFilter umff = (UMFileFilter) ff;
				ffExt = umff.getExtension();
				String ext = HC_Persistence.getExtension(f);
                // For example, with the key-map filter "keymap" becomes "keymap.ukm" and
                // "keymap.ukm" stays unchanged; a filter that is not a UMFileFilter leaves the
                // name as it is.
                if (ext == null || !ext.equals(ffExt)) {
					f = new File(f.getAbsolutePath().concat(".").concat(ffExt));
				}
			}
			if (f.exists()) {
				f = showFileExistsMessage(f);
			}
			SystemPreferences.getInstance().setLastKeyMappingDirectory(f.getParentFile());
		}

		return f;


	}
}
