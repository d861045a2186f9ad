/*
 * Toggle button that starts a mix recording on the RecordingPanel when pressed, or resumes one by
 * restarting the panel's timer if a recording was already started, and stops the recording when
 * released. Each change is then broadcast to observable-button listeners as STATE_ON or STATE_OFF
 * under the master recording on/off component id.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ButtonRecord
extends UMToggleButton
implements ActionListener, ItemListener
{
	// MEMBER ////////////////////////////////////////////////////////////////
	private RecordingPanel recordingPanel;
	
	
	// CONSTRUCTOR ///////////////////////////////////////////////////////////
	public ButtonRecord(RecordingPanel $recordingPanel, String skinElementTags)
	{
		super();
		// The panel is stored before the item listener is registered, since itemStateChanged
		// dereferences it on every toggle.
		recordingPanel = $recordingPanel;
		
		/**
		 * Initialize the visuals
		 */
		skinItNew(skinElementTags);

		addItemListener(this);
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
			// resume a recording that was already started
			if (recordingPanel.recordingStarted)
			{
				// When the panel's recordingStarted flag is set, only its timer is restarted and
				// startRecording is not called again.
				RecordingPanel.logger.info("MixDown resumed");

				recordingPanel.recordingTimer.start();
			}
			// or start a new recording
			else
			{
				recordingPanel.startRecording();
			}
			notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
		}
		else
		{
			// Any state change other than SELECTED lands here, so releasing stops the recording
			// rather than pausing it, and observers get STATE_OFF after the stop.
			recordingPanel.stopRecording();
			notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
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
		return UMComponentTypeEnum.MASTER_BUTTON_RECORDING_ON_OFF.getType();
	}

	
	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MASTER_BUTTON_RECORDING_ON_OFF.getObservableUIComponentType();
	}


	@Override
	public int getPlayerID() {
		// Falls back to -1 when no player is attached, so callers get a sentinel value instead of
		// a NullPointerException.
		if(player != null) {
			return player.getPlayerID();
		}else {
			return -1;
		}	
	}

	
}
