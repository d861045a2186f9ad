/*
 * Recording gain knob. Its value becomes a linear factor, value / 100, which every change applies
 * to both recording channels through the static Player.setRecordingGain and which also feeds the
 * decibel label. readState and saveState persist the raw knob value in SystemPreferences, not the
 * factor.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.licence.Player;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiRecordingGain extends PotiAbstract {

	private RecordingPanel recordingPanel;

	public PotiRecordingGain(RecordingPanel recordingPanel) {
		super(null);
		this.recordingPanel = recordingPanel;

		initialize();
	}

	private void initialize() {
		setKnobMode(1);
		skinIt("master_effects/mixrecording/knob[@id='gain']");

		setValueCenter();
	}

	@Override
	public void setValueCenter() {
		// 100 is unity gain: 100 * 100 / 10000 = 1.0.
		setValue(100);
	}

	@Override
	public int updateCursor() {
		return getValue() * 100;
	}

	public float getGainFactor(){
		// The float cast keeps the fraction: a value of 50 gives 5000, then 0.5.
		return ((float)updateCursor()/10000);
	}
	
	/**
	 * callback invoked when slider changes
	 */
	@Override
	public void stateChanged(ChangeEvent e) {
		float v = getGainFactor();
		// The same factor goes to the left and right channels.
		Player.setRecordingGain(v, v);
	}

	@Override
	public String getValueString(){
		// The label is computed from the gain factor.
		return HC_UI.convertFactorToDB(getGainFactor());
	}
	
	@Override
	public void readState() {
		// Restores the raw knob value that saveState stored.
		setValue(SystemPreferences.getInstance().master_getMixRecordingGain());
	}

	@Override
	public void saveState() {
		SystemPreferences.getInstance().master_setMixRecordingGain(getValue());
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MASTER_FADER_RECORDING_GAIN.getObservableUIComponentType();
	}

	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MASTER_FADER_RECORDING_GAIN.getType();
	}

	@Override
	public String getComponentState() {
		return null;
	}
}
