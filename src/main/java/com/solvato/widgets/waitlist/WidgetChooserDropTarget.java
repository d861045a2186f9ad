/*
 * Lets a widget chooser button take part in drag and drop by handing drops on to the table inside
 * the button's widget. On drag enter it reads the button's widget: for a WaitListWidget or
 * WishListWidget it records that widget's table drop target and starts a one-second wait, and for
 * any other widget it marks the drag as rejected. If the pointer stays over the button until the
 * wait ends, the button is clicked. A drop is forwarded to the recorded table drop target. The
 * fields bcb, dropTarget and rejectDnd are set in dragEnter and read by the later callbacks, so
 * each drag must enter first.
 */
package com.solvato.widgets.waitlist;

import com.solvato.widgets.dualsoundplayer.soundplayer.playlist.TableDropTarget;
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

import javax.swing.Timer;

// WidgetChooserButton drop-target
public class WidgetChooserDropTarget extends TableDropTarget implements DropTargetListener
{
	private Logger logger;
	
	/**
	 * Set by dragEnter and read by dragOver, so a drag over a button whose widget has no list
	 * table is refused.
	 */
	private boolean rejectDnd = false;
	
	private DropTarget dropTarget;
	Timer waitingTimer;
	WidgetChooserButton bcb;

	public WidgetChooserDropTarget(WidgetChooserButton widgetChooserButton) throws HeadlessException
	{
		super(widgetChooserButton);
	}
	
	@Override
	public void dragEnter(DropTargetDragEvent dtde)
	{
		bcb = (WidgetChooserButton) getComponent();
		if( bcb.getWidget() instanceof WaitListWidget )
		{
			rejectDnd = false;
			final WaitListWidget widget = (WaitListWidget) bcb.getWidget();
			// Keeps the inner table's drop target so that drop can pass the event on; that target
			// must be a TableDropTarget or the cast in drop fails.
			dropTarget = widget.waitListPanel.waitListTable.getDropTarget();
		}
		else if( bcb.getWidget() instanceof WishListWidget )
		{
			rejectDnd = false;
			final WishListWidget widget = (WishListWidget) bcb.getWidget();
			dropTarget = widget.getWishListPanel().getWishListTable().getDropTarget();
		}

		else
		{
			rejectDnd = true;
			return;
		}
		// The timer is built on the first accepted enter only and reused afterwards, because
		// restart also resets the wait for every later enter.
		if( waitingTimer == null )
		{
			waitingTimer = new Timer(0, new ActionListener()
			{
				private WidgetChooserDropTarget owner;
				{
					this.owner = WidgetChooserDropTarget.this;
				}
				
				@Override
				public void actionPerformed(ActionEvent e)
				{
					this.owner.waitingTimer.stop();
					// select the hovered chooser button
					if( !this.owner.bcb.isSelected() )
					{
						// Clicked only when not already selected, so hovering over the current
						// button leaves it as it is.
						this.owner.bcb.doClick();
					}
				}
			});
			// With repeats off, only the initial delay matters: the button is clicked once, 1000
			// ms after the last enter.
			waitingTimer.setInitialDelay(1000);
			waitingTimer.setRepeats(false);
		}
		waitingTimer.restart();
	}
	
	@Override
	public void dragOver(DropTargetDragEvent dtde)
	{
		if( rejectDnd )
		{
			dtde.rejectDrag();
			return;
		}
		dtde.acceptDrag(DnDConstants.ACTION_COPY_OR_MOVE);
	}
	
	@Override
	public void dragExit(DropTargetEvent dte)
	{
		// The timer is still null if every drag so far entered a button whose widget was rejected,
		// since dragEnter returns before creating it.
		if( waitingTimer != null )
			waitingTimer.stop();
	}
	
	@Override
	public void drop(DropTargetDropEvent dtde)
	{
		boolean error = rejectDnd;
		waitingTimer.stop();
		Transferable transferable = dtde.getTransferable();
		TableDropTarget tdt = ((TableDropTarget) dropTarget);
		// Sets the table's insert position to -1 before handing the event to the table's own drop
		// handling.
		tdt.setTableInsertPosition(-1);
		tdt.drop(dtde);
	}
}
