/*
 * Handles left mouse presses on a file archive or playlist table. A single click in the preview
 * column starts, restarts or stops the shared PreviewPlayer. A double click in any other column
 * reloads the table content. Playback is started through the table's "previewTrack" key action,
 * which receives a PreviewActionEvent naming the clicked view row, so mouse clicks and the
 * keyboard binding run the same action.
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

    @Override
    public void mousePressed(MouseEvent e) {
        if (SwingUtilities.isLeftMouseButton(e)) {
            int colViewIndex = table.columnAtPoint(e.getPoint());
            // The column is converted to its model index so that the preview-column test still
            // holds after the user reorders columns.
            int colModelIndex = table.convertColumnIndexToModel(colViewIndex);
            int rowViewIndex = table.rowAtPoint(e.getPoint());
            table.convertRowIndexToModel(rowViewIndex);


            // Other tables keep the preview control in model column 0, while playlist tables keep
            // it in model column 2.
            int previewPlayerColIndex = 0;


            if (table instanceof PlayListTable_AC) {
                previewPlayerColIndex = 2;
                // clicks on model column 25 of a playlist table are ignored
                if(colModelIndex == 25)
                    return;
            }

            if (colModelIndex == previewPlayerColIndex) {

                // The later presses of a multi-click in the preview column are consumed and do
                // nothing else, so they never toggle the player a second time.
                if (e.getClickCount() > 1) {
                    e.consume();
                } else {

                    // Only cells actually drawn by the preview renderer react to the click.
                    TableCellRenderer tcr = table.getCellRenderer(rowViewIndex, colViewIndex);

                    if (tcr instanceof PreviewPlayer_TCR) {
                        ActionEvent ae = new PreviewActionEvent(table, rowViewIndex);
                        // The clicked row is not the selected one. Each inner branch ends by
                        // starting a preview. A running or different file is first stopped and
                        // reset, so the new preview starts from a cleared player.
                        if (rowViewIndex != table.getSelectedRow()) {
                            if (!PreviewPlayer.getInstance().isCurrentFile(table.getSelectedArchiveFile())) {
                                PreviewPlayer.getInstance().stop();
                                PreviewPlayer.getInstance().reset();
                                table.getKeyActionMap().get("previewTrack").actionPerformed(ae);
                            } else {
                                if (PreviewPlayer.getInstance().isPlaying()) {
                                    PreviewPlayer.getInstance().stop();
                                    PreviewPlayer.getInstance().reset();
                                    table.getKeyActionMap().get("previewTrack").actionPerformed(ae);
                                } else {
                                    table.getKeyActionMap().get("previewTrack").actionPerformed(ae);
                                }
                            }
                        } else {
                            // The clicked row is already selected, so the click toggles playback:
                            // it stops and resets if the player is playing, and otherwise starts
                            // the preview.
                            if (PreviewPlayer.getInstance().isPlaying()) {
                                PreviewPlayer.getInstance().stop();
                                PreviewPlayer.getInstance().reset();
                            } else {
                                table.getKeyActionMap().get("previewTrack").actionPerformed(ae);
                            }
                        }
                    }
                }

            } else {
                // Outside the preview column, a click count of 2 or more reloads the whole table.
                if (e.getClickCount() >= 2) {
                    table.reloadContent();
                }
            }
        }
    }
}
