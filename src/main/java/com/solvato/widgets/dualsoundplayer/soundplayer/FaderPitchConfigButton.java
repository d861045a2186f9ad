/*
 * Button in a sound player panel that opens the shared pitch configuration dialog for its panel's
 * player just below itself, then tells observers it was clicked; its observable ID joins the
 * pitch-config type with the player ID.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.gui.components.ObservableButtonStates;
import com.solvato.main.view.UMComponentTypeEnum;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;

public class FaderPitchConfigButton extends SoundPlayerButton
{
	/**
	 * Creates an instance of the button
	 */
	public FaderPitchConfigButton(SoundPlayerPanel synchPlayer) 
	{
		super(synchPlayer,"soundplayer,b_pitchconfig","show_pitch_config");

		this.skinItNew("dualsoundplayer/soundplayer/pitchpanel/jbutton[@id='config']");
	}

	@Override
	public void actionPerformed(ActionEvent e) 
	{
		// show config
		Component src = (Component) e.getSource();
		// Fallback position, used when the event carries no source component.
		Point position = new Point(100,100);
		if (src != null)
		{
			position = src.getLocationOnScreen();
			// Shifting down by the button's height puts the dialog's top-left corner at the
			// button's bottom-left corner; show() then pulls it back inside the monitor if it
			// would run off the edge.
			position.y += src.getHeight();
		}
					
		// getInstanceFor rebinds the single dialog to this player before show() reloads its fields
		// from the preferences.
		FaderPitchConfig.getInstanceFor(player.getPlayerID()).show(true, position);

		notifyObservableButtonListeners(ObservableButtonStates.STATE_CLICKED);
	}
	
	@Override
	public String getObservableUIComponentID() 
	{
		return UMComponentTypeEnum.SP_BUTTON_PITCHCONFIG.getType() + "_" + player.getPlayerID();
	}
	@Override
	public String getObservableUIComponentType() 
	{
		return UMComponentTypeEnum.SP_BUTTON_PITCHCONFIG.getObservableUIComponentType();
	}
}
