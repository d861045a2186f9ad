/*
 * Moves a window when the mouse is dragged on one of its components. A press handler records how
 * far the pointer is, in screen coordinates, from the window's top-left corner. A drag handler
 * then moves the window so that offset stays fixed. The two handlers share the offset fields and
 * need a press before the drag.
 */
package com.solvato.gui.window;

import java.awt.Component;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseMotionListener;

import javax.swing.SwingUtilities;

/**
 * Allows a window to become draggable by dragging a component.
 */
public class WindowDragSupport {

    private Window window;
    private Component component;
    /**
     * These fields are written on press and read on drag. If a drag comes without a press first,
     * they stay 0 and the window's corner jumps to the pointer.
     */
    private int dragOffsetY;
    private int dragOffsetX;

    public WindowDragSupport(Window window, Component component) {
        this.window = window;
        this.component = component;

        boolean hasAlreadyMLDragger = false;
        boolean hasAlreadyMMLDragger = false;

        // The check matches handler types from any WindowDragSupport object. A second object made
        // for the same component adds nothing, and the first object's window and offsets stay in
        // use.
        for (MouseListener ml : this.component.getMouseListeners()) {
            if (ml instanceof MousePressHandler) {
                hasAlreadyMLDragger = true;
            }
        }
        
        for (MouseMotionListener mml : this.component.getMouseMotionListeners()) {
            if (mml instanceof MouseDragHandler) {
                hasAlreadyMMLDragger = true;
            }
        }

        if (!hasAlreadyMLDragger) {
            this.component.addMouseListener(new MousePressHandler());
        }

        if (!hasAlreadyMMLDragger) {
            this.component.addMouseMotionListener(new MouseDragHandler());
        }

    }

    /**
     * This is an inner class, so each handler writes the offsets of the object that created it.
     */
    class MousePressHandler extends MouseAdapter {
		@Override public void mousePressed(MouseEvent e) {
		    // convert click point to screen coordinates from
		    // clicked window component coordinates.
		    Point clickPoint = new Point(e.getPoint());
		    SwingUtilities.convertPointToScreen(clickPoint, component);
			// Example: with the window at (100,50) and a press at screen point (130,60), the
			// offsets become (30,10).
			dragOffsetX = clickPoint.x - window.getX();
			dragOffsetY = clickPoint.y - window.getY();
		}
    }

    class MouseDragHandler extends MouseMotionAdapter {
    	@Override
		public void mouseDragged(MouseEvent e) {
    		// get click point on screen coordinates from
    		// dragged window component coordinates.
    		Point dragPoint = new Point(e.getPoint());
    		SwingUtilities.convertPointToScreen(dragPoint, component);
    		// Continuing the example, dragging to screen point (200,90) moves the window to
    		// (170,80), so the grabbed point stays under the pointer.
    		window.setLocation(dragPoint.x - dragOffsetX, dragPoint.y - dragOffsetY);
    	}
    }
    
}
