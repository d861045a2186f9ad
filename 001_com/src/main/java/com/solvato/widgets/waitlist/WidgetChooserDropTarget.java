/*
 * Lets a drag over a widget chooser button reach the wait-list or wish-list table behind it.
 * dragEnter picks the table's drop target from the button's widget, or marks the drag rejected for
 * any other widget. A one-second hover then clicks the button to select the widget, and drop hands
 * the event to the chosen table's drop target. chooserButton, dropRejected and tableDropTarget are
 * set in dragEnter and read by the later callbacks, so dragEnter must come first.
 */
package com.solvato.widgets.waitlist;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.TableDropTarget;
import com.solvato.widgets.filearchive.UMWidget_AC;
import com.solvato.widgets.filearchive.WidgetChooserButton;

import java.awt.HeadlessException;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.logging.Logger;

import javax.swing.JComponent;
import javax.swing.Timer;

public class WidgetChooserDropTarget extends TableDropTarget implements DropTargetListener {

	private Logger logger;
	private Timer hoverTimer;
	private WidgetChooserButton chooserButton;
	private boolean dropRejected = false;
	private DropTarget tableDropTarget;

	public WidgetChooserDropTarget(JComponent c) throws HeadlessException {
		super(c);
	}

	public void dragEnter(DropTargetDragEvent dtde) {
		// The component this target was built for must be a WidgetChooserButton.
		chooserButton = (WidgetChooserButton) getComponent();
		UMWidget_AC widget = chooserButton.getWidget();
		if (widget instanceof WaitListWidget) {
			dropRejected = false;
			tableDropTarget = ((WaitListWidget) widget).getWaitListPanel().getTable().getDropTarget();
		} else if (widget instanceof WishListWidget) {
			dropRejected = false;
			tableDropTarget = ((WishListWidget) widget).getPanel().getTable().getDropTarget();
		} else {
			dropRejected = true;
			return;
		}
		// Created once and reused. It fires a single time, 1000 ms after each restart, on the
		// Swing event thread, and clicks the button only if it is not already selected.
		if (hoverTimer == null) {
			hoverTimer = new Timer(0, new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					hoverTimer.stop();
					if (!chooserButton.isSelected()) {
						chooserButton.doClick();
					}
				}
			});
			hoverTimer.setInitialDelay(1000);
			hoverTimer.setRepeats(false);
		}
		
		hoverTimer.restart();
	}

	public void dragOver(DropTargetDragEvent dtde) {
		if (dropRejected) {
			dtde.rejectDrag();
		} else {
			dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
		}
	}

	public void dragExit(DropTargetEvent dte) {
		if (hoverTimer != null) {
			hoverTimer.stop();
		}
	}

	public void drop(DropTargetDropEvent dtde) {
		if (dropRejected) {
		}
		hoverTimer.stop();

		Transferable transferable = null;
		transferable = dtde.getTransferable();

		// copy files to player table, which was choosen.
		TableDropTarget tdt = (TableDropTarget)tableDropTarget;
		tdt.setInsertRow(-1);
		tdt.drop(dtde);
	}
}
