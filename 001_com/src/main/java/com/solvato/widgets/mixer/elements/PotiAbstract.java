package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.swingcomponents.UMSwingComponent;
import com.solvato.model.licence.Player;
import com.solvato.widgets.ui.Knob;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base class for the mixer potis; a knob bound to a player that listens to its own value changes.
 */
@SuppressWarnings("serial")
public abstract class PotiAbstract extends Knob implements UMSwingComponent, ChangeListener {

    private Point toolTipLocation = new Point(0, 0);

    /**
     * Creates the knob for the given player and registers itself as change listener.
     */
    public PotiAbstract(Player player) {
	super(player);

	// Because the knob listens to itself, every value change reaches the subclass's stateChanged.
	addChangeListener(this);
    }

    @Override
    public String getToolTipText() {
        String tt = getValueString();
        String sc = getShortcutString();
        // The shortcut is appended only when there is one; value "+30" with shortcut S gives "+30
        // (S)".
        if (sc != null) tt += " (" + sc + ")"; //$NON-NLS-1$ //$NON-NLS-2$//$NON-NLS-3$
        return tt;
    }

    @Override
    public void readState() {
    };

    /***
     * Value text shown in the tooltip, relative to the center value 100.
     */
    @Override
    public String getValueString() {
	// Shown relative to 100: 130 reads "+30", 100 reads "0", 70 reads "-30".
	int v = getValue() - 100;
	String tt = (v > 0 && v != 0) ? String.valueOf("+" + v) : String.valueOf(v); //$NON-NLS-1$ //$NON-NLS-2$
	return tt;
    }

    /**
     * Position the tooltip near the KnobComponent instead of below the mouse.
     *
     * @param event
     *            the MouseEvent that triggered the tooltip
     * @return the Point where the tooltip should be placed
     */
    @Override
    public Point getToolTipLocation(MouseEvent event) {
	// Fixed position at the right edge of the preferred width, 11 px from the top, whatever the
	// mouse position.
	toolTipLocation.x = getPreferredSize().width;
	toolTipLocation.y = 11;
	return toolTipLocation;
    }

    /**
     * This is the action event...
     *
     */
    @Override
    public abstract void stateChanged(ChangeEvent e);

    /**
     * Sets the value from a MIDI controller value, scaled to the knob's range.
     */
    public void setValueFromMidi(int valueMidi) {
	// Multiplying before dividing keeps integer precision. With a range of 200, MIDI 64 gives 100
	// and 127 gives 198.
	setValue(valueMidi * getRange() / 128);
    }

    /** Resets the value to the center. */
    public void resetCursor() {
	setValueCenter();
    }

    /** Save new state of slider. */
    @Override
    public abstract void saveState();

    public abstract int updateCursor();

    /**
     * Calls stateChanged(null) to pass on the current value.
     */
    public void refreshValue() {
	// The event passed is null, so a subclass's stateChanged must not read it.
	stateChanged(null);
    }

    /**
     * Not implemented; only logs.
     */
    @Override
    public void simulateButtonDown() {
	logger.info("not yet implemented"); //$NON-NLS-1$
    }

    /**
     * Not implemented; only logs.
     */
    @Override
    public void simulateButtonUp() {
	logger.info("not yet implemented"); //$NON-NLS-1$
    }

    public void setPlayer(Player player) {
	this.player = player;
    }

}
