package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;
import com.solvato.main.view.skinning.UMSkin;
import com.solvato.ui.skinning.HC_Skinning;
import com.solvato.widgets.ui.UMToggleButton;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import org.jdom2.Element;

/**
 * Toggle button that reports its selection to observable-button listeners as STATE_ON or
 * STATE_OFF.
 */
public class PlayerActiveButton extends UMToggleButton 
{
	private String observableUIComponentIDs = null;
	
	public PlayerActiveButton( String i18nID,  String observableUIComponentIDs) 
	{
		super(i18nID);

		this.addItemListener(new ItemListener() 
		{  
			private PlayerActiveButton button;

			{ 
				button = PlayerActiveButton.this;
			}
			
			@Override  
			public void itemStateChanged(ItemEvent e)
			{
				// Any change other than SELECTED is reported as STATE_OFF.
				if (e.getStateChange() == ItemEvent.SELECTED)
					button.notifyObservableButtonListeners(ObservableButtonStates.STATE_ON);
				else 
					button.notifyObservableButtonListeners(ObservableButtonStates.STATE_OFF);
			}  
		});

	}
	
	@Override
	public String getObservableUIComponentID() 
	{
		// The player ID suffix keeps each player's button ID distinct.
		return UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE.getType() + "_" + this.player.getPlayerID();
	}

	@Override
	public String getObservableUIComponentType() 
	{
		return UMComponentTypeEnum.SP_BUTTON_PLAYER_ACTIVATE.getObservableUIComponentType();
	}
	
	/**
	 * Returns the current state of this button.
	 * @return the id of the current button state
	 */
	@Override
	public String getComponentState()
	{
		return getObservableButtonState().getId();
	}
	
	@Override
	public void updateUI()
	{
		// Get the general states settings as element form the skin file
		Element html = UMSkin.getInstance().getElementNew("dualsoundplayer/soundplayer/cuepointspanel/button[@id='cuepoint0']");
		Element e_settings = html.getChild("settings");
		
		// replace the component params attributes
		String compParams = "cell 0 0,wmin 25";
		e_settings.setAttribute("componentparams",compParams);
		
		// apply the skin settings to this button
		HC_Skinning.applyButtonSettings(html, this);

	}
	
	/**
	 * Gets the playerID
	 * @return playerID
	 */
	@Override
	public int getPlayerID()
	{
		// Requires a player, otherwise this throws NullPointerException.
		return this.player.getPlayerID();
	}

}
