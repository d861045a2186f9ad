package com.solvato.widgets.filearchive;

import com.solvato.main.view.swingcomponents.UMDefaultTableCellRenderer;

/**
 * Default renderer of the backups table in the import dialog.
 */
public class BackupTable_TCR extends UMDefaultTableCellRenderer {
}
