/*
 * Toggle button used as a play indicator LED for one player, with three states set through the
 * enabled and selected flags; it starts in the stopped state.
 */
package com.solvato.widgets.dualsoundplayer.soundplayer;

import com.solvato.widgets.ui.UMButton;

/**
 * Simulates a LED by a Toggle-Button.
 */
public class LEDPlay extends UMButton
{
	public LEDPlay(SoundPlayerPanel dPlayer) 
	{
		super(dPlayer.player);

		this.skinIt("dualsoundplayer,soundplayer,togglebutton","play_led");
		
		this.showStopped();
	}

	public final void showStopped()
	{
		this.setEnabled(true);
		this.setSelected(false);
	}

	public final void showDisabled()
	{
		// Disabled but selected is the only state where the LED is on and not enabled.
		this.setEnabled(false);
		this.setSelected(true);
	}

	public final void showPlaying()
	{
		this.setEnabled(true);
		this.setSelected(true);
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
		return "button.ledplay." + this.player.getPlayerID();
	}
}
