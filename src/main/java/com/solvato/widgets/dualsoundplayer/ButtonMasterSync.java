/*
 * A toggle button that switches the mixer's sync mode in the system preferences and publishes its
 * on or off state to UI observers. All instances share one static toggle model. Only the non-copy
 * instance writes the preference and stops the beat locker's timer on each change, yet every
 * instance notifies observers.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.preferences.SystemPreferences;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;

import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

/**
 * Schaltet den Sync-Modus des Mixers.
 */
public class ButtonMasterSync extends SoundPlayerToggleButton {
	private boolean isCopyInstance;
	/**
	 * Static, so copy and main instances always show the same selection.
	 */
	private static DefaultButtonModel m = new JToggleButton.ToggleButtonModel();

	public ButtonMasterSync(boolean isCopyInstance) {
		super("mixer,b_sync", "sync");
		this.isCopyInstance = isCopyInstance;

		setText("SYNC");
		setMultiClickThreshhold(400);

		setModel(m);
		if (isCopyInstance) {
			skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='sync']");
		} else {
			skinItNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='sync']");
		}

		// The model is shared, so building any instance, a copy included, deselects every sync
		// button and resets the preference to off.
		setSelected(false);
		SystemPreferences.getInstance().mixer_setSyncMode(false);

		ObservableUIComponentsManager.getInstance().addObservableUIComponent(this);

	}

	@Override
	public void updateUI() {
		super.updateUI();
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Achtung: Der Synchronize-Button in Copy-Instanzen dient nur der grafischen Darstellung und hat
		// keine Logik-Verknuepfung
		if (!isCopyInstance) {
			// The preference follows the button.
			SystemPreferences.getInstance().mixer_setSyncMode(ItemEvent.SELECTED == e.getStateChange());
			BeatLocker instance = BeatLocker.getInstance();
			// Any toggle, on or off, stops the locker's timer. Passing false for updateButtons
			// keeps the locker from calling setSelected back on this button.
			instance.releaseLock(false, false);
		}

		// This runs for copy instances as well, so their observers follow the shared selection.
		if (isSelected()) {
			notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
		} else {
			notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
		}

	}

	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC.getType();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_BUTTON_MASTER_SYNC.getObservableUIComponentType();
	}
}
