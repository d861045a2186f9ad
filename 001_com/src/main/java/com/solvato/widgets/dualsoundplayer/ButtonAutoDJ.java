/*
 * A two-state AUTO DJ button that starts and stops the auto-DJ manager. Every instance shares one
 * static toggle model, so the copy in the fading widget always shows the same selection as the
 * primary mixer button. Only the primary instance registers with the observable registry and acts
 * on item changes. When it acts, it reports ON or OFF to observable listeners. Turning auto-DJ off
 * also deselects the fading panel's master sync button.
 */
package com.solvato.widgets.dualsoundplayer;

import com.solvato.gui.components.ButtonMode;
import com.solvato.gui.components.ObservableRegistry;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.widgets.dualsoundplayer.soundplayer.SoundPlayerToggleButton;
import com.solvato.widgets.mixer.MixerPanel;
import com.solvato.widgets.mixer.elements.FadingPanel;

import java.awt.event.ItemEvent;

import javax.swing.DefaultButtonModel;
import javax.swing.JToggleButton;

public class ButtonAutoDJ
	extends SoundPlayerToggleButton
{
	private AutoDJManager autoDJManager;

	private boolean copyInstance;
	/**
	 * Static, so selecting either instance selects both; since only the primary reacts, the
	 * manager is started or stopped once per change.
	 */
	private static DefaultButtonModel model = new JToggleButton.ToggleButtonModel();
	/**
	 * Holds -1 until the primary first sees a change, then the crossfader value read at the start
	 * of each change.
	 */
	private double savedCrossFaderValue = -1;
	
	public ButtonAutoDJ(boolean isCopyInstance)
	{
		super("mixer,b_automix", "autoMix"); //NOI18N
		this.copyInstance = isCopyInstance;
		
		setMultiClickThreshhold(400);
		
		setModel(model);
		setText("AUTO DJ"); //TODO: Strings

		autoDJManager = AutoDJManager.getInstance();
		
		if (isCopyInstance)
			skinItNew("widgets/widget[@id='fading']/fadingpanel/togglebutton[@id='autodj']");
		else
		{
			skinItNew("mixer/switchable_panel/fadingpanel/togglebutton[@id='autodj']");
			// Only the primary is registered, so observers track a single auto-DJ button.
			ObservableRegistry.getInstance().register(this);
		}
	}
	
	@Override
	public String getObservableUIComponentID()
	{
		return UMComponentTypeEnum.MIXER_BUTTON_AUTODJ.getType();
	}

	@Override
	public String getObservableUIComponentType()
	{
		return UMComponentTypeEnum.MIXER_BUTTON_AUTODJ.getObservableUIComponentType();
	}	
	
	@Override
	public String getComponentState()
	{
		return getObservableButtonState().getStateName();
	}
	
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		if (!copyInstance)
		{
		// The crossfader value is taken before start or stop runs, so it is the position from
		// before auto-DJ changed.
		savedCrossFaderValue = MixerPanel.getInstance().getChannelMixer().getCrossFader().getValueDouble();
		if (e.getStateChange() == ItemEvent.SELECTED)
		{
			autoDJManager.start();
			
				notifyObservableButtonListeners(ButtonMode.STATE_ON);
		}
		else
		{
			autoDJManager.stop(null);
			FadingPanel.getInstance().getMasterSyncButton().setSelected(false);
			
				notifyObservableButtonListeners(ButtonMode.STATE_OFF);
		}
		}
	}

}
