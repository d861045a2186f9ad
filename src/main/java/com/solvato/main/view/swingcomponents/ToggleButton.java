package com.solvato.main.view.swingcomponents;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JToggleButton;

/**
 * A normal toggle button
 */

public final class ToggleButton extends JToggleButton implements MouseListener {

    private java.awt.Cursor handCursor;

    /**
     * Creates an initially unselected toggle button with the given label,
     * which is also used as name and action command.
     */
    public ToggleButton(String label) {
        // Only the displayed text gets the leading space. The name and action command keep the
        // plain label, so handlers compare against it.
        super(" " + label);
        this.setName(label);
        this.setActionCommand(label);
        // Created once and reused on every mouse enter.
        handCursor = new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR);
        initStyle();
    }

    private void initStyle() {
        setOpaque(true);
        setForeground(Color.black);
        // 10 px between the icon and the text.
        setIconTextGap(10);
    }

    /**
     * Unused
     * @param e {@inheritDoc}
     */
    public final void mouseClicked(MouseEvent e) {
        
    }

    /*
     * Unused
     * @param e {@inheritDoc}
     */
    public final void mousePressed(MouseEvent e) {
        
    }

    /*
     * Unused
     * @param e {@inheritDoc}
     */
    public final void mouseReleased(MouseEvent e) {
        
    }

    /**
     * Set the hand cursor
     * @param e
     */
    public final void mouseEntered(MouseEvent e) {
        // The hand cursor is shown while the pointer is over the button and reset on exit.
        setCursor(handCursor);
    }

    /**
     * Set the default cursor
     * @param e {@inheritDoc}
     */
    public final void mouseExited(MouseEvent e) {
        setCursor(Cursor.getDefaultCursor());
    }
}
