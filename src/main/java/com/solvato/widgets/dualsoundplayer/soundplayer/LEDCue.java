package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.ui.UMButton;

/**
 * Simulates a LED by a Toggle-Button.
 */
public class LEDCue extends UMButton
{
	/**
	 * Create a new LED Button
	 */
	public LEDCue(SoundPlayerPanel dPlayer) 
	{
		super(dPlayer.player);

		this.skinIt("dualsoundplayer,soundplayer,togglebutton","cue_led");

		// The LED starts lit: enabled and selected.
		this.activate();
	}
	
	public final void activate()
	{
		this.setEnabled(true);
		this.setSelected(true);
	}

	public final void switchOff()
	{
		this.setEnabled(true);
		this.setSelected(false);
	}

	/**
	 * Returns null.
	 */
	@Override
	public String getObservableUIComponentType() 
	{
		return null;
	}

	/**
	 * Returns a templat-based ID.
	 */
	@Override
	public String getObservableUIComponentID() 
	{
		// Player 2 gives "button.ledcue.2".
		return "button.ledcue." + this.player.getPlayerID();
	}
}
