/*
 * Upload list shown in ShareBoxProgressMonitor, backed by its own
 * ShareBoxProgressMonitorListModel. It adds, removes, finds and repaints rows through the model,
 * and every model change (add, remove or content change) calls back into the monitor to refresh
 * the count label and visibility. A RedispatchMouseListener lets the buttons drawn by the cell
 * renderer respond to clicks.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import com.solvato.main.view.swingcomponents.UMJList;
import com.solvato.main.view.swingcomponents.UMJTable;

import java.awt.Rectangle;

import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public class ShareBoxProgressMonitorList extends UMJList {
	private ShareBoxProgressMonitorListModel model;
	private ShareBoxProgressMonitor monitor;

	public ShareBoxProgressMonitorList(ShareBoxProgressMonitor monitor) {
		this.monitor = monitor;
		this.setBackground(UMJTable.tableBackgroundColor1);
		this.model = new ShareBoxProgressMonitorListModel(this);
		this.setModel(model);
		this.setCellRenderer(new ShareBoxProgressMonitorListCellRenderer(monitor));
		// The listener registers itself for motion events in its constructor, so adding it as a
		// mouse listener here gives it both kinds.
		this.addMouseListener(new RedispatchMouseListener(this));

		model.addListDataListener(new ListDataListener() {
			@Override
			public void intervalAdded(ListDataEvent e) {
				monitor.updateDownloadCount();
			}

			@Override
			public void intervalRemoved(ListDataEvent e) {
				monitor.updateDownloadCount();
			}

			@Override
			public void contentsChanged(ListDataEvent e) {
				monitor.updateDownloadCount();
			}
		});

		setDragEnabled(true);
	}

	public int getItemCount() {
		return model.getSize();
	}

	/**
	 * Repaints only this item's cell. It does nothing if the item is not in the model or the cell
	 * has no bounds, for example because it is not laid out yet.
	 */
	public void repaintItem(MusicUploadListItem musicUploadListItem) {
		int index = model.indexOfItem(musicUploadListItem);

		if (index < 0) {
			return;
		}

		Rectangle cellBounds = getCellBounds(index, index);

		if (cellBounds != null) {
			repaint(cellBounds);
		}
	}

	public MusicUploadListItem getItemById(long id) {
		return model.getItemById(id);

	}

	public void removeItem(MusicUploadListItem musicUploadListItem) {
		model.removeItem(musicUploadListItem);
	}

	/**
	 * Removes only the items the model counts as finished; rows still transferring remain.
	 */
	public void clear() {
		model.removeFinishedItems();
	}

	public void addItem(MusicUploadListItem musicUploadListItem) {
		model.addItem(musicUploadListItem);
	}
}
