/*
 * Makes buttons drawn inside list cells react to the mouse, since a JList renderer only paints its
 * components and mouse events go to the list itself. Each event is mapped to the renderer
 * component under the pointer, and if that is a JButton a copy of the event is sent to it. The
 * cell is then repainted so the button's new state shows. The constructor registers only motion
 * events; callers must add it as a mouse listener themselves for clicks, presses and releases to
 * arrive.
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

    public RedispatchMouseListener(ShareBoxProgressMonitorList list) {
        // The argument must be a JList subclass, or this cast throws ClassCastException.
        this.list = (JList) list;
        ((JList) list).addMouseMotionListener(this);
    }

    /**
     * Searches to first child component that contains the mouse coordinates
     * of the event e
     */
    private Component componentAt(MouseEvent e) {
        Component c = null;
        // For a point below the last row this gives the nearest row, and -1 for an empty list,
        // where indexToLocation then yields null.
        int index = list.locationToIndex(e.getPoint());
        Point p;
        if ((p = list.indexToLocation(index)) != null) {
            // Turns the event's y into a cell-relative y while x stays unchanged: a press at y=130
            // in a cell starting at y=100 is probed at y=30.
            int y = e.getY() - p.y;
            JComponent renderer = (JComponent) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
            // Returns the renderer itself when no child covers the point, and null when the point
            // is outside it.
            c = renderer.getComponentAt(e.getX(), y);
        }
        return c;
    }

    /**
     * Determines the bounds of the ListCell that contains the mouse
     * coordinates of the event e
     */
    private Rectangle cellBounds(MouseEvent e) {
        Rectangle r = null;
        int index;
        // An empty list gives null here, and redispatch then repaints the whole list.
        if ((index = list.locationToIndex(e.getPoint())) < 0) {
            return null;
        }
        Point p = list.indexToLocation(index);
        JComponent renderer = (JComponent) list.getCellRenderer().getListCellRendererComponent(list, list.getModel().getElementAt(index), index, false, false);
        // The bounds use the renderer's preferred size, not the list's width, so only that area is
        // repainted.
        r = new Rectangle(p.x, p.y, renderer.getPreferredSize().width, renderer.getPreferredSize().height);

        return r;
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        redispatch(e);
    }

    private void redispatch(MouseEvent e) {
        Component c;
        // Only JButton children receive events; for labels, the renderer itself or no component,
        // nothing is sent and nothing is repainted.
        if ((c = componentAt(e)) != null && c instanceof JButton) {
            // The copy has the button as its source and 0,0 as its position, and the original
            // event is still delivered to the list.
            c.dispatchEvent(new MouseEvent(c, e.getID(), e.getWhen(), e.getModifiers(), 0, 0, e.getClickCount(), e.isPopupTrigger(), e.getButton()));
            Rectangle rect;
            if ((rect = cellBounds(e)) != null) {
                // Without a repaint the list keeps showing the previously painted image of the
                // cell.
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
