/*
 * Toggle that opens the mix-recording preferences dialog next to itself when selected, and stops
 * recording and hides the level meter when deselected. When the dialog fires a "closed" property
 * change and asks to start immediately, recording starts asynchronously and the meter is shown.
 * The recording panel is taken from the MasterEffectsPanel singleton in the constructor, so that
 * panel must exist before this button is built.
 */
package com.solvato.widgets.master.mixrecording;

import com.solvato.widgets.master.MasterEffectsPanel;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class ButtonRecordToolswitchPanel extends UMToggleButton implements ActionListener,ItemListener{

	private MixRecordingPreferencesDialog dialog;
	private RecordingPanel recordingPanel;
	private LevelMeter levelMeter;
	
	public ButtonRecordToolswitchPanel(String skinPath, LevelMeter levels) {
		this.recordingPanel=MasterEffectsPanel.getInstance().getRecordingPanel();
		levelMeter = levels;
		skinItNew(skinPath);
		addItemListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		if (e.getStateChange()==ItemEvent.SELECTED){
			// The dialog is fetched and the listener attached only on the first selection. Without
			// this null check, every selection would add another listener, and one close would
			// start recording several times.
			if (dialog==null){
				dialog = MixRecordingPreferencesDialog.getInstance();
				dialog.addPropertyChangeListener(new PropertyChangeListener() {
					@Override
					public void propertyChange(PropertyChangeEvent evt) {
						if (evt.getPropertyName().equals("closed")){
							if (dialog.isStartRecordingImmediatly()){
								recordingPanel.startRecordingAsync();
								levelMeter.setVisible(true);
							}
						}
					}
				});
			}
			// getLocationOnScreen throws IllegalComponentStateException unless the button is
			// showing on screen.
			Point referencePoint=getLocationOnScreen();
			dialog.showIt(true, referencePoint, true);
		}else if (e.getStateChange()==ItemEvent.DESELECTED){
			recordingPanel.stopRecording();
			levelMeter.setVisible(false);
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
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		// A fixed ID string is used here and no component type is reported.
		return "button.record.home.onoff";
	}

	@Override
	public int getPlayerID() {
		if (player != null) {
			return player.getID();
		} else {
			return -1;
		}
	}
}
