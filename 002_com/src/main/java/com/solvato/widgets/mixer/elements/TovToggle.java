package com.solvato.widgets.mixer.elements;

import com.solvato.model.ModelManager;
import com.solvato.model.FaderBase;
import com.solvato.widgets.dualsoundplayer.soundplayer.AbstractSoundToggle;

import java.awt.event.ItemEvent;

/**
 * The toggle button for the automatic fade control.
 */
public final class TovToggle extends AbstractSoundToggle
{
	private FaderBase tovSetting;

	public TovToggle()
	{
		super("mixer,b_tov", "tov");
		this.tovSetting = ModelManager.getInstance().getFader();
		addItemListener(this);
		setSkin("mixer,togglebutton", "tov");
	}

	@Override
	public void itemStateChanged(ItemEvent arg0)
	{
		// Selecting starts the automatic fade and deselecting stops it. The toggle listens to
		// itself, as registered in the constructor.
		if (arg0.getStateChange() == ItemEvent.SELECTED)
			tovSetting.startFade();
		else
			tovSetting.stopFade();

	}
}
