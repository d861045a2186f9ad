package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.ui.UMButton;

import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * A UMButton especially for use inside a SoundPlayerPanel.
 */
public abstract class SoundPlayerButton extends UMButton implements ActionListener, ItemListener
{
	protected SoundPlayerPanel soundPlayerPanel;
	protected PlayerFmod4 player;
	
	/**
	 * Creates a new Button
	 * @param i18nID		normal-Button i18n key
	 * @param actionName	action name
	 */
	public SoundPlayerButton(String i18nID, String actionName) 
	{
		// No panel is set yet, so setupButton keeps the action name unprefixed and leaves player
		// null.
		super(i18nID, actionName);
		setupButton(i18nID, actionName, false);
	}
	
	/**
	 * Does no setup: no action listener, action name or i18n lookup.
	 */
	public SoundPlayerButton() 
	{
	}
	
	/**
	 * Creates a new Button
	 * @param soundPlayerPanel the parent it belongs to
	 * @param i18nID		normal-Button i18n key
	 * @param actionName	action name
	 */
	public SoundPlayerButton(SoundPlayerPanel soundPlayerPanel, String i18nID, String actionName) 
	{
		super(soundPlayerPanel.player);

		this.soundPlayerPanel = soundPlayerPanel;
		setupButton(i18nID, actionName, false);
	}

	/**
	 * Creates a new Button
	 * @param soundPlayerPanel the parent it belongs to
	 * @param i18nID		normal-Button i18n key
	 * @param actionName	action name
	 * @param newIDStyle	use new style Resources
	 */
	public SoundPlayerButton(SoundPlayerPanel soundPlayerPanel, String i18nID, String actionName, boolean newIDStyle) 
	{
		super(soundPlayerPanel.player);
		
		this.soundPlayerPanel = soundPlayerPanel;
		setupButton(i18nID, actionName, true);
	}
	
	/**
	 * 
	 * @param soundPlayerPanel	this button's parent
	 */
	public SoundPlayerButton(SoundPlayerPanel soundPlayerPanel) 
	{
		// Skips setupButton, so there is no action listener, action-name prefix or i18n lookup.
		super(soundPlayerPanel.player);
		this.soundPlayerPanel = soundPlayerPanel;
	}
	
	/**
	 * Internal setup method
	 * @param i18nID		normal-Button i18n key
	 * @param actionName	action name
	 * @param newIDStyle	Using new ID style
	 */
	private void setupButton(String i18nID, String actionName, boolean newIDStyle)
	{
		if (soundPlayerPanel != null)
		{
			// The prefix keeps action names unique per player, e.g. player 1 with "play" gives
			// "p1_play".
			this.actionName = "p"+soundPlayerPanel.player.getPlayerID()+"_"+actionName;
			this.player = soundPlayerPanel.player;
		}
		else
			this.actionName = actionName;
		// Clicks are handled by the subclass's own actionPerformed.
		this.addActionListener(this);
		
		this.setBorderPainted(false);
		this.setFocusPainted(false);
		// Not focusable, so clicking it does not take keyboard focus from other components.
		this.setFocusable(false);
		
		if (newIDStyle)
			UMSwingFactory_HC.getInstance().updateJButtonNew(this, i18nID);
		else
			UMSwingFactory_HC.getInstance().updateJButton(this, i18nID);
	}
	
	@Override
	public void itemStateChanged(ItemEvent e) 
	{
			// Anything but SELECTED is reported as STATE_OFF.
			if (e.getStateChange() == ItemEvent.SELECTED)
				notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
			else 
				notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
	}
}
