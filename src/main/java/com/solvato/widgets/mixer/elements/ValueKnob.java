/*
 * Abstract base for player knobs built on SkinnedSlider. Each knob registers for tooltip handling
 * and listens to its own changes. The tooltip shows the value as an offset from 100, and MIDI
 * input is scaled into the knob's range. Subclasses decide what a change does in stateChanged and
 * how the value is saved in writeToModel.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.ToolTipMouseHandler;
import com.solvato.model.PlayerBase;
import com.solvato.widgets.ui.SkinnedSlider;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class ValueKnob extends SkinnedSlider implements ChangeListener {
	/**
	 * One Point is reused and updated on each tooltip location request.
	 */
	private Point location = new Point(0, 0);
	
    public ValueKnob(PlayerBase mod) {
    	super(mod);
        ToolTipMouseHandler.getInstance().registerComponent(this);
		addChangeListener(this);
    }
    
    /**
     * Stores the state of the knob.
     */
    public abstract void writeToModel();

    @Override
	public String getToolTipText() {
        String text = null;
        // The value is shown relative to 100, so 130 shows "+30", 100 shows "0" and 70 shows
        // "-30".
        int value  = getValue()-100;
        if (value > 0 && value != 0) {
            text = "+" + value;
        } else {
            text = String.valueOf(value);
        }
        String str2 = getValue2();
        if ((null != str2)) {
            text = text + " (" + str2 + ")";
        }
        return text;
    }

    @Override
	public Point getToolTipLocation(MouseEvent e) {
        // The tooltip is placed at the right edge of the preferred width, 11 pixels down.
        location.x = getPreferredSize().width;
        location.y = 11;
        return location;
    }

	public abstract void stateChanged(ChangeEvent arg0);
	
   /**
    * Scales a value in the range 0..127 to the knob range and applies it.
    */
    public void setFromMidi(int value) {
        // There is no bump before scaling, so with a range of 200 the top MIDI value of 127 gives
        // 127*200/128 = 198, not 200.
        int revVal = value * getRange() / 128;
        setValue(revVal);
    }
}
