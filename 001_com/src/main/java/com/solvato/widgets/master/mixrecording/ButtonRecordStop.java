/*
 * Toggle whose only effect is to stop the recording on its RecordingPanel when it becomes
 * selected. It reports the same component ID and type as ButtonRecord, so observers cannot tell
 * the two apart by those values.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ButtonRecordStop extends UMToggleButton implements ActionListener,ItemListener{

	private RecordingPanel recordingPanel;
	
	public ButtonRecordStop(RecordingPanel recordingPanel) {
		this.recordingPanel=recordingPanel;
		skinItNew("master_effects/mixrecording/togglebutton[@id='stop']");
		addItemListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only the SELECTED transition acts, so deselecting this toggle never restarts or resumes
		// a recording.
		if (e.getStateChange()==ItemEvent.SELECTED){
			recordingPanel.stopRecording();
		}
	}
	
	@Override
	public void readState() {
		
	}

	@Override
	public void saveState() {
	}

	@Override
	public void updateUI() {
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
		// -1 means no player is attached.
		if (player != null) {
			return player.getID();
		} else {
			return -1;
		}
	}
}
