/*
 * List view of the ShareBox transfer rows. It owns the model, draws rows with
 * ShareBoxProgressMonitorListCellRenderer and passes mouse events on through
 * RedispatchMouseListener. It also calls the monitor's updateView on every model change, so the
 * count label and the dialog's visibility follow the rows.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import com.solvato.main.view.swingcomponents.UMJList;
import com.solvato.main.view.swingcomponents.UMJTable;

import java.awt.Rectangle;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ShareBoxProgressMonitorList extends UMJList {

    ShareBoxProgressMonitorListModel listModel;
    private ShareBoxProgressMonitor monitor;

    public ShareBoxProgressMonitorList(final ShareBoxProgressMonitor monitor) {
        this.monitor = monitor;
        setBackground(UMJTable.tableBackgroundColor1);
        listModel = new ShareBoxProgressMonitorListModel(this);
        setModel(listModel);
        setCellRenderer(new ShareBoxProgressMonitorListCellRenderer(monitor));
        this.addMouseListener(new RedispatchMouseListener(this));

        listModel.addListDataListener(new ListDataListener() {

            @Override
            public void intervalAdded(ListDataEvent e) {
                monitor.updateView();
            }

            @Override
            public void intervalRemoved(ListDataEvent e) {
                monitor.updateView();
            }

            @Override
            public void contentsChanged(ListDataEvent e) {
                monitor.updateView();
            }
        });
        setDragEnabled(true);
    }

    /**
     * Repaints a single row; nothing happens if the item is not in the model or its cell has no
     * bounds yet.
     */
    final public void repaintItem(MusicUploadListItem item) {
        int index = listModel.indexOf(item);
        if (index < 0) {
            return;
        }
        Rectangle bounds = getCellBounds(index, index);
        if (bounds == null) {
            return;
        }
        repaint(bounds);
    }

    /**
     * Delegates the lookup by transfer id to the model.
     */
    public final MusicUploadListItem findItem(long id) {
        return listModel.findItem(id);
    }
}
