/*
 * Toggle that drives the mix recording on a RecordingPanel. Selecting it resumes a running
 * recording or starts a new asynchronous one, and deselecting it stops the recording. Each change
 * is then broadcast to the observable-button listeners as on or off.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.gui.components.ButtonMode;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ButtonRecord extends UMToggleButton implements ActionListener,ItemListener{

	private RecordingPanel recordingPanel;
	
	public ButtonRecord(RecordingPanel recordingPanel, String skinPath) {
		this.recordingPanel=recordingPanel;
		skinItNew(skinPath);
		addItemListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void itemStateChanged(ItemEvent e1) {
		// Any state change other than SELECTED falls into the stop branch.
		if (e1.getStateChange()==ItemEvent.SELECTED){
			// a running recording is resumed, otherwise a new one is started
			if (recordingPanel.isRecording()){
				recordingPanel.setPaused(false);
			}else{
				recordingPanel.startRecordingAsync();
			}
			
			// Listeners are told after the panel call has been made, so they see the new recording
			// state.
			notifyObservableButtonListeners(ButtonMode.STATE_ON);
		}else{
			recordingPanel.stopRecording();
			
			notifyObservableButtonListeners(ButtonMode.STATE_OFF);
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
		// player is inherited; -1 means no player is attached.
		if (player != null) {
			return player.getID();
		} else {
			return -1;
		}
	}
}
