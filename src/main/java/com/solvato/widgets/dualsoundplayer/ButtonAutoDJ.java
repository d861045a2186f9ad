/*
 * A toggle button that turns the auto-mix manager on and off and reports its on or off state to
 * registered UI observers. Every instance shares one static toggle model, so selection is common
 * to all of them. Only the non-copy instance registers as an observable component and reacts to
 * state changes. Copy instances differ only in their skin path.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.gui.components.ObservableUIComponentsManager;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.ChannelMixerMid;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

/**
 * Für das Auto DJ - Feature.
 */
public class ButtonAutoDJ extends SoundPlayerToggleButton {

	private AutoDJManager autoMix;
	private boolean isCopyInstance;
	/**
	 * Static and set on every instance in the constructor, so selecting any one instance selects
	 * them all.
	 */
	private static DefaultButtonModel m = new JToggleButton.ToggleButtonModel();

	public ButtonAutoDJ(boolean isCopyInstance) {
		super("mixer,b_automix", "autoMix");
		this.isCopyInstance = isCopyInstance;

		setMultiClickThreshhold(400);

		setModel(m);
		setText("AUTO DJ");

		autoMix = AutoDJManager.getInstance();

		if (isCopyInstance) {
			skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='autodj']");
		} else {
			skinItNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='autodj']");
			ObservableUIComponentsManager.getInstance().addObservableUIComponent(this);
		}
	}

	@Override
	public String getObservableUIComponentID() {
		return UMComponentTypeEnum.MIXER_BUTTON_AUTODJ.getType();
	}

	@Override
	public String getObservableUIComponentType() {
		return UMComponentTypeEnum.MIXER_BUTTON_AUTODJ.getObservableUIComponentType();
	}

	@Override
	public String getComponentState() {
		return this.getObservableButtonState().getId();
	}

	private double crossfaderStartValue = -1;

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Copy instances return here, so only the main button starts or stops auto-mix and
		// notifies observers.
		if (!isCopyInstance) {
			MixerPanel mixerPanel = MixerPanel.getInstance();
			ChannelMixerMid mid = mixerPanel.channelMixerMid;
			crossfaderStartValue = mid.crossfader.getValueDouble();

			if (e.getStateChange() == ItemEvent.SELECTED) {
				autoMix.start();
				notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
			} else {
				// Switching auto DJ off stops the manager and also clears the mixer sync toggle.
				// Observers are only told after both have happened.
				autoMix.stop(false);
				FadingPanel fadingPanel = FadingPanel.getInstance();
				fadingPanel.b_sync.setSelected(false);
				notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
			}
		}

	}

}
