package com.solvato.widgets.mixer.elements;

import com.solvato.main.view.ToolTipMouseHandler;
import com.solvato.widgets.mixer.FadingEffectsPanel;

/**
 * The button to switch the owner panel between the fading display and the EQ
 * fader.
 */
public final class CueButton extends TriStateButton
{

	private FadingEffectsPanel owner;

	/**
	 * The constructor to create and register the GUI element according to the UI
	 * framework.
	 * 
	 * @param owner The panel for which the button is created.
	 */
	public CueButton(FadingEffectsPanel owner)
	{
		this.owner = owner;
		ToolTipMouseHandler.getInstance().registerComponent(this);
	}

	@Override
	public void onChange()
	{
		// Only PRESSED shows the fading display. RELEASED, or any other state, falls back to the
		// EQ fader.
		if (super.getState() == TriStateButton.PRESSED) owner.showFadingDisplay();
		else owner.showEqFader();

	}

}
