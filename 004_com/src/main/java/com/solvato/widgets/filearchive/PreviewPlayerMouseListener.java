/*
 * Handles left-button presses on a list table. Clicks in the preview column drive the table's
 * "previewTrack" action, and double clicks in any other column refresh the table. The press point
 * is mapped to a view row and a model column. The preview column is model column 0, or model
 * column 2 when the table is a PlayListTable_AC. In that column, a press on a row other than the
 * selected one previews the pressed row through a PreviewActionEvent. A press on the selected row
 * fires the action with a null event.
 */
package com.solvato.widgets.filearchive;

import com.solvato.main.controls.SolvaToListTable_AC;
import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.PlayListTable_AC;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer;
import com.solvato.widgets.filearchive.previewplayer.PreviewPlayer_TCR;

import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.swing.table.TableCellRenderer;

public class PreviewPlayerMouseListener extends MouseAdapter {

    private SolvaToListTable_AC table;

    public PreviewPlayerMouseListener(SolvaToListTable_AC table) {
        this.table = table;
    }

    public void mousePressed(MouseEvent e) {
        if(SwingUtilities.isLeftMouseButton(e)) {
                int colViewIndex = table.columnAtPoint(e.getPoint());
                // The view column is converted to model order so the fixed column numbers below
                // still match after the user drags columns into a new order.
                int colModelIndex = table.convertColumnIndexToModel(colViewIndex);
                int rowViewIndex = table.rowAtPoint(e.getPoint());
                //TODO FIXME: WORKAROUND :-(
                int previewPlayerColIndex = 0;
                if(this.table instanceof PlayListTable_AC) {
                    previewPlayerColIndex = 2;
                    //Ignore click on handle in playlist column since drag and drop does not work then
                    //at least with the muli play list table.                    
                    if(colModelIndex == 25) return;
                }
                if(colModelIndex == previewPlayerColIndex) {
                    // The second and later presses of a multi-click in the preview column are
                    // consumed and dropped, so only the first press reaches the preview action.
                    if(e.getClickCount() > 1) {  
                        e.consume();
                        return;
                    }
                    
                    TableCellRenderer tcr = this.table.getCellRenderer(rowViewIndex, colViewIndex);
                    // The action runs only when the cell under the pointer is drawn by
                    // PreviewPlayer_TCR; other renderers in that column just fall through to the
                    // editable reset.
                    if(tcr instanceof PreviewPlayer_TCR) {
                        if(rowViewIndex != this.table.getSelectedRow()) {
                            if(!(PreviewPlayer.getInstance().isPlayingFile(this.table.getSelectedFile()))) {
                                // Preview the clicked row unless the selected file is already playing
                                ActionEvent ae = new PreviewActionEvent(this.table, rowViewIndex);
                                this.table.getActionMapView().get("previewTrack").actionPerformed(ae);
                            }
                        } else {
                            // Passing null instead of a PreviewActionEvent means the action gets
                            // no row index for a press on the row that is already selected.
                            this.table.getActionMapView().get("previewTrack").actionPerformed(null);
                        }
                    }
                    // Editing is switched off after every left press in the preview column,
                    // whether or not the action ran.
                    this.table.setEditable(false);
                } else {
                    // Outside the preview column, a click count of two or more refreshes the table
                    // instead of previewing.
                    if(e.getClickCount() >= 2) {
                        this.table.refresh();
                    }
                }
        }
    }
   
}
