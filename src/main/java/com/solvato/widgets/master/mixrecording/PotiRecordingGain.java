/*
 * Knob that sets the mix-down recording gain. On every change its integer value becomes a float
 * factor that is sent to both engine channels, while the raw knob value is what gets saved to and
 * restored from SystemPreferences.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.preferences.SystemPreferences;
import com.solvato.util.HC_UI;
import com.solvato.widgets.mixer.elements.PotiAbstract;

import javax.swing.event.ChangeEvent;

public class PotiRecordingGain extends PotiAbstract
{
	// REFERENCES ////////////////////////////////////////////////////////////
	private RecordingPanel recordingPanel;
	
	
	// CONSTRUCTOR ///////////////////////////////////////////////////////////
	public PotiRecordingGain(RecordingPanel parent)
	{
		super(null);
		// reference to recording panel
		recordingPanel = parent;
		
		this.setStyle(1);
		this.skinItNew("master_effects/mixrecording/knob[@id='gain']");
		
		// The knob starts at 100, which maps to a gain factor of 1.0 through
		// getValueForAudioEngine and the division by 10000.
		this.setValueCenter();
	}
	
	@Override
	public void setValueCenter()
	{
		this.setValue(100);
	}
	
	@Override
	public int getValueForAudioEngine()
	{
		// The value is scaled by 100, e.g. 100 gives 10000.
		return 100*this.getValue();
	}
	

	////////////////////////////////////////////////////////////////////////////
	// OVERWRITTEN KNOB METHODS
	////////////////////////////////////////////////////////////////////////////
	
	@Override
	public void stateChanged(ChangeEvent e)
	{
		// update AudioEngine
		float $value = getValueForAudioEngine()/10000.f;
		// The float division by 10000 undoes the scaling: a value of 100 becomes 10000 and then
		// 1.0, and a value of 50 becomes 0.5. The same factor goes to the left and right channels.
		PlayerFmod4.MixDown_setGain($value, $value);
	}

	
	@Override
	public String getValueString()
	{
		// The display converts the gain factor that the engine gets.
		return HC_UI.convertFactorToDB(getValueForAudioEngine()/10000.f);
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	// SAVE LOAD
	////////////////////////////////////////////////////////////////////////////
	@Override
	public void readState() {
		// Preferences hold the raw knob value, not the value scaled for the engine.
		this.setValue(SystemPreferences.getInstance().master_getMixRecordingGain());
	}
	
	@Override
	public void saveState() {
		SystemPreferences.getInstance().master_setMixRecordingGain(this.getValue());
	}


	// ACTION LISTEN ///////////////////////////////////////////////////////

	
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
