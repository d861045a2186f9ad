/*
 * A pan knob centered at 100 that sends each change to the player as setMidGain of the value times
 * 50. refresh and writeToModel load and store its value in TriStateButton, keyed by the player's
 * channel count.
 */
package com.solvato.widgets.mixer.elements;

import com.solvato.model.PlayerBase;

import javax.swing.event.ChangeEvent;

public final class PanKnob extends ValueKnob {

    public PanKnob(PlayerBase model) {
        super(model);

        initControls();
    }

    private void initControls() {
        loadSkin("mixer,knob", "pan");
        resetToCenter();
    }

    @Override
	public void resetToCenter() {
        setValue(100);
    }

    @Override
	public void stateChanged(ChangeEvent arg) {
        int revVal = getValue();
        // At center, 100 becomes 5000.
        revVal *= 50;
        // Update the model
        model.setMidGain(revVal); 
    }

	public void refresh() { // restore last stored value
		int storedValue;
		// Stored values are keyed by channel count, so each channel keeps its own setting.
		storedValue = TriStateButton.getPanValue(model.getChannelCount());
		setValue ( storedValue );
    }

    @Override
	public void writeToModel() { // save settings
		TriStateButton.setPanValue(model.getChannelCount(), getValue ());
	}

}
