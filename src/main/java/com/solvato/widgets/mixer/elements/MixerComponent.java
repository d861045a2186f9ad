/*
 * An abstract base for mixer controls whose integer value is set with the mouse. Subclasses supply
 * valueAt, which turns a position or raw number into the stored value, and getValue. Dragging sets
 * the value from the pointer x, and a right-button release restores resetValue; both repaint and
 * fire a ComponentValue change to listeners. The wheel also moves the value through valueAt and
 * repaints, but fires nothing.
 */
package com.solvato.widgets.mixer.elements;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

public abstract class MixerComponent extends JComponent implements MouseWheelListener {

    protected PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    protected int                   resetValue    = 0;
    protected int                   value         = 0;
    protected boolean               hovered       = false;

    public MixerComponent() {
	addMouseListener(new MouseAdapter() {

	    @Override
	    public void mouseReleased(MouseEvent me) {

		if (SwingUtilities.isRightMouseButton(me)) {
		    value = resetValue;
		    hovered = true;
		    repaint();
		    fireValueChanged();
		}

	    }

	    @Override
	    public void mouseEntered(MouseEvent e) {
		// Entering with the left button held does not set hovered.
		if (!SwingUtilities.isLeftMouseButton(e)) {
		    hovered = true;
		    repaint();
		}
	    }

	    @Override
	    public void mouseExited(MouseEvent e) {
		hovered = false;
		repaint();
	    }

	});

	addMouseMotionListener(new MouseMotionAdapter() {

	    @Override
	    public void mouseDragged(MouseEvent me) {
		// The pointer x is shifted 10 pixels left before mapping, so x = 10 maps like position 0.
		value = valueAt(me.getX() - 10);
		hovered = true;
		repaint();
		fireValueChanged();
	    }

	});

	addMouseWheelListener(this);

    }

    protected abstract int valueAt(int position);

    public void fireValueChanged() {
	// The old value is always -1. PropertyChangeSupport skips events whose old and new values are
	// equal, so an event is sent for every new value except -1.
	changeSupport.firePropertyChange(new PropertyChangeEvent(this, "ComponentValue", new Integer(-1),
		new Integer(getValue())));
    }

    protected abstract int getValue();

    protected void setValue(int value) {
	// The argument goes through valueAt too, so it is treated like a position.
	this.value = valueAt(value);
	repaint();
    }

    @Override
    public void mouseWheelMoved(MouseWheelEvent e) {

	// Example: scroll amount 3 and rotation -1 give -3; with SHIFT that becomes -15. It is added
	// to the current value and passed to valueAt.
	int value = e.getScrollAmount() * e.getWheelRotation();

	// SHIFT multiplies the step by 5
	if (e.isShiftDown()) {
	    value *= 5;
	}

	int testRange = value + this.value;

	this.value = valueAt(testRange);

	hovered = true;
	repaint();
    }

    @Override
    public void addPropertyChangeListener(PropertyChangeListener l) {
	// Listeners go only to changeSupport, which is the support fireValueChanged uses.
	changeSupport.addPropertyChangeListener(l);
    }

    @Override
    public void removePropertyChangeListener(PropertyChangeListener l) {
	changeSupport.removePropertyChangeListener(l);
    }

}
