package com.solvato.main.controls;

public final class KeyMapImportChooser extends AbstractFileChooser {
    protected final void initDialog() {
        // Dialog type 0 with the km filter, offering key map files and folders.
        setDialogTitle("Import Key Mapping");
        setDialogType(0);
        addChoosableFileFilter(new KeyMapFileFilter());
        setApproveButtonText("Import");
        setApproveButtonToolTipText("Import KeyMap...");
    }
}
