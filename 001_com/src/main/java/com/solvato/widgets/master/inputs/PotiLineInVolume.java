/*
 * Volume knob for a LineInPlayer: every slider change multiplies the 0..200 knob value by 50 and
 * passes the result to the player's setVolume.
 */
package com.solvato.widgets.master.inputs;

import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiLineInVolume extends PotiAbstract {

	private LineInPlayer lineInPlayer;

	public PotiLineInVolume(LineInPlayer lineInPlayer) {
		super(null);
		this.lineInPlayer = lineInPlayer;

		setMinimum(0);
		setMaximum(200);

		setKnobMode(0);

		initialize();
	}

	private void initialize() {
		skinIt(
				"master_effects,volume_gain,knob",
				"master_volume");
		setValueCenter();
	}

	@Override
	public void setValueCenter() {
		// The centre position is the maximum, 200, which maps to 200 * 50 = 10000, the same gain
		// LineInPlayer sets when it is built.
		setValue(200);
	}

	/**
	 * Callback invoked on Slider change
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		lineInPlayer.setVolume(updateCursor());
	}

	@Override
	public void saveState() {
	}

	@Override
	public int updateCursor() {
		// For example, a value of 100 gives 5000 and 0 gives 0.
		return getValue() * 50;
	}

	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		return null;
	}

	@Override
	public String getComponentState() {
		return null;
	}
}
