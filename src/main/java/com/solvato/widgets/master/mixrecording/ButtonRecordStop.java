/*
 * Toggle button whose only effect is to stop the RecordingPanel's mix recording when it becomes
 * selected. Unlike ButtonRecord, its constructor neither applies a skin nor registers an item
 * listener, and it notifies no observable-button listeners.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ButtonRecordStop
extends UMToggleButton
implements ActionListener, ItemListener
{
	// MEMBER ////////////////////////////////////////////////////////////////
	private RecordingPanel recordingPanel;
	
	
	// CONSTRUCTOR ///////////////////////////////////////////////////////////
	public ButtonRecordStop(RecordingPanel $recordingPanel)
	{
		super();
		recordingPanel = $recordingPanel;
	}
	
	
	////////////////////////////////////////////////////////////////////////////
	// HANDLER & LISTENERS
	////////////////////////////////////////////////////////////////////////////	

	@Override
	public void actionPerformed(ActionEvent evt)
	{
	}

	@Override
	public void itemStateChanged(ItemEvent evt)
	{
		// pressed button
		if ( evt.getStateChange() == ItemEvent.SELECTED )
		{
			// Only the SELECTED transition acts; deselecting does nothing, so this button never
			// starts or resumes a recording.
			recordingPanel.stopRecording();
		}
	}

	
	////////////////////////////////////////////////////////////////////////////
	// PROBLEM HANDLER
	////////////////////////////////////////////////////////////////////////////

	@Override
	public void readState() {}	
	
	@Override
	public void saveState() {}

	
	@Override
	public void updateUI()
	{
		super.updateUI();
	}

	
	@Override
	public String getObservableUIComponentID() {
		// It reports the same component id and type as ButtonRecord, so observers cannot tell the
		// two buttons apart by these values.
		return UMComponentTypeEnum.MASTER_BUTTON_RECORDING_ON_OFF.getType();
	}

	
	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MASTER_BUTTON_RECORDING_ON_OFF.getObservableUIComponentType();
	}


	@Override
	public int getPlayerID() {
		if(player != null) {
			return player.getPlayerID();
		}else {
			return -1;
		}	
	}

	
}
