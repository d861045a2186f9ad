/*
 * Renders a file-archive table cell as a play/stop toggle. A row counts as playing only when its
 * file equals the preview player's loaded file, the player's state is 1 and the JTable being
 * rendered is the player's active table. One component is reused for every cell, and lastRow lets
 * repeated calls for the same row skip the check.
 */
package com.solvato.widgets.filearchive.previewplayer;

import com.solvato.widgets.dualsoundplayer.soundplayer.UMTable_IF;
import com.solvato.widgets.filearchive.UMFileArchiveFile;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

import org.jdesktop.swingx.JXTable;

public class PreviewPlayer_TCR extends PreviewPlayerTableButton implements TableCellRenderer {

    /**
     * Supplies files by model row; separate from the JTable argument, which is used for index
     * conversion and the active-table comparison.
     */
    private UMTable_IF table;
    private int lastRow = -1;

    public PreviewPlayer_TCR(UMTable_IF table) {
        super();
        this.table = table;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        if(value==null) return this;

        this.setOpaque(true);
        this.setBorderPainted(true);
        this.setSelected(true);
        this.setPlayState(value instanceof Integer ? (Integer)value : 0);

        // Only a new row, or row 0, is recomputed; another call for the same row keeps the state
        // taken from value above. The cast means the table must be a JXTable, so sorted views map
        // to the right model row.
        if(row != lastRow || row == 0) {
        	int mrow = ((JXTable)table).convertRowIndexToModel(row);
            UMFileArchiveFile faf1 = this.table.getFile(mrow);
            UMFileArchiveFile faf2 = PreviewPlayer.isCreated() ? PreviewPlayer.getInstance().getLoadedFile() : null;
            if(faf1 != null  &&  faf2 != null  &&  faf1.equals(faf2)  &&  PreviewPlayer.getInstance().getPlayerState() == 1  &&  PreviewPlayer.getInstance().getActiveTable().equals(table)) {
                this.setPlayState(1);
            }else{
                this.setPlayState(0);
            }
        }
        lastRow = row;

        return this;
    }


}
