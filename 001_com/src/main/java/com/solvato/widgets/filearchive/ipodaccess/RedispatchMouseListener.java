/*
 * Lets buttons drawn by a JList cell renderer react to the mouse. Renderer components are only
 * used to paint and never get events themselves, so this listener takes the list's mouse events
 * and works out which renderer child sits under the pointer. It re-sends the event to that child
 * only when it is a JButton, then repaints the cell. The constructor registers it for motion
 * events only, so the owner must also add it as a mouse listener.
 */
package com.solvato.widgets.filearchive.ipodaccess;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;

public class RedispatchMouseListener implements MouseListener, MouseMotionListener {
	private JList list;

	public RedispatchMouseListener(final JList list) {
		this.list = list;
		list.addMouseMotionListener(this);
	}

	/**
	 * Asks the renderer for the row under the mouse and looks up the child at the mouse position,
	 * with y made relative to the cell top. For example, y 130 in a row starting at 100 is queried
	 * at y 30. For an empty list the index is -1, indexToLocation gives null, and the result is
	 * null.
	 */
	public Component getComponentAt(MouseEvent e) {
		int index = list.locationToIndex(e.getPoint());
		Point p = list.indexToLocation(index);
		if (p != null) {
			int y = e.getY() - p.y;
			JComponent renderer = (JComponent) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
			return renderer.getComponentAt(e.getX(), y);
		} else {
			return null;
		}
	}

	/**
	 * Cell width and height come from the renderer's preferred size, not from the list's own cell
	 * bounds.
	 */
	public Rectangle getCellBounds(MouseEvent e) {
		int index = list.locationToIndex(e.getPoint());
		if (index < 0) {
			return null;
		}
		Point p = list.indexToLocation(index);
		JComponent renderer = (JComponent) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
		return new Rectangle(p.x, p.y, renderer.getPreferredSize().width, renderer.getPreferredSize().height);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		redispatch(e);
	}

	/**
	 * Events over anything other than a JButton are dropped. The copy is placed at 0,0 in the
	 * button's own space. The cell is then repainted so the pressed or rollover state becomes
	 * visible.
	 */
	private void redispatch(MouseEvent e) {
		Component c = getComponentAt(e);
		if (c != null && c instanceof JButton) {
			c.dispatchEvent(new MouseEvent(c, e.getID(), e.getWhen(), e.getModifiers(), 0, 0, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
			Rectangle rect = getCellBounds(e);
			if (rect != null) {
				list.repaint(rect);
			} else {
				list.repaint();
			}
		}
	}

	@Override
	public void mousePressed(MouseEvent e) {
		redispatch(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		redispatch(e);
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		redispatch(e);
	}

	@Override
	public void mouseExited(MouseEvent e) {
		redispatch(e);
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		redispatch(e);
	}

	@Override
	public void mouseMoved(MouseEvent e) {
		redispatch(e);
	}
}
