/*
 * Sets up an open dialog for picking one licence key file, offered only under the key-file filter
 * and with hidden files shown.
 */
package com.solvato.main.controls;

import com.solvato.main.FilenameExtensionFilterEnum;

public class ImportLicenceKeyFC extends UMGeneralFileChooser {

    @Override
    protected void init() {
        setDialogType(OPEN_DIALOG);
        setFileSelectionMode(FILES_ONLY);
        // Removes the all-files choice, so the key-file filter is the only one offered.
        setAcceptAllFileFilterUsed(false);

        addChoosableFileFilter(FilenameExtensionFilterEnum.UMKEY.filter);
        /*
         * only one file to import at one time
         */
        setMultiSelectionEnabled(false);
        setFileHidingEnabled(false);
    }
}
