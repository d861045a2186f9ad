package com.solvato.main.controls;

import javax.swing.JFileChooser;

public final class KeyMapImportChooser extends AbstractFileChooser {
    protected final void initDialog() {
        // An open dialog with the km filter, offering key map files and folders.
        setDialogTitle("Import Key Mapping");
        setDialogType(JFileChooser.OPEN_DIALOG);
        addChoosableFileFilter(new KeyMapFileFilter());
        setApproveButtonText("Import");
        setApproveButtonToolTipText("Import KeyMap...");
    }
}
