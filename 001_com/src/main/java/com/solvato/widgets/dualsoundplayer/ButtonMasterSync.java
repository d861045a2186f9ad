/*
 * A SYNC toggle button whose state is kept as the mixer sync mode in system preferences. All
 * instances share one static model, and each takes its initial selection from the stored mode. On
 * a change, only the primary instance stores the new mode and asks the beat locker to update.
 * Every instance, copy or not, registers and reports ON or OFF to observable listeners.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ObservableRegistry;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public class ButtonMasterSync
	extends SoundPlayerToggleButton
{
	private boolean copyInstance;
	private static DefaultButtonModel model = new JToggleButton.ToggleButtonModel();
	
	public ButtonMasterSync(boolean isCopyInstance)
	{
		super("mixer,b_sync", "sync"); //NOI18N
		this.copyInstance = isCopyInstance;
		setText("SYNC"); //TODO: Strings
		setMultiClickThreshhold(400);
		// The shared model is installed before the selection is loaded from preferences, so the
		// stored mode lands in the model every instance shows.
		setModel(model);
		if (isCopyInstance)
			skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='sync']");
		else
			skinItNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='sync']");
		
		// Status aus den Einstellungen laden
		setSelected(SystemPreferences.getInstance().mixer_isSyncMode());

		// Unlike the auto-DJ and next buttons, copy instances register here as well.
		ObservableRegistry.getInstance().register(this);
	}

	@Override
	public void updateUI()
	{
		super.updateUI();
	}
	
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// A state change of 1 is ItemEvent.SELECTED. Selecting therefore stores true and
		// deselecting stores false. BeatLocker is updated only after the new mode is written.
		if (!copyInstance)
		{
			// Sync Mode-Status in Einstellungen sichern
			SystemPreferences.getInstance().mixer_setSyncMode(1 == e.getStateChange());
			
			BeatLocker.getInstance().updateSyncMode();
		}
		// The shared model is read rather than the event, so a copy and the primary report the
		// same state.
		if (isSelected())
			notifyObservableButtonListeners(ButtonMode.STATE_ON);
		else
			notifyObservableButtonListeners(ButtonMode.STATE_OFF);
	}
	
	@Override
	public String getObservableUIComponentID()
	{
		return UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC.getType();
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC.getObservableUIComponentType();
	}
}
