/*
 * Toggle button that, when pressed, opens the shared mix-recording preferences dialog next to
 * itself, and when released stops recording and hides the level meter. After the dialog closes, a
 * listener starts recording and shows the meter if the dialog asks for an immediate start. The
 * recording panel comes from the MasterEffectsPanel singleton.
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

public class ButtonRecordToolswitchPanel 
extends UMToggleButton
implements ActionListener, ItemListener {
    
    //..CONTAINS
    MixRecordingPreferencesDialog dialog;
    
    //..REFERENCES
    RecordingPanel recordingPanel;
    LevelMeter levels;
    
    
    //..CONSTRUCTOR
    public ButtonRecordToolswitchPanel(String $skinElementTags, LevelMeter $levels) {
        super();
        
        //. find recording panel
        this.recordingPanel = MasterEffectsPanel.getInstance().recordingPanel;
        this.levels = $levels;
        
        //. init visuals
        skinItNew($skinElementTags);
        
        //. init listener
        addItemListener(this);
    }
    
    //..ACTION
    @Override
	public void actionPerformed(ActionEvent e) {
		
	}
    
    @Override
	public void itemStateChanged(ItemEvent evt)
	{
		// pressed button
		if ( evt.getStateChange() == ItemEvent.SELECTED )
		{
			//000 init the dialog
			if ( dialog == null )
			{	dialog = MixRecordingPreferencesDialog.getInstance();
			
					//... more listeners
					dialog.addPropertyChangeListener(new PropertyChangeListener() {
                        
						private ButtonRecordToolswitchPanel owner;
						{
							// owner is the enclosing button, and owner.dialog is read at event
							// time, after it has been assigned. Because this block runs only while
							// dialog is null, the listener is attached once, on the first press.
							owner = ButtonRecordToolswitchPanel.this;
						}
						
						@Override
						public void propertyChange(PropertyChangeEvent evt) {
							// Other property changes are ignored, and closing without the
							// start-immediately option leaves the button selected but not
							// recording.
							if ( evt.getPropertyName().equals("closed") )
							{	
								//000 start recording as soon as dialog is closed
								if ( owner.dialog.isStartRecordingImmediatly() )
								{	owner.recordingPanel.startRecording();
									owner.levels.setVisible(true);
								}
							}
						}}
					);
			}
			
			//000 show dialog
			Point referencePoint;
			// getLocationOnScreen requires the button to be showing on screen; the dialog is
			// placed relative to this point.
			referencePoint = getLocationOnScreen();
			dialog.showIt(true, referencePoint, true);
		}
		// released button: stop recording
		else
		if ( evt.getStateChange() == ItemEvent.DESELECTED )
		{
			// The stop runs on every deselect, whether or not a recording was ever started through
			// the dialog.
			recordingPanel.stopRecording();
			levels.setVisible(false);
		}
	}
	
        
    //..SAVE LOAD
    @Override
	public void readState() {
		//..this button state is not saved to preferences
	}
	
	@Override
	public void saveState() {
		//..this button state is not saved to preferences
	}
	
    //..UPDATE
    @Override
	public void updateUI() {
		super.updateUI();
	}

	
    //..ACTION
	@Override
	public String getObservableUIComponentType() {
		return null;
	}

	@Override
	public String getObservableUIComponentID() {
		return "button.record.home.onoff";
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
