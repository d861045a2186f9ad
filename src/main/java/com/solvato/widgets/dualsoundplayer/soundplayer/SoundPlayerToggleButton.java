/*
 * Abstract toggle button tied to a sound player; the i18n constructors register the button as its
 * own item listener, so subclasses react to selection in itemStateChanged, and they load its text
 * through the swing factory.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.main.view.swingcomponents.UMSwingFactory_HC;
import com.solvato.model.pn.PlayerFmod4;
import com.solvato.widgets.ui.UMToggleButtonSimple;

import java.awt.event.ItemListener;

/**
 * A UMToggleButton especially for use inside a SoundPlayerPanel.
 */
public abstract class SoundPlayerToggleButton extends UMToggleButtonSimple implements ItemListener
{
	protected SoundPlayerPanel soundPlayerPanel;

	public SoundPlayerToggleButton(String i18nID, String actionName) 
	{
		this.actionName = actionName;
		this.addItemListener(this);
		
		UMSwingFactory_HC.getInstance().updateJButton(this, i18nID);
	}

	public SoundPlayerToggleButton(SoundPlayerPanel soundPlayerPanel, String i18nID, String actionName) 
	{
		// Delegates to the player constructor, so the action name gets the player prefix; the
		// panel is stored only afterwards.
		this(soundPlayerPanel.player,i18nID,actionName);
		
		this.soundPlayerPanel = soundPlayerPanel;
	}

	public SoundPlayerToggleButton(PlayerFmod4 p, String i18nID, String actionName) 
	{
		super(p);
		
		// Example: player 2 with action name play gives p2_play, so each player's actions get
		// distinct names.
		this.actionName = "p"+p.getPlayerID()+"_"+actionName;
		super.player = p;
		this.addItemListener(this);
		
		UMSwingFactory_HC.getInstance().updateJButton(this, i18nID);
	}
	
	/**
	 * Sets no action name, item listener or text.
	 */
	public SoundPlayerToggleButton(PlayerFmod4 p) 
	{
		super(p);
	}	

	@Override
	public int getPlayerID()
	{
		// Returns -1 when no player is set.
		return player!= null ? player.getPlayerID() : -1;
	}

}
