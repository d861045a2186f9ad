/*
 * Save chooser for exporting key mappings, restricted by KeyMapFileFilter; AbstractFileChooser
 * calls initDialog during construction.
 */
package com.solvato.main.controls;

import javax.swing.JFileChooser;

public final class KeyMapExportChooser extends AbstractFileChooser {
    
    @Override
    protected final void initDialog() {
        setDialogTitle("Export Key Mapping");
        setDialogType(JFileChooser.SAVE_DIALOG);
        addChoosableFileFilter(new KeyMapFileFilter());
        setApproveButtonText("Export");
        setApproveButtonToolTipText("Save KeyMap as *.km file.");
    }
}
